/*
 * Shows the phone's paired Bluetooth devices as a single-choice list, with a switch row first for
 * each setBluetooth action, and writes the chosen device back into the scenario data held by
 * dialogParams. onViewCreatedImpl calls initSelectionFromParams to recover the earlier choice,
 * builds deviceItems and addressNameMap from the paired devices, and attaches
 * BluetoothDeviceAdapter. A tap on a device row or its radio button marks that row and calls
 * confirmSelection, which writes the name and address, builds GenericParams for resultListener and
 * dismisses. Reading and writing look at the same three sources in the same order: params, then
 * input, then actions.
 */
package com.huawei.hiscenario.common.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.BluetoothUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.wisescenario.bean.BtDeviceBean;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BtDeviceDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Both the source of the earlier selection and the target the result is written into; when it
     * is null the view-creation step dismisses the dialog at once.
     */
    public DialogParams dialogParams;

    public ArrayList<BluetoothDevice> pairedDevices;
    public ResultCallback2 resultListener;
    public String selectedDeviceName = "";
    public String selectedAddress = "";
    public BluetoothDevice selectedDevice;
    public HwRecyclerView recyclerView;
    /**
     * Row models in display order: switch rows (type 1) first, then one radio row (type 0) per
     * listed device; row selection state lives in the beans, and the adapter redraws from them.
     */
    public ArrayList<BtDeviceBean> deviceItems;
    /**
     * Maps each listed device's raw address to its name; the input and actions branches of
     * confirmSelection look the name up here by the selected device's address.
     */
    public HashMap<String, String> addressNameMap;
    /**
     * Switch state; confirmSelection copies it into every setBluetooth action, so toggling the
     * switch only takes effect once a device is confirmed.
     */
    public boolean bluetoothEnabled;
    /**
     * Copied from dialogParams by the constructor and passed unchanged into the GenericParams
     * result, together with index.
     */
    public int position;
    public int index;

    /**
     * A dialog made this way has null dialogParams, so it dismisses itself as soon as its view is
     * created.
     */
    public BtDeviceDialog() {
    }

    public BtDeviceDialog(String dialogName, DialogParams dialogParams) {
        this.position = dialogParams.getPosition();
        this.index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
    }

    /**
     * Recovers selectedDeviceName and selectedAddress from whichever source is present; in the
     * input and actions loops a later object holding the key overwrites an earlier one, so the
     * last match wins.
     */
    public final void initSelectionFromParams() {
        if (dialogParams == null) {
            return;
        }
        if (dialogParams.getParams() != null) {
            JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
            // The stored address is read from this path only when params has an "address" member,
            // the same place confirmSelection writes it.
            JsonPath jsonPath1 = JsonPath.from("address.defaultValue~");
            if (jsonPath.getValue(dialogParams.getParams()) != null) {
                selectedDeviceName = jsonPath.getValue(dialogParams.getParams()).toString();
            }
            if (dialogParams.getParams().has("address") && jsonPath1.getValue(dialogParams.getParams()) != null) {
                selectedAddress = jsonPath1.getValue(dialogParams.getParams()).toString();
            }
        } else if (dialogParams.getInput() != null && !dialogParams.getInput().isEmpty()) {
            for (JsonObject jsonObject : dialogParams.getInput()) {
                if (jsonObject.has(dialogParams.getParamsKey()) && !jsonObject.get(dialogParams.getParamsKey()).isJsonNull()) {
                    selectedDeviceName = jsonObject.get(dialogParams.getParamsKey()).getAsString();
                }
                if (jsonObject.has("address~")) {
                    selectedAddress = jsonObject.get("address~").getAsString();
                }
            }
        } else if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            // For actions, paramsKey is split into a capability id that picks the actions and a
            // last key that names the field inside each action's input.
            String capabilityId = getCapabilityId(dialogParams.getParamsKey());
            String lastKey = getLastKey(dialogParams.getParamsKey());
            for (ScenarioAction scenarioAction : dialogParams.getActions()) {
                if (Objects.equals(scenarioAction.getCapabilityId(), capabilityId)) {
                    for (JsonObject jsonObject : scenarioAction.getInput()) {
                        if (jsonObject.has(lastKey) && !jsonObject.get(lastKey).isJsonNull()) {
                            selectedDeviceName = jsonObject.get(lastKey).getAsString();
                        }
                        if (jsonObject.has("address~")) {
                            selectedAddress = jsonObject.get("address~").getAsString();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a listener is attached and a device row has set selectedDevice.
     */
    public final void confirmSelection() {
        if (resultListener == null || selectedDevice == null) {
            return;
        }
        JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
        // Params branch: stores the name through the paramsKey path, then ensures an "address"
        // object exists (new ones get modify=custom and an empty defaultValue) and overwrites its
        // defaultValue~ field.
        if (dialogParams.getParams() != null) {
            jsonPath.setValue(dialogParams.getParams(), selectedDevice.getName());
            JsonObject defaultObj;
            if (!dialogParams.getParams().has("address")) {
                defaultObj = new JsonObject();
                defaultObj.addProperty("modify", "custom");
                defaultObj.addProperty("defaultValue", "");
            } else {
                defaultObj = dialogParams.getParams().get("address").getAsJsonObject();
            }
            // The address is stored only after BluetoothUtils.getAnonymizedAddress;
            // onViewCreatedImpl compares paired devices in the same form, so reopening the dialog
            // reselects this device by address.
            defaultObj.addProperty("defaultValue~", BluetoothUtils.getAnonymizedAddress(selectedDevice.getAddress()));
            dialogParams.getParams().add("address", defaultObj);
        } else if (dialogParams.getInput() != null && !dialogParams.getInput().isEmpty()) {
            // Input branch: only objects that already contain the key are updated, and the name
            // comes from addressNameMap.
            for (JsonObject jsonObject : dialogParams.getInput()) {
                if (jsonObject.has(dialogParams.getParamsKey())) {
                    jsonObject.addProperty(dialogParams.getParamsKey(), addressNameMap.get(selectedDevice.getAddress()));
                    jsonObject.addProperty("address~", BluetoothUtils.getAnonymizedAddress(selectedDevice.getAddress()));
                }
            }
        } else if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            String capabilityId = getCapabilityId(dialogParams.getParamsKey());
            String lastKey = getLastKey(dialogParams.getParamsKey());
            for (ScenarioAction scenarioAction : dialogParams.getActions()) {
                if (Objects.equals(scenarioAction.getCapabilityId(), capabilityId)) {
                    for (JsonObject jsonObject : scenarioAction.getInput()) {
                        if (jsonObject.has(lastKey)) {
                            jsonObject.addProperty(lastKey, addressNameMap.get(selectedDevice.getAddress()));
                            jsonObject.addProperty("address~", BluetoothUtils.getAnonymizedAddress(selectedDevice.getAddress()));
                        }
                    }
                }
                // This check sits outside the capability match, so it runs for every action in the
                // list, not only the ones whose input was rewritten.
                if ("actions.huawei.device.setBluetooth".equals(scenarioAction.getActionType())) {
                    scenarioAction.setEnabled(bluetoothEnabled);
                }
            }
        }
        // The display value uses the alias when BluetoothUtils.isSupportGetDeviceAlias allows it,
        // otherwise the name, matching what the adapter shows on each row.
        GenericParams params = ParamsBuilderHelper.applyDialogParams(dialogParams,
                GenericParams.builder()
                        .showVal(BluetoothUtils.isSupportGetDeviceAlias() ? selectedDevice.getAlias() : selectedDevice.getName())
                        .dialogName(dialogName)
                        .actions(dialogParams.getActions())
                        .input(dialogParams.getInput())
                        .params(dialogParams.getParams()))
                .additionalConditionsFlag(dialogParams.getBubbleBean().isConditionFlag())
                .position(position)
                .childPosition(dialogParams.getChildPosition())
                .index(index)
                .build();
        resultListener.onResult(params);
        // Clears the bubble click flag so bubbles respond again once this dialog closes.
        BubbleTextView.setClickFlag(false);
        dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The parent fragment is checked first and the activity second, so when both implement
        // ResultCallback2 the activity becomes the listener.
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof ResultCallback2) {
            resultListener = FindBugs.nonNullCast(fragment);
        }
        if (getActivity() instanceof ResultCallback2) {
            resultListener = FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the cancel button is handled here; other clicks fall through without effect.
        if (v.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Without dialogParams there is nothing to read or write, so the dialog closes before any
        // list is built.
        if (dialogParams == null) {
            dismiss();
            return;
        }
        initSelectionFromParams();
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(recyclerView.getLayoutParams());
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        pairedDevices = new ArrayList<>();
        pairedDevices.addAll(BluetoothUtils.getBluetoothPairedDevices());
        generalTitleView.setTitle(getString(R.string.hiscenario_please_choose));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        deviceItems = new ArrayList<>();
        addressNameMap = new HashMap<>();
        // Each action whose type contains setBluetooth adds one switch row showing its enabled
        // state; with several such actions, bluetoothEnabled ends up with the last one's state.
        if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            for (ScenarioAction scenarioAction : dialogParams.getActions()) {
                if (scenarioAction.getActionType() != null && scenarioAction.getActionType().contains("setBluetooth")) {
                    deviceItems.add(BtDeviceBean.builder()
                            .description(getString(R.string.hiscenario_turn_on_bluetooth_when_connect))
                            .isSelected(scenarioAction.isEnabled())
                            .type(1)
                            .build());
                    bluetoothEnabled = scenarioAction.isEnabled();
                }
            }
        }
        // Without a stored address, match paired devices by name and list each name only once
        if (TextUtils.isEmpty(selectedAddress) && !TextUtils.isEmpty(selectedDeviceName)) {
            HashSet<String> set = new HashSet<>();
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                // Duplicate names are skipped, so each name gets at most one row and one map
                // entry; paired devices named Car, Car and Phone give two rows, and only the first
                // Car is selectable.
                if (set.contains(bluetoothDevice.getName())) {
                    continue;
                }
                set.add(bluetoothDevice.getName());
                if (selectedDeviceName.equals(bluetoothDevice.getName())) {
                    deviceItems.add(BtDeviceBean.builder().bluetoothDevice(bluetoothDevice).isSelected(Boolean.TRUE).build());
                    selectedDevice = bluetoothDevice;
                } else {
                    deviceItems.add(BtDeviceBean.builder().bluetoothDevice(bluetoothDevice).isSelected(Boolean.FALSE).build());
                }
                addressNameMap.put(bluetoothDevice.getAddress(), bluetoothDevice.getName());
            }
        } else {
            // Used whenever an address is stored or no name is stored; every paired device gets a
            // row, and a device is preselected when its anonymized address equals the stored one.
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (selectedAddress.equals(BluetoothUtils.getAnonymizedAddress(bluetoothDevice.getAddress()))) {
                    deviceItems.add(BtDeviceBean.builder().bluetoothDevice(bluetoothDevice).isSelected(Boolean.TRUE).build());
                    selectedDevice = bluetoothDevice;
                } else {
                    deviceItems.add(BtDeviceBean.builder().bluetoothDevice(bluetoothDevice).isSelected(Boolean.FALSE).build());
                }
                addressNameMap.put(bluetoothDevice.getAddress(), bluetoothDevice.getName());
            }
        }
        // Radio and switch taps go to handleChildClick, taps elsewhere on a row go to
        // handleItemClick.
        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(deviceItems);
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.addChildClickViewIds(R.id.hwswitch);
        adapter.setOnItemClickListener(this::handleItemClick);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, i) -> handleChildClick(adapter, baseQuickAdapter, view1, i));
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
    }

    /**
     * A switch tap turns the switch on at once, but turning it off goes through
     * showBluetoothTurnOffTip; a radio tap selects the row and confirms just like a plain row tap.
     */
    public final void handleChildClick(BluetoothDeviceAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (view instanceof HwSwitch) {
            if (deviceItems.get(position).getIsSelected()) {
                showBluetoothTurnOffTip(position, adapter);
            } else {
                deviceItems.get(position).setIsSelected(Boolean.TRUE);
                bluetoothEnabled = deviceItems.get(position).getIsSelected();
                baseQuickAdapter.notifyDataSetChanged();
            }
        } else if (view instanceof RadioButton) {
            // Switch rows are skipped when clearing, so choosing a device never changes the
            // switch.
            if (deviceItems.get(position).getType() != 1) {
                for (BtDeviceBean btDeviceBean : deviceItems) {
                    if (btDeviceBean.getType() == 1) {
                        continue;
                    }
                    btDeviceBean.setIsSelected(Boolean.FALSE);
                }
                deviceItems.get(position).setIsSelected(Boolean.TRUE);
            }
            baseQuickAdapter.notifyDataSetChanged();
            selectedDevice = deviceItems.get(position).getBluetoothDevice();
            confirmSelection();
        }
    }

    /**
     * The switch row is cleared only when the tip's positive button is pressed; closing the tip
     * any other way leaves it on.
     */
    public final void showBluetoothTurnOffTip(int position, BluetoothDeviceAdapter adapter) {
        View view = View.inflate(getContext(), R.layout.hiscenario_dialog_bt_turn_off_tip, null);
        new CommonTitleDialog.Builder(getContext()).
                setButtonPositive(getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH), (dialogInterface, which) -> {
                    deviceItems.get(position).setIsSelected(Boolean.FALSE);
                    bluetoothEnabled = deviceItems.get(position).getIsSelected();
                    adapter.notifyDataSetChanged();
                    dialogInterface.dismiss();
                }).
                setContentView(view).
                build().show();
    }

    /**
     * Clears every device row, marks the tapped one, then confirms immediately, so a single tap
     * both picks the device and closes the dialog.
     */
    public final void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (deviceItems.get(position).getType() != 1) {
            for (BtDeviceBean btDeviceBean : deviceItems) {
                if (btDeviceBean.getType() == 1) {
                    continue;
                }
                btDeviceBean.setIsSelected(Boolean.FALSE);
            }
            deviceItems.get(position).setIsSelected(Boolean.TRUE);
        }
        baseQuickAdapter.notifyDataSetChanged();
        selectedDevice = deviceItems.get(position).getBluetoothDevice();
        confirmSelection();
    }

    /**
     * Two view types: type 1 is the switch layout, with a larger variant when
     * AppUtils.isFontScaleL reports a large font scale, and type 0 is the single-choice layout.
     */
    public static final class BluetoothDeviceAdapter extends BaseMultiItemQuickAdapter<BtDeviceBean, BaseViewHolder> {
        public BluetoothDeviceAdapter(@Nullable List<BtDeviceBean> data) {
            super(data);
            addItemType(1,
                    AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_switch_big : R.layout.hiscenario_dialog_general_switch);
            addItemType(0,
                    R.layout.hiscenario_dialog_general_single_choice);
        }

        @Override
        public final void convert(@NonNull BaseViewHolder myViewHolder, BtDeviceBean btDeviceBean) {
            // Switch rows show the bean's description; device rows show the alias or name under
            // the same rule as confirmSelection, and each control's checked state comes from
            // isSelected.
            if (myViewHolder.getItemViewType() == 1) {
                myViewHolder.setText(R.id.tv_name, btDeviceBean.getDescription());
                HwSwitch hwSwitch = myViewHolder.getView(R.id.hwswitch);
                hwSwitch.setChecked(btDeviceBean.getIsSelected());
            } else {
                myViewHolder.setText(R.id.tv_name, BluetoothUtils.isSupportGetDeviceAlias() ?
                        btDeviceBean.getBluetoothDevice().getAlias() : btDeviceBean.getBluetoothDevice().getName());
                RadioButton radioButton = myViewHolder.getView(R.id.radioButton);
                radioButton.setChecked(btDeviceBean.getIsSelected());
            }
        }
    }
}
