/*
 * Holds the latest token of type T and a set of refresh listeners, and passes refresh events to
 * those listeners through a consumer that the caller supplies. register and unregister change the
 * listener sets under one ReentrantLock. notifyRefreshListeners calls each listener outside that
 * lock and drops a listener once it throws or reports itself as throwaway. The token field is read
 * and written without the lock.
 */
package com.huawei.hiscenario.common.base;

import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registrations go into a pending set under the lock. notifyRefreshListeners then moves them into
 * a second set, which it copies under the lock and iterates as a copy without holding the lock.
 */
public abstract class AbstractTokenProvider<T> implements TokenProvider<T> {
    private final ReentrantLock mRefreshListenersLock = new ReentrantLock();
    private final Set<TokenRefreshListener<T>> mRefreshListenersW = new HashSet<>();
    private final Set<TokenRefreshListener<T>> mRefreshListenersR = new HashSet<>();
    /**
     * Public and unguarded, so setLatestToken and direct writes both replace it and no lock orders
     * them against readers.
     */
    public T mToken;

    @Override
    public T getLatestToken() {
        return mToken;
    }

    /**
     * A listener registered while this loop runs goes into the pending set and is called only on
     * the next notify. A listener unregistered during the loop may still be called once, because
     * the snapshot was taken before.
     */
    public void notifyRefreshListeners(Consumer<TokenRefreshListener<T>> consumer) {
        Set<TokenRefreshListener<T>> snapshot;
        try {
            mRefreshListenersLock.lock();
            mRefreshListenersR.addAll(mRefreshListenersW);
            mRefreshListenersW.clear();
            snapshot = new HashSet<>(mRefreshListenersR);
        } finally {
            mRefreshListenersLock.unlock();
        }
        Iterator<TokenRefreshListener<T>> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            boolean del = false;
            TokenRefreshListener<T> listener = iterator.next();
            try {
                consumer.accept(listener);
                del = listener.isThrowaway();
            } catch (Throwable e) {
                FastLogger.error("TokenRefreshListener exception");
                del = true;
            }
            if (del) {
                try {
                    mRefreshListenersLock.lock();
                    mRefreshListenersR.remove(listener);
                } finally {
                    mRefreshListenersLock.unlock();
                }
            }
        }
    }

    @Override
    public void register(TokenRefreshListener<T> listener) {
        try {
            mRefreshListenersLock.lock();
            mRefreshListenersW.add(listener);
        } finally {
            mRefreshListenersLock.unlock();
        }
    }

    @Override
    public void setLatestToken(T refreshToken) {
        mToken = refreshToken;
    }

    @Override
    public void unregister(TokenRefreshListener<T> listener) {
        try {
            mRefreshListenersLock.lock();
            // This removes the listener whether it is still pending or already in the read set.
            mRefreshListenersW.remove(listener);
            mRefreshListenersR.remove(listener);
        } finally {
            mRefreshListenersLock.unlock();
        }
    }
}
