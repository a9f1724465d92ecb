/*
 * Reads and writes the live-caption settings (audio source, source and target language, font size,
 * transparency, quick replies) and turns stored indexes into display strings, locales and pixel
 * sizes. Most getters first ask CaptionUtil.hasThirdPartyApp(): when it is true they read
 * AiSubtitleThirdSettingsCachedInfo, otherwise they read the integer keys kept through
 * CaptionKeyUtils. Setters write the local key and, when a third-party app is present, mirror the
 * value into that cache so both stores agree. The language selection is stored three ways (a UI
 * index, a source index and a target index), and saveSelectedLanguageIndex keeps them consistent
 * and syncs the locale pair. Index lookups into string resources clamp out-of-range values, so a
 * bad stored index falls back to a default entry rather than throwing.
 */
package com.huawei.vassistant.caption.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioSource;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.ui.bean.AiSubtitleSettingParams;
import com.huawei.vassistant.caption.ui.bean.ItemReplyBean;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 实时字幕设置工具类
 */
public class CaptionSettingUtil {
    private static final String TAG = "CaptionSettingUtil";
    /**
     * Position in this list is the stored source or target language index read by
     * getLanguageLocale; index 0 is also its fallback.
     */
    public static final List<String> languageKeys = Arrays.asList(
            "chinese", "english",
            "japanese", "korean"
    );
    /**
     * Maps each languageKeys entry to the locale string returned by getLanguageLocale; filled once
     * in the static block below.
     */
    public static final Map<String, String> languageLocales = new ArrayMap<>();

    static {
        languageLocales.put("chinese", "zh_CN");
        languageLocales.put("english", "en_GB");
        languageLocales.put("japanese", "ja_JP");
        languageLocales.put("korean", "ko_KR");
    }

    /**
     * Process-wide values written by setCachedValue and read by getCachedSetting; they are
     * separate from AiSubtitleThirdSettingsCachedInfo and start as empty strings.
     */
    public static String soundSource = "";

    public static String sourceLang = "";

    public static String dstLang = "";

    /**
     * 是否为麦克风就近转写声源
     *
     * @return 是否为麦克风就近转写声源
     */
    public static boolean isMicAudioSource() {
        // With a third-party app the answer comes from the cached SOUND_SOURCE string, which
        // defaults to "MEDIA", so an unset cache means not microphone.
        if (CaptionUtil.hasThirdPartyApp()) {
            return TextUtils.equals("MIC",
                AiSubtitleThirdSettingsCachedInfo.getCached("SOUND_SOURCE", "MEDIA"));
        }
        return getCurrentAudioSource() == CaptionAudioSource.MIC;
    }

    /**
     * 是否为多媒体转写声源
     *
     * @return 是否为多媒体转写声源
     */
    public static boolean isMediaAudioSource() {
        // Mirrors isMicAudioSource: an unset third-party cache counts as media, and the local path
        // compares against the remote-submix source instead.
        if (CaptionUtil.hasThirdPartyApp()) {
            return TextUtils.equals("MEDIA",
                AiSubtitleThirdSettingsCachedInfo.getCached("SOUND_SOURCE", "MEDIA"));
        }
        return getCurrentAudioSource() == CaptionAudioSource.REMOTE_SUBMIX_EMUI;
    }

    /**
     * 获取当前音频源的名称
     *
     * @return 当前音频源名称
     */
    public static String getAudioSourceName() {
        // The stored index defaults to 0 and is range-checked by getAudioSourceByIndex.
        int audioSourceIndex = CaptionKeyUtils.getInt("audio_source_idx",
                0);
        return getAudioSourceByIndex(audioSourceIndex);
    }

