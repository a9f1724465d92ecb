/*
 * Checks whether a package is signed with an expected signature. The package is either the app
 * that launched a given activity or a key in a package-to-signature trust map. For the activity
 * case, the code gets the activity token through reflection on Activity.getActivityToken. It turns
 * that token into the launching uid through ActivityManager.getService().getLaunchedFromUid, then
 * takes the first package for that uid from PackageManager. Every signature check ends in
 * HiPkgSignManager.doCheckInstalledV2V3 with a one-element signature list. Each failure is logged
 * and returned as "", -1 or false instead of being thrown.
 */
package com.huawei.vassistant.base.util.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.secure.android.common.sign.HiPkgSignManager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.CompatUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 签名工具类
 *
 */
public class SignatureUtils {
    private static final String TAG = "SignatureUtils";

    /**
     * 判断从activity发起请求的调用者Package签名是否与目标签名一致
     *
     * @param activity activity
     * @param targetSignature targetSignature
     * @return true 发起请求的调用者Package签名与目标签名一致
     */
    public static boolean isActivityInvokerChecked(Activity activity, String targetSignature) {
        // A null activity returns false before any reflection is attempted.
        if (activity == null) {
            VaLog.error(TAG, "isActivityInvokerChecked false, activity is null");
            return false;
        }
        if (TextUtils.isEmpty(targetSignature)) {
            VaLog.error(TAG, "isActivityInvokerChecked false, targetSignature is null");
            return false;
        }
        // An empty result here covers every failure inside the caller lookup, whether reflection
        // fails, the uid is unknown or no package matches.
        String referrer = getActivityCallerPackage(activity);
        if (TextUtils.isEmpty(referrer)) {
            VaLog.error(TAG, "isActivityInvokerChecked false, get referrer is null");
            return false;
        }
        // The activity also serves as the Context for the signature check.
        return isSignatureChecked(activity, referrer, targetSignature);
    }

    /**
     * 判断pkg和signature是否在对应的信任记录中
     *
     * @param pkg pkg
     * @param signatureTrustList signatureTrustList
     * @return true pkg和signature在信任记录中
     */
    public static boolean isPkgAndSignatureTrusted(String pkg, Map<String, String> signatureTrustList) {
        if (TextUtils.isEmpty(pkg)) {
            VaLog.error(TAG, "isPkgAndSignatureContainsInTrustList false, packageName is empty");
            return false;
        }
        if (signatureTrustList == null) {
            VaLog.error(TAG, "isPkgAndSignatureContainsInTrustList false, signatureTrustList is null");
            return false;
        }
        // The map is keyed by package name and holds the expected signature. A missing or empty
        // entry means the package is not trusted, which is logged at info level rather than as an
        // error.
        String targetSignature = signatureTrustList.get(pkg);
        if (TextUtils.isEmpty(targetSignature)) {
            VaLog.info(TAG, "{} is not included in trustList", pkg);
            return false;
        }
        // doCheckInstalledV2V3 takes a list, so the single expected signature is wrapped in one.
        List<String> signatures = new ArrayList<>();
        signatures.add(targetSignature);
        boolean isSignatureChecked =
                HiPkgSignManager.doCheckInstalledV2V3(AppConfig.getAppContext(), signatures, pkg);
        VaLog.info(TAG, "{} isPkgAndSignatureContainsInTrustList: {}", pkg, isSignatureChecked);
        return isSignatureChecked;
    }

