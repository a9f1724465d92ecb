/*
 * Names four card scenes, each with a fixed integer code from 0 to 3 that getTypeCode returns.
 */
package com.huawei.hicardholder;

public enum Scenes {
    INTEREST(0),
    DELETE(1),
    EXPIRED(2),
    VALIDITY(3);

    private int mTypeCode;

    Scenes(int typeCode) {
        this.mTypeCode = typeCode;
    }

    public int getTypeCode() {
        return this.mTypeCode;
    }
}
