/*
 * Holds the rules for choosing sub-devices of one grouped device and turns the final choice into
 * an ability query. The bundle supplies the group device, whose sub-device list becomes
 * mDeviceVoList, and an event/action type string. That string sets both the query type and whether
 * the response is added as an event or an action. Row taps, select-all and the count checks all
 * cap the checked sub-devices at 20, and each change ends in refreshUi posting message 1 so the
 * host can update its buttons. On next step the checked ids and names are joined into the group
 * device before FgcModel is queried, and results from later screens are republished on
 * LifeCycleBus.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect.logic;

import com.huawei.hiscenario.AbilityQueryCallback;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.lang.ref.WeakReference;

/**
 * MultiSelectActivity业务逻辑实现类
 */
public class DeviceMultiSelectLogicImpl extends DeviceSelectBaseLogic implements IDeviceSelectLogic {
    /**
     * Raw type string from the bundle: "0" selects the event path in tryToAddECA and anything else
     * the action path. onNextStepClick also parses it as an int.
     */
    private String mEventActionType;

    private boolean mHide;

    /**
     * Kept so hideChange can re-resolve the same extras; it is null until attachBundle runs.
     */
    private SafeBundle mBundle;

    public DeviceMultiSelectLogicImpl(Activity activity, Handler handler, SafeBundle bundle) {
        super(activity, handler);
        mBindActivity = new WeakReference<>(activity);
        mHide = false;
        resolveBundle(bundle);
    }

    /**
     * Unlike the activity constructor, this one resolves no bundle, so attachBundle must run
     * before the device list is used.
     */
    public DeviceMultiSelectLogicImpl(Fragment fragment, Handler handler) {
        super(fragment.getContext(), handler);
        mBindFragment = new WeakReference<>(fragment);
        mHide = false;
    }

    @Override
    public void onItemClick(View view, int pos, int flag, RecyclerView.ViewHolder viewHolder) {
        // A position outside mDeviceVoList is logged and ignored, so a stale tap after the list
        // shrinks does nothing.
        if (pos < 0 || pos >= mDeviceVoList.size()) {
            FastLogger.error("scene create device select item position out of bounds");
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.create_add_action_item_device_search_icon_container) {
            showQuickSearchDialog(pos);
        } else if (viewId == R.id.create_add_action_item_device_text_container) {
            CheckBox cb = viewHolder.itemView.findViewById(R.id.create_add_action_item_device_check_box);
            // Counts the checked devices from the model list, not from the visible checkboxes.
            int chosenSize = 0;
            for (DeviceInfoVo deviceInfoVo : mDeviceVoList) {
                if (deviceInfoVo.isChecked()) {
                    chosenSize++;
                }
            }
            // Only checking a new device is blocked at the cap. With 20 checked, a tap on an
            // unchecked row shows the toast, while a tap on a checked row still unchecks it.
            if (!cb.isChecked() && chosenSize >= 20) {
                Context context = mContext.get();
                String tip = "";
                if (context != null) {
                    tip = context.getResources().getString(R.string.hiscenario_exceed_max_device_num) + "(20)";
                }
                // If the context has been collected the toast text stays empty.
                ToastHelper.showToast(tip, Toast.LENGTH_LONG);
                return;
            }
            cb.setChecked(!cb.isChecked());
        }
    }

    public void hideChange(boolean flag) {
        mHide = flag;
        // Re-resolving restores mSelectedDevice and the sub-device list from the stored bundle
        // before the UI refresh.
        resolveBundle(mBundle);
        refreshUi();
    }

    public void attachBundle(SafeBundle hiData) {
        mBundle = hiData;
        resolveBundle(mBundle);
        refreshUi();
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
        if (mHandler == null) {
            return;
        }
        // Message 1 makes the activity recompute the select-all label and whether next step is
        // enabled.
        mHandler.sendEmptyMessage(1);
    }

