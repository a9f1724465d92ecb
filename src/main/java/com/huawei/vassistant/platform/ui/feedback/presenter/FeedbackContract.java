package com.huawei.vassistant.platform.ui.feedback.presenter;

import android.app.Activity;
import android.content.Intent;

import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.logfile.LogFileGenerator;
import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;

/**
 * feedback view interface.
 */
public interface FeedbackContract {
    /**
     * presenter interface.
     */
    interface Presenter extends BasePresenter {
        /**
         * get initial data.
         *
         * @param intent intent.
         * @param activity activity.
         */
        void getInitialData(Intent intent, Activity activity);

        /**
         * get appeal history list.
         *
         * @param type feedbackModelType
         */
        void getAppealHistoryList(FeedbackModelType type);

        /**
         * get user forbid info.
         *
         * @param type feedbackModelType
         */
        void getUserForbidInfo(FeedbackModelType type);

        /**
         * generate uploaded log file.
         *
         * @param problem problem.
         * @param logFileGenerator log file generator
         */
        void generateUploadedLogFile(FeedbackEntity.EventsBean.PayloadBean.FeedbackBean problem,
            LogFileGenerator logFileGenerator);

        /**
         * submit feedback content.
         *
         * @param data data.
         * @param isNeedToFetchLogLists whether the log lists are to be fetched.
         * @param isNeedUploadLogFile whether the log file is to be uploaded.
         */
        void submitFeedbackContent(Intent data, boolean isNeedToFetchLogLists,
            boolean isNeedUploadLogFile);
    }

    /**
     * view interface.
     */
    interface View extends BaseView<Presenter> {
        /**
         * get problems.
         *
         * @param identification identification.
         */
        void getProblems(String[] identification);

        /**
         * get feedback category.
         *
         * @param category category.
         */
        void getSecondCategory(FeedbackCategoryEntity category);

        /**
         * update appeal state.
         *
         * @param appealState appealState.
         */
        void updateAppealState(String appealState);

        /**
         * update forbid state.
         *
         * @param isForbidden isForbidden.
         */
        void updateForbidState(boolean isForbidden);

        /**
         * show upload finished view.
         */
        void showUploadFinishedView();

        /**
         * show uploading view.
         */
        void showUploadingView();

        /**
         * submit success.
         *
         * @param string string.
         */
        void submitSuccess(String string);

        /**
         * submit fail.
         *
         * @param failedCode failedCode.
         */
        void submitFail(int failedCode);

        /**
         * show no wifi dialog.
         *
         * @param fileSize fileSize.
         * @param msg msg.
         */
        void showNoWifiDialog(long fileSize, String msg);

        /**
         * update new reply dot.
         *
         * @param dotDisplay dotDisplay.
         */
        void updateNewReplyDot(String dotDisplay);

        /**
         * get model type
         *
         * @return feedbackModelType
         */
        FeedbackModelType getModelType();
    }
}
