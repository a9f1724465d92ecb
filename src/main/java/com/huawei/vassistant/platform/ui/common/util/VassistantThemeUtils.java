/*
 * Reads a dimension that a theme attribute refers to, and falls back to the given default when the
 * context is null or the attribute yields no dimension resource.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 主题属性工具类
 */
public class VassistantThemeUtils {
    public static float getThemeDimension(Context context, int styleAttr, float defaultValue) {
        float result = defaultValue;
        if (context == null) {
            return result;
        }
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(styleAttr, typedValue, true);
            // If resolution finds no resource, resourceId stays 0, so getDimension throws
            // NotFoundException and the default is returned.
            result = context.getResources().getDimension(typedValue.resourceId);
        } catch (Resources.NotFoundException exception) {
            VaLog.w("VassistantThemeUtils", "getHwAttrDimenValue error");
        }
        return result;
    }
}
