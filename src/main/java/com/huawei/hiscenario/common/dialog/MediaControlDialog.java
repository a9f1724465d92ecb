/*
 * Shows a bottom-sheet with two choices, play ("on") and pause ("off"), marks the value already
 * stored for the dialog, and reports the user's pick. onAttach finds the result listener,
 * onViewCreatedImpl reads the current value out of dialogParams' input and calls setupAdapter to
 * build the two rows, and a row tap runs onItemSelected. onItemSelected writes the choice back
 * into the same input JSON objects and action list held by dialogParams, builds a GenericParams
 * result, hands it to the listener and dismisses. itemList and selectedValue are shared between
 * these steps.
 */
package com.huawei.hiscenario.common.dialog;

import android.app.Activity;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 媒体播放和暂停选择弹窗
 *
 */
public class MediaControlDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Set in onAttach. While it is null, a row tap still updates the rows but sends no result and
     * does not dismiss the dialog.
     */
    public ResultCallback2 resultListener;
    /**
     * Copied from dialogParams at construction and put into the result as its position; index
     * below is handled the same way and becomes the result's index.
     */
    public final int position;
    public final int index;
    public HwRecyclerView recyclerView;
    /**
     * Raw list of SystemCapabilityItemInfo, always "on" at position 0 and "off" at 1, so adapter
     * positions index straight into it.
     */
    public ArrayList itemList;
    public final DialogParams dialogParams;
    /**
     * Holds the stored choice read from the input JSON, then the value of the last tapped row;
     * null or empty means no row starts checked.
     */
    public String selectedValue;
    public Context context;

    /**
     * Leaves dialogParams null, so onViewCreatedImpl dismisses the dialog at once.
     */
    public MediaControlDialog() {
        this.position = 0;
        this.index = 0;
        this.dialogParams = null;
    }

    /**
     * dialogParams must be non-null, since its position and index are read here.
     */
    public MediaControlDialog(DialogParams dialogParams) {
        this.position = dialogParams.getPosition();
        this.index = dialogParams.getIndex();
        this.dialogParams = dialogParams;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            // Only a parent fragment that implements ResultCallback2 is used; an activity that
            // also implements it is checked next and replaces it.
            if (parentFragment instanceof ResultCallback2) {
                this.resultListener =
                        (ResultCallback2) FindBugs.nonNullCast(parentFragment);
            }
        }

        Activity activity = getActivity();
        if (activity instanceof ResultCallback2) {
            this.resultListener =
                    (ResultCallback2) FindBugs.nonNullCast(activity);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Only the cancel button is handled; the BubbleTextView click flag is cleared after
        // dismissing, so another bubble can open a dialog.
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (dialogParams == null) {
            dismiss();
            return;
        }
        recyclerView = (HwRecyclerView) view.findViewById(R.id.recyclerView);

        // The cast assumes the recycler view sits in a LinearLayout; both side margins match the
        // card margin of the current screen column setup.
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(recyclerView.getLayoutParams());
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());

        // Every input object holding the params key is read, so the last one wins; with input
        // [{k:"on"},{k:"off"}] selectedValue ends as "off".
        if (CollectionUtils.isNotEmpty(dialogParams.getInput())) {
            for (JsonObject jsonObject : dialogParams.getInput()) {
                if (jsonObject.has(dialogParams.getParamsKey())) {
                    selectedValue = jsonObject.get(dialogParams.getParamsKey()).getAsString();
                }
            }
        }
        setupAdapter();
        generalTitleView.setTitle(getString(R.string.hiscenario_please_choose));
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
    }

    /**
     * Rows show a radio button checked from the item's visible flag; the button is neither
     * clickable nor enabled, so taps reach the row's item click listener instead.
     */
    public static final class SingleChoiceAdapter extends BaseQuickAdapter<SystemCapabilityItemInfo, BaseViewHolder> {
        public SingleChoiceAdapter(@Nullable List<SystemCapabilityItemInfo> data) {
            super(R.layout.hiscenario_dialog_general_single_choice, data);
        }

        @Override
        public final void convert(@NotNull BaseViewHolder helper, SystemCapabilityItemInfo item) {
            helper.setText(R.id.tv_name, item.getName());
            RadioButton imageView = (RadioButton) helper.getView(R.id.radioButton);
            imageView.setChecked(item.isVisible());
            imageView.setClickable(false);
            imageView.setEnabled(false);
        }
    }

    public final void setupAdapter() {
        itemList = new ArrayList<>();
        // Both rows start unchecked; only a stored value equal to "on" or "off" checks one.
        itemList.add(SystemCapabilityItemInfo.builder().value("on").name(getString(R.string.hiscenario_play)).visible(false).build());
        itemList.add(SystemCapabilityItemInfo.builder().value("off").name(getString(R.string.hiscenario_pause)).visible(false).build());
        if (!TextUtils.isEmpty(selectedValue)) {
            for (SystemCapabilityItemInfo itemInfo : (ArrayList<SystemCapabilityItemInfo>) itemList) {
                if (selectedValue.equals(itemInfo.getValue())) {
                    itemInfo.setVisible(true);
                }
            }
        }
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(itemList);
        // A row tap calls onItemSelected with the tapped adapter position.
        adapter.setOnItemClickListener(this::onItemSelected);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(context));
    }

    /**
     * All rows are cleared before the tapped one is checked, so exactly one radio shows as
     * selected; notifyDataSetChanged then rebinds every row.
     */
    public final void onItemSelected(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        //更新本地数据源
        for (SystemCapabilityItemInfo itemInfo : (ArrayList<SystemCapabilityItemInfo>) itemList) {
            itemInfo.setVisible(false);
        }
        ((SystemCapabilityItemInfo) itemList.get(position)).setVisible(true);
        selectedValue = String.valueOf(((SystemCapabilityItemInfo) itemList.get(position)).getValue());
        adapter.notifyDataSetChanged();
        // 选择结果
        SystemCapabilityItemInfo itemInfo = (SystemCapabilityItemInfo) itemList.get(position);
        if (null != resultListener) {
            // Only input objects that already hold the params key get the new value; the objects
            // are changed in place, so dialogParams' input carries the choice into the result.
            if (CollectionUtils.isNotEmpty(dialogParams.getInput())) {
                for (JsonObject jsonObject : dialogParams.getInput()) {
                    if (jsonObject.has(dialogParams.getParamsKey())) {
                        jsonObject.addProperty(dialogParams.getParamsKey(), String.valueOf(itemInfo.getValue()));
                    }
                }
            }
            // Every action is disabled first; "on" then enables only playMusicDefault actions and
            // "off" only pauseMusic ones. With actions [playMusicDefault, pauseMusic] and "off",
            // the result is [disabled, enabled].
            if (CollectionUtils.isNotEmpty(dialogParams.getActions())) {
                for (ScenarioAction scenarioAction : dialogParams.getActions()) {
                    scenarioAction.setEnabled(false);
                    if ("on".equals(String.valueOf(selectedValue))) {
                        if (scenarioAction.getActionType().equals("actions.huawei.device.playMusicDefault")) {
                            scenarioAction.setEnabled(true);
                        }
                    }
                    if ("off".equals(String.valueOf(selectedValue))) {
                        if (scenarioAction.getActionType().equals("actions.huawei.device.pauseMusic")) {
                            scenarioAction.setEnabled(true);
                        }
                    }
                }
            }
            // The row's display name becomes the shown value, while actions, input and params are
            // the lists just changed in place.
            GenericParams.GenericParamsBuilder builder = GenericParams.builder()
                    .showVal(itemInfo.getName())
                    .dialogName(dialogName)
                    .actions(dialogParams.getActions())
                    .input(dialogParams.getInput())
                    .params(dialogParams.getParams());

            // 拼装通用的状态
            GenericParams result = ParamsBuilderHelper.applyDialogParams(dialogParams, builder)
                    .position(this.position).childPosition(dialogParams.getChildPosition()).index(index).build();
            // The result goes out before the click flag is cleared and the dialog is dismissed.
            resultListener.onResult(result);
            BubbleTextView.setClickFlag(false);
            dismiss();
        }
    }
}
