package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.basecapability.callhivoice.DeviceHiVoiceActivity;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * The suggested voice commands ("voicebox-command-info") for the call-HiVoice page, shown as tags.
 */
public class HiVoiceSkillInquiryCallback extends NetResultCallback<String> {
    private final DeviceHiVoiceActivity activity;

    public HiVoiceSkillInquiryCallback(DeviceHiVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (response.isOK() && response.getBody() != null) {
            activity.doSuccess(response.getBody());
        } else {
            FastLogger.error("query voice skill tags failed");
        }
    }
}