    /**
     * 根据索引获取当前音频源的名称
     *
     * @param audioSourceIndex 音频源索引
     * @return 音频源名称
     */
    public static String getAudioSourceByIndex(int audioSourceIndex) {
        final int minIndex = 0;
        String[] audioSources = AppConfig.getAppContext().getResources().getStringArray(R.array.audio_source);
        // An index below 0 or past the array end is reset to 0, so callers always get an entry
        // from the first item onward.
        if (audioSourceIndex < minIndex || audioSourceIndex >= audioSources.length) {
            audioSourceIndex = minIndex;
        }
        return audioSources[audioSourceIndex];
    }

    /**
     * 获取全外语无中文提示文案
     *
     * @param currentSimpleNameIndex 当前简短名称索引
     * @return 全外语无中文提示文案
     */
    public static String getAudioOnlyChineseText(int currentSimpleNameIndex) {
        final int minIndex = 0;
        String[] audioSources = AppConfig.getAppContext().getResources().getStringArray(R.array.audio_only_chinese);
        // Out-of-range indexes return the first entry instead of throwing.
        if (currentSimpleNameIndex < minIndex || currentSimpleNameIndex >= audioSources.length) {
            return audioSources[minIndex];
        } else {
            return audioSources[currentSimpleNameIndex];
        }
    }

    /**
     * 当前索引对应的字幕语言选择面板底部提示
     *
     * @param currentIndex 当前索引
     * @return 当前索引对应的字幕语言选择面板底部提示
     */
    public static String getLanguageBottomTip(int currentIndex) {
        final int minIndex = 0;
        String[] itemStrings = AppConfig.getAppContext().getResources().getStringArray(R.array.language_bottom_tip);
        // Same clamping rule as the other resource lookups: anything outside the array gives item
        // 0.
        if (currentIndex < minIndex || currentIndex >= itemStrings.length) {
            return itemStrings[minIndex];
        }
        return itemStrings[currentIndex];
    }

    /**
     * 获取当前文本大小描述
     *
     * @return 当前文本大小描述
     */
    public static String getCurrentTextSizeDesc() {
        int currFontSizeIdx = getFontSizeIndex();
        String sizeDesc = getTextSizeDescAt(currFontSizeIdx);
        return sizeDesc;
    }

    /**
     * 获取指定index的文本描述
     *
     * @param index 索引值
     * @return String 文本大小描述
     */
    public static String getTextSizeDescAt(int index) {
        // Unlike the other lookups, an out-of-range index falls back to entry 1 rather than 0.
        String[] sizeDescs = AppConfig.getAppContext().getResources().getStringArray(R.array.text_size_desc);
        if (index < 0 || index >= sizeDescs.length) {
            index = 1;
        }
        String sizeDesc = sizeDescs[index];
        return sizeDesc;
    }

    /**
     * 获取当前语言名称
     *
     * @return 当前语言名称
     */
    public static String getCurrentLanguageName() {
        // getSrcLangIndex may migrate old stored keys as a side effect before the name is looked
        // up.
        int srcLangIdx = getSrcLangIndex();
        String language = getLanguageNameAt(srcLangIdx);
        return language;
    }

    /**
     * 获取指定索引的语言名称
     *
     * @param srcLangIdx 语言索引
     * @return 语言名称
     */
    public static String getLanguageNameAt(int srcLangIdx) {
        String[] languages = getLanguageOptions();

        // The options array always has eight entries, so indexes 0 to 7 are valid and anything
        // else shows the auto-detect label.
        if (srcLangIdx < 0 || srcLangIdx >= languages.length) {
            srcLangIdx = 0;
        }
        String language = languages[srcLangIdx];
        return language;
    }

