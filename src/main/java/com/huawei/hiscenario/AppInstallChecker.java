package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Locale;

/**
 * Layout switches that follow the device (big font sizes pick the "_big" layouts, pads and wide
 * screens their own), installed apps, their versions and signatures.
 */
public final class AppInstallChecker {
    public static final Logger LOGGER = LoggerFactory.getLogger(AppInstallChecker.class);

    private AppInstallChecker() {
    }

    /**
     * The user reads with a big font size: rows grow and the "_big" layouts are taken.
     */
    public static boolean isBigFontScale() {
        return AppUtils.isBigFontScale();
    }

    public static boolean isBigColumnLayout(AutoScreenColumn screenColumn) {
        return AppUtils.isBigFontScale() && screenColumn != null && screenColumn.isScreenNormal();
    }

    public static boolean isWideScreen(AutoScreenColumn screenColumn) {
        return screenColumn != null && !screenColumn.isScreenNormal();
    }

    public static boolean isPad() {
        return DensityUtils.isPad(AppUtils.getAppContext());
    }

    public static long getVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context, context.getPackageName());
    }

    public static long getVersionCode(Context context, String packageName) {
        return AppUtils.getAppVersionCode(context, packageName);
    }

    public static boolean isInstalledIn(Collection<String> installedPackages, String packageName) {
        return installedPackages != null && packageName != null && installedPackages.contains(packageName);
    }

    /**
     * SHA-256 of a signing certificate in upper-case hex, as AppUtils.getAppSha256 gives it; "" if the
     * digest is not available.
     */
    public static String getSignatureDigest(byte[] certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            FastLogger.error("no SHA-256");
            return "";
        }
    }
}
