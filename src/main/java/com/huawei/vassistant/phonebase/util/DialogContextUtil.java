/*
 * Builds parts of the recognition context sent with a voice request, such as navigation apps, POI
 * data, tones, music apps, lock-screen settings, chips, video state and feature support. Each add
 * method passes the context through VoiceContextUtil or the BaseDialogContextUtil helpers and
 * returns the result, so callers must keep using the returned context. The cache methods fill
 * MemoryCache ahead of time. addNavigationContext and addMusicContext read that cache first and
 * look values up directly only when a key is absent. The navigation and music methods also record
 * elapsed milliseconds in the shared versionData object.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话感知上下文的处理
 */
public class DialogContextUtil extends BaseDialogContextUtil {
    /**
     * Public tag, so other classes can log under the same name.
     */
    public static final String LOG_TAG = DialogContextUtil.class.getSimpleName();

    /**
     * 获取导航上下文
     *
     * @param recognizeContext 对话上下文
     * @param versionData 记录各上下文耗时的对象
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addNavigationContext(RecognizeContext recognizeContext,
        JsonObject versionData) {
        VaLog.d(LOG_TAG, "getNaviContext start");
        long beginTime = System.currentTimeMillis();
        JsonObject fillAppsJson;
        RecognizeContext context = recognizeContext;
        // A cached entry, stored by cacheNavigationAppInfos, avoids querying NavigationUtil. On a
        // miss the fresh result is used but not written back to the cache.
        if (MemoryCache.contains("navigationAppInfos")) {
            fillAppsJson = MemoryCache.getOrDefault("navigationAppInfos", new JsonObject());
        } else {
            fillAppsJson = NavigationUtil.getNaviContext();
        }
        // POI data is added only when cached. It is wrapped as {"errorCode":0,"places":[...]},
        // with an empty array if the cached value cannot be read.
        if (MemoryCache.contains("POIInfo")) {
            JsonObject provinceObject = new JsonObject();
            provinceObject.addProperty("errorCode", 0);
            JsonArray provinceArray = MemoryCache.getOrDefault("POIInfo", new JsonArray());
            provinceObject.add("places", provinceArray);
            context = VoiceContextUtil.putContextPayload(context,
                "GeoInformation", "POIInfo",
                provinceObject);
        }
        // The navigation application payload is added on every call, whether it came from the
        // cache or from a fresh lookup.
        context = VoiceContextUtil.putContextPayload(context, "Navigation",
            "Application", fillAppsJson);
        // An absent cache entry yields an empty object, whose text is "{}". Only a page info with
        // at least one member passes the next check.
        JsonObject pageInfo = MemoryCache.get("pageInfo_context", new JsonObject());
        if (!TextUtils.equals(pageInfo.toString(), "{}")) {
            context = VoiceContextUtil.putContextPayload(context,
                "Navigation", "PageInfo", pageInfo);
        }
        // Elapsed wall-clock time in milliseconds. For example, a start of 1000 and an end of 1012
        // records 12 under "Navigation".
        versionData.addProperty("Navigation",
            System.currentTimeMillis() - beginTime);
        return context;
    }

    /**
     * 添加铃音信息到云料管
     *
     * @param recognize 对话上下文
     * @return recognize 上下文
     */
    public static RecognizeContext addToneContext(RecognizeContext recognize) {
        // 要添加的铃声列表
        JsonArray toneArray = new JsonArray();
        // The tone list is a fixed set sent in this exact order on every call.
        toneArray.add(0);
        toneArray.add(3);
        toneArray.add(1);
        toneArray.add(4);

        JsonObject toneObject = new JsonObject();
        toneObject.add("toneList", toneArray);
        // 当前设置的铃声
        toneObject.addProperty("current", ToneUtils.isPresetTone("1")
            ? ToneUtils.getCurrentToneColor("1")
            : ToneUtils.getFallbackToneColor("1"));
        // defaultTone always uses the fallback color for tone "1". When tone "1" is not a preset
        // tone, "current" holds that same fallback value.
        toneObject.addProperty("defaultTone",
            ToneUtils.getFallbackToneColor("1"));
        return VoiceContextUtil.putContextElement(recognize, "System",
            "ClientContext", "toneInformation", toneObject);
    }

