// Stand-in for Tencent XG push's XGIOperateCallback (com.tencent.android.tpush, not served).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
