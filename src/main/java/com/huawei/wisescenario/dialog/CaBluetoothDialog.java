/*
 * Shows a dialog of Bluetooth devices from which the user picks one. onViewCreated reads the
 * device list, drops repeats by name or by address, and marks the device matching deviceAddress,
 * or deviceName when no address is set. Based on dialogType, it then builds either one group row
 * of those devices, a settings row or a type-4 row. setupRecyclerView binds that list to a
 * BluetoothDeviceAdapter, whose group rows build a nested adapter and pass clicks back up as a
 * group position and a row position. Each device-click handler resets the isSelected flags with
 * selectInList, refreshes the outer adapter, stores selectedDevice and calls applyDeviceSelection.
 */
package com.huawei.wisescenario.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.BtDeviceBean;
import com.huawei.wisescenario.bean.BtGroupDeviceBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 车机设备蓝牙选择dialog。
 */
public class CaBluetoothDialog extends BtDeviceDialog {
    /**
     * Chooses the list content in onViewCreated: 0 gives the device group, 1 a single type-3 row
     * whose text turns Bluetooth on, 2 a single type-4 row, and any other value leaves the list
     * empty.
     */
    public int dialogType;

    public CaBluetoothDialog() {
    }

    /**
     * Copies position and index out of params and keeps params and type for onViewCreated, which
     * shows nothing when dialogParams is null.
     */
    public CaBluetoothDialog(String title, DialogParams params, int type) {
        super(title, params);
        this.position = params.getPosition();
        this.index = params.getIndex();
        this.dialogParams = params;
        this.title = title;
        this.dialogType = type;
    }

    /**
     * Handles a tap on a top-level row. The top-level rows built in onViewCreated carry no
     * BluetoothDevice, so the null check returns for them, and only a row holding a device changes
     * the selection.
     */
    private void onAdapterItemClick(BluetoothDeviceAdapter deviceAdapter, BaseQuickAdapter<?, ?> adapter, View view,
                                    int position) {
        List<BtDeviceBean> disPlayList = this.deviceBeans;
        if (disPlayList.get(position).getBluetoothDevice() == null) {
            return;
        }
        selectInList(disPlayList, position);
        deviceAdapter.notifyDataSetChanged();
        selectedDevice = disPlayList.get(position).getBluetoothDevice();
        applyDeviceSelection();
    }

    /**
     * Acts only when the clicked child view is a RadioButton; any other view is ignored. Unlike
     * onAdapterItemClick it has no null check, so it stores whatever device the row holds.
     */
    private void onAdapterChildClick(BluetoothDeviceAdapter deviceAdapter, BaseQuickAdapter<?, ?> adapter, View view,
                                     int position) {
        List<BtDeviceBean> disPlayList = this.deviceBeans;

        if (view instanceof RadioButton) {
            selectInList(disPlayList, position);
            deviceAdapter.notifyDataSetChanged();
            selectedDevice = disPlayList.get(position).getBluetoothDevice();
            applyDeviceSelection();
        }
    }

    /**
     * Runs for clicks on child views inside a group row, because setupRecyclerView attaches it as
     * groupChildClickListener. position picks the group bean in deviceBeans and subPosition picks
     * the device in that group's list; only RadioButton clicks change the selection.
     */
    private void onGroupItemClick(BluetoothDeviceAdapter deviceAdapter, BaseQuickAdapter<?, ?> adapter, View view,
                                  int position, int subPosition) {
        List<BtDeviceBean> disPlayList = this.deviceBeans.get(position).getGroupDeviceBean().getDeviceBeanList();

        if (view instanceof RadioButton) {
            selectInList(disPlayList, subPosition);
            // Refreshing the outer adapter rebinds the group row, and convert then builds a new
            // nested adapter that shows the new checked state.
            deviceAdapter.notifyDataSetChanged();
            selectedDevice = disPlayList.get(subPosition).getBluetoothDevice();
            applyDeviceSelection();
        }
    }

