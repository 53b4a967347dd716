/*
 * Declares the Retrofit endpoints of a second backend: app status checks, offers and receipts,
 * fuel station lookup, in-app fuel orders and card bindings. Nearly every call carries a
 * session_id query value, and even the POST endpoints put all their arguments in the URL query and
 * send no body. createOrder uses the same station, dispenser, nozzle and product keys as
 * getStationStatus. Its doubles are rendered with String.valueOf, so 10.5 litres goes out as
 * litres=10.5 and a whole value keeps a trailing .0, as in 20.0. Every method returns a Call for
 * the caller to execute or enqueue.
 */
package com.telderio.smartapp.api;

import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.BindingResponseModel;
import com.telderio.smartapp.api.models.CheckResponseModel;
import com.telderio.smartapp.api.models.IRListStationResponseModel;
import com.telderio.smartapp.api.models.IRStationResponseModel;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.api.models.StationStatusResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ZapApi {

    // fields
    String LITRES = "litres";
    String SESSION_ID = "session_id";
    String ID = "id";
    String STATION_NAME = "station_name";
    /**
     * PLATFORM here holds its own string, different from Api.PLATFORM, and only the two status
     * checks use it.
     */
    String PLATFORM = "platfrom";
    String STATION_ID = "station_id";
    String APP_VERSION = "app_version";
    String ORDER_ID = "order_id";
    String DISPENSER_ID = "dispenser_id";
    String NOZZLE_ID = "nozzle_id";
    String PRODUCT_ID = "product_id";
    String BINDING_ID = "binding_id";
    String SMART_ID = "smart_id";
    String DEVICE_ID = "device_id";
    String AMOUNT = "amount";
    /**
     * LITER differs from LITRES: zapoffer sends liter, while createOrder sends litres.
     */
    String LITER = "liter";
    String PRICE = "price";
    String NAME = "name";
    String TOKEN_ID = "token_id";
    String BALANCE = "balance";
    // end

    @GET("v1/system")
    Call<AuthResponseModel> getSystemStatus(@Query(encoded = true, value = PLATFORM) String platform,
                                            @Query(encoded = true, value = APP_VERSION) String version);

    /**
     * Takes the same platform and app_version pair as getSystemStatus, but sends it to a different
     * path.
     */
    @GET("v1/status/charry")
    Call<AuthResponseModel> getCharryStatus(@Query(encoded = true, value = PLATFORM) String platform,
                                            @Query(encoded = true, value = APP_VERSION) String version);

    @GET("v1/zapbanner")
    Call<List<SaleResponseModel>> zapbanner(@Query(encoded = true, value = SESSION_ID) String session_id);

    /**
     * The int litres argument goes out under liter. Both ints are primitives, so they are always
     * present, while session_id is inserted unescaped.
     */
    @GET("v1/zapoffer")
    Call<List<SaleResponseModel>> zapoffer(@Query(encoded = true, value = SESSION_ID) String session_id,
                                           @Query(LITER) int litres,
                                           @Query(PRICE) int price);

    /**
     * Only the session is sent, so the server picks whose receipts to return from session_id
     * alone.
     */
    @GET("v1/me/checks")
    Call<List<CheckResponseModel>> checks(@Query(encoded = true, value = SESSION_ID) String session_id);

    @GET("v1/get_stations")
    Call<List<IRListStationResponseModel>> getStations(@Query(encoded = true, value = SESSION_ID) String session_id);

    /**
     * Identifies the station with the generic id key, while getStationStatus sends station_id.
     */
    @GET("v1/get_station")
    Call<IRStationResponseModel> getStation(@Query(encoded = true, value = SESSION_ID) String session_id,
                                            @Query(encoded = true, value = ID) String id);

    @GET("v1/get_station_status")
    Call<StationStatusResponseModel> getStationStatus(@Query(encoded = true, value = SESSION_ID) String session_id,
                                                      @Query(encoded = true, value = STATION_ID) String station_id,
                                                      @Query(encoded = true, value = DISPENSER_ID) String dispenser_id,
                                                      @Query(encoded = true, value = NOZZLE_ID) String nozzle_id,
                                                      @Query(encoded = true, value = PRODUCT_ID) String product_id);

    /**
     * Returns the nested IRDispenser type, so the response body is parsed as a single dispenser,
     * not a whole station.
     */
    @GET("v1/get_station_dispenser")
    Call<IRStationResponseModel.IRDispenser> getStationDispenser(@Query(encoded = true, value = SESSION_ID) String session_id,
                                                                 @Query(encoded = true, value = ID) String id,
                                                                 @Query(encoded = true, value = DISPENSER_ID) String dispenser_id);

    // New order called on app
    @GET("v1/create_order")
    Call<AuthResponseModel> createOrder(@Query(encoded = true, value = SESSION_ID) String session_id,
                                        @Query(encoded = true, value = ID) String id,
                                        @Query(STATION_NAME) String station_name,
                                        @Query(encoded = true, value = DISPENSER_ID) String dispenser_id,
                                        @Query(encoded = true, value = NOZZLE_ID) String nozzle_id,
                                        @Query(encoded = true, value = PRODUCT_ID) String product_id,
                                        @Query(encoded = true, value = LITRES) double litres,
                                        @Query(encoded = true, value = AMOUNT) double amount,
                                        @Query(encoded = true, value = BALANCE) int balance,
                                        @Query(encoded = true, value = PRICE) double price,
                                        @Query(NAME) String name);

    /**
     * cancelOrder and statusOrder send only the session and order_id, both unescaped.
     */
    @GET("v1/cancel_order")
    Call<AuthResponseModel> cancelOrder(@Query(encoded = true, value = SESSION_ID) String session_id,
                                        @Query(encoded = true, value = ORDER_ID) String order_id);

    @GET("v1/status_order")
    Call<AuthResponseModel> statusOrder(@Query(encoded = true, value = SESSION_ID) String session_id,
                                        @Query(encoded = true, value = ORDER_ID) String order_id);

    /**
     * POST with every argument in the query string and no body. binding_id is the same key that
     * unbind takes, and device_id the same key that bind and bindings take.
     */
    @POST("v1/pay_order")
    Call<AuthResponseModel> payOrder(@Query(encoded = true, value = SESSION_ID) String session_id,
                                     @Query(encoded = true, value = SMART_ID) String smart_id,
                                     @Query(encoded = true, value = BINDING_ID) String binding_id,
                                     @Query(encoded = true, value = DEVICE_ID) String device_id);

    /**
     * The token variants replace binding_id and device_id with token_id; payOrderGooglePay and
     * payOrderSamsungPay differ only in their path.
     */
    @POST("v1/pay_order_google3")
    Call<AuthResponseModel> payOrderGooglePay(@Query(encoded = true, value = SESSION_ID) String session_id,
                                              @Query(encoded = true, value = SMART_ID) String smart_id,
                                              @Query(encoded = true, value = TOKEN_ID) String token_id);

    @POST("v1/pay_order_samsung")
    Call<AuthResponseModel> payOrderSamsungPay(@Query(encoded = true, value = SESSION_ID) String session_id,
                                               @Query(encoded = true, value = SMART_ID) String smart_id,
                                               @Query(encoded = true, value = TOKEN_ID) String token_id);

    /**
     * bind and bindings both send the session with device_id, so the device is named the same way
     * in both calls.
     */
    @POST("v1/card/bind")
    Call<AuthResponseModel> bind(@Query(encoded = true, value = SESSION_ID) String session_id,
                                 @Query(encoded = true, value = DEVICE_ID) String device_id);

    @GET("v1/card/bindings")
    Call<List<BindingResponseModel>> bindings(@Query(encoded = true, value = SESSION_ID) String session_id,
                                              @Query(encoded = true, value = DEVICE_ID) String device_id);

    /**
     * Removes a binding by its binding_id and, unlike bind and bindings, sends no device_id.
     */
    @POST("v1/card/unbind")
    Call<AuthResponseModel> unbind(@Query(encoded = true, value = SESSION_ID) String session_id,
                                   @Query(encoded = true, value = BINDING_ID) String binding_id);

}
