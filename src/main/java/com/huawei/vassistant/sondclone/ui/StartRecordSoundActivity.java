/*
 * Runs a screen where the user reads a list of sentences aloud, one pager page each, holding a
 * button to record each sentence and moving on once a recording succeeds. The launch intent picks
 * one of three modes (fresh, continued, enhanced), which sets the sentence list and the starting
 * page. A microphone check and a timed noise check must pass before the record button is enabled.
 * Recording, playback, noise capture and commits are requested by publishing events on the
 * SOUND_CLONE message bus, and the StartRecordPresenter methods implemented here, such as
 * environmentCheck, stopNormalRecord and the network callbacks, take the results. The shared
 * indices hasRecordIndex and maxRecordedIndex decide which pages can be swiped to and which
 * buttons are enabled, while onDialogButtonClick turns dialog answers into a retry, a continue or
 * a finish.
 */
package com.huawei.vassistant.sondclone.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;
import com.huawei.vassistant.sondclone.ui.adapter.SoundClonePageIndicatorAdapter;
import com.huawei.vassistant.sondclone.ui.bean.SoundTextBean;
import com.huawei.vassistant.sondclone.ui.bean.StoryItemBean;
import com.huawei.vassistant.sondclone.ui.listener.StartRecordListener;
import com.huawei.vassistant.sondclone.ui.presenter.StartRecordPresenter;
import com.huawei.vassistant.sondclone.ui.util.CustomSoundDialogUtil;
import com.huawei.vassistant.sondclone.ui.widget.CustomSoundTipsHelper;
import com.huawei.vassistant.sondclone.ui.widget.CustomSoundViewPager;
import com.huawei.vassistant.sondclone.ui.widget.CustomSoundWaveView;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;

import java.util.List;

/**
 * Acts as the click listener for its own buttons, as the presenter whose callbacks receive check
 * and recording results, and as the callback for the dialogs it opens through
 * CustomSoundDialogUtil, which is why those dialogs are opened with this as their callback.
 */
