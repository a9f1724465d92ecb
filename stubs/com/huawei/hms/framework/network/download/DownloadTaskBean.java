// Stand-in for the maker's HMS download kit class com.huawei.hms.framework.network.download.DownloadTaskBean:
// one download (addresses, target file, expected size and SHA-256) and its progress.
package com.huawei.hms.framework.network.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTaskBean {
    private long id;
    private String name;
    private List<String> urls = new ArrayList<>();
    private List<String> failoverUrls = new ArrayList<>();
    private String sha256;
    private long fileSize;
    private String filePath;
    private long startPostition;
    private Map<String, String> requestHeaders = new HashMap<>();
    private DownloadTaskHandler callback;
    private volatile long alreadyDownloadSize;

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls == null ? new ArrayList<>() : urls;
    }

    public List<String> getFailoverUrls() {
        return failoverUrls;
    }

    public void setFailoverUrls(List<String> failoverUrls) {
        this.failoverUrls = failoverUrls == null ? new ArrayList<>() : failoverUrls;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getStartPostition() {
        return startPostition;
    }

    public void setStartPostition(long startPostition) {
        this.startPostition = startPostition;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders == null ? new HashMap<>() : requestHeaders;
    }

    public DownloadTaskHandler getCallback() {
        return callback;
    }

    public void setCallback(DownloadTaskHandler callback) {
        this.callback = callback;
    }

    public long getAlreadyDownloadSize() {
        return alreadyDownloadSize;
    }

    void setAlreadyDownloadSize(long alreadyDownloadSize) {
        this.alreadyDownloadSize = alreadyDownloadSize;
    }
}
