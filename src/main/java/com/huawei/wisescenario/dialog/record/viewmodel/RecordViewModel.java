/*
 * Holds the state behind a voice-recording dialog: local recordings, recordings built from dialog
 * params, one MediaRecorder and three MediaPlayers for the main selection, list previews and the
 * used record. A single shared Timer drives either the 20 ms recording tick (what 0) or playback
 * progress (what 4, 5 and 9 through PlaybackTimerTask), so each start path cancels it and creates
 * a new one. Results reach the UI only as Messages sent to a RecordHandler, while the recording,
 * pausing, rookie, uploading and selection flags live in RecordStates. onCleared releases the
 * players and the recorder, so no method may be called after it.
 */
package com.huawei.wisescenario.dialog.record.viewmodel;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.FileObserver;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.RecordUtil;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.dialog.record.RecordDialog.RecordHandler;
import com.huawei.wisescenario.dialog.record.bean.RecordBean;
import com.huawei.wisescenario.dialog.record.bean.RecordStates;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.O)
public class RecordViewModel extends ViewModel {
    public static final Logger logger = LoggerFactory.getLogger(RecordViewModel.class);

    /**
     * Local recordings, reloaded by refreshRecordList. Entries with itemType 1 are playable;
     * prepareMainPlayer refuses entries with itemType 0, and refreshRecordList treats them as
     * divider breaks.
     */
    public final List<RecordBean> records = new ArrayList<>();

    /**
     * Records built from dialog params by getRecordsFromParams. The used-record playback paths
     * only ever read index 0.
     */
    public final List<RecordBean> usedRecords = new ArrayList<>();

    public RecordStates recordStates = new RecordStates();

    /**
     * Shared by recording and every playback mode. A cancelled java.util.Timer cannot schedule
     * again, so callers always create a new one after cancelTimer.
     */
    public Timer timer;

    /**
     * Recording time in milliseconds, advanced by 20 per tick. Only startRecording resets it, so
     * the count carries on across a pause and resume.
     */
    public long elapsedTime;

    /**
     * The records entry currently loaded into recordPlayer, or null. playRecord compares against
     * it by identity to choose between toggling and reloading.
     */
    public RecordBean playingRecord;

    /**
     * The usedRecords entry currently loaded into usedRecordPlayer, or null. It is compared by
     * identity in the same way as playingRecord.
     */
    public RecordBean usedPlayingRecord;

    public final MediaPlayer recordPlayer = new MediaPlayer();

    public final MediaPlayer usedRecordPlayer = new MediaPlayer();

    public final MediaPlayer mainPlayer = new MediaPlayer();

    public final MediaRecorder recorder = new MediaRecorder();

    /**
     * True only after selectUsedRecordAt. Recording toggles and selectUsedRecordItem clear it.
     */
    public boolean usedSelected = false;

    /**
     * Stays true only when params named a record but no itemType 1 record with that name was
     * found.
     */
    public boolean selectingFromParams = false;

    public FileObserver fileObserver;

    public FileChangeListener fileChangeListener;

    public interface FileChangeListener {
        void onFileChanged();
    }

    /**
     * Filled by selectRecordFromParams. uploadSelectedRecord reads its resourceId, so params must
     * be parsed before an upload.
     */
    public RecordUtil.RecordRequest recordRequest;

    public RecordViewModel() {
        new ArrayList<>();
        // Loading here means records is already filled before any other method runs.
        refreshRecordList(false);
    }

    /**
     * Reloads the list, then loads the first itemType 1 record into the main player.
     */
    public void selectDefaultRecord() {
        refreshRecordList(false);
        RecordBean firstItem = new RecordBean();
        for (RecordBean item : records) {
            if (item.getItemType() == 1) {
                firstItem = item;
                break;
            }
        }

        prepareMainPlayer(firstItem);
    }

    public List<RecordBean> getRecords() {
        return records;
    }

    public RecordStates getRecordStates() {
        return recordStates;
    }

    public boolean canRecord() {
        // The bound is inclusive: 1000 records still allow recording, while 1001 do not.
        return records.size() <= 1000 && RecordUtil.isRecordingAvailable();
    }

    public final boolean isRecording() {
        return recordStates.getIsRecording().get();
    }

    public final void pauseRecording() {
        // Cancelling the timer freezes elapsedTime, so the reported time stops while the recorder
        // is paused.
        recorder.pause();
        recordStates.setIsPausing(true);
        cancelTimer();
    }

