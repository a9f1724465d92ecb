/*
 * Drives a voice-recording dialog: it records microphone audio into the record folder, keeps the
 * list of local recordings and the list of recordings already attached to a scenario action, and
 * plays them through three separate MediaPlayers. Local records arrive asynchronously through
 * RecordCleaner.queryRecords into refreshRecords, which sorts them, sets divider flags and posts
 * them to recordsLiveData. Recording and playback report progress by sending Messages to the
 * dialog's handler from the shared progressTimer, which each start path cancels and recreates. The
 * RecordStates flags for recording, pausing, uploading and the selected bean gate most actions.
 * After onCleared, every player and the recorder are released and can no longer be used.
 */
package com.huawei.hiscenario.common.dialog.record.viewmodel;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.FileObserver;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.RecordCleaner;
import com.huawei.wisescenario.dialog.record.viewmodel.PlaybackTimerTask;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.record.RecordDialog;
import com.huawei.hiscenario.common.dialog.record.bean.RecordBean;
import com.huawei.hiscenario.common.dialog.record.bean.RecordStates;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.wisescenario.musiclight.http.MusicLightService;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.O)
public class RecordViewModel extends ViewModel {
    /**
     * Local recordings backing the list. refreshRecords rebuilds this list in place, and the
     * selection and play methods read it by adapter position, so positions must match the last
     * posted list.
     */
    public final CopyOnWriteArrayList<RecordBean> records = new CopyOnWriteArrayList<>();

    public final MutableLiveData<List<RecordBean>> recordsLiveData = new MutableLiveData<>();

    /**
     * Recordings referenced by the dialog's action parameters, filled by getUsedRecordList. The
     * used-record play paths always take the entry at index 0, so they need this list to be
     * non-empty.
     */
    public final ArrayList<RecordBean> usedRecords = new ArrayList<>();

    public final RecordStates states = new RecordStates();

    /**
     * Each audio source has its own player: local list records here, the used record in
     * usedRecordPlayer, and the bean prepared by prepareMainPlayback in mainPlayer.
     */
    public final MediaPlayer recordPlayer = new MediaPlayer();

    public final MediaPlayer usedRecordPlayer = new MediaPlayer();

    public final MediaPlayer mainPlayer = new MediaPlayer();

    public final MediaRecorder recorder = new MediaRecorder();

    /**
     * Shared by recording and by every playback path. A java.util.Timer cannot schedule again once
     * cancelled, so each start first cancels this timer and then assigns a new instance.
     */
    public Timer progressTimer;

    /**
     * Elapsed recording time in milliseconds, advanced by 20 per tick. Only startRecording zeroes
     * it, so after a pause and resume the count continues from the paused value.
     */
    public long progressMillis;

    /**
     * The bean currently loaded into usedRecordPlayer. The play methods compare against it to
     * decide whether a tap toggles the loaded record or loads a new one.
     */
    public RecordBean playingUsedRecord;

    /**
     * The bean currently loaded into recordPlayer. playLocalRecord uses it the same way to choose
     * between toggling and loading.
     */
    public RecordBean playingRecord;

    /**
     * uploadSelectedRecord reads resourceId from this without a null check, so the field must be
     * set before an upload.
     */
    public RecordCleaner.RecordUploadInfo uploadInfo;

    public DirectoryWatcher directoryObserver;

    public FileChangeListener fileChangeListener;

    /**
     * True when the latest selection came from usedRecords. selectLocalRecord and toggleRecording
     * clear it.
     */
    public boolean isUsedSelected = false;

    public boolean pending = false;

    /**
     * Loading starts at construction, so the uploading flag stays true until refreshRecords
     * delivers the first list.
     */
    public RecordViewModel() {
        loadRecords();
    }

    /**
     * Declared as an inner class so it reads the outer fileChangeListener at event time. The
     * listener can therefore be set before or after startWatching.
     */
    public class DirectoryWatcher extends FileObserver {
        DirectoryWatcher(String path) {
            super(path);
        }

        @Override
        public final void onEvent(int event, @Nullable String path) {
            // Only CLOSE_WRITE is handled, which fires when a writer closes a file in the folder.
            // Every other event is ignored.
            if (event == FileObserver.CLOSE_WRITE) {
                // Copying the field to a local makes the null check and the call use the same
                // listener, even if another thread replaces the field in between.
                FileChangeListener listener = fileChangeListener;
                if (listener != null) {
                    listener.onFileChanged();
                }
            }
        }
    }

