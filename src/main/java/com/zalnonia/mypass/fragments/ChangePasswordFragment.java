/*
 * Lets the user change their password. The Done button runs onClickDoneButton, which checks the
 * three fields in a fixed order. Only when every check passes does it send the request through
 * CapAsync, with this fragment as listener, and show a progress dialog. CapAsync reports back
 * through onChangePasswordSuccess or onChangePasswordFail, and each first dismisses that dialog.
 * Success closes the host activity with a toast; failure shows the error text in a MessageDialog.
 */
package com.zalnonia.mypass.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.dialog.MessageDialog;
import com.zalnonia.mypass.model.ChangePassword;
import com.zalnonia.mypass.model.SuccessMessage;
import com.zalnonia.mypass.utility.Utility;

public class ChangePasswordFragment extends Fragment implements CapAsync.OnChangePasswordListener {
    private OnChangePasswordListener mListener;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    public ChangePasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_change_password, container, false);
        setWidgets(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view belongs to the host activity's layout, so the host must contain
        // R.id.title.
        TextView title = getActivity().findViewById(R.id.title);
        title.setText("Change Password");
    }

    @Override
    public void onChangePasswordSuccess(SuccessMessage successMessage) {
        Utility.dismissProgressDialog();
        // A null success message only dismisses the progress dialog, and the screen stays open. A
        // reply that comes after the screen was left only dismisses it too.
        if (successMessage != null && getActivity() != null) {
            Toast.makeText(getActivity(), "Your Password is changed!", Toast.LENGTH_LONG).show();
            getActivity().finish();
            if (mListener != null) {
                mListener.onChangePassword();
            }
        }
    }

    @Override
    public void onChangePasswordFail(String error) {
        Utility.dismissProgressDialog();
        // The message dialog needs the activity's fragment manager, so a failure that arrives
        // after the screen was left is dropped without a message.
        if (getActivity() != null) showMessageDialog("ERROR", error);
    }

    private void setWidgets(View layout) {
        Button done = layout.findViewById(R.id.done_button);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDoneButton();
            }
        });
    }

    private void onClickDoneButton() {
        // The fields are read at click time through getView(), which is set because the button
        // belongs to that view.
        View layout = getView();
        EditText passField = layout.findViewById(R.id.entered_password_edit_text);
        EditText newPassField = layout.findViewById(R.id.new_password_edit_text);
        EditText reEnterPassField = layout.findViewById(R.id.re_enter_password_edit_text);

        String pass = passField.getText().toString();
        String newPass = newPassField.getText().toString();
        String reEnterPass = reEnterPassField.getText().toString();

        Utility utility = new Utility();
        // Checks stop at the first failure, so only one field shows an error and gets the keyboard
        // at a time. Example: with the current password filled, a new password "abc12" (5
        // characters) fails the length check before the re-entered field is looked at.
        if (pass.isEmpty()) {
            passField.setError("Please enter Password");
            utility.showSoftKeyboard(getActivity(), passField);
        } else if (newPass.isEmpty()) {
            newPassField.setError("Please enter new Password");
            utility.showSoftKeyboard(getActivity(), newPassField);
        } else if (newPass.length() < 6) {
            newPassField.setError("Password is too short (minimum is 6 characters)");
            utility.showSoftKeyboard(getActivity(), newPassField);
        } else if (reEnterPass.isEmpty()) {
            reEnterPassField.setError("Please enter new Password again here");
            utility.showSoftKeyboard(getActivity(), reEnterPassField);
        } else if (!reEnterPass.equals(newPass)) {
            reEnterPassField.setError("Does not match with new Password");
            utility.showSoftKeyboard(getActivity(), reEnterPassField);
        } else {
            // The current password is only checked for being non-empty here. Whether it is correct
            // is left to the change-password request.
            ChangePassword changePassword = new ChangePassword(pass, newPass, reEnterPass);
            CapAsync.changePassword(this, changePassword);
            Utility.showProgressDialog(getActivity(), "Please wait", false);
        }
    }

    private void showMessageDialog(String title, String message) {
        // This is called only when getActivity() is non-null, since it uses the activity's support
        // FragmentManager.
        MessageDialog dialog = MessageDialog.newInstance(title, message);
        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
    }

    interface OnChangePasswordListener {
        void onChangePassword();
    }
}
