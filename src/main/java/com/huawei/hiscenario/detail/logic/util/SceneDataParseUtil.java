/*
 * Turns a ScenarioDetail into the flat ShowData list that a scene page renders. It also builds a
 * parallel ActionPostion list that maps each row back to its flow and action index.
 * generateAdapterItemData walks every flow and adds rows in this order: an optional collapse row,
 * one merged global-condition row, an event header with one row per event, and an action header
 * with one row per action. A subflow action becomes a single group row with nested rows. While the
 * rows are built, device bubbles are matched against the given device list, the shared deploy
 * flags are updated, and some actions in the detail may be disabled. setAddSceneAndAuthorItem
 * separately appends an author row from a cache, the logged-in account or a network query.
 */
package com.huawei.hiscenario.detail.logic.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.RingLightInfoUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.ConditionInfo;
import com.huawei.hiscenario.create.bean.ConditionItem;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.ECAStatus;
import com.huawei.hiscenario.create.bean.ExpandItem;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.TriggerItem;
import com.huawei.hiscenario.create.helper.DevicePreQueryUtil;
import com.huawei.hiscenario.create.helper.EcaSupportHelper;
import com.huawei.hiscenario.create.helper.EventConflictHelper;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.detail.bean.AuthorItem;
import com.huawei.hiscenario.detail.bean.SceneDeployInfo;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.service.bean.SceneAuthorInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.SceneEventInfo;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Methods write into the lists they are given and into the shared objects held below; none of the
 * builders returns new data except constructGroupData's next order value.
 */
public class SceneDataParseUtil {
    /**
     * Source of context, resources and strings; the condition and event paths call requireContext,
     * which throws if the fragment is not attached.
     */
    private Fragment fragment;

    /**
     * Devices that bubbles are matched against by DevicePreQueryUtil.getDeviceInfo; the
     * global-condition path also stores this whole list as its row's filter list.
     */
    private List<DeviceInfo> deviceDataList;

    /**
     * The constructor replaces this initial holder with the caller's, so every
     * DevicePreQueryUtil.searchCid call made here works on the caller's holder.
     */
    private AtomicReference<String> cid = new AtomicReference<>();

    /**
     * Its getFrom value hides the event section or the section headers for some entry sources; its
     * getSceneAuthorType value chooses the template id and decides whether unavailable actions are
     * disabled.
     */
    private SceneCreateInfoFromDisCover createInfo;

    /**
     * Receives the needReDeploy and ecaLevelUp flags from both getShowData overloads as rows are
     * built.
     */
    private SceneDeployInfo deployInfo;

    /**
     * Only references are stored, so changes made here to the device list, holder, create info or
     * deploy info are visible to the caller.
     */
    public SceneDataParseUtil(Fragment fragment, List<DeviceInfo> deviceDataList,
            AtomicReference<String> cid, SceneCreateInfoFromDisCover createInfo, SceneDeployInfo deployInfo) {
        this.fragment = fragment;
        this.cid = cid;
        this.deviceDataList = deviceDataList;
        this.createInfo = createInfo;
        this.deployInfo = deployInfo;
    }

    /**
     * Adds one row of type 26 for each condition attached to a subflow action, before the
     * then-action rows. Each condition's bubbles are tagged with that condition's index and with
     * the condition and action-condition flags, so later lookups can tell which condition a bubble
     * came from. The promotion word always comes from the first then-action. Nothing is added when
     * the group has no conditions.
     */
    private void addGroupConditionData(ScenarioAction scenarioAction, ScenarioAction thenGroupAction,
                                       ScenarioInfo scenarioInfo, List<ShowData> combinedShowDataList) {
        if (CollectionUtils.isEmpty(scenarioAction.getConditions())) {
            return;
        }
        List<ScenarioTriggerCondition> conditions = scenarioAction.getConditions();
        for (int index = 0; index < conditions.size(); index++) {
            ScenarioTriggerCondition condition = conditions.get(index);
            NameBean nameBean = BubbleUtil.getNameBean(condition.getTitle());
            ECAStatus status = EcaSupportHelper.getConditionSupportStatus(3, condition,
                    scenarioInfo);
            ConditionItem conditionItem =
                    ConditionItem.builder().bubbleBeans(nameBean.getBubbleBeans()).nameDescription(nameBean.getNameDescription()).ecaStatus(
                                    status).promotion(thenGroupAction.getPromotionWord()).build();
            // The lambda needs an effectively final copy of the loop index.
            int finalIndex = index;
            IterableX.forEachNullable(nameBean.getBubbleBeans(), x -> {
                x.setConditionIndex(finalIndex);
                x.setConditionFlag(true);
                x.setActionCondition(true);
            });
            ShowData showData = new ShowData(26, conditionItem);
            showData.setEffectiveCondition(condition);
            combinedShowDataList.add(showData);
            // The device lookup runs after the row is in the list and uses only this condition's
            // params for previously chosen ids.
            setIfConditionItemDevice(showData, condition);
            SceneFragmentHelper.setConditionBubbleColor(showData, scenarioAction.getConditions(), nameBean.getBubbleBeans());
        }
    }

    /**
     * Adds one row of type 24 for each else-action of a subflow action, in list order, after the
     * then rows. Unlike then rows, the checked state comes from the outer group action's
     * isEnabled. outerActionPosition is the group's index in the flow, so a failed device lookup
     * disables the whole group action in scenarioDetail rather than the else-action.
     */
    private void addGroupElseData(int flow, ScenarioAction scenarioAction, int outerActionPosition,
                                  List<ScenarioBrief> briefs, ScenarioInfo scenarioInfo, ScenarioDetail scenarioDetail,
                                  boolean isHide, List<ShowData> combinedShowDataList) {
        if (CollectionUtils.isEmpty(scenarioAction.getElseActions())) {
            return;
        }
        for (ScenarioAction elseAction : scenarioAction.getElseActions()) {
            String actionTitle = interceptCustomContentTitle(elseAction, briefs, fragment.getContext());
            NameBean nameBean = BubbleUtil.getNameBean(actionTitle, elseAction.getDialogTitle());
            // Renaming runs before the item is built, so the item receives the renamed description
            // and bubbles.
            SceneFragmentHelper.deviceRename(nameBean, actionTitle, elseAction, AppContext.getContext());
            ECAStatus status = EcaSupportHelper.getActionSupportStatus(2, elseAction,
                    scenarioInfo);
            ActionItem actionItem = ActionItem.builder().actionId(elseAction.getActionId()).nameDescription(
                    nameBean.getNameDescription()).bubbleBeans(nameBean.getBubbleBeans()).isChecked(scenarioAction.isEnabled()).isChanged(
                    false).templateId(scenarioDetail.getScenarioCard().getScenarioCardId()).promotion(elseAction.getPromotionWord()).ecaStatus(
                    status).build();
            ShowData showData = new ShowData(24, actionItem);
            showData.setFlowIndex(flow);
            SceneFragmentHelper.setItemType(showData, elseAction);
            SceneFragmentHelper.addDefaultActionParams(showData, elseAction, fragment.getContext());
            showData.getActionItem().setEnableChange(true);
            showData.setHide(isHide);
            showData.setAction(elseAction);
            showData.setHint(elseAction.getHint());
            showData.setCapabilities(SceneFragmentHelper.getCapabilitiesForAction(elseAction));
            showData.setNeedRefreshTitle(true);
            combinedShowDataList.add(showData);

            // Rows in a collapsed flow skip the device lookup entirely, so they get no filter
            // list, fill flag or purchase-guide setting.
            if (!isHide) {
                setThenElseActionItemDevice(flow, outerActionPosition, showData, scenarioDetail);
            }
            // A second default-params pass, this time with the outer group action, runs after the
            // device data is set.
            SceneFragmentHelper.addDefaultActionParams(showData, scenarioAction);
        }
    }

