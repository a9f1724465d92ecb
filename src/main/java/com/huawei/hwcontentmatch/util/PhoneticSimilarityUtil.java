/*
 * Decides whether two Chinese strings sound alike by turning both into pinyin with PinyinUtil and
 * comparing the joined strings with PhoneticSimilarityModel.getDistance. A separate path splits
 * pinyin syllables into consonant and vowel and normalises their spelling:
 * getConsonantAndVowelList, then pinyinRewrite. The two paths share no state.
 */
package com.huawei.hwcontentmatch.util;

import android.text.TextUtils;

import com.huawei.hwcontentmatch.constant.ConsonantAndVowel;
import com.huawei.hwcontentmatch.constant.PhoneticSimilarityConstant;
import com.huawei.hwcontentmatch.constant.PhoneticSimilarityModel;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 发音相似的音获取
 */
public class PhoneticSimilarityUtil {
    /**
     * tag
     */
    private static final String TAG = "PhoneticSimilarityUtil";

    /**
     * pinyin u
     */
    private static final String PIN_YIN_U = "u";

    /**
     * pinyin u:
     */
    private static final String PIN_YIN_U1 = "u:";

    /**
     * pinyin i
     */
    private static final String PIN_YIN_I = "i";

    /**
     * pinyin level 1 match
     */
    private static final float PINYIN_SIMILARITY_THRESHOLD_LEVEL_1 = 0.1f;

    /**
     * pinyin level 2 match
     */
    private static final float PINYIN_SIMILARITY_THRESHOLD_LEVEL_2 = 1.0f;

    private PhoneticSimilarityUtil() {
    }

    /**
     * 获取声母和韵母合集
     *
     * @param str 声韵母
     * @return 声母和韵母
     */
    public static List<ConsonantAndVowel> getConsonantAndVowelList(List<String> str) {
        if (str == null) {
            return Collections.emptyList();
        }
        List<ConsonantAndVowel> result = new ArrayList<>();
        for (String item : str) {
            result.add(getConsonantAndVowel(item));
        }
        return result;
    }

    /**
     * The first CONSONANT_LIST entry, in list order, that prefixes the syllable is the consonant
     * and the rest is the vowel, so list order settles overlapping prefixes. A syllable with no
     * such prefix must equal a VOWEL_LIST entry whole. Otherwise both parts come back empty.
     */
    private static ConsonantAndVowel getConsonantAndVowel(String str) {
        int endInt = str.length();
        for (int loop = 0; loop < PhoneticSimilarityConstant.CONSONANT_LIST.length; loop++) {
            if (str.startsWith(PhoneticSimilarityConstant.CONSONANT_LIST[loop])) {
                String consonantStr = PhoneticSimilarityConstant.CONSONANT_LIST[loop];
                String vowelStr = str.substring(consonantStr.length(), endInt);
                return new ConsonantAndVowel(0, consonantStr, vowelStr);
            }
        }
        for (int loop = 0; loop < PhoneticSimilarityConstant.VOWEL_LIST.length; loop++) {
            if (str.equals(PhoneticSimilarityConstant.VOWEL_LIST[loop])) {
                return new ConsonantAndVowel(0, "", str);
            }
        }
        return new ConsonantAndVowel(0, "", "");
    }

    /**
     * 获取两个文字的发音是否相似
     *
     * @param slotValue         strA
     * @param candidate         strB
     * @param fullMatchStandard 是否完全匹配
     * @return 是否相似
     */
    public static boolean getPinyinSimilarity(String slotValue, String candidate, boolean fullMatchStandard) {
        List<String> pinyinSlot = PhoneticSimilarityUtil.toPinyin(slotValue);
        List<String> pinyinCandidate = PhoneticSimilarityUtil.toPinyin(candidate);
        if (!pinyinListCheck(pinyinSlot, pinyinCandidate)) {
            return false;
        }
        // Joining drops syllable boundaries, so the comparison runs on one letter string.
        String pinyinSlotStr = String.join("", pinyinSlot).toLowerCase(Locale.ROOT);
        String pinyinCandidateStr = String.join("", pinyinCandidate).toLowerCase(Locale.ROOT);
        if (pinyinSlotStr.equals(pinyinCandidateStr)) {
            return true;
        }

        // With equal lengths the distance must be at most 0.1; no window search is done.
        if (pinyinSlotStr.length() == pinyinCandidateStr.length()) {
            return PhoneticSimilarityModel.getDistance(pinyinSlotStr, pinyinCandidateStr)
                    <= PINYIN_SIMILARITY_THRESHOLD_LEVEL_1;
        } else {
            // Under fullMatchStandard any length difference is a mismatch.
            if (fullMatchStandard) {
                return false;
            }
            // A longer slot is stripped of statement and tone words. If the result is empty or
            // still longer than the candidate, the match fails; otherwise the stripped text is
            // used. A shorter slot goes on unchanged.
            if (pinyinSlotStr.length() > pinyinCandidateStr.length()) {
                // 过滤掉语句和语气词等多余部分后再比较
                String filterName = StringUtil.filterToneWord(StringUtil.filterStatement(pinyinSlotStr));
                if (!TextUtils.isEmpty(filterName)) {
                    if (filterName.length() > pinyinCandidateStr.length()) {
                        return false;
                    } else {
                        pinyinSlotStr = filterName;
                    }
                } else {
                    return false;
                }
            }
        }

        // Stripping can make the lengths equal, which gets the same whole-string test as above.
        if (pinyinSlotStr.length() == pinyinCandidateStr.length()) {
            return PhoneticSimilarityModel.getDistance(pinyinSlotStr, pinyinCandidateStr)
                    <= PINYIN_SIMILARITY_THRESHOLD_LEVEL_1;
        }

        // Slides a slot-length window along the candidate and accepts the first window within 0.1;
        // windows within 1.0 are only logged. Example: slot "ab" against "xaby" tries "xa", then
        // "ab", and matches.
        for (int loop = 0; loop < pinyinCandidateStr.length()
                && pinyinSlotStr.length() + loop <= pinyinCandidateStr.length(); loop++) {
            String subSlot = pinyinCandidateStr.substring(loop, pinyinSlotStr.length() + loop);
            float dis = PhoneticSimilarityModel.getDistance(pinyinSlotStr, subSlot);
            if (dis <= PINYIN_SIMILARITY_THRESHOLD_LEVEL_1) {
                VoiceLogUtil.logInfo(TAG, "end getPinyinSimilarity: matched with result = " + dis);
                return true;
            } else if (dis <= PINYIN_SIMILARITY_THRESHOLD_LEVEL_2) {
                VoiceLogUtil.logInfo(TAG, "getPinyinSimilarity: nearly match, drop, result = " + dis);
            }
        }
        return false;
    }

