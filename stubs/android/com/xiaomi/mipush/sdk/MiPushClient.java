// Stand-in for MiPush (a push service, not served).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	/**
	 * Does nothing here; MiPush registers with its service.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void setAlias(Context context, String alias, String category) {
	}

	public static void unsetAlias(Context context, String alias, String category) {
	}
}
