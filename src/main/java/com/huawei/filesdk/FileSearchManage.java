package com.huawei.filesdk;

import com.huawei.nb.searchmanager.client.model.IndexData;

import java.util.List;

/**
 * 文件搜索接口
 */
public interface FileSearchManage {
    /**
     * 文件搜索处理流程（同步），提供给服务调用的接口
     *
     * @param intext         输入文本
     * @param conversationId 对话ID
     * @param localOut       本地出参
     * @param cloudOut       云侧出参
     * @param outputParameter 输出参数配置
     * @return 错误码
     */
    int fileSearch(String intext, String conversationId, List<IndexData> localOut,
                   List<IndexData> cloudOut, OutputParameter outputParameter);
}
