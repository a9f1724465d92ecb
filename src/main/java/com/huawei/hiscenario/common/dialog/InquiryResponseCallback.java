package com.huawei.hiscenario.common.dialog;

import android.os.Message;

import com.huawei.hiscenario.common.audio.bean.GenericResponse;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hms.network.httpclient.Response;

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
        if (response != null && response.isOK() && response.getBody() != null && dialog.getContext() != null) {
            if (isSearch) {
                dialog.searchedCities.clear();
                ScenarioCommonUtil.getCities(response.getBody(), dialog.searchedCities);
                message.obj = dialog.searchedAdapter;
            } else {
                dialog.recommendCities.clear();
                ScenarioCommonUtil.getCities(response.getBody(), dialog.recommendCities);
                message.obj = dialog.recommendAdapter;
            }
        } else {
            FastLogger.error("query cities failed");
        }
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
