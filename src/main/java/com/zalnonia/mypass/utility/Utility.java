/*
 * Static helpers for the app's screens: logging the signing key hash, turning HTML into plain
 * text, colouring part of a string, reformatting timestamps, checking fields and email syntax, one
 * shared progress dialog, keyboard and margin tweaks, YouTube id lookup and Gson serialization.
 * The session helpers keep two copies in step: saveLoggedInUser writes the login to
 * MyPassUAE.mPref and mirrors it into Constant, and removeUserData clears both, including the
 * profile edits that saveUserUpdatedData keeps under separate keys.
 */
package com.zalnonia.mypass.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.google.gson.Gson;
import com.zalnonia.mypass.MyPassUAE;
import com.zalnonia.mypass.R;
import com.zalnonia.mypass.model.LoggedInUser;
import com.zalnonia.mypass.model.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * Holds only the most recently shown dialog, and starts null, so dismissProgressDialog must
     * come after a showProgressDialog call.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Logs one Base64 SHA-1 hash per signing certificate of this package. Base64.DEFAULT ends the
     * encoding with a newline, so each logged value ends with one.
     */
    public static void getFacebookKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.v("hash key Facebook", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * String.valueOf drops the spans, leaving only the rendered text; API 24 and later pass the
     * legacy flag, older versions use the one-argument form.
     */
    public static String stripHtml(String html) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
                : String.valueOf(Html.fromHtml(html));
    }

    /**
     * start and end index into text; for text "Total 50" with start 6 and end 8, only "50" gets
     * the colour. The builder holds that one span and nothing else.
     */
    public static SpannableStringBuilder spannableStringBuilder(Activity context, String text, int start, int end) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(text);
        int color =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        context.getResources().getColor(R.color.colorSpan, context.getTheme()) :
                        context.getResources().getColor(R.color.colorSpan);
        spannableString.setSpan(
                new ForegroundColorSpan(
                        color),
                start,
                end,
                0);
        spannableStringBuilder.append(spannableString);
        return spannableStringBuilder;
    }

    public static String dateFormat(String str) {
        Date date = null;
        // Z expects a numeric offset such as +0400; on a parse failure date stays null and an
        // empty string is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String newFormat = "";
        if (date != null) {
            // h is the 1-12 hour, so noon is written as 12:00 PM.
            SimpleDateFormat sdf1 = new SimpleDateFormat("d MMM yyyy h:mm a", Locale.ENGLISH);
            newFormat = sdf1.format(date);
        }
        return newFormat;
    }

    public static Boolean isNotEmpty(View view) {
        Boolean valid;
        // EditText is tested first because it is a subclass of TextView. Whitespace-only input
        // counts as empty here, but not in the TextView branch, which does not trim; a view that
        // is not a TextView throws ClassCastException.
        if (view instanceof EditText) {
            if (((EditText) view).getText().toString().trim().isEmpty()) {
                valid = false;
            } else {
                valid = true;
            }
        } else {
            if (((TextView) view).getText().toString().isEmpty()) {
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * cancelable is unboxed, so null throws; the same flag governs the back button and touches
     * outside the dialog.
     */
    public static void showProgressDialog(Context context, String msg, Boolean cancelable) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        mProgressDialog.show();
    }

    public static void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    public static void setMarginZero(View view) {
        // Views whose parameters do not carry margins are left unchanged; requestLayout makes the
        // new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Unlike the other helpers this is an instance method, so it needs a Utility object.
     */
    public void showSoftKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
    }

    public final static boolean isValidEmail(CharSequence target) {
        // Null and empty input give false before the pattern runs; the whole sequence must match.
        return !TextUtils.isEmpty(target) &&
                Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void saveLoggedInUser(LoggedInUser user, int loginType) {
        SharedPreferences.Editor editor = MyPassUAE.mPref.edit();
        editor.putBoolean("IsLoggedIn", true);
        editor.putInt("LoggedInAs", loginType);
        editor.putString("SessionToken", user.sessionToken);
        editor.putString("Client", user.client);
        editor.putString("Email", user.user.email);
        editor.putString("Email_Server", user.email);
        editor.putInt("UserType", user.user.type);
        editor.putString("FirstName", user.user.firstname);
        editor.putString("LastName", user.user.lastname);
        // Plain concatenation: first name "A" and last name "B" give "A B", and a null part is
        // written as "null".
        String fullName = user.user.firstname + " " + user.user.lastname;
        editor.putString("Name", fullName);
        editor.putString("Phone", user.user.phone);
        // apply writes to disk asynchronously, so the Constant fields below are set before the
        // preferences are saved.
        editor.apply();

        Constant.IS_LOGGED_IN = true;
        Constant.LOGGED_IN_WITH = loginType;
        Constant.SESSION_TOKEN = user.sessionToken;
        Constant.CLIENT = user.client;
        Constant.EMAIL = user.email;
        Constant.EMAIL_ADDRESS = user.user.email;
        Constant.USER_TYPE = user.user.type;
        Constant.FIRST_NAME = user.user.firstname;
        Constant.LAST_NAME = user.user.lastname;
        Constant.FULL_NAME = fullName;
        Constant.PHONE = user.user.phone;
    }

    /**
     * Writes the edited profile under lowercase keys with an edit flag, leaving the login keys and
     * Constant untouched.
     */
    public static void saveUserUpdatedData(User user) {
        SharedPreferences.Editor prefEditor = MyPassUAE.mPref.edit();
        prefEditor.putBoolean("edit", true);
        prefEditor.putString("fname", user.firstname);
        prefEditor.putString("lname", user.lastname);
        prefEditor.putString("phone", user.phone);
        prefEditor.apply();
    }

    public static void removeUserData() {
        SharedPreferences.Editor prefEditor = MyPassUAE.mPref.edit();
        prefEditor.remove("IsLoggedIn");
        prefEditor.remove("LoggedInAs");
        prefEditor.remove("SessionToken");
        prefEditor.remove("Client");
        prefEditor.remove("Email_Server");
        prefEditor.remove("Email");
        prefEditor.remove("UserType");
        prefEditor.remove("FirstName");
        prefEditor.remove("LastName");
        prefEditor.remove("Name");
        prefEditor.remove("Phone");
        prefEditor.remove("edit");
        // These lowercase keys are separate from FirstName, LastName and Phone above, so both sets
        // must be removed.
        prefEditor.remove("fname");
        prefEditor.remove("lname");
        prefEditor.remove("phone");
        prefEditor.apply();

        // Session strings become empty rather than null; the profile fields become null.
        Constant.IS_LOGGED_IN = false;
        Constant.LOGGED_IN_WITH = -1;
        Constant.SESSION_TOKEN = "";
        Constant.CLIENT = "";
        Constant.EMAIL = "";
        Constant.USER_TYPE = -1;
        Constant.EMAIL_ADDRESS = null;
        Constant.FIRST_NAME = null;
        Constant.LAST_NAME = null;
        Constant.FULL_NAME = null;
        Constant.PHONE = null;
    }

    public static String getYouTubeVideoId(String youTubeUrl) {
        String videoId = "";
        if (youTubeUrl != null) {
            Uri uri = Uri.parse(youTubeUrl);
            // Only the v query parameter is read: a watch URL with v=abc gives abc, while a URL
            // with no v parameter gives null rather than an empty string.
            videoId = uri.getQueryParameter("v");
        } else {
            Log.e(GraphRequest.TAG, "getYouTubeVideoId: YouTube Url is empty");
        }
        return videoId;
    }

    public static String fromObjectToJson (Object object){
        // A new Gson is built on each call; with default settings, null fields are left out of the
        // JSON.
        Gson g = new Gson();
        return g.toJson(object);
    }
}
