/*
 * Decides whether the process calling through Binder may use the service by comparing the signing
 * hash of its package against allowed hashes. The constructor fills two lists from the host app's
 * own hash and from string resources. certificate() then resolves the caller's package first from
 * its UID and, if that fails, from its PID, and accepts the first check that passes. It must run
 * while a Binder call is being handled, since both lookups read the calling identity.
 */
package com.huawei.wisescenario.aidl.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.sign.HiPkgSignManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AIDLCertificate {
    public static final Logger LOG = LoggerFactory.getLogger(AIDLCertificate.class);

    public Context context;

    /**
     * Maps a package name to the hash accepted for it. The host app's own hash sits under an empty
     * key and is accepted for any package.
     */
    public Map<String, String> mAppAndHashWhiteList = new HashMap<>();

    /**
     * Hashes accepted for any package, read from the two system signature resources.
     */
    public List<String> mSystemHashWhiteList = new ArrayList<>();

    public AIDLCertificate(Context context) {
        this.context = context;
        String currentHash = HiPkgSignManager.getInstalledAppHash(context,
                context.getPackageName());
        mAppAndHashWhiteList.put("", currentHash);

        mSystemHashWhiteList.add(context.getString(R.string.hilink_10_x_system_signature_app_hash));
        mSystemHashWhiteList.add(context.getString(R.string.hilink_11_x_system_signature_app_hash));

        String appHash = context.getString(R.string.smart_home_solution_app_hash);
        mAppAndHashWhiteList.put(context.getString(R.string.smart_home_solution_app_id), appHash);
    }

    public boolean certificate() {
        if (certificateByUid()) {
            return true;
        }
        if (certificateByPid()) {
            return true;
        }
        LOG.error("fail to certificate");
        return false;
    }

    /**
     * Checks the system list first, then the host app's own hash, then the hash listed for this
     * exact package. A package whose hash comes back empty is rejected before any list is
     * consulted.
     */
    private boolean certificate(String appName) {
        String appHash = HiPkgSignManager.getInstalledAppHash(context, appName);
        if (TextUtils.isEmpty(appHash)) {
            LOG.warn("appName illegal hash");
            return false;
        }

        if (mSystemHashWhiteList.contains(appHash)) {
            return true;
        }
        if (appHash.equals(mAppAndHashWhiteList.get(""))) {
            return true;
        }

        if (appHash.equals(mAppAndHashWhiteList.get(appName))) {
            return true;
        }

        LOG.warn("appHash not supported");
        return false;
    }

    private boolean certificateByPid() {
        String appName = getPkgNameFromPid();
        if (TextUtils.isEmpty(appName)) {
            LOG.warn("app name is empty by pid");
            return false;
        }
        return certificate(appName);
    }

    private boolean certificateByUid() {
        String appName = getPkgNameFromUid();
        if (TextUtils.isEmpty(appName)) {
            LOG.warn("app name is empty by uid");
            return false;
        }
        return certificate(appName);
    }

    @NonNull
    private String getPkgNameFromPid() {
        // Finds the calling PID among running processes. The process name found there is then
        // checked as a package name, only if it is a package of that process's UID.
        int pid = Binder.getCallingPid();
        // Any object other than an ActivityManager ends the PID lookup with an empty name.
        Object object = context.getSystemService("activity");
        if (!(object instanceof ActivityManager)) {
            LOG.error("service is not ActivityManager");
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) object).getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            LOG.error("processes is empty");
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                String[] owners = context.getPackageManager().getPackagesForUid(info.uid);
                if (owners != null && Arrays.asList(owners).contains(info.processName)) {
                    return info.processName;
                }
                // Stops at the first process with the calling PID; a mismatch there returns empty
                // rather than searching further.
                return "";
            }
        }
        return "";
    }

    @NonNull
    private String getPkgNameFromUid() {
        int uid = Binder.getCallingUid();
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            LOG.error("packages is empty by uid");
            return "";
        }
        // When several packages share the UID, only the first is checked; if it fails,
        // certificate() still tries the PID route.
        return packages[0];
    }
}
