package com.huawei.tts.voiceclone.sdk;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiai.tts.impl.VoiceCloneCloudTtsImpl;
import com.huawei.hiai.tts.utils.AppUtil;
import com.huawei.hiai.tts.utils.TLog;
import com.huawei.hiai.tts.utils.TtsSharedProperty;
import com.huawei.tts.voiceclone.interfaces.IHwTTsModelCallback;

/**
 * tts voiceclone java service providing interfaces
 */

public class VoiceCloneService {
    private static final String TAG = "VoiceCloneService";
    /**
     * Final and assigned once in the constructor. Every public method forwards to this one
     * instance and returns its result unchanged. When it is null, the int methods return -1 and
     * the void methods do nothing.
     */
    private final VoiceCloneCloudTtsImpl mVoiceCloneCloudTtsImpl;

    /**
     * create the voice clone service
     *
     * @param context  context
     * @param cb       model callback
     */
    public VoiceCloneService(Context context, IHwTTsModelCallback cb) {
        // The shared property is initialised with the context before the impl is constructed, so
        // it is already set up when the impl is built with that same context.
        TtsSharedProperty.getInstance().doInit(context);
        // This version literal is repeated in init(); change both together so the two log lines
        // agree.
        TLog.i(TAG, "VoiceCloneService create tts sdk version: 15.25.9.310");
        mVoiceCloneCloudTtsImpl = new VoiceCloneCloudTtsImpl(context, cb);
    }

    /**
     * initial tts service
     *
     * @param data param, app name, version and language are added to it
     * @return int
     */
    public int init(Intent data) {
        TLog.i(TAG, "init tts sdk version: 15.25.9.310");
        if (mVoiceCloneCloudTtsImpl != null) {
            // A null intent is still forwarded to the impl below, but without the app name,
            // version and language extras.
            if (data != null) {
                // putExtra replaces existing values, so any appName, appVersion or language the
                // caller set is overwritten. The caller's own intent is changed in place.
                data.putExtra("appName", AppUtil.getAppPackageName());
                data.putExtra("appVersion", AppUtil.getAppVersionName());
                // The language is always "zh", whatever the caller passed.
                data.putExtra("language", "zh");
            }
            return mVoiceCloneCloudTtsImpl.init(data);
        }
        return -1;
    }

    /**
     * create task
     *
     * @param data param
     * @return int
     */
    public int createTask(Intent data) {
        TLog.i(TAG, "createTask");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.createTask(data);
        }
        return -1;
    }

    /**
     * start noise detect
     *
     * @return int
     */
    public int startNoiseDetect() {
        TLog.i(TAG, "startNoiseDetect");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.startNoiseDetect();
        }
        return -1;
    }

    /**
     * write noise pcm
     *
     * @param Pcm  pcm data
     * @param size data size
     */
    public void writeNoisePcm(byte[] Pcm, int size) {
        if (mVoiceCloneCloudTtsImpl != null) {
            mVoiceCloneCloudTtsImpl.writeNoisePcm(Pcm, size);
        }
    }

    /**
     * stop noise detect
     */
    public void stopNoiseDetect() {
        TLog.i(TAG, "stopNoiseDetect");
        if (mVoiceCloneCloudTtsImpl != null) {
            mVoiceCloneCloudTtsImpl.stopNoiseDetect();
        }
    }

    /**
     * start pcm check
     *
     * @param corpus corpus
     * @param data   param
     * @return int
     */
    public int startRecordDetect(String corpus, Intent data) {
        TLog.i(TAG, "startRecordDetect");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.startRecordDetect(corpus, data);
        }
        return -1;
    }

    /**
       * write pcm
       *
       * @param Pcm  pcm data
       * @param size data size
       */
    public void writeRecordDetect(byte[] Pcm, int size) {
        if (mVoiceCloneCloudTtsImpl != null) {
            mVoiceCloneCloudTtsImpl.writeRecordDetect(Pcm, size);
        }
    }

    /**
       * stop pcm check
       */
    public void stopRecordDetect() {
        TLog.i(TAG, "stopRecordDetect");
        if (mVoiceCloneCloudTtsImpl != null) {
          mVoiceCloneCloudTtsImpl.stopRecordDetect();
        }
    }

    /**
     * This overload passes a null intent, so the impl receives no parameters for the corpus
     * request.
     */
    public int getCorpus() {
        return getCorpus(null);
    }

    /**
     * get corpus list
     *
     * @param data param
     * @return int
     */
    public int getCorpus(Intent data) {
        TLog.i(TAG, "getCorpus");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.getCorpus(data);
        }
        return -1;
    }

    /**
     * commit audio data to cloud for modeling
     *
     * @param data param
     * @return int
     */
    public int commitTask(Intent data) {
        TLog.i(TAG, "commitTask");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.commitTask(data);
        }
        return -1;
    }

    /**
     * commit audio data to cloud for enhancing modeling
     *
     * @param data param
     * @return int
     */
    public int commitEnhanceTask(Intent data) {
        TLog.i(TAG, "commitEnhanceTask");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.commitEnhanceTask(data);
        }
        return -1;
    }

    /**
     * download model
     *
     * @param data param
     * @return int
     */
    public int inviteModel(Intent data) {
        TLog.i(TAG, "inviteModel");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.inviteModel(data);
        }
        return -1;
    }

    /**
     * delete model data
     *
     * @param data param
     * @return int
     */
    public int deleteModel(Intent data) {
        TLog.i(TAG, "deleteModel");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.deleteModel(data);
        }
        return -1;
    }

    /**
     * update model data
     *
     * @param data param
     * @return int
     */
    public int updateModel(Intent data) {
        TLog.i(TAG, "updateModel");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.updateModel(data);
        }
        return -1;
    }

    /**
     * query model data
     *
     * @param data param
     * @return int
     */
    public int queryModel(Intent data) {
        TLog.i(TAG, "queryModel");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.queryModel(data);
        }
        return -1;
    }

    /**
     * load model data
     *
     * @param data param
     * @return int
     */
    public int loadModel(Intent data) {
        TLog.i(TAG, "loadModel");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.loadModel(data);
        }
        return -1;
    }

    /**
     * unload model data
     *
     * @param data param
     * @return int
     */
    public int unloadModel(Intent data) {
        TLog.i(TAG, "unloadModel");
        if (mVoiceCloneCloudTtsImpl != null) {
            return mVoiceCloneCloudTtsImpl.unloadModel(data);
        }
        return -1;
    }

    /**
     * release resources
     */
    public void release() {
        // The field is final and is not cleared here, so calls made after release still go to the
        // same impl instance.
        TLog.i(TAG, "release");
        if (mVoiceCloneCloudTtsImpl != null) {
            mVoiceCloneCloudTtsImpl.release();
        }
    }
}
