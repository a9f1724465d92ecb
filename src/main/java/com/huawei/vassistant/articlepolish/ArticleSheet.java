/*
 * Declares the contracts between the article presenter, its content view, the bottom button bar
 * and the text model. Calls flow down from the presenter to View, BottomView and Model, while
 * ViewCallback, BottomViewCallback and ModelCallback carry events back up. Model results are
 * tagged with the session id passed to doBusiness, so the presenter can drop stale ones. A View
 * must signal onViewCreated before deferred display calls run.
 */
package com.huawei.vassistant.articlepolish;

import android.util.Pair;

import com.huawei.vassistant.articlepolish.adapter.StyleSpinnerAdapter;

import java.util.List;

public interface ArticleSheet {
    interface BottomViewCallback {
        void onClicked(BottomButton button);
    }

    interface BottomView {
        void setCallback(BottomViewCallback callback);

        void setButtonState(List<Pair<Boolean, ArticleBusinessType>> stateList);

        void setStopButtonVisible(boolean visible);

        void click(BottomButton button);
    }

    interface ViewCallback {
        void onViewCreated();

        void startBusiness();

        void onStreamAnimEnd();
    }

    interface View {
        void setViewCallback(ViewCallback viewCallback);

        void resetState();

        StyleSpinnerAdapter createSpinnerAdapter();

        void showFullString(String fullString);

        String getSubType();

        /**
         * Optional hook; the default does nothing.
         */
        default void onSpinnerItemSelected(int subType) {
        }

        void onTextUpdate(boolean isFinal, String text);

        void onError(int errorCode, String errorMsg);

        void onStopBusiness();

        String getDisplayText();

        String getDisplayOriginText();

        int getReportFromPage();

        /**
         * firstRefresh is true when called at the end of the stream animation.
         */
        void onTextFinalHandle(String text, boolean firstRefresh);
    }

    interface ModelCallback {
        void onPartialResult(String sessionId, String text);

        void onError(String sessionId, int errorCode, String errorMsg);

        void onFinalResult(String sessionId, String text);
    }

    interface Model {
        void setCallback(ModelCallback callback);

        /**
         * The presenter passes the view's getSubType as subType.
         */
        void doBusiness(String sessionId, String text, String subType);

        boolean isRunning();

        void stopBusiness(String sessionId);
    }


    interface Presenter {
        boolean init(ArticleBusinessType businessType, SenderType senderType, View contentView, BottomView bottomView, String inputText);

        void showFullString(String text);

        void doBusiness(String sessionId, String text);

        void stopCurrentBusiness();

        void stopBusiness(String sessionId);

        boolean isNeedTextTips();

        void refresh();

        String removeAiTipsInFullString(String text);

        void clickBottom(BottomButton button);
    }
}
