/*
 * Detects the soft keyboard showing and hiding from height changes of a root view. A global layout
 * listener compares each new height with the last accepted one. Orientation changes and small or
 * screen-sized jumps are filtered out. A clear drop or rise is reported to the single listener,
 * along with the current orientation.
 */
package com.huawei.vassistant.caption.ui.listener;

import android.content.Context;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Optional;

/**
 * 观察布局的变化
 *
 */
public class ScreenChangeObservable {
    public int orientation;
    public int lastHeight;
    /**
     * There is at most one listener. setListener(null) clears it, and the notify methods then do
     * nothing.
     */
    public Optional<ScreenChangeListener> listener = Optional.empty();
    public Context context;
    public int initialScreenWidth;
    public int initialScreenHeight;

    /**
     * 构造函数
     *
     * @param rootView 根视图
     */
    public ScreenChangeObservable(View rootView) {
        this.context = rootView.getContext();
        initialScreenHeight = IaUtils.getScreenHeight();
        initialScreenWidth = IaUtils.getScreenWidth();
        orientation = getOrientation();
        // lastHeight is still 0 when the listener is registered, so the first layout pass only
        // records a baseline.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged(rootView));
    }

    public final void notifyHideSoftInput() {
        VaLog.debug("ScreenChangeObservable", " doNotifyHideSoftInput");
        listener.ifPresent(value -> dispatchHideSoftInput(value));
    }

    public final void notifyShowSoftInput() {
        VaLog.debug("ScreenChangeObservable", " doNotifyShowSoftInput");
        listener.ifPresent(value -> dispatchShowSoftInput(value));
    }

    public final int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public final void dispatchHideSoftInput(ScreenChangeListener listener) {
        listener.onSoftInputChange(false, getOrientation());
    }

    public final void dispatchShowSoftInput(ScreenChangeListener listener) {
        listener.onSoftInputChange(true, getOrientation());
    }

    public final void onLayoutChanged(View rootView) {
        int currentHeight = rootView.getHeight();
        int currentOrientation = getOrientation();
        // A height of 0 means no baseline yet. The first layout stores the height and orientation
        // without notifying.
        if (lastHeight == 0) {
            lastHeight = currentHeight;
            orientation = currentOrientation;
            return;
        }
        if (currentOrientation != orientation) {
            // 屏幕方向改变时只记录当前的方向和高度
            orientation = currentOrientation;
            lastHeight = currentHeight;
            return;
        }
        int heightDifference = Math.abs(currentHeight - lastHeight);
        // The screen size captured at construction gives the height jump that comes from a
        // rotation. For example, 2340 by 1080 gives 1260, and a change of exactly that size is
        // treated as a rotation, not as the keyboard.
        int widthDifference = Math.abs(initialScreenHeight - initialScreenWidth);
        // 高度变化等于屏幕宽高差时忽略，保持lastHeight的值不变
        if (heightDifference == widthDifference) {
            return;
        }
        // For example, a drop from 2200 to 1400 is 800 and counts as the keyboard showing. A
        // change of 200 is ignored.
        if (heightDifference < 300) {
            // 高度变化小于300时忽略，保持lastHeight的值不变
            return;
        }
        // 高度变小，软键盘显示
        if (currentHeight < lastHeight) {
            notifyShowSoftInput();
        }
        // 高度变大，软键盘隐藏
        if (currentHeight > lastHeight) {
            notifyHideSoftInput();
        }
        orientation = currentOrientation;
        // The baseline moves only after a change that was reported, so ignored small changes do
        // not shift it.
        lastHeight = currentHeight;
    }

    public void setListener(ScreenChangeListener listener) {
        this.listener = Optional.ofNullable(listener);
    }

    public interface ScreenChangeListener {
        void onSoftInputChange(boolean isShown, int orientation);
    }
}
