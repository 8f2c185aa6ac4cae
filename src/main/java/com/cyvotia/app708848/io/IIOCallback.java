/*
 * Reports stream read and write progress: each chunk's byte count and the running total.
 */
package com.cyvotia.app708848.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {
	public void onBytesRead(InputStream in, int bytesRead, long accumulated);

	public void onBytesWritten(OutputStream out, int bytesWritten, long accumulated);
}
