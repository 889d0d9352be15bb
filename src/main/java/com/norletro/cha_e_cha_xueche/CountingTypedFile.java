package com.norletro.cha_e_cha_xueche;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {
	private static final int BUFFER_SIZE = 4096;
	private final ProgressListener listener;

	public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
		super(mimeType, file);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		FileInputStream in = new FileInputStream(file());
		long total = 0;
		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				total += read;
				this.listener.transferred(total);
			}
		} finally {
			in.close();
		}
	}
}
