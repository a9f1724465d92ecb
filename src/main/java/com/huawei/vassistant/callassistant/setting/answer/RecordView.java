/*
 * Custom view that records, plays back and deletes a spoken answer clip, tracking four states: no
 * clip, clip stored, recording and playing. Taps on the image or the time text move between these
 * states through switchState, which starts recording, starts playback or redraws the idle layout
 * through showInitView. One CountDownTimer serves both recording and playback, and each 100 ms
 * tick updates the time text. While recording, each tick also saves the elapsed seconds as the
 * clip length through CallAssistantUtil. Length, word type and audio file are kept per slot,
 * default or custom, and setDefault selects the slot and draws the first idle layout.
 */
package com.huawei.vassistant.callassistant.setting.answer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.Locale;

/**
 * 接听语录音控件
 *
 */
public class RecordView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "RecordView";
    /**
     * Recording ends when the elapsed whole seconds reach 15, and this value is the denominator of
     * the time text while recording.
     */
    private static final int MAX_LIMIT_SEC = 15;
    /**
     * 16050 ms, just over the 15 s cap, so the per-tick check in updateTimeText stops a recording
     * at 15 s before the timer runs out.
     */
    private static final long RECORD_TIMER_MILLIS = 16 * 1000 + 50;
    private final LottieAnimationView mAnimationView;
    private final HwTextView mTimeText;
    // 状态
    private static final int STATUS_INIT = 0;
    private static final int STATUS_INIT_WITHRECORD = 1;
    private static final int STATUS_RECORDING = 2;
    private static final int STATUS_PLAYING = 3;
    // 当前状态
    private int mState = STATUS_INIT;
    // true:默认、false：自定义
    private boolean mIsDefault = true;
    /**
     * Kept so handleBack can dismiss a delete prompt that is still open.
     */
    private AlertDialog mDeleteDialog;
    /**
     * Scene code sent with usage reports: "1" for the default slot and "3" for the custom one, set
     * by setDefault.
     */
    private String mReportScene = "1";
    private final FrameLayout mDeleteButton;
    // 计时16s + 50ms，每100ms刷新一次
    private final CountDownTimer mRecordTimer = new CountDownTimer(
            RECORD_TIMER_MILLIS, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            VaLog.info(TAG, "onTick:{}", millisUntilFinished);
            updateTimeText(millisUntilFinished);
        }

        // Also called directly from updateTimeText, onClick and handleBack. A direct call doesn't
        // stop the CountDownTimer, so those callers cancel it too. switchState then lets
        // showInitView choose INIT or INIT_WITHRECORD from the saved length.
        @Override
        public void onFinish() {
            VaLog.d(TAG, "onFinish " + mState);
            if (mState == STATUS_RECORDING) {
                stopRecording();
            }
            switchState(STATUS_INIT_WITHRECORD);
        }
    };

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.record_view_layout, this, true);
        mAnimationView = findViewById(R.id.record_img);
        mTimeText = findViewById(R.id.record_tv);
        mDeleteButton = findViewById(R.id.record_delete);
        mDeleteButton.setContentDescription(getStringById(R.string.skill_delete));
        VaUtils.addButtonAccessibility(mDeleteButton);
        mDeleteButton.setOnClickListener(this);
        mAnimationView.setOnClickListener(this);
        mTimeText.setOnClickListener(this);
    }

    /**
     * On back, a recording is ended and kept just as on timeout, and playback is stopped.
     * Otherwise any open delete prompt is closed and the audio track released.
     */
    public void handleBack() {
        if (mState == STATUS_RECORDING) {
            mRecordTimer.onFinish();
            cancelTimer();
        } else if (mState == STATUS_PLAYING) {
            cancelTimer();
            switchState(STATUS_INIT_WITHRECORD);
        } else {
            if (mDeleteDialog != null) {
                mDeleteDialog.dismiss();
                mDeleteDialog = null;
            }
            CallAssistantUtil.releaseAudioTrack();
        }
    }

    private void cancelTimer() {
        mRecordTimer.cancel();
    }

    private String getStringById(@StringRes int stringId) {
        return getContext().getString(stringId);
    }

    @ColorInt
    private int getColorById(@ColorRes int colorId) {
        return getContext().getColor(colorId);
    }

    /**
     * Zeroes the saved length and resets the word type to "xiaoyi_answer" for the current slot, so
     * showInitView falls back to the no-clip layout.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        CallAssistantUtil.setAnswerAudioLength(mIsDefault, 0);
        CallAssistantUtil.setAnswerWordType(mIsDefault, "xiaoyi_answer");
        CallAssistantUtil.releaseAudioTrack();
        switchState(STATUS_INIT);
    }

    private void onDeleteCanceled(DialogInterface dialogInterface, int which) {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    private void startPlaying() {
        mAnimationView.setImageResource(R.drawable.ic_public_pause_norm);
        mTimeText.setTextColor(getColorById(R.color.emui_color_text_primary));
        mAnimationView.setContentDescription(getStringById(R.string.music_pause));
        mRecordTimer.start();
        // The file name carries the slot flag, for example "audioAnswertrue.pcm" for the default
        // slot.
        CallAssistantUtil.playAudioFile(CallAssistantConstants.Setting.audioAnswerDir,
                "audioAnswer" + mIsDefault + ".pcm", -1);
        // Report code "8" marks playback start. startRecording sends "7" and a delete tap sends
        // "9".
        CallAssistantReportUtil.reportTypeWord(mReportScene, "8", "");
    }

    private void updateTimeText(long millisUntilFinished) {
        // The integer division cuts elapsed time to whole seconds. For example, 14000 ms left
        // gives 16050 - 14000 = 2050 ms, which is 2 s.
        final int cdQuotient = (int) Math.ceil(RECORD_TIMER_MILLIS - millisUntilFinished) / 1000;
        final int minValue = 0;
        int second = Math.max(cdQuotient, minValue);
        VaLog.info(TAG, "refreshText:{}", second);
        int recordAudioLength = CallAssistantUtil.getAnswerAudioLength(mIsDefault);
        if (mState == STATUS_RECORDING) {
            // The length is saved on every recording tick, so the last saved value is the clip
            // length. A recording stopped before 1 s saves 0.
            CallAssistantUtil.setAnswerAudioLength(mIsDefault, second);
            // Shows, for example, "00:03/00:15" against the fixed cap.
            mTimeText.setText(String.format(Locale.ENGLISH, "00:%s/00:%s", formatTime(second),
                    formatTime(MAX_LIMIT_SEC)));
        } else {
            // During playback the denominator is the saved clip length, for example "00:02/00:07".
            mTimeText.setText(String.format(Locale.ENGLISH, "00:%s/00:%s", formatTime(second),
                    formatTime(recordAudioLength)));
        }
        // The session ends when the elapsed seconds equal 15 while recording, or the saved length
        // while playing. For example, a 7 s clip ends on the first tick that shows 7.
        if (second == (mState == STATUS_RECORDING ? MAX_LIMIT_SEC : recordAudioLength)) {
            VaLog.info(TAG, "refreshText onFinish");
            mRecordTimer.onFinish();
            cancelTimer();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (IaUtils.isFastClick()) {
            return;
        }
        if (id == R.id.record_delete) {
            CallAssistantReportUtil.reportTypeWord(mReportScene, "9", "");
            showDeleteDialog();
        } else if (id == R.id.record_img || id == R.id.record_tv) {
            // Taps move INIT to RECORDING, RECORDING back to idle through onFinish,
            // INIT_WITHRECORD to PLAYING, and PLAYING back to INIT_WITHRECORD.
            switch (mState) {
                case STATUS_INIT:
                    switchState(STATUS_RECORDING);
                    break;
                case STATUS_INIT_WITHRECORD:
                    switchState(STATUS_PLAYING);
                    break;
                case STATUS_RECORDING:
                    cancelTimer();
                    mRecordTimer.onFinish();
                    break;
                case STATUS_PLAYING:
                    switchState(STATUS_INIT_WITHRECORD);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the playback track when the view leaves its window.
        CallAssistantUtil.releaseAudioTrack();
    }

    private void showDeleteDialog() {
        VaLog.info(TAG, "showDelDialog");
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(null).setMessage(context.getString(R.string.delete_audio_confirm_message));
        builder.setPositiveButton(R.string.profile_delete, this::onDeleteConfirmed);
        builder.setNegativeButton(R.string.profile_canceled, this::onDeleteCanceled);
        mDeleteDialog = builder.create();
        // A touch outside the dialog does not close the prompt.
        mDeleteDialog.setCanceledOnTouchOutside(false);
        mDeleteDialog.show();
        // The positive button is recoloured after show() because AlertDialog creates its buttons
        // only at that point.
        mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(context.getColor(R.color.emui_badge_red));
    }

    /**
     * Chooses the idle layout from the stored length of the current answer. A non-zero length
     * forces INIT_WITHRECORD and shows the delete button; a zero length forces INIT.
     */
    private void showInitView() {
        int recordLength = CallAssistantUtil.getAnswerAudioLength(mIsDefault);
        VaLog.d(TAG, "showInitView length:{}", recordLength);
        // Stops the looping record animation left over from a recording.
        mAnimationView.pauseAnimation();
        // 无录音
        if (recordLength == 0) {
            mState = STATUS_INIT;
            mAnimationView.setImageResource(R.drawable.ic_ca_answer_voice);
            mAnimationView.setContentDescription(getStringById(R.string.start_record_sound));
            mTimeText.setText(R.string.start_record_sound);
            mTimeText.setTextColor(getColorById(R.color.emui_functional_blue));
            mDeleteButton.setVisibility(GONE);
        } else {
            mState = STATUS_INIT_WITHRECORD;
            // 有录音
            mAnimationView.setImageResource(R.drawable.ic_public_play_norm);
            mAnimationView.setContentDescription(getStringById(R.string.music_play));
            mTimeText.setTextColor(getColorById(R.color.emui_color_text_primary));
            mTimeText.setContentDescription(getStringById(R.string.music_play));
            mTimeText.setText(String.format(Locale.ENGLISH, "00:%s", formatTime(recordLength)));
            mDeleteButton.setVisibility(VISIBLE);
        }
        cancelTimer();
    }

    private void startRecording() {
        mAnimationView.setAnimation("record.json");
        // -1 loops the animation until stopRecording pauses it.
        mAnimationView.setRepeatCount(-1);
        mAnimationView.playAnimation();
        mAnimationView.setContentDescription(getStringById(R.string.talkback_voiceball_idle_description));
        mTimeText.setTextColor(getColorById(R.color.emui_color_text_primary));
        mRecordTimer.start();
        // Recording is requested over the message bus. The extras carry the path prefix
        // "audioAnswer" and the slot flag.
        Intent intent = new Intent();
        intent.putExtra("RECORDING_FILE_CHILD_PATH", "audioAnswer");
        intent.putExtra("isDefault", mIsDefault);
        VaMessageBus.post(PhoneUnitName.CALL_ASSISTANT,
                new VaMessage(CallAssistantEvent.START_ANSWER_AUDIO_RECORDING, intent));
        CallAssistantReportUtil.reportTypeWord(mReportScene, "7", "");
    }

    private void stopRecording() {
        mAnimationView.pauseAnimation();
        mAnimationView.setImageResource(R.drawable.ic_public_play_norm);
        mAnimationView.setContentDescription(getStringById(R.string.music_play));
        mTimeText.setTextColor(getColorById(R.color.emui_color_text_primary));
        VaMessageBus.postEvent(PhoneUnitName.CALL_ASSISTANT,
                CallAssistantEvent.RELEASE_ANSWER_AUDIO_RECORDING);
        // The word type becomes "record_answer" only when at least one whole second was saved.
        if (CallAssistantUtil.getAnswerAudioLength(mIsDefault) > 0) {
            CallAssistantUtil.setAnswerWordType(mIsDefault, "record_answer");
        }
        cancelTimer();
    }

    /**
     * Picks the default (true) or custom slot, each with its own saved length, word type and file,
     * then redraws the idle layout from that slot.
     */
    public void setDefault(boolean isDefault) {
        mIsDefault = isDefault;
        mReportScene = isDefault ? "1" : "3";
        showInitView();
    }

    /**
     * Both idle states release audio and redraw. showInitView may then change mState to
     * INIT or INIT_WITHRECORD.
     */
    private void switchState(int newState) {
        VaLog.info(TAG, "switchState {}", newState);
        mState = newState;
        switch (mState) {
            case STATUS_INIT:
            case STATUS_INIT_WITHRECORD:
                CallAssistantUtil.releaseAudioTrack();
                showInitView();
                break;
            case STATUS_RECORDING:
                startRecording();
                break;
            case STATUS_PLAYING:
                startPlaying();
                break;
            default:
                break;
        }
    }

    private String formatTime(int second) {
        // Pads to two digits: 5 gives "05" and 15 gives "15".
        return second < 10 ? "0" + second : String.valueOf(second);
    }
}
