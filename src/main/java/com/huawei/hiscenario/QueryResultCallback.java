package com.huawei.hiscenario;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.fragment.create.basecapability.ExecuteFunctionFragment;

/**
 * Answer to the detail query of the capability the function page was opened for: the detail is kept
 * as the one the delay (vibration) result edits. A failure shows the network toast.
 */
public class QueryResultCallback implements ResultCallback<SystemCapabilityDetailInfo> {
    private final ExecuteFunctionFragment fragment;

    public QueryResultCallback(ExecuteFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Response<SystemCapabilityDetailInfo> response) {
        if (fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }
        if (response.isOK()) {
            fragment.selectedDetail = response.getBody();
        } else {
            ExecuteFunctionFragment.notifyQueryFailed(fragment);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        ExecuteFunctionFragment.notifyQueryFailed(fragment);
    }
}
