/*
 * Computes a phonetic distance between two equal-length Chinese strings by converting each to
 * pinyin, splitting every syllable into consonant, vowel and tone, and comparing the syllables
 * position by position. A shared static table, loaded once from an asset JSON by parseJsonData,
 * supplies 2D coordinates for consonants and vowels plus a list of hardcoded near-sound syllable
 * pairs. getDistance depends on that table: if it is not loaded, each syllable comparison falls
 * back to the failure distance. clear drops the table so the next parseJsonData call reads it
 * again. Identical pinyin yields 0, and rejected inputs yield 100.
 */
package com.huawei.hwcontentmatch.constant;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hwcontentmatch.bean.PhoneticSimilarityMapBean;
import com.huawei.hwcontentmatch.bean.PhoneticSimilarityMapThreeBean;
import com.huawei.hwcontentmatch.bean.PhoneticSimilarityMapTwoStrBean;
import com.huawei.hwcontentmatch.util.PhoneticSimilarityUtil;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.commons.text.StringEscapeUtils;

public class PhoneticSimilarityModel {
    private static final String TAG= "PhoneticSimilarityModel";
    /**
     * Null until parseJsonData parses the asset, and reset to null by clear; both coordinate
     * lookup and hardcoded-pair lookup read it.
     */
    private static PhoneticSimilarityMapBean phoneticSimilarityMapBean;
    /**
     * A tone mismatch adds 0.1 to the mismatch count, while a consonant or vowel mismatch adds 1
     * each.
     */
    private static final float TONE_DIFF_WEIGHT = 0.1f;
    /**
     * The tone gap is divided by this and added to the per-syllable distance, so tones 1 and 4 add
     * 0.3.
     */
    private static final int TONE_RANGE = 10;
    /**
     * Returned when two syllables form a hardcoded near-sound pair; it competes with the 2D
     * coordinate distance through Math.min.
     */
    private static final float HARDCODE_MATCH_DISTANCE = 2.0f;
    /**
     * The mismatch count is divided by input length times 2.1 before it scales the summed edit
     * distance.
     */
    private static final float LENGTH_WEIGHT = 2.1f;

    /**
     * Returned by getDistance whenever a check rejects the inputs, and by the per-syllable lookup
     * when the table is missing.
     */
    private static final int FAILURE_DISTANCE = 100;
    /**
     * Returned when any compared syllable has an empty vowel, far above any normal result.
     */
    private static final int INVALID_DISTANCE = 10000;

    private static final int SQUARE_EXPONENT = 2;

    private PhoneticSimilarityModel(){
    }

    /**
     * 清除缓存数据
     */
    public static void clear(){
        // After this, distance lookups return the failure distance until parseJsonData loads the
        // asset again.
        phoneticSimilarityMapBean = null;
    }

    /**
     * 校验两个声母韵母列表是否非空且长度相同
     *
     * @param str1 声母韵母列表1
     * @param str2 声母韵母列表2
     * @return 是否校验通过
     */
    private static boolean consonantAndVowelListCheck(List<ConsonantAndVowel> str1, List<ConsonantAndVowel> str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        if (str1.size() == 0 || str2.size() == 0) {
            VoiceLogUtil.logWarning(TAG, "get_distance: ConsonantAndVowel str size is empty");
            return false;
        }
        // Equal sizes are required because doDistanceCalculate pairs syllables by index.
        if (str1.size() != str2.size()) {
            VoiceLogUtil.logWarning(TAG, "get_distance: ConsonantAndVowel str size is not the same!");
            return false;
        }
        return true;
    }

