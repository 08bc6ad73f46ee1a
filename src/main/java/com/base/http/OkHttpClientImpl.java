/*
 * Sends GET and POST requests with OkHttp in the background and reports each outcome to a
 * ResponseCallback on the thread that created this object. OkHttp's callbacks run on its own
 * threads, so every result is wrapped in a ResponseMessage and posted to the handler as
 * MSG_FAILURE or MSG_RESPONSE. handleMessage then picks onException, onFailure, onText or onBytes.
 * get2 sends parameters in the query string, while post2 builds a body from the request type and
 * each of its branches ends in postBody.
 */
package com.base.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientImpl implements HttpClient{
    /**
     * Handler message codes: MSG_FAILURE carries a transport exception or a non-2xx status, and
     * MSG_RESPONSE carries a successful body.
     */
    public static final int MSG_FAILURE = 0;
    public static final int MSG_RESPONSE = 1;

    /**
     * Bound to Looper.myLooper() when the object is built, so it must be built on a thread with a
     * looper; there, myLooper() is null and the Handler cannot be created.
     */
    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseMessage responseMessage = null;
            if (msg.obj != null && msg.obj instanceof ResponseMessage) {
                responseMessage = (ResponseMessage) msg.obj;
            }
            switch (msg.what){
                case MSG_FAILURE:
                    if (responseMessage != null) {
                        ResponseCallback callback = responseMessage.getCallback();
                        if (callback != null) {
                            // A transport failure carries an exception and code -1, while an HTTP
                            // error carries the status code and message with no exception.
                            if (responseMessage.getException() != null) {
                                callback.onException(responseMessage.getCode(), responseMessage.getException());
                            } else {
                                callback.onFailure(responseMessage.getCode(), responseMessage.getText());
                            }
                        }
                    }
                    break;
                case MSG_RESPONSE:
                    if (responseMessage != null) {
                        ResponseCallback callback = responseMessage.getCallback();
                        if (callback != null) {
                            // String results use the three-argument ResponseMessage constructor,
                            // whose default type 1 equals RESPONSE_STRING, so they land here. An
                            // unmatched type delivers nothing.
                            if (responseMessage.getResponseType() == RequestParams.RESPONSE_STRING) {
                                callback.onText(responseMessage.getCode(), responseMessage.getText());
                            } else if (responseMessage.getResponseType() == RequestParams.RESPONSE_BYTES) {
                                callback.onBytes(responseMessage.getCode(), responseMessage.getBytes());
                            } else if (responseMessage.getResponseType() == RequestParams.RESPONSE_FILE) {
                                // RESPONSE_FILE bytes reach onBytes only for a
                                // FileResponseCallback, which writes them to its file; any other
                                // callback makes this throw on the handler's thread.
                                if(callback instanceof FileResponseCallback){
                                    callback.onBytes(responseMessage.getCode(), responseMessage.getBytes());
                                }else{
                                    throw new RuntimeException("IRequestCallBack must is ResquestFileCallBack");
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shared by every call of this instance. Only the connect timeout is set (11000 ms); the other
     * timeouts keep OkHttp's defaults.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(11000, TimeUnit.MILLISECONDS)
            .build();

    @Override
    public void get2(final String url, final RequestParams params, final ResponseCallback callback) {
        // buildUrl appends each parameter as key=value after '?', and header values are turned
        // into text with String.valueOf.
        final Request.Builder builder = new Request.Builder().url(params.buildUrl(url));
        if(params.hasHeaders()){
            for (Map.Entry<String,Object> header:params.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(),String.valueOf(header.getValue()));
            }
        }

        // 调用
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so the exception is posted to the handler with code -1
                // rather than passed to the callback here.
                ResponseMessage responseMessage = new ResponseMessage(-1, e, callback);
                handler.obtainMessage(MSG_FAILURE, responseMessage)
                        .sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When isSuccessful() is true the body is read according to the response type. Otherwise the
                // response is reported as a failure.
                if (response.isSuccessful()) {
                    handleBodyResponse(response, params, callback);
                } else {
                    handleResponse(response, callback);
                }
            }
        });
    }

    @Override
    public void post2(String url, RequestParams params, ResponseCallback callback) {
        // The request type string picks the body kind. A type matching none of the four branches
        // sends nothing and never calls the callback.
        if(params.getRequestType().equals(RequestParams.TYPE_FORM)){
            //添加表单FormBody请求参数
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> urlParams : params.getParams().entrySet()) {
                    // Each parameter becomes a form field through String.valueOf, so an Integer
                    // value is sent as its decimal text.
                    formBuilder.add(urlParams.getKey(), String.valueOf(urlParams.getValue()));
                }
                postBody(url, params, formBuilder.build(), callback);
            }
        }else if(params.getRequestType().equals(RequestParams.TYPE_JSON)){
            if (params != null) {
                HashMap<String,Object> args = params.getParams();
                // Only the string under KEY_JSON is sent, and other parameters are ignored. If it
                // is absent, no request is made and the callback is never called.
                if(args.get(RequestParams.KEY_JSON) != null){
                    String json = (String) args.get(RequestParams.KEY_JSON);
                    postBody(url, params,RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), callback);
                }
            }
        }else if(params.getRequestType().equals(RequestParams.TYPE_FILE)){
            // The body is the File stored under KEY_FILE, for example by putDefaultFile; other
            // parameters are not sent.
            MediaType mediaType = MediaType.parse("File/*");
            if (params != null) {
                //添加 FileBody请求参数
                postBody(url, params,RequestBody.create(mediaType, (File) params.getParams().get(RequestParams.KEY_FILE)), callback);
            }
        }else if(params.getRequestType().equals(RequestParams.TYPE_MULTIPART)){
            // File values become file parts carrying the file's own name, and any other value
            // becomes a text field through String.valueOf.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                //添加 MultipartBody 的请求参数
                for (Map.Entry<String, Object> urlParams : params.getParams().entrySet()) {
                    if(urlParams.getValue() instanceof File){
                        multipartBuilder.addFormDataPart(urlParams.getKey(),((File)urlParams.getValue()).getName()
                                , RequestBody.create(MediaType.parse("file/*"),(File)urlParams.getValue()));
                    }else{
                        multipartBuilder.addFormDataPart(urlParams.getKey(), String.valueOf(urlParams.getValue()));
                    }
                }
                postBody(url, params, multipartBuilder.build(), callback);
            }
        }
    }

    /**
     * post 请求封装
     *
     * @param url      请求 url
     * @param requestBody 请求参数
     * @param callback 回调
     */
    private void postBody(String url, final RequestParams params, RequestBody requestBody, final ResponseCallback callback) {
        // Shared tail of every post2 branch. The URL is used as given, without query parameters,
        // and results return through the same handler paths as get2.
        final Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if(params.getHeaders().size() > 0){
            for (Map.Entry<String,Object> header:params.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(),String.valueOf(header.getValue()));
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ResponseMessage responseMessage = new ResponseMessage(-1, e, callback);
                handler.obtainMessage(MSG_FAILURE, responseMessage).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    handleBodyResponse(response, params, callback);
                } else {
                    handleResponse(response, callback);
                }
            }
        });
    }

    /**
     * 处理响应结果
     *
     * @param response 服务器响应的请求结果
     * @param callback 回调接口
     */
    private void handleResponse(Response response, ResponseCallback callback) {
        // Reports a non-2xx response without reading its body: the status code and reason text go
        // in a ResponseMessage with no exception, so handleMessage calls onFailure.
        ResponseMessage responseMessage = new ResponseMessage(response.code(), response.message(), callback);
        handler.obtainMessage(MSG_FAILURE, responseMessage)
                .sendToTarget();
    }

    /**
     * 处理响应正文消息
     *
     * @param response 服务器响应正文消息
     * @param callback 回调接口
     * @throws IOException
     */
    private void handleBodyResponse(Response response, RequestParams params, ResponseCallback callback) throws IOException {
        // Reads the whole body on the OkHttp thread, as a String or as bytes depending on params'
        // response type, and posts it as MSG_RESPONSE. Any other type leaves responseMessage null,
        // so handleMessage ignores the message.
        ResponseMessage responseMessage = null;
        if (params.getResponseType() == RequestParams.RESPONSE_STRING) {
            responseMessage = new ResponseMessage(response.code(), response.body().string(), callback);
        } else if (params.getResponseType() == RequestParams.RESPONSE_BYTES) {
            responseMessage = new ResponseMessage(response.code(), response.body().bytes(), callback, params.getResponseType());
        } else if (params.getResponseType() == RequestParams.RESPONSE_FILE) {
            responseMessage = new ResponseMessage(response.code(), response.body().bytes(), callback, params.getResponseType());
        }

        handler.obtainMessage(MSG_RESPONSE, responseMessage)
                .sendToTarget();
    }
}
