package com.zalnonia.mypass;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.mypass.fragments.AttractionDetailFragment;

/**
 * Shows the attraction of the "AttractionJson" extra. The layout holds the map fragment the
 * detail fragment looks up; "HideBuyButton" hides the fragment's Buy button.
 */
public class AttractionDetailActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attraction_detail);

		setToolbar();
		showAttractionDetailFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment's view exists once super.onStart() has run the pending transaction.
		if (getIntent().getBooleanExtra("HideBuyButton", false)) {
			findViewById(R.id.buy).setVisibility(View.GONE);
		}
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
		titleTextView.setText("Attraction Detail");
	}

	private void showAttractionDetailFragment() {
		Bundle args = new Bundle();
		args.putString("AttractionJson", getIntent().getStringExtra("AttractionJson"));
		AttractionDetailFragment fragment = new AttractionDetailFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.attraction_detail_fragment_container, fragment);
		ft.commit();
	}

	/**
	 * Width of one image in the fragment's image strip: a little over two images fit the screen.
	 */
	public int getParamsImageViewRecycler() {
		return getResources().getDisplayMetrics().widthPixels * 2 / 5;
	}
}
