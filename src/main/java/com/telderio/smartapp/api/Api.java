/*
 * Declares the Retrofit endpoints the app calls on its main backend: sign-in and registration,
 * profile and avatar, messages, offers and partners, stations and services, history, charity, and
 * catalog purchases and attainments. The string constants are the wire names of the query and form
 * keys, and every annotation refers to them, so editing one renames that key in each request that
 * uses it. Most methods return a Call that the caller must execute or enqueue once. services,
 * stations and postProfileImage return an RxJava Observable, which needs an Rx call adapter on the
 * Retrofit instance that builds this interface.
 */
package com.telderio.smartapp.api;

import com.telderio.smartapp.api.models.AttainmentExResponseModel;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.CharityResponseModel;
import com.telderio.smartapp.api.models.ContactResponseModel;
import com.telderio.smartapp.api.models.HistoryResponseModel;
import com.telderio.smartapp.api.models.MessageModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;
import com.telderio.smartapp.api.models.RafflesResponseModel;
import com.telderio.smartapp.api.models.SalePartnerResponseModel;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.api.models.ServiceModel;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.api.models.StatisticModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {
    // fields
    String NOTIFY_SMS = "sms_notify";
    /**
     * Paired with NOTIFY_SMS above; registration and updateProfile both send these flags as String
     * values, so the caller picks the text form the server receives.
     */
    String NOTIFY_EMAIL = "email_notify";

    String TOKEN = "token";
    String PLATFORM = "platform";
    String EMAIL = "email";
    String PHONE = "phone";
    String CODE = "code";
    String FIRST_NAME = "firstname";
    String LAST_NAME = "lastname";
    String PATRONYMIC = "patronymic";
    /**
     * The Java name differs from the key: gender values go out under sex.
     */
    String GENDER = "sex";
    String BIRTHDAY = "birthday";
    String CARDNUMBER = "cardnumber";
    String MESSAGE = "message";
    String CURRENT_PASSWORD = "current_password";
    String NEW_PASSWORD = "new_password";
    String CURRENT_PHONE = "current_phone";
    String NEW_PHONE = "new_phone";
    String CARD = "card";
    String STATION_NAME = "station_name";
    String AMOUNT = "amount";
    String REGION = "region";
    String LAT = "lat";
    String LNG = "lng";
    String PARTNER_ID = "partner_id";
    String LIMIT = "limit";
    String OFFSET = "offset";
    /**
     * FROM and TO become dateFrom and dateTo; only statistic uses them.
     */
    String FROM = "dateFrom";
    String TO = "dateTo";
    String MESSAGE_TYPE = "message_type";
    String RECAPTCHA_TOKEN = "recaptcha_token";
    String ATTAINMENT_ID = "attainment_id";
    String QUANTITY = "quantity";
    String ID = "id";
    String ORDER_ID = "order_id";
    // end

    @GET("v1/offers")
    Call<List<SaleResponseModel>> offers(@Query(OFFSET) int offset, @Query(PARTNER_ID) int partner_id);

    /**
     * With encoded = true Retrofit inserts region, lat and lng unescaped, so a value containing &
     * or a space must already be percent-encoded by the caller or it would split or break the
     * query. Retrofit omits a query key whose argument is null.
     */
    @GET("v1/partners")
    Call<List<SalePartnerResponseModel>> partners(@Query(encoded = true, value = REGION) String region,
                                                  @Query(encoded = true, value = LAT) String lat,
                                                  @Query(encoded = true, value = LNG) String lng);

    /**
     * Both range bounds are also sent unescaped, so the caller must encode any reserved characters
     * in the date text.
     */
    @GET("v1/statistics")
    Call<List<StatisticModel>> statistic(@Query(encoded = true, value = FROM) String from,
                                         @Query(encoded = true, value = TO) String to);

    @POST("v1/auth")
    @FormUrlEncoded
    Call<AuthResponseModel> auth(@Field(PHONE) String phone,
                                 @Field(RECAPTCHA_TOKEN) String token,
                                 @Field(PLATFORM) String platform);

    @POST("v1/tokens/new")
    @FormUrlEncoded
    Call<AuthResponseModel> sendToken(@Field(TOKEN) String token,
                                      @Field(PLATFORM) String platform);

    @POST("v1/messages/new")
    @FormUrlEncoded
    Call<AuthResponseModel> newMessage(@Field(MESSAGE) String message);

    @Multipart
    @POST("v1/messages/new_media")
    Call<AuthResponseModel> newMediaMessage(@Part MultipartBody.Part photo);

    @GET("v1/messages")
    Call<List<MessageModel>> messages();

    /**
     * Sends only the code field; no phone or token is passed in this call.
     */
    @POST("v1/auth/validate")
    @FormUrlEncoded
    Call<AuthResponseModel> validate(@Field(CODE) String code);

    /**
     * Uses the same field keys as updateProfile, plus cardnumber.
     */
    @POST("v1/auth/registration")
    @FormUrlEncoded
    Call<AuthResponseModel> registration(@Field(CARDNUMBER) String cardnumber,
                                         @Field(FIRST_NAME) String first_name,
                                         @Field(LAST_NAME) String last_name,
                                         @Field(PATRONYMIC) String patronymic,
                                         @Field(EMAIL) String email,
                                         @Field(BIRTHDAY) String birthday,
                                         @Field(GENDER) String gender,
                                         @Field(NOTIFY_SMS) String notify_sms,
                                         @Field(NOTIFY_EMAIL) String notify_email);

    @POST("v1/auth/link_card")
    @FormUrlEncoded
    Call<AuthResponseModel> linkCard(@Field(CARDNUMBER) String cardnumber);

    @POST("v1/auth/check_card")
    @FormUrlEncoded
    Call<AuthResponseModel> checkCard(@Field(CARDNUMBER) String cardnumber);

    /**
     * The Observable is cold: nothing is sent when the method is called, and each subscription
     * issues its own request.
     */
    @GET("v1/services")
    Observable<List<ServiceModel>> services();

    @GET("v1/stations")
    Observable<List<StationModel>> stations();

    @GET("v1/stations/irbispay")
    Call<List<StationModel>> telderioPayStations();

    @POST("v1/me/update")
    @FormUrlEncoded
    Call<AuthResponseModel> updateProfile(@Field(FIRST_NAME) String first_name,
                                          @Field(LAST_NAME) String last_name,
                                          @Field(PATRONYMIC) String patronymic,
                                          @Field(EMAIL) String email,
                                          @Field(BIRTHDAY) String birthday,
                                          @Field(GENDER) String gender,
                                          @Field(NOTIFY_SMS) String notify_sms,
                                          @Field(NOTIFY_EMAIL) String notify_email);

    @POST("v1/me/update/login")
    @FormUrlEncoded
    Call<AuthResponseModel> changePhone(@Field(CURRENT_PHONE) String current_phone,
                                        @Field(CURRENT_PASSWORD) String current_password,
                                        @Field(NEW_PHONE) String new_phone);

    @GET("v1/me")
    Call<ProfileResponseModel> profile();

    /**
     * Both paging values are primitives, so they are always sent; 0 goes out as limit=0 rather
     * than being dropped.
     */
    @GET("v1/history")
    Call<HistoryResponseModel> history(@Query(LIMIT) int limit,
                                       @Query(OFFSET) int offset);

    /**
     * DELETE with the id in the query string, unescaped because of encoded = true.
     */
    @DELETE("v1/history/delete")
    Call<AuthResponseModel> historyDelete(@Query(encoded = true, value = ID) String id);

    @GET("v1/charity")
    Call<CharityResponseModel> howMuchCharity();

    /**
     * amount is an int form field, so a value of 50 is sent as the text amount=50.
     */
    @POST("v1/charity/donate")
    @FormUrlEncoded
    Call<AuthResponseModel> donate(@Field(AMOUNT) int amount);

    @GET("v1/contacts")
    Call<List<ContactResponseModel>> contacts();

    @GET("v1/catalog/bag")
    Call<List<AttainmentResponseModel>> bag();

    @GET("v1/catalog")
    Call<List<AttainmentResponseModel>> catalog();

    @GET("v1/attainments")
    Call<List<AttainmentExResponseModel>> attainments();

    /**
     * The code is placed in the query unescaped, unlike the form-encoded code sent by validate.
     */
    @GET("v1/attainments/coupons")
    Call<List<RafflesResponseModel>> coupons_ex(@Query(encoded = true, value = CODE) String code);

    /**
     * Both values are form strings, so a numeric quantity must be converted to text by the caller.
     */
    @POST("v1/catalog/buy")
    @FormUrlEncoded
    Call<AuthResponseModel> buy(@Field(ATTAINMENT_ID) String attainment_id,
                                @Field(QUANTITY) String quantity);

    /**
     * Shares the path v1/me/avatar with postProfileImage; only the HTTP method tells removal apart
     * from upload.
     */
    @DELETE("v1/me/avatar")
    Call<AuthResponseModel> deleteAvatar();

    // Interface for posting image file to server
    @Multipart
    @POST("v1/me/avatar")
    Observable<ResponseBody> postProfileImage(@Part MultipartBody.Part file);
}
