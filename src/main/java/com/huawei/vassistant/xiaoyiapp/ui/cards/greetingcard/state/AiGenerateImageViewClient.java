/*
 * Declares the view operations that states call through the client to switch the card between
 * loading, queue and failure views.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

public interface AiGenerateImageViewClient {
    /**
     * 展示风控审核失败视图
     */
    void showRiskControlLoadFailedView();

    /**
     * 展示缩略图风控审核失败视图
     */
    void showThumbnailRiskControlFailedView();

    /**
     * 展示上传图片风控审核失败视图
     */
    void showUploadImageRiskControlFailedView();

    void showLoadingQueueExceptionView();

    /**
     * Lets a state skip showing the loading view again when it is already visible, as the
     * thumbnail risk-controlling state does.
     */
    boolean judgeIsLoadingViewVisible();

    /**
     * 展示拉取缩略图失败视图
     */
    void showThumbnailLoadFailedView();

    /**
     * 展示下载中视图
     */
    void showLoadingView();

    /**
     * show loading queue view
     * @param queueDesc queueDesc
     */
    void showLoadingQueueDataView(String queueDesc);
}
