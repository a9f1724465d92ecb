/*
 * Fetches the launch-screen activity list through a cross-component call, turns the reply's JSON
 * into an OperateCardBean and tells the view which kind of splash ad to show. requestAd sends the
 * request. Its callback drops null or non-zero results, parses the reply with parseOperateCard and
 * posts handleAdResponse to the main handler. handleAdResponse checks the view and the first card,
 * then tries the HAG ad, PPS, image, GIF and MP4 in that order and stops at the first match; if
 * nothing matches, no show method is called. The view field is the only state and may be null, in
 * which case responses are ignored.
 */
package com.huawei.vassistant.platform.ui.splash;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter implements SplashContract.ISplashPresenter {

    private static final String TAG = "SplashPresenter";

    /**
     * Set by the constructor and public; handleAdResponse ignores every response while it is null.
     */
    public SplashContract.ISplashView view;

    public SplashPresenter(SplashContract.ISplashView view) {
        this.view = view;
    }

    @Override
    public void requestAd() {
        VaLog.d(TAG, "requestAd start");
        // A null bean is fine here: for getActivityList the message is built from the device
        // endpoint and the inquiry, not from the bean.
        Intent intent = SplashUtils.buildOperationIntent("getActivityList", null);
        AppManager.SDK.postCrossComponent(intent, new VoicekitCallback() {
            @Override
            public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                if (voicekitCallbackInfo == null) {
                    VaLog.warn(TAG, "requestAd info is null");
                    return;
                }
                VaLog.verbose(TAG, "voicekitCallbackInfo:{}", voicekitCallbackInfo);
                int resultCode = voicekitCallbackInfo.getResultCode();
                VaLog.d(TAG, "resultCode: {}", resultCode);
                // Only result code 0 counts as success; any other code leaves the view untouched,
                // with no fallback.
                if (resultCode != 0) {
                    return;
                }
                OperateCardBean operateCardBean = parseOperateCard(voicekitCallbackInfo);
                // Parsing runs inside the callback, but the view is touched only from the task
                // posted to the main handler.
                AppExecutors.getMainHandler().post(() -> dispatchAd(operateCardBean));
            }

            private void dispatchAd(OperateCardBean operateCardBean) {
                handleAdResponse(operateCardBean);
            }
        });
    }

    /**
     * Never returns null: a missing or empty operationResponse, a missing operationResult key
     * (getString throws JSONException, caught below), an empty value or a null Gson result each
     * yield an empty OperateCardBean. The operationResult value is itself a JSON string, so it is
     * parsed a second time into the bean.
     */
    public final OperateCardBean parseOperateCard(VoicekitCallbackInfo voicekitCallbackInfo) {
        String s = SecureIntentUtil.safeGetStringFromBundle(voicekitCallbackInfo.getContent(),
                "operationResponse");
        if (TextUtils.isEmpty(s)) {
            return new OperateCardBean();
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            String operationResultStr = jsonObject.getString("operationResult");
            if (TextUtils.isEmpty(operationResultStr)) {
                return new OperateCardBean();
            }

            OperateCardBean result = GsonUtils.fromJsonSanitized(operationResultStr, OperateCardBean.class);
            if (result == null) {
                VaLog.warn(TAG, "operateCardBean is null");
                result = new OperateCardBean();
            }
            return result;
        } catch (JSONException e) {
            VaLog.warn(TAG, "parse jsonObject, json exception.");
            return new OperateCardBean();
        }
    }

    public final void handleAdResponse(OperateCardBean operateCardBean) {
        if (view == null) {
            VaLog.i(TAG, "handleAdResponse view null");
            return;
        }
        // Only the first card decides the ad type, and later cards are ignored. Because these
        // checks run first, a HAG ad is shown only when the card list has a non-null first entry.
        if (operateCardBean == null || operateCardBean.getCardActivities() == null || operateCardBean.getCardActivities().size() == 0) {
            VaLog.i(TAG, "operateCardBean null");
            return;
        }
        FloatBannerCard floatBannerCard = operateCardBean.getCardActivities().get(0);
        if (floatBannerCard == null) {
            VaLog.i(TAG, "floatBannerCard null");
            return;
        }
        // The HAG ad takes priority over the card's own commercial type; once it is shown, the
        // other checks are skipped.
        if (tryShowHagAd(operateCardBean)) {
            VaLog.d(TAG, "show hag ad");
            return;
        }
        if (isPpsAd(floatBannerCard)) {
            VaLog.d(TAG, "show pps ad");
            view.showPPSAd(operateCardBean);
            return;
        }
        if (isImageAd(floatBannerCard)) {
            VaLog.d(TAG, "show image ad");
            view.showImageAd(operateCardBean);
            return;
        }
        if (isGifAd(floatBannerCard)) {
            VaLog.d(TAG, "show gif ad");
            view.showGiftAd(operateCardBean);
            return;
        }
        if (isMp4Ad(floatBannerCard)) {
            VaLog.d(TAG, "show mp4 ad");
            view.showMp4Ad(operateCardBean);
        }
    }

    // Shows the HAG ad as video or image depending on the suffix of its image url.
    public final boolean tryShowHagAd(OperateCardBean operateCardBean) {
        FloatBannerCard.CardCommand hagAd = operateCardBean.getHagAd();
        if (hagAd != null) {
            String url = SplashUtils.getImageUrl(hagAd);
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            int index = url.lastIndexOf('.');
            if (index > 0) {
                String suffixName = url.substring(index + 1);
                if (TextUtils.equals("mp4", suffixName)) {
                    view.showMp4Ad(operateCardBean);
                    return true;
                }
                view.showImageAd(operateCardBean);
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match on the card's commercial type; no background image is needed.
     */
    public final boolean isPpsAd(FloatBannerCard floatBannerCard) {
        return TextUtils.equals(floatBannerCard.getCommercialType(), "PPS");
    }

    /**
     * The GIF, image and MP4 checks share one shape: the commercial type must be exactly
     * Operation, and the background image's suffix type picks the format. A missing background
     * image gives false.
     */
    public final boolean isGifAd(FloatBannerCard floatBannerCard) {
        if (!TextUtils.equals(floatBannerCard.getCommercialType(), "Operation")) {
            return false;
        }

        FloatBannerCard.BackgroundImage backgroundImage = floatBannerCard.getBackgroundImage();
        if (backgroundImage == null) {
            return false;
        }
        return TextUtils.equals(backgroundImage.getSuffixType(), "GIF");
    }

    public final boolean isImageAd(FloatBannerCard floatBannerCard) {
        if (!TextUtils.equals(floatBannerCard.getCommercialType(), "Operation")) {
            return false;
        }

        FloatBannerCard.BackgroundImage backgroundImage = floatBannerCard.getBackgroundImage();
        if (backgroundImage == null) {
            return false;
        }
        return TextUtils.equals(backgroundImage.getSuffixType(), "IMAGE");
    }

    public final boolean isMp4Ad(FloatBannerCard floatBannerCard) {
        if (!TextUtils.equals(floatBannerCard.getCommercialType(), "Operation")) {
            return false;
        }

        FloatBannerCard.BackgroundImage backgroundImage = floatBannerCard.getBackgroundImage();
        if (backgroundImage == null) {
            return false;
        }
        return TextUtils.equals(backgroundImage.getSuffixType(), "VIDEO");
    }
}
