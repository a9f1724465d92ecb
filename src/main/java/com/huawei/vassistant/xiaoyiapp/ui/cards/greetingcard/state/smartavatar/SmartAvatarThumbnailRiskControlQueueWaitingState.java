/*
 * Polls the AI profile waiting queue with the card signature until the wait is short enough, then
 * hands over to the thumbnail risk-controlling state. Each response is parsed into
 * greetingCardInfo, and the queue text is posted to the main handler for display. While the queue
 * time stays long, the next poll is scheduled one minute later under the SmartAvatarLoopRequest
 * token, until retryCount passes 31. A null response shows the queue exception view and ends
 * polling. A terminated client stops the loop at its next request.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar;

import android.os.SystemClock;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardParser;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControlQueueWaitingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.AiGenerateWaitingQueueUtil;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarClient;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SmartAvatarThumbnailRiskControlQueueWaitingState
    extends ThumbnailRiskControlQueueWaitingState<SmartAvatarViewEntry> {
    private static final String TAG = "SmartAvatarThumbnailRiskControlQueueWaitingState";

    private final GreetingCardInfoBean greetingCardInfo;

    /**
     * Counts delayed re-polls; it is set to zero only at construction, so it carries over between
     * calls on the same state object.
     */
    private final AtomicInteger retryCount = new AtomicInteger();

    public SmartAvatarThumbnailRiskControlQueueWaitingState(SmartAvatarClient client) {
        super(client);
        greetingCardInfo = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();

        retryCount.set(0);
    }

    @Override
    public void requestForWaitingInfo(SmartAvatarViewEntry param) {
        // Cancels any pending delayed poll under this token, so at most one scheduled poll is
        // pending.
        AppExecutors.getMainHandler().removeCallbacksAndMessages("SmartAvatarLoopRequest");

        if (client.isTerminated()) {
            VaLog.d(TAG, "isTerminated");
            return;
        }

        AiGenerateImageVoiceKitRequestSender.queryAiProfileQueue(greetingCardInfo.getSignature(),
            queryAiProfileQueueRst -> handleWaitingInfo(param, queryAiProfileQueueRst));
    }

    private void handleWaitingInfo(SmartAvatarViewEntry param, JSONObject queryAiProfileQueueRst) {
        if (queryAiProfileQueueRst == null) {
            client.showLoadingQueueExceptionView();
            return;
        }

        GreetingCardParser.parseWaitingInfo(queryAiProfileQueueRst, greetingCardInfo);
        AppExecutors.getMainHandler().post(this::updateQueueDataView);

        // Trace: responses seen with retryCount 0 through 31 and a long queue each schedule
        // another poll and raise the count; the response seen at 32 moves on regardless. That
        // makes up to 32 delayed polls, 33 queries in all.
        if (!AiGenerateWaitingQueueUtil.isLongQueueTime(greetingCardInfo.getGreeting())
            || retryCount.get() > 31) {
            client.setState(client.getThumbnailRiskControllingState());
            client.handle(param);
        } else {
            retryCount.getAndAdd(1);
            // postAtTime with the token lets removeCallbacksAndMessages in requestForWaitingInfo
            // cancel it; it runs 60000 ms after the current uptime.
            AppExecutors.getMainHandler().postAtTime(() -> delayRequestRiskControl(param), "SmartAvatarLoopRequest",
                SystemClock.uptimeMillis() + 60000);
        }

    }

    private void updateQueueDataView() {
        String queueDataString = AiGenerateWaitingQueueUtil.buildSmartAvatarQueueText(greetingCardInfo.getGreeting(),
            greetingCardInfo.getData());
        client.showLoadingQueueDataView(queueDataString);
    }

    /**
     * Runs from the main handler and re-enters requestForWaitingInfo, so the terminated check and
     * token cleanup apply on each loop.
     */
    private void delayRequestRiskControl(SmartAvatarViewEntry param) {
        VaLog.debug(TAG, "delay request risk control");
        requestForWaitingInfo(param);
    }
}
