/*
 * Shows a no-title dialog with an attraction's title, city and price and four actions: view, call,
 * email and quick form. newInstance uses the caller's Bundle directly as the arguments, and
 * setWidgets reads the AttractionDetail flag and the three texts from it. Each tap reports an
 * action code to a listener held in a static field shared by every instance. The dialog then
 * closes whether or not a listener is set.
 */
package com.zalnonia.mypass.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mypass.R;

import java.util.Calendar;
import java.util.Date;

public class InquiryDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = InquiryDialog.class.getSimpleName();
    /**
     * Set through setListener. While it is null, taps only log an error and close the dialog.
     */
    private static OnInquiryDialogClickListener mListener;
    /**
     * When null, getDate formats the current time instead.
     */
    private String mDateTime;

    public InquiryDialog() {

    }

    public static InquiryDialog newInstance(Bundle attractionDetail) {
        InquiryDialog fragment = new InquiryDialog();
        fragment.setArguments(attractionDetail);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_inquiry, container, false);
        setWidgets(rootView);
        return rootView;
    }

    private void setWidgets(View rootView) {
        View lineAboveView = rootView.findViewById(R.id.line_above_view_attraction);
        TextView title = rootView.findViewById(R.id.text_view_attraction_title);
        TextView city = rootView.findViewById(R.id.text_view_attraction_city);
        TextView price = rootView.findViewById(R.id.text_view_attraction_price);
        TextView viewAttraction = rootView.findViewById(R.id.button_view_attraction);
        TextView call = rootView.findViewById(R.id.button_call);
        TextView email = rootView.findViewById(R.id.button_email);
        TextView quickForm = rootView.findViewById(R.id.button_quick_form);

        Bundle arg = getArguments();
        if (arg != null) {
            // A missing AttractionDetail key reads as false. When it is true, the view button and
            // its divider are hidden, leaving call, email and quick form.
            boolean isAttractionDetail = arg.getBoolean("AttractionDetail");
            String t = arg.getString("Title");
            String c = arg.getString("City");
            String p = arg.getString("Price");
            if (isAttractionDetail) {
                viewAttraction.setVisibility(View.GONE);
                lineAboveView.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty covers both null and "", so a missing or blank value leaves the
            // layout's own text in place.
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

        viewAttraction.setOnClickListener(this);
        call.setOnClickListener(this);
        email.setOnClickListener(this);
        quickForm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The action codes are 1 for view, 4 for call, 5 for email and 6 for quick form. Only quick
        // form passes a date, from getDate; the others pass "".
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.button_view_attraction:
                    mListener.onInquiryDialogClick(1, "");
                    break;
                case R.id.button_call:
                    mListener.onInquiryDialogClick(4, "");
                    break;
                case R.id.button_email:
                    mListener.onInquiryDialogClick(5, "");
                    break;
                case R.id.button_quick_form:
                    mListener.onInquiryDialogClick(6, getDate());
                    break;
            }
        } else {
            Log.e(TAG, "Please implement InquiryDialogListener in calling Class!!!");
        }
        // Runs after the listener call, so the listener is invoked while the dialog is still
        // showing.
        dismiss();
    }



    public static void setListener(OnInquiryDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnInquiryDialogClickListener {
        void onInquiryDialogClick(int action, String date);
    }

    /**
     * Returns mDateTime when it is set, otherwise a freshly formatted current time, so the quick
     * form action always gets a non-null string.
     */
    public String getDate() {
        return mDateTime == null ? getCurrentDate() : mDateTime;
    }


    /**
     * Formats the present moment, in the device's default time zone, as the weekday, day of month
     * and short month name, then a 12-hour time with AM or PM. Seconds and milliseconds are zeroed
     * first.
     */
    public String getCurrentDate() {
        final String FORMAT_12_HOUR = "EEE d MMM h:mm a";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        return DateFormat.format(FORMAT_12_HOUR, date).toString();

    }

}