    /**
     * Runs for taps on a whole row inside a group, because it is attached as
     * groupItemClickListener, and selects that row without checking the clicked view. Example:
     * tapping the second device of the first group gives position 0 and subPosition 1, so only
     * that bean keeps isSelected true.
     */
    private void onGroupChildClick(BluetoothDeviceAdapter deviceAdapter, BaseQuickAdapter<?, ?> adapter, View view,
                                   int position, int subPosition) {
        List<BtDeviceBean> disPlayList = this.deviceBeans.get(position).getGroupDeviceBean().getDeviceBeanList();
        selectInList(disPlayList, subPosition);
        deviceAdapter.notifyDataSetChanged();
        selectedDevice = disPlayList.get(subPosition).getBluetoothDevice();
        applyDeviceSelection();
    }

    /**
     * When the adapter is off, turns Bluetooth on and closes the dialog. When it is already on,
     * the click does nothing.
     */
    private void enableBluetooth(View view) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            adapter.enable();
            dismiss();
        }
    }

    /**
     * Clears every flag first, so exactly one bean in the list ends up selected. position must be
     * a valid index, or get throws IndexOutOfBoundsException after the flags are already cleared.
     */
    public final void selectInList(List<BtDeviceBean> disPlayList, int position) {
        for (BtDeviceBean item : disPlayList) {
            item.setIsSelected(false);
        }
        disPlayList.get(position).setIsSelected(true);
    }

    /**
     * Moves the list down by writing a top margin in pixels into its existing layout params.
     * Height mode 0 uses a fixed 80; otherwise it is 40% of mAutoScreenColumn.getHeightInPx()
     * minus the status bar and dpToPx(56) and dpToPx(160). Example: 2400 height, 100 status bar,
     * and 168 and 480 from dpToPx give (2400 - 100 - 168 - 480) * 0.4 = 660.8, cast down to 660.
     */
    public final void adjustTopMargin() {
        ViewGroup.LayoutParams tempLayoutParams = recyclerView.getLayoutParams();
        FindBugs.cast(tempLayoutParams);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tempLayoutParams;
        int topMargin;
        if (getHeightMode() == 0) {
            topMargin = 80;
        } else {
            topMargin = (int) ((mAutoScreenColumn.getHeightInPx() - ScreenUtils.getInstance().getStatusBarHeight()
                    - CollectionUtils.dpToPx(56f) - CollectionUtils.dpToPx(160f)) * 0.4);
        }
        layoutParams.setMargins(0, topMargin, 0, 0);
    }

    /**
     * Needs recyclerView assigned and deviceBeans filled. The adapter is built over that same
     * list, which the click handlers change through selectInList, so notifyDataSetChanged shows
     * their changes.
     */
    public final void setupRecyclerView() {
        // 初始化RecyclerView,设置适配器，点击事件,分组事件

        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(this.deviceBeans);
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.addChildClickViewIds(R.id.hwswitch);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onAdapterItemClick(adapter, (BaseQuickAdapter<?, ?>) adapter1, (View) view, position);
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            onAdapterChildClick(adapter, (BaseQuickAdapter<?, ?>) adapter1, (View) view, position);
        });

        // Child-view clicks inside a group arrive through groupChildClickListener and are handled
        // by onGroupItemClick, which keeps only RadioButton clicks.
        adapter.groupChildClickListener = (adapter1, view, position, subPosition) -> {
            onGroupItemClick(adapter, (BaseQuickAdapter<?, ?>) adapter1, view, position, subPosition);
        };

        // Whole-row taps inside a group arrive through groupItemClickListener and are handled by
        // onGroupChildClick.
        adapter.groupItemClickListener = (adapter1, view, position, subPosition) -> {
            onGroupChildClick(adapter, adapter1, view, position, subPosition);
        };

        // The type-3 row reports clicks on its setting text here.
        adapter.settingClickListener = view -> {
            enableBluetooth(view);
        };

        this.recyclerView.enableOverScroll(false);
        this.recyclerView.enablePhysicalFling(false);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without dialogParams nothing below runs, so no adapter is set on the list.
        if (dialogParams == null) {
            return;
        }
        loadSelectedDevice();

        // 初始化列表
        recyclerView = (HwRecyclerView) view.findViewById(R.id.recyclerView);
        // Drops the list's own padding and uses the card margin from mAutoScreenColumn at both
        // sides instead.
        recyclerView.setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams tempLayoutParams = recyclerView.getLayoutParams();
        FindBugs.cast(tempLayoutParams);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tempLayoutParams;
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());

        btDevices = new ArrayList<>();
        btDevices.addAll(CollectionUtils.getBluetoothDevices());

        this.generalTitleView.setTitle(getString(R.string.hiscenario_please_choose));
        this.generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);

        deviceBeans = new ArrayList<>();

        // 遍历所有的数据都放入集合
        List<BtDeviceBean> pairedBluetoothDeviceBeans = new ArrayList<>();
        // 规避同名蓝牙重复上报内容，导致列表出现重复条目问题，这里做去重
        addressNameMap = new HashMap<>();

        // With no stored address, repeats are dropped by name and the selected device is the one
        // whose name equals deviceName, which must be non-null here. With an address, repeats are
        // dropped and matched by address. Example: two devices both named X with different
        // addresses give one row in name mode but two in address mode.
        if (deviceAddress == null) {
            Set<String> nameList = new HashSet<>();
            for (BluetoothDevice item : btDevices) {
                if (nameList.contains(item.getName())) {
                    continue;
                }
                nameList.add(item.getName());
                if (deviceName.equals(item.getName())) {
                    pairedBluetoothDeviceBeans.add(
                            BtDeviceBean.builder()
                                    .bluetoothDevice(item)
                                    .isSelected(true)
                                    .groupDeviceBean(null)
                                    .build());
                    selectedDevice = item;
                } else {
                    pairedBluetoothDeviceBeans.add(
                            BtDeviceBean.builder()
                                    .bluetoothDevice(item)
                                    .isSelected(false)
                                    .groupDeviceBean(null)
                                    .build());
                }
                // Only devices that survive the de-duplication enter addressNameMap; a skipped
                // repeat never does.
                addressNameMap.put(item.getAddress(), item.getName());

            }
        } else {
            Set<String> addressList = new HashSet<>();
            for (BluetoothDevice item : btDevices) {
                if (addressList.contains(item.getAddress())) {
                    continue;
                }
                addressList.add(item.getAddress());
                if (deviceAddress.equals(item.getAddress())) {
                    pairedBluetoothDeviceBeans.add(
                            BtDeviceBean.builder()
                                    .bluetoothDevice(item)
                                    .isSelected(true)
                                    .groupDeviceBean(null)
                                    .build());
                    selectedDevice = item;
                } else {
                    pairedBluetoothDeviceBeans.add(
                            BtDeviceBean.builder()
                                    .bluetoothDevice(item)
                                    .isSelected(false)
                                    .groupDeviceBean(null)
                                    .build());
                }
                addressNameMap.put(item.getAddress(), item.getName());
            }
        }

        // 标题就是“已连接的设备”
        switch (dialogType) {
            // Wraps the device beans in one type-2 group bean, so the top-level list holds a
            // single row and the devices are drawn by that row's nested adapter.
            case 0:
                // 已连接设备列表（可用的）
                BtGroupDeviceBean pairedGroupDeviceBean =
                        BtGroupDeviceBean.builder()
                                .groupName(
                                        getResources().getString(R.string.hiscenario_system_capability_bluetooth_connected))
                                .deviceBeanList(pairedBluetoothDeviceBeans)
                                .build();
                deviceBeans.add(BtDeviceBean.builder().groupDeviceBean(pairedGroupDeviceBean).type(2).build());
                break;
            // Types 1 and 2 also move the list down with adjustTopMargin. Each adds one row with
            // no device or group, so onAdapterItemClick returns early for it.
            case 1:
                adjustTopMargin();
                deviceBeans.add(BtDeviceBean.builder().groupDeviceBean(null).type(3).build());
                break;
            case 2:
                adjustTopMargin();
                deviceBeans.add(BtDeviceBean.builder().groupDeviceBean(null).type(4).build());
                break;
            default:
                FindBugs.nop();
        }

        // 子view填充
        setupRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_connect_ca;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * 蓝牙设备列表适配器，支持分组
     */
    public static class BluetoothDeviceAdapter extends BaseMultiItemQuickAdapter<BtDeviceBean, BaseViewHolder> {
        // 点击监听传递到dialog外面的事件。
        public OnGroupItemClickListener groupItemClickListener;

        /**
         * Receives child-view clicks from inside a group row, with the group's outer position and
         * the row's position.
         */
        public OnGroupChildClickListener groupChildClickListener;

        /**
         * Receives clicks on the setting text of a type-3 row; while it is null such clicks are
         * dropped.
         */
        public OnSettingClickListener settingClickListener;

        /**
         * Maps item types to layouts: 0 is a single-choice device row, 2 a group with a nested
         * list, 3 and 4 single rows.
         */
        public BluetoothDeviceAdapter(@Nullable List<BtDeviceBean> data) {
            super(data);

            addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
            addItemType(2, R.layout.hiscenario_dialog_general_group);
            addItemType(3, R.layout.hiscenario_dialog_bluetooth_ca_set);
            addItemType(4, R.layout.hiscenario_dialog_bluetooth_ca_empty);
        }

        private void notifySettingClick(View view) {
            if (this.settingClickListener != null) {
                this.settingClickListener.onSettingClick(view);
            }
        }

        /**
         * Runs on the outer adapter, so getItemPosition(item) finds the group bean's index in the
         * outer list, while position is the row index inside the nested list. The listener gets
         * both.
         */
        private void dispatchItemClick(BtDeviceBean item, BaseQuickAdapter<?, ?> adapter, View view, int position) {
            if (this.groupItemClickListener != null) {
                this.groupItemClickListener.onItemClick(adapter, view, getItemPosition(item), position);
            }
        }

        /**
         * Passes the same position pair as dispatchItemClick, but for clicks on the registered
         * child views such as the radio button.
         */
        private void dispatchChildClick(BtDeviceBean item, BaseQuickAdapter<?, ?> adapter, View view, int position) {
            if (this.groupChildClickListener != null) {
                this.groupChildClickListener.onChildClick(adapter, view, getItemPosition(item), position);
            }
        }

        /**
         * Builds a new nested adapter on every bind of a group row, so the nested rows always show
         * the current isSelected flags from the group's list.
         */
        @Override
        public void convert(BaseViewHolder helper, BtDeviceBean item) {
            // 蓝牙分组逻辑
            if (helper.getItemViewType() == 2) {
                helper.setText(R.id.tv_paired_devices, item.getGroupDeviceBean().getGroupName());

                HwRecyclerView recyclerView = helper.getView(R.id.rcv_system_action_list);

                BluetoothDeviceAdapter deviceAdapter =
                        new BluetoothDeviceAdapter(item.getGroupDeviceBean().getDeviceBeanList());
                deviceAdapter.addChildClickViewIds(R.id.radioButton); // 给item条目下的这个id设置点击事件
                deviceAdapter.addChildClickViewIds(R.id.hwswitch);
                recyclerView.enableOverScroll(false);
                recyclerView.enablePhysicalFling(false);

                // 内部列表禁用嵌套滚动
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(deviceAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // A recycled holder reuses the same RecyclerView, so the divider is added only
                // once instead of stacking on each bind.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
                }

                // The lambdas capture the group bean of this bind, so clicks report the group
                // shown now.
                deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
                    dispatchItemClick(item, (BaseQuickAdapter<?, ?>) adapter, (View) view, position);
                });

                deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    dispatchChildClick(item, (BaseQuickAdapter<?, ?>) adapter, (View) view, position);
                });

                // 蓝牙设置按钮
            } else if (helper.getItemViewType() == 3) {
                HwTextView textView = helper.getView(R.id.hiscenario_tv_ca_bluetooth_setting);
                textView.setOnClickListener(view -> {
                    notifySettingClick((View) view);
                });
            } else if (helper.getItemViewType() == 0) {
                // Device rows take their label from the BluetoothDevice name and their radio state
                // from isSelected, so a type-0 row must hold a device.
                helper.setText(R.id.tv_name, item.getBluetoothDevice().getName());
                RadioButton radioButton = helper.getView(R.id.radioButton);
                radioButton.setChecked(item.getIsSelected());
            } else {
                FindBugs.nop();
            }
        }

        /**
         * 子项点击回调
         */
        public interface OnGroupItemClickListener {
            /**
             * position is the group's index in the outer list and subPosition the row's index
             * inside that group.
             */
            void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position, int subPosition);
        }

        /**
         * 子项内控件点击回调
         */
        public interface OnGroupChildClickListener {
            void onChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position, int subPosition);
        }

        /**
         * 设置按钮点击回调
         */
        public interface OnSettingClickListener {
            void onSettingClick(@NonNull View view);
        }
    }

}
