// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.UploadTaskHandler.
package com.huawei.hms.framework.network.upload;

public abstract class UploadTaskHandler {
    public abstract void onCompleted(UploadTaskBean taskBean);

    public abstract void onException(UploadTaskBean taskBean, UploadException exception);

    public abstract void onProgress(UploadTaskBean taskBean);

    public abstract void updateTaskBean(UploadTaskBean taskBean);
}
