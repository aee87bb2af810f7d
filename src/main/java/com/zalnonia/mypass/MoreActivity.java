/*
 * Hosts one option from the More menu as a fragment below a toolbar with a back arrow. The option
 * arrives as a serializable MoreFragment.MoreOptions extra named SelectedOption. onOptionClicked
 * maps it to a new fragment instance and adds that fragment to the content_more container. The
 * same method also acts as the MoreFragment callback, so every call adds another fragment to the
 * same container.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalnonia.mypass.fragments.AboutFragment;
import com.zalnonia.mypass.fragments.ChangePasswordFragment;
import com.zalnonia.mypass.fragments.ContactUsFragment;
import com.zalnonia.mypass.fragments.EditProfileFragment;
import com.zalnonia.mypass.fragments.HowItWorksFragment;
import com.zalnonia.mypass.fragments.MoreFragment;
import com.zalnonia.mypass.fragments.PassesHistoryFragment;
import com.zalnonia.mypass.fragments.PrivacyPolicyFragment;
import com.zalnonia.mypass.fragments.TermsOfUseFragment;

public class MoreActivity extends AppCompatActivity
		implements MoreFragment.OnOptionClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		setToolbar();

		Intent intent = getIntent();
		// A recreated activity gets its fragment back from the saved state.
		if (intent != null && savedInstanceState == null) {
			// NavigationDrawerActivity puts the MoreOptions value under this key when it starts
			// this screen.
			MoreFragment.MoreOptions selectedOptions = (MoreFragment.MoreOptions) intent.getSerializableExtra("SelectedOption");
			onOptionClicked(selectedOptions);
		}
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			/***************************************************************************************/
			/******************************	Toolbar Back Button Starts	****************************/
			case android.R.id.home:
				// The toolbar arrow behaves the same as the system Back button.
				onBackPressed();
				return true;
			/******************************	Toolbar Back Button Ends	****************************/
			/***************************************************************************************/
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onOptionClicked(MoreFragment.MoreOptions selectedItem) {
		// This plain Fragment is the starting value; if an option matches no case below, it is
		// what gets added.
		Fragment fragment = new Fragment();
		switch (selectedItem) {
			case CHANGE_PASSWORD:
				fragment = ChangePasswordFragment.newInstance();
				break;
			case EDIT_PROFILE:
				fragment = EditProfileFragment.newInstance();
				break;
			case HISTORY:
				fragment = PassesHistoryFragment.newInstance();
				break;
			case ABOUT:
				fragment = AboutFragment.newInstance();
				break;
			case PRIVATE_POLICY:
				fragment = PrivacyPolicyFragment.newInstance();
				break;
			case TERMS_OF_USE:
				fragment = TermsOfUseFragment.newInstance();
				break;
			case HOW_IT_WORK:
				fragment = HowItWorksFragment.newInstance();
				break;
			case CONTACT_US:
				fragment = ContactUsFragment.newInstance();
				break;
		}
		// The fragment is added rather than replaced, so it goes on top of anything already in
		// content_more. The transaction is not put on the back stack, so Back closes the activity
		// instead of removing the fragment.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.content_more, fragment);
		ft.commit();
	}
}
