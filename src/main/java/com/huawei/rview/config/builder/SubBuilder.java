package com.huawei.rview.config.builder;

import org.json.JSONObject;

/**
 * Builds one named section of a remote view's configuration JSON.
 */
public class SubBuilder {
    protected final String name;

    protected final JSONObject jsonData;

    public SubBuilder(String name, JSONObject jsonData) {
        this.name = name;
        this.jsonData = jsonData;
    }
}
