package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.fragment.create.basecapability.ExecuteMessageNoticeFragment;

/**
 * Answer to the capability query of the message-notice save: the typed message goes into the
 * first action of the returned instance, which goes back to the caller. A failed query shows the
 * network tip under the input.
 */
public class SaveCallback implements ResultCallback<SystemCapabilityDetailInfo> {
    private final ExecuteMessageNoticeFragment fragment;

    private final String content;

    public SaveCallback(ExecuteMessageNoticeFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onResponse(Response<SystemCapabilityDetailInfo> response) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (response.isOK()) {
            ExecuteMessageNoticeFragment.sendInstanceAction(fragment, response.getBody(), content);
        } else {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (fragment.getActivity() == null) {
            return;
        }
        String tip = fragment.getString(R.string.hiscenario_network_not_ready);
        fragment.getActivity().runOnUiThread(() -> ExecuteMessageNoticeFragment.showErrorTip(fragment, tip));
    }
}
