// Stand-in for the Samsung Pay SDK's com.samsung.android.sdk.samsungpay.v2.SpaySdk (the SDK is not served here).
package com.samsung.android.sdk.samsungpay.v2;

public abstract class SpaySdk {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;

    public enum ServiceType {
        INAPP_PAYMENT
    }
}