    /**
     * Adds the action section of one flow. The section starts with a header row of type 21 and an
     * empty ActionPostion, unless the source is voice briefing, followed by one row per action.
     * order is each action's index in getActions(). It advances for every action, including groups
     * and skipped ones, so ActionPostion.actionPosition can later reach the same action in
     * scenarioDetail. Example: for actions [plain, subflow, plain whose NameBean is null], the
     * positions are 0 and 1, the third action gets no row, and order ends at 3.
     */
    private void assembleActions(int flow, ScenarioDetail scenarioDetail, boolean isHide,
                                 List<ShowData> showDataList, List<ActionPostion> actionPostions) {
        if (!"fromVoiceBriefing".equals(createInfo.getFrom())) {
            showDataList.add(new ShowData(21));
            actionPostions.add(new ActionPostion());
        }
        // These briefs feed interceptCustomContentTitle for every plain action and group member in
        // this flow.
        List<ScenarioBrief> briefs = ScenarioRepository.INSTANCE.getBriefs();
        ScenarioInfo currentScenarioInfo = scenarioDetail.getFlow().get(flow);
        int order = 0;
        for (ScenarioAction action : currentScenarioInfo.getActions()) {
            // A subflow action becomes one nested group row; constructGroupData returns the next
            // order value.
            if (Objects.equals(action.getActionType(), "actions.huawei.subflow")) {
                order = constructGroupData(briefs, scenarioDetail, action,
                        showDataList, actionPostions, isHide, flow, order);
            } else {
                List<ScenarioTriggerCondition> actionConditions = action.getConditions();
                String actionTitle;
                NameBean nameBean;
                ConditionInfo conditionInfo;
                // Without conditions, the bubbles come from the action title alone. With
                // conditions, the condition text is appended to the title before parsing, and
                // conditionInfo marks which of the resulting bubbles belong to conditions.
                if (CollectionUtils.isEmpty(actionConditions)) {
                    actionTitle = interceptCustomContentTitle(action, briefs, fragment.getContext());
                    nameBean = BubbleUtil.getNameBean(actionTitle, action.getDialogTitle());
                    conditionInfo = null;
                } else {
                    actionTitle = interceptCustomContentTitle(action, briefs, fragment.getContext());
                    conditionInfo = SceneFragmentHelper.getConditionString(actionConditions);
                    nameBean = BubbleUtil.getNameBean(
                            SceneFragmentHelper.getActionTitle(actionTitle, SceneFragmentHelper.getActionAdditionsConditionString(actionConditions)),
                            action.getDialogTitle());
                    if (nameBean != null) {
                        SceneFragmentHelper.setActionConditionFlag(conditionInfo, nameBean);
                    }
                }
                // An action whose title yields no NameBean adds nothing, but order still advances
                // so that later positions keep matching the action list.
                if (nameBean == null) {
                    order++;
                    continue;
                }
                // Tags every bubble as an action bubble and copies the action's promotion word
                // onto it.
                for (BubbleBean bubbleBean : nameBean.getBubbleBeans()) {
                    bubbleBean.setEcaType("action");
                    bubbleBean.setPromotion(action.getPromotionWord());
                }
                SceneFragmentHelper.deviceRename(nameBean, actionTitle, action, AppContext.getContext());
                // getShowData may overwrite action.isEnabled and set deploy flags, so it has to
                // run before the row stores the action.
                ShowData triggerShowData = getShowData(action, nameBean, currentScenarioInfo, scenarioDetail);
                triggerShowData.setFlowIndex(flow);
                SceneFragmentHelper.setItemType(triggerShowData, action);
                SceneFragmentHelper.addDefaultActionParams(triggerShowData, action, fragment.getContext());
                triggerShowData.getActionItem().setEnableChange(true);
                triggerShowData.setHide(isHide);
                triggerShowData.setAction(action);
                triggerShowData.setHint(action.getHint());
                triggerShowData.setCapabilities(SceneFragmentHelper.getCapabilitiesForAction(action));
                triggerShowData.setSimulateScenarioFlag(VoiceSceneHelper.isMockClickScenario(scenarioDetail));
                triggerShowData.setNeedRefreshTitle(true);
                showDataList.add(triggerShowData);

                // A conditioned action gets its ActionPostion from
                // SceneFragmentHelper.setActionData, which also receives conditionInfo; both
                // branches advance order by exactly one.
                if (CollectionUtils.isEmpty(actionConditions)) {
                    actionPostions.add(ActionPostion.builder().scenarioPosition(flow).actionPosition(order).build());
                    order++;
                } else {
                    ActionPostion actionPostion = SceneFragmentHelper.setActionData(triggerShowData, flow, currentScenarioInfo, conditionInfo,
                            order);
                    actionPostions.add(actionPostion);
                    order++;
                }

                // showDataList.size() - 1 is this row's index. The same index addresses its
                // ActionPostion because both lists have grown in step up to here.
                if (!isHide) {
                    setActionItemDevice(showDataList.size() - 1, triggerShowData, scenarioDetail, showDataList, actionPostions);
                }
                SceneFragmentHelper.addDefaultActionParams(triggerShowData, action);
            }
        }
    }

