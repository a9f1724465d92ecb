/*
 * Describes one tip: its id, tip strings, a package, state and type ints, a skill, start text,
 * four nested TipSettingInfo end texts, a tts int, two chip lists and start/end strings.
 * Everything is plain storage with no checks, and toString flattens the whole tree, calling each
 * nested TipSettingInfo's own toString.
 */
package com.huawei.vassistant.phonebase.bean.tips;

import java.util.List;

/**
 * tips信息
 *
 */
public class TipsInfoBean {
    private String tipId;
    /**
     * List fields (tips, chips1, chips2) are null until set, unlike BlackListBean's empty default,
     * and the setters keep the caller's list object itself.
     */
    private List<String> tips;
    private String pkg;
    private int state;
    private int type;
    private String skill;
    private String startText;
    /**
     * Four fixed slots rather than a list; each may be null on its own, so readers must check
     * every slot.
     */
    private TipSettingInfo endText1;
    private TipSettingInfo endText2;
    private TipSettingInfo endText3;
    private TipSettingInfo endText4;
    /**
     * isTts is an int, not a boolean, so its getter is getIsTts and any value besides 0 and 1 is
     * stored as given.
     */
    private int isTts;
    private List<String> chips1;
    private List<String> chips2;
    /**
     * start and end are separate from startText; both are stored as raw strings with no parsing or
     * ordering check between them.
     */
    private String start;
    private String end;

    public List<String> getChips1() {
        return chips1;
    }

    public List<String> getChips2() {
        return chips2;
    }

    public String getEnd() {
        return end;
    }

    public TipSettingInfo getEndText1() {
        return endText1;
    }

    public TipSettingInfo getEndText2() {
        return endText2;
    }

    public TipSettingInfo getEndText3() {
        return endText3;
    }

    public TipSettingInfo getEndText4() {
        return endText4;
    }

    public int getIsTts() {
        return isTts;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSkill() {
        return skill;
    }

    public String getStart() {
        return start;
    }

    public String getStartText() {
        return startText;
    }

    public int getState() {
        return state;
    }

    public String getTipId() {
        return tipId;
    }

    public List<String> getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    public void setChips1(List<String> chips1) {
        this.chips1 = chips1;
    }

    public void setChips2(List<String> chips2) {
        this.chips2 = chips2;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndText1(TipSettingInfo endText1) {
        this.endText1 = endText1;
    }

    public void setEndText2(TipSettingInfo endText2) {
        this.endText2 = endText2;
    }

    public void setEndText3(TipSettingInfo endText3) {
        this.endText3 = endText3;
    }

    public void setEndText4(TipSettingInfo endText4) {
        this.endText4 = endText4;
    }

    public void setIsTts(int isTts) {
        this.isTts = isTts;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStartText(String startText) {
        this.startText = startText;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields print as null and string fields keep their quotes, so a missing pkg shows as
        // pkg='null'; each end text prints as TipSettingInfo{...} or null.
        return "TipsInfoBean{" +
                "tipId='" + tipId + '\'' +
                ", tips=" + tips +
                ", pkg='" + pkg + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", skill='" + skill + '\'' +
                ", startText='" + startText + '\'' +
                ", endText1=" + endText1 +
                ", endText2=" + endText2 +
                ", endText3=" + endText3 +
                ", endText4=" + endText4 +
                ", isTts=" + isTts +
                ", chips1=" + chips1 +
                ", chips2=" + chips2 +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
