/*
 * Holds the current state object, the view entry and the view holder, and drives the card's state
 * machine. States call setState to choose the next state and then handle to run it. handle posts
 * the current state's handleWithCheck to the main handler, so the state that runs is whichever one
 * is current when the posted task executes. Download and retry requests reach the current state
 * only if it implements the downloading or download-fail interface; otherwise they are ignored.
 * View calls are forwarded to the view holder, and setStateAccordingToCurrentState restores a
 * state from a saved name.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import android.content.Context;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;

import java.util.List;

/**
 * AI生图卡片客户端，主要是持有当前状态，并且推动状态转移
 */
public abstract class BaseAIGenerateImageClient<T, M extends AiGenerateImageClientDataModel,
    V extends AiGenerateImageViewHolder> implements AiGenerateImageClient<T> {
    private static final String TAG = "GreetingCardClient";

    /**
     * View holder that receives every forwarded view call; clearViewHolder sets it to null, which
     * isViewHolderNull reports.
     */
    protected V viewHolder;
    protected Context context;
    /**
     * Read by BaseAIGenerateImageState.handleWithCheck, which skips handling while this is true.
     */
    private boolean isTerminated = false;

    protected T viewEntry;
    /**
     * Set by setState and read when a posted handle task runs and by the download and retry
     * dispatchers; it holds no state until setState or setStateAccordingToCurrentState is called.
     */
    private AiGenerateImageState<T> currentState;


    public BaseAIGenerateImageClient(V viewHolder, Context context) {
        this.viewHolder = viewHolder;
        this.context = context;
    }

    @Override
    public void clearViewHolder() {
        this.viewHolder = null;
    }

    /**
     * Counts the images marked selected in the data model's card info. For example, three images
     * with two selected gives 2, and an empty image list gives 0.
     */
    @Override
    public int getRiskControlPassGreetingCardAmount() {
        int result = 0;
        List<GreetingCardImageBean> images = getAIGenerateImageClientDataModel().getGreetingCardInfoBean().getImages();
        for (GreetingCardImageBean image : images) {
            if (image.isSelected()) {
                result++;
            }
        }
        VaLog.i(TAG, "riskControlPassGreetingCardAmount is {}", result);
        return result;
    }

    /**
     * 获取ViewEntry
     *
     * @return ViewEntry
     */
    public T getViewEntry() {
        return viewEntry;
    }

    /**
     * 获取 状态
     */
    public AiGenerateImageState<T> getState() {
        return currentState;
    }

    /**
     * 设置viewEntry
     *
     * @param viewEntry viewentry
     */
    public void setViewEntry(T viewEntry) {
        this.viewEntry = viewEntry;
    }

    @Override
    public void handle(T viewEntry) {
        // Posting defers the state's work to the main thread. Because currentState is read when
        // the task runs, a setState made before the task executes decides which state handles the
        // entry.
        AppExecutors.getMainHandler().post(()->{
            currentState.handleWithCheck(viewEntry);
        });
    }

    @Override
    public void handleDownload(T viewEntry) {
        VaLog.i(TAG, "enter handleDownload");
        // Only states that implement the downloading interface accept a download; in any other
        // state the call only logs.
        if (currentState instanceof AiGenerateImageDownloadingState) {
            AiGenerateImageDownloadingState<T> downloadable
                    = (AiGenerateImageDownloadingState<T>) currentState;
            downloadable.download(viewEntry);
        }
    }

    /**
     * 下载重试
     */
    public void handleRetryDownload() {
        VaLog.i(TAG, "enter handleRetryDownload");
        // Retry passes the stored viewEntry field rather than a parameter, so setViewEntry must
        // already hold the current card for the retry to act on it.
        if (currentState instanceof AiGenerateImageDownloadFailState) {
            AiGenerateImageDownloadFailState<T> retryable = (AiGenerateImageDownloadFailState<T>) currentState;
            retryable.retryDownload(viewEntry);
        }
    }

    /**
     * 获取AI生图模型数据对象
     *
     * @return AI生图模型数据对象
     */
    public abstract M getAIGenerateImageClientDataModel();

    /**
     * 获取视图持有者
     *
     * @return 视图持有者
     */
    public abstract V getViewHolder();

    @Override
    public void setState(AiGenerateImageState<T> state) {
        this.currentState = state;
    }

    @Override
    public boolean isTerminated() {
        return isTerminated;
    }

    @Override
    public boolean isViewHolderNull() {
        return viewHolder == null;
    }

    @Override
    public void setTerminated(boolean terminated) {
        isTerminated = terminated;
    }

    @Override
    public void showLoadingView() {
        viewHolder.showLoadingView();
    }

    @Override
    public void showRiskControlLoadFailedView() {
        viewHolder.showRiskControlLoadFailedView();
    }

    @Override
    public void showThumbnailRiskControlFailedView() {
        VaLog.d(TAG, "handle client: {}", viewHolder);
        viewHolder.showThumbnailRiskControlFailedView();
    }

    @Override
    public void showUploadImageRiskControlFailedView() {
        viewHolder.showUploadImageRiskControlFailedView();
    }

    @Override
    public void showThumbnailLoadFailedView() {
        viewHolder.showThumbnailLoadFailedView();
    }

    /**
     * Maps a saved state name, as the states write it through updateCurrentState, back to a state
     * object without running it; the caller still has to call handle. A null name is logged and
     * ignored. A name with no case, such as "thumbnail_greeting_download_success_state", leaves
     * the current state unchanged.
     */
    public void setStateAccordingToCurrentState(String currentStateName) {
        if (currentStateName == null) {
            VaLog.i(TAG, "currentState is null");
            return;
        }
        switch (currentStateName) {
            case "festival_card_aigc_polling_state":
                setState(getAigcResultFetchingState());
                break;
            case "thumbnail_greeting_downloading_state":
                setState(getThumbnailDownloadingState());
                break;
            case "thumbnail_greeting_card_risk_control_pass_state":
                setState(getThumbnailRiskControlPassState());
                break;
            case "thumbnail_greeting_card_risk_controlling_state":
                setState(getThumbnailRiskControllingState());
                break;
            case "thumbnail_greeting_card_risk_control_fail_state":
                setState(getThumbnailRiskControlFailedState());
                break;
            case "thumbnail_greeting_card_risk_control_download_fail_state":
                setState(getThumbnailRiskControlDownloadFailedState());
                break;
            case "thumbnail_greeting_card_risk_control_queue_waiting_state":
                setState(getThumbnailRiskControlQueueWaitingState());
                break;
            case "initialized_state":
                setState(getInitializedState());
                break;
            case "upload_image_greeting_card_risk_controlling_state":
                setState(getUploadImageRiskControllingState());
                break;
            case "festival_card_aigc_fail_state":
                setState(getAigcResultFetchingFailedState());
                break;
            case "upload_image_greeting_card_risk_control_fail_state":
                setState(getUploadImageRiskControlFailState());
                break;
            case "upload_image_greeting_card_risk_control_download_fail_state":
                setState(getUploadImageRiskControlDownloadFailedState());
                break;
            case "upload_image_greeting_card_risk_control_pass_state":
                setState(getUploadImageRiskControlPassState());
                break;
            default:
                break;
        }
    }
}
