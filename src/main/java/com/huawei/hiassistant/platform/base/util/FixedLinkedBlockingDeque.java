package com.huawei.hiassistant.platform.base.util;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 定长队列：满时加入新元素会先丢弃最早的元素
 *
 * @param <E> 元素类型
 */
public class FixedLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {
    private static final String TAG = "FixedLinkedBlockingDeque";

    private static final long serialVersionUID = 1L;

    public FixedLinkedBlockingDeque(int capacity) {
        super(capacity);
    }

    @Override
    public synchronized boolean offer(E element) {
        if (remainingCapacity() == 0) {
            pollFirst();
        }
        return super.offer(element);
    }

    /**
     * 清空队列并记录原因
     *
     * @param reason 清空原因
     */
    public void clear(String reason) {
        KitLog.debug(TAG, "clear: " + reason);
        clear();
    }
}
