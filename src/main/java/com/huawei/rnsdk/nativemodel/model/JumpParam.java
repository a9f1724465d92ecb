package com.huawei.rnsdk.nativemodel.model;

/**
 * 跳转参数
 */
public class JumpParam {
    /**
     * 跳转类型
     */
    private int jumpType;

    /**
     * 网址
     */
    private String url;

    /**
     * Gets jump type.
     *
     * @return the jump type
     */
    public int getJumpType() {
        // jumpType is 0 until set. RTNControllerModule.jump turns this object into a JSON string
        // for the JS callback.
        return jumpType;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets jump type.
     *
     * @param jumpType the jump type
     */
    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