    /**
     * 缓存默认音乐与音频应用包名
     */
    public static void cacheDefaultMusicApps() {
        // Both default-app lookups are cached here, so a later addMusicContext can skip them. The
        // log text still says getMusicContext.
        VaLog.d(LOG_TAG, "getMusicContext begin");
        String defaultMusicPkg = BaseDefaultAppUtils.getDefaultAppPackage(
            "key_profile_default_music_source");
        String defaultAudioPkg = BaseDefaultAppUtils.getDefaultAppPackage(
            "key_profile_default_audio_source");
        // Whatever getDefaultAppPackage returns is stored, including an empty string. Once the key
        // exists, addMusicContext trusts it and does not look the value up again.
        MemoryCache.put("defaultMusicPackageName", defaultMusicPkg);
        MemoryCache.put("defaultAudioPackageName", defaultAudioPkg);
        VaLog.d(LOG_TAG, "getMusicContext end");
    }

    /**
     * 缓存导航应用列表
     */
    public static void cacheNavigationAppInfos() {
        // Refreshes the cached navigation app list that addNavigationContext prefers over a live
        // lookup.
        JsonObject fillAppsJson = NavigationUtil.getNaviContext();
        MemoryCache.put("navigationAppInfos", fillAppsJson);
    }

    /**
     * 获取integration框架的feature能力信息
     *
     * @param recognizeContext 对话上下文
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addFeatureSupportContext(RecognizeContext recognizeContext) {
        // The framework reports feature support as a JSON string. When that string is null or
        // empty, the context is returned unchanged.
        String featureContext = KitSdkManager.getInstance().getFeatureSupportInfo(
                AppConfig.getAppContext());
        if (TextUtils.isEmpty(featureContext)) {
            VaLog.error(LOG_TAG, "supportFeatureInfo is null");
            return recognizeContext;
        }
        try {
            JSONObject jsonObject = new JSONObject(featureContext);

            // A missing "supportFeatureInfo" key or an empty array makes the org.json getters
            // throw JSONException. That is caught below, and the context is returned as it came
            // in.
            JSONArray jsonArray = jsonObject.getJSONArray("supportFeatureInfo");
            if (jsonArray.getJSONObject(0) == null) {
                return recognizeContext;
            }
            // Only the first feature entry is used. optString turns a missing field into "".
            String internalName = jsonArray.getJSONObject(0).optString("featureType");
            String version = jsonArray.getJSONObject(0).optString("featureVersion");
            String extInfo = jsonArray.getJSONObject(0).optString("extInfo");

            JsonObject extObject = new JsonObject();
            JsonArray extArray = new JsonArray();

            extObject.addProperty("featureType", internalName);
            extObject.addProperty("featureVersion", version);
            extObject.addProperty("extInfo", extInfo);
            extArray.add(extObject);
            // The single feature is wrapped in a one-element array under the client-context key
            // "serviceCenterData".
            recognizeContext = BaseDialogContextUtil.putClientContext(recognizeContext,
                    "serviceCenterData", extArray);
        } catch (JSONException exception) {
            VaLog.i(LOG_TAG, "featureData JSONException");
        }
        return recognizeContext;
    }

    /**
     * Maps a package name for the request: an empty name gives "", and the fastapp package is
     * swapped for the alternate literal only when the ACTION unit answers IS_FASTAPP_CHANNEL_OPEN
     * with true. A missing answer counts as false, and every other name is returned as is.
     */
    @NonNull
    public static String convertPackageName(@NonNull String packageName) {
        VaLog.d(LOG_TAG, "convertPackageNanme:china");
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        if ("com.huawei.fastapp".equals(packageName) && VaMessageBus.askEvent(VaUnitName.ACTION,
                PhoneEvent.IS_FASTAPP_CHANNEL_OPEN).getResult(
                Boolean.class, Boolean.FALSE)) {
            return "com.application.leting";
        }
        return packageName;
    }

