package com.huawei.hisi.wakeup.engine;

/**
 * 唤醒引擎参数；字段由native引擎按名称读取
 */
public class WakeupEngineParams {
    public String wakeupPhrase;

    public String acousticModelPathForAp;

    public String acousticModelPathForDsp;

    public String condictPathForAp;

    public String condictPathForDsp;

    public String fstPathForAp;

    public String wakeupModelFilePathForDsp;

    public String vprModelPathForTrain;

    public String vprModelPathForRecognize;

    public String enrollBackupPath;

    public String tmpPath;

    public int sampleRate;

    public int sampleChannels;

    public int bitsPerSample;

    public int minBufSize;
}
