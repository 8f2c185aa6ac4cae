package com.cyvotia.app708848.provider;

import android.content.Context;

import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.net.IDownloader;
import com.cyvotia.app708848.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Downloads the whole response into memory first, then hands the bytes to the subclass as a
 * stream.
 */
public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R>{
	private IDownloader downloader;
	public UrlDataProvider(IDownloader downloader){
		this.downloader = downloader;		
	}
	
	@Override
	public void init(Context context){
		downloader.init(context);
	}
	
	@Override
	public R getData(Context context, P providable, ICallback<?> downloadListener) {
		// Created first so the downloader's code is recorded even when parsing is skipped.
		R result = createResult();

		String path = providable.getUrl(); 
		final byte[] memoryBuffer;
		OutputStream out = null;
	    // If the download throws, the stream is still closed and the exception leaves getData with
	    // no result.
	    try {
	    	out = new ByteArrayOutputStream();
	    	LogSystem.getLogger().info("Writing data to memory buffer");
	    	int netResult = downloader.get(path, out, downloadListener);
	    	result.setResult(netResult);
	    	// The bytes are copied out before close; closing a ByteArrayOutputStream leaves its
	    	// contents readable anyway.
	    	memoryBuffer = ((ByteArrayOutputStream) out).toByteArray();
	    	LogSystem.getLogger().info("Data written to memory buffer");
	    } finally {
	    	if (out != null) {
	    		try {
					out.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
	    	}
	    }
		        
		// only parse when the download result has the network-get flag set
		if ((result.getResult() & Result.MASK) == Result.SUCCESS) {		
		    // Masking with 0x11000000 must give exactly 0x01000000, so the 0x10000000 bit must
		    // also be clear: 0x01000001 parses, 0x11000000 does not.
		    InputStream fin = new ByteArrayInputStream(memoryBuffer);
			try {
				loadFromStream(context, result, providable, fin);
			} catch (SAXException e) {
				// Parse errors overwrite the download code with an error code that has 0x10000000
				// set, so callers no longer see the download's success.
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				// Any other failure from the subclass is logged only as a warning and reported
				// with a generic code.
				ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), e);
				result.setResult(Result.RESULT_FAIL_IO_ERROR);
			
			} finally {
				try {
					fin.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
			// A provider that keeps its download as the cache gets the bytes in its file too,
			// once they loaded.
			if (!isRemoveTempFileAfterDownload() && (result.getResult() & Result.RESULT_FAIL) == 0) {
				try {
					Files.write(getLocalTempFileForDownload(context, providable).toPath(), memoryBuffer);
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}	

		return result;
	}
	
	/**
	 * @return should the temp file be removed after successfully loading from this stream
	 */
	public abstract boolean isRemoveTempFileAfterDownload();
	
	/**
	 * Callback on loading the downloaded data
	 * @param context
	 * @param result
	 * @param providable
	 * @param stream stream with the downloaded data
	 * @throws Exception
	 */
	public abstract void loadFromStream (Context context, R result, P providable, InputStream stream) throws Exception;
	
	/**
	 * Get the temp file for the downloader to use when getting the providable
	 * @param context
	 * @param providable
	 * @return
	 */
	public abstract File getLocalTempFileForDownload(Context context, P providable);
	
	/**
	 * Hookpoint to create your own result object
	 * @return
	 */
	public abstract R createResult();
	
	@Override
	public void destroy(Context context) {
		if (downloader != null) {
			downloader.destroy(context);
		}
	}
}
