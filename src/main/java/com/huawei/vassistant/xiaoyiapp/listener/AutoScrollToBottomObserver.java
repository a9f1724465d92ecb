/*
 * Keeps a card area scrolled to its bottom while its content grows. A main-looper handler re-posts
 * message 1 every 50 ms. On each tick it sums the heights of the shared view entries and asks the
 * fragment to scroll when the sum differs from the previous tick. start() resets the remembered
 * height and begins the loop. stop(), also called when the fragment pauses, clears the flag and
 * any pending message so the loop ends.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.CardAreaFragment;

import java.util.List;

public class AutoScrollToBottomObserver {
    private static final String TAG = "AutoScrollToBottomObserver";
    public CardAreaFragment cardAreaFragment;
    public List<ViewEntry> viewEntries;
    public int lastTotalHeight;
    public boolean running;
    public Handler handler;

    public AutoScrollToBottomObserver(CardAreaFragment cardAreaFragment, List<ViewEntry> viewEntries) {
        this.running = true;
        this.lastTotalHeight = 0;
        // Polls the total card height every 50 ms while running and scrolls when it changes
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override // android.os.Handler
            public void handleMessage(@NonNull Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    AutoScrollToBottomObserver.this.updateScrollPosition();
                }
                // The message is re-posted only while running, which is how the loop ends; stop()
                // also removes a message that is already queued, so no further tick runs.
                if (AutoScrollToBottomObserver.this.running) {
                    AutoScrollToBottomObserver.this.handler.sendEmptyMessageDelayed(1, 50L);
                }
            }
        };
        this.cardAreaFragment = cardAreaFragment;
        this.viewEntries = viewEntries;
        cardAreaFragment.getLifecycle().addObserver((LifecycleEventObserver)
                (lifecycleOwner, event) -> this.onLifecycleEvent(lifecycleOwner, event));
    }

    public final void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            stop();
        }
    }

    public void start() {
        VaLog.d(TAG, "start");
        // Resetting to 0 makes the first tick scroll whenever the entries have any height, e.g. a
        // sum of 300 differs from 0.
        this.lastTotalHeight = 0;
        this.running = true;
        this.handler.sendEmptyMessage(1);
    }

    public final void stop() {
        VaLog.d(TAG, "stop");
        this.running = false;
        this.handler.removeMessages(1);
    }

    public final void updateScrollPosition() {
        int sumHeight = 0;
        for (ViewEntry viewEntry : this.viewEntries) {
            sumHeight += viewEntry.getViewHeight();
        }
        if (sumHeight != lastTotalHeight) {
            VaLog.d(TAG, "directScrollToBottom");
            this.cardAreaFragment.directScrollToBottom();
        }

        // Stored after the comparison, so the next tick scrolls only if the heights have changed
        // again.
        lastTotalHeight = sumHeight;

    }
}
