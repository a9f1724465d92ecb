/*
 * Shows a bottom sheet listing nearby Wi-Fi networks from a scan and lets the user pick one for a
 * scenario step. onViewCreated reads the stored SSID, and optionally a BSSID, from one of three
 * places in the dialog params: the params JSON, the flat input list, or a matching action's input.
 * It then marks the matching scan entry as selected. A row or radio tap sets selectedResult and
 * calls submitSelection. That method writes the SSID/BSSID back into the same place and reports a
 * GenericParams to the listener. The switch state, kept in `selected`, is written to the Wi-Fi
 * connected/disconnected actions on submit.
 */
package com.huawei.wisescenario.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.NetworkUtils2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.WlanScanResult;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * wlan选择dialog
 */
public class WlanListDialog extends RecyclerViewBottomSheetDialogFragment {

    /**
     * Binds each scan entry to a single-choice row that shows its SSID and a radio button
     * mirroring the entry's selected flag.
     */
    public static class WlanResultAdapter extends BaseMultiItemQuickAdapter<WlanScanResult, BaseViewHolder> {
        public WlanResultAdapter(@Nullable List<WlanScanResult> data) {
            super(data);
            addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
        }

        @Override
        public void convert(BaseViewHolder helper, WlanScanResult item) {
            helper.setText(R.id.tv_name, item.getScanResult().SSID);
            RadioButton radioButton = helper.getView(R.id.radioButton);
            radioButton.setChecked(item.getIsSelected());
        }
    }

    public int index;
    public int position;
    public List<ScanResult> scanResults;
    public List<WlanScanResult> wlanResults;
    public DialogParams dialogParams;
    public AppSelectCallback listener;
    public HwRecyclerView recyclerView;
    public LinearLayout errorLayout;
    public HwTextView wlanOnOffText;
    public HwTextView titleText;
    /**
     * Maps each listed SSID to itself; submit reads the display and stored value through this map.
     */
    public HashMap<String, String> ssidMap;
    /**
     * Starts empty rather than null, so the SSID comparison during list building needs no null
     * check.
     */
    public String selectedSsid = "";
    /**
     * Stays null unless the params hold "address.defaultValue"; a non-null value switches the list
     * to BSSID-based matching and de-duplication.
     */
    public String selectedBssid = null;
    public ScanResult selectedResult;
    /**
     * Reflects the switch state and is copied into the enabled flag of Wi-Fi
     * connected/disconnected actions on submit.
     */
    public boolean selected;

    /**
     * Copies position and index out of the params, because submit reports these fields rather than
     * reading the params again.
     */
    public WlanListDialog(String dialogName, DialogParams dialogParams) {
        position = dialogParams.getPosition();
        index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
    }

