/*
 * Makes the launcher activity visible when it is disabled. It picks the Honor or Huawei launcher
 * activity according to PropertyUtil.isHonor, queries PackageManager for a MAIN/LAUNCHER intent
 * aimed at that component, and enables the component only if the query returns nothing.
 */
package com.huawei.vassistant;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.List;

public class ProcessInitUtil {
    /**
     * show icon
     */
    public static void showLauncherIcon() {
        VaLog.i("ProcessInitUtil", "onCreate：ShowIcon");
        if (PropertyUtil.isHonor()) {
            showLauncher(new ComponentName("com.huawei.vassistant",
                "com.huawei.vassistant.platform.ui.HonorLauncherActivity"));
        } else {
            showLauncher(new ComponentName("com.huawei.vassistant",
                "com.huawei.vassistant.platform.ui.HuaweiLauncherActivity"));
        }
    }

    /**
     * showLauncher show Launcher
     *
     * @param componentName componentName
     */
    public static void showLauncher(ComponentName componentName) {
        PackageManager pm = AppConfig.getAppContext().getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.setComponent(componentName);

        // With flags 0 the platform query does not match disabled components, so an empty list
        // means the activity is disabled or not declared.
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        VaLog.d("ProcessInitUtil", "showLauncher: {}", list);
        if (list.isEmpty()) {
            VaLog.i("ProcessInitUtil", "show icon: " + componentName);
            // DONT_KILL_APP keeps the app process alive while the component state changes. An
            // already-enabled component is left alone because its query result is not empty.
            pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
