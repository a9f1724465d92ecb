/*
 * Turns a splash operation event, carried as Intent extras, into a key-value map and reports it
 * under a fixed event id.
 */
package com.huawei.vassistant.platform.ui.splash;

import android.content.Intent;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashReportUtils {

    /**
     * All six keys are put in the map. Missing extras become empty strings, except src, which
     * defaults to DEFAULT. SplashUtils.reportOperateEvent builds such an intent with the same
     * keys.
     */
    public static void reportSplashEvent(Intent intent) {
        String action = SecureIntentUtil.safeGetStringExtra(intent, "action", "");
        String name = SecureIntentUtil.safeGetStringExtra(intent, "name", "");
        String title = SecureIntentUtil.safeGetStringExtra(intent, "title", "");
        String operateActivity = SecureIntentUtil.safeGetStringExtra(intent, "operateActivity", "");
        String publishTaskId = SecureIntentUtil.safeGetStringExtra(intent, "publishTaskId", "");
        String src = SecureIntentUtil.safeGetStringExtra(intent, "src", "DEFAULT");
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("name", name);
        map.put("title",title);
        map.put("operateActivity",operateActivity);
        map.put("publishTaskId",publishTaskId);
        map.put("src", src);

        ReportUtils.reportWithMap(66192, map);
    }
}
