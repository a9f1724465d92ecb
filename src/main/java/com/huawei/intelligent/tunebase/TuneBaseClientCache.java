/*
 * Keeps one public int that increment raises by one and setCount overwrites, so a recounted total
 * can replace it.
 */
package com.huawei.intelligent.tunebase;

/**
 * Counter of cached report items.
 */
public class TuneBaseClientCache {
    public int count = 0;

    public void increment() {
        this.count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
