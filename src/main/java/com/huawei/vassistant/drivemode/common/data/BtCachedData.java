/*
 * Holds a process-wide cache of address strings in one static set, which is read through
 * getCachedAddrs.
 */
package com.huawei.vassistant.drivemode.common.data;

import android.util.ArraySet;

import java.util.Collection;

/**
 * client 缓存数据
 */
public class BtCachedData {
    public static volatile ArraySet<String> cachedAddrs = new ArraySet<>();

    public static ArraySet<String> getCachedAddrs() {
        return cachedAddrs;
    }

    /**
     * 替换缓存的addr
     *
     * @param addrs 新addr
     */
    public static void replaceCachedAddrs(ArraySet<String> addrs) {
        if (addrs == null) {
            return;
        }
        // Changes the current set in place, so a reference taken earlier from getCachedAddrs sees
        // the new contents.
        cachedAddrs.clear();
        cachedAddrs.addAll(addrs);
    }

    /**
     * 替换缓存的addr
     *
     * @param addrs 新addr
     */
    public static void replaceCachedAddrsFromList(Collection<String> addrs) {
        if (addrs == null) {
            return;
        }
        // Builds a fresh set and swaps the volatile field, so earlier references keep the old
        // contents. Duplicates in the collection collapse to one entry.
        ArraySet<String> newAddrs = new ArraySet<>();
        newAddrs.addAll(addrs);
        cachedAddrs = newAddrs;
    }
}
