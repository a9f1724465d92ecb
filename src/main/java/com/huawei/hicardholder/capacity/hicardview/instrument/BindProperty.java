package com.huawei.hicardholder.capacity.hicardview.instrument;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * BindProperty
 *
 */
public interface BindProperty {
    /**
     * bindProperty
     *
     * @param context context
     * @param view view
     * @param ext ext
     */
    void bindProperty(Context context, View view, JSONObject ext);
}
