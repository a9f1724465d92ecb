package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

/**
 * Answer of validateVoiceControl for the voice-control page/dialog handler: 1 the key words are free (obj: the key
 * words), 2 some are taken by other scenes (obj: those words, a JSON array in the answer), 3 the server refused them,
 * 4 no answer.
 */
public class VoiceControlCallback extends NetResultCallback<String> {
    public final Handler handler;

    public final String[] keyWords;

    public VoiceControlCallback(Handler handler, String[] keyWords) {
        this.handler = handler;
        this.keyWords = keyWords;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (!response.isOK()) {
            handler.sendEmptyMessage(response.getCode() == 400 ? 3 : 4);
            return;
        }
        String body = response.getBody();
        JsonElement json = null;
        try {
            json = TextUtils.isEmpty(body) ? null : JsonParser.parseString(body);
        } catch (RuntimeException e) {
            FastLogger.error("voice control answer cannot be parsed");
        }
        if (json != null && json.isJsonArray() && json.getAsJsonArray().size() > 0) {
            JsonArray array = json.getAsJsonArray();
            String[] duplicates = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                duplicates[i] = array.get(i).getAsString();
            }
            handler.sendMessage(Message.obtain(handler, 2, duplicates));
            return;
        }
        handler.sendMessage(Message.obtain(handler, 1, keyWords));
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        handler.sendEmptyMessage(4);
    }
}
