/*
 * Base for list items that carry an integer view type and a grid span size; both are set once in
 * the constructor and can only be read afterwards.
 */
package com.huawei.vassistant.commonservice.bean.search;

public abstract class BaseBean {
    private int mType;
    private int mSpanSize;

    public BaseBean(int type, int spanSize) {
        mType = type;
        mSpanSize = spanSize;
    }

    public int getSpanSize() {
        return mSpanSize;
    }

    public int getType() {
        return mType;
    }
}
