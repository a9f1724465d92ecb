/*
 * Starts the network kit and configures its REST client. initRestClient runs on an IO thread: it
 * initializes the kit, then sets options as JSON (IPv6 preference from a stored flag, a report
 * tag, privacy policy on), a connection pool, and QUIC hints from a JSON array kept in the
 * "network" store. A failed init result triggers retries one second apart, limited by a static
 * counter shared by every init path.
 */
package com.huawei.rnsdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;

import com.huawei.hms.network.NetworkKit;
import com.huawei.rnsdk.thread.ThreadPoolManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkKitUtil {
    public static final String SP_KEY_NET_KIT_QUIC_DOMAINS = "enableQuicProtoDomains";

    public static final String NET_KIT_IPV6_PREFERRED = "enable_ipv6_preferred";

    public static final String NET_KIT_HA_TAG = "ha_tag";

    public static final String NET_KIT_PRIVACY_POLICY = "enable_privacy_policy";

    public static final String REPORT_PROCESS_TAG = "report_tag";

    private static final String TAG = "NetworkKitUtil";

    private static final String SP_KEY_NET_KIT_IPV6 = "enableIPv6";

    /**
     * Shared retry budget, decremented on each failed init result.
     */
    private static int retryNum = 3;

    public static int getRetryNum() {
        return retryNum;
    }

    public static void setRetryNum(int retryNum) {
        NetworkKitUtil.retryNum = retryNum;
    }

    /**
     * Init NetworkKit
     *
     * @param context context
     */
    public static void init(Context context) {
        initNetworkKit(context);
    }

    /**
     * The stored value is a JSON array string defaulting to ""; the caller checks the result for
     * null and empty.
     */
    private static List<String> getQuicDomains() {
        return JsonUtil.parseArray(MMKVUtil.getString("network", SP_KEY_NET_KIT_QUIC_DOMAINS, ""),
                String.class);
    }

    private static void initNetworkKit(Context context) {
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    Logger.i(TAG, "NetworkKit Init success");
                } else {
                    // With the default of 3, failures two to four see 2, 1 and 0 left; the fourth
                    // failure ends here, so there are at most four attempts.
                    if (NetworkKitUtil.getRetryNum() <= 0) {
                        Logger.e(TAG, "NetworkKit Init failed, retryNum is 0");
                        return;
                    }
                    NetworkKitUtil.setRetryNum(NetworkKitUtil.getRetryNum() - 1);
                    // Blocks the thread delivering the callback for one second before the retry.
                    SystemClock.sleep(1000);
                    NetworkKitUtil.init(context);
                    Logger.e(TAG, "NetworkKit Init failed");
                }
            }
        });
    }

    /**
     * Init RestClient
     *
     * @param context context
     */
    public static void initRestClient(Context context) {
        ThreadPoolManager.getInstance().executeIOTaskWithName(() -> {
            Trace.beginSection("initRestClient");
            initNetworkKit(context);
            Trace.endSection();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(NET_KIT_IPV6_PREFERRED,
                        TextUtils.equals(MMKVUtil.getString("network", SP_KEY_NET_KIT_IPV6, "0"), "0"));
                jsonObject.put(NET_KIT_HA_TAG, REPORT_PROCESS_TAG);
                jsonObject.put(NET_KIT_PRIVACY_POLICY, true);
            } catch (JSONException e) {
                Logger.e(TAG, "initRestClient ha_tag error");
            }
            NetworkKit.getInstance().setOptions(jsonObject.toString());
            NetworkKit.getInstance().initConnectionPool(10, 5, TimeUnit.MINUTES);
            List<String> domains = getQuicDomains();
            // QUIC hints are added only when at least one domain is stored.
            if (domains != null && domains.size() > 0) {
                NetworkKit.getInstance().addQuicHint( true ,domains.toArray(new String[0]));
            }
            return null;
        }, "NetWorkkit-initRestClient");

    }
}
