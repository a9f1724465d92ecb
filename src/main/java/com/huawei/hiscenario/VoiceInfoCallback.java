/*
 * Handles the result of a voice info request for DeviceHiVoiceActivity. A successful response body
 * goes to loadSkillTagsFor, any other response hides the skill try view, and a transport failure
 * is only logged, leaving the view as it was.
 */
package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hiscenario.create.basecapability.callhivoice.DeviceHiVoiceActivity;

public class VoiceInfoCallback implements ResultCallback<String> {
    public final DeviceHiVoiceActivity activity;

    public VoiceInfoCallback(DeviceHiVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<String> result) {
        if (result.isOK()) {
            String body = result.getBody();
            DeviceHiVoiceActivity.loadSkillTagsFor(activity, body);
        }else{
            activity.skillTryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        DeviceHiVoiceActivity.LOGGER.error("query voice info onFailure");
    }
}
