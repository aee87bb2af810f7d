/*
 * Lets the user pick a city before listing attractions. onCreate builds an empty list and adapter,
 * shows a progress dialog and asks CapAsync for the cities. onCityListReceived fills the same list
 * object the adapter holds. OnCitySelected, whose listener is passed as this to CityAdapter, only
 * records the choice. The Show button opens the result screen for the recorded city and refuses
 * while no city is chosen.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.adapter.CityAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.City;
import com.zalnonia.mypass.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities; the selected one is sent to FilterAttractionsResultActivity as "KeyCityId".
 */
public class FilterAttractionsActivity extends AppCompatActivity
		implements CapAsync.OnCityListListener, CapAsync.OnCitySelectedListener {

	/**
	 * Shared by reference with mAdapter, so the list is filled in place and the adapter is then
	 * notified; the list is never replaced.
	 */
	List<City> mCityList;
	CityAdapter mAdapter;
	/**
	 * Null until a city is chosen; the Show button checks this before starting the result screen.
	 */
	City mSelectedCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_attractions);

		setToolbar();
		setWidgets();
		Utility.showProgressDialog(this, "Please wait", false);
		CapAsync.getCityList(this);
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
		titleTextView.setText("Filter");
	}

	private void setWidgets() {
		mCityList = new ArrayList<>();
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new CityAdapter(this, mCityList);
		recyclerView.setAdapter(mAdapter);

		findViewById(R.id.button_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedCity == null) {
					Toast.makeText(FilterAttractionsActivity.this, "Please select a city", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(FilterAttractionsActivity.this, FilterAttractionsResultActivity.class);
				// Only the id is passed. FilterAttractionsResultActivity turns it into the
				// "cityId" query parameter.
				intent.putExtra("KeyCityId", mSelectedCity.id);
				startActivity(intent);
			}
		});
	}

	/**
	 * cityList is null on an HTTP error.
	 */
	@Override
	public void onCityListReceived(List<City> cityList, String message) {
		Utility.dismissProgressDialog();
		// A null list still dismisses the dialog but adds nothing, so the list stays empty with no
		// message shown.
		if (cityList != null) {
			mCityList.addAll(cityList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCityListNotReceived(String error) {
		Utility.dismissProgressDialog();
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnCitySelected(City city) {
		// A later selection overwrites an earlier one. No request is made until Show is pressed.
		mSelectedCity = city;
	}
}
