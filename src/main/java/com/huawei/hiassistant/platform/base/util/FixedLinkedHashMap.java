package com.huawei.hiassistant.platform.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 容量固定的LinkedHashMap：超出容量时移除最早放入的项
 *
 * @param <K> 键
 * @param <V> 值
 */
public class FixedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public FixedLinkedHashMap(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
