package com.huawei.vassistant.sondclone.logic.sdk;

/**
 * 服务接口
 *
 */
public interface SdkInterface {
    /**
     * 发起初始化 SDK
     *
     * @return 是否请求成功
     */
    int init();

    /**
     * 删除模型
     *
     * @param modelId 模型id
     * @return 是否请求成功
     */
    int modelDelete(String modelId);

    /**
     * 提交 GPU增强 任务
     *
     * @param taskId 任务id
     * @return 是否请求成功
     */
    int modelEnhance(String taskId);

    /**
     * 查询训练语料接口
     *
     * @return 是否请求成功
     */
    int modelGetCorpus();

    /**
     * 获取分享url
     *
     * @return 是否请求成功
     */
    int modelInvite();

    /**
     * 加载模型
     *
     * @param modelId 模型id
     * @return 是否请求成功
     */
    int modelLoad(String modelId);

    /**
     * 查询模型
     *
     * @param modelId 模型id
     * @return 是否请求成功
     */
    int modelQuery(String modelId);

    /**
     * 卸载模型
     *
     * @param modelId 模型id
     * @return 是否请求成功
     */
    int modelUnload(String modelId, String uri);

    /**
     * 修改模型
     *
     * @param modelId 模型id
     * @param newModelName 新模型名称
     * @param icon 图标
     * @return 是否请求成功
     */
    int modelUpdate(String modelId, String newModelName, String icon);

    /**
     * 开始噪声检测
     *
     * @return 是否请求成功
     */
    int startNoiseRecording();

    /**
     * 开始录音
     *
     * @param taskId 任务id
     * @param textIdx 文本序号
     * @param savePath 保存路径
     * @return 是否请求成功
     */
    int startRecording(String taskId, int textIdx, String savePath);

    /**
     * 结束噪声检测
     */
    void stopNoiseRecording();

    /**
     * 结束录音
     */
    void stopRecording();

    /**
     * 提交 GPU训练 任务
     *
     * @param taskId 任务id
     * @param name 训练任务名称
     * @param icon 图标
     * @return 是否请求成功
     */
    int taskCommit(String taskId, String name, String icon);

    /**
     * 创建任务
     *
     * @param corpusGroupName 语料组名称
     * @return 是否请求成功
     */
    int taskCreate(String corpusGroupName);

    /**
     * byte写入噪声
     *
     * @param pcm 音频数据
     * @param len 长度
     */
    void writeNoisePcm(byte[] pcm, int len);

    /**
     * 用于录音取音
     *
     * @param byte2Short 录音
     */
    void writePcm(byte[] byte2Short);
}
