/*
 * Backs the screen that replays a finished recording next to its saved transcript. initPlayback
 * must run first: it creates the audio repository with the playing callback, then on a private
 * worker thread prepares the audio, loads tags from a content provider and reads the stored
 * result, posting each to LiveData. Playback state (position, completion flag, replay flag, speed
 * index) is shared between the callback, which updates it from player events, and the play, seek,
 * skip and speed methods the UI calls. Tag writes and result saves also run on the worker thread,
 * whose looper stops when the ViewModel is cleared.
 */
package com.huawei.vassistant.transcription.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.SoundRecorderReceiver;
import com.huawei.vassistant.transcription.report.TranscriptionReporter;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioCallback;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioRepository;
import com.huawei.vassistant.transcription.repository.audiooperation.AudioRepositoryImpl;
import com.huawei.vassistant.transcription.ui.recyclerview.AiSummaryResult;
import com.huawei.vassistant.transcription.ui.recyclerview.DiffResources;
import com.huawei.vassistant.transcription.ui.recyclerview.TagInfo;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionBaseViewModel;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionRecord;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;
import com.huawei.vassistant.transcription.util.PersistingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * ViewModel for non-real-time result view
 *
 */
public class NonRealtimeTranscriptionResultViewModel extends TranscriptionBaseViewModel {

    private static final String TAG = "NonRealtimeTranscriptionResultViewModel";

    /**
     * Prepended to the note body that copyToNote inserts.
     */
    private static final String TEXT_PREFIX = "Text|";

    /**
     * Feature id sent with every speed-change report.
     */
    private static final int REPORT_FEATURE_ID = 11;

    /**
     * Playback rates indexed by speedIndex; with no speed given, changeSpeed cycles through them
     * in this order: 1.0, 1.5, 2.0, 0.5, then back to 1.0.
     */
    public static final float[] speedValues = new float[] {1.0f, 1.5f, 2.0f, 0.5f};

    /**
     * Parallel to speedValues: the icon at each index belongs to the rate at the same index, so
     * both arrays must keep the same length.
     */
    public static final int[] speedIconIds = new int[] { R.drawable.ic_menu_speed_1_0,
            R.drawable.ic_menu_speed_1_5, R.drawable.ic_menu_speed_2_0, R.drawable.ic_menu_speed_0_5 };

    /**
     * Started in the constructor; provider queries, file reads and saves are posted to its handler
     * so they stay off the main thread.
     */
    public final HandlerThread workerThread2 = new HandlerThread(TAG);

    public Handler workerHandler2;

    /**
     * Assigned on the worker thread once the stored result has loaded; stays null before that, or
     * when no result could be read.
     */
    public TranscriptionResult currentResult;

    public AudioRepository audioRepository;

    /**
     * Index into speedValues and speedIconIds, starting at 0, which is 1.0x.
     */
    public final MutableLiveData<Integer> speedIndex = new MutableLiveData<>(0);

    public final MutableLiveData<Long> progress = new MutableLiveData<>(0L);

    public final MutableLiveData<TranscriptionResult> transcriptionResultData = new MutableLiveData<>();

    /**
     * Set by initPlayback: resultId names the persisted result file, while tagUri and audioPath
     * select this recording's tag rows in the provider.
     */
    public String resultId;

    public String tagUri;

    public String audioPath;

    /**
     * Set when playback finishes or a seek lands exactly on the duration; startReplay then
     * restarts from 0 and clears it.
     */
    public boolean mAudioIsCompleted = false;

    public boolean isReplaying = false;

    /**
     * Last known position, updated both from player progress and from each seek.
     */
    public long playPosition = 0L;

    public long reportTime = 0L;

    public SoundRecorderReceiver soundRecorderReceiver;

    /**
     * Parsed from JSON in initPlayback; each pair is an inclusive start-to-end range that
     * skipMuted jumps past.
     */
    public MutedPair[] mutedPairs;

    public final MutableLiveData<Long> durationData = new MutableLiveData<>();

    /**
     * Tags for this recording, kept in TagInfo order; isNearTag relies on that order for its
     * binary search.
     */
    public final MutableLiveData<TreeSet<TagInfo>> tagSetData = new MutableLiveData<>(new TreeSet<>());

