/*
 * Corrects speech-recognized text toward one of a list of target labels using phonetic distance
 * from PhoneticSimilarityModel. correct returns the input untouched on an exact or substring hit.
 * Otherwise it first rewrites seek-bar commands (fast forward or rewind plus a time) in
 * handleSeekBarIntent, then asks getTheMostSimilar for the closest label within MAX_DISTANCE. init
 * hands a Context to PhoneticSimilarityModel.parseJsonData and destroy calls its clear; every
 * distance call here goes through that same model.
 */
package com.huawei.hwcontentmatch.util;

import android.content.Context;

import com.huawei.hwcontentmatch.constant.PhoneticSimilarityModel;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;

/**
 * Corrects recognized text to the phonetically most similar target label.
 */
public class Similarity {
    /** default distance */
    private static final double DEFAULT_DISTANCE = 0.2;

    /** max distance */
    private static final int MAX_DISTANCE = 1;

    /** default max distance */
    private static final int DEFAULT_MAX_DISTANCE = 100;

    /** correct max length */
    private static final int CORRECT_MAX_LENGTH = 15;

    /** max long length */
    private static final int MAX_LONG_LENGTH = 13;

    private static final String STR_SECOND = "秒";
    private static final String STR_MINUTE = "分";
    private static final String STR_HOUR = "时";

    private static final int NUM_2 = 2;

    private static final String STR_FAST_FORWARD = "快进";
    private static final String STR_FAST_FORWARD_1 = "前进";
    private static final String STR_BACK_FORWARD = "快退";
    private static final String STR_BACK_FORWARD_1 = "后退";

    private static final String TAG = Similarity.class.getSimpleName();

    private Similarity() {
    }

    /**
     * The checks run cheapest first: exact label match, length under NUM_2, then containment in
     * any label. Phonetic matching is tried only after all of these fail.
     */
    public static String correct(String text, List<String> target) {
        if (text == null || text.length() == 0 || target.isEmpty()) {
            return text;
        }

        for (String label : target) {
            if (text.equals(label)) {
                return text;
            }
        }

        if (text.length() < NUM_2) {
            return text;
        }

        for (String label : target) {
            if (label.contains(text)) {
                return text;
            }
        }

        // 处理进度条时间修正
        String correctText = handleSeekBarIntent(text);

        // Phrases longer than CORRECT_MAX_LENGTH characters, and text that is letters only after
        // removing special characters, skip phonetic matching and keep only the seek-bar rewrite.
        if (correctText.length() > CORRECT_MAX_LENGTH) {
            return correctText;
        }

        if (StringUtil.isAlphabet(StringUtil.filterSpecialCharacters(correctText))) {
            return correctText;
        }

        // A null result means no label came within MAX_DISTANCE, so the seek-bar-corrected text is
        // returned rather than the original input.
        String similary = getTheMostSimilar(correctText, target);
        if (similary == null) {
            return correctText;
        }

        VoiceLogUtil.debugLongMessage(TAG, "asr correct to :" + correctText + "--->" + similary);
        return similary;
    }

    public static void init(Context context) {
        PhoneticSimilarityModel.parseJsonData(context);
    }

    public static void destroy() {
        PhoneticSimilarityModel.clear();
    }

    /**
     * Returns the label with the smallest distance below MAX_DISTANCE, or null when none
     * qualifies. Labels are compared after filterChineseNumberAlphabet, but the unfiltered label
     * is returned, and the strict comparison keeps the earlier label on ties.
     */
    private static String getTheMostSimilar(String text, List<String> target) {
        String ret = null;
        float value;
        float min = DEFAULT_MAX_DISTANCE;
        for (String label : target) {
            String filteredLabel = StringUtil.filterChineseNumberAlphabet(label);
            // Digit strings are cut to MAX_LONG_LENGTH characters so that Long.parseLong stays in
            // range, then converted by NumberUtil.cvt before comparison; the cut reassigns text,
            // so it also applies to later labels.
            if (StringUtil.isNumeric(text)) {
                if (text.length() > MAX_LONG_LENGTH) {
                    text = text.substring(0, MAX_LONG_LENGTH);
                }
                try {
                    value = PhoneticSimilarityModel.getDistance(NumberUtil.cvt(Long.parseLong(text)), filteredLabel);
                } catch (NumberFormatException e) {
                    // A parse failure gets DEFAULT_MAX_DISTANCE, which is never below
                    // MAX_DISTANCE, so that label cannot win.
                    value = DEFAULT_MAX_DISTANCE;
                    VoiceLogUtil.logInfo(TAG, "number format failed");
                }
            } else {
                value = PhoneticSimilarityModel.getDistance(text, filteredLabel);
            }
            if (value < MAX_DISTANCE && (ret == null || value < min)) {
                ret = label;
                min = value;
            }
        }

        return ret;
    }

    /**
     * Only phrases longer than NUM_2 are checked. Their first two characters are compared with
     * each seek verb and replaced when the distance is under DEFAULT_DISTANCE and the text names
     * an hour, minute or second unit.
     */
    private static String handleSeekBarIntent(String text) {
        if (text == null) {
            return text;
        }

        if (text.length() > NUM_2) {
            String temp = text.substring(0, NUM_2);

            if (PhoneticSimilarityModel.getDistance(temp, STR_FAST_FORWARD) < DEFAULT_DISTANCE &&
                    (text.contains(STR_HOUR) || text.contains(STR_MINUTE) || text.contains(STR_SECOND))) {
                // String.replace rewrites every occurrence of the two characters, not only the
                // prefix.
                text = text.replace(temp, "快进");
            }
            if (PhoneticSimilarityModel.getDistance(temp, STR_BACK_FORWARD) < DEFAULT_DISTANCE &&
                    (text.contains(STR_HOUR) || text.contains(STR_MINUTE) || text.contains(STR_SECOND))) {
                text = text.replace(temp, "快退");
            }
            if (PhoneticSimilarityModel.getDistance(temp, STR_FAST_FORWARD_1) < DEFAULT_DISTANCE &&
                    (text.contains(STR_HOUR) || text.contains(STR_MINUTE) || text.contains(STR_SECOND))) {
                text = text.replace(temp, "前进");
            }
            if (PhoneticSimilarityModel.getDistance(temp, STR_BACK_FORWARD_1) < DEFAULT_DISTANCE &&
                    (text.contains(STR_HOUR) || text.contains(STR_MINUTE) || text.contains(STR_SECOND))) {
                text = text.replace(temp, "后退");
            }
        }

        // After a seek verb, single Chinese digit characters become Arabic digits, so "快退两分"
        // becomes "快退2分"; other numeral characters such as 十 are left unchanged.
        if (text.startsWith(STR_FAST_FORWARD) || text.startsWith(STR_BACK_FORWARD)
                || text.startsWith(STR_FAST_FORWARD_1) || text.startsWith(STR_BACK_FORWARD_1)) {
            text = text.replace("一", "1");
            text = text.replace("两", "2");
            text = text.replace("二", "2");
            text = text.replace("三", "3");
            text = text.replace("四", "4");
            text = text.replace("五", "5");
            text = text.replace("六", "6");
            text = text.replace("七", "7");
            text = text.replace("八", "8");
            text = text.replace("九", "9");
        }

        return text;
    }
}
