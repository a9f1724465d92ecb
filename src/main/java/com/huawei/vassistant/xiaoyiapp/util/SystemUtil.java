/*
 * Wraps system property reads and a few window and layout helpers. Each version getter treats 0 as
 * "not available". For the SDK level, 0 falls back to Build.VERSION.SDK_INT. For the OHOS API
 * level, 0 falls back to a second property. The EMUI level simply returns 0.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 系统工具类，封装系统api层，统一对外入口
 */
public class SystemUtil {

    /**
     * getSdkVersion
     *
     * @return int
     */
    public static int getSdkVersion() {
        // 0 is the default returned when the property is absent, so it triggers the fallback to
        // the framework constant.
        int sdkInt = SystemPropertiesEx.getInt("ro.build.version.sdk", 0);
        if (sdkInt == 0) {
            return Build.VERSION.SDK_INT;
        }
        return sdkInt;
    }

    /**
     * 获取EMUI API Level
     *
     * @return int
     */
    public static int getEmuiApiLevel() {
        return SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0);
    }

    /**
     * getOhosApiVersion
     *
     * @return int 
     */
    public static int getOhosApiVersion() {
        int ohosApiVersion = SystemPropertiesEx.getInt("ro.build.ohos.apiversion", 0);
        if (ohosApiVersion == 0) {
            // The second property is read only when the first is 0; if both are 0 the result is 0.
            ohosApiVersion = SystemPropertiesEx.getInt("hw_sc.build.os.apiversion", 0);
        }
        return ohosApiVersion;
    }

    /**
     * createColumnSystem
     *
     * @param context context
     * @return column system
     */
    public static HwColumnSystem createColumnSystem(Context context) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(3);
        return columnSystem;
    }

    /**
     * setActivityNavigationBar
     *
     * @param activity activity
     * @param isColorGlyphsUniform isColorGlyphsUniform
     */
    public static void setActivityNavigationBar(Activity activity, boolean isColorGlyphsUniform) {
        // 前提条件当前处于全面屏，即小白条/任务舱模式下才生效
        if (!ActivityUtil.isNavigationBarMinimized(AppConfig.getAppContext())) {
            return;
        }
        // The first color is always transparent. The second is transparent when glyph colors are
        // uniform, otherwise the bottom background color resource.
        ActivityUtil.setFullScreenWindowColors(
            activity,
            Color.TRANSPARENT,
            isColorGlyphsUniform ? Color.TRANSPARENT
                : AppConfig.getAppContext().getColor(R.color.bottom_fragment_bg_color_bottom_start));
    }
}
