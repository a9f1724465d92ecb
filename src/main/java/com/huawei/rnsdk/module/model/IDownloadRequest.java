/*
 * Mutable holder for what one download call needs: target URL, request body, headers, root
 * directory path, the id of a bundle, a local version, and a map of ILocalBundle values keyed by
 * string. Getters return the stored references, so later changes to the maps or body by the caller
 * show through this object.
 */
package com.huawei.rnsdk.module.model;

import java.util.Map;

public class IDownloadRequest {
    private String url;
    private IConfigRequest body;
    private String rootDirPath;
    /**
     * The map given to setHeader is stored as is, not copied.
     */
    private Map<String, String> header;
    /**
     * A single id string. Nothing here checks that it appears in localBundleMap.
     */
    private String downloadBundleId;
    /**
     * A long, matching ILocalConfig.version and IRequest.ver, while IDownloadResponse reports its
     * version as int.
     */
    private long localVersion;
    private Map<String, ILocalBundle> localBundleMap;

    public IConfigRequest getBody() {
        return body;
    }

    public String getDownloadBundleId() {
        return downloadBundleId;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, ILocalBundle> getLocalBundleMap() {
        return localBundleMap;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public String getRootDirPath() {
        return rootDirPath;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(IConfigRequest body) {
        this.body = body;
    }

    public void setDownloadBundleId(String downloadBundleId) {
        this.downloadBundleId = downloadBundleId;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setLocalBundleMap(Map<String, ILocalBundle> localBundleMap) {
        this.localBundleMap = localBundleMap;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }

    public void setRootDirPath(String rootDirPath) {
        this.rootDirPath = rootDirPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
