package com.huawei.hiscenario.common.util;

import android.content.Context;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;

/**
 * The small settings and one-time flags the module keeps in preferences.
 */
public final class SpUtils {
    private static final String DATA = "hiscenario_data";

    private static final String RECORD_DATA = "hiscenario_record_data";

    private static final String PRIVACY_DATA = "hiscenario_privacy_data";

    private static final String FGC_PRIVACY_SWITCH = "fgc_privacy_switch";

    private static final String NEXT_TALK_TIME = "hiscenario_next_talk_recommend_scene_banner_time";

    private static final String SHOW_BANNER_TIME = "hiscenario_show_recommend_scene_banner_time";

    private static final String HIDE_BANNER = "hiscenario_hide_recommend_scene_banner";

    private static final String ADDED_RECOMMEND_SCENE = "hiscenario_added_recommend_scene";

    private static final String SYNC_TIPS_POP = "hiscenario_scene_data_sync_tips_pop";

    private static final String LOGO_URL = "hiscenario_store_logo_url";

    private static final String RECORDING_PROMPT = "simulated_click_recording_prompt_flag";

    private static final String NO_DEPLOY_TIP = "no_deploy_tip";

    private static final String AI_SCENE_GUIDE = "ai-scene_guide_tag";

    private static final int SYNC_TIPS_MAX = 3;

    private SpUtils() {
    }

    private static PLSharedPreferences prefs(Context context, String name) {
        return new PLSharedPreferences(context, name);
    }

    private static PLSharedPreferences prefs(String name) {
        return prefs(AppContext.getContext(), name);
    }

    private static PLSharedPreferences data() {
        return prefs(DATA);
    }

    public static boolean getMarkCheckFgcPrivacySwitch() {
        return prefs(FGC_PRIVACY_SWITCH).getBoolean(FGC_PRIVACY_SWITCH, false);
    }

    /**
     * Records that the FGC privacy switch has been checked once.
     */
    public static void markCheckFgcPrivacySwitch() {
        prefs(FGC_PRIVACY_SWITCH).putBoolean(FGC_PRIVACY_SWITCH, true);
    }

    /**
     * When "next time" was last tapped on the recommend banner; now when it never was.
     */
    public static long getRecommendSceneBannerLastTalkTime() {
        return prefs(NEXT_TALK_TIME).getLong(NEXT_TALK_TIME, System.currentTimeMillis());
    }

    /**
     * When the recommend banner was first shown; now when it never was.
     */
    public static long getRecommendSceneBannerLastShowTime() {
        return prefs(SHOW_BANNER_TIME).getLong(SHOW_BANNER_TIME, System.currentTimeMillis());
    }

    public static void saveRecommendSceneBannerShowTime() {
        prefs(SHOW_BANNER_TIME).putLong(SHOW_BANNER_TIME, System.currentTimeMillis());
    }

    public static void saveRecommendSceneBannerCancelOperation(boolean isCancelled) {
        prefs(HIDE_BANNER).putBoolean(HIDE_BANNER, isCancelled);
    }

    public static void saveAddedRecommendScene(boolean isAdded) {
        prefs(ADDED_RECOMMEND_SCENE).putBoolean(ADDED_RECOMMEND_SCENE, isAdded);
    }

    public static long getSceneRecommendDialogPopTime() {
        return data().getLong("scene_recommend_dialog_pop_time", 0L);
    }

    /**
     * Counts one more showing of the data-sync tip for the user.
     */
    public static void addSceneDataSyncTipsPop(Context context, String uid) {
        PLSharedPreferences preferences = prefs(context, SYNC_TIPS_POP);
        String key = SYNC_TIPS_POP + uid;
        preferences.putLong(key, preferences.getLong(key, 0L) + 1);
    }

    /**
     * The data-sync tip is shown at most three times to each user.
     */
    public static boolean getCanSceneDataSyncTipsPop(Context context, String uid) {
        return prefs(context, SYNC_TIPS_POP).getLong(SYNC_TIPS_POP + uid, 0L) < SYNC_TIPS_MAX;
    }

    public static void addAskBeforeExecutingTipPop(Context context) {
        prefs(context, DATA).putBoolean("ask_before_executing_tip_popped", true);
    }

    /**
     * Whether the ask-before-executing tip is still to be shown: only until it was answered once.
     */
    public static boolean getAskBeforeExecutingTipPop(Context context) {
        return !prefs(context, DATA).getBoolean("ask_before_executing_tip_popped", false);
    }

    public static String loadLogoUrl() {
        return prefs(LOGO_URL).getString(LOGO_URL);
    }

    public static void saveLogoUrl(String json) {
        prefs(LOGO_URL).putString(LOGO_URL, json);
    }

    public static boolean getDeviceSearchTag(Context context) {
        return prefs(context, DATA).getBoolean("isAllowNextForDeviceSearch", false);
    }

    public static void saveDeviceSearchTag(Context context, boolean isAllowed) {
        prefs(context, DATA).putBoolean("isAllowNextForDeviceSearch", isAllowed);
    }

