// Stand-in for the Xinge push SDK's shown-notification result (the receiver only checks it is there).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
