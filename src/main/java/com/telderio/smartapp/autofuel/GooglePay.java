/*
 * Builds the JSON request objects for the Google Pay API, version 2.0. getIsReadyToPayRequest
 * offers only card payment, with Mastercard and Visa and both PAN_ONLY and CRYPTOGRAM_3DS
 * authentication, and no gateway details. getPaymentDataRequest adds tokenization settings and the
 * merchant name from the given station, plus the transaction info for the price. Each helper
 * builds a new object per call, and either public method returns an empty Optional if building the
 * JSON throws.
 */
package com.telderio.smartapp.autofuel;

import android.util.Log;

import com.telderio.smartapp.api.models.StationModel;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay {
    /**
     * Shared header of both requests, created fresh on each call so the caller can add fields to
     * it.
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * Sends the payment token to a fixed gateway, with the station's merchant id as the gateway
     * merchant id; it reads station.googlePay, so the station has to carry that object.
     */
    private static JSONObject getTokenizationSpecification(StationModel station) throws JSONException {
        JSONObject tokenizationSpecification = new JSONObject();
        tokenizationSpecification.put("type", "PAYMENT_GATEWAY");

        JSONObject parameters = new JSONObject()
                .put("gateway", "sberbank")
                .put("gatewayMerchantId", station.googlePay.merchant_id);
        tokenizationSpecification.put("parameters", parameters);
        Log.d("GooglePayTelderioApp", tokenizationSpecification.toString());
        return tokenizationSpecification;
    }

    private static JSONArray getAllowedCardNetworks() {
        return new JSONArray()
                .put("MASTERCARD")
                .put("VISA");
    }

    private static JSONArray getAllowedCardAuthMethods() {
        return new JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS");
    }

    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", getAllowedCardAuthMethods())
                .put("allowedCardNetworks", getAllowedCardNetworks());
        cardPaymentMethod.put("parameters", parameters);
        return cardPaymentMethod;
    }

    /**
     * The base card method plus tokenization; the readiness check uses the base form without it.
     */
    private static JSONObject getCardPaymentMethod(StationModel station) throws JSONException {
        JSONObject cardPaymentMethod = getBaseCardPaymentMethod();
        cardPaymentMethod.put("tokenizationSpecification", getTokenizationSpecification(station));
        return cardPaymentMethod;
    }

    /**
     * The price string is inserted unchanged, so the caller has to format it as the API expects,
     * for example "1250.00"; the currency is always roubles.
     */
    private static JSONObject getTransactionInfo(String price) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        transactionInfo.put("totalPrice", price);
        transactionInfo.put("totalPriceStatus", "ESTIMATED");
        transactionInfo.put("currencyCode", "RUB");
        return transactionInfo;
    }

    private static JSONObject getMerchantInfo(StationModel station) throws JSONException {
            JSONObject merchantInfo = new JSONObject()
                        .put("merchantName", station.googlePay.merchant_name);
            Log.d("GooglePayTelderioApp_merch", merchantInfo.toString());
            return merchantInfo;
    }

    /**
     * An object to define supported payment methods and to provide optional card authentication
     * parameters.
     */
    public static Optional<JSONObject> getIsReadyToPayRequest() {

        try {
            JSONObject isReadyToPayRequest = GooglePay.getBaseRequest();
            isReadyToPayRequest.put(
                    "allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod()));
            return Optional.of(isReadyToPayRequest);

        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    /**
     * An object to provide transaction information, define supported payment methods, and to
     * provide payment processing information.
     */
    public static Optional<JSONObject> getPaymentDataRequest(String price, StationModel station) {
        try {
            JSONObject paymentDataRequest = GooglePay.getBaseRequest();
            paymentDataRequest.put(
                    "allowedPaymentMethods",
                    new JSONArray().put(getCardPaymentMethod(station)));
            paymentDataRequest.put("transactionInfo", getTransactionInfo(price));
            // The full request, including merchant id and price, is written to the debug log.
            paymentDataRequest.put("merchantInfo", getMerchantInfo(station));
            Log.d("SmartApp", paymentDataRequest.toString());
            return Optional.of(paymentDataRequest);

        } catch (JSONException e) {
            // Any JSONException from the helpers stops here; the caller sees only an empty
            // Optional, with no cause.
            return Optional.empty();
        }
    }
}
