/*
 * A Retrofit TypedFile that reports upload progress. writeTo wraps the output stream so that each
 * block written passes the running byte total to the listener; the total starts at zero on every
 * writeTo call.
 */
package com.norletro.cha_e_cha_xueche;

import java.io.*;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {
	private final ProgressListener listener;

	public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
		super(mimeType, file);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			private long total;

			@Override
			public void write(byte[] buffer, int offset, int count) throws IOException {
				// This writes the block to the wrapped stream in one call. FilterOutputStream's
				// own array write would go byte by byte through write(int), which is not
				// overridden here and so would go uncounted. Example: blocks of 4096 and 100 bytes
				// report 4096, then 4196.
				out.write(buffer, offset, count);
				listener.transferred(total += count);
			}
		});
	}
}
