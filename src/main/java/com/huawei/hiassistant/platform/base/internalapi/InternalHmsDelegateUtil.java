package com.huawei.hiassistant.platform.base.internalapi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.Optional;

/**
 * 华为帐号相关能力：登录状态、拉起登录与获取鉴权信息。
 * 鉴权信息（uid与access token）由帐号服务签发，经帐号SDK静默登录取得；未登录时按失败回调。
 */
public class InternalHmsDelegateUtil {
    private static final String TAG = "InternalHmsDelegateUtil";

    private static final String HUAWEI_ACCOUNT_TYPE = "com.huawei.hwid";

    private volatile boolean isAllowRequestHwInfo = true;

    private InternalHmsDelegateUtil() {
    }

    private static class InstanceHolder {
        private static final InternalHmsDelegateUtil INSTANCE = new InternalHmsDelegateUtil();
    }

    public static InternalHmsDelegateUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 本机是否登录了华为帐号
     *
     * @param context 上下文
     * @return 是否已登录
     */
    public boolean getLoginStatus(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(HUAWEI_ACCOUNT_TYPE);
            return accounts != null && accounts.length > 0;
        } catch (SecurityException e) {
            KitLog.warn(TAG, "getLoginStatus no permission");
            return false;
        }
    }

    /**
     * 拉起华为帐号登录
     *
     * @param activity 界面
     * @param requestCode 请求码
     */
    public void requestLogin(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {HUAWEI_ACCOUNT_TYPE});
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "requestLogin no activity");
        }
    }

    /**
     * 同步获取帐号uid; "" when nobody has signed in.
     *
     * @param context 上下文
     * @return uid
     */
    public String getAccountUidSync(Context context) {
        return signedInAccount(context).map(AuthHuaweiId::getUid).orElse("");
    }

    /**
     * 异步获取鉴权信息（uid与access token）
     *
     * @param context 上下文
     * @param listener 回调
     */
    public void requestAccessInfoAsynchronous(Context context, HmsListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.onFail();
            return;
        }
        silentSignIn(context).addOnSuccessListener(account -> {
            AuthHuaweiIdConversion conversion = new AuthHuaweiIdConversion();
            conversion.setUid(account.getUid());
            conversion.setAccessToken(account.getAccessToken());
            listener.onSuccess(Optional.of(conversion));
        }).addOnFailureListener(exception -> {
            KitLog.info(TAG, "requestAccessInfoAsynchronous: " + exception.getMessage());
            listener.onFail();
        });
    }

    /**
     * 是否允许向帐号服务取鉴权信息（只在正常初始化模式下允许）
     *
     * @param isAllow 是否允许
     */
    public void setAllowRequestHwInfo(boolean isAllow) {
        isAllowRequestHwInfo = isAllow;
    }

    /**
     * 同步获取鉴权信息（huaweiAT与uid）；不允许请求或未登录时为null
     *
     * @param context 上下文
     * @return 鉴权信息
     */
    public JsonObject requestAccessInfoSynchronize(Context context) {
        if (!isAllowRequestHwInfo) {
            KitLog.info(TAG, "requestAccessInfoSynchronize: not allowed");
            return null;
        }
        return signedInAccount(context).map(account -> {
            JsonObject accessInfo = new JsonObject();
            accessInfo.addProperty("huaweiAT", account.getAccessToken());
            accessInfo.addProperty("uid", account.getUid());
            return accessInfo;
        }).orElse(null);
    }

    private Task<AuthHuaweiId> silentSignIn(Context context) {
        return HuaweiIdAuthManager.getService(context,
            new HuaweiIdAuthParamsHelper().setUid().setAccessToken().createParams()).silentSignIn();
    }

    /**
     * The account a finished silent sign-in answers; empty while it runs or when nobody has signed in.
     */
    private Optional<AuthHuaweiId> signedInAccount(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Task<AuthHuaweiId> task = silentSignIn(context);
        return task.isComplete() && task.isSuccessful() ? Optional.ofNullable(task.getResult()) : Optional.empty();
    }
}
