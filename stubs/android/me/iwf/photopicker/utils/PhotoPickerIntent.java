// Stand-in for PhotoPicker (not served).
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {
	public PhotoPickerIntent(Context context) {
		super(context, PhotoPickerActivity.class);
	}

	/**
	 * These setters are ignored here; PhotoPicker stores them as extras.
	 */
	public void setPhotoCount(int photoCount) {
	}

	public void setShowCamera(boolean showCamera) {
	}

	public void setShowGif(boolean showGif) {
	}
}
