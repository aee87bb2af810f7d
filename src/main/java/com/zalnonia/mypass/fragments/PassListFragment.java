/*
 * Shows the user's passes in a RecyclerView, fetched page by page through CapAsync and the
 * Paginate library. Each new view resets the shared Constant.mPassList and the paging state.
 * Paginate calls onLoadMore as the list end nears. Each reply appends passes, stores the page
 * number and timestamp that getQueryParam sends with the next request, and refreshes the options
 * menu. isLoading and hasLoadedAllItems report two flags that the load callbacks set.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * This fragment shows the list of Passes, loaded page by page.
 */
public class PassListFragment extends Fragment {

    private static final String TAG = PassListFragment.class.getSimpleName();
    /**
     * False while a page request is outstanding and true after a page arrives.
     * onPrepareOptionsMenu reads it to decide the pass menu item.
     */
    private boolean mShouldShowPassViewPagerIcon = false;
    private RecyclerView mRecyclerView;
    int mPageNO = 0;
    String mTimeStamp = null;
    Paginate mPaginate;



    PassListAdapter mAdapter;

    public PassListFragment() {
    }

    public static PassListFragment newInstance() {
        return new PassListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The cart items are always hidden. The pass item is made visible and enabled only after a
        // page has loaded; otherwise it is just disabled, and its visibility is left unchanged.
        menu.findItem(R.id.action_cart).setVisible(false);
        menu.findItem(R.id.action_cart_activity).setVisible(false);
        if(mShouldShowPassViewPagerIcon){
            menu.findItem(R.id.action_pass).setVisible(true);
            menu.findItem(R.id.action_pass).setEnabled(true);
        }else{
            menu.findItem(R.id.action_pass).setEnabled(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pass_list, container, false);
        setWidgets(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView titleTv = getActivity().findViewById(R.id.title);
        titleTv.setText("Passes");

    }

    Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            // Set before the request goes out, so that Paginate, through isLoading, does not start
            // a second load while this one is pending.
            loadingInProgress = true;
            mShouldShowPassViewPagerIcon = false;
            CapAsync.getPassesPage(new CapAsync.OnPassesPageReceiveListener() {
                @Override
                public void onPassesPageReceived(PassesPage passesPage) {
                    loadingInProgress = false;
                    if (passesPage!=null){
                        // Once the server reports no more passes, Paginate stops calling
                        // onLoadMore.
                        hasLoadedAllItems = !passesPage.moreAvailable;
                        mPageNO = passesPage.page;
                        mTimeStamp = passesPage.timestamp;
                        mShouldShowPassViewPagerIcon = true;
                        // This re-runs onPrepareOptionsMenu so the pass item becomes enabled, unless
                        // the screen was left before the reply.
                        if (getActivity() != null) getActivity().invalidateOptionsMenu();
                        // This is the index of the first appended item. For example, 10 passes
                        // give 10.
                        int startIndex = Constant.mPassList.size();
                        Constant.mPassList.addAll(passesPage.passes);
                        // On the first page show the empty text if nothing was received
                        if (passesPage.page==1){
                            if (Constant.mPassList==null || Constant.mPassList.size()==0)
                                showEmptyTextView();
                            // The whole list is new, so it opens at its top.
                            mAdapter.notifyDataSetChanged();
                        }else{
                            mAdapter.notifyItemRangeInserted(startIndex,passesPage.passes.size());
                        }
                    }
                }

                @Override
                public void onPassesPageFail(String error) {
                    // The loading flag is cleared here as well, so that the isLoading state
                    // matches the finished request.
                    loadingInProgress = false;
                    // Any failure ends paging; the empty text shows only when no pass was loaded.
                    hasLoadedAllItems = true;
                    mAdapter.notifyDataSetChanged();
                    if (Constant.mPassList.isEmpty()) showEmptyTextView();
                }
            },getQueryParam());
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

    private boolean loadingInProgress = false;
    private boolean hasLoadedAllItems = false;

    private void showEmptyTextView() {
        if (getView() == null) return; // the screen was left before the reply
        TextView loadingTv = getView().findViewById(R.id.status_tv);
        loadingTv.setVisibility(View.VISIBLE);
        loadingTv.setText("No Pass Found");
    }


    private void setWidgets(View view) {
        Context context = getActivity();
        // The shared pass list is replaced every time the view is created, so the adapter always
        // starts empty and paging starts again from the first page.
        Constant.mPassList = new ArrayList<>();
        mPageNO = 0;
        mTimeStamp = null;
        hasLoadedAllItems = false;
        mRecyclerView = view.findViewById(R.id.pass_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false));
        mAdapter = new PassListAdapter(context, Constant.mPassList);
        mRecyclerView.setAdapter(mAdapter);

        // Paginate watches this RecyclerView, triggers loads when the remaining items fall to the
        // threshold of 1, and adds a loading row while a load runs.
        mPaginate = Paginate.with(mRecyclerView,callbacks)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();
        // The empty-list text starts hidden. showEmptyTextView is the only path that shows it
        // again.
        view.findViewById(R.id.status_tv).setVisibility(View.GONE);
    }

    /**
     * The first request sends no parameters. After page 1 arrives, the next request sends page=2,
     * along with the timestamp returned by the last reply.
     */
    public Map<String,String> getQueryParam(){
        Map<String,String> queryParam = new HashMap<>();
        if (mPageNO >0)
            queryParam.put("page",(mPageNO+1)+"");
        if (mTimeStamp!=null)
            queryParam.put("timestamp",mTimeStamp);
        return queryParam;
    }
}
