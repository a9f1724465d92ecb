/*
 * Binds a time-point picker with sunrise/sunset offset to the dialog's time-point data and writes
 * the user's choice back. mValues comes from the dialog window: [0] holds a "defaultValue" object
 * with type, province, city, time unit and offset, plus an optional "defaultValue~" inner object;
 * [1] holds the specific time string; [2] holds the offset string. On the first onUpdateUI the
 * picker view is fetched and seeded from mValues, and its listeners then drive the confirm button
 * and mTimeValue. saveData pulls the picker's result back into mValues and passes it, with the
 * display text, to the dialog window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.time.SunriseTimePointView;
import com.huawei.hiscenario.common.dialog.time.TimePointView;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.TimeLocationInfo;

/**
 * 时间模块，带时间偏移
 */
public class UITimePointOffsetView extends UIDlgItem {
    /**
     * JSON keys used inside the mValues objects; INNER_DEFAULT_VALUE sits beside DEFAULT_VALUE in
     * mValues[0] and holds the picker's inner result.
     */
    public static final String TIME = "time";
    public static final String TYPE = "type";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String TIME_UNIT = "timeUnit";
    public static final String TIME_OFFSET = "timeOffset";
    public static final String INNER_DEFAULT_VALUE = "defaultValue~";
    /**
     * Bound lazily on the first onUpdateUI; while it is null, canDlgBeConfirmed judges from the
     * stored JSON instead of the view.
     */
    SunriseTimePointView mTimePointView = FindBugs.nullRef();
    /**
     * getResult returns this same array after rewriting it in place, so the dialog window receives
     * the edited objects.
     */
    JsonObject[] mValues;
    /**
     * Latest time reported by the picker's time-change listener; setInitValue fills it from
     * mValues[1] only if no time has been reported yet.
     */
    String mTimeValue;

