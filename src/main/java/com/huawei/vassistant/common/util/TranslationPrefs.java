/*
 * Stores and reads translation language pairs in the private "translation_pref" shared
 * preferences: one pair for multi-mode translation, one for simultaneous interpretation, plus a
 * target language tag. Multi-mode indices are range-checked on read and fall back to 9 and 0, the
 * pair of TranslationLanguage.defaultModel. Simultaneous indices are returned exactly as stored.
 * getLastTranslationMode also converts an older single-string record to the two integer keys once
 * and then removes it. Setters write through apply, one edit per key.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;

import java.util.Optional;

/**
 * 翻译相关的偏好设置
 *
 */
public class TranslationPrefs {
    private static final String TAG = "TranslationPrefs";

    /**
     * 获取最后一次翻译模式，做参数记忆
     *
     * @return Optional<TranslationModel>
     */
    public static Optional<TranslationModel> getLastTranslationMode() {
        VaLog.info(TAG, "getLastTranslationMode");
        // INVALID as the default lets a missing key be told apart from any stored index.
        int oriIndex = getPrefs().getInt("translation_multimode_ori_index", TranslationUtils.INVALID);
        int desIndex = getPrefs().getInt("translation_multimode_des_index", TranslationUtils.INVALID);
        if (!(oriIndex == TranslationUtils.INVALID || desIndex == TranslationUtils.INVALID)) {
            // A pair whose two sides match is not kept; it is replaced by the default model, which
            // is also written back.
            if (oriIndex != desIndex) {
                return Optional.of(new TranslationModel(oriIndex, desIndex));
            }
            TranslationModel model = TranslationLanguage.defaultModel;
            saveModel(model);
            return Optional.of(model);
        }
        // 兼容升级的情况，取历史的数据
        String oriAndDes = getPrefs().getString("translation_mode", "");
        if (TextUtils.isEmpty(oriAndDes)) {
            // 无记录时返回空
            return Optional.empty();
        }
        // 处理转换后缓存起来
        return Optional.of(migrateLegacyMode(oriAndDes));
    }

    public static TranslationModel migrateLegacyMode(String oriAndDesLanguage) {
        VaLog.debug(TAG, "format translation_mode pref");
        // The legacy value holds two indices separated by one space, e.g. "3 5" gives
        // createModel(3, 5); anything else, such as "3" or "3  5", returns the default model and
        // leaves the legacy key in place.
        String[] modeArray = oriAndDesLanguage.split(" ");
        if (modeArray.length != 2) {
            return TranslationLanguage.defaultModel;
        }
        int oriIndex = NumberUtil.parseInt(modeArray[0]);
        int desIndex = NumberUtil.parseInt(modeArray[1]);
        TranslationModel model = TranslationLanguage.createModel(oriIndex, desIndex);
        saveModel(model);
        // Removing the legacy key after saving means the next getLastTranslationMode call takes
        // the new-key path.
        getPrefs().edit().remove("translation_mode").apply();
        return model;
    }

    /**
     * 上次local语种 Index
     *
     * @return Index
     */
    public static int getOriLanguageIndex() {
        int oriLanguage = getPrefs().getInt("translation_multimode_ori_index", 9);
        VaLog.info(TAG, "oriLanguage:{}", oriLanguage);
        // A stored index outside the supported list falls back to 9, just as a missing key does.
        if (TranslationLanguage.isValidIndex(oriLanguage)) {
            return oriLanguage;
        }
        return 9;
    }

    /**
     * 上次目标语种 Index
     *
     * @return languageIndex
     */
    public static int getDesLanguageIndex() {
        int desIndex = getPrefs().getInt("translation_multimode_des_index", 0);
        VaLog.info(TAG, "desLanguage:{}", desIndex);
        // A missing key and a stored out-of-range value both yield 0, so the default pair is 9 to 0
        // as in TranslationLanguage.defaultModel.
        if (TranslationLanguage.isValidIndex(desIndex)) {
            return desIndex;
        }
        return 0;
    }

    /**
     * 将本次使用定位获取的定位语言写入缓存中
     *
     * @param language language
     */
    public static void setTargetLanguage(String language) {
        VaLog.info(TAG, "setLocationLanguage ={}", language);
        getPrefs().edit().putString("translation_target_lang", language).apply();
    }

    /**
     * 获取上次使用定位获取的定位语言结果
     *
     * @return locationLanguage
     */
    public static String getTargetLanguage() {
        String targetLanguage = getPrefs().getString("translation_target_lang", "zh");
        VaLog.info(TAG, "getLocationLanguage ={}", targetLanguage);
        return targetLanguage;
    }

    /**
     * 设置同声传译本次源语言和目的语言索引
     *
     * @param oriIndex oriIndex
     * @param desIndex desIndex
     */
    public static void setSimultaneousMode(int oriIndex, int desIndex) {
        VaLog.info(TAG, "setTranslationMode ={} {}", oriIndex, desIndex);
        // Stored under keys separate from the multi-mode pair, so the two modes remember their
        // languages independently.
        getPrefs().edit().putInt("translation_simultaneous_ori_index", oriIndex).apply();
        getPrefs().edit().putInt("translation_simultaneous_des_index", desIndex).apply();
    }

    /**
     * 设置本次源语言和目的语言索引
     *
     * @param oriIndex oriIndex
     * @param desIndex desIndex
     */
    public static void setMultiModeIndexes(int oriIndex, int desIndex) {
        VaLog.info(TAG, "setTranslationMode ={} {}", oriIndex, desIndex);
        getPrefs().edit().putInt("translation_multimode_ori_index", oriIndex).apply();
        getPrefs().edit().putInt("translation_multimode_des_index", desIndex).apply();
        VaLog.debug(TAG, "setTranslationMode end");
    }

    /**
     * 保存上次使用的模式
     *
     * @param model model
     */
    public static void saveModel(TranslationModel model) {
        VaLog.info(TAG, "setTranslationMode ={}", model);
        getPrefs().edit().putInt("translation_multimode_ori_index", model.oriIndex).apply();
        getPrefs().edit().putInt("translation_multimode_des_index", model.desIndex).apply();
    }

    /**
     * 获取同声传译语种
     *
     * @return TranslationModel
     */
    public static TranslationModel getSimultaneousModel() {
        // The defaults here are 0 and 9, the reverse of the multi-mode defaults, and the values
        // are not checked against the supported list.
        int oriDex = getPrefs().getInt("translation_simultaneous_ori_index", 0);
        int desDex = getPrefs().getInt("translation_simultaneous_des_index", 9);
        return new TranslationModel(oriDex, desDex);
    }

    /**
     * 获取多模翻译语种
     *
     * @return TranslationModel
     */
    public static TranslationModel getMultiModeModel() {
        // Both indices pass through the range-checked getters, so they are always valid, though
        // they may be equal.
        return new TranslationModel(getOriLanguageIndex(), getDesLanguageIndex());
    }

    /**
     * Each call asks the context for the preferences object again; nothing is cached in this
     * class.
     */
    public static SharedPreferences getPrefs() {
        Context context = AppConfig.getAppContext();
        return context.getSharedPreferences("translation_pref", Context.MODE_PRIVATE);
    }
}
