/*
 * Performs resource-pack downloads through IdsManager's ResourceOperator for a given resource
 * handler and reports the outcome. downloadResource first queries the cloud with the handler's id,
 * domain, version and product name, and a non-empty returned version replaces the handler's
 * version. It then issues the download request. The DownloadListener callbacks record resultCode
 * and downloadSuccess, release the caller's optional latch and then call the
 * DownLoadResultListener. Handler, operator and latch are plain fields that each downloadResource
 * call overwrites.
 */
package com.huawei.vassistant.phonebase.ids;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.operator.QueryCloudResPackResponse;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

/**
 * 真正的下载类
 *
 */
class IdsDownloader {
    private static final String TAG = "IdsDownloader";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Set true only after the handler has moved the files, and false in onDownloadFailed;
     * downloadResource does not reset it.
     */
    private boolean downloadSuccess = false;

    /**
     * Empty until the first callback, then "success", the handler's own code such as
     * "file_code_not_match", or the failure code as a string, for example -401 becomes "-401".
     */
    private String resultCode = "";

    /**
     * Null for silent downloads, which is why every countDown below is null-checked.
     */
    private CountDownLatch latch;

    private IdsBaseResourceHandler resourceHandler;

    private ResourceOperator resourceOperator;

    private DownLoadResultListener resultListener;

    /**
     * IdsManager must be initialized here, before downloadResource asks it for a ResourceOperator.
     */
    public IdsDownloader(DownLoadResultListener listener) {
        resultListener = listener;
        IdsContext idsContext = new IdsContext.Builder().setDeviceId(IaUtils.getUdid())
                .setAuthInfo(AuthUtils.authKeyOne, AuthUtils.authKeyTwo).build();
        IdsManager.getInstance().init(idsContext, AppConfig.getAppContext());
    }

    private DownloadListener downloadListener = new DownloadListener();

    private static boolean hasResPackInfo(List<ResPackInfo> packInfoList) {
        return !packInfoList.isEmpty();
    }

    private static ResPackInfo getFirstPackInfo(List<ResPackInfo> packInfoList) {
        return packInfoList.get(0);
    }

    /**
     * 下载IDS资源包
     *
     */
    public void downloadResource(@NonNull IdsBaseResourceHandler resourceHandler, CountDownLatch latch) {
        VaLog.d(TAG, "downloadResource:{},version:{}", resourceHandler.getResourceInfo().getResId()
                , resourceHandler.getResourceInfo().getVersion());
        this.resourceHandler = resourceHandler;
        resourceOperator = IdsManager.getInstance().getResourceOperator();
        // The base path is set before the query and the download, so that files land under the
        // handler's resource path.
        resourceOperator.setResourceBasePath(this.resourceHandler.getResourceInfo().getResourcePath());
        this.latch = latch;
        // 查询云端是否有新的资源包
        List<ResPackInfo> packInfoList = buildResPackQuery();
        // Only the first pack's version is used. A null or empty pack list, or a null version,
        // falls through to "". For example, a query sent with "0x01010101" that returns
        // "0x01010102" updates the handler's version.
        String newVersion = Optional.of(resourceOperator.queryCloudResPackInfo(packInfoList))
                .map(QueryCloudResPackResponse::getResPackInfoList)
                .filter(IdsDownloader::hasResPackInfo)
                .map(IdsDownloader::getFirstPackInfo)
                .map(ResPackInfo::getResVersion)
                .orElse("");
        VaLog.d(TAG, "queryResource:{},new version:{}", this.resourceHandler.getResourceInfo().getResId(), newVersion);
        // 说明云端有新的版本，将包版本更新为新的，表示需要下载新的资源
        if (!TextUtils.isEmpty(newVersion)) {
            VaLog.d(TAG, "update resource version from [{}] to [{}]"
                    , this.resourceHandler.getResourceInfo().getVersion(), newVersion);
            this.resourceHandler.getResourceInfo().setVersion(newVersion);
        }
        // The request returns before the download finishes; the outcome arrives later through
        // downloadListener.
        resourceOperator.downloadResource(this.resourceHandler.getResourceInfo().getResId(), downloadListener);
    }

    /**
     * 构建查询信息
     *
     */
    private List<ResPackInfo> buildResPackQuery() {
        ResPackInfo packInfo = new ResPackInfo();
        packInfo.setResId(resourceHandler.getResourceInfo().getResId());
        packInfo.setDomain(resourceHandler.getResourceInfo().getDomain());
        packInfo.setResVersion(resourceHandler.getResourceInfo().getVersion());
        String productName = Build.PRODUCT;
        // An empty Build.PRODUCT is sent as "common".
        packInfo.setProductName(TextUtils.isEmpty(productName) ? "common" : productName);
        VaLog.verbose(TAG, "query res:{}, version: {}, productName: {}",
                packInfo.getResId(),
                packInfo.getResVersion(),
                packInfo.getProductName());
        List<ResPackInfo> infoList = new ArrayList<>(1);
        infoList.add(packInfo);
        return infoList;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Needs an earlier downloadResource call, because that call is what sets resourceOperator and
     * resourceHandler.
     */
    public void stopDownload() {
        resourceOperator.stopDownload(resourceHandler.getResourceInfo().getResId());
    }

    public class DownloadListener implements IDownloadListener {
        @Override
        /** 下载进度 暂未使用 */
        public void onDownloading(int percentage) { }

        /**
         * 下载成功，回调函数
         *
         */
        @Override
        public void onDownloadSuccess(String resId, String downloadPath) {
            VaLog.verbose(TAG, "onDownloadSuccess resId = {}, downloadPath = {}", resId, downloadPath);
            // The handler verifies and installs the downloaded files; when it reports false, its
            // second element becomes the result code.
            Pair<Boolean, String> mvResult = resourceHandler.updateFolder(downloadPath, resourceOperator);
            if (!mvResult.first) {
                resultCode = mvResult.second;
                // The latch is released before notifyResult, so a caller blocked in
                // downloadAndWait wakes without waiting for the toasts and the report.
                if (Objects.nonNull(latch)) {
                    latch.countDown();
                }
                resultListener.notifyResult(false);
                return;
            }
            resultCode = "success";
            downloadSuccess = true;
            if (Objects.nonNull(latch)) {
                latch.countDown();
            }
            resultListener.notifyResult(true);
        }

        /**
         * 下载失败，回调函数
         *
         */
        @Override
        public void onDownloadFailed(int exceptionCode, String description) {
            VaLog.d(TAG, "onDownloadFailed, exceptionCode = {}, description = {}", exceptionCode, description);
            // Kept as a string so the manager can compare codes such as "-400", "-401" and "-404"
            // by text.
            resultCode = String.valueOf(exceptionCode);
            downloadSuccess = false;
            if (Objects.nonNull(latch)) {
                latch.countDown();
            }
            resultListener.notifyResult(false);
        }
    }
}
