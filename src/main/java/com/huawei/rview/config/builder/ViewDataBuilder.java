package com.huawei.rview.config.builder;

import org.json.JSONObject;

/**
 * Builds the attribute object of one view, named by its bind id (or resource entry name).
 */
public class ViewDataBuilder extends SubBuilder {
    public ViewDataBuilder(String bindId, JSONObject data) {
        super(bindId, data);
    }
}
