/*
 * Shows a dialog for picking one of the phone's paired Bluetooth devices, or, depending on
 * displayMode, either a prompt to open Bluetooth settings or an empty placeholder.
 * onViewCreatedImpl reads the paired devices, flags the one matching the preselected address or
 * name, wraps the rows into deviceItems and calls initAdapter. BluetoothDeviceAdapter draws
 * deviceItems by item type, nests a second adapter inside the group row and sends its clicks back
 * to the dialog's handlers. A handler that acts clears every selection flag in its list, flags the
 * clicked row, stores that row's device in selectedDevice and calls confirmSelection.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.util.BluetoothUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.wisescenario.bean.BtDeviceBean;
import com.huawei.wisescenario.bean.BtGroupDeviceBean;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设置蓝牙弹窗
 *
 */
public class CaBluetoothDialog extends BtDeviceDialog {
    /**
     * Chooses the single top-level row: 0 shows the device group, 1 the settings prompt, 2 the
     * empty placeholder; any other value leaves deviceItems empty.
     */
    public int displayMode;

    public CaBluetoothDialog() {
    }

    /**
     * dialogParams must be non-null here, since getPosition is called on it directly; position and
     * index are copied from it.
     */
    public CaBluetoothDialog(String dialogName, DialogParams dialogParams, int displayMode) {
        super(dialogName, dialogParams);
        position=dialogParams.getPosition();
        index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
        this.displayMode = displayMode;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_connect_ca;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Without params nothing is built, so the recycler keeps no adapter and the click handlers
        // never run.
        if (dialogParams == null) {
            return;
        }
        // Runs before the device list is built because the matching below reads selectedAddress
        // and selectedDeviceName.
        initSelectionFromParams();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setPadding(0, 0, 0, 0);
        // The side margins are set as LinearLayout params, using the card margin of the current
        // screen column layout.
        LinearLayout.LayoutParams sysLayoutParams = FindBugs.cast(recyclerView.getLayoutParams());
        sysLayoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        sysLayoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        pairedDevices = new ArrayList<>();
        // 已配对设备
        Set<BluetoothDevice> deviceSet = BluetoothUtils.getBluetoothPairedDevices();
        pairedDevices.addAll(deviceSet);
        generalTitleView.setTitle(getString(R.string.hiscenario_please_choose));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        deviceItems = new ArrayList<>();
        List<BtDeviceBean> deviceBeans = new ArrayList<>();
        addressNameMap = new HashMap<>();
        // Matching by name is used only when no address is known but a name is; otherwise the
        // anonymized address decides.
        if (TextUtils.isEmpty(selectedAddress) && !TextUtils.isEmpty(selectedDeviceName)) {
            Set<String> temp = new HashSet<>();
            for (BluetoothDevice pairedDevice : pairedDevices) {
                // Devices sharing a name are cut to the first one seen, because a name match could
                // not tell them apart; skipped devices get no addressNameMap entry either. For
                // example, two paired devices both named "Car" give a single "Car" row.
                if (temp.contains(pairedDevice.getName())) {
                    continue;
                }
                temp.add(pairedDevice.getName());
                if (selectedDeviceName.equals(pairedDevice.getName())) {
                    deviceBeans.add(BtDeviceBean.builder().bluetoothDevice(pairedDevice).isSelected(true).groupDeviceBean(null).build());
                    selectedDevice = pairedDevice;
                } else {
                    deviceBeans.add(BtDeviceBean.builder().bluetoothDevice(pairedDevice).isSelected(false).groupDeviceBean(null).build());
                }
                addressNameMap.put(pairedDevice.getAddress(), pairedDevice.getName());

            }
        } else {
            for (BluetoothDevice pairedDevice : pairedDevices) {
                // Each paired device's real address is anonymized before comparing, so
                // selectedAddress is expected in that anonymized form; every device is listed, and
                // each match is flagged.
                if (selectedAddress.equals(BluetoothUtils.getAnonymizedAddress(pairedDevice.getAddress()))) {
                    deviceBeans.add(BtDeviceBean.builder().bluetoothDevice(pairedDevice).isSelected(true).groupDeviceBean(null).build());
                    selectedDevice = pairedDevice;
                } else {
                    deviceBeans.add(BtDeviceBean.builder().bluetoothDevice(pairedDevice).isSelected(false).groupDeviceBean(null).build());
                }
                addressNameMap.put(pairedDevice.getAddress(), pairedDevice.getName());

            }
        }

        // Only mode 0 puts the built device rows on screen, inside one group row of type 2 titled
        // with the connected-devices label; modes 1 and 2 keep deviceBeans off screen and add a
        // single settings or empty row instead.
        if (displayMode == 0) {
            BtGroupDeviceBean deviceBean = BtGroupDeviceBean.builder().groupName(getResources().getString(R.string.hiscenario_system_capability_bluetooth_connected))
                    .deviceBeanList(deviceBeans).build();
            deviceItems.add(BtDeviceBean.builder().groupDeviceBean(deviceBean).type(2).build());
        } else if (displayMode == 2) {
            // The placeholder modes push the single row down from the top with a computed top
            // margin.
            updateRecyclerMargin();
            deviceItems.add(BtDeviceBean.builder().groupDeviceBean(null).type(4).build());
        } else if (displayMode == 1) {
            updateRecyclerMargin();
            deviceItems.add(BtDeviceBean.builder().groupDeviceBean(null).type(3).build());
        }
        initAdapter();
    }

