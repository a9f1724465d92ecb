/*
 * Picks the first response whose result code matches, ignoring case, and returns its display and
 * TTS texts as a pair. Each #{...} placeholder in the texts is replaced by the given slot value.
 * generateResponse filters with isResultCodeMatch and hands the match to fillResponseTexts, which
 * uses replacePlaceholders. When nothing matches, it falls back to emptyResponsePair.
 */
package com.huawei.vassistant.commonservice.util;

import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.setting.Setting;

import java.util.List;
import java.util.regex.Matcher;

/**
 * 和Response的相关工具方法
 *
 */
public class ResponseUtil {
    /**
     * 生成Response,目前只考虑Slots的情况
     *
     * @param responses responses中的displayText和ttsText为以下格式时：　#{}播放音乐","tts":"#{}　　使用slots中的第0个slot的value填充
     *                  过滤条件：responses中resultCode等于传入的参数resultCode
     * @param resultCode 用于匹配的resultCode
     * @param firstSlotValue 用于填充的值，即slots中第0个slot的value
     * @return Pair.first 表示：displayText value
     * Pair.second 表示 tts value
     */
    public static Pair<String, String> generateResponse(List<Setting.Response> responses, String resultCode,
        String firstSlotValue) {
        VaLog.d("ResponseUtil", "generateResponse:");
        // A null or empty list returns an empty pair before resultCode is ever read.
        if (responses == null || responses.isEmpty()) {
            VaLog.d("ResponseUtil", "empty responses");
            return new Pair<>("", "");
        }
        // Only the first matching response is used, so later responses with the same code are
        // ignored.
        return responses.stream()
            .filter(response -> isResultCodeMatch(resultCode, response))
            .findFirst()
            .map(response -> fillResponseTexts(firstSlotValue, response))
            .orElseGet(ResponseUtil::emptyResponsePair);
    }

    public static boolean isResultCodeMatch(String resultCode, Setting.Response response) {
        // resultCode must be non-null because it is the receiver here, while a null code on the
        // response simply does not match.
        return resultCode.equalsIgnoreCase(response.getResultCode());
    }

    public static Pair emptyResponsePair() {
        return new Pair<>("", "");
    }

    public static Pair fillResponseTexts(String firstSlotValue, Setting.Response response) {
        String displayText = response.getDisplayText();
        String ttsText = response.getTtsText();
        // Placeholders are filled only when the slot value is non-empty and the filled TTS text is
        // non-empty; otherwise both texts come back raw, placeholders and all.
        if (!TextUtils.isEmpty(firstSlotValue) && !TextUtils.isEmpty(replacePlaceholders(ttsText, firstSlotValue))) {
            displayText = replacePlaceholders(displayText, firstSlotValue);
            ttsText = replacePlaceholders(ttsText, firstSlotValue);
        }
        return new Pair<>(displayText, ttsText);
    }

    // 把模板中的字符串#{xxx}删掉，替换成firstSlotValue
    public static String replacePlaceholders(String text, String firstSlotValue) {
        // A null or empty template becomes "" rather than null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The lazy .*? replaces each placeholder separately, so "#{a} and #{b}" with "x" gives "x
        // and x". quoteReplacement keeps any $ or \ in the value literal.
        return text.replaceAll("#\\{.*?\\}", Matcher.quoteReplacement(firstSlotValue));
    }
}
