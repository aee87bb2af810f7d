/*
 * Starts asynchronous HTTP requests through RestClient.getAPI() and reports each outcome to one of
 * the listener interfaces declared at the end of the class. Every public method builds a Call,
 * enqueues it, and in onResponse picks the success or failure callback, either by a status code
 * below 210 or by Response.isSuccessful(). onFailure always reports the fixed text "No Internet Or
 * Slow Internet". Server error text comes from parsing the error body into ErrorPojo and taking
 * the first entry of its errors list. Authenticated requests read Constant.SESSION_TOKEN,
 * Constant.CLIENT and Constant.EMAIL when the call is built, and the three login methods also hand
 * any received user to Utility.saveLoggedInUser.
 */
package com.zalnonia.mypass.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnonia.mypass.model.AttractionInquiry;
import com.zalnonia.mypass.model.AttractionInquiryPartial;
import com.zalnonia.mypass.model.AttractionPage;
import com.zalnonia.mypass.model.AttractionPartial;
import com.zalnonia.mypass.model.AttractionRedemption;
import com.zalnonia.mypass.model.Auth;
import com.zalnonia.mypass.model.AwardedCoupon;
import com.zalnonia.mypass.model.ChangePassword;
import com.zalnonia.mypass.model.City;
import com.zalnonia.mypass.model.CouponRedemption;
import com.zalnonia.mypass.model.CouponRedemptionPartial;
import com.zalnonia.mypass.model.Email;
import com.zalnonia.mypass.model.ErrorPojo;
import com.zalnonia.mypass.model.LoggedInUser;
import com.zalnonia.mypass.model.ManualAttractionRedemption;
import com.zalnonia.mypass.model.ManualRedemptionPartial;
import com.zalnonia.mypass.model.MyCouponsPage;
import com.zalnonia.mypass.model.Package;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.model.PassAttractionPartial;
import com.zalnonia.mypass.model.PassPackageDetails;
import com.zalnonia.mypass.model.PassesPage;
import com.zalnonia.mypass.model.ScannedCode;
import com.zalnonia.mypass.model.SignUpPartial;
import com.zalnonia.mypass.model.SocialAccessToken;
import com.zalnonia.mypass.model.SuccessMessage;
import com.zalnonia.mypass.model.User;
import com.zalnonia.mypass.model.UserInfoPartial;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state: all members are static, and each listener is kept only by the anonymous
 * Callback that captures it until Retrofit invokes that callback.
 */
public class CapAsync {
    /**
     * Tag for every Log call in this class; getSimpleName yields the unqualified class name, so
     * log lines read "CapAsync".
     */
    public static final String TAG=CapAsync.class.getSimpleName();

