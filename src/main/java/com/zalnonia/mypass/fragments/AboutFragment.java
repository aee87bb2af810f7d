/*
 * Static About page: inflates its layout without attaching it, because the fragment manager adds
 * the view itself, and then writes the host screen's heading.
 */
package com.zalnonia.mypass.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mypass.R;

public class AboutFragment extends Fragment {
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view is in the host activity's layout, which exists once onActivityCreated
        // runs, so any host of this fragment must contain a TextView with this id.
        TextView title = getActivity().findViewById(R.id.title);
        title.setText("About");
    }
}
