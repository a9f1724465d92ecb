/*
 * Binds a play-audio card. updateCardData reads the title, audio name, URL and a JSON list of
 * responses from the template data into the entry and audioCardData, creates a media manager once
 * per entry, wires the listeners, and may start playback automatically. The manager lives on the
 * entry, while a listener built on each bind forwards callbacks to this holder only while the
 * holder is still bound to that manager. Callbacks switch the play/pause icon; completion and
 * pause also submit a resume intention action, and errors are mapped to a result code and spoken
 * through TTS.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaManagerListener;
import com.huawei.vassistant.phonebase.bean.audio.AudioCardData;
import com.huawei.vassistant.phonebase.bean.audio.AudioCardResultCode;
import com.huawei.vassistant.phonebase.bean.audio.Response;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowCountDownUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 播放音频卡片
 *
 */
public class PlayAudioCardViewHolder extends BaseViewHolder implements MediaManagerListener {
    private static final String TAG = PlayAudioCardViewHolder.class.getSimpleName();
    public ImageView playIconIv;
    public ImageView titleIconIv;
    public TextView audioNameTv;
    public TextView titleTv;
    /**
     * Holds the responses parsed from the card so playErrorTts can look up speech text by result
     * code; the responses are replaced on every bind.
     */
    public AudioCardData audioCardData = new AudioCardData();
    /**
     * Entry set by the last updateCardData call; the callbacks dereference it, so they assume a
     * bind has already happened.
     */
    public PlayAudioCardViewEntry currentEntry;

    /**
     * PlayAudioCardViewHolder
     *
     * @param itemView itemView
     * @param parentWindowType parentWindowType
     */
    public PlayAudioCardViewHolder(@NonNull View itemView, int parentWindowType) {
        super(itemView, parentWindowType);
        initView();
    }

    private void initView() {
        VaLog.d(TAG, "initView");
        audioNameTv = itemView.findViewById(R.id.audio_name_tv);
        playIconIv = itemView.findViewById(R.id.play_icon_iv);
        titleIconIv = itemView.findViewById(R.id.title_icon_iv);
        titleTv = itemView.findViewById(R.id.title_tv);
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
    }

    /**
     * Sets the icon back to the play state, restarts the float window's default removal timer when
     * parentWindowType is 1, and then submits a resume intention action through the SDK.
     */
    public final void resumePlayback() {
        playIconIv.setImageResource(R.drawable.ic_hivoice_music_play);
        playIconIv.setContentDescription(context.getString(R.string.music_play));
        if (parentWindowType == 1) {
            FloatWindowCountDownUtil.getInstance().startRemoveTimerWithDefaultDelay(TAG);
        }
        IntentionActionContent content = new IntentionActionContent("resumeActionExecute",
            "HiAssistant", new Payload());
        AppManager.SDK.submitIntentionAction(content);
    }

    @Override
    public String getCardLabel() {
        return "Animalsound";
    }

    @Override
    public void onComplete() {
        VaLog.d(TAG, "[onComplete]");
        resumePlayback();
    }

