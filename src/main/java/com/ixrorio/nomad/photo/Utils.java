/*
 * Copies a stream to its end in 1 KB reads; neither stream is closed.
 */
package com.ixrorio.nomad.photo;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void CopyStream(InputStream is, OutputStream os) {
		final int bufferSize = 1024;
		try {
			byte[] bytes = new byte[bufferSize];
			for (;;) {
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			// I/O errors come out unchecked, wrapped in RuntimeException.
			throw new RuntimeException(ex);
		}
	}
}
