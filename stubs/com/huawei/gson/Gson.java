// Stand-in for the maker's repackaged Gson class com.huawei.gson.Gson: hands on to the served
// com.google.gson.Gson, reporting bad JSON as this package's JsonSyntaxException.
package com.huawei.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
