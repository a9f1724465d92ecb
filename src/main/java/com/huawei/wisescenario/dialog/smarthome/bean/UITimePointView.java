/*
 * Edits a trigger time that is either a specific time of day or sunrise or sunset at a location,
 * kept in a JSON array loaded from the dialog window. Element 0 holds, under defaultValue, an
 * object with province, city and type, where an empty type means a specific time; it may also hold
 * an inner value under defaultValue~. Element 1 holds the time string under defaultValue. Binding
 * a view seeds it from this array, and listeners refresh the confirm button and track time edits.
 * getResult copies the view's state back into the array before saveData sends it.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.bean.TimeLocationInfo;
import com.huawei.wisescenario.dialog.time.CompactTimePointView;
import com.huawei.wisescenario.dialog.time.TimePointView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UITimePointView extends UIDlgItem {
    public static final Logger LOG = LoggerFactory.getLogger(UITimePointView.class);
    public static final String INNER_DEFAULT_VALUE = "defaultValue~";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String TYPE = "type";
    public static final String CITY = "city";
    public static final String PROVINCE = "province";
    public static final String TIME = "time";

    public CompactTimePointView mTimePointView;
    public String mTimeValue;
    /**
     * Indexed at 0 and 1 throughout, so loadData must supply at least two elements before the item
     * is bound or confirmed.
     */
    public JsonObject[] mValues;

    public UITimePointView(UIDlg dlg) {
        super(dlg);
        mTimePointView = FindBugs.nullRef();
    }

    @Override
    public int getItemType() {
        return 16;
    }

    @Override
    public void loadState(JsonObject prevState) {
    }

    @Override
    public void saveState(JsonObject resultJson) {
    }

    @Override
    public void loadData() {
        mValues = getDlgWnd().onLoadTimePointData();
    }

    @Override
    public void saveData() {
        UIWriteBack writeBack = new UIWriteBack();
        writeBack.showValue = getUIResult();
        writeBack.value = getResult();
        getDlgWnd().onSaveTimePointData(writeBack);
    }

    @Override
    public boolean canDlgBeConfirmed() {
        if (mTimePointView == null) {
            JsonElement location = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE);
            return !location.getAsString().isEmpty() || !mValues[1].get(DEFAULT_VALUE).getAsString().isEmpty();
        } else {
            boolean isHasSelection = mTimePointView.hasSelection();
            if (!isHasSelection) {
                setLocation("", "", "");
                mValues[1].addProperty(DEFAULT_VALUE, "");
            }
            return isHasSelection;
        }
    }

    @Override
    public JsonObject[] getResult() {
        updateValues();
        return mValues;
    }

    @Override
    public String getUIResult() {
        // Needs a bound view; unlike getResult, it has no path for a null mTimePointView.
        return mTimePointView.getUIResult();
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        // With the flag disabled nothing is bound, so mTimePointView stays null and the
        // null-checked paths elsewhere are taken.
        if (!FeatureFlags.isEnabled(true)) {
            return;
        }
        // The first binding seeds the view and installs listeners; later calls keep the existing
        // view.
        if (mTimePointView == null) {
            mTimePointView = holder.getView(R.id.time_point_main_page);
            setInitValue();
            mTimePointView.setOnItemCheckChangeListener(new TimePointView.OnItemCheckChangeListener() {
                @Override
                public void onSpecificTimeCheckChange(boolean checked) {
                    updateConfirmButton();
                }

                @Override
                public void onSunriseCheckChange(boolean checked) {
                    updateConfirmButton();
                }

                @Override
                public void onSunsetCheckChange(boolean checked) {
                    updateConfirmButton();
                }
            });
            // Only records the edited time; mValues is updated later by updateValues.
            mTimePointView.setTimeChangeListener(this::setTimeValue);
        } else {
            recoverValue();
        }
    }

    private void setTimeValue(final String time) {
        mTimeValue = time;
    }

    private void recoverValue() {
        String type = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
        TimeLocationInfo timeLocationInfo = new TimeLocationInfo();
        if (type.isEmpty()) {
            if (mTimeValue != null && !mTimeValue.isEmpty()) {
                timeLocationInfo.setType(TimeLocationInfo.Type.TIME);
                timeLocationInfo.setTimeValue(mTimeValue);
                FindBugs.unused(timeLocationInfo);
            }
        }
    }

    private void setInitValue() {
        // An empty type means a specific time; any non-empty type other than the sunset name is
        // treated as sunrise.
        String type = mValues[0].getAsJsonObject(DEFAULT_VALUE).get(TYPE).getAsString();
        TimeLocationInfo timeLocationInfo = new TimeLocationInfo();
        if (type.isEmpty()) {
            // A time already tracked in mTimeValue takes precedence over the stored default. If
            // the time is empty, the method returns before setMetrics, so the view keeps what it
            // shows on binding.
            if (mTimeValue == null) {
                mTimeValue = mValues[1].get(DEFAULT_VALUE).getAsString();
            }
            if (mTimeValue.isEmpty()) {
                timeLocationInfo.setType(TimeLocationInfo.Type.TIME);
                return;
            } else {
                timeLocationInfo.setType(TimeLocationInfo.Type.TIME);
                timeLocationInfo.setTimeValue(mTimeValue);
            }
        } else {
            timeLocationInfo.setType(type.equals(TimeLocationInfo.Type.SUNSET.getName()) ? TimeLocationInfo.Type.SUNSET
                    : TimeLocationInfo.Type.SUNRISE);
            if (mValues[0].has(INNER_DEFAULT_VALUE)) {
                timeLocationInfo.setInnerValue(mValues[0].getAsJsonObject(INNER_DEFAULT_VALUE));
            }
            if (mValues[0].has(DEFAULT_VALUE)) {
                JsonObject locationValues = mValues[0].getAsJsonObject(DEFAULT_VALUE);
                if (locationValues.has(PROVINCE)) {
                    timeLocationInfo.setProvince(locationValues.get(PROVINCE).getAsString());
                }
                if (locationValues.has(CITY)) {
                    timeLocationInfo.setCity(locationValues.get(CITY).getAsString());
                }
            }
            if (mValues[1].has(DEFAULT_VALUE)) {
                String timeValue = mValues[1].get(DEFAULT_VALUE).getAsString();
                timeLocationInfo.setTimeValue(timeValue);
            }
        }
        mTimePointView.setMetrics(timeLocationInfo);
    }

    /**
     * Replaces the whole location object under defaultValue instead of editing its fields.
     */
    private void setLocation(String province, String city, String type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(PROVINCE, province);
        jsonObject.addProperty(CITY, city);
        jsonObject.addProperty(TYPE, type);
        mValues[0].add(DEFAULT_VALUE, jsonObject);
    }

    /**
     * Does nothing without a bound view. A TIME result blanks the location; otherwise the
     * location, sun type and the view's inner result are stored. The time string is written in
     * both cases.
     */
    private void updateValues() {
        if (mTimePointView != null) {
            TimeLocationInfo timeLocationInfo = mTimePointView.getResult();
            if (timeLocationInfo.getType() == TimeLocationInfo.Type.TIME) {
                setLocation("", "", "");
            } else {
                setLocation(timeLocationInfo.getProvince(), timeLocationInfo.getCity(), timeLocationInfo.getType().getName());
                mValues[0].add(INNER_DEFAULT_VALUE, mTimePointView.getInnerResult());
            }
            mValues[1].addProperty(DEFAULT_VALUE, timeLocationInfo.getTimeValue());
        }
    }
}
