/*
 * Fetches the pass named by the "PassId" extra from CapAsync and shows it. loadPass opens a
 * progress dialog and requests the pass. On success the pass is serialised to JSON and placed in a
 * new PassDetailFragment that replaces any earlier one. On failure the dialog is dismissed and the
 * error is shown in a toast. onActivityResult calls loadPass again so the screen picks up changes
 * made on the screens it launched.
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
import android.widget.Toast;

import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.fragments.PassDetailFragment;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.utility.Utility;

/**
 * Loads the pass of the "PassId" extra and shows it in PassDetailFragment, which closes the
 * progress dialog. Results of request codes 500 and 600 reload the pass.
 */
public class PassDetailActivity extends AppCompatActivity implements CapAsync.OnPassDetailListener {

	private int mPassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_detail);

		setToolbar();
		// -1 when the extra is missing. The id is kept so every reload asks for the same pass.
		mPassId = getIntent().getIntExtra("PassId", -1);
		loadPass();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 600 reloads on any OK result; request 500 reloads only when its data says an
		// attraction was selected. An OK result for 500 must therefore come with non-null data.
		if (resultCode == RESULT_OK && (requestCode == 600
				|| (requestCode == 500 && data.getBooleanExtra("IsAttractionSelected", false)))) {
			loadPass();
		}
	}

	@Override
	public void onPassDetailReceived(Pass pass) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace is used rather than add, so a reload swaps in a fresh fragment instead of
		// stacking a second one.
		ft.replace(R.id.pass_detail_fragment_container,
				PassDetailFragment.newInstance(Utility.fromObjectToJson(pass)));
		ft.commit();
	}

	@Override
	public void onPassDetailNotReceived(String error) {
		Utility.dismissProgressDialog();
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
		titleTextView.setText("Pass Detail");
	}

	private void loadPass() {
		Utility.showProgressDialog(this, "Please Wait!", false);
		CapAsync.getPassDetail(this, mPassId);
	}
}
