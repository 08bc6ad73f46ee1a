/*
 * A ResponseCallback whose four methods do nothing, for callers that send a request but ignore its
 * outcome.
 */
package com.base.http;

public class EmptyResponseCallback implements ResponseCallback {
    @Override
    public void onException(int code, Exception e) {

    }

    @Override
    public void onFailure(int code, String error) {

    }

    @Override
    public void onBytes(int code, byte[] resonpseBs) {

    }

    @Override
    public void onText(int code, String response) {

    }

}
