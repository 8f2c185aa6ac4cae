package com.cyvotia.app708848.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream handed to BitmapFactory. A network stream's skip may return 0 before the end of
 * the data, which stops the jpg decoder; here a byte is read instead, so skip only comes up short
 * at the real end of the stream.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long count = in.skip(n - skipped);
			if (count == 0) {
				if (read() < 0) {
					break;
				}
				count = 1;
			}
			skipped += count;
		}
		return skipped;
	}
}
