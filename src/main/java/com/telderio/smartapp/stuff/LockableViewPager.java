/*
 * Lets swiping of a ViewPager be switched off and on at run time.
 */
package com.telderio.smartapp.stuff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes pages.
 */
public class LockableViewPager extends ViewPager {

  private boolean mSwipeLocked;

  public LockableViewPager(Context context) {
    super(context);
  }

  public LockableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSwipeLocked(boolean swipeLocked) {
    mSwipeLocked = swipeLocked;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // When locked, both overrides return false, so the pager neither claims nor handles a drag and
    // its children still get touches. Unlocked is the default.
    return !mSwipeLocked && super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return !mSwipeLocked && super.onInterceptTouchEvent(event);
  }
}
