/*
 * Copies IBundle descriptions into ILocalBundle records, either one at a time or for a whole
 * array, marking each with the caller's basic flag.
 */
package com.huawei.rnsdk.util;

import com.huawei.rnsdk.module.model.IBundle;
import com.huawei.rnsdk.module.model.ILocalBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 *
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /**
     * Private so the static helpers are used without instances.
     */
    private CommonUtil() {
    }

    /**
     * bundle转化
     *
     * @param bundles  需要转化的bundles
     * @param isBasic 是否是基础
     * @return 转化后的本地bundle数组
     */
    public static ILocalBundle[] convertToLocalBundle(IBundle[] bundles, boolean isBasic) {
        // Null or empty input gives a zero-length array rather than null.
        if (bundles == null || bundles.length == 0) {
            return new ILocalBundle[0];
        }
        List<ILocalBundle> localBundleList = new ArrayList<>();
        for (IBundle bundle : bundles) {
            // Null elements are logged and skipped, so the result can be shorter than the input:
            // three bundles with one null give two local bundles.
            if (bundle == null) {
                Logger.e(TAG, "bundle is null!");
                continue;
            }
            ILocalBundle localBundle = convertToLocalBundle(bundle, isBasic);
            localBundleList.add(localBundle);
        }

        return localBundleList.toArray(new ILocalBundle[0]);
    }

    /**
     * 转化为本地bundle
     *
     * @param bundle  需要转化的bundle
     * @param isBasic 是否是基本的
     * @return 本地bundle
     */
    public static ILocalBundle convertToLocalBundle(IBundle bundle, boolean isBasic) {
        // Every listed field is copied as is; basicBundle comes from the argument and localDefault
        // is always false. A null bundle throws NullPointerException at the first getter.
        ILocalBundle localBundle = new ILocalBundle();
        localBundle.setBundleName(bundle.getBundleName());
        localBundle.setBundleId(bundle.getBundleId());
        localBundle.setDownloadUrl(bundle.getDownloadUrl());
        localBundle.setVer(bundle.getVer());
        localBundle.setSign(bundle.getSign());
        localBundle.setBundleSign(bundle.getBundleSign());
        localBundle.setMinBasicBundleVer(bundle.getMinBasicBundleVer());
        localBundle.setMinRnSupportApiLevel(bundle.getMinRnSupportApiLevel());
        localBundle.setDependency(bundle.getDependency());
        localBundle.setWebUrl(bundle.getWebUrl());
        localBundle.setType(bundle.getType());
        localBundle.setBasicBundle(isBasic);
        localBundle.setLocalDefault(false);
        localBundle.setPreDownload(bundle.isPreDownload());
        return localBundle;
    }

}
