import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.*;
import android.os.Looper;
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
	static List<String> calls = new ArrayList<>();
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
		server = new UploadServer(server == null ? 0 : server.getListeningPort());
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
		page = (NativeInterfaceObject) shadowOf((WebView) content(activity)).getJavascriptInterface("NativeInterface");
		calls.clear();
	}

	static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static String answer() throws Exception {
		for (int i = 0; i < 99 && calls.isEmpty(); i++) {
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
		page.openShare("t", "c", "u", "i");
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("t c\nu i", share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT)
				+ " " + share.getParcelableExtra(Intent.EXTRA_STREAM));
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
		} else {
			Files.write(file.toPath(), "text".getBytes());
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
		List<String> answers = calls;
		calls = new ArrayList<>();
		return answers;
	}

	@Test
	public void uploadPhotos() throws Exception {
		File a = pick("a", 30);
		pick("b", 30);
		List<String> answers = upload("t", false);
		assertEquals("uploadImgTransferredCallback(" + a.length() + ")", answers.get(0));
		assertEquals(4, answers.size());
		String b = answers.get(3);
		assertTrue(b, b.matches("uploadCompleteCallback\\(0,\"b\",1,\\{code:0,errmsg:\"\",data:\\{fileName:\"(.+)\",url:\"(.+/)\\1\","
				+ "width:30,height:60,thumbnailUrl:\"\\2thumbnail\\1\",thumbnailWidth:30,thumbnailHeight:60}}\\)"));
		assertEquals(60, ImageIO.read(new URL(b.split("\"")[7])).getHeight());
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
		assertTrue(upload("t", false).get(1).endsWith("{code:1,errmsg:\"not an image\"})"));
		server.stop();
		try {
			assertEquals("uploadCompleteCallback(1,\"a\",1,{code:0,errmsg:\"null\"})", upload("t", true).get(0));
		} finally {
			startServer();
		}
	}
}
