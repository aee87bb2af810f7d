/*
 * Shows a paged list of passes fetched through CapAsync in a RecyclerView. onCreateView builds the
 * list and a Paginate helper. Paginate calls onLoadMore as the user nears the end of the list.
 * That request carries the page number and timestamp from the previous reply, built by
 * getQueryParam, and the passes it returns are appended to the static Constant.mPassList. The
 * loading and all-loaded flags, which Paginate reads back, keep one request in flight and stop
 * requests once the server reports no more pages or a request fails.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paginate.Paginate;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.PassListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.PassesPage;
import com.zalnonia.mypass.utility.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PassesHistoryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    PassListAdapter mAdapter;
    Paginate mPaginate;
    /**
     * Last page number the server reported; 0 means no reply yet, so the first request carries no
     * page.
     */
    int mPageNO = 0; // starts from 0;
    /**
     * Timestamp from the last reply, sent back with every later request; null until the first
     * reply arrives.
     */
    String mTimeStamp = null;
    private boolean hasLoadedAllItems = false;
    private boolean loadingInProgress = false;

    public static PassesHistoryFragment newInstance() {
        return new PassesHistoryFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_passes_history, container, false);
        setWidgets(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title view is looked up in the hosting activity, not in this fragment's layout.
        TextView headerText = getActivity().findViewById(R.id.title);
        headerText.setText("Passes History");
    }

    private void showEmptyTextView() {
        // Uses getView(), so this works only after onCreateView has returned and before the screen
        // is left.
        if (getView() == null) return;
        TextView emptyText = getView().findViewById(R.id.emptyTextView);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("No Pass History Found");
    }

    private void setWidgets(View rootView) {
        final Context context = getActivity();
        // Replaced with a new empty list each time the view is built, before the adapter receives
        // it; the load callback appends to this same static field.
        Constant.mPassList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new PassListAdapter(context, Constant.mPassList);
        mRecyclerView.setAdapter(mAdapter);
        // Nothing else in this class calls onLoadMore, so every load, the first included, is asked
        // for by Paginate; a threshold of 1 asks for more as the list nears its last row.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();
        // Hidden until a load finds no passes.
        rootView.findViewById(R.id.emptyTextView).setVisibility(View.GONE);
    }

    Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            // Set before the request so Paginate, reading isLoading, does not start a second
            // request while this one is out.
            loadingInProgress = true;
            CapAsync.getPassesHistory(new CapAsync.OnPassesHistoryListener() {
                @Override
                public void onPassesHistoryReceived(PassesPage passesPage) {
                    loadingInProgress = false;
                    if (passesPage != null) {
                        // A false or missing moreAvailable stops further loads.
                        hasLoadedAllItems = !passesPage.moreAvailable;
                        mPageNO = passesPage.page;
                        mTimeStamp = passesPage.timestamp;

                        // update menu item - option menu, unless the screen was left before the reply
                        if (getActivity() != null) getActivity().invalidateOptionsMenu();
                        // The size before appending, the first appended position. For example, 10
                        // existing items gives 10.
                        int previousSize = Constant.mPassList.size();

                        Constant.mPassList.addAll(passesPage.passes);

                        // Page 1 is the first reply; later pages only insert rows at the end.
                        if (passesPage.page == 1) {
                            if (Constant.mPassList == null || Constant.mPassList.size() == 0) {
                                showEmptyTextView();
                            }

                            //First time data have been loaded; the list opens at its top
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // For example, 10 existing rows and 5 new passes notify positions 10
                            // to 14.
                            mAdapter.notifyItemRangeInserted(previousSize, passesPage.passes.size());
                        }
                    }
                }

                @Override
                public void onPassesHistoryFail(String errorMessage) {
                    loadingInProgress = false;
                    // Marking everything as loaded means Paginate asks for no more pages after a
                    // failure. The empty text shows only when no pass was loaded.
                    hasLoadedAllItems = true;
                    mAdapter.notifyDataSetChanged();
                    if (Constant.mPassList.isEmpty()) showEmptyTextView();

                }
            }, getQueryParam());
        }

        @Override
        public boolean isLoading() {
            return loadingInProgress;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return hasLoadedAllItems;
        }
    };

    /**
     * Builds the next request's parameters: after page 3 was received this gives page=4, plus the
     * last timestamp once one has arrived; the first call gives an empty map.
     */
    public Map<String, String> getQueryParam() {
        Map<String, String> queryParam = new HashMap<>();
        if (mPageNO > 0) {
            queryParam.put("page", "" + (mPageNO + 1));
        }
        if (mTimeStamp != null) {
            queryParam.put("timestamp", mTimeStamp);
        }
        return queryParam;

    }
}