    /**
     * 获取语言选择选项
     *
     * @return 返回语言选择选项
     */
    public static String[] getLanguageOptions() {
        Context appContext = AppConfig.getAppContext();
        Resources resources = appContext.getResources();
        String autoDetect = resources.getString(R.string.ai_subtitle_language_auto);
        String enToCn = resources.getString(R.string.ai_subtitle_language_english_to_chinese);
        String cnToEn = resources.getString(R.string.ai_subtitle_language_chinese_to_english);
        String koToCn = resources.getString(R.string.ai_subtitle_language_korea_to_chinese);

        // The option order is auto, then language array items 0, 1, 3, 2, then the three
        // translation pairs; this order must match the index mapping in saveSelectedLanguageIndex
        // and getLanguageIndex.
        String[] languageArr = AppConfig.getAppContext().getResources().getStringArray(R.array.language);
        String[] languages = new String[]{
                autoDetect,
                languageArr[0],
                languageArr[1],
                languageArr[3],
                languageArr[2],
                enToCn,
                cnToEn,
                koToCn
        };
        return languages;
    }

    /**
     * 获取当前语言简称
     *
     * @return 当前语言简称
     */
    public static String getLanguageSourceSimpleName() {
        int srcLangIdx;
        // The local third-app case is checked before hasThirdPartyApp so it keeps using the
        // locally stored index; any other third-party app uses the index derived from the cached
        // locale pair.
        if (CaptionUtil.isHimovieLocalThirdApp()) {
            srcLangIdx = getSrcLangIndex();
        } else if (CaptionUtil.hasThirdPartyApp()) {
            srcLangIdx = getCachedLanguageIndex();
        } else {
            srcLangIdx = getSrcLangIndex();
        }
        String[] languages = AppConfig.getAppContext().getResources().getStringArray(R.array.language_source_simple);
        // getCachedLanguageIndex can return -1 for an unknown locale; this clamp turns that into
        // the first short name.
        if (srcLangIdx < 0 || srcLangIdx >= languages.length) {
            srcLangIdx = 0;
        }
        String language = languages[srcLangIdx];
        return language;
    }

    /**
     * 获取本地保存的设置参数
     *
     * @return 本地设置参数
     */
    public static AiSubtitleSettingParams getSettingParams() {
        AiSubtitleSettingParams aiSubtitleSettingParams = new AiSubtitleSettingParams();
        // Each stored index is raised to 0 if negative, but no upper bound is applied here.
        int voiceSourceIndex = CaptionKeyUtils.getInt(
                "audio_source_idx", 0);
        aiSubtitleSettingParams.setVoiceSourceIndex(voiceSourceIndex < 0 ? 0 : voiceSourceIndex);
        int languageIndex = getSrcLangIndex();
        aiSubtitleSettingParams.setLanguageSourceIndex(languageIndex < 0 ? 0 : languageIndex);
        int textSizeIdx = getFontSizeIndex();
        aiSubtitleSettingParams.setTextSizeIndex(textSizeIdx < 0 ? 0 : textSizeIdx);
        aiSubtitleSettingParams.setPelluciditySize(getPellucidity());
        // Calling-mode permission is a stored flag defaulting to false, while the in-calling state
        // is computed live.
        aiSubtitleSettingParams.setAllowCallingMode(CaptionKeyUtils.getBoolean(AppConfig.getAppContext(),
                "key_is_allow_calling_mode", false));
        aiSubtitleSettingParams.setInCallingMode(isInCallingMode());
        return aiSubtitleSettingParams;
    }

    /**
     * 当前通话中对应的模式,true为通话中,false为独立转写
     *
     * @return 当前通话中对应的模式,true为通话中,false为独立转写
     */
    public static boolean isInCallingMode() {
        // When the manufacturer check returns true the result is always false, whatever the two
        // caption flags say.
        final boolean isHonorDevice = PropertyUtil.isHonorManufacturer();
        if (isHonorDevice) {
            return false;
        }
        final boolean caption_hisi = CaptionUtil.isCaptionEnabledOnHisi();
        final boolean caption_rom = CaptionUtil.isCaptionEnabledOnRom();
        // Either the caption_hisi or the caption_rom flag alone is enough to report calling mode.
        if (caption_hisi || caption_rom) {
            return true;
        }
        return false;
    }

