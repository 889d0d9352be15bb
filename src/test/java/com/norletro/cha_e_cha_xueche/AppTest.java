package com.norletro.cha_e_cha_xueche;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.VideoView;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Page.class)
public class AppTest {
	static final List<String> calls = new ArrayList<>();

	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		@Implementation
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			calls.add(script);
		}
	}

	MainActivity activity;
	WebView web;
	NativeInterfaceObject page;

	@Before
	public void start() {
		calls.clear();
		activity = Robolectric.setupActivity(MainActivity.class);
		web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		page = (NativeInterfaceObject) shadowOf(web).getJavascriptInterface("NativeInterface");
	}

	List<String> answers() throws Exception {
		for (int i = 0; i < 100 && calls.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return calls;
	}

	@Test
	public void startLoadsHomePageAndRegistersPush() {
		assertEquals(activity.getString(R.string.home_page), shadowOf(web).getLastLoadedUrl());
		MiPushCommandMessage m = (MiPushCommandMessage) shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getSerializableExtra("message");
		assertEquals("register", m.getCommand());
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
}
