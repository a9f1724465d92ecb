package com.huawei.tts.voiceclone.interfaces;

import android.content.Intent;

import com.huawei.tts.voiceclone.bean.ModelTaskBean;

/**
 * 声音复刻SDK对外接口：录制检测、训练任务与模型管理；返回值为结果码
 */
public interface IHwTtsAs {
    int commitEnhanceTask(Intent intent);

    int commitTask(ModelTaskBean modelTaskBean);

    int createTask(Intent intent);

    int deleteModel(Intent intent);

    int getCorpus();

    int init(Intent intent);

    int inviteModel(Intent intent);

    int loadModel(Intent intent);

    int queryModel(Intent intent);

    void release();

    int startNoiseDetect();

    int startRecordDetect(String text, Intent intent);

    void stopNoiseDetect();

    void stopRecordDetect();

    int unloadModel(Intent intent);

    int updateModel(Intent intent);

    void writeNoisePcm(byte[] buff, int length);

    void writeRecordDetect(byte[] buff, int length);
}
