/*
 * Base for dialogs whose time-related item is written back as several separate fields. Both save
 * methods reuse one write-back and the item itself, changing the item's id before each onSaveData
 * so the window sees one write per field. The item's id is left at the last field written. Each
 * method first blanks every field it owns and then writes the ones the result defines, so no field
 * from an earlier choice survives. showValue stays the item's display text for every write.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;

public abstract class UITimeDlg extends UIConfigDlg {
    public UITimeDlg(UIPopupItem parent) {
        super(parent);
    }

    /**
     * Splits a frequency limit into idTimeUnit, idTimeInterval and idMaxCount, taking them either
     * from a count picker's JSON result or from a named preset in the inner result.
     */
    public void saveCount(UIDlgItem dlgItem) {
        Object result = dlgItem.getResult();
        Object inner = dlgItem.getInnerResult();
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = dlgItem;
        wb.showValue = dlgItem.getUIResult();
        // inner field
        String[] otherN = new String[]{"idTimeUnit", "idTimeInterval", "idMaxCount"};
        for (String s : otherN) {
            dlgItem.setId(s);
            wb.value = "";
            wb.innerValue = "";
            mDlgWnd.onSaveData(wb);
        }

        // Only the two count picker types are valid JSON results. Their result must carry
        // timeUnit, timeInterval and maxCount. Only the maxCount write carries inner as innerValue.
        if (inner instanceof JsonObject) {
            JsonObject jResult = (JsonObject) FindBugs.cast(result);
            String addMsgType = ((JsonObject) FindBugs.cast(inner)).get("type").getAsString();
            boolean minutelyAdd = "countMinuteRangePicker".equals(addMsgType);
            boolean countAdd = "countRangePicker".equals(addMsgType);
            if (countAdd || minutelyAdd) {
                // For the unit and interval writes, innerValue is still the empty string left by
                // the clearing loop.
                wb.dlgItem.setId("idTimeUnit");
                wb.value = jResult.get("timeUnit").getAsString();
                mDlgWnd.onSaveData(wb);

                wb.dlgItem.setId("idTimeInterval");
                wb.value = jResult.get("timeInterval").getAsInt();
                mDlgWnd.onSaveData(wb);

                wb.dlgItem.setId("idMaxCount");
                wb.value = jResult.get("maxCount").getAsInt();
                wb.innerValue = inner;
                mDlgWnd.onSaveData(wb);
            } else {
                // impossible
                throw new IllegalStateException("impossible");
            }
        } else if (inner instanceof String) {
            // Each preset maps to fixed values: "SixHourOneTime" writes hour, 6 and 1, while
            // "NoLimit" writes hour, 0 and a max count of -1. Any unknown name throws.
            String preset = (String) FindBugs.cast(inner);
            String timeUnit;
            int timeInterval;
            int maxCount;
            switch (preset) {
                case "OneHourOneTime":
                    timeUnit = "hour";
                    timeInterval = 1;
                    maxCount = 1;
                    break;
                case "OneDayOneTime":
                    timeUnit = "day";
                    timeInterval = 1;
                    maxCount = 1;
                    break;
                case "SixHourOneTime":
                    timeUnit = "hour";
                    timeInterval = 6;
                    maxCount = 1;
                    break;
                case "TwelveHourOneTime":
                    timeUnit = "hour";
                    timeInterval = 12;
                    maxCount = 1;
                    break;
                case "ThreeHourOneTime":
                    timeUnit = "hour";
                    timeInterval = 3;
                    maxCount = 1;
                    break;
                case "NoLimit":
                    timeUnit = "hour";
                    timeInterval = 0;
                    maxCount = -1;
                    break;
                default:
                    throw new IllegalStateException("impossible");
            }
            wb.dlgItem.setId("idTimeUnit");
            wb.value = timeUnit;
            mDlgWnd.onSaveData(wb);

            wb.dlgItem.setId("idTimeInterval");
            wb.value = timeInterval;
            mDlgWnd.onSaveData(wb);

            wb.dlgItem.setId("idMaxCount");
            wb.value = maxCount;
            wb.innerValue = inner;
            mDlgWnd.onSaveData(wb);
        } else {
            // Any other inner result, null included, stores only a max count of -1 tagged
            // "NoLimit", leaving unit and interval blank from the clearing pass.
            wb.dlgItem.setId("idMaxCount");
            wb.value = -1;
            wb.innerValue = "NoLimit";
            mDlgWnd.onSaveData(wb);
        }
    }

    /**
     * Splits a repeat rule into date fields, the day and the two skip flags. The inner result is
     * either a picker's JSON or a preset name such as "everyday" or "skipHoliday".
     */
    public void saveRepeat(UIDlgItem dlgItem) {
        Object result = dlgItem.getResult();
        Object inner = dlgItem.getInnerResult();
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = dlgItem;
        wb.showValue = dlgItem.getUIResult();
        // inner field
        String[] otherN = new String[]{"idYear", "idMonth", "idDay", "idDayOfWeek", "idRange"};
        for (String s : otherN) {
            dlgItem.setId(s);
            wb.value = "";
            wb.innerValue = "";
            mDlgWnd.onSaveData(wb);
        }

        boolean skipHoliday = false;
        boolean skipWorkday = false;
        String day;
        if (inner instanceof JsonObject) {
            JsonObject jResult = (JsonObject) FindBugs.cast(result);
            String addMsgType = ((JsonObject) FindBugs.cast(inner)).get("type").getAsString();
            switch (addMsgType) {
                case "monthdaydatepicker":
                case "rangedatepicker":
                    dlgItem.setId("idRange");
                    // A range is stored as a single string with the start and end day joined by a
                    // hyphen, so start 3 and end 9 give "3-9".
                    wb.value = jResult.get("startDay").getAsString() + "-" + jResult.get("endDay").getAsString();
                    mDlgWnd.onSaveData(wb);

                    day = "";
                    break;
                case "weeklyPicker":
                    dlgItem.setId("idDayOfWeek");
                    wb.value = jResult.get("week").getAsString();
                    mDlgWnd.onSaveData(wb);

                    day = "";
                    break;
                case "datePicker":
                    // A full date writes idYear and then falls through into the yearly case, which
                    // also writes idMonth and the day. A datePicker result therefore fills year,
                    // month and day, while yearlyPicker leaves idYear blank.
                    dlgItem.setId("idYear");
                    wb.value = jResult.get("year").getAsString();
                    mDlgWnd.onSaveData(wb);
                    // go down
                case "yearlyPicker":
                    dlgItem.setId("idMonth");
                    wb.value = jResult.get("month").getAsString();
                    mDlgWnd.onSaveData(wb);
                    day = jResult.get("day").getAsString();
                    break;
                // Monthly repeats set only the day, which is written below with the other common
                // fields.
                case "monthlyPicker":
                    day = jResult.get("day").getAsString();
                    break;
                default:
                    throw new IllegalStateException();
            }
        } else if (inner instanceof String) {
            // Preset names write no date fields. Only "skipHoliday" and "skipWorkday" set a flag,
            // and any unknown name throws.
            day = "";
            if (inner.equals("everyday")) {
                FindBugs.nop();
            } else if (inner.equals("skipHoliday")) {
                skipHoliday = true;
            } else if (inner.equals("skipWorkday")) {
                skipWorkday = true;
            } else if (inner.equals("noRepeat")) {
                FindBugs.nop();
            } else {
                throw new IllegalStateException();
            }
        } else {
            // An inner result that is null or neither JSON nor a String is logged and saved as an
            // empty day with both flags false.
            FastLogger.error("impossible inner is null, uitype is " + dlgItem.getUiType());
            day = "";
        }

        // update fields
        dlgItem.setId("idSkipHoliday");
        // These three writes happen on every branch. idDay comes last and is the only one here
        // whose innerValue is the inner result, so the final write hands the window the whole
        // choice.
        wb.value = skipHoliday;
        wb.innerValue = "";
        mDlgWnd.onSaveData(wb);

        dlgItem.setId("idSkipWorkday");
        wb.value = skipWorkday;
        wb.innerValue = "";
        mDlgWnd.onSaveData(wb);

        dlgItem.setId("idDay");
        wb.value = day;
        wb.innerValue = inner;
        mDlgWnd.onSaveData(wb);
    }
}
