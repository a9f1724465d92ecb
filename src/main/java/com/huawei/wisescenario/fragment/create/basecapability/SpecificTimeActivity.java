/*
 * Lets the user choose a trigger time (a specific clock time, sunrise or sunset) with a repeat
 * rule, then returns a ScenarioTriggerEvent built from JSON templates as a result to the caller.
 * initViews loads three templates: the trigger event, which has a holiday or non-holiday variant
 * chosen by RegionUtils; the event's own params as scenarioParams; and the time params as
 * timeParams. The repeat dialog edits timeParams, and onAppParams replaces it with the dialog's
 * result and refreshes the repeat text. onNextClicked then copies the chosen time, location and
 * repeat values into scenarioParams, rewrites the event title, stores the event as JSON in the
 * result intent under "extra_time_event" with code 2003, and finishes.
 */
package com.huawei.wisescenario.fragment.create.basecapability;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.TemplateLoader;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.RepeatTextFormatter;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.RegionUtils;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.wisescenario.bean.TimeLocationInfo;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.wisescenario.dialog.smarthome.SmartHomeDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.dialog.time.TimePointView;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Specific time activity.
 */
public class SpecificTimeActivity extends AutoResizeToolbarActivity implements AppSelectCallback {

    public static final Logger LOGGER = LoggerFactory.getLogger(SpecificTimeActivity.class);

