// Stand-in for the maker's HMS GRS (route service) class com.huawei.hms.framework.network.grs.GrsBaseInfo:
// the app and countries a route lookup is made for.
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }
}
