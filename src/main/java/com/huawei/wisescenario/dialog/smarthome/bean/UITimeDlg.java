/*
 * Writes the results of two time-related config dialogs back to the dialog window as several
 * separately keyed values. saveCount turns a count-limit choice into a time unit, an interval and
 * a max count; that choice is either a range-picker JSON object or a preset name. saveRepeat turns
 * a repeat choice into year, month, day, weekday and skip flags. Both methods first blank a fixed
 * set of keys and then write the new values. Each write re-points the item's id and calls
 * onSaveData with one reused UIWriteBack, so the item's id is left at the last key written.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.FindBugs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UITimeDlg extends UIConfigDlg {

    public static final Logger LOG = LoggerFactory.getLogger(UITimeDlg.class);

    public UITimeDlg(UIPopupItem parent) {
        super(parent);
    }


    /**
     * Only the final idMaxCount write carries the inner result as innerValue. The time unit and
     * interval writes keep the empty innerValue left by the clearing loop. The closing onSaveData
     * after the branches performs that idMaxCount write on every path.
     */
    public void saveCount(UIDlgItem dlgItem) {
        Object result = dlgItem.getResult();
        Object innerResult = dlgItem.getInnerResult();
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.dlgItem = dlgItem;
        writeBack.showValue = dlgItem.getUIResult();
        // 清空老值
        String[] keys = {"idTimeUnit", "idTimeInterval", "idMaxCount"};
        for (String key : keys) {
            // setId re-targets the same item, so each onSaveData call lands on the key named here.
            dlgItem.setId(key);
            writeBack.value = "";
            writeBack.innerValue = "";
            mDlgWnd.onSaveData(writeBack);
        }
        // 保存新值
        if (innerResult instanceof JsonObject) {
            JsonObject jsonResult = FindBugs.cast(result);
            JsonObject jsonInnerResult = FindBugs.cast(innerResult);
            // A JSON inner result must have type countRangePicker; any other type throws
            // IllegalStateException after the old values are already blanked.
            String type = jsonInnerResult.get("type").getAsString();
            if ("countRangePicker".equals(type)) {
                dlgItem.setId("idTimeUnit");
                writeBack.value = jsonResult.get("timeUnit").getAsString();
                mDlgWnd.onSaveData(writeBack);
                dlgItem.setId("idTimeInterval");
                writeBack.value = jsonResult.get("timeInterval").getAsInt();
                mDlgWnd.onSaveData(writeBack);
                dlgItem.setId("idMaxCount");
                writeBack.value = jsonResult.get("maxCount").getAsInt();
                writeBack.innerValue = innerResult;
            } else {
                throw new IllegalStateException("impossible");
            }
        } else if (innerResult instanceof String) {
            String stringInnerResult = FindBugs.cast(innerResult);
            // These defaults encode NoLimit: unit hour, interval 0 and max count -1. For example,
            // ThreeHourOneTime yields hour, 3 and 1, and OneDayOneTime yields day, 1 and 1.
            int maxCount = -1;
            int interval = 0;
            String timeUnit = "hour";
            switch (stringInnerResult) {
                case "OneHourOneTime":
                    interval = 1;
                    maxCount = 1;
                    break;
                case "ThreeHourOneTime":
                    interval = 3;
                    maxCount = 1;
                    break;
                case "SixHourOneTime":
                    interval = 6;
                    maxCount = 1;
                    break;
                case "TwelveHourOneTime":
                    interval = 12;
                    maxCount = 1;
                    break;
                case "OneDayOneTime":
                    timeUnit = "day";
                    interval = 1;
                    maxCount = 1;
                    break;
                case "NoLimit":
                    break;
                default:
                    throw new IllegalStateException("impossible");
            }
            dlgItem.setId("idTimeUnit");
            writeBack.value = timeUnit;
            mDlgWnd.onSaveData(writeBack);
            dlgItem.setId("idTimeInterval");
            writeBack.value = interval;
            mDlgWnd.onSaveData(writeBack);
            dlgItem.setId("idMaxCount");
            writeBack.value = maxCount;
            writeBack.innerValue = innerResult;
        } else {
            // A null or other-typed inner result is stored as unlimited: max count -1 with inner
            // value NoLimit, while unit and interval stay blank.
            dlgItem.setId("idMaxCount");
            writeBack.value = -1;
            writeBack.innerValue = "NoLimit";
        }
        mDlgWnd.onSaveData(writeBack);
    }

    /**
     * The skip-holiday, skip-workday and day keys are written on every path. That includes a null
     * inner result, which is only logged; the day is then an empty string and the inner value is
     * null.
     */
    public void saveRepeat(UIDlgItem dlgItem) {
        Object result = dlgItem.getResult();
        Object innerResult = dlgItem.getInnerResult();
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.dlgItem = dlgItem;
        writeBack.showValue = dlgItem.getUIResult();
        // 清空老值
        String[] keys = {"idYear", "idMonth",
                "idDay", "idDayOfWeek"};
        for (String key : keys) {
            dlgItem.setId(key);
            writeBack.value = "";
            writeBack.innerValue = "";
            mDlgWnd.onSaveData(writeBack);
        }
        // 保存新值
        String dayStr = "";
        boolean isSkipHoliday = false;
        boolean isSkipWorkDay = false;
        if (innerResult instanceof JsonObject) {
            JsonObject jsonResult = FindBugs.cast(result);
            JsonObject jsonInnerResult = FindBugs.cast(innerResult);
            String type = jsonInnerResult.get("type").getAsString();
            // Per picker type: datePicker fills year, month and day; weeklyPicker fills only the
            // weekday; monthlyPicker fills only the day; yearlyPicker fills month and day. Unknown
            // types throw.
            switch (type) {
                case "datePicker":
                    dlgItem.setId("idYear");
                    writeBack.value = jsonResult.get("year").getAsString();
                    mDlgWnd.onSaveData(writeBack);
                    dlgItem.setId("idMonth");
                    writeBack.value = jsonResult.get("month").getAsString();
                    mDlgWnd.onSaveData(writeBack);
                    dayStr = jsonResult.get("day").getAsString();
                    break;
                case "weeklyPicker":
                    dlgItem.setId("idDayOfWeek");
                    writeBack.value = jsonResult.get("week").getAsString();
                    mDlgWnd.onSaveData(writeBack);
                    break;
                case "monthlyPicker":
                    dayStr = jsonResult.get("day").getAsString();
                    break;
                case "yearlyPicker":
                    dlgItem.setId("idMonth");
                    writeBack.value = jsonResult.get("month").getAsString();
                    mDlgWnd.onSaveData(writeBack);
                    dayStr = jsonResult.get("day").getAsString();
                    break;
                default:
                    throw new IllegalStateException();
            }
        } else if (innerResult instanceof String) {
            // String choices only set the skip flags. noRepeat and everyday leave both flags false
            // and all date keys blank.
            switch ((String) innerResult) {
                case "skipHoliday":
                    isSkipHoliday = true;
                    break;
                case "skipWorkday":
                    isSkipWorkDay = true;
                    break;
                case "noRepeat":
                case "everyday":
                    FindBugs.nop();
                    break;
                default:
                    throw new IllegalStateException();
            }
        } else {
            LOG.error("impossible inner is null, uitype is {}", dlgItem.getUiType());
        }
        dlgItem.setId("idSkipHoliday");
        writeBack.value = isSkipHoliday;
        writeBack.innerValue = "";
        mDlgWnd.onSaveData(writeBack);
        dlgItem.setId("idSkipWorkday");
        writeBack.value = isSkipWorkDay;
        writeBack.innerValue = "";
        mDlgWnd.onSaveData(writeBack);
        dlgItem.setId("idDay");
        writeBack.value = dayStr;
        writeBack.innerValue = innerResult;
        mDlgWnd.onSaveData(writeBack);
    }
}