    /**
     * -1 means no tag is selected; playback completion posts 0.
     */
    public final MutableLiveData<Integer> selectedTagIndex = new MutableLiveData<>(-1);

    /**
     * Plain copy of the prepared duration for code that reads it without observing durationData.
     */
    public long duration = 0L;

    /**
     * Uses postValue for every LiveData update, so its events can arrive on any thread.
     */
    public final AudioCallback.AudioPlayingCallback audioPlayingCallback =
            new AudioCallback.AudioPlayingCallback() {
                @Override
                public void onAudioPrepared(long duration) {
                    VaLog.d(TAG, "onAudioPrepared, duration: " + duration);
                    durationData.postValue(duration);
                    NonRealtimeTranscriptionResultViewModel.this.duration = duration;
                }

                @Override
                public void onError() {
                    VaLog.d(TAG, "onError");
                }

                @Override
                public void onPlayComplete() {
                    VaLog.d(TAG, "onPlayComplete");
                    // Completion resets the selected tag to 0 and marks the audio finished so the
                    // next startReplay begins from the start, then sends the receiver's pause
                    // broadcast if a receiver is set.
                    selectedTagIndex.postValue(0);
                    mAudioIsCompleted = true;
                    isReplaying = false;
                    if (soundRecorderReceiver != null) {
                        soundRecorderReceiver.sendPauseBroadcast();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    playPosition = progress;
                    NonRealtimeTranscriptionResultViewModel.this.progress.postValue((long) progress);
                }

                @Override
                public void onReplayStart() {
                    VaLog.d(TAG, "onReplayStart");
                }

                @Override
                public void onReplayStop(boolean stopped) {
                    VaLog.d(TAG, "onReplayStop");
                }
            };

    public NonRealtimeTranscriptionResultViewModel() {
        // The thread is started before its looper is requested; getLooper waits until that looper
        // exists, so the handler can take posts at once.
        workerThread2.start();
        workerHandler2 = new Handler(workerThread2.getLooper());
        setHighlightResources(
                new DiffResources(AppConfig.getAppContext().getColor(R.color.color_text_editor_drag),
                        R.drawable.empty_tag_soundrecorder));
    }

    /**
     * 释放一些用到的资源
     */
    public void release() {
        // Requires initPlayback to have run, because audioRepository is only created there.
        audioRepository.release();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // quitSafely lets tasks already due on the worker, such as a pending save, finish before
        // the looper stops.
        workerThread2.quitSafely();
    }

    /**
     * 持久化结果id对应的文件
     */
     public void persistResult() {
        // Builds the snapshot on the calling thread from the base class's final records and
        // unselected speakers, then hands the write to saveData on the worker thread.
        TranscriptionResult tmpResult = getTranscriptionResult();
        tmpResult.setSpeakingContent(getFinalRecords());
        tmpResult.setUnselectedSpeakers(getUnselectedSpeakers());
        workerHandler2.post(() -> this.saveData(tmpResult));
    }

    public void seekToPosition(long progress) {
        // Seeking exactly to the prepared duration counts as completed; any other position clears
        // the flag.
        mAudioIsCompleted = progress == durationData.getValue();
        VaLog.d(TAG, "mAudioIsCompleted: " + mAudioIsCompleted + " progress: " + progress);
        audioRepository.seekTo(progress);
        playPosition = progress;
    }

    public void setSoundRecorderReceiver(SoundRecorderReceiver soundRecorderReceiver) {
        this.soundRecorderReceiver = soundRecorderReceiver;
    }

    public void disableSpeaker() {
        audioRepository.setSpeakerOff();
    }

    public void enableSpeaker() {
        audioRepository.setSpeakerOn();
    }

    public void skipMuted(long progress) {
        if (mutedPairs == null || mutedPairs.length == 0) {
            VaLog.w(TAG, "skipMuted: muted section invalid");
            return;
        }
        // a position inside [start, end] of a muted section jumps to its end
        long skipTo = progress;
        for (MutedPair muted : mutedPairs) {
            if (progress >= muted.getStartTime() && progress <= muted.getEndTime()) {
                skipTo = muted.getEndTime();
                break;
            }
        }
        // A position that sits on a section's end matches but needs no seek: with a section from
        // 4000 to 6000, 5000 seeks to 6000 while 6000 itself is left alone.
        if (progress != skipTo) {
            seekToPosition(skipTo);
        }
    }

    public void startReplay() {
        VaLog.d(TAG, "startReplay");
        if (mAudioIsCompleted) {
            // 加载的结果从头播放
            mAudioIsCompleted = false;
            // On this path the player is started and sought to 0 before the normal start below, so
            // startPlaying is called twice.
            audioRepository.startPlaying();
            seekToPosition(0L);
            VaLog.d(TAG, "seek 0L");
        }
        isReplaying = true;
        audioRepository.startPlaying();
        // Reapplies the current rate on every start, because a rate chosen while paused is only
        // stored.
        audioRepository.speedPlay(speedValues[speedIndex.getValue()]);
    }

    public void stopReplay() {
        stopReplayPlayback(true);
    }

    /**
     * isNormal goes straight to the repository; stopReplay always passes true.
     */
    public void stopReplayPlayback(boolean isNormal) {
        VaLog.d(TAG, "stopReplay");
        isReplaying = false;
        audioRepository.stopPlaying(isNormal);
    }

    public void changeSpeed(@Nullable Float speed) {
        // With no speed given, steps to the next index and wraps: from index 3 (0.5x), (3 + 1) % 4
        // = 0 (1.0x). A given speed equal to an entry picks that index instead; one matching no
        // entry falls back to the next index.
        int index = (speedIndex.getValue() + 1) % speedValues.length;
        if (speed != null) {
            for (int i = 0; i < speedValues.length; i++) {
                if (speedValues[i] == speed) {
                    index = i;
                    break;
                }
            }
        }
        // setValue must be called on the main thread, so changeSpeed must be as well.
        speedIndex.setValue(index);
        // While paused the new rate is only stored; startReplay applies it.
        if (isReplaying) {
            audioRepository.speedPlay(speedValues[index]);
        }
        // Each index sends its own click code together with reportTime.
        switch (index) {
            case 0:
                TranscriptionReporter.reportClickWithRemainTime(REPORT_FEATURE_ID, 60, reportTime);
                break;
            case 1:
                TranscriptionReporter.reportClickWithRemainTime(REPORT_FEATURE_ID, 61, reportTime);
                break;
            case 2:
                TranscriptionReporter.reportClickWithRemainTime(REPORT_FEATURE_ID, 62, reportTime);
                break;
            case 3:
                TranscriptionReporter.reportClickWithRemainTime(REPORT_FEATURE_ID, 59, reportTime);
                break;
            default:
                VaLog.d(TAG, "invalid speed");
        }
    }

    public void addTag(long start, DoActionAtNewTag doAction) {
        VaLog.d(TAG, "write tag time: " + start);
        // The caller's action runs synchronously first; the provider write and the tag set update
        // follow later on the worker thread.
        doAction.doAction();
        workerHandler2.post(() -> writeTagToProvider(start));
    }

    public interface DoActionAtNewTag {
        void doAction();
    }

    public final void applySpannableText(final List<TranscriptionRecord> records) {
        // Gives every record a new span built from its final content; initPlayback calls this
        // before posting a loaded result.
        for (TranscriptionRecord tr : records) {
            tr.setSpannable(new SpannableStringBuilder(tr.getFinalContent()));
        }
    }

    /**
     * copy to note
     */
     public void copyToNote() {
        if (transcriptionResultData.getValue() == null) {
            return;
        }
        final List<TranscriptionRecord> records = transcriptionResultData.getValue().getSpeakingContent();
        // The note title is the speaker label followed by the first record's speaker index; it
        // stays empty when there are no records.
        String firstRecordSpeaker = "";
        if (!records.isEmpty()) {
            firstRecordSpeaker =
                    AppConfig.getAppContext().getString(R.string.partial_speaker_info_desc)
                    + records.get(0).getSpeakerIndex();
        }
        String rawContent = buildNoteContent();
        ContentValues notePadValues = new ContentValues();
        notePadValues.put("prefix_uuid", UUID.randomUUID().toString());
        notePadValues.put("title", firstRecordSpeaker);
        notePadValues.put("content", TEXT_PREFIX + rawContent);
        // data5 holds a hand-built JSON object that repeats the title as data1 and leaves data2
        // empty.
        String uri5Json5 = "{"
                + "\"data1\":\""
                + firstRecordSpeaker
                + "\","
                + "\"data2\":\"\""
                + "}";
        notePadValues.put("data5", uri5Json5);

        final Context context = AppConfig.getAppContext();
        Uri uri = null;
        try {
            // The notepad URI comes from the product service and must pass the
            // SecurityComponentUtils check before any insert; a failed check or a thrown
            // IllegalArgumentException or SecurityException leaves uri null.
            Uri itemUri = Uri.parse(VoiceRouter.createService(ProductService.class).getNotepadItemUri());
            if (SecurityComponentUtils.isTrustedProvider(itemUri)) {
                uri = context.getContentResolver().insert(itemUri, notePadValues);
            } else {
                VaLog.i(TAG, "copyToNoteClick uri invalid");
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            VaLog.e(TAG, "copyToNoteClick exception");
        } catch (SecurityException securityException) {
            VaLog.e(TAG, "copyToNoteClick security exception");
        }
        // The message shown depends both on whether the insert returned a URI and on the
        // PropertyUtil manufacturer check.
        Toast.makeText(context,
                uri == null ? PropertyUtil.isHonorManufacturer()
                        ? context.getResources().getString(R.string.honor_save_result_success)
                        : context.getResources().getString(R.string.save_result_false)
                        : PropertyUtil.isHonorManufacturer()
                        ? context.getResources().getString(R.string.honor_save_result_success)
                        : context.getResources().getString(R.string.save_result_success),
                Toast.LENGTH_SHORT).show();
    }

    public int getSpeedIconRes() {
        // Uses the same index as getSpeedValue, so the icon always matches the active rate.
        return speedIconIds[speedIndex.getValue()];
    }

    public MutableLiveData<Long> getDurationData() {
        return durationData;
    }

    public LiveData<Long> getProgressData() {
        return progress;
    }

    public float getSpeedValue() {
        return speedValues[speedIndex.getValue()];
    }

    public LiveData<Integer> getSpeedIndexData() {
        return speedIndex;
    }

    public TranscriptionResult getCurrentResult() {
        return currentResult;
    }

    public LiveData<Integer> getSelectedTagIndex() {
        return selectedTagIndex;
    }

    public final String buildNoteContent() {
        // Returns an empty string when no result has loaded yet.
        if (transcriptionResultData.getValue() == null) {
            return "";
        }
        final StringBuffer rawText = new StringBuffer();
        // Each record adds the speaker label and index, a space, its start-time text, one <br />
        // break, its final content and then two <br /> breaks; a record for speaker 2 starting at
        // 00:05 yields the label, "2 00:05<br />", its text and "<br /><br />".
        for (final TranscriptionRecord tmpRecord : transcriptionResultData.getValue().getSpeakingContent()) {
            // 第一部分：发言人
            rawText.append(AppConfig.getAppContext().getString(R.string.partial_speaker_info_desc)
                    + tmpRecord.getSpeakerIndex());
            // 第二部分：起始时间
            rawText.append(" " + tmpRecord.getStartTimeText());
            rawText.append("<br />");
            rawText.append(tmpRecord.getFinalContent());
            rawText.append("<br />");
            rawText.append("<br />");
        }
        return rawText.toString();
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public LiveData<TranscriptionResult> getTranscriptionResultData() {
        return transcriptionResultData;
    }

    public LiveData<TreeSet<TagInfo>> getTagSetData() {
        return tagSetData;
    }

    public void setAiSummary(String summary) {
        setAiSummaryResult(new AiSummaryResult(summary));
    }

    public long getReportTime() {
        return reportTime;
    }

    public void initPlayback(String replayUri, String resultId, String tagUri, String audioPath,
                             String mutedSections, boolean isSpeakerOn) {
        this.resultId = resultId;
        this.tagUri = tagUri;
        this.audioPath = audioPath;
        // mutedSections is JSON made of objects with first and second fields, which are mapped to
        // start and end times.
        mutedPairs = GsonUtils.fromJsonSanitized(mutedSections, MutedPair[].class);
        VaLog.d(TAG, "init muteSections: " + mutedSections);
        // The speaker flag selects the repository's audio attributes; the first constructor
        // argument is passed as null.
        audioRepository = new AudioRepositoryImpl(null, audioPlayingCallback,
                isSpeakerOn ? AudioRepositoryImpl.AudioAttrs.SPEAKER_ON : AudioRepositoryImpl.AudioAttrs.SPEAKER_OFF);

        // 启动子线程获取数据
        workerHandler2.post(new Runnable() {
            @Override
            public void run() {
                // Runs in a fixed order: prepare the audio, load and post the tags, then read the
                // result; when no result is found it returns after the tags are posted, leaving
                // transcriptionResultData and currentResult unset.
                audioRepository.prepareReplayResources(replayUri);
                TreeSet<TagInfo> tagSet = queryTags(tagUri, audioPath);
                setHistoryTags(tagSet);
                tagSetData.postValue(tagSet);
                TranscriptionResult result = PersistingData.readRecords(resultId);
                if (result == null) {
                    VaLog.e(TAG, "TranscriptionResult is null");
                    return;
                }
                // Only a result that already carries an AI summary gets its local summary rebuilt
                // from the speaking content.
                if (result.getAiSummaryResult() != null) {
                    result.getAiSummaryResult()
                            .setLocalSummary(buildAiSummaryText(result.getSpeakingContent(), false));
                }
                applySpannableText(result.getSpeakingContent());
                transcriptionResultData.postValue(result);
                currentResult = result;
            }
        });
    }

    public boolean isTitleChanged(String newTitle) {
        // A null title counts as unchanged; any other title is compared with the current AI
        // summary text, so a result with a summary is required.
        return newTitle == null ? false : !newTitle.equals(getTranscriptionResult().getAiSummaryResult().getSummary());
    }

    public boolean isNearTag(long timeInSeconds) {
        if (tagSetData.getValue() == null || tagSetData.getValue().isEmpty()) {
            return false;
        }
        // The TreeSet iterates in ascending order, so the copy is already sorted as
        // Collections.binarySearch requires.
        List<TagInfo> tagList = new ArrayList<>(tagSetData.getValue());
        TagInfo tempTag = new TagInfo(timeInSeconds);
        int index = Collections.binarySearch(tagList, tempTag);
        // Compare with neighbors to find if closest is within ±1s
        long closestDiff = Long.MAX_VALUE;
        long closestValue = 0;
        if (index < 0) {
            // On a miss the insertion point pos splits the neighbours; a missing side uses
            // Integer.MIN_VALUE or MAX_VALUE so its distance is huge and it never wins.
            int pos = -(index + 1);
            long lower = (pos - 1 >= 0) ? tagList.get(pos - 1).getTimestamp() : Integer.MIN_VALUE;
            long upper = (pos < tagList.size()) ? tagList.get(pos).getTimestamp() : Integer.MAX_VALUE;
            closestDiff = Math.abs(lower - timeInSeconds);
            closestValue = lower;
            // Upper wins only when strictly closer: with tags at 10000 and 13000, 11500 ties at
            // 1500 and keeps 10000, falling outside ±1000, while 12200 picks 13000 and lands
            // inside.
            if (Math.abs(upper - timeInSeconds) < closestDiff) {
                closestValue = upper;
            }
        } else {
            closestValue = tagList.get(index).getTimestamp();
        }
        return timeInSeconds >= closestValue - 1000 && timeInSeconds <= closestValue + 1000;
    }

    public boolean hasNoSummary() {
        return getTranscriptionResult().getAiSummaryResult() == null;
    }

    public final void saveData(TranscriptionResult result) {
        // Null results, results with no speaking content and results that serialize to an empty
        // string are all skipped, so this method never writes an empty transcript over the stored
        // file.
        if (result == null) {
            VaLog.d(TAG, "saveData is null");
            return;
        }
        VaLog.d(TAG, "saveData: " + result.getSpeakingContent().size());
        // check data validity
        if (result.getSpeakingContent().isEmpty()) {
            VaLog.d(TAG, "saveData is invalid");
            return;
        }
        String raw = GsonUtils.toJson(result);
        // check data validity
        if (raw.equals("")) {
            VaLog.d(TAG, "saveData is invalid");
            return;
        }
        // Writes under the current resultId, which initPlayback must have set.
        PersistingData.saveResultToFile(resultId, raw);
    }

    /**
     * 在给定时间戳处打点
     *
     * @param time_ms long
     */
    public final void writeTagToProvider(long time_ms) {
        // The new tag's number is one more than the highest content of this recording's type-0
        // rows: contents 1 and 3 give 4, and no rows give 1. total starts at 1 and counts each
        // matching row, so it becomes the position shown in the new label.
        Uri uri = Uri.parse(tagUri);
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(uri, null, "_data = ?", new String[] {audioPath}, null);
        int tagLabelValue = 0;
        int total = 1;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int pathIdx = cursor.getColumnIndex("_data");
                    // The query already filters on _data, but each row is checked again and
                    // skipped if the column is missing or the path differs.
                    if (pathIdx < 0 || !cursor.getString(pathIdx).equals(audioPath)) {
                        continue;
                    }
                    int typeIdx = cursor.getColumnIndex("type");
                    int contentIdx = cursor.getColumnIndex("content");
                    if (typeIdx < 0 || contentIdx < 0) {
                        VaLog.e(TAG, "writeTag not found column");
                        continue;
                    }
                    if ("0".equals(cursor.getString(typeIdx))) {
                        // Type-0 content is parsed with Integer.valueOf, so non-numeric content
                        // throws NumberFormatException.
                        tagLabelValue = Math.max(tagLabelValue, Integer.valueOf(cursor.getString(contentIdx)));
                    }
                    total++;
                }
            } finally {
                cursor.close();
            }
        }
        tagLabelValue = tagLabelValue + 1;
        ContentValues values = new ContentValues();
        values.put("time_in_session", time_ms);
        values.put("content", tagLabelValue);
        values.put("_data", audioPath);
        values.put("type", "0");
        // The row is inserted before the in-memory tag is added, and both use the same label.
        resolver.insert(uri, values);

        String label = total + ". " + AppConfig.getAppContext().getString(R.string.btn_tag) + tagLabelValue;
        addNewTag(time_ms, label);
        // The set is changed in place on the main thread, so observers get no new value from this
        // call.
        new Handler(Looper.getMainLooper()).post(() -> tagSetData.getValue().add(new TagInfo(time_ms, label)));
    }

