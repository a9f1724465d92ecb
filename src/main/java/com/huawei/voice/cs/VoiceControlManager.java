package com.huawei.voice.cs;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hwactionexecute.ActionExecuteManager;
import com.huawei.hwcommon.bean.SuperscriptParams;
import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.manager.DataManager;
import com.huawei.hwcommon.manager.DebugManager;
import com.huawei.hwcommon.util.JsonUtil;
import com.huawei.hwcontentmatch.ContentMatchManager;
import com.huawei.hwcontentmatch.bean.VisibleOperateResultBean;
import com.huawei.hwcontentmatch.match.MatchResultInfoMgr;
import com.huawei.hwcontentmatch.match.MatchShowHelper;
import com.huawei.hwcontentmatch.util.Similarity;
import com.huawei.hwviewfetch.ViewFetchManager;
import com.huawei.hwviewfetch.accessibility.AccessibilityOpenHelper;
import com.huawei.hwviewfetch.accessibility.VoiceCsAccessibilityService;
import com.huawei.hwviewfetch.accessibility.callback.OnAccessibilityEventCallback;
import com.huawei.hwviewfetch.accessibility.custom.PreParameterHelper;
import com.huawei.tools.EventStatistic;
import com.huawei.tools.FuncRunStatistic;
import com.huawei.tools.RuntimeStatistic;
import com.huawei.vgui.alog.DeepLearningIconParse;
import com.huawei.vgui.alog.LibraryInitializer;
import com.huawei.vgui.alog.hiai.callback.TemplateOcr;
import com.huawei.voice.cs.manager.ComponentManager;
import com.huawei.voice.cs.viewclick.LabelsShowHelper;
import com.huawei.voice.match.util.VoiceLogUtil;

import org.json.JSONException;

/**
 * VoiceControl manager class. Implementation of VoiceMatch and VoiceControl interface.
 */
@SuppressWarnings("checkstyle:final")
public class VoiceControlManager {
    /**
     * get string data from fetchVisibleInfo(Bundle bundle)
     *
     */
    public static final String KEY_FETCH_RESULT = "key_fetch_result";
    private static final String TAG = "VoiceControlManager";
    /**
     * Support flags take bits 0, 4, 8, 12, 16, 20 and 24 and are combined with OR. For example,
     * FLAG_SUPPORT_SUPERSCRIPT | FLAG_SUPPORT_OCR = 1 | 65536 = 65537. Each SupportParams "not"
     * flag sits one bit above its matching support flag (1, 5, 9).
     */
    public static final int FLAG_SUPPORT_SUPERSCRIPT = 1 << 0;
    public static final int FLAG_SUPPORT_MATCH_MORE = 1 << 12;
    public static final int FLAG_SUPPORT_VIDEO_CTRL = 1 << 4;
    public static final int FLAG_SUPPORT_OCR = 1 << 16;
    public static final int FLAG_SUPPORT_ICON = 1 << 8;
    public static final int FLAG_SUPPORT_OCR_HOT_WORDS = 1 << 20;
    public static final int FLAG_SUPPORT_ICON_HOT_WORDS = 1 << 24;
    private static boolean isNeedMatchMore = false;
    private static int sMatchMode = 1;

    private VoiceControlManager() {
    }

    /**
     * Performing preferential fetch of activity information.
     *
     * @return JSON data of the activity information.
     */
    private static String asyncGetActivityContent(int mode, ComponentName componentName, boolean supportHotWord) {
        ViewFetchManager viewFetchManager = ViewFetchManager.getInstance();

        // The code 2 error JSON is built only when the fetch yields an empty Optional.
        return viewFetchManager.syncFetchAttributes(componentName, mode, supportHotWord).orElseGet(() -> {
            return JsonUtil.getFetchErrorResult(2, "Get view is null or timeout");
        });
    }

    /**
     * Set the supported feature flags.
     *
     * @param params support the params, like following: FLAG_SUPPORT_SUPERSCRIPT: support superscript match;
     *               FLAG_SUPPORT_MATCH_MORE: support match more; FLAG_SUPPORT_VIDEO_CTRL: support video control;
     *               FLAG_SUPPORT_OCR: support ocr; FLAG_SUPPORT_ICON: support icon; FLAG_SUPPORT_OCR_HOT_WORDS:
     *               support ocr and hot words; FLAG_SUPPORT_ICON_HOT_WORDS: support icon and hot words.
     */
    public static void setSupportFlags(int params) {
        // Pass the OR of the wanted flags; the value is stored as it is given.
        DeviceManager.getInstance().setFeatureFlags(params);
    }

