package com.huawei.vassistant.phoneaction.music.bean;

/**
 * Music Vip info.
 *
 */
public class MusicVipInfo {
    /**
     * Three tip texts for VIP prompts. There are no checks, and each field stays null until its
     * setter runs. SongState hands this object out through getVipGuideTip.
     */
    private String vipGuideTip1;
    private String vipGuideTip2;
    private String vipTip;

    /**
     * Get vip guide tip1.
     *
     * @return vipGuideTip1 The value of vip guide tip1.
     */
    public String getVipGuideTip1() {
        return vipGuideTip1;
    }

    /**
     * Get vip guide tip2.
     *
     * @return vipGuideTip2 The value of vip guide tip2.
     */
    public String getVipGuideTip2() {
        return vipGuideTip2;
    }

    /**
     * Get vip tip.
     *
     * @return vipTip The value of vip tip.
     */
    public String getVipTip() {
        return vipTip;
    }

    /**
     * Set vip guide tip1.
     *
     * @param vipGuideTip1 The value of vip guide tip1.
     */
    public void setVipGuideTip1(String vipGuideTip1) {
        this.vipGuideTip1 = vipGuideTip1;
    }

    /**
     * Set vip guide tip2.
     *
     * @param vipGuideTip2 The value of vip guide tip2.
     */
    public void setVipGuideTip2(String vipGuideTip2) {
        this.vipGuideTip2 = vipGuideTip2;
    }

    /**
     * Set vip tip.
     *
     * @param vipTip The value of vip tip.
     */
    public void setVipTip(String vipTip) {
        this.vipTip = vipTip;
    }
}
