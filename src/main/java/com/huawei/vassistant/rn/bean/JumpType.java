package com.huawei.vassistant.rn.bean;

/**
 * 跳转类型 -1：失败 0：APP 1：H5 2：FA 3：快应用
 *
 */
public enum JumpType {
    /**
     * The number, not the ordinal, is what jumpParam sends back to the RN side.
     */
    FAILED(-1), APP(0), H5(1), FA(2), FAST_APP(3);
    private int type;

    JumpType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
