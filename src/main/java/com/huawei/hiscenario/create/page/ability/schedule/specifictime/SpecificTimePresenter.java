/*
 * Builds scenario trigger events for a time condition: either one event per clock time the user
 * picked, or a single sunrise or sunset event with an optional before/after offset, each combined
 * with a repeat rule. The parameter template fakeParams is loaded by initRepeatIndicator or
 * setGenericParams. The cached city and province come from LocationHelper through initLocation,
 * and sun times are stored through setSunriseTime and setSunsetTime. doNextStepClick then fills a
 * model template for the checked mode, publishes the list on LifeCycleBus and finishes the view.
 * The builders read fakeParams without a null check, so it must be set before the next step runs.
 */
package com.huawei.hiscenario.create.page.ability.schedule.specifictime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.DeviceInfoUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.SpecificTimeAdapter;
import com.huawei.hiscenario.create.bean.SpecificTimeBean;
import com.huawei.hiscenario.create.bean.TimeLocationInfo;
import com.huawei.hiscenario.create.helper.LocationHelper;
import com.huawei.hiscenario.BasePresenter2;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.RepeatTextFormatter;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.StringBuilderUtil;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.GPSUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for specific time.
 */
public class SpecificTimePresenter extends BasePresenter2<SpecificTimeContact.View> implements SpecificTimeContact.Presenter {
    /**
     * JSON keys used in the template params: DEFAULT_VALUE holds the stored value, and
     * DEFAULT_VALUE_EX holds a companion string or object describing it.
     */
    private static final String DAY = "day";
    private static final String DEFAULT_VALUE = "defaultValue";
    private static final String DEFAULT_VALUE_EX = "defaultValue~";
    /**
     * Threshold compared with DeviceInfoUtils.getOsApiLevel(). At or above it, location
     * permissions are checked and the location client is released.
     */
    public static final int EMUI_10_0_0 = 21;
    private static final String LOCATION = "location";
    private static final String MONTH = "month";
    private static final String TIME = "time";
    private static final String TIME_OFFSET = "timeOffset";
    private static final String YEAR = "year";
    /**
     * Cached by isLocation from LocationHelper. Both city and province must be non-empty before
     * sunTimeAction asks the model for sun times.
     */
    private String currentCity;
    private String currentProvince;
    /**
     * Template loaded by initRepeatIndicator or setGenericParams. Its repeat, location, time and
     * timeOffset members are read, and for sun triggers they are modified in place while events
     * are built.
     */
    private JsonObject fakeParams;
    private Context context;
    /**
     * Created by getTimeAdapter and null until then; every method that uses it returns early while
     * it is null.
     */
    private SpecificTimeAdapter specificTimeAdapter;

    /**
     * Store the obtained sunrise time.
     */
    private String sunriseTime;

    /**
     * Store the obtained sunset time.
     */
    private String sunsetTime;

    /**
     * Set to null in detachView, so methods backed by the model must not run after detaching.
     */
    private SpecificTimeModel model;

    public SpecificTimePresenter(Context context) {
        this.context = context;
        this.model = new SpecificTimeModel();
    }

    /**
     * Writes the sun type, the cached city and province, and the view's chosen time-unit index
     * into the param's existing defaultValue object. It then replaces defaultValue~ with a new
     * object that holds both cached sun times, keyed by type name.
     */
    private void addLocationValue(JsonObject param, String sunType, boolean isSunrise) {
        JsonObject defaultValue = param.getAsJsonObject(DEFAULT_VALUE);
        defaultValue.addProperty("type", sunType);
        defaultValue.addProperty("city", currentCity);
        defaultValue.addProperty("province", currentProvince);
        SpecificTimeContact.View view = getView();
        defaultValue.addProperty("timeUnit", isSunrise ? view.getSunriseTimeUnit() : view.getSunsetTimeUnit());
        // The offset is written only when neither the sunrise nor the sunset unit is 1, whichever
        // of the two is being built; unit 1 is the mode whose offset is "0".
        if (getView().getSunriseUnit() != 1 && getView().getSunsetUnit() != 1) {
            defaultValue.addProperty(TIME_OFFSET, isSunrise ? getSunriseOffset() : getSunsetOffset());
        }
        JsonObject defaultValueEx = new JsonObject();
        defaultValueEx.addProperty(TimeLocationInfo.Type.SUNRISE.getName(), sunriseTime);
        defaultValueEx.addProperty(TimeLocationInfo.Type.SUNSET.getName(), sunsetTime);
        param.add(DEFAULT_VALUE_EX, defaultValueEx);
    }

