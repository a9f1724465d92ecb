/*
 * Turns the touch events on one view into press, click, long-press, slide and timeout callbacks.
 * The touch listener that attach installs sorts each event and posts a numbered message to a
 * main-looper handler. Each message carries the current touch sequence, and the handler passes it
 * to a handle method. Those methods ignore any message whose sequence differs from the press
 * recorded on the latest down. A message delayed 1000 ms after down detects a long press, and a
 * release removes it. A long click arms a 20 second timeout that ends in onTimeout unless a
 * release, cancel or slide clears it first.
 */
package com.huawei.vassistant.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;

/**
 * long-press event monitor
 *
 */
public final class LongClickMonitor {
    /**
     * Y coordinate of the latest down event; each move and up measures moveDistance from it.
     */
    public float downY;

    /**
     * click listener
     *
     */
    public interface ClickListener {
        /**
         * Called when the finger is released after moving farther than the slip threshold from the
         * down point.
         */
        void onCancel();
        /**
         * Called 20 seconds after onLongClick unless a release, a cancel or a slide beyond the
         * threshold came first.
         */
        void onTimeout();
        /**
         * Called for each down while enabled, before any other callback of that touch.
         */
        void onPressDown();
        /**
         * Called once the finger has stayed down for 1000 ms without being released.
         */
        void onLongClick();
        /**
         * Called on a release within the threshold when no long press fired.
         */
        void onClick();
        /**
         * Called for each move that stays within the threshold of the down point.
         */
        void onSlideDownToResume();
        /**
         * Called for each move farther than the threshold from the down point, in either
         * direction, because the distance is absolute.
         */
        void onSlidUpToCancel();
        /**
         * Called on a release within the threshold after a long press fired.
         */
        void onLongClickUp();
    }

    private static final String TAG = "LongClickMonitor";

    /**
     * Vertical distance moved since the touch down
     */
    public float moveDistance;

    /**
     * The event enter flag, true indicates entering the long-press event, and false indicates ending the event
     */
    public boolean longClickTriggered;

    /**
     * Whether handled events are dispatched to the listener
     */
    public boolean enabled = true;

    /**
     * long press trigger time
     */
    private static final int LONG_PRESS_TIMEOUT = 1000;

    /**
     * A sequence of long press triggers
     */
    public int touchSequence = 0;

    /**
     * long - press effective sequence
     */
    public int pressSequence = 0;

    /**
     * Long press monitoring area
     */
    public View touchView;

    /**
     * long press event listener
     */
    public ClickListener clickListener;

