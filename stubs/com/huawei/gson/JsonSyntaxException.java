// Stand-in for the maker's repackaged Gson class com.huawei.gson.JsonSyntaxException.
package com.huawei.gson;

public class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
