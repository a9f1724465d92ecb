package com.huawei.hiscenario.common.dialog.record.viewmodel;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.dialog.record.RecordDialog;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Answer of the cloud record query: the record's audio URL goes to the dialog's handler as
 * CODE_AUDIO_STOP_PLAY (8), which plays it as the used record.
 */
public class CloudRecordCallback extends NetResultCallback<String> {
    private final RecordDialog.RecordDialogHandler handler;

    public CloudRecordCallback(RecordDialog.RecordDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (!response.isOK() || response.getBody() == null) {
            FastLogger.error("query cloud record failed");
            return;
        }
        String url = response.getBody();
        try {
            JsonElement body = JsonParser.parseString(url);
            if (body.isJsonObject() && body.getAsJsonObject().has("url")) {
                url = body.getAsJsonObject().get("url").getAsString();
            }
        } catch (RuntimeException e) {
            FastLogger.info("cloud record answer is a plain url");
        }
        handler.sendMessage(handler.obtainMessage(8, url));
    }
}
