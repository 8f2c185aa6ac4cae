/*
 * An ImageView that hands its one registered listener the bounds it was given after each layout
 * pass, as left, top, right and bottom in its parent's coordinates.
 */
package com.cyvotia.app708848.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells its listener its rect (relative to the parent) after each layout.
 */
public class CustomImageView extends ImageView {

	public interface OnLayoutListener {
		void onLayout(Rect rect);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The superclass lays out first, so the listener sees the view after its own layout. The
		// rect is sent even when changed is false.
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}

}
