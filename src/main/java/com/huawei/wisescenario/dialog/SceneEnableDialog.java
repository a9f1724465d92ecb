/*
 * Shows a bottom sheet where the user picks one of two choices, enable or disable auto execution,
 * as single-choice radio rows. The constructor builds the two rows from string resources. onAttach
 * takes the host activity as both the scene data source and the AutoSceneSelectActivity.
 * onViewCreated wires an adapter whose row clicks and radio-button clicks each mark the chosen
 * row, close the sheet and pass the provider's scene data with the chosen boolean to
 * activity.currentActivity.returnResult. Row 0 means enable and row 1 means disable.
 */
package com.huawei.wisescenario.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.SceneDataProvider;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.EnableSceneBean;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.fragment.create.basecapability.controlscene.AutoSceneSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneEnableDialog extends RecyclerViewBottomSheetDialogFragment {
    public HwRecyclerView recyclerView;

    public List<EnableSceneBean> sceneList;

    public SceneDataProvider callback;

    public AutoSceneSelectActivity activity;

    public String enableScene;

    public boolean autoExecute;

    /**
     * No context is attached to the fragment during construction, so the labels come from
     * AppContext. The order of the two rows is a rule: both click handlers treat position 0 as
     * enabling auto execution.
     */
    public SceneEnableDialog() {
        String enable = AppContext.getContext().getString(R.string.hiscenario_enable_auto_execute);
        String disable = AppContext.getContext().getString(R.string.hiscenario_disable_auto_execute);
        sceneList = new ArrayList<>();
        sceneList.add(EnableSceneBean.builder().enableScene(enable).isSelected(false).build());
        sceneList.add(EnableSceneBean.builder().enableScene(disable).isSelected(false).build());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each field is set only when the host activity has the matching type. Both click handlers
        // use callback and activity without a check, so the dialog has to be shown from an
        // AutoSceneSelectActivity that is also a SceneDataProvider.
        if (getActivity() instanceof SceneDataProvider) {
            callback = (SceneDataProvider) getActivity();
        }
        if (getActivity() instanceof AutoSceneSelectActivity) {
            this.activity = (AutoSceneSelectActivity) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        // The cancel button closes the sheet without returning a result, and then clears the
        // shared click flag on BubbleTextView.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The title bar uses the back button style, and its button clicks reach onClick above.
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        generalTitleView.setTitle(AppContext.getContext().getString(R.string.hiscenario_please_choose));
        generalTitleView.setOnClickListener(this);

        EnableSceneAdapter adapter = new EnableSceneAdapter(sceneList);
        // Registering the radio button as a child click view sends taps on it to onItemChildClick.
        // Taps elsewhere on the row go to onItemClick.
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new HideousLinearLayoutManager(requireContext()));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list takes the card side margin from mAutoScreenColumn on both left and right, with
        // no vertical margin.
        params.setMargins(mAutoScreenColumn.getCardLRMargin(), 0, mAutoScreenColumn.getCardLRMargin(), 0);
        recyclerView.setLayoutParams(params);
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(requireContext()));
    }

    /**
     * For a row tap, the result flag is found by comparing the row label with the enable string.
     * For row 0 this gives true and for row 1 false, the same values stored in autoExecute.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        selectItem(position);
        quickAdapter.notifyDataSetChanged();
        enableScene = sceneList.get(position).getEnableScene();
        autoExecute = position == 0;
        dismiss();
        activity.currentActivity.returnResult(this.callback.getSceneData(), enableScene.equals(
                AppContext.getContext().getString(R.string.hiscenario_enable_auto_execute)));
    }

    /**
     * For a radio-button tap, the flag is passed straight from position == 0. Unlike a row tap,
     * enableScene is left unchanged.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        selectItem(position);
        quickAdapter.notifyDataSetChanged();
        autoExecute = position == 0;
        dismiss();
        activity.currentActivity.returnResult(this.callback.getSceneData(), autoExecute);
    }

    /**
     * Clears every bean and then marks one, so at most one row is checked after the call. A
     * position outside 0..1 throws from get only after all rows have already been cleared.
     */
    public final void selectItem(int position) {
        for (EnableSceneBean bean : sceneList) {
            bean.setIsSelected(false);
        }
        sceneList.get(position).setIsSelected(true);
    }

    /**
     * 内部类 自动执行选项适配器
     */
    public static class EnableSceneAdapter extends BaseQuickAdapter<EnableSceneBean, BaseViewHolder> {
        /**
         * The larger row layout is chosen once, when the adapter is created, if the font scale
         * check is true.
         */
        public EnableSceneAdapter(List<EnableSceneBean> data) {
            super(AppUtils.isFontScaleL()
                    ? R.layout.hiscenario_dialog_general_single_choice_big
                    : R.layout.hiscenario_dialog_general_single_choice, data);
        }

        @Override
        public void convert(BaseViewHolder helper, EnableSceneBean bean) {
            // The radio state comes only from the bean, so the notifyDataSetChanged after
            // selectItem redraws the check marks.
            helper.setText(R.id.tv_name, bean.getEnableScene());
            RadioButton rb = helper.getView(R.id.radioButton);
            rb.setChecked(bean.getIsSelected());
        }
    }

}
