/*
 * Drives the device-selection step of building a scene. It keeps the candidate devices, groups
 * them by house for display, enforces a limit on checked items, and turns a device's queried
 * ability response into an activity launch for adding an event, condition or action. Progress goes
 * back to the screen as Handler messages with what codes 0, 3, 1, -1 and -2, and network queries
 * are sent through QueryDevicesCallback with this object passed in. mBindActivity and mAddEcaType
 * are dereferenced without null checks, so they must be set before the ability-success path runs.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect.logic;

import com.huawei.hiscenario.TransmitManager;
import com.huawei.hiscenario.DeviceInfoProvider;
import com.huawei.hiscenario.QueryDevicesCallback;
import com.huawei.hiscenario.DeviceSearchCallback;
import com.huawei.hiscenario.DeviceQueryCallback;
import com.huawei.hiscenario.BaseLogic;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.devicecapablity.AddActionActivity;
import com.huawei.hiscenario.create.devicecapablity.AddConditionActivity;
import com.huawei.hiscenario.create.devicecapablity.AddEventActivity;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.create.page.ability.deviceselect.DeviceAdapter;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.features.doorlock.DoorLockCustomActivity;
import com.huawei.hiscenario.service.bean.scene.BriefDeviceInfo;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DeviceSelectBaseLogic extends BaseLogic implements DeviceAdapter.ItemAbilityInjector, DeviceQueryCallback, DeviceSearchCallback {
    /**
     * Passed unchanged to AddConditionActivity as the "conditionAddFlag" extra; conditionData
     * below goes out as "effectiveConditionData".
     */
    protected boolean conditionAddFlag;

    protected String conditionData;

    /**
     * Selects the screen in tryToAddECA: "0" event, "1" condition, "2" action, and any other value
     * launches nothing; a null value makes the String switch throw NullPointerException.
     */
    String mAddEcaType;

    /**
     * Held weakly, so each add method returns early without launching once the activity has been
     * collected.
     */
    WeakReference<Activity> mBindActivity;

    WeakReference<Fragment> mBindFragment;

    /**
     * Forwarded to the event screen by addEvent only.
     */
    String mDeviceEventType;

    /**
     * Flat list behind the adapter; positions given to onItemCheckChanged and
     * showQuickSearchDialog index into it.
     */
    List<DeviceInfoVo> mDeviceVoList;

    Map<String, List<DeviceInfoVo>> mHouseDeviceMap;

    /**
     * While null, onQueryDeviceAbilitySuccess drops the response.
     */
    DeviceInfoVo mSelectedDevice;

    String mSourceFragment;

    /**
     * Device types that open DoorLockCustomActivity instead of the generic add-action or add-event
     * screen; the constructor seeds it with one entry.
     */
    private final List<String> locks = new ArrayList<>();

    public DeviceSelectBaseLogic(Context context, Handler uiHandler) {
        super(context, uiHandler);
        locks.add("A0B");
    }

    /**
     * Returns false only when the text parses to an object whose instance.events is a non-empty
     * array. Null or empty text, a parse failure, or a missing key all count as empty. For
     * example, {"instance":{"events":[]}} gives true and {"instance":{"events":[{}]}} gives false.
     */
    private boolean isEventEmpty(String eventString) {
        if (eventString != null && !eventString.isEmpty()) {
            try {
                JsonObject uiJsonObject = GsonUtils.fromJson(eventString, JsonObject.class);
                if (!uiJsonObject.has("instance")) {
                    return true;
                } else {
                    JsonObject instance = uiJsonObject.getAsJsonObject("instance");
                    if (!instance.has("events")) {
                        return true;
                    } else {
                        JsonArray events = instance.get("events").getAsJsonArray();
                        if (events == null) {
                            return true;
                        } else {
                            return events.isEmpty();
                        }
                    }
                }
            } catch (GsonUtilException e) {
                FastLogger.error("uiJsonString parse failed.");
                return true;
            }
        }
        else {
            return true;
        }

    }

    /**
     * Request codes are 1000 for actions, 1001 for conditions and 1002 for events, so the
     * activity's result handler can tell the three launches apart.
     */
    public void addAction(String response, DeviceInfoVo deviceInfoVo) {
        Activity activity = mBindActivity.get();
        if (null == activity) {
            return;
        }

        Intent intent;
        // The emptiness check means a device with a null or empty type always goes to
        // AddActionActivity.
        if (!TextUtils.isEmpty(deviceInfoVo.getDeviceType()) && locks.contains(deviceInfoVo.getDeviceType())) {
            intent = new Intent(activity, DoorLockCustomActivity.class);
        } else {
            intent = new Intent(activity, AddActionActivity.class);
        }

        intent.putExtra("actionEventConditionSelect", response);
        intent.putExtra("resource", AddModuleType.ADD_ACTION.getType());
        intent.putExtra("device_base_logic_info", deviceInfoVo);
        SafeIntentUtils.safeStartActivityForResult(activity, intent, 1000);
    }

    /**
     * Unlike the event and action paths, no device object is attached; the condition screen
     * receives the condition flag and data instead.
     */
    public void addCondition(String response) {
        Activity activity = mBindActivity.get();
        if (null == activity) {
            return;
        }

        Intent intent = new Intent(activity, AddConditionActivity.class);
        intent.putExtra("actionEventConditionSelect", response);
        intent.putExtra("resource", AddModuleType.ADD_CONDITION.getType());
        intent.putExtra("conditionAddFlag", conditionAddFlag);
        intent.putExtra("effectiveConditionData", conditionData);
        SafeIntentUtils.safeStartActivityForResult(activity, intent, 1001);
    }

    public void addEvent(String response, DeviceInfoVo deviceInfoVo) {
        Activity activity = mBindActivity.get();
        if (null == activity) {
            return;
        }
        // Stops before launching when the response has no events, and shows the not-supported
        // toast through runOnUiThread so it is posted to the main thread.
        if (isEventEmpty(response)) {
            HiScenario.INSTANCE.runOnUiThread(() -> ToastHelper.showToast(R.string.hiscenario_soft_ware_not_support));
            return;
        }

        Intent intent;
        if (!TextUtils.isEmpty(deviceInfoVo.getDeviceType()) && locks.contains(deviceInfoVo.getDeviceType())) {
            intent = new Intent(activity, DoorLockCustomActivity.class);
        } else {
            intent = new Intent(activity, AddEventActivity.class);
        }

        intent.putExtra("actionEventConditionSelect", response);
        intent.putExtra("resource", AddModuleType.ADD_EVENT.getType());
        intent.putExtra("device_base_logic_info", deviceInfoVo);
        intent.putExtra("deviceEventType;", mDeviceEventType);
        SafeIntentUtils.safeStartActivityForResult(activity, intent, 1002);
    }

    /**
     * Builds a new map on each call, keyed by house name and filled in three passes: devices of
     * the default house, then devices of other houses, then devices with no house id.
     * LinkedHashMap keeps first-insertion order, so the default house's group comes first. For
     * example, [X in house h2 named "Flat", Y in the default house named "Home"] yields keys
     * "Home" then "Flat". Grouping uses getDeviceHouse rather than the house id, so two houses
     * with the same name share one list.
     */
    public Map<String, List<DeviceInfoVo>> getHouseDeviceMap() {
        Map<String, List<DeviceInfoVo>> stringListMap = new LinkedHashMap<>();
        if (mDeviceVoList == null || mDeviceVoList.isEmpty()) {
            return stringListMap;
        }
        List<List<DeviceInfoVo>> deviceVoListList = new ArrayList<>();
        List<DeviceInfoVo> houseDevice = StreamX.stream(mDeviceVoList)
                .filter(flatItem -> !TextUtils.isEmpty(flatItem.getDeviceHouseId())
                    && flatItem.getDeviceHouseId().equals(AbTestConfig.defaultHouseId))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(houseDevice)) {
            deviceVoListList.add(houseDevice);
        }

        List<DeviceInfoVo> otherHouseDevice = StreamX.stream(mDeviceVoList)
                .filter(flatItem -> !TextUtils.isEmpty(flatItem.getDeviceHouseId())
                    && !flatItem.getDeviceHouseId().equals(AbTestConfig.defaultHouseId))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(otherHouseDevice)) {
            deviceVoListList.add(otherHouseDevice);
        }

        List<DeviceInfoVo> invalidHouseDevice = StreamX.stream(mDeviceVoList)
                .filter(flatItem -> TextUtils.isEmpty(flatItem.getDeviceHouseId()))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(invalidHouseDevice)) {
            deviceVoListList.add(invalidHouseDevice);
        }

        for (List<DeviceInfoVo> deviceVos : deviceVoListList) {
            for (DeviceInfoVo deviceInfoVo : deviceVos) {
                String key = deviceInfoVo.getDeviceHouse();
                List<DeviceInfoVo> deviceInfoVos;
                // An existing group's list is appended in place, and the put below stores the same
                // list again; a new key gets a fresh one-item list.
                if (stringListMap.containsKey(key)) {
                    deviceInfoVos = stringListMap.get(key);
                    if (deviceInfoVos != null) {
                        deviceInfoVos.add(deviceInfoVo);
                    }
                }
                else {
                    deviceInfoVos = new ArrayList<>();
                    deviceInfoVos.add(deviceInfoVo);
                }
                stringListMap.put(key, deviceInfoVos);
            }
        }
        return stringListMap;
    }

    /**
     * Positions outside the list are ignored. Checked items are counted before this change is
     * applied, so checking is refused once 20 are already checked. For example, with 19 checked a
     * further check is applied and makes 20, but the next check is rejected with a toast.
     * Unchecking is always applied. Message 1 asks the screen to redraw.
     */
    @Override
    public void onItemCheckChanged(int position, boolean checked) {
        if (position >= 0 && position < mDeviceVoList.size()) {
            int checkedNum = 0;
            for (DeviceInfoVo deviceInfoVo : mDeviceVoList) {
                if (deviceInfoVo.isChecked()) {
                    checkedNum++;
                }
            }
            if (checked && checkedNum >= 20) {
                Context context = mContext.get();
                // If the context is gone, the toast is shown with empty text.
                String desc = context != null ? context.getResources()
                        .getString(R.string.hiscenario_exceed_max_device_num) + "(20)" : "";
                ToastHelper.showToast(desc, 1);
                return;
            }
            mDeviceVoList.get(position).setChecked(checked);
            if (this.mHandler == null) {
                return;
            }
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onQueryDeviceAbilityFailed() {
        sendQueryDeviceAbilityFailedMsg();
    }

    @Override
    public void onQueryDeviceAbilitySuccess(String response, DeviceInfoVo deviceInfoVo) {
        // Publishes mSelectedDevice, not the deviceInfoVo argument, to TransmitManager before
        // dispatching, so the screen launched next reads the currently selected device.
        if (mSelectedDevice == null) {
            return;
        }

        // 重置TransmitManager中的监听
        this.setDeviceInfoTransmitMangerListener(mSelectedDevice);

        tryToAddECA(response, deviceInfoVo);
    }

    /**
     * Waits 3000 ms on the UI handler, then queries the device again with false as the callback's
     * last argument, whereas the quick-search path passes true. A null response sends nothing.
     */
    @Override
    public void onQueryDeviceSuccess(BriefDeviceInfo response) {
        if (this.mHandler == null) {
            return;
        }
        Handler handler = this.mHandler;

        handler.postDelayed(() -> {
            if (response != null) {
                NetworkService.proxy().queryDevices(response).enqueue(new QueryDevicesCallback(this, response, false));
            }
        }, 3000L);
    }

    /**
     * what = -2 reports a search failure, separate from -1, which reports an ability-query
     * failure.
     */
    @Override
    public void onSearchDeviceFailed() {
        if (this.mHandler == null) {
            return;
        }
        Message message = new Message();
        message.what = -2;
        mHandler.sendMessage(message);
    }

    /**
     * Sends what 0 when there are devices and 3 when the list is null or empty; obj carries the
     * list in both cases, possibly null.
     */
    public void refreshUi() {
        if (this.mHandler == null) {
            return;
        }
        Message message = new Message();
        if (mDeviceVoList != null && mDeviceVoList.size() != 0) {
            message.what = 0;
        } else {
            message.what = 3;
        }
        message.obj = mDeviceVoList;
        mHandler.sendMessage(message);
    }

    public void sendQueryDeviceAbilityFailedMsg() {
        if (this.mHandler != null) {
            Message msg = new Message();
            msg.what = -1;
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Writes a static field, so only one listener exists at a time and each call replaces the
     * previous one.
     */
    public void setDeviceInfoTransmitMangerListener(DeviceInfoVo selectedDevice) {
        TransmitManager.DeviceInfoTransmitHolder.listener = new TransmitListener(selectedDevice);
    }

    /**
     * The stored search tag decides the flow. When it is false, the tag is first set to true and
     * the dialog is shown, so confirming without touching the checkbox saves true and later calls
     * skip the dialog; toggling the checkbox saves its final state instead. Cancel saves nothing.
     * When the tag is true, an online device is queried at once. In both paths, a device whose
     * status is not "online" only gets the offline toast.
     */
    public void showQuickSearchDialog(final int position) {
        Context context = this.mContext.get();
        if (context == null) {
            return;
        }
        View searchTagView;
        searchTagView = View.inflate(context, R.layout.hiscenario_dialog_view_once_alert, null);
        HwCheckBox checkBox = searchTagView.findViewById(R.id.check_box);
        AtomicBoolean isSearch = new AtomicBoolean(SpUtils.getDeviceSearchTag(context));

        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                isSearch.set(true);
            } else {
                isSearch.set(false);
            }
        });

        // Built from the item at position before any branch, so position must be a valid index
        // into mDeviceVoList.
        BriefDeviceInfo briefDeviceInfo = new BriefDeviceInfo();
        briefDeviceInfo.setDevId(mDeviceVoList.get(position).getDeviceId());
        briefDeviceInfo.setProdId(mDeviceVoList.get(position).getProdId());
        Dialog dialog = new CommonTitleDialog.Builder(context)
                .setTitle(context.getString(R.string.hiscenario_create_item_action_pop_qucik_serach))
                .setButtonNegative(context.getString(R.string.hiscenario_cancel),
                        (dialogOne, which) -> dialogOne.dismiss()).setButtonPositive(
                        context.getString(R.string.hiscenario_confirm), (dialogTwo, which) -> {
                            SpUtils.saveDeviceSearchTag(context, isSearch.get());
                            dialogTwo.dismiss();
                            if ("online".equals(mDeviceVoList.get(position).getStatus())) {
                                if (briefDeviceInfo != null) {
                                    NetworkService.proxy()
                                            .queryDevices(briefDeviceInfo)
                                            .enqueue(new QueryDevicesCallback(this, briefDeviceInfo, true));
                                }
                            } else {
                                ToastHelper.showToast(context.getString(R.string.hiscenario_device_had_offline_notice));
                            }
                        })
                .setContentView(searchTagView)
                .build();
        if (!isSearch.get()) {
            isSearch.set(true);
            dialog.show();
        } else {
            if ("online".equals(mDeviceVoList.get(position).getStatus())) {
                NetworkService.proxy()
                        .queryDevices(briefDeviceInfo)
                        .enqueue(new QueryDevicesCallback(this, briefDeviceInfo, true));
            } else {
                ToastHelper.showToast(context.getString(R.string.hiscenario_device_had_offline_notice));
            }
        }
    }

    public void tryToAddECA(String response, DeviceInfoVo deviceInfoVo) {
        // A null or empty response is logged and dropped without launching any screen.
        if (TextUtils.isEmpty(response)) {
            FastLogger.error("scene create device select query response is empty");
            return;
        }
        FastLogger.info("scene create device select query response success");

        switch (mAddEcaType) {
            case "0": // 添加事件
                addEvent(response, deviceInfoVo);
                break;
            case "1": // 添加条件
                addCondition(response);
                break;
            case "2": // 添加动作
                addAction(response, deviceInfoVo);
                break;
            default:
                break;
        }
    }

    /**
     * Adapts a DeviceInfoVo to DeviceInfoProvider by delegating each getter to the stored
     * instance, with getProductId reading getProdId. It keeps a reference rather than a snapshot,
     * so later changes to that object show through.
     */
    public static class TransmitListener implements DeviceInfoProvider {
        DeviceInfoVo selectedDevice;

        public TransmitListener(DeviceInfoVo selectedDevice) {
            this.selectedDevice = selectedDevice;
        }

        public String getDeviceId() {
            return selectedDevice.getDeviceId();
        }

        @Override
        public String getDeviceIds() {
            return selectedDevice.getDeviceIds();
        }

        @Override
        public String getDeviceName() {
            return selectedDevice.getDeviceName();
        }

        @Override
        public String getDeviceNames() {
            return selectedDevice.getDeviceNames();
        }

        @Override
        public String getDeviceType() {
            return selectedDevice.getDeviceType();
        }

        @Override
        public String getProductId() {
            return selectedDevice.getProdId();
        }
    }

}
