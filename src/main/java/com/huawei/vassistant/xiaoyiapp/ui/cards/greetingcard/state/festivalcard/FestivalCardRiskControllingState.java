/*
 * Asks the cloud for a risk-control verdict on each thumbnail of a non-greeting card, marks every
 * image that gets a verdict as selected or not, and moves the client to the pass, fail or
 * download-failed state. handleDefault first joins the thumbnail paths into fileIdString and then
 * calls download, which sends that string with a callback. The callback shows the load-failed view
 * when no data comes back. It moves on to the next state when at least one verdict was applied,
 * and otherwise schedules a retry. Retries reuse fileIdString and share downloadRetryCount, run on
 * the main handler 5 s apart, and stop if the client is terminated in between.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.ThumbnailRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitDataCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FestivalCardRiskControllingState extends ThumbnailRiskControllingState<ViewEntry> implements
        AiGenerateImageDownloadingState<ViewEntry> {
    private static final String TAG = "FestivalCardRiskControllingState";

    /**
     * Comma-joined thumbnail paths sent as the query; stays empty until buildFileIdString runs,
     * and retries send it again without rebuilding it.
     */
    public String fileIdString = "";

    /**
     * Number of retries already scheduled; handleDownloadFailure compares it with 12 to decide
     * between another retry and the download-failed state.
     */
    public final AtomicInteger downloadRetryCount = new AtomicInteger();
    /**
     * Taken from the client's data model once, at construction; parsing and path building both
     * read images from this object.
     */
    public final GreetingCardInfoBean greetingCardInfoBean;
    public FestivalCardRiskControllingState(GreetingCardClient client) {
        super(client);
        greetingCardInfoBean = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
    }

    @Override
    public void handleDefault(ViewEntry event) {
        // Must run before download, because download sends whatever fileIdString holds at that
        // moment.
        buildFileIdString();
        download(event);
    }

    @Override
    public void download(ViewEntry event) {
        VaLog.d(TAG, "enter download");
        AiGenerateImageVoiceKitDataCallback callback = new AiGenerateImageVoiceKitDataCallback() {
            @Override
            public void onVoiceKitDataObtained(JSONObject data) {
                VaLog.i(TAG, "risk control result is {}", data);
                // A null reply changes no state and schedules no retry; only the load-failed view
                // is posted to the main thread.
                if (data == null) {
                    AppExecutors.getMainHandler()
                            .post(getRiskControlClient(FestivalCardRiskControllingState.this)
                                    ::showRiskControlLoadFailedView);
                } else if (applyRiskControlResult(FestivalCardRiskControllingState.this, data)) {
                    proceedAfterRiskControl(FestivalCardRiskControllingState.this, event);
                } else {
                    handleDownloadFailureStatic(FestivalCardRiskControllingState.this, event);
                }
            }
        };
        AiGenerateImageVoiceKitRequestSender.queryRiskControlResult(fileIdString, callback);
    }
    /**
     * Skips null or empty paths and puts a comma only between kept ones, so paths "a", "", "b"
     * give "a,b"; if no image has a path the result is an empty string.
     */
    public final void buildFileIdString() {
        StringBuilder fileIdStringBuilder = new StringBuilder();
        for (GreetingCardImageBean i : greetingCardInfoBean.getImages()) {
            String s = i.getThumbnailPath();
            if (s == null || s.isEmpty()) {
                continue;
            }
            if (!fileIdStringBuilder.toString().isEmpty()) {
                fileIdStringBuilder.append(",");
            }
            fileIdStringBuilder.append(s);
        }
        fileIdString = fileIdStringBuilder.toString();
        VaLog.i(TAG, "fileIdString is {}", fileIdString);
    }

    /**
     * Each image looks up the key equal to its thumbnail path, and optString gives "" when that
     * key is absent. Any non-empty verdict sets the image's selected flag, true only for "ACCEPT",
     * and images with no verdict keep their previous flag. For example,
     * {"a":"ACCEPT","b":"REJECT"} selects a, deselects b and returns true. The AtomicBoolean only
     * lets the lambda record a hit.
     */
    public final boolean parseRiskControlResult(JSONObject dataJsonObject) {
        AtomicBoolean result = new AtomicBoolean(false);
        greetingCardInfoBean.getImages().forEach(greetingCardImageBean -> {
            String riskControlResult = dataJsonObject.optString(greetingCardImageBean.getThumbnailPath());
            VaLog.d(TAG, "riskControlResult is {}", riskControlResult);

            if (!riskControlResult.equals("")) {
                greetingCardImageBean.setSelected("ACCEPT".equals(riskControlResult));
                result.set(true);
            }
        });
        return result.get();
    }

    public final void updateStateAfterRiskControl(ViewEntry event) {
        // GreetingCardClient reports the image count for non-greeting card types, so with that
        // client the failed state is chosen only when there are no images.
        if (client.getRiskControlPassGreetingCardAmount() == 0) {
            VaLog.i(TAG, "no card pass risk control");
            client.setState(client.getThumbnailRiskControlFailedState());
        } else {
            VaLog.i(TAG, "we have card pass risk control");
            client.setState(client.getThumbnailRiskControlPassState());
        }
        // The new state handles the same event right away, so the switch and its first step happen
        // in one call.
        client.handle(event);
    }

    public final void handleDownloadFailure(ViewEntry event) {
        // retry every 5 s until 12 retries have been made
        if (downloadRetryCount.get() == 12) {
            VaLog.d(TAG, "download failed, and download times limit");
            client.setState(client.getThumbnailRiskControlDownloadFailedState());
            client.handle(event);
        } else {
            downloadRetryCount.getAndAdd(1);
            // Pending callbacks for this event's token are removed first, so repeated failures
            // never queue more than one retry for the same token.
            AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(event));
            AppExecutors.getMainHandler()
                    .postDelayed(() -> downloadIfNotTerminated(event), getLoopRequestToken(event), 5000L);
        }
    }

    public final void downloadIfNotTerminated(ViewEntry event) {
        // The client may have been terminated during the 5 s delay; returning here ends the retry
        // loop without any state change.
        if (client.isTerminated()) {
            VaLog.d(TAG, "isTerminated");
            return;
        }
        download(event);
    }
    /**
     * These static helpers let the anonymous callback in download reach the enclosing instance's
     * methods and its client through an explicit context argument.
     */
    public static void proceedAfterRiskControl(FestivalCardRiskControllingState context, ViewEntry event) {
        context.updateStateAfterRiskControl(event);
    }

    public static boolean applyRiskControlResult(FestivalCardRiskControllingState context, JSONObject data) {
        return context.parseRiskControlResult(data);
    }

    public static void handleDownloadFailureStatic(FestivalCardRiskControllingState context, ViewEntry event) {
        context.handleDownloadFailure(event);
    }

    public static AiGenerateImageClient getRiskControlClient(FestivalCardRiskControllingState context) {
        return context.client;
    }
}
