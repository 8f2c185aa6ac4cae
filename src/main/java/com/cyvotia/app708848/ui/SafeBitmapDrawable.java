/*
 * Bitmap drawable that keeps its own reference to the bitmap, so it can skip drawing once that
 * bitmap is null or recycled and can recycle it on request.
 */
package com.cyvotia.app708848.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		bmp = bitmap;
	}
	
	public void draw(Canvas canvas) {
		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}
	
	public boolean isRecycled() {
		// A null bitmap counts as recycled.
		return (bmp == null ? true : bmp.isRecycled());
	}
	
	public void recycle() {
		if (bmp != null) bmp.recycle();
	}

}
