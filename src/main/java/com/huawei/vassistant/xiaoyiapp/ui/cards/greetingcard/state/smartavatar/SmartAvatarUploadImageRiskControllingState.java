/*
 * Sends the uploaded image, keyed by the card name, to the AIGC risk-control query. The result
 * sets whether the card is editable, and checkUploadImageRiskControlResult in the base state then
 * takes over. The view holder is checked before the request and again when the response arrives,
 * and the flow stops quietly if it is null. A null result shows the upload failed view instead of
 * setting editable.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitDataCallback;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud.AiGenerateImageVoiceKitRequestSender;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarClient;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

import org.json.JSONObject;

public class SmartAvatarUploadImageRiskControllingState extends UploadImageRiskControllingState<SmartAvatarViewEntry> {
    private static final String TAG = "SmartAvatarUploadImageRiskControllingState";

    private final GreetingCardInfoBean greetingCardInfo;

    public SmartAvatarUploadImageRiskControllingState(SmartAvatarClient client) {
        super(client);
        this.greetingCardInfo = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
    }

    @Override
    public void download(SmartAvatarViewEntry param) {
        VaLog.d(TAG, "download");
        // Returns before sending any request when the view holder is null.
        if (client.isViewHolderNull()) {
            VaLog.d(TAG, "view is null, activity has been destroyed");
            return;
        }
        AiGenerateImageVoiceKitDataCallback callback = new AiGenerateImageVoiceKitDataCallback() {
            @Override
            public void onVoiceKitDataObtained(JSONObject uploadRiskControlResult) {
                VaLog.debug(TAG, "upload risk control result is {}", uploadRiskControlResult);
                // Checked again because the view holder can become null while the query is in
                // flight.
                if (getImageClient(SmartAvatarUploadImageRiskControllingState.this).isViewHolderNull()) {
                    VaLog.d(TAG, "after upload risk control, view is null, activity has been destroyed");
                    return;
                }
                if (uploadRiskControlResult == null) {
                    getViewClient(SmartAvatarUploadImageRiskControllingState.this).showUploadImageRiskControlFailedView();
                } else {
                    // optString returns an empty string when the result has no entry for the card
                    // name, which leaves editable false; only the exact verdict ACCEPT makes the
                    // card editable.
                    String uploadImageRiskControlResult = uploadRiskControlResult.optString(getGreetingCardInfo(
                        SmartAvatarUploadImageRiskControllingState.this).getName());
                    VaLog.d(TAG, "uploadImageRiskControlResult is {}", uploadImageRiskControlResult);
                    getGreetingCardInfo(SmartAvatarUploadImageRiskControllingState.this).setEditable(
                        "ACCEPT".equals(uploadImageRiskControlResult));
                    checkUploadRiskResult(SmartAvatarUploadImageRiskControllingState.this, param,
                        getGreetingCardInfo(SmartAvatarUploadImageRiskControllingState.this));
                }
            }
        };
        // The card name is both the file id sent here and the key used to read the verdict from
        // the response.
        AiGenerateImageVoiceKitRequestSender.queryAigcRiskControl(this.greetingCardInfo.getName(), callback);
    }

    private static GreetingCardInfoBean getGreetingCardInfo(SmartAvatarUploadImageRiskControllingState state) {
        return state.greetingCardInfo;
    }

    private static AiGenerateImageClient getImageClient(SmartAvatarUploadImageRiskControllingState state) {
        return state.client;
    }

    /**
     * Returns the same client as getImageClient.
     */
    private static AiGenerateImageClient getViewClient(SmartAvatarUploadImageRiskControllingState state) {
        return state.client;
    }

    private static void checkUploadRiskResult(SmartAvatarUploadImageRiskControllingState state,
        SmartAvatarViewEntry param, GreetingCardInfoBean greetingCardInfo) {
        state.checkUploadImageRiskControlResult(param, greetingCardInfo);
    }
}
