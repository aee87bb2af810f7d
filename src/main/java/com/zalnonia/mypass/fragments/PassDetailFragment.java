/*
 * Shows one pass, received as JSON in the fragment arguments, and lets the user act on the
 * attractions in it. onCreate parses the JSON with Gson into mPass. onCreateView fills the header
 * views, sorts mPass.passAttractions into four lists by status, and shows each list in its own
 * RecyclerView through a StatusAttractionAdapter. A tap on a row stores that row's position, ids
 * and status in fields, and the dialog callbacks and CapAsync requests that follow read those
 * fields, so a tap must come before any dialog action. Every server reply dismisses the progress
 * dialog, and a successful unselect replaces mPass and removes the tapped row.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.mypass.AttractionDetailActivity;
import com.zalnonia.mypass.ManualRedeemAttraction;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.SelectAttractionsActivity;
import com.zalnonia.mypass.adapter.StatusAttractionAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.dialog.WalkInDialog;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.AttractionPartial;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.model.PassAttraction;
import com.zalnonia.mypass.model.PassAttractionPartial;
import com.zalnonia.mypass.model.SuccessMessage;
import com.zalnonia.mypass.utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PassDetailFragment extends Fragment implements View.OnClickListener,
        StatusAttractionAdapter.OnStatusAdapterClickListener,
        CapAsync.OnRequestCancellingApprovedAttractionListener,
        CapAsync.OnUnSelectAttractionListener,
        MessageDialog.OnMessageDialogClickListener,
        WalkInDialog.OnWalkInDialogClickListener {
    /**
     * Parsed from the "PassObject" argument. It stays null when there are no arguments, and then
     * setWidget fills no views and builds no lists. A successful unselect replaces it with the
     * pass the server returns.
     */
    private Pass mPass;
    /**
     * There is one adapter per status. An adapter is only created when its list is non-empty, so
     * the others stay null.
     */
    StatusAttractionAdapter mAvailableAdapter, mPendingAdapter, mRedeemedAdapter, mPendingCancelAdapter;
    /**
     * There is one list per status code, filled by extractDifferentAttractionList. Row positions
     * reported by an adapter are used as indexes into the list with the same status.
     */
    List<PassAttraction> mAvailableAttractionList, mPendingAttractionList, mRedeemedAttractionList, mPendingCancelAttractionList;
    TextView mAvailableLabel, mPendingLabel;

    /**
     * These four fields are -1 until the first row tap, and each tap overwrites them. The dialog,
     * detail and network paths all read them, so they always describe the last row tapped.
     */
    private int mAttractionId=-1;
    private int mAttractionPosition=-1;
    private int mPassAttractionId=-1;
    private int mAttractionStatus =-1;

    public PassDetailFragment() {
    }

    /**
     * The JSON is stored under "PassObject", the key that onCreate reads back.
     */
    public static PassDetailFragment newInstance(String passJson) {
        PassDetailFragment fragment = new PassDetailFragment();
        Bundle args = new Bundle();
        args.putString("PassObject", passJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String passJson = getArguments().getString("PassObject");
            mPass = getPassFromJson(passJson);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pass_detail, container, false);

        setWidget(rootView);

        // Closes any progress dialog still showing once the view has been built.
        Utility.dismissProgressDialog();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_attractions:
                // The selection screen opens only when the package has a selectable-attraction
                // count. It is started from the activity with request code 500, so the result goes
                // to the activity and not to this fragment.
                if (mPass._package.selectableAttractions != null) {
                    Intent intent = new Intent(getActivity(), SelectAttractionsActivity.class);
                    intent.putExtra("SelectableAttraction", mPass._package.selectableAttractions);
                    intent.putExtra("SelectedAttractions", mPass.selectedAttractions);
                    intent.putExtra("PassId", mPass.id);
                    getActivity().startActivityForResult(intent, 500);
                }
                break;
        }
    }

    // Status codes: 1 available, 2 redeemed, 3 pending, 4 pending cancel
    @Override
    public void onStatusAdapterClicked(int position, int attractionId, int passAttractionId, int status) {
        // The tap details are saved before branching, because showWalkInDialog,
        // startAttractionDetailActivity and the later dialog and network callbacks all read these
        // fields. For example, tapping the third pending row gives position 2 and status 3, which
        // opens a walk-in dialog built from mPendingAttractionList.get(2).
        mAttractionPosition = position;
        mAttractionId = attractionId;
        mAttractionStatus = status;
        mPassAttractionId = passAttractionId;
        switch (mAttractionStatus){
            case 1:
                // For an available row, a type 1 pass goes straight to the detail screen, and any
                // other pass type gets the walk-in dialog first.
                if (mPass.type==1)
                    startAttractionDetailActivity(mAttractionStatus);
                else
                    showWalkInDialog(1);
                break;
            case 2:
            case 4:
                startAttractionDetailActivity(mAttractionStatus);
                break;
            case 3:
                showWalkInDialog(3);
                break;
            default:
                Log.d("GifHeaderParser","UNEXPECTED ATTRACTION STATUS:"+ mAttractionStatus);
        }
    }

    // Options: 1 detail, 2 unselect, 4 manual redeem, 5 cancel
    @Override
    public void onWalkInDialogClick(int option) {
        // Each option acts on the row saved by the last onStatusAdapterClicked.
        switch (option){
            case 1:
                startAttractionDetailActivity(mAttractionStatus);
                break;
            case 2:
                unSelectAttraction();

                break;
            case 4:
                manualAttractionRedemption();
                break;
            case 5:
                cancelApproveAttraction();
                break;
            default:
                Log.d("GifHeaderParser","UNEXPECTED Option form WalkInDialog:"+option);
        }
    }

    @Override
    public void onUnSelectAttractionSuccess(Pass pass) {
        Utility.dismissProgressDialog();
        // When the pass is null, nothing changes except that a toast is shown.
        if(pass != null){
            mPass = pass;
            // mPass is replaced before the row is removed, so that hideShowSelectAttractionLayout
            // in removeAttraction works from the new pass's counts.
            removeAttraction();
            Toast.makeText(getActivity(),"Attraction is unselected!",Toast.LENGTH_LONG).show();
        }else
            Toast.makeText(getActivity(),"Sorry not unselected!",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUnSelectAttractionFail(String err) {
        Utility.dismissProgressDialog();
        Toast.makeText(getActivity(),"Sorry not unselected!",Toast.LENGTH_LONG).show();
        // Both a toast and a dialog are shown. The dialog is shown through showMessageDialog,
        // which registers no listener on it.
        showMessageDialog("TRY AGAIN","Sorry Attraction is not Unselected!");
        Log.e("GifHeaderParser","onUnSelectAttractionFailed ");
    }

    @Override
    public void onMessageDialogClicked(int returnValue) {
        // Only the positive button of the irreversible-action warning from
        // manualAttractionRedemption leads anywhere. It opens manual redemption for the saved
        // attraction with request code 600, started from the activity.
        switch (returnValue) {
            case DialogInterface.BUTTON_NEGATIVE:
                Toast.makeText(getActivity(), "Negative Button", Toast.LENGTH_SHORT).show();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(getActivity(), ManualRedeemAttraction.class);
                intent.putExtra("PassId", mPass.id);
                intent.putExtra("AttractionId", mAttractionId);
                getActivity().startActivityForResult(intent, 600);
                break;
            default:
                Log.e("GifHeaderParser","UnExpected Button is Click Result: "+returnValue);
        }
    }

    @Override
    public void onRequestCancellingApprovedSuccess(SuccessMessage successMessage) {
        Utility.dismissProgressDialog();
        // When the message is null, only the progress dialog is closed.
        if(successMessage != null){
            showMessageDialog("SUCCESS",successMessage.message);
        }
    }

    @Override
    public void onRequestCancellingApprovedFailed(String message) {
        Utility.dismissProgressDialog();
        // A null or empty error message shows nothing beyond dismissing the progress dialog.
        if (!TextUtils.isEmpty(message)) {
            showMessageDialog("ERROR",message);
        }
    }

    /**
     * Get Pass Object from pass Json
     * @param passJson represent pass json String;
     * @return returns Pass Object
     */
    private Pass getPassFromJson(String passJson) {
        Gson gson = new Gson();
        // A TypeToken gives Gson the full type to build.
        Type type = new TypeToken<Pass>() {
        }.getType();
        return gson.fromJson(passJson, type);
    }

    private void setWidget(View view) {
        Button selectAttractionBtn = view.findViewById(R.id.buy_attractions);
        selectAttractionBtn.setOnClickListener(this);

        ImageView qrCodeIv = view.findViewById(R.id.attraction_iv);
        TextView qrCodeTv = view.findViewById(R.id.qr_code);
        TextView selectedAttractions = view.findViewById(R.id.selected_attactions);
        TextView priceTv = view.findViewById(R.id.price);
        TextView expirationTv = view.findViewById(R.id.expiration_time);
        TextView purchaseDateTv = view.findViewById(R.id.purchased_date);
        TextView firstUseTv = view.findViewById(R.id.first_use);
        TextView expireDateTv = view.findViewById(R.id.expire_date);
        TextView packageTitleTv = view.findViewById(R.id.pass_title);


        // With no pass, every view keeps its layout default and none of the four lists are built.
        if (mPass != null){
            Glide.with(getActivity()).load(mPass.qrCode).placeholder(R.drawable
                    .place_holder).into(qrCodeIv);
            if (!TextUtils.isEmpty(mPass.passcode)) {
                String passcode = "Package Code  " + mPass.passcode;
                // Start index 14 is the length of the "Package Code  " prefix, so the span range
                // covers only the passcode. The same holds for "Package Name  " below.
                qrCodeTv.setText(Utility.spannableStringBuilder(getActivity(), passcode,
                        14, passcode.length()));
            }
            if (mPass._package != null && !TextUtils.isEmpty(mPass._package.title)) {
                String title = "Package Name  " + mPass._package.title;
                packageTitleTv.setText(Utility.spannableStringBuilder(getActivity(), title,
                        14, title.length()));
            }else {
                String title = "Package Name Unknown";
                packageTitleTv.setText(Utility.spannableStringBuilder(getActivity(), title,
                        14, title.length()));
            }
            if( mPass._package != null) {
                if (mPass._package.selectableAttractions != null) {
                    if (mPass.redeemedAttractions==null) {
                        // With no redeemed count, every selectable attraction counts as available.
                        // Otherwise the redeemed count is subtracted: 5 selectable with 2 redeemed
                        // shows "3/5 Available Attractions".
                        int availAttraction = mPass._package.selectableAttractions;
                        selectedAttractions.setText(availAttraction+"/"+mPass._package.selectableAttractions +
                                " Available Attractions");
                    }else{
                        int availAttraction = mPass._package.selectableAttractions-mPass.redeemedAttractions;
                        selectedAttractions.setText(availAttraction+"/"+mPass._package.selectableAttractions +
                                " Available Attractions");
                    }
                }else
                    selectedAttractions.setVisibility(View.GONE);
            }else{
                selectedAttractions.setVisibility(View.GONE);
            }
            if (mPass.price != null) {
                priceTv.setText("AED " + mPass.price);
            }
            if (!TextUtils.isEmpty(mPass.validityNote)) {
                expirationTv.setText(mPass.validityNote);
            }
            if (!TextUtils.isEmpty(mPass.createdAt)){
                purchaseDateTv.setText(Utility.dateFormat(mPass.createdAt));
            }
            if (!TextUtils.isEmpty(mPass.firstRedeemed)){
                firstUseTv.setText(mPass.firstRedeemed);
            }
            if (!TextUtils.isEmpty(mPass.validTill)){
                expireDateTv.setText(mPass.validTill);
            }

            // The lists must exist before setStatusAdapters reads them. The selection layout is
            // decided last, from the same pass.
            extractDifferentAttractionList();
            setStatusAdapters(view);
            hideShowSelectAttractionLayout(view);
        }
    }

    private void setStatusAdapters(View view) {
        RecyclerView availableAttractionRv = view.findViewById(R.id.available_attractions);
        RecyclerView pendingAttractionRv = view.findViewById(R.id.pending_approval_attractions);
        RecyclerView redeemedAttractionRv = view.findViewById(R.id.redeemed_attractions);
        RecyclerView pendingCancelAttractionRv = view.findViewById(R.id.pending_cancel_attractions);

        availableAttractionRv.setNestedScrollingEnabled(false);
        pendingAttractionRv.setNestedScrollingEnabled(false);
        redeemedAttractionRv.setNestedScrollingEnabled(false);
        pendingCancelAttractionRv.setNestedScrollingEnabled(false);

        mAvailableLabel = view.findViewById(R.id.available_label);
        mPendingLabel = view.findViewById(R.id.pending_label);
        TextView pendingCancelLabel = view.findViewById(R.id.pending_cancel_label);
        TextView redeemedLabel = view.findViewById(R.id.redeemed_label);

        Context context = getActivity();
        // Each non-empty list gets an adapter tagged with its status code, and that code comes
        // back as the status argument of onStatusAdapterClicked. An empty list hides its
        // RecyclerView, and its label is left as the layout sets it.
        if(mAvailableAttractionList!=null && mAvailableAttractionList.size()>0){
            mAvailableLabel.setVisibility(View.VISIBLE);
            availableAttractionRv.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false));
            mAvailableAdapter = new StatusAttractionAdapter(context,
                    mAvailableAttractionList,1,this);
            availableAttractionRv.setAdapter(mAvailableAdapter);
        }else
            availableAttractionRv.setVisibility(View.GONE);
        if(mPendingAttractionList!=null && mPendingAttractionList.size()>0){
            mPendingLabel.setVisibility(View.VISIBLE);
            pendingAttractionRv.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false));
            mPendingAdapter = new StatusAttractionAdapter(context,
                    mPendingAttractionList, 3,this);
            pendingAttractionRv.setAdapter(mPendingAdapter);
        }else
            pendingAttractionRv.setVisibility(View.GONE);
        if(mRedeemedAttractionList!=null && mRedeemedAttractionList.size()>0){
            redeemedLabel.setVisibility(View.VISIBLE);
            redeemedAttractionRv.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false));
            mRedeemedAdapter = new StatusAttractionAdapter(context,
                    mRedeemedAttractionList, 2,this);
            redeemedAttractionRv.setAdapter(mRedeemedAdapter);
        }else
            redeemedAttractionRv.setVisibility(View.GONE);
        if(mPendingCancelAttractionList!=null && mPendingCancelAttractionList.size()>0){
            pendingCancelLabel.setVisibility(View.VISIBLE);
            pendingCancelAttractionRv.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false));
            mPendingCancelAdapter = new StatusAttractionAdapter(context,
                    mPendingCancelAttractionList, 4,this);
            pendingCancelAttractionRv.setAdapter(mPendingCancelAdapter);
        }else
            pendingCancelAttractionRv.setVisibility(View.GONE);
    }

    private void removeAttraction(){
        // Only available (1) and pending (3) rows are removed. Those are the only statuses whose
        // taps open the walk-in dialog that can lead to an unselect. Each label is hidden once its
        // list is empty after the removal.
        switch(mAttractionStatus){
            case 1:
                mAvailableAdapter.removeItem(mAttractionPosition);
                if (mAvailableAttractionList.size()==0){
                    mAvailableLabel.setVisibility(View.GONE);
                }
                break;
            case 3:
                mPendingAdapter.removeItem(mAttractionPosition);
                if (mPendingAttractionList.size()==0){
                    mPendingLabel.setVisibility(View.GONE);
                }
        }
        // After the pass changes, the selection layout is checked again, since the selected count
        // may have dropped below the selectable count.
        hideShowSelectAttractionLayout(getView());
    }

    private void hideShowSelectAttractionLayout(View view) {
        View selectAttractionsLayout = view.findViewById(R.id.select_attraction_layout);
        if (mPass!=null){
            // Type 1 passes never show the selection layout. If the package or either count is
            // missing, the layout is also hidden.
            if(mPass.type==1){
                selectAttractionsLayout.setVisibility(View.GONE);
            }else if (mPass._package != null && mPass._package.selectableAttractions != null
                    && mPass.selectedAttractions != null) {
                // Integer.equals compares the values, so 3 selected of 5 shows the layout and 5 of
                // 5 hides it.
                if (mPass.selectedAttractions.equals(mPass._package.selectableAttractions))
                    selectAttractionsLayout.setVisibility(View.GONE);
                else
                    selectAttractionsLayout.setVisibility(View.VISIBLE);
            } else {
                selectAttractionsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showMessageDialog(String title,String message) {
        MessageDialog messageDialog = MessageDialog.newInstance(title, message);
        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
    }

    private void extractDifferentAttractionList() {
        mAvailableAttractionList = new ArrayList<>();
        mRedeemedAttractionList = new ArrayList<>();
        mPendingAttractionList = new ArrayList<>();
        mPendingCancelAttractionList = new ArrayList<>();
        // A null status is skipped. Status 0 is only logged, and codes outside 0 to 4 are dropped
        // without a log.
        List<PassAttraction> passAttractionList = mPass.passAttractions;
        for (PassAttraction passAtt : passAttractionList){
            if (passAtt.status == null)
                continue;
            switch (passAtt.status){
                case 0:
                    Log.e("GifHeaderParser","UnSelected Attraction in PassAttraction Attraction ID:"+passAtt.id);
                    break;
                case 1:
                    mAvailableAttractionList.add(passAtt);
                    break;
                case 3:
                    mPendingAttractionList.add(passAtt);
                    break;
                case 2:
                    mRedeemedAttractionList.add(passAtt);
                    break;
                case 4:
                    mPendingCancelAttractionList.add(passAtt);
                    break;
            }
        }
    }

    private void showWalkInDialog(int statusAvailable) {
        Bundle bundle = getAttractionDetail(statusAvailable);

        WalkInDialog walkInDialog = WalkInDialog.newInstance(bundle);
        WalkInDialog.setListener(this);
        walkInDialog.show(getActivity().getSupportFragmentManager(), "WalkInDialog");
    }

    /**
     * Builds the arguments for WalkInDialog from the saved row. Only statuses 1 and 3 pick a row;
     * any other status keeps a new, empty Attraction. ManualBooking is true only for
     * redemptionType 2, and CancelBooking only for an available row whose attraction type is 2.
     * For example, an available row with redemptionType 2 and type 2 gives ManualBooking true,
     * CancelBooking true and an empty Description.
     */
    public Bundle getAttractionDetail(int status){
        Bundle bundle = new Bundle();
        Attraction attraction = new Attraction();
        switch (status){
            case 1:
                attraction = mAvailableAttractionList.get(mAttractionPosition).attraction;
                bundle.putString("Description","");
                break;
            case 3:
                attraction = mPendingAttractionList.get(mAttractionPosition).attraction;
                bundle.putString("Description","This Attraction required inquiry");
                break;
            default:
                Log.d("GifHeaderParser","UNEXPECTED ATTRACTION STATUS:"+ status);
        }
        boolean manualBooking = false;
        if (attraction.redemptionType!=null){
            switch (attraction.redemptionType){
                case 1:
                    manualBooking=false;
                    break;
                case 2:
                    manualBooking=true;
                    break;
            }
        }
        boolean cancelBooking = false; // Hide Cancel button by default in inquiry Attraction
        if (status==1){  // Show cancel button for available Attraction !
            switch (attraction.type) {
                case 1:
                    cancelBooking = false;
                    break;
                case 2:
                    cancelBooking = true;
                    break;
            }
        }
        // IsSelectAttraction is always false here, since these attractions already belong to the
        // pass.
        bundle.putBoolean("IsSelectAttraction",false);
        bundle.putBoolean("ManualBooking",manualBooking);
        bundle.putBoolean("CancelBooking",cancelBooking);
        bundle.putString("Title",attraction.title);
        bundle.putString("City",attraction.location.city.name);
        bundle.putString("Price","AED "+attraction.price);
        return bundle;
    }

    /**
     * The progress dialog stays open until onUnSelectAttractionSuccess or onUnSelectAttractionFail
     * closes it. The request carries the attraction id together with the pass id.
     */
    private void unSelectAttraction() {
        Utility.showProgressDialog(getActivity(),"Please wait!",false);
        AttractionPartial attraction = new AttractionPartial();
        attraction.attractionId = mAttractionId;
        CapAsync.unSelectAttraction(this,mPass.id,attraction);
    }


    /**
     * Takes the attraction at the saved position from the list that matches the status, serializes
     * it to JSON and opens the detail screen with the buy button hidden.
     */
    private void startAttractionDetailActivity(int status) {
        Attraction attraction = new Attraction();
        switch (status){
            case 1:
                attraction = mAvailableAttractionList.get(mAttractionPosition).attraction;
                break;
            case 2:
                attraction = mRedeemedAttractionList.get(mAttractionPosition).attraction;
                break;
            case 3:
                attraction = mPendingAttractionList.get(mAttractionPosition).attraction;
                break;
            case 4:
                attraction = mPendingCancelAttractionList.get(mAttractionPosition).attraction;
                break;
            default:
                Log.d("GifHeaderParser","UNEXPECTED ATTRACTION STATUS:"+ status);
        }
        String json = Utility.fromObjectToJson(attraction);
        Intent intent = new Intent(getActivity(), AttractionDetailActivity.class);
        intent.putExtra("AttractionJson",json);
        intent.putExtra("HideBuyButton",true);
        getActivity().startActivity(intent);
    }

    /**
     * Show a Message Dialog warning that the action is irreversible. Confirming it opens the
     * manual redemption screen for the selected attraction.
     */
    private void manualAttractionRedemption() {
        MessageDialog messageDialog = MessageDialog.newInstance("IMPORTANT","This action is irreversible!","Cancel");
        // This fragment is registered as the listener, so the button press comes back to
        // onMessageDialogClicked.
        messageDialog.setMessageDialogListener(this);
        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
    }

    /**
     * Request cancelling of the selected approved pass attraction.
     */
    private void cancelApproveAttraction() {
        // Unlike unselect, this request identifies the row by its pass-attraction id. The progress
        // dialog closes in onRequestCancellingApprovedSuccess or
        // onRequestCancellingApprovedFailed.
        Utility.showProgressDialog(getActivity(),"Please Wait!",false);
        PassAttractionPartial passAttractionPartial = new PassAttractionPartial();
        passAttractionPartial.passAttractionId = mPassAttractionId;
        CapAsync.requestCancellingApprovedAttraction(this,passAttractionPartial);
    }

}
