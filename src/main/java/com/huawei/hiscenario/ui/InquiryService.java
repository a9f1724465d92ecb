package com.huawei.hiscenario.ui;

import com.huawei.hiscenario.RestProxyFactory;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadReq;
import com.huawei.hiscenario.service.bean.scene.upload.UploadResp;
import com.huawei.hiscenario.common.network.NetworkManager;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.PUT;
import com.huawei.hms.framework.network.restclient.annotate.Path;

/**
 * inquiry service
 *
 */
public interface InquiryService {
    /**
     * proxy
     */
    InquiryService NETWORK_MANAGER_NOT_INIT = RestProxyFactory.create(InquiryService.class);

    /**
     * create rest proxy
     *
     * @return rest proxy
     */
    static InquiryService proxy() {
        // This builds a new proxy on every call from the rest client NetworkManager holds at that
        // moment, so that client must be ready. NETWORK_MANAGER_NOT_INIT is different:
        // RestProxyFactory creates it once, when the interface is initialized.
        return NetworkManager.getInstance().getRestClient().create(InquiryService.class);
    }

    /**
     * perform user action
     *
     * @param scenarioId scenario id
     * @param actionId   action id
     * @param payload    action payload
     * @return response body
     */
    @PUT("/scenario-manager/v1/scenario/{scenarioId}/actions/{actionId}")
    Submit<String> action(@Path("scenarioId") String scenarioId, @Path("actionId") String actionId, @Body Object payload);

    /**
     * upload file
     *
     * @param scenarioId scenario id
     * @param request    upload request
     * @return response body
     */
    @POST("/*scenario_upload_resource_file*/scenario-manager/v1/scenarios/{scenarioId}/resource/upload")
    Submit<UploadResp> upload(@Path("scenarioId") String scenarioId, @Body UpLoadReq request);
}