public class StartRecordSoundActivity extends ToolBarBaseActivity
        implements View.OnClickListener, StartRecordPresenter,
        CustomSoundDialogUtil.DialogClickCallback {

    private static final String TAG = "StartRecordSoundActivity";

    // Recording duration limit: 30 seconds
    private static final long RECORD_MAX_DURATION = 30 * 1000;

    // Duration of the wave animation: 5 seconds
    private static final long WAVE_DURATION_MS = 5000;

    // Delay before the noise check recording is stopped: 3 seconds
    private static final long NOISE_CHECK_DURATION_MS = 3000;

    // Delay before showing the auto read tips: 2.5 seconds
    private static final long SHOW_READ_TIPS_DELAY_MS = 2500;

    // Delay for hiding hint helper: 1 second
    private static final long HIDE_HELPER_DELAY_MS = 1000;

    // Delay before the lead read hint switches back to the reading tips: 500 ms
    private static final long LEAD_READ_HINT_DELAY_MS = 500;

    // Font scale factor for super font size mode
    private static final float FONT_SCALE_1_15 = 1.15f;

    // Padding in dp for super font size mode
    private static final float PADDING_DP_8 = 8.0f;

    // Interval at which the refresh runnable posts itself again
    private static final int REFRESH_INTERVAL_MS = 1000;

    /**
     * Replaced in onCreate by the agentId and from extras; both values are only forwarded to the
     * finish screen.
     */
    public String agentId = "1";

    public String from = "xiaoyi";

    /**
     * Identifies the recording task in every bus message and report; each of the three init paths
     * reads it from the taskId extra.
     */
    public String taskId;

    /**
     * Enhanced mode takes the story corpus as its sentences, offsets the indices sent for
     * recording and playback by finishCount, and commits the enhancement when the user leaves.
     */
    public boolean enhanced;

    /**
     * Continued mode resumes a partly recorded task at finishIndex, using the task's stored
     * sentences.
     */
    public boolean continueRecord;

    /**
     * Set from a started recording until stopRecording. It blocks a second start, decides whether
     * STOP_NORMAL_RECORD is published, and stops playCurrentText from playing guide audio.
     */
    public boolean recording = false;

    /**
     * Zero-based page shown by the pager; page labels show this value plus one.
     */
    public int currentIndex = 0;

    /**
     * Page of the latest successful recording, or -1 when none has succeeded. Re-recording an
     * earlier page moves it back, so it is not a high-water mark.
     */
    public int hasRecordIndex = -1;

    // Track the highest index that had a successful recording (not affected by re-records)
    public int maxRecordedIndex = -1;

    /**
     * Sentences, one per page. Null when no story bean was found, and most uses check for that.
     */
    public List<SoundTextBean> soundTextBeans;

    /**
     * Added to the page index for recordings and playback in enhanced mode; it is read from the
     * intent only in initFromEnhanced.
     */
    public int finishCount;

    /**
     * First unrecorded page when continuing or enhancing; initProgressText turns it into the
     * starting page and hasRecordIndex.
     */
    public int finishIndex;

    public FrameLayout mainContent;

    public CustomSoundWaveView waveView;

    public HwBottomSheet bottomSheet;

    public ImageView closeIcon;

    public HwButton knowButton;

    public TextView tipsText;

    public TextView tipsContentText;

    public TextView enhancedTips;

    public LinearLayout enhancedTipsLayout;

    public GuideMediaManager guideMediaManager;

    public HwBubbleLayout soundBubbleLayout;

    public HwBubbleLayout recordBubbleLayout;

    public HwBubbleLayout submitBubbleLayout;

    public HwBubbleLayout readTipsBubble;

    public CustomSoundTipsHelper tipsHelper;

    public StoryItemBean storyItemBean;

    public TextView allCountText;

    public CustomSoundViewPager soundViewPager;

    public TextView currentPosText;

    public LinearLayout indicatorLayout;

    public FrameLayout soundButton;

    public ImageView soundIcon;

    public FrameLayout voiceButton;

    public FrameLayout rightButton;

    public VaEventListener messageListener;

    public RelativeLayout loadLayout;

    public RelativeLayout backgroundLayout;

    public RelativeLayout mainView;

    /**
     * Value of hasRecordIndex when this session began, so hasRecordIndex minus this value is the
     * page count reported as progress. It is -1 for a fresh task and is reset to 0 after a
     * progress report.
     */
    public int recordStartIndex = -1;

    public Runnable leadReadRunnable;

    public TextView leadReadText;

    public ImageView leadReadImage;

    public HwFloatingActionButton voiceActionButton;

    public boolean recordFailed;

    /**
     * Limits the error bubble next to the sound button to the first failed recording.
     */
    public boolean firstErrorTip = true;

    /**
     * Limits the record bubble to the first time the environment check passes while on page 0.
     */
    public boolean firstRecordTip = true;

    /**
     * Set once the noise check passes; refreshRecordButtons keeps the record button disabled until
     * then.
     */
    public boolean environmentChecked = false;

    /**
     * Set when the 30-second limit stopped the recording, so the later finger lift does not stop
     * it again; cleared at each start.
     */
    public boolean autoStopped = false;

    /**
     * Cleared by onNetLost. While it is false, startRecording refuses to start and
     * refreshRecordButtons leaves the button states untouched.
     */
    public boolean networkAvailable = true;

    /**
     * Keeps the record-again hint to the first visit to a page that is already recorded.
     */
    public boolean pressAgainShown = false;

    /**
     * Once the delayed read tips have shown, later page changes hide them instead of scheduling
     * them again.
     */
    public boolean autoReadTipsShown = false;

    /**
     * Posted in onResume and removed in onPause and onDestroy; while the button exists it reposts
     * itself every REFRESH_INTERVAL_MS.
     */
    public Runnable refreshRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (voiceActionButton != null) {
                        voiceActionButton.postDelayed(this, REFRESH_INTERVAL_MS);
                    }
                }
            };

    /**
     * startRecording schedules this on mainView at RECORD_MAX_DURATION, and an early finger lift
     * cancels it.
     */
    public Runnable autoStopRunnable = this::onAutoStop;

    /**
     * Scheduled on readTipsBubble after a page change; most user actions cancel it before it
     * fires.
     */
    public Runnable showReadTipsRunnable = this::showReadTips;

    /**
     * Static helper, posted by setupDragLayoutPadding, that clears the padding on all four sides
     * of the drag layout.
     */
    public static void resetDragLayoutPadding(LinearLayout layout) {
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * Applies the column grid to mainView only on non-phone layouts outside magic window mode. It
     * runs at creation and again on each configuration change, so a rotation or resize reapplies
     * it.
     */
    private void adjustColumnLayout() {
        if (IaUtils.isPhoneScreenLayout() || AmsUtil.isMagicWindowMode(this)) {
            return;
        }
        CustomSoundColumnSystem columnSystem = new CustomSoundColumnSystem(this);
        columnSystem.applyColumnLayout(mainView);
    }

    /**
     * Binds the bottom buttons. The sound (playback) button starts disabled at alpha 0.6, the
     * dimmed look used throughout this class, while 0.9 is the enabled look.
     */
    private void bindButtons() {
        soundButton = findViewById(R.id.sound_fl);
        soundButton.setEnabled(false);
        soundButton.setAlpha(0.6f);
        voiceButton = findViewById(R.id.voice_fl);
        rightButton = findViewById(R.id.right_fl);
        soundIcon = findViewById(R.id.sound_iv);
        VaUtils.addButtonAccessibility(soundButton);
        VaUtils.addButtonAccessibility(rightButton);
    }

    /**
     * Fires when a recording reaches RECORD_MAX_DURATION. autoStopped is set after the stop, so
     * the release handler in setupVoiceTouch skips its own stop.
     */
    private void onAutoStop() {
        stopRecording();
        VaLog.i(TAG, "auto stop record");
        autoStopped = true;
    }

    /**
     * Play callback given to the pager adapter. It cancels and hides the read tips, then plays the
     * guide audio for the current sentence, unless a recording is running or the index is out of
     * range.
     */
    private void playCurrentText() {
        readTipsBubble.removeCallbacks(showReadTipsRunnable);
        readTipsBubble.setVisibility(View.GONE);
        if (soundTextBeans != null
                && currentIndex >= 0
                && soundTextBeans.size() > currentIndex
                && !recording) {
            playTextAudio(soundTextBeans.get(currentIndex));
        }
    }

    /**
     * Registers the listener on the SOUND_CLONE unit. onDestroy unregisters this same instance, so
     * the field must keep it.
     */
    private void registerMessageListener() {
        messageListener = new StartRecordListener(this);
        VaMessageBus.register(PhoneUnitName.SOUND_CLONE, messageListener);
    }

    /**
     * Sends an interaction report. state is 2 for continued, 3 for enhanced and 1 otherwise, and
     * continued wins when both flags are set. num is the one-based page, so page index 4 reports
     * 5. strengthen holds hasRecordIndex + 1 only in enhanced mode and is empty otherwise.
     */
    private void reportMotion(String motion) {
        Intent intent = new Intent();
        intent.putExtra("motion", motion);
        intent.putExtra("num", String.valueOf(currentIndex + 1));
        if (continueRecord) {
            intent.putExtra("state", "2");
        } else if (enhanced) {
            intent.putExtra("state", "3");
        } else {
            intent.putExtra("state", "1");
        }
        intent.putExtra("style", SecureIntentUtil.safeGetStringExtra(getIntent(), "style", "1"));
        intent.putExtra("strengthen", enhanced ? String.valueOf(hasRecordIndex + 1) : "");
        intent.putExtra("taskid", taskId);
        CustomSoundReportUtil.reportStrengthen(intent);
    }

    /**
     * Sets the title only when the activity has an action bar.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.custom_timbre);
        }
    }

    /**
     * Sends the five click targets to onClick, then attaches the hold-to-record touch handler and
     * the pager's page handler.
     */
    private void initListener() {
        soundButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        setupVoiceTouch();
        setupPageChangeListener();
    }

    /**
     * Binds the views and sets the starting visibility: the loading layout shows and the
     * background layout stays hidden until onEnvironmentPassed swaps them.
     */
    private void initView() {
        CustomSoundWaveView waveView = findViewById(R.id.wave_view);
        this.waveView = waveView;
        waveView.setDuration(WAVE_DURATION_MS);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(R.color.emui_accent);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());

        closeIcon = findViewById(R.id.close);
        int closeIconRes =
                IaUtils.isDarkTheme2(AppConfig.getAppContext())
                        ? R.drawable.hwbottomsheet_close_button_dark
                        : R.drawable.hwbottomsheet_close_button;
        closeIcon.setImageResource(closeIconRes);
        enhancedTips = findViewById(R.id.enhanced_tips);
        tipsText = findViewById(R.id.tips_text);
        tipsContentText = findViewById(R.id.tips_content_tv);
        enhancedTipsLayout = findViewById(R.id.enhanced_tips_ll);
        knowButton = findViewById(R.id.know_btn);
        mainContent = findViewById(R.id.main_content);
        mainView = findViewById(R.id.main_view);
        backgroundLayout = findViewById(R.id.bg_rl);
        loadLayout = findViewById(R.id.start_record_load_layout);
        loadLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);
        leadReadImage = findViewById(R.id.to_lead_read_image);
        leadReadText = findViewById(R.id.lead_read_text);

        bottomSheet = findViewById(R.id.sliding_layout);
        soundBubbleLayout = findViewById(R.id.sound_bubble_layout);
        recordBubbleLayout = findViewById(R.id.record_bubble_layout);
        submitBubbleLayout = findViewById(R.id.submit_bubble_layout);
        readTipsBubble = findViewById(R.id.read_tips);

        bottomSheet.setForceShowIndicateEnabled(false);
        // Gives the sheet zero height with touch turned off; only hideBottomSheet moves it to
        // HIDDEN.
        int sheetHeight = 0;
        bottomSheet.setSheetHeight(sheetHeight);
        bottomSheet.setTouchEnabled(false);
        soundViewPager = findViewById(R.id.sound_clone_pager);
        indicatorLayout = findViewById(R.id.sound_clone_indicator_dot);
        currentPosText = findViewById(R.id.cur_pos);
        allCountText = findViewById(R.id.all_count);

        TextView beginRecordTips = findViewById(R.id.begin_record_tips);
        beginRecordTips.setText(getString(R.string.begin_record_tips2, 20));

        voiceActionButton = findViewById(R.id.voice_action_btn);
        // Stays disabled until the noise check passes, a recording fails, or the last page records
        // successfully.
        voiceActionButton.setEnabled(false);

        // The adapter gets playCurrentText as its play callback.
        SoundClonePageIndicatorAdapter adapter =
                new SoundClonePageIndicatorAdapter(soundTextBeans, this::playCurrentText);
        soundViewPager.setAdapter(adapter);

        // The buttons must be bound before initProgressText and updateRightButtonState use them,
        // and initProgressText must set currentIndex before updateRecordingBackground reads it.
        bindButtons();
        initProgressText();
        updateRightButtonState();
        updateTipsByMode();
        updateRecordingBackground(currentIndex);
        adjustButtonPadding();
        setupDragLayoutPadding();
    }

    /**
     * Called on finger down. It first stops guide audio. If nothing is recording yet, it shows a
     * toast and returns when the network is down or another recording holds the microphone.
     * Otherwise it resets the per-recording flags, starts the wave, asks the bus to record and
     * arms the 30-second auto stop.
     */
    public final void startRecording() {
        if (guideMediaManager != null && guideMediaManager.isPlaying()) {
            guideMediaManager.stop();
        }
        if (!recording) {
            if (!networkAvailable) {
                ToastUtil.showEmuiToastText(getString(R.string.no_network_toast), Toast.LENGTH_SHORT);
                return;
            }
            if (VolumeUtil.isRecordActive()) {
                ToastUtil.showEmuiToastText(getString(R.string.dialog_not_found_mic_title),
                    Toast.LENGTH_SHORT);
                return;
            }
            readTipsBubble.removeCallbacks(showReadTipsRunnable);
            recordFailed = false;
            autoStopped = false;
            waveView.startWave();
            startNormalRecord();
            recording = true;
            // Armed after recording is set, so a stop from the timer sees recording as true and
            // publishes STOP_NORMAL_RECORD.
            mainView.postDelayed(autoStopRunnable, RECORD_MAX_DURATION);
            recordBubbleLayout.setVisibility(View.GONE);
            // Also stops guide playback and publishes PAUSE_RECORDING_PCM for the current page.
            pauseRecordingPcm();
        }
    }

    /**
     * Stops the wave on every call, but publishes the stop event only on the first call after a
     * start, because recording is cleared at the end.
     */
    public final void stopRecording() {
        waveView.stopWave();
        if (recording) {
            VaMessageBus.publishEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.STOP_NORMAL_RECORD);
        }
        recording = false;
    }

    /**
     * When another recording holds the microphone, this reports state 4 on page 2 and opens the
     * no-mic dialog. That dialog's OK answer calls this method again, so the check repeats until
     * the microphone is free or the user cancels. Otherwise the noise check starts.
     */
    public final void checkMicrophone() {
        if (VolumeUtil.isRecordActive()) {
            VaLog.d(TAG, "no mic");
            Intent intent = new Intent();
            intent.putExtra("state", "4");
            intent.putExtra("page", "2");
            ReportUtils.reportCustom(66135, "taskid", taskId);
            CustomSoundReportUtil.reportWordState(intent);
            CustomSoundDialogUtil.showNoMicDialog(this, this);
        } else {
            startNoiseCheck();
        }
    }

    /**
     * Starts noise capture and schedules its stop 3 seconds later on the bus. environmentCheck
     * handles the outcome and also stops the capture at once.
     */
    public final void startNoiseCheck() {
        VaLog.i(TAG, "start noise check");
        VaMessageBus.publishEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.START_NOISE_RECORD);
        VaMessageBus.publishDelayed(PhoneUnitName.SOUND_CLONE,
                new VaMessage(SoundCloneEvent.STOP_NOISE_RECORD), NOISE_CHECK_DURATION_MS);
    }

    /**
     * Also clears the main content background that was shown behind the sheet.
     */
    public final void hideBottomSheet() {
        bottomSheet.setSheetState(com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.HIDDEN);
        mainContent.setBackground(null);
    }

    /**
     * Disables recording while the dialog is open; the answer arrives in onDialogButtonClick.
     */
    public final void showCheckError() {
        voiceActionButton.setEnabled(false);
        CustomSoundDialogUtil.showRecordConfirmDialog(this, getString(R.string.check_error),
            getString(R.string.check_error_tips),
            this);
    }

    /**
     * Continued mode loads the stored task by taskId and uses its sentence list. finishIndex
     * defaults to 0, and a missing bean leaves soundTextBeans null.
     */
    public final void initFromContinue() {
        taskId = SecureIntentUtil.safeGetStringExtra(getIntent(), "taskId", "");
        finishIndex = SecureIntentUtil.safeGetIntExtra(getIntent(), "finish_index", 0);
        StoryItemBean bean = SoundCloneUtil.getStoryItemBean(taskId);
        this.storyItemBean = bean;
        if (bean != null) {
            soundTextBeans = bean.getSentences();
        } else {
            VaLog.e(TAG, "soundTextBeans is null");
        }
    }

    /**
     * Enhanced mode loads the task the same way as initFromContinue, but takes the corpus list and
     * also reads finish_count.
     */
    public final void initFromEnhanced() {
        taskId = SecureIntentUtil.safeGetStringExtra(getIntent(), "taskId", "");
        finishIndex = SecureIntentUtil.safeGetIntExtra(getIntent(), "finish_index", 0);
        finishCount = SecureIntentUtil.safeGetIntExtra(getIntent(), "finish_count", 0);
        StoryItemBean bean = SoundCloneUtil.getStoryItemBean(taskId);
        storyItemBean = bean;
        if (bean != null) {
            soundTextBeans = bean.getCorpus();
        } else {
            VaLog.e(TAG, "storyItemBean is null");
        }
    }

    /**
     * Fresh mode gets the story bean serialized in the intent rather than from storage, and
     * finishIndex stays 0.
     */
    public final void initFromStoryBean() {
        taskId = SecureIntentUtil.safeGetStringExtra(getIntent(), "taskId", "");
        storyItemBean = SecureIntentUtil.safeGetSerializableExtra(getIntent(),
                "story_item_bean", StoryItemBean.class);
        if (storyItemBean != null) {
            soundTextBeans = storyItemBean.getSentences();
        }
    }

    /**
     * Asks the bus to commit the enhancement task for taskId; the callers finish right after.
     */
    public final void commitEnhance() {
        VaLog.i(TAG, "enhanceCommit");
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        VaMessageBus.publish(PhoneUnitName.SOUND_CLONE,
                new VaMessage(SoundCloneEvent.ENHANCE_TASK_COMMIT, intent));
    }

    /**
     * On each page change, this dismisses any dialog and reports the direction (7 for backward, 8
     * otherwise). It then updates the swipe lock, the hints, the buttons, the page label and the
     * background for the new page.
     */
    public final void setupPageChangeListener() {
        soundViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                CustomSoundDialogUtil.dismissCurrentDialog();
                if (position < currentIndex) {
                    reportMotion("7");
                } else {
                    reportMotion("8");
                }
                currentIndex = position;
                // Turns swiping off when the new page lies beyond both recorded indices. For
                // example, with maxRecordedIndex 4, landing on page 5 turns scrolling off, while
                // landing on page 3 keeps it on.
                if (currentIndex > hasRecordIndex && currentIndex > maxRecordedIndex) {
                    soundViewPager.setCanScroll(false);
                } else {
                    soundViewPager.setCanScroll(true);
                }
                // Pausing playback and hiding the bubbles keeps audio and hints from the previous
                // page off the new one.
                pauseRecordingPcm();
                soundBubbleLayout.setVisibility(View.GONE);
                submitBubbleLayout.setVisibility(View.GONE);
                // The read tips appear 2.5 seconds after landing on a page, until they have shown
                // once.
                if (!autoReadTipsShown) {
                    readTipsBubble.postDelayed(showReadTipsRunnable, SHOW_READ_TIPS_DELAY_MS);
                } else {
                    readTipsBubble.setVisibility(View.GONE);
                }
                recordBubbleLayout.setVisibility(View.GONE);
                VaLog.d(TAG, "currentPos:{},hasRecordIndex:{}", currentIndex, hasRecordIndex);
                refreshRecordButtons();
                currentPosText.setText(String.valueOf(currentIndex + 1));
                updateRecordingBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Hold-to-record: a press starts recording and a release stops it. Returning false leaves the
     * event unconsumed, so the button's own touch handling still runs.
     */
    public final void setupVoiceTouch() {
        voiceActionButton.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release, swiping is restored by the same rule as in onPageSelected. If the
                // 30-second timer already stopped the recording, autoStopped skips a second stop.
                // Otherwise the pending timer is cancelled first, so it cannot stop a later
                // recording.
                soundViewPager.setCanScrollRight(true);
                soundViewPager.setCanScroll(currentIndex <= hasRecordIndex || currentIndex <= maxRecordedIndex);
                if (!autoStopped) {
                    mainView.removeCallbacks(autoStopRunnable);
                    stopRecording();
                    VaLog.i(TAG, "action up");
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Swiping is blocked for the whole press, so the page can't change
                // mid-recording.
                soundViewPager.setCanScrollRight(false);
                soundViewPager.setCanScroll(false);
                startRecording();
                reportMotion("1");
            }
            return false;
        });
    }

    /**
     * Runs from showReadTipsRunnable and marks the tips as shown, so onPageSelected stops
     * scheduling them.
     */
    public final void showReadTips() {
        if (tipsContentText != null) {
            readTipsBubble.setVisibility(View.VISIBLE);
            autoReadTipsShown = true;
            VaLog.i(TAG, "show auto read tips");
        }
    }

    /**
     * Runs 500 ms after a success and puts the hint text back to the reading tips.
     */
    public final void hideLeadReadHint() {
        leadReadImage.setVisibility(View.GONE);
        leadReadText.setText(R.string.reading_tips);
    }

    /**
     * Skipped once the activity is finishing, because it runs from a delayed post.
     */
    public final void hideTipsHelper() {
        if (tipsHelper != null && !isFinishing()) {
            tipsHelper.hideTips();
        }
    }

    /**
     * Shown for error code 62800; recording stays disabled while the dialog is open.
     */
    public final void showSoundNullError() {
        voiceActionButton.setEnabled(false);
        CustomSoundDialogUtil.showRecordConfirmDialog(this,
            getString(R.string.sound_null_title),
            getString(R.string.sound_null_msg),
            this);
    }

    /**
     * Shown for code 61700. It reports state 3 on page 2 using the check result intent, then opens
     * the check-failed dialog.
     */
    public final void showEnvironmentError(Intent intent) {
        voiceActionButton.setEnabled(false);
        intent.putExtra("state", "3");
        intent.putExtra("page", "2");
        ReportUtils.reportCustom(66135, "taskid", taskId);
        CustomSoundReportUtil.reportWordState(intent);
        CustomSoundDialogUtil.showSoundCheckFailDialog(this,
                                                      this);
    }

    /**
     * Wraps the base context with a 1.15 font scale from SuperFontSizeUtil before the activity
     * uses it.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(SuperFontSizeUtil.createContextWithFontScale(
            newBase, FONT_SCALE_1_15));
    }

    /**
     * Runs when the noise check returns 0. It enables recording, shows the first-record bubble
     * once when on page 0, and swaps the loading layout for the recording background.
     */
    public final void onEnvironmentPassed() {
        environmentChecked = true;
        voiceActionButton.setEnabled(true);
        if (firstRecordTip && currentIndex == 0) {
            recordBubbleLayout.setVisibility(View.VISIBLE);
            firstRecordTip = false;
        }
        loadLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops any current guide audio and plays the URL held in the bean's pinyin field; a null bean
     * is ignored.
     */
    public final void playTextAudio(SoundTextBean bean) {
        if (bean == null) {
            return;
        }
        guideMediaManager.stop();
        guideMediaManager.startPlayUrl(bean.getPinyin());
    }

    /**
     * Moves hasRecordIndex to the current page and raises maxRecordedIndex when needed. For
     * example, after recording pages 0 to 4 both are 4; re-recording page 2 sets hasRecordIndex to
     * 2 while maxRecordedIndex stays 4.
     */
    public final void onRecordSucceeded() {
        hasRecordIndex = currentIndex;
        if (hasRecordIndex > maxRecordedIndex) {
            maxRecordedIndex = hasRecordIndex;
        }
        VaLog.d(TAG, "has record index is:{}", hasRecordIndex);
        // Shows the success text, which hideLeadReadHint reverts 500 ms later.
        leadReadImage.setVisibility(View.VISIBLE);
        leadReadText.setText(R.string.recording_succeeded_dialog_title);
        leadReadRunnable = this::hideLeadReadHint;
        AppExecutors.getMainHandler().postDelayed(leadReadRunnable,
            LEAD_READ_HINT_DELAY_MS);
        CustomSoundDialogUtil.showRecordSuccessDialog(this);
        // In enhanced mode every success enables submit and playback, so the user can leave after
        // any page.
        if (soundTextBeans != null && enhanced) {
            rightButton.setEnabled(true);
            rightButton.setAlpha(0.9f);
            soundButton.setEnabled(true);
            soundButton.setAlpha(0.9f);
        }
        // On the last sentence, for example index 9 of 10, submit, playback and recording are
        // enabled and the submit bubble shows. On earlier pages the tips helper hides after 1
        // second. A hasRecordIndex past the end only logs.
        if (soundTextBeans != null && hasRecordIndex == soundTextBeans.size() - 1) {
            rightButton.setEnabled(true);
            rightButton.setAlpha(0.9f);
            soundButton.setEnabled(true);
            soundButton.setAlpha(0.9f);
            submitBubbleLayout.setVisibility(View.VISIBLE);
            voiceActionButton.setEnabled(true);
        } else if (soundTextBeans != null && hasRecordIndex < soundTextBeans.size() - 1) {
            mainView.postDelayed(() -> hideTipsHelper(), HIDE_HELPER_DELAY_MS);
        } else {
            VaLog.i(TAG, "index error");
        }
    }

    /**
     * Handles the noise check result. A missing error_code reads as 61900 and falls into the
     * generic check error. Any open dialog is dismissed and the capture is stopped before the code
     * is examined.
     */
    @Override
    public void environmentCheck(Intent intent) {
        int code = SecureIntentUtil.safeGetIntExtra(intent, "error_code", 61900);
        VaLog.d(TAG, "code:{}", code);
        CustomSoundDialogUtil.dismissCurrentDialog();
        VaMessageBus.sendEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.STOP_NOISE_RECORD);
        if (code == 0) {
            onEnvironmentPassed();
        } else if (code == 61700) {
            showEnvironmentError(intent);
        } else if (code == 62800) {
            showSoundNullError();
        } else if (code == 30032 || code == 30034) {
            showServerError();
        } else {
            showCheckError();
        }
    }

    // Shown for the server-side error codes 30032 and 30034
    public final void showServerError() {
        voiceActionButton.setEnabled(false);
        CustomSoundDialogUtil.showRecordConfirmDialog(this,
            getString(R.string.server_error_title),
            getString(R.string.server_error_msg),
            this);
    }

    public final void updateRecordingBackground(int position) {
        // Cycles through four backgrounds. (position + 1) % 4 maps page 0 to the first image, page
        // 3 to the fourth, and page 4 back to the first. A negative position such as -2 gives -1
        // and lands in the else branch.
        int pos = (position + 1) % 4;
        int drawableId;
        if (pos == 1) {
            drawableId = R.drawable.img_hivoice_voice_recording_bg_ligth01;
        } else if (pos == 2) {
            drawableId = R.drawable.img_hivoice_voice_recording_bg_ligth02;
        } else if (pos == 3) {
            drawableId = R.drawable.img_hivoice_voice_recording_bg_ligth03;
        } else if (pos == 0) {
            drawableId = R.drawable.img_hivoice_voice_recording_bg_ligth04;
        } else {
            drawableId = R.drawable.img_hivoice_voice_recording_bg_ligth01;
        }
        backgroundLayout.setBackground(getDrawable(drawableId));
    }

    /**
     * Posted to run later on the drag layout's queue rather than during initView.
     */
    public final void setupDragLayoutPadding() {
        LinearLayout linearLayout = findViewById(R.id.drag_layout);
        linearLayout.post(() -> resetDragLayoutPadding(linearLayout));
    }

    /**
     * Recomputes the button states for the current page, and does nothing while the network is
     * down. Recorded pages up to hasRecordIndex get playback and a one-time record-again hint,
     * while later pages lose playback and submit. Pages up to maxRecordedIndex then get playback
     * back, with submit only when maxRecordedIndex is the last index. For example, with max 4, has
     * 2 and page 3, the first branch disables playback and the second re-enables it.
     */
    public final void refreshRecordButtons() {
        if (!networkAvailable) {
            return;
        }
        if (currentIndex <= hasRecordIndex) {
            soundButton.setAlpha(0.9f);
            soundButton.setEnabled(true);
            if (!pressAgainShown) {
                tipsContentText.setText(R.string.press_record_again);
                recordBubbleLayout.setVisibility(View.VISIBLE);
                pressAgainShown = true;
            } else {
                recordBubbleLayout.setVisibility(View.GONE);
            }
            readTipsBubble.removeCallbacks(showReadTipsRunnable);
        } else {
            soundButton.setAlpha(0.6f);
            soundButton.setEnabled(false);
            rightButton.setEnabled(false);
            rightButton.setAlpha(0.6f);
        }
        // Recording is enabled exactly when the noise check has passed.
        voiceActionButton.setEnabled(environmentChecked);
        if (currentIndex <= maxRecordedIndex) {
            if (soundTextBeans != null && maxRecordedIndex == soundTextBeans.size() - 1) {
                rightButton.setEnabled(true);
                rightButton.setAlpha(0.9f);
            } else {
                rightButton.setEnabled(false);
                rightButton.setAlpha(0.6f);
            }
            soundButton.setAlpha(0.9f);
            soundButton.setEnabled(true);
        }
    }

    /**
     * Sets the starting page in continued or enhanced mode. With 10 sentences, finishIndex 10
     * means all are done, so page 9 opens with hasRecordIndex 9 and label 10; finishIndex 3 opens
     * page 3 with hasRecordIndex 2 and label 4. maxRecordedIndex and recordStartIndex both start
     * from hasRecordIndex.
     */
    public final void initProgressText() {
        if (continueRecord || enhanced) {
            if (soundTextBeans != null && finishIndex == soundTextBeans.size()) {
                currentIndex = finishIndex - 1;
                hasRecordIndex = finishIndex - 1;
                refreshRecordButtons();
                currentPosText.setText(String.valueOf(soundTextBeans.size()));
            } else {
                currentIndex = finishIndex;
                hasRecordIndex = finishIndex - 1;
                currentPosText.setText(String.valueOf(finishIndex + 1));
            }
            maxRecordedIndex = hasRecordIndex;
            recordStartIndex = hasRecordIndex;
            // Runs before initListener attaches the page listener, so this jump fires no
            // onPageSelected.
            soundViewPager.setCurrentItem(currentIndex);
            VaLog.i(TAG, "continue index:{}", finishIndex);
        } else {
            currentPosText.setText(String.valueOf(currentIndex + 1));
        }
        // Shows an empty label when there are no sentences.
        allCountText.setText(soundTextBeans == null ? "" : String.valueOf(soundTextBeans.size()));
    }

    /**
     * Switches the tip text, the extra hint layout and the confirm button text between enhanced
     * and normal mode.
     */
    public final void updateTipsByMode() {
        if (enhanced) {
            tipsText.setText(R.string.begin_record_tips4);
            enhancedTipsLayout.setVisibility(View.VISIBLE);
            knowButton.setText(R.string.know_enhanced_record);
        } else {
            tipsText.setText(R.string.begin_record_tips1);
            enhancedTipsLayout.setVisibility(View.GONE);
            knowButton.setText(R.string.know_auto_save);
        }
    }

    /**
     * Submit is enabled only when the last sentence is the latest one recorded; with 10 sentences
     * that needs hasRecordIndex 9.
     */
    public final void updateRightButtonState() {
        if (soundTextBeans != null && hasRecordIndex == soundTextBeans.size() - 1) {
            rightButton.setEnabled(true);
            rightButton.setAlpha(0.9f);
        } else {
            rightButton.setEnabled(false);
            rightButton.setAlpha(0.6f);
        }
    }

    /**
     * Back never leaves directly. It reports motion 9 and opens a save dialog, and
     * onDialogButtonClick handles the answer.
     */
    @Override
    public void onBackPressed() {
        readTipsBubble.removeCallbacks(showReadTipsRunnable);
        reportMotion("9");
        if (enhanced) {
            CustomSoundDialogUtil.showSaveAndExitDialog(this,
                getString(R.string.enhanced_title),
                getString(R.string.enhanced_msg),
                this);
        } else {
            CustomSoundDialogUtil.showAutoSaveDialog(this,
                this);
        }
    }

    /**
     * Any click first cancels the pending read tips.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        readTipsBubble.removeCallbacks(showReadTipsRunnable);
        // Plays back the current page's recording. In enhanced mode the index is offset, so
        // finishCount 20 on page 3 sends 23.
        if (view.getId() == R.id.sound_fl) {
            Intent intent = new Intent();
            if (enhanced) {
                intent.putExtra("index", currentIndex + finishCount);
            } else {
                intent.putExtra("index", currentIndex);
            }
            intent.putExtra("taskId", taskId);
            VaMessageBus.publish(PhoneUnitName.SOUND_CLONE,
                    new VaMessage(SoundCloneEvent.PLAY_RECORDING_PCM, intent));
            guideMediaManager.stop();
            reportMotion("2");
            soundBubbleLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.main_view) {
            hideBottomSheet();
        } else if (view.getId() == R.id.right_fl) {
            if (soundTextBeans == null) {
                return;
            }
            if (currentIndex == soundTextBeans.size() - 1
                    || maxRecordedIndex == soundTextBeans.size() - 1) {
                // Enhanced mode commits and leaves without opening the finish screen.
                if (enhanced) {
                    commitEnhance();
                    finish();
                    return;
                } else {
                    // Fresh or continued mode opens the finish screen, then reports how many pages
                    // this session recorded. Continuing from finishIndex 3 (recordStartIndex 2)
                    // through page 9 reports 7, and a fresh task through page 9 reports 10.
                    Intent intent = new Intent(this,
                            FinishRecordSoundPreferenceActivity.class);
                    intent.putExtra("agentId", agentId);
                    intent.putExtra("from", from);
                    intent.putExtra("taskId", taskId);
                    ActivityUtil.startActivityWithAnimation(this, intent);
                    intent.putExtra("num", String.valueOf(hasRecordIndex - recordStartIndex));
                    intent.putExtra("progress", "1");
                    ReportUtils.reportCustom(66136, "taskid", taskId);
                    CustomSoundReportUtil.reportProgress(intent);
                    recordStartIndex = 0;
                    finish();
                    reportMotion("4");
                }
            }
            // Reached in enhanced mode only when neither last-page condition held, so the
            // save-and-exit dialog decides what happens next.
            if (enhanced) {
                CustomSoundDialogUtil.showSaveAndExitDialog(this,
                    getString(R.string.enhanced_title),
                    getString(R.string.enhanced_msg),
                this);
            }
        } else if (view.getId() == R.id.close) {
            hideBottomSheet();
        } else if (view.getId() == R.id.know_btn) {
            hideBottomSheet();
        } else {
            VaLog.i(TAG, "not do");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustColumnLayout();
    }

    /**
     * Order matters here. The mode flags are read first, then that mode's init method loads
     * soundTextBeans, which initView needs for the adapter and the progress labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SuperFontSizeUtil.isSuperFontSize()) {
            setContentView(R.layout.activity_start_record_super_font);
        } else {
            setContentView(R.layout.activity_start_record);
        }
        // Phone-sized layouts are locked to portrait.
        if (IaUtils.isPhoneScreenLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        enhanced = SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(), "is_enhanced",
                false);
        continueRecord = SecureIntentUtil.safeGetBooleanExtraWithDefault(getIntent(),
                "is_continue_record", false);
        agentId = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "agentId");
        from = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "from");
        // Enhanced wins when both flags are set.
        if (enhanced) {
            initFromEnhanced();
        } else if (continueRecord) {
            initFromContinue();
        } else {
            initFromStoryBean();
        }
        setActionBarTitle();
        initView();
        initListener();
        registerMessageListener();
        // Created after the views. pauseRecordingPcm, playTextAudio, onClick and onDestroy call
        // guideMediaManager without a null check, so it must exist before any page change,
        // playback or destroy.
        tipsHelper = new CustomSoundTipsHelper(this, mainView);
        guideMediaManager =
                GuideMediaManager.createWithStreamType(true,
                RegionVoiceGuideUtils.getTtsStreamType());
        VaLog.i(TAG, "start activity");
        // The recorder is set up before the noise check starts: setting it up stops a capture that
        // is already running, which would leave the check without sound.
        VaMessageBus.publish(PhoneUnitName.SOUND_CLONE,
                new VaMessage(SoundCloneEvent.INIT_RECORDER));
        // environmentChecked is false on a new instance, so the microphone and noise checks always
        // start here.
        if (!environmentChecked) {
            VaLog.d(TAG, "Noise Check");
            checkMicrophone();
        }
        adjustColumnLayout();
    }

    /**
     * Releases what onCreate set up: the bus listener, the guide player, any open dialog and the
     * refresh post.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaMessageBus.sendEvent(PhoneUnitName.SOUND_CLONE,
                SoundCloneEvent.DESTROY);
        VaMessageBus.unregister(PhoneUnitName.SOUND_CLONE, messageListener);
        pauseRecordingPcm();
        guideMediaManager.release();
        CustomSoundDialogUtil.dismissCurrentDialog();
        if (voiceActionButton != null) {
            voiceActionButton.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Handles the answers from the dialogs this activity opens. The no-mic OK repeats the
     * microphone check, the other OKs rerun the noise check, and the cancels finish the activity.
     * auto_save_ok reports this session's page count as progress 2 before leaving.
     */
    @Override
    public void onDialogButtonClick(String buttonType) {
        VaLog.i(TAG, "type:{}", buttonType);
        switch (buttonType) {
            case "click_no_mic_ok":
                checkMicrophone();
                break;
            case "click_no_mic_cancel":
                finish();
                break;
            case "click_ok":
                startNoiseCheck();
                break;
            case "click_cancel":
                finish();
                break;
            case "has_noise_ok":
                startNoiseCheck();
                break;
            case "has_noise_cancel":
                finish();
                break;
            case "auto_save_ok": {
                Intent intent = new Intent();
                intent.putExtra("num", String.valueOf(hasRecordIndex - recordStartIndex));
                intent.putExtra("progress", "2");
                ReportUtils.reportCustom(66136, "taskid", taskId);
                CustomSoundReportUtil.reportProgress(intent);
                recordStartIndex = 0;
                reportMotion("11");
                finish();
                break;
            }
            case "auto_save_cancel":
                reportMotion("12");
                break;
            // Moves to the next page with animation, but not while the activity is finishing.
            case "enhanced_go_on":
                reportMotion("14");
                if (soundViewPager != null && !isFinishing()) {
                    soundViewPager.setCurrentItem(currentIndex + 1, true);
                }
                break;
            case "enhanced_save_and_exit":
                reportMotion("13");
                VaLog.i(TAG, "continue index:{},hasRecordIndex:{}", finishIndex, hasRecordIndex);
                // Commits only when something at or past finishIndex was recorded in this session.
                // With finishIndex 5, maxRecordedIndex starts at 4, so leaving at once skips the
                // commit; recording page 5 makes it 5 and the commit is sent.
                if (maxRecordedIndex - finishIndex >= 0) {
                    commitEnhance();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Hides any tip the helper is showing before restoring the buttons.
     */
    @Override
    public void onNetAvailable() {
        if (tipsHelper != null) {
            tipsHelper.hideTips();
        }
        networkAvailable = true;
        refreshRecordButtons();
    }

    /**
     * The buttons keep their current states, because refreshRecordButtons returns early while
     * offline; startRecording refuses new recordings.
     */
    @Override
    public void onNetLost() {
        networkAvailable = false;
        refreshRecordButtons();
    }

    /**
     * Leaving the screen pauses playback and stops the refresh post; onResume posts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseRecordingPcm();
        voiceActionButton.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        voiceActionButton.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    /**
     * Adds 8 dp of vertical padding to the confirm button in super font mode.
     */
    public final void adjustButtonPadding() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            knowButton.setPadding(0, ScreenSizeUtil.dpToPx(PADDING_DP_8, this), 0,
                ScreenSizeUtil.dpToPx(PADDING_DP_8, this));
        }
    }

    /**
     * Asks the bus to record the current sentence. The index is offset by finishCount in enhanced
     * mode, and the text is added only for a valid page.
     */
    public final void startNormalRecord() {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        if (enhanced) {
            intent.putExtra("index", currentIndex + finishCount);
        } else {
            intent.putExtra("index", currentIndex);
        }
        if (soundTextBeans != null
                && currentIndex >= 0
                && soundTextBeans.size() > currentIndex) {
            intent.putExtra("text", soundTextBeans.get(currentIndex).getText());
        }
        VaLog.d(TAG, "start record taskId:{},index:{}", taskId, currentIndex);
        VaMessageBus.publish(PhoneUnitName.SOUND_CLONE,
                new VaMessage(SoundCloneEvent.START_NORMAL_RECORD, intent));
    }

    /**
     * Stops guide audio and publishes PAUSE_RECORDING_PCM with the current page and taskId.
     */
    public final void pauseRecordingPcm() {
        guideMediaManager.stop();
        Intent intent = new Intent();
        intent.putExtra("index", currentIndex);
        intent.putExtra("taskId", taskId);
        VaMessageBus.publish(PhoneUnitName.SOUND_CLONE,
                new VaMessage(SoundCloneEvent.PAUSE_RECORDING_PCM, intent));
    }

    /**
     * Handles the result of a normal recording; a missing error_code reads as -1 and counts as a
     * failure. On failure, recording and playback stay available for a retry and the error bubble
     * shows once. Code 60200 gets the too-quiet toast and any other code gets a generic one.
     */
    @Override
    public void stopNormalRecord(Intent intent) {
        int errorCode = SecureIntentUtil.safeGetIntExtra(intent, "error_code", -1);
        if (errorCode == 0) {
            onRecordSucceeded();
        } else {
            recordFailed = true;
            voiceActionButton.setEnabled(true);
            soundButton.setEnabled(true);
            soundButton.setAlpha(0.9f);
            if (firstErrorTip) {
                soundBubbleLayout.setVisibility(View.VISIBLE);
                firstErrorTip = false;
            }
            if (errorCode == 60200) {
                ToastUtil.showEmuiToastText(getString(R.string.speak_too_low),
                        Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showEmuiToastText(getString(R.string.recording_failed),
                        Toast.LENGTH_SHORT);
            }
            // The result intent is reused for the report, carrying the code as state, page 3, and
            // the sentence text when the page is valid.
            intent.putExtra("state", String.valueOf(errorCode));
            intent.putExtra("page", "3");
            if (soundTextBeans != null
                    && currentIndex >= 0
                    && soundTextBeans.size() > currentIndex) {
                intent.putExtra("word", soundTextBeans.get(currentIndex).getText());
            }
            ReportUtils.reportCustom(66135, "taskid", taskId);
            CustomSoundReportUtil.reportWordState(intent);
        }
    }
}
