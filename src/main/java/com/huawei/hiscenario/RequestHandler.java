package com.huawei.hiscenario;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiscenario.deeplink.PageJumperHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One kind of deep link the entry page (DeepLinkActivity) serves: it takes a request carrying all
 * its required keys, keeps only its own keys, and jumps through the PageJumperHelper.
 */
public abstract class RequestHandler {
    private final String[] requiredKeys;

    private final Set<String> keys = new HashSet<>();

    private final boolean needsLogin;

    protected RequestHandler(String[] requiredKeys, boolean needsLogin, String... optionalKeys) {
        this.requiredKeys = requiredKeys;
        this.needsLogin = needsLogin;
        keys.addAll(Arrays.asList(requiredKeys));
        keys.addAll(Arrays.asList(optionalKeys));
    }

    public boolean matches(Bundle bundle) {
        for (String key : requiredKeys) {
            if (bundle == null || TextUtils.isEmpty(bundle.getString(key))) {
                return false;
            }
        }
        return true;
    }

    public Set<String> filterKeys() {
        return keys;
    }

    public boolean needsNetwork() {
        return true;
    }

    public boolean needsLogin() {
        return needsLogin;
    }

    /**
     * Jumps with the kept params; false while the jump still runs (it waits for the sign-in or the
     * cloud), so the entry page stays open a while.
     */
    public abstract boolean handle(Bundle params, PageJumperHelper helper);

    protected static long getLong(Bundle params, String key) {
        try {
            return Long.parseLong(params.getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
