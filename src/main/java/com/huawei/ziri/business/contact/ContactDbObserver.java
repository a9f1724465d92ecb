/*
 * Forwards content-change notifications to one registered callback. The no-argument Handler binds
 * to the Looper of the thread that constructs the observer, so that thread needs a Looper, and
 * onChange is delivered on it.
 */
package com.huawei.ziri.business.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * add db operator
 */
public class ContactDbObserver extends ContentObserver {
    private ContactDbObserverCallback mContactDbObserverCallback = null;

    public ContactDbObserver(Context context) {
        super(new Handler());
    }

    public interface ContactDbObserverCallback {
        void onContactContentChanged();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // setObserverCallback must run before any change arrives, because the callback is invoked
        // here without a null check.
        mContactDbObserverCallback.onContactContentChanged();
    }

    public void setObserverCallback(ContactDbObserverCallback contactDbObserverCallback) {
        mContactDbObserverCallback = contactDbObserverCallback;
    }
}
