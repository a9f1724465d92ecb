/*
 * An action group for two commands. QueryAppInfo finds the first installed app among a list of
 * candidates, then either caches it or reports it to the voice context. UninstallApp removes an
 * app by one of two paths. If the system property allows silent uninstall and the delete-packages
 * permission is granted, it broadcasts a silent-delete request to the package installer and waits
 * for the result on a receiver registered at run time. Otherwise it calls
 * PackageManagerEx.deletePackage with an observer. Both paths speak the outcome through
 * sendRobotContentAndTtsText. The uninstallListener field holds the current receiver, which is
 * replaced on each silent request and unregistered by clear or by the receiver itself.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.android.content.pm.IPackageDeleteObserverEx;
import com.huawei.android.content.pm.PackageManagerEx;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.AppPayload;
import com.huawei.vassistant.phoneaction.payload.contentsensor.AppInfo;
import com.huawei.vassistant.phoneaction.payload.contentsensor.AppInfoToDm;
import com.huawei.vassistant.phoneaction.payload.contentsensor.QueryAppInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppInfoConstant;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.lang.ref.WeakReference;

public final class AppActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "AppActionGroup";

    /**
     * This permission is checked on this app before choosing the silent path, and it is also
     * required of receivers of the silent-delete broadcast.
     */
    private static final String PERM_DELETE_PACKAGES =
            "com.android.packageinstaller.permission.REQUEST_DELETE_PACKAGES";

    private static final String ACTION_DELETE_PACKAGES_SILENT =
            "com.android.packageinstaller.intent.action.DELETE_PACKAGES_SILENT";

    /**
     * Zero is used as the granted-permission value, the PendingIntent request code, the default
     * status read from the result intent and the flags argument to deletePackage.
     */
    private static final int RETURN_CODE_SUCCESS = 0;

    private static final String ACTION_GET_UNINSTALL_RESULT =
            "com.hihonor.android.vassistant.ACTION_GET_UNINSTALL_RESULT";

    private static final String EXTRA_REQUEST_UNINSTALL_PKGS =
            "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PKGS";

    private static final String EXTRA_REQUEST_UNINSTALL_KEEP_DATA =
            "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_KEEP_DATA";

    private static final String EXTRA_REQUEST_UNINSTALL_PENDINGTENT =
            "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PENDINGTENT";

    private static final String PACKAGE_INSTALL_PKG = "com.android.packageinstaller";

    private static final String EXTRA_UNINSTALL_ALL_USERS = "android.intent.extra.UNINSTALL_ALL_USERS";

    /**
     * The value 2 is both the not-found result of queryAppInfo and the TTS code for an uninstall
     * that failed.
     */
    private static final int UNINSTALL_TTS_APP_CAN_NOT_UNINSTALL = 2;

    private static final int TTS_CODE_EXECUTE_SUCCESS = 0;
    /**
     * unInstallApp returns this on both paths before the real outcome is known.
     */
    private static final int DELETE_SUCCEEDED = 1;

    /**
     * A new silent request replaces and unregisters the receiver held here; clear and the
     * receiver's own onReceive also unregister it.
     */
    private UninstallListener uninstallListener;

    /**
     * The group is passed explicitly; setting the field this way does not unregister a receiver
     * that is already held.
     */
    public static void setUninstallListener(AppActionGroup group, UninstallListener uninstallListener) {
        group.uninstallListener = uninstallListener;
    }

    /**
     * 根据应用名或包名获取包名
     */
    private String getPackageName(String appName, String packageName) {
        VaLog.info(TAG, "appName is {}", appName);
        // An explicit package name wins and goes through AppUtil.getCurrentPackageName; the app
        // name is used only when the package name is null or empty.
        if (!TextUtils.isEmpty(packageName)) {
            return AppUtil.getCurrentPackageName(packageName);
        } else {
            VaLog.info(TAG, "Search packageName from local");
            // The flashlight app name maps straight to the system UI package with no lookup.
            if (TextUtils.equals(appName, AppInfoConstant.flashLightAppName)) {
                return "com.android.systemui";
            } else {
                return DmVaUtils.getPackageName(AppConfig.getAppContext(), appName);
            }
        }
    }

    /**
     * Fills appInfoToDm from one candidate and returns whether its package resolves. The name and
     * package are written before the lookup, so on failure they still hold this candidate's values
     * and exist is false.
     */
    private boolean queryAppByPackageName(AppInfo appInfo, AppInfoToDm appInfoToDm) {
        Context context = AppConfig.getAppContext();
        try {
            appInfoToDm.setAppName(appInfo.getAppName());
            appInfoToDm.setPackageName(appInfo.getPackageName());
            // Throws NameNotFoundException for a package that is not installed, which skips the
            // remaining setters.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
            appInfoToDm.setAppExist(true);
            // The long version code is narrowed to int, keeping only its low 32 bits.
            appInfoToDm.setVersionCode((int) packageInfo.getLongVersionCode());
            appInfoToDm.setVersionName(packageInfo.versionName);
            appInfoToDm.setDoubleOpenCheck(appInfo.isDoubleOpenCheck());
            // appEnable comes from the strict install check in IaUtils, separately from the
            // package lookup above.
            appInfoToDm.setAppEnable(IaUtils.isPackageInstalledStrict(appInfo.getPackageName()));
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.error(TAG, "queryAppInfo NameNotFoundException");
            appInfoToDm.setAppExist(false);
            return false;
        }
    }

    @Override
    public void clear() {
        // The parent state is cleared first; a receiver left by a silent uninstall is then
        // unregistered from the app context and the field is reset.
        super.clear();
        if (uninstallListener != null) {
            AppConfig.getAppContext().unregisterReceiver(uninstallListener);
            uninstallListener = null;
        }
    }

    /**
     * 查询是否安装App
     *
     * @param payload 查询APP信息
     * @return 操作结果
     */
    @Action(name = "QueryAppInfo", nameSpace = "Command")
    public int queryAppInfo(QueryAppInfo payload) {
        // Returns 4 for a null payload or an empty list; getAppInfos itself must be non-null.
        if (payload == null || payload.getAppInfos().size() == 0) {
            VaLog.error(TAG, "queryAppInfo input param is null.");
            return 4;
        }
        AppInfoToDm appInfoToDm = new AppInfoToDm();
        boolean isExistApp = false;
        // Candidates are tried in order and the loop stops at the first installed one. For
        // example, with A missing, B installed and C after them, the result describes B and C is
        // never checked.
        for (AppInfo appInfo : payload.getAppInfos()) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                // A missing package name is resolved from the app name and written back into the
                // payload's AppInfo.
                appInfo.setPackageName(
                        DmVaUtils.getPackageName(AppConfig.getAppContext(), appInfo.getAppName()));
            }
            isExistApp = queryAppByPackageName(appInfo, appInfoToDm);
            if (isExistApp) {
                break;
            }
        }

        // When no candidate is installed, the name and package are reset to the first candidate's
        // values, replacing whatever the last failed attempt left.
        if (!isExistApp) {
            AppInfo appInfo = payload.getAppInfos().get(0);
            appInfoToDm.setAppName(appInfo.getAppName());
            appInfoToDm.setPackageName(appInfo.getPackageName());
        }
        String voiceContext = VoiceContextUtil.buildVoiceContext("System", "AppInfo", appInfoToDm.toJsonObject());
        VaLog.info(TAG, "appinfo : {} is isDoubleOpenCheck : {}",
                voiceContext, appInfoToDm.isDoubleOpenCheck());
        // An installed app with the double-open check flag is put in the memory cache and does not
        // update the voice context. Every other case updates the voice context and removes any
        // cached entry under that key.
        if (isExistApp && appInfoToDm.isDoubleOpenCheck()) {
            MemoryCache.put("simulating_appinfo_todm", appInfoToDm);
        } else {
            AppManager.SDK.updateVoiceContext(voiceContext);
            MemoryCache.remove("simulating_appinfo_todm");
        }

        // Returns 0 when an app was found and 2 otherwise.
        return isExistApp ? 0 : UNINSTALL_TTS_APP_CAN_NOT_UNINSTALL;
    }

    /**
     * 卸载APP
     *
     * @param payload 卸载APP信息
     * @return 操作结果
     */
    @Action(name = "UninstallApp", nameSpace = "Command")
    public int unInstallApp(AppPayload payload) {
        // Resolves the real package, picks the silent or system path, and returns at once; the
        // spoken result comes later from the receiver or the observer.
        VaLog.info(TAG, "unInstallApp");
        String appName = payload.getAppName();
        String packageName = payload.getPackageName();

        String realPackageName = getPackageName(appName, packageName);
        Context context = AppConfig.getAppContext();
        // checkSelfPermission returns 0 for a granted permission, which matches
        // RETURN_CODE_SUCCESS.
        boolean hasPermission = context.checkSelfPermission(PERM_DELETE_PACKAGES)
                == RETURN_CODE_SUCCESS;
        VaLog.debug(TAG, "unInstallApp app:{}, pkg:{}, permission:{}", appName, packageName,
                hasPermission);
        // 支持且有权限时静默卸载，否则走系统卸载接口
        if (SysPropUtil.isSilentUninstallSupported() && hasPermission) {
            uninstallPackageSilent(payload, realPackageName);
        } else {
            // The observer holds the group weakly and the payload strongly until its callback
            // takes the payload.
            PackageDeleteObserverEx deleteObserver = new PackageDeleteObserverEx();
            deleteObserver.bind(this, payload);
            PackageManagerEx.deletePackage(context.getPackageManager(),
                    realPackageName, deleteObserver, RETURN_CODE_SUCCESS);
        }
        return DELETE_SUCCEEDED;
    }

    /**
     * 静默卸载
     */
    public void uninstallPackageSilent(AppPayload payload, String packageName) {
        Context context = AppConfig.getAppContext();
        IntentFilter intentFilter = new IntentFilter(ACTION_GET_UNINSTALL_RESULT);
        // An earlier receiver is unregistered first, so only the newest request's payload is
        // answered.
        if (uninstallListener != null) {
            AppConfig.getAppContext().unregisterReceiver(uninstallListener);
        }
        uninstallListener = new UninstallListener(payload);
        // The receiver is registered before the request is sent, so it is already listening when
        // the result broadcast arrives.
        AppConfig.getAppContext().registerReceiver(uninstallListener, intentFilter);
        Intent broadcast = new Intent();
        broadcast.setAction(ACTION_GET_UNINSTALL_RESULT);
        // The result intent is addressed to this app's own package.
        broadcast.setPackage(context.getPackageName());
        // A mutable PendingIntent lets the sender fill in the status extras when it fires.
        int flag = PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                RETURN_CODE_SUCCESS, broadcast, flag);
        Intent intent = new Intent(ACTION_DELETE_PACKAGES_SILENT);
        // One package per request, with a matching one-element keep-data array set to true.
        intent.putExtra(EXTRA_REQUEST_UNINSTALL_PKGS, new String[]{packageName});
        intent.putExtra(EXTRA_REQUEST_UNINSTALL_KEEP_DATA, new boolean[]{true});
        intent.putExtra(EXTRA_REQUEST_UNINSTALL_PENDINGTENT, pendingIntent);
        // With false, the uninstall is limited to the current user.
        intent.putExtra(EXTRA_UNINSTALL_ALL_USERS, false);
        intent.setPackage(PACKAGE_INSTALL_PKG);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Addressed to the package installer, and only delivered to receivers that hold the
        // delete-packages permission.
        context.sendBroadcast(intent, PERM_DELETE_PACKAGES);
    }

    /**
     * 监听静默卸载的结果
     */
    public class UninstallListener extends BroadcastReceiver {
        public AppPayload payload;

        public UninstallListener(AppPayload payload) {
            this.payload = payload;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored and does not unregister it.
            if (!ACTION_GET_UNINSTALL_RESULT.equals(intent.getAction())) {
                return;
            }
            // A missing status defaults to 0, so a result without that extra is reported as a
            // success.
            int code = SecureIntentUtil.safeGetIntExtra(intent, "android.content.pm.extra.STATUS",
                    RETURN_CODE_SUCCESS);
            String msg = SecureIntentUtil.safeGetStringExtraOrNull(intent,
                    "android.content.pm.extra.STATUS_MESSAGE");
            int legacy = SecureIntentUtil.safeGetIntExtra(intent, "android.content.pm.extra.LEGACY_STATUS",
                    RETURN_CODE_SUCCESS);
            VaLog.info(TAG, "onReceive code:{}, msg:{}, legacy:{}", code, msg, legacy);
            // Only status 0 speaks the success response; any other code speaks the
            // cannot-uninstall response.
            if (code == RETURN_CODE_SUCCESS) {
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, payload.getResponses());
            } else {
                sendRobotContentAndTtsText(UNINSTALL_TTS_APP_CAN_NOT_UNINSTALL, payload.getResponses());
            }
            // The receiver unregisters itself after its first result, so each receiver handles one
            // outcome.
            AppConfig.getAppContext().unregisterReceiver(this);
            // The field is cleared only if no newer receiver has replaced this one, so a later
            // request's listener stays tracked.
            if (uninstallListener == this) {
                uninstallListener = null;
            }
        }
    }

    /**
     * 旧版卸载回调类
     */
    public static class PackageDeleteObserverEx extends IPackageDeleteObserverEx {
        /**
         * Held weakly, so if the group has been collected the callback does nothing.
         */
        public WeakReference<AppActionGroup> groupRef;
        public AppPayload pendingPayload;

        public void bind(AppActionGroup group, AppPayload payload) {
            this.groupRef = new WeakReference<>(group);
            this.pendingPayload = payload;
        }

        public void packageDeleted(String pkgName, int returnCode) {
            VaLog.info(TAG, "PackageDeleted, returnCode is {}", returnCode);
            AppPayload payload = this.pendingPayload;
            // The payload is taken and cleared before the checks, so a second callback finds it
            // null and returns.
            this.pendingPayload = null;
            if (groupRef == null || groupRef.get() == null || payload == null) {
                return;
            }
            // On this path success is returnCode 1, whereas the silent path treats status 0 as
            // success.
            if (returnCode == 1) {
                groupRef.get().sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, payload.getResponses());
            } else {
                groupRef.get().sendRobotContentAndTtsText(UNINSTALL_TTS_APP_CAN_NOT_UNINSTALL, payload.getResponses());
            }
        }
    }
}
