// Stand-in for play-services-safetynet's com.google.android.gms.safetynet.SafetyNetClient (reCAPTCHA needs
// Google Play services and Google's servers at run time). The check always passes with a token made on the
// device; listeners run on the main thread.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(UUID.randomUUID().toString()));
    }
}
