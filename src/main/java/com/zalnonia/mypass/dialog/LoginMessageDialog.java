/*
 * Builds a two-button alert, and this fragment is the click listener for both buttons, so it
 * decides from the button code what happens.
 */
package com.zalnonia.mypass.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalnonia.mypass.LoginActivity;

/**
 * Tells a guest to log in first; Login opens LoginActivity.
 */
public class LoginMessageDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static LoginMessageDialog newInstance() {
        return new LoginMessageDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Please log in first to buy.")
                .setPositiveButton("Login", this)
                .setNegativeButton("Cancel", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int clickedButton) {
        // Only the positive button starts LoginActivity; Cancel goes straight to the dismiss
        // below.
        if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        // Runs for either button, so the dialog closes whether or not login was opened.
        dismiss();
    }
}
