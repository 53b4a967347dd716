/*
 * Calls the app's Retrofit client synchronously against the backend process that Backend starts
 * once for the class. The sequence is auth, then a wrong and then the right one-time code through
 * validate, then the profile. Tokens are saved through AuthModel between calls, and the code is
 * read from the backend's log.
 */
package com.telderio.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The Retrofit client of ApplicationController against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @ClassRule
    public static final Backend backend = new Backend();

    @Test
    public void signsInThroughAuthValidateAndMe() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        Response<AuthResponseModel> auth = ApplicationController.getApi().auth("79001234567", "token", "android").execute();
        auth.body().getAuthModel().save(app);
        // auth alone leaves no access token saved; only a valid code brings one.
        assertNull(AuthModel.getInstance(app).access_token);

        Response<AuthResponseModel> wrong = ApplicationController.getApi().validate("0000x").execute();
        // Integer division keeps only the hundreds, so any 4xx passes: 422 / 100 * 100 is 400.
        assertEquals(400, wrong.code() / 100 * 100);
        assertNotNull(new Gson().fromJson(wrong.errorBody().string(), AuthResponseModel.class).message);

        // The log is filled on another thread, so the code may not be there yet right after auth
        // answers.
        Backend.await(() -> backend.codeFor("79001234567") != null);
        Response<AuthResponseModel> right = ApplicationController.getApi().validate(backend.codeFor("79001234567")).execute();
        assertEquals(200, right.code());
        right.body().getAuthModel().save(app);
        assertNotNull(AuthModel.getInstance(app).access_token);

        ProfileModel profile = ApplicationController.getApi().profile().execute().body().getProfileModel();
        assertEquals("79001234567", profile.phone);
    }
}
