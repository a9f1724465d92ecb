/*
 * Routed FileSearchService backed by the file SDK. init stores the caller's callback and starts
 * SDK initialization. onSdkInit then sets the volatile initialized flag (true only for result 0),
 * passes the result to the stored callback once, and clears it. fileSearch refuses to run until
 * the flag is set, checks its input, and runs a local-only search with the caller's two lists. It
 * returns 2 when not ready, 1 for bad input, and otherwise the SDK's own code. destroy clears the
 * flag before tearing the SDK down.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch;

import android.text.TextUtils;

import com.huawei.filesdk.FileSdk;
import com.huawei.filesdk.FileSearchManage;
import com.huawei.filesdk.OutputParameter;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.filesearch.FileSearchService;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 文件搜索相关实现
 *
 */
@Router(target = FileSearchService.class)
public class FileSearchManager implements FileSearchService {
    public volatile boolean initialized = false;

    public Consumer<Integer> initCallback;

    public static void dispatchInitResult(int resultCode, Consumer<Integer> callback) {
        callback.accept(resultCode);
    }

    /**
     * The stored callback gets the result at most once, and a null callback is skipped. Calling
     * init again before the result arrives replaces the pending callback.
     */
    public final void onSdkInit(int resultCode) {
        VaLog.info("FileSearchManager", "onInit {}", resultCode);
        initialized = resultCode == 0;
        Optional.ofNullable(initCallback).ifPresent(callback -> dispatchInitResult(resultCode, callback));
        // Clearing here means a later SDK result cannot reach a caller that was already answered.
        initCallback = null;
    }

    @Override
    public void destroy() {
        initialized = false;
        FileSdk.getInstance().destroy(AppConfig.getAppContext());
    }

    @Override
    public int fileSearch(String keyword, List<IndexData> indexDataList, List<IndexData> newCloudIndexList) {
        if (!initialized) {
            VaLog.error("FileSearchManager", "not init");
            // Code 2 is also returned below when the SDK has no search manager.
            return 2;
        }
        if (TextUtils.isEmpty(keyword) || indexDataList == null || newCloudIndexList == null) {
            VaLog.error("FileSearchManager", "illegal input");
            return 1;
        }
        // 只从本地查询
        OutputParameter outPutParameter = new OutputParameter();
        // 起始位置
        outPutParameter.setLocalStartIndex(0);
        // Both start positions are 0, so each call searches from the first result.
        outPutParameter.setCloudStartIndex(0);
        // 一次批量的查询量
        outPutParameter.setLocalBatch(200);

        // A cloud batch of 0 next to a local batch of 200 keeps the search local-only.
        outPutParameter.setCloudBatch(0);
        VaLog.info("FileSearchManager", "searchFileKeyword {}",
            VaLog.isDebug() ? keyword : AnonymizeUtils.maskEveryOtherChar(keyword));
        long startTime = System.currentTimeMillis();
        FileSearchManage fileSearchManage = FileSdk.getInstance().getFileSearchManage();
        if (fileSearchManage == null) {
            VaLog.error("FileSearchManager", "fileSearchManage is null");
            return 2;
        }
        // The caller's lists and these output parameters go to the SDK together, and the SDK's
        // code is returned unchanged.
        int resultCode = fileSearchManage.fileSearch(keyword, "", indexDataList, newCloudIndexList, outPutParameter);
        VaLog.info("FileSearchManager", "search resultCode {} cost {}", resultCode,
            System.currentTimeMillis() - startTime);
        return resultCode;
    }

    @Override
    public void init(Consumer<Integer> callback) {
        initCallback = callback;
        // onSdkInit receives the result, so the callback must be stored before init starts.
        FileSdk.getInstance().init(AppConfig.getAppContext(), this::onSdkInit);
    }

    @Override
    public boolean isInit() {
        return initialized;
    }
}