    /**
     * Both pinyin lists must be non-null and non-empty, so empty input never matches.
     */
    private static boolean pinyinListCheck(List<String> strA, List<String> strB) {
        if (strA == null || strB == null) {
            return false;
        }
        if (strA.size() == 0 || strB.size() == 0) {
            VoiceLogUtil.debugLongMessage(TAG, "getPinyinSimilarity: pinyin str size is empty ");
            return false;
        }
        return true;
    }

    /**
     * 发音处理
     *
     * @param pinyinStr 发音
     * @return 处理后的声母和韵母
     */
    public static List<ConsonantAndVowel> pinyinRewrite(List<ConsonantAndVowel> pinyinStr) {
        // The setters act on the caller's own objects, which are also the ones put in the result
        // list. Example: "w"+"ei" becomes ""+"uei" in processConsonantW, then "ui" via the uei
        // rule.
        if (pinyinStr == null) {
            return Collections.emptyList();
        }
        List<ConsonantAndVowel> resultStr = new ArrayList<>();
        for (int loop = 0; loop < pinyinStr.size(); loop++) {
            ConsonantAndVowel newStr = pinyinStr.get(loop);
            if (!TextUtils.isEmpty(newStr.getVowel())) {
                if ("v".equals(newStr.getVowel())) {
                    // 拼音转换
                    newStr.setVowel(PIN_YIN_U1);
                }
            }

            // These rules need a consonant on the incoming syllable; after y or w handling that
            // consonant is already empty.
            if (!TextUtils.isEmpty(newStr.getConsonant())) {
                if ("y".equals(newStr.getConsonant())) {
                    newStr = processConsonantY(newStr);
                }
                if ("w".equals(newStr.getConsonant())) {
                    newStr = processConsonantW(newStr);
                }
                if (Arrays.asList(PhoneticSimilarityConstant.T_CONSONANT).contains(newStr.getConsonant())) {
                    if (newStr.getVowel().equals(PIN_YIN_U) || "v".equals(newStr.getVowel())) {
                        newStr.setVowel(PIN_YIN_U1);
                    }
                }
                if ("iou".equals(newStr.getVowel())) {
                    newStr.setVowel("iu");
                }
                if ("uei".equals(newStr.getVowel())) {
                    newStr.setVowel("ui");
                }
                if ("uen".equals(newStr.getVowel())) {
                    newStr.setVowel("un");
                }
            }
            resultStr.add(newStr);
        }
        return resultStr;
    }

    /**
     * Prefixes "u" and collapses repeats, so "u" becomes "uu" and then "u". "uuu" is replaced
     * before "uu" because replacing "uu" alone would turn three u's into two.
     */
    private static ConsonantAndVowel processConsonantW(ConsonantAndVowel consonantAndVowel) {
        String vowel = consonantAndVowel.getVowel();
        vowel = PIN_YIN_U + vowel;
        vowel = vowel.replace("uuu", PIN_YIN_U);
        vowel = vowel.replace("uu", PIN_YIN_U);
        consonantAndVowel.setVowel(vowel);
        consonantAndVowel.setConsonant("");
        return consonantAndVowel;
    }

    /**
     * Vowels listed in Y_VOWELS get each "u" written as "u:", unless they already contain "u:".
     * All other vowels get an "i" prefix with repeats collapsed, e.g. "i" to "ii" to "i". Both
     * branches clear the consonant.
     */
    private static ConsonantAndVowel processConsonantY(ConsonantAndVowel consonantAndVowel) {
        String vowel = consonantAndVowel.getVowel();
        if (Arrays.asList(PhoneticSimilarityConstant.Y_VOWELS).contains(vowel)) {
            if (!vowel.contains(PIN_YIN_U1)) {
                vowel = vowel.replace(PIN_YIN_U, PIN_YIN_U1);
                consonantAndVowel.setVowel(vowel);
            }
        } else {
            vowel = PIN_YIN_I + vowel;
            vowel = vowel.replace("iii", PIN_YIN_I);
            vowel = vowel.replace("ii", PIN_YIN_I);
            consonantAndVowel.setVowel(vowel);
        }

        consonantAndVowel.setConsonant("");

        return consonantAndVowel;
    }

    /**
     * 将文字转换为拼音列表
     *
     * @param str  汉字
     * @return 拼音
     */
    public static List<String> toPinyin(String str) {
        return PinyinUtil.getStringPinYinList(str);
    }
}