    /**
     * The handle of a long press event
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // While disabled, every message is dropped, including the timeout, so no listener
            // callback runs.
            if (!enabled) {
                return;
            }

            // Message codes: 0 down, 1 click, 2 long click, 3 long-click release, 4 cancel, 5
            // resume, 6 slide cancel, 7 delayed long-press check, 8 timeout. The last is held in a
            // final local so it can serve as a case label.
            final int messageType = 8;
            switch (msg.what) {
                case 0:
                    handlePressDown(msg.arg1);
                    break;
                case 1:
                    handleClick(msg.arg1);
                    break;
                case 2:
                    handleLongClick(msg.arg1);
                    break;
                case 3:
                    handleLongClickUp(msg.arg1);
                    break;
                case 4:
                    handleCancel(msg.arg1);
                    break;
                case 5:
                    handleSlideDownResume(msg.arg1);
                    break;
                case 6:
                    handleSlideUpCancel(msg.arg1);
                    break;
                case 7:
                    handleLongPress(msg.arg1);
                    break;
                case messageType:
                    handleTimeout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Long press monitoring events
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Slip threshold in pixels, read from resources on every event; a move farther than
            // this from downY counts as sliding away.
            int len = (int) v.getContext().getResources().getDimension(R.dimen.max_height_of_the_slip);

            // Keeps only the action code and drops the pointer index bits before comparing against
            // the action constants.
            final int flag = 0xff;
            switch (event.getAction() & flag) {
                case MotionEvent.ACTION_DOWN:
                    // A new sequence number marks this touch; once handlePressDown records it,
                    // messages still queued from earlier touches carry older numbers and are
                    // ignored.
                    touchSequence++;
                    VaLog.debug(TAG, "touch down");
                    longClickTriggered = false;
                    downY = event.getY();
                    handler.removeMessages(0);
                    handler.obtainMessage(0, touchSequence, 0).sendToTarget();
                    // Arms the long-press check; the up case removes it, so a release within 1000
                    // ms gives a click instead.
                    postLongPressCheck(touchSequence);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    VaLog.debug(TAG, "touch up");
                    // Removes a long-press check that has not fired yet.
                    handler.removeMessages(7);
                    moveDistance = Math.abs(downY - event.getY());
                    // Example: with a threshold of 60 px and a down at y=500, a release at y=430
                    // gives 70 > 60 and cancels. A release at y=470 gives 30 and becomes a
                    // long-click release or a click, depending on longClickTriggered.
                    if (moveDistance > len) {
                        handler.removeMessages(4);
                        handler.obtainMessage(4, touchSequence, 0).sendToTarget();
                    } else if (longClickTriggered) {
                        handler.removeMessages(3);
                        handler.obtainMessage(3, touchSequence, 0).sendToTarget();
                    } else {
                        handler.removeMessages(1);
                        handler.obtainMessage(1, touchSequence, 0).sendToTarget();
                    }
                    break;
                // Each move posts one message; removing the pending message of the same type first
                // keeps at most one of each type queued.
                case MotionEvent.ACTION_MOVE:
                    moveDistance = Math.abs(downY - event.getY());
                    if (moveDistance > len) {
                        handler.removeMessages(6);
                        handler.obtainMessage(6, touchSequence, 0).sendToTarget();
                    } else {
                        handler.removeMessages(5);
                        handler.obtainMessage(5, touchSequence, 0).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so this listener receives the whole gesture,
            // including moves and the up.
            return true;
        }
    };

    /**
     * Only gates dispatch in handleMessage; the touch listener keeps counting sequences and
     * posting messages while disabled.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Must run before a touch reaches the handle methods, which call clickListener without a null
     * check; it replaces any touch listener already set on the view.
     */
    public void attach(View view, ClickListener listener) {
        this.clickListener = listener;
        touchView = view;
        view.setOnTouchListener(touchListener);
    }

    /**
     * Queued check messages are removed by code before the new one is sent, so only the newest
     * check stays pending.
     */
    public final void postLongPressCheck(int sequence) {
        final Message message = handler.obtainMessage(7, sequence, 0);
        handler.removeMessages(7);
        handler.sendMessageDelayed(message, LONG_PRESS_TIMEOUT);
    }

    /**
     * Recording the sequence here makes the later handle methods act only on messages from this
     * touch.
     */
    public final void handlePressDown(int sequence) {
        pressSequence = sequence;
        clickListener.onPressDown();
    }

    public final void handleCancel(int sequence) {
        if (pressSequence == sequence) {
            // Clearing message 8 stops a pending timeout from firing after the gesture has ended.
            handler.removeMessages(8);
            clickListener.onCancel();
        }
    }

    public final void handleClick(int sequence) {
        if (pressSequence == sequence) {
            handler.removeMessages(8);
            clickListener.onClick();
        }
    }

    public final void handleLongClick(int sequence) {
        if (pressSequence == sequence) {
            clickListener.onLongClick();
            // Arms the 20 second timeout; an earlier one is removed, so only the newest counts.
            Message message = handler.obtainMessage(8, sequence, 0);
            long delayTime = 20000;
            handler.removeMessages(8);
            handler.sendMessageDelayed(message, delayTime);
        }
    }

    public final void handleLongPress(int sequence) {
        if (pressSequence == sequence) {
            VaLog.info(TAG, "long click");
            // The up case reads this flag to choose a long-click release over a click.
            longClickTriggered = true;
            handler.removeMessages(2);
            handler.obtainMessage(2, sequence, 0).sendToTarget();
        }
    }

    public final void handleLongClickUp(int sequence) {
        if (pressSequence == sequence) {
            handler.removeMessages(8);
            clickListener.onLongClickUp();
        }
    }

    /**
     * Unlike the other handlers, it does not compare sequences, and it checks the listener for
     * null.
     */
    public final void handleTimeout() {
        if (clickListener != null) {
            clickListener.onTimeout();
        }
    }

    public final void handleSlideDownResume(int sequence) {
        if (pressSequence == sequence) {
            clickListener.onSlideDownToResume();
        }
    }

    public final void handleSlideUpCancel(int sequence) {
        if (pressSequence == sequence) {
            handler.removeMessages(8);
            clickListener.onSlidUpToCancel();
        }
    }
}
