/*
 * Holds the retry callback that BaseRecyclerViewAdapter's error row calls.
 */
package com.telderio.smartapp.stuff;

public class BaseRecyclerViewInteraction {
  public interface OnRetryListener {
    void onRetryClick();
  }
}
