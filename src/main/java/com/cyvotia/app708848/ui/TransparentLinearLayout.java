package com.cyvotia.app708848.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app708848.R;

/**
 * A simple view extending LinearLayout that meant to control alpha of background image
 */
public class TransparentLinearLayout extends LinearLayout {
  /** The transparency value of the layout (0 - 255) */
  private int alpha = 255;

  /**
   * Creates a new transparent layout with full opacity.
   * 
   * @param context
   *          The context the view is running in, through which it can access
   *          the current theme, resources, etc.
   */
  public TransparentLinearLayout(Context context) {
    super(context);
  }

  /**
   * Creates a new transparent layout inflated from XML. The alpha value is
   * read from the {@link R.styleable#TransparentLinearLayout} attributes.
   * 
   * @param context
   *          The context the layout is running in, through which it can access
   *          the current theme, resources, etc.
   * @param attributes
   *          The attributes of the XML tag that is inflating the layout.
   */
  public TransparentLinearLayout(Context context, AttributeSet attributes) {
    super(context, attributes);

    // Load values from the attribute set and the style
    TypedArray values = context
        .obtainStyledAttributes(attributes, R.styleable.TransparentLinearLayout);
    // Index 0 is the first attribute of the styleable; when it is absent the layout stays fully
    // opaque at 255.
    alpha = values.getInteger(0, 255);
    // The TypedArray must be recycled once read, and it is not used after this.
    values.recycle();
  }

  /**
   * Returns the alpha value of the view.
   * 
   * @return A value between 0 and 255
   */
  public final float getAlpha() {
    // Returns the stored 0-255 value widened to float, not the 0-1 scale of View alpha.
    return alpha;
  }

  /**
   * Sets the alpha value of the view.
   * 
   * @param alpha
   *          A value between 0 and 255
   */
  public final void setAlpha(int alpha) {
    // Only takes effect on the next draw; nothing here requests a redraw.
    this.alpha = alpha;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Only the background drawable gets the alpha; child views still draw at full opacity.
    Drawable background = getBackground();
    if (background != null) {
      background.setAlpha(alpha);
    }
    super.dispatchDraw(canvas);
  }

}
