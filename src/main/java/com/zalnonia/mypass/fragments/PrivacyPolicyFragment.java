package com.zalnonia.mypass.fragments;

import android.support.v4.app.Fragment;

public class PrivacyPolicyFragment extends Fragment {
    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }
}
