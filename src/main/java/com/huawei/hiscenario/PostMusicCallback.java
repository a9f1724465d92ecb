/*
 * Callback for a request with a String body that only logs the outcome: info on an OK response,
 * and an error with the response code otherwise.
 */
package com.huawei.hiscenario;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PostMusicCallback implements ResultCallback<String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostMusicCallback.class);

    @Override
    public void onResponse(Response<String> response) {
        if (response.isOK()) {
            LOGGER.info("PostMusic success.");
        } else {
            LOGGER.error(ResponseLogger.startMessage("PostMusic not OK, responseCode = ").append(response.getCode()).toString());
        }
    }

    @Override
    public void onFailure(Throwable ignore) {
        LOGGER.error("PostMusic failed.");
    }
}
