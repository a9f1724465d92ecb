package com.huawei.vassistant.phoneaction.visible.contentsensor.bean;

/**
 * 可见即可说界面信息获取结果, errorCode为0时result有效
 */
public class VisibleInfoResultBean {
    private int errorCode;
    private VisibleInfoBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public VisibleInfoBean getResult() {
        return result;
    }
}
