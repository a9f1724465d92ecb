/*
 * Builds the list of installed apps and uploads it as user data through the SDK. run takes the
 * base list as JSON and drops the flashlight entry. It then adds the fast app center if installed,
 * and each listed package that is installed. It wraps the array under installAppInfo and sends it
 * with an intent carrying the privacy uuid and fixed type, location and owner extras. The result
 * comes back to handleUploadResult, which only logs it.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppInfoConstant;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备安装的应用列表，并上报用户数据
 *
 */
public class UploadAppTask implements Runnable {

    /**
     * Logs the result code and the operationResponse string from the callback's content bundle.
     * Nothing is retried.
     */
    public static void handleUploadResult(VoicekitCallbackInfo voicekitCallbackInfo) {
        VaLog.info("UploadAppTask", "uploadAppData onResult code: {}  msg: {}",
            voicekitCallbackInfo.getResultCode(),
            SecureIntentUtil.safeGetStringFromBundle(voicekitCallbackInfo.getContent(),
                "operationResponse"));
    }

    /**
     * Scans from the end and removes the first entry whose package name or app name matches the
     * flashlight app, then stops. At most one entry is removed, and non-object entries are
     * skipped.
     */
    public final void removeSelfApp(JSONArray jsonArray) {
        for (int index = jsonArray.length() - 1; index >= 0; index--) {
            JSONObject object = jsonArray.optJSONObject(index);
            if (object != null) {
                if (PackageNameConst.FLASHLIGHT_PACKAGE_NAME.equals(object.optString("packageName"))
                    || AppInfoConstant.flashLightAppName.equals(object.optString("appName"))) {
                    jsonArray.remove(index);
                    break;
                }
            }

        }
    }

    /**
     * Adds a fixed entry for the fast app center with the engine's version. If a put fails, the
     * partly filled object is still appended.
     */
    public static void appendFastApp(JSONArray jsonArray) {
        if (AppUtil.isFastAppInstalled(AppConfig.getAppContext())) {
            JSONObject appInfo = new JSONObject();
            try {
                appInfo.put("appName", "\u5feb\u5e94\u7528\u4e2d\u5fc3");
                appInfo.put("packageName", "com.huawei.fastapp");
                appInfo.put("appVersion", FastSDKEngine.getVersion(
                    AppConfig.getAppContext()));
            } catch (JSONException exception) {
                VaLog.error("UploadAppTask", "getAllAppNames JSONException");
            }
            jsonArray.put(appInfo);
        }
    }

    public static void appendNoIconApps(JSONArray jsonArray) {
        Context context = AppConfig.getAppContext();
        // For each installed package in the constant list, adds its label, package name and
        // version. Labels that are not a plain String, such as a styled CharSequence, are skipped.
        for (String packageName : AppInfoConstant.packageNames) {
            if (IaUtils.isPackageInstalledStrict(packageName)) {
                PackageManager applicationPackageManager =
                    context.getPackageManager();
                try {
                    PackageInfo packageInfo = applicationPackageManager
                        .getPackageInfo(packageName, 0);
                    Object tempLabel = packageInfo.applicationInfo
                        .loadLabel(applicationPackageManager);
                    if (!(tempLabel instanceof String)) {
                        continue;
                    }
                    JSONObject appInfo = new JSONObject();
                    try {
                        appInfo.put("appName", String.valueOf(tempLabel));
                        appInfo.put("packageName", packageName);
                        appInfo.put("appVersion", packageInfo.versionName);
                        jsonArray.put(appInfo);
                    } catch (JSONException exception) {
                        VaLog.error("UploadAppTask", "putNoIconAppObject JSONException");
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
                    VaLog.error("UploadAppTask", "getNoIconPackageInfo NameNotFoundException");
                }
            }
        }
    }

    @Override
    public void run() {
        VaLog.info("UploadAppTask", "uploadAppData");

        Intent intent = new Intent();
        intent.putExtra("uuid", UuidUtils.getPrivacyUuid());
        intent.putExtra("userDataType", "installedAppInfo");
        intent.putExtra("saveLocation", "all");
        intent.putExtra("ownerId", "phone");

        JSONObject installAppObject = new JSONObject();
        try {
            JSONArray jsonArray = PackageUtil.getAllAppInfoJson();
            // Removal runs before the additions, so appended entries are never checked against the
            // flashlight rule.
            removeSelfApp(jsonArray);
            appendFastApp(jsonArray);
            appendNoIconApps(jsonArray);

            installAppObject.put("installAppInfo", jsonArray);
        } catch (JSONException exception) {
            // On a JSON failure the object may lack installAppInfo, but the upload still goes
            // ahead with whatever was built.
            VaLog.error("UploadAppTask", "updateAppData JSONException");
        }
        VaLog.info("UploadAppTask", "installAppInfo: {}", installAppObject.toString());
        AppManager.SDK.updateUserData(intent,
            installAppObject.toString(), UploadAppTask::handleUploadResult);
    }
}
