/*
 * Builds the entries of a profile menu, routes taps on them to screens, and fills the account
 * header view. getItems fills the public xiaoyiProfileItems list on its first call and returns
 * that same list afterwards. Each entry carries a string key, and onClickItem switches on the same
 * keys, so a key added in one method needs a matching case in the other. Most keys start an
 * activity by class name inside the calling activity's package; the skill-center key navigates
 * through XiaoYiAppUtil instead.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.guide.util.GuideUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.DotUtil;
import com.huawei.vassistant.xiaoyiapp.util.ExitReceiver;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.XiaoYiAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小艺App的dataiadapter
 */
public class XiaoyiDataAdapterImpl extends ExitReceiver implements ProfileDataAdapter {
    private static final String TAG = "XiaoyiAdapter";

    private static final String RESPONSE_KEY = "response_key";

    /**
     * Cache of built entries; once it is non-empty, getItems returns it as is, so summary texts
     * such as the trigger phrase or the response switch state stay as they were when the list was
     * first built.
     */
    public ArrayList<ProfileBean> xiaoyiProfileItems = new ArrayList<>();

    @Override
    public List<ProfileBean> getItems() {
        // Entries are added in a fixed order: tone, wake-up word (only with custom wake-up
        // support), response (only under either property check), then skill center, so the list
        // holds two to four entries.
        if (!CollectionUtil.isEmpty(xiaoyiProfileItems)) {
            return xiaoyiProfileItems;
        }

        Context context = AppConfig.getAppContext();

        xiaoyiProfileItems.add(new ProfileBean(R.drawable.ic_favourites,
                context.getString(R.string.tone_title),
                "tone_key",
                ToneUtils.getDefaultAgentName()));

        if (ModeUtils.isSupportCustomWakeup()) {
            String triggerPhrase = WakeupSettings.getTriggerPhrase();
            // An empty trigger phrase is used as the summary unchanged; only a non-empty one is
            // wrapped by the oneshot_trigger_quot format string.
            if (!TextUtils.isEmpty(triggerPhrase)) {
                triggerPhrase = context.getString(R.string.oneshot_trigger_quot, triggerPhrase);
            }
            xiaoyiProfileItems.add(new ProfileBean(
                    R.drawable.ic_public_voice,
                    wakeupWordTitle(),
                    "wakeup_words_key",
                    triggerPhrase));
        }

        if (PropertyUtil.isSupportRomFeature() || PropertyUtil.isUnsupportedDevice()) {
            // The summary reads the switch state once, choosing switch_on_text or
            // switch_close_text.
            boolean isResponseOn = VassistantConfig.isResponseSwitchOn();
            String responseTip = AppConfig.getAppContext()
                    .getString(isResponseOn ? R.string.switch_on_text : R.string.switch_close_text);
            xiaoyiProfileItems.add(new ProfileBean(R.drawable.ic_public_sound,
                    context.getString(R.string.wakeup_response_text),
                    RESPONSE_KEY,
                    responseTip));
        }
        xiaoyiProfileItems.add(new ProfileBean(R.drawable.ic_skill_center,
                context.getString(R.string.menu_skill_center),
                "skill_center_key",
                context.getString(R.string.scene_description)));
        return xiaoyiProfileItems;
    }

    /**
     * Returns the wake-up word title with a red badge dot added by DotUtil while the guide should
     * be shown, and with any dots stripped otherwise.
     */
    public final CharSequence wakeupWordTitle() {
        String name = AppConfig.getAppContext().getString(R.string.oneshot_settings_wakeup_word_title);
        if (GuideUtils.shouldShowGuide()) {
            return DotUtil.createDot(name, AppConfig.getAppContext().getResources().getColor(R.color.emui_badge_red, null));
        }
        return DotUtil.stripDots(name);
    }

    @Override
    public void onClickItem(Activity activity, String key) {
        if (activity == null) {
            return;
        }
        // Taps that IaUtils reports as too fast are dropped before any reporting or navigation.
        if (IaUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        VaLog.info(TAG, "onClickItem key {}", key);
        String targetPath = "";
        // A switch on a String throws NullPointerException for a null key, so callers must pass a
        // non-null key.
        switch (key) {
            case "tone_key":
                ReportUtil.reportPageClick(1, 11);
                targetPath = "com.huawei.vassistant.sondclone.ui.ToneSelectPreferenceActivity";
                break;
            case "wakeup_words_key":
                ReportUtil.reportPageClick(1, 12);
                // The same guide check drives both the intent extra and the reported flag, so the
                // opened settings screen and the report agree.
                boolean shouldShowSetting = GuideUtils.shouldShowGuide();
                intent.putExtra("from_Red_Dot_Menu", shouldShowSetting);
                // The reported value is "2" when the secure setting hw_soundtrigger_enabled equals
                // 1, and "1" otherwise, including when it is unset and the default 0 is read.
                String wakeupValue = AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_enabled", 0) == 1 ? "2" : "1";
                OtherOperationReport.reportStateChangeWithFlag("2",
                        "20",
                        wakeupValue,
                        shouldShowSetting);
                targetPath = "com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings";
                break;
            case RESPONSE_KEY:
                ReportUtil.reportPageClick(1, 13);
                targetPath = "com.huawei.vassistant.voiceui.setting.oneshot.OneShotResponseActivity";
                break;
            // Skill center handles its own navigation and returns before the intent is used, so
            // targetPath stays empty for this key.
            case "skill_center_key":
                XiaoYiAppUtil.jumpToSkillCenter(activity);
                ReportUtil.reportPageClick(1, 14);
                return;
            // An unknown key leaves targetPath empty, and the check below then returns without
            // starting anything.
            default:
                VaLog.error(TAG, "invalid key");
                break;
        }
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }
        // The target class is resolved within the calling activity's own package.
        intent.setClassName(activity.getPackageName(), targetPath);
        AmsUtil.startActivitySafely(activity, intent);
    }

    @Override
    public void setAccountLayout(View view) {
        // A null view is ignored; otherwise the view must contain children with ids name and
        // header, or the calls on them would fail.
        if (view != null) {
            TextView name = view.findViewById(R.id.name);
            ImageView header = view.findViewById(R.id.header);
            name.setText(R.string.profile_name);
            header.setImageResource(R.drawable.img_hivoice);
            view.setBackground(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_xiaoyi_profile_bg));
        }
    }
}
