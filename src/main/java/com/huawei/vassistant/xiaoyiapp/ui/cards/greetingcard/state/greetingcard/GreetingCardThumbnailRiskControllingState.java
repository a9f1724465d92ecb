/*
 * Fetches the JSON result of thumbnail risk control from the card info's text URL and retries on a
 * fixed delay until every card has a result. A result that is incomplete goes down the same path
 * as a failed download. Each failure reports a retry and waits RETRY_DOWNLOAD_DELAY, up to
 * DOWNLOAD_LIMIT_COUNT retries, before moving to the download-failed state. A complete result is
 * parsed into greetingCardInfo, and the client's pass amount then picks the failed or the pass
 * state. handle shows the loading view if needed and starts the download.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardParser;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.ResourceDownloadUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 获取缩略图风控结果的状态，风控未完成时延时重新下载结果，完成后根据通过风控的贺卡数量切换状态
 *
 */
public class GreetingCardThumbnailRiskControllingState extends ThumbnailRiskControllingState<ViewEntry>
        implements AiGenerateImageDownloadingState<ViewEntry> {
    private static final String TAG = "GreetingCardThumbnailRiskControllingState";

    /**
     * Number of delayed retries; the attempt after the last retry that still fails ends in the
     * download-failed state.
     */
    private static final int DOWNLOAD_LIMIT_COUNT = 24;

    /**
     * At 5 seconds per retry, 24 retries add up to 120 seconds of waiting.
     */
    private static final long RETRY_DOWNLOAD_DELAY = 5000L;

    private final GreetingCardInfoBean greetingCardInfo;

    /**
     * The counter lives as long as this state object, and only the constructor zeroes it.
     */
    private final AtomicInteger retryCounter = new AtomicInteger();

    public GreetingCardThumbnailRiskControllingState(GreetingCardClient client) {
        super(client);
        this.greetingCardInfo = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
        retryCounter.set(0);
    }

    @Override
    public void handleDefault(ViewEntry viewEntry) {
        download(viewEntry);
    }

    @Override
    public void download(ViewEntry viewEntry) {
        ResourceDownloadUtil.FileDownloadCallback downloadCallback = new ResourceDownloadUtil.FileDownloadCallback() {
            @Override
            public void onFileResponse(JSONObject jsonObject) {
                VaLog.d(TAG, "resource download success");
                // A partial result is routed to onFailure, so it uses the same delayed retry and
                // limit as a network failure.
                if (!GreetingCardParser.allRiskControlPassed(jsonObject, greetingCardInfo)) {
                    VaLog.d(TAG, "has not completed risk control");
                    onFailure();
                    return;
                }
                // Success is reported only once results are complete; each incomplete or failed
                // attempt reports false instead.
                ReportUtil.reportRetry(viewEntry, true);
                GreetingCardParser.parseRiskControlResults(jsonObject, greetingCardInfo);
                // The pass amount is read after parseRiskControlResults has written the results
                // into greetingCardInfo.
                if (client.getRiskControlPassGreetingCardAmount() == 0) {
                    VaLog.d(TAG, "no card pass risk control");
                    client.setState(client.getThumbnailRiskControlFailedState());
                } else {
                    VaLog.d(TAG, "we have card pass risk control");
                    client.setState(client.getThumbnailRiskControlPassState());
                }
                client.handle(viewEntry);
            }

            @Override
            public void onFailure() {
                ReportUtil.reportRetry(viewEntry, false);
                // The counter is checked before it is incremented. Failures at counts 0 through 23
                // schedule a retry, and the 25th failure (count 24) ends the loop.
                if (retryCounter.get() == DOWNLOAD_LIMIT_COUNT) {
                    VaLog.d(TAG, "download failed, and download times limit");
                    client.setState(client.getThumbnailRiskControlDownloadFailedState());
                    client.handle(viewEntry);
                    return;
                }
                VaLog.d(TAG, "download failed, but still have chance to retry download");
                retryCounter.getAndAdd(1);
                // Older delayed retries under the same token are removed, so only one retry is
                // ever queued.
                AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
                AppExecutors.getMainHandler().postDelayed(() -> retryDownload(viewEntry), getLoopRequestToken(viewEntry),
                        RETRY_DOWNLOAD_DELAY);
            }

            private void retryDownload(ViewEntry viewEntry) {
                // A terminated client stops retrying without changing state.
                if (client.isTerminated()) {
                    VaLog.d(TAG, "isTerminated");
                    return;
                }
                download(viewEntry);
            }
        };
        // The card info's text field serves as the URL of the risk-control result file.
        ResourceDownloadUtil.downloadFileByUrl(greetingCardInfo.getText(), downloadCallback);
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        // Showing the loading view only when it is hidden avoids redisplaying it on each handle
        // call.
        if (!client.judgeIsLoadingViewVisible()) {
            client.showLoadingView();
        }
        handleDefault(viewEntry);
    }
}
