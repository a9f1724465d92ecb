/*
 * Shows a bottom sheet of the phone's paired Bluetooth devices as single-choice rows, with an
 * optional switch row for a Bluetooth-on action, and writes the chosen device back into the
 * scenario actions. onViewCreatedImpl reads the saved name and anonymized address from the
 * matching action input and builds one row list per group in groupedItems. addGroupViews then
 * inflates one recycler view per group into containerLayout. Taps go to onItemSelected, which
 * updates selectedDevice or bluetoothEnable. On confirm, onClick rewrites the action inputs and
 * the action's enabled flag, then sends a GenericParams to the ResultCallback2 found in onAttach.
 */
package com.huawei.hiscenario.common.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.BluetoothUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.wisescenario.bean.BtDeviceBean;
import com.huawei.hiscenario.create.view.BubbleTextView;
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

public class ConnectBtDeviceDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Filled in onViewCreatedImpl from BluetoothUtils; each device row of type 0 wraps one of
     * these devices.
     */
    public final ArrayList<BluetoothDevice> pairedDevices = new ArrayList<>();
    /**
     * Set in onAttach; if both the activity and the parent fragment implement ResultCallback2, the
     * activity wins. Confirm does nothing while this is null.
     */
    public ResultCallback2 listener;
    public final DialogParams dialogParams;
    public final int position;
    public final int index;
    /**
     * Mirrors the switch row and is copied onto the setBluetooth action's enabled flag at confirm.
     */
    public boolean bluetoothEnable;
    public ArrayList deviceItems;
    /**
     * Both saved values default to an empty string, so the equals comparisons below need no null
     * checks.
     */
    public String savedDeviceName = "";
    public String savedAddress = "";
    /**
     * Stays null until a row is matched or tapped; confirm is ignored while it is null.
     */
    public BluetoothDevice selectedDevice;
    public LinearLayout containerLayout;
    /**
     * Maps a real device address to its name, for listed devices only; confirm looks up the chosen
     * device's name here.
     */
    public HashMap<String, String> addressMap;
    /**
     * Holds lists of BtDeviceBean, the switch group first if present, then deviceItems; each list
     * becomes its own recycler view.
     */
    public ArrayList groupedItems;

    public ConnectBtDeviceDialog(String dialogName, DialogParams dialogParams) {
        this.position = dialogParams.getPosition();
        this.index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_connect_bt;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof ResultCallback2) {
            listener = (ResultCallback2)FindBugs.nonNullCast(fragment);
        }
        if (getActivity() instanceof ResultCallback2) {
            listener = (ResultCallback2)FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
        // Cancel and confirm are separate ifs, but a view id can match only one. Confirm needs
        // both a listener and a chosen device.
        if (view.getId() == R.id.hiscenario_ib_confirm && listener != null && selectedDevice != null) {
            List<ScenarioAction> actions = dialogParams.getActions();
            if (actions != null && !actions.isEmpty()) {
                actions = this.dialogParams.getActions();
                // Only inputs of the action with this capability that already hold keyId are
                // rewritten; both values come from the params key through inherited helpers.
                String capabilityId = getCapabilityId(this.dialogParams.getParamsKey());
                String keyId = getLastKey(this.dialogParams.getParamsKey());
                for (ScenarioAction action : actions) {
                    if (Objects.equals(action.getCapabilityId(), capabilityId)) {
                        // Store the device name and its anonymized address in the action input
                        for (JsonObject scenarioActionProperty : action.getInput()) {
                            if (scenarioActionProperty.has(keyId)) {
                                // The name comes from addressMap rather than the alias. Only the
                                // anonymized address is kept, under "address~", so a later opening
                                // can match on it.
                                scenarioActionProperty.addProperty(keyId, (String)this.addressMap.get(this.selectedDevice.getAddress()));
                                scenarioActionProperty.addProperty("address~", BluetoothUtils.getAnonymizedAddress(this.selectedDevice.getAddress()));
                            }
                        }
                    }

                    // Checked on every action, whether or not its capability matched.
                    if ("actions.huawei.device.setBluetooth".equals(action.getActionType())) {
                        action.setEnabled(bluetoothEnable);
                    }
                }
            }

            // The shown value uses the alias when BluetoothUtils reports alias support, otherwise
            // the name. The actions passed on are the same list mutated above.
            GenericParams params = ParamsBuilderHelper.fillBuilder(this.dialogParams, GenericParams.builder().showVal(BluetoothUtils.isSupportGetDeviceAlias() ? selectedDevice.getAlias() : selectedDevice.getName()).dialogName(this.dialogName).actions(this.dialogParams.getActions()).input(this.dialogParams.getInput()).params(this.dialogParams.getParams())).position(this.position).childPosition(this.dialogParams.getChildPosition()).index(this.index).build();
            this.listener.onResult(params);
            BubbleTextView.setClickFlag(false);
            dismiss();
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        List<ScenarioAction> actions = this.dialogParams.getActions();
        if (!CollectionUtils.isEmpty(actions)) {
            String capabilityId = getCapabilityId(this.dialogParams.getParamsKey());
            String keyId = getLastKey(this.dialogParams.getParamsKey());
            for (ScenarioAction action : actions) {
                if (Objects.equals(action.getCapabilityId(), capabilityId)) {
                    for (JsonObject scenarioActionProperty : action.getInput()) {
                        // JSON null values are skipped so getAsString is not called on them. If
                        // several inputs hold the key, the last one wins.
                        if (scenarioActionProperty.has(keyId) && !scenarioActionProperty.get(keyId).isJsonNull()) {
                            this.savedDeviceName = scenarioActionProperty.get(keyId).getAsString();
                        }

                        if (scenarioActionProperty.has("address~")) {
                            this.savedAddress = scenarioActionProperty.get("address~").getAsString();
                        }
                    }
                }
            }
        }

        this.pairedDevices.addAll(BluetoothUtils.getBluetoothPairedDevices());
        this.generalTitleView.setTitle(this.getString(R.string.hiscenario_select_device));
        this.generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        // Confirm stays disabled until a device row is selected, either by the matching below or
        // by a later tap.
        this.generalTitleView.getRightImageButton().setEnabled(false);
        this.containerLayout = (LinearLayout)view.findViewById(R.id.fl_container);
        this.groupedItems = new ArrayList();
        this.deviceItems = new ArrayList();
        this.addressMap = new HashMap();
        // Only the first setBluetooth action gets a switch row, because of the break. Its type 1
        // selects the switch layout in DeviceAdapter2.
        if (!CollectionUtils.isEmpty(this.dialogParams.getActions())) {
            for (ScenarioAction action : this.dialogParams.getActions()) {
                if ("actions.huawei.device.setBluetooth".equals(action.getActionType())) {
                    ArrayList<BtDeviceBean> deviceBluetoothItems = new ArrayList(1);
                    deviceBluetoothItems.add(BtDeviceBean.builder().description(this.getString(R.string.hiscenario_turn_on_bluetooth_when_execute)).isSelected(action.isEnabled()).type(1).build());
                    this.bluetoothEnable = action.isEnabled();
                    this.groupedItems.add(deviceBluetoothItems);
                    break;
                }
            }
        }

        // The address branch runs when an address was saved, or when nothing was saved at all.
        // Name matching runs only when a name exists without an address. For example, name "Car"
        // with address "" takes the else branch.
        if (!TextUtils.isEmpty(this.savedAddress) || TextUtils.isEmpty(this.savedDeviceName)) {
            // Match the saved device by its anonymized address
            for (BluetoothDevice device : this.pairedDevices) {
                // Compares anonymized forms, since only the anonymized address is stored. In this
                // branch every paired device gets a row, including devices that share a name.
                if (this.savedAddress.equals(BluetoothUtils.getAnonymizedAddress(device.getAddress()))) {
                    this.deviceItems.add(BtDeviceBean.builder().bluetoothDevice(device).isSelected(true).build());
                    this.selectedDevice = device;
                    this.generalTitleView.getRightImageButton().setEnabled(true);
                } else {
                    this.deviceItems.add(BtDeviceBean.builder().bluetoothDevice(device).isSelected(false).build());
                }
                this.addressMap.put(device.getAddress(), device.getName());
            }
        } else {
            // Only a name was saved: match by name, skipping duplicate names
            HashSet<String> hashSet = new HashSet();
            if (!CollectionUtils.isEmpty(this.pairedDevices)) {
                for (BluetoothDevice device : this.pairedDevices) {
                    if (!hashSet.contains(device.getName())) {
                        hashSet.add(device.getName());
                        if (this.savedDeviceName.equals(device.getName())) {
                            this.deviceItems.add(BtDeviceBean.builder().bluetoothDevice(device).isSelected(true).build());
                            this.selectedDevice = device;
                            this.generalTitleView.getRightImageButton().setEnabled(true);
                        } else {
                            this.deviceItems.add(BtDeviceBean.builder().bluetoothDevice(device).isSelected(false).build());
                        }

                        this.addressMap.put(device.getAddress(), device.getName());
                    }
                }
            }
        }

        // The device group is always added last, even when it is empty.
        this.groupedItems.add(this.deviceItems);
        // Runs only after every group is built, since it inflates whatever groupedItems holds at
        // this point.
        this.addGroupViews();
    }

    /**
     * Inflates one group layout per groupedItems entry, in order, and sets card side margins from
     * mAutoScreenColumn. Each adapter's clicks are wired to onItemSelected. Views are appended to
     * containerLayout, so a second call would add the groups again.
     */
    public final void addGroupViews() {
        for (Object group : this.groupedItems) {
            List list = (List)group;
            View child = LayoutInflater.from(this.getContext()).inflate(R.layout.hiscenario_layout_dialog_group_recyclerview, (ViewGroup) null);
            HwRecyclerView recyclerView = (HwRecyclerView) child.findViewById(R.id.recyclerView);
            // The cast relies on the recycler view's parent in the group layout being a
            // LinearLayout.
            ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) FindBugs.cast(recyclerView.getLayoutParams());
            layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
            ConnectBtDeviceDialog.DeviceAdapter2 deviceAdapter = new ConnectBtDeviceDialog.DeviceAdapter2(list);
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(deviceAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.addItemDecoration(new CustomDividerItemDecoration(this.getContext()));
            // Row clicks and child-view clicks go to the same handler, so both act the same.
            deviceAdapter.setOnItemClickListener((adapter, v, position) -> {
                this.onItemSelected(deviceAdapter, position);
            });
            deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                this.onItemSelected(deviceAdapter, position);
            });
            this.containerLayout.addView(child);
        }

    }

    /**
     * Type 0 rows act as a radio group: all rows in the adapter are cleared, the tapped row is
     * selected and its device is recorded, and confirm is enabled. For the type 1 switch, turning
     * it on happens at once, while turning it off goes through a tip dialog. Rows of any other
     * type are ignored.
     */
    public final void onItemSelected(ConnectBtDeviceDialog.DeviceAdapter2 adapter, int position) {
        BtDeviceBean item = (BtDeviceBean)adapter.getData().get(position);
        if (item.getType() == 0) {
            for (BtDeviceBean data : adapter.getData()) {
                data.setIsSelected(false);
            }

            ((BtDeviceBean)adapter.getData().get(position)).setIsSelected(true);
            // A full refresh is used because the previously selected row can be anywhere in the
            // list.
            adapter.notifyDataSetChanged();
            this.selectedDevice = ((BtDeviceBean)adapter.getData().get(position)).getBluetoothDevice();
            this.generalTitleView.getRightImageButton().setEnabled(true);
        } else if (item.getType() == 1) {
            if (item.getIsSelected()) {
                this.showTurnOffBluetoothTip(adapter, position);
            } else {
                item.setIsSelected(true);
                this.bluetoothEnable = item.getIsSelected();
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Only the positive button clears the switch row and bluetoothEnable. If the dialog closes any
     * other way, the switch stays on.
     */
    public final void showTurnOffBluetoothTip(ConnectBtDeviceDialog.DeviceAdapter2 adapter, int position) {
        View titleDialogView = View.inflate(this.getContext(), R.layout.hiscenario_dialog_bt_turn_off_tip, (ViewGroup) null);
        CommonTitleDialog.Builder builder = new CommonTitleDialog.Builder(this.getContext());
        // The label is uppercased with Locale.ENGLISH, so its casing does not depend on the device
        // locale.
        builder.setButtonPositive(this.getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
            ((BtDeviceBean)adapter.getData().get(position)).setIsSelected(false);
            this.bluetoothEnable = ((BtDeviceBean)adapter.getData().get(position)).getIsSelected();
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }).setContentView(titleDialogView).setTheme(R.style.CustomDialogDimDisable).build().show();
    }

    /**
     * Renders two row kinds keyed by the BtDeviceBean type. Type 1 is the switch, with a bigger
     * layout when AppUtils reports a large font scale. Type 0 is a single-choice device row.
     */
    public static final class DeviceAdapter2 extends BaseMultiItemQuickAdapter<BtDeviceBean, BaseViewHolder> {
        public DeviceAdapter2(@Nullable List<BtDeviceBean> data) {
            super(data);
            this.addItemType(1, AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_switch_big : R.layout.hiscenario_dialog_general_switch);
            this.addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
        }

        @Override
        public final void convert(BaseViewHolder helper, BtDeviceBean item) {
            if (helper.getItemViewType() == 1) {
                helper.setText(R.id.tv_name, item.getDescription());
                HwSwitch hwSwitch = (HwSwitch)helper.getView(R.id.hwswitch);
                hwSwitch.setChecked(item.getIsSelected());
                // The switch and radio button are made non-clickable so taps reach the item
                // listener. State then changes only through onItemSelected.
                hwSwitch.setClickable(false);
            } else {
                // Uses the same alias-or-name choice as the confirm result, so the label shown
                // matches the value reported.
                helper.setText(R.id.tv_name, BluetoothUtils.isSupportGetDeviceAlias() ? item.getBluetoothDevice().getAlias() : item.getBluetoothDevice().getName());
                RadioButton radioButton = (RadioButton)helper.getView(R.id.radioButton);
                radioButton.setChecked(item.getIsSelected());
                radioButton.setClickable(false);
            }

        }
    }
}
