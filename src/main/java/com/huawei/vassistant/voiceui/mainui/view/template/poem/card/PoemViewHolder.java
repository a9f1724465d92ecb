/*
 * Binds a poem card's audio controls (play/pause image, seek bar, elapsed and total time labels)
 * to the MediaProgressManger held by the bound PoemViewEntry, and takes that manager's playback
 * callbacks to keep them in step. updateCardData stores the entry in poemEntry, refreshes the
 * display, wires listeners and may start audio for a fresh, enabled, non-history recycler entry.
 * The manager this holder listens to is remembered in progressTxt's tag, so a rebind detaches the
 * old listener before attaching the new one. Playing callbacks cancel the float window removal
 * timer at most once per interval, and pause or completion restart it in window type 1.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.card;

import android.view.View;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.MediaProgressManger;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.video.utils.VideoTimeUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.PoemCardLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;

import java.util.Objects;
import java.util.Optional;

/**
 * 诗词卡片
 *
 */
public class PoemViewHolder extends BaseViewHolder implements MediaProgressManger.MediaProcessListener {
    private static final String TAG = "PoemViewHolder";

    /**
     * Minimum gap in milliseconds between float window timer cancellations made from onPlaying.
     */
    private static final long UPDATE_INTERVAL = 7000L;

    public final PoemCardLayoutBinding binding;

    public PoemViewEntry poemEntry;

    /**
     * Wall-clock time of the last cancellation in onPlaying; it starts at 0, so the first playing
     * callback always cancels.
     */
    public long lastProgressUpdateTime;

    public PoemViewHolder(PoemCardLayoutBinding viewBinding, int windowType) {
        super(viewBinding.getRoot(), windowType);
        binding = viewBinding;
        ViewUtil.applyCardBackground(viewBinding.getRoot());
    }

    @Override
    public String getCardLabel() {
        return "Poetry";
    }

    @Override
    public void onComplete() {
        VaLog.d(TAG, "onComplete");
        resetPlayButton();
    }

    @Override
    public void onPause() {
        VaLog.d(TAG, "onPause");
        resetPlayButton();
    }

    @Override
    public void onPlaying(int currentPosition) {
        // A max of 0 means onPrepared has not filled the range and duration for this binding yet,
        // so it runs first and the position is then shown against the real duration.
        if (binding.playerProgress.getMax() == 0) {
            onPrepared();
        }

        binding.playerProgress.setProgress(currentPosition);
        binding.progressTxt.setText(VideoTimeUtil.formatTime(currentPosition));

        long currentTime = System.currentTimeMillis();
        // Example: if the last cancellation was at 10000 ms, callbacks up to 17000 ms skip it and
        // the first one after that cancels again and moves the mark.
        if (currentTime - lastProgressUpdateTime > UPDATE_INTERVAL) {
            FloatWindowCountDownUtil.getInstance().cancelRemoveFloatWindowTimer();
            lastProgressUpdateTime = currentTime;
        }
    }

    @Override
    public void onPrepared() {
        VaLog.d(TAG, "onPrepared");

        // Reads cardEntry from the base holder rather than poemEntry; a non-poem entry or one
        // without a manager leaves the labels untouched.
        if (!(cardEntry instanceof PoemViewEntry)) {
            return;
        }
        MediaProgressManger progressManger = ((PoemViewEntry) cardEntry).getProgressManger();
        if (progressManger == null) {
            return;
        }

        binding.playerProgress.setMax(progressManger.getDuration());

        StringBuilder stringBuilder = new StringBuilder();
        // Elapsed text restarts at 00:00, and the total gets a leading " / " so the two adjacent
        // labels read as elapsed / total.
        binding.progressTxt.setText("00:00");
        stringBuilder.append(" / ").append(VideoTimeUtil.formatTime(progressManger.getDuration()));
        binding.durationTxt.setText(stringBuilder);
    }

