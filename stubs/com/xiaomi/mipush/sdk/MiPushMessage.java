// Stand-in for the MiPush SDK's message (the SDK is not served).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
