/*
 * Loads every package once each time the view is created and lists them in a vertical list. When
 * the reply is empty or the request fails, it shows "No Package Found" instead. A progress dialog
 * covers the request, and both callbacks close it. Callbacks that arrive after the view is gone
 * change nothing on screen. The options menu is cleared, so this screen shows no action-bar items.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.PackageListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.Package;
import com.zalnonia.mypass.utility.Utility;

import java.util.List;

public class PackageListFragment extends Fragment implements CapAsync.OnPackageListReceiveListener {

    public static PackageListFragment newInstance() {
        return new PackageListFragment();
    }
    //-----------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, and that method empties the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // remove menus from actionBar.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The request starts before the view is inflated. The callbacks use getView(), so a reply
        // that comes after the view is gone only closes the progress dialog.
        CapAsync.getPackageList(this);
        Utility.showProgressDialog(getActivity(), "Please wait!", false);
        View rootView = inflater.inflate(R.layout.fragment_package_list, container, false);

        // The empty message starts hidden, so it only shows after a reply.
        TextView txtv = rootView.findViewById(R.id.empty_text_view);
        txtv.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView fragmentTitle = getActivity().findViewById(R.id.title);
        fragmentTitle.setText("Packages");
    }

    //API CALL BACKS
    @Override
    public void onPackageListReceive(List<Package> packageList) {
        Utility.dismissProgressDialog();
        // Without a view there is nothing to fill. The dialog is still closed first.
        if (getView() == null) return;
        // Both a null list and a list of size 0 count as empty.
        if (packageList != null && packageList.size() > 0) {
            setRecyclerView(packageList);
        }else {
            showEmptyTextView();
        }
    }
    @Override
    public void onPackageListFail(String message) {
        Utility.dismissProgressDialog();
        if (getView() == null) return;
        showEmptyTextView();
    }

    //---------------------------------
    private void setRecyclerView(List<Package> packageList) {
        Context context = getActivity();
        // The list in this layout uses the same view id as the coupon grid.
        RecyclerView recyclerView = getView().findViewById(R.id.mypass_child_fragment_coupon_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Each successful reply replaces the adapter with a new one over the received list.
        PackageListAdapter adapter = new PackageListAdapter(context, packageList);
        recyclerView.setAdapter(adapter);
    }

    //Show Text View When there is empty data to show
    private void showEmptyTextView() {
        // getView is not checked here. Both callers return early when it is null, so any new
        // caller must check it too.
        TextView txtv = getView().findViewById(R.id.empty_text_view);
        txtv.setVisibility(View.VISIBLE);
        txtv.setText("No Package Found");
    }
}
