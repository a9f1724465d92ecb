/*
 * Shows one recorded call as a scrollable transcript with audio playback, and offers speaker
 * routing, deletion, dialing and opening the contact detail. onCreate reads the call id from the
 * intent and loads the record and its detail through loadRecordDetail, which fills the shared
 * callRecord field that almost every later step reads, so it must run first. setupRecyclerView
 * then builds the rows, and initAudioPlayer wires a MediaProgressManger through a
 * SeekBarMediaListener that reaches the seek bar and time views through the MediaSeekBarView
 * getters. Tapping a transcript row seeks to that row and schedules main-thread handler messages
 * that animate the row and pause playback when the row's duration ends.
 */
package com.huawei.vassistant.callassistant.setting.recorddetail;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.bean.RecordDetailBean;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.setting.record.MediaSeekBarView;
import com.huawei.vassistant.callassistant.setting.record.SeekBarMediaListener;
import com.huawei.vassistant.callassistant.ui.view.CallAssistantExperienceDialog;
import com.huawei.vassistant.callassistant.ui.view.OnButtonClickListener;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaProgressManger;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.TimeUtil;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.common.widget.VaSimpleItemTouchListener;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;

import huawei.android.widget.ActionBarEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CallRecordDetailActivity extends SettingBaseActivity
        implements VaSimpleItemTouchListener.OnItemClickListener, MediaSeekBarView,
        View.OnClickListener, HwSeekBar.OnSeekBarChangeListener {
    private static final String TAG = "CallRecordDetailActivity";
    /**
     * Handler message codes: START_PLAYER starts the selected row's voice animation, STOP_PLAYER
     * stops it and clears selectedItem, and PAUSE_PLAYER pauses the audio.
     */
    private static final int START_PLAYER = 1;
    private static final int STOP_PLAYER = 2;
    private static final int PAUSE_PLAYER = 3;

    /**
     * Created in initAudioPlayer, so it is null before that runs; the handler and the click paths
     * check for null before using it.
     */
    public MediaProgressManger progressManager;

    public HwSeekBar playSeekBar;
    public Chronometer playTimeView;
    public HwTextView totalTimeView;

    public SeekBarMediaListener seekBarMediaListener;
    /**
     * The row view and adapter position whose voice icon is animating; onItemClick compares
     * against it to detect a second tap on the same row, and it is cleared when the animation
     * stops and in onDestroy.
     */
    public Pair<View, Integer> selectedItem;
    /**
     * Set by loadRecordDetail when the repository has no detail for the call; onCreateOptionsMenu
     * then hides the call and more items.
     */
    public boolean isRecordMissing = false;

    public AlertDialog deleteDialog;
    public ImageView playButton;
    public CallAssistantExperienceDialog experienceDialog;

    public CallRecordDetailAdapter adapter;
    
    /**
     * Bound to the main looper so delayed row messages run on the UI thread and may touch views;
     * onDestroy removes all pending messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case START_PLAYER:
                    updateVoicePlayStateOf(true);
                    break;
                case STOP_PLAYER:
                    updateVoicePlayStateOf(false);
                    break;
                case PAUSE_PLAYER:
                    if (progressManager != null) {
                        progressManager.pause();
                    }
                    break;
                default:
                    VaLog.debug(TAG, "unknown msg {}", msg.what);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record_detail);
        // Defaults to 0 when the extra is absent; addDateItem also treats this id as a millisecond
        // timestamp when formatting the date row.
        long callId = SecureIntentUtil.safeGetLongExtra(getIntent(), "callId", 0L);
        RecordDetailBean recordDetailBean = loadRecordDetail(callId);
        // A stored detail may carry a null list; replacing it with an empty one keeps the stream
        // in setupRecyclerView from failing.
        if (recordDetailBean.getList() == null) {
            VaLog.i(TAG, "no text list with {}", callId);
            recordDetailBean.setList(new ArrayList<>());
        }
        VaLog.debug(TAG, "show detail with id {}", callId);
        CallAssistantUtil.cancelCallNotification(callId);
        // init view
        initTitleBar(callRecord);
        setupRecyclerView(recordDetailBean);
        initAudioPlayer();
        findViewById(R.id.speaker).setOnClickListener(this);
        // Writes the stored speaker preference back and sets the matching icon and label.
        updateSpeakerState(CallAssistantUtil.isPlayRecordWithSpeaker());
        findViewById(R.id.delete).setOnClickListener(this);
        // Reports where the screen was opened from, with "2" when the intent carries no "from"
        // extra.
        CallAssistantReportUtil.reportFromSource(SecureIntentUtil.safeGetStringExtra(getIntent(), "from", "2"));
        // Shows the experience dialog at most once: only if it was never auto-shown, the account
        // is not a child account and the switch is still off; the flag is set right after so later
        // visits skip it.
        if (!CallAssistantUtil.isExperienceDetailsAutoShow() && !VoiceRouter.createService(HmsService.class).getAccount().isChildAccount() &&
                !CallAssistantUtil.isExperienceSwitchOn()) {
            showExperienceDialog();
            CallAssistantUtil.setExperienceDetailsAutoShow(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages first keeps a delayed STOP_PLAYER or PAUSE_PLAYER from
        // reaching a released player or a finished activity.
        handler.removeCallbacksAndMessages(null);
        Optional.ofNullable(progressManager).ifPresent(MediaProgressManger::release);
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (experienceDialog != null) {
            experienceDialog.dismissDialog();
            experienceDialog = null;
        }
        this.selectedItem = null;
        // The brief popup is held outside this activity, so it is dismissed here to avoid
        // outliving the window.
        PopupWindow popupWindow = VoiceBriefHolder.getPopupWindow();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback whenever the screen is no longer visible; it is not resumed
        // automatically.
        Optional.ofNullable(progressManager).ifPresent(MediaProgressManger::pause);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupWindow popupWindow = VoiceBriefHolder.getPopupWindow();
        // Position 0 holds the brief row whenever one was added, so rebinding it lets the open
        // brief popup follow the new configuration.
        if (popupWindow != null && adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    public CallRecordBean callRecord;

    /**
     * Fetches the record and its detail by id. When no detail is stored, it replaces callRecord
     * with a new bean whose audio path is derived from the id (id 42 gives
     * callAssistantDir/42.aac), returns one error-text entry and marks the record missing. When a
     * detail exists, callRecord keeps whatever getRecord returned, which may be null.
     */
    public final RecordDetailBean loadRecordDetail(long callId) {
        callRecord = CallRecordRepository.getInstance().getRecord(callId);
        RecordDetailBean dbBean = CallRecordRepository.getInstance().getDetail(callId);
        if (dbBean != null) {
            return dbBean;
        }
        RecordDetailBean detail = new RecordDetailBean();
        detail.setCallId(callId);
        callRecord = new CallRecordBean();
        callRecord.setCallId(callId);
        callRecord.setAudioPath(CallAssistantConstants.Setting.callAssistantDir + File.separator + callId + ".aac");
        ArrayList<CallAssistantTextBean> dbLostList = new ArrayList<>();
        CallAssistantTextBean dbLostSingle = new CallAssistantTextBean();
        dbLostSingle.setText(getString(R.string.call_record_error_message));
        // Type 1 passes isShownType, so the error text survives filtering and is displayed.
        dbLostSingle.setType(1);
        dbLostList.add(dbLostSingle);
        detail.setList(dbLostList);
        isRecordMissing = true;
        return detail;
    }

    /**
     * Builds rows in a fixed order: the brief (if any), the rating (if unrated), the date, then
     * the transcript entries that pass isShownType. For a rated call with a brief the types run 8,
     * 3, then the transcript.
     */
    public final void setupRecyclerView(RecordDetailBean recordDetailBean) {
        List<CallAssistantTextBean> finalList = new ArrayList<>();
        List<CallAssistantTextBean> waitList = recordDetailBean.getList().stream()
                .filter(CallRecordDetailActivity::isShownType).collect(Collectors.toList());
        addBriefItem(finalList);
        addEvaluateItem(finalList);
        addDateItem(finalList);
        finalList.addAll(waitList);

        adapter = new CallRecordDetailAdapter(finalList, callRecord);
        HwRecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Adds a top gap above the first item only and a bottom gap under every item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, View view, final RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = recyclerView.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.cs_12_dp);
                }
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_end);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only records with a non-empty brief get a row. It is inserted at index 0 and is called first
     * on an empty list, so it becomes the first row either way.
     */
    public final void addBriefItem(List<CallAssistantTextBean> finalList) {
        if (callRecord == null || TextUtils.isEmpty(callRecord.getBrief())) {
            return;
        }
        String brief = callRecord.getBrief();
        CallAssistantTextBean one = new CallAssistantTextBean();
        one.setType(8);
        one.setText(brief);
        finalList.add(0, one);
    }

    // Adds the rating item only while the evaluation is still 0.
    public final void addEvaluateItem(List<CallAssistantTextBean> finalList) {
        if (callRecord == null) {
            return;
        }
        int num = callRecord.getEvaluate();
        if (num != 0) {
            return;
        }
        // Type 9 is the rating row, and its text carries the evaluation value as a string, which
        // is always "0" here.
        CallAssistantTextBean thirdPartyBean = new CallAssistantTextBean();
        thirdPartyBean.setType(9);
        thirdPartyBean.setText(String.valueOf(num));
        finalList.add(thirdPartyBean);
    }

    /**
     * Formats the call id as a date: month and day when it falls in the current year, otherwise
     * the full date, then a space and the hour in 12- or 24-hour form. The row has type 3 and
     * state 2.
     */
    public final void addDateItem(List<CallAssistantTextBean> finalList) {
        if (callRecord == null) {
            return;
        }
        FriendlyDate date = new FriendlyDate(this);
        long callId = callRecord.getCallId();
        StringBuilder dateStringBuilder = new StringBuilder();
        String dateString = date.formatDateTime(
                callId, TimeUtil.isSameYear(callId) ? FriendlyDate.monthDayFormatter : FriendlyDate.fullDateFormatter,
                null);
        dateStringBuilder.append(dateString);
        dateStringBuilder.append(" ");
        dateStringBuilder.append(date.getFriendlyHour(new Date(callId), date.is24Hour));
        CallAssistantTextBean item = new CallAssistantTextBean();
        item.setText(dateStringBuilder.toString());
        item.setType(3);
        item.setState(2);
        finalList.add(item);
    }

    public final void initAudioPlayer() {
        // The two values of the record-mode pair are passed unchanged to GuideMediaManager here
        // and to switchPlayMode in onClick, so both paths use the same routing.
        Pair<Integer, Integer> playConfig = CallAssistantUtil.getRecordModeExtras();
        GuideMediaManager baseMediaManager = GuideMediaManager.createWithUsage(true,
                playConfig.first, true, playConfig.second);
        progressManager = new MediaProgressManger(baseMediaManager);
        seekBarMediaListener = new SeekBarMediaListener(progressManager);
        seekBarMediaListener.setSeekBarView(this);
        // These extras let the screen continue playback that was already running when it was
        // opened, starting from currentPosition.
        final boolean isAlreadyPlaying = SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(),
                "isAlreadyPlaying", false);
        final int currentPosition = SecureIntentUtil.safeGetIntExtra(getIntent(), "currentPosition", 0);
        VaLog.debug(TAG, "isAlreadyPlaying {} currentPosition {}", isAlreadyPlaying, currentPosition);
        // The listener sees currentPosition only through this lambda; onPlayerPrepared applies it
        // and then unregisters itself.
        seekBarMediaListener.setOnPreparedListener(player -> this.onPlayerPrepared(currentPosition, player));
        playSeekBar = findViewById(R.id.audio_play_seek_bar);
        playSeekBar.setOnSeekBarChangeListener(this);
        playButton = findViewById(R.id.audio_play_button);
        // A null record still gets the toggle, but togglePlayPause returns early on a null record
        // and no playback is started below.
        if (callRecord == null || new File(callRecord.getAudioPath()).exists()) {
            playButton.setOnClickListener(this::togglePlayPause);
        } else {
            // record file has been removed
            playButton.setImageAlpha(153);
            playButton.setOnClickListener(CallRecordDetailActivity::showPlayError);
            return;
        }
        if (callRecord != null) {
            String audioPath = callRecord.getAudioPath();
            // isAlreadyPlaying is passed so the manager can treat the start as a continuation of
            // running playback.
            progressManager.startPlayUrl(audioPath, isAlreadyPlaying);
        }
    }

    public static void showPlayError(View v) {
        ToastUtil.showEmuiToastByResId(R.string.play_record_error, Toast.LENGTH_LONG);
    }

    /**
     * Persists the choice and updates the button's top icon and label, speaker or earpiece.
     */
    public final void updateSpeakerState(boolean withSpeaker) {
        HwTextView speaker = findViewById(R.id.speaker);
        CallAssistantUtil.setPlayRecordWithSpeaker(withSpeaker);
        int iconRes = withSpeaker ? R.drawable.ic_ca_speaker : R.drawable.ic_ca_earpiece;
        int textRes = withSpeaker ? R.string.loud_speaker : R.string.earpiece_text;
        speaker.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        speaker.setText(textRes);
    }

    /**
     * Moves both the seek bar and the player to the starting position from the intent. It then
     * clears the prepared listener, so any later preparation does not jump back there.
     */
    public final void onPlayerPrepared(int startPosition, MediaPlayer player) {
        Optional.ofNullable(playSeekBar).ifPresent(seekBar -> setSeekBarProgress(startPosition, seekBar));
        Optional.ofNullable(progressManager).ifPresent(manager -> seekManagerTo(startPosition, manager));
        seekBarMediaListener.setOnPreparedListener(null);
    }

    /**
     * The rapid-click guard drops repeated taps. Removing a pending PAUSE_PLAYER keeps a row timer
     * set earlier from pausing playback the user just started by hand. Motion code 12 is reported
     * for pause and 4 for start.
     */
    public final void togglePlayPause(View view) {
        if (IaUtils.isRapidClick() || progressManager == null || callRecord == null) {
            return;
        }
        handler.removeMessages(PAUSE_PLAYER);
        if (progressManager.isPlaying()) {
            progressManager.pause();
            CallAssistantReportUtil.reportMotionCode("12");
        } else {
            progressManager.start();
            CallAssistantReportUtil.reportMotionCode("4");
        }
    }

    public static void seekManagerTo(int startPosition, MediaProgressManger manager) {
        manager.seekTo(startPosition);
    }

    public static void setSeekBarProgress(int startPosition, HwSeekBar seekBar) {
        seekBar.setProgress(startPosition);
    }

    /**
     * Keeps entries of type 1, 3 or 4 and any type CallAssistantUtil counts as local; the brief
     * (8) and rating (9) rows are added separately.
     */
    public static boolean isShownType(CallAssistantTextBean origin) {
        return origin.getType() == 1 || CallAssistantUtil.isLocalType(origin.getType())
                || origin.getType() == 3 || origin.getType() == 4;
    }

    /**
     * Does nothing when no row is selected or the row has no voice image, because each empty map
     * step ends the chain.
     */
    public final void updateVoicePlayStateOf(boolean isPlaying) {
        Optional.ofNullable(selectedItem)
                .map(CallRecordDetailActivity::getPairView)
                .map(v -> (ImageView) v.findViewById(R.id.voice_play_img))
                .ifPresent(view -> applyPlayAnimation(isPlaying, view));
    }

    public static View getPairView(Pair<View, Integer> pair) {
        return pair.first;
    }

    /**
     * Starting swaps in the animation resource and starts it if the drawable is an
     * AnimationDrawable. Stopping halts it, restores the static icon and clears selectedItem, so a
     * later tap on that row counts as a new selection.
     */
    public final void applyPlayAnimation(boolean isPlaying, ImageView voice) {
            if (isPlaying) {
                voice.setImageResource(R.drawable.voice_play_animation);
                ClassUtil.castNonNullToOptional(voice.getDrawable(), AnimationDrawable.class)
                        .ifPresent(animationDrawable -> {
                            animationDrawable.start();
                        });
            } else {
                ClassUtil.castNonNullToOptional(voice.getDrawable(), AnimationDrawable.class)
                        .ifPresent(AnimationDrawable::stop);
                voice.setImageResource(R.drawable.ic_ca_voice_normal);
                this.selectedItem = null;
            }
    }

    /**
     * The three getters expose this screen's views to SeekBarMediaListener, which updates them
     * during playback.
     */
    @NonNull
    @Override
    public HwSeekBar getHwSeekBar() {
        return playSeekBar;
    }

    @NonNull
    @Override
    public Chronometer getPlayTime() {
        return playTimeView;
    }

    @NonNull
    @Override
    public HwTextView getTotalTime() {
        return totalTimeView;
    }

    /**
     * Called with true when playback starts to show the pause icon, and with false to show the
     * play icon; the content description changes with it for accessibility.
     */
    @Override
    public void switchPlayState(boolean isStart) {
        if (playButton == null) {
            return;
        }
        if (isStart) {
            playButton.setImageDrawable(AppConfig.getAppContext().getDrawable(R.drawable.ic_ca_pause));
            playButton.setContentDescription(AppConfig.getAppContext().getString(R.string.music_pause));
        } else {
            playButton.setImageDrawable(AppConfig.getAppContext().getDrawable(R.drawable.ic_ca_play));
            playButton.setContentDescription(AppConfig.getAppContext().getString(R.string.music_play));
        }
    }

    /**
     * Shows the contact name and location as a custom title only when an action bar and a record
     * exist; setTitle(0) clears the default title text. The navigation handler and the time views
     * are set up either way.
     */
    public final void initTitleBar(CallRecordBean callRecordBean) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null && callRecordBean != null) {
            View customView = getLayoutInflater()
                    .inflate(R.layout.record_title_layout, null);
            actionBar.setTitle(0);
            TextView title = customView.findViewById(R.id.title);
            title.setText(callRecordBean.getName());
            TextView subTitle = customView.findViewById(R.id.sub_title);
            subTitle.setText(callRecordBean.getLocation());
            ActionBarEx.setCustomTitle(actionBar, this.toolbar, customView);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar1 = this.toolbar;
        if (toolbar1 != null) {
            toolbar1.setNavigationOnClickListener(this::onNavigateBack);
        }

        totalTimeView = findViewById(R.id.play_total_time);
        playTimeView = findViewById(R.id.play_time);
        // The elapsed-time view starts at zero before any playback updates arrive.
        playTimeView.setText("00:00:00");

        HwTextView speaker = findViewById(R.id.speaker);
        speaker.setCompoundDrawablesWithIntrinsicBounds(0, CallAssistantUtil.isPlayRecordWithSpeaker()
                ? R.drawable.ic_ca_speaker : R.drawable.ic_ca_earpiece, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.speaker) {
            // Flips the stored routing preference, then switches the running player to the new
            // mode with the same audio path so playback moves between speaker and earpiece.
            boolean playRecordWithSpeaker = !CallAssistantUtil.isPlayRecordWithSpeaker();
            CallAssistantUtil.setPlayRecordWithSpeaker(playRecordWithSpeaker);
            updateSpeakerState(playRecordWithSpeaker);
            Pair<Integer, Integer> playConfig = CallAssistantUtil.getRecordModeExtras();
            if (progressManager != null && callRecord != null) {
                progressManager.switchPlayMode(playConfig.first, true, playConfig.second,
                        callRecord.getAudioPath());
            }
            CallAssistantReportUtil.reportMotionCode("5");
        } else if (vid == R.id.delete) {
            // Motion code 6 records the tap on delete; the deletion itself waits for confirmation
            // in the dialog.
            CallAssistantReportUtil.reportMotionCode("6");
            showDeleteDialog();
        }
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    /**
     * The message names the feature with the Honor or the default title string depending on the
     * device. Touching outside does not close the dialog, so only its buttons end it. The positive
     * button is colored red after show(), because getButton returns the button only once the
     * dialog is shown.
     */
    public final void showDeleteDialog() {
        VaLog.debug(TAG, "showDelDialog");
        AlertDialog.Builder deleteDialogBuilder = new AlertDialogBuilder(this);
        deleteDialogBuilder.setTitle(null);
        int titleRes = PropertyUtil.isHonor() ? R.string.call_record_title_honor : R.string.call_record_title;
        deleteDialogBuilder.setMessage(getString(R.string.call_record_detail_delete, getString(titleRes)));
        deleteDialogBuilder.setPositiveButton(R.string.button_ok, this::onDeleteConfirmed);
        deleteDialogBuilder.setNegativeButton(android.R.string.cancel, this::onDeleteCanceled);
        deleteDialog = deleteDialogBuilder.create();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColor(R.color.emui_badge_red));
    }

    /**
     * Deletes the record in the background, returns its id as "deleteId" with RESULT_OK and closes
     * the task. With a null record only the dialog is closed.
     */
    public final void onDeleteConfirmed(DialogInterface dialog, int which) {
        CallAssistantReportUtil.reportMotionCode("7");
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (callRecord != null) {
            CallAssistantUtil.deleteRecordsAsync(Collections.singletonList(callRecord));
            setResult(RESULT_OK, new Intent().putExtra("deleteId", callRecord.getCallId()));
            finishAndRemoveTask();
        }
    }

    /**
     * The dialog reference is cleared even if it was already null, so the next showDeleteDialog
     * builds a fresh one.
     */
    public final void onDeleteCanceled(DialogInterface dialog, int which) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        CallAssistantReportUtil.reportMotionCode("8");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.record_detail_menu, menu);
        MenuItem call = menu.findItem(R.id.call_button);
        MenuItem more = menu.findItem(R.id.more_button);
        // Calling or opening the contact makes no sense for the placeholder record, so both
        // actions are hidden.
        if (isRecordMissing) {
            call.setVisible(false);
            more.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        if (menu != null) {
            CallAssistantReportUtil.reportMotionCode("2");
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Rapid clicks are ignored before any item is handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        int id = item.getItemId();
        if (IaUtils.isRapidClick()) {
            return false;
        }
        if (id == R.id.call_button) {
            CallAssistantReportUtil.reportMotionCode("1");
            // Without CALL_PHONE it asks for permission (request code 1) and returns without
            // dialing; the user has to tap again after granting it.
            if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                VaLog.i(TAG, "no call phone permission");
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                return true;
            }
            if (callRecord != null) {
                CallAssistantUtil.dialNumber(callRecord.getPhoneNumber());
            }
            return true;
        } else if (id == R.id.more_button) {
            if (callRecord != null) {
                // Opens the contacts app's detail screen for the number, formatted with the "CN"
                // region. An empty number returns false so nothing is started.
                Intent intent = new Intent(Intent.ACTION_VIEW, null);
                String number = callRecord.getPhoneNumber();
                if (TextUtils.isEmpty(number)) {
                    return false;
                }
                intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM",
                        PhoneNumberUtils.formatNumber(number, "CN"));
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
                intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", true);
                intent.setComponent(new ComponentName(PackageNameConst.CONTACTS_PACKAGE, "com.android.contacts.activities.ContactDetailActivity"));
                AmsUtil.startActivitySafely(this, intent);
                CallAssistantReportUtil.reportMotionCode("3");
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Goes back as the system back key would and reports motion code 11.
     */
    private void onNavigateBack(View view) {
        onBackPressed();
        CallAssistantReportUtil.reportMotionCode("11");
    }

    /**
     * The seek bar callbacks are forwarded to SeekBarMediaListener, which moves the player.
     */
    @Override
    public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
        seekBarMediaListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(HwSeekBar seekBar) {
        seekBarMediaListener.onStartTrackingTouch(seekBar);
    }

    /**
     * After a manual drag the position no longer matches the selected row, so pending row timers
     * are cancelled and the row animation stops at once. Playback then keeps running rather than
     * pausing when the row's time is up.
     */
    @Override
    public void onStopTrackingTouch(HwSeekBar seekBar) {
        seekBarMediaListener.onStopTrackingTouch(getHwSeekBar());
        handler.removeMessages(STOP_PLAYER);
        handler.removeMessages(PAUSE_PLAYER);
        handler.sendEmptyMessage(STOP_PLAYER);
        CallAssistantReportUtil.reportMotionCode("9");
    }

    /**
     * Plays the tapped transcript row. If the audio is stopped, it starts first. A second tap on
     * the same row while audio was playing pauses it. Any other tap moves the seek bar to the
     * row's offset and applies it through the listener's drag-end path. It then schedules the
     * animation start now, and the animation stop and pause after the row duration. For example,
     * offset 5000 and duration 3000 seek to 5000 and pause 3000 ms later.
     */
    @Override
    public void onItemClick(View view, int position) {
        VaLog.debug(TAG, "onItemClick {}", position);
        CallAssistantReportUtil.reportMotionCode("10");
        if (adapter == null) {
            return;
        }
        List<CallAssistantTextBean> currentTextList = adapter.getBeans();
        if (currentTextList == null || position < 0 || position >= currentTextList.size()) {
            return;
        }
        CallAssistantTextBean origin = currentTextList.get(position);
        if (origin == null || progressManager == null) {
            return;
        }
        // isPlaying is captured before start(), so a tap while paused always takes the seek branch
        // below, even on the selected row.
        boolean isPlaying = progressManager.isPlaying();
        if (!isPlaying) {
            handler.removeMessages(PAUSE_PLAYER);
            progressManager.start();
        }
        Pair<View, Integer> pair = new Pair<>(view, position);
        // Pair.equals compares both the view and the position, so the same row at the same
        // position counts as the same selection.
        if (pair.equals(selectedItem) && isPlaying) {
            VaLog.debug(TAG, "Click same item");
            progressManager.pause();
            updateVoicePlayStateOf(false);
        } else {
            long offset = origin.getOffset();
            long duration = origin.getDuration();
            VaLog.debug(TAG, "start offset {}, duration {}", offset, duration);
            // The offset is cast to int to match the seek bar's progress range.
            playSeekBar.setProgress((int) offset);

            // 暂停点击item播放的原item的点击状态
            seekBarMediaListener.onStopTrackingTouch(playSeekBar);
            // Stops the previous row's animation before the new row becomes selectedItem.
            updateVoicePlayStateOf(false);
            selectedItem = pair;
            // Clears timers left from an earlier row so its delayed STOP_PLAYER or PAUSE_PLAYER
            // cannot cut the new row short.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(START_PLAYER);
            handler.sendEmptyMessageDelayed(STOP_PLAYER, duration);
            handler.sendEmptyMessageDelayed(PAUSE_PLAYER, duration);
        }
    }

    /**
     * Long press, scroll and single tap-up are part of the touch listener interface but have no
     * effect on this screen.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        // Not handled.
    }

    @Override
    public void onScroll(MotionEvent touch1, MotionEvent touch2, float distanceX, float distanceY) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        return false;
    }

    /**
     * Reuses one dialog instance, dismissing it first if it is open, then attaches new button
     * handlers. Accepting turns the experience switch on, reports the result and records privacy
     * consent; declining turns the switch off and reports.
     */
    public final void showExperienceDialog() {
        OnButtonClickListener buttonClickListener = new OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                CallAssistantUtil.setExperienceSwitch(true);
                PopUpWindowReportUtil.reportButtonResult("65", "3", "1");
                appendExperiencePrivacy();
            }

            @Override
            public void onNegativeButtonClick() {
                CallAssistantUtil.setExperienceSwitch(false);
                PopUpWindowReportUtil.reportButtonResult("64", "3", "1");
            }
        };
        if (experienceDialog != null) {
            experienceDialog.dismissDialog();
        }
        if (experienceDialog == null) {
            experienceDialog = new CallAssistantExperienceDialog(this);
        }
        experienceDialog.setButtonClickListener(buttonClickListener);
        experienceDialog.showDialog();
    }

    /**
     * Records the current privacy-agreement state under the "callExperience" tag, sets the same
     * content tag for TMS and re-checks the upload state with uploading turned off.
     */
    public final void appendExperiencePrivacy() {
        BasePrivacyUtil.appendPrivacyRecord(0, PrivacyHelper.isPrivacyAgreed(), "callExperience");
        TmsNetUtil.setContentTag("callExperience");
        TmsNetUtil.setUploadState(false);
        TmsNetUtil.checkUploadState(false, false, null);
    }
}
