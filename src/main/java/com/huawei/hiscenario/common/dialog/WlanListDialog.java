/*
 * Shows a bottom-sheet list of scanned Wi-Fi networks, lets the user pick one, and writes the
 * chosen SSID back into the scenario dialog data before reporting it through ResultCallback2. The
 * constructor stores DialogParams. onViewCreatedImpl reads the current SSID from one of three
 * sources in it, builds one WlanScanResult per distinct SSID, and wires the click handlers. The
 * sources are params through a JSON path, input objects, or actions matched by capability id. A
 * row or radio click runs selectItem and then submitSelection, which writes to the same source
 * that was read, builds GenericParams, calls back and dismisses. The switch toggle only changes
 * switchOn, which submitSelection applies to Wi-Fi event actions.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.WlanScanResult;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class WlanListDialog extends RecyclerViewBottomSheetDialogFragment {
    public HwRecyclerView recyclerView;
    public ResultCallback2 resultCallback;
    /**
     * Raw scan list from WiFiUtil.getWifiList, refilled each time the view is created; it may hold
     * several entries with the same SSID.
     */
    public ArrayList<ScanResult> scanResults;
    public ScanResult selectedResult;
    /**
     * Set only by the switch handlers; submitSelection copies it into the enabled flag of the
     * Wi-Fi connect and disconnect event actions, so it stays false unless a switch was turned on.
     */
    public boolean switchOn;
    public LinearLayout errorLayout;
    public HwTextView onOffText;
    public HwTextView titleText;
    /**
     * SSID to preselect in the list; it keeps its initial value when no source in dialogParams
     * yields one.
     */
    public String selectedSsid = "";
    public DialogParams dialogParams;
    /**
     * Maps each distinct scanned SSID to itself; submitSelection looks the chosen SSID up here, so
     * the written value equals selectedResult.SSID for any listed network.
     */
    public HashMap<String, String> ssidMap;
    /**
     * Adapter backing list, one entry per distinct SSID in scan order; the selection state lives
     * in these entries.
     */
    public ArrayList<WlanScanResult> wlanItems;
    /**
     * Copied from dialogParams in the constructor and passed back unchanged in the result as
     * position and index.
     */
    public int position;
    public int index;

    /**
     * Leaves dialogParams null, in which case nothing is preselected and submitSelection reports
     * nothing.
     */
    public WlanListDialog() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_wlanlist_generic;
    }

    /**
     * onAttach
     *
     * @param context Context
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (getActivity() instanceof ResultCallback2) {
            resultCallback = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        }

        // The parent fragment is checked after the activity, so when both implement
        // ResultCallback2 the parent fragment receives the result.
        if (fragment instanceof ResultCallback2) {
            resultCallback = (ResultCallback2) FindBugs.nonNullCast(fragment);
        }
    }

    /**
     * Handles clicks on the cancel button.
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            // Cancel closes without a result; the bubble click flag is cleared here just as in
            // submitSelection, so both exit paths reset it.
            BubbleTextView.setClickFlag(false);
        }
    }

    /**
     * Setup RecyclerView.
     *
     * @param view view
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The selected SSID is read before the list is built so the matching item starts selected.
        // The sources are tried in order: params via the JSON path in paramsKey, then input
        // objects holding paramsKey, then inputs of actions whose capability id matches. Only the
        // first non-empty source is used, and within it the last matching object wins.
        if (dialogParams != null) {
            if (dialogParams.getParams() != null) {
                JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
                if (jsonPath.getValue(dialogParams.getParams()) != null) {
                    selectedSsid = jsonPath.getValue(dialogParams.getParams()).toString();
                }
            } else if (dialogParams.getInput() != null && (!dialogParams.getInput().isEmpty())) {
                for (JsonObject jsonObject : dialogParams.getInput()) {
                    if (jsonObject.has(dialogParams.getParamsKey())) {
                        selectedSsid = jsonObject.get(dialogParams.getParamsKey()).getAsString();
                    }
                }
            } else if (dialogParams.getActions() != null && (!dialogParams.getActions().isEmpty())) {
                // Both keys are derived from paramsKey by inherited helpers; submitSelection
                // derives them the same way, so it writes back to where this reads.
                String capId = getCapabilityId(dialogParams.getParamsKey());
                String lastKey = getLastKey(dialogParams.getParamsKey());
                for (ScenarioAction scenarioAction : dialogParams.getActions()) {
                    if (Objects.equals(scenarioAction.getCapabilityId(), capId)) {
                        for (JsonObject jsonObject : scenarioAction.getInput()) {
                            if (jsonObject.has(lastKey)) {
                                selectedSsid = jsonObject.get(lastKey).getAsString();
                            }
                        }
                    }
                }
            } else {
                FindBugs.nop();
            }
        }
        // Adapt to auto screen.
        recyclerView = view.findViewById(R.id.recyclerView);
        errorLayout = view.findViewById(R.id.hiscenario_wlan_error);
        onOffText = view.findViewById(R.id.tv_wlan_onOff);
        titleText = view.findViewById(R.id.tv_wlan_title);
        // The cast assumes the RecyclerView sits in a RelativeLayout; the start and end margins
        // come from the auto-screen column card margin.
        ViewGroup.MarginLayoutParams layoutParams =
            (RelativeLayout.LayoutParams) FindBugs.cast(recyclerView.getLayoutParams());
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        scanResults = new ArrayList<>();
        scanResults.addAll(WiFiUtil.getWifiList(getContext()));
        generalTitleView.setTitle(getString(R.string.hiscenario_select_wlan));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        // Setup current ssid.
        wlanItems = new ArrayList<>();
        ssidMap = new HashMap<>();
        HashSet<String> hashSet = new HashSet<>();
        // Deduplicate by SSID, keeping the first scan entry: SSIDs A, B, A give items A and B, and
        // if A matches selectedSsid, selectedResult is the first A result.
        for (Object obj : scanResults) {
            ScanResult result = (ScanResult) obj;
            if (hashSet.contains(result.SSID)) {
                continue;
            }
            hashSet.add(result.SSID);
            if (selectedSsid.equals(result.SSID)) {
                wlanItems.add(WlanScanResult.builder().scanResult(result).isSelected(Boolean.TRUE).build());
                selectedResult = result;
            } else {
                wlanItems.add(WlanScanResult.builder().scanResult(result).isSelected(Boolean.FALSE).build());
            }
            ssidMap.put(result.SSID, result.SSID);
        }
        // Only radio-button and switch child clicks reach the child listener; other taps on a row
        // go to the item click listener below.
        WlanListAdapter adapter = new WlanListAdapter(wlanItems);
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.addChildClickViewIds(R.id.hwswitch);
        adapter.setOnItemChildClickListener((quickAdapter, childView, itemPosition) -> {
            // The switch path toggles the item's selected state and switchOn without clearing
            // other items and without submitting.
            if (childView instanceof HwSwitch) {
                // Ask for confirmation before turning a selected switch off.
                if (wlanItems.get(itemPosition).getIsSelected()) {
                    showSwitchOffTip(itemPosition, adapter);
                } else {
                    wlanItems.get(itemPosition).setIsSelected(Boolean.TRUE);
                    switchOn = wlanItems.get(itemPosition).getIsSelected();
                    quickAdapter.notifyDataSetChanged();
                }
            } else if (childView instanceof RadioButton) {
                // selectItem runs before selectedResult is read so the list and the submitted
                // value agree; submitSelection then reports the choice and dismisses.
                selectItem(itemPosition);
                quickAdapter.notifyDataSetChanged();
                selectedResult = wlanItems.get(itemPosition).getScanResult();
                submitSelection();
            } else {
                FindBugs.nop();
            }
        });
        // Tapping a row anywhere else behaves the same as tapping its radio button.
        adapter.setOnItemClickListener((quickAdapter, view1, position) -> {
            selectItem(position);
            quickAdapter.notifyDataSetChanged();
            selectedResult = wlanItems.get(position).getScanResult();
            submitSelection();
        });
        recyclerView.enablePhysicalFling(false);
        recyclerView.enableOverScroll(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no connection, the error layout shows the open text. With a connection but an empty
        // scan, it shows the none text. Otherwise the list is shown.
        if (!WiFiUtil.isNetworkConnected(getContext())) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            onOffText.setText(getString(R.string.hiscenario_to_open));
            titleText.setText(getString(R.string.hiscenario_wlan_off));
        } else {
            if (scanResults.size() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                onOffText.setText(getString(R.string.hiscenario_view_details));
                titleText.setText(getString(R.string.hiscenario_none_wlan));
            } else {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // In either error case this text opens the platform Wi-Fi selection screen through
        // ACTION_PICK_WIFI_NETWORK, started via SafeIntentUtils.
        onOffText.setOnClickListener(v -> SafeIntentUtils.safeStartActivity(getContext(), new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK)));
    }

    /**
     * Position and index are copied out so the result can carry them; dialogParams is dereferenced
     * first, so it must not be null here.
     */
    public WlanListDialog(String dialogName, DialogParams dialogParams) {
        this.position = dialogParams.getPosition();
        this.index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
        this.dialogName = dialogName;
    }

    /**
     * Only the positive button's handler clears the item's selection and switchOn and refreshes
     * the list.
     */
    public final void showSwitchOffTip(int position, WlanListAdapter adapter) {
        View contentView = View.inflate(getContext(), R.layout.hiscenario_dialog_bt_turn_off_tip, null);
        new CommonTitleDialog.Builder(getContext())
            .setButtonPositive(getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH), (dialog, which) -> {
                wlanItems.get(position).setIsSelected(false);
                switchOn = wlanItems.get(position).getIsSelected();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            })
            .setContentView(contentView).build().show();
    }

    /**
     * Makes the item at position the only selected one among items not of type 1: for items A
     * (selected), B, C and position 2, only C ends up selected. Type 1 items keep their state, and
     * a type 1 target leaves everything unchanged.
     */
    public final void selectItem(int position) {
        // Items of type 1 cannot be selected.
        if (wlanItems.get(position).getType() == 1) {
            return;
        }
        for (WlanScanResult item : (ArrayList<WlanScanResult>) wlanItems) {
            if (item.getType() == 1) {
                continue;
            }
            item.setIsSelected(Boolean.FALSE);
        }
        wlanItems.get(position).setIsSelected(Boolean.TRUE);
    }

    /**
     * Registers the single view type 0; convert fills in the SSID and mirrors isSelected on the
     * radio button, so callers must notify the adapter after changing a selection.
     */
    public static final class WlanListAdapter extends BaseMultiItemQuickAdapter<WlanScanResult, BaseViewHolder> {
        public WlanListAdapter(@Nullable List<WlanScanResult> wlanItems) {
            super(wlanItems);
            addItemType(0, R.layout.hiscenario_dialog_general_single_choice);
        }

        /**
         * Setup item UI.
         *
         * @param helper helper
         * @param scanResult item
         */
        @Override
        public final void convert(BaseViewHolder helper, WlanScanResult scanResult) {
            helper.setText(R.id.tv_name, scanResult.getScanResult().SSID);
            helper.<RadioButton>getView(R.id.radioButton).setChecked(scanResult.getIsSelected());
        }
    }

    public final void submitSelection() {
        // Returns without effect when no callback is attached or nothing is selected, leaving the
        // dialog open.
        if (resultCallback == null || selectedResult == null) {
            return;
        }
        if (dialogParams != null) {
            JsonPath jsonPath = JsonPath.from(dialogParams.getParamsKey());
            // Writes the SSID to the same place onViewCreatedImpl read it from, choosing the
            // source with the same order of checks.
            if (dialogParams.getParams() != null) {
                jsonPath.setValue(dialogParams.getParams(), selectedResult.SSID);
            } else if (dialogParams.getInput() != null && (!dialogParams.getInput().isEmpty())) {
                for (JsonObject jsonObject : dialogParams.getInput()) {
                    if (jsonObject.has(dialogParams.getParamsKey())) {
                        jsonObject.addProperty(dialogParams.getParamsKey(), ssidMap.get(selectedResult.SSID));
                    }
                }
            } else if (dialogParams.getActions() != null && (!dialogParams.getActions().isEmpty())) {
                String capId = getCapabilityId(dialogParams.getParamsKey());
                String lastKey = getLastKey(dialogParams.getParamsKey());
                for (ScenarioAction scenarioAction : dialogParams.getActions()) {
                    if (Objects.equals(scenarioAction.getCapabilityId(), capId)) {
                        for (JsonObject jsonObject : scenarioAction.getInput()) {
                            if (jsonObject.has(lastKey)) {
                                jsonObject.addProperty(lastKey, ssidMap.get(selectedResult.SSID));
                            }
                        }
                    }
                    // This check runs for every action, not only those matching capId, so any
                    // Wi-Fi connect or disconnect event action gets enabled set to switchOn.
                    if (Objects.equals(scenarioAction.getActionType(), "events.huawei.ca.wifiDisconnected")
                        || Objects.equals(scenarioAction.getActionType(), "events.huawei.ca.wifiConnected")) {
                        scenarioAction.setEnabled(switchOn);
                    }
                }
            } else {
                FindBugs.nop();
            }
            // showVal is the SSID shown to the user; input, actions and params are the same
            // objects just updated, so the callback sees the new value.
            GenericParams.GenericParamsBuilder genericParamsBuilder = GenericParams.builder()
                .showVal(ssidMap.get(selectedResult.SSID))
                .dialogName(dialogName)
                .input(dialogParams.getInput())
                .actions(dialogParams.getActions())
                .position(position)
                .childPosition(dialogParams.getChildPosition());
            GenericParams params =
                ParamsBuilderHelper.fillCommonParams(dialogParams, genericParamsBuilder)
                    .additionalConditionsFlag(dialogParams.getBubbleBean().isConditionFlag())
                    .index(index)
                    .params(dialogParams.getParams())
                    .build();
            // The callback runs before dismiss, and the click flag is reset just as on cancel.
            resultCallback.onResult(params);
            BubbleTextView.setClickFlag(false);
            dismiss();
        }
    }
}
