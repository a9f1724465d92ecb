/*
 * GLSurfaceView that requires a VoiceRhythmRenderer. In RENDERMODE_WHEN_DIRTY it drives redraws
 * from a background HandlerThread, once per refresh period (40 ms by default). requestRender only
 * goes through when the renderer's shouldRequestRender is true, so periodic ticks redraw only
 * while state work is pending. onResume registers the renderer with the VoiceStateManger singleton
 * and onPause unregisters it, both through the same stored WeakReference.
 */
package com.huawei.voicerhythm;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * <ul>
 *     <li>语音节奏视图</li>
 * </ul>
 */
public class VoiceRhythmView extends GLSurfaceView {

  private static final long DEFAULT_REFRESH_PERIOD = 40L;
  private static final int MSG_REQUEST_RENDER = 0;
  private VoiceRhythmRenderer mRenderer;
  /**
   * Delay in milliseconds between render ticks. The handler reads it on each tick, so a change
   * takes effect at the next reschedule.
   */
  private long mRefreshPeriod = DEFAULT_REFRESH_PERIOD;
  private RenderHandler mHandler;
  private HandlerThread mHandlerThread;
  private WeakReference<VoiceStateManger.StateChangeListener> mListenerRef;
  private final WeakReference<VoiceRhythmView> mThisWeakRef
      = new WeakReference<>(this);

  public VoiceRhythmView(Context context) {
    this(context, null);
  }

  public VoiceRhythmView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public void setRefreshPeriod(long period) {
    mRefreshPeriod = period;
  }

  public long getRefreshPeriod() {
    return mRefreshPeriod;
  }

  @Override
  public void setRenderer(Renderer renderer) {
    super.setRenderer(renderer);
    if (!(renderer instanceof VoiceRhythmRenderer)) {
      throw new RuntimeException("You must use VoiceRhythmRenderer");
    }
    mRenderer = (VoiceRhythmRenderer) renderer;
    // Kept as a field because unregistering matches by reference identity, so this same
    // WeakReference instance must be passed back later.
    mListenerRef = new WeakReference<>((VoiceStateManger.StateChangeListener) renderer);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mRenderer != null) {
      mRenderer.onResume();
    }
    // Stops any thread left from an earlier resume, so repeated onResume calls do not leave two
    // tick loops running.
    quitHandlerThread();
    // The render mode is checked here, so it must be set before onResume for the tick loop to
    // start.
    if (isRenderWhenDirty()) {
      mHandlerThread = new HandlerThread("VoiceWaveRhythm-RenderHandler");
      mHandlerThread.start();
      Looper looper = mHandlerThread.getLooper();
      mHandler = new RenderHandler(looper, mThisWeakRef);

      mHandler.removeMessages(MSG_REQUEST_RENDER);
      mHandler.sendEmptyMessage(MSG_REQUEST_RENDER);
    }
    // Unregistering first avoids a duplicate entry on repeated resumes. Registering then replays
    // the current state and rhythm to the renderer.
    VoiceStateManger.getInstance().unRegisterStateChangeListener(mListenerRef);
    VoiceStateManger.getInstance().registerStateChangeListener(mListenerRef);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mRenderer != null) {
      mRenderer.onPause();
    }
    if (isRenderWhenDirty() && mHandler != null) {
      mHandler.removeMessages(MSG_REQUEST_RENDER);
    }
    quitHandlerThread();
    VoiceStateManger.getInstance().unRegisterStateChangeListener(mListenerRef);
  }

  private void quitHandlerThread() {
    if (mHandlerThread != null) {
      mHandlerThread.quitSafely();
      mHandlerThread = null;
    }
    if (mHandler != null) {
      // quitSafely can still deliver a message that is already due. This flag stops that last
      // delivery from scheduling another tick.
      mHandler.setQuitting(true);
      mHandler = null;
    }
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (mRenderer != null) {
      mRenderer.onVisibilityChanged(visibility);
    }
  }

  private boolean isRenderWhenDirty() {
    return getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY;
  }

  @Override
  public void requestRender() {
    if (mRenderer != null && mRenderer.shouldRequestRender()) {
      super.requestRender();
    }
  }

  private static class RenderHandler extends Handler {
    private WeakReference<VoiceRhythmView> mViewRef;
    private boolean mQuitting;

    private RenderHandler(Looper looper, WeakReference<VoiceRhythmView> viewWeakRef) {
      super(looper);
      mViewRef = viewWeakRef;
      setQuitting(false);
    }

    void setQuitting(boolean quitting) {
      mQuitting = quitting;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_REQUEST_RENDER:
          VoiceRhythmView view = mViewRef.get();
          if (view != null && view.isRenderWhenDirty()) {
            view.requestRender();
            // Keeps at most one pending tick before the next one is scheduled.
            removeMessages(MSG_REQUEST_RENDER);
            if (!mQuitting)
              sendEmptyMessageDelayed(MSG_REQUEST_RENDER, view.getRefreshPeriod());
          }
          break;
        default:
          break;
      }
    }
  }
}
