/*
 * Lets the user edit their first name, last name and phone number. The fields are filled from the
 * shared Constant values, which are first loaded from stored preferences when the "edit" flag is
 * set. On Done, the first empty required field gets an error and the soft keyboard. Otherwise the
 * name and phone are sent through CapAsync.editProfile, with this fragment as the listener. A
 * successful reply is saved through Utility and confirmed with a toast. A failure shows the
 * returned message.
 */
package com.zalnonia.mypass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.MyPassUAE;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.adapter.CustomSpinnerAdapter;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.User;
import com.zalnonia.mypass.model.UserInfoPartial;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;

public class EditProfileFragment extends Fragment implements CapAsync.OnProfileUpdateListener {
    EditText mFNameField, mLNameField, mStreetAddressField, mAreaField, mCityField, mPhoneField;

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        setWidget(layout);
        return layout;
    }

    /**
     * When the stored "edit" flag is true, the stored name and phone overwrite the Constant
     * fields, so other code that reads Constant sees them too. A key that is missing becomes null.
     * When the flag is false, the form shows whatever Constant already holds.
     */
    private void showCurrentProfile() {
        if (MyPassUAE.mPref.getBoolean("edit", false)) {
            Constant.FIRST_NAME = MyPassUAE.mPref.getString("fname", null);
            Constant.LAST_NAME = MyPassUAE.mPref.getString("lname", null);
            Constant.PHONE = MyPassUAE.mPref.getString("phone", null);
        }
        mFNameField.setText(Constant.FIRST_NAME);
        mLNameField.setText(Constant.LAST_NAME);
        mPhoneField.setText(Constant.PHONE);
    }

    /**
     * The fields must be found before showCurrentProfile runs, because it writes into them.
     */
    private void setWidget(View layout) {
        // Edit Profile Form
        Button done = layout.findViewById(R.id.profile_edit_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDoneButton();
            }
        });

        mFNameField = layout.findViewById(R.id.first_name_field_edit);
        mLNameField = layout.findViewById(R.id.last_name_field_edit);
        mStreetAddressField = layout.findViewById(R.id.streetaddress_field_edit);
        mAreaField = layout.findViewById(R.id.area_field_edit);
        mCityField = layout.findViewById(R.id.city_field_edit);
        mPhoneField = layout.findViewById(R.id.phone_no_field_edit);
        Spinner spinner = layout.findViewById(R.id.country_code_spinner);
        spinner.setAdapter(new CustomSpinnerAdapter(getActivity()));
        showCurrentProfile();
    }
    /**
     * The checks run in order: first name, last name, then phone, so only the first empty field is
     * flagged. For example, with both the first name and the phone empty, only the first name
     * shows an error. A value made only of spaces is not empty and passes.
     */
    private void onClickDoneButton() {
        Context context = getActivity();
        String firstName = mFNameField.getText().toString();
        String lastName = mLNameField.getText().toString();
        String streetAddress = mStreetAddressField.getText().toString();
        String area = mAreaField.getText().toString();
        String city = mCityField.getText().toString();
        String phone = mPhoneField.getText().toString();
        Utility util = new Utility();
        if (firstName.isEmpty()) {
            mFNameField.setError("Please enter First Name!");
            util.showSoftKeyboard(context, mFNameField);
        } else if (lastName.isEmpty()) {
            mLNameField.setError("Please enter Last Name!");
            util.showSoftKeyboard(context, mLNameField);
        } else if (phone.isEmpty()) {
            mPhoneField.setError("Please enter Phone NO.");
            util.showSoftKeyboard(context, mPhoneField);
        } else {
            // Only the first name, last name and phone go into the request. The reply comes back
            // to onProfileUpdateSuccess or onProfileUpdateFailed.
            CapAsync.editProfile(EditProfileFragment.this,
                    new UserInfoPartial(firstName, lastName, phone));
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView fragmentTitle = getActivity().findViewById(R.id.title);
        fragmentTitle.setText("Edit Profile");
    }

    //API call Backs
    @Override
    public void onProfileUpdateSuccess(User user) {
        // The user returned by the server is saved through Utility before the confirmation
        // appears.
        Utility.saveUserUpdatedData(user);
        Toast.makeText(getActivity(), "Profile is Edited", Toast.LENGTH_SHORT).show();

    }
    @Override
    public void onProfileUpdateFailed(String error) {
        // The error text from the request is shown as it is, in a long toast.
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();

    }
}
