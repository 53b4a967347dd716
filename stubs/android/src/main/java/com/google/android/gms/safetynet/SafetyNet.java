// Stand-in for play-services-safetynet's com.google.android.gms.safetynet.SafetyNet (reCAPTCHA needs Google
// Play services and Google's servers at run time).
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
