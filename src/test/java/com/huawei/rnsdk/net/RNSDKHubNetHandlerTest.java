package com.huawei.rnsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.rnsdk.grs.GrsManager;

import localserver.LocalCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Job: the React Native bundle list is asked of the cloud that GRS routes to (here the loopback server).
 */
@RunWith(RobolectricTestRunner.class)
public class RNSDKHubNetHandlerTest {
    @Test
    public void bundleQueryGoesToTheRoutedServerAndGetsItsList() throws Exception {
        LocalCloud.start();
        String list = "{\"rtnCode\":0,\"version\":7,\"bundles\":[]}";
        String path = "/usercenter/api/search/v1/bundle/rnResource/query";
        LocalCloud.put(path, list, "application/json");
        Context context = RuntimeEnvironment.getApplication();

        UserCenterServerRequest server = RNSDKHubNetHandler.getInstance(context).getUserCenterServerRequest();
        assertTrue(RNSDKHubNetHandler.isNetReady());
        String url = GrsManager.getInstance().getRNResourceUrl(context) + path.substring(1);
        String query = "{\"bundleIds\":[\"home\"]}";
        Response<ResponseBody> response = server.requestUserCenter(url, "trace-1",
            RequestBodyProviders.create("application/json; charset=utf-8", query.getBytes(StandardCharsets.UTF_8)),
            Collections.singletonMap("appVersion", "1")).execute();

        assertEquals(list, response.getBody().string());
        assertEquals(Collections.singletonList(query), LocalCloud.received(path));
    }
}
