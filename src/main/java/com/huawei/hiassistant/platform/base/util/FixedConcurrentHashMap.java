package com.huawei.hiassistant.platform.base.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 容量固定的ConcurrentHashMap：超出容量时移除最早放入的键
 *
 * @param <K> 键
 * @param <V> 值
 */
public class FixedConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxSize;

    private final transient ConcurrentLinkedQueue<K> keyOrder = new ConcurrentLinkedQueue<>();

    public FixedConcurrentHashMap(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    public synchronized V put(K key, V value) {
        V old = super.put(key, value);
        if (old == null) {
            keyOrder.offer(key);
        }
        while (size() > maxSize) {
            K eldest = keyOrder.poll();
            if (eldest == null) {
                break;
            }
            super.remove(eldest);
        }
        return old;
    }

    @Override
    public void clear() {
        keyOrder.clear();
        super.clear();
    }

    @Override
    public synchronized V remove(Object key) {
        keyOrder.remove(key);
        return super.remove(key);
    }
}
