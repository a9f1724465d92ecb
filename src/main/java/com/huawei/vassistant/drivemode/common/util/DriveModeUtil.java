/*
 * Static helpers for drive mode. They watch the desktop-projection broadcast and force drive mode
 * off when it turns on, and they launch the drive-mode activities and prompts. They also gate
 * entry behind a chain of user, permission and privacy checks, and keep ringer and state flags in
 * key-value storage. checkPrivacyOrPermissions is the entry gate and reports failure by returning
 * true; the user, drive-mode privacy and per-device steps each open their own screen when they
 * fail. Ringer handling shares three keys: setRingerMode records whether the app itself changed
 * the mode, and restoreRingerMode prefers a saved mode when the user-set flag is on. The PC-cast
 * receiver is registered and unregistered through two helpers, and both do nothing when the
 * feature is unsupported.
 */
package com.huawei.vassistant.drivemode.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Optional;

/**
 * 驾驶模式相关工具类
 *
 */
public class DriveModeUtil {
    private static final String TAG = "DriveModeUtil";

    /**
     * Shared receiver instance. The same object must be passed to register and to unregister, so
     * it is held in a static field rather than created per call.
     */
    public static BroadcastReceiver pcModeReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only the desktop-mode action is acted on. The mode extra defaults to false, so a
            // broadcast without it never exits drive mode.
            if ("com.android.server.pc.action.desktop_mode".equalsIgnoreCase(intent.getAction())) {
                boolean isPCMode = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
                    "mode", false);
                boolean isDriveModeIn = DriveModeManager.getInstance().isInDriveMode();
                VaLog.d(TAG, "isPcMode: {} isDriveModeIn: {}", isPCMode, isDriveModeIn);
                // 进入pc投屏模式，且处于驾驶模式，需要退出并弹出弹窗
                if (isPCMode && isDriveModeIn) {
                    // Drive mode is left first, so the dialog, built with canNotEnter false, can
                    // say it has already been exited. Nothing happens when projection turns off or
                    // drive mode is not active.
                    DriveModeManager.getInstance().changeDriveModeState(false, "button");
                    showPcCastModeDialog(false);
                }
            }
        }
    };

    /**
     * 注册监听车机投屏状态的receiver
     */
    public static void registerPcModeReceiver() {
        // Unsupported devices never register, which is why unregister repeats the same check.
        if (!isDriveModeSupported()) {
            return;
        }
        VaLog.i(TAG,  "register broadcastReceiver for listening pc cast mode change");
        AppConfig.getAppContext().registerReceiver(pcModeReceiver,
                new IntentFilter("com.android.server.pc.action.desktop_mode"));
    }

    /**
     * 解注册监听车机投屏状态的receiver
     */
    public static void unregisterPcModeReceiver() {
        if (!isDriveModeSupported()) {
            return;
        }
        // Android throws IllegalArgumentException when the receiver is not currently registered,
        // for example after a second unregister or when registration never happened. The exception
        // is logged and swallowed.
        try {
            VaLog.i(TAG,  "unregister broadcastReceiver for listening pc cast mode change");
            AppConfig.getAppContext().unregisterReceiver(pcModeReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "unregisterReceiver exception");
        }
    }

    /**
     * 发送进入后台广播
     *
     * @param enterBackground 是否进入后台
     */
    public static void sendEnterBackgroundBroadcast(boolean enterBackground) {
        Intent intent = new Intent();
        intent.setAction("com.huawei.vassistant.action.DRIVEMODE_ENTER_BACKGROUND");
        intent.putExtra("isEnterbackground", enterBackground);
        intent.putExtra("pkg_name", "com.huawei.vassistant");
        intent.putExtra("activity_name",
                "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        intent.putExtra("activity_source", "activity_from_systemui");
        intent.putExtra("u_id", AppConfig.getAppContext().getApplicationInfo().uid);
        // Sent with a permission, so only receivers holding DRIVEMODE_ENTER_BACKGROUND get it. The
        // extras carry this package, its main drive-mode activity, the source tag and the app uid.
        AppConfig.getAppContext().sendBroadcast(intent,
                "com.huawei.vassistant.permission.DRIVEMODE_ENTER_BACKGROUND");
    }

    /**
     * 将mainactivity拉起到前台
     */
    public static void startDriveModeHome() {
        ComponentName driveModeHomeComponentName = new ComponentName("com.huawei.vassistant",
                "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        Optional<ComponentName> topActivity = AmsUtil.getTopActivityComponentName();
        // If the main drive-mode activity is already on top, nothing is launched, so the
        // CLEAR_TASK flag below never tears down a visible instance. An empty Optional counts as
        // not on top.
        if (topActivity.isPresent() && driveModeHomeComponentName.equals(topActivity.get())) {
            VaLog.d(TAG, "is in DriveModeMainActivity");
            return;
        } else {
            VaLog.d(TAG, "startDriveModeHome");
        }

        Context context = AppConfig.getAppContext();

        Intent intent = new Intent();
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity. CLEAR_TASK replaces any existing task contents with a fresh main activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setComponent(driveModeHomeComponentName);
        intent.setPackage("com.huawei.vassistant");

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG,  "ActivityNotFoundException");
        }
    }

    /**
     * 保存当前的响铃模式
     *
     * @param ringerMode 响铃模式
     */
    public static void saveRestoredRingerMode(int ringerMode) {
        // restoreRingerMode reads this key back only when the user-set flag is 1.
        AppManager.BaseStorage.appShareKvPrimary.set("drive_mode_ringer_mode_restored",
                ringerMode);
    }

    /*手机铃声模式是否由应用修改*/
    public static boolean isRingerModeSetByApp() {
        // Flags are stored as 1 or 0. Any stored value other than 1, including the missing-key
        // default 0, reads as false.
        return AppManager.BaseStorage.appShareKvPrimary.getInt
                ("drive_mode_ringer_mode_app_set", 0) == 1;
    }

    /*用户是否手动修改手机铃声模式*/
    public static boolean isRingerModeSetByUser() {
        return AppManager.BaseStorage.appShareKvPrimary.getInt
                ("drive_mode_ringer_mode_user_set", 0) == 1;
    }

    /**
     * 认证驾驶模式权限和隐私
     *
     * @return true代表未通过
     */
    public static boolean isPassPrivacyAndPermissions(String type, String deviceAddress) {
        VaLog.i(TAG,  "isPassPrivacyAndPermissions");
        Intent intent = new Intent();
        intent.putExtra("DriveModeGuide", true);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("type", type);
        // The result is negated from ZiriUtil's, so true means the privacy or permission check did
        // not pass. The intent marks the request as coming from the drive-mode guide and carries
        // the type and device address.
        return !ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(), 0, intent);
    }

    /**
     * 驾驶模式前置条件检查
     *
     * @return true 表示检查不通过
     */
    public static boolean checkPrivacyOrPermissions(String type, String deviceAddress) {
        // 检查当前用户
        if (!IaUtils.isOwnerOrSystemUser()) {
            // Checks run in a fixed order and stop at the first failure: user, then permissions
            // and privacy, then drive-mode privacy, then per-device consent. A non-owner user gets
            // the visitor dialog before any privacy check runs.
            VaLog.d(TAG, "checkPrivacyOrPermissions: is not main user");
            showVisitorDialog();
            return true;
        }
        // 检查权限隐私
        if (isPassPrivacyAndPermissions(type, deviceAddress)) {
            VaLog.d(TAG,  "checkPrivacyOrPermissions: not pass");
            return true;
        }

        // 检查是否首次同意驾驶模式隐私
        if (!PrivacyUtil.isDrivemodePrivacyAgreed()) {
            VaLog.d(TAG,  "checkPrivacyOrPermissions: DriveModePrivacy not agreed");
            startDriveModeGuide(type, deviceAddress);
            return true;
        }

        // 检查是否已同意蓝牙设备
        if (DriveModeInfo.isBluetoothOrBracketType(type)) {
            // Only bluetooth or bracket types need per-device consent; other types go straight to
            // the pass result. A device not yet agreed opens the auto-enter privacy page with the
            // same type and address.
            if (!DriveModeBtManager.getInstance().isPrivacyAgreedDevice(deviceAddress)) {
                VaLog.d(TAG,  "checkPrivacyOrPermissions: this address not agree drive mode privacy");
                startAutoEnterPrivacy(type, deviceAddress);
                return true;
            }
        }
        VaLog.d(TAG, "checkPrivacyOrPermissions: pass");
        // false means every applicable check passed, and callers may proceed.
        return false;
    }

    /**
     * 是否支持驾驶模式特性
     */
    public static boolean isDriveModeSupported() {
        return PropertyUtil.isSupportDriveMode();
    }

    /**
     * 调用activity显示首次进入弹窗
     */
    public static void startDriveModeGuide(String type, String deviceAddress) {
        VaLog.i(TAG,  "firstAgreeDriveModePrivacy");
        // 上报状态变化埋点
        OtherOperationReport.reportStateChange("3", "12", "2");
        // Type and address are forwarded so the guide screen receives the same values as the
        // failed check.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("deviceAddress", deviceAddress);
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.drivemode.DriveModeGuideActivity");
        // CLEAR_TASK only takes effect together with NEW_TASK, which is added below. The order of
        // adding them does not matter, since both are OR'ed into the flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG,  "ActivityNotFoundException");
        }
    }

    /**
     * 保存驾驶模式状态
     */
    public static void setDriveModeState(boolean isInDriveMode) {
        int state = isInDriveMode ? 1 : 0;
        // Stored as 1 or 0 in the secure store, separate from the ringer flags kept in
        // appShareKvPrimary.
        AppManager.BaseStorage.secureKv.set("drivemode_state", state);
    }

    /**
     * 启动自动进入驾驶模式二次确认页面
     */
    public static void startAutoEnterPrivacy(String type, String deviceAddress) {
        VaLog.i(TAG,  "newAgreeAutoEnterPrivacy");

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("deviceAddress", deviceAddress);

        Intent intent = new Intent();
        // Same launch pattern as the guide: a new, cleared task started from the application
        // context. A missing activity is only logged.
        intent.setClassName(AppConfig.getAppContext(),
                "com.huawei.vassistant.drivemode.ui.guide.DriveModePrivacyActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG,  "ActivityNotFoundException");
        }
    }

    /**
     * 启动访客模式弹窗
     */
    public static void showVisitorDialog() {
        VaLog.i(TAG,  "showDriveModeVisitorDialog");
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(),
                "com.huawei.vassistant.drivemode.ui.guide.VisitorDialogActivity");
        // Only NEW_TASK is set here, so an existing task is kept rather than cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG,  "ActivityNotFoundException");
        }
    }

    /**
     * 显示车机投屏模式dialog
     *
     * @param canNotEnter 驾驶模式进入被拦截
     */
    public static void showPcCastModeDialog(boolean canNotEnter) {
        VaLog.d(TAG, "showDialogInPcCastMode begin");
        Context context = AppConfig.getAppContext();
        // The dialog is built from the application context, so its window type is switched to an
        // overlay before show(). An application-context dialog has no activity window token to
        // attach to.
        AlertDialog.Builder builder = new AlertDialogBuilder(
                context,
                R.style.VaTheme_Dialog_Alert);
        // canNotEnter true (used when a connection is blocked) picks the cannot-enter title. False
        // (used by the receiver after exiting) picks the exited-already title. The body and the
        // single button are the same either way.
        if (canNotEnter) {
            builder.setTitle(R.string.drivemode_cannot_enter);
        } else {
            builder.setTitle(R.string.drivemode_exit_already);
        }
        Dialog dialog = builder
                .setMessage(R.string.drivemode_pc_cast_mode_content)
                .setNegativeButton(R.string.drivemode_dialog_got_it, (dialogInterface, which) ->
                        dismissDialog(dialogInterface, which))
                .setOnKeyListener((dialogInterface, keyCode, event) ->
                        onDialogKey(dialogInterface, keyCode, event)).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }

    /**
     * Key listener for the PC-cast dialog. Back key events dismiss it and are consumed by
     * returning true; every other key returns false and falls through to default handling.
     */
    public static boolean onDialogKey(DialogInterface dialogInterface, int keyCode,
                                       KeyEvent event) {
        // 屏蔽返回键的点击包括backdown， backUp
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
            return true;
        }
        return false;
    }

    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * 保存手机铃声模式是否由app设置
     *
     * @param isAppSet 是否由app设置的
     */
    public static void setRingerModeAppSet(boolean isAppSet) {
        // Saved as 1 for true and 0 for false, matching the == 1 test in isRingerModeSetByApp.
        int value = 0;
        if (isAppSet) {
            value = 1;
        }

        AppManager.BaseStorage.appShareKvPrimary.set("drive_mode_ringer_mode_app_set",
                value);
    }

    /**
     * 保存手机铃声模式是否由用户设置
     *
     * @param isUserSet 是否用户手动设置的
     */
    public static void setRingerModeUserSet(boolean isUserSet) {
        // Same 1/0 encoding, read back by isRingerModeSetByUser.
        int value = 0;
        if (isUserSet) {
            value = 1;
        }

        AppManager.BaseStorage.appShareKvPrimary.set("drive_mode_ringer_mode_user_set",
                value);
    }

    /**
     * 设置手机铃声模式
     */
    public static void setRingerMode(int ringerMode, AudioManager audioManager) {
        // Only the three platform ringer modes, silent 0 through normal 2, are accepted. Anything
        // else, or a null AudioManager, is logged and ignored without touching the app-set flag.
        if (ringerMode < AudioManager.RINGER_MODE_SILENT
                || ringerMode > AudioManager.RINGER_MODE_NORMAL || audioManager == null) {
            VaLog.e(TAG, "setRingerMode error");
            return;
        }

        int current = audioManager.getRingerMode();

        // 只有铃声模式发生改变的时候才需要修改
        if (ringerMode == current) {
            // Asking for the current mode clears the app-set flag, since the app changed nothing.
            // For example, current 2 and request 2 stores 0.
            setRingerModeAppSet(false);
            return;
        }

        // The flag is written before the mode changes. For example, current 2 (normal) and request
        // 0 (silent) stores 1 and then switches to silent.
        setRingerModeAppSet(true);
        audioManager.setRingerMode(ringerMode);
    }

    /**
     * 设置恢复的手机铃声模式
     */
    public static void restoreRingerMode(int ringerMode, AudioManager audioManager) {
        // When the user changed the ringer themselves, the caller's mode is ignored and the saved
        // mode is applied instead. Otherwise the caller's mode goes through setRingerMode.
        if (isRingerModeSetByUser()) {
            // RINGER_MODE_SILENT - 1, that is -1, is the default for a missing key and lies
            // outside the valid range. It therefore marks that nothing was saved, and restoring is
            // skipped.
            int restoredRingermode =
                    AppManager.BaseStorage.appShareKvPrimary.getInt(
                            "drive_mode_ringer_mode_restored",
                            AudioManager.RINGER_MODE_SILENT - 1);

            if (restoredRingermode != AudioManager.RINGER_MODE_SILENT - 1) {
                setRingerMode(restoredRingermode, audioManager);
            }
        } else {
            setRingerMode(ringerMode, audioManager);
        }
    }

    /**
     * 应用沉浸式状态栏
     *
     * @param activity 当前Activity
     */
    public static void applyImmersiveStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }

        // The current visibility bits are kept; only the layout bits and the light-status-bar bit
        // are changed.
        View decorView = activity.getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        // The theme's sub-background color sets both the status bar color and the icon style.
        int backgroundColor = VoiceRouter.createService(EmuiService.class).getThemeEmui(activity)
                .getColor(R.color.emui_color_subbg);
        // 根据背景色建议的前景色风格决定状态栏图标深浅
        if (ImmersionStyle.getSuggestionForgroundColorStyle(backgroundColor) == 0) {
            // Style 0 adds LIGHT_STATUS_BAR, which draws dark icons; otherwise that bit is
            // cleared, giving light icons. Both branches lay content out behind the status bar.
            decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            option &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent-status flag is off, so both flags are adjusted first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        activity.getWindow().setStatusBarColor(backgroundColor);
    }
}
