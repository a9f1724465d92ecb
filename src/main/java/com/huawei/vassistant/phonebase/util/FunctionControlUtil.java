/*
 * Stores the control uid in secondary key-value storage and reports whether the package
 * com.huawei.works is installed. getControlUid returns an empty string when the account service
 * reports no login. When logged in with nothing cached, it blocks the calling thread for up to 2
 * seconds, waiting for an account refresh with a non-empty uid, and then rereads storage. The
 * listener only releases that wait and stores nothing. The reread therefore finds a value only if
 * storage was written in the meantime, for instance through setControlUid.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 控制版本功能工具
 */
public class FunctionControlUtil {

    /**
     * Null until the first isWorksInstalled call, after which the first answer is kept for the
     * process. It is not synchronized, so concurrent first calls may each query the package
     * manager.
     */
    public static Boolean worksInstalled;
    public static List<String> regionCodes = Arrays.asList("BRA", "ALN", "ALN", "LNA", "MNA", "ALT", "ALT");

    /**
     * 获取鉴权uid
     *
     * @return uid
     */
    public static String getControlUid() {
        if (VoiceRouter.createService(HmsService.class).isLogin()) {
            String cachedUid = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString("key_controlUid");
            if (TextUtils.isEmpty(cachedUid)) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                final HmsAccountListener hmsAccountListener = new HmsAccountListener() {
                    @Override
                    public void onAccountRefresh(@NonNull HmsAccountBean hmsAccountBean) {
                        if (!TextUtils.isEmpty(hmsAccountBean.getUid())) {
                            countDownLatch.countDown();
                        }
                    }
                };
                VoiceRouter.createService(HmsService.class).registerAccountListenerSimple(hmsAccountListener);
                try {
                    VaLog.d("FunctionControlUtil", "countDownLatch await start");
                    // The await result is only logged; false means the 2-second timeout passed.
                    // Either way the listener is unregistered and storage reread.
                    VaLog.d("FunctionControlUtil", "countDownLatch await end: {}",
                        countDownLatch.await(2000, TimeUnit.MILLISECONDS));
                } catch (InterruptedException e) {
                    VaLog.error("FunctionControlUtil", "getCachedControlUid InterruptedException");
                }
                VoiceRouter.createService(HmsService.class).unregisterAccountListener(hmsAccountListener);
                cachedUid = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getString("key_controlUid");
            }
            // May still be empty if nothing was stored during the wait.
            return cachedUid;
        }
        return "";
    }

    /**
     * 是否安装com.huawei.works应用
     *
     * @return true/false
     */
    public static boolean isWorksInstalled() {
        if (worksInstalled == null) {
            worksInstalled = PackageUtil.isPackageInstalled(AppConfig.getAppContext(), "com.huawei.works");
        }
        return worksInstalled;
    }

    /**
     * 存储控制用户标识
     *
     * @param controlUid 控制用户uid
     * @return true/false
     */
    public static boolean setControlUid(String controlUid) {
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set("key_controlUid", controlUid);
    }
}
