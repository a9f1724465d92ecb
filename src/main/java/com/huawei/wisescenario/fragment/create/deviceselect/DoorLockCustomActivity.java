/*
 * Lets the user pick one door-lock capability for a single device and hands it back to the calling
 * screen as a scenario action or trigger event, with the device filled in. loadIntentData parses
 * the capability JSON from the intent into a page stack. showPage renders the current page's
 * groups as recycler lists that share one click listener. A radio click returns the chosen entry
 * at once through returnSelection, while a more click either pushes a sub-page or opens an editing
 * dialog after storing the matched action or event, which applyShowValue completes when the dialog
 * reports a value. Every completed path sets result code 3001 with a "module" extra and finishes,
 * and back navigation pops pages before closing.
 */
package com.huawei.wisescenario.fragment.create.deviceselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.TemplateLoader;
import com.huawei.hiscenario.DialogStateListener;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.DeviceItem;
import com.huawei.hiscenario.PageStack;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.wisescenario.dialog.BaseBottomSheetDialogFragment;
import com.huawei.wisescenario.dialog.HourTimePickerDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.wisescenario.fragment.create.systemcapability.adapter.SystemCapabilityAdapter;
import com.huawei.wisescenario.fragment.create.systemcapability.dialog.DoorLockCustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as its own dialog callback and dialog-state listener, so dialog values and dialog closes
 * flow back into the fields below.
 */
public class DoorLockCustomActivity extends AutoResizeToolbarActivity implements AppSelectCallback, DialogStateListener {
    public static final Logger logger = LoggerFactory.getLogger(DoorLockCustomActivity.class);

    public ImageButton rightButton;

    public ImageButton leftButton;

    public HwTextView titleView5;

    /**
     * The radio button checked last, across all groups; it is unchecked when another is picked so
     * that only one stays selected.
     */
    public View selectedView;

    /**
     * 2 selects action mode, which returns ScenarioAction results; any other value, including the
     * intent default of 1, selects trigger-event mode.
     */
    public int resource;

    public DeviceItem deviceInfo;

    /**
     * Action or event matched when a dialog was opened in openItem or showEventDialog;
     * applyShowValue fills in and returns this same object.
     */
    public ScenarioAction action;

    public ScenarioTriggerEvent event;

    /**
     * Groups of the page now on screen; replaced on forward navigation and on back.
     */
    public List<SystemCapabilityItemInfo> dataList;

    /**
     * Capability JSON from the intent after TemplateLoader processing; reparsed into a fresh
     * object for each event dialog.
     */
    public String conditionJson;

    /**
     * The dataInfo object, keyed by page or capability id, used to look up sub-pages by id.
     */
    public JsonObject dataInfo;

    public SystemCapabilityDetailInfo detailInfo;

    public LinearLayout container2;

    public SystemCapabilityAdapter adapter;

    /**
     * Pages navigated into, root first; the last entry is the page on screen.
     */
    public PageStack pageStack;

    @Override
    public void onCreateImpl(Bundle savedInstance) {
        super.onCreateImpl(savedInstance);
        setContentView(R.layout.hiscenario_door_lock_custom_activity);

        leftButton = titleView.getLeftImageButton();
        titleView5 = titleView.getTitleTextView();
        rightButton = titleView.getRightImageButton();

        leftButton.setOnClickListener((view)->{
            onBackClicked(view);
        });
        // Must run after the title buttons are read, because loadIntentData hides rightButton.
        loadIntentData();
    }

