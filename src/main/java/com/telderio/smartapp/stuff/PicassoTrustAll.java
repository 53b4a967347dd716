package com.telderio.smartapp.stuff;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One shared Picasso for the app's images. It is built with Picasso's own downloader and the
 * platform's certificate checks.
 */
public class PicassoTrustAll {

  private static Picasso mInstance = null;

  public static Picasso getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new Picasso.Builder(context.getApplicationContext()).build();
    }
    return mInstance;
  }
}
