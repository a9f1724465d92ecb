package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one AccessTokenItem per auth request (same credentials and address, AuthRequest.equals)
 * and hands out its token, fetching or refreshing it through the item when needed.
 */
public class AccessTokenManager {
    /**
     * Runs the items' token requests.
     */
    public static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    private static final String TAG = "AccessTokenManager";

    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    private final Map<AuthRequest, AccessTokenItem> items = new ConcurrentHashMap<>();

    public static AccessTokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts from no tokens; called when the recognizer connector is set up.
     */
    public void init() {
        KitLog.info(TAG, "init");
        items.clear();
    }

    /**
     * The listener gets the cached token at once while it is valid, else the result of a new
     * request. A null request fails with -10002.
     */
    public void getAccessToken(AuthRequest authRequest, AccessTokenListener listener) {
        if (authRequest == null) {
            Optional.ofNullable(listener).ifPresent(l -> l.onFailed(new ErrorInfo(-10002, "input error")));
            return;
        }
        AccessTokenItem item = getItem(authRequest);
        item.updateLastAccessTime();
        item.registerChangeListener(listener);
        item.updateAccessToken();
    }

    /**
     * Refreshes the token of the request, forced when the cloud refused it.
     */
    public void updateAccessToken(AuthRequest authRequest, boolean isForced) {
        getItem(authRequest).updateAccessToken(isForced);
    }

    /**
     * The token last fetched for the request, or null.
     */
    public String getToken(AuthRequest authRequest) {
        AccessTokenItem item = authRequest == null ? null : items.get(authRequest);
        return item == null ? null : item.getAccessToken();
    }

    /**
     * Called by an item after its token changed or failed.
     */
    public void notifyAccessTokenChange() {
        KitLog.info(TAG, "access token changed, items: " + items.size());
    }

    private AccessTokenItem getItem(AuthRequest authRequest) {
        return items.computeIfAbsent(authRequest, AccessTokenItem::new);
    }
}
