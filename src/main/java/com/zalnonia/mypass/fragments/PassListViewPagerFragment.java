/*
 * onCreateView builds the pager adapter over mPassList and asks for the first page with no query.
 * Each reply is appended to that list and refreshes the adapter. While the server reports more,
 * the next page is requested, so pages arrive one after another rather than together. If loading
 * ends with nothing, or any request fails, a status text is shown in place of the passes.
 */
package com.zalnonia.mypass.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.PassListViewPagerAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.model.PassesPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's passes one per page. Every page of the server's list is loaded in turn.
 */
public class PassListViewPagerFragment extends Fragment implements CapAsync.OnPassesPageReceiveListener {
    /**
     * Filled across replies; this list is handed to the adapter, and notifyDataSetChanged follows
     * each append.
     */
    private List<Pass> mPassList = new ArrayList<>();
    private PassListViewPagerAdapter mAdapter;

    public static PassListViewPagerFragment newInstance() {
        return new PassListViewPagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callback below is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // "Pass by validity" stays reachable from here.
        menu.findItem(R.id.action_pass).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pass_list_view_pager, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.pass_view_pager);
        mAdapter = new PassListViewPagerAdapter(getActivity(), mPassList);
        viewPager.setAdapter(mAdapter);
        // An empty map, so the first request carries neither a page nor a timestamp.
        CapAsync.getPassesPage(this, new HashMap<String, String>());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView titleTv = getActivity().findViewById(R.id.title);
        titleTv.setText("Passes");
    }

    @Override
    public void onPassesPageReceived(PassesPage passesPage) {
        mPassList.addAll(passesPage.passes);
        mAdapter.notifyDataSetChanged();
        if (passesPage.moreAvailable) {
            Map<String, String> queryParam = new HashMap<>();
            // For a reply with page 1, the next request asks for page 2 and sends back the reply's
            // timestamp unchanged.
            queryParam.put("page", (passesPage.page + 1) + "");
            queryParam.put("timestamp", passesPage.timestamp);
            CapAsync.getPassesPage(this, queryParam);
        } else if (mPassList.size() == 0) {
            showEmptyTextView();
        }
    }

    @Override
    public void onPassesPageFail(String error) {
        // Shown on any failure, even if earlier pages already filled the pager.
        showEmptyTextView();
    }

    private void showEmptyTextView() {
        TextView statusTv = getView().findViewById(R.id.status_tv);
        statusTv.setVisibility(View.VISIBLE);
        statusTv.setText("No Pass Found");
    }
}
