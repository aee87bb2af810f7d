/*
 * Shows a no-title dialog for an attraction with its title, city, price and description, and up to
 * five actions whose buttons are chosen by boolean flags in the arguments. setWidgets first hides
 * the select and unselect buttons and the manual redemption and cancel booking sections. It then
 * shows each one again according to its flag, and cancel booking overrides unselect. Each tap
 * reports an int action code to a listener in a static field shared by every instance, then
 * dismisses the dialog whether or not a listener is set.
 */
package com.zalnonia.mypass.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mypass.R;

public class WalkInDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static and shared by every instance; while it is null, taps only log and dismiss.
     */
    private static OnWalkInDialogClickListener mListener;
    public static final String TAG = WalkInDialog.class.getSimpleName();

    public WalkInDialog() {

    }

    public static WalkInDialog newInstance(Bundle args) {
        WalkInDialog fragment = new WalkInDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_walk_in, container, false);
        setWidgets(rootView);
        return rootView;
    }

    private void setWidgets(View rootView) {
        TextView title = rootView.findViewById(R.id.text_view_attraction_title);
        TextView city = rootView.findViewById(R.id.text_view_attraction_city);
        TextView price = rootView.findViewById(R.id.text_view_attraction_price);
        TextView description = rootView.findViewById(R.id.textview_description);
        TextView viewAttraction = rootView.findViewById(R.id.button_view_attraction);
        TextView selectAttraction = rootView.findViewById(R.id.button_select_attraction);
        TextView unSelectAttraction = rootView.findViewById(R.id.button_unselect_attraction);
        TextView manualRedemption = rootView.findViewById(R.id.button_manual_redemption);
        TextView cancelBooking = rootView.findViewById(R.id.button_cancel_booking);

        View manualRedemptionLayout = rootView.findViewById(R.id.layout_manual_redemption);
        View cancelBookingLayout = rootView.findViewById(R.id.layout_cancel_booking);

        viewAttraction.setOnClickListener(this);
        selectAttraction.setOnClickListener(this);
        unSelectAttraction.setOnClickListener(this);
        manualRedemption.setOnClickListener(this);
        cancelBooking.setOnClickListener(this);

        // Hides every flag-driven control first, so each appears only when its flag asks for it;
        // with null arguments they all stay hidden.
        selectAttraction.setVisibility(View.GONE);
        unSelectAttraction.setVisibility(View.GONE);
        manualRedemptionLayout.setVisibility(View.GONE);
        cancelBookingLayout.setVisibility(View.GONE);

        Bundle arg = getArguments();
        if (arg != null) {

            // IsSelectAttraction chooses between two modes: true shows the select button, and
            // false shows the unselect button and the description. Exactly one of the two buttons
            // is made visible here.
            boolean isSelectAttraction = arg.getBoolean("IsSelectAttraction", false);
            if (isSelectAttraction) {
                selectAttraction.setVisibility(View.VISIBLE);
            } else {
                // Callers must put Description whenever IsSelectAttraction is false, because
                // isEmpty is called on it directly; an empty value keeps the layout's text.
                String des = arg.getString("Description");
                if (!des.isEmpty()) {
                    description.setText(des);
                }
                unSelectAttraction.setVisibility(View.VISIBLE);
            }

            // A missing ManualBooking key reads as false, so the manual redemption section stays
            // hidden.
            boolean isManualRedemption = arg.getBoolean("ManualBooking");
            if (isManualRedemption) {
                manualRedemptionLayout.setVisibility(View.VISIBLE);
            }
            boolean isCancelBooking = arg.getBoolean("CancelBooking");
            // Cancel booking hides the unselect button and the line above select attraction but
            // leaves a select button shown by the earlier flag. For example, with
            // IsSelectAttraction false and CancelBooking true, unselect is shown and then hidden
            // again.
            if (isCancelBooking) {
                cancelBookingLayout.setVisibility(View.VISIBLE);
                //All other options should be hidden
                unSelectAttraction.setVisibility(View.GONE);
                rootView.findViewById(R.id.line_above_select_attraction).setVisibility(View.GONE);
            }

            String t = arg.getString("Title");
            String c = arg.getString("City");
            String p = arg.getString("Price");

            if (!TextUtils.isEmpty(t)) {
                title.setText(t);
            }
            if (!TextUtils.isEmpty(c)) {
                city.setText(c);
            }
            if (!TextUtils.isEmpty(p)) {
                price.setText(p);
            }
        }

    }

    @Override
    public void onClick(View view) {

        if (mListener != null) {
            // The action codes are 1 for view, 2 for unselect, 3 for select, 4 for manual
            // redemption and 5 for cancel booking. Other ids send nothing.
            switch (view.getId()) {
                case R.id.button_view_attraction:
                    mListener.onWalkInDialogClick(1);
                    break;
                case R.id.button_select_attraction:
                    mListener.onWalkInDialogClick(3);
                    break;
                case R.id.button_unselect_attraction:
                    mListener.onWalkInDialogClick(2);
                    break;
                case R.id.button_cancel_booking:
                    mListener.onWalkInDialogClick(5);
                    break;
                case R.id.button_manual_redemption:
                    mListener.onWalkInDialogClick(4);
                    break;
            }
        } else {
            Log.e(TAG, "Please implement WalkInDialogListener in calling place!!!");
        }
        // Runs after any tap, with or without a listener, and after the listener call.
        dismiss();
    }

    public interface OnWalkInDialogClickListener {
        void onWalkInDialogClick(int action);
    }

    public static void setListener(OnWalkInDialogClickListener listener) {
        mListener = listener;
    }
}
