package com.huawei.hiscenario;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;
import com.huawei.wisescenario.musiclight.http.MusicLightService;

/**
 * Copying a light mode under the name typed in: the copy is a custom mode added in the cloud and,
 * with the id it gets there, to the mode list.
 */
public class CopyModeListener implements BtnClickListener {
    private static final int NAME_LIMIT = 64;

    public final MusicLightActivity activity;
    public final ModeInfo mode;

    public CopyModeListener(MusicLightActivity activity, ModeInfo mode) {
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
        if (!activity.modelDetailFragment.isNameAvailable(name)) {
            ToastHelper.showToast(R.string.music_light_name_exists);
            return;
        }
        editDlg.dismiss();
        ModeInfo copy = mode.myClone();
        copy.setId(null);
        copy.setName(name);
        copy.setDefault(false);
        copy.setApplied(false);
        copy.setTrying(false);
        MusicLightService.proxy().addLightMode(activity.cardId, copy).enqueue(new NetResultCallback<JsonObject>() {
            @Override
            public void onNetResponse(Response<JsonObject> response) {
                JsonElement id = response.isOK() && response.getBody() != null ? response.getBody().get("lightDataId") : null;
                if (id == null || id.isJsonNull()) {
                    FastLogger.error("copy light mode failed, code={}", response.getCode());
                    ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                    return;
                }
                copy.setId(id.getAsString());
                activity.runOnUiThread(() -> {
                    activity.modeListFragment.adapter.getData().add(copy);
                    MusicLightDataUtil.sortModeInfos(activity.modeListFragment.adapter.getData());
                    activity.modeListFragment.adapter.notifyDataSetChanged();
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
        ((EditDlg) dialog).dismiss();
    }
}
