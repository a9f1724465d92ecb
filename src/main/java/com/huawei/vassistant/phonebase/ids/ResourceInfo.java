package com.huawei.vassistant.phonebase.ids;

/**
 * IDS资源信息: 本地存放路径、资源id、版本和所属域
 */
public class ResourceInfo {
    private final String resourcePath;

    private final String resId;

    /**
     * Replaced when the cloud reports a newer version, so the next download asks for that one.
     */
    private String version;

    private final String domain;

    public ResourceInfo(String resourcePath, String resId, String version, String domain) {
        this.resourcePath = resourcePath;
        this.resId = resId;
        this.version = version;
        this.domain = domain;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResId() {
        return resId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDomain() {
        return domain;
    }
}
