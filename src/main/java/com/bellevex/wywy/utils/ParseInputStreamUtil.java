/*
 * Reads an InputStream to its end in 1024-byte chunks and decodes the collected bytes as UTF-8.
 */
package com.bellevex.wywy.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析从服务器读取过来的输入流
 */
public class ParseInputStreamUtil {

	/**
	 * An empty stream yields an empty string, not null.
	 */
	public static String parse(final InputStream is) {
		String resultString = null;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			resultString = new String(baos.toByteArray(), "UTF-8");

			baos.flush();
			baos.close();
		} catch (final Exception e) {
			e.printStackTrace();
			resultString = null;
		} finally {
			try {
				baos.close();
				baos.flush();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		return resultString;
	}
}
