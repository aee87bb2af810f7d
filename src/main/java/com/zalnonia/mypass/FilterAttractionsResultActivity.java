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

import com.zalnonia.mypass.adapter.AttractionListAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.AttractionPage;
import com.zalnonia.mypass.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the attractions matching the "KeySearchQuery" text or the "KeyCityId" city (first page).
 */
public class FilterAttractionsResultActivity extends AppCompatActivity implements CapAsync.OnFilterAttractionListener {

	List<Attraction> mAttractionList;
	AttractionListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_attractions_result);

		setToolbar();
		setWidgets();
		Utility.showProgressDialog(this, "Please wait", false);
		CapAsync.getFilteredAttractionPage(this, getQueryParam());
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
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
		titleTextView.setText("Attractions");
	}

	private void setWidgets() {
		mAttractionList = new ArrayList<>();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new AttractionListAdapter(this, mAttractionList);
		recyclerView.setAdapter(mAdapter);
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
		return queryParam;
	}

	private void showEmptyTextView() {
		TextView isEmptyTextView = (TextView) findViewById(R.id.is_empty_text_view);
		isEmptyTextView.setVisibility(View.VISIBLE);
		isEmptyTextView.setText("No Attraction Found");
	}

	/**
	 * attractionPage is null on an HTTP error.
	 */
	@Override
	public void onFilteredAttractionPageSuccess(AttractionPage attractionPage) {
		Utility.dismissProgressDialog();
		if (attractionPage == null || attractionPage.attractions == null || attractionPage.attractions.isEmpty()) {
			showEmptyTextView();
			return;
		}
		mAttractionList.addAll(attractionPage.attractions);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFilteredAttractionPageFailed(String error) {
		Utility.dismissProgressDialog();
		showEmptyTextView();
	}
}
