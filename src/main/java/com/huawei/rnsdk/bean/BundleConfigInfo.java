/*
 * Mutable holder for one configuration entry: an id, a name, a dependency string and an integer
 * version, each read and written only through plain getters and setters.
 */
package com.huawei.rnsdk.bean;

/**
 * 资源配置信息
 */
public class BundleConfigInfo {
    /**
     * card id
     */
    private String cardId;

    /**
     * cardName
     */
    private String cardName;

    /**
     * 依赖
     */
    private String dependency;

    /**
     * 版本
     */
    private int ver;

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getDependency() {
        return dependency;
    }

    /**
     * A primitive int, so a version that was never set reads as 0.
     */
    public int getVer() {
        return ver;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setDependency(String dependency) {
        this.dependency = dependency;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