    /**
     * Initialize the VoiceControl and start the dependent components.
     *
     * @param context is the context of application
     */
    public static void register(Context context) {
        register(context, null);
    }

    /**
     * Initializes this interface and enables the event notification mechanism. The accessibility service mechanism is
     * used to implement the timing of the event notification mechanism.
     *
     * @param context              is the context of application
     * @param onAccessibilityEvent Accessibility event callback object
     */
    public static void register(Context context, OnAccessibilityEventCallback onAccessibilityEvent) {
        // With a null context nothing is initialized, and the later calls run against
        // uninitialized managers.
        if (context == null) {
            VoiceLogUtil.logError(TAG, "VoiceControl : context is null, register fail");

            return;
        }
        // Debug, runtime and event logs all share the application cache directory.
        DebugManager.getInstance().setRootDir(context.getCacheDir());
        RuntimeStatistic.getInstance().initLogDirectory(context.getCacheDir());
        EventStatistic.getInstance().initLogDirectory(context.getCacheDir());
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : current context " + context.toString());
        DeviceManager.getInstance().initPackageName(context);
        DataManager.getInstance().initByContext(context);
        LabelsShowHelper.getInstance().start(context);
        MatchShowHelper.getInstance().start(context);

        ActionExecuteManager.getInstance().init(context);

        // Accessibility-service packages stop here. They get no ComponentManager, content sensor,
        // DPI limit or model initialization. unregister returns at the same point, so the sensor
        // is never removed for a package that never added it.
        if (DeviceManager.getInstance().isAutoPackage()) {
            VoiceCsAccessibilityService.register(context, onAccessibilityEvent);
            VoiceLogUtil.logInfo(TAG, "VoiceControl : accessibility voice register success");

            return;
        }

        ComponentManager componentManager = ComponentManager.getInstance();
        componentManager.init(context);
        ViewFetchManager.getInstance().registerContentSensor(componentManager.getActivityListener());

        // If a package is both HiCar and Hd, the limit ends at 154 because that call runs last.
        if (DeviceManager.getInstance().isHicarPackage()) {
            componentManager.initHiCarHandler();
            DataManager.getInstance().setLimitDpi(162);
        }
        if (DeviceManager.getInstance().isHdPackage()) {
            DataManager.getInstance().setLimitDpi(154);
        }

        // The icon parser is initialized only when OptionOne and the vassistant package are both
        // true. The base library needs only OptionOne.
        if (DeviceManager.getInstance().isOptionOne()) {
            LibraryInitializer.init(context);

            if (DeviceManager.getInstance().isVassistantPackage()) {
                DeepLearningIconParse.init(context);
            }
        }

        if (DeviceManager.getInstance().isOptionFour()) {
            TemplateOcr.initVision(context);
        }
        VoiceLogUtil.logInfo(TAG, "VoiceControl : register success");
    }

    /**
     * When you leave a task and end the task, call the interface to clear some temporary state variable.
     */
    public static void releaseSession() {
        // Clears runtime statistics, then labels, then the match display. It resets
        // isNeedMatchMore and leaves the registration untouched.
        isNeedMatchMore = false;
        clearStatistics();
        removeSuperscript();
        MatchShowHelper.getInstance().hide();
        if (DeviceManager.getInstance().isAutoPackage()) {
            VoiceCsAccessibilityService.releaseSession();
        }
        if (DeviceManager.getInstance().isOptionFour()) {
            TemplateOcr.releaseTextDetector();
        }
    }

    /**
     * Calling this interface to cancel the notification.
     */
    public static void unregister() {
        // These releases run for every package type, including ones whose register call skipped
        // LibraryInitializer.init.
        Similarity.destroy();
        LibraryInitializer.clearMaps();
        LabelsShowHelper.getInstance().stop();
        MatchShowHelper.getInstance().stop();
        ActionExecuteManager.getInstance().release();
        if (DeviceManager.getInstance().isOptionFour()) {
            TemplateOcr.releaseTextDetector();
        }

        if (DeviceManager.getInstance().isAutoPackage()) {
            VoiceCsAccessibilityService.unregister();

            return;
        }

        ComponentManager componentManager = ComponentManager.getInstance();
        // The same listener object that register passed to registerContentSensor is removed here.
        ViewFetchManager.getInstance().unregisterContentSensor(componentManager.getActivityListener());
        VoiceLogUtil.logInfo(TAG, "VoiceControl : unregister success");
    }

