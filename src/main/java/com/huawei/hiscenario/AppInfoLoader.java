package com.huawei.hiscenario;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioPopupItem;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps for the app pickers (name and icon from the package manager), the keyword
 * highlight of the app search, and the dialog items an app choice belongs to.
 */
public final class AppInfoLoader {
    private AppInfoLoader() {
    }

    /**
     * The installed ones of the packages, in the given order, with label and icon.
     */
    public static ArrayList<AppInfo> loadAppInfos(Context context, List<String> packageNames) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        if (context == null || packageNames == null) {
            return apps;
        }
        PackageManager pm = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                AppInfo app = new AppInfo();
                app.setPackageName(packageName);
                app.setAppName(String.valueOf(pm.getApplicationLabel(info)));
                app.setImage(pm.getApplicationIcon(info));
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                FastLogger.info("app not installed, skipped");
            }
        }
        return apps;
    }

    public static boolean isAnyAppInstalled(String[] packageNames, Context context) {
        if (packageNames == null || context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (String packageName : packageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            try {
                pm.getApplicationInfo(packageName.trim(), 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                FastLogger.debug("app not installed");
            }
        }
        return false;
    }

    public static boolean isAppAvailable(String[] packageNames, Context context) {
        return isAnyAppInstalled(packageNames, context);
    }

    /**
     * The app name with the searched keyword (case-insensitive, first match) in bold.
     */
    public static Spanned highlightKeyword(String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        // Chars are compared one by one without regard to case, so the index stays aligned with
        // the original text.
        int start = -1;
        for (int i = 0; start < 0 && i + keyword.length() <= text.length(); i++) {
            start = text.regionMatches(true, i, keyword, 0, keyword.length()) ? i : -1;
        }
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The popup item whose sub dialog holds the item, or null at the top level.
     */
    public static UIListMetaInfo findParentItem(UIListMetaInfo item) {
        if (!(item instanceof UIDlgItem)) {
            return null;
        }
        UIDlg dlg = ((UIDlgItem) item).getDlg();
        return dlg == null ? null : dlg.mParentItem;
    }

    /**
     * The checked radio item of the popup's sub dialog, or null.
     */
    public static UIListMetaInfo findRadioItem(UIRadioPopupItem popupItem) {
        UIDlg subDlg = popupItem.getSubDlg();
        if (subDlg == null) {
            return null;
        }
        for (UIDlgItem item : subDlg.getDrawableItems()) {
            if (item instanceof UIRadioGroup) {
                return ((UIRadioGroup) item).getCheckedItem();
            }
        }
        return null;
    }
}
