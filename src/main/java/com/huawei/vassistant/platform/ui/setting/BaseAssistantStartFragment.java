/*
 * Builds a settings screen whose entries open the settings pages of four separate packages: voice,
 * vision, touch and suggestion. In onCreate, the suggestion entry of the shared static ACTION_MAP
 * is set from the installed version of that package, and then refreshPackageStatus removes entries
 * whose package is missing or whose conditions fail. A click goes from onPreferenceTreeClick,
 * which drops rapid repeats, to operatePreference, which launches hivision itself and hands the
 * other keys to startActivityByKey. startActivityByKey looks up the action and package for a key
 * in ACTION_MAP and PKG_MAP, and builds the intent from them.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.Map;

/**
 * The preference keys "hivoice", "hivision", "hitouch" and "suggestion" must match the KEY_
 * constants, because both maps use those constants while operatePreference and
 * refreshPackageStatus compare against the same values as literals.
 */
public abstract class BaseAssistantStartFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener {
    public static final String HIVOICE = "HiVoice";
    public static final String SOURCE = "source";
    public static final String KEY_HEAD = "header";
    public static final String BUNDLE_SETTINGS_TITLE_KEY = "SETTINGS_TITLE";
    public static final String KEY_HIVOICE = "hivoice";
    public static final String KEY_HIVISION = "hivision";
    public static final String KEY_HITOUCH = "hitouch";
    public static final String KEY_SUGGESTION = "suggestion";

    /**
     * An installed suggestion package whose version code is strictly below this value gets the
     * older ability launch; a version code equal to it or higher gets the action launch.
     */
    private static final long VALID_SUGGESTION_VERSION_CODE = 110108300L;
    private static final String TAG = "BaseAssistantStartFragment";
    private static final String IS_SETTING = "is_setting";
    private static final String ACTION_HIVOICE = "com.huawei.action.VOICE_ASSISTANT_SETTINGS";
    public static final String ACTION_HIVISION =
        "com.huawei.scanner.action.HIVISION_TRIGGER_SETTINGS";
    private static final String ACTION_HITOUCH =
        "com.huawei.hitouch.action.HITOUCH_TRIGGER_SETTINGS";
    private static final String ACTION_SUGGESTION =
        "com.huawei.ohos.suggestion.action.xiaoyirecommender.setting";
    private static final String ACTION_SUGGESTION_BEFORE_110 =
        "com.huawei.ohos.suggestion.xiaoyirecommender.view.ability.SuggestionSettingsAbility";
    private static final String SUGGESTION_ACTIVITY =
        "com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity";

    /**
     * Initial capacity of both maps; the static block puts four entries in each.
     */
    private static final int MAP_SIZE = 7;
    /**
     * Keyed by preference key. Each value is an intent action, except that onCreate may store a
     * component class name for the suggestion key, which is then used for an ability launch.
     */
    private static final Map<String, String> ACTION_MAP = new ArrayMap<>(MAP_SIZE);
    /**
     * Target package for each key; startActivityByKey returns without launching when either map
     * has no entry or an empty value for the key.
     */
    private static final Map<String, String> PKG_MAP = new ArrayMap<>(MAP_SIZE);

    static {
        ACTION_MAP.put(KEY_HIVOICE, ACTION_HIVOICE);
        ACTION_MAP.put(KEY_HIVISION, ACTION_HIVISION);
        ACTION_MAP.put(KEY_HITOUCH, ACTION_HITOUCH);
        ACTION_MAP.put(KEY_SUGGESTION, ACTION_SUGGESTION);
        PKG_MAP.put(KEY_HIVOICE, "com.huawei.vassistant");
        PKG_MAP.put(KEY_HIVISION, "com.huawei.scanner");
        PKG_MAP.put(KEY_HITOUCH, "com.huawei.hitouch");
        PKG_MAP.put(KEY_SUGGESTION, "com.huawei.ohos.suggestion");
    }

