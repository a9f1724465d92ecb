/*
 * Contract for the feedback history presenter: loading paged history, asking whether a request is
 * pending, and teardown.
 */
package com.huawei.vassistant.platform.ui.feedback.presenter;

import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.BasePresenter;

/**
 * FeedbackHistoryPresenterInterface
 */
public interface FeedbackHistoryPresenterInterface extends BasePresenter {
    void destroy();

    void getFunctionHistoryList(FeedbackModelType type);

    boolean isRequestingServerData();
}
