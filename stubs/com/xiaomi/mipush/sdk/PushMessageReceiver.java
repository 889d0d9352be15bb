// Stand-in for the MiPush SDK's receiver (the SDK is not served): hands MiPushClient's answers to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra("message");
		if ("register".equals(message.getCommand())) {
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
