// Stand-in for MiPush (not served).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	public String getCommand() {
		// Null here, unlike MiPush.
		return null;
	}

	public List<String> getCommandArguments() {
		return null;
	}
}
