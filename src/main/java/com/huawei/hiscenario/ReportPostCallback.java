package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.ugc.ReportPostReason;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;

/**
 * The cloud's answer to a report of a community post (UgcReportActivity): the user is told it went
 * through or not; the report page has closed by then. pageType and position name the post's list
 * and place there, for the log.
 */
public class ReportPostCallback extends NetResultCallback<Object> {
    private final int pageType;

    private final int position;

    private final ReportPostReason reason;

    public ReportPostCallback(int pageType, int position, ReportPostReason reason) {
        this.pageType = pageType;
        this.position = position;
        this.reason = reason;
    }

    @Override
    public void onNetResponse(Response<Object> response) {
        if (response.isSuccessful()) {
            FastLogger.info("report post ok, page {} position {}", pageType, position);
            ToastHelper.showToast(R.string.hiscenario_report_success);
        } else {
            FastLogger.error("report post failed, code={}, page {} position {}", response.getCode(), pageType,
                position);
            ToastHelper.showToast(R.string.hiscenario_report_fail);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("report post failed, post {}", reason == null ? null : reason.getPostId());
        ToastHelper.showToast(R.string.hiscenario_report_fail);
    }
}