    public TimePointView timePointView;
    /**
     * Working copy of the time, location and repeat values; it is the dialog's input and is
     * replaced in onAppParams.
     */
    public JsonObject timeParams;
    public ScenarioTriggerEvent triggerEvent;
    /**
     * Parsed from the trigger event's params; onNextClicked fills it and writes it back with
     * setParams.
     */
    public JsonObject scenarioParams;
    public HwButton nextButton;
    public String title;

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        // When the flag is off the activity finishes before super.onCreateImpl and setContentView,
        // so initViews never runs.
        if (!FeatureFlags.isEnabled) {
            finish();
            return;
        }
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_specific_time);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initViews();
    }

    /**
     * init widgets.
     */
    public final void initViews() {
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setRightDrawable(-1);
        titleView.setTitle(R.string.hiscenario_time_schedule);
        timePointView = findViewById(R.id.timePointView);
        nextButton = findViewById(R.id.nextStep);
        // Stays disabled until one of the three time options is checked; each check listener sets
        // the enabled state to the new checked value.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this::onNextClicked);

        // loading config files
        String triggerTemplate = TemplateLoader.render(FileUtils.readInputStream(getResources()
            .openRawResource(RegionUtils.isNonHoliday()? R.raw.hiscenario_template_create_event_time
                    : R.raw.hiscenario_template_create_event_time_holiday)), this);
        // A template that fails to parse ends the activity with IllegalStateException rather than
        // continuing with null JSON.
        try {
            triggerEvent = GsonUtils.fromJson(triggerTemplate, ScenarioTriggerEvent.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        try {
            scenarioParams = GsonUtils.fromJson(triggerEvent.getParams(), JsonObject.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        title = triggerEvent.getTitle();
        String timeTemplate = TemplateLoader.render(FileUtils.readInputStream(getResources()
            .openRawResource(R.raw.hiscenario_template_event_time_params)), this);
        try {
            timeParams = GsonUtils.fromJson(timeTemplate, JsonObject.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        // Shows the repeat summary built from the template's initial timeParams before any dialog
        // edit.
        String text = RepeatTextFormatter.getInstance().getRepeatText(this, timeParams);
        timePointView.getMoreView().setIndicator(text);
        timePointView.setOnItemCheckChangeListener(new TimePointView.OnItemCheckChangeListener() {
            @Override
            public void onSpecificTimeCheckChange(boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }

            @Override
            public void onSunriseCheckChange(boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }

            @Override
            public void onSunsetCheckChange(boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
        timePointView.setOnMoreClickListener(this::showRepeatDialog);
        titleView.getLeftImageButton().setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onNextClicked(View v) {
        // Extra guard so a click cannot build a result while no time option is checked.
        if (!nextButton.isEnabled()) {
            return;
        }
        String info = "";
        // generate default time params
        if (timeParams.has("time")) {
            JsonObject timeObj = timeParams.getAsJsonObject("time");
            JsonObject locationObj = timeParams.getAsJsonObject("location");
            String time = "";
            // The chosen view decides the value: a specific time stores the picker's hour and
            // minute both as a time key in "defaultValue" and as a timePicker object under
            // "defaultValue~", while sunrise or sunset store the view's time and put location data
            // into the location entry.
            if (timePointView.getSelectedTimeView() == timePointView.getSpecificTimeView()) {
                int hour = timePointView.getTimePickerView().getHour();
                int min = timePointView.getTimePickerView().getMinute();
                time = RepeatTextFormatter.getInstance().toTimeKey(hour, min);
                info = RepeatTextFormatter.getInstance()
                        .formatTimeOfDay(time, RepeatTextFormatter.is24HourFormat(this), this);
                JsonObject obj = ResponseLogger.createObject("type", "timePicker");
                obj.addProperty("hour", hour);
                obj.addProperty("minute", min);
                timeObj.add("defaultValue~", obj);
            } else if (timePointView.getSelectedTimeView() == timePointView.getSunriseView()) {
                time = timePointView.getSunriseTime();
                info = getString(R.string.when_sunrise);
                fillLocation(locationObj, true);
                locationObj.add("defaultValue~", timePointView.getInnerResult());
            } else if (timePointView.getSelectedTimeView() == timePointView.getSunsetView()) {
                time = timePointView.getSunsetTime();
                info = getString(R.string.when_sunset);
                fillLocation(locationObj, false);
                locationObj.add("defaultValue~", timePointView.getInnerResult());
            } else {
                // No selected view leaves time and info empty, so "defaultValue" is set to an
                // empty string.
                LOGGER.warn("no target view hit");
                info = "";
            }
            timeObj.addProperty("defaultValue", time);

            // Keeps the title up to and including the first '=', then appends the repeat text with
            // its first character lowered, a space, the lowercased time text and a closing brace.
            // For example "abc=xyz}" with index 3 keeps "abc=" and ends as "abc=" + repeat + " " +
            // info + "}".
            int index = title.indexOf("=");
            title = SafeString.substring(title, 0, index + 1);
            String extraInfo = timePointView.getMoreView().getIndicator();
            title += RepeatTextFormatter.getInstance().lowerFirstChar(extraInfo);
            title += " ";
            title += info.toLowerCase(Locale.ENGLISH);
            title += "}";
        }
        // Set even when the "time" branch was skipped, so the template title then goes back
        // unchanged.
        triggerEvent.setTitle(title);
        // generate default scenario params
        if (timeParams.has("time")) {
            JsonObject newTimeObj = timeParams.getAsJsonObject("time");
            scenarioParams.add("time", newTimeObj);
        }
        if (timeParams.has("location")) {
            JsonObject newLocObj = timeParams.getAsJsonObject("location");
            scenarioParams.add("location", newLocObj);
        }
        // The indicator text chooses the rule in this order: exact every-day text, then
        // law-work-day, then skip-weekday, then weekly, monthly and yearly; any other text is
        // treated as one date and fills day, month and year from the repeat defaultValue.
        if (timeParams.has("repeat")) {
            JsonObject repeatObj = timeParams.getAsJsonObject("repeat");
            JsonObject dateObj = repeatObj.getAsJsonObject("defaultValue");
            JsonElement innerObj = repeatObj.get("defaultValue~");
            String extraInfo = timePointView.getMoreView().getIndicator();

            // Every-day needs an exact match, while the later cases match on a contained
            // substring, so their order decides which one wins when texts overlap.
            if (extraInfo.equals(getString(R.string.hw_every_day))) {
                // every day
                JsonObject dayObj = scenarioParams.getAsJsonObject("day");
                dayObj.addProperty("defaultValue~", "everyday");
            } else if (extraInfo.contains(getString(R.string.hiscenario_law_work_day))) {
                // skip holiday
                JsonObject dayObj = scenarioParams.getAsJsonObject("day");
                dayObj.addProperty("defaultValue~", "skipHoliday");
                JsonObject skpObj = scenarioParams.getAsJsonObject("skipHoliday");
                skpObj.addProperty("defaultValue", true);
            } else if (extraInfo.contains(getString(R.string.hiscenario_skip_weekday))) {
                JsonObject dayObj = scenarioParams.getAsJsonObject("day");
                dayObj.addProperty("defaultValue~", "skipWorkday");
                JsonObject skpObj = scenarioParams.getAsJsonObject("skipWorkday");
                skpObj.addProperty("defaultValue", true);
            } else {
                // others
                if (extraInfo.contains(getString(R.string.weekly))) {
                    JsonObject day = scenarioParams.getAsJsonObject("day");
                    day.add("defaultValue~", innerObj);
                    JsonObject dayOfWeekObj = scenarioParams.getAsJsonObject("dayOfWeek");
                    // The weekly case copies the chosen weekdays from the "week" member of the
                    // repeat value into dayOfWeek.
                    dayOfWeekObj.add("defaultValue", dateObj.get("week"));
                } else if (extraInfo.contains(getString(R.string.monthly))) {
                    JsonObject day = scenarioParams.getAsJsonObject("day");
                    day.add("defaultValue~", innerObj);
                    // This reads the same "day" object as two lines above, so both "defaultValue~"
                    // and "defaultValue" end up on one entry.
                    JsonObject dayObj = scenarioParams.getAsJsonObject("day");
                    dayObj.add("defaultValue", dateObj.get("day"));
                } else if (extraInfo.contains(getString(R.string.yearly))) {
                    JsonObject day = scenarioParams.getAsJsonObject("day");
                    day.add("defaultValue~", innerObj);
                    JsonObject newday = scenarioParams.getAsJsonObject("day");
                    newday.add("defaultValue", dateObj.get("day"));
                    JsonObject month = scenarioParams.getAsJsonObject("month");
                    month.add("defaultValue", dateObj.get("month"));
                } else {
                    scenarioParams.getAsJsonObject("day").add("defaultValue~", innerObj);
                    scenarioParams.getAsJsonObject("day").add("defaultValue", dateObj.get("day"));
                    scenarioParams.getAsJsonObject("month").add("defaultValue", dateObj.get("month"));
                    scenarioParams.getAsJsonObject("year").add("defaultValue", dateObj.get("year"));
                }
            }
        }
        triggerEvent.setParams(scenarioParams);

        // return the event to the caller
        SafeIntent intent = new SafeIntent(getIntent());
        // The event goes back as a JSON string in a copy of the launching intent; callers read it
        // under this key with result code 2003.
        intent.putExtra("extra_time_event", GsonUtils.toJson(triggerEvent));
        setResult(2003, intent);
        finish();
    }

    private void showRepeatDialog() {
        DialogParams param = new DialogParams();
        param.setParams(timeParams);
        // Loads the holiday or non-holiday dialog layout, using the same region check as the
        // trigger template, and post-processes it after rendering.
        String data = TemplateLoader.postProcess(TemplateLoader.render(FileUtils.readInputStream(getResources().openRawResource(
                RegionUtils.isNonHoliday() ? R.raw.hiscenario_ui_time_date : R.raw.hiscenario_ui_time_date_holiday)),
                this), this);
        JsonObject ui;
        try {
            ui = GsonUtils.fromJson(data, JsonObject.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        // The dialog edits the repeat defaultValue path inside timeParams; its result comes back
        // through onAppParams.
        GenericUIBaseDialog dialog = SmartHomeDialog.createDialog(ui, param, "repeat.defaultValue", false);
        if (dialog != null) {
            dialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Writes type, city and province into the location's defaultValue object; the type is SUNRISE
     * or SUNSET depending on the flag.
     */
    public final void fillLocation(JsonObject target, boolean isSunrise) {
        JsonObject location = target.getAsJsonObject("defaultValue");
        String type = isSunrise ? TimeLocationInfo.Type.SUNRISE.getName() : TimeLocationInfo.Type.SUNSET.getName();
        location.addProperty("type", type);
        location.addProperty("city", timePointView.getCurrentCity());
        location.addProperty("province", timePointView.getCurrentProvince());
    }

    @Override
    public void onAppParams(GenericParams params) {
        try {
            // Replaces the whole of timeParams with the dialog's params, so onNextClicked later
            // reads the user's repeat choice instead of the template default.
            timeParams = GsonUtils.fromJson(params.getParams(), JsonObject.class);
        } catch (JsonParseException2 e) {
            throw new IllegalStateException();
        }
        // The indicator is refreshed only when parsing gave a non-null object.
        if (timeParams != null) {
            String text = RepeatTextFormatter.getInstance().getRepeatText(this, timeParams);
            timePointView.getMoreView().setIndicator(text);
        }
    }

    @Override
    public void onAppSelected(GenericParams params) {

    }

    @Override
    public void onDelayTimeResult(DelayTimeResultParams param) {

    }

    @Override
    public void onCancel(GenericParams params) {

    }

    @Override
    public void onDismiss(GenericParams params) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreation rebuilds the views and reloads all templates, so selections made before the
        // configuration change are not carried over.
        recreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
