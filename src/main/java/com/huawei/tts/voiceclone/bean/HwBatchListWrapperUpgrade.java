/*
 * Tracks one utterance while its text is split into pieces: the original id and the full text,
 * plus public fields for the current id, the current piece, the remaining text and an index. The
 * constants name sentence-end marks at two levels, each in an English form and a Chinese
 * full-width form.
 */
package com.huawei.tts.voiceclone.bean;

public class HwBatchListWrapperUpgrade {
    public static final String TAG = "HwBatchListWrapperUpgrade";

    public static final String FIRST_LEVEL_END_MARK_PERIOD_EN = " ";
    public static final String FIRST_LEVEL_END_MARK_PERIOD_CN = "。";
    public static final String FIRST_LEVEL_END_MARK_EXCLAMATION_EN = "!";
    public static final String FIRST_LEVEL_END_MARK_EXCLAMATION_CN = "！";
    public static final String FIRST_LEVEL_END_MARK_QUESTION_EN = "?";
    public static final String FIRST_LEVEL_END_MARK_QUESTION_CN = "？";
    public static final String FIRST_LEVEL_END_MARK_ELLIPSIS_EN = "..";
    public static final String FIRST_LEVEL_END_MARK_ELLIPSIS_CN = "…";
    public static final String SECOND_LEVEL_END_MARK_COMMA_EN = ",";
    public static final String SECOND_LEVEL_END_MARK_COMMA_CN = "，";
    public static final String SECOND_LEVEL_END_MARK_SEMICOLON_EN = ";";
    public static final String SECOND_LEVEL_END_MARK_SEMICOLON_CN = "；";

    public String mCurrentUtteranceId;
    public String mOriginUtteranceId;

    public String mCurrentText;
    public String mRemainingText;
    public int mCurrentIndex;

    /**
     * The whole input becomes the remaining text and the index starts at 0, while the current id
     * and current text stay null until they are assigned from outside.
     */
    public HwBatchListWrapperUpgrade(String uttString, String utteranceId) {
        mRemainingText = uttString;
        mOriginUtteranceId = utteranceId;
        mCurrentIndex = 0;
    }

    public String getCurrentUtteranceId() {
        return mCurrentUtteranceId;
    }

    public String getOriginUtteranceId() {
        return mOriginUtteranceId;
    }

    public String getCurrentText() {
        return this.mCurrentText;
    }
}
