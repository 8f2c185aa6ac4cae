/*
 * Bitmap helpers that scale images to density-adjusted sizes and decode them from files or
 * streams. getAsThumbnail and resizeDIP multiply the requested size by the display density from
 * SystemManager's device system. Both then hand off to resize, which makes a filtered scaled copy.
 */
package com.cyvotia.app708848.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app708848.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail(Bitmap bitmap, int desiredWidth, int desiredHeight) {
		
		float attemptTargetWidth = 0;
		float attemptTargetHeight = 0;
		float targetAspectRatio = 0;
		float targetWidth, targetHeight;
		
		// Get the size of the bitmap
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// Get the density on the device if set
		float density = 1;
		// When display metrics exist, the bitmap's size is measured scaled to the display density
		// instead of in raw pixels; otherwise density stays 1.
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
			density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
			width = bitmap.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
			height = bitmap.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
		}
		
		//scale w/h to match density
		targetWidth = (float)Math.ceil(density * desiredWidth);
		targetHeight = (float)Math.ceil(density * desiredHeight);

		attemptTargetWidth = targetWidth;
		attemptTargetHeight = targetHeight;
		
		// Keep the bitmap's aspect ratio
		targetAspectRatio = (float)width / (float)height;
		// The longer side keeps the full target and the shorter side shrinks by the aspect ratio.
		// Example: a 200x100 bitmap at density 2 with desired 50x50 gives a 100x100 target and
		// ratio 2, so the result is 100x50. A square bitmap fills the whole target box.
		if (width > height) {
			attemptTargetHeight = attemptTargetHeight / targetAspectRatio; 
		} else if (height > width) {
			attemptTargetWidth = attemptTargetWidth * targetAspectRatio;
		}

		// The float sizes are truncated to int here.
		return resize(bitmap, (int)attemptTargetWidth, (int)attemptTargetHeight);
		
	}

	public static final Bitmap resizeDIP(Bitmap value, int width, int height) {
		// Get the density on the device if set
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;

		//scale w/h to match density
		int targetWidth = (int)Math.ceil(density * width);
		// Ceil rounds up, so 33 at density 1.5 gives 50 rather than 49.
		int targetHeight = (int)Math.ceil(density * height);

		return resize(value, targetWidth, targetHeight);
	}
	
	public static final Bitmap resize(Bitmap value, int width, int height) {
		return Bitmap.createScaledBitmap(value, width, height, true);
	}
	
	/**
	 * Returns null without error when the file doesn't exist. The stream is closed in finally,
	 * even if decoding throws.
	 */
	public static final Bitmap load(File file) throws IOException {
		InputStream in = null;
		
		try {
			Bitmap bitmap = null;
			if (file.exists()) {
				in = new FileInputStream(file);
				bitmap = load(in);
			}
			return bitmap;
		} finally {
			if (in != null) in.close();
		}
	}
	
	public static final Bitmap load(InputStream in) {
		// decodeStream returns null when the data can't be decoded.
		return BitmapFactory.decodeStream(in);
	}
}
