/*
 * Hosts the screen shown before voice recording, where the user picks a story card and then either
 * records their own voice or invites someone else. onCreate reads the "agentId" and "from" extras,
 * binds the views and registers a BeforeRecordListener on the SOUND_CLONE message bus before
 * asking for corpus data. Replies come back through the BeforeRecordPresenter callbacks:
 * getCorpus, taskCreate, onModelDeleteSuccess and getShareData. getCorpus builds the story cards,
 * and page selection sets selectedIndex, which later picks the corpus group sent to
 * StartRecordSoundActivity. Recording first offers to continue any cached model whose task state
 * is 0; otherwise it creates a task, and on success it saves the story and opens the next screen.
 */
package com.huawei.vassistant.sondclone.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.tts.voiceclone.bean.BaseCorpusGroup;
import com.huawei.tts.voiceclone.bean.CorpusData;
import com.huawei.tts.voiceclone.bean.EnhancedCorpus;
import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;
import com.huawei.vassistant.sondclone.ui.bean.SoundTextBean;
import com.huawei.vassistant.sondclone.ui.bean.StoryItemBean;
import com.huawei.vassistant.sondclone.ui.listener.BeforeRecordListener;
import com.huawei.vassistant.sondclone.ui.model.ToneSelectModel;
import com.huawei.vassistant.sondclone.ui.presenter.BeforeRecordPresenter;
import com.huawei.vassistant.sondclone.ui.view.CloneOperateShareDialog;
import com.huawei.vassistant.sondclone.ui.widget.CustomFlowViewPager;
import com.huawei.vassistant.sondclone.ui.widget.CustomSoundTipsHelper;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始录制声音前页面
 *
 */
public class BeforeRecordSoundActivity extends ToolBarBaseActivity implements View.OnClickListener, BeforeRecordPresenter {
    private static final String TAG = "BeforeRecordSoundActivity";

    /**
     * Key of the result code in bus replies. getShareData and taskCreate each read it with their
     * own default when it is absent.
     */
    private static final String ERROR_CODE = "error_code";

    /**
     * Zero-based index of the chosen story card. It starts at the int default 0, which matches
     * createStoryViews marking card 0 as selected, and only onStoryPageSelected changes it.
     */
    public int selectedIndex;

    public HwColumnRelativeLayout rootLayout;

    public HwColumnLinearLayout dragContentLayout;

    public LinearLayout dragLayout;

    public RelativeLayout backLayout;

    public HwBottomSheet bottomSheet;

    public HwButton recordSelfButton;

    public HwButton recordOtherButton;

    public HwButton startRecordButton;

    public FrameLayout mainContent;

    public CustomFlowViewPager coverViewPager;

    public ImageView closeImage;

    public ImageView previewImage;

    /**
     * Kept so that onDestroy unregisters the same listener instance that registerMessageListener
     * registered.
     */
    public VaEventListener messageListener;

    public RelativeLayout parentView;

    /**
     * Created lazily on the first successful share reply and reused afterwards. Later replies
     * therefore reuse the URL, title and content captured the first time.
     */
    public CloneOperateShareDialog shareDialog;

    /**
     * Built in onCreate after initView, because it needs parentView. onResume null-checks it
     * before showing or hiding tips.
     */
    public CustomSoundTipsHelper tipsHelper;

    /**
     * Filled by getCorpus from the first JsonRootBean. Only the first entry's corpus data is
     * turned into recording text.
     */
    public List<EnhancedCorpus> enhancedCorpusList;

    /**
     * Filled by getCorpus and indexed by selectedIndex. Its order matches storyItems, since each
     * group produces one story item in turn.
     */
    public List<BaseCorpusGroup> baseCorpusGroups;

    /**
     * One item per base corpus group, holding only title and subtitle. It is cleared and rebuilt
     * on each getCorpus reply.
     */
    public List<StoryItemBean> storyItems = new ArrayList<>();

    /**
     * agentId
     */
    public String agentId = "1";

