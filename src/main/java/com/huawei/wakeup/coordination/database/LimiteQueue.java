/*
 * A LinkedList whose addData appends at the tail, then drops head elements until the size is at
 * most limit.
 */
package com.huawei.wakeup.coordination.database;

import java.util.LinkedList;

public class LimiteQueue<E> extends LinkedList<E> {

    // 限定大小
    private int limit;

    public LimiteQueue(int limit) {
        super();
        this.limit = limit;
    }

    // 在队尾加数据,如果超长则删除队首的数
    public void addData(E e) {
        super.add(e);
        while (size() > limit) {
            super.remove();
        }
    }
}
