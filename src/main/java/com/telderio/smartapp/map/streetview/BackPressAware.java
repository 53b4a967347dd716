/*
 * Declares a single callback for reacting to a back press.
 */
package com.telderio.smartapp.map.streetview;

public interface BackPressAware {
    void onBackPressed();
}
