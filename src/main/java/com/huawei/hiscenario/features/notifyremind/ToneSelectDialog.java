/*
 * Shows a bottom sheet of tone names and hands the chosen tone back to whoever opened it. A caller
 * fills the rows with buildToneItems before the view exists; onViewCreatedImpl then wraps that
 * same list in a ToneAdapter. A tap on a row or on its radio button marks that row alone as
 * selected, closes the sheet and, when the host is a NoticeRemindActivity, writes the tone onto
 * that screen. When dialogParams is set, returnToneResult also packs the tone into GenericParams
 * for a ResultCallback2 parent fragment or activity.
 */
package com.huawei.hiscenario.features.notifyremind;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.RecyclerViewBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.EnableSceneBean;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.fragment.create.notifyremind.NoticeRemindActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ToneSelectDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * One shared instance is held statically, so if it is shown again, the fields below keep their
     * last values until they are reassigned.
     */
    public static final ToneSelectDialog instance = new ToneSelectDialog();
    public HwRecyclerView recyclerView;

    /**
     * Holds EnableSceneBean rows; the adapter is given this same list, so selection flags changed
     * here appear once the adapter is notified.
     */
    public ArrayList toneItems;

    public NoticeRemindActivity noticeActivity;

    /**
     * When null, a tap only updates the host screen and no result is sent back.
     */
    public DialogParams dialogParams;

    public String selectedTone;

    /**
     * Maps a tone name to the value written as "toneColor"; a tone with no entry gives null.
     */
    public final HashMap toneColors = new HashMap();

    /**
     * Builds one row per name, and only rows equal to currentTone are marked selected. A null
     * currentTone leaves every row unselected, and duplicates of currentTone are all selected.
     * Call this before the view is created, because the adapter is built from this list.
     */
    public final void buildToneItems(ArrayList<String> list, String currentTone) {
        this.toneItems = new ArrayList();
        for (String tone : list) {
            if (currentTone == null || !currentTone.equals(tone)) {
                this.toneItems.add(EnableSceneBean.builder().enableScene(tone).isSelected(Boolean.FALSE).build());
            } else {
                this.toneItems.add(EnableSceneBean.builder().enableScene(currentTone).isSelected(Boolean.TRUE).build());
            }
        }
    }

    /**
     * Runs when the radio button inside a row is tapped and repeats the steps of onToneItemClick.
     * Clearing every flag before setting one leaves exactly one selected row; for example, tapping
     * position 2 of three rows leaves only row 2 selected.
     */
    public final void onToneChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Iterator it = this.toneItems.iterator();
        while (it.hasNext()) {
            ((EnableSceneBean) it.next()).setIsSelected(false);
        }
        ((EnableSceneBean) this.toneItems.get(position)).setIsSelected(true);
        // Rebinds every visible row so convert redraws each radio button from its flag.
        baseQuickAdapter.notifyDataSetChanged();
        this.selectedTone = ((EnableSceneBean) this.toneItems.get(position)).getEnableScene();
        dismiss();
        if (this.noticeActivity != null) {
            // Show the chosen tone on the host screen and update its accessibility description
            NoticeRemindActivity activity = this.noticeActivity.activity;
            String tone = this.selectedTone;
            activity.replyValueView.setText(tone);
            AccessibilityAdapter.setViewWithActionClick(activity.replyToneLayout,
                    activity.getString(R.string.hiscenario_personalized_reply_setting) + ","
                    + activity.getString(R.string.hiscenario_personalized_reply_tone) + "," + tone);
        }
        if (position != 0) {
            ((EnableSceneBean) this.toneItems.get(position)).setIsSelected(true);
            ((EnableSceneBean) this.toneItems.get(0)).setIsSelected(false);
        }
        // A result is built only when the sheet was opened with dialog params.
        if (this.dialogParams != null) {
            returnToneResult(this.selectedTone);
        }
    }

    /**
     * The host is kept only if it is a NoticeRemindActivity; any other host leaves noticeActivity
     * null and the click handlers skip the host update.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof NoticeRemindActivity) {
            this.noticeActivity = (NoticeRemindActivity) FindBugs.nonNullCast(getActivity());
        }
    }

    /**
     * Dropping both references keeps the detached activity and its views from being held by this
     * fragment.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        this.noticeActivity = null;
        this.recyclerView = null;
    }

    /**
     * Only the cancel button responds; it closes the sheet without a result and clears the bubble
     * click flag, as returnToneResult does.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    /**
     * toneItems must already be built here, since the adapter is created from it.
     */
    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        this.recyclerView = (HwRecyclerView) view.findViewById(R.id.recyclerView);
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        generalTitleView.setTitle(AppContext.getContext().getString(R.string.hiscenario_please_choose));
        generalTitleView.setOnClickListener(this);
        final ToneAdapter toneAdapter = new ToneAdapter(this.toneItems);
        // Registering the radio button as a child view routes taps on it to onToneChildClick,
        // while taps elsewhere in the row go to onToneItemClick.
        toneAdapter.addChildClickViewIds(R.id.radioButton);
        toneAdapter.setOnItemClickListener(this::onToneItemClick);
        toneAdapter.setOnItemChildClickListener(this::onToneChildClick);
        this.recyclerView.enableOverScroll(false);
        this.recyclerView.enablePhysicalFling(false);
        this.recyclerView.setAdapter(toneAdapter);
        this.recyclerView.setLayoutManager(new HideousLinearLayoutManager(requireContext()));
        // MATCH_PARENT width and WRAP_CONTENT height, with the card's left and right margin on
        // both sides.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(mAutoScreenColumn.getCardLRMargin(), 0, mAutoScreenColumn.getCardLRMargin(), 0);
        this.recyclerView.setLayoutParams(layoutParams);
        this.recyclerView.addItemDecoration(new CustomDividerItemDecoration(requireContext()));
    }

    /**
     * Expects dialogParams to hold at least two actions, the second with a JsonObject as its first
     * input; the tone's colour is written there before the params are copied.
     */
    public final void returnToneResult(String tone) {
        ((com.google.gson.JsonObject) ((ScenarioAction) this.dialogParams.getActions().get(1)).getInput().get(0)).addProperty("toneColor", (String) this.toneColors.get(tone));
        // Copies position, child position, index, actions, input and params from dialogParams and
        // sets the shown value to the chosen tone.
        GenericParams params = ParamsBuilderHelper.applyDialogParams(this.dialogParams, GenericParams.builder().position(this.dialogParams.getPosition()).childPosition(this.dialogParams.getChildPosition()).index(this.dialogParams.getIndex()).showVal(tone).actions(this.dialogParams.getActions()).input(this.dialogParams.getInput())).params(this.dialogParams.getParams()).build();
        BubbleTextView.setClickFlag(false);
        // A parent fragment takes precedence over the activity; if neither implements
        // ResultCallback2, the result is built but not delivered.
        if (getParentFragment() instanceof ResultCallback2) {
            ((ResultCallback2) getParentFragment()).onResult(params);
            dismiss();
        } else if (getActivity() instanceof ResultCallback2) {
            ((ResultCallback2) FindBugs.cast(getActivity())).onResult(params);
            dismiss();
        }
    }

    /**
     * Runs when a row outside its radio button is tapped.
     */
    public final void onToneItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Iterator it = this.toneItems.iterator();
        while (it.hasNext()) {
            ((EnableSceneBean) it.next()).setIsSelected(false);
        }
        ((EnableSceneBean) this.toneItems.get(position)).setIsSelected(true);
        baseQuickAdapter.notifyDataSetChanged();
        this.selectedTone = ((EnableSceneBean) this.toneItems.get(position)).getEnableScene();
        dismiss();
        if (this.noticeActivity != null) {
            // Show the chosen tone on the host screen and update its accessibility description
            NoticeRemindActivity activity = this.noticeActivity.activity;
            String tone = this.selectedTone;
            activity.replyValueView.setText(tone);
            AccessibilityAdapter.setViewWithActionClick(activity.replyToneLayout,
                    activity.getString(R.string.hiscenario_personalized_reply_setting) + ","
                    + activity.getString(R.string.hiscenario_personalized_reply_tone) + "," + tone);
        }
        if (position != 0) {
            ((EnableSceneBean) this.toneItems.get(position)).setIsSelected(true);
            ((EnableSceneBean) this.toneItems.get(0)).setIsSelected(false);
        }
        if (this.dialogParams != null) {
            returnToneResult(this.selectedTone);
        }
    }

    /**
     * Binds EnableSceneBean rows to single-choice list items.
     */
    public static final class ToneAdapter extends BaseQuickAdapter {
        public ToneAdapter(ArrayList arrayList) {
            // A larger row layout is used when the font scale is large.
            super(AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_single_choice_big : R.layout.hiscenario_dialog_general_single_choice, arrayList);
        }

        @Override
        public final void convert(BaseViewHolder baseViewHolder, Object obj) {
            EnableSceneBean enableSceneBean = (EnableSceneBean) obj;
            baseViewHolder.setText(R.id.tv_name, enableSceneBean.getEnableScene());
            ((RadioButton) baseViewHolder.getView(R.id.radioButton)).setChecked(enableSceneBean.getIsSelected().booleanValue());
        }
    }
}
