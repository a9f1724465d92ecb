/*
 * Shared logic for a page that lists devices for a scene. It tracks which devices are checked,
 * asks for a device's status, and opens the page that adds an event, condition or action for the
 * chosen device. A status reply arrives in onQueryResponse, where selectType picks the page and
 * the reply is passed along as an extra. Each page is opened for a result through the fragment,
 * with request code 1000 for actions, 1001 for conditions and 1002 for events. List changes reach
 * the page as handler messages: 0 or 3 for a refreshed list, 1 after a check change and -1 for an
 * error.
 */
package com.huawei.hiscenario;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.BriefDeviceInfo;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.hiscenario.create.devicecapablity.AddActionActivity;
import com.huawei.hiscenario.create.devicecapablity.AddConditionActivity;
import com.huawei.hiscenario.create.devicecapablity.AddEventActivity;
import com.huawei.hiscenario.create.page.ability.deviceselect.DeviceAdapter;
import com.huawei.hiscenario.features.doorlock.DoorLockCustomActivity;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scene create device list presenter
 */
public abstract class BaseDeviceSelectPresenter extends BasePresenter implements DeviceAdapter.DeviceActionListener,
    DeviceListener.Callback2, DeviceStatusManager.Callback2 {
    public static final Logger logger = LoggerFactory.getLogger(BaseDeviceSelectPresenter.class);

    /**
     * Passed unchanged to the condition page as its conditionAddFlag extra.
     */
    public boolean conditionAddFlag;

    /**
     * Passed unchanged to the condition page as its effectiveConditionData extra.
     */
    public String effectiveConditionData;

    /**
     * Filled by subclasses; DeviceSelectPresenter restores it from the bundle and takes deviceList
     * from its sub items.
     */
    public DeviceItem currentDevice;

    public Map<String, List<DeviceItem>> deviceMap;

    /**
     * Rows shown on the page; adapter positions index into it, and setDeviceChecked and the quick
     * search dialog read rows by position.
     */
    public List<DeviceItem> deviceList;

    /**
     * Set by subclasses; the launch methods read it and return without opening anything once the
     * fragment has been collected.
     */
    public WeakReference<Fragment> fragmentRef;

    public String fragmentTag;

    /**
     * Chooses the page in onQueryResponse: 0 opens the event page, 1 the condition page and 2 the
     * action page; any other value opens nothing.
     */
    public int selectType;

    /**
     * Forwarded to the event page as an extra in startAddEvent.
     */
    public String deviceEventType;

    public BaseDeviceSelectPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * start action
     *
     * @param result action result
     * @param device deviceInfo
     */
    public void startAddAction(String result, DeviceItem device) {
        Context context = contextRef.get();
        Fragment fragment = fragmentRef.get();
        if (context == null || fragment == null) {
            return;
        }

        Intent intent;
        // Devices whose product id is KW03 or KW02 get DoorLockCustomActivity instead of
        // AddActionActivity; the isEmpty test runs first, so a null id skips the equals calls.
        if (!TextUtils.isEmpty(device.productId) && (device.productId.equals("KW03")
            || device.productId.equals("KW02"))) {
            intent = new Intent(context, DoorLockCustomActivity.class);
        } else {
            intent = new Intent(context, AddActionActivity.class);
        }
        intent.putExtra("actionEventConditionSelect", result);
        intent.putExtra("resource", AddModuleType.ADD_ACTION.getType());
        intent.putExtra("device_base_logic_info", device);

        // Request code 1000 is the one DeviceSelectPresenter.onResultReceived matches to parse the
        // returned action list.
        SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1000);
    }

    /**
     * start event
     *
     * @param results event result
     * @param deviceInfo device
     */
    public void startAddEvent(String results, DeviceItem deviceInfo) {
        Context context = contextRef.get();
        Fragment fragment = fragmentRef.get();
        if (context == null || fragment == null) {
            return;
        }

        Intent intent;
        // Same product id test as startAddAction, so these devices reach DoorLockCustomActivity
        // for events too.
        if (!TextUtils.isEmpty(deviceInfo.productId) && (deviceInfo.productId.equals("KW03")
            || deviceInfo.productId.equals("KW02"))) {
            intent = new Intent(context, DoorLockCustomActivity.class);
        } else {
            intent = new Intent(context, AddEventActivity.class);
        }
        intent.putExtra("actionEventConditionSelect", results);
        intent.putExtra("resource", AddModuleType.ADD_EVENT.getType());
        intent.putExtra("device_base_logic_info", deviceInfo);
        intent.putExtra("deviceEventType;", deviceEventType);

        // Request code 1002 is matched in DeviceSelectPresenter.onResultReceived to forward the
        // returned event string.
        SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1002);
    }

    /**
     * query device
     *
     * @param deviceBriefInfo device brief info
     */
    private void queryDevice(BriefDeviceInfo deviceBriefInfo) {
        // Passes false as the second argument, while the quick search path passes true; the reply
        // comes back to this presenter, which is passed as the callback.
        DeviceStatusManager.checkDeviceStatus(deviceBriefInfo, false, this);
    }

    /**
     * query delay device
     *
     * @param deviceBriefInfo device brief info
     *
     */
    public void queryDeviceDelayed(BriefDeviceInfo deviceBriefInfo) {
        if (handler == null) {
            return;
        }
        // Waits 3000 ms before asking, and the lambda holds this presenter until it runs; nothing
        // is posted when the handler is null.
        handler.postDelayed(() -> queryDevice(deviceBriefInfo), 3000);
    }

    public void onQueryResponse(String result, DeviceItem device) {
        // An empty status reply opens no page.
        if (TextUtils.isEmpty(result)) {
            logger.error("scene create device select query response is empty");
            return;
        }
        fragmentTag.equals("addActionFragment");
        logger.info("scene create device select query response success");
        // Example: selectType 1 opens AddConditionActivity with no device extra, carrying only the
        // status reply and the two condition fields.
        switch (selectType) {
            case 0:
                startAddEvent(result, device);
                break;
            case 1:
                Context context = contextRef.get();
                Fragment fragment = fragmentRef.get();
                if (context == null || fragment == null) {
                    return;
                }
                Intent intent = new Intent(context, AddConditionActivity.class);
                intent.putExtra("actionEventConditionSelect", result);
                intent.putExtra("resource", AddModuleType.ADD_CONDITION.getType());
                intent.putExtra("conditionAddFlag", conditionAddFlag);
                intent.putExtra("effectiveConditionData", effectiveConditionData);
                // Request code 1001 marks results that come from the condition page.
                SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1001);
                break;
            case 2:
                startAddAction(result, device);
                break;
            default:
                break;
        }
    }

    /**
     * refresh device list
     */
    public void refreshList() {
        if (handler == null) {
            return;
        }

        Message message = new Message();
        // A null or empty list is sent as what 3, any other list as 0; the list rides in obj
        // either way.
        message.what = deviceList == null || deviceList.size() == 0 ? 3 : 0;
        message.obj = deviceList;
        handler.sendMessage(message);
    }

    public void sendErrorMessage() {
        if (handler == null) {
            return;
        }

        Message message = new Message();
        // A bare what -1 message with no payload.
        message.what = -1;
        handler.sendMessage(message);
    }

    /**
     * set device check status
     *
     * @param position device position
     * @param checked check status
     */
    public void setDeviceChecked(int position, boolean checked) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= deviceList.size()) {
            return;
        }

        // Counts every checked row, including the row at position if it is already checked.
        int count = 0;
        for (DeviceItem deviceItem : deviceList) {
            if (deviceItem.checked) {
                count++;
            }
        }
        // Only checking is capped: with 15 rows already checked, checking another shows a toast
        // and changes nothing, while unchecking always goes through. Without a context the toast
        // text is empty.
        if (checked && count >= 15) {
            Context context = contextRef.get();
            String string =
                context != null ? context.getResources().getString(R.string.hiscenario_exceed_max_device_num)
                    + "(15)" : "";
            ToastHelper.showToast(string, 1);
            return;
        }

        deviceList.get(position).checked = checked;
        if (handler == null) {
            return;
        }
        // what 1 follows a change to a single row's check state.
        handler.sendEmptyMessage(1);
    }

    /**
     * show quick search dialog
     *
     * @param position position
     */
    public void showQuickSearchDialog(int position) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        View dialogView = View.inflate(context, R.layout.hiscenario_dialog_view_once_alert, null);
        HwCheckBox checkBox = (HwCheckBox) dialogView.findViewById(R.id.check_box);
        // The stored flag decides whether the dialog is shown at all; it defaults to false, so the
        // dialog appears until a confirm saves true.
        PLSharedPreferences preferences = new PLSharedPreferences(context, "hiscenario_data");
        // An AtomicBoolean lets the checkbox listener and the confirm lambda share one mutable
        // value.
        AtomicBoolean allowNext =
            new AtomicBoolean(preferences.getBoolean("isAllowNextForDeviceSearch", false));
        checkBox.setOnClickListener(v -> {
            allowNext.set(checkBox.isChecked());
        });
        BriefDeviceInfo deviceInfo = new BriefDeviceInfo();
        deviceInfo.setDevId(deviceList.get(position).deviceId);
        deviceInfo.setProdId(deviceList.get(position).productId);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        builder.title = context.getString(R.string.hiscenario_create_item_action_pop_qucik_serach);
        builder.negativeButtonText = context.getString(R.string.hiscenario_cancel);
        // Cancel only dismisses, so the checkbox choice is not saved.
        builder.negativeButtonListener = (dialog, which) -> dialog.dismiss();
        builder.positiveButtonText = context.getString(R.string.hiscenario_confirm);
        builder.positiveButtonListener =
            (dialog, which) -> onQuickSearchConfirm(context, allowNext, position, deviceInfo, dialog, which);
        builder.customView = dialogView;
        // The dialog is built even when the stored flag means it is not shown below.
        Dialog dialog = builder.build();
        // the dialog is only shown until the user allows skipping it
        if (allowNext.get()) {
            // Only a status equal to "online" leads to a status check; any other status, null
            // included, shows the offline toast.
            if ("online".equals(deviceList.get(position).status)) {
                DeviceStatusManager.checkDeviceStatus(deviceInfo, true, this);
            } else {
                ToastHelper.showToast(context.getString(R.string.hiscenario_device_had_offline_notice));
            }
            return;
        }
        // Set before showing from the box's state, so confirming without touching the checkbox
        // stores that state. Tapping the checkbox replaces the value with the box's state.
        allowNext.set(checkBox.isChecked());
        dialog.show();
    }

    private void onQuickSearchConfirm(
        Context context, AtomicBoolean allowNext, int position, BriefDeviceInfo deviceInfo,
        DialogInterface dialog, int which) {
        boolean allow = allowNext.get();
        // Confirm saves the current checkbox value, so a checked box skips the dialog on later
        // searches.
        new PLSharedPreferences(context, "hiscenario_data").putBoolean("isAllowNextForDeviceSearch",
            allow);
        dialog.dismiss();
        // Same online test as the skip path in showQuickSearchDialog.
        if ("online".equals(deviceList.get(position).status)) {
            DeviceStatusManager.checkDeviceStatus(deviceInfo, true, this);
        } else {
            ToastHelper.showToast(context.getString(R.string.hiscenario_device_had_offline_notice));
        }
    }

    /**
     * wrapper interface for DeviceInfoProvider.
     */
    public static class DeviceItemWrapper implements DeviceInfoProvider {
        /**
         * The wrapped item; each getter reads its field at call time, so later changes to the item
         * show through.
         */
        public DeviceItem deviceInfo;

        public DeviceItemWrapper(DeviceItem deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        public String getName() {
            return deviceInfo.name;
        }

        @Override
        public String getIconUrl() {
            return deviceInfo.iconUrl;
        }

        @Override
        public String getDeviceType() {
            return deviceInfo.deviceType;
        }

        @Override
        public String getModel() {
            return deviceInfo.model;
        }

        @Override
        public String getProductId() {
            return deviceInfo.productId;
        }
    }
}
