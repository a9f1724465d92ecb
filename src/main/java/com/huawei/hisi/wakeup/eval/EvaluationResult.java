/*
 * A plain mutable holder for the outcome of one wake-up word evaluation: an integer score and an
 * integer result ID, with a nested enum that names the possible outcome codes.
 */
package com.huawei.hisi.wakeup.eval;

public class EvaluationResult {

    public enum EVAL_RESULT_CODE {
        EVAL_RESULT_UNKNOWN,
        EVAL_RESULT_PASS,

        EVAL_RESULT_WORD_EMPTY,
        EVAL_RESULT_ONLY_SUPPORT_CN,
        EVAL_RESULT_LEN_INVALID,
        EVAL_RESULT_UNUSUAL_WORD,
        EVAL_RESULT_REPEATED_WORD,
        EVAL_RESULT_PHONE_NUM_FEW,
        EVAL_RESULT_PHONE_NUM_MANY,
        EVAL_RESULT_COMM_INSTRUCTION,
        EVAL_RESULT_COMM_SPOKEN_LANG,
        EVAL_RESULT_SENSITIVE_WORD,

        EVAL_RESULT_NOT_IDEAL_LEN_PASS,
        EVAL_RESULT_NO_INITIAL_CONSONANT,
        EVAL_RESULT_REPEATED_PHONE,

        EVAL_RESULT_MAX
    }
    private int mScore = 0;
    /**
     * Defaults to 0, the ordinal of EVAL_RESULT_UNKNOWN, so a result whose ID is never set reads
     * as unknown when matched by ordinal.
     */
    private int mResultID = 0;

    public int getEvalResultID() {
        return mResultID;
    }

    public int getEvalScore() {
        return mScore;
    }

    public void setEvalResultID(int resultId) {
        mResultID = resultId;
    }

    public void setEvalScore(int score) {
        mScore = score;
    }
}