    /**
     * "Installed" here means PackageUtil.isAppEnabled reports true for the package in the
     * application context.
     */
    private boolean isAppInstalled(String pkgName) {
        return PackageUtil.isAppEnabled(AppConfig.getAppContext(), pkgName);
    }

    /**
     * 判断是否安装小艺建议低版本
     *
     * @return 如果低版本则返回true，否则为false
     */
    private boolean isSuggestionAppLowVersion() {
        // Example: when the package is installed with code 110108299, the result is true and
        // onCreate stores the older entry; with 110108300 the result is false. When the package is
        // absent, the result is false whatever appCode holds.
        long appCode = PackageUtil.getAppLongVersionCode2(getContext(),
            "com.huawei.ohos.suggestion");
        VaLog.d(TAG, "suggestion app appCode: {}", appCode);
        return isAppInstalled("com.huawei.ohos.suggestion") && appCode < VALID_SUGGESTION_VERSION_CODE;
    }

    /**
     * suggest app是否存在相关Action
     *
     * @param pkgName suggest包名
     * @param action Action
     * @return 如果存在返回true,否则返回false
     */
    private boolean isSuggestionSettingActionExist(String pkgName, String action) {
        // Resolves the implicit action inside pkgName with no flags; a non-null match makes
        // startActivityByKey use the action, and no match makes it launch SUGGESTION_ACTIVITY by
        // class name.
        Intent intent = new Intent(action);
        intent.setPackage(pkgName);
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        return packageManager.resolveActivity(intent, 0) != null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RecyclerView listView = getListView();
        if (listView == null) {
            return;
        }

        RecyclerView.Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "oncreate");

        // ACTION_MAP is static, so this entry is shared by every instance.
        // Each onCreate sets it again, so an upgrade of the app is picked up by the next instance.
        // startActivityByKey reads this entry to choose between the ability launch and the
        // activity launch.
        if (isSuggestionAppLowVersion()) {
            // suggest切换为旧解析方式
            ACTION_MAP.put(KEY_SUGGESTION, ACTION_SUGGESTION_BEFORE_110);
        } else {
            ACTION_MAP.put(KEY_SUGGESTION, ACTION_SUGGESTION);
        }

