/*
 * Mutable response holder pairing a return code and description with one basic bundle, an array of
 * further bundles, a version and a request interval. No validation happens here, so basicBundle
 * and bundles may be null, and the array is stored and returned by reference.
 */
package com.huawei.rnsdk.module.model;

public class IBundleResponse {
    private int rtnCode;
    private String rtnDesc;
    private IBundle basicBundle;
    private IBundle[] bundles;
    /**
     * Held as long, unlike the int version in IDownloadResponse.
     */
    private long version;
    /**
     * A boxed Integer, so getLastRequestInterval returns null until setLastRequestInterval is
     * called. Callers that unbox the result must handle that null, or unboxing throws
     * NullPointerException. The setter takes an int and autoboxes it.
     */
    private Integer lastRequestInterval;

    public IBundle getBasicBundle() {
        return basicBundle;
    }

    public IBundle[] getBundles() {
        return bundles;
    }

    public Integer getLastRequestInterval() {
        return lastRequestInterval;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public String getRtnDesc() {
        return rtnDesc;
    }

    public long getVersion() {
        return version;
    }

    public void setBasicBundle(IBundle basicBundle) {
        this.basicBundle = basicBundle;
    }

    public void setBundles(IBundle[] bundles) {
        this.bundles = bundles;
    }

    public void setLastRequestInterval(int lastRequestInterval) {
        this.lastRequestInterval = lastRequestInterval;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnDesc(String rtnDesc) {
        this.rtnDesc = rtnDesc;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
