/*
 * Lists attractions page by page. Paginate watches the RecyclerView and calls
 * callbacks.onLoadMore, which fetches the next page through CapAsync with getQueryParam and
 * appends it to mAttractionList, the list the adapter shows. mPageNO and mTimeStamp carry the last
 * reply's page number and timestamp into the next request. loadingInProgress and hasLoadedAllItems
 * tell Paginate when it may ask again, and this fragment never calls onLoadMore itself. A
 * submitted search query leaves the list and opens FilterAttractionsResultActivity.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paginate.Paginate;
import com.zalnonia.mypass.FilterAttractionsResultActivity;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.AttractionListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.AttractionPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttractionListFragment extends Fragment implements SearchView.OnQueryTextListener {
    private RecyclerView mRecyclerView;
    AttractionListAdapter mAdapter;

    /**
     * Backing list shared with mAdapter. Rows are only ever appended, so the positions given to
     * notifyItemRangeInserted match the adapter.
     */
    List<Attraction> mAttractionList;

    /**
     * Page number and timestamp from the last reply. The values 0 and null mean no page has
     * arrived yet.
     */
    int mPageNO = 0;
    String mTimeStamp = null;

    /**
     * Paginate reads this through callbacks. Once it is true, no further loads happen for the life
     * of the fragment.
     */
    private boolean hasLoadedAllItems = false;
    private boolean loadingInProgress = false;
    Paginate mPaginate;

    public static AttractionListFragment newInstance() {
        return new AttractionListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_attraction_list, container, false);
        setWidgets(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view belongs to the host activity's layout, so the host must contain
        // R.id.title.
        TextView title = getActivity().findViewById(R.id.title);
        title.setText("Attractions");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            Intent intent = new Intent(getActivity(), FilterAttractionsResultActivity.class);
            intent.putExtra("KeySearchQuery", query);
            startActivity(intent);
        }
        // Returning true marks the submit as handled, including an empty query, which opens
        // nothing.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to SearchView's default handling, so the list is not
        // filtered as the user types.
        return false;
    }

    private void showEmptyTextView() {
        // getView() is null once the view is gone, so a late reply leaves nothing to update.
        if (getView() != null) {
            TextView isEmptyTextView = getView().findViewById(R.id.is_empty_text_view);
            isEmptyTextView.setVisibility(View.VISIBLE);
            isEmptyTextView.setText("No Attraction Found");
        }
    }

    private void setWidgets(View layout) {
        SearchView searchView = layout.findViewById(R.id.search_view);
        setSearchView(searchView);

        Context context = getActivity();
        mAttractionList = new ArrayList<>();

        mRecyclerView = layout.findViewById(R.id.recycler_view);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new AttractionListAdapter(context, mAttractionList);
        mRecyclerView.setAdapter(mAdapter);

        // Threshold 1 has Paginate ask for more once the end of the list is within one row, and
        // Paginate adds a loading row to the end of the list.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();

        // The empty text starts hidden; only showEmptyTextView reveals it.
        layout.findViewById(R.id.is_empty_text_view).setVisibility(View.GONE);
    }

    // loads the next attraction page for paginate
    Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            // This is set before the request so Paginate sees a load in progress and does not call
            // onLoadMore again until a reply clears it.
            loadingInProgress = true;
            CapAsync.getAttractionPage(new CapAsync.OnAttractionPageReceiveListener() {
                @Override
                public void onAttractionListReceive(AttractionPage attractionPage) {
                    loadingInProgress = false;
                    // A reply with moreAvailable false ends paging. The page and timestamp are
                    // kept for getQueryParam.
                    hasLoadedAllItems = !attractionPage.moreAvailable;
                    mPageNO = attractionPage.page;
                    mTimeStamp = attractionPage.timestamp;

                    // First position of the appended rows.
                    int index = mAttractionList.size();
                    mAttractionList.addAll(attractionPage.attractions);

                    // If the list is still empty after page 1 is appended, nothing was found, so
                    // the empty text is shown.
                    if (attractionPage.page == 1) {
                        if (mAttractionList == null || mAttractionList.size() == 0) {
                            showEmptyTextView();
                        }

                        // The whole list is new, so it opens at its top rather than at the loading
                        // row.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Example: with 10 rows shown and 10 more received, index is 10 and rows
                        // 10 to 19 are announced as inserted.
                        mAdapter.notifyItemRangeInserted(index, attractionPage.attractions.size());
                    }
                }

                @Override
                public void onAttractionListFail(String error) {
                    if (mAttractionList.isEmpty()) {
                        showEmptyTextView();
                    }
                    loadingInProgress = false;
                    // A failure ends paging for good. Nothing retries, and the empty text is shown
                    // only when no page had loaded.
                    hasLoadedAllItems = true;
                    mAdapter.notifyDataSetChanged();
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
     * The first request carries no parameters. After a reply for page 1 it sends page=2, and after
     * page 2 it sends page=3. The last timestamp received is sent back unchanged whenever one
     * exists.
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

    private void setSearchView(SearchView searchView) {
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // Marked not focusable so the SearchView itself does not take focus.
        searchView.setFocusable(false);
    }
}
