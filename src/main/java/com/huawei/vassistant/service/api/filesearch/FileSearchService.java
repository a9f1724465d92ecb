package com.huawei.vassistant.service.api.filesearch;

import com.huawei.nb.searchmanager.client.model.IndexData;

import java.util.List;
import java.util.function.Consumer;

/**
 * The caller supplies the output list, and fileSearch reports status through its int return.
 */
public interface FileSearchService {
    /**
     * Result codes for fileSearch: only 0 means success, and EMPTY_RESULT is a non-zero code.
     */
    int SUCCESS = 0;
    int INPUT_ILLEGAL = 1;
    int INIT_FAIL = 2;
    int EMPTY_RESULT = 3;
    int MAX_BATCH = 200;
    /**
     * 初始化
     * @param optional initCallBack
     */
    void init(Consumer<Integer> optional);

    /**
     * 是否初始化
     * @return 是否初始化
     */
    boolean isInit();

    /**
     * 关闭连接
     */
    void destroy();

    /**
     * 执行计算
     * @param condition condition
     * @param inputData inputData
     * @param output output
     * @return 执行结果
     */
    int fileSearch(String condition, List<IndexData> inputData, List<IndexData> output);
}
