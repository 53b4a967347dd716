package com.telderio.smartapp.map.streetview;

/**
 * Groups three string constants, each implicitly public static final.
 */
public interface IntentKeys {
    String DETAIL = "detail";
    String GALLERY = "gallery";
    String CAMERA_POSITION = "cameraPosition";
}
