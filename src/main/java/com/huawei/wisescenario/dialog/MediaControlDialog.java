/*
 * Shows a bottom sheet list with two rows, play (value "on") and pause (value "off"), and checks
 * the row matching the value already stored in the dialog parameters. A tap writes the chosen
 * value into the matching input objects and enables only the matching action. It then sends the
 * result to the callback found in onAttach. The constructor stores the DialogParams, onAttach
 * captures the context and callback, and onViewCreated reads the stored value before building the
 * list. Each row's visible flag serves as its checked state, which the adapter reads.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Bottom sheet for choosing between playing and pausing media.
 */
public class MediaControlDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Rebuilt on every setupRecyclerView call; after a click exactly one entry has its visible
     * flag set.
     */
    public List<SystemCapabilityItemInfo> items;
    public DialogParams params;
    /**
     * Copied from params in the constructor and passed through unchanged to GenericParams; both
     * stay 0 when the no-arg constructor is used.
     */
    public int position;
    public int index;
    /**
     * Holds the raw stored input string until a row is clicked, then "on" or "off"; null when no
     * input object carries the key.
     */
    public String selectedValue;
    public HwRecyclerView recyclerView;
    /**
     * Assigned in onAttach; if both the parent fragment and the activity implement the callback,
     * the activity wins because it is checked second.
     */
    public AppSelectCallback listener;
    public Context context;

    /**
     * Clears every flag and then sets only the clicked row, and refreshes the whole list so the
     * previously checked radio unchecks. Without a listener, the selection changes on screen only:
     * nothing is written and the dialog stays open.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        for (SystemCapabilityItemInfo item : items) {
            item.setVisible(false);
        }
        items.get(position).setVisible(true);
        selectedValue = String.valueOf(items.get(position).getValue());
        adapter.notifyDataSetChanged();
        SystemCapabilityItemInfo data = items.get(position);
        if (listener != null) {
            // Every input object that has the key is overwritten; for example, tapping pause turns
            // a stored "on" into "off".
            if (CollectionUtils.isNotEmpty(params.getInput())) {
                for (JsonObject jsonObject : params.getInput()) {
                    if (jsonObject.has(params.getParamsKey())) {
                        jsonObject.addProperty(params.getParamsKey(), String.valueOf(data.getValue()));
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(params.getActions())) {
                // Only the action matching the chosen value stays enabled
                for (ScenarioAction action : params.getActions()) {
                    action.setEnabled(false);
                    if ("on".equals(String.valueOf(selectedValue)) && action.getActionType().equals("actions.huawei.device.playMusicDefault")) {
                        action.setEnabled(true);
                    }
                    if ("off".equals(String.valueOf(selectedValue)) && action.getActionType().equals("actions.huawei.device.pauseMusic")) {
                        action.setEnabled(true);
                    }
                }
            }
            // The display value is the row's label, and position and index are the values captured
            // by the constructor.
            GenericParams genericParams = ResponseLogger.attachParams(params, GenericParams.builder().showVal(data.getName())
                    .dialogName(subtitle).actions(params.getActions()).input(params.getInput()).params(params.getParams())).position(this.position).index(index).build();
            listener.onParamsSelected(genericParams);
            // The bubble click flag is cleared before dismissing, as the cancel path in onClick
            // also does.
            BubbleTextView.setClickFlag(false);
            dismiss();
        }
    }

    /**
     * Creates an empty dialog, used when the system recreates the fragment.
     */
    public MediaControlDialog() {
    }

    /**
     * Creates the dialog for the given parameters.
     *
     * @param params params
     */
    public MediaControlDialog(DialogParams params) {
        // Position and index are cached here, so later changes to params do not reach the values
        // sent back.
        this.position = params.getPosition();
        this.index = params.getIndex();
        this.params = params;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A system-recreated instance has no params, so the dialog closes instead of failing
        // later.
        if (params == null) {
            dismiss();
            return;
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        FindBugs.cast(layoutParams);
        // The cast assumes the list's parent lays it out as a LinearLayout.
        LinearLayout.LayoutParams layoutParamsTemp = (LinearLayout.LayoutParams) layoutParams;
        layoutParamsTemp.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParamsTemp.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        // If several input objects carry the key, the last one read sets the preselection.
        if (CollectionUtils.isNotEmpty(params.getInput())) {
            for (JsonObject jsonObject : params.getInput()) {
                if (jsonObject.has(params.getParamsKey())) {
                    selectedValue = jsonObject.get(params.getParamsKey()).getAsString();
                }
            }
        }
        // Must run after selectedValue is read, or no row starts checked.
        setupRecyclerView();
        generalTitleView.setTitle(getString(R.string.hiscenario_please_choose));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
    }

    /**
     * Preselection compares selectedValue with each item's value using equals, so a stored "on"
     * checks Play and any other string leaves both rows unchecked.
     */
    public final void setupRecyclerView() {
        items = new ArrayList<>();
        items.add(SystemCapabilityItemInfo.builder().value("on").name(getString(R.string.hiscenario_play))
                .visible(false).build());
        items.add(SystemCapabilityItemInfo.builder().value("off").name(getString(R.string.hiscenario_pause))
                .visible(false).build());

        if (!TextUtils.isEmpty(selectedValue)) {
            for (SystemCapabilityItemInfo item : items) {
                if (selectedValue.equals(item.getValue())) {
                    item.setVisible(true);
                }
            }
        }
        BaseQuickAdapter adapter = new SingleChoiceAdapter(items);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        // Uses the context captured in onAttach.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(context));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        Fragment fragment = getParentFragment();
        if (fragment instanceof AppSelectCallback) {
            listener = (AppSelectCallback) FindBugs.nonNullCast(fragment);
        }
        if (getActivity() instanceof AppSelectCallback) {
            listener = (AppSelectCallback) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is handled; clicks on other views are ignored.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    /**
     * Single choice list adapter with a disabled radio button per row.
     */
    public static class SingleChoiceAdapter extends BaseQuickAdapter {
        public SingleChoiceAdapter(@Nullable List<SystemCapabilityItemInfo> data) {
            super(R.layout.hiscenario_dialog_general_single_choice, data);
        }

        /**
         * The radio button is made unclickable and disabled, so the row click listener is the only
         * way to change the selection.
         */
        @Override
        public void convert(@NotNull BaseViewHolder viewHolder, Object item) {
            SystemCapabilityItemInfo info = (SystemCapabilityItemInfo) item;
            viewHolder.setText(R.id.tv_name, info.getName());
            RadioButton radioButton = viewHolder.getView(R.id.radioButton);
            radioButton.setChecked(info.isVisible());
            radioButton.setClickable(false);
            radioButton.setEnabled(false);
        }
    }
}
