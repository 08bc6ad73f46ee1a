/*
 * Chains string-result request callbacks so a subclass overrides just the step it needs. Success
 * falls through onSuccess(String), onRawSuccess, onResponse(String) and onSuccess() to onComplete.
 * An error goes through onFail, onFailure(String), onFailure() and onError() to onComplete.
 * Overriding a step without calling super stops every later step, onComplete included.
 */
package happy.net;

import happy.util.AppUtils;

/**
 * 字符串结果的请求回调，按需重写。
 * 成功：onSuccess(String) → onRawSuccess → onResponse(String) → onSuccess() → onComplete
 * 失败：onError(String) → onFail → onFailure(String) → onFailure() → onError() → onComplete
 */
public class HttpCallback implements ResponseCallback<String> {

    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        onRawSuccess(result);
    }

    public void onRawSuccess(String result) {
        onResponse(result);
    }

    public void onResponse(String result) {
        onSuccess();
    }

    public void onSuccess() {
        onComplete();
    }

    @Override
    public void onError(String error) {
        // Checked before onFail, so onNetworkError runs in addition to the failure chain, not
        // instead of it.
        if (AppUtils.networkType == 0) {
            onNetworkError();
        }
        onFail(error);
    }

    public void onFail(String error) {
        onFailure(error);
    }

    public void onFailure(String error) {
        onFailure();
    }

    /**
     * When called directly, this skips onFail and onFailure(String) and goes straight on to
     * onError() and onComplete.
     */
    @Override
    public void onFailure() {
        onError();
    }

    public void onError() {
        onComplete();
    }

    public void onNetworkError() {
    }

    public void onComplete() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onResponse() {
    }
}
