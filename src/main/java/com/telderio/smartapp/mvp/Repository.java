package com.telderio.smartapp.mvp;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.api.Api;

/**
 * Gives its subclasses the app's Api client.
 */
public class Repository {

    protected Api mApiProvider = ApplicationController.getApi();
}
