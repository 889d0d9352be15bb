// Stand-in for MiPush (not served).
package com.xiaomi.mipush.sdk;

/**
 * Empty here; MiPush's carries content.
 */
public class MiPushMessage {
}
