// Stand-in for MiPush (not served).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	String command;
	List<String> commandArguments;

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}
}