    public UITimePointOffsetView(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void loadData() {
        // Must run before onUpdateUI, canDlgBeConfirmed or getResult, all of which index into
        // mValues without a null check.
        mValues = getDlgWnd().onLoadTimePointData();
    }

    @Override
    public int getItemType() {
        return 32;
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        // The view is fetched, seeded and given listeners only once; later rebinds keep the same
        // view and its state.
        if (mTimePointView == null) {
            mTimePointView = viewHolder.getView(R.id.time_point_main_page);
            setInitValue();
            // Each radio callback ignores isChecked and just re-runs the confirm check, so
            // switching between sunrise, sunset and specific time re-evaluates canDlgBeConfirmed.
            mTimePointView.setOnItemCheckChangeListener(new TimePointView.OnItemCheckChangeListener() {
                @Override
                public void onSunriseCheckChange(boolean isChecked) {
                    updateConfirmButton();
                }

                @Override
                public void onSunsetCheckChange(boolean isChecked) {
                    updateConfirmButton();
                }

                @Override
                public void onSpecificTimeCheckChange(boolean isChecked) {
                    updateConfirmButton();
                }
            });
            // Keeps mTimeValue in step with the picker so a later setInitValue does not overwrite
            // the user's time with the stored one.
            mTimePointView.setTimeChangeListener(time -> {
                mTimeValue = time;
            });
        } else {
            recoverValue();
        }
    }

    private void recoverValue() {
        String type = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
        TimeLocationInfo info = new TimeLocationInfo();
        if (type.isEmpty()) {
            if (null == mTimeValue || mTimeValue.isEmpty()) {
                return;
            }
            info.setType(TimeLocationInfo.Type.TIME);
            info.setTimeValue(mTimeValue);
            FindBugs.unused(info);
        }
    }

    /**
     * Builds a TimeLocationInfo from mValues and pushes it into the view. An empty type means a
     * specific clock time; any other type string selects SUNSET if it equals SUNSET's name and
     * SUNRISE otherwise, so even an unknown type becomes SUNRISE.
     */
    private void setInitValue() {
        String type = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
        TimeLocationInfo info = new TimeLocationInfo();
        if (type.isEmpty()) {
            if (null == mTimeValue) {
                mTimeValue = mValues[1].get(DEFAULT_VALUE).getAsString();
            }
            // With no time at all, the method returns before setMetrics, so the view keeps
            // whatever it shows by default.
            if (mTimeValue.isEmpty()) {
                info.setType(TimeLocationInfo.Type.TIME);
                return;
            } else {
                info.setType(TimeLocationInfo.Type.TIME);
                info.setTimeValue(mTimeValue);
            }
        } else {
            info.setType(type.equals(TimeLocationInfo.Type.SUNSET.getName())
                ? TimeLocationInfo.Type.SUNSET : TimeLocationInfo.Type.SUNRISE);
            if (mValues[0].has(INNER_DEFAULT_VALUE)) {
                info.setInnerValue(mValues[0].getAsJsonObject(INNER_DEFAULT_VALUE));
            }
            if (mValues[0].has(DEFAULT_VALUE)) {
                JsonObject defaultValue = mValues[0].getAsJsonObject(DEFAULT_VALUE);
                if (defaultValue.has(PROVINCE)) {
                    info.setProvince(defaultValue.get(PROVINCE).getAsString());
                }
                if (defaultValue.has(CITY)) {
                    info.setCity(defaultValue.get(CITY).getAsString());
                }
            }
            // Sunrise/sunset choices also carry the specific time string when one is stored.
            if (mValues[1].has(DEFAULT_VALUE)) {
                info.setTimeValue(mValues[1].get(DEFAULT_VALUE).getAsString());
            }
            // Unit and offset are optional; when absent, the info keeps its own defaults for them.
            if (mValues[0].getAsJsonObject(DEFAULT_VALUE).has(TIME_UNIT)) {
                info.setTimeUnit(mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TIME_UNIT).getAsInt());
            }
            if (mValues[0].getAsJsonObject(DEFAULT_VALUE).has(TIME_OFFSET)) {
                info.setTimeOffset(mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TIME_OFFSET).getAsString());
            }
        }
        mTimePointView.setMetrics(info);
    }

    @Override
    public void saveData() {
        // getUIResult reads mTimePointView directly, so saving requires the view to have been
        // bound by onUpdateUI.
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.showValue = getUIResult();
        writeBack.value = getResult();
        getDlgWnd().onSaveTimePointData(writeBack);
    }

    @Override
    public boolean canDlgBeConfirmed() {
        boolean canDlgBeConfirmed;
        // Before binding, a specific-time type is confirmable only with a non-empty stored time,
        // while a sunrise/sunset type is always confirmable.
        if (mTimePointView == null) {
            String rePeatCycleType = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
            if (rePeatCycleType.isEmpty()) {
                String time = mValues[1].get(DEFAULT_VALUE).getAsString();
                canDlgBeConfirmed = !time.isEmpty();
            } else {
                canDlgBeConfirmed = true;
            }
        } else {
            // With the view bound, a checked sunset, sunrise or specific-time radio allows
            // confirmation; the specific-time radio button may be null, hence the guard.
            canDlgBeConfirmed = mTimePointView.sunsetView.isRadioChecked() || mTimePointView.sunriseView.isRadioChecked();

            CompoundButton button = mTimePointView.specificTimeView.radioButton;
            if (null != button && button.isChecked()) {
                canDlgBeConfirmed = true;
            }
            // When nothing is checked, the stored selection is cleared as a side effect: the
            // location object is reset to empty strings with unit 0 and the time is emptied.
            if (!canDlgBeConfirmed) {
                setLocation("", "", "", 0, "");
                mValues[1].addProperty(DEFAULT_VALUE, "");
            }
        }
        return canDlgBeConfirmed;
    }

    @Override
    public String getUIResult() {
        return mTimePointView.getUIResult();
    }

    @Override
    public JsonObject[] getResult() {
        // Refreshes mValues from the view first; if no view is bound, the loaded data is returned
        // unchanged.
        updateValues();
        return mValues;
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {

    }

    @Override
    public void saveState(JsonObject state) throws GsonUtilException {

    }

    /**
     * For TIME the location object is blanked and the old defaultValue~ entry is left as is;
     * otherwise province, city, type name, unit and offset are stored and the inner result
     * replaces defaultValue~. mValues[1] always gets the time, and mValues[2] gets the offset or
     * "0" when the offset is null or empty, so a sunrise choice with offset "" writes "0".
     */
    private void updateValues() {
        if (null != mTimePointView) {
            TimeLocationInfo info = mTimePointView.getResult();
            if (info.getType() == TimeLocationInfo.Type.TIME) {
                setLocation("", "", "", 0, "");
            } else {
                setLocation(info.getProvince(), info.getCity(), info.getType().getName(), info.getTimeUnit(), info.getTimeOffset());
                mValues[0].add(INNER_DEFAULT_VALUE, mTimePointView.getInnerResult());
            }
            mValues[1].addProperty(DEFAULT_VALUE, info.getTimeValue());
            if (!TextUtils.isEmpty(info.getTimeOffset())) {
                mValues[2].addProperty(DEFAULT_VALUE, info.getTimeOffset());
            } else {
                mValues[2].addProperty(DEFAULT_VALUE, "0");
            }
        }
    }

    /**
     * Replaces mValues[0].defaultValue with a fresh object rather than merging, so keys other than
     * these five are dropped.
     */
    private void setLocation(String province, String city, String type, int timeUnit, String timeOffset) {
        JsonObject value = new JsonObject();
        value.addProperty(PROVINCE, province);
        value.addProperty(CITY, city);
        value.addProperty(TYPE, type);
        value.addProperty(TIME_UNIT, timeUnit);
        value.addProperty(TIME_OFFSET, timeOffset);
        mValues[0].add(DEFAULT_VALUE, value);
    }
}
