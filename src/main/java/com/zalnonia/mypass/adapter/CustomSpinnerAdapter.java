package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    public CustomSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
    }
}