    /**
     * 添加锁屏拨打电话开关状态
     *
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addLockScreenCallContext(RecognizeContext recognizeContext) {
        // Adds the lock-screen dial switch as a boolean client-context property.
        return BaseDialogContextUtil.putClientContextBoolean(recognizeContext,
            "lockScreenCallSwitchStatus", IaUtils.isLockScreenDialCallSwitchOn());
    }

    /**
     * 添加chips上下文到云料管
     *
     * @param recognize 对话上下文头部对象
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addChipsContext(RecognizeContext recognize) {
        // The chips currently on display are sent as the "chipsList" element of Chips/UploadChips.
        return VoiceContextUtil.putContextElement(recognize, "Chips",
            "UploadChips", "chipsList",
            ChipsUtil.getDisplayedChipsJson());
    }

    /**
     * 添加锁屏设置上下文到云料管
     *
     * @param recognizeContext 对话上下文头部对象
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addLockScreenSettingsContext(
        RecognizeContext recognizeContext) {
        // Each lock-screen setting gets its own one-field object. A switch that is on is sent as
        // "0" and one that is off as "1". For example, voice skills on gives
        // {"supportUnderLockScreen":"0"}.
        JsonObject termAssistantObject = new JsonObject();
        termAssistantObject.addProperty("supportUnderLockScreen",
            IaUtils.isLockScreenVoiceSkillOn() ? "0" : "1");

        JsonObject termNavigateObject = new JsonObject();
        termNavigateObject.addProperty("supportNavigationUnderLockScreen",
            IaUtils.isLockScreenNavigationOn() ? "0" : "1");

        JsonObject termSmartHomeObject = new JsonObject();
        termSmartHomeObject.addProperty("supportSmartHomeUnderLockScreen",
            IaUtils.isLockScreenSmartHomeOn() ? "0" : "1");

        JsonObject termClockObject = new JsonObject();
        termClockObject.addProperty("supportClockUnderLockScreen",
            IaUtils.isLockScreenAlarmClockOn() ? "0" : "1");

        JsonObject termDialCallObject = new JsonObject();
        termDialCallObject.addProperty("supportCallUnderLockScreen",
            IaUtils.isLockScreenDialCallOn() ? "0" : "1");

        // The array always holds these five objects in this order.
        JsonArray termsArray = new JsonArray();
        termsArray.add(termAssistantObject);
        termsArray.add(termNavigateObject);
        termsArray.add(termSmartHomeObject);
        termsArray.add(termClockObject);
        termsArray.add(termDialCallObject);

        // The array is put under the client-context key "settings".
        return BaseDialogContextUtil.putClientContext(recognizeContext,
            "settings", termsArray);
    }

    /**
     * 添加视频播放状态
     *
     * @param recognizeContext 会话对象头部对象
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addVideoPlayerContext(RecognizeContext recognizeContext) {
        // A missing value or 0 leaves the context unchanged. Any other value adds this app's own
        // package literal as the VideoPlayerState packageName.
        if (MemoryCache.get("video_activity_foreground", 0) == 0) {
            return recognizeContext;
        }
        return VoiceContextUtil.putContextElement(recognizeContext,
            "Media", "VideoPlayerState",
            "packageName", new JsonPrimitive("com.huawei.vassistant"));
    }

    /**
     * 添加音乐相关信息
     *
     * @param recognizeContext 会话对象头部对象
     * @param versionData 记录各上下文耗时的对象
     * @return RecognizeContext 上下文
     */
    public static RecognizeContext addMusicContext(RecognizeContext recognizeContext,
        JsonObject versionData) {
        long start = System.currentTimeMillis();

        // playerApp
        String playAppPackageName = VoiceMediaSessionManager.getInstance()
            .getMediaControllerPackageName(AppConfig.getAppContext());
        VaLog.log(LOG_TAG, "playAppPackageName: {}", playAppPackageName);

        // playerApp is set only when some media controller package is reported.
        if (!TextUtils.isEmpty(playAppPackageName)) {
            recognizeContext = BaseDialogContextUtil.setClientContextAppProperty(recognizeContext,
                "playerApp", playAppPackageName);
        }

        String musicApp;
        // A cached key wins even when its value is empty. In that case no live lookup runs and
        // defaultMusicApp is left out.
        if (MemoryCache.contains("defaultMusicPackageName")) {
            musicApp = MemoryCache.getOrDefault("defaultMusicPackageName", "");
        } else {
            musicApp = BaseDefaultAppUtils.getDefaultAppPackage(
                "key_profile_default_music_source");
        }
        // An empty package and the excluded recsys package literal are not sent.
        if (!TextUtils.isEmpty(musicApp) && !"com.huawei.recsys".equals(musicApp)) {
            recognizeContext = BaseDialogContextUtil.setClientContextAppProperty(recognizeContext,
                "defaultMusicApp", musicApp);
        }

        // audioApp 默认音频应用
        String audioApp;
        // Follows the same cache-then-lookup rule as the music app, using the audio keys.
        if (MemoryCache.contains("defaultAudioPackageName")) {
            audioApp = MemoryCache.getOrDefault("defaultAudioPackageName", "");
        } else {
            audioApp = BaseDefaultAppUtils.getDefaultAppPackage(
                "key_profile_default_audio_source");
        }
        if (!TextUtils.isEmpty(audioApp) && !"com.huawei.recsys".equals(audioApp)) {
            recognizeContext = BaseDialogContextUtil.setClientContextAppProperty(recognizeContext,
                "defaultAudioApp", audioApp);
        }
        // The elapsed milliseconds are recorded under "musicContext", next to the "Navigation"
        // timing when both methods share one versionData.
        long cost = System.currentTimeMillis() - start;
        versionData.addProperty("musicContext", cost);
        VaLog.d(LOG_TAG, "music context cost {}", cost);
        return recognizeContext;
    }
}
