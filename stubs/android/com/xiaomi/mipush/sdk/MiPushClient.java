// Stand-in for MiPush (not served): answers to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.*;

public class MiPushClient {
	public static void registerPush(Context context, String appId, String appKey) {
		answer(context, "register", appId);
	}

	public static void setAlias(Context context, String alias, String category) {
		answer(context, "set-alias", alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		answer(context, "unset-alias", alias);
	}

	private static void answer(Context context, String command, String argument) {
		context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
				.setPackage(context.getPackageName()).putExtra("command", command).putExtra("argument", argument));
	}
}
