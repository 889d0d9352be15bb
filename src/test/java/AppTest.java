import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.common.util.concurrent.MoreExecutors;
import com.norletro.cha_e_cha_xueche.*;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Page.class)
public class AppTest {
	static final List<String> calls = new ArrayList<>();
	static UploadServer server = startServer();
	MainActivity activity;
	NativeInterfaceObject page;

	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			calls.add(script);
		}
	}

	static UploadServer startServer() {
		try {
			UploadServer server = new UploadServer(0);
			server.start();
			System.setProperty("upload.endpoint", "http://127.0.0.1:" + server.getListeningPort() + "/v2");
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void start() {
		calls.clear();
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		activity = Robolectric.setupActivity(MainActivity.class);
		page = pageOf(activity);
	}

	static NativeInterfaceObject pageOf(Activity activity) {
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (NativeInterfaceObject) shadowOf(web).getJavascriptInterface("NativeInterface");
	}

	List<String> answers() throws Exception {
		for (int i = 0; i < 100 && calls.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return calls;
	}

	String lastBroadcast(String key) {
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		MiPushCommandMessage message = (MiPushCommandMessage) sent.get(sent.size() - 1).getSerializableExtra("message");
		return message.getCommand() + " " + message.getCommandArguments();
	}

	@Test
	public void startLoadsHomePageAndRegistersPush() {
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.home_page), shadowOf(web).getLastLoadedUrl());
		assertTrue(lastBroadcast("message").startsWith("register"));
	}

	@Test
	public void plainJobs() {
		page.showToast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", page.versionName());
		page.openQQ("42");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=42", shadowOf(activity).getNextStartedActivity().getDataString());
		page.exitApp();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushAliasAndNotificationClick() {
		page.setPushAlias("u1");
		assertEquals("set-alias [u1]", lastBroadcast("message"));
		page.unsetPushAlias("u1");
		assertEquals("unset-alias [u1]", lastBroadcast("message"));
		new MyMessageReceiver().onNotificationMessageClicked(activity, new MiPushMessage());
		Intent started = shadowOf(activity).getNextStartedActivity();
		NativeInterfaceObject clicked = pageOf(Robolectric.buildActivity(MainActivity.class, started).setup().get());
		assertTrue(clicked.isFromNotification());
		assertFalse(clicked.isFromNotification());
		assertFalse(page.isFromNotification());
	}

	void pick(String fileId, File file) {
		page.pickPhoto(fileId, 1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(file.getPath()))));
	}

	File image(String name, int width, int height) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	List<String> upload(String token, boolean tryUploadFailedAgain) {
		calls.clear();
		page.uploadPhotos(token, tryUploadFailedAgain);
		shadowOf(Looper.getMainLooper()).idle();
		return calls;
	}

	@Test
	public void photosPickedAndUploaded() throws Exception {
		File a = image("a.png", 30, 20);
		pick("a", a);
		assertEquals("pickPhotoCallback(\"a\",1,\"" + a.getPath() + "\")", calls.get(0));
		pick("b", image("b.png", 300, 600));
		List<String> answers = upload("t", false);
		assertEquals("uploadImgTransferredCallback(" + a.length() + ")", answers.get(0));
		String done = answers.get(answers.size() - 1);
		assertTrue(done, done.startsWith("uploadCompleteCallback(0,\"b\",1,{code:0,errmsg:\"\",data:{"));
		assertTrue(done, done.contains("width:300,height:600,") && done.endsWith("thumbnailWidth:100,thumbnailHeight:200}})"));
		Matcher url = Pattern.compile("url:\"([^\"]+)\"").matcher(done);
		url.find();
		assertEquals(600, ImageIO.read(new URL(url.group(1))).getHeight());
		assertEquals(4, answers.size());
		assertTrue(answers.get(1).startsWith("uploadCompleteCallback(0,\"a\",1,"));
		assertTrue(upload("t", true).isEmpty());
		pick("c", a);
		page.clearUploadData();
		assertTrue(upload("t", false).isEmpty());
	}

	@Test
	public void uploadErrors() throws Exception {
		pick("a", image("a.png", 30, 20));
		assertEquals("uploadCompleteCallback(2,\"a\",1,{code:1,errmsg:\"token is empty\"})", upload("", false).get(1));
		assertTrue(upload("", false).isEmpty());
		File text = new File(System.getProperty("java.io.tmpdir"), "a.txt");
		java.nio.file.Files.write(text.toPath(), "text".getBytes());
		pick("a", text);
		assertTrue(upload("t", true).get(1).contains("errmsg:\"not an image\""));
		server.stop();
		try {
			assertEquals("uploadCompleteCallback(1,\"a\",1,{code:0,errmsg:\"null\"})", upload("t", true).get(0));
		} finally {
			server = new UploadServer(server.getListeningPort());
			server.start();
		}
	}

	@Test
	public void location() throws Exception {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(page.checkGPSEnabled());
		page.getLocation();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(121.5);
		location.setLatitude(31.2);
		shadowOf(manager).simulateLocation(location);
		assertEquals("getLocationCallback(121.5,31.2)", answers().get(0));
		shadowOf(manager).setLocationEnabled(false);
		assertFalse(page.checkGPSEnabled());
		calls.clear();
		page.getLocation();
		assertEquals("getLocationCallback()", answers().get(0));
		page.jumpToTheLocationSettings();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	String map(boolean drag) {
		page.showSetLocationMap("a", 121.47, 31.23);
		Intent request = shadowOf(activity).getNextStartedActivity();
		Activity map = Robolectric.buildActivity(LocationMapActivity.class, request).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		if (drag) {
			layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 0, 0));
		}
		layout.getChildAt(1).performClick();
		assertTrue(map.isFinishing());
		calls.clear();
		shadowOf(activity).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return calls.get(0);
	}

	@Test
	public void showSetLocationMap() {
		assertEquals("showSetLocationMapCallback(\"a\",121.47,31.23)", map(false));
		assertEquals("showSetLocationMapCallback(\"a\",121.46,31.22)", map(true));
	}

	@Test
	public void playVideo() {
		page.playVideoWithURL("http://v.example/a.mp4");
		Activity video = Robolectric.buildActivity(Video.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://v.example/a.mp4", shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void openShare() {
		page.openShare("t", "c", "http://u.example", "http://i.example/a.png");
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("t", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("c\nhttp://u.example", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://i.example/a.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void alipayAndPay() throws Exception {
		page.checkAlipay();
		assertEquals("checkAlipayCallback(false)", calls.get(0));
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		page.checkAlipay();
		assertEquals("checkAlipayCallback(true)", calls.get(1));
		calls.clear();
		page.pay("n1", "s", "b", "0.01", "http://n.example");
		assertEquals("payCallback(\"4000\")", answers().get(0));
	}

	@Test
	public void forceUpdate() {
		page.forceUpdate();
		assertEquals("market://details?id=com.norletro.cha_e_cha_xueche", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}
}
