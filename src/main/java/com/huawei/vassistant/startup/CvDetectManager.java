/*
 * Decides, when the assistant is invoked by the power key with privacy agreed, whether to run
 * on-device visual intention detection on the current foreground app, and if so turns the result
 * into suggestion chips and a report event. processCvDetect gates on device support, a cached
 * cloud switch and the app lists. It then starts a screenshot on a background thread while
 * requestDetect prepares the detector on the calling thread. The screenshot is handed over through
 * the screenshot field and the isCaptureWanted flag, both guarded by this object's lock. Each
 * accepted capture is also passed to ImageDetectManager.
 */
package com.huawei.vassistant.startup;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiai.vision.image.detector.VisualIntentionDetector;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionResult;
import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.chip.CvDetectApp;
import com.huawei.vassistant.phonebase.bean.chip.VisionIntentCfg;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.OperationDataUtil;
import com.huawei.vassistant.phonebase.util.OperationRequestUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.visualintentionsdk.VisualIntentionBubble;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class CvDetectManager {

    /**
     * Matched against SysPropUtil.getHisiVersion(); this is one of three alternatives, any of
     * which makes the chip count as available.
     */
    public static final List<Integer> supportedChipIds = Arrays.asList(985, 990, 9000);
    /**
     * Read once when the singleton is built, but parsed again on every processCvDetect call.
     */
    public final String visionAppListJson = FileUtil.readAssetAsString(AppConfig.getAppContext(),
            "cvdetect/vision_app_list.json", "UTF-8");
    /**
     * Holds the latest capture until drawBubble takes it; drawBubble reads and clears it under the
     * lock, so one capture is detected at most once.
     */
    public volatile Bitmap screenshot;
    /**
     * Written by prepareDetector and read by reportDetectResult, so each report carries the cost
     * of the most recent prepare.
     */
    public long prepareCostMs;
    /**
     * True from resetScreenshot until drawBubble runs; tells a background capture that finishes
     * late whether it may still publish its bitmap.
     */
    private boolean isCaptureWanted;

    /**
     *
     * 复杂图片检测
     */
    public boolean processCvDetect() {
        VaLog.print("CvDetectManager", "processCvDetect");
        // Both the power-key invocation and the privacy consent are required before anything else
        // is read or captured.
        if (!"power".equals(AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"))
                || !PrivacyHelper.isPrivacyAgreed()) {
            return false;
        }
        CvDetectApp app = GsonUtils.fromJson(visionAppListJson, CvDetectApp.class);
        String topPkg = AmsUtil.getTopActivityPackageName();
        boolean isChipAvailable = supportedChipIds.contains(SysPropUtil.getHisiVersion())
                || PropertyUtil.isSupportedPlatform()
                || SysPropUtil.isKnownDevice();
        boolean isRomAvailable = PropertyUtil.isRomSupported();
        VaLog.print("CvDetectManager", "isChipAvailable:{}, isRomAvailable: {}", isChipAvailable, isRomAvailable);
        // Rom support and chip support must both hold; either one alone returns false.
        if (!PropertyUtil.isRomSupported() || !isChipAvailable) {
            return false;
        }
        long chipsRequestTime = AppManager.BaseStorage.appShareKvSecondary.getLong("chipsRequestTime", 0L);
        // The cloud chip config is refetched when it was never saved or is at least one day old;
        // for example, a save 25 hours ago gives 90,000,000 / 86,400,000 = 1, so it is refreshed.
        // Because of Math.abs, a saved time in the future counts by its distance too. The fetch is
        // asynchronous and its result is not waited for.
        if (chipsRequestTime == 0L || Math.abs(System.currentTimeMillis() - chipsRequestTime) / 86400000 >= 1L) {
            OperationRequestUtil.requestChipConfig(CvDetectManager::handleConfiguration);
        } else {
            String visionChips = AppManager.BaseStorage.appShareKvSecondary.getString("visionChips", "");
            if (!TextUtils.isEmpty(visionChips)) {
                VisionIntentCfg visionIntentCfg = GsonUtils.fromJson(visionChips, VisionIntentCfg.class);
                VaLog.print("CvDetectManager", "visionIntentCfg cfg:{}", visionIntentCfg);
                // Only a cached config whose switch is exactly "1" lets detection continue; an
                // empty or unparseable cache does not block it.
                if (visionIntentCfg != null && !"1".equals(visionIntentCfg.getVisionChipsSwitch())) {
                    return false;
                }
            }
        }
        if (app == null) {
            VaLog.print("CvDetectManager", "empty visionApp");
            return false;
        }

        boolean isWhiteListEmpty = app.getWhiteList() == null || app.getWhiteList().isEmpty();
        boolean isBlackListEmpty = app.getBlackList() == null || app.getBlackList().isEmpty();
        VaLog.d("CvDetectManager", "isWhiteListEmpty:{}, isBlackListEmpty:{}, topPkg:{}",
                isWhiteListEmpty, isBlackListEmpty, topPkg);
        // A non-empty white list takes precedence, and the black list is then ignored. Otherwise
        // detection needs a non-empty black list that lacks the top package, so both lists empty
        // means no detection.
        if (isWhiteListEmpty) {
            if (!isBlackListEmpty && !app.getBlackList().contains(topPkg)) {
                MemoryCache.put("hasDisplayCloudChips", false);
                resetScreenshot();
                // The capture runs on an executor while requestDetect continues on this thread.
                // detectAndReport takes its own shot if this one has not arrived yet, and
                // isCaptureWanted then keeps the late shot from being reused.
                AppExecutors.execute(this::captureScreenForBlackList, "visionShot");
                requestDetect(topPkg);
                return true;
            }
        } else {
            if (app.getWhiteList().contains(topPkg)) {
                MemoryCache.put("hasDisplayCloudChips", false);
                resetScreenshot();
                AppExecutors.execute(this::captureScreenForWhiteList, "visionShot");
                requestDetect(topPkg);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears any previous shot and arms the flag under the lock, so a capture from an earlier
     * round cannot be mistaken for this one.
     */
    private synchronized void resetScreenshot() {
        screenshot = null;
        isCaptureWanted = true;
    }

    /**
     * Both list variants pass true, so the shot also goes on to ImageDetectManager.
     */
    public final void captureScreenForWhiteList() {
        captureScreen(true);
    }

    public final void captureScreenForBlackList() {
        captureScreen(true);
    }

    /**
     * With detectImage true, the shot is published only while isCaptureWanted is set. With false,
     * as in the synchronous fallback, it is always published. The shot is forwarded to
     * ImageDetectManager whether or not it was published.
     */
    public final void captureScreen(boolean detectImage) {
        long start = System.currentTimeMillis();
        Bitmap shot = ScreenUtil.captureScreen(AppConfig.getAppContext());
        synchronized (this) {
            if (!detectImage || isCaptureWanted) {
                screenshot = shot;
            }
        }
        VaLog.d("CvDetectManager", "captureScreen cost: {}ms", System.currentTimeMillis() - start);
        if (detectImage) {
            ImageDetectManager.getInstance().detectImage(shot);
        }
    }

    /**
     * Enables text, clothing, QR code and translation detection. A prepare failure is still
     * reported, with an empty result and zero detect cost, and then no chips are shown.
     */
    public final void requestDetect(String pkg) {
        VaLog.print("CvDetectManager", "requestDetect");
        VisualIntentionConfiguration config = new VisualIntentionConfiguration.Builder()
                .setTextDetect(true)
                .setClothingDetect(true)
                .setQrCodeDetect(true)
                .setTranslatedDetect(true)
                .build();

        // Each call builds a new bubble, which prepareDetector and drawBubble then use through
        // this field.
        intentionBubble = new VisualIntentionBubble(AppConfig.getAppContext(), config);
        int prepareResult = prepareDetector();
        if (prepareResult != 0) {
            reportDetectResult(pkg, new VisualIntentionResult(), prepareResult, 0);
        } else {
            detectAndReport(pkg);
        }
    }

    /**
     * When processCvDetect declines, ImageDetectManager is asked to capture for itself. When it
     * accepts, captureScreen has already forwarded the shot.
     */
    public void detectImageIfNotProcessed() {
        if (!processCvDetect()) {
            ImageDetectManager.getInstance().detectImage(null);
        }
    }

    public final void detectAndReport(String pkg) {
        // If the background capture has not finished, a synchronous capture is taken so that
        // drawBubble has something to detect.
        if (screenshot == null) {
            captureScreen(false);
        }
        long start = System.currentTimeMillis();
        VisualIntentionResult intentionResult = new VisualIntentionResult();
        // With no bubble, the result keeps its default values and no intention flag is set.
        Optional.ofNullable(intentionBubble).ifPresent(bubble -> drawBubble(intentionResult, bubble));

        long detectCostMs = System.currentTimeMillis() - start;
        VaLog.d("CvDetectManager", "detect, cost: {}ms, text:{}, clothing:{}, trans:{}, qrCode:{}", detectCostMs,
                intentionResult.getHasText(), intentionResult.getHasClothing(),
                intentionResult.getNeedTranslated(), intentionResult.getHasQrCode());
        List<String> intentions = collectIntentions(intentionResult);
        if (!intentions.isEmpty()) {
            sendChips(intentions);
        }
        reportDetectResult(pkg, intentionResult, 0, detectCostMs);
    }

    /**
     * Returns the prepare code, or -10 when there is no bubble. That code becomes -9 when prepare
     * failed and the detector also reports itself unavailable. For example, prepare 3 with
     * availability 0 gives 3; prepare 3 with availability 1 gives -9; prepare 0 always gives 0.
     */
    public final int prepareDetector() {
        long start = System.currentTimeMillis();
        int prepareRet = Optional.ofNullable(intentionBubble)
                .map(VisualIntentionBubble::prepare)
                .orElse(-10);
        prepareCostMs = System.currentTimeMillis() - start;

        VisualIntentionDetector detector = new VisualIntentionDetector(AppConfig.getAppContext());
        int isAvailable = detector.getAvailability();
        VaLog.d("CvDetectManager", "prepare, cost: {}ms, code:{}, isAvailable:{}",
                prepareCostMs, prepareRet, isAvailable);
        return prepareRet != 0 && isAvailable != 0 ? -9 : prepareRet;
    }

    public final void drawBubble(VisualIntentionResult intentionResult, VisualIntentionBubble bubble) {
        Bitmap shot;
        // Takes the shot and disarms isCaptureWanted atomically, so a background capture that
        // finishes afterwards neither overwrites nor repeats this detection.
        synchronized (this) {
            shot = screenshot;
            screenshot = null;
            isCaptureWanted = false;
        }
        if (shot != null) {
            bubble.detect(shot, intentionResult);
        }
    }

    /**
     * A flag adds its intention only when it equals 1. The order is text, clothing, translation,
     * QR code, and buildChips later keeps the first two that yield an item.
     */
    public final List<String> collectIntentions(VisualIntentionResult visualRet) {
        List<String> intentionRet = new ArrayList<>();
        if (visualRet.getHasText() == 1) {
            intentionRet.add("OPEN_HITOUCH_IDENTIFICATION");
        }
        if (visualRet.getHasClothing() == 1) {
            intentionRet.add("OPEN_HITOUCH_SHOPPING");
        }
        if (visualRet.getNeedTranslated() == 1) {
            intentionRet.add("OPEN_HITOUCH_TRANSLATION");
        }
        if (visualRet.getHasQrCode() == 1) {
            intentionRet.add("OPEN_HITOUCH_SCAN_CODE");
        }
        return intentionRet;
    }

    public final void reportDetectResult(String pkg, VisualIntentionResult visualRet, int prepareRet,
                                    long detectCost) {
        Map<String, Object> dict = new HashMap<>();
        // The array order is text, translation, clothing, QR code, which differs from the order
        // used in collectIntentions.
        dict.put("visionIntents", Arrays.toString(new int[] {
                visualRet.getHasText(),
                visualRet.getNeedTranslated(),
                visualRet.getHasClothing(),
                visualRet.getHasQrCode()
        }));
        dict.put("prepareDs", prepareCostMs);
        dict.put("prepareResult", prepareRet);
        dict.put("detectDs", detectCost);
        dict.put("pkgName", pkg);
        ReportUtils.reportWithMap(66260, dict);
    }

    /**
     * Chip texts come from the cached cloud config, so nothing is shown until a config fetch has
     * saved one, even when intentions were found.
     */
    public final void sendChips(List<String> intentions) {
        String previousChips = AppManager.BaseStorage.appShareKvSecondary.getString("visionChips", "");
        if (TextUtils.isEmpty(previousChips)) {
            VaLog.d("CvDetectManager", "visionChips empty");
            return;
        }
        VisionIntentCfg cfg = GsonUtils.fromJson(previousChips, VisionIntentCfg.class);
        if (cfg == null) {
            VaLog.d("CvDetectManager", "cfg empty");
            return;
        }

        List<Chip> resultChips = buildChips(intentions, cfg);
        if (resultChips.isEmpty()) {
            VaLog.d("CvDetectManager", "resultChips empty");
            return;
        }
        ChipsPayload chipsPayload = new ChipsPayload();
        chipsPayload.setChipsList(resultChips);
        VaLog.d("CvDetectManager", "hasDisplayCloudChips:{}",
                MemoryCache.get("hasDisplayCloudChips", false));
        // The chip type depends on whether cloud chips are flagged as displayed. processCvDetect
        // sets that flag to false before detecting.
        if (MemoryCache.get("hasDisplayCloudChips", false)) {
            chipsPayload.setChipsType("CvIntention");
        } else {
            chipsPayload.setChipsType("CvIntention_Cache");
        }
        VaMessageBus.send(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CHIPS_DISPLAY, chipsPayload));
    }

    /**
     * Each intention contributes at most one random text, and only the first two texts become
     * chips. For example, text and QR found with an empty identification list yields one scan-code
     * chip.
     */
    public final List<Chip> buildChips(List<String> intentions, VisionIntentCfg cfg) {
        List<String> collectItems = new ArrayList<>();
        intentions.forEach(s -> addIntentionItem(collectItems, cfg, s));
        if (collectItems.isEmpty()) {
            return new ArrayList<>();
        }

        List<Chip> resultChips = new ArrayList<>();
        if (collectItems.size() == 1) {
            resultChips.add(buildCvChip(collectItems.get(0)));
        }
        if (collectItems.size() > 1) {
            resultChips.add(buildCvChip(collectItems.get(0)));
            resultChips.add(buildCvChip(collectItems.get(1)));
        }
        return resultChips;
    }

    /**
     * Strings other than the four intention names add nothing.
     */
    public final void addIntentionItem(List<String> collectItems, VisionIntentCfg cfg, String s) {
        switch (s) {
            case "OPEN_HITOUCH_IDENTIFICATION":
                addRandomItem(collectItems, cfg.getIdentificationList());
                break;
            case "OPEN_HITOUCH_TRANSLATION":
                addRandomItem(collectItems, cfg.getTranslationList());
                break;
            case "OPEN_HITOUCH_SHOPPING":
                addRandomItem(collectItems, cfg.getShoppingList());
                break;
            case "OPEN_HITOUCH_SCAN_CODE":
                addRandomItem(collectItems, cfg.getScanCodeList());
                break;
            default:
                break;
        }
    }

    public final Chip buildCvChip(String content) {
        Chip chip = new Chip();
        chip.setContent(content);
        chip.setType("CvIntention");
        chip.setCommercialType("CvIntention");
        chip.setDisplayIndex(11);
        return chip;
    }

    public final void addRandomItem(List<String> list, List<String> sourceList) {
        if (sourceList == null || sourceList.isEmpty()) {
            return;
        }
        // Picks one element uniformly at random. A null or empty source adds nothing, so that
        // intention silently drops out.
        list.add(sourceList.get(new SecureRandom().nextInt(sourceList.size())));
    }

    /**
     * Parses the fetched data down to the visionChips value. If any step yields null, the Optional
     * is empty and nothing is saved, so the old cache and timestamp remain.
     */
    public static void handleConfiguration(String visionChips) {
        OperationDataUtil.findConfigurationRoot(visionChips, "CONFIGURATION")
                .map(CvDetectManager::getCommonItem)
                .map(CvDetectManager::getVisionChips)
                .ifPresent(CvDetectManager::saveVisionChips);
    }

    /**
     * Releases the current bubble and clears the field; a later requestDetect creates a new one.
     */
    public void release() {
        if (intentionBubble != null) {
            intentionBubble.release();
            intentionBubble = null;
        }
    }

    public static JSONObject getCommonItem(JSONObject data) {
        return OperationDataUtil.findColumnOfType(data, "COMMON_ITEM");
    }

    public static String getVisionChips(JSONObject commonItem) {
        return OperationDataUtil.findItemValue(commonItem, "visionChips");
    }

    public static void saveVisionChips(String visionChips) {
        VaLog.print("CvDetectManager", "visionChips result:{}", visionChips);
        AppManager.BaseStorage.appShareKvSecondary.set("visionChips", visionChips);
        // Stamping the save time restarts the one-day window that processCvDetect checks.
        AppManager.BaseStorage.appShareKvSecondary.set("chipsRequestTime", System.currentTimeMillis());
    }

    public VisualIntentionBubble intentionBubble;

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its asset read
     * are created lazily.
     */
    public static class SingletonHolder {
        public static final CvDetectManager INSTANCE = new CvDetectManager();
    }

    /**
     * 单例模式
     *
     * @return CvDetectManager实例
     */
    public static CvDetectManager getInstance() {
        return CvDetectManager.SingletonHolder.INSTANCE;
    }
}
