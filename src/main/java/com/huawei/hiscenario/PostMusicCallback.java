package com.huawei.hiscenario;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

/**
 * Only logs the result of a music post. Neither a non-OK response nor a failure is reported any
 * further.
 */
public final class PostMusicCallback implements ResultCallback<String> {
    @Override
    public void onResponse(Response<String> response) {
        if (response.isOK()) {
            MusicPostHelper.LOGGER.info("PostMusic success.");
        } else {
            MusicPostHelper.LOGGER.error(ResponseLogger.startMessage("PostMusic not OK, responseCode = ").append(response.getCode()).toString());
        }
    }

    @Override
    public void onFailure(Throwable ignore) {
        MusicPostHelper.LOGGER.error("PostMusic failed.");
    }
}
