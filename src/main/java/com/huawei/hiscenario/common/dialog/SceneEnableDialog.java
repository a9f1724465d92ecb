/*
 * Bottom sheet offering two rows, enable or disable automatic execution, that passes the choice
 * and the scenario brief back to the host activity. The constructor builds both rows from string
 * resources. onAttach takes the host as ControlSceneCallback and AutoSceneSelectActivity, and
 * onViewCreatedImpl wires a single-choice adapter. A tap on a row or on its radio button clears
 * every selection, selects the tapped row, dismisses, and calls returnScenarioId with the
 * callback's scenario brief; position 0 means enable.
 */
package com.huawei.hiscenario.common.dialog;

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
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.EnableSceneBean;
import com.huawei.hiscenario.create.page.controlscene.AutoSceneSelectActivity;
import com.huawei.hiscenario.create.page.controlscene.ControlSceneCallback;
import com.huawei.hiscenario.create.view.BubbleTextView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class SceneEnableDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Raw list of exactly two beans, enable at index 0 and disable at index 1; both click handlers
     * rely on this order.
     */
    public final ArrayList sceneBeans;
    public String selectedName;
    public boolean enableAuto;
    public ControlSceneCallback callback;
    @SuppressWarnings("PMD.CommentRequired")
    public static final class SceneEnableAdapter extends BaseQuickAdapter<EnableSceneBean, BaseViewHolder> {
        public SceneEnableAdapter(ArrayList list) {
            super(AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_single_choice_big : R.layout.hiscenario_dialog_general_single_choice, list);
        }
        @Override
        public void convert(BaseViewHolder baseViewHolder, EnableSceneBean enableSceneBean) {
            baseViewHolder.setText(R.id.tv_name, enableSceneBean.getEnableScene());
            RadioButton radioBtn = baseViewHolder.getView(R.id.radioButton);
            radioBtn.setChecked(enableSceneBean.getIsSelected());
        }
    }
    public AutoSceneSelectActivity activity;
    public HwRecyclerView recyclerView;
    /**
     * Labels are resolved through the application context, and both rows start unselected, so no
     * radio button is checked on first show.
     */
    public SceneEnableDialog() {
        String autoExeText = AppContext.getContext()
            .getString(R.string.hiscenario_enable_auto_execute);
        String disableText =
            AppContext.getContext().getString(R.string.hiscenario_disable_auto_execute);
        sceneBeans = new ArrayList<EnableSceneBean>();
        sceneBeans.add(EnableSceneBean.builder().enableScene(autoExeText).isSelected(false).build());
        sceneBeans.add(EnableSceneBean.builder().enableScene(disableText).isSelected(false).build());
    }
    /**
     * Row tap. enableAuto comes from the position, but the flag passed on comes from comparing the
     * chosen label with the enable string. For the two built-in rows both give the same answer.
     */
    public final void onEnableItemClick(BaseQuickAdapter adapter, View view, int position) {
        for (EnableSceneBean enableSceneBean : (ArrayList<EnableSceneBean>) sceneBeans) {
            enableSceneBean.setIsSelected(false);
        }
        ((EnableSceneBean) sceneBeans.get(position)).setIsSelected(true);
        adapter.notifyDataSetChanged();
        selectedName = ((EnableSceneBean) sceneBeans.get(position)).getEnableScene();
        enableAuto = position == 0;
        // The sheet is dismissed before the callback; the values passed on are already held in
        // fields.
        dismiss();
        activity.instance.returnScenarioId(callback.onGetScenarioBrief(), Objects.equals(selectedName, AppContext.getContext()
            .getString(R.string.hiscenario_enable_auto_execute)));
    }
    /**
     * Radio button tap. It works like a row tap but passes enableAuto directly and leaves
     * selectedName unchanged.
     */
    public final void onEnableItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        for (EnableSceneBean sceneBean : (ArrayList<EnableSceneBean>) sceneBeans) {
            sceneBean.setIsSelected(false);
        }
        ((EnableSceneBean) sceneBeans.get(position)).setIsSelected(true);
        adapter.notifyDataSetChanged();
        enableAuto = position == 0;
        dismiss();
        activity.instance.returnScenarioId(callback.onGetScenarioBrief(), enableAuto);
    }
    @Override
    public final void onAttach(@NonNull Context context) {
        // Each field is set only when the host implements that type. Both click handlers call
        // through callback and activity, so the host must be an AutoSceneSelectActivity that
        // implements ControlSceneCallback.
        super.onAttach(context);
        if (getActivity() instanceof ControlSceneCallback) {
            callback = (ControlSceneCallback) getActivity();
        }
        if (getActivity() instanceof AutoSceneSelectActivity) {
            activity = (AutoSceneSelectActivity) FindBugs.nonNullCast(getActivity());
        }
    }
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }
    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        generalTitleView.setTitle(AppContext.getContext()
            .getString(R.string.hiscenario_please_choose));
        generalTitleView.setOnClickListener(this);
        BaseQuickAdapter<EnableSceneBean, BaseViewHolder> adapter = new SceneEnableAdapter(sceneBeans);
        // Registering the radio button as a child click view sends taps on it to
        // onEnableItemChildClick instead of the row listener.
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.setOnItemClickListener(this::onEnableItemClick);
        adapter.setOnItemChildClickListener(this::onEnableItemChildClick);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new HideousLinearLayoutManager(requireContext()));
        // New LinearLayout params replace the list's current ones: full width, height wrapping the
        // content, and the card side margin on both sides.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(mAutoScreenColumn.getCardLRMargin(), 0, mAutoScreenColumn.getCardLRMargin(), 0);
        recyclerView.setLayoutParams(params);
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(requireContext()));
    }
}
