/*
 * Creates one shared instance lazily under a class lock. getVoiceSessionReportType gives "2" when
 * the half-screen session is active and "3" otherwise. getReportType returns a field that starts
 * at "0".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import com.huawei.vassistant.phonebase.storage.VoiceSession;

public class DynamicReportManager {
    private static DynamicReportManager instance;

    private String reportType = "0";

    // halfScreen 为2， 大图为3
    private static final String HALF_SCREEN_REPORT_TYPE = "2";

    private static final String XIAO_YI_REPORT_TYPE = "3";

    public static synchronized DynamicReportManager getInstance() {
        if (instance == null) {
            instance = new DynamicReportManager();
        }
        return instance;
    }

    public String getReportType() {
        return reportType;
    }

    public  String getVoiceSessionReportType() {
        return VoiceSession.isHalfScreenActive() ? HALF_SCREEN_REPORT_TYPE : XIAO_YI_REPORT_TYPE;
    }
}
