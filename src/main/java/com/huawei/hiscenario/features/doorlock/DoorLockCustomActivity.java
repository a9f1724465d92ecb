/*
 * Shows a device's lock capabilities, parsed from a JSON extra, as grouped radio lists, and
 * returns the chosen action or event to the caller as JSON. initData parses the detail info and
 * pushes the main page onto mPageStack; renderPage draws whichever page is current into
 * mListContainer. Clicking a radio row builds the result at once. Clicking a "more" row either
 * opens a nested page from mDataInfo or opens a parameter dialog, whose answer arrives in
 * onResult. When mResourceType is 2, actions are looked up; for any other value, events are.
 * mSelectedAction and mSelectedEvent carry the pick from the click or dialog setup to onResult.
 */
package com.huawei.hiscenario.features.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.BaseBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.common.dialog.HourTimePickerDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.create.helper.SystemCapabilityHelper;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.ArrayStack;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives dialog answers through ResultCallback2 and dialog show and dismiss through
 * DialogFragmentStateListener; only onResult and onDismiss do work.
 */
public class DoorLockCustomActivity extends AutoResizeToolbarActivity
        implements ResultCallback2, DialogFragmentStateListener {
    /**
     * Read from the "device_base_logic_info" extra; its id is written into every result, and
     * wrapWithDeviceFilter dereferences it without a null check.
     */
    public DeviceInfoVo mDeviceInfo;

    /**
     * Dispatches on the clicked view's id: a radio click finishes with a result, a "more" click
     * navigates or opens a dialog, and anything else is ignored.
     */
    public final SystemCapabilityAdapter.DoorItemClickListener mItemClickListener =
            new SystemCapabilityAdapter.DoorItemClickListener() {
        @Override
        public void onDoorItemClick(int position, int childItemPos, View v) {
            // The flag is cleared in onDismiss, so a second capability cannot open another dialog
            // while one is on screen.
            if (BubbleUtil.hasDialogAlreadyShown()) {
                FastLogger.error("capability only can be click once at the same time");
                return;
            }
            // position indexes mDataList, the groups of the page currently shown, so it must be
            // checked against that list.
            if (position < 0 || position >= mDataList.size()) {
                FastLogger.error("scene create system capability item position out of bounds");
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.ll_radio || viewId == R.id.radioButton) {
                // Each group has its own adapter, so radio exclusivity across groups is kept here
                // by unchecking the previously remembered button by hand.
                if (mSelectestRadio != null) {
                    ((RadioButton) FindBugs.cast(mSelectestRadio)).setChecked(false);
                }
                mSelectestRadio = v;
                // A click on the row container is redirected to the RadioButton in the same
                // parent, so mSelectestRadio always holds a RadioButton for the cast above on the
                // next click.
                if (viewId == R.id.ll_radio) {
                    RadioButton radioButton =
                            ((View) FindBugs.cast(v.getParent())).findViewById(R.id.radioButton);
                    radioButton.setChecked(true);
                    mSelectestRadio = radioButton;
                } else {
                    ((RadioButton) FindBugs.cast(v)).setChecked(true);
                }
                // childItemPos indexes the group's child list, which renderPage guarantees is
                // non-null even for groups that arrived without children.
                String capabilityId = mDataList.get(position).getList().get(childItemPos).getId();
                // Action branch: finds the action, points its device input at this device,
                // prefixes the title with the device filter, and returns it wrapped in a
                // single-element list.
                if (mResourceType == 2) {
                    ScenarioAction action = findActionByCapability(capabilityId);
                    if (action == null) {
                        FastLogger.error("no action exist");
                        return;
                    }
                    List<ScenarioAction> actions = new ArrayList<>();
                    List<JsonObject> objectList = action.getInput();
                    // find the first input that carries the target device id
                    int index = -1;
                    // The match is made on the serialized object text, so the key may sit at any
                    // depth or even inside a value.
                    if (objectList != null && objectList.size() != 0) {
                        for (int j = 0; j < objectList.size(); j++) {
                            String inputString = objectList.get(j).toString();
                            if (inputString.contains("destDeviceId")) {
                                index = j;
                                break;
                            }
                        }
                    }
                    // Returning here skips finish(), so the activity stays open with the radio
                    // still checked.
                    if (index == -1) {
                        FastLogger.error("input error");
                        return;
                    }
                    JsonObject input = action.getInput().get(index);
                    JsonPath.from("targetEntity.destDeviceId").setValue(input, mDeviceInfo.getDeviceId());
                    action.setTitle(wrapWithDeviceFilter("${targetEntity.destDeviceId:ui.huawei.selectIoTDeviceList:") + action.getTitle());
                    actions.add(action);
                    // The caller receives an object whose "result" property is the action list
                    // serialized as a JSON string, not a nested array.
                    JsonObject object = new JsonObject();
                    object.addProperty("result", GsonUtils.toJson(actions));
                    String moduleJson = object.toString();
                    Intent data = new Intent();
                    data.putExtra("module", moduleJson);
                    // The result code 3001 and the "module" extra are the same in every result
                    // path of this activity.
                    setResult(3001, data);
                } else {
                    // Event branch: writes the device id into the event params'
                    // deviceId.defaultValue and returns the event itself, not wrapped in a list.
                    ScenarioTriggerEvent event = findEventByCapability(capabilityId);
                    if (event == null) {
                        FastLogger.error("no event exist");
                        return;
                    }
                    JsonObject object = event.getParams();
                    JsonPath.from("deviceId.defaultValue").setValue(object, mDeviceInfo.getDeviceId());
                    String title = event.getTitle();
                    event.getCapabilityId();
                    event.setTitle(wrapWithDeviceFilter("${deviceId.defaultValue:ui.huawei.selectIoTDevice:") + title);
                    String moduleJson = GsonUtils.toJson(event);
                    Intent data = new Intent();
                    data.putExtra("module", moduleJson);
                    setResult(3001, data);
                }
                finish();
            } else if (viewId == R.id.ll_more || viewId == R.id.ib_more) {
                // "more" rows use their next field as the target key, falling back to their own id
                // when next is empty.
                List<SystemCapabilityItemInfo> systemCapabilityItemInfos = mDataList.get(position).getList();
                String next = TextUtils.isEmpty(systemCapabilityItemInfos.get(childItemPos).getNext())
                        ? systemCapabilityItemInfos.get(childItemPos).getId()
                        : systemCapabilityItemInfos.get(childItemPos).getNext();
                int bubbleIndex = systemCapabilityItemInfos.get(childItemPos).getBubbleIndex();
                // This key names a nested page in mDataInfo; pushing it lets onBackPressed return
                // to the page below.
                if ("userOperation-other".equals(next)) {
                    try {
                        SystemMainPage newMainpage = GsonUtils.fromJson(
                            mDataInfo.get(next), SystemMainPage.class);
                        mPageStack.push(newMainpage);
                        mDataList = newMainpage.getList();
                        renderPage(newMainpage.getTitleName());
                    } catch (GsonUtilException e) {
                        FastLogger.error("newMainpageObject error");
                    }
                } else if (mResourceType == 2) {
                    // The activity is passed as both the result callback and the state listener,
                    // so the dialog's answer reaches onResult and its dismissal reaches onDismiss.
                    BubbleUtil bubbleUtil = new BubbleUtil(getSupportFragmentManager(),
                            "SystemCapability", DoorLockCustomActivity.this, DoorLockCustomActivity.this);
                    ScenarioAction action = findActionByCapability(next);
                    if (action == null) {
                        FastLogger.error("action is null");
                    } else {
                        // Kept so that onResult, called later by the dialog, knows which action to
                        // fill in.
                        mSelectedAction = action;
                        SystemCapabilityHelper.showDialogFragment(bubbleUtil, action, 0,
                                getSupportFragmentManager());
                    }
                } else {
                    // The copy is parsed fresh from mSelectJson so that replacing
                    // dataInfo.mainPage with the page keyed by next leaves mDetailInfo untouched.
                    JsonObject cloneObject;
                    try {
                        cloneObject = GsonUtils.fromJson(mSelectJson, JsonObject.class);
                        JsonPath temp = JsonPath.from("dataInfo.mainPage");
                        temp.setValue(cloneObject, JsonPath.from("dataInfo." + next).getValue(cloneObject));
                        cloneObject.remove(next);
                        showParamDialog(cloneObject, next, bubbleIndex);
                    } catch (GsonUtilException e) {
                        FastLogger.error("newMainpageObject error");
                    }
                }
            } else {
                FindBugs.nop();
            }
        }
    };

    /**
     * Returns the first action whose capability id contains the given string as a substring, so
     * with overlapping ids the list order decides; callers compare the result with null.
     */
    public final ScenarioAction findActionByCapability(String capability) {
        if (mDetailInfo.getInstance() == null || mDetailInfo.getInstance().getActions() == null) {
            return (ScenarioAction) FindBugs.nullRef();
        }
        for (ScenarioAction action : mDetailInfo.getInstance().getActions()) {
            if (action != null && !TextUtils.isEmpty(action.getCapabilityId())
                    && action.getCapabilityId().contains(capability)) {
                return action;
            }
        }
        return (ScenarioAction) FindBugs.nullRef();
    }

    @Override
    public final void onActionDelay(DelayTimeResultParams timeResultParams) {}

    @Override
    public final void onActionResult(GenericParams result) {}

    /**
     * With one page or none on the stack, back closes the activity; otherwise it pops and redraws
     * the new top page. For example, the stack [main, other] becomes [main], and main's titleName
     * is shown instead of the device name used on first entry.
     */
    @Override
    public final void onBackPressed() {
        if (mPageStack == null || mPageStack.getSize() <= 1) {
            finish();
        } else {
            mPageStack.popBackStack();
            mDataList = mPageStack.getSystemMainPage().getList();
            renderPage(mPageStack.getSystemMainPage().getTitleName());
        }
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        // The toolbar views must be taken before initData, because initData hides mRightButton and
        // renderPage writes to mTitleName.
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_door_lock_custom_activity);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        mBackButton = mTitleView.getLeftImageButton();
        mTitleName = mTitleView.getTitleTextView();
        mRightButton = mTitleView.getRightImageButton();
        mBackButton.setOnClickListener(this::onImageBackClick);
        initData();
    }

    @Override
    public final void onDismiss(Fragment fragment) {
        // Re-enables clicks that the guard at the top of the item listener blocks while a dialog
        // is shown.
        BubbleUtil.setDialogAlreadyShown(false);
    }

    @Override
    public final void onEventResult(GenericParams result) {}

    @Override
    public final void onGlobalConditionResult(GenericParams result) {}

    /**
     * Builds the final result from the dialog's shown value and the selection stored before the
     * dialog opened, then finishes with code 3001.
     */
    @Override
    public final void onResult(GenericParams result) {
        String moduleJson;
        if (mResourceType == 2) {
            List<ScenarioAction> actions = new ArrayList<>();
            String cmd = result.getShowVal();
            ScenarioAction action = mSelectedAction;
            if (action == null) {
                FastLogger.error("action is null");
                return;
            }
            JsonPath destPath = JsonPath.from("targetEntity.destDeviceId");
            JsonPath cmdPath = JsonPath.from("commandParams.cmd");
            // The command goes to the first input and the device id to the second, so the action
            // needs at least two inputs.
            cmdPath.setValue(action.getInput().get(0), cmd);
            destPath.setValue(action.getInput().get(1), mDeviceInfo.getDeviceId());
            // The title is split at "=" and the command is placed after the first "=". For
            // example, "Mode=X" with cmd "5" gives the filter prefix plus "Mode=5X"; parts after a
            // second "=" are dropped, and with no "=" the title becomes empty.
            String[] titleArray = action.getTitle().split("=");
            StringBuilder builder = new StringBuilder();
            if (titleArray.length >= 2) {
                action.getCapabilityId();
                builder.append(wrapWithDeviceFilter("${targetEntity.destDeviceId:ui.huawei.selectIoTDeviceList:"))
                        .append(titleArray[0])
                        .append("=")
                        .append(cmd)
                        .append(titleArray[1]);
            }
            action.setTitle(builder.toString());
            actions.add(action);
            JsonObject object = new JsonObject();
            object.addProperty("result", GsonUtils.toJson(actions));
            moduleJson = object.toString();
        } else {
            // Event branch: the title is rebuilt in the same way as for actions, but the device
            // filter prefix is added even when the split yields fewer than two parts.
            String cmd = result.getShowVal();
            ScenarioTriggerEvent event = mSelectedEvent;
            JsonPath destPath = JsonPath.from("deviceId.defaultValue");
            if (event == null) {
                FastLogger.error("no event exist");
                return;
            }
            if (mDeviceInfo != null) {
                destPath.setValue(event.getParams(), mDeviceInfo.getDeviceId());
                String[] titleArray = event.getTitle().split("=");
                StringBuilder builder = new StringBuilder();
                if (titleArray.length >= 2) {
                    builder.append(titleArray[0])
                            .append("=")
                            .append(cmd)
                            .append(titleArray[1]);
                }
                event.getCapabilityId();
                event.setTitle(wrapWithDeviceFilter("${deviceId.defaultValue:ui.huawei.selectIoTDevice:") + builder.toString());
                moduleJson = GsonUtils.toJson(event);
            } else {
                // Without device info an empty module string is still returned with code 3001.
                moduleJson = "";
            }
        }
        Intent cardIntent = new Intent();
        cardIntent.putExtra("module", moduleJson);
        setResult(3001, cardIntent);
        finish();
    }

    @Override
    public final void onShow(BaseBottomSheetDialogFragment fragment) {}

    /**
     * Reads the resource type (default 1), device info and capability JSON from the intent. It
     * parses the JSON after ReflectionUtils.replaceResource and pushes the main page onto the
     * stack.
     */
    public final void initData() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        mResourceType = safeIntent.getIntExtra("resource", 1);
        mDeviceInfo = (DeviceInfoVo) FindBugs.cast(safeIntent.getSerializableExtra("device_base_logic_info"));
        mListContainer = findViewById(R.id.ll_container);
        String jsonWithoutResource = safeIntent.getStringExtra("actionEventConditionSelect");
        jsonWithoutResource = ReflectionUtils.replaceResource(jsonWithoutResource, this);
        mSelectJson = jsonWithoutResource;
        mRightButton.setVisibility(View.GONE);
        String title = OptionalX.ofNullable(mDeviceInfo).map(nDeviceInfo -> mDeviceInfo.getDeviceName()).
                orElse("");
        try {
            mPageStack = new ArrayStack();
            mDetailInfo = GsonUtils.fromJson(jsonWithoutResource, SystemCapabilityDetailInfo.class);
            // These returns leave the try and the method, so renderPage is skipped and the list
            // stays empty.
            if (mDetailInfo.getDataInfo() == null) {
                return;
            }
            SystemMainPage mainPage = GsonUtils.fromJson(
                mDetailInfo.getDataInfo().get("mainPage"), SystemMainPage.class);
            if (mainPage == null || mainPage.getList() == null) {
                return;
            }
            mPageStack.push(mainPage);
            // mDataInfo is set only after the main page parsed, so a failed parse leaves it null.
            mDataInfo = mDetailInfo.getDataInfo();
            mDataList = mainPage.getList();
        } catch (GsonUtilException e) {
            FastLogger.error("systemCapability error");
        }
        // Reached after a parse failure too; renderPage then only logs, because mDataList is still
        // null.
        renderPage(title);
    }

    /**
     * Rebuilds the whole container on each call. It inflates one view with its own RecyclerView
     * and adapter per group, hides the header when a group has no name, and tags every child with
     * its group index.
     */
    public final void renderPage(String title) {
        if (mDataList == null) {
            FastLogger.error("dataList is null");
            return;
        }
        mTitleName.setText(title);
        mListContainer.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_door_lock_base_activity,
                    null);
            HwTextView title2 = view.findViewById(R.id.htv_door_lock_item_title);
            HwRecyclerView recyclerView = view.findViewById(R.id.recycler_door_lock_base_content);
            if (TextUtils.isEmpty(mDataList.get(i).getName())) {
                view.findViewById(R.id.htv_counstom_content).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.htv_counstom_content).setVisibility(View.VISIBLE);
            }
            title2.setText(mDataList.get(i).getName());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // a group without children is shown as a single item
            if (mDataList.get(i).getList() == null) {
                List<SystemCapabilityItemInfo> infoList = new ArrayList<>();
                infoList.add(mDataList.get(i));
                // The wrapping is stored back into the data, so later renders of the same page
                // find a non-null list.
                mDataList.get(i).setList(infoList);
                view.findViewById(R.id.htv_counstom_content).setVisibility(View.GONE);
            }
            for (SystemCapabilityItemInfo item : mDataList.get(i).getList()) {
                item.setGroupPos(i);
            }
            // mAdapter is overwritten on every pass and ends up holding the last group's adapter.
            mAdapter = new SystemCapabilityAdapter(this, mDataList.get(i).getList());
            mAdapter.setOnDoorItemClickListener(mItemClickListener);
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(mAdapter);
            mListContainer.addView(view);
        }
    }

    /**
     * Capability JSON after resource replacement; it is reparsed for each event dialog as a fresh
     * copy.
     */
    public String mSelectJson;

    /**
     * The dataInfo object of the parsed JSON, keyed by page name; "mainPage" and nested pages such
     * as "userOperation-other" are read from it.
     */
    public JsonObject mDataInfo;

    public SystemCapabilityAdapter mAdapter;

    public SystemCapabilityDetailInfo mDetailInfo;

    /**
     * Groups of the page currently shown; its positions are the ones passed to the click listener.
     */
    public List<SystemCapabilityItemInfo> mDataList;

    public LinearLayout mListContainer;

    /**
     * Pages visited, with the current page on top; back navigation pops it.
     */
    public ArrayStack mPageStack;

    /**
     * 2 selects action lookups; any other value selects event lookups.
     */
    public int mResourceType;

    /**
     * The last radio button checked, unchecked when another is chosen.
     */
    public View mSelectestRadio;

    /**
     * Set by showParamDialog and read by onResult in the event branch.
     */
    public ScenarioTriggerEvent mSelectedEvent;

    public ScenarioAction mSelectedAction;

    public ImageButton mBackButton;

    public ImageButton mRightButton;

    public HwTextView mTitleName;

    /**
     * Finds the event for function, picks the bubble at index from the bubbles parsed out of its
     * title, and shows the dialog. "noBodyOut" gets an hour picker and every other function gets
     * DoorLockCustomDialog; an index past the bubble list shows nothing.
     */
    public final void showParamDialog(JsonObject params, String function, int index) {
        DialogParams dialogParams = new DialogParams();
        mSelectedEvent = findEventByCapability(function);
        if (mSelectedEvent == null) {
            FastLogger.error("event is null");
            return;
        }
        dialogParams.setIndex(index);
        dialogParams.setParams(mSelectedEvent.getParams());
        List<BubbleBean> bubbleList =
                BubbleUtil.getNameBean(mSelectedEvent.getTitle()).getBubbleBeans();
        if (CollectionUtils.isEmpty(bubbleList) || bubbleList.size() <= index) {
            return;
        }
        dialogParams.setBubbleBean(bubbleList.get(index));
        if (function.equals("noBodyOut")) {
            HourTimePickerDialog cusDialog = new HourTimePickerDialog(params, dialogParams);
            cusDialog.show(getSupportFragmentManager());
        } else {
            DoorLockCustomDialog cusDialog = new DoorLockCustomDialog(params, dialogParams);
            cusDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Same substring rule as findActionByCapability, applied to the events; the first event whose
     * capability id contains the string wins.
     */
    public final ScenarioTriggerEvent findEventByCapability(String capability) {
        if (mDetailInfo.getInstance() == null || mDetailInfo.getInstance().getEvents() == null) {
            return (ScenarioTriggerEvent) FindBugs.nullRef();
        }
        for (ScenarioTriggerEvent event : mDetailInfo.getInstance().getEvents()) {
            if (event != null && !TextUtils.isEmpty(event.getCapabilityId())
                    && event.getCapabilityId().contains(capability)) {
                return event;
            }
        }
        return (ScenarioTriggerEvent) FindBugs.nullRef();
    }

    // appends the device type, product id and name filter to the given title prefix
    public final String wrapWithDeviceFilter(String deviceId) {
        // The argument is a placeholder prefix, not an id. For example, prefix "${p:" with device
        // type "T", product id "P" and name "N" yields "${p:devTypes(T)&prodIds(P)=N}".
        return deviceId + "devTypes(" + mDeviceInfo.getDeviceType()
                + ")&prodIds(" + mDeviceInfo.getProdId() + ")="
                + mDeviceInfo.getDeviceName() + "}";
    }
}
