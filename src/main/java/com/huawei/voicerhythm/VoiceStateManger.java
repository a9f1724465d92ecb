/*
 * Process-wide holder of the current voice state and rhythm value that passes changes on to weakly
 * referenced listeners. transferTo records the previous state and notifies each live listener with
 * the old and new state. reportRhythmFeq clamps the rhythm value and broadcasts it. A newly
 * registered listener is sent the last transition and the current rhythm at once, so it catches up
 * without waiting for the next change.
 */
package com.huawei.voicerhythm;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <ul>
 *     <li>语音状态管理器</li>
 * </ul>
 */
public final class VoiceStateManger {

  public static final int RHYTHM_FREQ_MIN = 0;
  public static final int RHYTHM_FREQ_MAX = 100;
  private static final boolean DB = LogConfig.DEBUG;
  private static VoiceStateManger sInstance;
  private State mCurrentState;
  private State mLastState;
  /**
   * Rhythm value replayed to new listeners; it stays at 20 until the first report.
   */
  private int mCurrentRhythmFreq = 20;
  private ArrayList<WeakReference<StateChangeListener>> mListenerRefs
      = new ArrayList<>();

  private VoiceStateManger() {
    resetState();
  }

  public static synchronized VoiceStateManger getInstance() {
    if (sInstance == null) {
      sInstance = new VoiceStateManger();
    }
    return sInstance;
  }

  public void resetState() {
    if (DB)
      Log.i("GfxEngine", "resetState: ");
    mCurrentState = State.None;
    mLastState = mCurrentState;
  }

  public void transferTo(State newState) {
    // Repeated transfers to the same state are dropped, so listeners never see from equal to to
    // through this path.
    if (mCurrentState == newState) {
      Log.w("GfxEngine", "has been in state : " + newState + ", no need transfer to");
      return;
    }
    if (DB)
      Log.d("GfxEngine", "transferTo from " + mCurrentState + " to " + newState);
    mLastState = mCurrentState;
    mCurrentState = newState;
    // Iterates over a copy so a listener can register or unregister during its callback without
    // disturbing the loop.
    ArrayList<WeakReference<StateChangeListener>> listenerRefs = new ArrayList<>(mListenerRefs);
    for (int i = 0, size = listenerRefs.size(); i < size; i++) {
      StateChangeListener listener = listenerRefs.get(i).get();
      if (listener != null) {
        listener.onStateChanged(mLastState, mCurrentState);
      } else {
        Log.w("GfxEngine", "onStateChange, listener is null");
      }
    }
  }

  public void reportRhythmFeq(int value) {
    if (DB)
      Log.d("GfxEngine", "reportRhythmFeq : " + "value = " + value);
    // Clamped to the range 0 to 100; for example, 150 becomes 100 and -5 becomes 0.
    if (value < RHYTHM_FREQ_MIN) {
      value = RHYTHM_FREQ_MIN;
    }
    if (value > RHYTHM_FREQ_MAX) {
      value = RHYTHM_FREQ_MAX;
    }
    mCurrentRhythmFreq = value;
    for (int i = 0, size = mListenerRefs.size(); i < size; i++) {
      StateChangeListener listener = mListenerRefs.get(i).get();
      if (listener != null) {
        listener.rhythmFeqUpdated(value);
      } else {
        Log.w("GfxEngine", "onStateChange, listener is null");
      }
    }
  }

  public State getCurrentState() {
    return mCurrentState;
  }

  public State getLastState() {
    return mLastState;
  }

  public void registerStateChangeListener(WeakReference<StateChangeListener> list) {
    if (list != null && list.get() != null) {
      mListenerRefs.add(list);
      StateChangeListener ls = list.get();
      if (ls != null) {
        ls.onStateChanged(mLastState, mCurrentState);
        ls.rhythmFeqUpdated(mCurrentRhythmFreq);
      }
    } else {
      Log.w("GfxEngine", "registerStateChangeListener, listener is null");
    }
  }

  public void unRegisterStateChangeListener(WeakReference<StateChangeListener> list) {
    if (list != null) {
      // ArrayList.remove compares with equals, which WeakReference does not override, so only the
      // exact instance passed to register is removed.
      mListenerRefs.remove(list);
    } else {
      Log.w("GfxEngine", "unRegisterStateChangeListener, listener is null");
    }
  }

  public enum State {
    None(-1),
    Waiting(0),
    Inputing(1),
    InputingLarge(2),
    Thinking(3),
    Present(4),
    Clear(-2);

    public final int index;

    State(int index) {
      this.index = index;
    }

    @Override
    public String toString() {
      // Prints the name followed by the index, for example Waiting(0).
      return this.name() + "(" + index + ")";
    }
  }

  public interface StateChangeListener {
    void onStateChanged(State from, State to);

    void rhythmFeqUpdated(int value);
  }
}
