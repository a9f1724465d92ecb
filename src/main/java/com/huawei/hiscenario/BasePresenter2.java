package com.huawei.hiscenario;

import java.lang.ref.WeakReference;

/**
 * Base of the create pages' presenters. The view is held weakly between attachView and detachView,
 * so a presenter never keeps a finished page alive; callers test isViewAttached before getView.
 *
 * @param <V> the view the presenter drives
 */
public class BasePresenter2<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
