/*
 * Holds the parameters, headers, request type and response type that OkHttpClientImpl reads for
 * one request. Instances normally come from RequestParamsBuilder, whose build copies its maps so
 * later builder calls leave an already built object unchanged. The type constants decide how post2
 * encodes the body and how a successful response is read.
 */
package com.base.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public static final String TYPE_FORM = "form";
    public static final String TYPE_JSON = "json";
    public static final String TYPE_FILE = "file";
    /**
     * post2 compares these with equals, but putPart and putFilePart compare by reference, so
     * setRequestType needs these constants themselves.
     */
    public static final String TYPE_MULTIPART = "multipaart";

    public static final String KEY_JSON = "JSON";
    public static final String KEY_FILE = "file";

    public static final int RESPONSE_STRING = 1;
    /**
     * RESPONSE_BYTES is 1 << 1 = 2, so the three values are 1, 2 and 3, each matched with ==.
     */
    public static final int RESPONSE_BYTES = RESPONSE_STRING << 1;
    public static final int RESPONSE_FILE = 3;

    private HashMap<String,Object> params = new HashMap<>();
    private HashMap<String,Object> headers = new HashMap<>();

    private String requestType = TYPE_FORM;
    /**
     * Left at 0 when constructed directly, which matches no response type; the builder defaults to
     * RESPONSE_STRING.
     */
    private int responseType;

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Appends '?' and then key=value& for each parameter, then drops the last character. Example:
     * url "u" with a=1 gives "u?a=1"; with no parameters only the '?' is dropped, so "u" stays
     * "u". Order follows HashMap iteration.
     */
    public String buildUrl(String url){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        for (Map.Entry<String,Object> entry:params.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public boolean hasHeaders(){
        return headers.size() > 0;
    }

    /**
     * These getters return the live maps, so changes made through them affect this instance.
     */
    public HashMap<String,Object> getParams() {
        return params;
    }

    public HashMap<String,Object> getHeaders() {
        return headers;
    }

    /**
     * Defaults are TYPE_FORM and RESPONSE_STRING. Each setter returns the builder for chaining,
     * and a repeated key overwrites the earlier value.
     */
    public static class RequestParamsBuilder{
        private HashMap<String,Object> params = new HashMap<>();
        private HashMap<String,Object> headers = new HashMap<>();

        private String requestType = TYPE_FORM;
        private int responseType = RESPONSE_STRING;

        public RequestParamsBuilder setRequestType(String requestType){
            this.requestType = requestType;
            return this;
        }

        public RequestParamsBuilder setResponseType(int responseType){
            this.responseType = responseType;
            return this;
        }

        public RequestParamsBuilder putInt(String key,int value){
            params.put(key,value);
            return this;
        }

        public RequestParamsBuilder putString(String key,String value){
            params.put(key,value);
            return this;
        }

        /**
         * Throws unless setRequestType(TYPE_MULTIPART) was called earlier on this builder, so call
         * order matters; putFilePart has the same rule.
         */
        public RequestParamsBuilder putPart(String key,String contvent,String fileName){
            if(requestType !=TYPE_MULTIPART){
                throw new RuntimeException("please set requestType is MULTIPART_TYPE");
            }
            FilePart part = new FilePart(fileName,contvent);
            params.put(key,part);
            return this;
        }

        public RequestParamsBuilder putFile(String key,File file){
            params.put(key,file);
            return this;
        }

        public RequestParamsBuilder putFilePart(String key,File file,String fileName){
            if(requestType !=TYPE_MULTIPART){
                throw new RuntimeException("please set requestType is MULTIPART_TYPE");
            }
            FilePart part = new FilePart(fileName,file);
            params.put(key,part);
            return this;
        }

        /**
         * Stored under KEY_FILE, where post2's TYPE_FILE branch reads it.
         */
        public RequestParamsBuilder putDefaultFile(File file){
            params.put(KEY_FILE,file);
            return this;
        }

        /**
         * Stored under KEY_JSON, which only post2's TYPE_JSON branch reads; get2 would put it into
         * the query string like any other parameter.
         */
        public RequestParamsBuilder setJsonBody(String json){
            params.put(KEY_JSON,json);
            return this;
        }

        public RequestParamsBuilder setKey(String key){
            headers.put("key",key);
            return this;
        }

        public RequestParamsBuilder addHeader(String key,String value){
            headers.put(key,value);
            return this;
        }

        public RequestParams build(){
            RequestParams requestParams = new RequestParams();
            // The maps are new, but the File and other values in them are shared.
            requestParams.params = (HashMap<String, Object>) params.clone();
            requestParams.headers = (HashMap<String, Object>) headers.clone();
            requestParams.setRequestType(requestType);
            requestParams.setResponseType(responseType);
            return requestParams;
        }
    }
}