    public WlanListDialog() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_wlanlist_generic;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is assigned second, so it overrides the activity when both implement
        // AppSelectCallback.
        if (getActivity() instanceof AppSelectCallback) {
            listener = FindBugs.nonNullCast(getActivity());
        }
        if (parentFragment instanceof AppSelectCallback) {
            listener = FindBugs.nonNullCast(parentFragment);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            // Clears the bubble click flag on cancel, as submit does, so both ways of closing
            // reset it.
            BubbleTextView.setClickFlag(false);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialogParams == null) {
            dismiss();
            return;
        }
        // Uses only the first source that is present: params, then non-empty input, then non-empty
        // actions. In the actions case, the capability id and key name are derived from paramsKey,
        // and every matching input entry overwrites selectedSsid, so the last match wins.
        if (dialogParams.getParams() != null) {
            JsonPath paramKey = JsonPath.from(dialogParams.getParamsKey());
            JsonPath paramAddress = JsonPath.from("address.defaultValue");
            if (paramKey.getValue(dialogParams.getParams()) != null) {
                selectedSsid = paramKey.getValue(dialogParams.getParams()).toString();
            }
            if (dialogParams.getParams().has("address") && paramAddress.getValue(dialogParams.getParams()) != null) {
                selectedBssid = paramAddress.getValue(dialogParams.getParams()).toString();
            }
        } else if (dialogParams.getInput() != null && !dialogParams.getInput().isEmpty()) {
            for (JsonObject inputItem : dialogParams.getInput()) {
                if (inputItem.has(dialogParams.getParamsKey())) {
                    selectedSsid = inputItem.get(dialogParams.getParamsKey()).getAsString();
                }
            }
        } else if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
            String capabilityId = extractBracketedText(dialogParams.getParamsKey());
            String lastPart = getLastSegment(dialogParams.getParamsKey());
            for (ScenarioAction action : dialogParams.getActions()) {
                if (Objects.equals(action.getCapabilityId(), capabilityId)) {
                    for (JsonObject inputItem : action.getInput()) {
                        if (inputItem.has(lastPart)) {
                            selectedSsid = inputItem.get(lastPart).getAsString();
                        }
                    }
                }
                // `selected` starts from the Wi-Fi action's own state, so submit keeps it unless changed.
                if (Objects.equals(action.getActionType(), "events.huawei.ca.wifiDisconnected")
                        || Objects.equals(action.getActionType(), "events.huawei.ca.wifiConnected")) {
                    selected = action.isEnabled();
                }
            }
        } else {
            FindBugs.nop();
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        errorLayout = view.findViewById(R.id.hiscenario_wlan_error);
        wlanOnOffText = view.findViewById(R.id.tv_wlan_onOff);
        titleText = view.findViewById(R.id.tv_wlan_title);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        FindBugs.cast(layoutParams);
        RelativeLayout.LayoutParams realLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        // The recycler's parent is assumed to be a RelativeLayout, and its side margins follow the
        // card margins of the current screen column layout.
        realLayoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        realLayoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        scanResults = new ArrayList<>();
        scanResults.addAll(NetworkUtils2.getScanResults(getContext()));
        generalTitleView.setTitle(getString(R.string.hiscenario_select_wlan));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        wlanResults = new ArrayList<>();
        ssidMap = new HashMap<>();

        // Without a BSSID, scan results are de-duplicated by SSID, keeping the first result seen
        // for each name. With a BSSID they are de-duplicated by BSSID. For example, scans [A/b1,
        // A/b2, B] give two rows in SSID mode and three in BSSID mode, and only b2 is marked when
        // b2 is stored.
        if (selectedBssid == null) {
            HashSet<String> ssidSet = new HashSet<>();
            for (ScanResult scanResult : scanResults) {
                if (ssidSet.contains(scanResult.SSID)) {
                    continue;
                }
                ssidSet.add(scanResult.SSID);
                if (selectedSsid.equals(scanResult.SSID)) {
                    wlanResults.add(WlanScanResult.builder()
                            .scanResult(scanResult)
                            .isSelected(true).build());
                    selectedResult = scanResult;
                } else {
                    wlanResults.add(WlanScanResult.builder()
                            .scanResult(scanResult)
                            .isSelected(false).build());
                }
                ssidMap.put(scanResult.SSID, scanResult.SSID);
            }
        } else {
            HashSet<String> ssidSet = new HashSet<>();
            for (ScanResult scanResult : scanResults) {
                if (ssidSet.contains(scanResult.BSSID)) {
                    continue;
                }
                ssidSet.add(scanResult.BSSID);
                if (selectedBssid.equals(scanResult.BSSID)) {
                    wlanResults.add(WlanScanResult.builder()
                            .scanResult(scanResult)
                            .isSelected(true).build());
                    selectedResult = scanResult;
                } else {
                    wlanResults.add(WlanScanResult.builder()
                            .scanResult(scanResult)
                            .isSelected(false).build());
                }
                ssidMap.put(scanResult.SSID, scanResult.SSID);
            }
        }
        WlanResultAdapter adapter = new WlanResultAdapter(wlanResults);
        // The switch id is registered for child clicks so onItemChildClick can tell a switch
        // toggle from a radio tap by the view's type.
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.addChildClickViewIds(R.id.hwswitch);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, position) -> onItemChildClick(adapter, baseQuickAdapter, view1, position));
        adapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> onItemClick(baseQuickAdapter, view1, position));

        recyclerView.enablePhysicalFling(false);
        recyclerView.enableOverScroll(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A disabled Wi-Fi radio takes precedence over an empty scan list; in both error states
        // the text view below opens the system Wi-Fi picker.
        if (!NetworkUtils2.isWifiEnabled(getContext())) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            wlanOnOffText.setText(getString(R.string.hiscenario_to_open));
            titleText.setText(getString(R.string.hiscenario_wlan_off));
        } else if (scanResults.size() != 0) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            wlanOnOffText.setText(getString(R.string.hiscenario_view_details));
            titleText.setText(getString(R.string.hiscenario_none_wlan));
        }
        wlanOnOffText.setOnClickListener(this::openWifiSettings);
    }

    private void openWifiSettings(View view) {
        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        SafeIntentUtils.safeStartActivity(getContext(), intent);
    }

    /**
     * A row tap completes the dialog at once: it marks the row, refreshes the list, and submits
     * it.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        selectItem(position);
        baseQuickAdapter.notifyDataSetChanged();
        selectedResult = wlanResults.get(position).getScanResult();
        submitSelection();
    }

    private void onItemChildClick(WlanResultAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Turning a selected switch off first asks for confirmation via showConfirmDialog. Turning
        // it on applies straight away and does not submit.
        if (view instanceof HwSwitch) {
            if (wlanResults.get(position).getIsSelected()) {
                showConfirmDialog(false, position, adapter);
            } else {
                wlanResults.get(position).setIsSelected(true);
                selected = wlanResults.get(position).getIsSelected();
                baseQuickAdapter.notifyDataSetChanged();
            }
        } else if (view instanceof RadioButton) {
            selectItem(position);
            baseQuickAdapter.notifyDataSetChanged();
            selectedResult = wlanResults.get(position).getScanResult();
            submitSelection();
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Does nothing unless a listener exists and a network has been picked or preselected. Params
     * paths are overwritten only where they already hold a value. The SSID is stored in params or
     * input, and the BSSID in "address.defaultValue". After reporting, the click flag is reset and
     * the dialog closes.
     */
    public final void submitSelection() {
        if (listener != null && selectedResult != null) {
            JsonPath paramKey = JsonPath.from(dialogParams.getParamsKey());
            JsonPath paramAddress = JsonPath.from("address.defaultValue");
            if (dialogParams.getParams() != null) {
                if (paramKey.getValue(dialogParams.getParams()) != null) {
                    paramKey.setValue(dialogParams.getParams(), selectedResult.SSID);
                }
                if (paramAddress.getValue(dialogParams.getParams()) != null) {
                    paramAddress.setValue(dialogParams.getParams(), selectedResult.BSSID);
                }
            } else if (dialogParams.getInput() != null && !dialogParams.getInput().isEmpty()) {
                for (JsonObject inputItem : dialogParams.getInput()) {
                    if (inputItem.has(dialogParams.getParamsKey())) {
                        inputItem.addProperty(dialogParams.getParamsKey(), ssidMap.get(selectedResult.SSID));
                    }
                }
            } else if (dialogParams.getActions() != null && !dialogParams.getActions().isEmpty()) {
                String capabilityId = extractBracketedText(dialogParams.getParamsKey());
                String lastPart = getLastSegment(dialogParams.getParamsKey());
                for (ScenarioAction action : dialogParams.getActions()) {
                    if (Objects.equals(action.getCapabilityId(), capabilityId)) {
                        for (JsonObject inputItem : action.getInput()) {
                            if (inputItem.has(lastPart)) {
                                inputItem.addProperty(lastPart, ssidMap.get(selectedResult.SSID));
                            }
                        }
                    }
                    // Applies the current switch state to every connected/disconnected Wi-Fi
                    // action, whether or not its capability id matched.
                    if (Objects.equals(action.getActionType(), "events.huawei.ca.wifiDisconnected")
                            || Objects.equals(action.getActionType(), "events.huawei.ca.wifiConnected")) {
                        action.setEnabled(selected);
                    }
                }
            } else {
                FindBugs.nop();
            }
            // The reported display value is the chosen SSID, and the extra-conditions flag is
            // taken from the bubble bean, which therefore must be set.
            GenericParams params = ResponseLogger.fillCommonParams(dialogParams,
                            GenericParams.builder()
                                    .showVal(ssidMap.get(selectedResult.SSID))
                                    .dialogName(dialogName)
                                    .input(dialogParams.getInput())
                                    .actions(dialogParams.getActions())
                                    .position(position))
                    .additionalConditionsFlag(dialogParams.getBubbleBean().isConditionFlag())
                    .index(index)
                    .params(dialogParams.getParams())
                    .build();
            listener.onResult(params);
            BubbleTextView.setClickFlag(false);
            dismiss();
        }
    }

    /**
     * Makes the selection exclusive among rows whose type is not 1. A row of type 1 can't be
     * selected through this method, and its flag is never cleared by it.
     */
    public final void selectItem(int position) {
        if (wlanResults.get(position).getType() == 1) {
            return;
        }
        for (WlanScanResult wlanScanResult : wlanResults) {
            if (wlanScanResult.getType() == 1) {
                continue;
            }
            wlanScanResult.setIsSelected(false);
        }
        wlanResults.get(position).setIsSelected(true);
    }

    /**
     * The new state is applied only by the positive button's listener; the passed adapter is
     * refreshed there.
     */
    public final void showConfirmDialog(boolean isChecked, int position, WlanResultAdapter adapter) {
        View view = View.inflate(getContext(), R.layout.hiscenario_dialog_bt_turn_off_tip, null);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.positiveText = getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);
        builder.positiveListener = (dialog, which) -> applySelection(position, isChecked, adapter, dialog, which);
        builder.customView = view;
        builder.create().show();
    }

    /**
     * Sets the row's flag, mirrors it into `selected` for the next submit, and redraws all rows
     * before closing the prompt.
     */
    private void applySelection(final int position, boolean isChecked, WlanResultAdapter adapter, DialogInterface dialog, int which) {
        wlanResults.get(position).setIsSelected(isChecked);
        selected = wlanResults.get(position).getIsSelected();
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
