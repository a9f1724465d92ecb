/*
 * Writes a contact's display name, taken from a returned contact URI, into a scene being edited.
 * getContacts reads the name through the content resolver. getGenericParams writes the name into
 * the first input object of a voice-assistant action, while getEventGenericParams tries that
 * action path first and otherwise writes it into a trigger event's params and title. Both paths
 * map dialogParams' position through the ActionPostion list to a flow entry and to an action or
 * event index, and they pick the bubble by dialogParams' index. The static ecaType, set beforehand
 * through setEcaType, decides whether the action path is skipped.
 */
package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

/**
 * 解析联系人信息
 *
 */
public class ContactHelper {
    /**
     * Shared by all callers: when it equals "event", getGenericParams exits early, so
     * getEventGenericParams falls through to the event path.
     */
    private static String ecaType;

    public static ContactHelper.User getContacts(Context mContext, Uri contactData) {
        // Only URIs whose authority contains "contacts" are queried; any other URI returns the
        // FindBugs.nullRef() value without touching the resolver.
        if (contactData == null || !contactData.getEncodedAuthority().contains("contacts")) {
            return (ContactHelper.User) FindBugs.nullRef();
        }
        ContactHelper.User user = null;
        // try-with-resources closes the cursor on every exit, and only the first row is read.
        try (Cursor cursor = mContext.getContentResolver().query(contactData, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The User is created before the name is read. A row with an empty display name
                // therefore still yields a User with its name unset, and a User is still returned
                // if one of the caught errors occurs after this point.
                user = new ContactHelper.User();
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                if (!TextUtils.isEmpty(name)) {
                    user.setName(name);
                }
            }
        } catch (OperationCanceledException | StaleDataException | IllegalStateException | SQLiteException
                 | IndexOutOfBoundsException | SecurityException error) {
            FastLogger.error("get Contacts error");
        }
        return user;
    }

    /**
     * An action target wins: when getGenericParams yields a result it is returned as is, and only
     * otherwise is the contact queried a second time for the event path.
     */
    public static GenericParams getEventGenericParams(Context mContext, SafeIntent intent, ScenarioDetail scenario,
        DialogParams dialogParams, List<ActionPostion> actionList) {
        GenericParams generic = getGenericParams(mContext, intent, scenario, dialogParams, actionList);
        if (generic != null) {
            return generic;
        }
        ContactHelper.User user = getContacts(mContext, intent.getData());
        if (user == null) {
            return (GenericParams) FindBugs.nullRef();
        }
        String name = user.getName();
        // dialogParams' position indexes the ActionPostion list, which maps it to a flow entry and
        // to an event inside that entry's trigger.
        ActionPostion position = actionList.get(dialogParams.getPosition());
        int eventPosition = position.getEventPosition();
        int scenarioPosition = position.getScenarioPosition();
        List<ScenarioInfo> flow = scenario.getFlow();
        if (CollectionUtils.isEmpty(flow)) {
            return (GenericParams) FindBugs.nullRef();
        }
        ScenarioInfo scenarioInfo = flow.get(scenarioPosition);
        List<ScenarioTriggerEvent> events = scenarioInfo.getTrigger().getEvents();
        if (CollectionUtils.isEmpty(events)) {
            return (GenericParams) FindBugs.nullRef();
        }
        ScenarioTriggerEvent triggerEvent = events.get(eventPosition);
        if (triggerEvent == null) {
            return (GenericParams) FindBugs.nullRef();
        }
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(triggerEvent.getTitle()).getBubbleBeans();
        int index = dialogParams.getIndex();
        // The bubble index must fall inside the title's bubbles: with 2 bubbles, index 1 passes
        // and index 2 returns early.
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return (GenericParams) FindBugs.nullRef();
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        JsonObject params = triggerEvent.getParams();
        if (params != null) {
            // The bubble's paramsKey is read as a JSON path, so the name can land in a nested
            // field. When params is null, only the title changes.
            JsonPath paramsKey = JsonPath.from(bubbleBean.getParamsKey());
            paramsKey.setValue(params, name);
        }
        String newTitle = TitleParamUtil.getNewTitle(triggerEvent.getTitle(), name, bubbleBean);
        // The trigger event is changed in place, so the scenario passed in already holds the new
        // title and params before the result is built.
        triggerEvent.setTitle(newTitle);
        triggerEvent.setParams(params);
        GenericParams genericParams = new GenericParams();
        genericParams.setShowVal(name);
        // The bubble id comes from dialogParams' own bubble, not from the one chosen by index.
        genericParams.setBubbleId(dialogParams.getBubbleBean().getBubbleName());
        genericParams.setParams(params);
        genericParams.setPosition(dialogParams.getPosition());
        genericParams.setIndex(dialogParams.getIndex());
        return genericParams;
    }

