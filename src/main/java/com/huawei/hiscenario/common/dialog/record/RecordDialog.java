/*
 * Bottom-sheet dialog for recording audio, choosing a local or already-used recording, playing it
 * and confirming the choice back to a host that implements ResultCallback2. onViewCreatedImpl
 * restores the parameters, builds the binding and RecordViewModel, and wires two list adapters
 * whose clicks update the view model's selection and enable the confirm button. Recording,
 * playback and upload run in the view model, which reports back by posting messages to the nested
 * RecordDialogHandler. The handler updates view-model state, retries failed uploads and delivers
 * the result. A directory watcher started by observeFileChanges calls onRecordSaved on the UI
 * thread when the watched directory changes.
 */
package com.huawei.hiscenario.common.dialog.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.PermissionChecker;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.RecordCleaner;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.record.adapter.RecordListAdapter;
import com.huawei.hiscenario.common.dialog.record.bean.RecordBean;
import com.huawei.hiscenario.common.dialog.record.viewmodel.RecordViewModel;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDialogGeneralRecordBinding;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;

import java.lang.ref.WeakReference;

@TargetApi(26)
public class RecordDialog extends GenericUIBaseDialog implements View.OnClickListener {
    /**
     * Starting value of the handler's upload retry counter.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * Shared with RecordDialogHandler, which reads its states and record lists through a weak
     * reference to this dialog.
     */
    public RecordViewModel viewModel;
    @Nullable
    public ResultCallback2 resultListener;
    public HiscenarioDialogGeneralRecordBinding binding;
    /**
     * The first input of the first action carries commandParams.fileName, which initRecordLists
     * and the upload-success branch read.
     */
    public DialogParams dialogParams;
    public String cardId;
    public String from;
    public FrameLayout bottomSheetLayout;
    /**
     * Created in onViewCreatedImpl and passed to every view-model call that reports back
     * asynchronously; its queue is cleared in onDismiss.
     */
    public RecordDialogHandler handler;
    /**
     * Lists viewModel.records; changes become visible only after notifyDataSetChanged.
     */
    public RecordListAdapter recordAdapter;
    /**
     * Lists the used records derived from dialogParams; initRecordLists replaces it with a new
     * adapter, so its listeners must be bound again each time.
     */
    public RecordListAdapter usedRecordAdapter;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Kept so that setDialog, which runs on every onStart, can remove the previous callback before
     * adding a new one.
     */
    private BottomSheetTitleCallback titleCallback;

    /**
     * These three values are also written in onSaveInstanceState so a recreated dialog can restore
     * them.
     */
    public RecordDialog(String cardId, DialogParams dialogParams, String from) {
        super();
        this.dialogParams = dialogParams;
        this.cardId = cardId;
        this.from = from;
    }

    /**
     * Used on recreation; the fields stay null until onViewCreatedImpl reads them from the saved
     * state.
     */
    public RecordDialog() {
    }

