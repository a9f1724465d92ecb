/*
 * Builds user-visible strings for the call assistant settings by formatting a string resource with
 * a name or title. The name or title is picked from the brand flag and, for the profile name, from
 * the default locale. Every method reads through AppConfig.getAppContext(), so results follow the
 * app's current resources rather than those of any one screen.
 */
package com.huawei.vassistant.callassistant.setting.main;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.Locale;

public class CallAssistantSettingUtils {
    /**
     * The resource must take one format argument; it receives profile_xiaoyi, or profile_yoyo when
     * PropertyUtil.isHonorBrand() is true, whatever the locale.
     */
    public static String getStringWithAssistantName(@StringRes int redId) {
        String name = AppConfig.getAppContext().getString(R.string.profile_xiaoyi);
        if (PropertyUtil.isHonorBrand()) {
            name = AppConfig.getAppContext().getString(R.string.profile_yoyo);
        }
        return AppConfig.getAppContext().getString(redId, name);
    }

    public static String getStringWithChinaTitle(@StringRes int redId) {
        String titleChina = AppConfig.getAppContext().getString(R.string.call_assistant_title_china);
        if (PropertyUtil.isHonorBrand()) {
            titleChina = AppConfig.getAppContext().getString(R.string.call_assistant_title_china_honor);
        }
        return AppConfig.getAppContext().getString(redId, titleChina);
    }

    public static String getStringWithCurrentName(@StringRes int resId) {
        return AppConfig.getAppContext().getString(resId, getProfileName());
    }

    public static String getStringWithSettingTitle(@StringRes int resId) {
        return AppConfig.getAppContext().getString(resId, getSettingTitle());
    }

    public static String getProfileName() {
        // Language decides first: any language other than zh gets profile_celia, even with the
        // brand flag set. For zh, the brand flag picks profile_yoyo, then a Hant script picks the
        // traditional form. Locale zh-Hant-TW gives profile_xiaoyi_traditional, but zh-TW built
        // without a script tag has an empty script and gives profile_xiaoyi.
        if (!TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            return AppConfig.getAppContext().getString(R.string.profile_celia);
        }
        if (PropertyUtil.isHonorBrand()) {
            return AppConfig.getAppContext().getString(R.string.profile_yoyo);
        }
        if (Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH).equalsIgnoreCase("hant")) {
            return AppConfig.getAppContext().getString(R.string.profile_xiaoyi_traditional);
        }
        return AppConfig.getAppContext().getString(R.string.profile_xiaoyi);
    }

    public static int getAssistantNameResId() {
        return PropertyUtil.isHonorBrand()
            ? R.string.call_assistant_honor_name
            : R.string.call_assistant_name;
    }

    public static String getAssistantName() {
        return AppConfig.getAppContext().getString(getAssistantNameResId());
    }

    /**
     * Each text getter resolves its ID through the matching ResId helper, so callers that need
     * only the ID can skip loading the text.
     */
    public static String getSettingTitle() {
        return AppConfig.getAppContext().getString(getSettingTitleResId());
    }

    public static int getSettingTitleResId() {
        return PropertyUtil.isHonorBrand()
            ? R.string.call_assistant_setting_title_honor
            : R.string.call_assistant_setting_title;
    }
}
