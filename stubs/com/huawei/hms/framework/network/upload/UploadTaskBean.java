// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.UploadTaskBean:
// one upload (target URL, headers, file parts, callback) and its progress.
package com.huawei.hms.framework.network.upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadTaskBean {
    private String url;
    private Map<String, String> requestHeaders = new HashMap<>();
    private List<FileBean> fileBeans = new ArrayList<>();
    private UploadTaskHandler callback;
    private volatile int uploadRate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders == null ? new HashMap<>() : requestHeaders;
    }

    public List<FileBean> getFileBean() {
        return fileBeans;
    }

    public void setFileBean(List<FileBean> fileBeans) {
        this.fileBeans = fileBeans == null ? new ArrayList<>() : fileBeans;
    }

    public UploadTaskHandler getCallback() {
        return callback;
    }

    public void setCallback(UploadTaskHandler callback) {
        this.callback = callback;
    }

    /** Percent of the task's bytes sent so far. */
    public int getUploadRate() {
        return uploadRate;
    }

    void setUploadRate(int uploadRate) {
        this.uploadRate = uploadRate;
    }
}
