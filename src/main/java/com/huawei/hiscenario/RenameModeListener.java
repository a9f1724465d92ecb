package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

/**
 * Renaming a custom light mode: the new name is saved in the cloud, then shown in the list and
 * the title.
 */
public class RenameModeListener implements BtnClickListener {
    private static final int NAME_LIMIT = 64;

    public final MusicLightActivity activity;
    public final ModeInfo mode;

    public RenameModeListener(MusicLightActivity activity, ModeInfo mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onConfirm(Object dialog) {
        EditDlg editDlg = (EditDlg) dialog;
        String name = editDlg.getInputText();
        if (!editDlg.checkInputValid(name, NAME_LIMIT)) {
            return;
        }
        if (!name.equals(mode.getName()) && !activity.modelDetailFragment.isNameAvailable(name)) {
            ToastHelper.showToast(R.string.music_light_name_exists);
            return;
        }
        editDlg.dismiss();
        String oldName = mode.getName();
        mode.setName(name);
        MusicLightService.proxy().modifyLightMode(activity.cardId, mode).enqueue(new NetResultCallback<Void>() {
            @Override
            public void onNetResponse(Response<Void> response) {
                if (!response.isOK()) {
                    FastLogger.error("rename light mode failed, code={}", response.getCode());
                    mode.setName(oldName);
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    return;
                }
                activity.runOnUiThread(() -> {
                    activity.titleTextView.setText(name);
                    activity.modeListFragment.adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                mode.setName(oldName);
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            }
        });
    }

    @Override
    public void onCancel(Object dialog) {
        ((EditDlg) dialog).dismiss();
    }
}
