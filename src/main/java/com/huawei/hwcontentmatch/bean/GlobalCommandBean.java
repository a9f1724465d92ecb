/*
 * Mutable holder that pairs a match-success flag with an integer order type; both are set at
 * construction and can be changed later through the setters.
 */
package com.huawei.hwcontentmatch.bean;

public class GlobalCommandBean {
    private boolean isMatchSuccess;

    private int orderType;

    /**
     * Delegates to the two-argument constructor, so orderType becomes 1 here instead of the int
     * field default of 0.
     */
    public GlobalCommandBean(boolean isMatchSuccess) {
        this(isMatchSuccess, 1);
    }

    public int getOrderType() {
        return orderType;
    }

    public boolean isMatchSuccess() {
        return isMatchSuccess;
    }

    public void setMatchSuccess(boolean matchSuccess) {
        isMatchSuccess = matchSuccess;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public GlobalCommandBean(boolean isMatchSuccess, int orderType) {
        this.isMatchSuccess = isMatchSuccess;
        this.orderType = orderType;
    }
}
