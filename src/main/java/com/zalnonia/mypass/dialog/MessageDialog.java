/*
 * Builds a plain AlertDialog from a title, a message and button labels passed in the fragment
 * arguments. Both newInstance overloads store the title and message, and only the three-argument
 * one adds a negative button. onCreate copies the arguments into fields and onCreateDialog builds
 * the AlertDialog from them. Any button click is forwarded to an optional per-instance listener as
 * the platform's button constant, and then the dialog is dismissed.
 */
package com.zalnonia.mypass.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MessageDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = MessageDialog.class.getSimpleName();
    String mTitle;
    String mMessage;
    String mPositiveButton;
    String mNegativeButton;
    /**
     * Held only by this instance and not in the arguments, so a fragment recreated by the system
     * has none, and its clicks just dismiss.
     */
    private OnMessageDialogClickListener mListener;


    public static MessageDialog newInstance(String title, String message, String negativeButton) {
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("Message", message);
        args.putString("NegativeButton", negativeButton);
        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialog newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("Message", message);
        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromBundle();
        if (mTitle == null) {
            // If Title is present, dialog choose style according to it
            // so we don't want to remove title in that case
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return getAlertDialog();
    }

    private AlertDialog getAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is set only when given, matching onCreate's choice to drop the title style
        // when there is none.
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setMessage(mMessage);
        builder.setPositiveButton(mPositiveButton, this);
        // The negative button appears only when the three-argument newInstance supplied a label.
        if (mNegativeButton != null) {
            builder.setNegativeButton(mNegativeButton, this);
        }
        return builder.create();
    }

    private void getDataFromBundle() {
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString("Title", null);
            mMessage = args.getString("Message", null);
            // Neither newInstance writes PositiveButton, so the positive label is "Okay" unless a
            // caller adds that key to the arguments itself.
            mPositiveButton = args.getString("PositiveButton", "Okay");
            mNegativeButton = args.getString("NegativeButton", null);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int clickedButton) {
        // clickedButton is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, passed through
        // unchanged.
        if (mListener != null) {
            mListener.onMessageDialogClicked(clickedButton);
        }
        dismiss();
    }

    public void setMessageDialogListener(OnMessageDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnMessageDialogClickListener {
        void onMessageDialogClicked(int which);
    }
}
