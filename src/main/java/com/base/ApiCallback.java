/*
 * Bridges Retrofit results to a ResponseCallback: a success calls onFinish, then onSuccess with
 * the body, reading a raw ResponseBody into a String first; an HTTP error passes its error body
 * text, or a fixed message, to onError. Exceptions while reading and transport failures reach
 * onError with their message and are also sent to CrashReport.
 */
package com.base;

import com.tencent.bugly.crashreport.CrashReport;

import happy.net.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T> implements Callback<T> {
    private ResponseCallback callback;

    public ApiCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                callback.onFinish();
                // A successful response with no body calls only onFinish; neither onSuccess nor
                // onError follows.
                if (response.body() != null) {
                    if (response.body() instanceof ResponseBody) {
                        ResponseBody value = (ResponseBody) response.body();
                        callback.onSuccess(value.string());
                    } else
                        callback.onSuccess(response.body());
                }
            } else {
                if (response.errorBody() != null)
                    callback.onError(response.errorBody().string());
                else
                    callback.onError("请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callback.onError(t.getMessage());
        CrashReport.postCatchedException(t);
    }
}