    public void resumeOrPauseRecording(RecordHandler handler) {
        if (recordStates.getIsPausing().get()) {
            recorder.resume();
            recordStates.setIsPausing(false);
            // A new Timer is needed because pauseRecording cancelled the old one.
            // startRecordingTimer also registers the max-duration listener again.
            timer = new Timer();
            startRecordingTimer(handler);
        } else {
            pauseRecording();
        }
    }

    public final void startRecording(RecordHandler handler) {
        try {
            // The flag is raised first so that playback and selection methods, which check
            // isRecording, refuse to act during setup. Every early exit clears it again.
            recordStates.setIsRecording(true);

            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }

            for (RecordBean record : usedRecords) {
                record.setSelected(false);
            }

            // Any earlier .m4a files in the record directory are deleted before the new output
            // path is chosen; this is the overwrite that toggleRecording asks the user to confirm.
            deleteTempAudioFiles();
            String path = RecordUtil.getRecordOutputPath();
            if (path.isEmpty()) {
                recordStates.setIsRecording(false);
                return;
            }

            // MediaRecorder needs this order: source, format, encoder, output file, then prepare,
            // then start. Setting the format before the source throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            // 设置最长录音时长为60秒（60000毫秒）
            recorder.setMaxDuration(60000);
            recorder.prepare();
            recorder.start();
            cancelTimer();
            timer = new Timer();
            elapsedTime = 0;
            startRecordingTimer(handler);
        } catch (IllegalStateException | IOException e) {
            // reset returns the recorder to its initial state, so a later startRecording can
            // configure it again.
            recorder.reset();
            recordStates.setIsRecording(false);
            logger.error("Start recording failed");
        }
    }

    public void toggleRecording(Context context, RecordHandler handler) {
        usedSelected = false;
        // When idle, this starts a recording, asking first if any .m4a file exists. When
        // recording, it stops.
        if (!isRecording()) {
            stopRecordPlayback();
            stopUsedPlayback();
            List<File> originalRecords = RecordUtil.listRecordFiles();
            List<File> tempRecords = new ArrayList<>();
            for (File originalRecord : originalRecords) {
                if (originalRecord.getPath().endsWith(".m4a")) {
                    tempRecords.add(originalRecord);
                }
            }
            // For example, a directory holding one .m4a file leads to the dialog, while a
            // directory holding none starts recording at once.
            boolean isNeedConfirm = tempRecords.size() > 0;
            if (isNeedConfirm) {
                showOverwriteDialog(context, handler);
            } else {
                startRecording(handler);
            }
        } else {
            //stop record
            stopRecordPlayback();

            try {
                // The listeners are cleared before stop so that a max-duration callback cannot run
                // a second stop on the same recorder.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                // stop throws if no valid data was captured, for instance when called right after
                // start. The error is only logged, and the state below is still cleared.
                recorder.stop();
            } catch (Exception e) {
                logger.error("Stop recording failed");
            }
            recordStates.setIsRecording(false);
            cancelTimer();
            recordStates.setIsPausing(false);
            // Drops tick messages already queued, so no stale elapsed time reaches the UI after
            // stopping.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Saves the checkbox choice, so that a stored true skips the dialog on later overwrites, then
     * starts recording.
     */
    private void confirmOverwrite(Context context, AtomicBoolean isAllowOverWrite, RecordHandler handler,
                                  DialogInterface dialog1, int which) {
        boolean isAllow = isAllowOverWrite.get();
        new PLSharedPreferences(context, "hiscenario_record_data").putBoolean("isAllowOverWriteRecord", isAllow);
        startRecording(handler);
        dialog1.dismiss();
    }

    /**
     * Builds the overwrite confirmation dialog, but shows it only when the stored preference is
     * false. Otherwise it skips the dialog and records at once.
     */
    public void showOverwriteDialog(Context context, RecordHandler handler) {
        View v = View.inflate(context, R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox notSure = v.findViewById(R.id.check_try);
        notSure.setChecked(false);
        // share data
        AtomicBoolean isAllowOverWrite =
                new AtomicBoolean(new PLSharedPreferences(context,
                        "hiscenario_record_data").getBoolean("isAllowOverWriteRecord", false));

        notSure.setOnClickListener(v1 -> isAllowOverWrite.set(notSure.isChecked()));
        HwTextView tipDialogSecondTitle = v.findViewById(R.id.tv_sub_title);
        tipDialogSecondTitle.setText(context.getString(R.string.hiscenario_record_overwrite_tip));

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        String cancel = context.getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        DialogInterface.OnClickListener cancelLis = (dialog, which) -> dialog.dismiss();
        builder.negativeText = cancel;
        builder.negativeListener = cancelLis;
        String confirm = context.getString(R.string.hiscenario_confirm).toUpperCase(Locale.ENGLISH);
        DialogInterface.OnClickListener confirmLis =
                (dialog, which) -> confirmOverwrite(context, isAllowOverWrite, handler, dialog, which);
        builder.positiveText = confirm;
        builder.positiveListener = confirmLis;
        builder.contentView = v;

        Dialog dialog = builder.create();
        if (!isAllowOverWrite.get()) {
            dialog.show();
        } else {
            startRecording(handler);
        }
    }

    public void selectRecordFromParams(DialogParams param) {
        // The rookie flag stays true unless the named itemType 1 record is found and loaded into
        // the main player.
        recordRequest = RecordUtil.parseRecordRequest(param);
        recordStates.setIsRookie(true);
        if (recordRequest.recordName != null) {
            selectingFromParams = true;
            for (RecordBean record : records) {
                if (record.getItemType() == 1 && record.getName().equals(recordRequest.recordName)) {
                    prepareMainPlayer(record);
                    recordStates.setIsRookie(false);
                    selectingFromParams = false;
                    return;
                }
            }
        }
    }

    public final void stopRecordPlayback() {
        // The timer is cancelled only when this player is playing, because the shared timer may be
        // driving the main player instead.
        if (recordPlayer.isPlaying()) {
            cancelTimer();
            recordPlayer.stop();
        }
        // Clearing playingRecord makes the next playRecord on any item reload the data source
        // instead of resuming.
        if (playingRecord != null) {
            playingRecord.setSelected(false);
            playingRecord.setPlaying(false);
            playingRecord.setProgress(0);
            playingRecord = null;
        }
    }

    public final void stopUsedPlayback() {
        if (usedRecordPlayer.isPlaying()) {
            cancelTimer();
            usedRecordPlayer.stop();
        }
        if (usedPlayingRecord != null) {
            usedPlayingRecord.setSelected(false);
            usedPlayingRecord.setPlaying(false);
            usedPlayingRecord.setProgress(0);
            usedPlayingRecord = null;
        }
    }

    /**
     * Marks records[position] as selected, which is not usedRecords[position], and deselects every
     * used record.
     */
    public void selectUsedRecordItem(int position) {
        if (isRecording()) {
            return;
        }

        records.get(position).setSelected(true);
        usedSelected = false;
        stopUsedPlayback();

        for (RecordBean record : usedRecords) {
            record.setSelected(false);
        }
    }

    public void setRecordTime(long time) {
        recordStates.setRecordTime(time);
    }

    public final void startRecordingTimer(RecordHandler handler) {
        // The first tick comes after 20 ms and then every 20 ms on the Timer thread. For example,
        // 50 ticks give obj = 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                elapsedTime += 20;
                message.obj = elapsedTime;
                handler.sendMessage(message);
            }
        }, 20, 20);
        // Only the info listener stops recording at the 60000 ms limit that startRecording sets.
        recorder.setOnInfoListener((mediaRecorder, what, extra) -> onRecordInfo(handler, mediaRecorder, what, extra));
    }

    private void onPlayerPrepared(int position, RecordHandler handler, RecordBean record, MediaPlayer mp) {
        mp.start();
        startRecordPlaybackProgress(position, handler, record);
    }

    private void onRecordInfo(RecordHandler handler, MediaRecorder mediaRecorder, int what, int extra) {
        // This mirrors the manual stop path in toggleRecording, but it leaves the pausing flag
        // unchanged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            //stop record
            mediaRecorder.stop();
            recordStates.setIsRecording(false);
            cancelTimer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void startMainPlayback(RecordHandler handler) {
        Message message = Message.obtain();
        // In startProgressTimer, what 4 selects mainPlayer; any other value selects recordPlayer.
        message.what = 4;
        startProgressTimer(handler, message);
        mainPlayer.setOnCompletionListener(mp -> onMainPlaybackCompleted(mp));
    }

    public final void startRecordPlaybackProgress(int itemIndex, RecordHandler handler, RecordBean record) {
        Message message = Message.obtain();
        message.what = 5;
        // arg1 carries the list index, so the handler can tell which row the position belongs to.
        message.arg1 = itemIndex;
        startProgressTimer(handler, message);
        recordPlayer.setOnCompletionListener(mp -> onRecordPlaybackCompleted(record, mp));
    }

    public final void startUsedPlayback(int itemIndex, RecordHandler handler, RecordBean record) {
        Message message = Message.obtain();
        message.what = 9;
        message.arg1 = itemIndex;
        // Builds its own timer instead of using startProgressTimer, because that method chooses
        // only between mainPlayer and recordPlayer.
        cancelTimer();
        timer = new Timer();
        MediaPlayer player = usedRecordPlayer;
        handler.removeCallbacksAndMessages(null);
        scheduleProgressUpdates(player, handler, message);
        usedRecordPlayer.setOnCompletionListener(mp -> onUsedRecordCompleted(record, mp));
    }

    public final void scheduleProgressUpdates(MediaPlayer player, RecordHandler handler,
                                              Message message) {
        // Expects timer to be a new, uncancelled Timer. Ticks start at once and repeat every 20
        // ms.
        handler.removeCallbacksAndMessages(null);
        timer.schedule(new PlaybackTimerTask(this, message, player, handler), 0, 20);
    }

    public List<RecordBean> getRecordsFromParams(DialogParams params) {
        // The first action's first input must contain commandParams. toString of a JSON string
        // keeps its quotes, which replace removes.
        String name = params.getActions().get(0).getInput().get(0).getAsJsonObject("commandParams").get("fileName").
                toString().replace("\"", "");
        String date = params.getActions().get(0).getInput().get(0).getAsJsonObject("commandParams").get(
                "recordDate").toString().replace("\"", "");
        String time = params.getActions().get(0).getInput().get(0).getAsJsonObject("commandParams").get(
                "delayTime").toString().replace("\"", "");

        RecordBean rb = RecordBean.builder().name(name).lastModifiedDate(date).
                itemType(1).time(Long.parseLong(time)).isPlaying(false).isSelected(true).build();

        usedRecords.add(rb);
        return usedRecords;
    }

    public void playRecord(int itemIndex, RecordHandler handler) {
        if (isRecording()) {
            return;
        }

        // A playing main selection is paused, its timer is stopped and it is marked not playing,
        // so only one player reports progress.
        if (mainPlayer.isPlaying()) {
            mainPlayer.pause();
            cancelTimer();
            setPlayingState(false);
        }

        stopUsedPlayback();
        RecordBean record = records.get(itemIndex);
        // Same record: a playing record is stopped, and because stopRecordPlayback nulls
        // playingRecord, the next tap takes the reload branch. A paused record that is still
        // loaded resumes instead.
        if (record == playingRecord) {
            if (record.isPlaying()) {
                stopRecordPlayback();
                record.setPlaying(false);
            } else {
                recordPlayer.start();
                record.setPlaying(true);
                startRecordPlaybackProgress(itemIndex, handler, record);
            }
        } else {
            stopRecordPlayback();

            // Only one record may show as selected or in progress, so every row is cleared before
            // the new one is marked.
            for (RecordBean record_ : records) {
                record_.setSelected(false);
                record_.setProgress(0);
            }
            try {
                record.setPlaying(true);
                record.setSelected(true);
                playingRecord = record;
                recordStates.setSelectedBean(playingRecord);
                recordPlayer.reset();
                recordPlayer.setDataSource(record.getPath());
                // prepare is synchronous here and throws IOException when the file cannot be read;
                // that error is only logged.
                recordPlayer.prepare();
                recordPlayer.setOnPreparedListener(mp -> onPlayerPrepared(itemIndex, handler, record, mp));
            } catch (IOException e) {
                logger.error("Failed to play record.");
            }
        }
    }

    public void playOrSelectUsedRecord(RecordHandler handler, DialogParams params, String usedRecordId, String url) {
        if (isRecording()) {
            return;
        }

        if (mainPlayer.isPlaying()) {
            mainPlayer.pause();
            cancelTimer();
            setPlayingState(false);
        }

        stopRecordPlayback();

        // The recordId is read from the params even when url is present, so the same params
        // structure must always exist.
        String recordId = params.getActions().get(0).getInput().get(0).
                getAsJsonObject("commandParams").get("recordId").toString().replace("\"", "");

        // With no url, the record is requested through RecordUtil and nothing is played here.
        if (TextUtils.isEmpty(url)) {
            RecordUtil.requestUsedRecord(recordId, handler, usedRecordId);
        } else {
            RecordBean usedRecord = usedRecords.get(0);
            if (usedRecord == usedPlayingRecord) {
                if (usedRecord.isPlaying()) {
                    stopUsedPlayback();
                    usedRecord.setPlaying(false);
                    usedRecord.setSelected(true);
                } else {
                    usedRecordPlayer.start();
                    usedRecord.setPlaying(true);
                    startUsedPlayback(0, handler, usedRecord);
                }
            } else {
                stopUsedPlayback();

                RecordBean record = null;
                try {
                    // The data source is taken from the local record whose name matches; when
                    // several match, the last one wins. With no match, no data source is set.
                    for (RecordBean record_ : records) {
                        if (record_.getName().equals(usedRecord.getName())) {
                            record = record_;
                        }
                    }
                    usedRecord.setPlaying(true);
                    usedRecord.setSelected(true);
                    usedPlayingRecord = usedRecord;

                    usedRecordPlayer.reset();
                    if (record != null) {
                        usedRecordPlayer.setDataSource(record.getPath());
                    }

                    usedRecordPlayer.prepare();
                    usedRecordPlayer.setOnPreparedListener(mp -> onUsedPlayerPrepared(handler, usedRecord, mp));
                } catch (IOException | IllegalStateException e) {
                    usedRecord.setPlaying(false);
                    usedPlayingRecord = null;
                    logger.error("Failed to set listener.");
                }
            }
        }
    }

    public void playUsedRecordByUrl(RecordHandler handler, String usedRecordId) {
        try {
            // usedRecordId must be a JSON object, and its "url" field is used as the remote data
            // source. A parse failure is logged and nothing changes.
            JSONObject obj = new JSONObject(usedRecordId);
            RecordBean usedRecord = usedRecords.get(0);
            if (usedRecord == usedPlayingRecord) {
                if (usedRecord.isPlaying()) {
                    stopUsedPlayback();
                    usedRecord.setPlaying(false);
                    usedRecord.setSelected(true);
                } else {
                    usedRecordPlayer.start();
                    usedRecord.setPlaying(true);
                    startUsedPlayback(0, handler, usedRecord);
                }
            } else {
                stopUsedPlayback();
                try {
                    usedRecord.setPlaying(true);
                    usedRecord.setSelected(true);
                    String path = obj.getString("url");
                    usedPlayingRecord = usedRecord;
                    usedRecordPlayer.reset();
                    usedRecordPlayer.setDataSource(path);
                    usedRecordPlayer.prepare();
                    usedRecordPlayer.setOnPreparedListener(mp -> onUsedPlayerPreparedFromUrl(handler, usedRecord, mp));
                } catch (IOException e) {
                    logger.error("Failed to play usedRecord.");
                }
            }
        } catch (JSONException e) {
            logger.error("parses json failure");
        }
    }

    public boolean prepareRecordAt(int index) {
        // Returns prepareMainPlayer's result. An index outside records throws
        // IndexOutOfBoundsException.
        return prepareMainPlayer(records.get(index));
    }

    public boolean isRookie() {
        return recordStates.getIsRookie().get();
    }

    public final void setMainRecord(RecordBean record) {
        // Only itemType 1 records can become the main selection; other types are ignored.
        if (record.getItemType() != 1) {
            return;
        }
        try {
            // isPlaying and stop throw IllegalStateException when the player is in an invalid
            // state; that error is logged and selection continues.
            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
        } catch (IllegalStateException e) {
            logger.error("Failed to setSelectedBean.");
        }
        stopRecordPlayback();
        stopUsedPlayback();

        recordStates.setSelectedBean(record);

        for (RecordBean record_ : records) {
            record_.setSelected(false);
        }

        record.setSelected(true);
    }

    public final void setPlayingState(boolean isPlaying) {
        // Needs a selected bean; with none, this throws NullPointerException.
        recordStates.getSelectedBean().setPlaying(isPlaying);
    }

    public void setSelectedProgress(int position) {
        recordStates.getSelectedBean().setProgress(position);
    }

    public void setRecordProgress(int position, int progress) {
        records.get(position).setProgress(progress);
    }

    public void setUsedRecordProgress(int position, int progress) {
        usedRecords.get(position).setProgress(progress);
    }

    public void uploadSelectedRecord(DialogParams params, RecordHandler recordHandler, AppSelectCallback callBack) {
        // The uploading flag is raised before the null check and lowered again if nothing is
        // selected.
        getRecordStates().setIsUploading(true);
        if (recordStates.getSelectedBean() == null) {
            recordStates.setIsUploading(false);
            return;
        }

        String uid;
        // Uses the resourceId from the request when it is present, and a random UUID when it is
        // empty.
        if (TextUtils.isEmpty(recordRequest.resourceId)) {
            uid = UUID.randomUUID().toString();
        } else {
            uid = recordRequest.resourceId;
        }
        RecordBean recordSimple = recordStates.getSelectedBean();
        RecordUtil.uploadRecord(uid, recordSimple, params);
        sendUploadMessage(uid, recordSimple.getFile(), recordHandler, params);
    }

    public final void sendUploadMessage(String uid, File file, RecordHandler recordHandler, DialogParams params) {
        // Sends what 6 with a GenericParams that copies the dialog params and adds the upload file
        // and display name.
        UploadFile uploadFile = UploadFile.builder().file(file).resourceId(uid).build();

        String fileName = params.getActions().get(0).getInput().get(0).
                getAsJsonObject("commandParams").get("fileName").toString().replace("\"", "");

        GenericParams genericParams = GenericParams.builder().bubbleId(params.getBubbleBean().getBubbleName())
                .showVal(fileName).position(params.getPosition()).index(params.getIndex()).input(params.getInput()).
                        params(params.getParams()).actions(params.getActions()).uploadFile(uploadFile).build();
        Message message = Message.obtain();
        message.what = 6;
        message.obj = genericParams;
        recordHandler.sendMessage(message);
    }

    public final boolean prepareMainPlayer(RecordBean record) {
        // Returns false while recording, for an itemType 0 record or when the source cannot be
        // loaded. It returns true only after the player is prepared and the record is selected.
        if (isRecording()) {
            return false;
        }
        try {

            if (record.getItemType() == 0) {
                return false;
            }

            // reset is required before setDataSource, because a player that is already prepared
            // will not accept a new source.
            mainPlayer.reset();
            mainPlayer.setDataSource(record.getPath());
            mainPlayer.prepare();

            setMainRecord(record);
            return true;
        } catch (IOException e) {
            logger.error("Failed to setMainMediaPlayer.");
        }
        return false;
    }

    public void selectRecord(int position) {
        if (isRecording()) {
            return;
        }

        stopRecordPlayback();
        // Recorded playback is stopped before the empty check, so even an empty list ends any
        // preview.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        RecordBean record = records.get(position);
        recordStates.setSelectedBean(record);
        for (RecordBean record_ : records) {
            record_.setSelected(false);
            record_.setProgress(0);
        }

        record.setSelected(true);
    }

    public final void cancelTimer() {
        // The cancelled instance stays in timer, and each start path replaces it.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void onMainPlaybackCompleted(MediaPlayer mp) {
        // Cancelling the timer stops progress messages for the finished main selection, which is
        // then marked as not playing.
        cancelTimer();
        setPlayingState(false);
    }

    private void onRecordPlaybackCompleted(RecordBean record, MediaPlayer mp) {
        // Resetting progress and the playing flag returns the finished row to its idle look; the
        // timer for it is then cancelled.
        record.setProgress(0);
        record.setPlaying(false);
        cancelTimer();
    }

    private void onUsedPlayerPrepared(RecordHandler handler, RecordBean usedRecord, MediaPlayer mp) {
        mp.start();
        startUsedPlayback(0, handler, usedRecord);
    }

    private void onUsedPlayerPreparedFromUrl(RecordHandler handler, RecordBean usedRecord, MediaPlayer mp) {
        mp.start();
        startUsedPlayback(0, handler, usedRecord);
    }

    private void onUsedRecordCompleted(RecordBean record, MediaPlayer mp) {
        // Same reset as for a finished list record, applied to the used record.
        record.setProgress(0);
        record.setPlaying(false);
        cancelTimer();
    }

    public void selectUsedRecordAt(int index) {
        if (isRecording()) {
            return;
        }
        // An empty usedRecords list is ignored; otherwise the chosen used record is selected and
        // every local record is deselected.
        if (CollectionUtils.isEmpty(usedRecords)) {
            return;
        }
        usedRecords.get(index).setSelected(true);
        usedSelected = true;

        stopRecordPlayback();

        for (RecordBean record : records) {
            record.setSelected(false);
        }
    }

    public void deleteTempAudioFiles() {
        List<File> audioFiles = RecordUtil.listRecordFiles();
        for (File audioFile : audioFiles) {
            // Only files ending in .m4a are removed. A failed delete is logged and the loop
            // continues.
            if (audioFile.getPath().endsWith(".m4a")) {
                if (audioFile.delete()) {
                    logger.info("audio delete success");
                } else {
                    logger.info("audio delete fail");
                }
            }
        }
    }

    public boolean isUsedRecordSelected() {
        return usedSelected;
    }

    public final void startProgressTimer(RecordHandler handler, Message message) {
        // The old timer is cancelled and any queued progress messages are removed before the new
        // task is scheduled, so a tick from the previous player cannot reach the handler.
        cancelTimer();
        timer = new Timer();
        MediaPlayer player;
        if (message.what == 4) {
            player = mainPlayer;
        } else {
            player = recordPlayer;
        }
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        timer.schedule(new PlaybackTimerTask(this, message, player, handler), 0L, 20);
    }

    public void toggleMainPlayback(RecordHandler handler) {
        if (isRecording()) {
            return;
        }
        // Stops any preview first, so the main player does not play at the same time.
        stopRecordPlayback();
        if (mainPlayer.isPlaying()) {
            mainPlayer.pause();
            cancelTimer();
            setPlayingState(false);
        } else {
            // The bean is marked as playing before start, and the progress timer starts after it.
            setPlayingState(true);
            mainPlayer.start();
            startMainPlayback(handler);
        }
    }

    public final void refreshRecordList(boolean isDeleted) {
        if (!records.isEmpty()) {
            records.clear();
        }
        records.addAll(RecordUtil.loadRecords());
        // When isDeleted is true, entries named like the current selection are removed, which
        // drops a deleted file that the loader may still return.
        if (isDeleted) {
            RecordBean selectedRecordBean = recordStates.getSelectedBean();
            if (selectedRecordBean != null) {
                records.removeIf(recordBean -> Objects.equals(recordBean.getName(), selectedRecordBean.getName()));
            }
        }
        Collections.sort(records);

        try {
            String filesDir = AppContext.getContext().getFilesDir().getCanonicalPath();
            if (records.size() > 0) {
                // Each entry under the app files directory is swapped with index 0. For example,
                // with matches at i = 2 and i = 4, the swaps 0↔2 and then 0↔4 leave the i = 4
                // entry first and move the i = 2 entry to index 4.
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getPath().contains(filesDir)) {
                        RecordBean record = records.get(0);
                        records.set(0, records.get(i));
                        records.set(i, record);
                    }
                }
            }
        } catch (IOException e) {
            logger.error("Exception Occurred, Cannot find the directory of sound files");
        }

        // A divider shows only under an itemType 1 entry that is followed by another itemType 1
        // entry. For example, types [1, 1, 0, 1] give [true, false, false, false].
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record.getItemType() == 0) {
                record.setShowDivider(false);
                continue;
            }
            if (i == records.size() - 1 || records.get(i + 1).getItemType() == 0) {
                record.setShowDivider(false);
                continue;
            }
            record.setShowDivider(true);
        }
    }

    public boolean isSelectingFromParams() {
        return selectingFromParams;
    }

    public void startWatchingFiles() {
        // With no record directory, no observer is created, and onCleared skips it.
        if (RecordUtil.getRecordDirectory().isEmpty()) {
            return;
        }
        fileObserver = new FileObserver(RecordUtil.getRecordDirectory()) {
            @Override
            public void onEvent(int i, @Nullable String s) {
                // Only CLOSE_WRITE, a file that has finished being written, notifies the listener.
                // The event arrives on the FileObserver thread.
                if (i == FileObserver.CLOSE_WRITE) {
                    if (fileChangeListener != null) {
                        fileChangeListener.onFileChanged();
                    }
                }
            }
        };
        fileObserver.startWatching();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The timer is cancelled before release, so no tick reads a released player. Afterwards
        // the players and the recorder cannot be used again.
        cancelTimer();
        mainPlayer.release();
        recordPlayer.release();
        usedRecordPlayer.release();
        recorder.release();
        if (fileObserver != null) {
            fileObserver.stopWatching();
            fileObserver = null;
        }
    }

    public void setOnFileChangeListener(FileChangeListener listener) {
        this.fileChangeListener = listener;
    }

}
