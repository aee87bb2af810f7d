/*
 * Shows one package, fetched by its id, and lets the user start buying it. onCreate starts the
 * detail request behind a progress dialog. On success, the reply is stored in mPackage and
 * setWidgets fills in the prices, the description and the attraction list. Buy asks a logged-out
 * user to log in. For a package that allows children, it opens AgeDialog, whose answer returns
 * through onAgeSelected; other packages use a fixed age of 1. Each path ends in StartPaymentAPI
 * with the package. The Buy button only gets its listener in setWidgets, so a purchase cannot
 * start before the package has arrived.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.AttractionListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.api.StartPaymentAPI;
import com.zalnonia.mypass.dialog.AgeDialog;
import com.zalnonia.mypass.dialog.LoginMessageDialog;
import com.zalnonia.mypass.model.Package;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;

/**
 * Use the {@link PackageDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PackageDetailFragment extends Fragment implements View.OnClickListener, CapAsync.OnPackageDetailListener, AgeDialog.OnAgeSelected {
    private static final String TAG = PackageDetailFragment.class.getSimpleName();

    /**
     * Null until a successful reply with a package. It is set just before setWidgets, which
     * depends on it.
     */
    private Package mPackage;
    /**
     * The age value passed to the most recent purchase start.
     */
    private int mBoughtFor;

    /**
     * The id is stored in the arguments under "PackageID", which is the key onCreate reads. A
     * fragment built without these arguments makes no request and keeps the layout as it was
     * inflated.
     */
    public static PackageDetailFragment newInstance(int packageId) {
        PackageDetailFragment fragment = new PackageDetailFragment();
        Bundle args = new Bundle();
        args.putInt("PackageID", packageId);
        fragment.setArguments(args);
        return fragment;
    }
    //-----------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The dialog opens before the request, and both callbacks close it.
            Utility.showProgressDialog(getActivity(), "Please wait!", false);
            CapAsync.getPackageDetail(this, getArguments().getInt("PackageID"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_package_detail, container, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.package_detail_buy) {
            onClickBuy();
        }
    }

    @Override
    public void onPackageDetailSuccess(Package aPackage, String message) {
        Utility.dismissProgressDialog();
        // A null package leaves the layout as inflated, and a reply without a view (before
        // onCreateView, or after the screen was left) is not shown.
        if (aPackage != null && getView() != null) {
            mPackage = aPackage;
            setWidgets(getView());
        }
    }
    @Override
    public void onPackageDetailFail(String message) {
        // A failure only closes the dialog. The message is not shown, and the layout stays as
        // inflated.
        Utility.dismissProgressDialog();
    }

    @Override
    public void onAgeSelected(int age) {
        // The age chosen in AgeDialog is passed on unchanged.
        buyPackage(age);
    }

    //-----------------------------------------
    public void setWidgets(View rootView) {
        TextView packageName = rootView.findViewById(R.id.package_detail_package_name);
        TextView adultPrice = rootView.findViewById(R.id.package_detail_adult_price);
        TextView kidPrice = rootView.findViewById(R.id.package_detail_kid_price);
        TextView description = rootView.findViewById(R.id.package_detail_detail);
        TextView offer = rootView.findViewById(R.id.buy_prompt_offer);
        TextView buyPrompt = rootView.findViewById(R.id.buy_prompt);
        Button buy = rootView.findViewById(R.id.package_detail_buy);
        buy.setOnClickListener(this);

        // Each field is filled only when the package has a value for it. Otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(mPackage.title))
            packageName.setText(mPackage.title);
        // For a child price of 50 with a US price of 14, this shows "AED 50", a tab, then "(USD
        // 14)". With no US price, it shows just "AED 50".
        if (mPackage.childPrice!=null){
            String usPrice = (mPackage.childPriceUS == null || mPackage.childPriceUS.equals(""))?
                    "": "\t(USD "+mPackage.childPriceUS+")";
            kidPrice.setText("AED " +mPackage.childPrice+usPrice);
        }
        if (mPackage.price!=null) {
            String usPrice = (mPackage.priceUS == null || mPackage.priceUS.equals(""))?
                    "": "\t(USD "+mPackage.priceUS+")";
            adultPrice.setText("AED "+mPackage.price + usPrice);
        }
        if (mPackage.selectableAttractions != null && mPackage.totalAttractions !=null) {
            // For example, 3 selectable out of 10 total shows "3 of 10 Attractions". It is set
            // only when both counts are present.
            String offerMsg = mPackage.selectableAttractions + " of " + mPackage.totalAttractions
                    + " Attractions";
            offer.setText(offerMsg);
        }
        if (!TextUtils.isEmpty(mPackage.description))
            description.setText(mPackage.description);

        if (mPackage.maxSaving != null) {
            buyPrompt.setText("Buy now and save upto AED " + mPackage.maxSaving);
        }

        Context context = getActivity();
        // A new adapter is built over the package's attractions every time setWidgets runs.
        RecyclerView recyclerview = rootView.findViewById(R.id.attraction_list_rv);
        recyclerview.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(new AttractionListAdapter(context, mPackage.attractions));
        recyclerview.setNestedScrollingEnabled(false);

    }

    // -----------------------------------------

    private void onClickBuy() {
        // A user who is not logged in gets the login message dialog instead, and no purchase
        // starts.
        if (Constant.IS_LOGGED_IN) {
            if (mPackage.isChildAllow) {
                AgeDialog selectAge = AgeDialog.newInstance(mPackage.price+"", mPackage.childPrice, mPackage.priceUS+"", mPackage.childPriceUS);
                // The listener is registered through AgeDialog's static setter, which is how the
                // chosen age reaches onAgeSelected on this fragment.
                AgeDialog.setListener(this);
                selectAge.show(getActivity().getSupportFragmentManager(), "AgeDialog");
            } else {
                // Packages that do not allow children skip the dialog and are bought with an age
                // of 1.
                buyPackage(1);
            }
        } else {
            LoginMessageDialog dialog = LoginMessageDialog.newInstance();
            dialog.show(getActivity().getSupportFragmentManager(), "LoginMessageDialog");
        }
    }

    /**
     * Records the age and hands this fragment's package to StartPaymentAPI to start payment.
     */
    private void buyPackage(int age) {
        mBoughtFor = age;
        StartPaymentAPI.startPaymentActivity(getActivity(), null, age, true, mPackage);
    }

}
