/*
 * Turns local English recognition outcomes into VARecognizerResult objects for the rest of the
 * speech code. Each builder assembles a user-said list, an empty second argument, a tag list and
 * an int code, then sets the error type. The error type is 0 for every fixed-command builder and
 * the caller's value for the passthrough and error builders. Builders that take a semantic tag
 * pick a localized output string by exact, case-sensitive comparison, with a fallback branch for
 * any other or null tag. The Context is used only to load those string resources.
 */
package com.huawei.ziri.speech.enasr;

import android.content.Context;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.speech.VARecognizerResult;

import java.util.ArrayList;
import java.util.List;

public final class EnLocResultResolver {
    private static final String TAG = "EnLocResultResolver";

    private Context mContext;

    /**
     * The factory is the only way to get an instance because the constructor is private; it
     * rejects a null Context up front so the later getString calls have a Context to use.
     */
    public static EnLocResultResolver createEnLocResultResolver(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null)");

        return new EnLocResultResolver(context);
    }

    private EnLocResultResolver(Context context) {
        this.mContext = context;
    }

    /**
     * Passes the caller's list as both the user and tag lists, so the result holds one list
     * instance in both places; it uses code 1, and extra becomes the error type unchanged.
     */
    public VARecognizerResult getVARecognizerResult(List<String> userFinalSayList, int extra) {
        VALog.d(TAG, "getVARecognizerResult");
        VARecognizerResult result = new VARecognizerResult(userFinalSayList, "",
                                                           userFinalSayList, 1);
        result.setErrorType(extra);
        return result;
    }

    /**
     * Wraps one utterance into two separate single-element lists, so the user and tag lists hold
     * the same text but are distinct objects; a null utterance is stored as a null element.
     */
    public VARecognizerResult getVARecognizerResult(String userSaid, int extra) {
        VALog.d(TAG, "getVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(userSaid);
        tagFinalSay.add(userSaid);
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 1);
        result.setErrorType(extra);
        return result;
    }

    /**
     * Fixed redial result: the user list holds the localized recall string, the tag list stays
     * empty, and the result carries code 1 and error type 0.
     */
    public VARecognizerResult getRedialVARecognizerResult() {
        VALog.d(TAG, "getVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(mContext.getString(R.string.output_recall));
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 1);
        result.setErrorType(0);
        return result;
    }

    /**
     * Same shape as the redial builder, but with code 36 and the localized find command word.
     */
    public VARecognizerResult getFindVARecognizerResult() {
        VALog.d(TAG, "getVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(mContext.getString(R.string.oneshot_find_command_word1));
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 36);
        result.setErrorType(0);
        return result;
    }

    // Handle Google Now
    public VARecognizerResult getGoogleNowVARecognizerResult() {
        VALog.d(TAG, "getGoogleNowVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(mContext.getString(R.string.oneshot_open_google_now));

        // Fixed code 14, logged before use; the next builder uses the same value with a different
        // user-said string.
        int sessionType = 14;

        VALog.d(TAG, "sessionType = " + sessionType);

        VARecognizerResult result = new VARecognizerResult(
                userFinalSay, "", tagFinalSay, sessionType);
        result.setErrorType(0);
        return result;
    }

    public VARecognizerResult getOpenAlexaVARecognizerResult() {
        VALog.d(TAG, "getOpenAlexaVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(mContext.getString(R.string.oneshot_open_alexa));

        int sessionType = 14;

        VALog.d(TAG, "sessionType = " + sessionType);

        VARecognizerResult result = new VARecognizerResult(
                userFinalSay, "", tagFinalSay, sessionType);
        result.setErrorType(0);
        return result;
    }

    /**
     * Converts a selection tag into a digit string through getSelectNumber, so the user list
     * always holds exactly one entry from "1" to "6".
     */
    public VARecognizerResult getSelectNumVARecognizerResult(String semtag) {
        VALog.d(TAG, "getSelectNumVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(getSelectNumber(semtag));
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 1);
        result.setErrorType(0);
        return result;
    }

    // Get selected number
    private String getSelectNumber(String possibileText) {
        // Starts empty and gets exactly one digit appended by whichever branch matches; for
        // example "Select_4" gives "4", while "Select_9", "select_1" or null fall to the else
        // branch and give "1".
        String item = "";
        if ("Select_1".equals(possibileText)) {
            item += "1";
        } else if ("Select_2".equals(possibileText)) {
            item += "2";
        } else if ("Select_3".equals(possibileText)) {
            item += "3";
        } else if ("Select_4".equals(possibileText)) {
            item += "4";
        } else if ("Select_5".equals(possibileText)) {
            item += "5";
        } else if ("Select_6".equals(possibileText)) {
            item += "6";
        } else {
            item += "1";
        }
        return item;
    }

    // Get HangUp recognizer
    public VARecognizerResult getHangupVARecognizerResult(String semtag) {
        VALog.d(TAG, "getHangupVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        // Only the exact tag "Cancel" adds the cancel string; any other tag leaves the user list
        // empty, yet the result still carries code 1 and error type 0.
        if ("Cancel".equals(semtag)) {
            userFinalSay.add(mContext.getString(R.string.output_cancel));
        }
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 1);
        result.setErrorType(0);
        return result;
    }

    // Get the result when user confirm something
    public VARecognizerResult getConfirmVARecognizerResult(String semtag) {
        VALog.d(TAG, "getConfirmVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        // Binary choice: exactly "Ok" yields the call output, and every other value, including
        // null, yields the cancel output.
        if ("Ok".equals(semtag)) {
            userFinalSay.add(mContext.getString(R.string.os_output_call));
        } else {
            userFinalSay.add(mContext.getString(R.string.output_cancel));
        }
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 1);
        result.setErrorType(0);
        return result;
    }

    public VARecognizerResult getAnswerConfirmVARecognizerResult(String semtag) {
        VALog.d(TAG, "getAnswerConfirmVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        // Exactly "Answer" selects the answer string and anything else the reject string; unlike
        // the other tag builders, this one uses code 2.
        if ("Answer".equals(semtag)) {
            userFinalSay.add(mContext.getString(R.string.incomingcall_answer));
        } else {
            userFinalSay.add(mContext.getString(R.string.incomingcall_reject));
        }
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 2);
        result.setErrorType(0);
        return result;
    }

    // Get error result
    public VARecognizerResult getErrorVARecognizerResult(String userFinalSayStr, int extra) {
        VALog.d(TAG, "getErrorVARecognizerResult");
        List<String> userFinalSay = new ArrayList<>();
        List<String> tagFinalSay = new ArrayList<>();
        userFinalSay.add(userFinalSayStr);
        VARecognizerResult result = new VARecognizerResult(userFinalSay, "",
                                                           tagFinalSay, 0);
        result.setErrorType(extra);
        return result;
    }

}
