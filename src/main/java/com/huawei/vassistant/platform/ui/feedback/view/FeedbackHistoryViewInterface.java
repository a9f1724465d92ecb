package com.huawei.vassistant.platform.ui.feedback.view;

import android.app.Activity;
import android.content.Context;

import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackHisroryEntity;

import java.util.List;

/**
 * FeedbackHistoryViewInterface
 *
 */
public interface FeedbackHistoryViewInterface {
    /**
     * get and update history feedback list data
     *
     * @param list data list
     */
    void getFeedbackHistoryListSuccess(List<FeedbackHisroryEntity.OperationResultBean.FeedbackListBean> list);

    /**
     * failed callback
     */
    void onFail();

    /**
     * show toast message
     *
     * @param msg message need to show
     */
    void showMsg(String msg);

    /**
     * get context
     *
     * @return context
     */
    Context getContext();

    /**
     * get activity
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * get startPosition
     *
     * @return startPosition
     */
    String getStartPosition();

    /**
     * update the value of startPosition
     *
     * @param startPosition the position of query history
     */
    void upDataStartPosition(String startPosition);
}
