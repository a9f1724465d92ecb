/*
 * Opens a device's management page in the health app through a deep link, or steers the user to
 * install or upgrade that app first. startHealthApp is the entry point and checks three things in
 * order: that the health package is installed (if not, downloadHealth shows a toast or a download
 * dialog), that its version code reaches a minimum chosen by device type and opcode, and that its
 * signature passes. Only then does it call jumpToHealthApp, which derives a sub-MAC value with
 * getParameter and passes it to jumpToHealth to build the URI and start the activity. Every member
 * is static and the private constructor blocks instances, so calls share no state.
 */
package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.util.DeviceFilter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.IntentUtils;

/**
 * 启动手机设备&可穿戴 关联健康中心
 */
public class HealthManager {
    /**
     * Opcode for adding a device; when it is passed, jumpToHealth leaves the SubMAC parameter out
     * of the link.
     */
    public static final String JUMP_PARAMETER_OP_CODE_ADD = "Add";
    private static final String SPLIT_CHAR = "-";
    /**
     * getParameter needs at least this many dash-separated parts in a device name, and
     * PARAMETER_INDEX_OFFSET makes it pick the last one.
     */
    private static final int SPLIT_LENGTH = 2;
    private static final int PARAMETER_INDEX_OFFSET = 1;
    private static final String JUMP_PARAMETER_SUB_MAC = "&SubMAC=";
    private static final String JUMP_PARAMETER_PRODUCT_ID = "ProductID=";
    private static final String JUMP_PARAMETER_DEVICE_TYPE = "&DeviceType=";
    private static final String JUMP_PARAMETER_OP_CODE = "&Opcode=";
    private static final String HEALTH_DOWNLOAD_URI = "market://details?id=";
    private static final String HUAWEI_SCHEME = "huaweischeme";
    private static final String HEALTH_JUMP_URI = "://healthapp/devicemanagement?";
    private static final String EMPTY_STRING = "";
    /**
     * Minimum health version code for every jump except a wearable with no opcode, which is held
     * to the lower WEARABLE_SUPPORT_VERSION.
     */
    private static final long HEALTH_ECO_SUPPORT_VERSION = 1000055502L;
    // 可穿戴设备且无Opcode时所需的最低Health版本
    private static final long WEARABLE_SUPPORT_VERSION = 990057300L;

    private HealthManager() {
    }

    /**
     * Without the app-market package no download page can be opened, so the user only gets a
     * not-installed toast; otherwise a dialog offers the download.
     */
    private static void downloadHealth(Context context) {
        if (!AppUtils.isApkInstalled("com.huawei.appmarket")) {
            FastLogger.info("healthVersion is not installed");
            ToastHelper.showToast(R.string.hiscenario_health_app_not_installed);
        } else {
            showDownloadDialog(context);
        }
    }

    /**
     * Returns the device MAC when it is set; otherwise the last dash-separated part of the device
     * name, or an empty string. For example "Watch-AB12" gives "AB12" and "a-b-c" gives "c".
     * "Watch-" gives "" because split drops the trailing empty part and leaves one element.
     */
    private static String getParameter(DeviceInfo deviceInfo) {
        String mac = deviceInfo.getMac();
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }

