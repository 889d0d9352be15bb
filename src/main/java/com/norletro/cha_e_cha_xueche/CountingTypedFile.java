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
		byte[] buffer = new byte[4096];
		long total = 0;
		try (FileInputStream in = new FileInputStream(file())) {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				total += read;
				this.listener.transferred(total);
			}
		}
	}
}
