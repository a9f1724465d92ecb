/*
 * Seek bar dialog whose inner result also carries a "ts" timestamp taken at the moment the result
 * is built. The timestamp is UTC, printed with a literal 'Z' suffix. Everything else is inherited
 * from UISeekBarDlg.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UISeekBarWithTsDlg extends UISeekBarDlg {
    public static final String FORMAT_TIME = "yyyyMMdd'T'HHmmssSSS'Z'";
    /**
     * Locale.ENGLISH keeps the formatted digits and text independent of the device language.
     */
    public SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME, Locale.ENGLISH);

    public UISeekBarWithTsDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    private String getUtcTime() {
        Calendar calendar = Calendar.getInstance();
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        // Shifts the local time back by the zone and daylight offsets, so formatting in the
        // default zone prints UTC wall time; at UTC+8 with no DST, 16:00 local prints as 08:00.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.DST_OFFSET) + timeZoneOffset));
        return format.format(calendar.getTime());
    }

    @Override
    public Object getInnerResult() {
        JsonObject jInnerResult = ResponseLogger.createJsonObject("type", "seekBar");
        jInnerResult.addProperty("progress", mTheOnlyItem.getInnerResult());
        // Each call stamps the current time, so two calls give different "ts" values.
        jInnerResult.addProperty("ts", getUtcTime());
        return jInnerResult;
    }
}
