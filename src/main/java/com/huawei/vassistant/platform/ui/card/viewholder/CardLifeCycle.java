/*
 * Lifecycle callbacks for a card: it observes lifecycle events, releases resources when it goes
 * away, and is told when its visibility changes.
 */
package com.huawei.vassistant.platform.ui.card.viewholder;

import androidx.lifecycle.LifecycleEventObserver;

public interface CardLifeCycle extends LifecycleEventObserver {
    /**
     * 消失时回调、释放资源
     */
    void onDestroy();

    /**
     * visible状态发生改变时，被调用
     *
     * @param visible visible
     */
    void onVisibleChange(boolean visible);
}
