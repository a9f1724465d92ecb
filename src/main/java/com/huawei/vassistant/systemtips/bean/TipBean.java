/*
 * Identifies one tip by package name, activity name and a numeric tipId, and keeps its rules and
 * display counters in a TipMatchRuleBean. TipsDbManager builds these from ids_tips_record rows,
 * whose primary key is the same three fields. Two tips on the same screen therefore differ only by
 * tipId.
 */
package com.huawei.vassistant.systemtips.bean;

public class TipBean {
    /**
     * Tip所在的包名
     */
    private String packageName;

    /**
     * Tip所在的Activity名，用来做Tip的匹配
     */
    private String activityName;

    /**
     * Tip的ID，用来表示同一个界面中的多个Tip
     */
    private int tipId;

    /**
     * Tip的内容结构体，用来添加Tip内容的约束
     */
    private TipMatchRuleBean data;

    public String getActivityName() {
        return activityName;
    }

    public TipMatchRuleBean getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTipId() {
        return tipId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setData(TipMatchRuleBean data) {
        this.data = data;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }
}
