/*
 * Handles two jobs for recorded audio: resetting the recording in a cached scenario, and uploading
 * recording files. getRollbackDetail parses the scenario JSON stored under "<scenarioId>_card".
 * For every playRecordAndDelay action it clears the record fields through RecordCleaner and
 * replaces the selectRecord bubble in the title with upload-prompt text. uploadFileList shows one
 * toast, then for each file uploadFile sends its SHA-256, size, name and resource id to
 * InquiryService. On an OK response, upload gives the first returned URL and headers to a one-task
 * upload manager. On success, successCallback receives the resource id and RecordCleaner.clean
 * runs. The failure paths pass the resource id to failureCallback.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.huawei.hiscenario.FileUploadListener;
import com.huawei.hiscenario.RecordCleaner;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.network.HttpClientUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadReq;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;
import com.huawei.hiscenario.service.bean.scene.upload.UploadInfo;
import com.huawei.hiscenario.service.bean.scene.upload.UploadResp;
import com.huawei.hiscenario.ui.InquiryService;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.framework.network.upload.FileBean;
import com.huawei.hms.framework.network.upload.UploadException;
import com.huawei.hms.framework.network.upload.UploadManager;
import com.huawei.hms.framework.network.upload.UploadManagerBean;
import com.huawei.hms.framework.network.upload.UploadManagerBuilder;
import com.huawei.hms.framework.network.upload.UploadTaskBean;
import com.huawei.hms.framework.network.upload.UploadTaskHandler;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecordUpLoadUtils {

    /**
     * Returns the first bubble named "ui.huawei.selectRecord". A null or empty list, or no match,
     * returns null.
     */
    private static BubbleBean getCandidateOne(List<BubbleBean> beans) {
        if (CollectionUtils.isEmpty(beans)) {
            return null;
        }
        for (BubbleBean divider : beans) {
            if (Objects.equals(divider.getBubbleName(), "ui.huawei.selectRecord")) {
                return divider;
            }
        }
        return null;
    }

    private static HttpClient getHttpClient(UploadManagerBean managerBean) {
        return HttpClientUtil.getHttpsClientWithHmsSecureSsl(AppContext.getContext())
            .connectTimeout(managerBean.getConnectionTimeOut() * 1000)
            .readTimeout(managerBean.getReadTimeOut() * 1000)
            .writeTimeout(managerBean.getWriteTimeOut() * 1000)
            .retryTimeOnConnectionFailure(0)
            .pingInterval((int) managerBean.getPingInterval())
            .build();
    }

    /**
     * 获取回滚录音文件后的场景详情
     *
     * @param currentScenarioId currentScenarioId
     * @return ScenarioDetail
     */
    public static ScenarioDetail getRollbackDetail(String currentScenarioId) {
        // Reads the scenario cached under the id plus "_card".
        String scene = DataStore.getInstance().getString(currentScenarioId + "_card");
        try {
            // A JSON parse failure is caught below, logged, and turned into a null return.
            ScenarioDetail scenarioDetail = GsonUtils.fromJson(scene, ScenarioDetail.class);
            List<ScenarioInfo> flow = scenarioDetail.getFlow();
            for (int i = 0; i < flow.size(); i++) {
                // 查找播放录音的动作
                for (ScenarioAction action : flow.get(i).getActions()) {
                    // Only record-playing actions are changed; all other actions stay as stored.
                    if (!TextUtils.equals("custom.action.playRecordAndDelay", action.getActionType())) {
                        continue;
                    }
                    // 修改record的action.actions
                    RecordCleaner.resetRecordActions(action.getActions(), "", "", "",
                        "");
                    // The record fields are already reset at this point, so an action whose title
                    // lacks the bubble keeps its old title but loses its recording.
                    String title = action.getTitle();
                    // ui.huawei.selectRecord 气泡替换为上传录音文件的文本
                    BubbleBean bubblecBean = getCandidateOne(BubbleUtil.getNameBean(title).getBubbleBeans());
                    if (bubblecBean == null) {
                        continue;
                    }
                    String name = AppContext.getContext().getString(R.string.hiscenario_upload_recording_file_bubble);
                    // The bubble's place in the title is filled with the localized upload-prompt
                    // text.
                    action.setTitle(TitleParamUtil.getNewTitle(title, name, bubblecBean));
                }
            }
            // The same parsed object is returned with the changes made in place.
            return scenarioDetail;
        } catch (GsonUtilException e) {
            FastLogger.error("rollback recording file error");
        }
        return null;
    }

    private static UpLoadReq getUpLoadReq(String resourceId, File file) {
        // Hashes the whole file content on the calling thread before any network call.
        String fileSha256 = FileSHA256.fileSHA256Encrypt(file);
        long fileSize = file.length();
        String fileName = file.getName();
        return UpLoadReq.builder()
            .fileSha256(fileSha256)
            .fileSize(fileSize)
            .fileName(fileName)
            .resourceId(resourceId)
            .build();
    }

    private static void upload(UploadInfo info, File audioFile,
        String resourceId, FileUploadListener listener) {
        // A new manager is built for every file, limited to one task.
        UploadManagerBean managerBean = new UploadManagerBean();
        // The ping interval is set to the largest long value.
        managerBean.setPingInterval(Long.MAX_VALUE);
        UploadManager uploadManager = new UploadManagerBuilder().context(AppContext.getContext())
            .taskNum(1)
            .name("recordUpload")
            .managerBean(managerBean)
            .build();
        UploadTaskBean uploadRequest = new UploadTaskBean();
        // The target URL and headers come from the server's upload info, not from local settings.
        uploadRequest.setUrl(info.getUrl());
        // add header
        uploadRequest.setRequestHeaders(info.getHeaders());
        ArrayList<FileBean> fileBeans = new ArrayList<>();
        FileBean fileBean = new FileBean();
        // filePosition 为文件的起始位置，该处建议从0开始。
        fileBean.setStarPosition(0);
        // An empty file reports failure with its resource id and creates no task.
        if (audioFile.length() == 0) {
            FastLogger.error("RecordUpLoadUtils file length is 0, will not upload");
            OptionalX.ofNullable(listener).ifPresent(uploadListener -> uploadListener.failureCallback.accept(resourceId));
            return;
        }
        // uploadLength 为本次需要上传的文件长度，默认建议写为文件总长度即文件length。
        fileBean.setUploadLength(audioFile.length());
        // The upload needs the canonical path; if it cannot be resolved, failure is reported and
        // no task is created.
        try {
            // filePath 为文件在本地存储的规范路径。
            fileBean.setFilePath(audioFile.getCanonicalPath());
        } catch (IOException e) {
            // 获取上传本地文件的文件路径失败
            FastLogger.error("Exception Occurred, Cannot find the directory of files");
            OptionalX.ofNullable(listener).ifPresent(uploadListener -> uploadListener.failureCallback.accept(resourceId));
            return;
        }
        fileBeans.add(fileBean);
        uploadRequest.setFileBean(fileBeans);

        uploadRequest.setCallback(new UploadTaskHandler() {
            @Override
            // 上传成功时的回调方法，在文件上传完后会调用。  
            public void onCompleted(UploadTaskBean taskBean) {
                FastLogger.info("upload record success");
                // The listener is told first, then the recording state is cleared.
                OptionalX.ofNullable(listener).ifPresent(uploadListener -> uploadListener.successCallback.accept(resourceId));

                // This runs once per completed file, so with several files in one batch it runs
                // after each of them.
                RecordCleaner.clean();
            }

            @Override
            // 上传异常时的回调方法，当上传发生异常时，被调用。  
            public void onException(UploadTaskBean taskBean, UploadException exception) {
                // Failure is reported with the resource id before the error code and message are
                // logged.
                OptionalX.ofNullable(listener).ifPresent(uploadListener -> uploadListener.failureCallback.accept(resourceId));
                FastLogger.error("Upload taskBean failed. code = {}, message = {}.", exception.getErrorCode(),
                    exception.getErrorMessage());
            }

            @Override
            // 上传进度回调方法，在文件上传的过程中会被多次调用，上报进度。  
            public void onProgress(UploadTaskBean taskBean) {
                // Progress is only logged and never forwarded to the listener.
                FastLogger.debug("onProgress: upload rate= {}.", taskBean.getUploadRate());
            }

            @Override
            // 该接口在持久化数据时使用，每次构造该类时都需持有继承自UploadTaskHandler的类并实现该方法。
            public void updateTaskBean(UploadTaskBean taskBean) {
                // Nothing is persisted; the method only logs.
                FastLogger.debug("updateTaskBean: ");
            }
        });
        try {
            // Creating the task starts the upload. If creation throws, failure is reported and no
            // callback above will fire.
            long taskId = uploadManager.createTask(uploadRequest);
            FastLogger.debug("onCreate, id = {}.", taskId);
        } catch (UploadException e) {
            // 上传任务创建失败
            OptionalX.ofNullable(listener).ifPresent(uploadListener -> uploadListener.failureCallback.accept(resourceId));
            FastLogger.error("Upload failed.");
        }
    }

    private static void uploadFile(String scenarioId, UploadFile uploadFile,
        FileUploadListener listener) {
        // File.length returns 0 for both an empty and a missing file, so either case fails here
        // before any network request.
        if (uploadFile.getFile().length() == 0) {
            FastLogger.error("Upload OBS failed, no file to upload");
            OptionalX.ofNullable(listener).ifPresent(
                uploadListener -> uploadListener.failureCallback.accept(uploadFile.getResourceId()));
            return;
        }
        FastLogger.info("start upload file: " + uploadFile.getResourceId());
        // The request describes the file by hash, size and name so the server can return upload
        // info for it.
        UpLoadReq upLoadReq = getUpLoadReq(uploadFile.getResourceId(), uploadFile.getFile());
        InquiryService.proxy()
            .upload(scenarioId, upLoadReq)
            .enqueue(new NetResultCallback<UploadResp>() {
                @Override
                public void onNetResponse(Response<UploadResp> response) {
                    if (response.isOK()) {
                        FastLogger.info("Successfully query OBS urls");
                        // Only the first UploadInfo entry is used, even if the server returns
                        // more.
                        upload(response.getBody().getUploadInfo().get(0), uploadFile.getFile(),
                            uploadFile.getResourceId(), listener);
                    } else {
                        FastLogger.error("Upload OBS failed.{}", response.getCode());
                        OptionalX.ofNullable(listener).ifPresent(
                            uploadListener -> uploadListener.failureCallback.accept(uploadFile.getResourceId()));
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    OptionalX.ofNullable(listener).ifPresent(
                        uploadListener -> uploadListener.failureCallback.accept(uploadFile.getResourceId()));
                    FastLogger.error("Upload file failed.");
                }
            });
    }

    /**
     * uploadFileList
     *
     * @param scenarioId scenarioId
     * @param files      files
     * @param listener   listener
     */
    public static void uploadFileList(String scenarioId, List<UploadFile> files, FileUploadListener listener) {
        // A null or empty list shows no toast and fires no callbacks.
        if (CollectionUtils.isEmpty(files)) {
            return;
        }
        // One toast covers the whole batch.
        ToastHelper.showToast(R.string.hiscenario_upload_recording_file_status_uploading);
        for (UploadFile file : files) {
            // Each file gets its own request chain, so the listener hears about each file
            // separately, keyed by its resource id.
            uploadFile(scenarioId, file, listener);
        }
    }
}
