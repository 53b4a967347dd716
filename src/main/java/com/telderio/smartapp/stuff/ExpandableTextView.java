/*
 * Cuts a TextView down to a set number of lines ending in an ellipsis and a bold "more" label, and
 * switches between that and the full text on each click. makeExpandable stores the text and line
 * limit, then waits for the next layout to learn the real line count, so only text longer than the
 * limit gets cut. showLess and showMore install each other as the click listener, so every click
 * flips the state.
 */
package com.telderio.smartapp.stuff;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telderio.smartapp.R;

public class ExpandableTextView extends TextView {

  private static final String ELLIPSIZE = "... ";

  private String mFullText;
  private int mMaxLines;

  //region Contructors
  public ExpandableTextView(Context context) {
    super(context);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private static final String TAG = "ExpandableTextView";
  //endregion

  public void makeExpandable(int maxLines) {
    // Takes the current text as a plain String, so any spans on it are lost.
    makeExpandable(getText().toString(), maxLines);
  }

  public void makeExpandable(String fullText, int maxLines) {
    this.mFullText = fullText;
    this.mMaxLines = maxLines;

    // The line count is known only after layout, so the check runs in a global layout listener
    // that removes itself after its first call.
    getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @SuppressWarnings("deprecation")
          @Override
          public void onGlobalLayout() {
            // Remove listener, so it doesn't continue to get called
            getViewTreeObserver().removeOnGlobalLayoutListener(this);

            int lineCount = getLineCount();

            if (lineCount <= maxLines) {
              setText(mFullText);
            } else {
              //Make link clickable
              setMovementMethod(LinkMovementMethod.getInstance());
              showLess();
            }
          }
        }
    );
  }

  private void showLess() {
    // Null or empty text leaves the view unchanged.
    if(TextUtils.isEmpty(mFullText) || mFullText.length() == 0)
      return;

    String readMoreText = getContext().getString(R.string.more);

    // Needs a layout with at least mMaxLines lines. That holds here because makeExpandable calls
    // this only when the line count exceeds the limit, and showMore restores the full text before
    // the next call.
    int endIndexOfMaxLine = getLayout().getLineEnd(mMaxLines - 1);

    // Frees room in the last line for the ellipsis, the label and a space. With a line end of 120
    // and a 4-character label, 120 - 9 = 111 characters are kept. A last line shorter than that
    // room is left out whole.
    String lessText = mFullText.substring(0, Math.max(getLayout().getLineStart(mMaxLines - 1),
        endIndexOfMaxLine - (ELLIPSIZE.length() + readMoreText.length() + 1)));
    lessText += ELLIPSIZE + readMoreText;

    SpannableStringBuilder ssb = new SpannableStringBuilder(lessText);
    // The bold and black spans cover only the trailing label, which is the last
    // readMoreText.length() characters.
    ssb.setSpan(new StyleSpan(Typeface.BOLD), lessText.length() - readMoreText.length(),
        lessText.length(), 0);
    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.black)),
        lessText.length() - readMoreText.length(), lessText.length(), 0);
    setOnClickListener((view) -> showMore());

    setText(ssb, TextView.BufferType.SPANNABLE);
  }

  private void showMore() {
    setText(mFullText);
    setOnClickListener((view) -> showLess());
  }
}