    /**
     * The permission prompt is dismissed first in every case. An empty grantResults array, which
     * is what an interrupted request returns, counts as a denial and shows the denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
        @NonNull final int[] grantResults) {
        FastLogger.info("recordDialog onRequestPermissionsResult");
        PermissionHelper.INSTANCE.dismissPermissionDialog();
        if (requestCode == 3) {
            // microphone permission denied
            if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionDenyDialogUtils.showCommonMicroPhonePermissionDeniedDialog(getActivity());
            }
        }
    }

    /**
     * dialogParams is stored as JSON and parsed back with GsonUtils under the same key in
     * onViewCreatedImpl.
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dialogParams", GsonUtils.toJson(this.dialogParams));
        outState.putString("cardId", this.cardId);
        outState.putString("from", this.from);
    }

    /**
     * The parent fragment is checked first and the activity second, so the activity overrides it.
     */
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ResultCallback2) {
            this.resultListener = (ResultCallback2) FindBugs.nonNullCast(getParentFragment());
        }
        if (getActivity() instanceof ResultCallback2) {
            this.resultListener = (ResultCallback2) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onViewCreatedImpl(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Only fields still null are filled from the saved state, so values passed to the
        // constructor take precedence. A parse failure is only logged and leaves dialogParams
        // null, which later makes initRecordLists return early.
        if (savedInstanceState != null) {
            if (this.dialogParams == null) {
                try {
                    this.dialogParams = GsonUtils.fromJson(savedInstanceState.getString("dialogParams"), DialogParams.class);
                } catch (GsonUtilException e) {
                    FastLogger.info("get dialogParams failed.");
                }
            }
            if (this.cardId == null) {
                this.cardId = savedInstanceState.getString("cardId");
            }
            if (this.from == null) {
                this.from = savedInstanceState.getString("from");
            }
            this.cardId = savedInstanceState.getString("cardId");
        }
        // Must exist before the observers and click listeners below run, because each of them
        // passes it to the view model.
        handler = new RecordDialogHandler(this);
        ScreenType screenType = new AutoScreenColumn(getContext()).getScreenType();

        // The base dialog's own list is hidden; the content comes from the binding root set
        // further down.
        view.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        setTitle(getString(R.string.hiscenario_record));
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.hiscenario_dialog_general_record, null, false);
        // Scoped to this dialog, so the same view model survives configuration changes.
        viewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        // Serves as a loading state until the first recordsLiveData emission. The observer then
        // clears it, refreshes the local list and rebuilds the used list.
        viewModel.states.setIsUploading(true);
        viewModel.recordsLiveData.observe(this, records -> {
            viewModel.states.setIsUploading(false);
            recordAdapter.notifyDataSetChanged();
            initRecordLists();
        });
        binding.setVm(viewModel);
        viewModel.uploadInfo = RecordCleaner.parseUploadInfo(dialogParams);
        // The dialog starts with no record selected unless the file named in the parameters is
        // found below.
        viewModel.states.setIsRookie(true);
        // If a recording audio file name is contained in the dialog parameters
        if (null != viewModel.uploadInfo.fileName) {
            viewModel.pending = true;
            for (RecordBean b : viewModel.records) {
                if (b.getItemType() == 1 && b.getName().equals(viewModel.uploadInfo.fileName)) {
                    viewModel.prepareMainPlayback(b);
                    viewModel.states.setIsRookie(false);
                    viewModel.pending = false;
                    break;
                }
            }
        }
        // Confirm is enabled only when the named file was matched above.
        titleView.setRightImageButtonEnabled(!viewModel.states.getIsRookie().get());
        setContentView(binding.getRoot());
        binding.itemRecordBottom.hwrecyclerView.enableOverScroll(true);
        binding.itemRecordBottom.hwrecyclerView.enablePhysicalFling(false);
        // A positive overscroll distance closes the dialog. An active or paused recording is first
        // toggled off, with the file watcher registered beforehand so the saved file is picked up.
        binding.itemRecordBottom.hwrecyclerView.setOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrolled(float distance) {
                if (distance > 0) {
                    if (viewModel.states.getIsRecording().get() || viewModel.states.getIsPausing().get()) {
                        observeFileChanges();
                        viewModel.toggleRecording(getContext(), handler);
                    }
                    dismiss();
                }
            }

            @Override
            public void onOverScrollStart() {
                // no override.
            }

            @Override
            public void onOverScrollEnd() {
                // no override.
            }
        });
        // Screen types SCREEN_MATE_X and SCREEN_PAD get 12 dp side margins on the recording area;
        // other types keep the layout's margins.
        RelativeLayout.LayoutParams linearRecordLp = (RelativeLayout.LayoutParams) FindBugs.cast(binding.linearRecord.getLayoutParams());
        switch (screenType) {
            case SCREEN_MATE_X:
            case SCREEN_PAD:
                linearRecordLp.setMarginStart(SizeUtils.dp2px(12f));
                linearRecordLp.setMarginEnd(SizeUtils.dp2px(12f));
                break;
            default:
                // no implementation required
                break;
        }
        // The local adapter is built over viewModel.records, and the used adapter over the list
        // that getUsedRecordList derives from dialogParams.
        recordAdapter = new RecordListAdapter(viewModel.records);
        usedRecordAdapter = new RecordListAdapter(viewModel.getUsedRecordList(dialogParams));
        binding.itemRecordBottom.hwrecyclerView.setAdapter(recordAdapter);
        binding.itemRecordBottom.hwrecyclerViewUse.setAdapter(usedRecordAdapter);
        binding.itemRecordBottom.hwrecyclerViewUse.enableOverScroll(false);
        binding.itemRecordBottom.hwrecyclerViewUse.enablePhysicalFling(false);
        bindRecordItemClicks();
        bindRecordChildClicks();
        binding.itemRecordRookie.ivRecordContinue.setOnClickListener(this);
        binding.itemRecordRookie.ivRecordRookie.setOnClickListener(this);
        // Only normal screens get the column helper's card margins on the root.
        if (mAutoScreenColumn.isScreenNormal()) {
            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) FindBugs.cast(binding.getRoot().getLayoutParams());
            rootLp.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            rootLp.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        }
        binding.itemRecordRookie.ivRecordRookie.setContentDescription(getString(R.string.hiscenario_recorder_start));
        binding.itemRecordRookie.ivRecordContinue.setContentDescription(getString(R.string.hiscenario_pause));
        // Subscribed with this dialog as lifecycle owner, so the record button's accessibility
        // text follows recording start and stop.
        LifeCycleBus.getInstance().subscribe(this, "hiscenario_recording_stat_change", this::onRecordingStateChanged);
    }

    /**
     * Reloads the local list and prepares the first type-1 record for playback. If there is none,
     * an empty RecordBean is prepared. Confirm is disabled until the user picks an item, and the
     * no-result view is hidden because a recording now exists.
     */
    public void onRecordSaved() {
        FastLogger.info("Record file successfully saved.");
        viewModel.loadRecords();
        RecordBean newRecord = new RecordBean();
        for (RecordBean record : viewModel.records) {
            if (record.getItemType() == 1) {
                newRecord = record;
                break;
            }
        }
        viewModel.prepareMainPlayback(newRecord);
        recordAdapter.notifyDataSetChanged();
        titleView.setRightImageButtonEnabled(false);
        binding.itemRecordBottom.constrainNoResult.setVisibility(View.GONE);
    }

    /**
     * Expects at least one action whose first input holds a commandParams object. The pending
     * branch covers a named file that was not found locally. JsonElement.toString keeps the JSON
     * quotes, so "\"a.m4a\"" becomes a.m4a. An empty or missing name hides the used section.
     * Otherwise, as in the non-pending branch, the used section is shown and a new adapter is
     * bound with its listeners. The first used record is selected and confirm is enabled.
     */
    public void initRecordLists() {
        if (dialogParams == null) {
            return;
        }
        if (viewModel.pending) {
            JsonObject input = (JsonObject) dialogParams.getActions().get(0).getInput().get(0);
            JsonObject commandParam = input.getAsJsonObject("commandParams");
            JsonElement recordName = commandParam.get("fileName");
            String targetName = "";
            if (null != recordName) {
                targetName = recordName.toString().replace("\"", "");
            } else {
                FastLogger.info("recordName is null.");
            }
            if ("".equals(targetName)) {
                binding.itemRecordBottom.currentUseLinear.setVisibility(View.GONE);
                updateNoResultView();
            } else {
                binding.itemRecordBottom.currentUseLinear.setVisibility(View.VISIBLE);
                updateNoResultView();
                usedRecordAdapter = new RecordListAdapter(viewModel.getUsedRecordList(dialogParams));
                binding.itemRecordBottom.hwrecyclerViewUse.setAdapter(usedRecordAdapter);
                bindUsedItemClicks();
                bindUsedChildClicks();
                viewModel.selectUsedRecord(0);
                titleView.setRightImageButtonEnabled(true);
            }
        } else {
            binding.itemRecordBottom.currentUseLinear.setVisibility(View.VISIBLE);
            updateNoResultView();
            usedRecordAdapter = new RecordListAdapter(viewModel.getUsedRecordList(dialogParams));
            binding.itemRecordBottom.hwrecyclerViewUse.setAdapter(usedRecordAdapter);
            bindUsedItemClicks();
            bindUsedChildClicks();
            viewModel.selectUsedRecord(0);
            titleView.setRightImageButtonEnabled(true);
        }
    }

    /**
     * The no-result placeholder tracks only the local list: shown when it is empty and hidden
     * otherwise.
     */
    public void updateNoResultView() {
        if (viewModel.records.size() > 0) {
            binding.itemRecordBottom.constrainNoResult.setVisibility(View.GONE);
        } else {
            binding.itemRecordBottom.constrainNoResult.setVisibility(View.VISIBLE);
        }
    }

    public void bindRecordItemClicks() {
        recordAdapter.setOnItemClickListener(this::onRecordItemClick);
    }

    /**
     * Selection and the confirm button change only when prepareMainPlayback reports success for
     * that record.
     */
    public void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (viewModel.prepareMainPlayback(viewModel.records.get(position))) {
            viewModel.selectLocalRecord(position);
            recordAdapter.notifyDataSetChanged();
            titleView.setRightImageButtonEnabled(true);
        }
    }

    /**
     * A tap anywhere on a used row selects it by position and enables confirm.
     */
    public void bindUsedItemClicks() {
        usedRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            viewModel.selectUsedRecord(position);
            usedRecordAdapter.notifyDataSetChanged();
            titleView.setRightImageButtonEnabled(true);
        });
    }

    /**
     * Cancel stops an active or paused recording so the file is kept, then closes. Confirm does
     * the same, then closes directly when a used record is selected. Otherwise it uploads the
     * local selection, and the handler closes the dialog on success.
     */
    @Override
    public void onClick(final View view) {
        super.onClick(view);
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            if (viewModel.states.getIsRecording().get() || viewModel.states.getIsPausing().get()) {
                observeFileChanges();
                viewModel.toggleRecording(getContext(), handler);
            }
            dismiss();
        } else if (view.getId() == R.id.hiscenario_ib_confirm) {
            if (viewModel.states.getIsRecording().get() || viewModel.states.getIsPausing().get()) {
                observeFileChanges();
                viewModel.toggleRecording(getContext(), handler);
            }
            if (viewModel.isUsedSelected) {
                dismiss();
            } else {
                viewModel.uploadSelectedRecord(dialogParams, handler);
            }
        } else {
            // Both record buttons share one toggle. It needs RECORD_AUDIO, and the permission
            // result comes back through onRequestPermissionsResult. Recording is refused with the
            // same toast when there are more than 1000 local records or no free space.
            if ((view.getId() == R.id.iv_record) || (view.getId() == R.id.iv_record_rookie)) {
                if (PermissionChecker.checkSelfPermission(AppContext.getContext(), "android.permission.RECORD_AUDIO")
                    == PermissionChecker.PERMISSION_GRANTED) {
                    if (!(viewModel.records.size() > 1000) && RecordCleaner.hasFreeSpace()) {
                        observeFileChanges();
                        viewModel.toggleRecording(getContext(), handler);
                    } else {
                        ToastHelper.showToast(AppContext.getContext().getString(R.string.insufficient_free_space));
                    }
                } else {
                    PermissionHelper.INSTANCE.requestPermissions("android.permission.RECORD_AUDIO".split(","), this);
                }
            } else if (view.getId() == R.id.iv_play) {
                // playback is not possible while recording
                if (!viewModel.states.getIsRecording().get()) {
                    // The main player was prepared when the record was selected. Each tap toggles
                    // between pause and resume.
                    if (viewModel.mainPlayer.isPlaying()) {
                        // Cancelling the progress timer stops stale progress updates; resuming
                        // restarts them through startMainPlayback.
                        viewModel.mainPlayer.pause();
                        viewModel.cancelProgressTimer();
                        viewModel.states.getSelectedBean().setPlaying(false);
                    } else {
                        viewModel.states.getSelectedBean().setPlaying(true);
                        viewModel.mainPlayer.start();
                        viewModel.startMainPlayback(handler);
                    }
                }
            } else if (view.getId() == R.id.iv_record_continue) {
                // After the toggle, the content description names the action the next tap will
                // perform.
                viewModel.pauseOrResumeRecording(handler);
                if (viewModel.states.getIsPausing().get()) {
                    binding.itemRecordRookie.ivRecordContinue.setContentDescription(getString(R.string.hiscenario_continue));
                } else {
                    binding.itemRecordRookie.ivRecordContinue.setContentDescription(getString(R.string.hiscenario_pause));
                }
            } else {
                FastLogger.error("Unknown operation");
            }
        }
    }

    /**
     * The sender is ignored; the current state is read from the view model.
     */
    public void onRecordingStateChanged(final Object sender) {
        if (viewModel.states.getIsRecording().get()) {
            FastLogger.info("HiscenarioRecording is recording .. ");
            binding.itemRecordRookie.ivRecordRookie.setContentDescription(getString(R.string.hiscenario_recorder_end));
        } else {
            FastLogger.info("HiscenarioRecording recording is stoped.. ");
            binding.itemRecordRookie.ivRecordRookie.setContentDescription(getString(R.string.hiscenario_recorder_start));
        }
    }

    /**
     * Pending messages are dropped so that no upload retry, result delivery or progress update
     * runs after the dialog closes.
     */
    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reloads the records and prepares the first type-1 item, as onRecordSaved does, but leaves
     * the confirm button and the no-result view unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadRecords();
        RecordBean newRecord = new RecordBean();
        for (RecordBean record : viewModel.records) {
            if (record.getItemType() == 1) {
                newRecord = record;
                break;
            }
        }
        viewModel.prepareMainPlayback(newRecord);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialog();
    }

    /**
     * The listener must be set before watching starts. It posts onRecordSaved to the UI thread and
     * does nothing once the dialog is detached from its activity.
     */
    public void observeFileChanges() {
        viewModel.setOnFileChangeListener(() -> OptionalX.ofNullable(getActivity())
            .ifPresent(activity -> activity.runOnUiThread(this::onRecordSaved)));
        viewModel.startWatchingDirectory();
    }

    /**
     * Applies only when the dialog is a BottomSheetDialog. The sheet height and peek height both
     * come from getHeight, so the sheet opens fully expanded. The callback snaps back to expanded
     * during recording, or whenever the sheet settles collapsed or half-expanded.
     */
    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                bottomSheetLayout = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetLayout != null) {
                    if (bottomSheetLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheetLayout.getLayoutParams();
                        layoutParams.height = RecordDialog.this.getHeight();
                        bottomSheetLayout.setLayoutParams(layoutParams);
                    }
                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                    if (titleCallback != null) {
                        bottomSheetBehavior.removeBottomSheetCallback(titleCallback);
                    }
                    titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView) {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            if (viewModel.states.getIsRecording().get()) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            } else if ((newState == BottomSheetBehavior.STATE_COLLAPSED) || (newState == BottomSheetBehavior.STATE_HALF_EXPANDED)) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                    };
                    bottomSheetBehavior.addBottomSheetCallback(titleCallback);
                    bottomSheetBehavior.setPeekHeight(RecordDialog.this.getHeight());
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    titleView.setStateIndicatorStyle(false);
                }
            }
        }
    }

    /**
     * A play-zone tap plays the local record at that position and selects it. A radio tap marks it
     * as selected. Both enable confirm, and the whole list is redrawn because other rows may
     * change state.
     */
    public void bindRecordChildClicks() {
        recordAdapter.addChildClickViewIds(R.id.play_hotzone);
        recordAdapter.addChildClickViewIds(R.id.choose_radio);
        recordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.play_hotzone) {
                viewModel.playLocalRecord(position, handler);
                viewModel.selectLocalRecord(position);
                titleView.setRightImageButtonEnabled(true);
            }
            if (view.getId() == R.id.choose_radio) {
                viewModel.setSelectedRecord(position);
                viewModel.selectLocalRecord(position);
                titleView.setRightImageButtonEnabled(true);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Cloud playback is driven by dialogParams, cardId and from, not by the tapped position; the
     * position only updates the selection.
     */
    public void bindUsedChildClicks() {
        usedRecordAdapter.addChildClickViewIds(R.id.play_hotzone);
        usedRecordAdapter.addChildClickViewIds(R.id.choose_radio);
        usedRecordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.play_hotzone) {
                viewModel.playCloudRecord(handler, dialogParams, cardId, from);
                viewModel.selectUsedRecord(position);
                titleView.setRightImageButtonEnabled(true);
            }
            if (view.getId() == R.id.choose_radio) {
                viewModel.setSelectedRecord(position);
                viewModel.selectUsedRecord(position);
                titleView.setRightImageButtonEnabled(true);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Holds the dialog weakly, so queued messages do not keep a closed dialog alive; messages
     * arriving after it has been collected are ignored.
     */
    public static final class RecordDialogHandler extends SafeHandler {
        public static final int CODE_REORDER_DURATION_UPDATED = 0;
        private static final int CODE_UPLOAD_SUCCESS = 2;
        private static final int CODE_UPLOAD_FAILURE = 3;
        private static final int CODE_PLAYBACK_PROGRESS_UPDATED = 4;
        private static final int CODE_RECORD_PLAYBACK_PROGRESS_UPDATED = 5;
        private static final int CODE_SEND_DATA = 6;
        private static final int CODE_SHOW_NO_NETWORK = 7;
        private static final int CODE_AUDIO_STOP_PLAY = 8;
        private static final int CODE_RECORD_CLOUD_PLAYBACK_PROGRESS_UPDATED = 9;
        /**
         * Upload attempts before giving up. The counter resets after a success or after the final
         * failure.
         */
        private static final int UPLOAD_RETRY_TIME = 3;
        public int uploadRetryCount;
        public final WeakReference<RecordDialog> dialogRef;

        public RecordDialogHandler(RecordDialog recordDialog) {
            uploadRetryCount = INITIAL_VALUE;
            dialogRef = new WeakReference<>(recordDialog);
        }

        @Override
        public void handleMessageSafely(Message msg) {
            RecordDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                // obj carries the elapsed recording time as a Long.
                case CODE_REORDER_DURATION_UPDATED:
                    dialog.viewModel.states.setRecordTime(((Long) (msg.obj)));
                    break;
                // On success, recording files are cleaned up and the counter is reset. The result
                // is built with the parameters' fileName (quotes stripped) as showVal, delivered
                // to the listener, and the dialog closes.
                case CODE_UPLOAD_SUCCESS: {
                    RecordCleaner.clean();
                    uploadRetryCount = 0;
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_upload_successfully));
                    String audioName = ((JsonObject) dialog.dialogParams.getActions().get(0).getInput().get(0))
                            .getAsJsonObject("commandParams").get("fileName").toString().replace("\"", "");
                    GenericParams params = GenericParams.builder()
                            .showVal(audioName).position(dialog.dialogParams.getPosition())
                            .childPosition(dialog.dialogParams.getChildPosition()).index(dialog.dialogParams.getIndex())
                            .input(dialog.dialogParams.getInput()).actions(dialog.dialogParams.getActions())
                            .params(dialog.dialogParams.getParams()).bubbleId(dialog.dialogParams.getBubbleBean().getBubbleName())
                            .build();
                    dialog.resultListener.onResult(params);
                    dialog.viewModel.states.setIsUploading(false);
                    dialog.dismiss();
                    break;
                }
                // The first and second failures (count 1, 2) trigger another upload; the third
                // (count 3) shows the failure toast and ends the uploading state, so at most three
                // uploads are made.
                case CODE_UPLOAD_FAILURE:
                    uploadRetryCount++;
                    if (uploadRetryCount >= UPLOAD_RETRY_TIME) {
                        uploadRetryCount = 0;
                        ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_fail_to_upload_message));
                        dialog.viewModel.states.setIsUploading(false);
                    } else {
                        dialog.viewModel.uploadSelectedRecord(dialog.dialogParams, dialog.handler);
                    }
                    break;
                // obj is an Integer progress value applied to the currently selected record.
                case CODE_PLAYBACK_PROGRESS_UPDATED:
                    dialog.viewModel.states.getSelectedBean().setProgress(((Integer) (msg.obj)));
                    break;
                // Only a GenericParams payload is delivered; any other obj is ignored and the
                // dialog stays open.
                case CODE_SEND_DATA: {
                    if (msg.obj instanceof GenericParams) {
                        GenericParams params = (GenericParams) msg.obj;
                        dialog.resultListener.onResult(params);
                        dialog.dismiss();
                    }
                    break;
                }
                case CODE_SHOW_NO_NETWORK:
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_not_ready));
                    break;
                case CODE_RECORD_PLAYBACK_PROGRESS_UPDATED:
                    // arg1 is the index into records. For the cloud progress code below, it
                    // indexes usedRecords instead.
                    dialog.viewModel.records.get(msg.arg1).setProgress(((Integer) (msg.obj)));
                    break;
                // obj is the audio URL, which is handed to the view model to play the used record.
                case CODE_AUDIO_STOP_PLAY:
                    String audioURL = (String) FindBugs.cast(msg.obj);
                    dialog.viewModel.playUsedRecordUrl(dialog.handler, audioURL);
                    break;
                case CODE_RECORD_CLOUD_PLAYBACK_PROGRESS_UPDATED:
                    dialog.viewModel.usedRecords.get(msg.arg1).setProgress(((Integer) (msg.obj)));
                    break;
                default:
                    // no need to implement
                    break;
            }
        }
    }
}
