package com.base.http;

/**
 * Both methods return at once. The result arrives later through the ResponseCallback.
 */
public interface HttpClient {

    /**
     * Get 请求
     *
     * @param url      请求 url
     * @param params   请求参数
     * @param callback 回调
     */
    void get2(String url, RequestParams params, ResponseCallback callback);

    /**
     * POST 请求
     *
     * @param url      请求 url
     * @param params   请求参数
     * @param callback 回调
     */
    void post2(String url, RequestParams params, ResponseCallback callback);
}
