/*
 * Shows the details of one package: a toolbar with a back arrow and the title Package Detail, and
 * a PackageDetailFragment built from the PackageID extra of the launching intent. The fragment is
 * added only on first creation, because a recreated activity gets it back from the saved state. If
 * the extra is missing, the fragment still receives -1 as its id.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalnonia.mypass.fragments.PackageDetailFragment;

public class PackageDetailActivity extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail);

		setToolbar();
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			showPackageDetailFragment();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    	/***************************************************************************************/
    	/****************************	Toolbar Back Button Starts	********************************/
			case android.R.id.home:
				// The toolbar arrow behaves like the system Back button and closes this screen.
				onBackPressed();
				return true;
		    /****************************	Toolbar Back Button Ends	********************************/
		/*******************************************************************************************/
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
		titleTextView.setText("Package Detail");
	}

	private void showPackageDetailFragment() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 is passed on when the extra is absent; PackageDetailFragment decides what to do
			// with it.
			int packageId = intent.getIntExtra("PackageID", -1);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Added without using the back stack, so Back closes the activity instead of removing
			// only the fragment.
			ft.add(R.id.package_detail_fragment_container, PackageDetailFragment.newInstance(packageId));
			ft.commit();
		}
	}
}
