/*
 * Edits the time range of an effective-time condition and returns the result to the caller, in one
 * of two modes chosen by the conditionAddFlag intent extra. In add mode the parameters come from a
 * serialized DialogParams extra. Otherwise they come from the effective-time template found in the
 * ACTION_EVENT_SELECT string. initUi must run first, because every load and save callback reads or
 * writes the shared mParams JSON object it sets up. onSaveDataDone packages the edited parameters
 * into an intent with result code 6000 and finishes the activity. In add mode it also publishes
 * the result on LifeCycleBus.
 */
package com.huawei.hiscenario.create.page.ability.schedule.condition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionDialogHost;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UINormalizedMultiTimeRangeDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIWriteBack;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.devicecapablity.AddActionEventActivity;
import com.huawei.hiscenario.create.helper.EcaSupportHelper;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.BackFillHelper;
import com.huawei.hiscenario.TitleBarActions;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;

public class AddTimeGlobalConditionActivity extends AddActionEventActivity<ActionDialogHost> {

    private final BackFillHelper mBackFill = new BackFillHelper();

    /**
     * Parameter object shared by every load and save callback; each key holds an object with
     * modify, defaultValue and defaultValue~ entries.
     */
    private JsonObject mParams;

    private String uiString;

    /**
     * Set only in add mode, so code that reads it must run only when conditionAddFlag is true.
     */
    private DialogParams dialogParams;

    private boolean conditionAddFlag;

    public AddTimeGlobalConditionActivity() {
        super(new ActionDialogHost());
    }

    /**
     * Parses the effective-time template and replaces the part of its title between '=' and the
     * first '}' with showVal. For example, title "{t=old}" gives start 3 and end 6, and the result
     * is "{t=" + showVal + "}".
     */
    private ScenarioTriggerCondition assembleScenarioTriggerCondition(String showVal, JsonObject params) {
        String templateString = SceneFragmentHelper.getEffectiveTimeTemplate(uiString);
        try {
            ScenarioTriggerCondition scenarioTriggerCondition = GsonUtils.fromJson(templateString,
                ScenarioTriggerCondition.class);
            String title = scenarioTriggerCondition.getTitle();
            int start = title.indexOf("=") + 1;
            int end = title.indexOf("}");
            String targetTitle = SafeString.substring(title, 0, start) + showVal
                + SafeString.substring(title, start + (end - start), end + 1);
            scenarioTriggerCondition.setTitle(targetTitle);
            scenarioTriggerCondition.setParams(params);
            return scenarioTriggerCondition;
        } catch (GsonUtilException e) {
            // Parse failures surface as an unchecked exception with no message, so callers that
            // catch only GsonUtilException will not catch it.
            throw new IllegalStateException();
        }
    }

    /**
     * Uses dialogParams for positions, so it depends on the add-mode setup in initUi. The params
     * are attached only when mParams is non-null, while the trigger condition always receives
     * mParams.
     */
    private GenericParams buildGenericParams(String showVal) {
        GenericParams.GenericParamsBuilder genericParamsBuilder =
            GenericParams.builder();
        if (mParams != null) {
            genericParamsBuilder.params(mParams);
        }
        return genericParamsBuilder
            .position(dialogParams.getPosition())
            .childPosition(dialogParams.getChildPosition())
            .bubbleId("ui.huawei.selectNormalizedTimeRangeHoliday")
            .showVal(showVal)
            .scenarioTriggerCondition(assembleScenarioTriggerCondition(showVal, mParams))
            .newAdditionalConditionsFlag(true)
            .build();
    }

    /**
     * Builds one parameter entry, for example
     * {"modify":"custom","defaultValue":"event","defaultValue~":""}.
     */
    private JsonObject insertConditions(String defaultValue, String defaultValueNormal) {
        JsonObject model = new JsonObject();
        model.addProperty("modify", "custom");
        model.addProperty("defaultValue", defaultValue);
        model.addProperty("defaultValue~", defaultValueNormal);
        return model;
    }

    @Override
    public void initUIParams(JsonObject uiJson, DialogParams dialogParams, String uuid) throws GsonUtilException {
    }

