/*
 * Queues voice states and hands them one at a time to the subclass's draw on the GL thread.
 * onStateChanged appends states to mStateQueue. onDrawFrame takes the next state when the current
 * one is None, or when draw returns false. Rhythm values from rhythmFeqUpdated reach subclasses as
 * an eased scale through getRhythmScale. onSurfaceChanged sets the projection matrix and the
 * timing baseline that each draw relies on.
 */
package com.huawei.voicerhythm;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.huawei.gfxEngine.Properties;

import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer, VoiceStateManger.StateChangeListener {

  public static final int RHYTHM_FREQ_MIN = 0;
  public static final int RHYTHM_FREQ_MAX = 100;
  private static final float BASE_RHYTHM_SCALE = 0.2f;
  private static final boolean DB = LogConfig.DEBUG;
  private static final boolean DB_PER = LogConfig.DEBUG_PER;

  protected Context mContext;

  protected float[] mVPMatrix = new float[16];

  protected long mStartRenderTime;
  protected long mLastRenderTime;

  protected int mSurfaceLeft;
  protected int mSurfaceTop;
  protected int mSurfaceRight;
  protected int mSurfaceBottom;

  private VoiceStateManger.State mCurrentState = VoiceStateManger.State.None;
  private LinkedBlockingQueue<VoiceStateManger.State> mStateQueue
      = new LinkedBlockingQueue<>();
  // 标志是否可以渲染下一个状态， 在状态转移时直接跳过当前状态的渲染
  private boolean mShouldRenderNext = false;

  private float mRhythmScale;

  private TimeInterpolator mRhythmInterpolator = new DecelerateInterpolator(4);

  public BaseRenderer(Context context, int left, int top) {
    if (DB)
      Log.d("GfxEngine", "create VoiceMagicBallRenderer");
    mContext = context;
    mSurfaceLeft = left;
    mSurfaceTop = top;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    surfaceCreated();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    if (DB)
      Log.d("GfxEngine", "onSurfaceChanged [" + width + ", " + height + "] for " + this);
    GLES20.glViewport(0, 0, width, height);
    mSurfaceRight = mSurfaceLeft + width;
    mSurfaceBottom = mSurfaceTop + height;

    // Orthographic projection with x running from 0 to width and y from 0 to height, so subclasses
    // draw in viewport pixel coordinates.
    Matrix.orthoM(mVPMatrix, 0,
        0, width,
        height - height,
        height - 0,
        -100000, 100000);
    // Resetting the clock here makes startMilli in draw count from the latest surface change and
    // keeps the first deltaTime near zero.
    mStartRenderTime = SystemClock.uptimeMillis();
    mLastRenderTime = mStartRenderTime;

    surfaceChanged();
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    // Cleared each frame and set again only when pollState advances, so shouldRequestRender stays
    // true until the next frame after a state switch.
    mShouldRenderNext = false;
    long curTime = SystemClock.uptimeMillis();
    long mStartTime = curTime - mStartRenderTime;
    long deltaTime = curTime - mLastRenderTime;
    mLastRenderTime = curTime;

    if (mCurrentState == VoiceStateManger.State.None) {
      pollState();
    }
    // draw returns false when the state's animation is finished. The next queued state, if any, is
    // then taken; otherwise the finished state stays current and is drawn again.
    if (mCurrentState != VoiceStateManger.State.None) {
      boolean notDone = draw(mStartTime, deltaTime, mVPMatrix, mCurrentState);
      if (!notDone) {
        pollState();
      }
    }
  }

  private void pollState() {
    if (!mStateQueue.isEmpty()) {
      mCurrentState = mStateQueue.poll();
      mShouldRenderNext = true;
    }
  }

  public abstract void surfaceCreated();

  public abstract void surfaceChanged();

  public abstract boolean draw(long startMilli, long timeDelta,
                               float[] vpMatrix, VoiceStateManger.State state);

  @Override
  public void onStateChanged(VoiceStateManger.State from, VoiceStateManger.State to) {
    if (DB)
      Log.d("GfxEngine", "state From " + from + " To " + to);
    try {
      if (to == mStateQueue.peek()) {
        // 状态回退 ，清空中间状态，直接跳转
        Log.i("GfxEngine", "state recycle, clear all old state");
        mStateQueue.clear();
      }
      if (to == VoiceStateManger.State.Clear) {
        // 清除状态，移除之前所有状态
        Log.i("GfxEngine", "sleep state, clear all old state");
        mCurrentState = VoiceStateManger.State.None;
        mStateQueue.clear();
      }

      mStateQueue.add(to);
    } catch (IllegalStateException e) {
      Log.e("GfxEngine", "add " + to + " failed!");
    }
  }

  public boolean shouldRequestRender() {
    // True while states are waiting or right after a switch, which lets the view skip redraws when
    // nothing changed.
    return !mStateQueue.isEmpty() || mShouldRenderNext;
  }

  @Override
  public void rhythmFeqUpdated(int value) {
    // Linear map to the range 0 to 1; for example, 20 gives 0.2.
    mRhythmScale = (value - RHYTHM_FREQ_MIN)
        / (float) (RHYTHM_FREQ_MAX - RHYTHM_FREQ_MIN);
  }

  protected float getRhythmScale() {
    // 修改节奏缩放大小属性， 缩放范围BASE_RHYTHM_SCALE ~ 1.0
    float baseRhythmScale = Properties.getFloat("baseRhythmScale", BASE_RHYTHM_SCALE);
    // Example with base 0.2 and a scale of 0.2: DecelerateInterpolator(4) gives 1 - 0.8^8 ≈ 0.832,
    // so the result is 0.2 + 0.8 * 0.832 ≈ 0.866.
    return baseRhythmScale
        + (1f - baseRhythmScale)
        * mRhythmInterpolator.getInterpolation(mRhythmScale);
  }
}
