package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.service.init.HiscenarioProxy;

/**
 * Which host the module runs in and what that host allows: inside the voice assistant
 * (isVoiceAssistantEntry), the smart home app (isSmartHomeEntry) or as its own app; texts the host
 * names itself in; the signed-in account; the cloud address the module's rest client starts from.
 */
public final class AccountUtils {
    /**
     * The scenario cloud, as the host gave it at init ("URL_SCENE" of the host's server map; HiscenarioProxy.setServer
     * keeps it current, since this class may load before the host gives its servers).
     */
    public static volatile String BASE_URL = "";

    /**
     * The module's app id in the host.
     */
    public static final String appId = AppUtils.getAppId();

    private AccountUtils() {
    }

    public static boolean isVoiceAssistantEntry(Context context) {
        return AppUtils.isVassistant(context);
    }

    public static Context getContext() {
        return AppUtils.getAppContext();
    }

    public static Context getAppContext() {
        return AppUtils.getAppContext();
    }

    public static String getPackageName() {
        return AppUtils.getPackageName();
    }

    public static String getVersion(Context context, String packageName) {
        return AppUtils.getAppVersionName(context, packageName);
    }

    public static int compareVersion(String v1, String v2) {
        return AppUtils.compareVersion(v1, v2);
    }

    /**
     * The signed-in account, null before any sign-in.
     */
    public static Object getAccount() {
        return HiscenarioProxy.INSTANCE.isAccountLoggedIn() ? HiscenarioProxy.INSTANCE.getSharedData().get("UID") : null;
    }

    public static boolean isLoggedIn() {
        return HiscenarioProxy.INSTANCE.isAccountLoggedIn();
    }

    public static boolean isStandaloneApp() {
        return AppUtils.isHiscenario();
    }

    public static boolean isMainEntry() {
        return AppUtils.isHiscenario() || AppUtils.isVassistant();
    }

    public static boolean isSmartHomeEntry() {
        return AppUtils.isSmarthome();
    }

    /**
     * The smart home host opens on its side navigation; its scene page starts at the discovery tab.
     */
    public static boolean isSideNavigationMode() {
        return AppUtils.isSmarthome() && DensityUtils.isPad(AppUtils.getAppContext());
    }

    public static boolean isDiscoveryTabPreferred() {
        return AppUtils.isSmarthome();
    }

    public static boolean useDefaultMorePage() {
        return !AppUtils.isSmarthome();
    }

    /**
     * Curved screens shift a dragged card; other screens do not.
     */
    public static boolean skipsCurveOffset() {
        return !DensityUtils.isCurveScreen();
    }

    /**
     * Voice skills exist only in the voice assistant.
     */
    public static boolean isSkillSupported() {
        return AppUtils.isVassistant();
    }

    /**
     * A host outside the voice assistant and the smart home app gets no scene settings.
     */
    public static boolean isRestricted() {
        return !AppUtils.isVassistant() && !AppUtils.isSmarthome();
    }

    public static boolean isRestrictedMode() {
        return isRestricted();
    }

    public static boolean isUnsupported(Context context) {
        return !AppUtils.isVassistant(context) && !AppUtils.isSmarthome(context) && !AppUtils.isHiscenario();
    }

    /**
     * Texts name the assistant; the smart home host shows them as they are.
     */
    public static String adaptText(String text) {
        return text == null ? "" : text.trim();
    }

    public static String formatText(String text) {
        return adaptText(text);
    }

    public static String formatTitle(String title) {
        return adaptText(title);
    }
}
