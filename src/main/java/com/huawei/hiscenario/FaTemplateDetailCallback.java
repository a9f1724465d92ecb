/*
 * Handles a template detail response during the tab walk started by FaTemplatePrefetcher. A
 * successful body is cached under TEMPLATE_<id>, and the walk then continues with the next tab.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

public final class FaTemplateDetailCallback implements ResultCallback<String> {
    public final long templateId;
    public final int attempt;

    public FaTemplateDetailCallback(long templateId, int attempt) {
        this.templateId = templateId;
        this.attempt = attempt;
    }

    @Override
    public void onResponse(Response<String> response) {
        // A non-OK response or a failure ends the walk here. The cache timestamp is then not
        // written, so the next refreshIfStale call starts again from tab 1.
        if (!response.isOK()) {
            ResponseLogger.log(response, FaTemplatePrefetcher.logger, "getFaTemplateDetail not ok, code is: {}");
            return;
        }

        final DataStore dataStore = DataStore.getInstance();
        final String templateKey = FaTemplatePrefetcher.buildTemplateKey(this.templateId);
        dataStore.putString(templateKey, response.getBody());
        FaTemplatePrefetcher.fetchFaBrief(this.attempt + 1);
    }

    @Override
    public void onFailure(Throwable th) {
        FaTemplatePrefetcher.logger.error("getFaTemplateDetail failed");
    }
}
