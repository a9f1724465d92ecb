// Stand-in for the maker's HMS network (restclient) class com.huawei.hms.framework.network.restclient.Response.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;

public class Response<T> {
    private final com.huawei.hms.network.httpclient.Response<T> response;
    private byte[] errorBody;

    Response(com.huawei.hms.network.httpclient.Response<T> response) {
        this.response = response;
    }

    public int getCode() {
        return response.getCode();
    }

    public String getMessage() {
        return response.getMessage();
    }

    public T getBody() {
        return response.getBody();
    }

    /** The body of a failed call as bytes (empty when there is none or it cannot be read); read once, then kept. */
    public byte[] getErrorBody() {
        if (errorBody == null) {
            ResponseBody body = response.getErrorBody();
            try {
                errorBody = body == null ? new byte[0] : body.bytes();
            } catch (IOException e) {
                errorBody = new byte[0];
            }
        }
        return errorBody;
    }

    public boolean isOK() {
        return response.isSuccessful();
    }
}
