package com.huawei.vassistant.phonebase.bean.common;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 已安装导航应用的信息, 作为导航语义的上下文("items")上报
 */
public class NavigationAppInfo {
    private String packageName;

    private String appName;

    private String version;

    private boolean isDefault;

    private boolean isRunning;

    private boolean isNavigating;

    private boolean supportLockStart;

    private boolean supportRedirectQuery;

    /**
     * Only Huawei Maps carries its saved places and ability list; both stay null for other apps.
     */
    private List<PlacesTag> collectionPlaces;

    private JsonObject abilityList;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public void setNavigating(boolean isNavigating) {
        this.isNavigating = isNavigating;
    }

    public void setSupportLockStart(boolean supportLockStart) {
        this.supportLockStart = supportLockStart;
    }

    public void setSupportRedirectQuery(boolean supportRedirectQuery) {
        this.supportRedirectQuery = supportRedirectQuery;
    }

    public void setCollectionPlaces(List<PlacesTag> collectionPlaces) {
        this.collectionPlaces = collectionPlaces;
    }

    public void setAbilityList(JsonObject abilityList) {
        this.abilityList = abilityList;
    }

    /**
     * 地图中保存的地点标签(家、公司)
     */
    public static class PlacesTag {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