        // 根据包名状态更新页面布局
        refreshPackageStatus();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference == null) {
            return false;
        }

        // A click that IaUtils.isRapidClick flags is only logged and launches nothing. The super
        // call runs in both cases, and its result is returned.
        if (!IaUtils.isRapidClick()) {
            VaLog.d(TAG, "onPreferenceTreeClick-----> {}", preference.getKey());
            operatePreference(preference);
        } else {
            VaLog.i(TAG, "fast click");
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * hivision builds its own intent here and adds a title extra that the generic path in
     * startActivityByKey does not add. hivoice skips the exit type and launches nothing when
     * HiCarBusinessUtil.handleHiCarExit(true, false) returns true. Every other key sets the exit
     * type before startActivityByKey, so a key missing from the maps, such as the header, sets the
     * exit type but opens nothing.
     */
    public void operatePreference(Preference preference) {
        String key = preference.getKey();
        if ("hivision".equals(key)) {
            CommonOperationReport.setExitType("9");
            Intent intent = new Intent(ACTION_HIVISION);
            intent.setPackage("com.huawei.scanner");
            intent.putExtra(BUNDLE_SETTINGS_TITLE_KEY, "hivision");
            intent.putExtra(SOURCE, HIVOICE);
            ActivityUtil.startActivityWithAnimation(getContext(), intent);
        } else {
            if ("hivoice".equals(key)) {
                if (HiCarBusinessUtil.handleHiCarExit(true, false)) {
                    return;
                }
                startActivityByKey(key);
            } else {
                CommonOperationReport.setExitType("9");
                startActivityByKey(key);
            }
        }
    }

    /**
     * 获取包名状态并更新布局
     */
    public void refreshPackageStatus() {
        // Each block below decides for one entry on its own, so any combination of the four
        // entries may remain. The touch entry also needs an owner or system user, and PC cast mode
        // must not be set.
        if (!isAppInstalled("com.huawei.hitouch")
            || !IaUtils.isOwnerOrSystemUser() || VaUtils.isPcCastModeSet()) {
            PreferenceUtil.removePreference(findPreference("hitouch"));
        }

        // The vision entry is also removed on EMUI SDK versions below 21, even when its package is
        // installed.
        if (!isAppInstalled("com.huawei.scanner") || RomVersionUtil.isEmuiSdkBelow21()) {
            PreferenceUtil.removePreference(findPreference("hivision"));
        }

        if (!isAppInstalled("com.huawei.ohos.suggestion")) {
            PreferenceUtil.removePreference(findPreference("suggestion"));
        } else {
            // When the package is installed, the suggestion entry keeps its place but takes a
            // brand-dependent title.
            Preference preference = findPreference("suggestion");
            if (preference != null) {
                preference.setTitle(
                    PropertyUtil.isHonorBrand() ? R.string.xiaoyi_recommender_honor : R.string.xiaoyi_recommender);
            }
        }

        // The voice entry needs both its package and CountryUtil.isFeatureEnabled.
        if (!isAppInstalled("com.huawei.vassistant") || !CountryUtil.isFeatureEnabled()) {
            PreferenceUtil.removePreference(findPreference("hivoice"));
        }
    }

    public void startActivityByKey(String key) {
        // Example: "hitouch" gives ACTION_HITOUCH and the touch package, so the code takes the
        // final generic branch, which sets the package and the source extra.
        String action = ACTION_MAP.get(key);
        String pkgName = PKG_MAP.get(key);

        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        Intent intent;
        if ("suggestion".equals(key)) {
            // Taken only when onCreate stored the pre-110 value. That value is a class name, so it
            // becomes the component's class rather than an intent action.
            if (ACTION_SUGGESTION_BEFORE_110.equals(ACTION_MAP.get(KEY_SUGGESTION))) {
                // 旧版通过Ability拉起
                intent = new Intent();
                intent.setComponent(new ComponentName(pkgName, action));
                // Only these three runtime exceptions are caught; each is logged and nothing else
                // is launched.
                try {
                    AbilityUtils.startAbility(getContext(), intent);
                } catch (IllegalArgumentException exception) {
                    VaLog.e(TAG, "startAbility IllegalArgumentException");
                } catch (SecurityException securityException) {
                    VaLog.e(TAG, "startAbility SecurityException");
                } catch (IllegalStateException illegalStateException) {
                    VaLog.e(TAG, "startAbility IllegalStateException");
                }
            } else {
                // 110版本拉起
                if (isSuggestionSettingActionExist(pkgName, action)) {
                    // 如果存在隐式action，则启动方式一
                    intent = new Intent(action);
                    intent.setPackage(pkgName);
                    intent.putExtra(SOURCE, HIVOICE);
                    ActivityUtil.startActivityWithAnimation(getContext(), intent);
                } else {
                    // 无action声明时，启动方式二
                    intent = new Intent();
                    intent.setClassName(pkgName, SUGGESTION_ACTIVITY);
                    intent.putExtra(SOURCE, HIVOICE);
                    ActivityUtil.startActivityWithAnimation(getContext(), intent);
                }
            }
        } else {
            intent = new Intent(action);
            // Only hivoice gets is_setting=false and a state-change report before the launch.
            if ("hivoice".equals(key)) {
                intent.putExtra(IS_SETTING, false);
                OtherOperationReport.reportStateChange("2", "17", "2");
            }
            intent.setPackage(pkgName);
            intent.putExtra(SOURCE, HIVOICE);
            ActivityUtil.startActivityWithAnimation(getContext(), intent);
        }
    }
}
