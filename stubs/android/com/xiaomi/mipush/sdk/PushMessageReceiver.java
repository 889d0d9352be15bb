// Stand-in for MiPush (not served).
package com.xiaomi.mipush.sdk;

import android.content.*;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage message = new MiPushCommandMessage();
		message.command = intent.getStringExtra("command");
		message.commandArguments = Collections.singletonList(intent.getStringExtra("argument"));
		if ("register".equals(message.command)) {
			onReceiveRegisterResult(context, message);
		} else {
			onCommandResult(context, message);
		}
	}

	public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

	public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

	public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);

	public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
