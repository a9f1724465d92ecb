package com.huawei.hiscenario;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.notifyremind.ToneSelectDialog;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;

/**
 * Answer to the "ui.huawei.tone.color" inquiry: fills the tone sheet from the body's "toneList"
 * (value shown, key written as toneColor) and shows it; any failure only toasts.
 */
public class ToneInquiryCallback extends NetResultCallback<String> {
    private final ToneSelectDialog dialog;
    private final DialogParams dialogParams;
    private final FragmentManager fragmentManager;

    public ToneInquiryCallback(ToneSelectDialog dialog, DialogParams dialogParams, FragmentManager fragmentManager) {
        this.dialog = dialog;
        this.dialogParams = dialogParams;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onNetResponse(Response<String> response) {
        if (!response.isOK()) {
            onFailure(null);
            return;
        }
        ArrayList<String> tones = new ArrayList<>();
        try {
            JsonObject layout = GsonUtils.fromJson(response.getBody(), JsonObject.class);
            if (layout != null && layout.has("toneList")) {
                for (JsonElement element : layout.getAsJsonArray("toneList")) {
                    String value = element.getAsJsonObject().get("value").getAsString();
                    tones.add(value);
                    dialog.toneColors.put(value, element.getAsJsonObject().get("key").getAsString());
                }
            }
        } catch (JsonParseException2 e) {
            FastLogger.error("parse tone list failed");
            onFailure(e);
            return;
        }
        dialog.buildToneItems(tones, dialogParams.getBubbleBean().getBubbleDescription());
        dialog.show(fragmentManager, ToneSelectDialog.class.getName());
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("query tone list onFailure");
        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
    }
}
