/*
 * Represents one cached image identified by URL. The full image lives only as a file at getFile,
 * and a scaled thumbnail is kept in memory and stored beside it with a "_thumb" suffix.
 * loadFromProvider fetches a bitmap through the owning cache's provider, writes the full image and
 * thumbnail, and recycles the full bitmap. loadFromLocalStore rebuilds the thumbnail from the
 * thumbnail file, or from the full image file when no thumbnail file exists. getImage decodes the
 * full file again on every call, and onRemove recycles the thumbnail and can delete its file.
 */
package com.cyvotia.app708848.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.cache.remote.RemoteCachePersistable;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.image.provider.ImageProviderResult;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.ui.SafeBitmapDrawable;
import com.cyvotia.app708848.util.ImageUtils;
import com.cyvotia.app708848.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {

	/**
	 * Must be set, by ImageCache.put or the factory, before loadFromProvider runs, because that
	 * method dereferences it.
	 */
	private ImageCache cache;
	private SafeBitmapDrawable thumbnailDrawable;
	/**
	 * The only bitmap this reference keeps in memory; isDataLoaded depends on it being present and
	 * not recycled.
	 */
	private Bitmap thumbnail;
	
	private int thumbnailWidth;
	private int thumbnailHeight;
	
	private Vector2D originalDimensions;
	
	/**
	 * Default constructor
	 */
	public ImageCacheRef() {
		// These 100 by 100 defaults hold until ImageCacheRefFactory applies the configured size.
		thumbnailWidth = 100;
		thumbnailHeight = 100;
	}
	
	/**
	 * Loads the image from disk and wraps it in a new drawable on every call
	 */
	public final SafeBitmapDrawable getImage(Context context) {
		SafeBitmapDrawable retVal = null;
		
		// Returns null when the file is missing or decoding failed, so callers must handle a null
		// drawable.
		Bitmap image = loadImage(context);
		if (image != null) {
			retVal = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
		}
		return retVal;
	}

	/**
	 * Get the thumbnail of the image as a BitmapDrawable, created once and
	 * kept until the reference is removed.
	 */
	public final SafeBitmapDrawable getThumbnail() {
		
		// When there is no thumbnail, null is returned and nothing is cached, so a later call can
		// still build the drawable once a thumbnail exists.
		if (thumbnailDrawable == null) {
			if (thumbnail != null) {
				thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
			}
		}
		return thumbnailDrawable;
	}

	/**
	 * Loads an image from local storage into memory
	 */
	private final Bitmap loadImage(Context context) {
		Bitmap image = null;
		
		File imageFile = getFile(context);
		
		// A missing file is not an error; the method simply returns null.
		if (imageFile.exists()) {
    		try {
    			LogSystem.getLogger().info("Loading image from disk");
    			image = ImageUtils.load(imageFile);
    			// Each successful load also refreshes originalDimensions from the decoded bitmap.
    			setOriginalDimensions(image);
    		} catch (IOException io) {
    			ErrorHandler.handleException(io);
    		} catch (OutOfMemoryError oom) {
    			ErrorHandler.handleException(oom);
    		}
		}
		return image;
	}
	
	@Override
	public synchronized boolean save(Context context) throws Exception {
		// Only the thumbnail is written here; the full image file is written by loadFromProvider.
		return saveThumbnail(context);
	}
	
	/**
	 * Get the thumbnail file
	 */
	public File getThumbnailFile(Context context) {
		// For example, an image file at /a/b becomes /a/b_thumb.
		return new File(getFile(context).getAbsolutePath() + "_thumb");
	}
	/**
	 * Handles saving a thumbnail image to disk
	 */
	private boolean saveThumbnail(Context context) throws IOException {
		boolean saved = false;
		
		if (thumbnail != null) {
			File file = getThumbnailFile(context);
			
			// An existing file counts as saved and is not overwritten, so it stays on disk until
			// onRemove deletes it with removeFile set.
			if (!file.exists()) {
				OutputStream out = null;
				try {
					if (thumbnail != null) {
						out = new FileOutputStream(file);
						// For PNG, Android ignores the quality value, so 90 has no effect on the
						// output.
						thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
						saved = true;
					} else {
						LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
					}
				} finally {
					// The stream is closed in finally, so it is released even if compress throws.
					if (out != null) {
						out.close();
					}
				}
			} else {
				saved = true;
			}
		}
		return saved;
	}
	
	/**
	 * Handles saving an image to disk
	 */
	private boolean saveImage(Context context, Bitmap image) throws IOException {
		boolean saved = false;
		
		File file = getFile(context);
		
		// Returns false only when no file exists and the image is null.
		if (!file.exists()) {
			if (image != null) {
				OutputStream out = null;
				try {
					out = new FileOutputStream(file);
					image.compress(Bitmap.CompressFormat.PNG, 90, out);
					saved = true;
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
		} else {
			saved = true;
		}
		return saved;
	}
	
	@Override
	public boolean isDataLoaded(Context context) {
		return thumbnail != null && !thumbnail.isRecycled();
	}
	
	@Override
	public synchronized boolean onRemove(Context context, boolean removeFile) {
		// Recycling frees the pixel memory. The drawable is cleared as well, so getThumbnail does
		// not return a wrapper around a recycled bitmap.
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		thumbnailDrawable = null;
		
		// Only the thumbnail file is deleted here; removeFile is then passed on to the parent's
		// onRemove.
		if (removeFile) {
			File file = getThumbnailFile(context);
			if (file.exists()) {
				file.delete();
			}
		}
		return super.onRemove(context, removeFile);
	}
	
	@Override
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		int retVal = Result.RESULT_SUCCESS_FILE;
		
		File file = getThumbnailFile(context);
		
		try {
			// The full image is decoded even when a thumbnail file exists, which also records
			// originalDimensions.
			Bitmap image = loadImage(context);
			try {
    			// If a thumbnail file exists, it is used. Otherwise a thumbnail is derived from
    			// the full image and saved. If neither exists, the result is
    			// RESULT_FAIL_NOT_FOUND.
    			if (file.exists()) {
    				thumbnail = ImageUtils.load(file);	
    			} else {
    				if (image == null) {
    					retVal = Result.RESULT_FAIL_NOT_FOUND;
    				} else {
	    				thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
	    				saveThumbnail(context);
    				}
    			}
			} finally {
				// The full bitmap is recycled whatever the outcome, so only the thumbnail stays in
				// memory.
				if (image != null) {
					image.recycle();
				}
			}
		} catch (IOException io) {
			retVal = Result.RESULT_FAIL_IO_ERROR;
			ErrorHandler.handleException(io);
		} catch (OutOfMemoryError oom) {
			retVal = Result.RESULT_FAIL_OUT_OF_MEMORY;
			ErrorHandler.handleException(oom);
		}
		return retVal;
	}
		
	@Override
	protected <T> int loadFromProvider(Context context,	ICallback<T> callback) {
		int retVal;
    	
    	// Without a provider the result is RESULT_FAIL_NO_PROVIDER and nothing is written.
    	if (cache.getImageProvider() != null) {
    		LogSystem.getLogger().info("Loading image from provider");
    		ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
    		
    		// The provider's result code is returned unless one of the saves below fails.
    		retVal = result.getResult(); 
    		
    		if (result.getData() != null) {
    			Bitmap image = null;
        		try {
        			image = result.getData(); 
        			if (image != null) {
						setOriginalDimensions(image);
						
						try {
							// The thumbnail is derived from the same bitmap after the full image
							// is saved, which has to happen before the finally block recycles it.
							saveImage(context, image);
			    			thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
			    			saveThumbnail(context);
						} catch (IOException io) {
							// An IOException from either save replaces the provider's result code.
							retVal = Result.RESULT_FAIL_IO_ERROR;
							ErrorHandler.handleException(io);
						}
    				}
        		} finally {
        			if (image != null) {
        				image.recycle();
        			}
        		}
    		}
    	} else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
		return retVal;
	}
	

	/**
	 * @return the cache
	 */
	public final ImageCache getCache() {
		return cache;
	}

	/**
	 * Called by ImageCache.put and ImageCacheRefFactory.create.
	 */
	final protected void setCache(ImageCache cache) {
		this.cache = cache;
	}

	/**
	 * @return the thumbnailWidth
	 */
	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	/**
	 * @param thumbnailWidth the thumbnailWidth to set
	 */
	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	/**
	 * @return the thumbnailHeight
	 */
	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	/**
	 * @param thumbnailHeight the thumbnailHeight to set
	 */
	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}
	
	/**
	 * @return the originalDimensions
	 */
	public final Vector2D getOriginalDimensions() {
		// Never returns null; the returned instance stays empty until an image has been decoded.
		if (originalDimensions == null) {
			originalDimensions = new Vector2D();
		}
		return originalDimensions;
	}
	
	/**
	 * Records the width and height of the given image as the original dimensions
	 */
	private final void setOriginalDimensions(Bitmap image) {
		if (image != null) {
			if (originalDimensions == null) {
				originalDimensions = new Vector2D();
			}
			originalDimensions.x = image.getWidth();
			originalDimensions.y = image.getHeight();
		}
	}
}
