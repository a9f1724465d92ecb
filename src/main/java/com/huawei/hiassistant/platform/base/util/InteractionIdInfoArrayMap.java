package com.huawei.hiassistant.platform.base.util;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

/**
 * 以交互标识为键的表，记住键的加入顺序，以便容量满时移除最早加入的一项
 *
 * @param <V> 值类型
 */
public class InteractionIdInfoArrayMap<V> {
    private final ArrayMap<InteractionIdInfo, V> map;

    private final Deque<InteractionIdInfo> order = new ArrayDeque<>();

    public InteractionIdInfoArrayMap(ArrayMap<InteractionIdInfo, V> map) {
        this.map = map;
    }

    public V get(InteractionIdInfo key) {
        return map.get(key);
    }

    public void put(InteractionIdInfo key, V value) {
        if (!map.containsKey(key)) {
            order.remove(key);
            order.addLast(key);
        }
        map.put(key, value);
    }

    public int size() {
        return map.size();
    }

    /**
     * Keys already removed through the iterator are skipped, so one entry that is still present
     * goes.
     */
    public void removeOldest() {
        while (!order.isEmpty()) {
            InteractionIdInfo oldest = order.pollFirst();
            if (map.containsKey(oldest)) {
                map.remove(oldest);
                return;
            }
        }
    }

    public void clear() {
        map.clear();
        order.clear();
    }

    public Iterator<Map.Entry<InteractionIdInfo, V>> getIterator() {
        return map.entrySet().iterator();
    }
}
