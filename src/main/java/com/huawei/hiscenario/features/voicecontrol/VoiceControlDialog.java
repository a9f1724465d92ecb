/*
 * Bottom-sheet form of the voice-command editor, driven by DialogParams instead of intent extras.
 * The DialogParams constructor builds the rows from params.voiceCommands.defaultValue. On
 * recreation the no-argument constructor runs instead, and onViewCreatedImpl restores dialogParams
 * from the JSON saved in onSaveInstanceState, rebuilds the rows, or dismisses if there is nothing
 * to restore. Confirm validates the non-empty commands as the activity does. On success, MyHandler
 * writes them back into dialogParams, builds GenericParams, hands them to the ResultCallback2
 * found in onAttach, and dismisses.
 */
package com.huawei.hiscenario.features.voicecontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.VoiceControlCallback;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.RecyclerViewBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.VoiceControlItem;
import com.huawei.hiscenario.features.voicecontrol.VoiceControlListAdapter.VoiceItemViewHolder;
import com.huawei.hiscenario.service.bean.VoiceItemReq;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * maintain scene voice control.
 */
public class VoiceControlDialog extends RecyclerViewBottomSheetDialogFragment {
    /**
     * The same list instance is shared with the adapter. onItemEdited and onConfirmClick read each
     * row's current text from it.
     */
    public ArrayList<VoiceControlItem> voiceItems;
    public DialogParams dialogParams;
    /**
     * Stays null when neither the parent fragment nor the activity implements ResultCallback2. In
     * that case a successful validation only dismisses the dialog.
     */
    public ResultCallback2 resultListener;
    public VoiceControlListAdapter adapter;

    /**
     * Message codes handled by MyHandler, with the same values as in VoiceControlActivity.
     */
    private static final int RESPONSE_SUCCESS_CALL_BACK = 1;
    private static final int RESPONSE_DUPLICATE_CALL_BACK = 2;
    private static final int RESPONSE_INVALID_CALL_BACK = 3;
    private static final int RESPONSE_NETWORK_FAILED = 4;

    @Override
    public void onClick(View view) {
        // ignore
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        // A parent fragment that implements ResultCallback2 takes precedence over the host
        // activity.
        if (fragment instanceof ResultCallback2) {
            this.resultListener = FindBugs.nonNullCast(fragment);
        } else if (getActivity() instanceof ResultCallback2) {
            this.resultListener = FindBugs.cast(getActivity());
        }
    }

