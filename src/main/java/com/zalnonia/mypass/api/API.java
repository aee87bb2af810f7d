/*
 * Declares the app's REST endpoints as a Retrofit interface. Retrofit builds the implementation,
 * which other code gets through RestClient.getAPI(), and maps JSON bodies to and from the model
 * classes. A method only builds a Call, and nothing is sent until the caller executes or enqueues
 * it; a Call can run once. Endpoints that act for a signed-in user take the sessionToken, client
 * and email values as headers on every call, so callers need them from a prior login. List
 * endpoints take a map whose entries become query parameters.
 */
package com.zalnonia.mypass.api;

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
import com.zalnonia.mypass.model.LoggedInUser;
import com.zalnonia.mypass.model.ManualAttractionRedemption;
import com.zalnonia.mypass.model.ManualRedemptionPartial;
import com.zalnonia.mypass.model.MyCouponsPage;
import com.zalnonia.mypass.model.Pass;
import com.zalnonia.mypass.model.PassAttractionPartial;
import com.zalnonia.mypass.model.PassPackageDetails;
import com.zalnonia.mypass.model.PassPartial;
import com.zalnonia.mypass.model.PassesPage;
import com.zalnonia.mypass.model.ScannedCode;
import com.zalnonia.mypass.model.SignUpPartial;
import com.zalnonia.mypass.model.SocialAccessToken;
import com.zalnonia.mypass.model.SuccessMessage;
import com.zalnonia.mypass.model.User;
import com.zalnonia.mypass.model.UserInfoPartial;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Where session headers appear they come in the order sessionToken, client, email, before any path
 * id or body; methods without them send no session headers.
 */
public interface API {

    /*
     *  Login start
     */
    @POST("auth/sign_in")
    Call<LoggedInUser> loginDefault(@Body Auth auth);

    /**
     * Posts the social provider's access token as the body and, like loginDefault, maps the reply
     * to a LoggedInUser.
     */
    @POST("auth/facebook/callback")
    Call<LoggedInUser> loginWithFacebook(@Body SocialAccessToken socialAccessTokenModel);

    @POST("auth/google/callback")
    Call<LoggedInUser> loginWithGoogle(@Body SocialAccessToken socialAccessTokenModel);


/*
 *  Login end
 */


    @POST("auth")
    Call<User> signUp(@Body SignUpPartial signUpModel);


    /**
     * The fixed Content-Type header goes out with the JSON written from the Email body, and the
     * reply is a SuccessMessage rather than a user.
     */
    @Headers("Content-Type: application/json")
    @POST("auth/password")
    Call<SuccessMessage> forgetPassword(@Body Email email);


    /**
     * Each map entry becomes one query parameter, and Retrofit rejects a null key or value in the
     * map when it builds the request.
     */
    @GET("attractions")
    Call<AttractionPage> getAttractionList(@QueryMap Map<String, String> filterMap);


    /**
     * Returns the same AttractionPage type as getAttractionList but calls the filter path.
     */
    @GET("attractions/filter")
    Call<AttractionPage> getFilteredAttractionPage(@QueryMap Map<String, String> params);

    /**
     * The reply is a JSON array mapped to a list; the model type is fully qualified because a bare
     * Package would resolve to java.lang.Package.
     */
    @GET("packages")
    Call<List<com.zalnonia.mypass.model.Package>> getPackageList();

    /**
     * The int id fills the {id} segment, so it can't be null, but zero or a negative value is sent
     * as given.
     */
    @GET("packages/{id}")
    Call<com.zalnonia.mypass.model.Package> getPackageDetail(@Path("id") int id);

    /**
     * A PUT on a pass: id is the pass id, the body names the attraction, and the reply is mapped
     * to a Pass.
     */
    @PUT("passes/{id}/select_attraction")
    Call<Pass> selectAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int id,
            @Body AttractionPartial attraction);

    @GET("passes/{id}/package_details")
    Call<PassPackageDetails> getUnselectedPackageAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int id);

    /**
     * StartPaymentAPI calls this after card tokenisation, with id as an attraction id and a
     * PassPartial holding the token, amount and currency.
     */
    @Headers("Content-Type: application/json")
    @POST("attractions/{id}/buy")
    Call<Pass> buyAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int id,
            @Body PassPartial payment);

    /**
     * Same headers and body as buyAttraction, but id is a package id; StartPaymentAPI picks
     * between the two by its static isPackage field.
     */
    @POST("packages/{id}/buy")
    Call<Pass> buyPackage(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int id,
            @Body PassPartial payment);

/*
 *
 *                                                  my account
 */

    //_____________________USER_________________________________________________


    @DELETE("auth/sign_out")
    Call<ResponseBody> signOut(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email);

    @PUT("users/basic_info")
    Call<User> editProfile(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body UserInfoPartial userInfoPartial);

    /**
     * Same path as forgetPassword, but this uses PUT and needs the session headers.
     */
    @PUT("auth/password")
    Call<SuccessMessage> changePassword(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body ChangePassword changePassword);


    //_____________________PASS_________________________________________________

    @GET("passes")
    Call<PassesPage> getPassesPage(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @QueryMap Map<String, String> params);

    /**
     * Returns the same PassesPage type as getPassesPage, from the history path.
     */
    @GET("passes/history")
    Call<PassesPage> getPassHistory(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @QueryMap Map<String, String> params);

    @GET("passes/{id}")
    Call<Pass> getPassDetail(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int id);

    /**
     * The body names the pass attraction, and the reply is only a SuccessMessage.
     */
    @POST("attraction_inquiries/cancellation_requests")
    Call<SuccessMessage> requestCancellingApprovedAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body PassAttractionPartial passAttractionPartial);


    @PUT("passes/{id}/unselect_attraction")
    Call<Pass> unSelectAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int passId,
            @Body AttractionPartial attractionPartial);
//________________________ATTRACTION_______________________________________________

    @Headers("Content-Type: application/json")
    @POST("attraction_inquiries")
    Call<AttractionInquiry> inquireAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body AttractionInquiryPartial inquiry);


    //_______________________REDEMPTION____________________________________________________


    @POST("redemptions")
    Call<AttractionRedemption> redeemAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body ScannedCode scannedCode);

    /**
     * Unlike redeemAttraction, which posts a ScannedCode, this posts a ManualRedemptionPartial and
     * maps the reply to ManualAttractionRedemption.
     */
    @POST("redemptions/manual")
    Call<ManualAttractionRedemption> manuallyRedeemAttraction(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body ManualRedemptionPartial partial);


    //_________________________COUPON_________________________________________________________

    @GET("coupons/my_coupons")
    Call<MyCouponsPage> getMyCouponList(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @QueryMap Map<String, String> params);

    /**
     * The id fills the coupon segment of the path, and the reply is one AwardedCoupon.
     */
    @GET("coupons/{id}/my_coupon_detail")
    Call<AwardedCoupon> getCouponDetail(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Path("id") int id);

    /**
     * Despite its get prefix this is a POST: it sends the partial as the body and maps the reply
     * to CouponRedemption.
     */
    @POST("coupon_redemptions")
    Call<CouponRedemption> getRedeemedCoupon(
            @Header("sessionToken") String sessionToken,
            @Header("client") String client,
            @Header("email") String email,
            @Body CouponRedemptionPartial partial);

//___________________________CITY_____________________________________________________________

    @GET("countries/220/cities")
    Call<List<City>> getCityList();
}
