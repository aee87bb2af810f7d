/*
 * Shows one awarded coupon and lets the user redeem it by scanning a code. The coupon id travels
 * in the "CouponId" argument. onCreateView starts CapAsync.getCouponDetail with that id under a
 * progress dialog, and the reply fills the views in setWidget. Only then is the redeem button
 * wired to scanPass, which checks the camera permission and launches the scanner. scanPass also
 * registers this fragment with ManualScanActivity, so a pass code entered there comes back through
 * onProceedClicked to the host CouponDetailActivity.
 */
package com.zalnonia.mypass.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zalnonia.mypass.CouponDetailActivity;
import com.zalnonia.mypass.CustomScannerActivity;
import com.zalnonia.mypass.ManualScanActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.CouponDetailAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.AwardedCoupon;
import com.zalnonia.mypass.model.Coupon;
import com.zalnonia.mypass.model.Document;
import com.zalnonia.mypass.utility.Utility;

public class CouponDetailFragment extends Fragment implements View.OnClickListener, ManualScanActivity.OnManualScanListener, CapAsync.OnCouponDetailListener {
    /**
     * Stays -1 when the fragment has no arguments, and that value is still sent to
     * getCouponDetail.
     */
    private int mCouponId = -1;

    void scanPass() {
        // ManualScanActivity holds its listener statically. Setting it here makes onProceedClicked
        // receive a manually entered code.
        ManualScanActivity.setListener(this);
        // Runtime camera permission only applies from Android M. When it is missing, the request
        // is made with code 0 and the method returns. Nothing in this fragment resumes the scan
        // once the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        0);
                return;
            }
        }
        // The integrator is built on the activity, so the scan result is delivered to the activity
        // rather than to this fragment.
        IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
        scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
        // Orientation is left unlocked so the custom scanner can rotate with the device.
        scanIntegrator.setOrientationLocked(false);
        String scanMessage = "Place this window above the QR code.";
        scanIntegrator.setPrompt(scanMessage);
        scanIntegrator.initiateScan();
    }

    public static CouponDetailFragment newInstance(int couponId) {
        CouponDetailFragment couponDetailFragment = new CouponDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("CouponId", couponId);
        couponDetailFragment.setArguments(bundle);

        return couponDetailFragment;
    }

    public CouponDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCouponId = getArguments().getInt("CouponId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request starts before the view exists. The reply handlers check getView() and
        // getActivity() because they may run after the screen is gone.
        Utility.showProgressDialog(getActivity(), "Please wait!", false);
        CapAsync.getCouponDetail(this, mCouponId);
        return inflater.inflate(R.layout.fragment_coupon_detail, container, false);
    }

    @Override
    public void onCouponDetailSuccess(AwardedCoupon awardedCoupon) {
        Utility.dismissProgressDialog();
        // A null coupon leaves the layout's default texts in place. A reply that comes after the
        // screen was left is not shown.
        if (awardedCoupon != null && getView() != null) {
            setWidget(awardedCoupon);
        }
    }

    @Override
    public void onCouponDetailFail(String error) {
        Utility.dismissProgressDialog();
        if (getActivity() != null) {
            // The same toast is shown for any failure; the error text is not displayed.
            Toast.makeText(getActivity(), "No Coupons found!", Toast.LENGTH_LONG).show();
        }
    }

    public void setWidget(AwardedCoupon awardedCoupon) {
        View rootView = getView();
        final TextView title = rootView.findViewById(R.id.title);
        final TextView code = rootView.findViewById(R.id.code);
        final TextView awardedFor = rootView.findViewById(R.id.awarded_for);
        final TextView validTill = rootView.findViewById(R.id.valid_till);
        final TextView validAt = rootView.findViewById(R.id.valid_at);
        final ImageView saleImage = rootView.findViewById(R.id.sale_items_picture);
        final Button redeem = rootView.findViewById(R.id.redeem_button);

        if (awardedCoupon != null) {
            Coupon couponDetail = awardedCoupon.couponDetails;
            if (couponDetail != null) {
                // Each text is only replaced when the reply has a non-empty value; otherwise the
                // layout's default text stays.
                if (!TextUtils.isEmpty(couponDetail.title)) {
                    title.setText(couponDetail.title);
                }

                Document photo = couponDetail.photo;
                if (photo != null) {
                    String url = photo.url;
                    Glide.with(getActivity())
                            .load(url)
                            .placeholder(R.drawable.place_holder)
                            .into(saleImage);
                } else {
                    // Without a photo, the placeholder is set directly and no image load is
                    // started.
                    saleImage.setImageResource(R.drawable.place_holder);
                }

            }

            if(!TextUtils.isEmpty(awardedCoupon.code)) {
                code.setText(awardedCoupon.code);
            }
            if(!TextUtils.isEmpty(awardedCoupon.awardedFor)){
                awardedFor.setText(awardedCoupon.awardedFor);
            }
            if (!TextUtils.isEmpty(awardedCoupon.validTill)) {
                // validTill is passed through Utility.dateFormat before display.
                validTill.setText(Utility.dateFormat(awardedCoupon.validTill));
            }

            if (awardedCoupon.validAt != null) {
                // Counts above 1 take "Places": 3 gives "3 Places", while 1 and 0 give "1 Place"
                // and "0 Place".
                if (awardedCoupon.validAt > 1) {
                    validAt.setText(awardedCoupon.validAt + " Places");
                } else {
                    validAt.setText(awardedCoupon.validAt + " Place");
                }
            }

            RecyclerView recyclerView = rootView.findViewById(R.id.rv_place_list);
            // Nested scrolling is off so the place list moves with the outer scrolling layout
            // instead of scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);
            Context context = getActivity();
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Without couponDetails the list has no places.
            CouponDetailAdapter couponDetailAdapter = new CouponDetailAdapter(context,
                    couponDetail == null ? null : couponDetail.placesIds);
            recyclerView.setAdapter(couponDetailAdapter);

            // The redeem button only gets its listener here, so it does nothing until coupon
            // details have arrived.
            redeem.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.redeem_button) {
            scanPass();
        }
    }

    /**
     * The cast requires the host activity to be CouponDetailActivity. The pass code is forwarded
     * unchanged to its redeemCoupon.
     */
    @Override
    public void onProceedClicked(String passCode) {
        ((CouponDetailActivity) getActivity()).redeemCoupon(passCode);
    }
}
