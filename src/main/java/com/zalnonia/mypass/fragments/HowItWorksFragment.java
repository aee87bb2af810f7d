package com.zalnonia.mypass.fragments;

import android.support.v4.app.Fragment;

public class HowItWorksFragment extends Fragment {
    public static HowItWorksFragment newInstance() {
        return new HowItWorksFragment();
    }
}
