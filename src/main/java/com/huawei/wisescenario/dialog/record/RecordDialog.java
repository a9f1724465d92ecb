/*
 * Shows a bottom-sheet dialog where the user records audio, plays local recordings or the already
 * uploaded file, picks one, and uploads it as the result of a scenario action. onViewCreated
 * builds the view and connects two list adapters and the record and play buttons to a
 * RecordViewModel, which holds the recording state, the lists and the selection. The view model
 * reports back through RecordHandler messages, which update timers and progress, retry failed
 * uploads and finally pass GenericParams to the DialogResultListener picked up in onAttach. Before
 * the dialog closes, a running or paused recording is toggled off, with a file listener registered
 * first so that the saved file reaches onRecordSaved.
 */
package com.huawei.wisescenario.dialog.record;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.JsonObject;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.DialogResultListener;
import com.huawei.hiscenario.LoadingHelper;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDialogGeneralRecordBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.wisescenario.dialog.record.adapter.RecordListAdapter;
import com.huawei.wisescenario.dialog.record.viewmodel.RecordViewModel;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(26)
public class RecordDialog extends GenericUIBaseDialog
    implements View.OnClickListener {
    public static final Logger LOG = LoggerFactory.getLogger(RecordDialog.class);

    /**
     * Created in onViewCreated, it receives every recording, playback, selection and upload
     * request from this dialog, and its record state decides how cancel, confirm and the sheet
     * callback behave.
     */
    public RecordViewModel recordViewModel;

    public HiscenarioDialogGeneralRecordBinding binding;

    /**
     * Adapter over the view model's record list; setupRecordItemClick and setupRecordAdapter route
     * its row and child clicks.
     */
    public RecordListAdapter recordAdapter;

    /**
     * Created only by loadPlayList, and only when there is no existing action or the existing
     * action has a non-empty file name; otherwise it stays null.
     */
    public RecordListAdapter playListAdapter;

    public DialogParams dialogParams;

    /**
     * Passed with actionName to the view model when the uploaded item is played; both are set only
     * by the three-argument constructor.
     */
    public String sceneName;
    public String actionName;

    /**
     * Set in onAttach; it receives the GenericParams built after a successful upload or delivered
     * ready-made by message 6.
     */
    public DialogResultListener listener;

    public FrameLayout bottomSheetView;

    /**
     * Behavior of the sheet container found in setDialog; the state callback uses it to push the
     * sheet back to expanded.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior3;
    /**
     * Kept so that setDialog can remove the previous callback before adding a new one, because
     * setDialog runs on every onStart.
     */
    private BottomSheetBehavior.BottomSheetCallback stateCallback;

    public ScreenType screenType;

    /**
     * Created in onViewCreated and passed to every view-model call that reports back later;
     * onDismiss clears its pending messages.
     */
    public RecordHandler handler;

    /**
     * While true, handler messages 4, 5 and 9 (duration, play progress and seek progress) are
     * ignored.
     */
    public boolean isInactive = false;

    public RecordDialog() {
    }

    public RecordDialog(DialogParams dialogParams, String bubbleName, String actionName) {
        this.dialogParams = dialogParams;
        this.sceneName = bubbleName;
        this.actionName = actionName;
    }

    /**
     * Starts the upload again with the same params, handler and listener; RecordHandler calls it
     * to retry after an upload failure message.
     */
    public static void startRecord(RecordDialog recordDialog) {
        recordDialog.recordViewModel.uploadRecord(recordDialog.dialogParams, recordDialog.handler,
            recordDialog.listener);
    }

    /**
     * Runs on the UI thread through onFileChanged once the watched record file changes: selects
     * the default record, redraws the list, enables confirm and hides the empty view.
     */
    private void onRecordSaved() {
        LOG.info("Record file successfully saved.");
        ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_record_file_written_finished),
            0);
        recordViewModel.selectDefaultRecord();
        recordAdapter.notifyDataSetChanged();
        titleView.setRightImageButtonEnabled(true);
        binding.recordContent.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any callback below is wired, so the clicks and the overscroll handler
        // always have a handler to pass.
        handler = new RecordHandler(this);
        screenType = new AutoScreenColumn(getContext()).getScreenType();

        // Hides the base dialog's own list; the record layout is added under the title instead.
        view.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        setTitle(getString(R.string.hiscenario_record));
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.CANCEL_CONFIRM);
        // Inflated without a parent; addViewBelowTitle attaches its root a few steps later.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.hiscenario_dialog_general_record, null,
            false);

        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        binding.setViewModel(recordViewModel);
        // Params are loaded into the view model before the confirm button's state and both lists
        // are read from it.
        recordViewModel.initParams(dialogParams);
        titleView.setRightImageButtonEnabled(!recordViewModel.isSelectionEmpty());
        addViewBelowTitle(binding.getRoot());

        // Overscroll is turned on so that a downward pull reaches onOverScrolled; physical fling
        // is turned off.
        binding.recordContent.recordList.enableOverScroll(true);
        binding.recordContent.recordList.enablePhysicalFling(false);
        binding.recordContent.recordList.setOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
            }

            @Override
            public void onOverScrolled(float scrollValue) {
                // Pulling the list down stops any running recording and closes the dialog
                if (scrollValue > 0) {
                    if (recordViewModel.getRecordState().getIsRecording().get()
                        || recordViewModel.getRecordState().getIsPausing().get()) {
                        // The listener is registered before the toggle so that the file written
                        // when recording stops still triggers onRecordSaved, even though the
                        // dialog is dismissed right after.
                        registerFileListener();
                        recordViewModel.toggleRecording(RecordDialog.this.getContext(), handler);
                    }
                    dismiss();
                }
            }

            @Override
            public void onOverScrollEnd() {
            }
        });

        // The card gets 12dp start and end margins when the screen type ordinal is 1 or 2;
        // FindBugs.cast comes before the unchecked cast to RelativeLayout params.
        ViewGroup.LayoutParams cardParams = binding.cardLayout.getLayoutParams();
        FindBugs.cast(cardParams);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) cardParams;
        int ordinal = screenType.ordinal();
        if (ordinal == 1 || ordinal == 2) {
            rl.setMarginStart(DensityUtils.dipToPx(12.0F));
            rl.setMarginEnd(DensityUtils.dipToPx(12.0F));
        }

        recordAdapter = new RecordListAdapter(recordViewModel.getRecordList());
        binding.recordContent.recordList.setAdapter(recordAdapter);
        // loadPlayList must run before setAdapter, because it is what creates playListAdapter.
        loadPlayList();
        binding.recordContent.playList.setAdapter(playListAdapter);

        setupRecordItemClick();
        setupRecordAdapter();
        binding.recordControl.recordButton.setOnClickListener(this);
        binding.recordControl.playButton.setOnClickListener(this);

        // On normal screens the whole root also gets the column card margin, on top of the
        // type-based card margins above.
        if (mAutoScreenColumn.isScreenNormal()) {
            ViewGroup.LayoutParams layout = binding.getRoot().getLayoutParams();
            FindBugs.cast(layout);
            RelativeLayout.LayoutParams realLayout = (RelativeLayout.LayoutParams) layout;
            realLayout.setMarginStart(mAutoScreenColumn.getCardLRMargin());
            realLayout.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because setDialog runs on every start, the sheet is resized and expanded again each time
        // the dialog becomes visible.
        setDialog();
    }

    /**
     * Sizes the bottom sheet to the dialog height and keeps it expanded.
     */
    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            if (null == bottomSheetDialog) {
                return;
            }
            bottomSheetDialog.setCancelable(true);
            bottomSheetView = bottomSheetDialog.getDelegate()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (null == bottomSheetView) {
                return;
            }
            if (bottomSheetView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();
                params.height = getHeight();
                bottomSheetView.setLayoutParams(params);
            }
            bottomSheetBehavior3 = BottomSheetBehavior.from(bottomSheetView);
            if (stateCallback != null) {
                bottomSheetBehavior3.removeBottomSheetCallback(stateCallback);
            }
            // While recording, every state change, including dragging, is reverted to expanded.
            // Otherwise only collapsed and half-expanded are reverted, and other states are left
            // alone.
            stateCallback = new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (recordViewModel.getRecordState().getIsRecording().get()) {
                        bottomSheetBehavior3.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED
                            || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                            bottomSheetBehavior3.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };
            bottomSheetBehavior3.addBottomSheetCallback(stateCallback);
            // The peek height equals the sheet height from getHeight, so the collapsed and the
            // expanded positions are the same.
            bottomSheetBehavior3.setPeekHeight(getHeight());
            bottomSheetBehavior3.setState(BottomSheetBehavior.STATE_EXPANDED);
            titleView.setDragIndicatorVisible(false);
        }
    }

    /**
     * The play hotzone plays the recorded item at this position and the radio checks it; both
     * select the item and enable confirm. The whole list is redrawn even when another child was
     * clicked.
     */
    private void onRecordItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.play_hotzone) {
            recordViewModel.playRecordItem(position, handler);
            recordViewModel.selectRecordItem(position);
            titleView.setRightImageButtonEnabled(true);
        }

        if (view.getId() == R.id.choose_radio) {
            recordViewModel.checkItem(position);
            recordViewModel.selectRecordItem(position);
            titleView.setRightImageButtonEnabled(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the record list, play here ignores the position and plays the uploaded file described
     * by dialogParams and the scene and action names.
     */
    private void onPlayItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.play_hotzone) {
            recordViewModel.playUploadedItem(handler, dialogParams, sceneName, actionName);
            recordViewModel.selectPlayItem(position);
            titleView.setRightImageButtonEnabled(true);
        }

        if (view.getId() == R.id.choose_radio) {
            recordViewModel.checkItem(position);
            recordViewModel.selectPlayItem(position);
            titleView.setRightImageButtonEnabled(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * BaseQuickAdapter reports child clicks only for view ids registered with
     * addChildClickViewIds, so both ids are added before the listener is set.
     */
    public final void setupRecordAdapter() {
        recordAdapter.addChildClickViewIds(R.id.play_hotzone);
        recordAdapter.addChildClickViewIds(R.id.choose_radio);
        recordAdapter.setOnItemChildClickListener(
            (adapter, view, position) -> onRecordItemChildClick(adapter, view, position));
    }

    public final void setupPlayAdapter() {
        playListAdapter.addChildClickViewIds(R.id.play_hotzone);
        playListAdapter.addChildClickViewIds(R.id.choose_radio);
        playListAdapter.setOnItemChildClickListener(
            (adapter, view, position) -> onPlayItemChildClick(adapter, view, position));
    }

    public final void setupPlayItemClick() {
        playListAdapter.setOnItemClickListener((adapter, view, position) -> onPlayItemClick(adapter, view, position));
    }

    public final void setupRecordItemClick() {
        recordAdapter.setOnItemClickListener((adapter, view, position) -> onRecordItemClick(adapter, view, position));
    }

    /**
     * A plain row click selects only when the view model allows it, while child clicks always
     * select.
     */
    private void onRecordItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (recordViewModel.canSelectRecordItem(position)) {
            recordViewModel.selectRecordItem(position);
            recordAdapter.notifyDataSetChanged();
            titleView.setRightImageButtonEnabled(true);
        }
    }

    /**
     * Called before every toggleRecording, so that a file written when recording stops reaches
     * onRecordSaved.
     */
    public final void registerFileListener() {
        recordViewModel.setOnFileChangeListener(() -> onFileChanged());
        recordViewModel.watchRecordFile();
    }

    /**
     * onRecordSaved touches views, so it is posted to the activity's UI thread; if the dialog has
     * no activity, the event is dropped.
     */
    private void onFileChanged() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> onRecordSaved());
    }

    private void onPlayItemClick(BaseQuickAdapter adapter, View view, int position) {
        recordViewModel.selectPlayItem(position);
        playListAdapter.notifyDataSetChanged();
        titleView.setRightImageButtonEnabled(true);
    }

    /**
     * Reads commandParams.fileName from the first input of the first action and strips the quotes
     * of its JSON form, so "rec1" becomes rec1. An empty name hides the play list and returns
     * before the adapter and its click handlers are set up. With no existing action, the play list
     * is shown and built from dialogParams. In both shown cases the first play item is then
     * selected and confirm is enabled.
     */
    public void loadPlayList() {
        if (recordViewModel.hasExistingAction()) {
            String inputRecord =
                ((JsonObject) ((ScenarioAction) dialogParams.getActions().get(0)).getInput().get(0))
                    .getAsJsonObject("commandParams").get("fileName").toString().replace("\"", "");
            if ("".equals(inputRecord)) {
                binding.recordContent.playListGroup.setVisibility(View.GONE);
                updateEmptyView();
                return;
            } else {
                binding.recordContent.playListGroup.setVisibility(View.VISIBLE);
                updateEmptyView();
                playListAdapter = new RecordListAdapter(recordViewModel.getPlayList(dialogParams));
            }
        } else {
            binding.recordContent.playListGroup.setVisibility(View.VISIBLE);
            updateEmptyView();
            playListAdapter = new RecordListAdapter(recordViewModel.getPlayList(dialogParams));
        }
        setupPlayItemClick();
        setupPlayAdapter();
        recordViewModel.selectPlayItem(0);
        titleView.setRightImageButtonEnabled(true);
    }

    /**
     * Visibility depends only on the record list; the play list has no effect on it.
     */
    public void updateEmptyView() {
        if (recordViewModel.getRecordList().size() > 0) {
            binding.recordContent.emptyView.setVisibility(View.GONE);
        } else {
            binding.recordContent.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hiscenario_ib_cancel) {
            if (recordViewModel.getRecordState().getIsRecording().get()
                || recordViewModel.getRecordState().getIsPausing().get()) {
                registerFileListener();
                recordViewModel.toggleRecording(getContext(), handler);
            }
            dismiss();
        } else if (v.getId() == R.id.hiscenario_ib_confirm) {
            if (recordViewModel.getRecordState().getIsRecording().get()
                || recordViewModel.getRecordState().getIsPausing().get()) {
                registerFileListener();
                recordViewModel.toggleRecording(getContext(), handler);
            }
            if (recordViewModel.isUnchanged()) {
                dismiss();
            } else {
                recordViewModel.uploadRecord(dialogParams, handler, listener);
            }
        } else if (v.getId() == R.id.iv_record || v.getId() == R.id.iv_record_rookie) {
            // If the permission is missing it is requested, then checked again at once. Recording
            // toggles only if the permission is granted at that moment and the view model reports
            // enough space; otherwise a toast is shown.
            int result1 = PermissionChecker.checkSelfPermission(AppContext.getContext(), Manifest.permission.RECORD_AUDIO);
            if (result1 != PermissionChecker.PERMISSION_GRANTED) {
                PermissionHelper.INSTANCE.requestPermissions(Manifest.permission.RECORD_AUDIO.split(","), this, 113);
            }
            result1 = PermissionChecker.checkSelfPermission(AppContext.getContext(), Manifest.permission.RECORD_AUDIO);
            if (result1 == PermissionChecker.PERMISSION_GRANTED) {
                if (recordViewModel.hasEnoughSpace()) {
                    registerFileListener();
                    recordViewModel.toggleRecording(getContext(), handler);
                } else {
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.insufficient_free_space), 0);
                }
            }
        } else if (v.getId() == R.id.iv_play) {
            // Starts or stops playback of the current selection.
            recordViewModel.togglePlay(handler);
        } else if (v.getId() == R.id.iv_record_continue) {
            // Resumes a paused recording.
            recordViewModel.continueRecording(handler);
        } else {
            LOG.error("Unknown operation");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // If both the parent fragment and the activity implement DialogResultListener, the
        // activity wins because it is assigned last; if neither does, listener stays null.
        super.onAttach(context);
        if (getParentFragment() instanceof DialogResultListener) {
            listener = (DialogResultListener) FindBugs.nonNullCast(getParentFragment());
        }
        if (getActivity() instanceof DialogResultListener) {
            listener = (DialogResultListener) FindBugs.nonNullCast(getActivity());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clearing every pending message stops late timer, progress or retry messages from acting
        // on a dismissed dialog.
        super.onDismiss(dialog);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the record list each time the dialog resumes.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Turns view-model messages into dialog updates. It holds the dialog only through a
     * WeakReference, so queued messages do not keep a closed dialog alive, and messages that
     * arrive after the dialog is collected are dropped.
     */
    public static class RecordHandler extends SafeHandler {
        public WeakReference<RecordDialog> dialogRef;

        /**
         * Counts consecutive upload failures; it is reset to zero on success and after the third
         * failure.
         */
        public int retryCount = 0;

        public RecordHandler(RecordDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessageSafely(Message msg) {
            RecordDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // obj must be a boxed Long, since it is unboxed for the recording timer.
                    dialog.recordViewModel.updateRecordTime((long) msg.obj);
                    break;
                case 2: {
                    // Upload succeeded: report the uploaded file name back and close
                    LoadingHelper.dismissLoading();
                    retryCount = 0;
                    ToastHelper.showToast(
                        AppContext.getContext().getString(R.string.hiscenario_upload_successfully), 0);
                    // The shown value is the quote-stripped fileName from the first action's
                    // commandParams, and the other fields are copied from dialogParams. The
                    // uploading flag is cleared after the listener is called and before dismiss.
                    JsonObject json =
                        ((JsonObject) ((ScenarioAction) dialog.dialogParams.getActions().get(0)).getInput().get(0))
                            .getAsJsonObject("commandParams");
                    String content = json.get("fileName").toString().replace("\"", "");
                    GenericParams params = GenericParams.builder().showVal(content)
                        .position(dialog.dialogParams.getPosition()).index(dialog.dialogParams.getIndex())
                        .input(dialog.dialogParams.getInput()).actions(dialog.dialogParams.getActions())
                        .params(dialog.dialogParams.getParams())
                        .bubbleId(dialog.dialogParams.getBubbleBean().getBubbleName()).build();
                    dialog.listener.onDialogResult(params);
                    dialog.recordViewModel.getRecordState().setIsUploading(false);
                    dialog.dismiss();
                    break;
                }
                case 3:
                    // Upload failed: retry until the third failure
                    retryCount++;
                    // Trace: the first and second failures call startRecord again; the third
                    // brings the count to 3, hides the loading indicator, shows the failure toast,
                    // resets the count and clears the uploading flag. Loading stays visible during
                    // the retries.
                    if (retryCount >= 3) {
                        LoadingHelper.dismissLoading();
                        retryCount = 0;
                        ToastHelper.showToast(
                            AppContext.getContext().getString(R.string.hiscenario_fail_to_upload_message), 0);
                        dialog.recordViewModel.getRecordState().setIsUploading(false);
                    } else {
                        startRecord(dialog);
                    }
                    break;
                case 7:
                    ToastHelper.showToast(
                        AppContext.getContext().getString(R.string.hiscenario_network_not_ready), 0);
                    break;
                case 6:
                    // A result passed ready-made in obj skips the upload path; an obj of any other
                    // type is ignored.
                    if (msg.obj instanceof GenericParams) {
                        GenericParams params = (GenericParams) msg.obj;
                        dialog.listener.onDialogResult(params);
                        dialog.dismiss();
                    }
                    break;
                case 4:
                    if (!dialog.isInactive) {
                        // obj must be a boxed Integer, since it is unboxed to int.
                        dialog.recordViewModel.updateDuration((int) msg.obj);
                    }
                    break;
                case 5:
                    if (!dialog.isInactive) {
                        // arg1 is passed through with the unboxed Integer from obj.
                        dialog.recordViewModel.updatePlayProgress(msg.arg1, (int) msg.obj);
                    }
                    break;
                case 9:
                    if (!dialog.isInactive) {
                        dialog.recordViewModel.updateSeekProgress(msg.arg1, (int) msg.obj);
                    }
                    break;
                case 8:
                    // obj must be a String file name; it goes back to the view model together with
                    // the dialog's handler.
                    Object obj = msg.obj;
                    FindBugs.cast(obj);
                    String fileName = (String) obj;
                    dialog.recordViewModel.handleRecordFile(dialog.handler, fileName);
                    break;
                default:
                    break;
            }
        }
    }
}
