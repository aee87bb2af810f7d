/*
 * Pages through attraction results with the Paginate library. Before calling onLoadMore as the
 * list nears its end, Paginate checks isLoading and hasLoadedAllItems. onLoadMore sets the loading
 * flag and asks CapAsync for the next page, with parameters built from the intent extras and from
 * the number and timestamp of the last page. The success callback appends the page and records
 * those values for the next request, while a failure ends paging. Both callbacks clear the loading
 * flag and show the empty-state text when nothing has loaded.
 */
package com.zalnonia.mypass;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.paginate.Paginate;
import com.zalnonia.mypass.adapter.AttractionListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.AttractionPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the attractions matching the "KeySearchQuery" text or the "KeyCityId" city, paged the way
 * AttractionListFragment pages the attraction list.
 */
public class FilterAttractionsResultActivity extends AppCompatActivity implements CapAsync.OnFilterAttractionListener, Paginate.Callbacks {

	List<Attraction> mAttractionList;
	AttractionListAdapter mAdapter;
	/**
	 * Number of the last page received, 0 before any page arrives. The next request asks for
	 * mPageNO + 1.
	 */
	int mPageNO = 0;
	/**
	 * Timestamp copied from the last page and sent back with the next request. It stays null until
	 * the first page arrives.
	 */
	String mTimeStamp = null;
	private boolean hasLoadedAllItems = false;
	private boolean loadingInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_attractions_result);

		setToolbar();
		setWidgets();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
		titleTextView.setText("Attractions");
	}

	private void setWidgets() {
		mAttractionList = new ArrayList<>();
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new AttractionListAdapter(this, mAttractionList);
		recyclerView.setAdapter(mAdapter);
		// A threshold of 1 asks for more when one item remains before the end. The first page is
		// also requested through onLoadMore, since onCreate makes no request of its own.
		Paginate.with(recyclerView, this).setLoadingTriggerThreshold(1).addLoadingListItem(true).build();
	}

	@Override
	public void onLoadMore() {
		loadingInProgress = true;
		CapAsync.getFilteredAttractionPage(this, getQueryParam());
	}

	@Override
	public boolean isLoading() {
		return loadingInProgress;
	}

	@Override
	public boolean hasLoadedAllItems() {
		return hasLoadedAllItems;
	}

	private Map<String, String> getQueryParam() {
		Map<String, String> queryParam = new HashMap<>();
		String query = getIntent().getStringExtra("KeySearchQuery");
		if (query != null) {
			queryParam.put("search", query);
		}
		int cityId = getIntent().getIntExtra("KeyCityId", -1);
		if (cityId != -1) {
			queryParam.put("cityId", "" + cityId);
		}
		// The first request omits "page". Once page 1 arrives, mPageNO is 1 and the next request
		// carries page=2; after page 2 it carries page=3.
		if (mPageNO > 0) {
			queryParam.put("page", "" + (mPageNO + 1));
		}
		if (mTimeStamp != null) {
			queryParam.put("timestamp", mTimeStamp);
		}
		return queryParam;
	}

	private void showEmptyTextView() {
		TextView isEmptyTextView = findViewById(R.id.is_empty_text_view);
		isEmptyTextView.setVisibility(View.VISIBLE);
		isEmptyTextView.setText("No Attraction Found");
	}

	/**
	 * attractionPage is null on an HTTP error.
	 */
	@Override
	public void onFilteredAttractionPageSuccess(AttractionPage attractionPage) {
		loadingInProgress = false;
		// A null page or a null attraction list is handled as a failure, which also stops further
		// paging.
		if (attractionPage == null || attractionPage.attractions == null) {
			onFilteredAttractionPageFailed(null);
			return;
		}
		// When moreAvailable is false, hasLoadedAllItems turns true, so Paginate stops calling
		// onLoadMore.
		hasLoadedAllItems = !attractionPage.moreAvailable;
		mPageNO = attractionPage.page;
		mTimeStamp = attractionPage.timestamp;
		mAttractionList.addAll(attractionPage.attractions);
		mAdapter.notifyDataSetChanged();
		if (mAttractionList.isEmpty()) {
			showEmptyTextView();
		}
	}

	@Override
	public void onFilteredAttractionPageFailed(String error) {
		loadingInProgress = false;
		// Marking everything as loaded keeps Paginate from asking again after an error. The notify
		// refreshes the list without the loading row.
		hasLoadedAllItems = true;
		mAdapter.notifyDataSetChanged();
		if (mAttractionList.isEmpty()) {
			showEmptyTextView();
		}
	}
}
