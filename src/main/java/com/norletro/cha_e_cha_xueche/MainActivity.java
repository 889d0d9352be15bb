/*
 * Hosts the app's web page in an XWalkView and exposes a NativeInterfaceObject to its scripts as
 * "NativeInterface". The public methods do native jobs such as photo picking and upload, location,
 * sharing, Alipay and store updates. Each reports back through callPage, which builds a script
 * call and runs it on the UI thread. Picked photos are kept by id in photos: uploadPhotos starts a
 * SendFileTask for each one due, and uploadCompleteCallback records its outcome.
 * setCurrentPickPhotoId and setCurrentPickPhotoType must be called before the picker's result
 * arrives, because onActivityResult reads them.
 */
package com.norletro.cha_e_cha_xueche;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.*;

import me.iwf.photopicker.PhotoPickerActivity;

import org.xwalk.core.XWalkView;

public class MainActivity extends Activity {
	private static class Photo {
		String path;
		int type;
		Integer error; //null: not sent, -1: sending, else the last error
	}

	private XWalkView mXWalkView;
	private boolean isFromNotification;
	private String currentPickPhotoId;
	private int currentPickPhotoType;
	/**
	 * Insertion order means uploadPhotos starts tasks in the order ids were first picked. Picking
	 * again under the same id replaces the photo but keeps its place.
	 */
	private final Map<String, Photo> photos = new LinkedHashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
		mXWalkView = new XWalkView(this, this);
		setContentView(mXWalkView);
		mXWalkView.addJavascriptInterface(new NativeInterfaceObject(this), "NativeInterface");
		mXWalkView.load(getString(R.string.home_page), null);
		MiPushClient.registerPush(this, getString(R.string.mipush_app_id), getString(R.string.mipush_app_key));
	}

	/**
	 * Arguments are joined with commas, each as its toString. For example, callPage("f",
	 * quote("a"), 1) gives f("a",1), and no arguments give f(). Strings must therefore be passed
	 * through quote first. The script is posted to the UI thread because callers also run on other
	 * threads, such as the pay thread.
	 */
	private void callPage(String function, Object... args) {
		final String script = function + "(" + TextUtils.join(",", args) + ")";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mXWalkView.evaluateJavascript(script, null);
			}
		});
	}

	/**
	 * The value goes through SendFileTask.escapeJsString and is then wrapped in double quotes, so
	 * it enters the script as a string literal.
	 */
	private static String quote(String value) {
		return "\"" + SendFileTask.escapeJsString(value) + "\"";
	}

	public boolean getIsFromNotification() {
		return isFromNotification;
	}

	public void setIsFromNotification(boolean isFromNotification) {
		this.isFromNotification = isFromNotification;
	}

	/**
	 * The id and type stay set until changed. Every later pick result is filed under them.
	 */
	public void setCurrentPickPhotoId(String fileId) {
		currentPickPhotoId = fileId;
	}

	public void setCurrentPickPhotoType(int fileType) {
		currentPickPhotoType = fileType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped, so the page gets no callback for them.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 999) {
			// Only the first selected path is kept. A new Photo has error null, so the next
			// uploadPhotos sends it even if an earlier photo under this id was already sent.
			Photo photo = new Photo();
			photo.path = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS).get(0);
			photo.type = currentPickPhotoType;
			photos.put(currentPickPhotoId, photo);
			callPage("pickPhotoCallback", quote(currentPickPhotoId), photo.type, quote(photo.path));
		} else if (requestCode == 800) {
			// The pageName extra goes back through quote; missing coordinates default to 0.
			callPage("showSetLocationMapCallback", quote(data.getStringExtra("pageName")), data.getDoubleExtra("longitude", 0), data.getDoubleExtra("latitude", 0));
		}
	}

	public void uploadPhotos(String token, boolean tryUploadFailedAgain) {
		for (Map.Entry<String, Photo> entry : photos.entrySet()) {
			Photo photo = entry.getValue();
			// A photo is due when it was never sent (error null), or, with tryUploadFailedAgain,
			// when its last error is above zero. Success (0) is never resent. The photo is marked
			// -1 before its task starts, so a second call made while it is still sending starts no
			// duplicate task.
			if (photo.error == null || (photo.error > 0 && tryUploadFailedAgain)) {
				photo.error = -1;
				new SendFileTask(this, entry.getKey(), token, photo.type, photo.path).execute();
			}
		}
	}

	public void uploadImgTransferredCallback(long num) {
		callPage("uploadImgTransferredCallback", num);
	}

	/**
	 * An id no longer in photos (after clearUploadData) is still reported to the page. result is
	 * passed without quote, so it is inserted into the script as an expression.
	 */
	public void uploadCompleteCallback(int error, String fileId, int photoType, String result) {
		Photo photo = photos.get(fileId);
		if (photo != null) {
			photo.error = error;
		}
		callPage("uploadCompleteCallback", error, quote(fileId), photoType, result);
	}

	public void clearUploadData() {
		photos.clear();
	}

	public void getLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only enabled providers are considered. When none is enabled, the page gets
		// getLocationCallback() with no arguments.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			callPage("getLocationCallback");
			return;
		}
		// A single fix is delivered on the main looper; longitude is passed before latitude.
		locationManager.requestSingleUpdate(provider, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callPage("getLocationCallback", location.getLongitude(), location.getLatitude());
			}
		}, Looper.getMainLooper());
	}

	public boolean checkGPSEnabled() {
		return ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void jumpToTheLocationSettings() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	public void openShare(String shareTitle, String shareContent, String shareTargetUrl, String shareImageUrl) {
		// The shared text is the content, a newline, and then the target URL. The image URL is
		// parsed into EXTRA_STREAM, and the chooser is titled with shareTitle.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
				.putExtra(Intent.EXTRA_TEXT, shareContent + "\n" + shareTargetUrl)
				.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareImageUrl));
		startActivity(Intent.createChooser(intent, shareTitle));
	}

	public void checkAlipay() {
		boolean installed = true;
		try {
			// The package lookup is the install check: NameNotFoundException means the package is
			// absent.
			getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		callPage("checkAlipayCallback", installed);
	}

	public void pay(String trade_no, String subject, String body, String total_fee, String notify_url) {
		// Each value is set between double quotes exactly as given.
		final String orderInfo = String.format("out_trade_no=\"%s\"&subject=\"%s\"&body=\"%s\"&total_fee=\"%s\"&notify_url=\"%s\"",
				trade_no, subject, body, total_fee, notify_url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 runs on its own thread, and the page hears only resultStatus. callPage
				// posts that reply back to the UI thread.
				String status = new PayTask(MainActivity.this).payV2(orderInfo, true).get("resultStatus");
				callPage("payCallback", quote(status));
			}
		}).start();
	}

	public void forceUpdate() {
		// Opens this package's store page and then closes the activity.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		finish();
	}
}