    /**
     * Sums the per-syllable edit distance and counts mismatching parts, then returns editDis *
     * numDiff / (inputLength * 2.1). For two characters where one syllable differs only in
     * consonant, with a 2D distance of 0.5 and the same tone, the result is 0.5 * 1 / 4.2 ≈ 0.119.
     * Null lists give 1.
     */
    private static float doDistanceCalculate(List<ConsonantAndVowel> consonantAndVowels1,
        List<ConsonantAndVowel> consonantAndVowels2, int inputLength) {
        if (consonantAndVowels1 == null || consonantAndVowels2 == null) {
            return 1f;
        }
        float editDis = 0;
        float numDiff = 0;
        // Bounded by inputLength and by both list sizes, so a length that disagrees with the lists
        // cannot index past them.
        for (int charIndex = 0; charIndex < inputLength && charIndex < consonantAndVowels1.size()
            && charIndex < consonantAndVowels2.size(); ++charIndex) {
            ConsonantAndVowel consonantAndVowel1 = consonantAndVowels1.get(charIndex);
            ConsonantAndVowel consonantAndVowel2 = consonantAndVowels2.get(charIndex);
            if (TextUtils.isEmpty(consonantAndVowel1.getVowel()) || TextUtils.isEmpty(consonantAndVowel2.getVowel())) {
                //韵母为空，返回无效距离
                return (float)INVALID_DISTANCE;
            }
            editDis += (float)getEditDistanceClose2dCode(consonantAndVowel1, consonantAndVowel2);
            // A consonant counts as different only when the first syllable has one, so an empty
            // first consonant against a non-empty second adds nothing.
            if (!TextUtils.isEmpty(consonantAndVowel1.getConsonant())
                && !consonantAndVowel1.getConsonant().equals(consonantAndVowel2.getConsonant())) {
                numDiff += 1;
            }
            if (!consonantAndVowel1.getVowel().equals(consonantAndVowel2.getVowel())) {
                numDiff += 1;
            }
            if (consonantAndVowel1.getTone() != consonantAndVowel2.getTone()) {
                numDiff += TONE_DIFF_WEIGHT;
            }
        }

        VoiceLogUtil.debugLongMessage(TAG, "get_distance: numDiff = " + numDiff);
        // inputLength is at least 1 here because getDistance rejects empty strings. A zero
        // mismatch count makes the whole result 0.
        numDiff /= (inputLength * LENGTH_WEIGHT);
        VoiceLogUtil.debugLongMessage(TAG, "get_distance: diffRatio = " + numDiff);
        editDis *= numDiff;

        VoiceLogUtil.debugLongMessage(TAG, "getDistance result = " + editDis);
        return editDis;
    }

    /**
     * 获取两个输入字符串的拼音距离
     *
     * @param inputStr1 输入字符串1
     * @param inputStr2 输入字符串2
     * @return 拼音距离
     */
    public static float getDistance(String inputStr1, String inputStr2) {
        // Checks run in order: empty input, raw length, pinyin equality, pinyin size, consonant
        // and vowel split, then the same checks after rewriting.
        if (TextUtils.isEmpty(inputStr1) || TextUtils.isEmpty(inputStr2)) {
            VoiceLogUtil.logWarning(TAG, "get_distance: the two input str is empty!");
            return FAILURE_DISTANCE;
        }

        // Compares character counts of the raw strings before any pinyin conversion.
        if (!inputCheck(inputStr1, inputStr2)) {
            return FAILURE_DISTANCE;
        }
        List<String> pinyinStr1 = PhoneticSimilarityUtil.toPinyin(inputStr1);
        List<String> pinyinStr2 = PhoneticSimilarityUtil.toPinyin(inputStr2);
        // Equal pinyin, compared case-insensitively as list strings, returns 0 without needing the
        // loaded table.
        if (pinyinStr1.toString().toLowerCase(Locale.ROOT).equals(
                pinyinStr2.toString().toLowerCase(Locale.ROOT))) {
            return 0f;
        }
        // Different syllable counts for equal-length strings mean at least one string did not map
        // one character to one syllable.
        if (pinyinStr1.size() != pinyinStr2.size()) {
            VoiceLogUtil.logWarning(TAG, "getPinyinSimilarity: first pinyin str size is not same to " +
                    "second Perhaps contain none Chinese language.");
            return FAILURE_DISTANCE;
        }
        List<ConsonantAndVowel> consonantAndVowels1 = PhoneticSimilarityUtil.getConsonantAndVowelList(pinyinStr1);
        List<ConsonantAndVowel> consonantAndVowels2 = PhoneticSimilarityUtil.getConsonantAndVowelList(pinyinStr2);
        if (!consonantAndVowelListCheck(consonantAndVowels1, consonantAndVowels2)) {
            return FAILURE_DISTANCE;
        }
        // The rewrite may change the lists, so they are checked again before the distance is
        // computed.
        List<ConsonantAndVowel> consonantAndVowels1AfterRewrite = PhoneticSimilarityUtil.pinyinRewrite(
            consonantAndVowels1);
        List<ConsonantAndVowel> consonantAndVowels2AfterRewrite = PhoneticSimilarityUtil.pinyinRewrite(
            consonantAndVowels2);
        if (!pinyinRewriteCheck(consonantAndVowels1AfterRewrite, consonantAndVowels2AfterRewrite)) {
            return FAILURE_DISTANCE;
        }
        // The first string's length serves as the length for both strings, since inputCheck has
        // already made the two lengths equal.
        return doDistanceCalculate(consonantAndVowels1AfterRewrite, consonantAndVowels2AfterRewrite, inputStr1.length());
    }

