/*
 * Collects the options for starting the voice assistant, built with create() and chained setters
 * that each return the same instance. Apart from the defaults the private constructor sets, every
 * boolean starts false and delayTimeToRecord starts at 0. setAgentId writes into the current
 * recognizeParam Intent, so call order matters: calling recognizeParam afterwards replaces the
 * Intent and drops that agent id.
 */
package com.huawei.vassistant.phonebase.bean.common;

import android.content.Intent;

import com.huawei.vassistant.commonservice.api.record.AudioAttribute;

/**
 * 启动语音参数，采用链式调用
 *
 */
public class StartAssistantParam {
    public static final String KEY_TRANS_PARAMS = "top_start_xiaoyi_param";

    private boolean isAutoRecord;
    private AudioAttribute audioAttribute;
    private boolean isStartRecord;
    private long delayTimeToRecord;
    private boolean isStopAllBusiness;
    private boolean isNeedAudioCache;
    private int startModel;
    private Intent recognizeParam;
    private boolean isDoRecognize;

    /**
     * Defaults are an AudioAttribute from an empty builder, startModel 0, recognition off, and an
     * empty Intent so that setAgentId has something to write into.
     */
    private StartAssistantParam() {
        audioAttribute = new AudioAttribute.Builder().build();
        startModel = 0;
        recognizeParam = new Intent();
        isDoRecognize = false;
    }

    public static StartAssistantParam create() {
        return new StartAssistantParam();
    }

    public StartAssistantParam audioAttribute(AudioAttribute audioAttribute) {
        this.audioAttribute = audioAttribute;
        return this;
    }

    /**
     * 设置是否自动录音
     *
     * @param isAutoRecord true 录音
     * @return StartAssistantParam
     */
    public StartAssistantParam autoRecord(boolean isAutoRecord) {
        this.isAutoRecord = isAutoRecord;
        return this;
    }

    /**
     * Stored as given with no range check; the default is 0.
     */
    public StartAssistantParam delayTimeToRecord(long delayTimeToRecord) {
        this.delayTimeToRecord = delayTimeToRecord;
        return this;
    }

    public StartAssistantParam needAudioCache(boolean isNeedAudioCache) {
        this.isNeedAudioCache = isNeedAudioCache;
        return this;
    }

    /**
     * Replaces the whole Intent, including any agentId already added. Passing null makes a later
     * setAgentId throw NullPointerException.
     */
    public StartAssistantParam recognizeParam(Intent intent) {
        this.recognizeParam = intent;
        return this;
    }

    public StartAssistantParam startModel(int startModel) {
        this.startModel = startModel;
        return this;
    }

    public StartAssistantParam startRecord(boolean isStartRecord) {
        this.isStartRecord = isStartRecord;
        return this;
    }

    public StartAssistantParam stopAllBusiness(boolean isStop) {
        this.isStopAllBusiness = isStop;
        return this;
    }

    public AudioAttribute getAudioAttribute() {
        return audioAttribute;
    }

    public long getDelayTimeToRecord() {
        return delayTimeToRecord;
    }

    public Intent getRecognizeParam() {
        return recognizeParam;
    }

    public int getStartModel() {
        return startModel;
    }

    public boolean isAutoRecord() {
        return isAutoRecord;
    }

    public boolean isNeedAudioCache() {
        return isNeedAudioCache;
    }

    public boolean isStartRecord() {
        return isStartRecord;
    }

    public boolean isStopAllBusiness() {
        return isStopAllBusiness;
    }

    /**
     * Adds the value under the extra key agentId of recognizeParam rather than storing a field,
     * and returns this like the other chain setters.
     */
    public StartAssistantParam setAgentId(String agentID) {
        recognizeParam.putExtra("agentId", agentID);
        return this;
    }

    public boolean isDoRecognize() {
        return isDoRecognize;
    }

    /**
     * 设置是否执行意图识别
     *
     * @param isDoRecognize true 执行
     * @return StartAssistantParam
     */
    public StartAssistantParam setDoRecognize(boolean isDoRecognize) {
        this.isDoRecognize = isDoRecognize;
        return this;
    }
}