    /**
     * Registers a new user from a SignUpPartial without any Constant values. Status codes below
     * 210 hand the parsed User to onSignUpSuccess. Other codes go through error-body parsing, so
     * an error body whose errors list starts with "X" ends in onSignUpFail("X").
     */
    public static void signUp(final OnSignUpListener listener, SignUpPartial signUpPartial){
        Call<User> call= RestClient.getAPI().signUp(signUpPartial);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Codes 200 to 209 count as success here. A 2xx code of 210 or more, for example
                // 226, takes the error branch, although isSuccessful(), which the login methods
                // use, would accept it.
                if(response.code()<210){
                    listener.onSignUpSuccess(response.body());
                } else{
                    try {
                        // A fresh default Gson is built for each error response; nothing is cached
                        // between calls.
                        Gson gson = new GsonBuilder().create();
                        // errorBody().string() consumes the stream, so the error body can be read
                        // only once per response. Only the first entry of errors is passed on. An
                        // empty errors list, or a body Gson cannot parse, ends in the catch below.
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        String error=errorPojo.errors.get(0);
                        listener.onSignUpFail(error);
                        Log.e(TAG, "signUp:"+ error);
                    } catch (IOException | RuntimeException e) {
                        // If the error body cannot be read or parsed, the listener gets the
                        // transport-failure text.
                        e.printStackTrace();
                        // The same text as onFailure, so the listener cannot tell an unreadable
                        // error body from a network failure.
                        listener.onSignUpFail("No Internet Or Slow Internet");
                    }
                }

            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Runs when no usable HTTP response was obtained, for example on a connection or
                // timeout error. The Throwable is discarded and not logged.
                listener.onSignUpFail("No Internet Or Slow Internet");

            }
        });
    }

    /**
     * Authenticated profile update. The three Constant values are read at this moment, so changing
     * them later does not alter this request. Status handling matches signUp: codes below 210
     * succeed, and others yield the first server error or the transport-failure text.
     */
    public static void editProfile(final OnProfileUpdateListener listener, UserInfoPartial userInfoPartial){
        Call<User> call=RestClient.getAPI().editProfile(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL,userInfoPartial);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if(response.code()<210){
                    listener.onProfileUpdateSuccess(response.body());
                } else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        String error=errorPojo.errors.get(0);
                        listener.onProfileUpdateFailed(error);
                        Log.e(TAG, "Login:"+ error);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onProfileUpdateFailed("No Internet Or Slow Internet");
                    }
                }

            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                listener.onProfileUpdateFailed("No Internet Or Slow Internet");

            }
        });
    }

    /**
     * Logs in with Auth credentials. Unlike signUp, it branches on isSuccessful(), which covers
     * 200 to 299. A rejection goes through getErrorLoginUser, which may still call onLoginSuccess,
     * this time with an error string.
     */
    public static void loginDefault(final OnLoginListener listener, Auth auth){
        Call<LoggedInUser> call= RestClient.getAPI().loginDefault(auth);
        call.enqueue(new Callback<LoggedInUser>() {
            @Override
            public void onResponse(Call<LoggedInUser> call, Response<LoggedInUser> response) {
                Log.w(TAG, "Login with Default Code:" + response.code());
                Log.w(TAG, "Message:" + response.message());
                // Read once and reused below. For a non-2xx response Retrofit leaves the body
                // null, so the save step further down runs only for a successful response that
                // carried a user.
                LoggedInUser user = response.body();
                if (!response.isSuccessful()){
                    getErrorLoginUser(response, listener);
                } else {
                    // An empty errorStr is what marks a real success for OnLoginListener, because
                    // rejected logins also arrive through onLoginSuccess.
                    listener.onLoginSuccess(user, "");
                }
                // Saving comes after the listener call, so onLoginSuccess runs before
                // saveLoggedInUser has received this user.
                if (user!= null){
                    // The second argument is 0 here, 1 in loginWithFacebook and 2 in
                    // loginWithGoogle. It is the only difference in what the three login routes
                    // pass to saveLoggedInUser.
                    Utility.saveLoggedInUser(user, 0);
                }
            }

            @Override
            public void onFailure(Call<LoggedInUser> call, Throwable t) {
                listener.onLoginFail("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Same flow as loginDefault, but it sends a SocialAccessToken to the Facebook login endpoint
     * and saves the user with route value 1.
     */
    public static void loginWithFacebook(final OnLoginListener listener, SocialAccessToken socialAccessToken){
        Call<LoggedInUser> call= RestClient.getAPI().loginWithFacebook(socialAccessToken);
        call.enqueue(new Callback<LoggedInUser>() {
            @Override
            public void onResponse(Call<LoggedInUser> call, Response<LoggedInUser> response) {
                Log.w(TAG, "Login with Facebook Code:" + response.code());
                Log.w(TAG, "Message:" + response.message());
                LoggedInUser user = response.body();
                if (!response.isSuccessful()){
                    getErrorLoginUser(response, listener);
                } else {
                    listener.onLoginSuccess(user, "");
                }
                if (user!= null){
                    Utility.saveLoggedInUser(user, 1);
                }
            }
            @Override
            public void onFailure(Call<LoggedInUser> call, Throwable t) {
                listener.onLoginFail("No Internet Or Slow Internet");
            }
        });
    }
    /**
     * Same flow as loginWithFacebook, but it targets the Google login endpoint and saves the user
     * with route value 2.
     */
    public static void loginWithGoogle(final OnLoginListener listener, SocialAccessToken socialAccessToken){
        Call<LoggedInUser> call= RestClient.getAPI().loginWithGoogle(socialAccessToken);
        call.enqueue(new Callback<LoggedInUser>() {
            @Override
            public void onResponse(Call<LoggedInUser> call, Response<LoggedInUser> response) {
                Log.w(TAG, "Login with Google Code:" + response.code());
                Log.w(TAG, "Message:" + response.message());
                LoggedInUser user = response.body();
                if (!response.isSuccessful()){
                    getErrorLoginUser(response, listener);
                } else {
                    listener.onLoginSuccess(user, "");
                }
                if (user!= null){
                    Utility.saveLoggedInUser(user, 2);
                }
            }
            @Override
            public void onFailure(Call<LoggedInUser> call, Throwable t) {
                listener.onLoginFail("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Sends the current Constant session values to the sign-out endpoint. Any HTTP response,
     * whatever its status, counts as success; only a transport failure reaches onSignOutFail.
     */
    public static void signOut(final OnSignOutListener listener){
        Call<ResponseBody> call= RestClient.getAPI().signOut(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Neither the status code nor the body is inspected, and the message passed on is
                // always an empty string.
                listener.onSignOutSuccess("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onSignOutFail("No Internet Or Slow Internet");

            }
        });
    }

    /**
     * Unauthenticated request carrying an Email payload. It uses the same below-210 success test
     * and first-error parsing as signUp.
     */
    public static void forgotPassword(final OnForgetPasswordListener listener, Email email){
        Call<SuccessMessage> call= RestClient.getAPI().forgetPassword(email);
        call.enqueue(new Callback<SuccessMessage>() {
            @Override
            public void onResponse(Call<SuccessMessage> call, Response<SuccessMessage> response) {
                if(response.code()<210){
                    listener.onForgetPasswordSuccess(response.body());
                } else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        String error=errorPojo.errors.get(0);
                        listener.onForgetPasswordFail(error);
                        Log.e(TAG, "Login:"+ error);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onForgetPasswordFail("No Internet Or Slow Internet");
                    }
                }

            }
            @Override
            public void onFailure(Call<SuccessMessage> call, Throwable t) {
                listener.onForgetPasswordFail("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Authenticated password change. A non-2xx response is turned into text by
     * getErrorChangePassword. That text is "" when the body cannot be read, so
     * onChangePasswordFail may receive an empty string instead of the transport-failure text.
     */
    public static void changePassword(final OnChangePasswordListener listener, ChangePassword changePassword) {
        Call<SuccessMessage> call = RestClient.getAPI().changePassword(Constant.SESSION_TOKEN, Constant.CLIENT,
                Constant.EMAIL,  changePassword);
        call.enqueue(new Callback<SuccessMessage>() {
            @Override
            public void onResponse(Call<SuccessMessage> call, Response<SuccessMessage> response) {
                Log.w(TAG, "ChangePassword Code:"+ response.code());
                Log.w(TAG, "ChangePassword Message:"+ response.message());
                if(!response.isSuccessful()){
                    listener.onChangePasswordFail(getErrorChangePassword(response));
                } else {
                    listener.onChangePasswordSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<SuccessMessage> call, Throwable t) {
                listener.onChangePasswordFail("No Internet Or Slow Internet");

            }
        });
    }





    /**
     * Unauthenticated fetch of an AttractionPage. The entries of requestMap are handed as they are
     * to the API method getAttractionList.
     */
    public static void getAttractionPage(final OnAttractionPageReceiveListener listener, Map<String , String> requestMap){
        Call<AttractionPage> call=RestClient.getAPI().getAttractionList(requestMap);
        call.enqueue(new Callback<AttractionPage>() {
            @Override
            public void onResponse(Call<AttractionPage> call, Response<AttractionPage> response) {
                Log.w(TAG, "Attraction List Code:" + response.code());
                Log.w(TAG, "Attraction List Message:" + response.message());
                // The two checks are independent, not if/else. A non-2xx response has a null body,
                // so only the fail callback fires. A 2xx response whose body is null fires neither
                // callback.
                if (response.body() != null)listener.onAttractionListReceive(response.body());
                if (!response.isSuccessful()){
                    // Server errors are reported with the same text as a network failure; the
                    // error body is never read here.
                    listener.onAttractionListFail("No Internet Or Slow Internet");
                }
            }
            @Override
            public void onFailure(Call<AttractionPage> call, Throwable t) {
                listener.onAttractionListFail("No Internet Or Slow Internet");

            }
        });

    }
    /**
     * Authenticated inquiry built from an AttractionInquiryPartial. Unlike most methods here, an
     * HTTP error still ends in onAttractionInquireReceived, which then gets a null inquiry.
     */
    public static void inquireAttraction(final OnAttractionInquireListener listener, AttractionInquiryPartial attractionInquiryPartial){
        Call<AttractionInquiry> call= RestClient.getAPI().inquireAttraction(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL,  attractionInquiryPartial);
        call.enqueue(new Callback<AttractionInquiry>() {
            @Override
            public void onResponse(Call<AttractionInquiry> call, Response<AttractionInquiry> response) {
                Log.w(TAG, "inquiry code:"+ response.code());
                Log.w(TAG, "inquiry Message:"+ response.message());
                if (!response.isSuccessful()){
                    try {
                        // The error body is read only to log it; none of its content reaches the
                        // listener.
                        String message=response.errorBody().string();
                        Log.w(TAG, "Error"+ message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reached for every HTTP response, error or not. A listener must treat a null
                // inquiry as the server-error case, since onAttractionInquireFail is called only
                // from onFailure.
                listener.onAttractionInquireReceived(response.body());
            }

            @Override
            public void onFailure(Call<AttractionInquiry> call, Throwable t) {
                listener.onAttractionInquireFail("No Internet Or Slow Internet");
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });
    }
    /**
     * Fetches the city list with no parameters or session values. Every HTTP response goes to
     * onCityListReceived, so a 404 or 500 arrives there as a null list.
     */
    public static void getCityList(final OnCityListListener listener){
        Call<List<City>> call=RestClient.getAPI().getCityList();
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                Log.w(TAG, "Get City List Code:" + response.code());
                Log.w(TAG, "Get City List Message:" + response.message());
                listener.onCityListReceived(response.body(), null);
            }
            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                listener.onCityListNotReceived("No Internet Or Slow Internet");
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });
    }


    /**
     * Same shape as getAttractionPage but through getFilteredAttractionPage, and without any
     * status check. A server error delivers a null page to onFilteredAttractionPageSuccess, and
     * onFilteredAttractionPageFailed fires only on transport failure.
     */
    public static void getFilteredAttractionPage(final OnFilterAttractionListener listener,Map<String , String> requestMap){
        Call<AttractionPage> call=RestClient.getAPI().getFilteredAttractionPage(requestMap);
        call.enqueue(new Callback<AttractionPage>() {
            @Override
            public void onResponse(Call<AttractionPage> call, Response<AttractionPage> response) {
                Log.w(TAG, "Filtered Attractions Code:" + response.code());
                Log.w(TAG, "Filtered Attractions message:" + response.message());
                listener.onFilteredAttractionPageSuccess(response.body());

            }

            @Override
            public void onFailure(Call<AttractionPage> call, Throwable t) {
                listener.onFilteredAttractionPageFailed("No Internet Or Slow Internet");
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });

    }
    /**
     * Authenticated request built from a PassAttractionPartial. A success passes the
     * SuccessMessage body on; an HTTP error passes the newline-prefixed first server error.
     */
    public static void requestCancellingApprovedAttraction(final OnRequestCancellingApprovedAttractionListener listener, PassAttractionPartial attractionPartial){
        Call<SuccessMessage> call=RestClient.getAPI().requestCancellingApprovedAttraction(Constant.SESSION_TOKEN, Constant.CLIENT,
                Constant.EMAIL,  attractionPartial);
        call.enqueue(new Callback<SuccessMessage>() {
            @Override
            public void onResponse(Call<SuccessMessage> call, Response<SuccessMessage> response) {
                Log.w(TAG, "Request Cancelling Code:"+ response.code());
                Log.w(TAG, "Request Cancelling message:"+ response.message());
                // This if and the next one test complementary conditions, so exactly one listener
                // method runs for each HTTP response.
                if(response.isSuccessful()) listener.onRequestCancellingApprovedSuccess(response.body());
                if(!response.isSuccessful()){
                    // Whatever the helper returns, including "", is passed on as it is; the
                    // transport-failure text is used only in onFailure.
                    String error=getErrorRequestCancellation(response);
                    Log.w(TAG, "Error:"+error);
                    listener.onRequestCancellingApprovedFailed(error);
                }

            }

            @Override
            public void onFailure(Call<SuccessMessage> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onRequestCancellingApprovedFailed("No Internet Or Slow Internet");
            }
        });
    }
    /**
     * Authenticated manual redemption from a ManualRedemptionPartial. It branches on
     * isSuccessful(), so any 2xx status, including 226, reaches onManualRedeemSuccess.
     */
    public static void manuallyRedeemAttraction(final OnManualRedeemAttractionListener listener, ManualRedemptionPartial redemptionPartial){
        Call<ManualAttractionRedemption> call=RestClient.getAPI().manuallyRedeemAttraction(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL,redemptionPartial);
        call.enqueue(new Callback<ManualAttractionRedemption>() {
            @Override
            public void onResponse(Call<ManualAttractionRedemption> call, Response<ManualAttractionRedemption> response) {
                Log.w(TAG, "On Manual Attraction Redeem Code:"+ response.code());
                Log.w(TAG, "On Manual Attraction Redeem message:"+ response.message());
                if(!response.isSuccessful()){
                    String error=getErrorManualScan(response);
                    Log.w(TAG, "Error:"+error);
                    listener.onManualRedeemFailed(error);
                } else{

                    listener.onManualRedeemSuccess(response.body());

                }
            }

            @Override
            public void onFailure(Call<ManualAttractionRedemption> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onManualRedeemFailed("No Internet Or Slow Internet");
            }
        });
    }
    /**
     * Returns "" when the error body cannot be read or parsed, so onManualRedeemFailed may
     * receive an empty string.
     */
    private static String getErrorManualScan(Response<ManualAttractionRedemption> response){
        // This default also survives an empty errors list: get(0) then throws
        // IndexOutOfBoundsException, a RuntimeException that the catch below handles.
        String error="";
        try {
            Gson gson = new GsonBuilder().create();
            ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
            error=errorPojo.errors.get(0);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return error;
    }
    /**
     * The first server error is prefixed with a newline, so a message "X" is returned as "\nX".
     * Returns "" when the error body cannot be read or parsed.
     */
    private static String getErrorRequestCancellation(Response<SuccessMessage> response){
        String error="";
        try {
            Gson gson = new GsonBuilder().create();
            ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
            // Appending to the empty start string only prepends the newline. A null first entry
            // becomes "\nnull" through string concatenation.
            error+="\n"+errorPojo.errors.get(0);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * Unauthenticated package list. Every HTTP response goes to onPackageListReceive, so a null
     * list means a server error, and onPackageListFail means the request never completed.
     */
    public static void getPackageList(final OnPackageListReceiveListener listener){
        Call<List<Package>> call=RestClient.getAPI().getPackageList();
        call.enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> listCall, Response<List<Package>> response) {
                listener.onPackageListReceive(response.body());
                // Logged only after the listener returns, so an exception thrown in the listener
                // skips this line.
                Log.w(TAG, "Package List Code:" + response.code());

            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                listener.onPackageListFail("No Internet Or Slow Internet");
                Log.w(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });
    }

    /**
     * packageId is passed to the API unchanged. The message argument of onPackageDetailSuccess is
     * always null, and a non-2xx response delivers a null Package to that same method.
     */
    public static void getPackageDetail(final OnPackageDetailListener listener, int packageId){
        Call<Package> call = RestClient.getAPI().getPackageDetail(packageId);
        call.enqueue(new Callback<Package>() {
            @Override
            public void onResponse(Call<Package> call, Response<Package> response) {
                Log.w(TAG, "Package Detail Code:" + response.code());
                Log.w(TAG, "Package Detail Message:" + response.message());
                listener.onPackageDetailSuccess(response.body(), null);
            }
            @Override
            public void onFailure(Call<Package> call, Throwable t) {
                listener.onPackageDetailFail("No Internet Or Slow Internet");
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });
    }


    /**
     * Authenticated, paged request whose queryParams go directly to getPassesPage. The test
     * code()>209 is the exact complement of the <210 test used elsewhere: 200 to 209 succeed, and
     * 210 and above fail.
     */
    public static void getPassesPage(final OnPassesPageReceiveListener listener, Map<String,String> queryParams){
        Call<PassesPage> call= RestClient.getAPI().getPassesPage(Constant.SESSION_TOKEN,Constant.CLIENT,Constant.EMAIL, queryParams);
        call.enqueue(new Callback<PassesPage>() {
            @Override
            public void onResponse(Call<PassesPage> call, Response<PassesPage> response) {
                Log.w(TAG, "Passes Page Code:" + response.code());
                Log.w(TAG, "Passes Page Message:" + response.message());
                if(response.code()>209){
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        // errors.get(0) is evaluated twice, once for the log and once for the
                        // listener. An empty list throws at this log line, so control reaches the
                        // catch before any listener call.
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onPassesPageFail(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onPassesPageFail("No Internet Or Slow Internet");
                    }
                }else{
                    listener.onPassesPageReceived(response.body());
                }
            }
            @Override
            public void onFailure(Call<PassesPage> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onPassesPageFail("No Internet Or Slow Internet");
            }
        });

    }


    /**
     * Authenticated lookup keyed by passId that returns a PassPackageDetails on codes below 210.
     * Other codes deliver the first server error, or the transport-failure text when parsing
     * fails.
     */
    public static void getPackageUnselectedAttractions(final OnUnselectedAttractionsListener listener, int passId){
        Call<PassPackageDetails> call=RestClient.getAPI().getUnselectedPackageAttraction(Constant.SESSION_TOKEN, Constant.CLIENT,Constant.EMAIL,passId);
        call.enqueue(new Callback<PassPackageDetails>() {
            @Override
            public void onResponse(Call<PassPackageDetails> call, Response<PassPackageDetails> response) {
                if(response.code()<210){
                    listener.onUnselectedAttractionsReceived(response.body());
                }else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onUnselectedAttractionsNotReceived(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onUnselectedAttractionsNotReceived("No Internet Or Slow Internet");
                    }
                }

                // Runs after whichever callback was chosen has returned, for every HTTP response.
                Log.w(TAG, "Unselected Attraction code "+response.code());
            }

            @Override
            public void onFailure(Call<PassPackageDetails> call, Throwable t) {
                listener.onUnselectedAttractionsNotReceived("No Internet Or Slow Internet");
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });
    }

    /**
     * Authenticated change that sends passId and an AttractionPartial and expects a Pass back.
     * Codes 200 to 209 pass that Pass on; higher codes report the first server error.
     */
    public static void selectAttraction(final OnSelectAttractionListener listener,
                                        int passId, AttractionPartial attractionPartial){

        Call<Pass> call=RestClient.getAPI().selectAttraction(Constant.SESSION_TOKEN, Constant.CLIENT,Constant.EMAIL,passId,attractionPartial);
        call.enqueue(new Callback<Pass>() {
            @Override
            public void onResponse(Call<Pass> call, Response<Pass> response) {
                Log.w(TAG, "Select Attraction code:"+response.code());
                Log.w(TAG, "Select Attraction code:"+response.message());
                if(response.code()>209){
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onSelectAttractionFail(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onSelectAttractionFail("No Internet Or Slow Internet");
                    }

                }else{
                    listener.onSelectAttractionSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Pass> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onSelectAttractionFail("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Mirrors selectAttraction against the unSelectAttraction endpoint with its own listener.
     * Status handling and fallback text are identical.
     */
    public static void unSelectAttraction(final OnUnSelectAttractionListener listener,
                                          int passId, AttractionPartial attractionPartial){
        Call<Pass> call=RestClient.getAPI().unSelectAttraction(Constant.SESSION_TOKEN, Constant.CLIENT,Constant.EMAIL,passId,attractionPartial);
        call.enqueue(new Callback<Pass>() {
            @Override
            public void onResponse(Call<Pass> call, Response<Pass> response) {
                Log.w(TAG, "unSelect Attraction code:"+response.code());
                Log.w(TAG, "unSelect Attraction message:"+response.message());
                if(response.code()>209){
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onUnSelectAttractionFail(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onUnSelectAttractionFail("No Internet Or Slow Internet");
                    }
                }else{
                    listener.onUnSelectAttractionSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Pass> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onUnSelectAttractionFail("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Same request shape and status handling as getPassesPage, but it calls getPassHistory and
     * reports through OnPassesHistoryListener.
     */
    public static void getPassesHistory(final OnPassesHistoryListener listener, Map<String, String> queryParams){
        Call<PassesPage> call=RestClient.getAPI().getPassHistory(Constant.SESSION_TOKEN,Constant.CLIENT,Constant.EMAIL, queryParams);
        call.enqueue(new Callback<PassesPage>() {
            @Override
            public void onResponse(Call<PassesPage> call, Response<PassesPage> response) {
                Log.w(TAG, "Passes History Code:" + response.code());
                Log.w(TAG, "Passes History Message:" + response.message());
                if(response.code()>209){
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onPassesHistoryFail(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onPassesHistoryFail("No Internet Or Slow Internet");
                    }
                }else{
                    listener.onPassesHistoryReceived(response.body());
                }
            }
            @Override
            public void onFailure(Call<PassesPage> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onPassesHistoryFail("No Internet Or Slow Internet");
            }
        });
    }


    /**
     * Authenticated fetch of one Pass by passId. Codes below 210 deliver it; higher codes deliver
     * the first server error, or the transport-failure text when the error body cannot be parsed.
     */
    public static void getPassDetail(final OnPassDetailListener listener, int passId) {
        Call<Pass> call= RestClient.getAPI().getPassDetail(Constant.SESSION_TOKEN,
                Constant.CLIENT,Constant.EMAIL, passId);
        call.enqueue(new Callback<Pass>() {
            @Override
            public void onResponse(Call<Pass> call, Response<Pass> response) {
                Log.w(TAG, "getPassDetail code:" + response.code());
                Log.w(TAG, "Get Pass Detail:" + response.message());
                if (response.code()<210){
                    listener.onPassDetailReceived(response.body());
                }else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onPassDetailNotReceived(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onPassDetailNotReceived("No Internet Or Slow Internet");
                    }

                }
            }

            @Override
            public void onFailure(Call<Pass> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onPassDetailNotReceived("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Sends a ScannedCode for redemption. On codes 200 to 209 the error argument of
     * redeemAttractionSuccess is always "". On higher codes the first server error goes to
     * redeemAttractionFail.
     */
    public static void redeemAttraction(final OnRedeemedAttraction listener, ScannedCode passCode) {
        Call<AttractionRedemption> call = RestClient.getAPI().redeemAttraction(Constant.SESSION_TOKEN,
                Constant.CLIENT,Constant.EMAIL, passCode);
        call.enqueue(new Callback<AttractionRedemption>() {
            @Override
            public void onResponse(Call<AttractionRedemption> call, Response<AttractionRedemption> response) {
                Log.w(TAG, "RedeemAttraction code:" + response.code());
                Log.w(TAG, "RedeemAttraction Message:" + response.message());
                if (response.code() > 209){
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:" + errorPojo.errors.get(0));
                        listener.redeemAttractionFail(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.redeemAttractionFail("No Internet Or Slow Internet");
                    }
                } else {
                    listener.redeemAttractionSuccess(response.body(), "");
                }
            }
            @Override
            public void onFailure(Call<AttractionRedemption> call, Throwable t) {
                listener.redeemAttractionFail("No Internet Or Slow Internet");
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");

            }
        });
    }

    /**
     * Authenticated coupon page request using queryParams. Unlike the other code checks, error
     * bodies are not parsed here: any code of 210 or more reports the transport-failure text.
     */
    public static void getMyCouponList(final OnMyCouponListListener listener, Map<String,String> queryParams){
        Call<MyCouponsPage> call=RestClient.getAPI().getMyCouponList(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL, queryParams);
        call.enqueue(new Callback<MyCouponsPage>() {
            @Override
            public void onResponse(Call<MyCouponsPage> call, Response<MyCouponsPage> response) {
                Log.w(TAG, "My Coupons List Code:" + response.code());
                Log.w(TAG, "My Coupons List message:" + response.message());
                // The second argument of onMyCouponPageSuccess is always null from this method.
                if (response.code()<210)listener.onMyCouponPageSuccess(response.body(), null);
                else listener.onMyCouponPageFail("No Internet Or Slow Internet");

            }

            @Override
            public void onFailure(Call<MyCouponsPage> call, Throwable t) {
                listener.onMyCouponPageFail("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Authenticated redemption built from a CouponRedemptionPartial and sent through the API
     * method getRedeemedCoupon. Status handling otherwise follows getCouponDetail.
     */
    public static void redeemCoupon(final OnCouponRedeemListener listener, CouponRedemptionPartial couponRedemptionPartial){
        Call<CouponRedemption> call=RestClient.getAPI().getRedeemedCoupon(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL,couponRedemptionPartial);
        call.enqueue(new Callback<CouponRedemption>() {
            @Override
            public void onResponse(Call<CouponRedemption> call, Response<CouponRedemption> response) {
                Log.w(TAG, "Coupon redeem Code:" + response.code());
                Log.w(TAG, "Coupon redeem Message:" + response.message());
                if(response.code()<210){
                    // The log line dereferences body().place.qrCode before the listener runs, so
                    // the success path needs a non-null body with a non-null place for
                    // onCouponRedemptionSuccess to be reached.
                    Log.w(TAG, "Coupon redeem place qrCode:"+response.body().place.qrCode);
                    listener.onCouponRedemptionSuccess(response.body());
                } else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onCouponRedemptionFailure(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onCouponRedemptionFailure("No Internet Or Slow Internet");
                    }
                }


            }

            @Override
            public void onFailure(Call<CouponRedemption> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onCouponRedemptionFailure("No Internet Or Slow Internet");
            }
        });
    }

    /**
     * Authenticated fetch of an AwardedCoupon by couponId. Codes below 210 deliver it; higher
     * codes report the first server error, or the transport-failure text when parsing fails.
     */
    public static void getCouponDetail(final OnCouponDetailListener listener, int couponId){
        Call<AwardedCoupon> call=RestClient.getAPI().getCouponDetail(Constant.SESSION_TOKEN,Constant.CLIENT,
                Constant.EMAIL,couponId);
        call.enqueue(new Callback<AwardedCoupon>() {
            @Override
            public void onResponse(Call<AwardedCoupon> call, Response<AwardedCoupon> response) {
                Log.w(TAG, "Coupon Detail Code:" + response.code());
                Log.w(TAG, "Coupon Detail Message:" + response.message());
                if(response.code()<210){
                    listener.onCouponDetailSuccess(response.body());
                } else{
                    try {
                        Gson gson = new GsonBuilder().create();
                        ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
                        Log.w(TAG, "Error:"+errorPojo.errors.get(0));
                        listener.onCouponDetailFail(errorPojo.errors.get(0));
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        listener.onCouponDetailFail("No Internet Or Slow Internet");
                    }
                }
            }

            @Override
            public void onFailure(Call<AwardedCoupon> call, Throwable t) {
                Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                listener.onCouponDetailFail("No Internet Or Slow Internet");

            }
        });
    }










    /**
     * Reports a server-side login rejection through onLoginSuccess. It passes response.body(),
     * which Retrofit sets to null for a non-2xx response, together with the first server error
     * text. Callers therefore tell the outcomes apart by a non-empty errorStr, not by which method
     * fired. A body that cannot be read or parsed goes to onLoginFail with the transport-failure
     * text.
     */
    private static void getErrorLoginUser(Response<LoggedInUser> response, OnLoginListener listener) {
        try {
            Gson gson = new GsonBuilder().create();
            ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
            // An empty errors list throws here, so the catch sends onLoginFail instead of
            // onLoginSuccess.
            String error = errorPojo.errors.get(0);
            listener.onLoginSuccess(response.body(), error);
            Log.e(TAG, "Login:" + error);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            listener.onLoginFail("No Internet Or Slow Internet");
        }
    }
    /**
     * Logs the whole errors list before taking its first entry. Returns "" when the error body
     * cannot be read or parsed.
     */
    private static String getErrorChangePassword(Response<SuccessMessage> response) {
        String error = "";
        try {
            Gson gson = new GsonBuilder().create();
            ErrorPojo errorPojo = gson.fromJson(response.errorBody().string(), ErrorPojo.class);
            Log.w(TAG, "List " + errorPojo.errors);
            // As in the other helpers, an empty list throws at get(0) and leaves error as "",
            // although the log line above has already printed the list.
            error = errorPojo.errors.get(0);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * Like most listener interfaces here, it pairs one result callback with one failure callback
     * that takes a string. In this class that string is either the server's first error or the
     * fixed transport-failure text.
     */
    public interface OnSignUpListener{
        void onSignUpSuccess(User user);
        void onSignUpFail(String fail);
    }
    /**
     * In this class errorStr is "" only for a 2xx login response, so implementations need to check
     * it before trusting loggedInUser.
     */
    public interface OnLoginListener{
        void onLoginSuccess(LoggedInUser loggedInUser, String errorStr);
        void onLoginFail(String fail);
    }
    /**
     * Both methods are reached from signOut only: onSignOutSuccess always receives "", and
     * onSignOutFail always receives the transport-failure text.
     */
    public interface OnSignOutListener {
        void onSignOutSuccess(String message);
        void onSignOutFail(String fail);
    }

    /**
     * onForgetPasswordFail receives either the server's first error or the transport-failure text,
     * never an empty string.
     */
    public interface OnForgetPasswordListener {
        void onForgetPasswordSuccess(SuccessMessage message);

        void onForgetPasswordFail(String error);
    }

    /**
     * onChangePasswordFail can receive "", the server's first error, or the transport-failure
     * text.
     */
    public interface OnChangePasswordListener {
        void onChangePasswordSuccess(SuccessMessage message);
        void onChangePasswordFail(String error);
    }



    /**
     * From getAttractionPage, onAttractionListReceive gets only non-null pages. Both server errors
     * and network failures arrive at onAttractionListFail with the same text.
     */
    public  interface OnAttractionPageReceiveListener {
        void onAttractionListReceive(AttractionPage attractionPage);
        void onAttractionListFail(String fail);

    }

    /**
     * onAttractionInquireReceived is called for every HTTP response, with null on a server error;
     * onAttractionInquireFail means only a transport failure.
     */
    public interface OnAttractionInquireListener{
        void onAttractionInquireReceived(AttractionInquiry inquiry);
        void onAttractionInquireFail(String fail);
    }


    /**
     * From getCityList, message in onCityListReceived is always null. onCityListNotReceived carries
     * only the transport-failure text.
     */
    public interface OnCityListListener{
        void onCityListReceived(List<City> cityList, String message);
        void onCityListNotReceived(String error);
    }

    public interface OnCitySelectedListener {
        void OnCitySelected(City city);
    }

    /**
     * From getFilteredAttractionPage, onFilteredAttractionPageSuccess may receive null for a
     * server error; the failed callback is used only for transport failures.
     */
    public interface OnFilterAttractionListener {
        void onFilteredAttractionPageSuccess(AttractionPage attractionPage);
        void onFilteredAttractionPageFailed(String error);
    }
    /**
     * onRequestCancellingApprovedFailed gets a newline-prefixed server error, "", or the
     * transport-failure text.
     */
    public interface OnRequestCancellingApprovedAttractionListener{
        void onRequestCancellingApprovedSuccess(SuccessMessage message);
        void onRequestCancellingApprovedFailed(String error);
    }


    /**
     * onManualRedeemFailed may receive "" when the error body is unreadable, besides the first
     * server error or the transport-failure text.
     */
    public interface OnManualRedeemAttractionListener {
        void onManualRedeemSuccess(ManualAttractionRedemption redemption);
        void onManualRedeemFailed(String error);
    }
    /**
     * onPackageListReceive may get null on a server error; onPackageListFail is called only from
     * onFailure.
     */
    public interface OnPackageListReceiveListener {
        void onPackageListReceive(List<Package> packageList);
        void onPackageListFail(String message);

    }

    /**
     * From getPackageDetail, packageOb is null on a server error and message is always null.
     */
    public interface OnPackageDetailListener {
        void onPackageDetailSuccess(Package packageOb, String message);
        void onPackageDetailFail(String message);
    }

    /**
     * onPassesPageReceived is called only for codes below 210; every other outcome goes to
     * onPassesPageFail.
     */
    public interface OnPassesPageReceiveListener {
        void onPassesPageReceived(PassesPage passesPage);

        void onPassesPageFail(String error);
    }

    public interface OnUnselectedAttractionsListener{
        void onUnselectedAttractionsReceived(PassPackageDetails passPackageDetails);
        void onUnselectedAttractionsNotReceived(String error);
    }

    public interface OnSelectAttractionListener{
        void onSelectAttractionSuccess(Pass pass);
        void onSelectAttractionFail(String error);
    }

    public interface OnUnSelectAttractionListener{
        void onUnSelectAttractionSuccess(Pass pass);
        void onUnSelectAttractionFail(String error);
    }


    public interface OnPassesHistoryListener {
        void onPassesHistoryReceived(PassesPage passesPage);
        void onPassesHistoryFail(String error);
    }

    public interface OnPassDetailListener {
        void onPassDetailReceived(Pass pass);
        void onPassDetailNotReceived(String error);

    }

    public interface OnProfileUpdateListener {
        void onProfileUpdateSuccess(User user);
        void onProfileUpdateFailed(String error);
    }


    /**
     * From redeemAttraction, the error argument of redeemAttractionSuccess is always "", so
     * failures are signalled only through redeemAttractionFail.
     */
    public interface OnRedeemedAttraction {
        void redeemAttractionSuccess(AttractionRedemption attractionRedemption, String error);
        void redeemAttractionFail(String error);
    }



    /**
     * From getMyCouponList, the error argument of onMyCouponPageSuccess is always null, and
     * onMyCouponPageFail always receives the transport-failure text.
     */
    public interface OnMyCouponListListener {
        void onMyCouponPageSuccess(MyCouponsPage myCouponsPage, String error);
        void onMyCouponPageFail(String error);
    }
    /**
     * onCouponRedemptionFailure receives the first server error for codes of 210 or more, or the
     * transport-failure text.
     */
    public interface OnCouponRedeemListener {
        void onCouponRedemptionSuccess(CouponRedemption couponRedemption);

        void onCouponRedemptionFailure(String error);
    }
    /**
     * onCouponDetailFail receives the first server error for codes of 210 or more, or the
     * transport-failure text.
     */
    public interface OnCouponDetailListener {
        void onCouponDetailSuccess(AwardedCoupon awardedCoupon);

        void onCouponDetailFail(String error);
    }


}
