/*
 * Pays for a package or an attraction by card. createAPIToken has the payment SDK turn the card
 * details into a token, posts that token and the bill to the matching buy endpoint, then shows the
 * result in PaymentSuccessOrFailureActivity or in a toast. The static isPackage field is read only
 * inside the token callback, so its value at that moment decides the endpoint.
 * startPaymentActivity opens PaymentActivity with either the package serialised to JSON or the
 * attraction JSON as given.
 */
package com.zalnonia.mypass.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zalnonia.mypass.PaymentActivity;
import com.zalnonia.mypass.PaymentSuccessOrFailureActivity;
import com.zalnonia.mypass.model.Attraction;
import com.zalnonia.mypass.model.ErrorPojo;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.model.PassPartial;
import com.zalnonia.mypass.utility.Constant;
import com.zalnonia.mypass.utility.Utility;
import com.lannotix.start.Card;
import com.lannotix.start.Start;
import com.lannotix.start.Token;
import com.lannotix.start.TokenCallback;
import com.lannotix.start.error.CardVerificationException;
import com.lannotix.start.error.StartApiException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartPaymentAPI {
    /**
     * Used only on a successful purchase, with startActivityForResult, so an onActivityResult
     * handler can match it; failures start the screen without a result.
     */
    public static int paymentActivity_RequestCode = 359;
    private static String TAG=StartPaymentAPI.class.getSimpleName();

    /**
     * The bill is in AED and is sent to the SDK in minor units, rounded, e.g. 12.5 becomes 1250 and
     * 19.99 becomes 1999. The id is a package id or an attraction id, depending on the isPackage
     * field.
     */
    public static void createAPIToken(final Activity activity, final String owner, final String cvc, int expMonth,
                                      int expYear, String cardNo, final Double bill, final String title, final int id) {
        Start startSDK = new Start("YOUR_START_OPEN_KEY"/*publishable_key*/);

        try {
            // This dialog is dismissed in every token outcome (success, error, cancel) and in the
            // card verification catch.
            Utility.showProgressDialog(activity,"Please Wait...",false);

            //Creating Card Object
            Card card = new Card(cardNo,cvc,expMonth,expYear,owner);

            //Starting Payment Process

            startSDK.createToken(activity,card,new TokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    Log.v("StartToken",token.toString());
                    Utility.dismissProgressDialog();

                    // The server gets bill in major units as given, e.g. 12.5, while the SDK call
                    // gets the rounded minor-unit value 1250.
                    PassPartial passPartial = new PassPartial();
                    passPartial.payment.tokenName = token.getId();
                    passPartial.payment.amount = bill;
                    passPartial.payment.currency = "AED";
                    // boughtFor comes from the static Constant.paymentType, so it holds whatever
                    // value was last stored there.
                    passPartial.boughtFor = Constant.paymentType;

                    Call<Pass> buyCall;
                    // This checks the static Package field, which PaymentActivity sets before
                    // each buy (null for an attraction).
                    if (isPackage != null) {
                        buyCall = RestClient.getAPI().buyPackage(Constant.SESSION_TOKEN, Constant.CLIENT, Constant.EMAIL, id, passPartial);
                    } else {
                        buyCall = RestClient.getAPI().buyAttraction(Constant.SESSION_TOKEN, Constant.CLIENT, Constant.EMAIL, id, passPartial);
                    }
                    // enqueue runs the request off the main thread; on Android Retrofit delivers
                    // the callbacks on the main thread, which the Toast and startActivity calls
                    // need.
                    buyCall.enqueue(new Callback<Pass>() {
                        @Override
                        public void onResponse(Call<Pass> call, Response<Pass> response) {
                            Log.w(TAG, "Buy package code:" +response.code());
                            Log.w(TAG, "Buy package message:" + response.message());
                            // Any code below 210, e.g. 200 or 201, counts as success; redirects
                            // and client or server errors go to the toast branch.
                            if (response.code() < 210) {
                                startPaymentSuccessOrFailureActivity(true, activity,null,"valid",response.body().title);
                            } else {
                                try {
                                    // The error body is read once as a string, and getError cuts
                                    // it down to its first message, which may be empty.
                                    Toast.makeText(activity, getError(response.errorBody().string()), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Pass> call, Throwable t) {
                            // Network and conversion failures land here: the throwable's message
                            // goes in the title slot and the error extra stays null.
                            startPaymentSuccessOrFailureActivity(false, activity,null,"invalid",t.getMessage());
                        }
                    });

                }

                //Shows error
                @Override
                public void onError(StartApiException error) {
                    Log.e("startError",error.toString());
                    Utility.dismissProgressDialog();
                    startPaymentSuccessOrFailureActivity(false,activity,error.toString(),"invalid",null);
                }

                //If user cancels operation
                @Override
                public void onCancel() {
                    // Cancelling only shows a toast; no buy request is made and no result screen
                    // opens.
                    Utility.dismissProgressDialog();
                    Toast.makeText(activity, "Transaction Cancelled", Toast.LENGTH_SHORT).show();
                }
            },(int) Math.round(bill * 100),"AED");

        } catch (CardVerificationException exception) {
            exception.printStackTrace();
            Utility.dismissProgressDialog();
            startPaymentSuccessOrFailureActivity(false,activity,exception.toString(),"invalid",null);

        }

    }

    /**
     * Returns only the first server error. It returns an empty string when the body is not JSON,
     * parses to null, or has no errors in its list.
     */
    private static String getError(String body) {
        Gson gson = new GsonBuilder().create();
        ErrorPojo errorPojo;
        try {
            // Malformed JSON throws a subclass of JsonParseException, which becomes null here, so
            // the method returns its empty-string default.
            errorPojo = gson.fromJson(body,ErrorPojo.class);
        } catch (JsonParseException e) {
            errorPojo = null;
        }

        String error = "";
        if(errorPojo!=null){
            // Only the error at index 0 is read, and later ones are dropped.
            if(errorPojo.errors!=null && !errorPojo.errors.isEmpty())  error = errorPojo.errors.get(0);
        }

        return error;

    }

    /**
     * status is unboxed at the check. A false status adds ErrorMessage and starts the screen
     * plainly, while a true one starts it for result with paymentActivity_RequestCode.
     */
    private static void startPaymentSuccessOrFailureActivity(Boolean status, Activity context,String error,String validation, String title){
        Intent paymentActivity = new Intent(context, PaymentSuccessOrFailureActivity.class);
        paymentActivity.putExtra("IsSuccess", status);
        paymentActivity.putExtra("Title", title);
        paymentActivity.putExtra("ValidityNote",validation);
        if(!status) {
            paymentActivity.putExtra("ErrorMessage",error);
            context.startActivity(paymentActivity);
        }
        else context.startActivityForResult(paymentActivity, paymentActivity_RequestCode);
    }


    public static Attraction attraction;
    /**
     * Null means the purchase is an attraction, and any non-null package sends onSuccess to
     * buyPackage.
     */
    public static com.zalnonia.mypass.model.Package isPackage;
    /**
     * Inside this method isPackage is the Boolean parameter, which shadows the static field, so
     * the method neither reads nor sets that field.
     */
    public static void startPaymentActivity(Activity activity, String json, int boughtFor, Boolean isPackage, com.zalnonia.mypass.model.Package aPackage) {
        Intent i = new Intent(activity, PaymentActivity.class);
        i.putExtra(Constant.boughtFor, boughtFor);
        i.putExtra("package", isPackage);
        if (isPackage) {
            // The package object is serialised here, while the attraction path passes the caller's
            // json string on unchanged; only one of the two extras is set.
            i.putExtra("PackageJson", Utility.fromObjectToJson(aPackage));
        } else {
            i.putExtra("AttractionJson", json);
        }
        activity.startActivity(i);
    }
}