    @Override
    public void initUi() {
        try {
            SafeIntent safeIntent = new SafeIntent(getIntent());
            conditionAddFlag = safeIntent.getBooleanExtra("conditionAddFlag", false);
            if (conditionAddFlag) {
                dialogParams =
                    GsonUtils.fromJson(safeIntent.getStringExtra("effectiveConditionData"), DialogParams.class);
                // Returning here leaves uiString, mParams and the back-fill data unset.
                if (dialogParams.getParams() == null) {
                    FastLogger.error("params is null");
                    return;
                }
            }
            uiString = safeIntent.getStringExtra("ACTION_EVENT_SELECT");
            JsonObject uiJson = GsonUtils.fromJson(uiString, JsonObject.class);
            JsonObject uiData = GsonUtils.getJsonObject(uiJson, "dataInfo");
            mBackFillUI.setData(uiData);
            if (conditionAddFlag) {
                mParams = dialogParams.getParams();
                // Gson's JsonObject.add replaces an existing member, so "type" is forced to event
                // in add mode and to flow in the other branch.
                mParams.add("type", insertConditions("event", ""));
                mBackFill.initParams(dialogParams.getBubbleBean().getParamsKey(), uiJson, null, mParams);
            } else {
                ScenarioTriggerCondition scenarioTriggerCondition =
                    GsonUtils.fromJson(SceneFragmentHelper.getEffectiveTimeTemplate(uiString),
                        ScenarioTriggerCondition.class);
                // Takes the first bubble parsed from the template title and uses its params key
                // for back-fill.
                BubbleBean bubbleBean =
                    (BubbleBean) BubbleUtil.getNameBean(scenarioTriggerCondition.getTitle()).getBubbleBeans().get(0);
                mParams = scenarioTriggerCondition.getParams();
                mParams.add("type", insertConditions("flow", ""));
                mBackFill.initParams(bubbleBean.getParamsKey(), uiJson, null, mParams);
            }
            // Must run after setData and initParams, since it prepares the items those calls
            // populated.
            mBackFillUI.rootDlg.getTransform().prepare(mBackFillUI.rootDlg.getDrawableItems(),
                mBackFillUI.rootDlg);
        } catch (GsonUtilException e) {
            // The error is only logged, so the activity stays open with whatever state was set
            // before the failure.
            FastLogger.error("Failed to init data");
        }
    }

    /**
     * The multi-time-range dialog decides by itself whether it can be confirmed; any other dialog
     * uses the inherited check.
     */
    @Override
    public boolean isButtonNextChecked() {
        UIDlg uiDlg = mBackFillUI.currentDlg;
        if (uiDlg instanceof UINormalizedMultiTimeRangeDlg) {
            return uiDlg.canBeConfirmed();
        }
        return super.isButtonNextChecked();
    }

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    /**
     * Returns either a String or a JsonObject. The String "NoLimit" is returned when maxCount is
     * first seeded; a non-empty defaultValue~ is returned as is. Otherwise the result is a picker
     * object built from the defaultValue entries.
     */
    @Override
    public Object onLoadCountRangeData() throws UnsupportedOperationException {
        JsonObject selectedCountRangeObj = new JsonObject();
        try {
            // First visit: seeds maxCount as unlimited, adds empty interval and unit entries, and
            // re-applies the mode-specific type.
            if (!mParams.has("maxCount")) {
                mParams.add("maxCount", insertConditions("", "NoLimit"));
                mParams.add("timeInterval", insertConditions("", ""));
                mParams.add("timeUnit", insertConditions("", ""));
                if (!conditionAddFlag) {
                    mParams.add("type", insertConditions("flow", ""));
                } else {
                    mParams.add("type", insertConditions("event", ""));
                }
                return "NoLimit";
            }
            JsonObject maxCountObj = mParams.getAsJsonObject("maxCount");
            // A non-empty display value, such as NoLimit, takes priority over the numeric defaults
            // below.
            if (maxCountObj.has("defaultValue~") && !TextUtils.isEmpty(GsonUtils.getString(maxCountObj,
                "defaultValue~"))) {
                return GsonUtils.getString(maxCountObj, "defaultValue~");
            }
            if (maxCountObj.has("defaultValue")) {
                // For example, defaults 3, 10 and min produce maxCount 3, timeInterval 10,
                // timeUnit min and type countRangePicker.
                GsonUtils.put(selectedCountRangeObj, "maxCount", GsonUtils.getInt(maxCountObj, "defaultValue"));
            }
            if (mParams.has("timeInterval")) {
                JsonObject timeIntervalObj = mParams.getAsJsonObject("timeInterval");
                if (timeIntervalObj.has("defaultValue")) {
                    GsonUtils.put(selectedCountRangeObj, "timeInterval", GsonUtils.getInt(timeIntervalObj,
                        "defaultValue"));
                }
            } else {
                // Adds an empty entry so that later saves find the key present.
                mParams.add("timeInterval", insertConditions("", ""));
            }
            if (mParams.has("timeUnit")) {
                JsonObject timeUnitObj = mParams.getAsJsonObject("timeUnit");
                if (timeUnitObj.has("defaultValue")) {
                    GsonUtils.put(selectedCountRangeObj, "timeUnit", GsonUtils.getString(timeUnitObj,
                        "defaultValue"));
                }
            }
        } catch (GsonUtilException e) {
            FastLogger.error("parse onLoadCountRangeData failed");
        }
        // The type is added even after a parse failure, so the caller always gets a typed picker
        // object.
        GsonUtils.put(selectedCountRangeObj, "type", "countRangePicker");
        return selectedCountRangeObj;
    }

    @Override
    public Object onLoadData(UIListMetaInfo uiListMetaInfo) {
        return mBackFill.loadData(uiListMetaInfo);
    }

