/*
 * Chooses up to three guide tips to show in the floating mic window for the package on top. At
 * construction it reads a JSON config that maps package names to a category, each category to its
 * tips, and four named rule lists that pair packages with tips. A lookup goes from package to
 * category to tip set. It drops tips through the rule lists and device feature checks, falls back
 * to the "nonsupport" category when nothing is left, and picks three at random. The shared
 * instance comes from the holder, and the constructor fills the maps and rule lists before any
 * lookup.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.ArraySet;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.voiceui.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideRecommendationManager {
    private static final String TAG = "GuideRecommendationManager";
    /**
     * Upper bound on how many tips one lookup returns.
     */
    private static final int RANDOM_COUNT = 3;
    // < PackageName, regimentation >
    public Map<String, String> packageCategoryMap = new ArrayMap<>(16);
    // < regimentation, regimentationTips >
    public Map<String, Set<String>> categoryTipsMap = new ArrayMap<>(16);
    /**
     * isTipFiltered searches each rule list only while its feature is missing: content sensor not
     * installed, drive mode unsupported, no SIM support, or the scanner package not installed.
     */
    public ArrayList<Rule> contentSensorRules = new ArrayList<>(10);
    public ArrayList<Rule> driveModeRules = new ArrayList<>(10);
    public ArrayList<Rule> canCallRules = new ArrayList<>(10);
    public ArrayList<Rule> hiVisionRules = new ArrayList<>(10);
    /**
     * Package name the last lookup matched against the rules; it holds "nonsupport" when the
     * package has no category.
     */
    public String currentPackageName;

    /**
     * Loads the config straight away, so every instance, the shared one included, can serve
     * lookups as soon as it is built.
     */
    public GuideRecommendationManager() {
        loadRecommendationConfig();
    }

    /**
     * The holder builds its instance when the holder class is initialized, so the config is read
     * at the latest on the first call here.
     */
    public static GuideRecommendationManager getInstance() {
        return GuideRecommendationManagerHolder.get();
    }

    public Set<String> getTopActivityTips() {
        String topPackageName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        return getRecommendedTips(topPackageName);
    }

    /**
     * 获取推荐提示语
     *
     * @param packageName 包名
     * @return 推荐提示语
     */
    public Set<String> getRecommendedTips(String packageName) {
        //如果在超级识屏模型展示退出引导提示语
        if (VoiceSession.isVisionMode()) {
            // In vision mode the config is bypassed and the only tip is the exit-mode string;
            // currentPackageName is left untouched.
            Set<String> visionModeTip = new HashSet<>();
            visionModeTip.add(AppConfig.getAppContext().getResources().getString(R.string.exit_visible_mode));
            return visionModeTip;
        }
        currentPackageName = packageName;
        String regimentation = packageCategoryMap.get(packageName);
        VaLog.d(TAG, "current top package name: {}, regimentation: {}", packageName, regimentation);
        // A package absent from the map, or a null package, falls into the "nonsupport" category,
        // and the rules are then matched against the literal "nonsupport" rather than the real
        // package name.
        if (TextUtils.isEmpty(regimentation)) {
            VaLog.d(TAG, "current top activity is null");
            currentPackageName = "nonsupport";
            regimentation = "nonsupport";
        }
        // A category with no tips entry gives null here, which filterTips turns into an empty set.
        Set<String> regimentationTips = categoryTipsMap.get(regimentation);
        Set<String> filteredRegimentationTips = filterTips(currentPackageName, regimentationTips);
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "regimentationTips: {}", regimentationTips);
            VaLog.debug(TAG, "filteredRegimentationTips: {}", filteredRegimentationTips);
        }

        // When every tip of a known category is filtered out, the default category is filtered
        // anew with "nonsupport" as the package. If that is empty too, the empty set goes on and
        // randomThreeTips returns it unchanged.
        if (filteredRegimentationTips.size() < 1) {
            if (!"nonsupport".equals(regimentation)) {
                Set<String> nonsupportTips = categoryTipsMap.get("nonsupport");
                filteredRegimentationTips = filterTips("nonsupport", nonsupportTips);
            } else {
                VaLog.i(TAG, "default tips all filtered!");
            }
        }

        // With five tips left, three distinct ones are drawn; with two left, both come back as
        // they are.
        Set<String> tipsResIdRandoms = randomThreeTips(filteredRegimentationTips);
        VaLog.d(TAG, "tipsResIdRandoms = {}", tipsResIdRandoms);
        return ChipsUtil.identitySet(tipsResIdRandoms);
    }

    /**
     * Sets of three or fewer come back as the same object. Larger sets get three distinct indices
     * drawn at random, so three different tips are returned.
     */
    public final Set<String> randomThreeTips(Set<String> regimentationTips) {
        if (regimentationTips.size() <= RANDOM_COUNT) {
            VaLog.debug(TAG, "getThreeTipsRandom input is null or length less than 3");
            return regimentationTips;
        }
        String[] tips = regimentationTips.toArray(new String[0]);
        // The int stream is unbounded, and distinct plus limit stop it after three different
        // indices, which always happens because the size is above three. Example: size 5 and draws
        // 4, 4, 1, 0 give indices 4, 1 and 0.
        return new SecureRandom().ints(0, regimentationTips.size()).distinct().limit(RANDOM_COUNT)
            .mapToObj(n -> pickTip(tips, n))
            .collect(Collectors.toSet());
    }

    /**
     * n comes from ints(0, size) in randomThreeTips, so it stays within the array.
     */
    public static String pickTip(String[] regimentationTips, int n) {
        return regimentationTips[n];
    }

    /**
     * Keeps each tip that isTipFiltered lets through for the given package; a null set yields a
     * new empty HashSet.
     */
    public final Set<String> filterTips(String currentPackageName, Set<String> regimentationTipsSet) {
        if (regimentationTipsSet == null) {
            return new HashSet<>();
        }
        Set<String> filteredRegimentationTips = new ArraySet<>(10);
        for (String tips : regimentationTipsSet) {
            if (isTipFiltered(currentPackageName, tips)) {
                continue;
            }
            filteredRegimentationTips.add(tips);
        }
        return filteredRegimentationTips;
    }

    /**
     * Checks run in this order, and the first hit returns true. For the four rule lists the
     * feature test comes first, so a list is searched only when its feature is missing. The later
     * checks look at the tip text alone, whatever the package.
     */
    public final boolean isTipFiltered(String packageName, String tips) {
        if (!AppUtil.isContentSensorInstalled() && matchesRule(packageName, tips, contentSensorRules)) {
            VaLog.d(TAG, "filtered by content sensor rule!");
            return true;
        }

        if (!PropertyUtil.isSupportDriveMode() && matchesRule(packageName, tips, driveModeRules)) {
            VaLog.d(TAG, "filtered by drive mode rule!");
            return true;
        }

        // A telephone service is created through the router on each call to ask about SIM support.
        if (!VoiceRouter.createService(TelephoneService.class).isSupportSimCard()
            && matchesRule(packageName, tips, canCallRules)) {
            VaLog.d(TAG, "filtered by can call rule!");
            return true;
        }

        if (!PackageUtil.isAppInstalledCached("com.huawei.scanner")
            && matchesRule(packageName, tips, hiVisionRules)) {
            VaLog.d(TAG, "filtered by support hivision rule!");
            return true;
        }

        if (isAiSubtitleUnsupported(tips)) {
            VaLog.debug(TAG, "below 11.0 not support AI!");
            return true;
        }
        if (isReaderTipUnsupported(tips)) {
            VaLog.debug(TAG, "honor not support ai reader!");
            return true;
        }
        if (isVisionTipUnsupported(tips)) {
            VaLog.debug(TAG, "below 11.0 not support vision!");
            return true;
        }

        if (isTimerTipUnsupported(tips)) {
            VaLog.d(TAG, "timer not support, skip");
            return true;
        }
        return false;
    }

    /**
     * Filtered only when the EMUI SDK check fails and the tip equals the localized AI subtitle
     * string.
     */
    public final boolean isAiSubtitleUnsupported(String tips) {
        return (!RomVersionUtil.isEmuiSdkAtLeast25()) && TextUtils.equals(tips,
            AppConfig.getAppContext().getResources().getString(R.string.ai_subtitle_open));
    }

    /**
     * Compares against a string resource from the platform UI module's R, not this module's.
     */
    public final boolean isReaderTipUnsupported(String tips) {
        return PropertyUtil.isHonorManufacturer() && TextUtils.equals(tips,
            AppConfig.getAppContext().getResources().getString(
                com.huawei.vassistant.platform.ui.R.string.reader_help_title));
    }

    /**
     * The string comparison comes first, so the timer support query runs only for the timer tip.
     */
    public final boolean isTimerTipUnsupported(String tips) {
        return TextUtils.equals(tips,
            AppConfig.getAppContext().getResources().getString(R.string.timer_chip)) && !AlarmUtil.isTimerSupported();
    }

    public final boolean isVisionTipUnsupported(String tips) {
        // True only on a non-Honor device with phone screen layout and HarmonyOS at or above the
        // checked version; otherwise both vision tips are filtered.
        boolean isKirinChipType = !PropertyUtil.isHonorManufacturer() && IaUtils.isPhoneScreenLayout()
            && RomVersionUtil.isHarmonyOsVersionAtLeast200();
        boolean isVisionTip = TextUtils.equals(tips,
            AppConfig.getAppContext().getResources().getString(R.string.what_is_vision))
            || TextUtils.equals(tips,
            AppConfig.getAppContext().getResources().getString(R.string.enter_vision));
        return !isKirinChipType && isVisionTip;
    }

    /**
     * A rule matches when its package set holds the package or "*" and its tip set holds the tip
     * or "*"; one matching rule is enough. Example: packages ["*"] with tips ["A"] filters tip A
     * for every package, while a rule with a null set never matches.
     */
    public final boolean matchesRule(String packageName, String tips, ArrayList<Rule> rules) {
        for (Rule rule : rules) {
            if (rule.packageNames != null && (rule.packageNames.contains(packageName)
                || rule.packageNames.contains("*"))) {
                if (rule.tipNames != null && (rule.tipNames.contains(tips) || rule.tipNames.contains("*"))) {
                    VaLog.debug(TAG, "filtered pkgName: {}, tips: {}", packageName, tips);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否应展示推荐卡片
     *
     * @return 推荐卡片展示或不展示的结果
     */
    public boolean shouldShowGuideCard() {
        // Returns false in drive mode or when PC cast mode is set, and true otherwise.
        if (isUnderNoNeedShownScene()) {
            VaLog.d(TAG, "driveMode and no network, so no need show guide card");
            return false;
        }
        return true;
    }

    /**
     * 判断当前是否处于无需展示推荐卡片的场景
     *
     * @return 是否处于无需展示推荐卡片的场景
     */
    public boolean isUnderNoNeedShownScene() {
        // Drive mode is checked before PC cast mode, and either one alone is enough.
        if (IaUtils.isDriveModeOn()) {
            VaLog.d(TAG, "isUnderNoNeedShownScene drive mode");
            return true;
        }
        if (VaUtils.isPcCastModeSet()) {
            VaLog.d(TAG, "isUnderNoNeedShownScene pc cast mode");
            return true;
        }
        return false;
    }

    public final void loadRecommendationConfig() {
        // If no config object comes back, all maps and rule lists stay empty, so outside vision
        // mode no tips are found.
        JSONObject jsonObject = CmdConfigParser.getJson(ChipsUtil.getRecommendationPath(), new Bundle());
        if (jsonObject == null) {
            return;
        }

        VaLog.debug(TAG, "initJsonData jsonObject: {}", jsonObject);

        try {
            // getJSONArray and getJSONObject throw when a key is missing, so a missing
            // "recommendation" array also skips the rules.
            JSONArray jsonArray = jsonObject.getJSONArray("recommendation");
            VaLog.debug(TAG, "initJsonData recommendation: {}", jsonArray);
            parseRecommendation(jsonArray);

            JSONObject rule = jsonObject.getJSONObject("rules");
            parseRuleSets(rule);
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "initJsonData json data init fail");
        }
    }

    public final void parseRecommendation(JSONArray jsonArray) {
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // A repeated category replaces its earlier tip set, while its packages are added
                // to the map. A JSON error stops the loop and keeps the categories parsed before
                // it; a missing "packages" array fails only after the tips are stored.
                String regimentation = object.getString("category");
                JSONArray tipsArray = object.getJSONArray("tips");
                Set<String> regimentationTipsSet = parseTips(tipsArray);
                categoryTipsMap.put(regimentation, regimentationTipsSet);
                parsePackages(object.getJSONArray("packages"), regimentation);
            }
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "parseRecommendation json data init fail");
        }
    }

    public final void parseRuleSets(JSONObject rules) {
        // Clearing first makes each call replace the lists instead of appending to them. Each key
        // is parsed on its own, so a missing key leaves only that list empty.
        contentSensorRules.clear();
        driveModeRules.clear();
        canCallRules.clear();
        hiVisionRules.clear();
        parseRuleList(rules, "contentSensor", contentSensorRules);
        parseRuleList(rules, "driveMode", driveModeRules);
        parseRuleList(rules, "canCall", canCallRules);
        parseRuleList(rules, "hiVision", hiVisionRules);
    }

    public final void parseRuleList(JSONObject rules, String key, ArrayList<Rule> ruleList) {
        try {
            JSONArray rule = rules.getJSONArray(key);
            int len = rule.length();
            for (int i = 0; i < len; i++) {
                Rule ruleDetail = new Rule();
                JSONObject object = rule.getJSONObject(i);
                // A missing "packages" or "tips" key throws and ends this list, keeping the rules
                // already added. A rule is kept when at least one of its sets is non-empty.
                ruleDetail.packageNames = parseTips(object.getJSONArray("packages"));
                ruleDetail.tipNames = parseTips(object.getJSONArray("tips"));
                if (!ruleDetail.packageNames.isEmpty() || !ruleDetail.tipNames.isEmpty()) {
                    ruleList.add(ruleDetail);
                }
            }
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "parseRuleDetail json data init fail");
        }
    }

    public final void parsePackages(JSONArray jsonArray, String regimentation) {
        if (jsonArray == null || TextUtils.isEmpty(regimentation)) {
            VaLog.error(TAG, "parser package fail");
            return;
        }

        try {
            int len = jsonArray.length();
            String currentPackageName;
            for (int i = 0; i < len; i++) {
                // Each configured name goes through AppUtil.getCurrentPackageName before it
                // becomes a key. A package listed under several categories ends up with the last
                // one.
                currentPackageName = AppUtil.getCurrentPackageName(jsonArray.getString(i));
                packageCategoryMap.put(currentPackageName, regimentation);
            }
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "parser json packages fail");
        }
    }

    public final Set<String> parseTips(JSONArray jsonArray) {
        if (jsonArray == null) {
            VaLog.d(TAG, "parser Tips fail, input is null");
            // This empty set is immutable, so callers must not add to it.
            return Collections.emptySet();
        }
        int len = jsonArray.length();
        Set<String> tips = new ArraySet<>(len);

        try {
            for (int i = 0; i < len; i++) {
                // Duplicate entries collapse into one, and a read error returns the entries read
                // so far.
                tips.add(jsonArray.getString(i));
            }
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "parser json tips fail");
        }
        return tips;
    }

    public static class GuideRecommendationManagerHolder {
        /**
         * Class initialization runs once, so this shared instance is built, and loads its config,
         * a single time.
         */
        public static GuideRecommendationManager instance = new GuideRecommendationManager();

        public static GuideRecommendationManager get() {
            return instance;
        }
    }

    public static class Rule {
        /**
         * parseRuleList fills both sets, and either may be empty; an empty set matches nothing,
         * while "*" matches everything.
         */
        public Set<String> packageNames;
        public Set<String> tipNames;
    }
}