    /**
     * 獲得設置界面要跳转的信息
     *
     * @return ai字幕第三方页面要跳转的信息
     */
    public static AiSubtitleSettingParams getThirdPartySettingParams() {
        AiSubtitleSettingParams settingParams = new AiSubtitleSettingParams();
        String soundSource = (String) AiSubtitleThirdSettingsCachedInfo.getCached("SOUND_SOURCE",
                "MEDIA");
        // Any cached sound source other than "MEDIA" (including "MIC") becomes voice index 1; an
        // empty cache gives "MEDIA" and index 0.
        int voiceSourceIndex = !TextUtils.equals("MEDIA", soundSource)
                ? 1 : 0;
        settingParams.setVoiceSourceIndex(voiceSourceIndex);
        // The third-party text size is stored as the font size index itself (default 1), not as an
        // sp value.
        int textSizeSp = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_SETTINGS_TEXT_SIZE",
                1).intValue();
        int peluSize = AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_SETTINGS_PELLUCIDITY",
            getDefaultPellucidity()).intValue();
        settingParams.setTextSizeIndex(textSizeSp);
        settingParams.setPelluciditySize(peluSize);
        // Unlike getSettingParams, this index is not clamped and can be -1 when the cached source
        // locale is unrecognised.
        int langIndex = getCachedLanguageIndex();
        settingParams.setLanguageSourceIndex(langIndex);
        return settingParams;
    }

    /**
     * 获取当前生效的设置参数，有第三方应用时取第三方缓存的设置
     *
     * @return 当前设置参数
     */
    public static AiSubtitleSettingParams getCurrentSettingParams() {
        if (CaptionUtil.hasThirdPartyApp()) {
            return getThirdPartySettingParams();
        }
        return getSettingParams();
    }

    /**
     * 字幕翻译开关：选中的语言带有目标语言时为开
     *
     * @return 是否翻译
     */
    public static boolean isCaptionSwitchOn() {
        // With a third-party app, translation is on when a target locale is cached; locally it is
        // on when the stored target index is not 0.
        if (CaptionUtil.hasThirdPartyApp()) {
            return !TextUtils.isEmpty(AiSubtitleThirdSettingsCachedInfo.getCached("DST_LANG", ""));
        }
        return CaptionKeyUtils.getInt("dst_lang_idx", 0) != 0;
    }

    /**
     * 默认透明度
     *
     * @return 默认透明度
     */
    public static int getDefaultPellucidity() {
        return 100;
    }

    /**
     * 获取当前音频源
     *
     * @return 当前音频源
     */
    public static CaptionAudioSource getCurrentAudioSource() {
        // The two caption flags take priority over the stored index: the hisi flag selects CALL
        // and the rom flag selects VO_IP.
        if (CaptionUtil.isCaptionEnabledOnHisi()) {
            return CaptionAudioSource.CALL;
        } else if (CaptionUtil.isCaptionEnabledOnRom()) {
            return CaptionAudioSource.VO_IP;
        } else {
            int audioSourceIdx = CaptionKeyUtils.getInt(
                    AppConfig.getAppContext(), "audio_source_idx", 0);
            CaptionAudioSource[] audioSources = CaptionAudioSource.values();
            // Only the upper bound is checked; an index at or beyond the enum size falls back to
            // the first constant.
            if (audioSources.length > audioSourceIdx) {
                return audioSources[audioSourceIdx];
            } else {
                return audioSources[0];
            }
        }
    }

    /**
     * 获取本地保存的透明度
     *
     * @return 透明度
     */
    public static int getPellucidity() {
        // Defaults to 100, the same value getDefaultPellucidity returns.
        return CaptionKeyUtils.getInt("pellucidityNumber", 100);
    }

    /**
     * 保存透明度到本地
     *
     * @param pellucidity 指定透明度
     */
    public static void savePellucidity(int pellucidity) {
        // The local key is always written; the third-party cache is written only when such an app
        // exists, so the two stay in step.
        CaptionKeyUtils.putInt("pellucidityNumber", pellucidity);
        if (CaptionUtil.hasThirdPartyApp()) {
            AiSubtitleThirdSettingsCachedInfo.putCached("THIRD_SETTINGS_PELLUCIDITY", pellucidity);
        }
    }

    /**
     * 获取当前字体大小
     *
     * @return 当前字体大小
     */
    public static float getCurrentFontSize() {
        // The stored index is mapped to a dp value, then converted to pixels with any super-font
        // scaling applied.
        int fontSizeDp = getFontSizeValue();
        return getScaledFontSize(fontSizeDp);
    }

    /**
     * 根据值 DP 获取当前字号
     *
     * @param dp unit dp
     * @return 显示的字号
     */
    public static float getScaledFontSize(int dp) {
        Context context = AppConfig.getAppContext();
        // Converts dp to pixels with the display density, e.g. 20 dp at density 3.0 gives 60 px.
        float scaledFontPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );

        if (SuperFontSizeUtil.isSuperFontSize()) {
            int currentFontLevel = SuperFontSizeUtil.getSuperFontType();
            float fontScale;
            // At super-font level 2 or above the scale is fixed at 2, so 60 px becomes 120 px; at
            // lower levels the system fontScale is used.
            if (currentFontLevel >= 2) {
                fontScale = 2f;
            } else {
                fontScale = context.getResources().getConfiguration().fontScale;
            }
            return scaledFontPx * fontScale;
        }
        return scaledFontPx;
    }

    /**
     * 获取字体大小对应值
     *
     * @return 字体大小对应值
     */
    public static int getFontSizeValue() {
        // getFontSizeIndex is evaluated as the cache default even when a cached value exists, so
        // it may run its key migration here.
        int fontSizeIdx = CaptionUtil.hasThirdPartyApp()
                ? AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_SETTINGS_TEXT_SIZE",
                getFontSizeIndex()).intValue() : getFontSizeIndex();
        int fontSizeDp = getFontSizeValueAt(fontSizeIdx);
        return fontSizeDp;
    }

    /**
     * 获取指定index的字体大小
     *
     * @param index 索引值
     * @return 字号大小
     */
    public static int getFontSizeValueAt(int index) {
        int[] sizeValues = AppConfig.getAppContext().getResources().getIntArray(R.array.text_size_value);
        // An out-of-range index uses the first size value.
        if (index < 0 || index >= sizeValues.length) {
            index = 0;
        }
        int sizeValue = sizeValues[index];
        return sizeValue;
    }

    /**
     * 获取当前选择的字号索引
     *
     * @return int 当前字号索引
     */
    public static int getFontSizeIndex() {
        // 新版本使用新的key
        final int indexOffset = 1;
        // -1 marks an absent value; a stored new-format index is returned as is.
        int fontSizeIdx = CaptionKeyUtils.getInt("fontSizeIdx_v2", -1);
        if (fontSizeIdx != -1) {
            return fontSizeIdx;
        }
        // 老版本用的旧的key
        int fontSizeIdxOld = CaptionKeyUtils.getInt("fontSizeIdx", -1);
        // Old indexes are shifted up by one for the new scale, e.g. old 2 becomes 3; with no
        // stored value at all the default is 1.
        if (fontSizeIdxOld != -1) {
            fontSizeIdx = fontSizeIdxOld + indexOffset;
        } else {
            fontSizeIdx = indexOffset;
        }
        // Saving the migrated index means later calls return straight from the new key and never
        // read the old one again.
        saveFontSizeIndex(fontSizeIdx);
        return fontSizeIdx;
    }

    /**
     * 保存字号的index
     *
     * @param index 要保存的index
     */
    public static void saveFontSizeIndex(int index) {
        // Also mirrored into the third-party cache when such an app exists, which getFontSizeValue
        // and getThirdPartySettingParams read.
        CaptionKeyUtils.putInt("fontSizeIdx_v2", index);
        if (CaptionUtil.hasThirdPartyApp()) {
            AiSubtitleThirdSettingsCachedInfo.putCached("THIRD_SETTINGS_TEXT_SIZE", index);
        }
    }

    /**
     * 设置缓存值
     *
     * @param key   缓存key
     * @param value 缓存值
     */
    public static void setCachedValue(String key, String value) {
        // An empty or null key is ignored so no field changes.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "SOUND_SOURCE":
                soundSource = value;
                break;
            case "SOURCE_LANG":
                sourceLang = value;
                break;
            case "DST_LANG":
                dstLang = value;
                break;
            // CAPTION_ALL writes the same value to all three fields; getCachedSetting has no such
            // case and returns "" for it.
            case "CAPTION_ALL":
                soundSource = value;
                sourceLang = value;
                dstLang = value;
                break;
            default:
                break;
        }
    }

    /**
     * 获取缓存值
     *
     * @param key 要获取缓存的key
     * @return 缓存值
     */
    public static String getCachedSetting(String key) {
        String value = "";
        // Null, empty and unknown keys all return the empty string.
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        switch (key) {
            case "SOUND_SOURCE":
                value = soundSource;
                break;
            case "SOURCE_LANG":
                value = sourceLang;
                break;
            case "DST_LANG":
                value = dstLang;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 保存源语言的index
     *
     * @param selectedIdx 选中的项
     */
    public static void saveSrcLangIndex(int selectedIdx) {
        // Writes the raw source index only; saveSelectedLanguageIndex is the caller that keeps it
        // consistent with the UI and target indexes.
        CaptionKeyUtils.putInt("src_lang_idx", selectedIdx);
    }

    /**
     * 保存UI语言选择的index
     *
     * @param selectedIdx 选中的項
     */
    public static void saveSrcLangIndexUi(int selectedIdx) {
        // The UI index is the position in getLanguageOptions and is what getSrcLangIndex returns
        // first.
        CaptionKeyUtils.putInt("src_lang_idx_ui", selectedIdx);
    }

    /**
     * 根据源语言获取语言索引
     * @param sourceLang 源頭語言
     * @param isTranslate 是否為翻譯
     * @return 语言索引
     */
    public static int getLanguageIndex(String sourceLang, boolean isTranslate) {
        // Inverse of syncThirdPartyLanguage: maps a cached locale back to a getLanguageOptions
        // position, using isTranslate to choose between the plain and the to-Chinese entry, e.g.
        // "ja_JP" gives 3 or 6.
        if (TextUtils.isEmpty(sourceLang)) {
            return -1;
        }
        switch (sourceLang) {
            // "zh_EN" is the value syncThirdPartyLanguage stores for the auto-detect option, so it
            // maps to index 0.
            case "zh_EN":
                return 0;
            case "zh_CN":
                return 1;
            case "en_GB":
                return isTranslate ? 5 : 2;
            case "ja_JP":
                return isTranslate ? 6 : 3;
            case "ko_KR":
                return isTranslate ? 7 : 4;
            default:
                return -1;
        }
    }

    /**
     * 获取已缓存的LangIndex
     * @return 已缓存的LangIndex
     */
    public static int getCachedLanguageIndex() {
        // Defaults match the auto-detect choice ("zh_EN" and no target), so an empty cache yields
        // index 0; any non-empty target selects the translation index.
        String sourceLang = (String) AiSubtitleThirdSettingsCachedInfo.getCached("SOURCE_LANG", "zh_EN");
        String dstLang = (String) AiSubtitleThirdSettingsCachedInfo.getCached("DST_LANG", "");
        return getLanguageIndex(sourceLang, !TextUtils.isEmpty(dstLang));
    }

    /**
     * 获取语言选择的index
     *
     * @return 选择语言的index
     */
    public static int getSrcLangIndex() {
        // A stored UI index is trusted and returned directly; -1 means none has been stored yet.
        int srcLangIdx = CaptionKeyUtils.getInt("src_lang_idx_ui", -1);
        if (srcLangIdx != -1) {
            return srcLangIdx;
        }
        // 兼容老版本數據
        srcLangIdx = CaptionKeyUtils.getInt("src_lang_idx", -1);
        // With neither key present, the auto-detect option 0 is saved and returned.
        if (srcLangIdx == -1) {
            saveSelectedLanguageIndex(0);
            return 0;
        }
        // Old data is converted to the new UI index: no translation with source 0 gives 1, no
        // translation with any other source gives 2, and any translation gives 5.
        int dstLangIndex = CaptionKeyUtils.getInt("dst_lang_idx", 0);
        if (dstLangIndex == 0) {
            if (srcLangIdx == 0) {
                srcLangIdx = 1;
            } else {
                srcLangIdx = 2;
            }
        } else {
            srcLangIdx = 5;
        }
        // Persisting the converted index writes src_lang_idx_ui, so this conversion runs only
        // once.
        saveSelectedLanguageIndex(srcLangIdx);
        return srcLangIdx;
    }

    /**
     * 保存多語言切換Index
     * 当前选择分离出源语言选项和目标语言选项
     * 源语言选项存放地址src_lang_idx
     * 目标语言选项存放地址dst_lang_idx
     *
     * @param selectedIdx 选择语言
     */
    public static void saveSelectedLanguageIndex(int selectedIdx) {
        final int itemOther = 0;
        final int itemForeToChinese = 5;
        final int itemFJToChinese = 6;
        final int itemEFToChinese = 7;
        final int srcLangAuto = 100;

        // A negative index is logged and nothing is written, leaving all three keys unchanged.
        if (selectedIdx < 0) {
            VaLog.warn(TAG, "selectedIdx below 0");
            return;
        }
        // The UI index is saved first so getSrcLangIndex returns it directly from then on.
        saveSrcLangIndexUi(selectedIdx);

        // Auto-detect stores source 100, which getLanguageLocale treats as out of range and maps
        // to the first language, "chinese" and "zh_CN".
        if (selectedIdx == itemOther) {
            saveSrcLangIndex(srcLangAuto);
            saveDstLangIndex(0);
        } else if (selectedIdx == itemForeToChinese) {
            saveSrcLangIndex(1);
            saveDstLangIndex(1);
        } else if (selectedIdx == itemFJToChinese) {
            saveSrcLangIndex(2);
            saveDstLangIndex(1);
        } else if (selectedIdx == itemEFToChinese) {
            saveSrcLangIndex(3);
            saveDstLangIndex(1);
        } else {
            // Plain language options shift down by one, e.g. option 3 stores source index 2, which
            // getLanguageLocale maps to "japanese"; this branch also takes indexes above 7.
            saveSrcLangIndex(selectedIdx - 1);
            saveDstLangIndex(0);
        }
        // Runs last so the third-party cache reflects the same selection as the local keys.
        syncThirdPartyLanguage(selectedIdx);
    }

    /**
     * Writes the source and target locale pair for a getLanguageOptions position into the
     * third-party cache; indexes outside 0 to 7 leave the cache untouched. Options 0 to 4 clear
     * the target, which isCaptionSwitchOn reads as translation off.
     */
    public static void syncThirdPartyLanguage(int selectedIdx) {
        // 同步语言到第三方
        if (!CaptionUtil.hasThirdPartyApp()) {
            return;
        }
        if (selectedIdx == 0) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "zh_EN");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "");
        } else if (selectedIdx == 1) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "zh_CN");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "");
        } else if (selectedIdx == 2) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "en_GB");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "");
        } else if (selectedIdx == 3) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "ja_JP");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "");
        } else if (selectedIdx == 4) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "ko_KR");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "");
        } else if (selectedIdx == 5) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "en_GB");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "zh_CN");
        } else if (selectedIdx == 6) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "ja_JP");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "zh_CN");
        } else if (selectedIdx == 7) {
            AiSubtitleThirdSettingsCachedInfo.putCached("SOURCE_LANG", "ko_KR");
            AiSubtitleThirdSettingsCachedInfo.putCached("DST_LANG", "zh_CN");
        }
    }

    /**
     * 设置翻译语言
     *
     * @param lang 翻译语言
     */
    public static void saveDstLangIndex(int lang) {
        Context appContext = AppConfig.getAppContext();
        // Target index 0 means no translation; isCaptionSwitchOn and getSrcLangIndex rely on that.
        CaptionKeyUtils.putInt(appContext, "dst_lang_idx", lang);
    }

    /**
     * 保存快速回复文本
     *
     * @param replies 快捷回复
     */
    public static void saveQuickReplies(List<ItemReplyBean> replies) {
        // A null list leaves the stored replies as they were; an empty list is still saved.
        if (replies == null) {
            return;
        }
        // Without a Gson instance nothing is saved.
        Gson gson = GsonUtils.getGson();
        if (gson == null) {
            return;
        }
        String jsonStr = gson.toJson(replies);
        Context appConfig = AppConfig.getAppContext();
        CaptionKeyUtils.putString(appConfig, "quickReply", jsonStr);
    }

    /**
     * 获取快速回复文本
     *
     * @return 快速回复文本
     */
    public static List<ItemReplyBean> getQuickReplies() {
        List<ItemReplyBean> itemReplyBeanList = new ArrayList<>();
        Context appConfig = AppConfig.getAppContext();
        // A null default marks "never saved", in which case an empty list is returned.
        String jsonStr = CaptionKeyUtils.getString(appConfig, "quickReply", null);
        if (jsonStr != null) {
            Gson gson = GsonUtils.getGson();
            if (gson == null) {
                return itemReplyBeanList;
            }
            // The TypeToken keeps the generic element type so Gson builds ItemReplyBean objects
            // rather than generic maps.
            itemReplyBeanList = gson.fromJson(jsonStr, new TypeToken<List<ItemReplyBean>>() {
            }.getType());
        }
        return itemReplyBeanList;
    }

    /**
     * 获取当前时间（单位为秒）
     *
     * @return 当前时间（单位为秒）
     */
    public static int getCurrentTimeSeconds() {
        // Drops the last three digits of the millisecond count, which equals dividing by 1000,
        // e.g. "12345678" becomes 12345.
        String timeStr = String.valueOf(new Date(System.currentTimeMillis()).getTime());
        final int convertSecond = 3;
        int len = timeStr.length();
        // A string of three digits or fewer, under one second, returns 0.
        if (len > convertSecond) {
            return Integer.valueOf(timeStr.substring(0, len - convertSecond));
        }
        return 0;
    }

    /**
     * 获取当前语言区域
     *
     * @param isSource 是否为源语言
     * @return 当前语言区域
     */
    public static String getLanguageLocale(boolean isSource) {
        int selectedIdx;
        String languageKey;
        if (isSource) {
            // The source index comes from src_lang_idx, not the UI index, e.g. stored 3 picks
            // "korean".
            selectedIdx = CaptionKeyUtils.getInt(AppConfig.getAppContext(),
                    "src_lang_idx", 0);
        } else {
            selectedIdx = CaptionKeyUtils.getInt(AppConfig.getAppContext(),
                    "dst_lang_idx", 0);
        }
        // Values outside 0 to 3, such as the auto marker 100, fall back to the first key.
        if (selectedIdx < 0 || selectedIdx >= languageKeys.size()) {
            languageKey = languageKeys.get(0);
        } else {
            languageKey = languageKeys.get(selectedIdx);
        }
        // The default "zh_CN" is used only if a key is missing from the map; every languageKeys
        // entry has a mapping.
        return languageLocales.getOrDefault(languageKey, "zh_CN");
    }
}
