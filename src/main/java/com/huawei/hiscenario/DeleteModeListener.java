package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

import java.util.Objects;

/**
 * Confirming the delete of a custom light mode removes it in the cloud and from the mode list (an
 * applied mode is no longer applied) and returns to the list.
 */
public class DeleteModeListener implements BtnClickListener {
    public final MusicLightActivity activity;
    public final ModeInfo mode;

    public DeleteModeListener(MusicLightActivity activity, ModeInfo mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onConfirm(Object dialog) {
        ((TwoBtnDlg) dialog).dismiss();
        MusicLightService.proxy().deleteLightMode(activity.cardId, mode.getId()).enqueue(new NetResultCallback<Void>() {
            @Override
            public void onNetResponse(Response<Void> response) {
                if (!response.isOK()) {
                    FastLogger.error("delete light mode failed, code={}", response.getCode());
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    return;
                }
                activity.runOnUiThread(() -> {
                    MusicLightDataUtil.removeItem(mode.getId(), activity.modeListFragment.adapter.getData());
                    if (mode.isApplied()) {
                        MusicLightDataUtil.getUserSelect(activity.dialogParams).remove("lightModeConf");
                    }
                    activity.modeListFragment.adapter.notifyDataSetChanged();
                    activity.hasChanges = false;
                    activity.onBackPressed();
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            }
        });
    }

    @Override
    public void onCancel(Object dialog) {
        ((TwoBtnDlg) dialog).dismiss();
    }
}
