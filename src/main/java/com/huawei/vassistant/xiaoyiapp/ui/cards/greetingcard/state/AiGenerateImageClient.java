package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

/**
 * AI生图卡片客户端，主要是持有当前状态，并且推动状态转移
 */
public interface AiGenerateImageClient<T> extends AiGenerateImageViewClient {
    /**
     * viewHolder置空
     */
    void clearViewHolder();

    /**
     * viewHolder是否为空
     *
     * @return viewHolder是否为空
     */
    boolean isViewHolderNull();

    /**
     * 获取初始状态
     *
     * @return 初始状态
     */
    AiGenerateImageState<T> getInitializedState();

    /**
     * 获取上传图审状态
     *
     * @return 上传图审状态
     */
    AiGenerateImageState<T> getUploadImageRiskControllingState();

    /**
     * 获取上传图审下载失败状态
     *
     * @return 上传图审下载失败状态
     */
    AiGenerateImageState<T> getUploadImageRiskControlDownloadFailedState();

    /**
     * 获取上传图审失败状态
     *
     * @return 上传图审失败状态
     */
    AiGenerateImageState<T> getUploadImageRiskControlFailState();


    /**
     * 获取上传图审通过状态
     *
     * @return 上传图审通过状态
     */
    AiGenerateImageState<T> getUploadImageRiskControlPassState();

    /**
     * 获取缩略图审核中状态
     *
     * @return 缩略图审核中状态
     */
    AiGenerateImageState<T> getThumbnailRiskControllingState();

    /**
     * 获取缩略图审下载失败状态
     *
     * @return 缩略图审下载失败状态
     */
    AiGenerateImageState<T> getThumbnailRiskControlDownloadFailedState();

    /**
     * 获取缩略图审失败状态
     *
     * @return 缩略图审失败状态
     */
    AiGenerateImageState<T> getThumbnailRiskControlFailedState();

    /**
     * 获取缩略图审过审状态
     *
     * @return 缩略图审过审状态
     */
    AiGenerateImageState<T> getThumbnailRiskControlPassState();

    /**
     * 获取延时轮询缩略图状态
     *
     * @return 延时轮询缩略图状态
     */
    AiGenerateImageState<T> getThumbnailRiskControlQueueWaitingState();

    /**
     * 获取下载缩略图状态
     *
     * @return 下载缩略图状态
     */
    AiGenerateImageState<T> getThumbnailDownloadingState();

    /**
     * 获取缩略图下载成功状态
     *
     * @return 缩略图下载成功
     */
    AiGenerateImageState<T> getThumbnailDownloadSuccessState();

    /**
     * 获取缩略图下载失败状态
     *
     * @return 获取缩略图下载失败状态
     */
    AiGenerateImageState<T> getThumbnailDownloadFailedState();

    /**
     * 获取正好过审的贺卡数量
     *
     * @return 过审的贺卡数量
     */
    int getRiskControlPassGreetingCardAmount();

    /**
     * isTerminated
     *
     * @return isTerminated
     */
    boolean isTerminated();

    /**
     * setTerminated
     *
     * @param isTerminated isTerminated
     */
    void setTerminated(boolean isTerminated);

    /**
     * 获取大模型生图出结果状态，即In Progress状态
     *
     * @return 大模型生图出结果状态。
     */
    AiGenerateImageState<T> getAigcResultFetchingState();

    /**
     * 获取大模型生图结果失败状态，即Failed状态
     *
     * @return 大模型生图结果失败状态，即Failed状态
     */
    AiGenerateImageState<T> getAigcResultFetchingFailedState();

    /**
     * Hands the entry to the current state. The base client posts this to the main thread and goes
     * through handleWithCheck, so once the client is terminated the call has no effect.
     */
    void handle(T state);
    /**
     * 下载卡片
     *
     * @param viewEntry 卡片模型
     */
    void handleDownload(T viewEntry);

    /**
     * 卡片下载成功
     *
     * @param viewEntry 卡片模型
     */
    void downloadSuccess(T viewEntry);

    /**
     * Records the state name on the entry. setStateAccordingToCurrentState maps these names back
     * to states. A name with no case there leaves the state unchanged when it is restored.
     */
    void updateCurrentState(T viewEntry, String currentState);

    /**
     * 解析客户端模型
     *
     * @param viewEntry 客户端模型
     */
    void parseViewEntryToDataModel(T viewEntry);

    /**
     * 根据客户端模型更新UI
     */
    void handleAccordingToCurrentState();

    /**
     * 设置当前状态
     */
    void setState(AiGenerateImageState<T> state);
}