    /**
     * 从activity获取调用方Package
     *
     * @param activity activity
     * @return 调用方Package
     */
    public static String getActivityCallerPackage(Activity activity) {
        if (activity == null) {
            return "";
        }
        // 反射打开getActivityToken方法
        Optional<Method> method = CompatUtils.findDeclaredMethod(Activity.class, "getActivityToken");
        if (!method.isPresent()) {
            VaLog.error(TAG, "reflect getActivityToken method failed!");
            return "";
        }
        // 调用getActivityToken方法，获取token信息
        Optional<Object> token = CompatUtils.invokeMethod(activity, method.get());
        if (!token.isPresent()) {
            VaLog.error(TAG, "reflect invoke getActivityToken method failed!");
            return "";
        }
        // 从token获取调用方uid信息
        int callerUid = getCallerUidByToken(token.get());

        // 从uid获取调用方的packageName信息
        String[] pkgs = activity.getPackageManager().getPackagesForUid(callerUid);
        String referrer = "";
        // Several packages can share one uid, and only the first entry is used, so {"a", "b"}
        // gives "a". A null or empty array leaves the result "".
        if (pkgs != null && pkgs.length > 0) {
            referrer = pkgs[0];
            VaLog.debug(TAG, "packageName is : {}", referrer);
        }
        VaLog.info(TAG, "start activity {}, calling uid: {}, calling packageName: {}", activity, callerUid, referrer);
        return referrer;
    }

    /**
     * 获取调用activity的Uid
     *
     * @param token token
     * @return UID
     */
    public static int getCallerUidByToken(Object token) {
        // -1 is the result on every failure path, including the caught reflection exceptions.
        int callingUid = -1;
        if (token == null) {
            return callingUid;
        }
        try {
            // 反射打开getService方法
            Optional<Method> getService = CompatUtils.findDeclaredMethod(ActivityManager.class, "getService");
            if (!getService.isPresent()) {
                VaLog.error(TAG, "reflect getServiceMethod method failed!");
                return callingUid;
            }
            // 调用getService方法，获取IActivityManager对象
            Object activityManagerObj = getService.get().invoke(ActivityManager.class);

            // 反射打开getLaunchedFromUid方法
            Optional<Method> getLaunchedFromUidMethod =
                    CompatUtils.findDeclaredMethod(activityManagerObj.getClass(), "getLaunchedFromUid", IBinder.class);
            if (!getLaunchedFromUidMethod.isPresent()) {
                VaLog.error(TAG, "reflect getLaunchedFromUid method failed!");
                return callingUid;
            }

            // 使用IActivityManager对象反射调用getLaunchedFromUid方法获取调用方uid
            Optional<Object> uid = CompatUtils.invokeMethod(activityManagerObj, getLaunchedFromUidMethod.get(), token);
            // Non-Integer results are also rejected, so the unboxing cast below cannot throw
            // ClassCastException.
            if (!uid.isPresent() || !(uid.get() instanceof Integer)) {
                VaLog.error(TAG, "reflect invoke getLaunchedFromUid failed!");
                return callingUid;
            }

            callingUid = (int) uid.get();
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
            VaLog.error(TAG, "getCallingUidByBinder Exception :{} ", exception);
        }
        return callingUid;
    }

    /**
     * 判断pkg的签名是否与所给目标签名一致
     *
     * @param context context
     * @param pkg pkg
     * @param targetSignature targetSignature 目标签名
     * @return true pkg的签名与所给目标签名一致
     */
    public static boolean isSignatureChecked(Context context, String pkg, String targetSignature) {
        // Each guard returns false with an error log and never throws.
        if (context == null) {
            VaLog.error(TAG, "isSignatureChecked false, context is null");
            return false;
        }
        if (TextUtils.isEmpty(pkg)) {
            VaLog.error(TAG, "isSignatureChecked false, packageName is null");
            return false;
        }
        if (TextUtils.isEmpty(targetSignature)) {
            VaLog.error(TAG, "isSignatureChecked false, targetSignature is null");
            return false;
        }
        List<String> signatures = new ArrayList<>();
        signatures.add(targetSignature);
        // Only the one target signature is accepted, and the library's verdict is returned as is.
        boolean isSignatureChecked = HiPkgSignManager.doCheckInstalledV2V3(context, signatures, pkg);
        VaLog.info(TAG, "{} isSignatureChecked:{}", pkg, isSignatureChecked);
        return isSignatureChecked;
    }
}