    public static GenericParams getGenericParams(Context context, SafeIntent intent, ScenarioDetail scenario,
        DialogParams dialogParams, List<ActionPostion> actionPositionList) {
        ContactHelper.User user = getContacts(context, intent.getData());
        if (user == null) {
            return (GenericParams) FindBugs.nullRef();
        }
        if (!TextUtils.isEmpty(ecaType) && "event".equals(ecaType)) {
            return (GenericParams) FindBugs.nullRef();
        }
        String name = user.getName();
        ActionPostion position = actionPositionList.get(dialogParams.getPosition());
        int actionPosition = position.getActionPosition();
        int scenarioPosition = position.getScenarioPosition();
        List<ScenarioInfo> flow = scenario.getFlow();
        if (CollectionUtils.isEmpty(flow)) {
            return (GenericParams) FindBugs.nullRef();
        }
        ScenarioInfo info = flow.get(scenarioPosition);
        List<ScenarioAction> actions = info.getActions();
        if (CollectionUtils.isEmpty(actions)) {
            return (GenericParams) FindBugs.nullRef();
        }
        ScenarioAction scenarioAction = actions.get(actionPosition);
        if (scenarioAction == null) {
            return (GenericParams) FindBugs.nullRef();
        }
        // Only actions whose type contains one of these two strings take a contact name; any other
        // action returns early.
        if (!scenarioAction.getActionType().contains("actions.huawei.device.callVAssistant")
            && !scenarioAction.getActionType().contains("actions.huawei.vassistant")) {
            return (GenericParams) FindBugs.nullRef();
        }
        List<BubbleBean> bubbleBeans = BubbleUtil.getNameBean(scenarioAction.getTitle()).getBubbleBeans();
        int index = dialogParams.getIndex();
        if (CollectionUtils.isEmpty(bubbleBeans) || bubbleBeans.size() <= index) {
            return (GenericParams) FindBugs.nullRef();
        }
        BubbleBean bubbleBean = bubbleBeans.get(index);
        List<JsonObject> actionInput = scenarioAction.getInput();
        if (CollectionUtils.isEmpty(actionInput)) {
            return (GenericParams) FindBugs.nullRef();
        }
        // Only the first input object is written, with paramsKey as a top-level property, so
        // paramsKey "contact" and name "Ann" add "contact":"Ann". The list itself goes into the
        // result, so the scenario's action shares these edits.
        JsonObject jsonObject = actionInput.get(0);
        if (jsonObject != null) {
            jsonObject.addProperty(bubbleBean.getParamsKey(), name);
        }
        GenericParams genericParams = new GenericParams();
        genericParams.setShowVal(name);
        genericParams.setInput(actionInput);
        genericParams.setBubbleId(dialogParams.getBubbleBean().getBubbleName());
        genericParams.setPosition(dialogParams.getPosition());
        genericParams.setIndex(dialogParams.getIndex());
        return genericParams;
    }

    /**
     * Static state: the value holds for all later calls until it is set again.
     */
    public static void setEcaType(String ecaType) {
        ContactHelper.ecaType = ecaType;
    }

    public static class User {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
