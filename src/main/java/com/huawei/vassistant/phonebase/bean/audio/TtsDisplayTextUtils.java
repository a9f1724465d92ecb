/*
 * Finds the text for a result code in a list of responses. The first non-null response whose code
 * equals the given one wins, and the first element of its array is returned. Display text falls
 * back to the TTS text for the same code. A null or empty list, an unmatched code or an empty
 * array gives an empty string.
 */
package com.huawei.vassistant.phonebase.bean.audio;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class TtsDisplayTextUtils {
    /**
     * The private constructor leaves only the static lookups.
     */
    private TtsDisplayTextUtils() {
    }

    public static String getDisplayText(String resultCode, List<Response> list) {
        String[] texts;
        if (list != null && !list.isEmpty()) {
            Iterator<Response> iterator = list.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Response response = iterator.next();
                    // TextUtils.equals counts two nulls as equal, so a null resultCode matches a
                    // response whose code is null. Later responses with the same code are never
                    // reached.
                    if (response != null && TextUtils.equals(response.getResultCode(), resultCode)) {
                        texts = response.getDisplayText();
                        break;
                    }
                } else {
                    texts = null;
                    break;
                }
            }
            // Without a display text, the TTS text for the same result code is shown instead
            return (texts == null || texts.length <= 0) ? getTtsText(resultCode, list) : texts[0];
        }
        return "";
    }

    public static String getTtsText(String resultCode, List<Response> list) {
        String[] texts;
        if (list != null && !list.isEmpty()) {
            Iterator<Response> iterator = list.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Response response = iterator.next();
                    if (response != null && TextUtils.equals(response.getResultCode(), resultCode)) {
                        texts = response.getTtsText();
                        break;
                    }
                } else {
                    texts = null;
                    break;
                }
            }
            // Only the first entry counts: for texts {"a","b"} this returns "a", and a null first
            // entry is returned as null.
            return (texts == null || texts.length <= 0) ? "" : texts[0];
        }
        return "";
    }
}
