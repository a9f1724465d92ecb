/*
 * Turns any broadcast it receives into a database-change notification on the registered
 * PostCallback.
 */
package com.huawei.hicardholder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hicardholder.hicardinterface.PostCards;

/**
 * System Broadcast Receiver
 *
 */
public class HiCardHolderReceiver extends BroadcastReceiver {
    private PostCards.PostCallback mPostCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent and context are not inspected, and broadcasts that arrive before
        // setPostCallback, or after it is set to null, are dropped.
        if (mPostCallback != null) {
            mPostCallback.onHiCardDbUpdate();
        }
    }

    /**
     * set callback listener
     */
    public void setPostCallback(PostCards.PostCallback callback) {
        this.mPostCallback = callback;
    }
}
