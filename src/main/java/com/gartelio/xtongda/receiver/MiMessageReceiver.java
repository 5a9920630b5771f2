/*
 * Receives Xiaomi push messages using the base receiver's behaviour, with no overrides.
 */
package com.gartelio.xtongda.receiver;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiMessageReceiver extends PushMessageReceiver {
}
