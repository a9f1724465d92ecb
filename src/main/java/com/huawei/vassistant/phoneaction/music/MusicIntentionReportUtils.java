/*
 * Converts a music intent outcome into a custom report. A static table maps each MusicResultCode
 * to a numeric string, and reportMusicIntention adds the package, mapped result, elapsed time and
 * lock-screen state under event 65997 before sending that event type.
 */
package com.huawei.vassistant.phoneaction.music;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;

import java.util.Map;

public class MusicIntentionReportUtils {
    /**
     * Filled once in the static block. A code with no entry makes get return null, and that null
     * is reported as the result.
     */
    public static final Map<MusicResultCode, String> resultCodeMap =
            new ArrayMap<>(20);

    static {
        resultCodeMap.put(MusicResultCode.OK, "1");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, "2");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED, "3");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED, "4");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED, "5");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND, "6");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED, "7");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_NEED_TO_PAY, "8");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_RIGHT_NO_PERMISSION, "9");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET, "10");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_TIME_OUT, "11");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_UNSUPPORT, "12");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, "13");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, "14");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED, "15");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_OTHER_ERROR, "16");
        resultCodeMap.put(MusicResultCode.RESULT_CODE_EXCESSIVE_DELAY, "20");
    }

    /**
     * Report music intention result and elapsed time
     *
     * @param musicPackage Music Package Name
     * @param resultCode music result code
     * @param costTime elapsed time
     */
    public static void reportMusicIntention(String musicPackage, MusicResultCode resultCode, long costTime) {
        // The package field is left out when the package is "common"; the other fields are always
        // added.
        if (!"common".equals(musicPackage)) {
            ReportUtils.reportCustom(65997, "pkg", musicPackage);
        }
        // The result code is sent through the table, so RESULT_CODE_TIME_OUT is reported as "11".
        ReportUtils.reportCustom(65997, "result", resultCodeMap.get(resultCode));
        ReportUtils.reportCustom(65997, "consum_time", String.valueOf(costTime));
        // Sends "1" when the keyguard is locked and "2" otherwise.
        ReportUtils.reportCustom(65997, "screen",
                KeyguardUtil.checkKeyguardLocked() ? "1" : "2");
        // Sent after the custom fields so that the event goes out with all of them added.
        ReportUtils.reportByType(65997);
    }

}
