/*
 * Bottom sheet that lists paired Bluetooth devices as single-choice rows, optionally topped by
 * switch rows for turning Bluetooth on when connecting, and writes the chosen device back into
 * DialogParams. onViewCreated reads the current choice through loadSelectedDevice, then builds
 * BtDeviceBean rows (type 1 for switches, type 0 for devices) and wires the click handlers. A row
 * or radio click moves the selection with selectBean and calls applyDeviceSelection. That method
 * writes the name or address into params, input or actions, hands a GenericParams to the
 * AppSelectCallback and dismisses. Turning a switch off goes through a confirmation tip; turning
 * it on is immediate.
 */
package com.huawei.wisescenario.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.huawei.hiscenario.SystemUtils;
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
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BtDeviceDialog extends RecyclerViewBottomSheetDialogFragment {
    public AppSelectCallback listener;

    public List<BluetoothDevice> btDevices;

    public BluetoothDevice selectedDevice;

    /**
     * Starts empty, so the equals check against device names works without a null check and
     * matches no device until a name is loaded.
     */
    public String deviceName = "";

    /**
     * When non-null, rows are deduplicated and matched by address instead of by name.
     */
    public String deviceAddress = null;

    /**
     * Address-to-name map for every device given a row; applyDeviceSelection reads the name to
     * store from here.
     */
    public HashMap<String, String> addressNameMap;

    public List<BtDeviceBean> deviceBeans;

    public HwRecyclerView recyclerView;

    public DialogParams dialogParams;

    /**
     * Mirrors the switch row. It reaches the scenario only when applyDeviceSelection writes it
     * into setBluetooth actions.
     */
    public boolean bluetoothEnabled;

    /**
     * Copied from DialogParams and passed back unchanged in the GenericParams.
     */
    public int position;

    public int index;

    /**
     * Type 1 rows show a description with a switch, using the larger layout under large font
     * scale; type 0 rows show the device name with a radio button.
     */
    public static class BtDeviceAdapter extends BaseMultiItemQuickAdapter<BtDeviceBean, BaseViewHolder> {

        public BtDeviceAdapter(@Nullable List<BtDeviceBean> data) {
            super(data);
            addItemType(1,
                    AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_switch_big
                            : R.layout.hiscenario_dialog_general_switch);
            addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
        }

        @Override
        public void convert(BaseViewHolder viewHolder, BtDeviceBean item) {
            if (viewHolder.getItemViewType() == 1) {
                viewHolder.setText(R.id.tv_name, item.getDescription());
                HwSwitch hwSwitch = viewHolder.getView(R.id.hwswitch);
                hwSwitch.setChecked(item.getIsSelected());
            } else {
                viewHolder.setText(R.id.tv_name, item.getBluetoothDevice().getName());
                RadioButton radioButton = viewHolder.getView(R.id.radioButton);
                radioButton.setChecked(item.getIsSelected());
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When built with the no-arg constructor, dialogParams is null and the sheet closes at
        // once.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        // Must run before the rows are built, because deviceName and deviceAddress decide which
        // row starts selected.
        loadSelectedDevice();
        recyclerView = view.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams fatherView = recyclerView.getLayoutParams();
        FindBugs.cast(fatherView);
        // The cast assumes the list sits in a LinearLayout parent; any other LayoutParams type
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fatherView;
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        btDevices = new ArrayList<>();
        btDevices.addAll(SystemUtils.getBluetoothDevices());
        generalTitleView.setTitle(getString(R.string.hiscenario_please_choose));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        deviceBeans = new ArrayList<>();
        addressNameMap = new HashMap<>();
        // Each action whose type contains setBluetooth adds a switch row ahead of the device rows.
        // With several such actions, bluetoothEnabled ends with the last one's state.
        if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            for (ScenarioAction action : dialogParams.getActions()) {
                if (action.getActionType() != null && action.getActionType().contains("setBluetooth")) {
                    final BtDeviceBean bean = BtDeviceBean.builder()
                            .description(getString(R.string.hiscenario_turn_on_bluetooth_when_connect))
                            .isSelected(action.isEnabled()).type(1)
                            .build();
                    deviceBeans.add(bean);
                    bluetoothEnabled = action.isEnabled();
                }
            }
        }
        // Name mode keeps only the first device for each name. For example, devices A and B both
        // named Car give one row, for A; A is selected if deviceName is Car, and only A's address
        // goes into addressNameMap.
        if (deviceAddress == null) {
            HashSet<String> nameList = new HashSet<>();
            for (BluetoothDevice device : btDevices) {
                if (nameList.contains(device.getName())) {
                    continue;
                }
                nameList.add(device.getName());
                if (deviceName.equals(device.getName())) {
                    CollectionUtils.addDeviceBean(true, BtDeviceBean.builder().bluetoothDevice(device),
                            deviceBeans);
                    selectedDevice = device;
                } else {
                    CollectionUtils.addDeviceBean(false,
                            BtDeviceBean.builder().bluetoothDevice(device),
                            deviceBeans);
                }
                addressNameMap.put(device.getAddress(), device.getName());
            }
        } else {
            // Address mode deduplicates and matches by address, so devices that share a name each
            // get their own row.
            HashSet<String> addressList = new HashSet<>();
            for (BluetoothDevice device : btDevices) {
                if (addressList.contains(device.getAddress())) {
                    continue;
                }
                addressList.add(device.getAddress());
                if (deviceAddress.equals(device.getAddress())) {
                    CollectionUtils.addDeviceBean(true, BtDeviceBean.builder().bluetoothDevice(device),
                            deviceBeans);
                    selectedDevice = device;
                } else {
                    CollectionUtils.addDeviceBean(false,
                            BtDeviceBean.builder().bluetoothDevice(device),
                            deviceBeans);
                }
                addressNameMap.put(device.getAddress(), device.getName());
            }
        }
        final BtDeviceAdapter btDeviceAdapter = new BtDeviceAdapter(deviceBeans);
        // Taps on the radio button or switch go to onItemChildClick; taps elsewhere on a row go to
        // onItemClick.
        btDeviceAdapter.addChildClickViewIds(R.id.radioButton);
        btDeviceAdapter.addChildClickViewIds(R.id.hwswitch);
        btDeviceAdapter.setOnItemClickListener((adapter, v, position) -> {
            onItemClick(adapter, v, position);
        });
        btDeviceAdapter.setOnItemChildClickListener(
                (adapter, v, position) -> onItemChildClick(btDeviceAdapter, adapter, v, position));
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(btDeviceAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
    }

    public BtDeviceDialog() {
    }

    public BtDeviceDialog(String title, DialogParams dialogParams) {
        this.position = dialogParams.getPosition();
        this.index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
        this.subtitle = title;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // If both the parent fragment and the activity implement the callback, the activity wins
        // because it is checked last.
        if (parentFragment instanceof AppSelectCallback) {
            listener = (AppSelectCallback) FindBugs.nonNullCast(parentFragment);
        }
        final Activity activity = getActivity();
        if (activity instanceof AppSelectCallback) {
            listener = (AppSelectCallback) FindBugs.nonNullCast(activity);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel resets BubbleTextView's click flag after dismissing, as applyDeviceSelection
        // does.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    private void onTipConfirmed(int position, boolean newValue, BtDeviceAdapter btDeviceAdapter, DialogInterface dialog, int which) {
        // Runs only from the tip's positive button, so a switch is turned off only after the user
        // confirms.
        deviceBeans.get(position).setIsSelected(newValue);
        bluetoothEnabled = deviceBeans.get(position).getIsSelected();
        btDeviceAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    public final void showBluetoothOffTip(boolean newValue, int position, BtDeviceAdapter btDeviceAdapter) {
        View view = View.inflate(getContext(), R.layout.hiscenario_dialog_bt_turn_off_tip, null);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        // Upper-casing with Locale.ENGLISH keeps the result independent of the device locale.
        String sureText = getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);

        DialogInterface.OnClickListener listener = (dialog, which) -> onTipConfirmed(
                position, newValue, btDeviceAdapter, dialog, which);

        builder.positiveButtonText = sureText;
        builder.positiveButtonListener = listener;
        builder.contentView = view;
        AlertDialogWrapper alertDialogWrapper = builder.create();
        alertDialogWrapper.show();
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // selectBean ignores switch rows, so tapping a switch row's body leaves the device
        // selection as it was.
        selectBean(position);
        adapter.notifyDataSetChanged();
        selectedDevice = deviceBeans.get(position).getBluetoothDevice();
        applyDeviceSelection();
    }

    private void onItemChildClick(BtDeviceAdapter btDeviceAdapter, BaseQuickAdapter adapter, View view, int position) {
        // Switch taps: on-to-off asks first through showBluetoothOffTip, off-to-on applies at
        // once. Neither writes to the actions until a device is chosen.
        if (view instanceof HwSwitch) {
            if (deviceBeans.get(position).getIsSelected()) {
                showBluetoothOffTip(false, position, btDeviceAdapter);
            } else {
                deviceBeans.get(position).setIsSelected(true);
                bluetoothEnabled = deviceBeans.get(position).getIsSelected();
                adapter.notifyDataSetChanged();
            }
        } else if (view instanceof RadioButton) {
            selectBean(position);
            adapter.notifyDataSetChanged();
            selectedDevice = deviceBeans.get(position).getBluetoothDevice();
            applyDeviceSelection();
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Reads the stored choice from the first of params, input or actions that is present. In
     * params, paramsKey is a JsonPath to the name and address.defaultValue holds the address. In
     * input, the last object with a non-null paramsKey value wins. In actions, paramsKey gives
     * both a capability id (via extractBracketedText) and a field name (via getLastSegment).
     */
    public void loadSelectedDevice() {
        if (dialogParams.getParams() != null) {
            final JsonPath nameJsonPath = JsonPath.from(dialogParams.getParamsKey());
            final JsonPath addressJsonPath = JsonPath.from("address.defaultValue");
            if (nameJsonPath.getValue(dialogParams.getParams()) != null) {
                deviceName = nameJsonPath.getValue(dialogParams.getParams()).toString();
            }
            // The address is read only when params has an address member; otherwise deviceAddress
            // stays null and rows are matched by name.
            if (dialogParams.getParams().has("address") && addressJsonPath.getValue(dialogParams.getParams()) != null) {
                deviceAddress = addressJsonPath.getValue(dialogParams.getParams()).toString();
            }
        } else if (dialogParams.getInput() != null && !dialogParams.getInput().isEmpty()) {
            for (JsonObject object : dialogParams.getInput()) {
                if (object.has(dialogParams.getParamsKey()) && !object.get(dialogParams.getParamsKey()).isJsonNull()) {
                    deviceName = object.get(dialogParams.getParamsKey()).getAsString();
                }
            }
        } else if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            String actionType = extractBracketedText(dialogParams.getParamsKey());
            String key = getLastSegment(dialogParams.getParamsKey());
            for (ScenarioAction action : dialogParams.getActions()) {
                if (Objects.equals(action.getCapabilityId(), actionType)) {
                    for (JsonObject object: action.getInput()) {
                        if (object.has(key) && !object.get(key).isJsonNull()) {
                            deviceName = object.get(key).getAsString();
                        }
                    }
                }
            }
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Radio-style selection over device rows only. Switch rows are skipped and keep their state,
     * and a position that points at a switch row changes nothing.
     */
    public final void selectBean(int position) {
        if (deviceBeans.get(position).getType() == 1) {
            return;
        }
        for (BtDeviceBean bean : deviceBeans) {
            if (bean.getType() == 1) {
                continue;
            }
            bean.setIsSelected(false);
        }
        deviceBeans.get(position).setIsSelected(true);
    }

    public void applyDeviceSelection() {
        // Does nothing until both a callback and a selected device exist.
        if (listener == null || selectedDevice == null) {
            return;
        }
        final JsonPath nameJsonPath = JsonPath.from(dialogParams.getParamsKey());
        final JsonPath addressJsonPath = JsonPath.from("address.defaultValue");
        // Writes to the same container loadSelectedDevice read from. In params, name and address
        // are overwritten only where their paths already hold a value, so no new members are
        // created.
        if (dialogParams.getParams() != null) {
            if (nameJsonPath.getValue(dialogParams.getParams()) != null) {
                nameJsonPath.setValue(dialogParams.getParams(), selectedDevice.getName());
            }
            if (addressJsonPath.getValue(dialogParams.getParams()) != null) {
                addressJsonPath.setValue(dialogParams.getParams(), selectedDevice.getAddress());
            }
        } else if (dialogParams.getInput() != null && !dialogParams.getInput().isEmpty()) {
            for (JsonObject object : dialogParams.getInput()) {
                if (object.has(dialogParams.getParamsKey())) {
                    // The stored value is the name looked up by the selected device's address;
                    // addressNameMap has an entry for every listed device.
                    object.addProperty(dialogParams.getParamsKey(),
                            addressNameMap.get(selectedDevice.getAddress()));
                }
            }
        } else if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            String actionType = extractBracketedText(dialogParams.getParamsKey());
            String key = getLastSegment(dialogParams.getParamsKey());
            for (ScenarioAction action : dialogParams.getActions()) {
                if (Objects.equals(action.getCapabilityId(), actionType)) {
                    for (JsonObject object: action.getInput()) {
                        if (object.has(key)) {
                            object.addProperty(key,
                                    addressNameMap.get(selectedDevice.getAddress()));
                        }
                    }
                }

                // The switch state is written back only here, so it is saved only in the actions
                // branch and only when a device is chosen.
                if (Objects.equals(action.getActionType(), "actions.huawei.device.setBluetooth")) {
                    action.setEnabled(bluetoothEnabled);
                }
            }
        } else {
            FindBugs.nop();
        }

        // showVal carries the selected device's name; actions, input and params are the ones just
        // edited in place.
        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
                .showVal(addressNameMap.get(selectedDevice.getAddress()))
                .dialogName(subtitle)
                .actions(dialogParams.getActions())
                .input(dialogParams.getInput())
                .params(dialogParams.getParams());
        final GenericParams genericParams = CollectionUtils.applyDialogParams(
                        dialogParams, builder)
                .position(position)
                .index(index)
                .build();
        // The callback gets the result first, then the click flag is reset and the sheet closes.
        listener.onParamsSelected(genericParams);
        BubbleTextView.setClickFlag(false);
        dismiss();
    }
}
