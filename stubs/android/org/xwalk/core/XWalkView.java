// Stand-in for Crosswalk (not served), over WebView.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class XWalkView extends WebView {
	public XWalkView(Context context, Activity activity) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public void load(String url, String content) {
		// Ignores content, which Crosswalk loads when given.
		loadUrl(url);
	}
}
