package com.zalnonia.mypass.dialog;

import android.support.v4.app.DialogFragment;

public class LoginMessageDialog extends DialogFragment {
    public static LoginMessageDialog newInstance() {
        return new LoginMessageDialog();
    }
}