    /**
     * Copies the repeat choice from fakeParams' repeat object into the target's day, skipHoliday,
     * skipWorkday, dayOfWeek, month and year members. The branch is chosen by matching the
     * displayed indicator against localized strings, and the first match wins. The target must
     * already contain the members a branch writes to, because getAsJsonObject returns null for
     * absent members. Nothing is written when fakeParams has no repeat entry.
     */
    private void addRepeatParams(JsonObject targetParam) {
        if (!isViewAttached()) {
            return;
        }
        if (fakeParams.has("repeat")) {
            JsonObject repeatObj = fakeParams.getAsJsonObject("repeat");
            JsonObject defaultObj = repeatObj.getAsJsonObject(DEFAULT_VALUE);
            JsonElement defaultObjEx = repeatObj.get(DEFAULT_VALUE_EX);
            String repeatIndicator = getView().getRepeatIndicator();
            // Every-day is matched exactly; the later branches use contains, so their order
            // decides which one wins when several strings appear in the indicator.
            if (repeatIndicator.equals(context.getString(R.string.hw_every_day))) {
                targetParam.getAsJsonObject(DAY).addProperty(DEFAULT_VALUE_EX, "everyday");
            } else if (repeatIndicator.contains(context.getString(R.string.hiscenario_law_work_day))) {
                targetParam.getAsJsonObject(DAY).addProperty(DEFAULT_VALUE_EX, "skipHoliday");
                targetParam.getAsJsonObject("skipHoliday").addProperty(DEFAULT_VALUE, Boolean.TRUE);
            } else if (repeatIndicator.contains(context.getString(R.string.hiscenario_skip_weekday))) {
                targetParam.getAsJsonObject(DAY).addProperty(DEFAULT_VALUE_EX, "skipWorkday");
                targetParam.getAsJsonObject("skipWorkday").addProperty(DEFAULT_VALUE, Boolean.TRUE);
            } else if (repeatIndicator.contains(context.getString(R.string.weekly))) {
                // Weekly keeps the repeat's defaultValue~ on day and moves the selected week
                // values into dayOfWeek.
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE_EX, defaultObjEx);
                targetParam.getAsJsonObject("dayOfWeek").add(DEFAULT_VALUE, defaultObj.get("week"));
            } else if (repeatIndicator.contains(context.getString(R.string.monthly))) {
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE_EX, defaultObjEx);
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE, defaultObj.get("day"));
            } else if (repeatIndicator.contains(context.getString(R.string.yearly))) {
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE_EX, defaultObjEx);
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE, defaultObj.get("day"));
                targetParam.getAsJsonObject(MONTH).add(DEFAULT_VALUE, defaultObj.get(MONTH));
            } else {
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE_EX, defaultObjEx);
                targetParam.getAsJsonObject(DAY).add(DEFAULT_VALUE, defaultObj.get("day"));
                targetParam.getAsJsonObject(MONTH).add(DEFAULT_VALUE, defaultObj.get(MONTH));
                targetParam.getAsJsonObject(YEAR).add(DEFAULT_VALUE, defaultObj.get(YEAR));
            }
        }
    }

    /**
     * Returns a localized plural phrase for num. Any unit other than "hour" is treated as minutes,
     * and the phrase's second format argument is always an empty string.
     */
    private String buildTextUnit(String unit, int num) {
        return unit.equals("hour")
                ? context.getResources().getQuantityString(R.plurals.hiscenario_sun_hour_range, num, num, "")
                : context.getResources().getQuantityString(R.plurals.hiscenario_sun_minute_range, num, num, "");
    }

    /**
     * Produces one event per adapter item, skipping type 1 items. Each event starts from a fresh
     * model template. An empty list is returned while the adapter is null.
     */
    private List<ScenarioTriggerEvent> getSpecificTimeData() {
        List<ScenarioTriggerEvent> triggerEvent = new ArrayList<>();
        if (specificTimeAdapter == null) {
            return triggerEvent;
        }
        for (SpecificTimeBean item : specificTimeAdapter.timeItems) {
            if (item.getType() == 1) {
                continue;
            }
            ScenarioTriggerEvent scenarioEvent = model.getTemplateData(context);
            JsonObject specificTimeParams = scenarioEvent.getParams();

            int hour = item.getHour();
            int minute = item.getMinute();
            // originalTime is what gets stored. timeValue follows the device's 12/24-hour setting
            // and is used only in the title.
            String originalTime = DateTextFormatter.getInstance().formatTime(hour, minute);
            String timeValue = DateTextFormatter.getInstance()
                    .formatDisplayTime(originalTime, DateTextFormatter.is24HourFormat(context), context);
            JsonObject time = new JsonObject();
            // defaultValue~ records the picker type plus the raw numbers; for example, 7:05 stores
            // hour 7 and minute 5.
            JsonObject defaultValueEx = JsonBuilder.newObject("type", "timePicker");
            defaultValueEx.addProperty("hour", hour);
            defaultValueEx.addProperty("minute", minute);
            time.add(DEFAULT_VALUE_EX, defaultValueEx);
            time.addProperty(DEFAULT_VALUE, originalTime);
            specificTimeParams.add(TIME, time);

            if (fakeParams.has(LOCATION)) {
                // The same location object from fakeParams is attached to every event; Gson's add
                // stores the element itself rather than a copy.
                specificTimeParams.add(LOCATION, fakeParams.getAsJsonObject(LOCATION));
            }
            addRepeatParams(specificTimeParams);
            scenarioEvent.setTitle(parseTitle(scenarioEvent.getTitle(), timeValue));
            triggerEvent.add(scenarioEvent);
        }
        return triggerEvent;
    }

    /**
     * Builds a single sunrise event. The time, location and timeOffset members of fakeParams are
     * changed in place and attached, so the values from the last build remain in fakeParams.
     * sunriseTime is whatever setSunriseTime last stored.
     */
    private List<ScenarioTriggerEvent> getSunriseData() {
        ScenarioTriggerEvent scenarioEvent = model.getTemplateData(context);
        JsonObject sunriseParams = scenarioEvent.getParams();
        if (fakeParams.has(TIME)) {
            JsonObject timeParam = fakeParams.getAsJsonObject(TIME);
            timeParam.addProperty(DEFAULT_VALUE, sunriseTime);
            sunriseParams.add(TIME, timeParam);
        }
        if (fakeParams.has(LOCATION)) {
            JsonObject locationParam = fakeParams.getAsJsonObject(LOCATION);
            addLocationValue(locationParam, TimeLocationInfo.Type.SUNRISE.getName(), true);
            sunriseParams.add(LOCATION, locationParam);
        }
        if (fakeParams.has(TIME_OFFSET)) {
            JsonObject timeOffsetParam = fakeParams.getAsJsonObject(TIME_OFFSET);
            timeOffsetParam.addProperty(DEFAULT_VALUE, getSunriseOffset());
            sunriseParams.add(TIME_OFFSET, timeOffsetParam);
        }
        addRepeatParams(sunriseParams);
        scenarioEvent.setParams(sunriseParams);
        scenarioEvent.setTitle(parseTitle(scenarioEvent.getTitle(), getSunriseText(true)));
        List<ScenarioTriggerEvent> triggerEvent = new ArrayList<>();
        triggerEvent.add(scenarioEvent);
        return triggerEvent;
    }

    /**
     * Maps the sunrise mode and time-unit index to an offset in minutes, given as a string. Mode 1
     * gives "0", mode 2 gives a negative offset, and any other mode a positive one. Indexes 1 to 5
     * map to 15, 30, 45, 60 and 120, and any other index to 45. For example, mode 2 with index 4
     * gives "-60".
     */
    private String getSunriseOffset() {
        if (getView().getSunriseUnit() == 1) {
            return "0";
        }
        boolean isNegativeMode = getView().getSunriseUnit() == 2;
        int sunriseOffset = getView().getSunriseTimeUnit();
        switch (sunriseOffset) {
            case 1:
                return isNegativeMode ? "-15" : "15";
            case 2:
                return isNegativeMode ? "-30" : "30";
            case 3:
                return isNegativeMode ? "-45" : "45";
            case 4:
                return isNegativeMode ? "-60" : "60";
            case 5:
                return isNegativeMode ? "-120" : "120";
            default:
                return isNegativeMode ? "-45" : "45";
        }
    }

    /**
     * Picks the title phrase. Mode 2 uses the "before" text and mode 3 the "after" text. The plain
     * sunrise or sunset text is used when the offset feature is unsupported, for mode 1, or for
     * any unknown mode.
     */
    private String getSunriseText(boolean isSunrise) {
        if (!FGCUtils.INSTANCE.supportSunriseSunsetOffsetEvent()) {
            return isSunrise ? context.getString(R.string.when_sunrise) : context.getString(R.string.when_sunset);
        }
        int sunriseUnit = isSunrise ? getView().getSunriseUnit() : getView().getSunsetUnit();
        switch (sunriseUnit) {
            case 1:
                return isSunrise ? context.getString(R.string.when_sunrise) : context.getString(R.string.when_sunset);
            case 2:
                return isSunrise ? context.getString(R.string.when_sunrise_before)
                        : context.getString(R.string.when_sunset_before);
            case 3:
                return isSunrise ? context.getString(R.string.when_sunrise_after)
                        : context.getString(R.string.when_sunset_after);
            default:
                return isSunrise ? context.getString(R.string.when_sunrise) : context.getString(R.string.when_sunset);
        }
    }

    /**
     * Mirrors getSunriseData, using sunsetTime, getSunsetOffset and the sunset type, and it
     * mutates the same shared fakeParams members.
     */
    private List<ScenarioTriggerEvent> getSunsetData() {
        ScenarioTriggerEvent scenarioTriggerEvent = model.getTemplateData(context);
        JsonObject sunsetParams = scenarioTriggerEvent.getParams();
        if (fakeParams.has(TIME)) {
            JsonObject timeFakeParams = fakeParams.getAsJsonObject(TIME);
            timeFakeParams.addProperty(DEFAULT_VALUE, sunsetTime);
            sunsetParams.add(TIME, timeFakeParams);
        }
        if (fakeParams.has(LOCATION)) {
            JsonObject locationFakeParams = fakeParams.getAsJsonObject(LOCATION);
            addLocationValue(locationFakeParams, TimeLocationInfo.Type.SUNSET.getName(), false);
            sunsetParams.add(LOCATION, locationFakeParams);
        }
        if (fakeParams.has(TIME_OFFSET)) {
            JsonObject timeOffsetFakeParams = fakeParams.getAsJsonObject(TIME_OFFSET);
            timeOffsetFakeParams.addProperty(DEFAULT_VALUE, getSunsetOffset());
            sunsetParams.add(TIME_OFFSET, timeOffsetFakeParams);
        }
        addRepeatParams(sunsetParams);
        scenarioTriggerEvent.setParams(sunsetParams);
        scenarioTriggerEvent.setTitle(parseTitle(scenarioTriggerEvent.getTitle(), getSunriseText(false)));
        List<ScenarioTriggerEvent> triggerEvents = new ArrayList<>();
        triggerEvents.add(scenarioTriggerEvent);
        return triggerEvents;
    }

    /**
     * Uses the same table as getSunriseOffset, read from the sunset selectors; for example, mode 3
     * with index 5 gives "120".
     */
    private String getSunsetOffset() {
        if (getView().getSunsetUnit() == 1) {
            return "0";
        }
        boolean isNegative = getView().getSunsetUnit() == 2;
        int sunsetOffset = getView().getSunsetTimeUnit();
        switch (sunsetOffset) {
            case 1:
                return isNegative ? "-15" : "15";
            case 2:
                return isNegative ? "-30" : "30";
            case 3:
                return isNegative ? "-45" : "45";
            case 4:
                return isNegative ? "-60" : "60";
            case 5:
                return isNegative ? "-120" : "120";
            default:
                return isNegative ? "-45" : "45";
        }
    }

    /**
     * Returns "" when either the sunrise or the sunset mode is 1, even if only the other selector
     * is in use. Indexes 1 to 3 map to 15, 30 and 45 minutes, and indexes 4 and 5 to 1 and 2
     * hours. For example, index 4 calls buildTextUnit("hour", 1).
     */
    private String getTimeUnit(boolean isSunrise) {
        if (getView().getSunriseUnit() == 1 || getView().getSunsetUnit() == 1) {
            return "";
        }

        int timeUnit = isSunrise ? getView().getSunriseTimeUnit() : getView().getSunsetTimeUnit();
        switch (timeUnit) {
            case 1:
                return buildTextUnit("minute", 15);
            case 2:
                return buildTextUnit("minute", 30);
            case 3:
                return buildTextUnit("minute", 45);
            case 4:
                return buildTextUnit("hour", 1);
            case 5:
                return buildTextUnit("hour", 2);
            default:
                return "";
        }
    }

    private String getTimeUnitText() {
        if (!FGCUtils.INSTANCE.supportSunriseSunsetOffsetEvent()) {
            return "";
        }
        // The leading space separates the unit phrase from the time text in the title.
        // isSunriseCheck is passed as the flag, so when only sunset is checked, the sunset index
        // is used.
        return getView().isSunriseCheck() || getView().isSunsetCheck() ? (" " + getTimeUnit(getView().isSunriseCheck()))
                : "";
    }

    /**
     * Updates the cache only when the helper is initialized and both the city and the province are
     * non-empty; in that case it also enables the sun options. Otherwise it returns false and
     * leaves the cache untouched.
     */
    private boolean isLocation() {
        FastLogger.info("enter isLocation");
        if (!isViewAttached()) {
            return false;
        }
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        boolean isLocationSupport = locationHelper.isInit();
        String locationCity = locationHelper.getCurrentCity();
        String locationProvince = locationHelper.getCurrentProvince();
        if (isLocationSupport && !TextUtils.isEmpty(locationCity) && !TextUtils.isEmpty(locationProvince)) {
            currentCity = locationCity;
            currentProvince = locationProvince;
            getView().setSunEnable(true);
            return true;
        }
        return false;
    }

    private String parseTitle(String originalTitle, String timeValue) {
        if (!isViewAttached()) {
            return "";
        }
        // Keeps the original title up to and including its first "=". The repeat value, a space,
        // the time text lowercased with English rules, the unit text and a closing "}" are then
        // appended. For example, prefix "t=", repeat value R and "7:00 AM" with no unit give "t=R
        // 7:00 am}".
        String repeatTitle = SafeString.substring(originalTitle, 0, originalTitle.indexOf("=") + 1);
        String repeatIndicator = getView().getRepeatIndicator();
        String repeatValue = DateTextFormatter.getInstance().getRepeatValue(repeatIndicator);
        String timeTextValue = timeValue.toLowerCase(Locale.ENGLISH);
        return StringBuilderUtil.concat(
                new StringBuilder().append(repeatTitle).append(repeatValue).append(" ").append(timeTextValue),
                getTimeUnitText(), "}");
    }

    /**
     * When the location is unknown, shows a retry toast and runs the callback, which unchecks the
     * option the user picked. Otherwise it hides the specific times and asks the model for the
     * city's sun times.
     */
    private void sunTimeAction(Runnable runnable) {
        if (!isViewAttached()) {
            return;
        }
        FastLogger.info("sunTimeAction {} ", System.currentTimeMillis());
        if (TextUtils.isEmpty(currentCity) || TextUtils.isEmpty(currentProvince)) {
            ToastHelper.showToast(R.string.retry_location);
            OptionalX.ofNullable(runnable).ifPresent(Runnable::run);
        } else {
            if (specificTimeAdapter != null) {
                // Moves every specific time into pendingItems so the list empties;
                // doSpecificTimeClick moves them back.
                specificTimeAdapter.pendingItems.addAll(specificTimeAdapter.timeItems);
                specificTimeAdapter.timeItems.clear();
                specificTimeAdapter.notifyDataSetChanged();
            }
            model.getLocationTime(currentCity);
        }
    }

    /**
     * An edit replaces the item in place only when editPos is within the list; any other position
     * is ignored. A new item is inserted before the last entry. The next step is then enabled when
     * more than one entry exists, and the last entry is re-enabled when canAddItem allows.
     */
    @Override
    public void addSpecificTimeItem(SpecificTimeBean item) {
        if (specificTimeAdapter == null) {
            return;
        }
        if (item.isEdit()) {
            int editPos = item.getEditPos();
            if (editPos >= 0 && editPos < specificTimeAdapter.timeItems.size()) {
                specificTimeAdapter.timeItems.set(editPos, item);
                specificTimeAdapter.notifyDataSetChanged();
            }
        } else {
            // the last entry is the "add" item, so new times go in front of it
            specificTimeAdapter.timeItems.add(specificTimeAdapter.timeItems.size() - 1, item);
            if (specificTimeAdapter.listener != null) {
                specificTimeAdapter.listener.nextStepUnEnable(specificTimeAdapter.timeItems.size() > 1);
            }
            if (specificTimeAdapter.canAddItem()) {
                specificTimeAdapter.timeItems.get(specificTimeAdapter.timeItems.size() - 1).setEnable(true);
            }
            specificTimeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false with a toast when the location service is off. At or above the threshold, it
     * returns false if either the coarse or the fine permission is not granted. Below the
     * threshold, it returns true without checking permissions.
     */
    @Override
    public boolean checkLocationPermission(Activity activity) {
        if (!GPSUtil.isLocationEnable()) {
            FastLogger.error("location not open");
            ToastHelper.showToast(R.string.hiscenario_location_not_open);
            return false;
        } else {
            if (DeviceInfoUtils.getOsApiLevel() >= EMUI_10_0_0) {
                String[] permissions =
                        "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(",");
                int length = permissions.length;
                for (int i = 0; i < length; i++) {
                    String permission = permissions[i];
                    if (PermissionChecker.checkSelfPermission(activity.getApplicationContext(),
                            permission) != PermissionChecker.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        model = null;
    }

    /**
     * Acts only while attached and with next enabled. Specific, then sunrise, then sunset is
     * checked, and the first checked mode wins; with none checked, nothing is published. The data
     * is published before the back-fill message, and both are published before the view finishes.
     */
    @Override
    public void doNextStepClick() {
        if (!isViewAttached() || !getView().isNextEnable()) {
            return;
        }
        List<ScenarioTriggerEvent> data = null;
        if (getView().isSpecificCheck()) {
            data = getSpecificTimeData();
        } else if (getView().isSunriseCheck()) {
            data = getSunriseData();
        } else if (getView().isSunsetCheck()) {
            data = getSunsetData();
        } else {
            return;
        }
        LifeCycleBus.getInstance().publish("SPECIFIC_TIME_FINAL_DATA_MESSAGE", data);
        LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        getView().finishActivity();
    }

    @Override
    public void doRepeatMoreClick() {
        model.getRepeatJson(context);
    }

    /**
     * Restores the items that sunTimeAction parked in pendingItems. The flag passed on is true
     * when the list holds more than just one entry.
     */
    @Override
    public void doSpecificTimeClick() {
        if (specificTimeAdapter == null) {
            return;
        }
        specificTimeAdapter.timeItems.addAll(specificTimeAdapter.pendingItems);
        specificTimeAdapter.pendingItems.clear();
        specificTimeAdapter.notifyDataSetChanged();
        boolean isListEmpty = specificTimeAdapter.timeItems.size() > 1;
        if (specificTimeAdapter.listener != null) {
            specificTimeAdapter.listener.nextStepUnEnable(isListEmpty);
        }
    }

    @Override
    public void doSunriseClick() {
        // The callback runs only when the location is unknown, and it unchecks sunrise.
        sunTimeAction(() -> getView().setSunriseUncheck());
    }

    @Override
    public void doSunsetClick() {
        // The callback runs only when the location is unknown, and it unchecks sunset.
        sunTimeAction(() -> getView().setSunsetUncheck());
    }

    @Override
    public DialogParams getDialogParams() {
        // The dialog receives the fakeParams object itself, so edits through it reach the
        // presenter's template.
        DialogParams dialogParams = new DialogParams();
        dialogParams.setParams(fakeParams);
        return dialogParams;
    }

    @Override
    public SpecificItemDirection getDirection() {
        // Item spacing of 4 dp converted to pixels.
        return new SpecificItemDirection(SizeUtils.dp2px(4.0f));
    }

    @Override
    public void getLocationPermission(Activity activity) {
        // The request also fires when the location service is off, because the check returns false
        // then too, after showing its toast.
        if (!checkLocationPermission(activity)) {
            PermissionHelper.INSTANCE.requestPermissions(activity,
                    "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(","));
        }
    }

    @Override
    public String[] getSunriseUnitArray(Context context) {
        return model.getSunriseUnitArray(context);
    }

    @Override
    public String[] getSunsetUnitArray(Context context) {
        return model.getSunsetUnitArray(context);
    }

    @Override
    public SpecificTimeAdapter getTimeAdapter() {
        // Each call creates a new adapter and replaces the stored reference, so only the latest
        // adapter is read by the builders.
        specificTimeAdapter = new SpecificTimeAdapter(context);
        specificTimeAdapter.listener = new SpecificTimeAdapter.SpecificTimeActionListener() {
            @Override
            public void addOneTimeItem() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showTimePicker();
            }

            @Override
            public void editTimeItem(SpecificTimeBean item, int editPos) {
                if (!isViewAttached()) {
                    return;
                }
                item.setEditPos(editPos);
                getView().editItemTime(item);
            }

            @Override
            public void nextStepUnEnable(boolean unEnable) {
                // Applies only while specific mode is checked, and the flag goes straight to
                // setNextEnable.
                if (!isViewAttached() || !getView().isSpecificCheck()) {
                    return;
                }
                getView().setNextEnable(unEnable);
            }
        };
        return specificTimeAdapter;
    }

    @Override
    public LinearLayoutManager getTimeLayoutManager() {
        // Vertical scrolling is turned off for the time list.
        LinearLayoutManager manager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }

    @Override
    public String[] getTimeUnitArray(Context context) {
        return model.getTimeUnitArray(context);
    }

    @Override
    public void initLocation() {
        // Uses the helper's cached location when it is already usable. Otherwise it requests a
        // location and runs isLocation again in the callback.
        if (isLocation()) {
            return;
        }
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        locationHelper.getCurrentLocation(() -> isLocation());
    }

    @Override
    public void initRepeatIndicator() {
        if (!isViewAttached()) {
            return;
        }
        // Replaces fakeParams with the model's default template and shows that template's repeat
        // text.
        fakeParams = model.getTemplateParams(context);
        String itemRepeat = RepeatTextFormatter.getInstance().getRepeatText(context, fakeParams);
        getView().setRepeatIndicator(itemRepeat);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode) {
        // requestCode is not used; any permission result just refreshes the sun settings on the
        // view.
        if (!isViewAttached()) {
            return;
        }
        getView().setSunSetting();
    }

    @Override
    public void removeLocationClient() {
        // Released only at or above the same threshold that gates the permission check.
        if (DeviceInfoUtils.getOsApiLevel() >= EMUI_10_0_0) {
            LocationHelper locationHelper = LocationHelper.INSTANCE;
            locationHelper.releaseLocation();
        }
    }

    @Override
    public void setGenericParams(GenericParams genericParams) {
        if (!isViewAttached()) {
            return;
        }
        // Round-trips the generic params through JSON to get a JsonObject. A parse failure becomes
        // an IllegalStateException with no message.
        String rawData = GsonUtils.toJson(genericParams.getParams());
        try {
            fakeParams = GsonUtils.fromJson(rawData, JsonObject.class);
        } catch (GsonUtilException ex) {
            throw new IllegalStateException();
        }
        // A null parse result leaves the indicator unchanged but still stores null in fakeParams.
        if (fakeParams != null) {
            String repeat = RepeatTextFormatter.getInstance().getRepeatText(context, fakeParams);
            getView().setRepeatIndicator(repeat);
        }
    }

    @Override
    public void setSunriseTime(String sunriseTime) {
        // Stored without validation and written into the time and defaultValue~ of the next sun
        // events built.
        this.sunriseTime = sunriseTime;
    }

    @Override
    public void setSunsetTime(String sunsetTime) {
        this.sunsetTime = sunsetTime;
    }
}
