/*
 * Trampoline activity: it reads the component name passed in the launch intent's extras, maps that
 * quick setting service class to a settings activity through quickSettingActivityMap, starts that
 * activity in a fresh task, and finishes. A missing intent, a failed extras check or a missing
 * component finishes at once without launching anything.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.R;

import java.util.Map;

/**
 * 功能说明：进入对应的二级设置
 */
public class QuickServiceActivity extends SafeActivity {
    /**
     * Keys are quick setting service class names and values are the settings activity classes to
     * open; the map is filled once in the static block and read in onCreate.
     */
    public static final Map<String, String> quickSettingActivityMap = new ArrayMap<>();

    private static final String TAG = "QuickServiceActivity";

    static {
        quickSettingActivityMap.put("com.huawei.vassistant.caption.service.CaptionQuickSettingService",
                "com.huawei.vassistant.caption.ui.AiSubtitlePreferenceActivity");
        quickSettingActivityMap.put("com.huawei.vassistant.drivemode.manager.services.DriveQuickSettingService",
                "com.huawei.vassistant.drivemode.ui.settings.DriveModePreferenceAcitivity");
        quickSettingActivityMap.put( "com.huawei.vassistant.translation.service.TranslationQuickSettingService",
                "com.huawei.vassistant.translation.activity.TranslationSettingActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle extras = intent.getExtras();
        // Both a null bundle and a failed SecureIntentUtil check end the activity with nothing
        // launched.
        if (extras == null || !SecureIntentUtil.safeGetBundleBoolean(extras)) {
            VaLog.warn(TAG, "null extras");
            finish();
            return;
        }

        ComponentName activityDetail =
                (ComponentName) SecureIntentUtil.safeGetParcelable(extras, Intent.EXTRA_COMPONENT_NAME);
        if (activityDetail == null) {
            VaLog.warn(TAG, "null component name");
            finish();
            return;
        }

        String className = activityDetail.getClassName();
        VaLog.verbose(TAG, "className :{}", className);
        // The caption service is refused when RomVersionUtil's SDK check fails: the status bar
        // collapses, a toast explains, and nothing launches. Other services skip this check.
        if (!RomVersionUtil.isEmuiSdkAtLeast25() && TextUtils.equals(className,
                "com.huawei.vassistant.caption.service.CaptionQuickSettingService")) {
            VaLog.warn(TAG, "below 11.0 ignore AI caption ");
            StatusBarUtil.collapseStatusBar();
            String toast = AppConfig.getAppContext().getString(R.string.not_allow_use_aicaption);
            ToastUtil.showEmuiToastText(toast, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        try {
            Intent privacyIntent = new Intent();
            privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with NEW_TASK, the target starts in a fresh task.
            privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // An unknown class name falls back to the caption settings activity, so a component
            // outside the three keys still opens that screen.
            privacyIntent.setClassName(this, quickSettingActivityMap.getOrDefault(className,
                    "com.huawei.vassistant.caption.ui.AiSubtitlePreferenceActivity"));
            startActivity(privacyIntent);
        } catch (ActivityNotFoundException ignore) {
            VaLog.warn(TAG, "activity not found");
        }
        // Reached after a launch and after a not-found failure alike.
        finish();
    }
}
