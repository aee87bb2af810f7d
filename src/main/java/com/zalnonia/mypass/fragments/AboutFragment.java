package com.zalnonia.mypass.fragments;

import android.support.v4.app.Fragment;

public class AboutFragment extends Fragment {
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }
}
