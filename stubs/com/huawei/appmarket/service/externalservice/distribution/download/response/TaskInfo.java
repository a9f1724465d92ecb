// Stand-in for the maker's app market (AppGallery) download service SDK: one download task as the market reports it (app
// type, status code, progress in percent).
package com.huawei.appmarket.service.externalservice.distribution.download.response;

public class TaskInfo {
    private int appStatusType;
    private int status;
    private int progress;

    public int getAppStatusType() {
        return appStatusType;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
