/*
 * Polls the summed height of a list of view entries on the main thread every 50 ms and asks the
 * card area to jump to the bottom whenever that sum changes. startObserving starts the loop,
 * stopObserving ends it, and a pause of the host fragment ends it as well.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.viewinterface.CardAreaFragmentInterface;

import java.util.List;

/**
 * 多模卡片监听器
 */
public class ItemHeightChangeObserver {
    public CardAreaFragmentInterface fragment;
    public List<ViewEntry> viewEntries;

    public boolean active = true;

    /**
     * Starts at 0, so the first poll with content counts as a change: heights 120 and 80 give 200,
     * which differs from 0 and scrolls.
     */
    public int totalHeight = 0;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                updateHeight();
            }

            // Reposting after each message is what keeps the poll alive; stopObserving clears the
            // flag and drops the queued message.
            if (active) {
                handler.sendEmptyMessageDelayed(1, 50);
            }
        }
    };

    public ItemHeightChangeObserver(CardAreaFragmentInterface fragment, List<ViewEntry> viewEntries) {
        this.fragment = fragment;
        this.viewEntries = viewEntries;

        // Only a Fragment has a lifecycle to hook here; other implementations must call
        // stopObserving themselves.
        if (fragment instanceof Fragment) {
            ((Fragment) fragment).getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleEvent);
        }
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            stopObserving();
        }
    }

    public final void updateHeight() {
        int total = 0;
        for (ViewEntry viewEntry : viewEntries) {
            total += viewEntry.getViewHeight();
        }

        if (total != totalHeight) {
            fragment.directScrollToBottom();
        }

        totalHeight = total;
    }

    public void startObserving() {
        active = true;
        handler.sendEmptyMessage(1);
    }

    public final void stopObserving() {
        active = false;
        handler.removeMessages(1);
    }
}
