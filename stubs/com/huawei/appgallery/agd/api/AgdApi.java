// Stand-in for the maker's app store download SDK class com.huawei.appgallery.agd.api.AgdApi: download
// task requests to the app store. None runs here: every request's result is "service unavailable".
package com.huawei.appgallery.agd.api;

import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;

public class AgdApi {
    public static PendingResult<QueryTaskResponse> queryTasks(AgdApiClient client, QueryTaskIPCRequest request) {
        return new PendingResult<>();
    }

    public static PendingResult<TaskOperationResponse> startDownloadTaskV2(AgdApiClient client,
        StartDownloadV2IPCRequest request) {
        return new PendingResult<>();
    }

    public static PendingResult<TaskOperationResponse> pauseTask(AgdApiClient client, PauseTaskIPCRequest request) {
        return new PendingResult<>();
    }

    public static PendingResult<TaskOperationResponse> resumeTask(AgdApiClient client, ResumeTaskIPCRequest request) {
        return new PendingResult<>();
    }

    public static PendingResult<TaskOperationResponse> registerDownloadCallback(AgdApiClient client,
        RegisterDownloadCallbackIPCRequest request) {
        return new PendingResult<>();
    }

    public static PendingResult<TaskOperationResponse> unregisterDownloadCallback(AgdApiClient client,
        UnregisterDownloadCallbackIPCRequest request) {
        return new PendingResult<>();
    }
}
