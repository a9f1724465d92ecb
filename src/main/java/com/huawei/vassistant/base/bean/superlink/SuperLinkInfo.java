/*
 * A plain mutable bean that holds the parts of a superlink as strings, one field per key. Each
 * field name is spelled exactly like the value of the matching SUPERLINK_* key in Constant, from
 * pkg through startmode, so any mapping done by field name lines up with those keys. Renaming a
 * field breaks that match. Every field starts as null, and each getter returns null until its
 * setter has been called.
 */
package com.huawei.vassistant.base.bean.superlink;

/**
 * superlink的信息bean
 *
 */
public class SuperLinkInfo {
    /**
     * Both pkg and pkgName exist here, just as Constant defines separate SUPERLINK_PKG and
     * SUPERLINK_PKGNAME keys, so both must be kept.
     */
    private String pkg;
    private String uri;
    private String h5;
    private String action;
    private String pkgName;
    private String bundleName;
    private String abilityName;
    private String text;
    private String check;
    private String pop;
    private String dot;
    private String appFirst;
    /**
     * The whitelist is held as one raw String, not a list, and this bean never splits it.
     */
    private String hostWhiteNameList;
    /**
     * The parameters are kept as a single unparsed string.
     */
    private String parameters;
    private String windowMode;
    /**
     * The lowercase m matches the "startmode" key and the getStartmode and setStartmode names.
     */
    private String startmode;

    public String getAbilityName() {
        return abilityName;
    }

    public String getAction() {
        return action;
    }

    public String getAppFirst() {
        return appFirst;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getCheck() {
        return check;
    }

    public String getDot() {
        return dot;
    }

    public String getH5() {
        return h5;
    }

    public String getHostWhiteNameList() {
        return hostWhiteNameList;
    }

    public String getParameters() {
        return parameters;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPop() {
        return pop;
    }

    public String getStartmode() {
        return startmode;
    }

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }

    public String getWindowMode() {
        return windowMode;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppFirst(String appFirst) {
        this.appFirst = appFirst;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setDot(String dot) {
        this.dot = dot;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public void setHostWhiteNameList(String hostWhiteNameList) {
        this.hostWhiteNameList = hostWhiteNameList;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public void setStartmode(String startmode) {
        this.startmode = startmode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setWindowMode(String windowMode) {
        this.windowMode = windowMode;
    }
}
