/*
 * Reads and edits the secure settings that enable accessibility services, and changes how single
 * views are exposed to those services. The enabled-services value is treated as a ':'-separated
 * list of package/class entries. This app's entry is built from the context package name plus the
 * given class name, and enable or disable adds or removes it. updateAccessibilityService combines
 * the enabled check with disable to drop an entry left over from earlier. Every secure setting
 * read and write goes through AppManager.BaseStorage.SECURE_KV. The view helpers remove a view
 * subtree from a node info or hide a view's click action.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * The AccessibilityUtils
 *
 */
public class AccessibilityUtils {
    private static final String TAG = "AccessibilityUtils";

    /**
     * close accessibility service
     * @param context context
     * @param className className
     */
    public static void disableAccessibilityService(Context context, String className) {
        // A null context returns without touching any setting, since the entry text needs the
        // package name.
        if (context == null) {
            return;
        }
        String settingValue = AppManager.BaseStorage.SECURE_KV.getString(
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Entry text to remove; for example, package "com.example" and class "a.B" give
        // "com.example/a.B".
        String service = context.getPackageName() + "/" + className;
        VaLog.d(TAG, "closeAccess setting={}, service={}", settingValue, service);
        if (!TextUtils.isEmpty(settingValue)) {
            // Entries are separated by ':' and have the form package/serviceClass
            StringBuffer sb = new StringBuffer();
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            simpleStringSplitter.setString(settingValue);
            while (simpleStringSplitter.hasNext()) {
                String item = simpleStringSplitter.next();
                // Matching ignores case; every other entry is kept, and each kept entry is
                // followed by a ':'.
                if (!item.equalsIgnoreCase(service)) {
                    sb.append(item).append(":");
                }
            }
            // Example: "p/X:p/S:p/Y" with service "p/S" leaves "p/X:p/Y:", and the trailing ':' is
            // deleted below; if no entries were kept, the value becomes empty.
            String setting = sb.toString();
            settingValue = "";
            if (!"".equals(setting)) {
                settingValue = sb.deleteCharAt(sb.length() - 1).toString();
            }
            // The list is written back even when no entry matched.
            AppManager.BaseStorage.SECURE_KV.set(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, settingValue);
        }
        VaLog.d(TAG, "closeAccess last setting={}", settingValue);
        // When no entries remain, whether after removal or because the list was empty to begin
        // with, the global accessibility switch is turned off too.
        if (TextUtils.isEmpty(settingValue)) {
            AppManager.BaseStorage.SECURE_KV.set(Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        }
    }

    /**
     * the accessibility is open
     * @param context context
     * @param className className
     * @return boolean
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String className) {
        // Reports enabled only when the global switch reads 1 (0 if unset), the list is non-empty
        // and the entry text is found in it; the search is a substring test on the whole list.
        int accessibilityEnabled = AppManager.BaseStorage.SECURE_KV.getInt(
            Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        String settingValue = AppManager.BaseStorage.SECURE_KV.getString(
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String service = context.getPackageName() + "/" + className;
        return (accessibilityEnabled == 1) && !TextUtils.isEmpty(settingValue) && settingValue.contains(service);
    }

    /**
     * start accessibility service
     * @param context context
     * @param className className
     */
    public static void enableAccessibilityService(Context context, String className) {
        if (context == null) {
            return;
        }
        String settingValue = AppManager.BaseStorage.SECURE_KV.getString(
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String service = context.getPackageName() + "/" + className;
        VaLog.d(TAG, "openAccess setting={}, service={}", settingValue, service);
        // The global switch is set to 1 on every call, whether or not the entry is already listed.
        AppManager.BaseStorage.SECURE_KV.set(Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // An empty list is replaced by this single entry; otherwise the entry is appended after a
        // ':' only when it isn't found, so repeated calls add no duplicates.
        if (TextUtils.isEmpty(settingValue)) {
            AppManager.BaseStorage.SECURE_KV.set(
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service);
        } else {
            if (!settingValue.contains(service)) {
                settingValue = settingValue + ":" +service;
                AppManager.BaseStorage.SECURE_KV.set(
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, settingValue);
            }
        }
    }

    /**
     * At process start nothing uses the service yet: an entry left enabled by an earlier process
     * is removed.
     */
    public static void updateAccessibilityService(Context context, String className) {
        // The entry is removed only when the global switch is on and the entry is listed; removing
        // the last entry also turns the global switch off.
        if (context != null && isAccessibilityServiceEnabled(context, className)) {
            disableAccessibilityService(context, className);
        }
    }

    /**
     * recursive remove the view tree from nodeinfo
     * @param view view
     * @param nodeinfoCompat nodeinfoCompat
     */
    public static void removeNodeTree(View view, AccessibilityNodeInfoCompat nodeinfoCompat) {
        if (view == null || nodeinfoCompat == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // The group itself is removed as a child of the node, then each descendant is removed
            // through recursion; leaf views are removed directly.
            nodeinfoCompat.removeChild(viewGroup);
            int childNum = viewGroup.getChildCount();
            for (int i = 0; i < childNum; i++) {
                View childView = viewGroup.getChildAt(i);
                removeNodeTree(childView, nodeinfoCompat);
            }
        } else {
            nodeinfoCompat.removeChild(view);
        }
    }

    /**
     * disable the click action reported for the view to accessibility services
     * @param view view
     */
    public static void disableAccessibilityClick(View view) {
        if (view == null) {
            return;
        }
        // Strip the click action and class name from the node info
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // super fills the node first, and the lines below then overwrite what it set; this
                // delegate replaces any delegate already set on the view.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.setClassName(null);
            }
        });
    }
}
