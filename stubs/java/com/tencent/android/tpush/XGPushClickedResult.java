// Stand-in for the Xinge push SDK's notification click result (action type 0 = clicked, 2 = deleted).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;

    public XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
