package com.huawei.vassistant.platform.ui.feedback.view;

import android.app.Activity;
import android.content.Context;

import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackRecordEntity;

import java.util.List;

/**
 * FunctionExceptionView
 *
 */
public interface FunctionExceptionView {
    /**
     * get and update FunctionContentList data
     *
     * @param record the boolean of record
     * @param list data list
     */
    void updataFunctionContentList(boolean record, List<FeedbackRecordEntity.FeedbackListBean.RepliesBean> list);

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
     * error message
     *
     * @param msg errorMessage
     */
    void errorMsg(String msg);

    /**
     * get value of feedback id
     *
     * @return value of feedback id
     */
    String getFeedbackId();

    /**
     * get value of feedback type
     *
     * @return value of feedback type
     */
    String getFeedbackType();

    /**
     * get model type
     *
     * @return model type
     */
    FeedbackModelType getModelType();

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

    /**
     * get context
     *
     * @return context
     */
    Context getContext();

    /**
     * get activity
     */
    Activity getActivity();

    /**
     * send feedback success deal
     */
    void sendFeedbackSuccess();

    /**
     * get value of input edit text
     *
     * @return value of input edit text
     */
    String getInputEditTextValue();
}
