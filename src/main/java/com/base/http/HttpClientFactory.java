/*
 * Each call builds a new OkHttpClientImpl, bound to the calling thread's looper.
 */
package com.base.http;

public class HttpClientFactory {

    public static HttpClient create() {
        return new OkHttpClientImpl();
    }
}
