package com.huawei.hiscenario;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.SceneNameIconBean;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.wisescenario.bean.SceneCreateIconImgBean;

import java.util.List;

/**
 * The scene icons offered by the cloud ("icon-resource-list"): kept on the create state, and the
 * icon dialog is opened with them when asked for.
 */
public class InquiryCallback extends NetResultCallback<SceneCreateIconImgBean> {
    private final SceneCreateState state;

    private final boolean showDialog;

    public InquiryCallback(SceneCreateState state, boolean showDialog) {
        this.state = state;
        this.showDialog = showDialog;
    }

    @Override
    public void onNetResponse(Response<SceneCreateIconImgBean> response) {
        SceneCreateIconImgBean body = response.getBody();
        if (!response.isOK() || body == null || body.iconList == null) {
            FastLogger.error("query scene icons failed");
            return;
        }
        try {
            List<SceneNameIconBean> icons = GsonUtils.fromJson(GsonUtils.toJson(body.iconList),
                new TypeToken<List<SceneNameIconBean>>() {
                }.getType());
            state.iconList = icons;
        } catch (GsonUtilException e) {
            FastLogger.error("parse scene icons failed");
            return;
        }
        if (showDialog && state.fragment.isAdded() && !state.iconList.isEmpty()) {
            state.fragment.requireActivity().runOnUiThread(() -> {
                state.iconDialog.iconBeans = state.iconList;
                state.iconDialog.show(state.fragment.getChildFragmentManager());
            });
        }
    }
}
