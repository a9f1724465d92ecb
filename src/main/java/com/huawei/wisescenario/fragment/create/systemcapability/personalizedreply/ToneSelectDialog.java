/*
 * Lets the user pick a tone from a list fetched over the network and passes the choice back to the
 * screen that opened it. showDialog stores the dialog parameters and sends an inquiry. On a
 * successful response it parses the body into display values plus a value-to-key map, builds the
 * rows with the current bubble description pre-checked, and shows the shared instance. When the
 * view is created the rows go to an adapter. A tap on a row or its radio button marks that row and
 * dismisses the sheet, writes the value to a cached NoticeRemindActivity, and with dialog
 * parameters present writes the tone key into an action input and hands built parameters to the
 * parent fragment or activity.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.personalizedreply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.create.bean.EnableSceneBean;
import com.huawei.hiscenario.ui.hideous.HideousLinearLayoutManager;
import com.huawei.hiscenario.ui.view.BubbleTextView;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.dialog.RecyclerViewBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.wisescenario.fragment.create.notifyremind.NoticeRemindActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sheet's rows come from sceneBeans, which must be filled by buildSceneList before the view is
 * created, because onViewCreated hands that list straight to the adapter.
 */
public class ToneSelectDialog extends RecyclerViewBottomSheetDialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(ToneSelectDialog.class);

    /**
     * Shared dialog object that showDialog fills with rows and shows.
     */
    public static final ToneSelectDialog instance = new ToneSelectDialog();

    /**
     * Set in onAttach when the host activity is a NoticeRemindActivity and cleared in onDetach;
     * clicks forward the chosen tone to it only while it is set.
     */
    public NoticeRemindActivity noticeRemindActivity;

    public HwRecyclerView recyclerView;

    /**
     * The adapter holds this same list, so selection flags changed here appear after
     * notifyDataSetChanged.
     */
    public List<EnableSceneBean> sceneBeans;

    public String selectedScene;

    /**
     * Set by showDialog; while it is null a click only updates the rows and the activity, and no
     * callback parameters are built.
     */
    public DialogParams dialogParams;

    /**
     * Maps each tone display value to its key; filled by parseToneList and read by submitTone.
     * Nothing here clears it, so entries from earlier responses stay.
     */
    public Map<String, String> toneKeys = new HashMap<>();

    /**
     * Marks the tapped row, refreshes the list, records its value and closes the sheet, then
     * passes the value to the activity and, if possible, to the callback.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectPosition(position);
        adapter.notifyDataSetChanged();
        selectedScene = sceneBeans.get(position).getEnableScene();
        dismiss();
        if (noticeRemindActivity != null) {
            noticeRemindActivity.activity.setReplyValue(selectedScene);
        }
        // For any row but the first, selects it and clears the first row, which matches the state
        // selectPosition has already set.
        if (position != 0) {
            sceneBeans.get(position).setIsSelected(true);
            sceneBeans.get(0).setIsSelected(false);
        }
        // Without dialog parameters there is no action input to write the tone into, so submitting
        // is skipped.
        if (dialogParams != null) {
            submitTone(selectedScene);
        }
    }

    /**
     * Same steps as onItemClick, reached when the radio button itself is tapped rather than the
     * row.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        selectPosition(position);
        adapter.notifyDataSetChanged();
        selectedScene = sceneBeans.get(position).getEnableScene();
        dismiss();
        if (noticeRemindActivity != null) {
            noticeRemindActivity.activity.setReplyValue(selectedScene);
        }
        if (position != 0) {
            sceneBeans.get(position).setIsSelected(true);
            sceneBeans.get(0).setIsSelected(false);
        }
        if (dialogParams != null) {
            submitTone(selectedScene);
        }
    }

    /**
     * Clears every row and then checks the given one, so at most one row is checked afterwards;
     * position must be a valid index of sceneBeans.
     */
    public final void selectPosition(int position) {
        for (EnableSceneBean sceneBean : sceneBeans) {
            sceneBean.setIsSelected(false);
        }
        sceneBeans.get(position).setIsSelected(true);
    }

    /**
     * 弹窗
     *
     * @param fragmentManager fragmentManager
     * @param dialogParams 对话框参数
     */
    public void showDialog(FragmentManager fragmentManager, DialogParams dialogParams) {
        // Kept for the response callback and for submitTone, which read the bubble description,
        // actions, position and index from it.
        this.dialogParams = dialogParams;
        InquiryReq req = InquiryReq.builder()
                .intent("ui.huawei.tone.color").build();
        // Asynchronous; on failure or a non-OK response only a network toast is shown and the
        // sheet is not opened.
        NetworkService.proxy().inquiry(req).enqueue(new ResultCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                logger.error("query tone list onFailure");
                ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_not_ready),
                        Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(Response<String> rsp) {
                if (rsp.isOK()) {
                    ArrayList<String> tones = parseToneList(rsp.getBody());

                    // The current bubble description becomes the pre-checked tone, so reopening
                    // shows the last choice checked.
                    instance.buildSceneList(tones, dialogParams.getBubbleBean().getBubbleDescription());
                    instance.show(fragmentManager, ToneSelectDialog.class.getName());
                } else {
                    logger.error("get tone list failed.");
                    ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 构建音色选项列表
     *
     * @param mTone 音色列表
     * @param selectedReplyBeforeCollect 当前选中的音色
     */
    public void buildSceneList(ArrayList<String> mTone, String selectedReplyBeforeCollect) {
        // Replaces the rows with one per tone; a row is checked when its text equals
        // selectedReplyBeforeCollect. For tones [Warm, Calm] and current value Calm, Warm is
        // unchecked and Calm checked; a null current value leaves every row unchecked.
        sceneBeans = new ArrayList<>();
        for (String tone : mTone) {
            if (selectedReplyBeforeCollect != null && selectedReplyBeforeCollect.equals(tone)) {
                sceneBeans.add(EnableSceneBean.builder().enableScene(selectedReplyBeforeCollect).isSelected(true).build());
            } else {
                sceneBeans.add(EnableSceneBean.builder().enableScene(tone).isSelected(false).build());
            }
        }
    }

    /**
     * Reads the toneList array, each element an object with value and key; values go into the
     * returned list in order and value-to-key pairs into toneKeys. For
     * {"toneList":[{"key":"k1","value":"Warm"}]} it returns [Warm] and maps Warm to k1. A body
     * without toneList yields an empty list; a JsonParseException2 is logged and the values
     * collected so far are returned.
     */
    public final ArrayList<String> parseToneList(String body) {
        ArrayList<String> result = new ArrayList<>();
        try {
            JsonObject layout = GsonUtils.fromJson(body, JsonObject.class);
            if (layout.has("toneList")) {
                for (JsonElement jsonElement : layout.getAsJsonArray("toneList")) {
                    result.add(jsonElement.getAsJsonObject().get("value").getAsString());
                    toneKeys.put(jsonElement.getAsJsonObject().get("value").getAsString(),
                            jsonElement.getAsJsonObject().get("key").getAsString());
                }
                logger.info("query tone list size:{}", result.size());
            }
        } catch (JsonParseException2 e) {
            logger.error("parse mDialogParams failed");
        }
        return result;
    }

    /**
     * Writes the chosen tone's key into the first input of the second action, so dialogParams
     * needs at least two actions with the second holding an input. It then builds parameters whose
     * shown value is the display text. They go to the parent fragment if it implements
     * AppSelectCallback, otherwise to the activity if it does, and otherwise nowhere.
     */
    public final void submitTone(String selectedScene) {
        JsonObject input = dialogParams.getActions().get(1).getInput().get(0);
        // A value missing from toneKeys puts a JSON null under toneColor.
        input.addProperty("toneColor", toneKeys.get(selectedScene));
        GenericParams.GenericParamsBuilder builder = GenericParams.builder()
                .position(dialogParams.getPosition())
                .index(dialogParams.getIndex())
                .showVal(selectedScene)
                .actions(dialogParams.getActions())
                .input(dialogParams.getInput());

        GenericParams genericParams = ResponseLogger.fillParams(dialogParams, builder).params(
                dialogParams.getParams()).build();
        BubbleTextView.setClickFlag(false);
        if (getParentFragment() instanceof AppSelectCallback) {
            ((AppSelectCallback) getParentFragment()).onAppSelected(genericParams);
            dismiss();
        } else if (getActivity() instanceof AppSelectCallback) {
            ((AppSelectCallback) FindBugs.cast(getActivity())).onAppSelected(genericParams);
            dismiss();
        }
    }

    /**
     * Caches the host only when it is a NoticeRemindActivity, so clicks can write the reply value
     * without casting each time.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof NoticeRemindActivity) {
            noticeRemindActivity = (NoticeRemindActivity) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        noticeRemindActivity = null;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled; it also resets the bubble click flag, as submitTone
        // does, so either way out leaves the flag false.
        if (v.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
            BubbleTextView.setClickFlag(false);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        generalTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        generalTitleView.setTitle(AppContext.getContext().getString(R.string.hiscenario_please_choose));
        generalTitleView.setOnClickListener(this);
        BaseQuickAdapter adapter = new ToneAdapter(sceneBeans);
        // Registers the radio button for child clicks, so taps on it reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.radioButton);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            onItemClick(adapter1, view1, position);
        });
        adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            onItemChildClick(adapter1, view1, position);
        });
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new HideousLinearLayoutManager(requireContext()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left and right margins follow the card margin of the screen column helper.
        layoutParams.setMargins(mAutoScreenColumn.getCardLRMargin(), 0, mAutoScreenColumn.getCardLRMargin(), 0);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.addItemDecoration(new CustomDividerItemDecoration(requireContext()));
    }

    /**
     * Single-choice row adapter whose layout is chosen once, at construction, by whether the font
     * scale is large.
     */
    public static class ToneAdapter extends BaseQuickAdapter<EnableSceneBean, BaseViewHolder> {
        public ToneAdapter(List<EnableSceneBean> data) {
            super(AppUtils.isFontScaleL() ? R.layout.hiscenario_dialog_general_single_choice_big :
                            R.layout.hiscenario_dialog_general_single_choice, data);
        }

        @Override
        public void convert(BaseViewHolder helper, EnableSceneBean item) {
            // Binds the tone text and sets the radio state from the bean, so after a refresh the
            // checked row matches isSelected.
            helper.setText(R.id.tv_name, item.getEnableScene());
            ((RadioButton) helper.getView(R.id.radioButton)).setChecked(item.getIsSelected());
        }
    }
}