    public interface FileChangeListener {
        void onFileChanged();
    }

    /**
     * Creates the record folder if it is missing, then deletes the .m4a and .mp3 files directly
     * inside it. Files with other extensions are left in place, and a failed delete is only
     * logged.
     */
    public static void clearRecordFiles() {
        ArrayList<File> list = new ArrayList<>();
        String appFolderPath = RecordCleaner.getRecordFolderPath();
        if (FileUtils.isFolderExists(appFolderPath) || new File(FileUtils.sanitizeFilePath(appFolderPath)).mkdirs()) {
            File fileTmp = new File(appFolderPath);
            File[] allFiles = fileTmp.listFiles();
            // listFiles returns null when the path is not a listable directory; in that case there
            // is nothing to delete.
            if (allFiles != null) {
                for (File file : allFiles) {
                    list.add(file);
                }
            }
        }
        for (File file : list) {
            if (file.getPath().endsWith(".m4a") || file.getPath().endsWith(".mp3")) {
                if (file.delete()) {
                    FastLogger.info("audio delete success");
                } else {
                    FastLogger.info("audio delete fail");
                }
            }
        }
    }

    public final void startRecording(RecordDialog.RecordDialogHandler dialogHandler) {
        FastLogger.info("HiscenarioRecording onRecordStart");
        try {
            FastLogger.info("HiscenarioRecording  set recording {}", true);
            // The flag is set before any other work, and both the empty-path exit and the catch
            // clear it again, so a failed start never leaves the dialog in the recording state.
            states.setIsRecording(true);
            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
            // A new recording replaces any used-record selection.
            for (RecordBean bean : usedRecords) {
                bean.setSelected(false);
            }
            // Old audio is removed first, so no earlier .m4a or .mp3 file remains next to the new
            // recording. toggleRecording checks for such files to decide whether to ask before
            // overwriting.
            clearRecordFiles();
            String path = RecordCleaner.getRecordFilePath();
            if (path.isEmpty()) {
                states.setIsRecording(false);
                return;
            }
            // reset returns the recorder to its initial state. MediaRecorder requires the source,
            // then the format, then the encoder and output file, all set before prepare.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            // Caps a recording at 60000 ms. When the cap is reached, the info listener calls
            // onRecorderInfo, which stops the recorder.
            recorder.setMaxDuration(60000);
            recorder.prepare();
            recorder.start();
            // The old timer is cancelled, a new one is created, and the count is zeroed, so
            // progress for this recording starts from 0.
            cancelProgressTimer();
            progressTimer = new Timer();
            progressMillis = 0L;
            scheduleProgressTimer(dialogHandler);
            // Tells other bus subscribers that the recording state changed. The stop branch of
            // toggleRecording publishes the same event.
            LifeCycleBus.getInstance().publish("hiscenario_recording_stat_change", null);
        } catch (IllegalStateException | IOException e) {
            recorder.reset();
            states.setIsRecording(false);
            FastLogger.error("Start recording failed");
        }
    }