    public final TreeSet<TagInfo> queryTags(String tagUri, String audioPath) {
        Uri uri = Uri.parse(tagUri);
        // Rows arrive in the provider's default order, since no sort order is requested.
        String[] projection = new String[] { "time_in_session", "_data", "content", "type" };
        String selection = "_data = ?";
        String[] selectionArg = new String[] {audioPath};
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selection, selectionArg, null);
        TreeSet<TagInfo> tags = new TreeSet<>();
        if (cursor != null) {
            try {
                int total = 1;
                while (cursor.moveToNext()) {
                    int pathIdx = cursor.getColumnIndex("_data");
                    if (pathIdx < 0 || !cursor.getString(pathIdx).equals(audioPath)) {
                        continue;
                    }
                    int timeIdx = cursor.getColumnIndex("time_in_session");
                    int valueIdx = cursor.getColumnIndex("content");
                    int typeIdx = cursor.getColumnIndex("type");
                    if (timeIdx < 0 || valueIdx < 0 || typeIdx < 0) {
                        VaLog.e(TAG, "readTags not found column");
                        continue;
                    }
                    long tag = cursor.getLong(timeIdx);
                    String value = cursor.getString(valueIdx);
                    String label;
                    // Type-1 rows carry their whole label in content; other rows get the tag word
                    // followed by their content number, and both are prefixed by a running count
                    // that includes only rows passing the path and column checks.
                    if ("1".equals(cursor.getString(typeIdx))) {
                        label = total + ". " + value /* 'value' is full name */;
                    } else {
                        label =
                                total + ". " + AppConfig.getAppContext().getString(R.string.btn_tag) /* Tag<n> */
                                + value; /* <n> */
                    }
                    // Labels are numbered in cursor order, but the TreeSet then arranges them by
                    // TagInfo's comparison, so a label's number and its position in the set can
                    // differ.
                    tags.add(new TagInfo(tag, label));
                    total++;
                }
            } finally {
                cursor.close();
            }
        }
        return tags;
    }

    /**
     * Mute pair class.
     */
    public class MutedPair {
        @SerializedName("first")
        private long startTime;

        @SerializedName("second")
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
