/*
 * Seek-bar dialog whose inner result also carries a "ts" field with the current UTC time,
 * formatted by a per-instance formatter using the FORMAT_TIME pattern.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class UISeekBarWithTsDlg extends UISeekBarDlg {
    public static final String FORMAT_TIME = "yyyyMMdd'T'HHmmssSSS'Z'";

    private SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME, Locale.ENGLISH);

    public UISeekBarWithTsDlg(UIPopupItem parent) {
        super(parent);
    }

    /**
     * Moves the local time back by the zone and daylight offsets so the local-time formatter
     * prints UTC wall-clock time; at UTC+8 with no DST, 16:00 local prints as 08:00.
     */
    private String getUtcTime() {
        Calendar calendar = Calendar.getInstance();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET); // GMT偏移
        int dstOffset = calendar.get(Calendar.DST_OFFSET);//夏⏰制偏移
        // 当前本地时间-当前时区偏移
        calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return format.format(calendar.getTime());
    }

    @Override
    public Object getInnerResult() {
        JsonObject o = JsonBuilder.create("type", "seekBar");
        o.addProperty("progress", mTheOnlyItem.getInnerResult());
        o.addProperty("ts", getUtcTime());
        return o;
    }
}
