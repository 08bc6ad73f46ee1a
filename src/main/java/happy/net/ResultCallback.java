/*
 * Has one no-argument method, so a caller can pass a lambda.
 */
package happy.net;

/**
 * 请求完成回调（无结果数据）
 */
public interface ResultCallback {
    void onResult();
}
