// Stand-in for MiPush (not served).
package com.xiaomi.mipush.sdk;

import android.content.*;

/**
 * onReceive here ignores every broadcast, unlike MiPush's, which passes each one on so these
 * callbacks run.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

	public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

	public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);

	public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
