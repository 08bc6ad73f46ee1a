package com.base.http;

/**
 * 网络请求的回调接口
 */
public interface ResponseCallback {

    /**
     * 请求异常时的回调
     *
     * @param code 状态码
     * @param e    异常
     */
    void onException(int code, Exception e);

    /**
     * 服务器返回非成功状态时的回调, 如页面不存在等
     *
     * @param code  状态码
     * @param error 响应消息
     */
    void onFailure(int code, String error);

    /**
     * 当请求成功后, 响应类型为 RequestParams.RESPONSE_BYTES 或 RequestParams.RESPONSE_FILE 时, 返回的 byte 类型数据
     *
     * @param code       状态码
     * @param resonpseBs byte 集合数据
     */
    void onBytes(int code, byte[] resonpseBs);

    /**
     * 当请求成功后, 响应类型为 RequestParams.RESPONSE_STRING 时返回的 text 数据
     *
     * @param code     状态码
     * @param response 响应文本
     */
    void onText(int code, String response);
}