        String deviceName = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            return EMPTY_STRING;
        }
        String[] splitNameArray = deviceName.split(SPLIT_CHAR);
        if (splitNameArray.length < SPLIT_LENGTH) {
            return EMPTY_STRING;
        }
        return splitNameArray[splitNameArray.length - PARAMETER_INDEX_OFFSET];
    }

    public static boolean isHealthAppInstalled() {
        return AppUtils.isApkInstalled("com.huawei.health");
    }

    /**
     * An empty product id stops the jump. SubMAC is added unless opcode equals "Add", and Opcode
     * only when opcode is non-empty. With opcode "" and mac "AB12" the query ends in &SubMAC=AB12
     * with no Opcode; with "Add" it ends in &Opcode=Add with no SubMAC.
     */
    private static void jumpToHealth(Context context, DeviceInfo deviceInfo, String opcode, String mac) {
        String prodId = deviceInfo.getProdId();
        if (TextUtils.isEmpty(prodId)) {
            FastLogger.warn("jumpToHealth productId empty");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(HUAWEI_SCHEME)
                .append(HEALTH_JUMP_URI)
                .append(JUMP_PARAMETER_PRODUCT_ID)
                .append(prodId)
                .append(JUMP_PARAMETER_DEVICE_TYPE)
                .append(deviceInfo.getDeviceType());
        if (!TextUtils.equals(opcode, JUMP_PARAMETER_OP_CODE_ADD)) {
            builder.append(JUMP_PARAMETER_SUB_MAC)
                    .append(mac);
        }
        if (!TextUtils.isEmpty(opcode)) {
            builder.append(JUMP_PARAMETER_OP_CODE)
                    .append(opcode);
        }
        // setPackage limits resolution of the link to the health package; if it throws, the error
        // is only logged and the intent is started without that limit.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        try {
            intent.setPackage("com.huawei.health");
        } catch (IllegalArgumentException illegalArgumentException) {
            FastLogger.error("intent setPackage IllegalArgumentException");
        }
        // Android requires NEW_TASK when starting an activity from a context that is not an
        // Activity, which callers may pass here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FastLogger.info("start to jumpToHealth, prodId ={} operationType={}", prodId, opcode);
        // A false result means no activity was started, which is only logged.
        if (!IntentUtils.safeStartActivity(context, intent)) {
            FastLogger.error("jumpToHealth Activity not found");
        }
    }

    private static void jumpToHealthApp(DeviceInfo deviceInfo, Context context, String operationType) {
        String mac = getParameter(deviceInfo);
        jumpToHealth(context, deviceInfo, operationType, mac);
    }

    private static void showDownloadDialog(Context context) {
        TextView tips = FindBugs.cast(View.inflate(context, R.layout.hiscenario_dialog_show_tips, null));
        tips.setText(R.string.hiscenario_download_health_app_message);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.END_OF);
        new CommonTitleDialog.Builder(context).setContentView(tips)
                .setContentLayoutParams(contentLayoutParams)
                .setButtonPositive(context.getString(R.string.hiscenario_go_to_download), (dialog, which) -> {
                    dialog.dismiss();
                    FastLogger.debug("start to download health from market");
                    // The positive button opens the market details page for the health package,
                    // limited to the app-market package.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HEALTH_DOWNLOAD_URI + "com.huawei.health"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        intent.setPackage("com.huawei.appmarket");
                    } catch (IllegalArgumentException illegalArgumentException) {
                        FastLogger.error("intent setPackage IllegalArgumentException");
                    }
                    SafeIntentUtils.safeStartActivity(context, intent);
                })
                .setButtonNegative(context.getString(R.string.hiscenario_cancel), (dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    /**
     * A null device is logged and ignored. Otherwise the jump starts with an empty opcode, which
     * keeps SubMAC in the link and lets a wearable use the lower version threshold.
     */
    public static void startHealthApp(Context context, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            FastLogger.error("deviceInfo is null");
            return;
        }
        startHealthApp(deviceInfo, context, EMPTY_STRING);
    }

    public static void startHealthApp(DeviceInfo deviceInfo, Context context, String operationType) {
        if (!isHealthAppInstalled()) {
            downloadHealth(context);
            return;
        }
        long healthVersionCode = AppUtils.getAppVersionCode(context, "com.huawei.health");
        // Example: version code 995000000 passes for a wearable with an empty opcode (limit
        // 990057300). In every other case it gets the upgrade toast (limit 1000055502).
        long version = HEALTH_ECO_SUPPORT_VERSION;
        if (DeviceFilter.isWearable(deviceInfo.getDeviceType()) && TextUtils.isEmpty(operationType)) {
            version = WEARABLE_SUPPORT_VERSION;
        }

        FastLogger.info("healthVersionCode={}", healthVersionCode);
        if (healthVersionCode < version) {
            FastLogger.warn("healthVersion not support jump");
            ToastHelper.showToast(R.string.hiscenario_upgrade_health_app_to_new_version);
            return;
        }
        // The signature is checked only after the version, and a failing signature is reported to
        // the user as the app not being installed.
        if (!ScenarioCommonUtil.isAppSignatureRight(context, "com.huawei.health")) {
            ToastHelper.showToast(R.string.hiscenario_health_app_not_installed);
            FastLogger.warn("Signature is fault");
            return;
        }
        jumpToHealthApp(deviceInfo, context, operationType);
    }
}
