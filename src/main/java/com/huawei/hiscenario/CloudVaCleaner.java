/*
 * Sends a logout request that removes the VA device on the cloud side, asynchronously, and only
 * logs the outcome.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.network.bean.logout.LogoutReq;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于在app云端登出时，删除云端的VA设备
 */
public class CloudVaCleaner {
    public static final Logger logger = LoggerFactory.getLogger(CloudVaCleaner.class);

    /**
     * 在云端删除VA
     *
     * @param logoutReq 登出请求体
     */
    public static void deleteCloudVa(LogoutReq logoutReq) {
        // If the network layer is not initialised, nothing is sent and the caller gets no signal.
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.isOK()) {
                    logger.info("Va delete from cloud OK.");
                } else {
                    logger.error("Va delete from cloud NOK, code={}, message={}.",
                            response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                logger.error("Va delete from cloud failed.");
            }
        };

        // enqueue returns at once and the result arrives later in the callback, which only logs,
        // so callers cannot react to a failed delete.
        NetworkService.proxy().logout(logoutReq).enqueue(callback);
    }
}
