/*
 * Shows a no-title dialog with view, inquire and select actions for an attraction. onCreate reads
 * an int type from the "param1" argument, and a type of 4 shows the select section and hides
 * inquire. The view and select buttons only show toasts. The inquire button flips a boolean flag
 * that decides whether the line above the single date-time picker is shown, and while it is shown
 * the view button and its divider are hidden.
 */
package com.zalnonia.mypass.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.R;

public class DateTimeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Stays 0 when there are no arguments; only the value 4 changes the layout in setWidgets.
     */
    private int attractionType;
    private String mParam2;
    /**
     * Starts false, so the first inquire tap takes the show branch, and the next tap takes the
     * hide branch.
     */
    private boolean IsSingleDateTimePickerVisible = false;
    private View lineAboveSingleDateTimePicker;

    TextView selectAttraction;
    TextView inquireAttraction;
    TextView viewAttraction;
    private String dateTime = "";
    private View viewSelectAttraction;
    private View lineAboveViewAttraction;

    public DateTimeDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            attractionType = getArguments().getInt("param1");
            mParam2 = getArguments().getString("param2");
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_date_time, container, false);
        setWidgets(layout);
        return layout;
    }

    private void setWidgets(View layout) {
        viewSelectAttraction = layout.findViewById(R.id.view_select_attraction);
        viewAttraction = layout.findViewById(R.id.button_view_attraction);
        inquireAttraction = layout.findViewById(R.id.button_inquire_attraction);
        selectAttraction = layout.findViewById(R.id.button_select_attraction);

        lineAboveSingleDateTimePicker = layout.findViewById(R.id.line_above_single_date_time_picker);
        lineAboveViewAttraction = layout.findViewById(R.id.line_above_view_attraction);

        viewAttraction.setOnClickListener(this);
        inquireAttraction.setOnClickListener(this);
        selectAttraction.setOnClickListener(this);

        // Type 4 switches to select mode; any other value keeps the layout's default visibility.
        if (attractionType == 4) {
            showSelectAttraction();
        }
    }

    private void showSelectAttraction() {
        viewSelectAttraction.setVisibility(View.VISIBLE);
        inquireAttraction.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any id other than these three buttons do nothing.
        switch (view.getId()) {
            case R.id.button_view_attraction:
                Toast.makeText(getActivity(), "View Attraction" + dateTime, Toast.LENGTH_SHORT).show();
                break;
            case R.id.button_inquire_attraction:
                showOrHideSingleDateTimePicker();

                break;
            case R.id.button_select_attraction:
                Toast.makeText(getActivity(), "Select Attraction", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Decides from the flag, not by reading view visibility, so the flag and the views must be
     * changed together as the two helpers below do.
     */
    private void showOrHideSingleDateTimePicker() {
        if (IsSingleDateTimePickerVisible) {
            hideSingleDateTimePicker();
        } else {
            showSingleDateTimePicker();
        }
    }

    /**
     * Reverses showSingleDateTimePicker: hides the picker's line and restores the view button and
     * its divider, then clears the flag.
     */
    private void hideSingleDateTimePicker() {
        lineAboveSingleDateTimePicker.setVisibility(View.GONE);
        IsSingleDateTimePickerVisible = false;
        viewAttraction.setVisibility(View.VISIBLE);
        lineAboveViewAttraction.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the picker's line and hides the view button with its divider, so the two rows are
     * never visible together while the flag is true.
     */
    private void showSingleDateTimePicker() {
        lineAboveSingleDateTimePicker.setVisibility(View.VISIBLE);
        IsSingleDateTimePickerVisible = true;
        viewAttraction.setVisibility(View.GONE);
        lineAboveViewAttraction.setVisibility(View.GONE);

    }
}