    /**
     * Requires progressTimer to hold a fresh, uncancelled Timer. Each tick sends what 0 with the
     * new elapsed value as a boxed Long: the first tick, after 20 ms, carries 20, and the third
     * carries 60.
     */
    public final void scheduleProgressTimer(RecordDialog.RecordDialogHandler dialogHandler) {
        // Report the elapsed recording time every 20 ms
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = progressMillis += 20;
                dialogHandler.sendMessage(message);
            }
        }, 20L, 20L);
        // The info listener is registered on each schedule, so it is in place after both a start
        // and a resume.
        recorder.setOnInfoListener((mediaRecorder, what, extra) -> onRecorderInfo(dialogHandler, mediaRecorder, what, extra));
    }

    /**
     * Ignores every info code except the max-duration one. removeCallbacksAndMessages drops queued
     * progress messages, so no stale tick reaches the dialog after the recorder stops.
     */
    public final void onRecorderInfo(RecordDialog.RecordDialogHandler dialogHandler, MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            mediaRecorder.stop();
            FastLogger.info("HiscenarioRecording  set recording {}", false);
            states.setIsRecording(false);
            cancelProgressTimer();
            dialogHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The pausing flag picks the branch. A resume schedules on a new Timer without zeroing
     * progressMillis: if the recording was paused at 1500 ms, the first tick after the resume
     * sends 1520. If pause throws, the flag stays false and the timer keeps running.
     */
    public final void pauseOrResumeRecording(RecordDialog.RecordDialogHandler dialogHandler) {
        if (states.getIsPausing().get()) {
            recorder.resume();
            states.setIsPausing(false);
            progressTimer = new Timer();
            scheduleProgressTimer(dialogHandler);
        } else {
            try {
                recorder.pause();
                states.setIsPausing(true);
                cancelProgressTimer();
            } catch (IllegalStateException e) {
                FastLogger.info("medaRecorder.pause IllegalStateException");
            }
        }
    }

    /**
     * Sends what 5, with the list position in arg1, every 20 ms starting at once through
     * PlaybackTimerTask. Queued handler messages are dropped first. When recordPlayer completes,
     * the bean's progress and playing flag are reset and the timer is cancelled.
     */
    public final void startPlaybackTimer(int position, RecordDialog.RecordDialogHandler dialogHandler, RecordBean bean) {
        Message message = Message.obtain();
        message.what = 5;
        message.arg1 = position;
        cancelProgressTimer();
        progressTimer = new Timer();
        MediaPlayer player = message.what == 4 ? mainPlayer : recordPlayer;
        dialogHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        progressTimer.schedule(new PlaybackTimerTask(this, message, player, dialogHandler), 0L, 20L);
        recordPlayer.setOnCompletionListener(player1 -> {
            bean.setProgress(0);
            bean.setPlaying(false);
            cancelProgressTimer();
        });
    }

    /**
     * The same scheme as startPlaybackTimer, but for usedRecordPlayer: it sends what 9 with arg1
     * fixed at 0 and resets the used bean on completion.
     */
    public final void startUsedPlaybackTimer(RecordDialog.RecordDialogHandler dialogHandler, RecordBean bean) {
        Message message = Message.obtain();
        message.what = 9;
        message.arg1 = 0;
        cancelProgressTimer();
        progressTimer = new Timer();
        MediaPlayer player = usedRecordPlayer;
        dialogHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        progressTimer.schedule(new PlaybackTimerTask(this, message, player, dialogHandler), 0L, 20L);
        usedRecordPlayer.setOnCompletionListener(player1 -> {
            bean.setProgress(0);
            bean.setPlaying(false);
            cancelProgressTimer();
        });
    }

    /**
     * The timer is cancelled only while the player is actually playing. The loaded bean's
     * selection, playing flag and progress are cleared either way, and playingRecord is released
     * so the next tap loads the record again.
     */
    public final void stopRecordPlayback() {
        try {
            if (recordPlayer.isPlaying()) {
                cancelProgressTimer();
                recordPlayer.stop();
            }
        } catch (IllegalStateException e) {
            FastLogger.error("Failed IllegalStateException.");
        }
        if (playingRecord != null) {
            playingRecord.setSelected(false);
            playingRecord.setPlaying(false);
            playingRecord.setProgress(0);
            playingRecord = null;
        }
    }

    /**
     * Mirrors stopRecordPlayback for usedRecordPlayer and playingUsedRecord.
     */
    public final void stopUsedPlayback() {
        try {
            if (usedRecordPlayer.isPlaying()) {
                cancelProgressTimer();
                usedRecordPlayer.stop();
            }
        } catch (IllegalStateException e) {
            FastLogger.error("Failed IllegalStateException.");
        }
        if (playingUsedRecord != null) {
            playingUsedRecord.setSelected(false);
            playingUsedRecord.setPlaying(false);
            playingUsedRecord.setProgress(0);
            playingUsedRecord = null;
        }
    }

    /**
     * Completion handler for mainPlayer. It requires a selected bean, which prepareMainPlayback
     * sets through selectRecordBean.
     */
    public final void onPlaybackCompleted(MediaPlayer player) {
        cancelProgressTimer();
        states.getSelectedBean().setPlaying(false);
    }

    /**
     * Runs as the queryRecords callback. It replaces the contents under the instance lock and
     * removes null entries. Every path ends by posting the list and clearing the uploading flag,
     * including the empty-list path.
     */
    public final void refreshRecords(List<RecordBean> list) {
        synchronized (this) {
            if (!records.isEmpty()) {
                records.clear();
            }
            records.addAll(list);
            records.removeAll(Collections.singleton(null));
            if (CollectionUtils.isNotEmpty(records)) {
                // Sorting uses RecordBean's natural ordering before the files-directory entries
                // are moved.
                Collections.sort(records);
                try {
                    // Move records stored in the app's files directory to the front
                    String mPath = AppContext.getContext().getFilesDir().getCanonicalPath();
                    if (records.size() > 0) {
                        for (int i = 0; i < records.size(); i++) {
                            if (records.get(i).getPath().contains(mPath)) {
                                RecordBean bean = records.get(0);
                                records.set(0, records.get(i));
                                records.set(i, bean);
                            }
                        }
                    }
                } catch (IOException e) {
                    FastLogger.error("Exception Occurred, Cannot find the directory of sound files");
                }
                // A divider shows only under an item that is not type 0, is not last, and is
                // followed by an item that is not type 0. For types [0,1,1,0,1], the dividers are
                // [false,true,false,false,false].
                CopyOnWriteArrayList<RecordBean> data = records;
                for (int i = 0; i < data.size(); i++) {
                    RecordBean item = data.get(i);
                    if (item.getItemType() == 0) {
                        item.setShowDivider(false);
                        continue;
                    }
                    if (i == data.size() - 1) {
                        item.setShowDivider(false);
                    } else if (data.get(i + 1).getItemType() == 0) {
                        item.setShowDivider(false);
                    } else {
                        item.setShowDivider(true);
                    }
                }
            }
        }
        // postValue may be called from a background thread. The value posted is the live list
        // itself, not a copy.
        recordsLiveData.postValue(records);
        states.setIsUploading(false);
    }

    /**
     * Ignored while recording, and does nothing more when the list is empty. Otherwise position
     * must be a valid index. The selected bean becomes the only selected local record, and every
     * local record's progress is reset.
     */
    public final void setSelectedRecord(int position) {
        if (states.getIsRecording().get()) {
            return;
        }
        stopRecordPlayback();
        if (CollectionUtils.isEmpty(records)){
            return;
        }
        RecordBean selectedBean = records.get(position);
        states.setSelectedBean(selectedBean);
        for (RecordBean record : records) {
            record.setSelected(false);
            record.setProgress(0);
        }
        selectedBean.setSelected(true);
    }

    /**
     * Uses what 4 and mainPlayer, which prepareMainPlayback must already have prepared. On
     * completion, onPlaybackCompleted clears the selected bean's playing flag.
     */
    public final void startMainPlayback(RecordDialog.RecordDialogHandler dialogHandler) {
        Message message = Message.obtain();
        message.what = 4;
        cancelProgressTimer();
        progressTimer = new Timer();
        MediaPlayer player = message.what == 4 ? mainPlayer : recordPlayer;
        dialogHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        progressTimer.schedule(new PlaybackTimerTask(this, message, player, dialogHandler), 0L, 20L);
        mainPlayer.setOnCompletionListener(this::onPlaybackCompleted);
    }

    /**
     * Marks the local record as selected without clearing other local selections, then stops used
     * playback and deselects every used record.
     */
    public final void selectLocalRecord(int position) {
        if (states.getIsRecording().get()) {
            return;
        }
        records.get(position).setSelected(true);
        isUsedSelected = false;
        stopUsedPlayback();
        for (RecordBean bean : usedRecords) {
            bean.setSelected(false);
        }
    }

    /**
     * Ignored while recording or when usedRecords is empty. It selects the used record, stops
     * local playback and deselects every local record.
     */
    public final void selectUsedRecord(int position) {
        if (states.getIsRecording().get() || CollectionUtils.isEmpty(usedRecords)) {
            return;
        }
        usedRecords.get(position).setSelected(true);
        isUsedSelected = true;
        stopRecordPlayback();
        for (RecordBean record : records) {
            record.setSelected(false);
        }
    }

    /**
     * The stored record tag decides whether the prompt appears: when it is true, recording starts
     * at once. The checkbox always starts unchecked, so confirming without ticking it saves false
     * and the prompt appears again next time.
     */
    public final void showOverwriteDialog(Context context, RecordDialog.RecordDialogHandler dialogHandler) {
        View view = View.inflate(context, R.layout.hiscenario_scene_create_dialog_try, null);
        HwCheckBox checkBox = view.findViewById(R.id.check_try);
        checkBox.setChecked(false);
        // AtomicBoolean lets the click lambda and the confirm lambda share a mutable value.
        AtomicBoolean isChecked = new AtomicBoolean(SpUtils.getRecordTag(context));
        checkBox.setOnClickListener(v -> isChecked.set(checkBox.isChecked()));
        HwTextView textView = view.findViewById(R.id.tv_sub_title);
        textView.setText(context.getString(R.string.hiscenario_record_overwrite_tip_va));
        Dialog openTryDialog = new CommonTitleDialog.Builder(context)
                .setButtonNegative(context.getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH),
                        (dialog, which) -> dialog.dismiss())
                .setButtonPositive(context.getString(R.string.hiscenario_confirm).toUpperCase(Locale.ENGLISH),
                        (dialog, which) -> {
                            SpUtils.saveRecordTag(context, isChecked.get());
                            startRecording(dialogHandler);
                            dialog.dismiss();
                        }
                )
                .setContentView(view)
                .build();
        if (!isChecked.get()) {
            openTryDialog.show();
        } else {
            startRecording(dialogHandler);
        }
    }

    /**
     * Returns false while recording, for type 0 items, or when the source fails to load. Otherwise
     * it prepares mainPlayer synchronously, selects the bean and returns true.
     */
    public final boolean prepareMainPlayback(RecordBean recordBean) {
        if (states.getIsRecording().get()) {
            return false;
        }
        try {
            if (recordBean.getItemType() == 0) {
                return false;
            }
            mainPlayer.reset();
            mainPlayer.setDataSource(recordBean.getPath());
            mainPlayer.prepare();
            selectRecordBean(recordBean);
            return true;
        } catch (IOException e) {
            FastLogger.error("Failed to setMainMediaPlayer.");
            return false;
        }
    }

    /**
     * Refused with a toast while records are loading or uploading. When not recording, it stops
     * both playbacks and either asks before overwriting existing audio or starts at once. When
     * recording, it stops the recorder.
     */
    public final void toggleRecording(Context context, RecordDialog.RecordDialogHandler dialogHandler) {
        if (states.getIsUploading().get()) {
            ToastHelper.showToast(context.getResources().getString(R.string.hiscenario_loading_record_file));
            return;
        }
        isUsedSelected = false;
        if (!states.getIsRecording().get()) {
            stopRecordPlayback();
            stopUsedPlayback();
            ArrayList<File> list = new ArrayList<>();
            String appFolderPath = RecordCleaner.getRecordFolderPath();
            if (FileUtils.isFolderExists(appFolderPath) || new File(FileUtils.sanitizeFilePath(appFolderPath)).mkdirs()) {
                File fileTmp = new File(appFolderPath);
                File[] allFiles = fileTmp.listFiles();
                if (allFiles != null) {
                    for (File file : allFiles) {
                        list.add(file);
                    }
                }
            }
            ArrayList<File> listTmp = new ArrayList<>();
            for (File file : list) {
                if (file.getPath().endsWith(".m4a") || file.getPath().endsWith(".mp3")) {
                    listTmp.add(file);
                }
            }
            // Only .m4a and .mp3 files count as existing recordings, which matches what
            // clearRecordFiles will delete.
            if (listTmp.size() > 0) {
                showOverwriteDialog(context, dialogHandler);
            } else {
                startRecording(dialogHandler);
            }
        } else {
            stopRecordPlayback();
            try {
                // The listeners are cleared before stop, so the max-duration callback cannot fire
                // while the recorder is being stopped.
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
                // The state below is reset whether stop succeeds or not.
                recorder.stop();
            } catch (IllegalStateException e) {
                FastLogger.error("Stop recording failed");
            } catch (RuntimeException e) {
                FastLogger.error("Stop recording failed");
            } catch (Exception e) {
                FastLogger.error("Stop recording failed");
            }

            FastLogger.info("HiscenarioRecording  set recording {}", false);
            states.setIsRecording(false);
            cancelProgressTimer();
            // The pausing flag is reset so the next recording starts unpaused, and queued progress
            // messages are dropped.
            states.setIsPausing(false);
            dialogHandler.removeCallbacksAndMessages(null);
            LifeCycleBus.getInstance().publish("hiscenario_recording_stat_change", null);
        }
    }

    /**
     * Ignored while recording. Playing main audio is paused and used playback is stopped. Tapping
     * the bean already loaded toggles it between stop and start; tapping another bean clears every
     * local selection and loads that bean.
     */
    public final void playLocalRecord(final int position, final RecordDialog.RecordDialogHandler dialogHandler) {
        if (states.getIsRecording().get()) {
            return;
        }
        if (mainPlayer.isPlaying()) {
            mainPlayer.pause();
            cancelProgressTimer();
            states.getSelectedBean().setPlaying(false);
        }
        stopUsedPlayback();
        RecordBean recordBean = records.get(position);
        if (playingRecord == recordBean) {
            if (recordBean.isPlaying()) {
                stopRecordPlayback();
                recordBean.setPlaying(false);
            } else {
                recordPlayer.start();
                recordBean.setPlaying(true);
                startPlaybackTimer(position, dialogHandler, recordBean);
            }
        } else {
            stopRecordPlayback();
            for (RecordBean bean : records) {
                bean.setSelected(false);
                bean.setProgress(0);
            }
            try {
                recordBean.setPlaying(true);
                recordBean.setSelected(true);
                playingRecord = recordBean;
                states.setSelectedBean(recordBean);
                // reset is needed before setDataSource, because a MediaPlayer accepts a new source
                // only in the idle state.
                recordPlayer.reset();
                recordPlayer.setDataSource(recordBean.getPath());
                recordPlayer.prepare();
                recordPlayer.setOnPreparedListener(player -> {
                            player.start();
                            startPlaybackTimer(position, dialogHandler, recordBean);
                        }
                );
            } catch (IOException e) {
                FastLogger.error("Failed to play record.");
            }
        }
    }

    /**
     * Ignored while recording. The record id comes from the first action's first input, and a cast
     * exception is thrown if that input is not a JsonObject. An empty cloudRecordId triggers a
     * cloud query; otherwise the first used record plays from a local file.
     */
    public final void playCloudRecord(RecordDialog.RecordDialogHandler dialogHandler, DialogParams dialogParams, String url, String cloudRecordId) {
        if (states.getIsRecording().get()) {
            return;
        }
        if (mainPlayer.isPlaying()) {
            mainPlayer.pause();
            cancelProgressTimer();
            states.getSelectedBean().setPlaying(false);
        }
        stopRecordPlayback();
        JsonObject action = (JsonObject) ((ScenarioAction) dialogParams.getActions().get(0)).getInput().get(0);
        JsonObject commandParams = action.getAsJsonObject("commandParams");
        // toString on a Gson string primitive keeps the JSON quotes, which are stripped here:
        // "abc" with quotes becomes abc.
        String recordId = commandParams.get("recordId").toString().replace("\"", "");
        if (TextUtils.isEmpty(cloudRecordId)) {
            MusicLightService.proxy().queryCloudRecord(url, recordId).enqueue(new CloudRecordCallback(dialogHandler));
        } else {
            RecordBean bean = usedRecords.get(0);
            if (bean == playingUsedRecord) {
                if (bean.isPlaying()) {
                    stopUsedPlayback();
                    bean.setPlaying(false);
                    bean.setSelected(true);
                } else {
                    usedRecordPlayer.start();
                    bean.setPlaying(true);
                    startUsedPlaybackTimer(dialogHandler, bean);
                }
            } else {
                stopUsedPlayback();
                try {
                    RecordBean mRecord = null;
                    // Finds the local record with the same name; if several match, the last one
                    // wins. Without a match, no data source is set, and the IllegalStateException
                    // this causes in prepare is caught below.
                    for (RecordBean item : records) {
                        if (item.getName().equals(bean.getName())) {
                            mRecord = item;
                        }
                    }
                    bean.setPlaying(true);
                    bean.setSelected(true);
                    playingUsedRecord = bean;
                    usedRecordPlayer.reset();
                    if (mRecord != null) {
                        usedRecordPlayer.setDataSource(mRecord.getPath());
                    }
                    usedRecordPlayer.prepare();
                    usedRecordPlayer.setOnPreparedListener(player -> {
                        player.start();
                        startUsedPlaybackTimer(dialogHandler, bean);
                    });
                } catch (IOException | IllegalStateException exception) {
                    // On failure the bean is marked not playing and released, so the next tap
                    // tries loading again.
                    bean.setPlaying(false);
                    playingUsedRecord = null;
                    FastLogger.error("Failed to set listener.");
                }
            }
        }
    }

    /**
     * result must be a JSON object with a url field; malformed JSON is only logged. Tapping the
     * loaded bean toggles it, and any other case streams from the URL.
     */
    public final void playUsedRecordUrl(final RecordDialog.RecordDialogHandler dialogHandler, String result) {
        try {
            JSONObject urlObject = new JSONObject(result);
            RecordBean bean = usedRecords.get(0);
            if (bean == playingUsedRecord) {
                if (bean.isPlaying()) {
                    stopUsedPlayback();
                    bean.setPlaying(false);
                    bean.setSelected(true);
                } else {
                    usedRecordPlayer.start();
                    bean.setPlaying(true);
                    startUsedPlaybackTimer(dialogHandler, bean);
                }
            } else {
                stopUsedPlayback();
                try {
                    bean.setPlaying(true);
                    bean.setSelected(true);
                    String dataSource = urlObject.getString("url");
                    playingUsedRecord = bean;
                    usedRecordPlayer.reset();
                    usedRecordPlayer.setDataSource(dataSource);
                    usedRecordPlayer.setOnPreparedListener(player -> {
                        player.start();
                        startUsedPlaybackTimer(dialogHandler, bean);
                    });
                    // On a player error, the bean's progress and playing flag are reset and the
                    // timer is cancelled. Returning false reports the error as unhandled.
                    usedRecordPlayer.setOnErrorListener((player, what, extra) -> {
                        bean.setProgress(0);
                        bean.setPlaying(false);
                        cancelProgressTimer();
                        return false;
                    });
                    // prepareAsync returns at once, so playback and its timer start in the
                    // prepared listener.
                    usedRecordPlayer.prepareAsync();
                } catch (IOException | IllegalStateException exception) {
                    FastLogger.error("Failed to play usedRecord.");
                }
            }
        } catch (JSONException e) {
            FastLogger.error("parses json failure");
        }
    }

    /**
     * The uploading flag stays true after a successful hand-off, and a later refreshRecords clears
     * it. The existing resourceId is reused when present; otherwise a random UUID is used.
     */
    public final void uploadSelectedRecord(DialogParams dialogParams, RecordDialog.RecordDialogHandler dialogHandler) {
        states.setIsUploading(true);
        if (states.getSelectedBean() == null) {
            states.setIsUploading(false);
            return;
        }
        String resourceId = uploadInfo.resourceId;
        if (null == resourceId || resourceId.isEmpty()) {
            resourceId = UUID.randomUUID().toString();
        }
        RecordBean recordBean = states.getSelectedBean();
        String name = recordBean.getName();
        // The actions are updated before the params are built, so the fileName read below and the
        // actions passed on carry the new values.
        RecordCleaner.updateRecordActions(dialogParams.getActions(),
                resourceId,
                name,
                recordBean.getLastModifiedDate(),
                String.valueOf(recordBean.getTime()));
        File uploadFile = recordBean.getFile();
        UploadFile file =
                UploadFile.builder().file(uploadFile).resourceId(resourceId).build();
        JsonObject input =
                (JsonObject) dialogParams.getActions().get(0).getInput().get(0);
        JsonObject commandParams =
                input.getAsJsonObject("commandParams");
        String fileName =
                commandParams.get("fileName")
                        .toString()
                        .replace("\"", "");
        GenericParams uploadParams = GenericParams
                .builder()
                .bubbleId(dialogParams.getBubbleBean().getBubbleName())
                .showVal(fileName)
                .position(dialogParams.getPosition())
                .childPosition(dialogParams.getChildPosition())
                .index(dialogParams.getIndex())
                .input(dialogParams.getInput())
                .params(dialogParams.getParams())
                .actions(dialogParams.getActions())
                .uploadFile(file)
                .build();
        // The upload itself is left to the dialog handler, which receives what 6 with the built
        // params.
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = uploadParams;
        dialogHandler.sendMessage(msg);
    }

    /**
     * Returns an empty new list for null params. Otherwise it returns the usedRecords field
     * itself, and each call can append another bean to it.
     */
    public final ArrayList<RecordBean> getUsedRecordList(DialogParams dialogParams) {
        if (dialogParams == null) {
            FastLogger.error("getUsedRecordBeanList dialogParams is null");
            return new ArrayList<>();
        }
        // Missing fields fall back to empty strings, and their surrounding quotes are stripped the
        // same way as the record id.
        String fileName = "";
        String recordDate = "";
        String delayTime = "";
        JsonElement fileNameRaw =
            ((JsonObject) dialogParams.getActions().get(0).getInput().get(0))
                .getAsJsonObject("commandParams")
                .get("fileName");
        if (fileNameRaw != null) {
            fileName = fileNameRaw.toString().replace("\"", "");
        } else {
            FastLogger.info("recordName is null.");
        }
        JsonElement recordDateRaw =
            ((JsonObject) dialogParams.getActions().get(0).getInput().get(0))
                .getAsJsonObject("commandParams")
                .get("recordDate");
        if (recordDateRaw != null) {
            recordDate = recordDateRaw.toString().replace("\"", "");
        } else {
            FastLogger.info("recordDate is null.");
        }
        JsonElement delayTimeRaw = ((JsonObject) dialogParams.getActions().get(0).getInput().get(0))
            .getAsJsonObject("commandParams")
            .get("delayTime");
        if (delayTimeRaw != null) {
            delayTime = delayTimeRaw.toString().replace("\"", "");
        } else {
            FastLogger.info("delayTime is null.");
        }
        // A bean is built only when delayTime is present. Long.parseLong throws
        // NumberFormatException for non-numeric text; "3000" becomes time 3000.
        if (!TextUtils.isEmpty(delayTime)) {
            RecordBean bean = RecordBean.builder()
                    .name(fileName)
                    .lastModifiedDate(recordDate)
                    .itemType(1)
                    .time(Long.parseLong(delayTime))
                    .isPlaying(false)
                    .isSelected(true)
                    .build();
            usedRecords.add(bean);
        } else {
            FastLogger.info("delayTime is null ,skip this record.");
        }
        return usedRecords;
    }

    /**
     * Safe to call before any timer exists. The field keeps the cancelled Timer, so any later
     * schedule needs a new instance first.
     */
    public final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Acts only on type 1 beans. It stops all three players, makes this bean the only selected
     * local record, and stores it as the selected bean.
     */
    public final void selectRecordBean(RecordBean recordBean) {
        if (recordBean.getItemType() != 1) {
            return;
        }
        try {
            if (mainPlayer.isPlaying()){
                mainPlayer.stop();
            }
        } catch (IllegalStateException e){
            FastLogger.error("Failed to setSelectedBean.");
        }
        stopRecordPlayback();
        stopUsedPlayback();
        states.setSelectedBean(recordBean);
        for (RecordBean record : records) {
            record.setSelected(false);
        }
        recordBean.setSelected(true);
    }

    /**
     * Marks loading as in progress; refreshRecords clears the flag when the query delivers the
     * list.
     */
    public final void loadRecords() {
        states.setIsUploading(true);
        RecordCleaner.queryRecords(this::refreshRecords);
    }

    /**
     * No watcher is created when the record folder path is empty. Events reach fileChangeListener
     * through DirectoryWatcher.
     */
    public final void startWatchingDirectory() {
        String appFolderPath = RecordCleaner.getRecordFolderPath();
        if (appFolderPath.isEmpty()) {
            return;
        }

        directoryObserver = new DirectoryWatcher(appFolderPath);
        directoryObserver.startWatching();
    }

    /**
     * Cancels the timer, releases every player and the recorder, and stops the directory watcher.
     */
    @Override
    public final void onCleared() {
        super.onCleared();
        cancelProgressTimer();
        mainPlayer.release();
        recordPlayer.release();
        usedRecordPlayer.release();
        recorder.release();
        if (directoryObserver != null) {
            directoryObserver.stopWatching();
            directoryObserver = null;
        }
    }

    public void setOnFileChangeListener(FileChangeListener listener) {
        this.fileChangeListener = listener;
    }
}
