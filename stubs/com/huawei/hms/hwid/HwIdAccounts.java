// Stand-in for the account service (the HUAWEI ID service on the phone) that the account kit and the
// add-account page talk to. The signed-in HUAWEI ID is an Android account of type com.huawei.hwid, the type
// the app's login checks read (AccountManager), holding the uid and the access token the service issued at
// sign-in (random, made here; no server checks them). One HUAWEI ID at a time, as on the phone.
package com.huawei.hms.hwid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.security.SecureRandom;
import java.util.Locale;

public final class HwIdAccounts {
    public static final String ACCOUNT_TYPE = "com.huawei.hwid";

    private static final String KEY_UID = "uid";

    private static final String KEY_NAME = "displayName";

    private static final String KEY_TOKEN = "accessToken";

    private static final long UID_RANGE = 10_000_000_000_000_000L;

    private HwIdAccounts() {
    }

    /**
     * Signs the named user in (the one already signed in stays), tells the phone's apps as the service does
     * (login broadcasts), and answers the signed-in account.
     */
    public static AuthHuaweiId signIn(Context context, String name) {
        if (signedIn(context) == null) {
            SecureRandom random = new SecureRandom();
            byte[] token = new byte[32];
            random.nextBytes(token);
            Bundle data = new Bundle();
            data.putString(KEY_UID, String.format(Locale.ROOT, "%016d", Math.floorMod(random.nextLong(), UID_RANGE)));
            Account account = new Account(name, ACCOUNT_TYPE);
            AccountManager manager = AccountManager.get(context);
            manager.addAccountExplicitly(account, null, data);
            manager.setAuthToken(account, KEY_TOKEN,
                Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            context.sendBroadcast(new Intent("com.huawei.hwid.loginSuccess.anonymous"), "com.huawei.hms.permission.signatureOrSystem");
            context.sendBroadcast(new Intent("com.huawei.hwid.loginStatus"), "com.huawei.hms.permission.signatureOrSystem");
        }
        return signedIn(context);
    }

    /** The signed-in HUAWEI ID, or null when nobody has signed in. */
    public static AuthHuaweiId signedIn(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return null;
        }
        return account(accounts[0].name, manager.getUserData(accounts[0], KEY_UID),
            manager.peekAuthToken(accounts[0], KEY_TOKEN));
    }

    /** The sign-in result a sign-in page answers with. */
    static Intent toResult(AuthHuaweiId account) {
        return new Intent().putExtra(KEY_UID, account.getUid()).putExtra(KEY_NAME, account.getDisplayName())
            .putExtra(KEY_TOKEN, account.getAccessToken());
    }

    /** The account a sign-in page answered with, or null when it holds none (cancelled). */
    public static AuthHuaweiId fromResult(Intent data) {
        if (data == null || data.getStringExtra(KEY_UID) == null) {
            return null;
        }
        return account(data.getStringExtra(KEY_NAME), data.getStringExtra(KEY_UID), data.getStringExtra(KEY_TOKEN));
    }

    private static AuthHuaweiId account(String name, String uid, String token) {
        AuthHuaweiId account = new AuthHuaweiId();
        account.displayName = name;
        account.uid = uid;
        account.accessToken = token;
        return account;
    }
}
