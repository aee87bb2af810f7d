/*
 * Shows the user's awarded coupons in a two-column grid that grows page by page as the user
 * scrolls. Paginate checks the callbacks object's isLoading and hasLoadedAllItems before calling
 * onLoadMore. onLoadMore asks CapAsync for the next page, using query parameters built from the
 * page number and timestamp of the last reply. It then appends the coupons to the list the adapter
 * shares. The empty-list message starts hidden and shows when the first page, or a failure, leaves
 * the grid with no coupons.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paginate.Paginate;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.CouponListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.AwardedCoupon;
import com.zalnonia.mypass.model.MyCouponsPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends Fragment {
    private static final String TAG = CouponListFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private CouponListAdapter mAdapter;
    /**
     * The adapter holds this same list object, so adding to it and then notifying the adapter is
     * how new coupons reach the grid. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<AwardedCoupon> mCouponList;

    /**
     * Page number from the latest successful reply. It stays 0 until then, which makes
     * getQueryParam leave out the page parameter.
     */
    private int mPageNO = 0;
    /**
     * Timestamp from the latest reply, sent back unchanged with each later request. It is null
     * before the first reply, so no timestamp is sent then.
     */
    private String mTimeStamp = null;
    private boolean hasLoadedAllItems = false;
    private boolean loadingInProgress = false;

    Paginate mPaginate;
    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }
    //-----------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // remove menus from actionBar.
        menu.clear();
    }
    //------------------------------------

    // -----------------------------------
    // Lifecycle Methods
    // -----------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        setWidgets(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView fragmentTitle = getActivity().findViewById(R.id.title);
        fragmentTitle.setText("Coupons");
    }
    //---------------------------------
    private void setWidgets(View rootView){
        Context context = getActivity();
        mRecyclerView = rootView.findViewById(R.id.mypass_child_fragment_coupon_list_rv);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        // setWidgets runs from onCreateView, so each new view starts with a fresh empty list,
        // adapter and Paginate.
        mCouponList = new ArrayList<>();
        mAdapter = new CouponListAdapter(context, mCouponList);
        mRecyclerView.setAdapter(mAdapter);

        // A threshold of 1 asks for more when the grid is one item from its end. The loading item
        // adds a progress row while a request runs.
        mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(1).addLoadingListItem(true).build();

        TextView txtv = rootView.findViewById(R.id.empty_text_view);
        txtv.setVisibility(View.GONE);
    }

    Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            // Set before the request so isLoading reports true and Paginate does not start a
            // second request while this one is pending.
            loadingInProgress = true;
            CapAsync.getMyCouponList(new CapAsync.OnMyCouponListListener() {
                @Override
                public void onMyCouponPageSuccess(MyCouponsPage pageResponse, String status) {
                    loadingInProgress = false;

                    // Kept for the next request. For example, a reply with page 2 and
                    // moreAvailable true makes the next query ask for page 3 and keeps paging
                    // open.
                    mPageNO = pageResponse.page;
                    mTimeStamp = pageResponse.timestamp;
                    hasLoadedAllItems = !pageResponse.moreAvailable;

                    // Taken before addAll, so it is the first appended position.
                    int index = mCouponList.size();
                    mCouponList.addAll(pageResponse.coupons);
                    // An empty list right after the first page is added means the user has no
                    // coupons at all.
                    if (pageResponse.page == 1) {
                        if(mCouponList==null || mCouponList.size() ==0){
                            showEmptyTextView();
                        }
                        // The whole grid is new, so it opens at its top.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Later pages only add at the end. With 10 coupons listed and a reply of
                        // 8, index is 10, so positions 10 to 17 are inserted.
                        mAdapter.notifyItemRangeInserted(index, pageResponse.coupons.size());
                    }
                }
                @Override
                public void onMyCouponPageFail(String message) {
                    // Any failure ends paging for good. The empty message shows only when no
                    // coupon is listed.
                    loadingInProgress = false;
                    hasLoadedAllItems = true;
                    mAdapter.notifyDataSetChanged();
                    if (mCouponList.isEmpty()) showEmptyTextView();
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
     * Uses getView(), so a reply that arrives after the fragment's view is gone shows nothing.
     */
    private void showEmptyTextView() {
        if (getView() == null) return;
        TextView txtv = getView().findViewById(R.id.empty_text_view);
        txtv.setVisibility(View.VISIBLE);
        txtv.setText("No Coupon Found");
    }


    /**
     * Builds the next request from the last reply. Before any reply the map is empty. After a
     * reply with page 2 and a timestamp, it holds page "3" and that timestamp.
     */
    public Map<String, String> getQueryParam() {
        Map<String, String> queryParams = new HashMap<>();
        if(mPageNO>0) queryParams.put("page", ((mPageNO + 1)+""));
        if(mTimeStamp!=null) queryParams.put("timestamp", mTimeStamp);
        return queryParams;
    }


}
