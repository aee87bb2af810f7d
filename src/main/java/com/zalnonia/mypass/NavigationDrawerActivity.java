/*
 * Main screen for logged-in users and guests. The drawer swaps the central fragment between
 * attractions, packages, passes, coupons and More, while toolbar actions open the filter or switch
 * the pass list layout. mCurrentNavigationDrawerItem is saved across recreation; it keeps the
 * matching menu item checked and prevents reloading the section already shown. A Google API client
 * is connected while the activity is started so that Google sign-out can run. Logout calls the
 * server first; on success the saved sign-in method picks which provider to log out of, then local
 * data is cleared and MainActivity opens.
 */
package com.zalnonia.mypass;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.fragments.AttractionListFragment;
import com.zalnonia.mypass.fragments.CouponListFragment;
import com.zalnonia.mypass.fragments.MoreFragment;
import com.zalnonia.mypass.fragments.PackageListFragment;
import com.zalnonia.mypass.fragments.PassListFragment;
import com.zalnonia.mypass.fragments.PassListViewPagerFragment;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;

public class NavigationDrawerActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener,
				    GoogleApiClient.ConnectionCallbacks,
					GoogleApiClient.OnConnectionFailedListener,
					CapAsync.OnSignOutListener, MoreFragment.OnOptionClickListener {

	private DrawerLayout mDrawer;
	private Toolbar mToolbar;
	private ActionBarDrawerToggle mDrawerToggle;
	private NavigationView mNavigationView;
	/**
	 * Holds the index of the checked drawer item: 0 attractions, 1 packages, 2 passes, 3 coupons,
	 * 4 More. The same value is passed to getMenu().getItem(), so these indices must match the
	 * item positions in the drawer menu.
	 */
	private int mCurrentNavigationDrawerItem = 0;

	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop; this class uses it for
	 * Google sign-out.
	 */
	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Facebook
	    Utility.getFacebookKeyHash(this);

		setContentView(R.layout.activity_navigation_drawer);

		// Toolbar
		setToolbar();
		// load selected fragment; a recreated activity gets its fragment and drawer item back
		if (savedInstanceState == null) {
			// The fragment is added rather than replaced because the container is still empty on
			// first creation.
			addFragment(AttractionListFragment.newInstance(), "AttractionListFragment");
		} else {
			// The index is restored before setNavigationDrawer runs, so the checked item and the
			// skip-reload check match the fragment that was restored.
			mCurrentNavigationDrawerItem = savedInstanceState.getInt("CurrentNavigationDrawerItem");
		}

		// Built in onCreate so that it exists before onStart connects it.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API)
				.build();

		// NavigationDrawerView
		setNavigationDrawer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("CurrentNavigationDrawerItem", mCurrentNavigationDrawerItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.navigation_drawer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (item.getItemId()) {
			/***************************************************************************************/
			/******************************	Toolbar Filter Button Starts	************************/
			case R.id.action_filter:
				startActivity(new Intent(this, FilterAttractionsActivity.class));
				return true;
			/******************************	Toolbar Filter Button Ends	****************************/
			/***************************************************************************************/
			/**************************************************************************************/
			/*************************	Toolbar Pass By Month Button Starts	***********************/
			case R.id.action_pass_month:
				// Both pass-list views replace the current fragment without changing
				// mCurrentNavigationDrawerItem, so the drawer check stays where it was.
				ft.replace(R.id.fragment_container, PassListViewPagerFragment.newInstance());
				ft.commit();
				return true;
			/*************************	Toolbar Pass By Month Button Ends	***********************/
			/**************************************************************************************/
			/***************************************************************************************/
			/****************************	Toolbar Pass By Validity Starts	************************/
			case R.id.action_pass_validity:
				ft.replace(R.id.fragment_container, PassListFragment.newInstance());
				ft.commit();
				return true;
			/****************************	Toolbar Pass By Validity Ends	************************/
			/***************************************************************************************/
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Each section item loads its fragment only when it is not already current. For example,
		// tapping Packages while the index is 1 just closes the drawer.
		switch (item.getItemId()) {
			/***************************************************************************************/
			/*****************************	Navigation Drawer Attractions Starts	************************/
			case R.id.nav_attractions:
				if (mCurrentNavigationDrawerItem != 0) {
					mCurrentNavigationDrawerItem = 0;
					replaceFragment(AttractionListFragment.newInstance());
				}
				break;
			/*****************************	Navigation Drawer Attractions Ends	************************/
			/***************************************************************************************/
			/***************************************************************************************/
			/*****************************	Navigation Drawer Packages Starts	*********************/
			case R.id.nav_packages:
				if (mCurrentNavigationDrawerItem != 1) {
					mCurrentNavigationDrawerItem = 1;
					replaceFragment(PackageListFragment.newInstance());
				}
				break;
			/*****************************	Navigation Drawer Packages Ends	*********************/
			/***************************************************************************************/
			/***************************************************************************************/
			/*****************************	Navigation Drawer My Passes Starts	*****************/
			case R.id.nav_my_passes:
				if (mCurrentNavigationDrawerItem != 2) {
					mCurrentNavigationDrawerItem = 2;
					replaceFragment(PassListFragment.newInstance());
				}
				break;
			/*****************************	Navigation Drawer My Passes Ends	*****************/
			/***************************************************************************************/
			/***************************************************************************************/
			/*****************************	Navigation Drawer My Coupons Starts	*****************/
			case R.id.nav_coupons:
				if (mCurrentNavigationDrawerItem != 3) {
					mCurrentNavigationDrawerItem = 3;
					replaceFragment(CouponListFragment.newInstance());
				}
				break;
			/*****************************	Navigation Drawer My Coupons Ends	*****************/
			/***************************************************************************************/
			/***************************************************************************************/
			/*****************************	Navigation Drawer More Starts	*****************/
			case R.id.nav_more:
				if (mCurrentNavigationDrawerItem != 4) {
					mCurrentNavigationDrawerItem = 4;
					replaceFragment(MoreFragment.newInstance());
				}
				break;
			/*****************************	Navigation Drawer More Ends	*****************/
			/***************************************************************************************/
			case R.id.nav_logout:
				// This only starts the server sign-out and does not change the index; the rest
				// happens in onSignOutSuccess or onSignOutFail.
				logout();
				break;
		}
		// Re-checks the item at the current index, so after Logout the section that was open stays
		// checked.
		mNavigationView.getMenu().getItem(mCurrentNavigationDrawerItem).setChecked(true);
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back closes an open drawer first; it leaves the activity only when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onOptionClicked(MoreFragment.MoreOptions selectedItem) {
		// More options open in MoreActivity, which shows the chosen option's fragment from the
		// SelectedOption extra.
		Intent m = new Intent(this, MoreActivity.class);
		m.putExtra("SelectedOption", selectedItem);
		startActivity(m);
	}

	@Override
	public void onSignOutSuccess(String message) {
		Utility.dismissProgressDialog();

		// 0: email, 1: Facebook, 2: Google
		int logInWith = MyPassUAE.mPref.getInt("LoggedInAs", -1);
		switch (logInWith) {
			case 0:
				Toast.makeText(this, "You are Logout!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				logoutFacebook();
				break;
			case 2:
				// Google sign-out only happens if the client is connected at this moment; see
				// logoutGoogle.
				logoutGoogle();
				break;
		}
		Utility.removeUserData();
		// startMainActivity opens MainActivity and finishes this screen, so Back does not return
		// to the drawer.
		startMainActivity();
	}

	@Override
	public void onSignOutFail(String error) {
		// On failure the error is shown. Local user data and the drawer stay as they were.
		Utility.dismissProgressDialog();
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {
		// A suspended connection is reconnected immediately.
		mGoogleApiClient.connect();
	}


	// ***************** Setters ***************** //
	private void setToolbar() {
		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// remove app title from toolbar
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	private void setNavigationDrawer() {
		mDrawer = findViewById(R.id.drawer_layout);
		// The toggle links the drawer to the toolbar's menu button, and syncState sets the icon to
		// match whether the drawer is open or closed.
		mDrawerToggle = new ActionBarDrawerToggle(
				this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawer.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		mNavigationView = findViewById(R.id.nav_view);
		mNavigationView.setNavigationItemSelectedListener(this);
		// Uses the index restored in onCreate, so the correct item is checked after recreation.
		mNavigationView.getMenu().getItem(mCurrentNavigationDrawerItem).setChecked(true);

		// Checking if user is logged in
		showOrHideNavigationItem();

		View header=mNavigationView.getHeaderView(0);
		setNameAndEmail(header);
	}
	private void showOrHideNavigationItem() {
		Menu menu = mNavigationView.getMenu();
		MenuItem nav_myPasses = menu.findItem(R.id.nav_my_passes);
		MenuItem nav_myCoupons = menu.findItem(R.id.nav_coupons);
		MenuItem nav_more = menu.findItem(R.id.nav_more);
		MenuItem nav_logout = menu.findItem(R.id.nav_logout);
		// Passes, coupons, More and Logout are shown only when logged in and are hidden for
		// guests.
		if(Constant.IS_LOGGED_IN) {
			nav_myPasses.setVisible(true);
			nav_myCoupons.setVisible(true);
			nav_more.setVisible(true);
			nav_logout.setVisible(true);
		} else {
			nav_myPasses.setVisible(false);
			nav_myCoupons.setVisible(false);
			nav_more.setVisible(false);
			nav_logout.setVisible(false);
		}
	}

	private void setNameAndEmail(View header) {
		// The header's name and email are filled in only for logged-in users; guests keep the
		// layout's own text.
		if (Constant.IS_LOGGED_IN) {
			TextView nameTextView = header.findViewById(R.id.profile_name);
			TextView emailTextView = header.findViewById(R.id.profile_email);
			nameTextView.setText(Constant.FULL_NAME);
			emailTextView.setText(Constant.EMAIL_ADDRESS);
		}
	}

	// *****************  Utility ***************** //
	public void replaceFragment(Fragment fragment) {
		// replace removes whatever is in fragment_container, and nothing goes on the back stack,
		// so Back leaves the activity instead of returning to the previous section.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();
	}

	public void addFragment(Fragment fragment, String tag) {
		// add keeps any fragment already in the container; onCreate calls this when the container
		// is empty.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_container, fragment, tag);
		ft.commit();
	}

	private void logout() {
		// The progress dialog stays up until onSignOutSuccess or onSignOutFail dismisses it.
		Utility.showProgressDialog(this, "Logging out!", false);
		CapAsync.signOut(this);
	}

	private void logoutFacebook() {
		LoginManager.getInstance().logOut();
		Toast.makeText(this, "Logout Facebook", Toast.LENGTH_SHORT).show();
	}

	private void logoutGoogle() {
		// If the client is not connected, no Google sign-out is attempted and no toast appears.
		if (mGoogleApiClient.isConnected()) {
			Auth.GoogleSignInApi
					.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {
							// The toast appears for any returned status, whether or not the
							// sign-out succeeded.
							Toast.makeText(NavigationDrawerActivity.this, "Logout Google", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	private void startMainActivity() {
		// finish() removes the drawer screen, so Back from MainActivity does not lead back to it.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
