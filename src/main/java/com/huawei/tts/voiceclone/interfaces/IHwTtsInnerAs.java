/*
 * Declares the operations a voice-clone engine provides: doInit with init parameters and a model
 * callback, doRelease to tear down, and per-operation calls that each take a Context and
 * AsSpeakParams. Task, model and corpus calls return an int. Noise and record detection follow a
 * start, write PCM chunks, stop sequence. The write and stop calls return nothing, so their
 * outcome has to be reported through the callback passed to doInit.
 */
package com.huawei.tts.voiceclone.interfaces;

import android.content.Context;

import com.huawei.tts.voiceclone.bean.AsInitParams;
import com.huawei.tts.voiceclone.bean.AsSpeakParams;

public interface IHwTtsInnerAs {

  /**
   * 初始化
   */
  boolean doInit(AsInitParams asInitParams, IHwTTsModelCallback callback);

  /**
   * 释放资源
   */
  void doRelease();

  /**
   * create task事件
   */
  int taskCreate(Context context, AsSpeakParams asSpeakParams);

  /**
   * commit task事件
   */
  int taskCommit(Context context, AsSpeakParams asSpeakParams);

  /**
   * commit enhance task事件
   */
  int modelCommitEnhanceTask(Context context, AsSpeakParams asSpeakParams);


  /**
   * 删除model
   */
  int modelDelete(Context context, AsSpeakParams asSpeakParams);

  /**
   * 加载model
   */
  int modelLoad(Context context, AsSpeakParams asSpeakParams);

  /**
   * 查询model
   */
  int modelQuery(Context context, AsSpeakParams asSpeakParams);

  /**
   * 卸载model
   */
  int modelUnload(Context context, AsSpeakParams asSpeakParams);

  /**
   * 更新model
   */
  int modelUpdate(Context context, AsSpeakParams asSpeakParams);

  /**
   * 邀请
   */
  int modelInvite(Context context, AsSpeakParams asSpeakParams);

  /**
   * 获取规定的语料
   */
  int modelGetCorpus(Context context, AsSpeakParams asSpeakParams);

  /**
   * 开始噪音录音
   */
  int startNoiseDetect(Context context, AsSpeakParams asSpeakParams);

  /**
   * 开始录音检测
   */
  int startRecordDetect(Context context, AsSpeakParams asSpeakParams);

  /**
   * 停止噪音录音
   */
  void stopNoiseDetect(Context context, AsSpeakParams asSpeakParams);

  /**
   * 停止录音检测
   */
  void stopRecordDetect(Context context, AsSpeakParams asSpeakParams);

  /**
   * 写入噪音pcm
   */
  void writeNoiseDetect(Context context, AsSpeakParams asSpeakParams, byte[] pcmData);

  /**
   * 写入录音pcm
   */
  void writeRecordDetect(Context context, AsSpeakParams asSpeakParams, byte[] pcmData);

}
