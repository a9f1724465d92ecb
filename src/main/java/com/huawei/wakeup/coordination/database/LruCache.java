/*
 * A size-bounded map that keeps keys in a LinkedHashMap's insertion order and treats the first key
 * as the least recently used. get, and put on an existing key, move that key to the end by
 * removing and re-inserting it; put of a new key first evicts the first key once size has reached
 * cap. Being Serializable, the whole cache, map included, can be saved to and read back from a
 * file.
 */
package com.huawei.wakeup.coordination.database;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Optional;

public class LruCache<K, V> implements Serializable {
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 987654321L;
    /**
     * 存放数据的容器
     */
    private LinkedHashMap<K, V> linkedHashMap = new LinkedHashMap<K, V>();
    /**
     * 定义容器最大长度
     */
    private int cap;

    public LruCache(int cap) {
        this.cap = cap;
    }

    /**
     * 把当前数据设置为最近使用
     *
     * @param key 键
     */
    private void setRecently(K key) {
        // For an absent key v is null and the key would be re-inserted mapped to null, so callers
        // reach this only after a containsKey check.
        V v = linkedHashMap.get(key);
        //位置放到最近
        //删除
        linkedHashMap.remove(key);
        //同时放到最近
        linkedHashMap.put(key, v);
    }

    public boolean containsKey(K key) {
        return linkedHashMap.containsKey(key);
    }

    /**
     * 获取某一个数据
     *
     * @param key 键
     * @return 对应的值
     */
    public Optional<V> get(K key) {
        //如果队列中没有
        if (!linkedHashMap.containsKey(key)) {
            return Optional.empty();
        } else {
            setRecently(key);
            return Optional.ofNullable(linkedHashMap.get(key));
        }
    }

    /**
     * 获取linkedHashMap
     *
     * @return linkedHashMap
     */
    public LinkedHashMap<K, V> getLinkedHashMap() {
        return linkedHashMap;
    }

    /**
     * 添加一个元素并设置为最近使用
     *
     * @param key 键
     * @param value 值
     */
    public void put(K key, V value) {
        //如果容器中已经包含了这样的数据
        if (linkedHashMap.containsKey(key)) {
            //更新数据
            linkedHashMap.put(key, value);
            //设置当前的为最近使用
            setRecently(key);
            return;
        }
        //如果超过了最大长度则删除
        if (linkedHashMap.size() >= cap) {
            // Example: with cap 100 and 100 keys stored, adding a 101st removes the head key,
            // keeping size at 100; changes made through getLinkedHashMap bypass both this bound
            // and the reordering.
            K element = linkedHashMap.keySet().iterator().next();
            linkedHashMap.remove(element);
        }
        //添加数
        linkedHashMap.put(key, value);
    }

    /**
     * 根据key去删除数据
     *
     * @param key 键
     */
    public void remove(K key) {
        linkedHashMap.remove(key);
    }

    /**
     * 设置linkedHashMap
     *
     * @param linkedHashMap 值
     */
    public void setLinkedHashMap(LinkedHashMap<K, V> linkedHashMap) {
        this.linkedHashMap = linkedHashMap;
    }
}
