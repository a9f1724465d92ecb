/*
 * Sends all thumbnail paths to the AIGC risk-control query and acts on the verdicts. A null result
 * shows the risk-control failed view. A result with a verdict for at least one thumbnail updates
 * each image's selected flag. The client's pass amount then picks the pass or the failed state. A
 * result with no matching verdict schedules another query 5 s later, and after 12 retries the
 * download-failed state is set. The comma-joined path string is built in handleDefault and reused
 * by every retry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitDataCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarClient;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SmartAvatarThumbnailRiskControllingState extends ThumbnailRiskControllingState<SmartAvatarViewEntry> implements
    AiGenerateImageDownloadingState<SmartAvatarViewEntry> {
    private static final String TAG = "SmartAvatarThumbnailRiskControllingState";

    private final GreetingCardInfoBean greetingCardInfo;

    /**
     * Set to zero only at construction; handleDefault does not reset it, so retries accumulate
     * across calls on the same state object.
     */
    private final AtomicInteger downloadRetryCount = new AtomicInteger();

    /**
     * Comma-joined thumbnail paths sent as the file ids of the risk-control query; stays empty
     * until handleDefault runs.
     */
    private String fileIdString = "";

    public SmartAvatarThumbnailRiskControllingState(SmartAvatarClient client) {
        super(client);
        greetingCardInfo = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
        downloadRetryCount.set(0);
    }

    @Override
    public void handleDefault(SmartAvatarViewEntry param) {
        // Built once per handleDefault. Retries reuse the same string.
        buildFileIdString();

        download(param);
    }

    @Override
    public void download(SmartAvatarViewEntry param) {
        VaLog.d(TAG, "enter download");

        AiGenerateImageVoiceKitDataCallback callback = new AiGenerateImageVoiceKitDataCallback() {
            @Override
            public void onVoiceKitDataObtained(JSONObject riskControlResult) {
                VaLog.debug(TAG, "risk control result is {}", riskControlResult);

                // Only a null result shows the failed view, with no retry; a non-null result
                // without verdicts is retried instead.
                if (riskControlResult == null) {
                    getImageClient(SmartAvatarThumbnailRiskControllingState.this).showRiskControlLoadFailedView();
                } else if (checkRiskControlResult(SmartAvatarThumbnailRiskControllingState.this, riskControlResult)) {
                    handleRiskControlPassed(SmartAvatarThumbnailRiskControllingState.this, param);
                } else {
                    handleRiskControlFailed(SmartAvatarThumbnailRiskControllingState.this, param);
                }
            }
        };

        AiGenerateImageVoiceKitRequestSender.queryAigcRiskControl(fileIdString, callback);
    }

    private static boolean checkRiskControlResult(SmartAvatarThumbnailRiskControllingState state,
        JSONObject riskControlResult) {
        return state.applyRiskControlResults(riskControlResult);
    }

    private static void handleRiskControlFailed(SmartAvatarThumbnailRiskControllingState state,
        SmartAvatarViewEntry param) {
        state.scheduleDownloadRetry(param);
    }

    /**
     * JSONObject.optString returns an empty string for a missing key, so images without a verdict
     * keep their current selection. Example: images a and b with result {"a":"ACCEPT"} selects a,
     * leaves b untouched and returns true. Any verdict other than ACCEPT deselects the image.
     */
    private boolean applyRiskControlResults(JSONObject riskControlResult) {
        boolean checkResult = false;
        for (GreetingCardImageBean imageBean : greetingCardInfo.getImages()) {
            String riskControlResultString = riskControlResult.optString(imageBean.getThumbnailPath());
            VaLog.d(TAG, "riskControlResult is {}", riskControlResultString);
            if (riskControlResultString.equals("")) {
                continue;
            }
            imageBean.setSelected("ACCEPT".equals(riskControlResultString));
            checkResult = true;
        }
        return checkResult;
    }

    private void buildFileIdString() {
        StringBuilder fileIdStringBuilder = new StringBuilder();
        // Skips null or empty thumbnail paths, so paths a, empty and b give "a,b".
        for (GreetingCardImageBean imageBean : greetingCardInfo.getImages()) {
            String url = imageBean.getThumbnailPath();
            if (url == null || url.isEmpty()) {
                continue;
            }
            // A comma is added only after something has already been appended, so there is no
            // leading separator.
            if (!fileIdStringBuilder.toString().isEmpty()) {
                fileIdStringBuilder.append(",");
            }
            fileIdStringBuilder.append(url);
        }
        fileIdString = fileIdStringBuilder.toString();
        VaLog.debug(TAG, "fileIdString is {}", fileIdString);
    }

    private static void handleRiskControlPassed(SmartAvatarThumbnailRiskControllingState state,
        SmartAvatarViewEntry param) {
        state.updateStateAfterRiskControl(param);
    }

    private void updateStateAfterRiskControl(SmartAvatarViewEntry param) {
        // The pass amount comes from the client after the selected flags were updated; zero sends
        // the flow to the failed state.
        if (client.getRiskControlPassGreetingCardAmount() == 0) {
            VaLog.debug(TAG, "no card pass risk control");
            client.setState(client.getThumbnailRiskControlFailedState());
        } else {
            VaLog.debug(TAG, "we have card pass risk control");
            client.setState(client.getThumbnailRiskControlPassState());
        }
        client.handle(param);
    }

    private void scheduleDownloadRetry(SmartAvatarViewEntry param) {
        // Retries run with the count at 0 through 11, so twelve delayed retries happen. The
        // thirteenth response without verdicts arrives with the count at 12 and ends in the
        // download-failed state.
        if (downloadRetryCount.get() == 12) {
            VaLog.d(TAG, "download failed, and download times limit");
            client.setState(client.getThumbnailRiskControlDownloadFailedState());
            client.handle(param);
            return;
        }

        this.downloadRetryCount.getAndAdd(1);

        // Removing callbacks under the same token first keeps at most one retry pending for this
        // entry.
        AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(param));
        AppExecutors.getMainHandler().postDelayed(() -> retryDownload(param), getLoopRequestToken(param), 5000);
    }

    private void retryDownload(SmartAvatarViewEntry param) {
        // A client terminated during the 5000 ms delay ends the retry loop here without another
        // query.
        if (client.isTerminated()) {
            VaLog.d(TAG, "isTerminated");
            return;
        }

        download(param);
    }

    private static AiGenerateImageClient getImageClient(SmartAvatarThumbnailRiskControllingState state) {
        return state.client;
    }
}