    /**
     * Fetch the information of interest attributes of the view that is displayed on the current interface.
     *
     * @return the result in json format, include error code
     */
    public static String fetchVisibleInfo() {
        // Interest attributes only; hot words are off.
        return fetchVisibleInfo(0, false);
    }

    /**
     * Fetch the information of full attributes of the view that is displayed on the current interface.
     *
     * @return the result in json format, include error code
     */
    public static String fetchVisibleFullInfo() {
        VoiceLogUtil.logInfo(TAG, "fetchVisibleFullInfo ");
        // Same fetch with hot words enabled.
        return fetchVisibleInfo(0, true);
    }

    /**
     * Fetch the information of interest attributes of the view that is displayed on the current interface.
     *
     * @param bundle is the object of transfered data
     * @return data of the view
     */
    public static Bundle fetchVisibleInfo(Bundle bundle) {
        // The fetch runs before the bundle check. A null bundle is replaced by a new one, and the
        // JSON is stored under KEY_FETCH_RESULT.
        String fetchResult = fetchVisibleInfo(0, false);
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString(KEY_FETCH_RESULT, fetchResult);

        return bundle;
    }

    /**
     * Processing entry interface. After the fetch, call this interface to pass the ASR recognized text for intent
     * matching processing.
     *
     * @param intentTxt Json format data
     * @return Matching result in json format
     */
    public static String matchVisibleIntent(String intentTxt) {
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : matchVisibleIntent user asr = " + intentTxt);
        // Labels from an earlier fetch are removed before matching starts.
        removeSuperscript();
        FuncRunStatistic statistic = new FuncRunStatistic("MODULE_MATCH", "MATCH");
        statistic.start();
        // The play state is computed before each match so matching sees the current audio state.
        ContentMatchManager.getInstance().setPlaying(getPlayState());
        if (DeviceManager.getInstance().isAutoPackage()) {
            String lastComponent = VoiceCsAccessibilityService.getLastActivity();
            // With no last activity the match manager is not re-initialized for a component.
            if (lastComponent != null) {
                ContentMatchManager.getInstance().init(lastComponent);
            }
            // In the accessibility path the result is not parsed, so isNeedMatchMore is left
            // unchanged here.
            String result = VoiceCsAccessibilityService.matchVisibleIntent(intentTxt);
            statistic.reportElapsed();

            return result;
        }

        // A null component name skips init; matching still runs.
        ComponentName componentName = ComponentManager.getInstance().getComponentName();

        if (componentName != null) {
            ContentMatchManager.getInstance().init(componentName);
        }
        String result = ContentMatchManager.getInstance().matchVisibleIntent(intentTxt);

        // A null match result becomes an empty string. On this path and on the unparsable path
        // below, the elapsed time is not reported and isNeedMatchMore keeps its old value.
        if (result == null) {
            return "";
        }

        VisibleOperateResultBean resultBean = MatchResultInfoMgr.parseVisibleOperate(result);

        if (resultBean == null) {
            return result;
        }

        // 202 means more than one element matched
        isNeedMatchMore = resultBean.getErrorCode() == 202;
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : matchVisibleIntent result = " + result);
        statistic.reportElapsed();

        return result;
    }

    /**
     * Execute the matched visible element Intent.
     *
     * @param intentObject the matched visible element Intent object
     * @return the execution result of the visual element
     */
    public static String executeVisibleIntent(String intentObject) {
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : executeVisibleIntent enter = " + intentObject);
        // Labels are removed before acting on the element. The result is logged only in the
        // ActionExecuteManager path.
        removeSuperscript();
        String result;
        if (DeviceManager.getInstance().isAutoPackage()) {
            result = VoiceCsAccessibilityService.executeVisibleIntent(intentObject);
        } else {
            result = ActionExecuteManager.getInstance().executeVisibleIntent(intentObject);
            VoiceLogUtil.logInfo(TAG, "VoiceControl : executeVisibleIntent result = " + result);
        }

        return result;
    }

