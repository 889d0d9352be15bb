/*
 * Robolectric tests that call the NativeInterfaceObject registered by MainActivity, the way the
 * page would. The Page shadow records every script the activity evaluates in told, and told()
 * waits for it and drains it, so each assertion sees only the page calls made since the last one.
 * An UploadServer on a free port is started once, and its address is put in the upload.endpoint
 * property. AsyncTasks run on a direct executor, so uploads start one after another in call order.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.*;
import android.view.*;
import android.webkit.*;
import android.widget.VideoView;

import com.google.common.util.concurrent.MoreExecutors;
import com.norletro.cha_e_cha_xueche.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Page.class)
public class AppTest {
	/**
	 * The list is static so that the shadow instance can reach it; told() empties it.
	 */
	static List<String> told = new ArrayList<>();
	MainActivity activity;
	NativeInterfaceObject page;

	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			told.add(script);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port; getListeningPort returns the one actually
		// bound.
		UploadServer server = new UploadServer(0);
		server.start();
		System.setProperty("upload.endpoint", "http://127.0.0.1:" + server.getListeningPort() + "/v2");
	}

	@Before
	public void open() {
		open(null);
	}

	void open(Intent intent) {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The XWalkView is child 0 of the content frame, and the interface is read back from its
		// shadow under the name the activity gave it.
		page = (NativeInterfaceObject) shadowOf((WebView) content(activity)).getJavascriptInterface("NativeInterface");
	}

	static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String told() throws Exception {
		// Polls up to 99 times at 20 ms, idling the main looper each time so that posted scripts
		// run. After about 2 s with nothing recorded it returns "[]". List.toString separates
		// calls with ", ".
		for (int i = 0; i < 99 && told.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		String calls = told.toString();
		told.clear();
		return calls;
	}

	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startAndPlainJobs() {
		assertEquals("http://www.app-server.example/index.html", shadowOf((WebView) content(activity)).getLastLoadedUrl());
		page.showToast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", page.versionName());
		page.setPushAlias("u");
		page.unsetPushAlias("u");
		page.exitApp();
		assertTrue(activity.isFinishing());
		new MyMessageReceiver().onNotificationMessageClicked(activity, null);
		// The notification click starts an intent; reopening the activity with it sets the flag.
		// The assertions expect the flag to read true once and then false.
		open(started());
		assertTrue(page.isFromNotification());
		assertFalse(page.isFromNotification());
		page.openQQ("42");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=42", started().getDataString());
		page.openShare("t", "c", "u", "i");
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// Concatenation trace: "t" + "c\nu" + "i" gives "tc\nui".
		assertEquals("tc\nui", share.getStringExtra(Intent.EXTRA_SUBJECT) + share.getStringExtra(Intent.EXTRA_TEXT) + share.getParcelableExtra(Intent.EXTRA_STREAM));
		page.jumpToTheLocationSettings();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", started().getAction());
		page.forceUpdate();
		assertEquals("market://details?id=com.norletro.cha_e_cha_xueche", started().getDataString());
		assertTrue(activity.isFinishing());
	}

	File pick(String fileId) throws Exception {
		File file = File.createTempFile("photo", ".png");
		// A 3 by 6 image, so the server reports a width of 3 and a height of 6.
		ImageIO.write(new BufferedImage(3, 6, BufferedImage.TYPE_INT_RGB), "png", file);
		page.pickPhoto(fileId, 1);
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				PhotoPickerActivity.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(file.getPath()))));
		assertEquals("[pickPhotoCallback(\"" + fileId + "\",1,\"" + file + "\")]", told());
		return file;
	}

	@Test
	public void uploadPhotos() throws Exception {
		// The file is small, so the whole upload is expected as a single progress report equal to
		// its length.
		long size = pick("a").length();
		pick("b");
		page.uploadPhotos("t", false);
		String calls = told();
		assertTrue(calls, calls.matches("\\[uploadImgTransferredCallback\\(" + size + "\\), uploadCompleteCallback\\(0,\"a\",1,\\{code:0,errmsg:\"\","
				+ "data:\\{fileName:.*,width:3,height:6,.*}}\\), .*\\(0,\"b\".*"));
		File file = pick("c");
		// An empty token makes the server answer code 1, "token is empty". Until told() idles the
		// looper, c is still marked -1, so the second call starts nothing. a and b are at 0 and
		// are skipped; c is reported with error 2.
		page.uploadPhotos("", false);
		page.uploadPhotos("", false);
		assertEquals("[uploadImgTransferredCallback(" + size + "), uploadCompleteCallback(2,\"c\",1,{code:1,errmsg:\"token is empty\"})]", told());
		file.delete();
		// c's last error, 2, is above zero, so a retry resends it. With the file deleted, it now
		// ends with error 1.
		page.uploadPhotos("t", true);
		assertEquals("[uploadCompleteCallback(1,\"c\",1,{code:0,errmsg:\"null\"})]", told());
		page.clearUploadData();
		// After clearUploadData no photos remain, so nothing is sent.
		page.uploadPhotos("t", true);
		assertEquals("[]", told());
	}

	@Test
	public void location() throws Exception {
		ShadowLocationManager manager = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));
		page.getLocation();
		Location location = new Location("gps");
		location.setLongitude(1);
		manager.simulateLocation(location);
		// The fix has longitude 1 and an unset latitude of 0, giving (1.0,0.0).
		assertEquals("[getLocationCallback(1.0,0.0)]", told());
		manager.setLocationEnabled(false);
		assertFalse(page.checkGPSEnabled());
		page.getLocation();
		assertEquals("[getLocationCallback()]", told());
		page.showSetLocationMap("a", 121.5, 31.25);
		Intent request = started();
		Activity map = Robolectric.buildActivity(LocationMapActivity.class, request).setup().get();
		// The map starts at 121.5, 31.25 and the last touch point at 0, 0. A move to (5000, 2500)
		// subtracts 0.5 from longitude and adds 0.25 to latitude, giving 121.0, 31.5.
		content(map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 2500, 0));
		((ViewGroup) content(map).getParent()).getChildAt(1).performClick();
		// Feeds the map's result back to the main activity as the answer to the request it
		// started.
		shadowOf(activity).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("true[showSetLocationMapCallback(\"a\",121.0,31.5)]", map.isFinishing() + told());
	}

	@Test
	public void videoAlipayAndPay() throws Exception {
		page.playVideoWithURL("v.mp4");
		ShadowVideoView view = shadowOf((VideoView) content(Robolectric.buildActivity(Video.class, started()).setup().get()));
		assertEquals("v.mp4" + ShadowVideoView.START, view.getVideoURIString() + view.getCurrentVideoState());
		page.checkAlipay();
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		page.checkAlipay();
		// The first check runs before the package is installed, so it reports false; the second
		// reports true.
		assertEquals("[checkAlipayCallback(false), checkAlipayCallback(true)]", told());
		page.pay("n", "s", "b", "1", "u");
		// The PayTask here always answers 4000.
		assertEquals("[payCallback(\"4000\")]", told());
	}
}
