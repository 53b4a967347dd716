// Stand-in for play-services-safetynet's com.google.android.gms.safetynet.SafetyNetApi (reCAPTCHA needs Google
// Play services and Google's servers at run time).
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    class RecaptchaTokenResponse {
        private final String mToken;

        RecaptchaTokenResponse(String token) {
            mToken = token;
        }

        public String getTokenResult() {
            return mToken;
        }
    }
}
