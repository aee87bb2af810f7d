package com.zalnonia.mypass.fragments;

import android.support.v4.app.Fragment;

public class PassListViewPagerFragment extends Fragment {
    public static PassListViewPagerFragment newInstance() {
        return new PassListViewPagerFragment();
    }
}