    @Override
    public void onError(int message, int what) {
        // Errors arriving when the entry has no manager are ignored.
        GuideMediaManager guideMediaManager = currentEntry.getGuideMediaManager();
        if (guideMediaManager == null) {
            return;
        }
        VaLog.i(TAG, "[onError] message = {}, what = {}", message, what);
        String resultCode;
        // Example: MEDIA_ERROR_IO maps to the network-required code and MEDIA_ERROR_TIMED_OUT to
        // the time-out code; any other value falls to the generic error code.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                resultCode = AudioCardResultCode.RESULT_CODE_TIME_OUT.toString();
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                resultCode = AudioCardResultCode.RESULT_CODE_NETWORK_REQUIRED.toString();
                break;
            default :
                resultCode = AudioCardResultCode.RESULT_CODE_OTHER_ERROR.toString();
                break;
        }
        playErrorTts(resultCode);
        guideMediaManager.pause();
    }

    @Override
    public void onPause() {
        VaLog.d(TAG, "[onPause]");
        resumePlayback();
    }

    @Override
    public void onPrepared() {
        VaLog.d(TAG, "[onPrepared]");
        GuideMediaManager guideMediaManager = currentEntry.getGuideMediaManager();
        if (guideMediaManager == null) {
            return;
        }
    }

    @Override
    public void onStart() {
        VaLog.d(TAG, "[onStart]");
        playIconIv.setImageResource(R.drawable.ic_hivoice_music_pause);
        playIconIv.setContentDescription(context.getString(R.string.music_pause));
    }

    @Override
    public void onStop() {
        GuideMediaManager guideMediaManager = currentEntry.getGuideMediaManager();
        if (guideMediaManager == null) {
            return;
        }
        // Only pauses a playing manager and keeps it on the entry; releasing it is left to the
        // entry's destroy.
        if (guideMediaManager.isPlaying()) {
            guideMediaManager.pause();
        }
    }

    /**
     * While the manager is playing, only the icon is corrected to pause. The URL is loaded at most
     * once per entry, because isAudioUsed blocks repeated startPlayUrl calls and later clicks
     * toggle the player instead.
     */
    public final void startPlayback() {
        GuideMediaManager guideMediaManager = currentEntry.getGuideMediaManager();
        if (guideMediaManager == null) {
            return;
        }
        if (guideMediaManager.isPlaying()) {
            playIconIv.setImageResource(R.drawable.ic_hivoice_music_pause);
            playIconIv.setContentDescription(context.getString(R.string.music_pause));
            return;
        }
        if (!currentEntry.isAudioUsed()) {
            guideMediaManager.startPlayUrl(currentEntry.getPlayUrl());
            currentEntry.setAudioUsed(true);
        }
    }

    public final void updateAudioView() {
        VaLog.d(TAG, "create Audio View");
        titleTv.setText(currentEntry.getTitle());
        titleIconIv.setImageResource(R.drawable.icon_play_audio_card);
        audioNameTv.setText(currentEntry.getAudioName());
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof PlayAudioCardViewEntry)) {
            return;
        }
        // The entry is assigned before the card check, so a card without template data still
        // leaves this holder bound to it.
        currentEntry = (PlayAudioCardViewEntry) viewEntry;
        UiConversationCard card = currentEntry.getCard();
        if (card == null || card.getTemplateData() == null) {
            VaLog.i(TAG, "card properties are null");
            return;
        }
        UiConversationCard.TemplateData data = card.getTemplateData();
        // Fields are positional: textView1 is the title, textView2 the audio name, textView3 the
        // play URL, and textView4 a JSON array of responses.
        String title = data.getValue("textView1");
        currentEntry.setTitle(title);
        String audioName = data.getValue("textView2");
        currentEntry.setAudioName(audioName);
        String playUrl = data.getValue("textView3");
        currentEntry.setPlayUrl(playUrl);
        VaLog.i(TAG, "title {} audioName {} playUrl {}", title, audioName, playUrl);
        String responsesJson = data.getValue("textView4");
        Type type = new TypeToken<List<Response>>() {}.getType();
        // A TypeToken carries the generic List<Response> type to Gson, which erasure would
        // otherwise lose.
        List<Response> responseList = GsonUtils.fromJsonSanitizedWithType(responsesJson, type);
        audioCardData.setResponses(responseList);
        updateAudioView();
        // Only the first bind of an entry creates a player; rebinding an entry reuses the one
        // already stored on it.
        if (currentEntry.getGuideMediaManager() == null) {
            createMediaPlayer();
        }
        // Runs on every bind so the listener and click handler refer to this holder, even when the
        // manager was created under an earlier holder.
        initAudio();
        // Auto-play happens only for enabled, non-history entries flagged as coming from the
        // recycler; even then startPlayback does nothing once the URL has been played.
        if (currentEntry.isFromRecycler() && currentEntry.isEnabled() && !currentEntry.isHistory()) {
            VaLog.i(TAG, "autoPlayAudio");
            startPlayback();
        }
        refreshFooter(currentEntry);
    }

    public final void createMediaPlayer() {
        VaLog.d(TAG, "createMediaPlayer");
        // The resulting manager is stored on the entry rather than on the holder, so it survives
        // holder reuse.
        GuideMediaManager guideMediaManager =
            GuideMediaManager.createWithFocusFlag(true, BaseSoundConstant.STREAM_TTS, true);
        currentEntry.setGuideMediaManager(guideMediaManager);
    }

    public final void initAudio() {
        VaLog.d(TAG, "initAudio");
        GuideMediaManager guideMediaManager = currentEntry.getGuideMediaManager();
        if (guideMediaManager == null) {
            return;
        }
        // A listener bound to this specific manager is installed on every bind.
        guideMediaManager.setMediaManagerListener(createMediaListener(guideMediaManager));
        playIconIv.setOnClickListener(view -> onPlayControlClick(guideMediaManager, view));
        // A playing manager keeps the current icon; otherwise the icon is reset to play, since a
        // reused view may still show pause.
        if (!guideMediaManager.isPlaying()) {
            playIconIv.setImageResource(R.drawable.ic_hivoice_music_play);
            playIconIv.setContentDescription(context.getString(R.string.music_play));
        }
    }

    private boolean isBoundTo(GuideMediaManager guideMediaManager) {
        // Identity comparison: once this holder binds another entry, callbacks from the old
        // entry's manager fail this check and are dropped.
        return currentEntry != null && currentEntry.getGuideMediaManager() == guideMediaManager;
    }

    private MediaManagerListener createMediaListener(GuideMediaManager guideMediaManager) {
        return new MediaManagerListener() {
            @Override
            public void onComplete() {
                if (isBoundTo(guideMediaManager)) {
                    PlayAudioCardViewHolder.this.onComplete();
                }
            }

            @Override
            public void onError(int message, int what) {
                if (isBoundTo(guideMediaManager)) {
                    PlayAudioCardViewHolder.this.onError(message, what);
                }
            }

            @Override
            public void onPause() {
                if (isBoundTo(guideMediaManager)) {
                    PlayAudioCardViewHolder.this.onPause();
                }
            }

            @Override
            public void onPrepared() {
                if (isBoundTo(guideMediaManager)) {
                    PlayAudioCardViewHolder.this.onPrepared();
                }
            }

            @Override
            public void onStart() {
                if (isBoundTo(guideMediaManager)) {
                    PlayAudioCardViewHolder.this.onStart();
                }
            }

            @Override
            public void onStop() {
                if (isBoundTo(guideMediaManager)) {
                    PlayAudioCardViewHolder.this.onStop();
                }
            }
        };
    }

    public final void onPlayControlClick(GuideMediaManager guideMediaManager, View view) {
        VaLog.d(TAG, "PlayControlIv click");
        // Rapid repeated taps are ignored.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // The first tap loads the URL; later taps toggle pause and start and report an event named
        // audio_pause or audio_play.
        if (!currentEntry.isAudioUsed()) {
            startPlayback();
            return;
        }
        String eventName;
        if (guideMediaManager.isPlaying()) {
            guideMediaManager.pause();
            eventName = "audio_pause";
        } else {
            guideMediaManager.start();
            eventName = "audio_play";
        }
        CommonOperationReport.reportVoiceRecordEvent("2", eventName, "", "");
    }

    /**
     * 错误码转化为tts
     *
     * @param result 错误码
     */
    public void playErrorTts(String result) {
        // Looks up speech text for the result code among the parsed responses; an empty result
        // means nothing is spoken.
        String tts = audioCardData.getTtsText(result);
        if (TextUtils.isEmpty(tts)) {
            return;
        }
        PhoneAiProvider sdk = AppManager.SDK;
        // Ongoing speech is not interrupted; in that case the error message is dropped.
        if (!sdk.isSpeaking()) {
            sdk.textToSpeak(tts, new Intent());
        }
    }
}
