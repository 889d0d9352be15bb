// Stand-in for PhotoPicker (not served): hands on to Android's image picker.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.*;

public class PhotoPickerActivity extends Activity {
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands on to the system picker, unlike PhotoPicker, which shows its own grid.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
				cursor.moveToFirst();
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(cursor.getString(0)))));
			}
		}
		finish();
	}
}
