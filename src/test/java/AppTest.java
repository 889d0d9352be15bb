import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.webkit.*;
import android.widget.VideoView;

import com.google.common.util.concurrent.MoreExecutors;
import com.norletro.cha_e_cha_xueche.*;
import com.xiaomi.mipush.sdk.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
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
	static final List<String> calls = new ArrayList<>();
	static UploadServer server;
	MainActivity activity;
	NativeInterfaceObject page;

	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			calls.add(script);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new UploadServer(0);
		server.start();
		System.setProperty("upload.endpoint", "http://127.0.0.1:" + server.getListeningPort() + "/v2");
	}

	@Before
	public void start() {
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		open(null);
	}

	void open(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		page = (NativeInterfaceObject) shadowOf((WebView) content(activity)).getJavascriptInterface("NativeInterface");
		calls.clear();
	}

	static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String answer() throws Exception {
		for (int i = 0; i < 100 && calls.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return calls.remove(0);
	}

	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	String pushed() {
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		MiPushCommandMessage message = (MiPushCommandMessage) sent.get(sent.size() - 1).getSerializableExtra("message");
		return message.getCommand() + message.getCommandArguments();
	}

	@Test
	public void startLoadsHomePageAndRegistersPush() {
		assertEquals("http://www.app-server.example/index.html", shadowOf((WebView) content(activity)).getLastLoadedUrl());
		assertTrue(pushed().startsWith("register"));
	}

	@Test
	public void plainJobs() {
		page.showToast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", page.versionName());
		page.openQQ("42");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=42", started().getDataString());
		page.exitApp();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushAliasAndNotificationClick() {
		page.setPushAlias("u");
		assertEquals("set-alias[u]", pushed());
		page.unsetPushAlias("u");
		assertEquals("unset-alias[u]", pushed());
		assertFalse(page.isFromNotification());
		new MyMessageReceiver().onNotificationMessageClicked(activity, new MiPushMessage());
		open(started());
		assertTrue(page.isFromNotification());
		assertFalse(page.isFromNotification());
	}

	File pick(String fileId, int width) throws Exception {
		File file = File.createTempFile("photo", ".png");
		if (width > 0) {
			ImageIO.write(new BufferedImage(width, width * 2, BufferedImage.TYPE_INT_RGB), "png", file);
		}
		page.pickPhoto(fileId, 1);
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				PhotoPickerActivity.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(file.getPath()))));
		assertEquals("pickPhotoCallback(\"" + fileId + "\",1,\"" + file + "\")", calls.remove(0));
		return file;
	}

	List<String> upload(String token, boolean tryUploadFailedAgain) {
		page.uploadPhotos(token, tryUploadFailedAgain);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> answers = new ArrayList<>(calls);
		calls.clear();
		return answers;
	}

	@Test
	public void uploadPhotos() throws Exception {
		File a = pick("a", 30);
		pick("b", 300);
		List<String> answers = upload("t", false);
		assertEquals("uploadImgTransferredCallback(" + a.length() + ")", answers.get(0));
		assertTrue(answers.get(1).startsWith("uploadCompleteCallback(0,\"a\",1,{code:0,errmsg:\"\",data:{"));
		String b = answers.get(3);
		assertTrue(b, b.contains(",1,{code:0,errmsg:\"\",data:{") && b.endsWith("width:300,height:600,thumbnailUrl:"
				+ b.substring(b.indexOf("url:") + 4, b.indexOf("/files/") + 7) + "thumbnail" + b.split("\"")[5] + "\",thumbnailWidth:100,thumbnailHeight:200}})"));
		assertEquals(600, ImageIO.read(new URL(b.split("\"")[7])).getHeight());
		assertEquals(4, answers.size());
		assertEquals(0, upload("t", true).size());
		pick("c", 30);
		page.clearUploadData();
		assertEquals(0, upload("t", false).size());
	}

	@Test
	public void uploadErrors() throws Exception {
		pick("a", 30);
		assertEquals("uploadCompleteCallback(2,\"a\",1,{code:1,errmsg:\"token is empty\"})", upload("", false).get(1));
		assertEquals(0, upload("t", false).size());
		assertEquals(2, upload("t", true).size());
		pick("a", 0);
		assertEquals("uploadCompleteCallback(2,\"a\",1,{code:1,errmsg:\"not an image\"})", upload("t", false).get(0));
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
		ShadowLocationManager manager = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));
		assertTrue(page.checkGPSEnabled());
		page.getLocation();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(121.5);
		location.setLatitude(31.2);
		manager.simulateLocation(location);
		assertEquals("getLocationCallback(121.5,31.2)", answer());
		manager.setLocationEnabled(false);
		assertFalse(page.checkGPSEnabled());
		page.getLocation();
		assertEquals("getLocationCallback()", answer());
		page.jumpToTheLocationSettings();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
	}

	String confirmMap(int dragX, int dragY) throws Exception {
		page.showSetLocationMap("a", 121.47, 31.23);
		Intent request = started();
		Activity map = Robolectric.buildActivity(LocationMapActivity.class, request).setup().get();
		ViewGroup layout = (ViewGroup) content(map);
		layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dragX, dragY, 0));
		layout.getChildAt(1).performClick();
		assertTrue(map.isFinishing());
		shadowOf(activity).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return answer();
	}

	@Test
	public void showSetLocationMap() throws Exception {
		assertEquals("showSetLocationMapCallback(\"a\",121.47,31.23)", confirmMap(0, 0));
		assertEquals("showSetLocationMapCallback(\"a\",121.46,31.22)", confirmMap(100, -100));
	}

	@Test
	public void playVideoWithURL() {
		page.playVideoWithURL("http://v.example/a.mp4");
		Activity video = Robolectric.buildActivity(Video.class, started()).setup().get();
		ShadowVideoView view = shadowOf((VideoView) content(video));
		assertEquals("http://v.example/a.mp4", view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void openShare() {
		page.openShare("t", "c", "http://u.example", "http://i.example/a.png");
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("t", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("c\nhttp://u.example", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://i.example/a.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void checkAlipayAndPay() throws Exception {
		page.checkAlipay();
		assertEquals("checkAlipayCallback(false)", answer());
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		page.checkAlipay();
		assertEquals("checkAlipayCallback(true)", answer());
		page.pay("n", "s", "b", "1", "u");
		assertEquals("payCallback(\"4000\")", answer());
	}

	@Test
	public void forceUpdate() {
		page.forceUpdate();
		assertEquals("market://details?id=com.norletro.cha_e_cha_xueche", started().getDataString());
		assertTrue(activity.isFinishing());
	}
}
