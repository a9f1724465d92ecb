/*
 * Runs cloud voice-clone operations on background handler threads. doInit builds three
 * AsCloudTools sets, each owning a HandlerThread, a TtsHandler and an AsClient: one for task and
 * model requests, one for noise detection and one for record detection. Each request is posted to
 * its set's thread, where the AsClient carries it out. Every int method returns 100 immediately,
 * so outcomes arrive later through the IHwTTsModelCallback handed to doInit and to each AsClient.
 * Detection runs start, then PCM writes over the client's websocket, then a stop that sends
 * "--end--"; doRelease tears all three sets down.
 */
package com.huawei.tts.voiceclone.sdk.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.tts.voiceclone.bean.AsInitParams;
import com.huawei.tts.voiceclone.bean.AsSpeakParams;
import com.huawei.tts.voiceclone.bean.HwBatchListWrapperUpgrade;
import com.huawei.tts.voiceclone.interfaces.IHwTTsModelCallback;
import com.huawei.tts.voiceclone.interfaces.IHwTtsInnerAs;
import com.huawei.tts.voiceclone.utils.TLog;

import okio.ByteString;

public class HwAsCloudTtsImpl implements IHwTtsInnerAs {

  public static final String TAG = "HwAsCloudTtsImpl";
  /**
   * Priority passed to every worker HandlerThread that AsCloudTools starts.
   */
  public static final int THREAD_PRIORITY = -20;

  //上下文
  public Context mContext = null;
  public IHwTTsModelCallback mTtsCallback = null;
  public AsInitParams mInnerInitParams = null;
  /**
   * Source of the current text and utterance id for the token-expired retry in TtsHandler.
   */
  public HwBatchListWrapperUpgrade mBatchWrapperUpgrade = null;
  //默认使用的云端引擎
  public AsCloudTools mDefaultCloudTools = null;

  //噪音检测引擎
  public AsCloudTools mNoiseDetectCloudTools = null;

  // 录音检测引擎
  public AsCloudTools mRecordCloudTools = null;
  /**
   * Reset by startRecordDetect and set by the first stopRecordDetect, so it tracks whether the
   * current record session has already been stopped.
   */
  public boolean mRecordDetected = false;
  /**
   * Belongs to the outer instance, so it is shared by all three tool sets; one set's client
   * release and thread quit never interleave with another set's.
   */
  public Object cloudToolLock = new Object();

  /**
   * 构造
   */
  public HwAsCloudTtsImpl(Context context){
    mContext = context;
  }

  /**
   * 云端工具类
   */
  private class AsCloudTools{

    public static final String TAG = "AsCloudTools";
    //TTS工作线程
    public HandlerThread mHandlerThread = null;
    public TtsHandler mTtsHandler = null;
    public AsClient mDefaultClient = null;

    /**
     * Starts a dedicated worker thread and binds a TtsHandler to its looper, so everything posted
     * through this set runs in order on that single thread.
     */
    public AsCloudTools(Context context, IHwTTsModelCallback ttsCallback){
      TLog.i(TAG,"create HandlerThread");
      mHandlerThread = new HandlerThread("AsCloudTools", THREAD_PRIORITY);
      mHandlerThread.start();
      mTtsHandler = new TtsHandler(mHandlerThread.getLooper());
      // The client is built with the outer mContext, not the context argument.
      mDefaultClient = new AsClient(mContext,ttsCallback);
    }

    /**
     * The params are stored on the handler before posting, so failure handling can see which
     * operation was requested; only the most recent params are kept. The posted task reads the
     * outer mInnerInitParams when it runs, not the initParams argument.
     */
    public void doTtsCloneRequest(AsInitParams initParams, AsSpeakParams speakParams){
      mTtsHandler.setSpeakParams(speakParams);
      mTtsHandler.post(() -> mDefaultClient.doTtsCloneRequest(mInnerInitParams,speakParams));
    }

    public AsClient getAsClient(){
      return mDefaultClient;
    }

    //释放
    public void releaseTools(){
      // Queued requests are dropped first, then one final task is posted. Because it is queued
      // after the clear, it still runs: it releases the client and only afterwards quits the
      // looper safely. If the thread has already stopped, nothing is released.
      TLog.i(TAG,"relTools");
      if(null != mTtsHandler){
        mTtsHandler.removeCallbacksAndMessages(null);
      }

      if(null != mHandlerThread && mHandlerThread.isAlive()){
        if(null != mTtsHandler){
          mTtsHandler.post(() -> {
            synchronized (cloudToolLock){
              if(null != mDefaultClient){
                mDefaultClient.release();
              }
              //客户端释放完毕后再退出handlerThread
              TLog.i(TAG, "after Mp3Decode and AudioTrackPlayer release");
              if (mHandlerThread != null && mHandlerThread.isAlive()) {
                mHandlerThread.quitSafely();
                TLog.i(TAG, "handlerthread quitSafely");
              }
            }
          });
        }
      }
    }
  }