    private void resolveBundle(SafeBundle safeBundle) {
        if (safeBundle == null) {
            return;
        }
        // If the bundle holds no DeviceInfoVo under the device key, the previous mSelectedDevice
        // and list are kept, but both type strings are still overwritten with what the bundle
        // returns.
        mDeviceEventType = safeBundle.getString("deviceEventType;");
        Object object = safeBundle.getSerializable("current_multi_device;");
        mEventActionType = safeBundle.getString("event_action_type");
        if (object instanceof DeviceInfoVo) {
            mSelectedDevice = (DeviceInfoVo) object;
            mDeviceVoList = mSelectedDevice.getSubDevices();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, String actionEventModule) {
        // An empty module publishes nothing, though the activity still finishes afterwards.
        if (TextUtils.isEmpty(actionEventModule)) {
            FastLogger.error("the actionEventModule is empty");
            return;
        }

        // Request 1002 with result 3001 publishes an event to DEVICE_BACK_FILL_MESSAGE. Request
        // 1000 with 3001 publishes an action to the action-list topic, and request 1000 with 3003
        // publishes an action to DEVICE_BACK_FILL_MESSAGE. Each is followed by a null
        // COMMON_BACK_FILL_MESSAGE.
        if ((requestCode == 1002)
                && resultCode == 3001) {
            CreateMessageBean createMessageBean = CreateMessageBean.builder()
                    .abilityType("event").content(actionEventModule).build();
            LifeCycleBus.getInstance().publish("DEVICE_BACK_FILL_MESSAGE", createMessageBean);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        if ((requestCode == 1000)
                && resultCode == 3001) {
            CreateMessageBean createMessageBean = CreateMessageBean.builder()
                    .abilityType("action").content(actionEventModule).build();
            LifeCycleBus.getInstance().publish("DEVICE_ACTION_LIST_BACK_FILL_MESSAGE", createMessageBean);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        if ((requestCode == 1000)
                && resultCode == 3003) {
            CreateMessageBean createMessageBean = CreateMessageBean.builder()
                    .abilityType("action").content(actionEventModule).build();
            LifeCycleBus.getInstance().publish("DEVICE_BACK_FILL_MESSAGE", createMessageBean);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        // Result 3002 is handled for any request code, and always as an action.
        if (resultCode == 3002) {
            CreateMessageBean createMessageBean = CreateMessageBean.builder()
                    .abilityType("action").content(actionEventModule).build();
            LifeCycleBus.getInstance().publish("DEVICE_BACK_FILL_MESSAGE", createMessageBean);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }
    }

    public void allSelect() {
        // Toggles: when every sub-device is checked this deselects all. An empty list counts as
        // all chosen, so it calls allSelect(false), which only refreshes.
        allSelect(!isAllSubDeviceChosen());
    }

    public void allSelect(boolean select) {
        // Selecting all is refused when the list has more than 20 entries. For example, with 21
        // sub-devices nothing is checked and the toast shows, while deselecting all is always
        // allowed.
        if (select && mDeviceVoList.size() > 20) {
            Context context = mContext.get();
            String tip = "";
            if (context != null) {
                tip = context.getResources().getString(R.string.hiscenario_exceed_max_device_num) + "(20)";
            }
            ToastHelper.showToast(tip, Toast.LENGTH_LONG);
            return;
        }
        for (DeviceInfoVo deviceInfoVo : mDeviceVoList) {
            deviceInfoVo.setChecked(select);
        }
        refreshUi();
    }

    public void onNextStepClick() {
        if (null == mSelectedDevice) {
            FastLogger.error("mSelectedDevice is null.");
            return;
        }
        // Checked devices with ids a and c and names X and Z become "a,c" and "X,Z" once the
        // trailing comma is removed below.
        StringBuilder stringBuilderIds = new StringBuilder();
        StringBuilder stringBuilderNames = new StringBuilder();
        for (DeviceInfoVo deviceInfoVo : mDeviceVoList) {
            if (deviceInfoVo.isChecked()) {
                stringBuilderIds.append(deviceInfoVo.getDeviceId()).append(',');
                stringBuilderNames.append(deviceInfoVo.getDeviceName()).append(',');
            }
        }
        // With nothing checked, the group device keeps its previous ids and names and no query is
        // sent.
        if (stringBuilderIds.length() == 0) {
            FastLogger.error("no checked Device.");
            return;
        }
        stringBuilderIds.deleteCharAt(stringBuilderIds.length() - 1);
        stringBuilderNames.deleteCharAt(stringBuilderNames.length() - 1);
        mSelectedDevice.setDeviceIds(stringBuilderIds.toString());
        mSelectedDevice.setDeviceNames(stringBuilderNames.toString());

        // mEventActionType must be a decimal integer string here, since Integer.parseInt throws
        // otherwise.
        int eventActionType = Integer.parseInt(mEventActionType);
        DeviceInfoVo device = mSelectedDevice;
        String deviceId = device.getDeviceIds();
        String deviceType = device.getDeviceType();
        String prodId = device.getProdId();
        int subType = 0;
        CatalogInfo info =
                CatalogInfo.builder().id(deviceId).devType(deviceType).prodId(prodId).subType(subType)
                        .type(eventActionType).build();
        // The query runs asynchronously; the callback is given this logic and the group device,
        // whose ids now hold the joined selection.
        FgcModel.instance().queryAbilities(info).enqueue(new AbilityQueryCallback(this, device));
    }

    @Override
    public void tryToAddECA(String response, DeviceInfoVo deviceInfoVo) {
        if (TextUtils.isEmpty(response)) {
            FastLogger.error("scene create device select query response is empty");
            return;
        }
        FastLogger.info("scene create device select query response success");
        // Only the exact string "0" adds an event; null or any other value adds an action.
        if ("0".equals(mEventActionType)) {
            // 添加event
            addEvent(response, deviceInfoVo);
        } else {
            // 添加action
            addAction(response, deviceInfoVo);
        }
    }

    /**
     * Returns true for an empty list, because no unchecked sub-device is found.
     */
    public boolean isAllSubDeviceChosen() {
        for (DeviceInfoVo subDevice : mDeviceVoList) {
            if (!subDevice.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelectDeviceNumberValid() {
        int chosenNumber = 0;
        for (DeviceInfoVo subDevice : mDeviceVoList) {
            if (subDevice.isChecked()) {
                chosenNumber++;
            }
        }
        // Valid means 1 to 20 checked sub-devices, the same cap used by onItemClick and allSelect.
        return (chosenNumber > 0 && chosenNumber <= 20);
    }
}