    /**
     * Display labels on an interface.
     */
    public static void addSuperscript() {
        // Labels are always shown through the accessibility service, whatever the package type.
        // removeSuperscript, by contrast, branches on it.
        VoiceCsAccessibilityService.showLabel();
    }

    /**
     * Remove the labels on the interface.
     */
    public static void removeSuperscript() {
        VoiceLogUtil.logInfo(TAG, "removeSuperscript");
        // Accessibility packages remove labels through the service; others only hide the view
        // mask.
        if (DeviceManager.getInstance().isAutoPackage()) {
            VoiceCsAccessibilityService.removeSuperscript();

            return;
        }

        ViewFetchManager.getInstance().hideMask();
    }

    /**
     * Set the maximum display interval for labels.
     *
     * @param delayTime is the delay time in ms
     */
    public static void setLabelShowLimit(long delayTime) {
        // Goes to the accessibility service for every package type.
        VoiceCsAccessibilityService.setLabelShowLimit(delayTime);
    }

    /**
     * This interface is a test interface that can return granular data for statistics based on the transfer mode.
     *
     * @return statistical results in json format
     */
    public static String getStatistics() {
        Gson gson = new Gson();

        // Serializes the current runtime records to JSON through Gson.
        return gson.toJson(RuntimeStatistic.getInstance().getRuntimes());
    }

    /**
     * Clear the statistics on this interface.
     * Clear the notification data on this interface. And it is for internal applications only.
     */
    public static void clearStatistics() {
        RuntimeStatistic.getInstance().clearRuntimes();
    }

    /**
     * get data version.
     *
     * @return version
     */
    public static String getVersion() {
        return "202104030_0900";
    }

    /**
     * Set the debug status.
     *
     * @param status debug type
     */
    public static void setDebugStatus(int status) {
        DebugManager.getInstance().setDebugStatus(status);
    }

    /**
     * Set the DisplayID.
     * The service provider defines the physical display screen ID of the device.
     *
     * @param displayId display ID
     */
    public static void setDisplayId(int displayId) {
        // The display ID is stored as the DataManager selected index.
        DataManager.getInstance().setSelectedIndex(displayId);
    }

    /**
     * set matching mode.
     *
     * @param mode is the model of matching
     */
    public static void setMatchMode(int mode) {
        // The mode is stored as the DataManager scale factor.
        DataManager.getInstance().setScaleFactor(mode);
    }


    /**
     * Set the parameters related to the IconParation process.
     *
     * @param params IconParation related parameters object
     * @throws JSONException illegal parameter
     */
    public static void setPreParameters(String params) throws JSONException {
        PreParameterHelper.getInstance().setPreParameters(params);
    }

    /**
     * Get whether video control is not supported.
     *
     * @return the result in boolean format
     */
    public static boolean getIsNotSupportVideoCtrl() {
        return ViewFetchManager.getInstance().getIsNotSupportVideoCtrl();
    }

    /**
     * Determine whether the accessibility service is enabled in the settings.
     *
     * @param context context
     * @return the result in boolean format
     */
    public static boolean isAccessibilityEnable(Context context) {
        return AccessibilityOpenHelper.isAccessibilitySettingsOn(context);
    }

    /**
     * Set Preprocessor for default preprocessing operating.
     *
     * @param preprocessor the input preprocessor object
     */
    public static void setPreprocessor(PreProcessManager.Preprocessor preprocessor) {
        PreProcessManager.getInstance().setPreprocessor(preprocessor);
    }

    /**
     * set new width and height for the screenshot.
     *
     * @param width  width of pictures
     * @param height height of pictures
     */
    public static void setDeviceHeightAndWidth(int width, int height) {
        // Arguments come width first, in spite of the method name.
        DataManager.getInstance().setLimitHeight(height);
        DataManager.getInstance().setLimitWidth(width);
    }

    /**
     * set component name.
     *
     * @param componentName component name
     */
    public static void componentNameSet(ComponentName componentName) {
        ComponentManager.getInstance().setComponentName(componentName);
    }

    /**
     * Enable system accessibility implementations.
     *
     * @param context context
     */
    public static void enableAccessibility(Context context) {
        AccessibilityOpenHelper.enableAccessibility(context);
    }

    /**
     * Set superscript params.
     *
     * @param superscriptParams superscript params
     */
    public static void setSuperscriptParams(SuperscriptParams superscriptParams) {
        DataManager.getInstance().setSuperscriptParams(superscriptParams);
    }

