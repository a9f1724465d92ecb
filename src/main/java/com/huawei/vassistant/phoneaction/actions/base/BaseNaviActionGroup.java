/*
 * Answers a current-location query by picking one of the payload's canned responses by result
 * code. The first display text of that response is sent to the UI and its first TTS text to
 * speech, with the location put in place of the {position} placeholder. The code is "2" when
 * location is disabled, "1" when no location text is available and "0" when one is.
 */
package com.huawei.vassistant.phoneaction.actions.base;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.location.LocationQueryPayload;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;

import java.util.List;
import java.util.Optional;

public class BaseNaviActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "NavigationActionGroup";
    private static final String PLACE_HOLDER = "{position}";

    /**
     * get ResponseBean according to resultCode
     *
     * @param resultCode code
     * @param responses List<ResponseBean>
     * @return ResponseBean
     */
    public Optional<ResponseBean> genResponseByCode(String resultCode, List<ResponseBean> responses) {
        VaLog.d(TAG, "genResponseByCode");
        // An empty code or a null list yields empty. Otherwise the first non-null response with an
        // equal result code wins, and later duplicates are ignored.
        if (TextUtils.isEmpty(resultCode) || responses == null) {
            return Optional.empty();
        }
        VaLog.d(TAG, "code = {}", resultCode);
        for (ResponseBean response : responses) {
            if (response != null && resultCode.equals(response.getResultCode())) {
                return Optional.of(response);
            }
        }
        return Optional.empty();
    }

    /**
     * Display and speech are handled independently: a null or empty list skips that output only,
     * and entries after the first are never used.
     */
    private void processQueryResult(ResponseBean response, String location) {
        List<String> displayTexts = response.getDisplayText();
        if (displayTexts != null && !displayTexts.isEmpty()) {
            sendRobotContentToUi(replaceHolder(displayTexts.get(0), location));
        }
        List<String> ttsTexts = response.getTtsText();
        if (ttsTexts != null && !ttsTexts.isEmpty()) {
            sendTextToSpeak(replaceHolder(ttsTexts.get(0), location));
        }
    }

    /**
     * "You are at {position}" with "Park" gives "You are at Park". Without the placeholder the
     * location is appended, so "Location: " gives "Location: Park", and an empty location leaves
     * the text unchanged. The content must not be null.
     */
    private String replaceHolder(String content, String replaceStr) {
        // no placeholder
        if (!content.contains(PLACE_HOLDER)) {
            return content + replaceStr;
        }
        return content.replace(PLACE_HOLDER, replaceStr);
    }

    /**
     * query current location
     * @param payload LocationQueryPayload
     * @return execute result
     */
    public int startQueryCurPosition(LocationQueryPayload payload) {
        List<ResponseBean> responses = payload.getResponses();
        // An empty response list returns 0 and produces no output, while every other path returns
        // 1.
        if (responses == null || responses.isEmpty()) {
            VaLog.error(TAG, "empty responses");
            return 0;
        }
        // location switch not opened
        if (!LocationUtil.isLocationEnabled()) {
            // The location is off, so code "2" is used with an empty replacement. The method
            // returns 1 even when no response has that code.
            genResponseByCode("2", responses).ifPresent(response -> processQueryResult(response, ""));
            return 1;
        }

        // The location text is read from AppMgr state; an empty text selects code "1" and any
        // other text selects code "0" with that text as the replacement.
        String curPosition = AppMgr.State.instance.getLocationText();
        VaLog.d(TAG, "locationText isEmpty?{}", TextUtils.isEmpty(curPosition));
        if (TextUtils.isEmpty(curPosition)) {
            // query failed
            genResponseByCode("1", responses).ifPresent(response -> processQueryResult(response, ""));
        } else {
            // current result
            genResponseByCode("0",responses).ifPresent(response -> processQueryResult(response, curPosition));
        }
        return 1;
    }
}
