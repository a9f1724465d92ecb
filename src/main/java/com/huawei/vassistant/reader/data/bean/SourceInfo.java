/*
 * Describes where reader data came from: a source name and icon plus an app name, package and
 * icon, all fixed at construction and read through getters.
 */
package com.huawei.vassistant.reader.data.bean;

public class SourceInfo {
    private String srcName;

    private String srcIcon;

    private String appName;

    private String appPackage;

    private String icon;

    /**
     * Constructor
     *
     * @param srcName srcName
     */
    public SourceInfo(String srcName) {
        // ReaderData calls this with the data package name as the source name; the other four
        // fields become empty strings rather than null.
        this(srcName, "", "", "", "");
    }

    /**
     * Constructor
     *
     * @param srcName srcName
     * @param srcIcon srcIcon
     * @param appName appName
     * @param appPackage appPackage
     * @param icon icon
     */
    public SourceInfo(String srcName, String srcIcon, String appName, String appPackage, String icon) {
        this.srcName = srcName;
        this.srcIcon = srcIcon;
        this.appName = appName;
        this.appPackage = appPackage;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getIcon() {
        return icon;
    }

    public String getSrcIcon() {
        return srcIcon;
    }

    public String getSrcName() {
        return srcName;
    }
}