    /**
     * Euclidean distance between two table points; for example, (1,2) and (4,6) give 5. A null
     * point makes the distance 0.
     */
    private static double getDistance2dCode(PhoneticSimilarityMapValue code1, PhoneticSimilarityMapValue code2) {
        if (code1 == null || code2 == null) {
            return 0.0;
        }
        float axisXDistance = Math.abs(code1.getXfloat() - code2.getXfloat());
        float axisYDistance = Math.abs(code1.getYfloat() - code2.getYfloat());
        return Math.sqrt(Math.pow(axisXDistance, SQUARE_EXPONENT) + Math.pow(axisYDistance, SQUARE_EXPONENT));
    }

    /**
     * Per-syllable distance: consonant distance plus vowel distance, capped by the hardcoded-pair
     * distance, plus tone gap over 10. For example, 1.0 + 1.5 = 2.5 against a hardcoded match of
     * 2.0 gives 2.0, and tones 2 and 3 then make it 2.1. A missing table returns 100.
     */
    private static double getEditDistanceClose2dCode(ConsonantAndVowel consonantAndVowel1,
        ConsonantAndVowel consonantAndVowel2) {
        if (consonantAndVowel1 == null || consonantAndVowel2 == null) {
            return FAILURE_DISTANCE;
        }
        // Consonants default to the origin, so an empty or unlisted consonant is measured from
        // (0,0) rather than skipped.
        PhoneticSimilarityMapValue consonantEditDis1 = new PhoneticSimilarityMapValue(0.0f, 0.0f);
        PhoneticSimilarityMapValue consonantEditDis2 = new PhoneticSimilarityMapValue(0.0f, 0.0f);
        // Vowels default to null, so a vowel missing from the table makes the vowel term 0.
        PhoneticSimilarityMapValue vowelEditDis1 = null;
        PhoneticSimilarityMapValue vowelEditDis2 = null;
        if (phoneticSimilarityMapBean == null) {
            VoiceLogUtil.logWarning(TAG, "phoneticSimilarity is null.");
            return FAILURE_DISTANCE;
        }
        List<PhoneticSimilarityMapThreeBean> consonants = phoneticSimilarityMapBean.getConsonantMapTwoDcode();
        List<PhoneticSimilarityMapThreeBean> vowelMapTwoDCode = phoneticSimilarityMapBean.getVowelMapTwoDcode();
        if (consonants == null || consonants.size() == 0 || vowelMapTwoDCode == null
            || vowelMapTwoDCode.size() == 0) {
            return FAILURE_DISTANCE;
        }
        // If several entries share a name, the last match wins.
        for (PhoneticSimilarityMapThreeBean t : consonants) {
            if (t.getName().equals(consonantAndVowel1.getConsonant())) {
                consonantEditDis1 = new PhoneticSimilarityMapValue(t.getXfloat(), t.getYfloat());
            }
            if (t.getName().equals(consonantAndVowel2.getConsonant())) {
                consonantEditDis2 = new PhoneticSimilarityMapValue(t.getXfloat(), t.getYfloat());
            }
        }
        for (PhoneticSimilarityMapThreeBean t2 : vowelMapTwoDCode) {
            if (t2.getName().equals(consonantAndVowel1.getVowel())) {
                vowelEditDis1 = new PhoneticSimilarityMapValue(t2.getXfloat(), t2.getYfloat());
            }
            if (t2.getName().equals(consonantAndVowel2.getVowel())) {
                vowelEditDis2 = new PhoneticSimilarityMapValue(t2.getXfloat(), t2.getYfloat());
            }
        }

        //取二维坐标距离与硬编码近音表距离中的较小值，再加上声调差
        return Math.min((Math.abs(getDistance2dCode(consonantEditDis1, consonantEditDis2)))
            + (Math.abs(getDistance2dCode(vowelEditDis1, vowelEditDis2))),
            getSimDisFromHardcodeMap(consonantAndVowel1, consonantAndVowel2))
            + ((Math.abs(consonantAndVowel1.getTone() - consonantAndVowel2.getTone()))
            * 1.0 / TONE_RANGE);
    }

