/*
 * Job that checks, when scheduled by addScheduleUpdate, whether the enroll engine's version
 * differs from the stored one. On a match it only restarts the sound-trigger service if wakeup is
 * on. On a mismatch it starts an asynchronous model update, and mReEnrollmentListener disables the
 * settings whose phrases the new model lacks, then pushes the model file to the DSP through the
 * bound IHwInteractionService and restarts recognition. The binding is made in onCreate and
 * released in onDestroy; if it is not connected yet, the DSP step is skipped. Because onStartJob
 * returns true, every path must end in jobFinished.
 */
package com.huawei.wakeup.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.vassistant.prefs.WakeupSettings;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.WakeupUtils;
import com.huawei.wakeup.engine.IEnrollEngine;
import com.huawei.wakeup.engine.ReEnrollmentListener;
import com.huawei.wakeup.engine.WakeupEngineFactory;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.service.IHwInteractionService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Job that updates the wakeup model when the enroll engine version changes
 */
public class UpdateService extends JobService {
    private static final String TAG = "UpdateService";
    /**
     * Fixed ID, so scheduling again replaces any pending instance of this job.
     */
    private static final int UPDATE_JOB_ID = 1001;
    /**
     * Used as the override deadline: the job runs within one second of being scheduled, with no
     * other constraints.
     */
    private static final long UPDATE_MAX_DELAY_TIME_MS = 1000;
    /**
     * Null until the binding connects, and again after disconnect or onDestroy.
     */
    private IHwInteractionService mIHwInteractionService;
    private IEnrollEngine mEnrollEngine;
    /**
     * Kept so that the asynchronous enroll callback can call jobFinished on the right job.
     */
    private JobParameters mJobParams;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VALog.i(TAG, "onServiceConnected");
            mIHwInteractionService = IHwInteractionService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VALog.i(TAG, "onServiceDisconnected");
            mIHwInteractionService = null;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VALog.i(TAG, "onStartCommand()");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        VALog.i(TAG, "onStartJob()");
        mJobParams = params;
        // With no stored version there is nothing to compare, so the job ends at once.
        String oldVersion = WakeupSettings.getKeyElvisVersion();
        VALog.i(TAG, "oldVersion:" + oldVersion);
        if (oldVersion != null) {
            updateModelIfNeed(oldVersion);
        } else {
            jobFinished(mJobParams, false);
        }
        // True keeps the job running until a jobFinished call on one of the branches.
        return true;
    }

    private ReEnrollmentListener mReEnrollmentListener = new ReEnrollmentListener() {
        @Override
        public void onFinished(boolean success, List<String> phraseList, String filePath) {
            VALog.i(TAG, "onFinished:" + success);
            // A failed update or a missing phrase list turns off both the internal and the
            // external trigger and their re-enroll flags, and no model is loaded.
            if (!success || phraseList == null) {
                VASettings.SystemSettings.putInt(UpdateService.this.getContentResolver(),
                        "hw_soundtrigger_enabled", 0);
                VASettings.OneshotSettings.putInt(UpdateService.this.getContentResolver(),
                        "oneshot_external_soundtrigger_enabled", 0);
                VASettings.OneshotSettings.putInt(UpdateService.this.getContentResolver(),
                        "oneshot_reenroll_ok", 0);
                VASettings.OneshotSettings.putInt(UpdateService.this.getContentResolver(),
                        "oneshot_external_reenroll_ok", 0);
            } else {
                String currentKeyPhrase = EngineUtils.convToNuanceStr(WakeupSettings.getTriggerPhrase());
                String currentKeyPhraseExternal = EngineUtils.convToNuanceStr(WakeupSettings.getExternalTriggerPhrase());
                // Determines whether the phrase in the old version is in the new version
                if (!TextUtils.isEmpty(currentKeyPhrase) && !phraseList.contains(currentKeyPhrase)) {
                    VALog.d(TAG, "update keyPhrase failed");
                    VASettings.SystemSettings.putInt(UpdateService.this.getContentResolver(),
                            "hw_soundtrigger_enabled", 0);
                    VASettings.OneshotSettings.putInt(UpdateService.this.getContentResolver(),
                            "oneshot_reenroll_ok", 0);
                }
                if (!TextUtils.isEmpty(currentKeyPhraseExternal) && !phraseList.contains(currentKeyPhraseExternal)) {
                    VALog.d(TAG, "update external keyPhrase failed");
                    VASettings.OneshotSettings.putInt(UpdateService.this.getContentResolver(),
                            "oneshot_external_soundtrigger_enabled", 0);
                    VASettings.OneshotSettings.putInt(UpdateService.this.getContentResolver(),
                            "oneshot_external_reenroll_ok", 0);
                }
                // The new model is loaded even when one or both phrases were dropped.
                startLoadToDsp(filePath);

            }

            // Both outcomes release the engine and end the job here, since updateModelIfNeed left
            // it running.
            if (mEnrollEngine != null) {
                mEnrollEngine.destroy();
            }
            jobFinished(mJobParams, false);
        }
    };

    @Override
    public boolean onStopJob(JobParameters params) {
        VALog.i(TAG, "onStopJob()");
        // False means the job is not rescheduled if the system stops it early.
        return false;
    }

    public static void addScheduleUpdate(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Nothing is scheduled if the system returns no scheduler.
        if (jobScheduler != null) {
            ComponentName componentName = new ComponentName(context, UpdateService.class);
            JobInfo.Builder builder = new JobInfo.Builder(UPDATE_JOB_ID, componentName);
            builder.setOverrideDeadline(UPDATE_MAX_DELAY_TIME_MS);
            jobScheduler.schedule(builder.build());
        }
    }

    private void updateModelIfNeed(String oldVersion) {
        mEnrollEngine = WakeupEngineFactory.getCurrentEnrollEngine();
        if (mEnrollEngine != null) {
            String newVersion = mEnrollEngine.getVersion();
            VALog.i(TAG, "newVersion:" + newVersion);
            // Equal versions need no update: the engine is released, and the trigger service is
            // restarted only if either wakeup is on.
            if (oldVersion.equals(newVersion)) {
                mEnrollEngine.destroy();
                if (WakeupUtils.isWakeupOn(this) || WakeupUtils.isExternalWakeUpOn(this)) {
                    WakeupUtils.startSoundTriggerService();
                }
                jobFinished(mJobParams, false);
            } else {
                // The job stays running until mReEnrollmentListener calls jobFinished.
                mEnrollEngine.updateModel(EngineUtils.getWakeupLanguage(), mReEnrollmentListener);
                // enroll is asynchronous, will finish in enroll callback
            }
        } else {
            jobFinished(mJobParams, false);
        }
    }

    @Override
    public void onCreate() {
        VALog.i(TAG, "onCreate()");
        super.onCreate();
        // get the connection of HwInteractionService
        WakeupUtils.bindSoundTriggerService(this, mConnection);
    }

    @Override
    public void onDestroy() {
        VALog.i(TAG, "onDestroy()");
        super.onDestroy();
        WakeupUtils.unbindSoundTriggerService(this, mConnection);
        mIHwInteractionService = null;
    }

    /**
     * Loads the model file into the DSP and restarts recognition if wakeup is on.
     * @param filePath the model file
     */
    private void startLoadToDsp(String filePath) {
        VALog.i(TAG, "startLoadToDsp:" + filePath);
        // An empty path returns before the path is saved to settings.
        if (TextUtils.isEmpty(filePath)) {
            VALog.i(TAG, "startLoadToDsp path is null !");
            return;
        }

        FileInputStream inputStream = null;
        // The path is saved before the existence check, so it is stored even if the file is
        // missing or unreadable.
        WakeupSettings.setModelFilePath(filePath);

        try {
            File file = new File(filePath);
            VALog.sd(TAG, "file:" + file);
            if (!file.exists()) {
                VALog.e(TAG, "startLoadToDsp file does not exist!");
                return;
            }
            // The buffer is sized to the file length cast to int, and the file is read with one
            // read call; only a negative count is rejected.
            final byte[] buffer = new byte[(int) file.length()];
            try {
                inputStream = new FileInputStream(file);
                VALog.sd(TAG, "inputStream:" + inputStream);
                int len = inputStream.read(buffer, 0, (int) file.length());
                if (len < 0) {
                    VALog.e(TAG, "can not read enough bytes!");
                    return;
                }
            } catch (FileNotFoundException e) {
                VALog.e(TAG, "startLoadToDsp : FileNotFoundException");
                return;
            } catch (IOException e) {
                VALog.e(TAG, "startLoadToDsp : IOException");
                return;
            }

            // Without a connected service, the bytes are read but neither enrolled nor followed by
            // a recognition restart.
            if (mIHwInteractionService != null) {
                mIHwInteractionService.doEnroll(buffer);
                // Recognition is stopped and started again so that the DSP runs with the new
                // model, and then the trigger service is started.
                if (WakeupUtils.isWakeupOn(this) || WakeupUtils.isExternalWakeUpOn(this)) {
                    mIHwInteractionService.stopRecognition();
                    mIHwInteractionService.startRecognition(true);
                    WakeupUtils.startSoundTriggerService();
                }
            }
        } catch (RemoteException e) {
            VALog.e(TAG, "startLoadToDsp : RemoteException");
        } finally {
            // The stream is closed on every path where it was opened, including early returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VALog.e(TAG, "startLoadToDsp finally: IOException");
                }
            }
        }
    }
}
