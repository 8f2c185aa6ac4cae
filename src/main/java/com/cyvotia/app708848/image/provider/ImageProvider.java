package com.cyvotia.app708848.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.image.cache.ImageCacheRef;
import com.cyvotia.app708848.io.PatchInputStream;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult>{

	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}
	
	@Override
	public ImageProviderResult createResult(){
		return new ImageProviderResult();
	}
	
	/**
	 * Converts the incoming stream to a bitmap and returns it.
	 * We need the result object to enable us to report an out of memory error
	 */
	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef origin, InputStream is) throws Exception  {
		
		String urlLowerCase = origin.getUrl().toLowerCase();
		try {
			
			Bitmap bmp = null;
			
			// jpg streams are wrapped in a PatchInputStream before decoding
			if(urlLowerCase.endsWith("jpg")) {
				bmp = BitmapFactory.decodeStream(new PatchInputStream(is));
			} else {
				bmp = BitmapFactory.decodeStream(is);
			}
			
			if(bmp != null) {
				result.setData(bmp);
				result.setResult(Result.RESULT_SUCCESS);
			} else {
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
			
		} catch( OutOfMemoryError e ) {
			ErrorHandler.handleException(e);
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
			
	}

	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef origin) {
		return origin.getFile(context);
	}
	
	/**
	 * Images should be cached so don't clean up the file.
	 */
	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}
	
}