  /**
   * 获取当前语句id
   */
  private String getCurrentBatchId() {
    String utteranceId = "-1";
    if (mBatchWrapperUpgrade != null) {
      utteranceId = mBatchWrapperUpgrade.getOriginUtteranceId();
    }
    return utteranceId;
  }

  /**
   * 处理云端失败逻辑
   */
  private void handleCloudFailedLogic(Message msg, AsSpeakParams speakParams) {
    // Turns a failure message into the callback that matches the operation named by
    // getmCheckModel, always with code 10000. Nothing is reported when there is no callback or no
    // message.
    TLog.d(TAG, "handleCloudFailedLogic");
    if (null == mTtsCallback) {
      return;
    }
    if(null == msg){
      return;
    }

    // msg.obj is used only when it is a non-empty String. For example, obj = null with checkModel
    // "modelQuery" gives onModelQuery(10000, "10000:connect tts server error", null).
    String errorMsg = msg.obj instanceof String ? (String) msg.obj : null;
    if (TextUtils.isEmpty(errorMsg)) {
      errorMsg = "10000:connect tts server error";
    }

    String checkModel = speakParams.getmCheckModel();
    // Without an operation name, the failure is reported generically through onModelError.
    if(TextUtils.isEmpty(checkModel)){
      mTtsCallback.onModelError(10000,errorMsg);
      return;
    }

    TLog.i(TAG,"handleCloudFailedLogic | checkModel: "+checkModel);
    speakParams.getReqId();
    // The write and stop steps of a detection report through the same result callback. Names not
    // listed here are dropped without any callback.
    switch (checkModel) {
      case "modelLoad":
        mTtsCallback.onModelLoad(10000,errorMsg);
        break;
      case "modelUnload":
        mTtsCallback.onModelUnload(10000,errorMsg);
        break;
      case "modelQuery":
        mTtsCallback.onModelQuery(10000,errorMsg,null);
        break;
      case "startNoiseDetect":
        mTtsCallback.onNoiseDetect(10000,errorMsg);
        break;
      case "writeNoisePcm":
      case "stopNoiseDetect":
        mTtsCallback.onNoiseDetectResult(10000,errorMsg);
        break;
      case "startRecordDetect":
        mTtsCallback.onRecording(10000,errorMsg);
        break;
      case "writeRecordDetect":
      case "stopRecordDetect":
        mTtsCallback.onRecordingResult(10000,errorMsg);
        break;
      case "taskCreate":
         mTtsCallback.onTaskCreate(10000,errorMsg,null,null);
         break;
      case "taskCommit":
         mTtsCallback.onTaskCommit(10000,errorMsg,null);
         break;
      case "modelUpdate":
        mTtsCallback.onModelUpdate(10000,errorMsg);
        break;
      case "modelDelete":
        mTtsCallback.onModelDelete(10000,errorMsg);
        break;
      case "modelInvite":
        mTtsCallback.onModelInvite(10000,errorMsg,null,null,null);
        break;
      case "modelGetCorpus":
        mTtsCallback.onModelGetCorpus(10000,errorMsg,null);
        break;
      case "trainEnhancedCommit":
        mTtsCallback.onEnhanceTaskCommit(10000,errorMsg,null);
        break;
      default:
        break;
    }
  }

  /**
   * TTS事件处理
   */
  private class TtsHandler extends Handler {

    /**
     * Params of the latest request queued through this handler, consulted when a failure message
     * arrives.
     */
    public AsSpeakParams speakParams;

    public void setSpeakParams(AsSpeakParams speakParams) {
      this.speakParams = speakParams;
    }

