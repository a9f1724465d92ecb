/*
 * Drives the device selection page for one multi device. It restores that device and its sub items
 * from a bundle, caps how many sub items can be checked, and opens the add action or add event
 * page for a device once its status reply arrives. Taps come from the adapter through
 * onActionSelected, which either opens the quick search dialog or toggles the row's checkbox.
 * Results from the opened pages return through onResultReceived and go to the hosting activity's
 * callback through navigate. The list has no data until a bundle is supplied through updateBundle.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.DeviceSelectListBean;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.wisescenario.bean.DeviceSelectListBean;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scene create device select presenter.
 */
public class DeviceSelectPresenter extends BaseDeviceSelectPresenter implements DeviceSelectCallback2 {
    public static final Logger selectLogger = LoggerFactory.getLogger(DeviceSelectPresenter.class);

    public int actionType;

    public SafeBundle bundle;

    public DeviceSelectCallback callback;

    public boolean initialized;

    /**
     * constructor
     *
     * @param fragment DeviceFragment
     * @param handler handler
     */
    public DeviceSelectPresenter(Fragment fragment, Handler handler) {
        super(fragment.getContext(), handler);
        Context context = contextRef.get();
        // The callback is the hosting context only if it implements DeviceSelectCallback;
        // otherwise results and the device name go nowhere.
        if (context instanceof DeviceSelectCallback) {
            this.callback = (DeviceSelectCallback) context;
        }
        fragmentRef = new WeakReference<>(fragment);
        initialized = false;
        // bundle is still null here, so this returns at once; data arrives through updateBundle.
        restoreFromBundle();
    }

    @Override
    public void onActionSelected(View view, int position, int viewType, RecyclerView.ViewHolder holder) {
        if (position < 0 || position >= deviceList.size()) {
            selectLogger.error("scene create device select item position out of bounds");
            return;
        }

        int id = view.getId();
        // The search icon opens the quick search dialog; a tap on any view other than the text
        // container is ignored.
        if (id == R.id.create_add_action_item_device_search_icon_container) {
            showQuickSearchDialog(position);
            return;
        }
        if (id != R.id.create_add_action_item_device_text_container) {
            return;
        }
        CheckBox checkBox = holder.itemView.findViewById(R.id.create_add_action_item_device_check_box);
        int count = 0;
        for (DeviceItem deviceInfo : deviceList) {
            if (deviceInfo.checked) {
                count++;
            }
        }
        // Turning a box on is refused once 15 rows are checked in deviceList; turning one off is
        // always allowed. The count comes from the rows' checked flags, not from the checkbox
        // widgets.
        if (!checkBox.isChecked() && count >= 15) {
            Context context = contextRef.get();
            String string =
                    context != null ? context.getResources().getString(R.string.hiscenario_exceed_max_device_num)
                            + "(15)" : "";
            ToastHelper.showToast(string, 1);
            return;
        }
        // Only flips the widget; this method does not write the row's checked flag.
        checkBox.setChecked(!checkBox.isChecked());
    }

    public boolean isAllChecked() {
        // An empty list counts as all checked.
        for (DeviceItem device : deviceList) {
            if (!device.checked) {
                return false;
            }
        }
        return true;
    }

    public final void restoreFromBundle() {
        if (this.bundle == null) {
            return;
        }
        // restore activity data
        deviceEventType = this.bundle.getString("deviceEventType;");
        Serializable serializable = this.bundle.getSerializable("current_multi_device;");
        actionType = this.bundle.getInt("event_action_type");

        if (serializable instanceof DeviceItem) {
            currentDevice = (DeviceItem) serializable;
            // The device name reaches the callback only while initialized is false.
            if (!initialized && this.callback != null) {
                this.callback.setDeviceName(currentDevice.name);
            }
            // The list becomes the restored device's sub items by reference, so check changes
            // write into currentDevice's items.
            deviceList = currentDevice.subItems;
        }
    }

    /**
     * set result
     *
     * @param requestCode code
     * @param resultCode resultCode
     * @param actionEventModule actionEventModule
     */
    public void onResultReceived(int requestCode, int resultCode, String actionEventModule) {
        if (TextUtils.isEmpty(actionEventModule)) {
            selectLogger.error("the actionEventModule is empty");
            return;
        }

        if (this.callback == null) {
            return;
        }
        // The three checks are not exclusive. Example: request 1002 with result 3001 forwards the
        // raw string as an event, while result 3002 forwards it as an action for any request code.
        if (requestCode == 1002 && resultCode == 3001) {
            this.callback.navigate("deviceSelectFragment", actionEventModule, "event");
        }

        if (requestCode == 1000 && resultCode == 3001) {
            try {
                // The module is JSON whose result field is itself a JSON array of ScenarioAction;
                // if parsing throws, the error is logged and nothing is navigated.
                DeviceSelectListBean bean = GsonUtils.fromJson(actionEventModule, DeviceSelectListBean.class);
                Type listType = new TypeToken<List<ScenarioAction>>() {}.getType();
                List<ScenarioAction> actionList = GsonUtils.fromJson(bean.getResult(), listType);
                this.callback.navigate("deviceSelectFragment", actionList, "action");
            } catch (JsonParseException2 e) {
                selectLogger.error("parse actionEventModule|actionList failed");
            }
        }

        if (resultCode == 3002) {
            this.callback.navigate("deviceSelectFragment", actionEventModule, "action");
        }
    }

    /**
     * update bundle
     *
     * @param bundle bundle
     */
    public void updateBundle(SafeBundle bundle) {
        this.bundle = bundle;
        // Restores first so that refreshList sends the new list.
        restoreFromBundle();
        refreshList();
    }

    @Override
    public void refreshList() {
        // The base class sends 0 or 3 with the list, then this adds a bare what 1, so the page
        // gets two messages per refresh.
        super.refreshList();
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * update query response
     *
     * @param result result
     * @param device deviceInfo
     */
    @Override
    public void onQueryResponse(String result, DeviceItem device) {
        if (TextUtils.isEmpty(result)) {
            selectLogger.error("scene create device select query response is empty");
            return;
        }
        selectLogger.info("scene create device select query response success");
        // Unlike the base class, selectType is ignored: the event page opens when actionType
        // equals the event type and the action page for any other value, so the condition page is
        // never opened from here.
        if (actionType == AddModuleType.ADD_EVENT.getType()) {
            startAddEvent(result, device);
        } else {
            startAddAction(result, device);
        }
    }
}
