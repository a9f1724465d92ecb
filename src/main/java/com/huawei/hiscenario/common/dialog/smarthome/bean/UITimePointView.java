/*
 * Binds a compact time-point picker without offsets to the dialog's time-point data and writes the
 * choice back. mValues comes from the dialog window: [0] holds a "defaultValue" object with type,
 * province and city, plus an optional "defaultValue~" inner object, and [1] holds the specific
 * time string. The picker view is fetched and seeded from mValues on the first onUpdateUI; after
 * that its radio listeners refresh the confirm button and its time listener updates mTimeValue.
 * saveData reads the picker back into mValues and hands the array and the display text to the
 * dialog window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.time.CompactTimePointView;
import com.huawei.hiscenario.common.dialog.time.TimePointView;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.TimeLocationInfo;

/**
 * 时间模块，不带时间偏移
 */
public class UITimePointView extends UIDlgItem {
    public static final String TIME = "time";
    public static final String TYPE = "type";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String INNER_DEFAULT_VALUE = "defaultValue~";
    /**
     * Bound lazily on the first onUpdateUI; while it is null, canDlgBeConfirmed uses the stored
     * JSON instead of the view.
     */
    CompactTimePointView mTimePointView = FindBugs.nullRef();
    JsonObject[] mValues;
    /**
     * Last time reported by the picker; it takes precedence over mValues[1] when setInitValue
     * runs.
     */
    String mTimeValue;

    public UITimePointView(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void loadData() {
        // Must run before onUpdateUI, canDlgBeConfirmed or getResult, which index mValues without
        // a null check.
        mValues = getDlgWnd().onLoadTimePointData();
    }

    @Override
    public int getItemType() {
        return 16;
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        // Fetching, seeding and attaching listeners happen once; later rebinds reuse the existing
        // view.
        if (mTimePointView == null) {
            mTimePointView = viewHolder.getView(R.id.time_point_main_page);
            setInitValue();
            // All three callbacks only re-run the confirm check, whatever the checked state.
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
            // Records each time the user picks so the value survives into later setInitValue
            // calls.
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
     * An empty type means a specific clock time; otherwise the type is SUNSET if it equals
     * SUNSET's name and SUNRISE for any other string. Location and time are copied only when their
     * keys are present.
     */
    private void setInitValue() {
        String type = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
        TimeLocationInfo info = new TimeLocationInfo();
        if (type.isEmpty()) {
            if (null == mTimeValue) {
                mTimeValue = mValues[1].get(DEFAULT_VALUE).getAsString();
            }
            // With an empty time the method returns before setMetrics, leaving the view's own
            // default in place.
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
            if (mValues[1].has(DEFAULT_VALUE)) {
                info.setTimeValue(mValues[1].get(DEFAULT_VALUE).getAsString());
            }
        }
        mTimePointView.setMetrics(info);
    }

    @Override
    public void saveData() {
        // getUIResult dereferences mTimePointView, so the view must be bound before saving.
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.showValue = getUIResult();
        writeBack.value = getResult();
        getDlgWnd().onSaveTimePointData(writeBack);
    }

    @Override
    public boolean canDlgBeConfirmed() {
        boolean canDlgBeConfirmed;
        // Before binding, a specific-time type needs a non-empty stored time, while sunrise/sunset
        // is always confirmable.
        if (mTimePointView == null) {
            String rePeatCycleType = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
            if (rePeatCycleType.isEmpty()) {
                String time = mValues[1].get(DEFAULT_VALUE).getAsString();
                canDlgBeConfirmed = !time.isEmpty();
            } else {
                canDlgBeConfirmed = true;
            }
        } else {
            // With the view bound, any checked sunset, sunrise or specific-time radio permits
            // confirmation; the specific-time radio button may be null.
            canDlgBeConfirmed = mTimePointView.sunsetView.isRadioChecked() || mTimePointView.sunriseView.isRadioChecked();

            CompoundButton button = mTimePointView.specificTimeView.radioButton;
            if (null != button && button.isChecked()) {
                canDlgBeConfirmed = true;
            }
            // When no radio is checked, the stored location and time are wiped as a side effect of
            // this check.
            if (!canDlgBeConfirmed) {
                setLocation("", "", "");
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
        // With no bound view, updateValues does nothing and the loaded data is returned as is.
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
     * TIME blanks the location object and leaves any old defaultValue~ untouched; sunrise/sunset
     * store province, city and type name and replace defaultValue~ with the inner result. The time
     * string in mValues[1] is written in every case.
     */
    private void updateValues() {
        if (null != mTimePointView) {
            TimeLocationInfo info = mTimePointView.getResult();
            if (info.getType() == TimeLocationInfo.Type.TIME) {
                setLocation("", "", "");
            } else {
                setLocation(info.getProvince(), info.getCity(), info.getType().getName());
                mValues[0].add(INNER_DEFAULT_VALUE, mTimePointView.getInnerResult());
            }
            mValues[1].addProperty(DEFAULT_VALUE, info.getTimeValue());
        }
    }

    /**
     * Replaces mValues[0].defaultValue with a new three-key object rather than merging into the
     * old one.
     */
    private void setLocation(String province, String city, String type) {
        JsonObject value = new JsonObject();
        value.addProperty(PROVINCE, province);
        value.addProperty(CITY, city);
        value.addProperty(TYPE, type);
        mValues[0].add(DEFAULT_VALUE, value);
    }
}
