/*
 * Polls the greeting-card queue by signature and shows the queue text, then passes the entry to
 * the risk-controlling state once waiting ends. A null response is retried after REQUEST_INTERVAL,
 * or, once the poll budget is spent, it leads to the risk-control download-failed state. A parsed
 * response whose greeting still means a long queue is polled again after the same interval while
 * the budget lasts. Otherwise the state moves on. retryCounter counts the delayed polls, and only
 * the constructor zeroes it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardParser;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlQueueWaitingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.AiGenerateWaitingQueueUtil;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 贺卡风控排队状态，轮询排队信息，如果无需继续排队，则会直接进入GreetingCardThumbnailRiskControllingState状态
 *
 */
public class GreetingCardThumbnailRiskControlQueueWaitingState extends ThumbnailRiskControlQueueWaitingState<ViewEntry> {
    private static final String TAG = "GreetingCardThumbnailRiskControlQueueWaitingState";

    /**
     * The counter is compared with <=, so up to 32 delayed polls (counter values 0 through 31) can
     * follow the first query.
     */
    private static final int MAX_REQUEST_COUNT = 31;

    /**
     * One minute between polls, so the full budget is about 32 minutes of waiting.
     */
    private static final long REQUEST_INTERVAL = 60000L;

    private final GreetingCardInfoBean greetingCardInfo;

    private final AtomicInteger retryCounter = new AtomicInteger();

    public GreetingCardThumbnailRiskControlQueueWaitingState(GreetingCardClient client) {
        super(client);
        this.greetingCardInfo = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
        retryCounter.set(0);
    }

    @Override
    public void requestForWaitingInfo(ViewEntry viewEntry) {
        VaLog.d(TAG,"requestWaitingInfoCounter is {}", retryCounter.get());
        // Pending polls under the same token are removed first, so at most one delayed poll stays
        // queued.
        AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        // A terminated client stops polling entirely, and no further state change happens here.
        if (client.isTerminated()) {
            VaLog.d(TAG, "isTerminated");
            return;
        }
        AiGenerateImageVoiceKitRequestSender.queryGreetingCardQueue(greetingCardInfo.getSignature(),
                json -> handleWaitingInfoResponse(viewEntry, json));
    }

    private void handleWaitingInfoResponse(ViewEntry viewEntry, JSONObject jsonObject) {
        // A null reply counts as a failed query; it uses the retry budget but skips parsing and
        // the UI update.
        if (jsonObject == null) {
            scheduleWaitingInfoRequest(viewEntry);
            return;
        }
        GreetingCardParser.parseWaitingInfo(jsonObject, greetingCardInfo);
        AppExecutors.getMainHandler().post(this::showQueueDataView);
        // Trace: the counter is 31 and the queue is long, so a poll is posted; the counter rises
        // to 32, and the next reply moves on even if the queue is still long.
        if (AiGenerateWaitingQueueUtil.isLongQueueTime(greetingCardInfo.getGreeting())
                && retryCounter.get() <= MAX_REQUEST_COUNT) {
            AppExecutors.getMainHandler().postDelayed(() -> retryPollWaitingInfo(viewEntry), getLoopRequestToken(viewEntry),
                    REQUEST_INTERVAL);
        } else {
            // This is reached when the queue is short or the budget is spent; either way the
            // client advances to risk controlling.
            client.setState(client.getThumbnailRiskControllingState());
            client.handle(viewEntry);
        }
    }

    private void showQueueDataView() {
        String queueDataText = AiGenerateWaitingQueueUtil.buildQueueDataText(greetingCardInfo.getHeadline(),
                greetingCardInfo.getGreeting(), greetingCardInfo.getData());
        client.showLoadingQueueDataView(queueDataText);
    }

    private void retryPollWaitingInfo(ViewEntry viewEntry) {
        retryCounter.getAndAdd(1);
        requestForWaitingInfo(viewEntry);
    }

    private void scheduleWaitingInfoRequest(ViewEntry viewEntry) {
        if (retryCounter.get() <= MAX_REQUEST_COUNT) {
            AppExecutors.getMainHandler().postDelayed(() -> pollWaitingInfo(viewEntry), getLoopRequestToken(viewEntry),
                    REQUEST_INTERVAL);
        } else {
            // Out of budget on null replies, the client switches to the download-failed state.
            client.setState(client.getThumbnailRiskControlDownloadFailedState());
            client.handle(viewEntry);
        }
    }

    private void pollWaitingInfo(ViewEntry viewEntry) {
        retryCounter.getAndAdd(1);
        requestForWaitingInfo(viewEntry);
    }
}
