// Stand-in for the maker's voice component SDK AppUtil: whether the device is a TV (UI mode
// television, from stock UiModeManager).
package com.huawei.voice.cs.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class AppUtil {
    public static boolean isTv(Context context) {
        UiModeManager manager = context == null ? null : context.getSystemService(UiModeManager.class);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
