/*
 * A FloatingActionButton that can serve as the animated FAB of a MaterialSheetFab sheet, where
 * show and hide only switch its visibility.
 */
package com.telderio.smartapp.stuff;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gordonwong.materialsheetfab.AnimatedFab;

public class QrCodeFloatingActionButton extends FloatingActionButton implements AnimatedFab {

  public QrCodeFloatingActionButton(Context context) {
    super(context);
  }

  public QrCodeFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public QrCodeFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void show() {
    show(0f, 0f);
  }

  @Override
  public void show(float translationX, float translationY) {
    // The translation arguments are ignored; the button just becomes visible.
    setVisibility(VISIBLE);
  }

  @Override
  public void hide() {
    // INVISIBLE keeps the button's layout space, unlike GONE.
    setVisibility(INVISIBLE);
  }
}
