/*
 * Shows a menu of account and information options and turns each tap into a MoreOptions value,
 * which goes to the host activity. The activity is cast to OnOptionClickListener in
 * onActivityCreated, so a host that does not implement it fails there with a ClassCastException.
 * For a logged-in user whose Constant.LOGGED_IN_WITH is not 0, the change-password and
 * edit-profile entries and their containers are hidden. The options menu is cleared so this screen
 * shows no action-bar items.
 */
package com.zalnonia.mypass.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.utility.Constant;

/**
 * Activities containing this fragment MUST implement the {@link OnOptionClickListener}
 * interface.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MoreFragment.class.getSimpleName();

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }
    //----------------------------------------------

    private OnOptionClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment. That method only clears
        // the menu.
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
        View layout = inflater.inflate(R.layout.fragment_more, container, false);
        setWidget(layout);
        return layout;
    }

    private void setWidget(View layout) {
        TextView changePassword = layout.findViewById(R.id.change_password_bt);
        TextView editProfile = layout.findViewById(R.id.edit_profile_bt);
        TextView history = layout.findViewById(R.id.history_bt);
        TextView about = layout.findViewById(R.id.about_bt);
        TextView privacyPolicy = layout.findViewById(R.id.privacy_policy_bt);
        TextView termsOfUse = layout.findViewById(R.id.terms_of_use_bt);
        TextView howItWork = layout.findViewById(R.id.how_it_work_bt);
        TextView contact = layout.findViewById(R.id.contact_bt);

        // Both conditions must hold. A logged-out user, or one with LOGGED_IN_WITH equal to 0,
        // sees every option. The containers are hidden along with the buttons so that no empty
        // rows remain.
        if (Constant.IS_LOGGED_IN && Constant.LOGGED_IN_WITH != 0){
            changePassword.setVisibility(View.GONE);
            editProfile.setVisibility(View.GONE);
            layout.findViewById(R.id.change_password_container).setVisibility(View.GONE);
            layout.findViewById(R.id.edit_profile_container).setVisibility(View.GONE);
        }
        //setOnClickListener
        changePassword.setOnClickListener(this);
        // Every option shares this fragment as its click listener, and onClick tells them apart by
        // view id.
        contact.setOnClickListener(this);
        editProfile.setOnClickListener(this);
        history.setOnClickListener(this);
        about.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        termsOfUse.setOnClickListener(this);
        howItWork.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView fragmentTitle = getActivity().findViewById(R.id.title);
        fragmentTitle.setText("More");
        // The listener is only set here, after the activity is created. Clicks handled in onClick
        // rely on it being set.
        this.mListener = (OnOptionClickListener) getActivity();
    }

    @Override
    public void onClick(View view) {
        // Each known button id maps to exactly one MoreOptions value. Any other view wired to this
        // listener gets the "Unexpected Button" toast and sends nothing.
        switch (view.getId()) {
            case R.id.change_password_bt:
                mListener.onOptionClicked(MoreOptions.CHANGE_PASSWORD);
                break;
            case R.id.edit_profile_bt:
                mListener.onOptionClicked(MoreOptions.EDIT_PROFILE);
                break;
            case R.id.history_bt:
                mListener.onOptionClicked(MoreOptions.HISTORY);
                break;
            case R.id.about_bt:
                mListener.onOptionClicked(MoreOptions.ABOUT);
                break;
            case R.id.privacy_policy_bt:
                mListener.onOptionClicked(MoreOptions.PRIVATE_POLICY);
                break;
            case R.id.terms_of_use_bt:
                mListener.onOptionClicked(MoreOptions.TERMS_OF_USE);
                break;
            case R.id.how_it_work_bt:
                mListener.onOptionClicked(MoreOptions.HOW_IT_WORK);
                break;
            case R.id.contact_bt:
                mListener.onOptionClicked(MoreOptions.CONTACT_US);
                break;
            default:
                Toast.makeText(getActivity(), "Unexpected Button", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The values the host receives. The host, not this fragment, decides what each option opens.
     */
    public enum MoreOptions {
        CHANGE_PASSWORD,
        EDIT_PROFILE,
        HISTORY,
        ABOUT,
        PRIVATE_POLICY,
        TERMS_OF_USE,
        HOW_IT_WORK,
        CONTACT_US
    }

    /**
     * The host activity implements this to receive the chosen option. It is called once per tap.
     */
    public interface OnOptionClickListener {
        public void onOptionClicked(MoreOptions optionId);
    }
}
