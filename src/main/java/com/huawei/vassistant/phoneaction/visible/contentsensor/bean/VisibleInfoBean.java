/*
 * Plain mutable holder for what is known about the current screen: a visible id, a focus id, the
 * foreground package, a mode string, chip strings and grouped hot words. It has no logic beyond
 * getters and setters, and the setters keep the given list references rather than copying them, so
 * later changes to those lists are seen through the getters.
 */
package com.huawei.vassistant.phoneaction.visible.contentsensor.bean;

import com.huawei.vassistant.commonservice.bean.search.item.HotWordGroup;

import java.util.List;

public class VisibleInfoBean {
    private String visibleId;

    private String focusId;

    private String foregroundPackageName;

    private String mode;

    /**
     * Null until setChips is called; getChips hands back the stored list itself.
     */
    private List<String> chips;

    /**
     * Holds the caller's list as given, with the same null default and shared-reference behaviour
     * as chips.
     */
    private List<HotWordGroup> hotwords;

    public List<String> getChips() {
        return chips;
    }

    public String getFocusId() {
        return focusId;
    }

    public String getForegroundPackageName() {
        return foregroundPackageName;
    }

    public List<HotWordGroup> getHotwords() {
        return hotwords;
    }

    public String getMode() {
        return mode;
    }

    public String getVisibleId() {
        return visibleId;
    }

    public void setChips(List<String> chips) {
        this.chips = chips;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public void setForegroundPackageName(String foregroundPackageName) {
        this.foregroundPackageName = foregroundPackageName;
    }

    public void setHotwords(List<HotWordGroup> hotwords) {
        this.hotwords = hotwords;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVisibleId(String visibleId) {
        this.visibleId = visibleId;
    }
}
