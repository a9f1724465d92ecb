package com.huawei.vassistant.base.messagebus;

import java.util.ArrayList;

/**
 * A list of at most limit items: adding to a full list drops the oldest item first. Not
 * synchronized; callers shared across threads hold their own lock.
 *
 * @param <E> the item type
 */
public class LimitStickyList<E> extends ArrayList<E> {
    private final int limit;

    public LimitStickyList(int limit) {
        super(limit);
        this.limit = limit;
    }

    @Override
    public boolean add(E item) {
        if (size() >= limit) {
            remove(0);
        }
        return super.add(item);
    }
}