    public TtsHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      long startTime = System.currentTimeMillis();
      // Codes 300, 301 and 302 all take the same failure path; only 210 triggers a retry.
      switch (msg.what) {
        case 300:
          TLog.i(TAG, "MSG_TIMEOUT_TEXT_TO_VOICE");
          handleCloudFailedLogic(msg, speakParams);
          break;
        case 301:
          TLog.i(TAG, "MSG_GET_TOKEN_FAILED");
          handleCloudFailedLogic(msg, speakParams);
          break;
        case 302:
          TLog.i(TAG, "MSG_NO_NETWORK");
          handleCloudFailedLogic(msg, speakParams);
          break;
        case 210:
          TLog.i(TAG, "MSG_TOKEN_EXPIRED");
          // token过期：重置token后重新请求
          if(null != mDefaultCloudTools){
            // The retry always goes through the default tool set, whichever set's handler received
            // the message.
            mDefaultCloudTools.getAsClient().resetTokenAndTime();
            mDefaultCloudTools.getAsClient().doTtsRequest(mInnerInitParams,speakParams, mBatchWrapperUpgrade.getCurrentText(), mBatchWrapperUpgrade.getCurrentUtteranceId());
          }
          break;
        default:
          TLog.e(TAG, "Incorrect msg type : " + msg.what);
          break;
      }
      TLog.d(TAG, "handleMessage " + msg.what + " end, cost " + (System.currentTimeMillis() - startTime));
    }
  }

  @Override
  public boolean doInit(AsInitParams initParams, IHwTTsModelCallback ttsCallback) {
    TLog.i(TAG,"doInit");
    // With null initParams no tool sets are created.
    if(null == initParams){
      TLog.e(TAG,"doInit initParams is null");
      return false;
    }

    mTtsCallback = ttsCallback;
    // Separate sets give each kind of work its own thread, so detection streaming does not queue
    // behind task or model requests on the default thread.
    mDefaultCloudTools = new AsCloudTools(mContext,mTtsCallback);
    mNoiseDetectCloudTools = new AsCloudTools(mContext,mTtsCallback);
    mRecordCloudTools = new AsCloudTools(mContext,mTtsCallback);
    TLog.i(TAG,"create AsCloudTools when init");

    // Stored after the sets are built; queued requests read this field when they run.
    mInnerInitParams = initParams;
    return true;
  }

  /**
   * 释放资源
   */
  private void releaseAllTools(){
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.releaseTools();
    }

    if(null != mRecordCloudTools){
      mRecordCloudTools.releaseTools();
    }

    if(null != mNoiseDetectCloudTools){
      mNoiseDetectCloudTools.releaseTools();
    }
  }

  @Override
  public void doRelease() {
    TLog.d(TAG,"doRelease");
    // Returns once the release tasks are queued; clients are released and threads quit later, each
    // on its own thread.
    releaseAllTools();
  }

  @Override
  public int taskCreate(Context context, AsSpeakParams asSpeakParams) {
    // Before doInit this set is null, so nothing is sent but 100 is still returned. The task,
    // model and corpus methods below issue the identical request, differing only by asSpeakParams.
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int taskCommit(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelCommitEnhanceTask(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelDelete(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelLoad(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelQuery(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelUnload(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelUpdate(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelInvite(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int modelGetCorpus(Context context, AsSpeakParams asSpeakParams) {
    if(null != mDefaultCloudTools){
      mDefaultCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    }
    return 100;
  }

  @Override
  public int startNoiseDetect(Context context, AsSpeakParams asSpeakParams) {
    TLog.i(TAG, "startNoiseDetect");
    // Each new noise session discards the previous set, dropping its pending requests and
    // releasing its client on that set's thread, then builds a fresh set for the new request.
    if(null != mNoiseDetectCloudTools){
      mNoiseDetectCloudTools.releaseTools();
    }
    //新建request
    mNoiseDetectCloudTools = new AsCloudTools(mContext,mTtsCallback);
    mNoiseDetectCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    return 100;
  }

  @Override
  public int startRecordDetect(Context context, AsSpeakParams asSpeakParams) {
    TLog.d(TAG, "startRecordDetect");
    if(null != mRecordCloudTools){
      mRecordCloudTools.releaseTools();
    }
    // Cleared so the new session accepts one stop.
    mRecordDetected = false;
    mRecordCloudTools = new AsCloudTools(mContext,mTtsCallback);
    mRecordCloudTools.doTtsCloneRequest(mInnerInitParams, asSpeakParams);
    return 100;
  }

  @Override
  public void stopNoiseDetect(Context context, AsSpeakParams asSpeakParams) {
    TLog.i(TAG, "stopNoiseDetect");
    if(null != mNoiseDetectCloudTools){
      // Sends the text end marker over the client's websocket. The boolean result is only logged,
      // so a failed send is not reported to the callback.
      boolean success = mNoiseDetectCloudTools.getAsClient().webSocketSend("--end--",asSpeakParams);
      TLog.d(TAG, "stopNoiseDetect success " + success);
    }

  }

  @Override
  public void stopRecordDetect(Context context, AsSpeakParams asSpeakParams) {
    TLog.i(TAG, "stopRecordDetect");
    // A repeated stop in the same session is reported through onRecordingResult with -416 and
    // sends nothing.
    if (mRecordDetected) {
      mTtsCallback.onRecordingResult(-416, "multi stopRecordDetect");
    } else {
      mRecordDetected = true;
      if(null != mRecordCloudTools){
        boolean success = mRecordCloudTools.getAsClient().webSocketSend("--end--",asSpeakParams);
        TLog.d(TAG, "stopRecordDetect success " + success);
      }
    }
  }

  @Override
  public void writeNoiseDetect(Context context, AsSpeakParams asSpeakParams, byte[] pcmData) {
    TLog.i(TAG, "writePcm");
    if(null != mNoiseDetectCloudTools){
      // Each PCM chunk goes out as a binary websocket frame via okio's ByteString.of, which copies
      // the array.
      boolean success = mNoiseDetectCloudTools.getAsClient().webSocketSend(ByteString.of(pcmData));
      TLog.d(TAG, "writeNoiseDetect success " + success);
    }
  }

  @Override
  public void writeRecordDetect(Context context, AsSpeakParams asSpeakParams, byte[] pcmData) {
    TLog.i(TAG, "writeRecordDetect");
    if(null != mRecordCloudTools){
      // Chunks go to whichever record set is current; only stopRecordDetect checks
      // mRecordDetected, so writes after a stop are still sent.
      boolean success = mRecordCloudTools.getAsClient().webSocketSend(ByteString.of(pcmData));
      TLog.d(TAG, "writeRecordDetect success " + success);
    }
  }


}