    public static boolean getDetailTryTag(Context context) {
        return prefs(context, DATA).getBoolean("isAllowNextForActionTry", false);
    }

    public static void saveDetailTryTag(Context context, boolean isAllowed) {
        prefs(context, DATA).putBoolean("isAllowNextForActionTry", isAllowed);
    }

    public static boolean getRecordTag(Context context) {
        return prefs(context, RECORD_DATA).getBoolean("isAllowOverWriteRecord", false);
    }

    public static void saveRecordTag(Context context, boolean isAllowed) {
        prefs(context, RECORD_DATA).putBoolean("isAllowOverWriteRecord", isAllowed);
    }

    public static boolean getPrivacyTag(Context context) {
        return prefs(context, PRIVACY_DATA).getBoolean("isAllowShowPrivacyDialog", false);
    }

    public static void savePrivacyTag(Context context, boolean isAllowed) {
        prefs(context, PRIVACY_DATA).putBoolean("isAllowShowPrivacyDialog", isAllowed);
    }

    public static void saveScenarioTabTag(Context context, int index) {
        prefs(context, DATA).putLong("scenario_tab", index);
    }

    public static boolean getShowScreenRecordingPrompt() {
        return prefs(RECORDING_PROMPT).getBoolean(RECORDING_PROMPT, true);
    }

    public static void showScreenRecordingPrompt(boolean isShown) {
        prefs(RECORDING_PROMPT).putBoolean(RECORDING_PROMPT, isShown);
    }

    /**
     * Stores whether the re-deploy tip is to be shown again.
     */
    public static void putShouldReDeployTip(boolean shouldTip) {
        prefs(NO_DEPLOY_TIP).putBoolean(NO_DEPLOY_TIP, !shouldTip);
    }

    /**
     * True once the user chose not to see the AI scene tip again.
     */
    public static boolean getABSceneTag() {
        return prefs(AI_SCENE_GUIDE).getBoolean(AI_SCENE_GUIDE, false);
    }

    public static void saveABSceneTag(boolean isHidden) {
        prefs(AI_SCENE_GUIDE).putBoolean(AI_SCENE_GUIDE, isHidden);
    }

    public static boolean getDetectionDialog() {
        return data().getBoolean("detection_dialog", true);
    }

    public static void saveDetectionDialog(boolean isShown) {
        data().putBoolean("detection_dialog", isShown);
    }

    public static boolean shouldAppDialogFirstShow() {
        return data().getBoolean("app_dialog_first_show", true);
    }

    public static void setAppDialogFirstShow(boolean isFirst) {
        data().putBoolean("app_dialog_first_show", isFirst);
    }

    public static boolean getShowNoviceTab() {
        return data().getBoolean("show_novice_tab", true);
    }

    public static void setShowNoviceTab(boolean isShown) {
        data().putBoolean("show_novice_tab", isShown);
    }

    public static boolean getUgcSharedTipShow() {
        return data().getBoolean("ugc_shared_tip_show", true);
    }

    public static void setUgcSharedTipShow(boolean isShown) {
        data().putBoolean("ugc_shared_tip_show", isShown);
    }

    /**
     * 1 once the update guide was shown, else 0.
     */
    public static int getUpdateGuideShowFlag() {
        return data().getBoolean("update_guide_shown", false) ? 1 : 0;
    }

    public static void saveUpdateGuideShowFlag() {
        data().putBoolean("update_guide_shown", true);
    }

    public static boolean isVoiceBriefGuideChecked() {
        return data().getBoolean("voice_brief_guide_checked", false);
    }

    public static void saveVoiceBriefGuideChecked(boolean isChecked) {
        data().putBoolean("voice_brief_guide_checked", isChecked);
    }

    public static long getShowVoiceBriefGuideNum() {
        return data().getLong("voice_brief_guide_num", 0L);
    }

    public static void setVoiceBriefGuideNum(long num) {
        data().putLong("voice_brief_guide_num", num);
    }

    public static long getNotificationTipsShowCount() {
        return data().getLong("notification_tips_show_count", 0L);
    }

    public static void setNotificationTipsShowCount(long count) {
        data().putLong("notification_tips_show_count", count);
    }

    public static long getFilterLabelTime() {
        return data().getLong("filter_label_time", 0L);
    }

    public static void saveFilterLabelTime(long time) {
        data().putLong("filter_label_time", time);
    }

    public static String getFilterLabelData() {
        return data().getString("filter_label_data");
    }

    public static void saveFilterLabelData(String json) {
        data().putString("filter_label_data", json);
    }

    public static String getLocalLocale(Context context) {
        return prefs(context, DATA).getString("local_locale");
    }

    public static void saveLocalLocale(Context context, String locale) {
        prefs(context, DATA).putString("local_locale", locale);
    }

    public static String getNotificationDeepLinkUrl() {
        return data().getString("notification_deep_link_url");
    }

    public static String getStereoProdsTag() {
        return data().getString("stereo_prods_tag");
    }
}