    /**
     * Must run after deviceItems and recyclerView are set, since the adapter is built on that list
     * and attached to that view.
     */
    public final void initAdapter() {
        final BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(deviceItems);
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.addChildClickViewIds(R.id.hwswitch);
        // Clicks on a top-level row go to handleChildClick; taps on the radio button or switch of
        // such a row go to onDeviceItemChildClick.
        adapter.setOnItemClickListener((adapter1, view, position) -> handleChildClick(adapter, adapter1, view, position));
        adapter.setOnItemChildClickListener((adapter12, view, position) -> onDeviceItemChildClick(adapter, adapter12, view, position));
        // Taps on a radio button or switch inside the group's nested list reach onGroupItemClick,
        // while taps on a whole nested row reach onGroupItemChildClick.
        adapter.groupItemChildClickListener = (adapter1, view, position, gposition) -> onGroupItemClick(adapter, adapter1, view, position, gposition);
        adapter.groupItemClickListener = (adapter1, view, position, gposition) -> onGroupItemChildClick(adapter, adapter1, view, position, gposition);
        // The settings prompt tries to turn Bluetooth on and closes the dialog without making a
        // selection.
        adapter.settingClickListener = view -> {
            BluetoothUtils.tryOpenBluetooth(getContext());
            dismiss();
        };

        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
    }

    /**
     * position picks the group row in deviceItems and gposition the device inside it; only a
     * RadioButton tap changes the selection, so the switch view is ignored here.
     */
    public final void onGroupItemClick(BluetoothDeviceAdapter adapter, BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position, int gposition) {
        List<BtDeviceBean> groups = deviceItems.get(position).getGroupDeviceBean().getDeviceBeanList();
        if (view instanceof RadioButton) {
            for (BtDeviceBean deviceBean : groups) {
                deviceBean.setIsSelected(false);
            }
            groups.get(gposition).setIsSelected(true);
            // Rebinding the group row rebuilds its nested adapter from the same list, which is how
            // the nested radio buttons show the new flag.
            adapter.notifyDataSetChanged();
            // 设置当前选择的蓝牙设备为选择设备
            selectedDevice = groups.get(gposition).getBluetoothDevice();
            confirmSelection();
        }
    }

    /**
     * Acts on any tap within the nested row, clearing every flag in the group before flagging the
     * tapped device.
     */
    public final void onGroupItemChildClick(BluetoothDeviceAdapter adapter, BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position, int gposition) {
        List<BtDeviceBean> groups = deviceItems.get(position).getGroupDeviceBean().getDeviceBeanList();
        // 无论点哪 都select
        for (BtDeviceBean deviceBean : groups) {
            deviceBean.setIsSelected(false);
        }
        groups.get(gposition).setIsSelected(true);
        adapter.notifyDataSetChanged();
        // 设置当前选择的蓝牙设备为选择设备
        selectedDevice = groups.get(gposition).getBluetoothDevice();
        confirmSelection();
    }

    /**
     * Works on the top-level list, so the clicked row's own device, if any, becomes
     * selectedDevice.
     */
    public final void handleChildClick(BluetoothDeviceAdapter adapter, @NonNull BaseQuickAdapter<?, ?> adapter1, View view, int position) {
        // 单选实现
        for (BtDeviceBean deviceBean : deviceItems) {
            deviceBean.setIsSelected(false);
        }
        deviceItems.get(position).setIsSelected(true);
        adapter.notifyDataSetChanged();
        // 设置当前选择的蓝牙设备为选择设备
        selectedDevice = deviceItems.get(position).getBluetoothDevice();
        confirmSelection();
    }

    /**
     * Same single-choice update as handleChildClick, but only when the tapped child view is a
     * RadioButton.
     */
    public final void onDeviceItemChildClick(BluetoothDeviceAdapter adapter, BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position) {
        if (view instanceof RadioButton) {
            // 单选实现
            for (BtDeviceBean deviceBean : deviceItems) {
                deviceBean.setIsSelected(false);
            }
            deviceItems.get(position).setIsSelected(true);
            adapter.notifyDataSetChanged();
            // 设置当前选择的蓝牙设备为选择设备
            selectedDevice = deviceItems.get(position).getBluetoothDevice();
            confirmSelection();
        }
    }

