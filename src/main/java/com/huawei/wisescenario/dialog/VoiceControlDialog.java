/*
 * Shows a bottom sheet where the user edits a list of voice commands for a scenario and submits
 * them for checking. The items come from the comma-separated "voiceCommands.defaultValue" in the
 * dialog params, either passed to the constructor or restored from the saved state. On submit, the
 * texts go to VoiceCommandHelper.verifyVoiceCommands together with a MyHandler. MyHandler's
 * message codes then either write the commands back into the params and report them to the
 * listener, or mark repeated texts, or show a toast. The listener is taken from the parent
 * fragment or the activity in onAttach.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.VoiceCommandHelper;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.VoiceControlItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.wisescenario.fragment.detail.VoiceControlListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceControlDialog extends RecyclerViewBottomSheetDialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(VoiceControlDialog.class);
    private static final int MSG_SAVE_RESULT = 1;
    private static final int MSG_UPDATE_REPEATED_TEXTS = 2;
    private static final int MSG_SHOW_REPEATED_VOICE_COMMANDS_TOAST = 3;
    private static final int MSG_SHOW_NETWORK_NOT_READY_TOAST = 4;

    /**
     * Runs the dialog's reactions to the four MSG_ codes above; this handler is passed to
     * verifyVoiceCommands when the user submits. The dialog is held only weakly, so a pending
     * message does not keep a closed dialog alive. Once the dialog has been collected, messages
     * are dropped with a warning.
     */
    public static class MyHandler extends SafeHandlerEx {
        public final WeakReference<VoiceControlDialog> dialogRef;

        public MyHandler(VoiceControlDialog dialog) {
            // Ties the handler to the view lifecycle owner, so it can only be built while the
            // dialog's view exists, as it is during the submit click.
            super(dialog.getViewLifecycleOwner());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            VoiceControlDialog dialog = dialogRef.get();
            if (dialog == null) {
                logger.warn("VoiceControlDialog has been recycled.");
                return;
            }
            switch (msg.what) {
                // Stores the submitted texts (msg.obj as a String array) under "voiceCommands". A
                // fresh params object is created when none exists; otherwise only that path is
                // replaced and the other keys are kept. The texts are also turned into a display
                // value and reported to the listener with the position and index.
                case MSG_SAVE_RESULT:
                    if (dialog.listener != null) {
                        String[] voiceText = (String[]) msg.obj;
                        DialogParams dialogParams = dialog.dialogParams;
                        String name = dialog.dialogName;
                        JsonObject params = VoiceCommandHelper.buildVoiceCommandsJson(voiceText, dialog.getContext());
                        if (dialogParams.getParams() == null) {
                            JsonObject paramsObj = new JsonObject();
                            paramsObj.add("voiceCommands", params);
                            dialogParams.setParams(paramsObj);
                        } else {
                            JsonPath.from("voiceCommands").setValue(dialogParams.getParams(), params);
                        }
                        GenericParams genericParams = ResponseLogger.fillCommonParams(dialogParams,
                            GenericParams.builder()
                                .showVal(VoiceCommandHelper.buildShowValue(voiceText, dialog.getContext()))
                                .dialogName(name)
                                .actions(dialogParams.getActions())
                                .input(dialogParams.getInput())
                                .params(dialogParams.getParams()))
                            .position(dialogParams.getPosition())
                            .index(dialogParams.getIndex())
                            .build();
                        dialog.listener.onResult(genericParams);
                    }
                    // The dialog closes after a save result even when no listener was found in
                    // onAttach.
                    dialog.dismiss();
                    break;
                // Passes the texts reported as repeated to the adapter so it can flag them, then
                // shows an alert with a fixed notice layout and a single dismiss button.
                case MSG_UPDATE_REPEATED_TEXTS:
                    FindBugs.cast(msg.obj);
                    String[] repeatedTexts = (String[]) msg.obj;
                    dialog.adapter.updateExistingTexts(repeatedTexts);
                    View view = View.inflate(dialog.getContext(), R.layout.hiscenario_voice_control_error_notice, null);
                    AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(dialog.getContext());
                    // Uppercasing with Locale.ENGLISH keeps the button label the same whatever the
                    // device's default locale is.
                    builder.positiveText = dialog.getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);
                    builder.positiveListener = (di, i) -> di.dismiss();
                    builder.customView = view;
                    builder.create().show();
                    break;
                case MSG_SHOW_REPEATED_VOICE_COMMANDS_TOAST:
                    // The toast text is the scene-name label with the scenario name appended,
                    // filled into the repeated-command message.
                    String toastText = dialog.getString(R.string.hiscenario_scene_name)
                        + dialog.dialogParams.getUploadBundle().getScenarioName();
                    ToastHelper.showToast(dialog.getString(R.string.hiscenario_voice_command_repeat, toastText), Toast.LENGTH_SHORT);
                    break;
                case MSG_SHOW_NETWORK_NOT_READY_TOAST:
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created in onViewCreated over voiceItems, so the adapter and this dialog share and edit the
     * same item list.
     */
    public VoiceControlListAdapter adapter;
    public AppSelectCallback listener;
    public DialogParams dialogParams;
    public List<VoiceControlItem> voiceItems;

    /**
     * Used when the fragment is recreated by the system; dialogParams stays null and is restored
     * from the saved state in onViewCreated.
     */
    public VoiceControlDialog() {
    }

    /**
     * Reads singleDirectives, which defaults to false and also stays false when the value cannot
     * be parsed. It then splits defaultValue on commas into items. For example "open,close" gives
     * two items. Java's split drops trailing empty pieces, so "a,b," gives two items, while an
     * empty string gives one empty item. The params must hold a "voiceCommands" object with a
     * "defaultValue".
     */
    public VoiceControlDialog(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        JsonObject params = dialogParams.getParams();
        boolean singleDirectives = false;
        if (params.has("singleDirectives")) {
            try {
                singleDirectives = GsonUtils.getBoolean(params, "singleDirectives");
            } catch (JsonParseException2 e) {
                logger.error("get params fail");
            }
        }
        String text = dialogParams.getParams()
            .getAsJsonObject("voiceCommands")
            .get("defaultValue")
            .getAsString();
        voiceItems = VoiceCommandHelper.toVoiceItems(text.split(","),singleDirectives);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked first and so takes precedence over the activity; if
        // neither implements AppSelectCallback, the listener stays null.
        if (parentFragment instanceof AppSelectCallback) {
            listener = FindBugs.nonNullCast(parentFragment);
        } else if (getActivity() instanceof AppSelectCallback) {
            FragmentActivity activity = getActivity();
            FindBugs.cast(activity);
            listener = (AppSelectCallback) activity;
        }
    }

    @Override
    public int getHeightMode() {
        return 1;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the params as JSON so that a recreated instance, built with the no-arg
        // constructor, can rebuild its items in onViewCreated.
        outState.putString("dialogParams", GsonUtils.toJson(dialogParams));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dialogParams为空，则尝试获取存储的dialogParams
        if (dialogParams == null) {
            if (savedInstanceState != null) {
                try {
                    dialogParams = GsonUtils.fromJson(savedInstanceState.getString("dialogParams"), DialogParams.class);
                } catch (JsonParseException2 e) {
                    logger.error("parse dialogParams failed");
                }
            }
            // dialogParams不空，以dialogParams为基础恢复刷新UI，否则直接退出
            if (dialogParams != null) {
                // Restored items take singleDirectives from the saved params, as the constructor
                // does.
                JsonObject params = dialogParams.getParams();
                boolean singleDirectives = false;
                if (params.has("singleDirectives")) {
                    try {
                        singleDirectives = GsonUtils.getBoolean(params, "singleDirectives");
                    } catch (JsonParseException2 e) {
                        logger.error("get params fail");
                    }
                }
                String text = dialogParams.getParams()
                    .getAsJsonObject("voiceCommands")
                    .get("defaultValue")
                    .getAsString();
                voiceItems = VoiceCommandHelper.toVoiceItems(text.split(","), singleDirectives);
            } else {
                dismiss();
                return;
            }
        }
        // The title row is inserted at index 0 of the list container, so it sits above the
        // recycler view. The sheet background must be a GradientDrawable for the recolour to work.
        View titleView = View.inflate(getContext(), R.layout.hiscenario_voice_control_title, null);
        HwTextView title = titleView.findViewById(R.id.custom_voice_command);
        GradientDrawable shape = (GradientDrawable) ((CoordinatorLayout) view.findViewById(R.id.bottom_sheet)).getBackground();
        shape.setColor(getResources().getColor(R.color.hiscenario_color_sub_background));
        title.setText(R.string.hiscenario_custom_voice_command);
        LinearLayout recyclerViewLayout = view.findViewById(R.id.recyclerView_layout);
        recyclerViewLayout.addView(titleView, 0);
        generalTitleView.setTitle(getString(R.string.hiscenario_voice_control));
        // The right button of the title bar is the only trigger for submitting; its enabled state
        // is driven by onErrorStateChanged below.
        generalTitleView.setOnClickListener(v -> onCloseClick(v));
        ImageButton rightImageButton = generalTitleView.getRightImageButton();
        rightImageButton.setOnClickListener(v -> submitVoiceCommands(v));
        HwRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.hiscenario_color_sub_background));
        adapter = new VoiceControlListAdapter(this.dialogParams.getUploadBundle().getScenarioName(),
            voiceItems,
            true,
            new VoiceControlListAdapter.ItemEventListener() {
                @Override
                public void onItemTextChanged(int currentPosition) {
                    for (int i = 0; i < voiceItems.size(); i++) {
                        if (i != currentPosition) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder instanceof VoiceControlListAdapter.VoiceItemViewHolder) {
                                // 重复文本变更
                                ((VoiceControlListAdapter.VoiceItemViewHolder) holder).validateInput(i, voiceItems.get(i).getText());
                            }
                        }
                    }
                }

                @Override
                public void onItemAdded() {
                    // Posting defers the scroll until after the current message, which gives the
                    // list time to take in the new item first.
                    new Handler().post(() -> scrollToBottom(recyclerView));
                }

                @Override
                public void onErrorStateChanged(boolean hasError) {
                    // While any item reports an error, submitting is blocked and the button is
                    // dimmed to 38% opacity; clearing the error restores both.
                    if (hasError) {
                        rightImageButton.setEnabled(false);
                        rightImageButton.setAlpha(0.38f);
                    } else {
                        rightImageButton.setEnabled(true);
                        rightImageButton.setAlpha(1.0f);
                    }
                }

                private void scrollToBottom(HwRecyclerView recyclerView) {
                    recyclerView.smoothScrollToPosition(voiceItems.size());
                }
            });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.enableOverScroll(false);
        // A pool size of zero for view type 0 means holders that scroll off are discarded rather
        // than rebound to other positions.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void submitVoiceCommands(View view) {
        // The texts are taken from the items as they are when the button is pressed; the outcome
        // arrives later through MyHandler.
        String[] voiceTexts = VoiceCommandHelper.toTextArray(voiceItems);
        VoiceCommandHelper.verifyVoiceCommands(dialogParams.getUploadBundle().getScenarioId(), dialogParams.getUploadBundle().getScenarioName(),
            voiceTexts, new MyHandler(this));
    }
}
