/*
 * Handles push SDK callbacks, and only the notification-tap callback does anything. A tap reopens
 * MainActivity with a flag marking the launch as coming from a notification. The other callbacks
 * are left empty or only read their arguments.
 */
package com.norletro.cha_e_cha_xueche;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MyMessageReceiver extends PushMessageReceiver {
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		//接收服务器推送的透传消息
	}
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		//接收到推送后，点击通知时触发

        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("isFromNotification", true);
        // NEW_TASK is needed to start an activity from a receiver context, which has no task of
        // its own; CLEAR_TOP reuses an existing MainActivity and drops any activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		//接收不带payload的通知消息
	}
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		//每次调用MiPushClient.setAlias()和MiPushClient.unsetAlias()后均会收到该绑定或解绑命令的回调

		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The size checks make an empty or short argument list yield null instead of an index
		// exception.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
	}
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		//每次调用MiPushClient.registerPush()后均会收到注册命令的回调
	}
}
