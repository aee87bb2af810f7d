package com.zalnonia.mypass.fragments;

import android.support.v4.app.Fragment;

public class ContactUsFragment extends Fragment {
    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }
}