    /**
     * Looks up the first syllable's consonant+vowel string as a key and checks whether its value
     * equals the second syllable. Only when no key matches the first syllable does it try the
     * reverse direction. A match gives 2.0; otherwise, or with an empty map, it gives
     * Float.MAX_VALUE, so the 2D distance wins the min.
     */
    private static float getSimDisFromHardcodeMap(ConsonantAndVowel consonantAndVowel1,
                                                  ConsonantAndVowel consonantAndVowel2) {
        // The table is read without a null check, so callers must ensure it is loaded, as
        // getEditDistanceClose2dCode does before calling.
        List<PhoneticSimilarityMapTwoStrBean> hardcodeMap = phoneticSimilarityMapBean.getHardcodeMap();
        if (hardcodeMap == null || hardcodeMap.size() == 0) {
            return Float.MAX_VALUE;
        }
        if (consonantAndVowel1 == null || consonantAndVowel2 == null) {
            return FAILURE_DISTANCE;
        }
        String tmpByConVowel = "";
        // Scans the whole list, so the last entry with a matching key supplies the value.
        for (PhoneticSimilarityMapTwoStrBean t : hardcodeMap) {
            if (t.getKey().equals(consonantAndVowel1.getConsonant() + consonantAndVowel1.getVowel())) {
                tmpByConVowel = t.getValue();
            }
        }
        //拼音的顺序没有统一，可能是 key是xx value是yy, 也可能是key是yy, value是xx
        if (!TextUtils.isEmpty(tmpByConVowel)) {
            if (tmpByConVowel.equals(consonantAndVowel2.getConsonant() + consonantAndVowel2.getVowel())) {
                return HARDCODE_MATCH_DISTANCE;
            }
        } else {
            // Reached only when the first syllable matched no key. A found key whose value differs
            // from the second syllable still ends at Float.MAX_VALUE.
            for (PhoneticSimilarityMapTwoStrBean t : hardcodeMap) {
                if (t.getKey().equals(consonantAndVowel2.getConsonant() + consonantAndVowel2.getVowel())) {
                    tmpByConVowel = t.getValue();
                }
            }
            if (!TextUtils.isEmpty(tmpByConVowel)) {
                if (tmpByConVowel.equals(consonantAndVowel1.getConsonant() + consonantAndVowel1.getVowel())) {
                    return HARDCODE_MATCH_DISTANCE;
                }
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Compares lengths in UTF-16 chars.
     */
    private static boolean inputCheck(String inputStr1, String inputStr2) {
        if (inputStr1.length() != inputStr2.length()) {
            VoiceLogUtil.logWarning(TAG, "get_distance: the two input do not have the same length!");
            return false;
        }
        return true;
    }

    /**
     * 解析已存取的相似度权重表的json字符串
     */
    public static void parseJsonData(Context context) {
        // Loads only once: an existing table or a null context makes this a no-op.
        if (phoneticSimilarityMapBean != null || context == null) {
            return;
        }
        Gson gson = new Gson();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.getAssets().open("phoneticSimilarityConstantJson.json");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
            // The asset text is escaped and then unescaped before Gson maps it onto the bean. On
            // IOException the table stays null.
            phoneticSimilarityMapBean = gson.fromJson(
                StringEscapeUtils.unescapeJson(StringEscapeUtils.escapeJson(IOUtils.toString(bufferedReader))),
                new TypeToken<PhoneticSimilarityMapBean>() {
                }.getType());
        } catch (IOException e) {
            VoiceLogUtil.logError(TAG, "IOException gson.fromJson");
        } finally {
            // The reader is closed before the raw stream, and each close failure is logged on its
            // own so the other close still runs.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    VoiceLogUtil.logError(TAG, "IOException bufferedReader.close()");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VoiceLogUtil.logError(TAG, "IOException inputStream.close()");
                }
            }
        }
    }

    /**
     * Same rules as consonantAndVowelListCheck, applied to the rewritten lists so that index
     * pairing stays valid.
     */
    private static boolean pinyinRewriteCheck(List<ConsonantAndVowel> cv1, List<ConsonantAndVowel> cv2) {
        if (cv1 == null || cv2 == null) {
            return false;
        }
        if (cv1.size() == 0 || cv2.size() == 0) {
            VoiceLogUtil.logWarning(TAG, "get_distance: ConsonantAndVowel str size is empty after pinyinRewrite");
            return false;
        }
        if (cv1.size() != cv2.size()) {
            VoiceLogUtil.logWarning(TAG,
                "get_distance: ConsonantAndVowel str size is not the same after pinyinRewrite!");
            return false;
        }
        return true;
    }
}
