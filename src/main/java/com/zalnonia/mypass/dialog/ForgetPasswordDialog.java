/*
 * Collects an email address in a no-title dialog with the soft keyboard shown, checks it, and asks
 * the server through CapAsync to start a password reset. A valid address shows a progress dialog
 * and calls CapAsync.forgotPassword with this fragment as the callback. One of the two listener
 * methods later closes that progress dialog. Success closes this dialog and shows the server's
 * message, while failure keeps it open and shows the error text.
 */
package com.zalnonia.mypass.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.Email;
import com.zalnonia.mypass.model.SuccessMessage;
import com.zalnonia.mypass.utility.Utility;

public class ForgetPasswordDialog extends DialogFragment implements View.OnClickListener,
        CapAsync.OnForgetPasswordListener {


    public ForgetPasswordDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_forget_password, container, false);
        setWidgets(layout);
        return layout;
    }

    private void setWidgets(View layout) {
        Button sendEmail = layout.findViewById(R.id.button_send_email);
        sendEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_send_email) {
            sendEmail();
        }
    }

    private void sendEmail() {
        EditText emailField = getView().findViewById(R.id.edit_text_email);
        String email = emailField.getText().toString();
        // Empty input and an address that fails Utility.isValidEmail both put an error on the
        // field and send no request.
        if (email.isEmpty()) {
            emailField.setError("Please Enter Email!");
        } else {
            if (Utility.isValidEmail(email)) {
                Utility.showProgressDialog(getActivity(), "Sending Email", false);
                CapAsync.forgotPassword(this, new Email(email));
            } else {
                emailField.setError("This email does not exist!");
            }
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done once the dialog and its window exist, so the keyboard opens along with the dialog.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    public void onForgetPasswordSuccess(SuccessMessage message) {
        // The progress dialog is closed on both outcomes, but only success dismisses this
        // fragment, so after a failure the user can correct the address and try again.
        dismiss();
        Utility.dismissProgressDialog();
        Toast.makeText(getActivity(), message.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onForgetPasswordFail(String error) {
        Utility.dismissProgressDialog();
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }
}
