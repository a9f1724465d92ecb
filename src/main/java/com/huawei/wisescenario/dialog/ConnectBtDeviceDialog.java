/*
 * Shows a bottom-sheet picker of bonded Bluetooth devices and writes the chosen one back into the
 * scenario actions held in DialogParams. onViewCreated reads the currently stored name or address
 * from the matching action input. It then builds up to two groups: an optional "turn on Bluetooth
 * when executing" switch row, and one radio row per distinct bonded device. populateGroups gives
 * each group its own RecyclerView and DeviceAdapter, and both kinds of row click are routed to
 * selectItem. On confirm, onClick patches the action inputs, builds GenericParams and hands them
 * to the AppSelectCallback found in onAttach.
 */
package com.huawei.wisescenario.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.wisescenario.bean.BtDeviceBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ConnectBtDeviceDialog extends RecyclerViewBottomSheetDialogFragment {
    public LinearLayout container;
    /**
     * Bonded devices as fetched in onViewCreated, before de-duplication; the rows shown come from
     * deviceBeans instead.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Device behind the checked radio row; confirm does nothing while this is null.
     */
    public BluetoothDevice selectedDevice;
    /**
     * position and index are copied from DialogParams and passed unchanged into the GenericParams
     * built on confirm.
     */
    public int position;
    public int index;
    /**
     * Groups are rendered in list order, so the Bluetooth switch group, when present, is always
     * above the device group.
     */
    public List<List<BtDeviceBean>> deviceGroups;
    public List<BtDeviceBean> deviceBeans;
    /**
     * Name and address read from the matching action input; selectedAddress stays null when no
     * input has an "address" key, which switches matching to names.
     */
    public String selectedName = "";
    /**
     * Maps device address to its name; it is filled only for devices that become rows and is
     * shared with every DeviceAdapter.
     */
    public HashMap<String, String> deviceNames;
    public String selectedAddress = null;
    /**
     * Mirrors the switch row and is written to every setBluetooth action on confirm.
     */
    public boolean bluetoothEnabled;
    public DialogParams params;
    public AppSelectCallback callback;

    public ConnectBtDeviceDialog() {
    }

    /**
     * The nested DialogParams supplies position, index, actions and the key used to find the
     * capability and input field.
     */
    public ConnectBtDeviceDialog(String s, DialogParams dialogParams) {
        super();
        this.position = dialogParams.getPosition();
        this.index = dialogParams.getIndex();
        this.params = dialogParams;
        this.dialogName = s;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_connect_bt;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AppSelectCallback) {
            this.callback = (AppSelectCallback) FindBugs.nonNullCast(parentFragment);
        }
        if (getActivity() instanceof AppSelectCallback) {
            this.callback = (AppSelectCallback) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
        if (id == R.id.hiscenario_ib_confirm && null != callback && null != selectedDevice) {

            // Inputs are mutated in place on the shared action objects, so the caller sees the new
            // name and address even through params.getActions().
            if (null != params.getActions()) {
                if (!params.getActions().isEmpty()) {
                    String extractBracketedText = extractBracketedText(params.getParamsKey());
                    String str = getLastSegment(params.getParamsKey());
                    for ( ScenarioAction scenarioAction : params.getActions()) {
                        // Only actions whose capability id equals the bracketed part of the params
                        // key get the device name and address written into their inputs.
                        if (Objects.equals(scenarioAction.getCapabilityId(), extractBracketedText)) {
                            for ( JsonObject jsonObject : scenarioAction.getInput()) {
                                if (jsonObject.has(str)) {
                                    jsonObject.addProperty(str, deviceNames.get(selectedDevice.getAddress()));
                                }
                                if (jsonObject.has("address")) {
                                    jsonObject.addProperty("address", selectedDevice.getAddress());
                                }
                            }
                        }
                        // setBluetooth actions are handled whatever their capability id, and get
                        // the switch state rather than device data.
                        if ("actions.huawei.device.setBluetooth".equals(scenarioAction.getActionType())) {
                            scenarioAction.setEnabled(bluetoothEnabled);
                        }
                    }
                }
            }

            // showVal is the display name of the chosen device, looked up by its address in
            // deviceNames.
            GenericParams.GenericParamsBuilder showVal = GenericParams.builder()
                    .showVal(deviceNames.get(selectedDevice.getAddress()))
                    .dialogName(dialogName)
                    .actions(params.getActions())
                    .input(params.getInput())
                    .params(params.getParams());
            GenericParams build = com.huawei.hiscenario.ResponseLogger.applyDialogParams(params, showVal)
                    .position(position)
                    .index(index)
                    .build();
            // The callback is invoked before dismissing, while the dialog's state is still intact.
            this.callback.onParamsSelected(build);

            BubbleTextView.setClickFlag(false);
            dismiss();
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without params there is nothing to read or write back, so the dialog closes at once.
        if (params == null) {
            dismiss();
            return;
        }
        List<ScenarioAction> actions = params.getActions();
        if (!CollectionUtils.isEmpty(actions)) {
            String extractBracketedText = extractBracketedText(params.getParamsKey());
            String lastSegment = getLastSegment(params.getParamsKey());
            // If several inputs carry the key, the last one read wins for both name and address.
            for ( ScenarioAction scenarioAction : actions) {
                if (Objects.equals(scenarioAction.getCapabilityId(), extractBracketedText)) {
                    for ( JsonObject jsonObject : scenarioAction.getInput()) {
                        if (jsonObject.has(lastSegment)) {
                            this.selectedName = jsonObject.get(lastSegment).getAsString();
                        }
                        if (jsonObject.has("address")) {
                            this.selectedAddress = jsonObject.get("address").getAsString();
                        }
                    }
                }
            }
        }
        // The list is only appended to, so a second onViewCreated on the same instance would add
        // the bonded devices again.
        this.devices.addAll(CollectionUtils.getBondedDevices());
        this.generalTitleView.setTitle(getString(R.string.hiscenario_select_device));
        this.generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        // Confirm stays disabled until a stored device is found below or the user picks a row.
        setConfirmEnabled(false);

        container = view.findViewById(R.id.fl_container);
        this.deviceGroups = new ArrayList<>();
        deviceBeans = new ArrayList<>();
        deviceNames = new HashMap<>();
        // Only the first setBluetooth action produces a switch row; the loop breaks after adding
        // it.
        if (!CollectionUtils.isEmpty(params.getActions())) {
            ArrayList arrayList = new ArrayList(1);
            Iterator<ScenarioAction> it = params.getActions().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ScenarioAction scenarioAction = it.next();
                if ("actions.huawei.device.setBluetooth".equals(scenarioAction.getActionType())) {
                    // Type 1 marks the switch row in DeviceAdapter; its initial state is the
                    // action's enabled flag.
                    arrayList.add(BtDeviceBean.builder()
                            .description(getString(R.string.hiscenario_turn_on_bluetooth_when_execute))
                            .isSelected(scenarioAction.isEnabled())
                            .type(1)
                            .build());
                    this.bluetoothEnabled = scenarioAction.isEnabled();
                    this.deviceGroups.add(arrayList);
                    break;
                }
            }
        }
        if (!CollectionUtils.isEmpty(this.devices)) {
            // With no stored address, a device matches by name and rows are de-duplicated by name.
            // For example, two bonded devices both named "Buds" keep only the first, and that one
            // is preselected if "Buds" was the stored name.
            if (null == this.selectedAddress) {
                // Without a stored address, devices are matched and de-duplicated by name
                HashSet hashSet = new HashSet();
                Iterator<BluetoothDevice> it2 = this.devices.iterator();
                while (it2.hasNext()) {
                    BluetoothDevice next = it2.next();
                    // getName() may return null; HashSet accepts null, and
                    // selectedName.equals(null) is false, so such a device becomes an unselected
                    // row.
                    if (!hashSet.contains(next.getName())) {
                        hashSet.add(next.getName());
                        if (this.selectedName.equals(next.getName())) {
                            List<BtDeviceBean> list = this.deviceBeans;
                            boolean z = true;
                            BtDeviceBean.BtDeviceBeanBuilder bluetoothDevice = BtDeviceBean.builder().bluetoothDevice(next);
                            com.huawei.hiscenario.ResponseLogger.addDeviceBean(z, bluetoothDevice, list);
                            this.selectedDevice = next;
                            setConfirmEnabled(true);
                        } else {
                            List<BtDeviceBean> list2 = this.deviceBeans;
                            boolean z2 = false;
                            BtDeviceBean.BtDeviceBeanBuilder bluetoothDevice2 = BtDeviceBean.builder().bluetoothDevice(next);
                            com.huawei.hiscenario.ResponseLogger.addDeviceBean(z2, bluetoothDevice2, list2);
                        }
                        // Devices skipped as duplicates get no deviceNames entry, so only rows
                        // shown can be looked up on confirm.
                        this.deviceNames.put(next.getAddress(), next.getName());
                    }
                }
            } else {
                // With a stored address, matching and de-duplication use the address, so
                // same-named devices each get their own row.
                HashSet hashSet2 = new HashSet();
                Iterator<BluetoothDevice> it3 = this.devices.iterator();
                while (it3.hasNext()) {
                    BluetoothDevice next2 = it3.next();
                    if (!hashSet2.contains(next2.getAddress())) {
                        hashSet2.add(next2.getAddress());
                        if (this.selectedAddress.equals(next2.getAddress())) {
                            List<BtDeviceBean> list3 = this.deviceBeans;
                            boolean z3 = true;
                            BtDeviceBean.BtDeviceBeanBuilder bluetoothDevice3 = BtDeviceBean.builder().bluetoothDevice(next2);
                            com.huawei.hiscenario.ResponseLogger.addDeviceBean(z3, bluetoothDevice3, list3);
                            this.selectedDevice = next2;
                            setConfirmEnabled(true);
                        } else {
                            List<BtDeviceBean> list4 = this.deviceBeans;
                            boolean z4 = false;
                            BtDeviceBean.BtDeviceBeanBuilder bluetoothDevice4 = BtDeviceBean.builder().bluetoothDevice(next2);
                            com.huawei.hiscenario.ResponseLogger.addDeviceBean(z4, bluetoothDevice4, list4);
                        }
                        this.deviceNames.put(next2.getAddress(), next2.getName());
                    }
                }
            }
            // The device group is added only when at least one bonded device exists; otherwise
            // only the switch group, if any, is shown.
            this.deviceGroups.add(this.deviceBeans);
        }
        // Must run after container and deviceGroups are set above.
        populateGroups();
    }

    /**
     * Runs from the tip's positive button; only then is the switch turned off and bluetoothEnabled
     * cleared.
     */
    private void onTurnOffConfirmed(DeviceAdapter deviceAdapter, int i, DialogInterface dialogInterface, int i2) {
        ((BtDeviceBean) deviceAdapter.getData().get(i)).setIsSelected(false);
        bluetoothEnabled = ((BtDeviceBean) deviceAdapter.getData().get(i)).getIsSelected();
        deviceAdapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }

    /**
     * Switching off goes through this confirmation tip, while switching on in selectItem takes
     * effect at once.
     */
    public final void showTurnOffTip(DeviceAdapter deviceAdapter, int i) {
        View inflate = View.inflate(getContext(), R.layout.hiscenario_dialog_bt_turn_off_tip, null);
       AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        // Upper-casing with Locale.ENGLISH gives the same result whatever the device locale.
        String upperCase = getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);
        builder.positiveText = upperCase;
        android.content.DialogInterface.OnClickListener dialogInterfaceOnClickListener;
        builder.positiveListener = dialogInterfaceOnClickListener = (dialog, which) -> ConnectBtDeviceDialog.this.onTurnOffConfirmed(deviceAdapter,i, dialog, which);
        builder.contentView = inflate;
        int insetEnd = R.style.CustomDialogDimDisable;
        builder.themeResId = insetEnd;
        builder.create().show();
    }

    /**
     * Selection is scoped to one adapter, so clearing radio rows here never touches the switch
     * group.
     */
    public final void selectItem(DeviceAdapter deviceAdapter, int position) {
        BtDeviceBean btDeviceBean = (BtDeviceBean) deviceAdapter.getData().get(position);
        // Type 0 rows behave as radio buttons: every row in the group is cleared, then the tapped
        // one is set and becomes selectedDevice.
        if (btDeviceBean.getType() == 0) {
            Iterator it = deviceAdapter.getData().iterator();
            while (it.hasNext()) {
                ((BtDeviceBean) it.next()).setIsSelected(false);
            }
           ((BtDeviceBean) deviceAdapter.getData().get(position)).setIsSelected(true);
            deviceAdapter.notifyDataSetChanged();
            selectedDevice = ((BtDeviceBean) deviceAdapter.getData().get(position)).getBluetoothDevice();
            setConfirmEnabled(true);
            return;
        }
        // Type 1 is the Bluetooth switch: an on switch asks for confirmation before turning off,
        // an off switch turns on directly.
        if (btDeviceBean.getType() == 1) {
            if (btDeviceBean.getIsSelected()) {
                showTurnOffTip(deviceAdapter, position);
            } else {
                btDeviceBean.setIsSelected(true);
                bluetoothEnabled = btDeviceBean.getIsSelected();
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Child clicks and item clicks both resolve to the same selection logic.
     */
    private void onItemChildClick(DeviceAdapter deviceAdapter, BaseQuickAdapter baseQuickAdapter, View view, int viewPosition) {
        selectItem(deviceAdapter, viewPosition);
    }

    private void onItemClick(DeviceAdapter deviceAdapter, BaseQuickAdapter baseQuickAdapter, View view, int viewPosition) {
        selectItem(deviceAdapter, viewPosition);
    }

    /**
     * Each group gets its own inflated RecyclerView and DeviceAdapter, stacked into the container
     * in group order.
     */
    public final void populateGroups() {
        for (List<BtDeviceBean> list : deviceGroups) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.hiscenario_layout_dialog_group_recyclerview, null);
            HwRecyclerView hwRecyclerView = inflate.findViewById(R.id.recyclerView);
            ViewGroup.LayoutParams layoutParams = hwRecyclerView.getLayoutParams();
            // The cast to LinearLayout.LayoutParams depends on the RecyclerView's parent in the
            // inflated group layout being a LinearLayout.
            FindBugs.cast(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
            // Start and end margins follow the screen-column card margin so the groups line up
            // with cards.
            layoutParams2.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            layoutParams2.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
            // The lambdas below capture this specific adapter, so selectItem always acts on the
            // group that was tapped.
            DeviceAdapter deviceAdapter = new DeviceAdapter(list, ConnectBtDeviceDialog.this.deviceNames);
            hwRecyclerView.enableOverScroll(false);
            hwRecyclerView.enablePhysicalFling(false);
            hwRecyclerView.setAdapter(deviceAdapter);
            hwRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            hwRecyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
            deviceAdapter.setOnItemClickListener((adapter, itemView, viewPosition) -> ConnectBtDeviceDialog.this.onItemClick(deviceAdapter, adapter, itemView, viewPosition));
            deviceAdapter.setOnItemChildClickListener((adapter, itemView, viewType) -> ConnectBtDeviceDialog.this.onItemChildClick(deviceAdapter, adapter, itemView, viewType));
            container.addView(inflate);
        }
    }

    /**
     * The title's right image button is the confirm button set up by the CANCEL_CONFIRM style in
     * onViewCreated.
     */
    public final void setConfirmEnabled(boolean z) {
        this.generalTitleView.getRightImageButton().setEnabled(z);
    }

    /**
     * Picks each row's layout from its view type: 1 for the switch row, 0 for a device row.
     */
    public static class DeviceAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter {
        public HashMap<String, String> addressNames;

        public DeviceAdapter(@Nullable List<BtDeviceBean> data, HashMap<String, String> hashMap) {
            super(data);
            this.addressNames = hashMap;
            // The switch row uses a larger layout when AppUtils reports a large font scale.
            addItemType(1, AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_switch_big : R.layout.hiscenario_dialog_general_switch);
            addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Object obj) {
            BtDeviceBean btDeviceBean = (BtDeviceBean) obj;
            if (baseViewHolder.getItemViewType() == 1) {
                baseViewHolder.setText(R.id.tv_name, btDeviceBean.getDescription());
                HwSwitch hwSwitch = baseViewHolder.getView(R.id.hwswitch);
                hwSwitch.setChecked(btDeviceBean.getIsSelected());
                hwSwitch.setClickable(false);
                return;
            }
            // When the device name is empty, the name recorded in addressNames for its address is
            // shown instead.
            baseViewHolder.setText(R.id.tv_name, TextUtils.isEmpty(btDeviceBean.getBluetoothDevice().getName()) ? this.addressNames.get(btDeviceBean.getBluetoothDevice().getAddress()) : btDeviceBean.getBluetoothDevice().getName());
            RadioButton radioButton = baseViewHolder.getView(R.id.radioButton);
            radioButton.setChecked(btDeviceBean.getIsSelected());
            radioButton.setClickable(false);
        }
    }
}
