/*
 * Polls risk control for an uploaded image. handle shows the loading view and schedules the
 * inherited download on the main handler 5 seconds later, keyed by the entry's loop-request token.
 * checkUploadImageRiskControlResult then moves the client to the pass or fail state by the card
 * info's editable flag, reports the outcome and hands the entry on.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

/**
 * 风控中状态的基类
 */
public abstract class UploadImageRiskControllingState<T> extends BaseAIGenerateImageState<T> implements
    AiGenerateImageDownloadingState<T> {
    private static final String TAG =  "UploadImageRiskControllingGreetingCardState";
    protected static final String RISK_CONTROL_PASS = "ACCEPT";

    /**
     * 风控轮询时间5S
     */
    public static final long UPLOAD_IMAGE_RISK_CONTROL_TIME = 5000;

    protected final AiGenerateImageClient<T> client;

    public UploadImageRiskControllingState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "upload_image_greeting_card_risk_controlling_state");
        client.showLoadingView();
        // 清除上一次的延时任务
        AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        AppExecutors.getMainHandler().postDelayed(() -> {
            VaLog.debug(TAG, "delay request risk control");
            // The delayed task can outlive the card; once the client reports it is terminated, no
            // further request is made.
            if (client.isTerminated()) {
                VaLog.debug(TAG, "isTerminated");
                return;
            }
            // 5s后继续去风控
            download(viewEntry);
        }, getLoopRequestToken(viewEntry), UPLOAD_IMAGE_RISK_CONTROL_TIME);
    }

    public void checkUploadImageRiskControlResult(T viewEntry, GreetingCardInfoBean greetingCardInfo) {
        // getEditable alone decides the outcome: true leads to the pass state, false to the fail
        // state.
        if (greetingCardInfo.getEditable()) {
            client.setState(client.getUploadImageRiskControlPassState());
        } else {
            client.setState(client.getUploadImageRiskControlFailState());
        }
        // Reporting needs a ViewEntry; other entry types skip it but still make the transition.
        if (viewEntry instanceof ViewEntry) {
            // 风控统计
            ReportUtil.reportRetry((ViewEntry) viewEntry, greetingCardInfo.getEditable());
        }
        // Called after setState, so the entry is processed with the pass or fail state already in
        // place.
        client.handle(viewEntry);
    }
}