    /**
     * Merges all global trigger conditions of a flow into a single row of type 17, whose title
     * joins the conditions according to their merge relationship. The row's ActionPostion holds
     * only the flow index and the merged global-condition NameBean, with no action index. When
     * there are no conditions, or the title yields no NameBean, neither list grows, which keeps
     * the two lists aligned.
     */
    private void assembleConditions(int flow, ScenarioInfo scenarioInfo, boolean isHide,
                                    List<ShowData> showDataList, List<ActionPostion> actionPostions, String templateId) {
        List<ScenarioTriggerCondition> conditions = scenarioInfo.getTrigger().getConditions();
        if (CollectionUtils.isEmpty(conditions)) {
            return;
        }
        String conditionTitle = SceneFragmentHelper.getMergeRelationshipConditionTitle(fragment.requireContext(), conditions);
        NameBean nameBean = BubbleUtil.getNameBean(conditionTitle, true);
        if (nameBean == null) {
            return;
        }
        // The relationship title's bubbles are renamed first. The separately built
        // global-condition NameBean is then merged into them before the item copies the bubbles.
        SceneFragmentHelper.deviceRename(nameBean, conditionTitle, conditions);
        NameBean globalConditionNameBean = SceneFragmentHelper.getMergeConditionTitle(conditions);
        SceneFragmentHelper.mergeNameBean(globalConditionNameBean, nameBean);
        ConditionItem conditionItem = ConditionItem.builder()
                .nameDescription(nameBean.getNameDescription())
                .templateId(templateId)
                .bubbleBeans(nameBean.getBubbleBeans())
                .ecaStatus(EcaSupportHelper.getConditionListSupportStatus(17, conditions))
                .build();
        ShowData triggerShowData = new ShowData(17, conditionItem);
        SceneFragmentHelper.setConditionBubbleColor(triggerShowData, conditions);
        triggerShowData.setFlowIndex(flow);
        triggerShowData.setHide(isHide);
        triggerShowData.setEffectiveConditions(conditions);
        showDataList.add(triggerShowData);
        actionPostions.add(ActionPostion.builder().scenarioPosition(flow).globalConditionNameBean(globalConditionNameBean).build());
        // A collapsed flow skips the device lookup for this row.
        if (!isHide) {
            queryAndSetConditionItemDevice(triggerShowData);
        }
    }