    @Override
    public int getHeightMode() {
        return 1;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Restores the sheet background colour that onViewCreatedImpl changed to the
        // sub-background colour. The check skips this when the layout was never set.
        super.onDismiss(dialog);
        if (coordinatorLayout != null) {
            GradientDrawable drawable = (GradientDrawable) coordinatorLayout.getBackground();
            drawable.setColor(this.getResources().getColor(R.color.emui_bottomsheet_bg));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only dialogParams is saved, serialized as JSON. The rows are rebuilt from it in
        // onViewCreatedImpl.
        outState.putString("dialogParams", GsonUtils.toJson(dialogParams));
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // dialogParams is null when the fragment was recreated through the no-argument
        // constructor.
        if (dialogParams == null) {
            if (savedInstanceState != null) {
                try {
                    // A parse failure is only logged and leaves dialogParams null, which leads to
                    // the dismiss below.
                    dialogParams = GsonUtils.fromJson(savedInstanceState.getString("dialogParams"), DialogParams.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("parse dialogParams failed");
                }
            }

            if (dialogParams == null) {
                // Returning before any view set-up keeps the later dialogParams dereferences from
                // running.
                dismiss();
                return;
            }

            // Requires params.voiceCommands.defaultValue. "a,b" becomes ["a","b"], and an empty
            // value yields one empty keyword. singleDirectives is read as the constructor reads it.
            String[] keyWords = dialogParams.getParams().getAsJsonObject("voiceCommands").get("defaultValue").getAsString().split(",");
            voiceItems = VoiceControlUtils.buildVoiceItems(keyWords, GsonUtils.optBoolean(dialogParams.getParams(), "singleDirectives"));
        }

        View customView = View.inflate(getContext(), R.layout.hiscenario_voice_control_title, null);
        HwTextView mCustomLayout = customView.findViewById(R.id.custom_voice_command);
        // Tints the sheet background. onDismiss resets this colour.
        GradientDrawable mDrawable = (GradientDrawable) coordinatorLayout.getBackground();
        mDrawable.setColor(this.getResources().getColor(R.color.hiscenario_color_sub_background));
        mCustomLayout.setText(R.string.hiscenario_custom_voice_command);
        ((LinearLayout) view.findViewById(R.id.recyclerView_layout)).addView(customView, 0);

        generalTitleView.setTitle(getString(R.string.hiscenario_voice_control));
        generalTitleView.setOnClickListener(this::onOkClick);

        ImageButton rightButton = generalTitleView.getRightImageButton();
        rightButton.setOnClickListener(this::onConfirmClick);
        HwRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.hiscenario_color_sub_background));
        // The scenario name and type come from the upload bundle, and the init-mode flag is always
        // true here.
        adapter = new VoiceControlListAdapter(dialogParams.getUploadBundle().getScenarioName(), voiceItems, true,
                new VoiceControlListAdapter.AdapterCallback() {
            @Override
            public void onErrorStateChanged(boolean hasError) {
                if (hasError) {
                    // While any row is in an error state, the confirm button is disabled and
                    // dimmed to 38% opacity.
                    rightButton.setEnabled(false);
                    rightButton.setAlpha(0.38F);
                } else {
                    rightButton.setEnabled(true);
                    rightButton.setAlpha(1f);
                }
            }

            @Override
            public void onItemEdited(int position) {
                // After one row is edited, every other row is revalidated with its current text.
                // Rows that are not laid out give null and are skipped.
                for (int i = 0; i < voiceItems.size(); i++) {
                    if (i != position) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder instanceof VoiceItemViewHolder) {
                            VoiceItemViewHolder holder = (VoiceItemViewHolder) viewHolder;
                            holder.validateText(i, voiceItems.get(i).getText());
                        }
                    }
                }
            }

            @Override
            public void onAddItem() {
                // Posted so that voiceItems.size() is read after the new row has been added.
                new Handler().post(() -> recyclerView.smoothScrollToPosition(voiceItems.size()));
            }
        }, dialogParams.getUploadBundle().getScenarioType());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.enableOverScroll(false);
        // Holders of view type 0 are discarded rather than kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    /**
     * Uses the same filter and comma-joined request as VoiceControlActivity.onConfirmClick, but
     * takes the scenario id and name from the upload bundle.
     */
    public final void onConfirmClick(View v) {
        ArrayList<VoiceControlItem> locVoiceItems = new ArrayList<>();
        for (VoiceControlItem item : voiceItems) {
            if (item.getItemType() == 0 && !TextUtils.isEmpty(item.getText())) {
                locVoiceItems.add(item);
            }
        }
        String[] locKeyWords = new String[locVoiceItems.size()];
        for (int i = 0; i < locVoiceItems.size(); i++) {
            locKeyWords[i] = locVoiceItems.get(i).getText();
        }
        String locScenarioId = dialogParams.getUploadBundle().getScenarioId();
        String locScenarioName = dialogParams.getUploadBundle().getScenarioName();
        MyHandler handler = new MyHandler(this);
        VoiceItemReq voiceItemReq = VoiceItemReq.builder()
                .commands(TextUtils.join(",", locKeyWords))
                .scenarioId(locScenarioId)
                .title(locScenarioName)
                .build();
        NetworkService.proxy().validateVoiceControl(voiceItemReq)
                .enqueue(new VoiceControlCallback(handler, locKeyWords));
    }

    public static class MyHandler extends SafeHandlerEx {
        private final WeakReference<VoiceControlDialog> dialogRef;

        public MyHandler(VoiceControlDialog dialog) {
            // getViewLifecycleOwner throws when the fragment has no view, so the handler can only
            // be built while the view exists, as it does when the confirm button is clicked.
            super(dialog.getViewLifecycleOwner());
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            VoiceControlDialog dialog = dialogRef.get();
            // The message is dropped if the dialog has already been collected.
            if (dialog == null) {
                FastLogger.warn("VoiceControlDialog has been recycled.");
                return;
            }
            switch (msg.what) {
                case RESPONSE_SUCCESS_CALL_BACK:
                    if (dialog.resultListener != null) {
                        String[] keyWords = (String[]) msg.obj;
                        DialogParams data = dialog.dialogParams;
                        String dialogName = dialog.dialogName;
                        Context appContext = dialog.getContext();
                        JsonObject params = new JsonObject();
                        // voiceCommands is rebuilt with three keys: the display form under
                        // "defaultValue~", the comma-joined keywords under "defaultValue", and
                        // "modify" set to "custom".
                        params.addProperty("defaultValue~", VoiceControlUtils.toShowValue(keyWords));
                        params.addProperty("defaultValue", (keyWords != null) ? TextUtils.join(",", keyWords) : "");
                        params.addProperty("modify", "custom");
                        // With no params yet, a new object holding only voiceCommands is created.
                        // Otherwise only the voiceCommands entry is replaced through JsonPath.
                        if (data.getParams() == null) {
                            JsonObject paramVal = new JsonObject();
                            paramVal.add("voiceCommands", params);
                            data.setParams(paramVal);
                        } else {
                            JsonPath.from("voiceCommands").setValue(data.getParams(), params);
                        }
                        GenericParams.GenericParamsBuilder builder = GenericParams.builder();
                        String scenarioName = data.getUploadBundle().getScenarioName();
                        int scenarioType = data.getUploadBundle().getScenarioType();
                        // The scenario name is prepended only for the display value, and only when
                        // the name is non-empty and the type is not 7. For example, name "Home"
                        // with ["a", "b"] shows ["Home", "a", "b"], while params keeps "a,b".
                        if (!TextUtils.isEmpty(scenarioName) && scenarioType != 7) {
                            String[] realCommands = new String[keyWords.length + 1];
                            realCommands[0] = scenarioName;
                            System.arraycopy(keyWords, 0, realCommands, 1, keyWords.length);
                            keyWords = realCommands;
                        }
                        builder.showVal(VoiceControlUtils.toShowValue(keyWords))
                                .dialogName(dialogName)
                                .actions(data.getActions())
                                .input(data.getInput())
                                .params(data.getParams());
                        // applyBaseParams fills the base fields from data first, and then
                        // position, child position and index are copied before build.
                        GenericParams genericParams = ParamsBuilderHelper.applyBaseParams(data, builder)
                                .position(data.getPosition())
                                .childPosition(data.getChildPosition())
                                .index(data.getIndex())
                                .build();
                        dialog.resultListener.onResult(genericParams);
                    }
                    // dismiss commits a fragment transaction, which throws once state has been
                    // saved. In that case the dialog is left showing.
                    if (!dialog.isStateSaved())  {
                        dialog.dismiss();
                    }
                    break;
                case RESPONSE_DUPLICATE_CALL_BACK:
                    // The returned keywords are marked as duplicates, and a notice dialog is then
                    // shown.
                    dialog.adapter.markDuplicates(FindBugs.cast(msg.obj));
                    View view = View.inflate(dialog.getContext(), R.layout.hiscenario_voice_control_error_notice, null);
                    new CommonTitleDialog.Builder(dialog.getContext()).setButtonPositive(
                            dialog.getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH), (dialogInterface, which) ->
                                dialogInterface.dismiss()).setContentView(view).build().show();
                    break;
                case RESPONSE_INVALID_CALL_BACK:
                    // The label is the scene-name prefix followed directly by the scenario name
                    // from the upload bundle.
                    String cardName = dialog.getString(R.string.hiscenario_scene_name_va) + dialog.dialogParams.getUploadBundle().getScenarioName();
                    ToastHelper.showToast(dialog.getString(R.string.hiscenario_voice_command_repeat, cardName));
                    break;
                case RESPONSE_NETWORK_FAILED:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used by the fragment framework on recreation. dialogParams and voiceItems are then filled in
     * onViewCreatedImpl.
     */
    public VoiceControlDialog() {}

    public VoiceControlDialog(DialogParams data) {
        this.dialogParams = data;

        JsonObject params = data.getParams();
        boolean singleDirectives = false;
        // singleDirectives stays false when the key is missing or cannot be read as a boolean.
        if (params.has("singleDirectives")) {
            try {
                singleDirectives = GsonUtils.getBoolean(params, "singleDirectives");
            } catch (GsonUtilException e) {
                FastLogger.error("get params fail");
            }
        }
        // getAsJsonObject returns null when voiceCommands is absent, so this line throws in that
        // case. For example, "a,b" gives ["a", "b"].
        String[] keyWords = params.getAsJsonObject("voiceCommands").get("defaultValue").getAsString().split(",");
        voiceItems = VoiceControlUtils.buildVoiceItems(keyWords, singleDirectives);
    }
}
