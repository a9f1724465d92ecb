/*
 * Holds one row of a list whose kind is chosen by itemType from the TYPE_ constants. Beside that
 * kind, a row can carry a trigger, action, author, condition or expand item, plus scenario data
 * such as events, actions, conditions, delay and device filter lists. Lombok generates getters,
 * setters and toString for every instance field, so callers read and change the row through those
 * accessors. A row can also nest further ShowData rows in groupShowDataList, so one entry may hold
 * a list of child rows.
 */
package com.huawei.hiscenario.create.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.detail.bean.AuthorItem;
import com.huawei.hiscenario.service.bean.dialog.Capability;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioActionDelay;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@ToString
public class ShowData {
    /**
     * Row kinds stored in itemType; the values run from 0 to 30 with no gaps or repeats, so each
     * number selects exactly one kind.
     */
    public static final int TYPE_HEADER = 0;

    public static final int TYPE_TRIGGER = 1;

    public static final int TYPE_ACTION = 2;

    public static final int TYPE_CONDITION = 3;

    public static final int TYPE_PROCESS = 4;

    public static final int TYPE_SHOW = 5;

    public static final int TYPE_SCENE_ADD = 6;

    public static final int TYPE_EXPAND = 7;

    /**
     * 卡片
     */
    public static final int TYPE_CARD = 8;

    /**
     * 添加触发器item
     */
    public static final int TYPE_ADD_TRIGGER = 9;

    /**
     * 添加条件/动作Item
     */
    public static final int TYPE_ADD_ACTION = 10;

    public static final int TYPE_CREATE_TRIGGER = 11;

    public static final int TYPE_CREATE_ACTION = 12;

    public static final int TYPE_CREATE_SCENE_SUCCESS = 13;

    public static final int TYPE_ADD_TRIGGER_HEAD = 14;

    public static final int TYPE_ADD_ACTION_HEAD = 15;

    public static final int TYPE_CREATE_GLOBAL_CONDITION = 16;

    public static final int TYPE_DETAIL_GLOBAL_CONDITION = 17;

    public static final int TYPE_CREATE_ADD_FLOW = 18;

    public static final int TYPE_CREATE_TRIGGER_VOICE = 19;

    public static final int TYPE_TRIGGER_HEAD = 20;

    public static final int TYPE_ACTION_HEAD = 21;

    public static final int TYPE_CREATE_TRIGGER_MANUAL = 22;

    public static final int TYPE_ACTION_GROUP = 23;

    public static final int TYPE_ELSE_ACTION = 24;

    public static final int TYPE_THEN_ACTION = 25;

    public static final int TYPE_IF_CONDITION = 26;

    public static final int TYPE_CREATE_ACTION_GROUP = 27;

    /**
     * 创建添加动作弹窗
     */
    public static final int TYPE_CREATE_ADD_ACTION = 28;

    /**
     * 创建添加条件弹窗
     */
    public static final int TYPE_CREATE_ADD_TRIGGER = 29;

    public static final int TYPE_CREATE_FLOW_HEADER = 30;

    /**
     * Public and set by every constructor; the class-level Lombok annotations still generate
     * getItemType and setItemType for it.
     */
    public int itemType;

    private TriggerItem triggerItem;

    private ActionItem actionItem;

    private AuthorItem authorItem;

    private ExpandItem expandItem;

    private ConditionItem conditionItem;

    private int flowIndex;

    /**
     * For boolean fields that start with is, Lombok names the accessors isHide and setHide rather
     * than isIsHide and setIsHide, and the same applies to the other is-prefixed flags below.
     */
    private boolean isHide;

    private String capabilityId;

    private JsonObject defaultParam;

    private ScenarioTriggerEvent event;

    private ScenarioAction action;

    private ScenarioTriggerCondition effectiveCondition;

    private List<JsonObject> input;

    private ScenarioActionDelay delay;

    private List<ScenarioAction> actions;

    private List<Capability> capabilities;

    private List<DeviceInfo> filterDeviceInfoList;

    private List<DeviceInfo> actionConditionFilterDeviceInfoList;

    private List<ScenarioTriggerCondition> effectiveConditions;

    /**
     * Has no access modifier, so classes in this package can use the list directly as well as
     * through the Lombok accessors; no constructor sets it, so it stays null until assigned.
     */
    List<ShowData> groupShowDataList;

    private boolean isEventType;

    private boolean needFillDeviceBubble;

    private int deviceBubbleIndex;

    private boolean finishFilterDevice;

    private ECAStatus ecaStatus;

    private JsonObject inQueryResponseBody;

    private String deviceEventType;

    /**
     * 该设备是否需要反填
     */
    private boolean needDeviceBackfill;

    private JsonObject flowParams;

    private String hint;

    /**
     * 是否模拟点击
     */
    private boolean isMockClick;

    /**
     * 是否需要刷新标题
     */
    private boolean needRefreshTitle;

    /**
     * 模拟触发体验时的数据
     */
    private boolean simulateScenarioFlag;

    /**
     * 步骤位置
     */
    private int actionIndex;

    /**
     * 是否来自详情页
     */
    private boolean isFromDetail;

    private String from;

    private String createIconShowUrl;

    private String contentDescription;

    private boolean isGoneCreateIconBg;

    private String sceneName;

    private int groupChildItemType;

    /**
     * 是否手动创建
     */
    private boolean isManualCreate;

    private boolean isShowFlowDel;

    /**
     * 不可改
     */
    private int eaCannotModify = -1;

    /**
     * 是否可以添加平行流
     */
    private boolean isFlowAddEnable;

    /**
     * The TriggerItem, ActionItem, AuthorItem and ConditionItem constructors also start
     * defaultParam as an empty JsonObject and actions as an empty list, so callers can add to them
     * at once. Passing a bare null as the second argument does not compile, because it matches
     * several of these overloads.
     */
    public ShowData(int itemType, TriggerItem triggerItem) {
        this.itemType = itemType;
        this.triggerItem = triggerItem;
        this.defaultParam = new JsonObject();
        this.actions = new ArrayList<>();
    }

    public ShowData(int itemType, ActionItem actionItem) {
        this.itemType = itemType;
        this.actionItem = actionItem;
        this.defaultParam = new JsonObject();
        this.actions = new ArrayList<>();
    }

    public ShowData(int itemType, AuthorItem authorItem) {
        this.itemType = itemType;
        this.authorItem = authorItem;
        this.defaultParam = new JsonObject();
        this.actions = new ArrayList<>();
    }

    public ShowData(int itemType, ConditionItem conditionItem) {
        this.itemType = itemType;
        this.conditionItem = conditionItem;
        this.defaultParam = new JsonObject();
        this.actions = new ArrayList<>();
    }

    /**
     * Sets only the row kind and leaves defaultParam, actions and every item field null, so code
     * that adds to defaultParam or actions must assign them first.
     */
    public ShowData(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Like the int-only constructor, this leaves defaultParam and actions null, unlike the
     * constructors above.
     */
    public ShowData(int itemType, ExpandItem expandItem) {
        this.itemType = itemType;
        this.expandItem = expandItem;
    }
}
