/*
 * Decides whether the process calling into this app over Binder may use it. It maps the calling
 * UID to a package name and compares that package's installed signing hash against allow-lists
 * filled in the constructor. certificate() is the public entry point. It must run on a Binder
 * thread during an incoming call, because outside a transaction Binder.getCallingUid reports this
 * process's own UID.
 */
package com.huawei.hiscenario.backend.util;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.secure.android.common.sign.HiPkgSignManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AIDLCertificate {
    private static final String HILINK_10_X_SYSTEM_SIGNATURE_APP_HASH = "3517262215D8D3008CBF888750B6418EDC4D562AC33ED6874E0D73ABA667BC3C";

    private static final String HILINK_11_X_SYSTEM_SIGNATURE_APP_HASH = "603AC6A57E2023E00C9C93BB539CA653DF3003EBA4E92EA1904BA4AAA5D938F0";

    private static final String SMART_HOME_SOLUTION_APP_HASH = "3517262215D8D3008CBF888750B6418EDC4D562AC33ED6874E0D73ABA667BC3C";

    private static final String SMART_HOME_SOLUTION_APP_ID = "com.huawei.smarthome.solution";

    private Context context;

    private Map<String, String> mAppAndHashWhiteList;

    private List<String> mSystemHashWhiteList;

    public AIDLCertificate(Context context) {
        mAppAndHashWhiteList = new HashMap<>();
        mSystemHashWhiteList = new ArrayList<>();
        this.context = context;
        // The entry under the empty key holds this app's own signing hash, so any caller signed
        // with the same key is accepted whatever its package name.
        mAppAndHashWhiteList.put("", HiPkgSignManager.getInstalledAppHash(context, context.getPackageName()));
        mSystemHashWhiteList.add(HILINK_10_X_SYSTEM_SIGNATURE_APP_HASH);
        mSystemHashWhiteList.add(HILINK_11_X_SYSTEM_SIGNATURE_APP_HASH);
        mAppAndHashWhiteList.put(SMART_HOME_SOLUTION_APP_ID, SMART_HOME_SOLUTION_APP_HASH);
    }

    /**
     * Rejects an empty hash first, then accepts on the first match among the system hashes, this
     * app's own hash, or the hash registered for exactly this package name.
     */
    private boolean certificate(String caller) {
        String appHash = HiPkgSignManager.getInstalledAppHash(context, caller);
        if (TextUtils.isEmpty(appHash)) {
            FastLogger.warn("appName illegal hash");
            return false;
        }
        if (mSystemHashWhiteList.contains(appHash)) {
            return true;
        }
        if (Objects.equals(mAppAndHashWhiteList.get(""), appHash)) {
            return true;
        }
        if (Objects.equals(mAppAndHashWhiteList.get(caller), appHash)) {
            return true;
        }
        FastLogger.warn("appHash not supported");
        return false;
    }

    private boolean certificateByUid() {
        String caller = getPkgNameFromUid();
        if (TextUtils.isEmpty(caller)) {
            FastLogger.warn("app name is empty by uid");
            return false;
        }
        return certificate(caller);
    }

    /**
     * Public gate for incoming calls; any rejection is logged as an error in addition to the
     * specific warning.
     */
    public boolean certificate() {
        if (certificateByUid()) {
            return true;
        }
        FastLogger.error("fail to certificate");
        return false;
    }

    public String getAppHash() {
        String caller = getPkgNameFromUid();
        String appHash = HiPkgSignManager.getInstalledAppHash(context, caller);
        return appHash;
    }

    public String getPkgNameFromUid() {
        int callingUid = Binder.getCallingUid();
        // A shared UID can map to several packages, and only the first is checked. The empty
        // string returned on failure makes certificateByUid reject the call.
        String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
        if (packages != null && packages.length != 0) {
            return packages[0];
        }
        FastLogger.error("packages is empty by uid");
        return "";
    }
}
