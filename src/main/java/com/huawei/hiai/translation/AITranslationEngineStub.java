/*
 * Binds to the translation service in package com.huawei.hiai, asks it for an interface named by
 * key plus link, and forwards text, voice, detect, support and TTS requests to that interface,
 * passing the single Binder callback mCallback with each one. Service replies arrive on binder
 * threads: MyCallback turns each into a Message for mHandler, which hands it to whichever app
 * callback is registered on the handler's thread, or drops it when none is. Requests need init to
 * complete first, since every forwarding method does nothing while mITranslationInterface is null.
 * Whole-clip voice translation runs on a single-thread executor that feeds 800-byte frames through
 * writeAudio. destroy shuts the executor, releases the interface and unbinds.
 */
package com.huawei.hiai.translation;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AITranslationEngineStub extends BaseAITranslationEngineStub
{
  /**
   * Same value as the frame size literal that AutoVoiceTranslationRunnable.run passes to
   * StreamSplitUtil.
   */
  public static final int AUDIO_LENGTH = 800;
  /**
   * Same value as the length limit literal in writeAudio.
   */
  public static final int MAX_FRAME_LENGTH = 1000;
  /**
   * The MSG_ values are the Message.what codes that MyCallback posts and mHandler switches on, but
   * both places use the literals 0 to 10, so a change here must be mirrored there by hand.
   */
  public static final int MSG_DETECT_BACK = 2;
  public static final int MSG_INIT_BACK = 5;
  public static final int MSG_SUPPORT_BACK = 3;
  public static final int MSG_TEXT_BACK = 0;
  public static final int MSG_TRANSLATION_STATE_BACK = 10;
  public static final int MSG_TTS_BACK = 4;
  public static final int MSG_TTS_END = 9;
  public static final int MSG_TTS_FRAME = 8;
  public static final int MSG_TTS_START = 7;
  public static final int MSG_UN_INIT_BACK = 6;
  public static final int MSG_VOICE_BACK = 1;
  public static final String PACKAGE_NAME = "com.huawei.hiai";
  public static final String TAG = "AITranslationEngineStub";
  /**
   * Same value as the pause in milliseconds between frames in AutoVoiceTranslationRunnable.run.
   */
  public static final int THREAD_SLEEP_TIME = 5;
  public static final String TRANSLATION_SERVICE_ACTION_NAME = "com.huawei.action.TRANSLATION_SERVICE";
  /**
   * The most recent whole-clip voice run; each translate(VoiceTranslationRequest) replaces it, so
   * cancel(1) can flag only this latest one.
   */
  public AutoVoiceTranslationRunnable mAutoVoiceTranslation;
  /**
   * The one Binder callback given to the service with every remote call; destroy sets it to null.
   */
  public ITranslationCallback mCallback;
  public AIServiceConnection mConnection;
  public Context mContext;
  public DetectCallback mDetectCallback;
  public ExecutorService mExecutorService;
  /**
   * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
   * creates the stub; that thread must have a Looper, and every registered app callback runs on
   * it.
   */
  public Handler mHandler = new Handler()
  {
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      // obj and arg1 must carry the types MyCallback puts in for each code; cases 6, 7 and 10 read
      // their int from arg1.
      case 0: 
        AITranslationEngineStub.this.handleTextCallback((ITranslationResponse)message.obj);
        break;
      case 1: 
        AITranslationEngineStub.this.handleVoiceCallback((ITranslationResponse)message.obj);
        break;
      case 2: 
        AITranslationEngineStub.this.handleDetectCallback((IDetectResponse)message.obj);
        break;
      case 3: 
        AITranslationEngineStub.this.handleSupportCallback((ISupportResponse)message.obj);
        break;
      case 4: 
        AITranslationEngineStub.this.handleTtsCallback((ITTSResponse)message.obj);
        break;
      case 5: 
        AITranslationEngineStub.this.handleInitCallback();
        break;
      case 6: 
        AITranslationEngineStub.this.handleUnInitCallback(message.arg1);
        break;
      case 7: 
        AITranslationEngineStub.this.handleTTSStart(message.arg1);
        break;
      case 8: 
        AITranslationEngineStub.this.handleTTSFrame((byte[])message.obj);
        break;
      case 9: 
        AITranslationEngineStub.this.handleTTSEnd();
        break;
      case 10: 
        AITranslationEngineStub.this.handleVoiceTranslateState(message.arg1);
        break;
      default: 
        break;
      }
    }
  };
  public InitCallback mInitCallback;
  /**
   * mKey followed by mLink is the name used both to get the interface from the service and to
   * release it; with the two-argument constructor mLink is "", so the name is the key alone.
   */
  public String mKey;
  /**
   * Held for the whole of each voice run, so its startTranslation, frame writes and
   * stopTranslation form one block against any other holder of the lock.
   */
  public final Object mLock = new Object();
  public String mLink;
  public SupportCallback mSupportCallback;
  public TTSCallback mTTSCallback;
  public TextCallback mTextCallback;
  public VoiceCallback mVoiceCallback;
  public ITranslationInterface mITranslationInterface;
  /**
   * Set only in onServiceConnected and cleared by onServiceDisconnected and by destroy after a
   * successful release.
   */
  public ITranslationService mService;
  
  public AITranslationEngineStub(Context context, String key)
  {
    this.mContext = context;
    this.mCallback = new MyCallback();
    this.mExecutorService = Executors.newSingleThreadExecutor();
    this.mKey = key;
    this.mLink = "";
  }
  
  public AITranslationEngineStub(Context context, String key, String link)
  {
    this.mContext = context;
    this.mCallback = new MyCallback();
    this.mExecutorService = Executors.newSingleThreadExecutor();
    this.mKey = key;
    this.mLink = link;
  }
  
  /**
   * Each handle method below runs on the handler thread and drops the response when the matching
   * callback is not set.
   */
  private void handleDetectCallback(IDetectResponse response)
  {
    Log.d("AITranslationEngineStub", "handleDetectCallback");
    if (this.mDetectCallback != null) {
      this.mDetectCallback.onDetect(response);
    }
  }
  
  private void handleInitCallback()
  {
    Log.d("AITranslationEngineStub", "handleInitCallback");
    if (this.mInitCallback != null) {
      this.mInitCallback.onInit();
    }
  }
  
  private void handleSupportCallback(ISupportResponse response)
  {
    Log.d("AITranslationEngineStub", "handleSupportCallback");
    if (this.mSupportCallback != null) {
      this.mSupportCallback.onSupport(response);
    }
  }
  
  private void handleTTSEnd()
  {
    Log.d("AITranslationEngineStub", "handleTTSEnd");
    if (this.mVoiceCallback != null) {
      this.mVoiceCallback.onTTSEnd();
    }
  }
  
  private void handleTTSFrame(byte[] frame)
  {
    Log.d("AITranslationEngineStub", "handleTTSFrame");
    if (this.mVoiceCallback != null) {
      this.mVoiceCallback.onTTSFrame(frame);
    }
  }
  
  private void handleTTSStart(int value)
  {
    Log.d("AITranslationEngineStub", "handleTTSStart " + value);
    if (this.mVoiceCallback != null) {
      this.mVoiceCallback.onTTSStart(value);
    }
  }
  
  private void handleTextCallback(ITranslationResponse response)
  {
    Log.d("AITranslationEngineStub", "handleTextCallback");
    if (this.mTextCallback != null) {
      this.mTextCallback.onResult(response);
    }
  }
  
  private void handleTtsCallback(ITTSResponse response)
  {
    Log.d("AITranslationEngineStub", "handleTtsCallback");
    if (this.mTTSCallback != null) {
      this.mTTSCallback.onVoiceGet(response);
    }
  }
  
  /**
   * Only codes the service sends through MyCallback.onUnInit get here; the 105 that
   * onServiceConnected reports goes straight to mInitCallback and skips this method. A 105
   * arriving here also calls AITranslationEngine.destroy, but only when an init callback is
   * registered.
   */
  private void handleUnInitCallback(int code)
  {
    Log.d("AITranslationEngineStub", "handleUnInitCallback");
    if (this.mInitCallback != null)
    {
      this.mInitCallback.onUnInit(code);
      if (code == 105) {
        AITranslationEngine.destroy();
      }
    }
  }
  
  private void handleVoiceCallback(ITranslationResponse response)
  {
    Log.d("AITranslationEngineStub", "handleVoiceCallback");
    if (this.mVoiceCallback != null) {
      this.mVoiceCallback.onResult(response);
    }
  }
  
  private void handleVoiceTranslateState(int state)
  {
    Log.d("AITranslationEngineStub", "handleVoiceTranslateState " + state);
    if (this.mVoiceCallback != null) {
      this.mVoiceCallback.onTranslationState(state);
    }
  }
  
  private void setInitCallback(InitCallback callback)
  {
    this.mInitCallback = callback;
  }
  
  /**
   * Type 1 also flags the local voice run, so it stops before its next frame; the remote cancel is
   * sent for every type.
   */
  public void cancel(int type)
  {
    Log.d("AITranslationEngineStub", "cancel " + type);
    if ((this.mAutoVoiceTranslation != null) && (type == 1)) {
      this.mAutoVoiceTranslation.setCanceled(true);
    }
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.cancel(type, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "cancel: " + e.getMessage());
      }
    }
  }
  
  /**
   * Returns false for every version.
   */
  public boolean checkServerVersion(int version)
  {
    return false;
  }
  
  /**
   * shutdown does not interrupt a voice run already in progress, which finishes or stops at its
   * cancel check. Android does not call onServiceDisconnected after a client's own unbindService,
   * so no 108 is reported here.
   */
  public void destroy()
  {
    Log.d("AITranslationEngineStub", "destroy");
    if (this.mExecutorService != null) {
      this.mExecutorService.shutdown();
    }
    if (this.mService != null)
    {
      try
      {
        // If releaseInterface throws, mService is left set and the method goes on to unbind.
        this.mService.releaseInterface(this.mKey + this.mLink);
        this.mService = null;
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "destroy: " + e.getMessage());
      }
    }
    if (this.mContext != null)
    {
      this.mContext.unbindService(this.mConnection);
      this.mConnection = null;
      this.mContext = null;
    }
    this.mITranslationInterface = null;
    this.mCallback = null;
  }
  
  public void detect(IDetectRequest request)
  {
    Log.d("AITranslationEngineStub", "detect");
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.detect(request, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "detect: " + e.getMessage());
      }
    }
  }
  
  @SuppressLint({"NewApi"})
  public void init(InitCallback callback)
  {
    Log.d("AITranslationEngineStub", "init");
    if ((this.mService != null) && (this.mITranslationInterface != null) && (this.mCallback != null))
    {
      setInitCallback(callback);
      callback.onInit();
      return;
    }
    setInitCallback(callback);
    Intent intent = new Intent();
    intent.setAction("com.huawei.action.TRANSLATION_SERVICE");
    intent.setPackage("com.huawei.hiai");
    if (this.mConnection != null) {
      this.mContext.unbindService(this.mConnection);
    }
    // The first parameter is named packageName, but it receives mKey.
    this.mConnection = new AIServiceConnection(this.mKey, this.mLink);
    // 1 == Context.BIND_AUTO_CREATE
    boolean bound = this.mContext.bindService(intent, this.mConnection, 1);
    Log.d("AITranslationEngineStub", "init bindService: " + bound);
    if (!bound) {
      // A failed bind is reported at once with 107 on the caller's thread.
      callback.onUnInit(107);
    }
  }
  
  /**
   * Like the two unsupported setters below, it only logs.
   */
  public void sendRequest(Bundle bundle)
  {
    Log.i("AITranslationEngineStub", "sendRequest, no support!");
  }
  
  public void setDeleteCallback(TranslationCallback<DeleteRespone> callback)
  {
    Log.d("AITranslationEngineStub", "setDeleteCallback, no support!");
  }
  
  public void setDetectCallback(DetectCallback callback)
  {
    this.mDetectCallback = callback;
  }
  
  public void setSupportCallback(SupportCallback callback)
  {
    this.mSupportCallback = callback;
  }
  
  public void setTTSCallback(TTSCallback callback)
  {
    this.mTTSCallback = callback;
  }
  
  public void setTextCallback(TextCallback callback)
  {
    this.mTextCallback = callback;
  }
  
  /**
   * Callbacks of this type are not stored; only the TextCallback overload sets mTextCallback.
   */
  public void setTextCallback(TranslationCallback<TxtTranslationResponse> callback)
  {
    Log.d("AITranslationEngineStub", "setTextCallback, no support!");
  }
  
  public void setVoiceCallback(VoiceCallback callback)
  {
    this.mVoiceCallback = callback;
  }
  
  public void startTranslation(String oriLanguage, String desLanguage, boolean isNeedAudio)
  {
    Log.d("AITranslationEngineStub", "startTranslation");
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.startVoiceTranslation(oriLanguage, desLanguage, isNeedAudio, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "startTranslation: " + e.getMessage());
      }
    }
  }
  
  public void stopTranslation()
  {
    Log.d("AITranslationEngineStub", "stopTranslation");
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.stopTranslation(this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "stopTranslation: " + e.getMessage());
      }
    }
  }
  
  public void support(int type)
  {
    Log.d("AITranslationEngineStub", "support");
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.support(type, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "support: " + e.getMessage());
      }
    }
  }
  
  public void translate(ITranslationRequest request)
  {
    Log.d("AITranslationEngineStub", "translate text");
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.translationText(request, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "translate text: " + e.getMessage());
      }
    }
  }
  
  public void translate(VoiceTranslationRequest request)
  {
    Log.d("AITranslationEngineStub", "translate voice");
    cancel(1);
    this.mAutoVoiceTranslation = new AutoVoiceTranslationRunnable(request);
    if (this.mExecutorService != null) {
      // After destroy the executor is shut down and rejects new tasks with
      // RejectedExecutionException.
      this.mExecutorService.execute(this.mAutoVoiceTranslation);
    }
  }
  
  public void tts(ITTSRequest request)
  {
    Log.d("AITranslationEngineStub", "tts");
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.tts(request, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "tts: " + e.getMessage());
      }
    }
  }
  
  /**
   * Synchronized, so frames from the voice run and direct callers do not interleave within one
   * call. The length check is strict: 1000 bytes are forwarded and 1001 are refused, and a null
   * array skips the check and goes to the service.
   */
  public synchronized void writeAudio(byte[] audio)
  {
    // Frames longer than the maximum are rejected with error 104
    if ((audio != null) && (audio.length > 1000))
    {
      try
      {
        if (this.mCallback != null) {
          // The error goes through the local callback, so it reaches mVoiceCallback.onResult via
          // message 1 on the handler thread, just as a service result would.
          this.mCallback.onVoiceTranslationResult(ITranslationResponse.createError(104));
        }
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "writeAudio: " + e.getMessage());
      }
      return;
    }
    if (this.mITranslationInterface != null)
    {
      try
      {
        this.mITranslationInterface.writeAudio(audio, this.mCallback);
      }
      catch (RemoteException e)
      {
        Log.e("AITranslationEngineStub", "writeAudio: " + e.getMessage());
      }
    }
  }
  
  /**
   * Links the bind started in init to the fetch of the named interface and the service's init
   * call.
   */
  private class AIServiceConnection
    implements ServiceConnection
  {
    public String mLink;
    public String mPackageName;
    
    public AIServiceConnection(String packageName, String link)
    {
      this.mPackageName = packageName;
      this.mLink = link;
    }
    
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      Log.d("AITranslationEngineStub", "onServiceConnected");
      AITranslationEngineStub.this.mService = ITranslationService.Stub.asInterface(binder);
      if (AITranslationEngineStub.this.mService != null) {
        try
        {
          // Uses the same key plus link name that destroy later passes to releaseInterface.
          AITranslationEngineStub.this.mITranslationInterface = AITranslationEngineStub.this.mService.getInterface(this.mPackageName + this.mLink);
          if (AITranslationEngineStub.this.mITranslationInterface == null)
          {
            if (AITranslationEngineStub.this.mInitCallback != null) {
              AITranslationEngineStub.this.mInitCallback.onUnInit(105);
            }
            return;
          }
          // Readiness is signalled only when the service calls back onInit. A RemoteException here
          // is logged and reported as onUnInit(105).
          AITranslationEngineStub.this.mITranslationInterface.init(AITranslationEngineStub.this.mCallback);
          return;
        }
        catch (RemoteException e)
        {
          Log.e("AITranslationEngineStub", "onServiceConnected: " + e.getMessage());
          AITranslationEngineStub.this.mITranslationInterface = null;
          if (AITranslationEngineStub.this.mInitCallback != null) {
            AITranslationEngineStub.this.mInitCallback.onUnInit(105);
          }
          return;
        }
      }
      // When asInterface yields null, only this log records it and the init callback hears
      // nothing.
      Log.e("AITranslationEngineStub", "service is null");
    }
    
    /**
     * Reports 108 through the init callback and clears mService and mITranslationInterface.
     */
    public void onServiceDisconnected(ComponentName name)
    {
      Log.d("AITranslationEngineStub", "onServiceDisconnected");
      AITranslationEngineStub.this.mService = null;
      AITranslationEngineStub.this.mITranslationInterface = null;
      if (AITranslationEngineStub.this.mInitCallback != null) {
        AITranslationEngineStub.this.mInitCallback.onUnInit(108);
      }
    }
  }
  
  /**
   * Sends one whole recorded clip as a stream: it splits the clip, starts a session, writes the
   * frames with a short pause between them, then stops the session.
   */
  private class AutoVoiceTranslationRunnable
    implements Runnable
  {
    /**
     * Volatile because cancel sets it on the caller's thread while run reads it on the executor
     * thread.
     */
    public volatile boolean mIsCanceled;
    public VoiceTranslationRequest mRequest;
    
    public AutoVoiceTranslationRunnable(VoiceTranslationRequest request)
    {
      this.mRequest = request;
    }
    
    public void run()
    {
      synchronized (AITranslationEngineStub.this.mLock)
      {
        Log.d("AITranslationEngineStub", "start split frame");
        // Splits the clip with a chunk length of 800, which stays below the 1000-byte limit in
        // writeAudio.
        List frames = StreamSplitUtil.getListByteArray(this.mRequest.getAudio(), 800);
        Log.d("AITranslationEngineStub", "end split frame");
        // The session must be started before the first frame is written.
        AITranslationEngineStub.this.startTranslation(this.mRequest.getOriLanguage(), this.mRequest.getDesLanguage(), this.mRequest.getIsNeedAudio());
        for (byte[] frame : (List<byte[]>)frames)
        {
          // A cancelled run stops without sending stopTranslation
          if (this.mIsCanceled) {
            return;
          }
          AITranslationEngineStub.this.writeAudio(frame);
          try
          {
            // An interrupt is only logged, and the loop goes on to the next frame.
            Thread.sleep(5L);
          }
          catch (InterruptedException e)
          {
            Log.e("AITranslationEngineStub", "AutoVoiceTranslationRunnable: " + e.getMessage());
          }
        }
        // Reached only when every frame has been written without a cancel.
        AITranslationEngineStub.this.stopTranslation();
      }
    }
    
    public void setCanceled(boolean isCanceled)
    {
      this.mIsCanceled = isCanceled;
    }
  }
  
  /**
   * Runs on Binder threads; each method only posts a message, so no app callback runs on those
   * threads.
   */
  private class MyCallback
    extends ITranslationCallback.Stub
  {
    private MyCallback() {}
    
    public void onDetect(IDetectResponse response)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onDetect");
      AITranslationEngineStub.this.mHandler.obtainMessage(2, response).sendToTarget();
    }
    
    public void onInit()
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onInit");
      AITranslationEngineStub.this.mHandler.obtainMessage(5).sendToTarget();
    }
    
    public void onSupport(ISupportResponse response)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onSupport");
      AITranslationEngineStub.this.mHandler.obtainMessage(3, response).sendToTarget();
    }
    
    public void onTTSEnd()
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onTTSEnd");
      AITranslationEngineStub.this.mHandler.obtainMessage(9).sendToTarget();
    }
    
    public void onTTSFrame(byte[] frame)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onTTSFrame");
      AITranslationEngineStub.this.mHandler.obtainMessage(8, frame).sendToTarget();
    }
    
    public void onTTSStart(int value)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onTTSStart");
      // The int travels in arg1, with arg2 fixed at 0, which is the field handleMessage reads for
      // this code.
      AITranslationEngineStub.this.mHandler.obtainMessage(7, value, 0).sendToTarget();
    }
    
    public void onTextTranslationResult(ITranslationResponse response)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onTextTranslationResult");
      AITranslationEngineStub.this.mHandler.obtainMessage(0, response).sendToTarget();
    }
    
    public void onTranslationState(int state)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onTranslationState");
      AITranslationEngineStub.this.mHandler.obtainMessage(10, state, 0).sendToTarget();
    }
    
    public void onUnInit(int code)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onUnInit");
      AITranslationEngineStub.this.mHandler.obtainMessage(6, code, 0).sendToTarget();
    }
    
    public void onVoiceGet(ITTSResponse response)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onVoiceGet");
      AITranslationEngineStub.this.mHandler.obtainMessage(4, response).sendToTarget();
    }
    
    public void onVoiceTranslationResult(ITranslationResponse response)
      throws RemoteException
    {
      Log.d("AITranslationEngineStub", "onVoiceTranslationResult");
      AITranslationEngineStub.this.mHandler.obtainMessage(1, response).sendToTarget();
    }
  }
}