    /**
     * Slot 0 holds the start and slot 1 the end; a slot stays null when its key is absent.
     */
    @Override
    public JsonObject[] onLoadTimeRangeData() {
        JsonObject[] startAndEndDateTime = new JsonObject[2];
        if (mParams.has("startTime")) {
            startAndEndDateTime[0] = mParams.getAsJsonObject("startTime");
        }
        if (mParams.has("endTime")) {
            startAndEndDateTime[1] = mParams.getAsJsonObject("endTime");
        }
        return startAndEndDateTime;
    }

    @Override
    public void onSaveConflictData(UIWriteBack uiWriteBack, boolean refresh) {
        mBackFill.saveConflictData(uiWriteBack, refresh);
    }

    @Override
    public void onSaveData(UIWriteBack rawData) {
        mBackFill.saveData(rawData);
    }

    /**
     * The evaluation string is the text shown for the chosen range, and it is written into the
     * condition title.
     */
    @Override
    public void onSaveDataDone(String evaluation, JsonArray conflicts) {
        try {
            Intent intent = new Intent();
            if (conditionAddFlag) {
                GenericParams genericParams = buildGenericParams(evaluation);
                intent.putExtra("conditionAddFlag", conditionAddFlag);
                intent.putExtra("effectiveConditionData", GsonUtils.toJson(genericParams));
                // The condition is published first, and then a null back-fill message, so
                // listeners receive the data before the refresh signal.
                LifeCycleBus.getInstance().publish("SCHEDULE_CONDITION_MESSAGE", GsonUtils.toJson(genericParams));
                LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
            } else {
                // The holiday-free template is chosen when checkNoHoliday is true. Either raw
                // template is used only when multi-time conditions are not supported; otherwise
                // the template comes from uiString.
                String templateString = FileUtils.getRawResource(EcaSupportHelper.checkNoHoliday()
                        ? R.raw.hiscenario_template_create_condition_effective_time
                        : R.raw.hiscenario_template_create_condition_effective_time_holiday);
                ScenarioTriggerCondition scenarioTriggerCondition =
                        GsonUtils.fromJson(ReflectionUtils.replaceResource(
                                        FGCUtils.INSTANCE.supportMultiTimeCondition() ? SceneFragmentHelper.getEffectiveTimeTemplate(uiString) : templateString,
                                        getContext()),
                                ScenarioTriggerCondition.class);
                String title = scenarioTriggerCondition.getTitle();
                scenarioTriggerCondition.setParams(mParams);
                // The title keeps everything up to '=' and then ends with evaluation and a brace.
                // For example, "{t=a}" with "08:00-09:00" becomes "{t=08:00-09:00}". An empty
                // title is left unchanged.
                int start = title.indexOf("=");
                if (!TextUtils.isEmpty(title)) {
                    start++;
                    title = title.substring(0, start) + evaluation + "}";
                }
                scenarioTriggerCondition.setTitle(title);
                intent.putExtra("effectiveConditionData", GsonUtils.toJson(scenarioTriggerCondition));
            }
            // Both modes return the same result code, and the caller tells them apart by the
            // conditionAddFlag extra.
            setResult(6000, intent);
            finish();
        } catch (GsonUtilException e) {
            // On a serialization failure no result is set and the activity stays open.
            FastLogger.error("to json fail");
        }
    }

    @Override
    public void onSaveTimeRangeData(UIWriteBack rawData) {
        // The value must be a two-element array of start and end; any other length leaves mParams
        // unchanged.
        JsonObject[] startAndEndDateTime = FindBugs.cast(rawData.getValue());
        if (startAndEndDateTime.length != 2) {
            return;
        }
        mParams.add("startTime", startAndEndDateTime[0]);
        mParams.add("endTime", startAndEndDateTime[1]);
    }

    @Override
    public JsonArray onSelectMultiTimeRangeData() {
        // Returns the saved list of time ranges, or FindBugs.nullRef() when no timeRange default
        // is stored.
        if (mParams.has("timeRange")) {
            JsonObject multiTimeRangeObj = mParams.getAsJsonObject("timeRange");
            if (multiTimeRangeObj.has("defaultValue")) {
                return multiTimeRangeObj.getAsJsonArray("defaultValue");
            }
        }
        return FindBugs.nullRef();
    }

    @Override
    public void setTitleView(TitleBarActions titleBarActions) {
    }

    @Override
    public void showDlgImpl(boolean next) {
        // Finishes on any request to show a dialog, whether next is true or false.
        finish();
    }

    @Override
    public void updateConfirmButton() {
        // Kept consistent with isButtonNextChecked so that the button state and the confirm check
        // agree for the multi-time-range dialog.
        UIDlg uiDlg = mBackFillUI.currentDlg;
        if (uiDlg instanceof UINormalizedMultiTimeRangeDlg) {
            mButtonNext.setEnabled(uiDlg.canBeConfirmed());
        } else {
            super.updateConfirmButton();
        }
    }
}
