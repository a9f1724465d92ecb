/*
 * Declares the two HTTP calls the SDK makes through RestClient. Each takes its target URL per call
 * and returns an unparsed ResponseBody wrapped in Submit.
 */
package com.huawei.rnsdk.net;

import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Query;
import com.huawei.hms.network.restclient.anno.Url;

import java.util.Map;

public interface UserCenterServerRequest {
    /**
     * Posts the body with the caller's headers and adds traceId as a query parameter.
     */
    @POST
    Submit<ResponseBody> requestUserCenter(@Url String url,
                                           @Query("traceId") String traceId,
                                           @Body RequestBody request,
                                           @HeaderMap Map<String, String> header);

    /**
     * Fetches the given URL with GET; the caller reads the raw content from the body.
     */
    @GET
    Submit<ResponseBody> downloadFile(@Url String url);
}
