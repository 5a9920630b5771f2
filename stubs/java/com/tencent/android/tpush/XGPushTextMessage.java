// Stand-in for the Xinge push SDK's pass-through text message (the receiver ignores its content).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