    @Override
    public void onStart() {
        VaLog.d(TAG, "onStart");
        binding.playImage.setImageResource(R.drawable.ic_public_pause_norm);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof PoemViewEntry)) {
            return;
        }
        // The bound entry is kept as itemView's tag; binding an equal entry again returns early,
        // so audio is not restarted and listeners are not rewired.
        if (Objects.equals(viewEntry, itemView.getTag())) {
            VaLog.debug(TAG, "updateCardData return");
            return;
        }
        itemView.setTag(viewEntry);
        CommonOperationReport.setRecordType(viewEntry.getTemplateName());
        PoemViewEntry currentEntry = (PoemViewEntry) viewEntry;
        poemEntry = currentEntry;
        binding.setInfo(currentEntry);
        // Must follow the poemEntry assignment, because refreshProgressDisplay and
        // bindMediaManager dereference poemEntry.
        refreshProgressDisplay();
        bindListeners();

        boolean isFromRecycler = viewEntry.isFromRecycler();
        // bindMediaManager runs after autoPlayAudio so the holder attaches to whatever manager the
        // entry holds once that call returns.
        if (isFromRecycler && viewEntry.isEnabled() && !viewEntry.isHistory()) {
            currentEntry.autoPlayAudio();
            bindMediaManager();
        }
        // Pushes the values from setInfo into the views now instead of on the next frame.
        binding.executePendingBindings();
        refreshFooter(viewEntry);
    }

    public final void refreshProgressDisplay() {
        // Detaches the manager bound earlier to this reused view, so its callbacks stop moving
        // controls that now show another poem.
        Object previousProgressTag = binding.progressTxt.getTag();
        if (previousProgressTag instanceof MediaProgressManger) {
            ((MediaProgressManger) previousProgressTag).setMediaProcessListener(null);
        }

        MediaProgressManger progressManger = poemEntry.getProgressManger();
        // Without a manager the controls go back to idle: play icon, empty labels, progress 0.
        if (progressManger == null) {
            binding.playImage.setImageResource(R.drawable.ic_card_play_norm);
            binding.progressTxt.setText("");
            binding.durationTxt.setText("");
            binding.playerProgress.setProgress(0);
        } else {
            binding.progressTxt.setText(VideoTimeUtil.formatTime(progressManger.getCurrentPosition()));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" / ").append(VideoTimeUtil.formatTime(progressManger.getDuration()));
            binding.playerProgress.setProgress(progressManger.getCurrentPosition());
            binding.playerProgress.setMax(progressManger.getDuration());
            binding.durationTxt.setText(stringBuilder);
            bindMediaManager();
        }
    }

    /**
     * Only the end of a drag does anything: it reports the click and seeks the manager to the
     * bar's position.
     */
    private void bindListeners() {
        binding.playerProgress.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                // 无需处理
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                // 无需处理
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                VaLog.d(TAG, "onStopTrackingTouch {}", seekBar.getProgress());
                CommonOperationReport.setRecordType("encyclopedia-poem");
                CommonOperationReport.reportVoiceRecordEvent(
                        "2", "2", "playprocess_click", "");
                // With no entry or no manager the report is still sent but no seek happens.
                Optional.ofNullable(getPoemEntry(PoemViewHolder.this))
                        .map(PoemViewEntry::getProgressManger)
                        .ifPresent(manager -> seekToProgress(seekBar, manager));
            }

            private void seekToProgress(HwSeekBar seekBar, MediaProgressManger manager) {
                manager.seekTo(seekBar.getProgress());
            }
        });
        binding.playImage.setOnClickListener(this::onPlayClick);
    }

    public static PoemViewEntry getPoemEntry(PoemViewHolder holder) {
        return holder.poemEntry;
    }

    public final void onPlayClick(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        // The first click on an entry whose audio is unused starts it through autoPlayAudio with
        // autoSpeak on and binds the manager; later clicks toggle the existing manager.
        if (poemEntry != null && !poemEntry.isAudioUsed()) {
            poemEntry.setAutoSpeak(true);
            poemEntry.autoPlayAudio();
            bindMediaManager();
            return;
        }
        Optional.ofNullable(poemEntry).map(PoemViewEntry::getProgressManger).ifPresent(this::togglePlayback);
    }

    /**
     * The content description names the action the next click will do; the icon is changed by the
     * onStart, onPause and onComplete callbacks, not here.
     */
    public final void togglePlayback(MediaProgressManger manager) {
        String reportPlayEvent;
        if (manager.isPlaying()) {
            manager.pause();
            binding.playImage.setContentDescription(context.getString(R.string.music_play));
            reportPlayEvent = "pause_click";
        } else {
            manager.start();
            binding.playImage.setContentDescription(context.getString(R.string.music_pause));
            reportPlayEvent = "play_click";
        }
        CommonOperationReport.setRecordType("encyclopedia-poem");
        CommonOperationReport.reportVoiceRecordEvent(
                "2", "2", reportPlayEvent, "");
    }

    /**
     * Shared by onPause and onComplete; in parent window type 1 it restarts the removal timer that
     * onPlaying keeps cancelling.
     */
    private void resetPlayButton() {
        binding.playImage.setImageResource(R.drawable.ic_card_play_norm);

        if (parentWindowType == 1) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG);
        }
    }

    /**
     * Requires a non-null poemEntry; registers this holder, matches the icon to the current state
     * and records the manager for refreshProgressDisplay to detach later.
     */
    public final void bindMediaManager() {
        MediaProgressManger progressManger = poemEntry.getProgressManger();
        if (progressManger != null) {
            progressManger.setMediaProcessListener(this);
            binding.playImage.setImageResource(progressManger.isPlaying() ? R.drawable.ic_public_pause_norm
                    : R.drawable.ic_card_play_norm);
            binding.progressTxt.setTag(poemEntry.getProgressManger());
        }
    }

}
