/*
 * Feeds a fixed list of dialing codes to a spinner, using the platform's simple spinner row and
 * dropdown layouts.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Country calling codes for the phone field, UAE first.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Array order is display order, and a spinner starts on index 0.
     */
    private static final String[] CODES = {"+971", "+966", "+968", "+973", "+974", "+965", "+91", "+44", "+1"};

    public CustomSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, CODES);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
