/*
 * Static entry point for applying an extra property to a card view. It reads the property type
 * from ext, asks BindHiCardViewPropertyFactory for the matching binder, and passes that binder the
 * same context, view and ext.
 */
package com.huawei.hicardholder.capacity.hicardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hicardholder.capacity.hicardview.instrument.BindProperty;
import com.huawei.propertycore.common.log.LogUtil;

import org.json.JSONObject;

/**
 * BindHiCardViewPropertyTool
 *
 */
public class BindHiCardViewPropertyTool {
    private static final String TAG = "BindHiCardViewPropertyTool";

    private BindHiCardViewPropertyTool() {}

    /**
     * bindHiCardProperty
     *
     * @param context context
     * @param view view
     * @param ext ext
     */
    public static void bindHiCardProperty(Context context, View view, JSONObject ext) {
        if (ext == null) {
            LogUtil.w(TAG, "bindHiCardProperty error ext is null");
            return;
        }
        // optString returns an empty string when the key is missing, so the isEmpty check below
        // catches both a missing key and an empty value.
        String propertyType = ext.optString(HiCardViewApiAgreement.HICARDVIEW_PROPERTY);
        if (TextUtils.isEmpty(propertyType)) {
            LogUtil.w(TAG, "bindHiCardProperty error propertyType is null");
            return;
        }
        LogUtil.i(TAG, "bindHiCardProperty propertyType is " + propertyType);
        BindProperty bindProperty = BindHiCardViewPropertyFactory.getPropertyInstrument(propertyType);
        // The factory never returns null, so an unknown type reaches a binder that only logs and
        // does nothing.
        bindProperty.bindProperty(context, view, ext);
    }
}
