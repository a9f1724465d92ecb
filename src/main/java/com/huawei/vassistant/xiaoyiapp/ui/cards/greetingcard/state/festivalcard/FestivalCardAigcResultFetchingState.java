/*
 * Polls a cloud AIGC result for a festival card's images and routes the card by the outcome.
 * handle joins the non-empty thumbnail paths into fileIdString and queues the first query on the
 * main handler. Each response is matched per image by thumbnail path, stored in the image's extra
 * field and mapped to a result code. Success leads to thumbnail risk control; any other code leads
 * to the thumbnail risk-control failed state plus a text hint. A null response, or too many empty
 * polls, leads to the AIGC fetching-failed state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.action.greeting.FestivalCardAigcResultGreeting;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.BaseAIGenerateImageState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitDataCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FestivalCardAigcResultFetchingState extends BaseAIGenerateImageState<ViewEntry>
    implements AiGenerateImageDownloadingState<ViewEntry> {
    /**
     * The check runs before the increment, so with pollCount starting at 0 the card gets at most
     * 47 queries: the 47th empty response sees 46 > 45 and stops.
     */
    public static final Integer MAX_POLL_COUNT = 45;

    public static final Long POLL_INTERVAL_MS = 5000L;

    /**
     * Even at zero delay, the first query is queued on the main handler rather than run inline in
     * handle.
     */
    public static final Long INITIAL_DELAY_MS = 0L;

    private static final String TAG = "FestivalCardAigcResultFetchingState";

    public final AiGenerateImageClient<ViewEntry> client;

    /**
     * The comma-joined thumbnail paths sent as the query; rebuilt on every handle.
     */
    public String fileIdString;

    /**
     * Counts re-polls after empty responses. It is set to 0 only in the constructor, so a second
     * handle on the same instance continues from the old count.
     */
    public final AtomicInteger pollCount = new AtomicInteger();

    /**
     * Taken once from the client's data model; applyAigcResults writes results into its images and
     * resolveResultCode reads them back.
     */
    public final GreetingCardInfoBean greetingCardInfoBean;

    public FestivalCardAigcResultFetchingState(GreetingCardClient client) {
        super(client);
        this.client = client;
        this.fileIdString = "";
        this.greetingCardInfoBean = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
        this.pollCount.set(0);
    }

    @Override
    public void download(ViewEntry viewEntry) {
        VaLog.d(TAG, "enter download");
        pollAigcResult(viewEntry);
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        // Built before scheduling so that the query uses the image list as it is now.
        buildFileIdString();
        client.updateCurrentState(viewEntry, "festival_card_aigc_polling_state");
        // Cancels any pending first query or re-poll for this entry before posting a new one.
        AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        AppExecutors.getMainHandler().postDelayed(() -> enterDownload(viewEntry), getLoopRequestToken(viewEntry),
            INITIAL_DELAY_MS);
    }

    private void enterDownload(ViewEntry viewEntry) {
        VaLog.d(TAG, "enter download from handle");
        download(viewEntry);
    }

    private void buildFileIdString() {
        // 将各图片的缩略图路径以逗号拼接
        StringBuilder stringBuilder = new StringBuilder();
        // Example: thumbnail paths "a", null and "b" give "a,b"; null or empty paths leave no
        // empty slots.
        for (GreetingCardImageBean image : greetingCardInfoBean.getImages()) {
            String thumbnailPath = image.getThumbnailPath();
            if ((thumbnailPath == null) || thumbnailPath.isEmpty()) {
                continue;
            }
            // The comma is added only once the builder already holds a path, which keeps a leading
            // comma out.
            if (!stringBuilder.toString().isEmpty()) {
                stringBuilder.append(",");
            }
            stringBuilder.append(thumbnailPath);
        }
        fileIdString = stringBuilder.toString();
        VaLog.debug(TAG, "fileIdString is {}", fileIdString);
    }

    public final void pollAigcResult(ViewEntry viewEntry) {
        VaLog.d(TAG, "aigcResultPolling current: " + pollCount.get());

        // The callback carries the entry, so the response is handled for the card that started
        // this poll.
        AiGenerateImageVoiceKitDataCallback callback = (responseData) -> onAigcResponse(viewEntry, responseData);
        AiGenerateImageVoiceKitRequestSender.queryAigcResult(fileIdString, callback);
    }

    public final void onAigcResponse(ViewEntry viewEntry, JSONObject aigcResponse) {
        // A null response is treated as a failed request: fetching-failed state, with no timeout
        // hint.
        if (aigcResponse == null) {
            client.setState(client.getAigcResultFetchingFailedState());
            client.handle(viewEntry);
            return;
        }

        // The result counts as back if any image has a non-empty result, even when other images
        // still lack one.
        boolean result = applyAigcResults(aigcResponse);
        if (result) {
            VaLog.d(TAG, "aigc result back");
            handleResultCode(viewEntry);
        } else {
            VaLog.d(TAG, "aigc result has not back yet");
            // Example: with pollCount at 46 this is true, so polling ends; at 45 it is false and
            // one more re-poll is scheduled.
            if (pollCount.get() > MAX_POLL_COUNT) {
                VaLog.d(TAG, "polling end without result " + pollCount.get());
                client.setState(client.getAigcResultFetchingFailedState());
                client.handle(viewEntry);
                // The timeout hint is shown after the entry has been handed to the failed state.
                showTimeoutHint();
                return;
            }

            // Incremented before the next poll is scheduled, so the count already includes the
            // re-poll about to happen.
            pollCount.getAndAdd(1);
            AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
            AppExecutors.getMainHandler().postDelayed(() -> repollAigcResult(viewEntry),
                getLoopRequestToken(viewEntry), POLL_INTERVAL_MS);
        }
    }

    public final void handleResultCode(ViewEntry viewEntry) {
        // Only the code derived from the images' extra values decides the branch; the response
        // itself is no longer consulted.
        AigcResultCode aigcResultCode = resolveResultCode();
        if (Objects.equals(AigcResultCode.getCode(aigcResultCode), AigcResultCode.getCode(AigcResultCode.SUCCESS))) {
            VaLog.d(TAG, "aigc result passed");
            client.setState(client.getThumbnailRiskControllingState());
            client.handle(viewEntry);
        } else {
            VaLog.d(TAG, "aigc result not pass, show text hint");
            client.setState(client.getThumbnailRiskControlFailedState());
            client.handle(viewEntry);
            FestivalCardAigcResultGreeting festivalCardAigcResultGreeting = new FestivalCardAigcResultGreeting();
            // The hint text comes from the code's string resource, so codes that share a resource
            // show the same hint.
            festivalCardAigcResultGreeting.setTextResId(AigcResultCode.getStringRes(aigcResultCode));
            festivalCardAigcResultGreeting.showGreetings();
        }
    }

    public final void showTimeoutHint() {
        FestivalCardAigcResultGreeting festivalCardAigcResultGreeting = new FestivalCardAigcResultGreeting();
        festivalCardAigcResultGreeting.setTextResId(AigcResultCode.getStringRes(AigcResultCode.TIME_OUT));
        festivalCardAigcResultGreeting.showGreetings();
    }

    public final boolean applyAigcResults(JSONObject aigcResponse) {
        boolean result = false;
        for (GreetingCardImageBean image : greetingCardInfoBean.getImages()) {
            String thumbnail = image.getThumbnailPath();
            // optString returns an empty string when the response has no entry for this path,
            // which is how an image still waiting is told apart.
            String aigcResult = aigcResponse.optString(thumbnail);
            VaLog.d(TAG, "aigcResult for {} is {}", thumbnail, aigcResult);
            if (!aigcResult.isEmpty()) {
                // The raw result string is kept in extra, where resolveResultCode compares it
                // against the known codes.
                image.setExtra(aigcResult);
                result = true;
            }
        }
        return result;
    }

    public final void repollAigcResult(ViewEntry viewEntry) {
        // A re-poll can fire after the card is gone; a terminated client stops the loop without
        // changing state.
        if (client.isTerminated()) {
            VaLog.debug(TAG, "isTerminated");
            return;
        }
        pollAigcResult(viewEntry);
    }

    @NonNull
    public final AigcResultCode resolveResultCode() {
        // If no image's extra matches any code, DEFAULT is returned, which is not SUCCESS, so
        // handleResultCode takes the failure path. With several images, the last matching image in
        // list order wins: SUCCESS then IMAGE_NO_FACE gives IMAGE_NO_FACE, while the reverse order
        // gives SUCCESS.
        AigcResultCode aigcResultCode = AigcResultCode.DEFAULT;
        for (GreetingCardImageBean image : greetingCardInfoBean.getImages()) {
            for (AigcResultCode code : AigcResultCode.values()) {
                if (Objects.equals(image.getExtra(), AigcResultCode.getCode(code))) {
                    aigcResultCode = code;
                }
            }
        }
        return aigcResultCode;
    }

    /**
     * Pairs each result code string with the string resource shown as a hint; each code string is
     * distinct, so an image's extra matches at most one constant.
     */
    public enum AigcResultCode {
        DEFAULT("9999999999", R.string.service_unhandled_error),

        /**
         * Used by showTimeoutHint when polling runs out; a response whose extra equals this code
         * is also matched.
         */
        TIME_OUT("9000000001", R.string.service_unhandled_error),

        /**
         * Its resource 0 is not used, because handleResultCode sets a hint only for codes other
         * than SUCCESS.
         */
        SUCCESS("0000000000", 0),

        INVALID_PARAMETERS("0000500001", R.string.service_error_hint),

        LOAD_MODEL_FAILED("0000500002", R.string.service_error_hint),

        DOWNLOAD_IMAGE_FAILED("0000500003", R.string.service_error_hint),

        GENERATE_TOKEN_FAILED("0000500004", R.string.service_error_hint),

        UPLOAD_IMAGE_FAILED("0000500005", R.string.service_error_hint),

        INNER_ERROR("0000500006", R.string.service_error_hint),

        INPUT_IMAGE_PROBLEM("0000000900", R.string.image_refuse_error_hint),

        IMAGE_HW_RATIO_UNSUPPORTED("0000000901", R.string.image_refuse_error_hint),

        IMAGE_NO_FACE("0000000902", R.string.image_refuse_error_hint),

        IMAGE_TOO_MANY_FACE("0000000903", R.string.image_refuse_error_hint),

        FACE_OCCLUSION("0000000904", R.string.image_refuse_error_hint),

        FACE_RATIO_TOO_SMALL("0000000905", R.string.image_refuse_error_hint),

        FACE_RATIO_TOO_BIG("0000000906", R.string.image_refuse_error_hint),

        FACE_SIZE_TOO_SMALL("0000000907", R.string.image_refuse_error_hint),

        FACE_POSE_TOO_BIG("0000000908", R.string.image_refuse_error_hint),

        BODY_POSE_UNSUPPORTED("0000000909", R.string.image_refuse_error_hint),

        BODY_OCCLUSION("0000000910", R.string.image_refuse_error_hint),

        BODY_RATIO_UNSUPPORTED("0000000911", R.string.image_refuse_error_hint),

        AGE_TOO_SMALL("0000000912", R.string.image_refuse_error_hint),

        BODY_POSE_UNDETECTED("0000000913", R.string.image_refuse_error_hint),

        RESULT_PROBLEM("0000000800", R.string.service_error_hint),

        RESULT_HEAD_PROBLEM("0000000801", R.string.service_error_hint),

        RESULT_BODY_PROBLEM("0000000802", R.string.service_error_hint);

        private String code;

        @StringRes
        private Integer stringRes;

        /**
         * Static accessors taking the constant as an argument; passing null would throw a
         * NullPointerException.
         */
        public static String getCode(AigcResultCode aigcResultCode) {
            return aigcResultCode.code;
        }

        public static Integer getStringRes(AigcResultCode aigcResultCode) {
            return aigcResultCode.stringRes;
        }

        AigcResultCode(String code, Integer resId) {
            this.code = code;
            this.stringRes = resId;
        }
    }
}
