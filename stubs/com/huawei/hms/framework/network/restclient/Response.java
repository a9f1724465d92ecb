// Stand-in for the maker's HMS network (restclient) class com.huawei.hms.framework.network.restclient.Response.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.network.httpclient.ResponseBody;

public class Response<T> {
    private final com.huawei.hms.network.httpclient.Response<T> response;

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

    public ResponseBody getErrorBody() {
        return response.getErrorBody();
    }

    public boolean isOK() {
        return response.isSuccessful();
    }
}