    /**
     * Adds the event section of one flow: a header of type 20 with an empty ActionPostion, then
     * one trigger row per event. The whole section, header included, is skipped for the faJump and
     * fromVoiceBriefing sources and for a detail without a scenario card. An event whose title
     * yields no NameBean gets no row and no position. eventAmount still counts it, so setEventData
     * always receives the event's index in trigger.getEvents().
     */
    private void assembleEvents(int flow, ScenarioDetail scenarioDetail, boolean isHide,
                                List<ShowData> showDataList, List<ActionPostion> actionPostions) {
        if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null) {
            return;
        }
        ScenarioInfo info = scenarioDetail.getFlow().get(flow);
        if (!"faJump".equals(createInfo.getFrom()) && !"fromVoiceBriefing".equals(createInfo.getFrom())) {
            showDataList.add(new ShowData(20));
            actionPostions.add(new ActionPostion());
            ScenarioTrigger trigger = info.getTrigger();
            // eventLen, eventLogic and deviceEventType are computed once per flow and shared by
            // every event row.
            int eventLen = SceneFragmentHelper.getEventLen(trigger.getEvents());
            String eventLogic = SceneFragmentHelper.getEventLogic(trigger.getEventLogic(), fragment.requireContext());
            String deviceEventType = EventConflictHelper.getDeviceEventType(scenarioDetail, flow);
            for (int eventAmount = 0; eventAmount < eventLen; eventAmount++) {
                ScenarioTriggerEvent event = trigger.getEvents().get(eventAmount);
                // Must run before getEventTitle reads event.getTitle(), so that an NFC touch
                // event's title carries the resolved device name.
                updateTitle(event);
                List<ScenarioTriggerCondition> eventConditions = event.getConditions();
                ConditionInfo conditionInfo = SceneFragmentHelper.getConditionString(eventConditions);
                String conditionString = SceneFragmentHelper.getAdditionsConditionString(eventConditions);
                String eventTitle = SceneFragmentHelper.getEventTitle(event,
                        SceneEventInfo.builder().eventIndex(eventAmount).eventLen(eventLen).eventLogic(eventLogic).eventTitle(
                                event.getTitle()).build(), conditionString, trigger, fragment.requireContext());
                NameBean nameBean = BubbleUtil.getNameBean(eventTitle);
                if (nameBean == null) {
                    continue;
                }
                for (BubbleBean bubbleBean : nameBean.getBubbleBeans()) {
                    bubbleBean.setEcaType("event");
                    bubbleBean.setPromotion(event.getPromotionWord());
                }
                SceneFragmentHelper.setConditionFlag(conditionInfo, nameBean);
                SceneFragmentHelper.deviceRename(nameBean, eventTitle, event, AppContext.getContext());
                // The event overload of getShowData, which also rewrites event.isEnabled from the
                // support status.
                ShowData data = getShowData(event, nameBean, info, scenarioDetail);
                data.setDeviceEventType(deviceEventType);
                // A manual event and a voice event each set their own icon flag, and both can
                // apply to the same row.
                if (ScenarioOperUtil.isManualEvent(event)) {
                    data.getTriggerItem().setShowManualIcon(true);
                }
                if (VoiceControlUtils.isVoiceEvent(event)) {
                    data.getTriggerItem().setShowVoiceIcon(true);
                }
                data.setHide(isHide);
                data.setCapabilities(SceneFragmentHelper.getCapabilitiesForEvent(event));
                // The ActionPostion is added before the row and is then used for the default
                // trigger params; each list still grows by exactly one.
                ActionPostion actionPostion = SceneFragmentHelper.setEventData(data, flow, info, conditionInfo, eventAmount);
                actionPostions.add(actionPostion);
                SceneFragmentHelper.addDefaultTriggerParams(data, info, actionPostion);
                showDataList.add(data);

                if (!isHide) {
                    // The event's own conditions are passed so that previously chosen device ids
                    // can come from condition params.
                    setEventItemDevice(showDataList.size() - 1, data, eventConditions, showDataList);
                }
            }
        }
    }

    /**
     * Builds one group row of type 23 for a subflow action. Its nested list holds the condition
     * rows, then one row of type 25 per then-action, then the else rows. Only the group row and
     * one ActionPostion at index order go into the outer lists, so nested rows never shift outer
     * positions. Every path, including the early returns, yields order + 1, which keeps
     * assembleActions' order equal to the action index.
     */
    private int constructGroupData(List<ScenarioBrief> briefs, ScenarioDetail scenarioDetail,
                                   ScenarioAction scenarioAction, List<ShowData> showDataList,
                                   List<ActionPostion> actionPostions, boolean isHide, int flow, int order) {
        ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(flow);
        ShowData outerShowData = new ShowData(23);
        ArrayList<ShowData> combinedShowDataList = new ArrayList<>();
        List<ScenarioAction> thenActionList = scenarioAction.getThenActions();
        // With no then-actions, or a null first one, the group adds nothing but order still
        // advances past it.
        if (CollectionUtils.isEmpty(thenActionList)) {
            return order + 1;
        }
        ScenarioAction thenGroupAction = thenActionList.get(0);
        if (thenGroupAction == null) {
            return order + 1;
        }
        addGroupConditionData(scenarioAction, thenGroupAction, scenarioInfo, combinedShowDataList);
        // Every then-action, the first included, becomes a row; the first one was also used above,
        // only for its promotion word.
        for (ScenarioAction action : thenActionList) {
            String actionTitle = interceptCustomContentTitle(action, briefs, fragment.getContext());
            NameBean nameBean = BubbleUtil.getNameBean(actionTitle, action.getDialogTitle());
            SceneFragmentHelper.deviceRename(nameBean, actionTitle, action, AppContext.getContext());
            ECAStatus ecaStatus = EcaSupportHelper.getActionSupportStatus(2, action, scenarioInfo);
            ActionItem actionItem = ActionItem.builder()
                    .actionId(action.getActionId())
                    .nameDescription(nameBean.getNameDescription())
                    .bubbleBeans(nameBean.getBubbleBeans())
                    .isChecked(action.isEnabled())
                    .isChanged(false)
                    .templateId(scenarioDetail.getScenarioCard().getScenarioCardId())
                    .promotion(action.getPromotionWord())
                    .ecaStatus(ecaStatus)
                    .build();
            // Each then-action row takes its checked state from its own isEnabled, unlike else
            // rows.
            ShowData triggerShowData = new ShowData(25, actionItem);
            triggerShowData.setFlowIndex(flow);
            SceneFragmentHelper.setItemType(triggerShowData, action);
            SceneFragmentHelper.addDefaultActionParams(triggerShowData, action, fragment.getContext());
            triggerShowData.getActionItem().setEnableChange(true);
            triggerShowData.setHide(isHide);
            triggerShowData.setAction(action);
            triggerShowData.setHint(action.getHint());
            triggerShowData.setCapabilities(SceneFragmentHelper.getCapabilitiesForAction(action));
            triggerShowData.setNeedRefreshTitle(true);
            combinedShowDataList.add(triggerShowData);

            if (!isHide) {
                // order is the group's index in the flow, so an unavailable device disables the
                // outer subflow action in scenarioDetail.
                setThenElseActionItemDevice(flow, order, triggerShowData, scenarioDetail);
            }
            SceneFragmentHelper.addDefaultActionParams(triggerShowData, scenarioAction);
        }
        addGroupElseData(flow, scenarioAction, order, briefs, scenarioInfo, scenarioDetail, isHide, combinedShowDataList);

        // The group row receives the finished nested list and is then added, with its
        // ActionPostion, at matching indices.
        outerShowData.setHide(isHide);
        outerShowData.setNeedRefreshTitle(true);
        outerShowData.setGroupShowDataList(combinedShowDataList);
        outerShowData.setFlowIndex(flow);
        showDataList.add(outerShowData);
        actionPostions.add(ActionPostion.builder().scenarioPosition(flow).actionPosition(order).build());
        order++;
        return order;
    }

    /**
     * Returns true when the flow has no global conditions; otherwise it returns whether the whole
     * condition list is supported. The local variable holds that support value whatever its name
     * says.
     */
    private boolean getGlobalConditionAllEnable(ScenarioInfo info) {
        List<ScenarioTriggerCondition> conditions = info.getTrigger().getConditions();
        boolean conditionNotSupport = CollectionUtils.isEmpty(conditions)
                ? true : EcaSupportHelper.getConditionListSupportStatus(17, conditions).isSupport();
        return conditionNotSupport;
    }

    /**
     * Builds the action row of type 2 and reconciles the action's enabled state with its support
     * status. A disabled but supported action sets ecaLevelUp. For an enabled action, needReDeploy
     * becomes true if it already was or if the action is unsupported, and false otherwise; the
     * action then stays enabled only if it is supported. Example: with needReDeploy false, an
     * enabled but unsupported action sets needReDeploy to true and is disabled, and a later
     * supported enabled action leaves it true.
     */
    private ShowData getShowData(ScenarioAction action, NameBean nameBean, ScenarioInfo currentScenarioInfo, ScenarioDetail scenarioDetail) {
        ECAStatus status = EcaSupportHelper.getActionSupportStatus(2, action, currentScenarioInfo);
        if (!action.isEnabled() && status.isSupport()) {
            deployInfo.setEcaLevelUp(true);
        }
        if (action.isEnabled()) {
            deployInfo.setNeedReDeploy(!deployInfo.isNeedReDeploy() && status.isSupport() ? false : true);
            action.setEnabled(status.isSupport());
        }
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        // With no author type the card's template id is used; with one, the card id is used
        // instead.
        String templateId = TextUtils.isEmpty(createInfo.getSceneAuthorType())
                ? scenarioDetail.getScenarioCard().getTemplateId()
                : scenarioCardId;
        ActionItem actionItem = ActionItem.builder()
                .actionId(action.getActionId())
                .nameDescription(nameBean.getNameDescription())
                .bubbleBeans(nameBean.getBubbleBeans())
                .isChecked(action.isEnabled())
                .isChanged(false)
                .templateId(templateId)
                .promotion(action.getPromotionWord())
                .ecaStatus(status)
                .build();
        return new ShowData(2, actionItem);
    }

    /**
     * Gets the action title from SceneFragmentHelper and rewrites it only for the two
     * random-notification action types when it holds the input value placeholder. If the first
     * input's value array has at most one entry, the order placeholder is removed. The value
     * placeholder is then filled with that single value, or with the custom-content string when
     * the array is absent, empty or holds an empty value.
     */
    public static String interceptCustomContentTitle(ScenarioAction currentAction,
                                                     List<ScenarioBrief> briefs, Context context) {
        String actionTitle = SceneFragmentHelper.getActionTitle(currentAction, briefs, context);
        String actionType = currentAction.getActionType();
        if (("custom.action.randomNotificationPushNoticeAction".equals(actionType)
                || "custom.action.randomNotificationTtsSpeakAction".equals(actionType))
                && !TextUtils.isEmpty(actionTitle)
                && actionTitle.contains("ui.huawei.input.value")) {
            // Requires at least one nested action whose first input is a JsonObject; otherwise the
            // get(0) calls or the cast throw.
            JsonArray array = ((JsonObject) currentAction.getActions().get(0).getInput().get(0)).getAsJsonArray(
                    "value");
            int valueSize = 0;
            if (array != null) {
                valueSize = array.size();
            }
            // A value array with two or more entries leaves the title unchanged.
            if (valueSize <= 1) {
                int indexStart = actionTitle.indexOf("${text:ui.huawei.input.order=");
                int indexEnd = actionTitle.indexOf("}", indexStart);
                if (indexStart != -1 && indexEnd != -1) {
                    // Example: A${text:ui.huawei.input.order=1}B${text:ui.huawei.input.value=x}
                    // loses everything from the order placeholder through its first closing brace,
                    // giving AB${text:ui.huawei.input.value=x}.
                    actionTitle = actionTitle.substring(0, indexStart) + actionTitle.substring(indexEnd + 1);
                    // 22 is the 21-character length of ui.huawei.input.value plus one, so start
                    // points just past the character after the token, which is the = in the
                    // example; end is the last closing brace.
                    int start = actionTitle.indexOf("ui.huawei.input.value") + 22;
                    int end = actionTitle.lastIndexOf("}");
                    String value = valueSize == 0 ? "" : array.get(0).getAsString();
                    value = TextUtils.isEmpty(value) ? AppContext.getContext().getString(R.string.hiscenario_customize_content) : value;
                    // Keeps the text up to start, then the value, then the single closing brace at
                    // end, dropping anything after that brace. With the value hello, the example
                    // becomes AB${text:ui.huawei.input.value=hello}.
                    actionTitle = actionTitle.substring(0, start) + value + actionTitle.substring(end, end + 1);
                }
            }
        }
        return actionTitle;
    }

    /**
     * Resolves devices for the merged global-condition row. A select-abilities bubble only gets
     * deleted-device status built from ids chosen earlier. Any other device bubble is matched
     * against deviceDataList. On a match, the row is marked to fill its device bubble at that
     * index, and the last matching bubble wins. On no match, the cid lookup runs, and the purchase
     * guide is shown only when the item has a promotion word.
     */
    private void queryAndSetConditionItemDevice(ShowData data) {
        if (data == null || data.getConditionItem() == null) {
            return;
        }
        List<BubbleBean> bubbleBeans = data.getConditionItem().getBubbleBeans();
        for (int j = 0; j < bubbleBeans.size(); j++) {
            BubbleBean bubbleBean = bubbleBeans.get(j);
            // Bubble names must be non-null here; trim allows padded names to match.
            if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                String deleteDeviceList =
                        SceneFragmentHelper.getSelectDeviceIdsForEvent(data, bubbleBean.getBubbleName());
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatusForSceneCreate(deleteDeviceList));
            } else if (BubbleUtil.isDeviceBubble(bubbleBean)) {
                ConditionItem conditionItem = data.getConditionItem();
                List<DeviceInfo> deviceInfoList = DevicePreQueryUtil.getDeviceInfo(bubbleBean, deviceDataList, false);
                if (deviceInfoList.size() > 0) {
                    FastLogger.info("inquiry event devices success");
                    data.setNeedFillDeviceBubble(true);
                    data.setDeviceBubbleIndex(j);
                    bubbleBean.setNeedPurchaseGuide(false);
                } else {
                    FastLogger.error("inquiry event devices not success");
                    DevicePreQueryUtil.searchCid(data, cid);
                    String promotion = conditionItem.getPromotion();
                    if (promotion == null || promotion.isEmpty()) {
                        bubbleBean.setNeedPurchaseGuide(false);
                        FastLogger.error("can not inquiry event device and no promotion");
                    } else {
                        bubbleBean.setNeedPurchaseGuide(true);
                        FastLogger.debug("event devices purchase guide");
                    }
                }
                // Unlike the action paths, this row's filter list is the whole device list rather
                // than the matched subset.
                data.setFilterDeviceInfoList(deviceDataList);
                // Any condition whose title contains both the bubble's type-category-params and
                // its description supplies the default params; with several matches the last one
                // is kept.
                for (int index = 0; index < data.getEffectiveConditions().size(); index++) {
                    String title = data.getEffectiveConditions().get(index).getTitle();
                    if (title.contains(bubbleBean.getTypeCategoryAndParams()) && title.contains(bubbleBean.getBubbleDescription())) {
                        data.setDefaultParam(data.getEffectiveConditions().get(index).getParams());
                    }
                }
                String deleteDeviceList =
                        SceneFragmentHelper.getSelectDeviceIdsForEvent(data, bubbleBean.getBubbleName());
                bubbleBean.setDeleteDeviceInfos(
                        SceneFragmentHelper.getSelectDeviceStatus(deleteDeviceList, deviceInfoList, fragment.requireContext()));
            }
        }
    }

    /**
     * Resolves devices for a plain action row. adapterItemPosition indexes both showDataList and
     * actionPostions, which is why the caller passes the index of the row it just added. A
     * ring-light bubble with the light state false, or a device bubble with no matching device,
     * can disable the action. When createInfo has an author type, both the item and the action
     * reached through the stored flow and action indices in scenarioDetail are disabled.
     */
    private void setActionItemDevice(int adapterItemPosition, ShowData data, ScenarioDetail scenarioDetail,
                                     List<ShowData> showDataList, List<ActionPostion> actionPostions) {
        if (data == null || data.getActionItem() == null) {
            return;
        }
        List<BubbleBean> bubbleList = data.getActionItem().getBubbleBeans();

        for (int bubbleIndex = 0; bubbleIndex < bubbleList.size(); bubbleIndex++) {
            BubbleBean bubbleBean = bubbleList.get(bubbleIndex);

            if (BubbleUtil.isLightRing(bubbleBean)) {
                DevicePreQueryUtil.searchCid(data, cid);
                // The cid lookup runs for every ring-light bubble; only a false ring-light state
                // adds the purchase guide and the possible disabling.
                if (!RingLightInfoUtils.getRingLightState()) {
                    bubbleBean.setNeedPurchaseGuide(true);
                    if (createInfo.getSceneAuthorType() != null) {
                        int scenarioPosition = actionPostions.get(adapterItemPosition).getScenarioPosition();
                        int actionPosition = actionPostions.get(adapterItemPosition).getActionPosition();
                        data.getActionItem().setChecked(false);
                        scenarioDetail.getFlow().get(scenarioPosition).getActions().get(actionPosition).setEnabled(false);
                    }
                }
            } else if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                // Bubbles that came from the action's conditions look up chosen ids by their
                // condition index; all others use the action's own ids.
                ShowData showData = showDataList.get(adapterItemPosition);
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatusForSceneCreate(
                        bubbleBean.isConditionFlag()
                                ? SceneFragmentHelper.getSelectDeviceIdsForActionCondition(showData, bubbleBean.getConditionIndex())
                                : SceneFragmentHelper.getSelectDeviceIdsForAction(showData)));
            } else if (BubbleUtil.isDeviceBubble(bubbleBean)) {
                // In the only caller, this row is the same object as data, since both refer to the
                // row just added at this index.
                ShowData showData = showDataList.get(adapterItemPosition);
                ActionItem actionItem = showData.getActionItem();
                List<DeviceInfo> deviceInfoList = DevicePreQueryUtil.getDeviceInfo(bubbleBean, deviceDataList, true);
                FastLogger.info("deviceInfoList size is " + deviceInfoList.size());
                if (deviceInfoList.size() == 0) {
                    String promotion = actionItem.getPromotion();
                    DevicePreQueryUtil.searchCid(showData, cid);
                    if (createInfo.getSceneAuthorType() != null) {
                        actionItem.setChecked(false);
                        int scenarioPosition = actionPostions.get(adapterItemPosition).getScenarioPosition();
                        int actionPosition = actionPostions.get(adapterItemPosition).getActionPosition();
                        scenarioDetail.getFlow().get(scenarioPosition).getActions().get(actionPosition).setEnabled(false);
                    }
                    if (promotion != null && !promotion.isEmpty()) {
                        FastLogger.info("inquiry action devices not success but have promotion");
                        bubbleBean.setNeedPurchaseGuide(true);
                    } else {
                        FastLogger.info("inquiry action devices not success and not promotion");
                        bubbleBean.setNeedPurchaseGuide(false);
                    }
                } else {
                    FastLogger.info("inquiry action devices success");
                    showData.setNeedFillDeviceBubble(true);
                    showData.setDeviceBubbleIndex(bubbleIndex);
                    bubbleBean.setNeedPurchaseGuide(false);
                }
                // Condition bubbles append their devices to the action-condition filter list
                // across bubbles. Other bubbles replace the row's filter list, so the last such
                // device bubble wins.
                if (bubbleBean.isConditionFlag()) {
                    List<DeviceInfo> allList = showData.getActionConditionFilterDeviceInfoList();
                    if (allList != null) {
                        allList.addAll(deviceInfoList);
                    } else {
                        showData.setActionConditionFilterDeviceInfoList(deviceInfoList);
                    }
                } else {
                    data.setFilterDeviceInfoList(deviceInfoList);
                }
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatus(
                        bubbleBean.isConditionFlag()
                                ? SceneFragmentHelper.getSelectDeviceIdsForActionCondition(showData, bubbleBean.getConditionIndex())
                                : SceneFragmentHelper.getSelectDeviceIdsForAction(showData),
                        deviceInfoList, fragment.getContext()));
            }
        }
    }

    /**
     * Queries the author asynchronously, passing ugc as the channel only for ugc cards and null
     * otherwise. On success, it caches the response JSON under the author plus _authorInfo, the
     * key setAddSceneAndAuthorItem reads first, then adds the author row and sends message 1. On
     * an error code or a failure, it adds an empty author row without sending a message. The row
     * is added when the callback runs, after this method has returned.
     */
    private void setAuthorItemData(ScenarioDetail scenarioDetail, DataStore userDefaultKVStore, Handler handler, List<ShowData> showDataList) {
        (Objects.equals(scenarioDetail.getScenarioCard().getChannel(), "ugc")
                ? NetworkService.proxy().queryAuthorById(scenarioDetail.getScenarioCard().getAuthor(), "ugc")
                : NetworkService.proxy().queryAuthorById(scenarioDetail.getScenarioCard().getAuthor(), null))
                .enqueue(new NetResultCallback<SceneAuthorInfo>() {
            @Override
            public void onNetResponse(Response<SceneAuthorInfo> response) {
                if (response.isOK()) {
                    FastLogger.info("Successfully get sceneAuthorInfo");
                    SceneAuthorInfo responseBody = response.getBody();
                    ShowData authorShowData = new ShowData(3,
                            AuthorItem.builder()
                                    .tag(responseBody.getTag())
                                    .authorName(responseBody.getAuthorName())
                                    .authorLogo(getAuthorLogo(responseBody, Objects.equals(scenarioDetail.getScenarioCard().getChannel(), "ugc")))
                                    .title(responseBody.getTitle())
                                    .build());
                    userDefaultKVStore.putString(scenarioDetail.getScenarioCard().getAuthor() + "_authorInfo", GsonUtils.toJson(responseBody));
                    showDataList.add(authorShowData);
                    handler.sendEmptyMessage(1);
                } else {
                    FastLogger.error("getAuthorInfo failed, responseCode = {}", response.getCode());
                    setEmptyAuthorItem(showDataList);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("Failed to get sceneAuthorInfo.");
                setEmptyAuthorItem(showDataList);
            }
        });
    }

    /**
     * Adds a blank author row whose logo is the literal nil; no handler message is sent.
     */
    private void setEmptyAuthorItem(List<ShowData> showDataList) {
        AuthorItem authorItem = AuthorItem.builder().authorName("").title("").authorLogo("nil").build();
        showDataList.add(new ShowData(3, authorItem));
    }

    /**
     * Resolves devices for an event row. The matched devices of every device bubble are gathered
     * and set as one filter list at the end. A match sets the fill flag and the bubble index, but
     * a bubble from the event's conditions clears the flag again, including a flag set by an
     * earlier bubble. Deleted-device ids come from the matching condition's params when
     * SceneFragmentHelper finds them, and from the row otherwise.
     */
    private void setEventItemDevice(int adapterItemPosition, ShowData data, List<ScenarioTriggerCondition> effectiveConditions,
                                    List<ShowData> showDataList) {
        if (data == null || data.getTriggerItem() == null) {
            return;
        }
        List<BubbleBean> bubbleList = data.getTriggerItem().getBubbleBeans();
        List<DeviceInfo> totalDeviceInfoList = new ArrayList<>();
        ShowData showData = showDataList.get(adapterItemPosition);

        for (int bubbleIndex = 0; bubbleIndex < bubbleList.size(); bubbleIndex++) {
            BubbleBean bubbleBean = bubbleList.get(bubbleIndex);
            if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                String deleteDeviceList =
                        SceneFragmentHelper.getSelectDeviceIdsForEvent(showData, bubbleBean.getBubbleName());
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatusForSceneCreate(deleteDeviceList));
            } else if (BubbleUtil.isDeviceBubble(bubbleBean)) {
                TriggerItem triggerItem = showData.getTriggerItem();
                List<DeviceInfo> deviceInfoList = DevicePreQueryUtil.getDeviceInfo(bubbleBean, deviceDataList, false);
                if (deviceInfoList.size() > 0) {
                    FastLogger.info("inquiry event devices success");
                    showData.setNeedFillDeviceBubble(true);
                    if (bubbleBean.isConditionFlag()) {
                        showData.setNeedFillDeviceBubble(false);
                    }
                    showData.setDeviceBubbleIndex(bubbleIndex);
                    bubbleBean.setNeedPurchaseGuide(false);
                } else {
                    FastLogger.error("inquiry event devices not success");
                    DevicePreQueryUtil.searchCid(showData, cid);
                    String promotion = triggerItem.getPromotion();
                    if (promotion == null || promotion.isEmpty()) {
                        bubbleBean.setNeedPurchaseGuide(false);
                        FastLogger.info("can not inquiry event device and no promotion");
                    } else {
                        bubbleBean.setNeedPurchaseGuide(true);
                        FastLogger.info("event devices purchase guide");
                    }
                }
                totalDeviceInfoList.addAll(deviceInfoList);
                String deleteDeviceList = SceneFragmentHelper.getSelectDeviceIdsForEvent(showData, bubbleBean.getBubbleName());
                JsonObject conditionParams = SceneFragmentHelper.getConditionParams(effectiveConditions, bubbleBean);
                if (conditionParams != null) {
                    deleteDeviceList = SceneFragmentHelper.getSelectDeviceIdsForEvent(conditionParams);
                }
                bubbleBean.setDeleteDeviceInfos(
                        SceneFragmentHelper.getSelectDeviceStatus(deleteDeviceList, deviceInfoList, fragment.requireContext()));
            }
        }
        showData.setFilterDeviceInfoList(totalDeviceInfoList);
    }

    /**
     * Resolves devices for one group-condition row and uses only that condition for chosen ids. It
     * follows the action path, but a dark ring light or a missing device never disables anything;
     * it only sets the purchase guide and, on a match, the fill flag and bubble index. The filter
     * list is replaced for each device bubble, so the last one wins.
     */
    private void setIfConditionItemDevice(ShowData showData, ScenarioTriggerCondition effectCondition) {
        if (showData == null) {
            return;
        }
        ConditionItem conditionItem = showData.getConditionItem();
        if (conditionItem == null) {
            return;
        }
        List<BubbleBean> bubbleList = conditionItem.getBubbleBeans();
        for (int bubbleIndex = 0; bubbleIndex < bubbleList.size(); bubbleIndex++) {
            BubbleBean bubbleBean = bubbleList.get(bubbleIndex);

            if (BubbleUtil.isLightRing(bubbleBean)) {
                DevicePreQueryUtil.searchCid(showData, cid);
                if (!RingLightInfoUtils.getRingLightState()) {
                    bubbleBean.setNeedPurchaseGuide(true);
                }
            } else if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatusForSceneCreate(
                        SceneFragmentHelper.getSelectDeviceIdsForCondition(effectCondition)));
            } else if (BubbleUtil.isDeviceBubble(bubbleBean)) {
                List<DeviceInfo> deviceInfoList = DevicePreQueryUtil.getDeviceInfo(bubbleBean, deviceDataList, true);
                FastLogger.info("deviceInfoList size is " + deviceInfoList.size());
                if (deviceInfoList.size() == 0) {
                    FastLogger.error("inquiry action devices not success");
                    String promotion = conditionItem.getPromotion();
                    DevicePreQueryUtil.searchCid(showData, cid);
                    if (promotion != null && !promotion.isEmpty()) {
                        bubbleBean.setNeedPurchaseGuide(true);
                    } else {
                        bubbleBean.setNeedPurchaseGuide(false);
                    }
                } else {
                    FastLogger.info("inquiry action devices success");
                    showData.setNeedFillDeviceBubble(true);
                    showData.setDeviceBubbleIndex(bubbleIndex);
                    bubbleBean.setNeedPurchaseGuide(false);
                }
                showData.setFilterDeviceInfoList(deviceInfoList);
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatus(
                        SceneFragmentHelper.getSelectDeviceIdsForCondition(effectCondition), deviceInfoList, fragment.getContext()));
            }
        }
    }

    /**
     * Adds an author row built from the signed-in user's name and avatar in shared data, then
     * sends message 1. When no account is logged in, nothing is added and no message is sent.
     */
    private void setSelfAuthorItemData(Handler handler, List<ShowData> showDataList) {
        if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
            String avatarPath = (String) HiScenario.INSTANCE.getSharedData().get("AvatarPath");
            ShowData authorShowData = new ShowData(3,
                    AuthorItem.builder()
                            .authorName((String) HiScenario.INSTANCE.getSharedData().get("UserName"))
                            .title(fragment.getString(R.string.hiscenario_empty))
                            .authorLogo(avatarPath)
                            .build());
            showDataList.add(authorShowData);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Performs the same lookup as setActionItemDevice for rows inside a group, but takes its
     * positions as parameters. position is the flow index and actionPosition is the outer group's
     * index, so disabling targets the group action in scenarioDetail. Chosen ids always come from
     * the action, never from a condition index.
     */
    private void setThenElseActionItemDevice(int position, int actionPosition, ShowData showData, ScenarioDetail scenarioDetail) {
        if (showData == null || showData.getActionItem() == null) {
            return;
        }
        ActionItem actionItem = showData.getActionItem();
        List<BubbleBean> bubbleList = actionItem.getBubbleBeans();
        for (int bubbleIndex = 0; bubbleIndex < bubbleList.size(); bubbleIndex++) {
            BubbleBean bubbleBean = bubbleList.get(bubbleIndex);
            if (BubbleUtil.isLightRing(bubbleBean)) {
                DevicePreQueryUtil.searchCid(showData, cid);
                if (!RingLightInfoUtils.getRingLightState()) {
                    bubbleBean.setNeedPurchaseGuide(true);
                    if (createInfo.getSceneAuthorType() != null) {
                        showData.getActionItem().setChecked(false);
                        scenarioDetail.getFlow().get(position).getActions().get(actionPosition).setEnabled(false);
                    }
                }
            } else if (bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities")) {
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatusForSceneCreate(
                        SceneFragmentHelper.getSelectDeviceIdsForAction(showData)));
            } else if (BubbleUtil.isDeviceBubble(bubbleBean)) {
                List<DeviceInfo> deviceInfoList = DevicePreQueryUtil.getDeviceInfo(bubbleBean, deviceDataList, true);
                FastLogger.info("deviceInfoList size is " + deviceInfoList.size());
                if ((deviceInfoList.size() == 0)) {
                    FastLogger.error("inquiry action devices not success");
                    String promotion = actionItem.getPromotion();
                    DevicePreQueryUtil.searchCid(showData, cid);
                    if (createInfo.getSceneAuthorType() != null) {
                        actionItem.setChecked(false);
                        scenarioDetail.getFlow().get(position).getActions().get(actionPosition).setEnabled(false);
                    }
                    if (promotion != null && !promotion.isEmpty()) {
                        bubbleBean.setNeedPurchaseGuide(true);
                    } else {
                        bubbleBean.setNeedPurchaseGuide(false);
                    }
                } else {
                    FastLogger.info("inquiry action devices success");
                    showData.setNeedFillDeviceBubble(true);
                    showData.setDeviceBubbleIndex(bubbleIndex);
                    bubbleBean.setNeedPurchaseGuide(false);
                }
                showData.setFilterDeviceInfoList(deviceInfoList);
                bubbleBean.setDeleteDeviceInfos(SceneFragmentHelper.getSelectDeviceStatus(
                        SceneFragmentHelper.getSelectDeviceIdsForAction(showData), deviceInfoList, fragment.getContext()));
            }
        }
    }

    /**
     * Changes only NFC touch events. When params.deviceId.defaultValue resolves to a smart-home
     * device, the title becomes the NFC touch string with that device's name. Otherwise the title
     * uses defaultValue~ followed by the deleted-device label in parentheses.
     */
    private void updateTitle(ScenarioTriggerEvent event) {
        if (!"events.huawei.hilink.nfcTouchEvent".equals(event.getEventType())) {
            return;
        }
        OptionalX.ofNullable(event.getParams())
                .map(params -> params.getAsJsonObject("deviceId"))
                .map(id -> id.get("defaultValue"))
                .ifPresent(id -> {
                    DeviceInfo deviceInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(id.toString());
                    if (deviceInfo != null) {
                        // The device name is passed to the format string with a leading space.
                        event.setTitle(fragment.getResources().getString(R.string.hiscenario_nfc_touch, " " + deviceInfo.getDeviceName()));
                    } else {
                        OptionalX.ofNullable(event.getParams())
                                .map(params -> params.getAsJsonObject("deviceId"))
                                .map(id2 -> id2.get("defaultValue~"))
                                .ifPresent(id2 -> event.setTitle(fragment.getResources().getString(R.string.hiscenario_nfc_touch,
                                        " " + id2 + "(" + AppContext.getContext().getString(R.string.hiscenario_device_delete) + ")")));
                    }
                });
    }

    /**
     * Rebuilds both lists from scratch. They are cleared first, so a null detail or flow list
     * leaves them empty. For each flow, a non-empty collapse text adds an expand row of type 7 at
     * action position 0 and marks every row of that flow hidden, which also skips all device
     * lookups for the flow. Conditions, events and actions are then added in that order, and each
     * step keeps the two lists the same length.
     */
    public void generateAdapterItemData(List<ShowData> showDataList, List<ActionPostion> actionPositions, ScenarioDetail scenarioDetail) {
        showDataList.clear();
        actionPositions.clear();
        if (scenarioDetail == null || scenarioDetail.getFlow() == null) {
            FastLogger.info("request scenarioRespDtl is null");
            return;
        }
        // Requires a non-null scenario card.
        String templateId = scenarioDetail.getScenarioCard().getTemplateId();
        for (int flow = 0; flow < scenarioDetail.getFlow().size(); flow++) {
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(flow);
            boolean isHide = false;
            if (scenarioInfo.getCollapse() != null && scenarioInfo.getCollapse().length() != 0) {
                ShowData showData = new ShowData(7, new ExpandItem(scenarioInfo.getCollapse(), false));
                showDataList.add(showData);
                actionPositions.add(ActionPostion.builder().scenarioPosition(flow).actionPosition(0).build());
                isHide = true;
            }
            assembleConditions(flow, scenarioInfo, isHide, showDataList, actionPositions, templateId);
            assembleEvents(flow, scenarioDetail, isHide, showDataList, actionPositions);
            assembleActions(flow, scenarioDetail, isHide, showDataList, actionPositions);
        }
    }

    /**
     * For ugc templates, returns the string looked up by the default person image resource id;
     * otherwise returns the logo from the author info.
     */
    public String getAuthorLogo(SceneAuthorInfo sceneAuthorInfo, boolean isTemplateFromUgc) {
        if (isTemplateFromUgc) {
            return fragment.getString(R.drawable.hiscenario_default_person_image);
        }
        return sceneAuthorInfo.getAuthorLogo();
    }

    /**
     * Appends an author row and returns whether the detail has an author. The voice-briefing
     * source always gets an empty row and true, and a missing card or empty author gets an empty
     * row and false. Otherwise the cached author JSON is tried first. If the cache is empty or the
     * parse fails, the row comes from the account for self, or from a network query that adds it
     * later, so true can be returned before that row exists.
     */
    public boolean setAddSceneAndAuthorItem(ScenarioDetail scenarioDetail, DataStore userDefaultKVStore, Handler handler, List<ShowData> showDataList) {
        if ("fromVoiceBriefing".equals(createInfo.getFrom())) {
            setEmptyAuthorItem(showDataList);
            return true;
        }

        // set Author Item and add scene item
        if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null && !TextUtils.isEmpty(
                scenarioDetail.getScenarioCard().getAuthor())) {
            String sceneAuthorInfoJsonString = userDefaultKVStore.getString(
                    scenarioDetail.getScenarioCard().getAuthor() + "_authorInfo");
            if (TextUtils.isEmpty(sceneAuthorInfoJsonString)) {
                if ("self".equals(scenarioDetail.getScenarioCard().getAuthor())) {
                    setSelfAuthorItemData(handler, showDataList);
                } else {
                    setAuthorItemData(scenarioDetail, userDefaultKVStore, handler, showDataList);
                }
            } else {
                SceneAuthorInfo sceneAuthorInfo;
                // A parse failure falls back to the same self-or-network path as an empty cache.
                try {
                    sceneAuthorInfo = GsonUtils.fromJson(sceneAuthorInfoJsonString, SceneAuthorInfo.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("parse sceneAuthorInfoJsonString failed");
                    sceneAuthorInfo = null;
                }
                if (sceneAuthorInfo != null) {
                    ShowData authorShowData = new ShowData(3, AuthorItem.builder()
                            .tag(sceneAuthorInfo.getTag())
                            .authorName(sceneAuthorInfo.getAuthorName())
                            .authorLogo(getAuthorLogo(sceneAuthorInfo,
                                    Objects.equals(scenarioDetail.getScenarioCard().getChannel(),
                                            "ugc")))
                            .title(sceneAuthorInfo.getTitle())
                            .build());
                    showDataList.add(authorShowData);
                    handler.sendEmptyMessage(1);
                } else if ("self".equals(scenarioDetail.getScenarioCard().getAuthor())) {
                    setSelfAuthorItemData(handler, showDataList);
                } else {
                    setAuthorItemData(scenarioDetail, userDefaultKVStore, handler, showDataList);
                }
            }
            return true;
        } else {
            setEmptyAuthorItem(showDataList);
            return false;
        }
    }

    /**
     * Builds the event row of type 1 and sets event.isEnabled to true only when the event is
     * supported and all global conditions are supported. needReDeploy becomes true if it was
     * already set or if the event's enabled state changes, and ecaLevelUp is set when a disabled
     * event becomes enabled. Example: an enabled, supported event in a flow with an unsupported
     * global condition is disabled, and needReDeploy is set.
     */
    private ShowData getShowData(ScenarioTriggerEvent event, NameBean nameBean, ScenarioInfo currentScenarioInfo,
                                 ScenarioDetail scenarioDetail) {
        boolean conditionAllEnable = getGlobalConditionAllEnable(currentScenarioInfo);
        //判断事件和条件逻辑是否支持
        ECAStatus status = EcaSupportHelper.getEventSupportStatus(1, event, currentScenarioInfo);
        boolean isTriggerSupport = status.isSupport();
        boolean eventEnable = isTriggerSupport && conditionAllEnable;
        deployInfo.setNeedReDeploy(deployInfo.isNeedReDeploy() || event.isEnabled() != eventEnable);
        if (!event.isEnabled() && eventEnable) {
            deployInfo.setEcaLevelUp(true);
        }
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        String templateId = TextUtils.isEmpty(createInfo.getSceneAuthorType())
                ? scenarioDetail.getScenarioCard().getTemplateId()
                : scenarioCardId;
        // Written only after the comparisons above, which need the old enabled value.
        event.setEnabled(eventEnable);

        TriggerItem triggerItem = TriggerItem.builder()
                .nameDescription(nameBean.getNameDescription())
                .bubbleBeans(nameBean.getBubbleBeans())
                .promotion(event.getPromotionWord())
                .templateId(templateId)
                .eventId(event.getEventId())
                .ecaStatus(status)
                .build();
        ShowData triggerShowData = new ShowData(1, triggerItem);
        return triggerShowData;
    }
}
