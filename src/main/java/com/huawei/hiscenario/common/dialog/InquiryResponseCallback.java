package com.huawei.hiscenario.common.dialog;

import android.os.Message;

import com.huawei.hiscenario.common.audio.bean.GenericKeyValuePair;
import com.huawei.hiscenario.common.audio.bean.GenericResponse;
import com.huawei.hiscenario.common.audio.bean.KeyVal;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;

/**
 * Fills the city dialog's hot cities (arg1 0) or found cities (arg1 1) from a city inquiry and
 * tells its handler; the handler hides the progress bar whatever came back.
 */
public class InquiryResponseCallback extends NetResultCallback<GenericResponse> {
    private final CityDialog dialog;

    private final boolean isSearch;

    public InquiryResponseCallback(CityDialog dialog) {
        this(dialog, false);
    }

    public InquiryResponseCallback(CityDialog dialog, boolean isSearch) {
        this.dialog = dialog;
        this.isSearch = isSearch;
    }

    @Override
    public void onNetResponse(Response<GenericResponse> response) {
        if (dialog.uiHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.arg1 = isSearch ? 1 : 0;
        // the lists back adapters, so they are refilled on the handler's thread before the message is handled
        dialog.uiHandler.post(() -> {
            if (response != null && response.isOK() && response.getBody() != null && dialog.getContext() != null) {
                if (isSearch) {
                    dialog.searchedCities.clear();
                    ScenarioCommonUtil.getCities(response.getBody(), dialog.searchedCities);
                    message.obj = dialog.searchedAdapter;
                } else {
                    dialog.recommendCities.clear();
                    // a hot city is picked by its name alone (onItemClick), so only the names are listed
                    List<GenericKeyValuePair> groups = response.getBody().getValues();
                    for (int i = 0; groups != null && i < groups.size(); i++) {
                        for (KeyVal city : groups.get(i).getKeywords()) {
                            dialog.recommendCities.add(city.getValue());
                        }
                    }
                    message.obj = dialog.recommendAdapter;
                }
            } else {
                FastLogger.error("query cities failed");
            }
        });
        dialog.uiHandler.sendMessage(message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("query cities failed");
        if (dialog.uiHandler != null) {
            dialog.uiHandler.sendEmptyMessage(0);
        }
    }
}
