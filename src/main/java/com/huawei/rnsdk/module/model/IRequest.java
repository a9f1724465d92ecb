/*
 * Mutable input grouping bundles under one root directory. It holds a version, the basic bundle, a
 * list of business bundles, a map from string keys to bundles, and a queue of strings. Nothing
 * here keeps the list, map and queue consistent with one another, so whoever fills it must do
 * that.
 */
package com.huawei.rnsdk.module.model;

import java.util.List;
import java.util.Map;
import java.util.Queue;

public class IRequest {
    private long ver;
    private String rootDirPath;
    private ILocalBundle basicBundle;
    private List<ILocalBundle> businessBundles;
    /**
     * Stored by reference, so getBundleInfoMap returns the same map the setter received.
     */
    private Map<String, ILocalBundle> bundleInfoMap;
    /**
     * A Queue, not a List despite its name, so it is read in the queue's own order through poll or
     * peek rather than by index.
     */
    private Queue<String> priorityDownloadList;

    public ILocalBundle getBasicBundle() {
        return basicBundle;
    }

    public Map<String, ILocalBundle> getBundleInfoMap() {
        return bundleInfoMap;
    }

    public List<ILocalBundle> getBusinessBundles() {
        return businessBundles;
    }

    public Queue<String> getPriorityDownloadList() {
        return priorityDownloadList;
    }

    public String getRootDirPath() {
        return rootDirPath;
    }

    public long getVer() {
        return ver;
    }

    public void setBasicBundle(ILocalBundle basicBundle) {
        this.basicBundle = basicBundle;
    }

    public void setBundleInfoMap(Map<String, ILocalBundle> bundleInfoMap) {
        this.bundleInfoMap = bundleInfoMap;
    }

    public void setBusinessBundles(List<ILocalBundle> businessBundles) {
        this.businessBundles = businessBundles;
    }

    public void setPriorityDownloadList(Queue<String> priorityDownloadList) {
        this.priorityDownloadList = priorityDownloadList;
    }

    public void setRootDirPath(String rootDirPath) {
        this.rootDirPath = rootDirPath;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }
}
