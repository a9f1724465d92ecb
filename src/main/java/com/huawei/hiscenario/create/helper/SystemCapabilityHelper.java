/*
 * Links scenario trigger events, conditions and actions to bubble dialogs, and writes the dialog
 * results back into them. BubbleUtil.getNameBean parses a title into an ordered list of bubbles,
 * and the index argument picks one. Show methods build DialogParams holding that index, the item's
 * params or input, and the chosen bubble, then pass a dialog to bubbleUtil.showDialog. Back-fill
 * methods take a dialog result and rebuild the title with TitleParamUtil.getNewTitle. They then
 * store the title and the params or input on the same object. The event and condition methods and
 * all back-fill methods return without changes when the bubble list is empty or shorter than index
 * + 1.
 */
package com.huawei.hiscenario.create.helper;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.common.dialog.smarthome.SmartHomeDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.bubble.BubbleUtil;

import java.util.List;

public class SystemCapabilityHelper {
    /**
     * The systemId value that makes the five-argument action overload open the record dialog
     * instead of the bubble's own dialog.
     */
    public static final String SYSTEM_RECORD_DIALOG = "recordDialog";

    /**
     * Event overload: the dialog edits the event's params. An out-of-range index returns before
     * any dialog is shown.
     */
    public static void showDialogFragment(BubbleUtil bubbleUtil, ScenarioTriggerEvent event, int index,
        FragmentManager fragmentManager) {
        DialogParams params = new DialogParams();
        params.setIndex(index);
        params.setParams(event.getParams());
        // Index counts bubbles in the order they appear in the event title; for example, index 1
        // is the second bubble.
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(event.getTitle()).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        params.setBubbleBean(bubbleBean);
        bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(bubbleBean, params), fragmentManager, params);
    }

    /**
     * Same as the event overload, but the dialog edits the condition's params.
     */
    public static void showDialogFragment(BubbleUtil bubbleUtil, ScenarioTriggerCondition condition, int index,
        FragmentManager fragmentManager) {
        DialogParams params = new DialogParams();
        params.setIndex(index);
        params.setParams(condition.getParams());
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(condition.getTitle()).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        params.setBubbleBean(bubbleBean);
        bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(bubbleBean, params), fragmentManager, params);
    }

    /**
     * Builds the dialog from the supplied UI JSON rather than from clickBubbleEvent. The index
     * must select an existing bubble, because that bubble's params key is read here.
     */
    public static void showDialogByUiJSONObject(BubbleUtil bubbleUtil, JsonObject uiJSONObject, ScenarioAction action,
        int index, FragmentManager fragmentManager) {
        DialogParams params = generateActionDialogParams(action, index);
        bubbleUtil.showDialog(SmartHomeDialog.create(uiJSONObject, params, params.getBubbleBean().getParamsKey(), false), fragmentManager,
            params);
    }

    /**
     * When the action has at least two inputs and the second is non-null, that second input
     * becomes the dialog params. With a single input, params stay as generateActionDialogParams
     * left them, which is not set. action.getInput() must not be null.
     */
    public static void showActionTimeDialogFragment(
        BubbleUtil bubbleUtil, ScenarioAction action, int index, FragmentManager fragmentManager) {
        DialogParams params = generateActionDialogParams(action, index);
        List<JsonObject> inputs = action.getInput();
        if (inputs.size() > 1 && inputs.get(1) != null) {
            params.setParams(inputs.get(1));
        }
        bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(params.getBubbleBean(), params),
            fragmentManager, params);
    }

    public static void showDialogFragment(BubbleUtil bubbleUtil, ScenarioAction action, int index,
        FragmentManager fragmentManager) {
        DialogParams params = generateActionDialogParams(action, index);
        bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(params.getBubbleBean(), params), fragmentManager, params);
    }

    /**
     * systemId must be non-null, since a Java string switch on null throws NullPointerException.
     */
    public static void showDialogFragment(BubbleUtil bubbleUtil, ScenarioAction action, int index,
        FragmentManager fragmentManager, String systemId) {
        DialogParams params = generateActionDialogParams(action, index);
        switch (systemId) {
            case SYSTEM_RECORD_DIALOG:
                bubbleUtil.showDialog(BubbleUtil.showRecordDialog(params), fragmentManager, params);
                break;
            default:
                bubbleUtil.showDialog(bubbleUtil.clickBubbleEvent(params.getBubbleBean(), params), fragmentManager, params);
                break;
        }
    }

    /**
     * Shared by every action show method. Unlike events and conditions, the bubbles are parsed
     * from both the title and the dialog title. The bubble is set only when index is in range;
     * otherwise it stays unset and no error is raised.
     */
    public static DialogParams generateActionDialogParams(ScenarioAction action, int index) {
        DialogParams params = new DialogParams();
        params.setIndex(index);
        params.setInput(action.getInput());
        params.setActions(action.getActions());
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(action.getTitle(), action.getDialogTitle())
            .getBubbleBeans();
        if (CollectionUtils.isNotEmpty(bubbleBeans) && bubbleBeans.size() > index) {
            params.setBubbleBean(bubbleBeans.get(index));
        }
        return params;
    }

    /**
     * Replaces the condition's params wholesale with the dialog result. The new title is built
     * from the old title, showVal and the bubble selected by data.getIndex().
     */
    public static void backFillCondition(ScenarioTriggerCondition condition, GenericParams data) {
        String ohTitle = condition.getTitle();
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(ohTitle).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= data.getIndex()) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(data.getIndex());
        String title = TitleParamUtil.getNewTitle(ohTitle, data.getShowVal(), bubbleBean);
        condition.setParams(data.getParams());
        condition.setTitle(title);
    }

    public static void backFillConditionByPath(ScenarioTriggerCondition condition, int index, String showVal,
        Object value) {
        JsonObject params = condition.getParams();
        String ohTitle = condition.getTitle();
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(ohTitle).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        JsonPath jsonPath = JsonPath.from(bubbleBean.getParamsKey());
        // Writes value into the existing params object at the bubble's paramsKey path, then sets it
        // back on the condition.
        jsonPath.setValue(params, value);
        // params is the same object read from the condition, already updated in place above, so
        // the later setParams stores that modified object.
        condition.setTitle(TitleParamUtil.getNewTitle(ohTitle, showVal, bubbleBean));
        condition.setParams(params);
    }

    /**
     * Mutates data: showVal gets schemaName as a prefix before back-filling, so schemaName "A" and
     * showVal "B" become "AB". The caller's GenericParams keeps the prefixed value.
     */
    public static void backFillEvent(ScenarioTriggerEvent event, GenericParams data, String schemaName) {
        data.setShowVal(StringBuilderHelper.from(schemaName).append(data.getShowVal()).toString());
        backFillEvent(event, data);
    }

    /**
     * Event counterpart of backFillConditionByPath: it writes one value into the event's current
     * params at the bubble's paramsKey path and rebuilds the title.
     */
    public static void backFillEventByPath(ScenarioTriggerEvent event, int index, String showVal, Object value) {
        JsonObject params = event.getParams();
        String ohTitle = event.getTitle();
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(ohTitle).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        JsonPath jsonPath = JsonPath.from(bubbleBean.getParamsKey());
        jsonPath.setValue(params, value);
        event.setTitle(TitleParamUtil.getNewTitle(ohTitle, showVal, bubbleBean));
        event.setParams(params);
    }

    /**
     * Replaces the input and actions lists with the dialog's values. Title params from data
     * replace the old ones; when data has none, only the entry keyed by data's bubbleId is removed
     * from the existing title params.
     */
    public static void backFillAction(ScenarioAction action, GenericParams data) {
        String ohTitle = action.getTitle();
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(ohTitle, action.getDialogTitle()).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= data.getIndex()) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(data.getIndex());
        String title = TitleParamUtil.getNewTitle(ohTitle, data.getShowVal(), bubbleBean);
        action.setInput(data.getInput());
        action.setActions(data.getActions());
        action.setTitle(title);
        if (data.getTitleParams() != null) {
            action.setTitleParams(data.getTitleParams());
        } else {
            String bubbleId = data.getBubbleId();
            JsonObject titleParams = action.getTitleParams();
            if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                titleParams.remove(bubbleId);
            }
        }
    }

    /**
     * Only the first input object is edited, and only the field at the bubble's paramsKey path. A
     * null or empty input list returns before the title is parsed.
     */
    public static void backFillActionByPath(ScenarioAction action, int index, String showVal, Object value) {
        List<JsonObject> actionInputs = action.getInput();
        if (actionInputs == null || actionInputs.size() < 1) {
            return;
        }
        JsonObject inputParams = actionInputs.get(0);
        String ohTitle = action.getTitle();
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(ohTitle, action.getDialogTitle()).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        JsonPath jsonPath = JsonPath.from(bubbleBean.getParamsKey());
        jsonPath.setValue(inputParams, value);
        action.setTitle(TitleParamUtil.getNewTitle(ohTitle, showVal, bubbleBean));
        // inputParams is the same object already in the list, so this set stores it back unchanged
        // in identity.
        actionInputs.set(0, inputParams);
    }

    /**
     * Same title-params handling as backFillAction, but it replaces the event's params instead of
     * action input.
     */
    public static void backFillEvent(ScenarioTriggerEvent event, GenericParams data) {
        String ohTitle = event.getTitle();
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(ohTitle).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= data.getIndex()) {
            return;
        }
        BubbleBean bubbleBean = bubbleBeans.get(data.getIndex());
        String title = TitleParamUtil.getNewTitle(ohTitle, data.getShowVal(), bubbleBean);
        event.setParams(data.getParams());
        event.setTitle(title);
        if (data.getTitleParams() != null) {
            event.setTitleParams(data.getTitleParams());
        } else {
            String bubbleId = data.getBubbleId();
            JsonObject titleParams = event.getTitleParams();
            if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                titleParams.remove(bubbleId);
            }
        }
    }

    /**
     * Prefixes the event title with a space and schemaName before back-filling, so title "X" and
     * schema "S" become " SX". The bubble lookup and the rebuilt title both then run on that
     * prefixed title.
     */
    public static void backFillEventTitle(ScenarioTriggerEvent event, GenericParams data, String schemaName) {
        event.setTitle(" " + schemaName + event.getTitle());
        backFillEvent(event, data);
    }

    /**
     * Action counterpart of backFillEventTitle; it prepends " " + schemaName to the action title
     * before back-filling.
     */
    public static void backFillActionTitle(ScenarioAction action, GenericParams data, String schemaName) {
        action.setTitle(" " + schemaName + action.getTitle());
        backFillAction(action, data);
    }

    /**
     * Like the event overload, it prefixes data's showVal with schemaName in place and then
     * back-fills the action.
     */
    public static void backFillAction(ScenarioAction action, GenericParams data, String schemaName) {
        data.setShowVal(StringBuilderHelper.from(schemaName).append(data.getShowVal()).toString());
        backFillAction(action, data);
    }
}
