package com.huawei.hiscenario;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answer to the light-and-mode query of a music-light bubble: opens MusicLightActivity (request code
 * 205) with the body, the bubble's params, the card id and, as "from", the discovery tab id; a
 * failure toasts and hides the fragment's progress bar.
 */
public class MusicLightQueryCallback implements ResultCallback<String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MusicLightQueryCallback.class);

    private final Fragment fragment;
    private final DialogParams dialogParams;
    private final String cardId;
    private final String from;

    public MusicLightQueryCallback(Fragment fragment, DialogParams dialogParams, String cardId, String from) {
        this.fragment = fragment;
        this.dialogParams = dialogParams;
        this.cardId = cardId;
        this.from = from;
    }

    @Override
    public void onResponse(Response<String> response) {
        if (!response.isOK()) {
            LOGGER.error("QueryUserLightMode not OK, responseCode = {}", response.getCode());
            fail(R.string.hiscenario_network_not_ready);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), MusicLightActivity.class);
        intent.putExtra("lightModeJson", response.getBody());
        intent.putExtra("dialogParamsJson", GsonUtils.toJson(dialogParams));
        intent.putExtra("cardId", cardId);
        intent.putExtra("from", from);
        SafeIntentUtils.safeStartActivityForResult(fragment, intent, 205);
        fragment.requireActivity().runOnUiThread(
            () -> fragment.getView().findViewById(R.id.progress_bar).setVisibility(View.GONE));
    }

    @Override
    public void onFailure(Throwable throwable) {
        LOGGER.error("QueryUserLightMode error");
        fail(R.string.hiscenario_network_no);
    }

    private void fail(int toastId) {
        fragment.requireActivity().runOnUiThread(() -> {
            ToastHelper.showToast(fragment.getString(toastId));
            fragment.getView().findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
        });
    }
}
