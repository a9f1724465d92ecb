/*
 * Adds local display fields to TipBean: a show count, a show time kept as text, the tip content
 * and a directive. TipsDbManager.queryLocalTipRecord fills packageName, activityName, tipShowTimes
 * and showTime from local_tips_record. Content and directive are not set there, so beans built
 * that way keep them null.
 */
package com.huawei.vassistant.systemtips.bean;

public class LocalTipBean extends TipBean {
    /**
     * 每个Tip的显示次数
     */
    private int tipShowTimes;

    /**
     * Tip展示的时间
     */
    private String showTime;

    /**
     * Tip展示的文案
     */
    private String tipContent;

    /**
     * Tip中跳转的指令
     */
    private String tipDirective;

    public String getShowTime() {
        return showTime;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getTipDirective() {
        return tipDirective;
    }

    public int getTipShowTimes() {
        return tipShowTimes;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public void setTipDirective(String tipDirective) {
        this.tipDirective = tipDirective;
    }

    public void setTipShowTimes(int tipShowTimes) {
        this.tipShowTimes = tipShowTimes;
    }

}
