package com.zalnonia.mypass.fragments;

import android.support.v4.app.Fragment;

public class TermsOfUseFragment extends Fragment {
    public static TermsOfUseFragment newInstance() {
        return new TermsOfUseFragment();
    }
}