    @Override
    public void onBackPressed() {
        // With more than one page stacked, pops the current page and redraws the previous one
        // under its own title name; with one page or no stack, closes without setting a result.
        PageStack pageStack = this.pageStack;
        if (pageStack != null) {
            LinkedList<SystemMainPage> pages = pageStack.pages;
            if ((pages == null ? 0 : pages.size()) > 1) {
                if (pageStack.pages.size() != 0) {
                    pageStack.pages.removeLast();
                }
                this.dataList = this.pageStack.pages.getLast().getList();
                showPage(this.pageStack.pages.getLast().getTitleName());
                return;
            }
        }
        finish();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * position indexes the group in dataList and childPosition the entry inside that group's list;
     * the clicked view id routes radio clicks to an immediate result and more clicks to openItem.
     */
    public SystemCapabilityAdapter.OnDoorItemClickListener itemClickListener = (view, position, childPosition) -> {
        // only one capability dialog may be open at a time
        if (AppConfig2.isDialogShowing) {
            logger.error("capability only can be click once at the same time");
            return;
        }
        // Rejects an invalid group index before it is used to read dataList.
        if (position < 0 || position >= this.dataList.size()) {
            logger.error("scene create system capability item position out of bounds");
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_radio || id == R.id.radioButton) {
            // Unchecks the previous radio button so that a single selection holds across groups,
            // whose buttons live in separate adapters.
            View previous = this.selectedView;
            if (previous != null) {
                FindBugs.cast(previous);
                ((RadioButton) previous).setChecked(false);
            }
            this.selectedView = view;
            // A click on the row container is redirected to the radio button inside its parent,
            // and that button, not the row, is remembered.
            if (id == R.id.ll_radio) {
                ViewParent parent = view.getParent();
                FindBugs.cast(parent);
                RadioButton button = ((View) parent).findViewById(R.id.radioButton);
                button.setChecked(true);
                this.selectedView = button;
            } else {
                FindBugs.cast(view);
                ((RadioButton) view).setChecked(true);
            }
            // Selecting finishes the activity at once, so the checked state only stays visible if
            // returnSelection returns early.
            returnSelection(this.dataList.get(position).getList(), childPosition);
        } else if (id == R.id.ll_more || id == R.id.ib_more) {
            openItem(this.dataList.get(position).getList(), childPosition);
        } else {
            FindBugs.nop();
        }
    };

    /**
     * Fills this device into the matching capability template and returns it. Action mode finds
     * the first input entry whose JSON text mentions destDeviceId and writes the device id at
     * targetEntity.destDeviceId; event mode writes it at deviceId.defaultValue in the event
     * params. Both prefix the title with buildTitle's device placeholder. If no matching action,
     * event or input entry exists, it returns without a result and without finishing.
     */
    public final void returnSelection(List<SystemCapabilityItemInfo> data, int childPosition) {
        int found = -1;
        SystemCapabilityItemInfo info = data.get(childPosition);
        String capabilityId = info.getId();
        if (this.resource == 2) {
            ScenarioAction action = findAction(capabilityId);
            if (action == null) {
                logger.error("no action exist");
                return;
            }
            List<ScenarioAction> actionList = new ArrayList<>();

            List<JsonObject> inputArr = action.getInput();
            if (inputArr != null && inputArr.size() != 0) {
                String deviceJson = "destDeviceId";
                for (int i = 0; i < inputArr.size(); i++) {
                    JsonObject inputJson = inputArr.get(i);
                    if (inputJson.toString().contains(deviceJson)) {
                        found = i;
                        break;
                    }
                }
            }
            if (found == -1) {
                logger.error("input error");
                return;
            }
            JsonObject targetJson = action.getInput().get(found);
            JsonPath path = JsonPath.from("targetEntity.destDeviceId");
            path.setValue(targetJson, deviceInfo.deviceId);
            String capability = "${targetEntity.destDeviceId:ui.huawei.selectIoTDeviceList:";
            action.setTitle(buildTitle(capability) + action.getTitle());
            actionList.add(action);

            // The action list is serialized to a JSON string and stored as the string value of
            // result, so the extra carries JSON nested inside a string, unlike event mode, which
            // returns the event JSON directly.
            JsonObject rootJson = new JsonObject();
            rootJson.addProperty("result", GsonUtils.toJson(actionList));
            String result = rootJson.toString();
            Intent intent = new Intent();
            intent.putExtra("module", result);
            setResult(3001, intent);
        } else {
            ScenarioTriggerEvent event = findEvent(capabilityId);
            if (event == null) {
                logger.error("no event exist");
                return;
            }
            JsonObject targetJson = event.getParams();
            JsonPath path = JsonPath.from("deviceId.defaultValue");
            path.setValue(targetJson, deviceInfo.deviceId);
            String title = event.getTitle();
            capabilityId = event.getCapabilityId();
            String capability = "${deviceId.defaultValue:ui.huawei.selectIoTDevice:";
            event.setTitle(buildTitle(capability) + title);
            String result = GsonUtils.toJson(event);
            Intent intent = new Intent();
            intent.putExtra("module", result);
            setResult(3001, intent);
        }
        finish();
    }

    @Override
    public void onDialogClosed(Fragment fragment) {
        // Clears the shared flag that blocks item clicks while a capability dialog is open.
        AppConfig2.isDialogShowing = false;
    }

    /**
     * Completes the action or event saved when its dialog was opened, using the value the dialog
     * reports. Action mode expects at least two inputs: the first receives the value at
     * commandParams.cmd and the second the device id at targetEntity.destDeviceId.
     */
    @Override
    public void applyShowValue(GenericParams params) {
        String result = "";
        if (this.resource == 2) {
            List<ScenarioAction> actionList = new ArrayList<>();
            String showValue = params.getShowVal();
            if (this.action == null) {
                logger.error("action is null");
                return;
            }

            JsonPath path = JsonPath.from("targetEntity.destDeviceId");
            JsonObject firstJson = this.action.getInput().get(0);
            JsonPath firstPath = JsonPath.from("commandParams.cmd");
            firstPath.setValue(firstJson, showValue);

            JsonObject targetJson = this.action.getInput().get(1);
            path.setValue(targetJson, deviceInfo.deviceId);

            String title = this.action.getTitle();
            // The value is spliced in after the first '='. For title "Lock=times" and value 3, the
            // text becomes "Lock=3times", with the device prefix placed before it; text after a
            // second '=' is dropped.
            String[] splits = title.split("=");
            StringBuilder outValueSb = new StringBuilder();
            if (splits.length >= 2) {
                String capabilityId = this.action.getCapabilityId();
                String capability = "${targetEntity.destDeviceId:ui.huawei.selectIoTDeviceList:";
                outValueSb.append(buildTitle(capability)).append(splits[0]).append("=");
                outValueSb.append(showValue).append(splits[1]);
            }
            this.action.setTitle(outValueSb.toString());
            actionList.add(this.action);

            JsonObject rootJson = new JsonObject();
            rootJson.addProperty("result", GsonUtils.toJson(actionList));
            result = rootJson.toString();
        } else {
            String showValue = params.getShowVal();
            ScenarioTriggerEvent event = this.event;
            JsonPath path = JsonPath.from("deviceId.defaultValue");
            if (event == null) {
                logger.error("no event exist");
                return;
            }
            // If deviceInfo is null, result stays empty, yet the activity still returns code 3001
            // with that empty module and finishes.
            if (this.deviceInfo != null) {
                path.setValue(event.getParams(), this.deviceInfo.deviceId);

                String title = event.getTitle();
                String[] splits = title.split("=");
                StringBuilder outValueSb = new StringBuilder();
                if (splits.length >= 2) {
                    outValueSb.append(splits[0]).append("=");
                    outValueSb.append(showValue).append(splits[1]);
                }
                String capabilityId = event.getCapabilityId();
                String capability = "${deviceId.defaultValue:ui.huawei.selectIoTDevice:";
                event.setTitle(buildTitle(capability) + outValueSb.toString());
                result =  GsonUtils.toJson(event);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("module", result);
        setResult(3001, intent);
        finish();
    }

    /**
     * Left empty: of the dialog callbacks in this activity, only applyShowValue and onDialogClosed
     * act.
     */
    @Override
    public void onGenericParamsChanged(GenericParams params) {

    }

    @Override
    public void onDelayTimeResult(DelayTimeResultParams params) {

    }

    @Override
    public void onBottomSheetDismissed(BaseBottomSheetDialogFragment baseBottomSheetDialogFragment) {

    }

    @Override
    public void onGenericParamsCancelled(GenericParams params) {
        //默认为空实现
    }

    @Override
    public void onGenericParamsSelected(GenericParams params) {
        //默认为空实现
    }

    /**
     * Closes the given placeholder opener with the device filter and name. For devType X, prodId
     * P1 and deviceName Lock, the input "${deviceId.defaultValue:ui.huawei.selectIoTDevice:"
     * yields "${deviceId.defaultValue:ui.huawei.selectIoTDevice:devTypes(X)&prodIds(P1)=Lock}".
     * Requires deviceInfo to be set.
     */
    public String buildTitle(String capabilityId) {
        return capabilityId + "devTypes(" + deviceInfo.devType + ")&prodIds("
            + deviceInfo.prodId + ")=" + deviceInfo.deviceName + "}";
    }

    /**
     * Reads the mode, device and capability JSON from the intent, seeds pageStack with the
     * mainPage entry of dataInfo, and draws it under the device name. If dataInfo or the main page
     * list is missing, it returns before drawing; on a parse error dataList stays unset, so
     * showPage only logs.
     */
    public final void loadIntentData() {
        SafeIntent intent = new SafeIntent(getIntent());
        resource = intent.getIntExtra("resource", 1);
        Serializable serializableExtra = intent.getSerializableExtra("device_base_logic_info");
        FindBugs.cast(serializableExtra);
        deviceInfo = (DeviceItem) serializableExtra;
        container2 = findViewById(R.id.ll_container);

        conditionJson = intent.getStringExtra("actionEventConditionSelect");
        conditionJson = TemplateLoader.load(conditionJson, this);
        rightButton.setVisibility(View.GONE);
        // The title falls back to an empty string when no device was passed.
        String title = ValueChain.ofNullable(deviceInfo)
                .map(item -> getDeviceName(item)).value;
        title = (title == null) ? "" : title;
        try {
            pageStack = new PageStack();
            detailInfo = GsonUtils.fromJson(conditionJson, SystemCapabilityDetailInfo.class);
            if (detailInfo.getDataInfo() == null) {
                return;
            }
            SystemMainPage page = GsonUtils.fromJson(detailInfo.getDataInfo().get("mainPage"),
                    SystemMainPage.class);
            if (page == null || page.getList() == null) {
                return;
            }
            // contains uses SystemMainPage equality to keep the same page from being stacked
            // twice.
            if (!pageStack.pages.contains(page)) {
                pageStack.pages.add(page);
            }
            dataInfo = detailInfo.getDataInfo();
            dataList = page.getList();
        } catch (JsonParseException2 e) {
            logger.error("systemCapability error");
        }
        showPage(title);
    }

    /**
     * Reads the field rather than its argument; both refer to the same device when called from
     * loadIntentData.
     */
    private String getDeviceName(DeviceItem root) {
        return deviceInfo.deviceName;
    }

    /**
     * Resolves the target id, preferring the entry's next value over its own id. The id
     * userOperation-other navigates to a sub-page held in dataInfo. Otherwise, action mode opens
     * the action's dialog at bubble index 0, and event mode opens the event dialog at the entry's
     * own bubble index.
     */
    public final void openItem(List<SystemCapabilityItemInfo> data, int position) {
        String capabilityId;
        if (TextUtils.isEmpty(data.get(position).getNext())) {
            capabilityId = data.get(position).getId();
        } else {
            capabilityId  = data.get(position).getNext();
        }
        int index = data.get(position).getBubbleIndex();
        if ("userOperation-other".equals(capabilityId)) {
            try {
                SystemMainPage newMainPage = GsonUtils.fromJson(dataInfo.get(capabilityId),
                        SystemMainPage.class);
                // Pushing before showPage keeps the stack top equal to the page shown, which
                // onBackPressed relies on when popping.
                if (!pageStack.pages.contains(newMainPage)) {
                    pageStack.pages.add(newMainPage);
                }
                dataList = newMainPage.getList();
                showPage(newMainPage.getTitleName());
            } catch (JsonParseException2 e) {
                logger.error("newMainpageObject error");
                return;
            }
            return;
        }
        // this.action is set before the dialog opens so that applyShowValue can complete it later.
        if (this.resource == 2) {
            AppConfig2 dialogHelper = new AppConfig2(getSupportFragmentManager(),
                    "SystemCapability", this, this);
            ScenarioAction action = findAction(capabilityId);
            if (action == null) {
                logger.error("action is null");
                return;
            }
            this.action = action;
            FragmentManager childFragmentManager = getSupportFragmentManager();
            DialogParams params = CollectionUtils.toDialogParams(action, 0);
            dialogHelper.showDialog(dialogHelper.createDialog(params.getBubbleBean(), params),
                    childFragmentManager, params);

        } else {
            JsonObject jsonObject = null;
            String condition = this.conditionJson;
            try {
                // A fresh copy is parsed on each call, so the rewrite below leaves conditionJson
                // untouched; dataInfo.mainPage is replaced by the selected capability's page so
                // that the dialog sees it as its main page.
                jsonObject = GsonUtils.fromJson(condition, JsonObject.class);
                JsonPath path3 = JsonPath.from("dataInfo.mainPage");
                JsonPath  path4 = JsonPath.from("dataInfo." + capabilityId);
                JsonObject inputData = path4.getValue(jsonObject);
                path3.setValue(jsonObject, inputData);
                jsonObject.remove(capabilityId);
                showEventDialog(jsonObject, capabilityId, index);
            } catch (JsonParseException2 e) {
                logger.error("newMainpageObject error");
            }
        }
    }

    /**
     * Returns the first action, in instance order, whose capability id contains the given id as a
     * substring, so "open" also matches "door.open". Null entries are skipped, and callers check
     * the result for null before use.
     */
    public ScenarioAction findAction(String capabilityId) {
        if (detailInfo.getInstance() != null && detailInfo.getInstance().getActions() != null) {
            for (ScenarioAction action : detailInfo.getInstance().getActions()) {
                if (action == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(action.getCapabilityId())
                        && action.getCapabilityId().contains(capabilityId)) {
                    return action;
                }
            }
        }
        return FindBugs.nullRef();
    }

    /**
     * 查找出event
     * @param capabilityId capabilityId
     * @return 事件
     */
    public ScenarioTriggerEvent findEvent(String capabilityId) {
        // Applies the same first-match substring rule as findAction, over the instance's events.
        if (detailInfo.getInstance() != null && detailInfo.getInstance().getEvents() != null) {
            for (ScenarioTriggerEvent event : detailInfo.getInstance().getEvents()) {
                if (event == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(event.getCapabilityId())
                        && event.getCapabilityId().contains(capabilityId)) {
                    return event;
                }
            }
        }
        return FindBugs.nullRef();
    }

    /**
     * Stores the matched event for applyShowValue, then builds dialog params from the event's
     * params and the bubble at index in its parsed title. No dialog opens if the event is missing
     * or index is past the last bubble; noBodyOut gets an hour picker, and every other id gets the
     * door lock dialog.
     */
    public final void showEventDialog(JsonObject inputCondition, String capabilityId, int index) {
        DialogParams params = new DialogParams();
        ScenarioTriggerEvent event = findEvent(capabilityId);
        this.event = event;
        if (this.event == null) {
            logger.error("event is null");
            return;
        }

        params.setIndex(index);
        params.setParams(event.getParams());
        List<BubbleBean> beanList = AppConfig2.parseTitle(event.getTitle()).getBubbleBeans();
        if (!CollectionUtils.isEmpty(beanList) && beanList.size() > index) {
            params.setBubbleBean(beanList.get(index));

            if (capabilityId.equals("noBodyOut")) {
                new HourTimePickerDialog(inputCondition, params).show(getSupportFragmentManager());
                return;
            }
            new DoorLockCustomDialog(inputCondition, params).show(getSupportFragmentManager());
        }
    }

    /**
     * Rebuilds the container from dataList: one inflated block per group, each with a name header
     * and its own recycler and adapter, all sharing itemClickListener. Does nothing, not even
     * setting the title, when dataList is null.
     */
    public final void showPage(String title) {
        if (dataList == null) {
            logger.error("dataList is null");
            return;
        }
        titleView5.setText(title);
        container2.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            View outview = LayoutInflater.from(this).inflate(R.layout.hiscenario_door_lock_base_activity, null);
            HwTextView hwTextView = outview.findViewById(R.id.htv_door_lock_item_title);
            HwRecyclerView recyclerView = outview.findViewById(R.id.recycler_door_lock_base_content);
            if (TextUtils.isEmpty(dataList.get(i).getName())) {
                outview.findViewById(R.id.htv_counstom_content).setVisibility(View.GONE);
            } else {
                outview.findViewById(R.id.htv_counstom_content).setVisibility(View.VISIBLE);
            }
            hwTextView.setText(dataList.get(i).getName());

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // A group with no child list is wrapped as a one-item list of itself, so a plain entry
            // renders as a single row with the header hidden; this changes the group, so later
            // redraws reuse that list.
            if (dataList.get(i).getList() == null) {
                List<SystemCapabilityItemInfo> list = new ArrayList<>();
                list.add(dataList.get(i));
                dataList.get(i).setList(list);
                outview.findViewById(R.id.htv_counstom_content).setVisibility(View.GONE);
            }
            for (SystemCapabilityItemInfo itemInfo : dataList.get(i).getList()) {
                itemInfo.setGroupPos(i);
            }
            // The adapter field ends up holding the last group's adapter, while each group keeps
            // its own.
            adapter = new SystemCapabilityAdapter(this, dataList.get(i).getList());
            adapter.setOnDoorItemClickListener(itemClickListener);
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(adapter);
            container2.addView(outview);
        }
    }
}
