package com.telderio.smartapp.stuff;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * String lists kept in the default shared preferences, each list joined into one string.
 */
public class TinyDB {

  /**
   * Joins the items; an item that contains it would split in two when read back.
   */
  private static final String SEPARATOR = "\u201a\u2017\u201a";

  private SharedPreferences preferences;

  public TinyDB(Context appContext) {
    preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
  }

  /**
   * A key never stored reads back as an empty list.
   */
  public ArrayList<String> getListString(String key) {
    return new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), SEPARATOR)));
  }

  public void putListString(String key, ArrayList<String> stringList) {
    preferences.edit().putString(key, TextUtils.join(SEPARATOR, stringList)).apply();
  }
}