    /**
     * Shared fetch for all public fetch entry points. Error codes: 202 pending multi-match, 1 no
     * component name, 2 empty or timed-out view fetch. retryTime is passed on as the mode of the
     * view fetch.
     */
    private static String fetchVisibleInfo(int retryTime, boolean supportHotWord) {
        VoiceLogUtil.logInfo(TAG, "VoiceControl : fetchVisibleInfo start: " + retryTime);
        // While a previous match ended with code 202, every fetch returns the same 202 "match
        // success more" result without reading the screen. The flag is set only in the
        // non-accessibility path of matchVisibleIntent; a later match there that parses to
        // another code, or releaseSession, clears it.
        if (isNeedMatchMore) {
            return JsonUtil.getFetchErrorResult(202, "match success more");
        }

        // This runs after the 202 return above, so DataManager state survives while a
        // multi-element match is still pending. It runs for both the accessibility and the
        // component paths.
        DataManager.getInstance().clear();

        if (DeviceManager.getInstance().isAutoPackage()) {
            return VoiceCsAccessibilityService.fetchVisibleInfo(retryTime);
        }

        removeSuperscript();
        ComponentName componentName = ComponentManager.getInstance().getComponentName();

        String contentResult;

        if (componentName == null) {
            contentResult = JsonUtil.getFetchErrorResult(1,
                "Get null, as componentName is null");
        } else {
            VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : fetchVisibleInfo:ComponentName: "
                + componentName.getPackageName() + "/" + componentName.getClassName());
            contentResult = asyncGetActivityContent(retryTime, componentName, supportHotWord);
        }
        VoiceLogUtil.debugLongMessage(TAG, "VoiceControl : fetchVisibleInfo result = " + contentResult);

        return contentResult;
    }

    private static boolean getPlayState() {
        AudioManager audioManager = DataManager.getInstance().getAudioManager();
        // Without an AudioManager, playback counts as stopped.
        if (audioManager == null) {
            return false;
        }
        String parameters = audioManager.getParameters("isHiMusicActive");
        VoiceLogUtil.debugLongMessage(TAG, "isMusicPlay hiMusicActive: " + parameters);
        // A null or empty parameter string counts as inactive. Any value containing "true" counts
        // as active, and the standard music-active check can also set playing.
        boolean hiMusicActive = !TextUtils.isEmpty(parameters) && parameters.contains("true");
        boolean isPlaying = hiMusicActive || audioManager.isMusicActive();
        VoiceLogUtil.debugLongMessage(TAG, "isMusicPlay musicActive: " + hiMusicActive);
        VoiceLogUtil.debugLongMessage(TAG, "isMusicPlay manager.isMusicActive(): " + audioManager.isMusicActive());

        return isPlaying;
    }

    /**
     * Define the supported constant. They are used for setSupportFlags.
     */
    public static class SupportParams {
        /**
         * Constant of not support superscript.
         */
        public static final int FLAG_NOT_SHOW_SUPERSCRIPT = 1 << 1;

        /**
         * Constant of not support video control.
         */
        public static final int FLAG_NOT_SUPPORT_VIDEO_CTRL = 1 << 5;
        /**
         * Constant of not support icon report.
         */
        public static final int FLAG_NOT_SUPPORT_ICON_REPORT = 1 << 9;
    }

    /**
     * Define the debug constant. They are used for setDebugStatus.
     */
    @SuppressWarnings("checkstyle:HideUtilityClassConstructor")
    public static class DebugParams {
        /**
         * Constant of not saving ICON.
         */
        public static final int NOT_SAVE_ICON = 0;

        /**
         * Constant of saving ICON.
         */
        public static final int SAVE_ICON = 1;

        /**
         * Constant of not saving IMAGE.
         */
        public static final int NOT_SAVE_IMAGE = 2;

        /**
         * Constant of saving IMAGE.
         */
        public static final int SAVE_IMAGE = 3;

        /**
         * Constant of not saving STATISTIC.
         */
        public static final int NOT_SAVE_STATISTIC = 4;

        /**
         * Constant of saving STATISTIC.
         */
        public static final int SAVE_STATISTIC = 5;

        /**
         * Constant of log release.
         */
        public static final int LOG_RELEASE = 6;

        /**
         * Constant of log debug.
         */
        public static final int LOG_DEBUG = 7;
    }
}
