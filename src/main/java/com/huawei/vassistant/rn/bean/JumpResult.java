package com.huawei.vassistant.rn.bean;

/**
 * 跳转结果：是否成功及实际使用的链接
 */
public class JumpResult {
    private final boolean isSuccess;
    private final String url;

    public JumpResult(boolean isSuccess, String url) {
        this.isSuccess = isSuccess;
        this.url = url;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getUrl() {
        return url;
    }
}
