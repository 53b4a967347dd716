// Stand-in for the Samsung Pay SDK's com.samsung.android.sdk.samsungpay.v2.SamsungPay (the SDK is not served here).
// No Samsung Pay exists on this device: the status is SPAY_NOT_SUPPORTED. Only test code may change sStatus
// (by reflection).
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SamsungPay extends SpaySdk {
    private static int sStatus = SPAY_NOT_SUPPORTED;

    final PartnerInfo partnerInfo;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        this.partnerInfo = partnerInfo;
    }

    /** Answers later on the main thread, as the SDK's service call does. */
    public void getSamsungPayStatus(StatusListener listener) {
        final int status = sStatus;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(status, new Bundle()));
    }
}