    /**
     * Height mode 0 uses a fixed 80 px top margin. Otherwise the margin is 40% of the screen
     * height left after the status bar, 56 dp and 160 dp: with a 2340 px screen, a 100 px status
     * bar and 3 px per dp, (2340 - 100 - 168 - 480) * 0.4 = 636.8, which truncates to 636 px.
     */
    public final void updateRecyclerMargin() {
        LinearLayout.LayoutParams sysLayoutParams = FindBugs.cast(recyclerView.getLayoutParams());
        if (getHeightMode() == 0) {
            sysLayoutParams.setMargins(0, 80, 0, 0);
        } else {
            int margin = (int) ((mAutoScreenColumn.getHeightInPx()- ScreenUtils.getInstance().getStatusBarHeight()
                    -SizeUtils.dp2px(56)
                    -SizeUtils.dp2px(160))*0.4);
            sysLayoutParams.setMargins(0, margin, 0, 0);
        }
    }

    /**
     * Also serves as the nested adapter for the device rows inside a group row; the three listener
     * fields are set only on the top-level instance and stay null on nested ones.
     */
    public static final class BluetoothDeviceAdapter extends BaseMultiItemQuickAdapter<BtDeviceBean, BaseViewHolder> {
        public GroupItemChildClickListener groupItemChildClickListener;

        public GroupItemClickListener groupItemClickListener;

        public SettingClickListener settingClickListener;

        public BluetoothDeviceAdapter(@Nullable List<BtDeviceBean> data) {
            super(data);
            // The numbers are the item types read from each BtDeviceBean: 0 a single-choice device
            // row, 2 the group, 3 the settings prompt, 4 the empty placeholder.
            addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
            addItemType(2, R.layout.hiscenario_dialog_general_group);
            addItemType(3, R.layout.hiscenario_dialog_bluetooth_ca_set);
            addItemType(4, R.layout.hiscenario_dialog_bluetooth_ca_empty);
        }

        @Override
        public final void convert(@NonNull BaseViewHolder helper, BtDeviceBean item) {
            int nLayoutType = helper.getItemViewType();
            if (nLayoutType == 2) {
                helper.setText(R.id.tv_paired_devices, item.getGroupDeviceBean().getGroupName());
                HwRecyclerView recyclerView = helper.getView(R.id.rcv_system_action_list);
                // A new nested adapter is made on every bind, so a notifyDataSetChanged on the
                // outer adapter redraws the group's radio states from the shared device list.
                BaseQuickAdapter<BtDeviceBean, BaseViewHolder> adapter =
                        new BluetoothDeviceAdapter(item.getGroupDeviceBean().getDeviceBeanList());
                adapter.addChildClickViewIds(R.id.radioButton);
                adapter.addChildClickViewIds(R.id.hwswitch);

                recyclerView.enableOverScroll(false);
                recyclerView.enablePhysicalFling(false);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Binding can run again on the same recycled view, so the divider is added only
                // once to avoid stacking decorations.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
                }
                // Nested clicks are passed up with the outer row found through
                // getItemPosition(item) and the nested row as gposition, matching the indexing in
                // the dialog's group handlers.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    if (groupItemClickListener != null) {
                        groupItemClickListener.onItemClick(adapter1, view, getItemPosition(item), position);
                    }
                });
                adapter.setOnItemChildClickListener((adapter12, view, position) -> {
                    if (groupItemChildClickListener != null) {
                        groupItemChildClickListener.onItemChildClick(adapter12, view, getItemPosition(item), position);
                    }
                });
            } else if (nLayoutType == 3) {
                // The settings text's click goes to settingClickListener, which the dialog sets to
                // open Bluetooth and dismiss.
                HwTextView settingTv = (HwTextView) helper.getView(R.id.hiscenario_tv_ca_bluetooth_setting);
                settingTv.setOnClickListener(view -> {
                    if (settingClickListener != null) {
                        settingClickListener.onClick(view);
                    }
                });
            } else if (nLayoutType == 0) {
                // Shows the device alias where BluetoothUtils reports alias support, else the
                // device name; the radio state mirrors the row's isSelected flag.
                helper.setText(R.id.tv_name, BluetoothUtils.isSupportGetDeviceAlias() ? item.getBluetoothDevice().getAlias() : item.getBluetoothDevice().getName());
                RadioButton radio = helper.getView(R.id.radioButton);
                radio.setChecked(item.getIsSelected());
            } else {
                // The placeholder type and any unknown type need no data bound.
                FindBugs.nop();
            }
        }

        /**
         * position is the group row in the outer list and gposition the device row inside that
         * group.
         */
        public interface GroupItemClickListener {
            void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position, int gposition);
        }

        public interface GroupItemChildClickListener {
            void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position, int gposition);
        }

        public interface SettingClickListener {
            void onClick(@NonNull View view);
        }

    }
}