    /**
     * fromSource
     */
    public String fromSource = "xiaoyi";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen status bar is applied before setContentView inflates the layout.
        StatusBarUtil.setFullScreenStatusBar(this);
        setContentView(R.layout.activity_before_record);
        // Only devices that are not large-screen are locked to portrait. Large screens follow
        // rotation, and onConfigurationChanged re-runs the layout rules for them.
        if (!IaUtils.isLargeScreenDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These replace the field defaults with whatever the launching intent holds. Both values
        // are later forwarded to StartRecordSoundActivity.
        agentId = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "agentId");
        fromSource = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "from");
        VaLog.i(TAG,"set agent,agentId:{},from:{}",agentId,fromSource);
        // initView must run first because initListener, registerMessageListener replies and
        // CustomSoundTipsHelper all use the views it binds.
        initView();
        initListener();
        registerMessageListener();
        tipsHelper = new CustomSoundTipsHelper(this, parentView);
        // Posted after the listener is registered, so any reply from the sound-clone unit can
        // reach this screen.
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.INIT_SDK);
        // A push token is requested only when RomVersionUtil.isEmuiSdkBelow21() holds.
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            SoundCloneUtil.requestPushToken();
        }
        VaLog.i(TAG, "start activity");
        ActionBarUtil.setToolbarPadding(this, toolbar);
    }

    /**
     * All four click targets share onClick, which dispatches on the view id.
     */
    private void initListener() {
        recordSelfButton.setOnClickListener(this);
        recordOtherButton.setOnClickListener(this);
        startRecordButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    private void initView() {
        coverViewPager = findViewById(R.id.cover);
        parentView = findViewById(R.id.parent_view);
        dragLayout = findViewById(R.id.drag_ll);
        // Posted so that it runs once the view is attached and the status bar height can be read.
        dragLayout.post(() -> updateDragPadding());
        ScrollView scrollView = findViewById(R.id.before_record_scroll);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bottomSheet = findViewById(R.id.sliding_layout);
        recordSelfButton = findViewById(R.id.record_self);
        recordOtherButton = findViewById(R.id.record_other);
        startRecordButton = findViewById(R.id.start_record);
        mainContent = findViewById(R.id.main_content);
        closeImage = findViewById(R.id.close);
        rootLayout = findViewById(R.id.root);
        dragContentLayout = findViewById(R.id.drag_content);
        previewImage = findViewById(R.id.iv);
        backLayout = findViewById(R.id.back_layout);
        TextView tvTips = findViewById(R.id.record_tips);
        // The tip string is formatted with the literal 20.
        tvTips.setText(getString(R.string.record_tips, 20));
        // Posted because startRecordButton has no measured height before the first layout pass, so
        // the margin would miss the button's size.
        startRecordButton.post(() -> updateScrollMargin(scrollView));
        TextView selectedTips = findViewById(R.id.selected_tips);
        // The selection tip joins two plural strings, formatted with 15 and 2 respectively.
        selectedTips.setText(getString(R.string.select_fav, getResources().getQuantityString(R.plurals.select_fav_one,
            15, 15), getResources().getQuantityString(R.plurals.select_fav_two, 2, 2)));
        // The close icon is chosen by the dark-theme check on the application context, not on this
        // activity.
        closeImage.setImageResource(IaUtils.isDarkTheme2(AppConfig.getAppContext())
                ? R.drawable.hwbottomsheet_close_button_dark : R.drawable.hwbottomsheet_close_button);
        // The sheet starts with zero height, no indicator and touch disabled, so the user cannot
        // drag it. onClick only ever hides it.
        bottomSheet.setForceShowIndicateEnabled(false);
        bottomSheet.setSheetHeight(0);
        bottomSheet.setTouchEnabled(false);
        // Both adjustments need every button and layout field bound above, so they come last.
        adjustButtonPadding();
        adjustLayoutForScreen();
    }

    /**
     * In display mode 1, which adjustLayoutForScreen treats as fold-expanded, the top padding is
     * the status bar height plus 8 raw pixels. For example, a 96 px status bar gives 104 px. Any
     * other mode clears the padding.
     */
    public final void updateDragPadding() {
        if (PhoneScreenUtil.getDisplayMode() == 1) {
            dragLayout.setPadding(0, ScreenSizeUtil.getStatusBarHeight(BeforeRecordSoundActivity.this) + 8, 0, 0);
        } else {
            dragLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The bottom margin is the start button's measured height plus 96 px in display mode 1, or
     * plus 136 px otherwise. For example, a 120 px button gives 216 or 256. The margin is set only
     * when the params are MarginLayoutParams; otherwise the view is left unchanged.
     */
    public final void updateScrollMargin(ScrollView scrollView) {
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            if (PhoneScreenUtil.getDisplayMode() == 1) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, startRecordButton.getMeasuredHeight() + 96);
            } else {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, startRecordButton.getMeasuredHeight() + 136);
            }
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * Only under super font size do the three buttons get 8 dp vertical padding, converted to
     * pixels. Their horizontal padding is also set to 0. Otherwise the layout's own padding stays.
     */
    public final void adjustButtonPadding() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            recordSelfButton.setPadding(0, ScreenSizeUtil.dpToPx(8, this), 0, ScreenSizeUtil.dpToPx(8, this));
            recordOtherButton.setPadding(0, ScreenSizeUtil.dpToPx(8, this), 0, ScreenSizeUtil.dpToPx(8, this));
            startRecordButton.setPadding(0, ScreenSizeUtil.dpToPx(8, this), 0, ScreenSizeUtil.dpToPx(8, this));
        }
    }

    /**
     * Rotation or fold changes re-run the column and preview sizing and the toolbar padding,
     * because the activity handles the change itself here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutForScreen();
        ActionBarUtil.setToolbarPadding(this, toolbar);
    }

    /**
     * Fold-expanded screens and tablets use the column system. A fold-expanded screen in landscape
     * gives root a width of 4 columns by count; every other case calls setColumnWidth(root, 19,
     * 2). The preview is then a square of the 306 dimension, while phones get match-parent widths
     * and a square of the 288 dimension.
     */
    private void adjustLayoutForScreen() {
        boolean isFoldExpand = PhoneScreenUtil.getDisplayMode() == 1;
        if (isFoldExpand || IaUtils.isTabletDevice()) {
            if (isFoldExpand && IaUtils.isLandscape()) {
                HwColumnSystemHelper.setColumnWidthByCount(rootLayout, 4);
            } else {
                HwColumnSystemHelper.setColumnWidth(rootLayout, 19, 2);
            }
            HwColumnSystemHelper.setColumnWidth(dragContentLayout, 19, 0);
            HwColumnSystemHelper.setColumnWidth(recordSelfButton, 1, 0);
            HwColumnSystemHelper.setColumnWidth(recordOtherButton, 1, 0);
            HwColumnSystemHelper.setColumnWidth(startRecordButton, 1, 0);
            if (previewImage != null) {
                ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.sound_clone_width_306);
                layoutParams.height = (int) getResources().getDimension(R.dimen.sound_clone_width_306);
                previewImage.setLayoutParams(layoutParams);
            }
        } else {
            HwColumnSystemHelper.setMatchParentWidth(rootLayout);
            HwColumnSystemHelper.setMatchParentWidth(dragContentLayout);
            HwColumnSystemHelper.setMatchParentWidth(recordSelfButton);
            HwColumnSystemHelper.setMatchParentWidth(recordOtherButton);
            HwColumnSystemHelper.setMatchParentWidth(startRecordButton);
            if (previewImage != null) {
                ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.sound_clone_width_288);
                layoutParams.height = (int) getResources().getDimension(R.dimen.sound_clone_width_288);
                previewImage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Supplies the toolbar title resource to ToolBarBaseActivity.
     */
    @Override
    public int getTitleId() {
        return R.string.custom_timbre;
    }

    /**
     * record_self reports motion "3" before recording; record_other reports "4". The first invite
     * shows the explanatory share dialog, and later invites post INVITE_URL directly, whose reply
     * lands in getShareData. start_record records without reporting. close and parent_view hide
     * the sheet and clear the content background, and close also restores accessibility for
     * backLayout.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.record_self) {
            Intent motionIntent = new Intent();
            motionIntent.putExtra("motion", "3");
            CustomSoundReportUtil.reportTaskStart(motionIntent);
            handleRecordSelf();
        } else if (view.getId() == R.id.record_other) {
            Intent motionIntent = new Intent();
            motionIntent.putExtra("motion", "4");
            CustomSoundReportUtil.reportTaskStart(motionIntent);
            if (!SoundCloneUtil.isInviteFriendTipShown()) {
                showShareDialog();
            } else {
                VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.INVITE_URL);
            }
        } else if (view.getId() == R.id.close) {
            backLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            bottomSheet.setSheetState(com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.HIDDEN);
            mainContent.setBackground(null);
        } else if (view.getId() == R.id.start_record) {
            handleRecordSelf();
        } else if (view.getId() == R.id.parent_view) {
            bottomSheet.setSheetState(com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.HIDDEN);
            mainContent.setBackground(null);
        } else {
            VaLog.d(TAG, "do nothing");
        }
    }

    /**
     * Scans cached tone models in order. The first with task state 0 opens the choice dialog and
     * returns, leaving the button active. A null or empty list, or one with no such model, goes
     * straight to createTask. The button is then dimmed to 0.4 and made unclickable to block
     * repeat taps until taskCreate either restores it or leaves the screen.
     */
    public final void handleRecordSelf() {
        List<ModelInfo> modelInfoList = new ToneSelectModel("").getCachedToneBeans();
        if (modelInfoList != null && modelInfoList.size() > 0) {
            for (ModelInfo modelInfo : modelInfoList) {
                if (modelInfo.getTaskState() == 0) {
                    showChooseDialog(modelInfo);
                    return;
                }
            }
        }
        VaLog.i(TAG, "record new voice");
        createTask();
        recordSelfButton.setAlpha(0.4f);
        recordSelfButton.setClickable(false);
    }

    /**
     * The dialog is not cancelable, so the user must choose. The negative button deletes the
     * model, and its success callback creates a new task; the positive button resumes the existing
     * task.
     */
    public final void showChooseDialog(final ModelInfo modelInfo) {
        VaLog.i(TAG, "showDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this).setCancelable(false);
        builder.setTitle(R.string.choose_dialog_title);
        builder.setMessage(R.string.choose_dialog_content);
        builder.setNegativeButton(R.string.choose_dialog_btn_record_new,
            (dialogInterface, i) -> deleteModelOnConfirm(modelInfo, dialogInterface, i));
        builder.setPositiveButton(R.string.custom_item_state_not_ready,
            (dialogInterface, i) -> continueRecordingOnConfirm(modelInfo, dialogInterface, i));
        builder.create().show();
    }

    /**
     * The dialog is dismissed before the delete is posted, so it cannot be tapped twice.
     */
    public final void deleteModelOnConfirm(ModelInfo modelInfo, DialogInterface dialog, int which) {
        dialog.dismiss();
        deleteModel(modelInfo);
    }

    public final void continueRecordingOnConfirm(ModelInfo modelInfo, DialogInterface dialog, int which) {
        dialog.dismiss();
        continueRecording(modelInfo);
    }

    /**
     * Dims the record button while the delete runs. The reply arrives in onModelDeleteSuccess,
     * which chains into createTask.
     */
    public final void deleteModel(final ModelInfo modelInfo) {
        recordSelfButton.setAlpha(0.4f);
        recordSelfButton.setClickable(false);
        Intent intent = new Intent();
        intent.putExtra("model_id", modelInfo.getModelId());
        VaMessageBus.post(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.MODEL_DELETE, intent));
    }

    /**
     * Continues the "record new" branch: once the old model is gone, a fresh task is requested.
     */
    @Override
    public void onModelDeleteSuccess() {
        createTask();
    }

    /**
     * Every task is created with the fixed group name "default_group_name". The bus reply is
     * handled by taskCreate.
     */
    public final void createTask() {
        VaLog.d(TAG, "createTask");
        Intent intent = new Intent();
        intent.putExtra("corpusGroupName", "default_group_name");
        VaMessageBus.post(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.TASK_CREATE, intent));
    }

    /**
     * is_continue_record is true only when the model's isEnhanced is 0. finish_index carries the
     * finished count, so StartRecordSoundActivity can resume from there. This screen finishes
     * after launching it.
     */
    public final void continueRecording(ModelInfo modelInfo) {
        Intent continueRecord = new Intent(this, StartRecordSoundActivity.class);
        continueRecord.putExtra("is_continue_record", modelInfo.getIsEnhanced() == 0);
        continueRecord.putExtra("taskId", modelInfo.getTaskId());
        continueRecord.putExtra("finish_index", modelInfo.getFinishedCount());
        continueRecord.putExtra("agentId", agentId);
        continueRecord.putExtra("from", fromSource);
        continueRecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivityWithAnimation(this, continueRecord);
        finish();
    }

    /**
     * Re-evaluated on every resume, so returning after fixing network or login re-enables the
     * buttons. The network check runs first with tip 100, then login with tip 101. Each failure
     * disables the self and other buttons and returns early, so tips are hidden only when both
     * checks pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (tipsHelper != null) {
                tipsHelper.showTips(100);
            }
            recordOtherButton.setEnabled(false);
            recordSelfButton.setEnabled(false);
            return;
        }
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(this)) {
            if (tipsHelper != null) {
                tipsHelper.showTips(101);
            }
            recordOtherButton.setEnabled(false);
            recordSelfButton.setEnabled(false);
            return;
        }
        if (tipsHelper != null) {
            tipsHelper.hideTips();
        }
        recordOtherButton.setEnabled(true);
        recordSelfButton.setEnabled(true);
    }

    /**
     * A reply without a result code defaults to 30050, which falls into the error toast. Code 0
     * shows the share dialog only if the activity is still alive and both URL and title are
     * non-empty; the description may be empty. Code 30051 shows the task-full dialog.
     */
    @Override
    public void getShareData(Intent intent) {
        VaLog.d(TAG, "show share dialog");
        if (intent == null) {
            return;
        }
        int errorCode = SecureIntentUtil.safeGetIntExtra(intent, ERROR_CODE, 30050);
        String inviteUrl = SecureIntentUtil.safeGetStringExtraOrNull(intent, "invite_url");
        String shareTitle = SecureIntentUtil.safeGetStringExtraOrNull(intent, "invite_title");
        String shareContent = SecureIntentUtil.safeGetStringExtraOrNull(intent, "invite_description");
        switch (errorCode) {
            case 0:
                if (isFinishing()) {
                    VaLog.e(TAG, "activity is finished");
                    return;
                }
                if (TextUtils.isEmpty(inviteUrl) || TextUtils.isEmpty(shareTitle)) {
                    VaLog.e(TAG, "share url is empty");
                    return;
                }
                if (shareDialog == null) {
                    shareDialog = new CloneOperateShareDialog(inviteUrl, shareTitle, shareContent);
                }
                shareDialog.showShareDialog(this);
                break;
            case 30051:
                showTaskFullDialog();
                break;
            default:
                ToastUtil.showToast(getString(R.string.create_task_error_msg), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * The title plural is formatted with 5, and the only button just dismisses the dialog, leaving
     * the user on this screen.
     */
    public final void showTaskFullDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(getResources().getQuantityString(R.plurals.create_task_full_title_one, 5, 5))
            .setMessage(R.string.create_task_full_msg)
            .setPositiveButton(R.string.know_auto_save, (dialog, which) -> dismissTaskFullDialog(dialog, which));
        builder.create().show();
    }

    /**
     * Shown by taskCreate for code 30066. Its only button just dismisses the dialog.
     */
    private void showStreamFullDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(getString(R.string.create_stream_full_title))
            .setMessage(R.string.create_stream_full_msg)
            .setPositiveButton(R.string.know_auto_save, (dialog, which) -> dismissStreamFullDialog(dialog, which));
        builder.create().show();
    }

    /**
     * A reply without a result code defaults to 30021, which gives the generic error toast. Every
     * failure branch except 30025 restores the record button's alpha and clickability. For 30025
     * the follow-up dialog finishes the activity instead. Code 0 moves on to startStoryRecording
     * with the returned taskId.
     */
    @Override
    public void taskCreate(Intent intent) {
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskId");
        int errorCode = SecureIntentUtil.safeGetIntExtra(intent, ERROR_CODE, 30021);
        VaLog.d(TAG, "taskId:{},errorCode:{}", taskId, errorCode);
        switch (errorCode) {
            case 10007:
                ToastUtils.showToastRes(R.string.dialog_receive_skill_network_exception);
                recordSelfButton.setAlpha(1.0f);
                recordSelfButton.setClickable(true);
                break;
            case 0:
                startStoryRecording(taskId);
                break;
            case 30024:
                ToastUtils.showToastRes(R.string.create_task_error_msg);
                recordSelfButton.setAlpha(1.0f);
                recordSelfButton.setClickable(true);
                break;
            case 30066:
                showStreamFullDialog();
                recordSelfButton.setAlpha(1.0f);
                recordSelfButton.setClickable(true);
                break;
            case 30025:
                showTaskFullFinishDialog();
                break;
            case 30021:
            default:
                ToastUtils.showToastRes(R.string.create_task_error_msg);
                recordSelfButton.setAlpha(1.0f);
                recordSelfButton.setClickable(true);
                break;
        }
    }

    /**
     * Uses the same title and message as showTaskFullDialog, but its confirm also reports motion
     * "3" and closes this screen.
     */
    public final void showTaskFullFinishDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(getResources().getQuantityString(R.plurals.create_task_full_title_one, 5, 5))
                .setMessage(R.string.create_task_full_msg)
                .setPositiveButton(R.string.know_auto_save, (dialog, which)
                -> onTaskFullFinishConfirm(dialog, which));
        builder.create().show();
    }

    /**
     * The report is sent before dismiss and finish, while the activity is still alive.
     */
    public final void onTaskFullFinishConfirm(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("motion", "3");
        CustomSoundReportUtil.reportMotion(intent);
        dialog.dismiss();
        finish();
    }

    /**
     * Only the first JsonRootBean is read. storyItems is cleared first so that repeated replies do
     * not duplicate cards. If there are no base groups, the method returns after clearing, and the
     * pager keeps its previous views. Each group becomes one card in order, so a card's position
     * equals its group's index.
     */
    @Override
    public void getCorpus(List<JsonRootBean> jsonRootBeans) {
        if (jsonRootBeans == null || jsonRootBeans.size() <= 0) {
            VaLog.e(TAG, "JsonRootBean list is error");
            return;
        }
        storyItems.clear();
        baseCorpusGroups = jsonRootBeans.get(0).getBaseCorpusGroup();
        enhancedCorpusList = jsonRootBeans.get(0).getEnhancedCorpus();
        VaLog.d(TAG, "getCorpus sucess");
        if (baseCorpusGroups == null || baseCorpusGroups.size() <= 0) {
            VaLog.e(TAG, "baseCorpusGroup list is error");
            return;
        }
        for (BaseCorpusGroup baseCorpusGroup : baseCorpusGroups) {
            StoryItemBean storyItem = new StoryItemBean();
            storyItem.setTitle(baseCorpusGroup.getGroupName());
            storyItem.setSubtitle(baseCorpusGroup.getGroupDescription());
            storyItems.add(storyItem);
        }
        List<View> storyViews = createStoryViews(storyItems);
        coverViewPager.setViewList(storyViews);
        // The listener captures this exact storyViews list, so selection updates redraw the cards
        // currently in the pager.
        coverViewPager.setOnPageSelectListener(position -> onStoryPageSelected(storyViews, position));
    }

    public static void dismissTaskFullDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissStreamFullDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Recording starts only when selectedIndex points into storyItems; otherwise the record
     * button is restored. The index passed on is
     * one-based: the first card, selectedIndex 0, gives index 1 and style "1".
     */
    public final void startStoryRecording(String taskId) {
        // The bounds check protects both storyItems.get and the getBaseSoundTexts lookup. For
        // example, with three cards selectedIndex must be 0, 1 or 2.
        if (storyItems != null && selectedIndex >= 0 && storyItems.size() > selectedIndex) {
            // Base sentences come from the group at selectedIndex, while the enhanced corpus
            // always comes from the first enhanced entry.
            List<SoundTextBean> sentences = getBaseSoundTexts();
            List<SoundTextBean> corpus = getEnhancedSoundTexts();
            // A new bean carries only the title, sentences, corpus and one-based index; the
            // subtitle is not copied.
            StoryItemBean storyItem = new StoryItemBean();
            storyItem.setTitle(storyItems.get(selectedIndex).getTitle());
            storyItem.setSentences(sentences);
            storyItem.setCorpus(corpus);
            storyItem.setIndex(selectedIndex + 1);
            Intent intent = new Intent(this, StartRecordSoundActivity.class);
            intent.putExtra("story_item_bean", storyItem);
            intent.putExtra("taskId", taskId);
            intent.putExtra("motion", "8");
            intent.putExtra("style", String.valueOf((selectedIndex + 1)));
            intent.putExtra("agentId", agentId);
            intent.putExtra("from", fromSource);
            CustomSoundReportUtil.reportTaskStart(intent);
            // Saving runs on a background executor and is not awaited, so it can still be in
            // progress when the next activity starts and this one finishes.
            AppExecutors.execute(() -> saveStoryItem(taskId, storyItem), TAG);
            ActivityUtil.startActivityWithAnimation(this, intent);
            finish();
        } else {
            recordSelfButton.setAlpha(1.0f);
            recordSelfButton.setClickable(true);
        }
    }

    /**
     * Stores the bean under taskId through SoundCloneUtil.saveSoundData; it is called only from
     * the background task in startStoryRecording.
     */
    public static void saveStoryItem(String taskId, StoryItemBean storyItem) {
        SoundCloneUtil.saveSoundData(taskId, storyItem);
    }

    /**
     * Always returns a list, empty when the groups are missing, too short for selectedIndex, or
     * have no corpus data. Each item's text comes from getText and its pinyin field from
     * getSoundUrl.
     */
    public final List<SoundTextBean> getBaseSoundTexts() {
        List<SoundTextBean> sentences = new ArrayList<>();
        if (baseCorpusGroups == null || baseCorpusGroups.size() <= selectedIndex) {
            VaLog.e(TAG, "get corpusDataList error");
            return sentences;
        }
        List<CorpusData> corpusDataList = baseCorpusGroups.get(selectedIndex).getCorpusData();
        if (corpusDataList != null && corpusDataList.size() > 0) {
            for (CorpusData corpusData : corpusDataList) {
                SoundTextBean soundText = new SoundTextBean();
                soundText.setText(corpusData.getText());
                soundText.setPinyin(corpusData.getSoundUrl());
                sentences.add(soundText);
            }
        } else {
            VaLog.e(TAG, "corpusDataList is null or size error");
        }
        return sentences;
    }

    /**
     * Always returns a list, empty when there is no enhanced corpus or its first entry has no
     * data. Only the first entry is used, with the same text and soundUrl-to-pinyin mapping as the
     * base texts.
     */
    public final List<SoundTextBean> getEnhancedSoundTexts() {
        List<SoundTextBean> corpus = new ArrayList<>();
        if (enhancedCorpusList != null && enhancedCorpusList.size() > 0) {
            List<CorpusData> corpusDataList = enhancedCorpusList.get(0).getCorpusData();
            if (corpusDataList != null && corpusDataList.size() > 0) {
                for (CorpusData corpusData : corpusDataList) {
                    SoundTextBean soundText = new SoundTextBean();
                    soundText.setText(corpusData.getText());
                    soundText.setPinyin(corpusData.getSoundUrl());
                    corpus.add(soundText);
                }
            } else {
                VaLog.e(TAG, "enhancedCorpus is null or size error");
            }
        } else {
            VaLog.e(TAG, "get enhancedCorpus error");
        }
        return corpus;
    }

    /**
     * selectedIndex is set before the redraw, so a record tap after any page change uses the new
     * card.
     */
    public final void onStoryPageSelected(List<View> storyViews, int index) {
        selectedIndex = index;
        updateStorySelection(index, storyViews);
    }

    /**
     * Card art is chosen by matching the title against the localized story, knowledge and
     * geographies strings. Any other title reuses the knowledge images. Card 0 starts checked,
     * matching the default selectedIndex, and each card view is tagged with its position.
     */
    public final List<View> createStoryViews(List<StoryItemBean> storyItems) {
        List<View> storyViews = new ArrayList<>();
        for (int i = 0; i < storyItems.size(); i++) {
            View storyView = getLayoutInflater().inflate(R.layout.item_story, null);
            ImageView storyIv = storyView.findViewById(R.id.story_iv);
            ImageView storyBg = storyView.findViewById(R.id.story_bg);
            if (TextUtils.equals(getString(R.string.story), storyItems.get(i).getTitle())) {
                storyBg.setImageResource(R.drawable.img_classic_story);
                storyIv.setImageResource(R.drawable.ic_journal_book);
            } else if (TextUtils.equals(getString(R.string.knowledge), storyItems.get(i).getTitle())) {
                storyBg.setImageResource(R.drawable.img_cold_knowledge);
                storyIv.setImageResource(R.drawable.ic_community_filled);
            } else if (TextUtils.equals(getString(R.string.geographies), storyItems.get(i).getTitle())) {
                storyBg.setImageResource(R.drawable.img_national_geographic);
                storyIv.setImageResource(R.drawable.ic_mountain);
            } else {
                storyBg.setImageResource(R.drawable.img_cold_knowledge);
                storyIv.setImageResource(R.drawable.ic_community_filled);
            }
            StoryItemBean storyItem = storyItems.get(i);
            TextView storyTitle = storyView.findViewById(R.id.story_title);
            storyTitle.setText(storyItem.getTitle());
            TextView storyContent = storyView.findViewById(R.id.story_content);
            storyContent.setText(storyItem.getSubtitle());
            HwAdvancedCardView cardView = storyView.findViewById(R.id.story_cv);
            HwCheckBox checkBox = storyView.findViewById(R.id.story_cb);
            if (i == 0) {
                checkBox.setVisibility(View.VISIBLE);
                cardView.setForeground(getDrawable(R.drawable.shape_store_bg));
            } else {
                checkBox.setVisibility(View.INVISIBLE);
                cardView.setForeground(null);
            }
            cardView.setTag(i);
            storyViews.add(storyView);
        }
        return storyViews;
    }

    /**
     * Exactly the card at position gets the checkbox and foreground drawable, and all others are
     * cleared. For example, position 2 of 3 highlights only the third card. An out-of-range
     * position clears all of them.
     */
    public final void updateStorySelection(int position, List<View> storyViews) {
        if (storyViews == null) {
            return;
        }
        for (int i = 0; i < storyViews.size(); i++) {
            View storyView = storyViews.get(i);
            HwCheckBox checkbox = storyView.findViewById(R.id.story_cb);
            HwAdvancedCardView cardView = storyView.findViewById(R.id.story_cv);
            if (i == position) {
                checkbox.setVisibility(View.VISIBLE);
                cardView.setForeground(getDrawable(R.drawable.shape_store_bg));
            } else {
                checkbox.setVisibility(View.INVISIBLE);
                cardView.setForeground(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus replies from reaching a destroyed activity through the
        // listener that holds it.
        VaMessageBus.unregisterListener(PhoneUnitName.SOUND_CLONE, messageListener);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is replaced by SuperFontSizeUtil.capFontScaleAt2's result before the
        // activity uses it, so this screen's resources resolve through that context.
        super.attachBaseContext(SuperFontSizeUtil.capFontScaleAt2(newBase));
    }

    /**
     * The listener must be registered before GET_CORPUS is asked, or the corpus reply that fills
     * the story pager could arrive unheard.
     */
    private void registerMessageListener() {
        messageListener = new BeforeRecordListener(this);
        VaMessageBus.registerListener(PhoneUnitName.SOUND_CLONE, messageListener);
        VaMessageBus.askEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.GET_CORPUS);
    }

    /**
     * On large screens the invitation image is resized to the 215 dimension and the dialog view to
     * 12 columns. The invite tip is marked shown only after the dialog actually shows, so later
     * record_other taps skip it and post INVITE_URL directly.
     */
    public final void showShareDialog() {
        VaLog.d(TAG, "initDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);

        setButton(builder);
        View shareDialogView = getLayoutInflater().inflate(R.layout.dialog_clone_sound_share, null);
        ImageView ivProtal = shareDialogView.findViewById(R.id.invitation_img);
        if (IaUtils.isLargeScreenDevice()) {
            ViewGroup.LayoutParams layoutParams = ivProtal.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.sound_clone_width_215);
            layoutParams.height = (int) getResources().getDimension(R.dimen.sound_clone_width_215);
            ivProtal.setLayoutParams(layoutParams);
            HwColumnSystemHelper.setColumnWidth(shareDialogView, 12, 0);
        }
        builder.setView(shareDialogView);
        Dialog dialog = builder.create();
        if (dialog != null) {
            dialog.show();
            SoundCloneUtil.markInviteFriendTipShown();
        }
    }

    /**
     * The positive button reports motion "7", posts INVITE_URL and dismisses the dialog. The bus
     * reply then reaches getShareData, which opens the actual share dialog.
     */
    private void setButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.know_auto_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == null) {
                    VaLog.e(TAG, "positive dialog is null");
                    return;
                }
                Intent motionIntent = new Intent();
                motionIntent.putExtra("motion", "7");
                CustomSoundReportUtil.reportTaskStart(motionIntent);
                VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.INVITE_URL);
                dialog.dismiss();
            }
        });
    }
}
