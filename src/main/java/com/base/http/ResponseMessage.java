/*
 * Carries one request outcome from an OkHttp thread to OkHttpClientImpl's handler. It holds the
 * status code, the callback to notify and one payload (an exception, text, bytes or a file), plus
 * the response type that picks the delivery method. Each constructor fills one payload and leaves
 * the others null.
 */
package com.base.http;

import java.io.File;

public class ResponseMessage {
    private int code;

    /**
     * Defaults to 1, equal to RequestParams.RESPONSE_STRING, so constructors without a type
     * argument produce string-typed messages.
     */
    private int responseType = 1;

    private Exception exception;
    private byte[] bytes;
    private String text;
    private File file;

    private ResponseCallback callback;

    public ResponseMessage(int code, File file, ResponseCallback callback,int responseType) {
        this.code = code;
        this.file = file;
        this.callback = callback;
        this.responseType = responseType;
    }

    /**
     * Used for transport failures with code -1; a non-null exception makes handleMessage call
     * onException instead of onFailure.
     */
    public ResponseMessage(int code, Exception exception,ResponseCallback callback) {
        this.code = code;
        this.exception = exception;
        this.callback = callback;
    }

    /**
     * Used both for successful text and for HTTP error messages; the callback that runs depends on
     * whether the message is posted as MSG_FAILURE or MSG_RESPONSE.
     */
    public ResponseMessage(int code, String text,ResponseCallback callback) {
        this.code = code;
        this.text = text;
        this.callback = callback;
    }

    public ResponseMessage(int code, String text,ResponseCallback callback,int responseType) {
        this.code = code;
        this.text = text;
        this.callback = callback;
        this.responseType = responseType;
    }

    public ResponseMessage(int code, byte[] bytes,ResponseCallback callback,int responseType) {
        this.code = code;
        this.bytes = bytes;
        this.callback = callback;
        this.responseType = responseType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }
}
