/*
 * Callback type that receives a view's new and previous width and height after a size change.
 */
package com.cyvotia.app708848.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	public abstract void onSizeChanged(View v, int w, int h, int oldw, int oldh);
}
