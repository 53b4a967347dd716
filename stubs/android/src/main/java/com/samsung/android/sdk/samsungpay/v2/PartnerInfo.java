// Stand-in for the Samsung Pay SDK's com.samsung.android.sdk.samsungpay.v2.PartnerInfo (the SDK is not served here).
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class PartnerInfo {
    final String serviceId;
    final Bundle data;

    public PartnerInfo(String serviceId, Bundle data) {
        this.serviceId = serviceId;
        this.data = data;
    }
}
