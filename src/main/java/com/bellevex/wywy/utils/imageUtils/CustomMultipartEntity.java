/*
 * Wraps the stream passed to writeTo so every write the multipart body makes is forwarded
 * unchanged and counted. After each write the listener gets the running total of bytes, not the
 * increment. The count starts from zero on each writeTo call.
 */
package com.bellevex.wywy.utils.imageUtils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that tells its listener, while it is being written, how many bytes have gone
 * out so far.
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing the chunk straight to out, rather than through FilterOutputStream's
				// default that loops over write(int), keeps each byte counted once.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
