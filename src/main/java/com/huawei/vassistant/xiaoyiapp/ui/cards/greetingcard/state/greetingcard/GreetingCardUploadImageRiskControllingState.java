/*
 * Fetches the upload-image risk-control result for a greeting card from the card info's text URL,
 * parses it into the card info, and hands the outcome to the inherited result check. A failed
 * fetch is reported and switches the client to the upload-image download-failed state without any
 * retry here.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardParser;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControllingState;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.ResourceDownloadUtil;

import org.json.JSONObject;

/**
 * 具体的贺卡上传图片风控状态
 *
 */
public class GreetingCardUploadImageRiskControllingState extends UploadImageRiskControllingState<ViewEntry> {
    private static final String TAG = "UploadImageRiskControllingGreetingCardState";

    private final GreetingCardInfoBean cardInfoBean;

    public GreetingCardUploadImageRiskControllingState(GreetingCardClient client) {
        super(client);
        this.cardInfoBean = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
    }

    @Override
    public void download(ViewEntry viewEntry) {
        ResourceDownloadUtil.FileDownloadCallback downloadCallback = new ResourceDownloadUtil.FileDownloadCallback() {
            @Override
            public void onFileResponse(JSONObject jsonObject) {
                VaLog.d(TAG, "json object is {}", jsonObject);
                // Parsing must come first, because checkUploadImageRiskControlResult reads the
                // result back from cardInfoBean.
                GreetingCardParser.parseUploadRiskControlResult(jsonObject, cardInfoBean);
                checkUploadImageRiskControlResult(viewEntry, cardInfoBean);
            }

            @Override
            public void onFailure() {
                // There is no retry loop here; one failed fetch reports a failed retry and
                // immediately hands the entry to the failed state.
                VaLog.d(TAG, "upload image, resource download failed");
                ReportUtil.reportRetry(viewEntry, false);
                client.setState(client.getUploadImageRiskControlDownloadFailedState());
                client.handle(viewEntry);
            }
        };
        ResourceDownloadUtil.downloadFileByUrl(cardInfoBean.getText(), downloadCallback);
    }
}
