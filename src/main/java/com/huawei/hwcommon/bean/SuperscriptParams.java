/*
 * Holds a single offset, exposed both as a public field and a getter.
 */
package com.huawei.hwcommon.bean;

/**
 * 蒙层参数
 *
 */
public class SuperscriptParams {
    public int offset;

    public int getOffset() {
        return offset;
    }
}
