/*
 * No-op binder returned for property types that have no real binder. It only logs a warning and
 * leaves the view untouched.
 */
package com.huawei.hicardholder.capacity.hicardview.instrument;

import android.content.Context;
import android.view.View;

import com.huawei.propertycore.common.log.LogUtil;

import org.json.JSONObject;

/**
 * StubInstrument
 *
 */
public class StubInstrument implements BindProperty {
    private static final String TAG = "StubInstrument";

    @Override
    public void bindProperty(Context context, View view, JSONObject ext) {
        LogUtil.w(TAG, "empty BindProperty");
    }
}
