/*
 * Typed callback for one request: a result on success, an error text, or one of the no-argument
 * steps.
 */
package happy.net;

/**
 * ApiRequests 请求结果回调
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onError(String error);

    /** 网络请求失败（未收到响应） */
    void onFailure();

    /** 收到成功响应，处理响应体之前 */
    void onFinish();

    /** 下载请求收到响应 */
    void onResponse();
}
