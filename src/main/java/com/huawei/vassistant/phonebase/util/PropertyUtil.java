package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SystemUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Device Property Util.
 */
public class PropertyUtil {
    private static final String TAG = "PropertyUtil";

    /**
     * Every property constant here is read once, when the class loads. A system property changed
     * later in the process is not seen. A missing property reads as an empty string, never null.
     */
    public static final String BUILD_PRODUCT = SystemPropertiesEx.get("ro.build.product", "");

    public static final String PRODUCT_NAME = SystemPropertiesEx.get("ro.product.name", "");

    public static final String PRODUCT_MODEL = SystemPropertiesEx.get("ro.product.model", "");

    public static final String PLATFORM_VERSION = SystemPropertiesEx.get("hw_sc.build.platform.version", "");

    public static final String HARDWARE = SystemPropertiesEx.get("ro.hardware", "");

    public static final String BRAND = SystemPropertiesEx.get("ro.product.brand", "");

    public static final String SUB_CHIPTYPE = SystemPropertiesEx.get("ro.connectivity.sub_chiptype", "");

    /**
     * Compared with SysPropUtil.getHisiVersion() by exact value in isSupportedRomVersion. A
     * version that lies between two listed codes does not count.
     */
    public static final List<Integer> ROM_VERSION_CODES = Arrays.asList(980, 990, 9000);

    public static final String BULID_DISPLAY_ID = SystemPropertiesEx.get("ro.build.display.id", "");

    public static final String HUAWEI_BULID_DISPLAY_ID = SystemPropertiesEx.get("ro.huawei.build.display.id", "");

    public static final String BOARD_PLATFORM = SystemPropertiesEx.get("ro.board.platform", "");

    public static final String HISI_PLATFORM_VERSION = SystemProxyFactory.getProxy().getHisiPlatformVersion();

    public static final boolean PRODUCT_COMPONENTS_SUPPORT_INTERRUPT =
            SystemProxyFactory.getProxy().isProductComponentsSupportInterrupt();

    /**
     * Entries are matched against HARDWARE ignoring case.
     */
    public static final List<String> HOT_WORD_PLATFORMS = Arrays.asList("kirin820", "kirin980", "kirin990",
            "kirin990E");

    /**
     * Matched against HARDWARE lowered with Locale.ENGLISH, so entries must stay lower case or
     * they never match.
     */
    public static final List<String> CAPTION_CALL_PLATFORMS = Arrays.asList(
        "kirin820", "kirin970", "kirin810", "kirin710", "charlotte", "baltimore", "denver", "nashvilee");

    /**
     * Matched against BUILD_PRODUCT ignoring case.
     */
    public static final List<String> HOT_WORD_PRODUCTS =
            Arrays.asList("JEF", "JER", "BMH", "BMHL", "TEL", "KRJ", "BAH3");

    /**
     * Shared by three interrupt checks. isSupportInterrupt and isSupportLegacyInterrupt compare
     * entries with HARDWARE; isSupportNewInterrupt compares them with HISI_PLATFORM_VERSION.
     */
    public static final List<String> INTERRUPT_PLATFORMS = Arrays.asList("kirin9000", "kirin9000E",
            "charlotte", "baltimore", "denver", "nashvilee");

    /**
     * Accepts an underscore or a space after "EmotionUI". Group 1 starts with a digit and runs
     * over digits and dots, e.g. "EmotionUI_13.0.0" gives "13.0.0".
     */
    public static final Pattern EMOTION_UI_VERSION_PATTERN = Pattern.compile("EmotionUI[ _]([0-9][0-9.]*)");

    /**
     * is honor brand
     *
     * @return true if brand is equals to honor
     */
    public static boolean isHonor() {
        return "HONOR".equals(BRAND);
    }

    /**
     * is huawei brand
     *
     * @return true if brand is equals to huawei
     */
    public static boolean isHuaweiBrand() {
        // Case-sensitive, unlike isHuaweiManufacturer, so a brand of "huawei" in lower case
        // returns false.
        return BRAND.contentEquals("HUAWEI");
    }

    /**
     * is huawei manufacturer
     *
     * @return return true if manufacturer is huawei
     */
    public static boolean isHuaweiManufacturer() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * is Installed From Market
     *
     * @param context context
     * @param pkgName pkgName
     * @return true if installed from market
     */
    public static boolean isInstalledFromMarket(Context context, String pkgName) {
        // True only when the package is a system app with an installed update
        // (FLAG_UPDATED_SYSTEM_APP); a user-installed package returns false. A null context, empty
        // name, missing package manager or failed lookup all return false.
        VaLog.verbose(TAG, "isInstallFromMarket: {}", pkgName);
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        PackageManager pckManager = context.getPackageManager();
        if (pckManager == null) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException and runtime errors both leave packageInfo null, which the next
            // check turns into false.
            packageInfo = pckManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            /* param is invalid */
        }
        if (packageInfo == null) {
            return false;
        }

        int flags = packageInfo.applicationInfo.flags;
        boolean result = ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        VaLog.d(TAG, "app flag: {} {}", flags, result);
        return result;
    }

    /**
     * is Lio
     *
     * @return return true if product is Lio，isLio
     */
    public static boolean isLio() {
        return TextUtils.equals(BUILD_PRODUCT, "LIO");
    }

    /**
     * is Lya
     *
     * @return return true if product is Lya，isLya
     */
    public static boolean isLya() {
        return TextUtils.equals(BUILD_PRODUCT, "LYA");
    }

    /**
     * is Mcn
     *
     * @return return true if product is Mcn，isMcn
     */
    public static boolean isMcn() {
        return TextUtils.equals(BUILD_PRODUCT, "MCN");
    }

    /**
     * is Honor Brand
     *
     * @return return true if brand is Honor，isHonorBrand
     */
    public static boolean isHonorBrand() {
        return BRAND.contentEquals("HONOR");
    }

    /**
     * is huawei nova
     *
     * @return true if brand is huawei and product is nova
     */
    public static boolean isHuaweiNova() {
        // The product service is only consulted when the brand is exactly "HUAWEI".
        return "HUAWEI".equals(BRAND) && VoiceRouter.createService(ProductService.class).isNovaProduct();
    }

    /**
     * is Oce Or Rai
     *
     * @return return true if product is Oce or Rai，isOceOrRai
     */
    public static boolean isOceOrRai() {
        return TextUtils.equals(BUILD_PRODUCT, "OCE") || TextUtils.equals(BUILD_PRODUCT, "RAI");
    }

    /**
     * is On Device
     *
     * @return return true if device is on device，isOnDeviceType
     */
    public static boolean isOnDeviceType() {
        return com.huawei.hiai.pdk.utils.AppUtil.isOnDeviceType(AppConfig.getAppContext());
    }

    /**
     * is Pan
     *
     * @return return true if product is Pan，isPan
     */
    public static boolean isPan() {
        return TextUtils.equals(BUILD_PRODUCT, "PAN");
    }

    /**
     * A two-in-one device (tablet with keyboard) says so in ro.build.characteristics, as a tablet
     * says "tablet" there.
     */
    public static boolean isTwoInOneDevice() {
        return "2in1".equals(IaUtils.DEVICE_CHARACTERISTICS);
    }

    /**
     * is In Cast Mode
     *
     * @return return true if support pcCastMode，isInCastMode
     */
    public static boolean isPcCastMode() {
        return SystemPropertiesEx.getBoolean("hw.pc.cast.mode", false);
    }

    /**
     * is Support Product Components Interrupt
     *
     * @return true if support
     */
    public static boolean isProductInterruptSupported() {
        return PRODUCT_COMPONENTS_SUPPORT_INTERRUPT;
    }

    public static boolean isRestrictedRegion() {
        // True for any of the listed product codes, or when the product service reports hall
        // support. isSupportDriveMode and isSupportRegionFeature both accept it in place of their
        // version checks.
        boolean isFirstPart = isHma() || isLya();
        boolean isSecondPart = isPan() || isSue();
        boolean isFirst = isFirstPart || isSecondPart;
        boolean isSecond = isEvr() || isMcn() || isSupportHall2();
        return isFirst || isSecond;
    }

    /**
     * is lahaina
     *
     * @return return true if platform is lahaina，isLahainaPlatform
     */
    public static boolean isLahainaPlatform() {
        // The board platform counts only when HARDWARE is "qcom", so another vendor reporting
        // "lahaina" is not matched.
        if ("qcom".equals(HARDWARE)) {
            return "lahaina".equals(BOARD_PLATFORM);
        }
        return false;
    }

    /**
     * is high end qualcomm platform
     *
     * @return return true if platform i ok，isHighEndQcomPlatform
     */
    public static boolean isHighEndQcomPlatform() {
        return "qcom".equals(HARDWARE)
            && ("kona".equals(BOARD_PLATFORM) || "lahaina".equals(BOARD_PLATFORM)
            || "taro".equals(BOARD_PLATFORM));
    }

    /**
     * is Lahaina Or Taro
     *
     * @return return true if platform is PlatformLahaina or Taro.
     */
    public static boolean isLahainaOrTaro() {
        return "qcom".equals(HARDWARE)
            && ("lahaina".equals(BOARD_PLATFORM) || "taro".equals(BOARD_PLATFORM));
    }

    /**
     * is Support this Platform
     *
     * @return return true if Platform i ok，isSupportedPlatform
     */
    public static boolean isSupportedPlatform() {
        // Decided by getHisiVersion(). A value of 0 falls back to hardware and chip checks, and
        // 980 also needs EMUI SDK 25 or later. Anything below 980 is rejected and anything above
        // is accepted, e.g. 990 gives true and 970 gives false.
        int hisiVersion = SysPropUtil.getHisiVersion();
        // 版本号为0时按硬件平台判断
        if (hisiVersion == 0) {
            List<String> unMonProductList = Arrays.asList("baltimore", "mt6889", "charlotte", "denver", "nashvilee");
            boolean isUnMonHwProduct = unMonProductList.contains(HARDWARE) || DeviceUtil.isSupportedChip();
            boolean isHighEndQcomPlatform = isHighEndQcomPlatform();
            VaLog.d(TAG, "isAvailable:{} {}", isUnMonHwProduct, isHighEndQcomPlatform);
            return isUnMonHwProduct || isHighEndQcomPlatform;
        }
        // 980、990等已支持的平台
        if (hisiVersion == 980) {
            return RomVersionUtil.isEmuiSdkAtLeast25();
        }
        // 小于980,不支持
        if (hisiVersion <= 980) {
            return false;
        }
        return true;
    }

    /**
     * is Sue
     *
     * @return return true if product is Sue，isSue
     */
    public static boolean isSue() {
        return TextUtils.equals(BUILD_PRODUCT, "SUE");
    }

    /**
     * is Support Caption Call Mode
     *
     * @return return true if support CaptionCallMode，isSupportCaptionCallMode
     */
    public static boolean isSupportCaptionCallMode() {
        // The Honor manufacturer check runs before any platform check and wins over a matching
        // platform.
        if (isHonorManufacturer()) {
            return false;
        }
        boolean isContain = false;
        VaLog.verbose(TAG, "isSupportCaptionCallMode platform: {}", HARDWARE);
        if (SysPropUtil.getHisiVersion() >= 980 || CAPTION_CALL_PLATFORMS.contains(HARDWARE.toLowerCase(Locale.ENGLISH))
            || SysPropUtil.isQualcomm() || DeviceUtil.isSupportedChip()) {
            isContain = true;
        }
        return isContain;
    }

    /**
     * is Support rom feature
     *
     * @return return true if support rom feature，isSupportRomFeature
     */
    public static boolean isSupportRomFeature() {
        return SysPropUtil.isKirin990OrAbove() && RomVersionUtil.isEmuiSdkAtLeast25();
    }

    /**
     * is Unsupported Device
     * 产品线不支持的设备
     *
     * @return true if unsupported
     */
    public static boolean isUnsupportedDevice() {
        // Always false, so callers never treat a device as unsupported here.
        return false;
    }

    /**
     * is Support Drive Mode
     *
     * @return return true if support Drive Mode，for judge analytics switch
     */
    public static boolean isSupportDriveMode() {
        // The first result is cached in MemoryCache for the rest of the process. Later changes to
        // ROM version, region or resources are not picked up.
        if (MemoryCache.contains("isSupportDriveMode")) {
            return MemoryCache.get("isSupportDriveMode", false);
        }
        // && binds tighter than ||, so this reads as (listed ROM version and EMUI SDK 17+) or
        // restricted region.
        final boolean OBJ = isSupportedRomVersion() && RomVersionUtil.isEmuiSdkAtLeast17() || isRestrictedRegion();
        Resources resources = AppConfig.getAppContext().getResources();
        if (null == resources) {
            MemoryCache.put("isSupportDriveMode", OBJ);
            return OBJ;
        }
        boolean isShowQstile = false;
        // Looks up a boolean in the androidhwext package. An id of 0 means the resource does not
        // exist, and the tile flag then stays false.
        int resourceId = resources.getIdentifier("config_show_driving_mode_QSTile", "bool", "androidhwext");
        VaLog.verbose(TAG, "config_show_driving_mode_QSTile, resourcesIdentifier: {}", resourceId);
        if (0 != resourceId) {
            try {
                isShowQstile = resources.getBoolean(resourceId);
                VaLog.verbose(TAG, "config_show_driving_mode_QSTile ,isShowQstile:{}", isShowQstile);
            } catch (Resources.NotFoundException e) {
                VaLog.warn(TAG, "isSupportDriveMode NotFoundException");
            }
        }
        // A true QS tile config enables drive mode even when the version checks fail.
        boolean result = isShowQstile || OBJ;
        VaLog.i(TAG, "support drive mode? {}", result);
        MemoryCache.put("isSupportDriveMode", result);
        return result;
    }

    /**
     * is support Rom Version
     *
     * @return return true if this Rom Version is supported，isSupportedRomVersion
     */
    public static boolean isSupportedRomVersion() {
        return ROM_VERSION_CODES.contains(SysPropUtil.getHisiVersion());
    }

    /**
     * is Rom Supported
     *
     * @return return true if support Rom，isRomSupported
     */
    public static boolean isRomSupported() {
        return RomVersionUtil.isHarmonyOsAtLeast31();
    }

    /**
     * is Support New Android
     *
     * @return true if supported，isSupportNewAndroid
     */
    public static boolean isSupportNewAndroid() {
        // Devices that SysPropUtil reports as Honor return false before the SDK or EMUI checks.
        if (SysPropUtil.isHonor()) {
            return false;
        }
        return isSdkAtLeast31() || isEmuiVersionAtLeast13();
    }

    /**
     * is Hot Words supported this platform
     *
     * @return return true if supported，isSupportHotWords
     */
    public static boolean isSupportHotWords() {
        VaLog.verbose(TAG, "isSupportHotWords platform: {} product: {}", HARDWARE, BUILD_PRODUCT);
        // A match on either the platform list or the product list is enough. OCE and RAI products
        // are excluded even when their platform matches.
        return (HOT_WORD_PLATFORMS.stream().anyMatch(PropertyUtil::isHotWordPlatform)
            || HOT_WORD_PRODUCTS.stream().anyMatch(PropertyUtil::isHotWordProduct))
            && !isOceOrRai();
    }

    /**
     * is Fusion Privacy Supported
     * 判断三个组件服务是否都支持融合隐私独立
     *
     * @return true if all components support it
     */
    public static boolean isFusionPrivacySupported() {
        // Needs the feature switch plus metadata from all three packages. A missing package or
        // bundle returns false.
        if (!FeatureCustUtil.propertyEnabled) {
            VaLog.i(TAG, "NOT SUPPORT Fusion Privacy");
            return false;
        }

        Optional<Bundle> visionBundle = PackageUtil.getAppMetaData("com.huawei.scanner");
        Optional<Bundle> touchBundle = PackageUtil.getAppMetaData("com.huawei.hitouch");
        Optional<Bundle> suggestionBundle = PackageUtil.getAppMetaData("com.huawei.ohos.suggestion");
        boolean isAllExistVBundle = visionBundle.isPresent() && touchBundle.isPresent() && suggestionBundle.isPresent();
        if (!isAllExistVBundle) {
            return false;
        }

        // Bundle.getFloat returns 0 for an absent key, so a package without
        // "fusion_privacy_independent" counts as unsupported. A value of 1.0 or higher counts as
        // supported.
        boolean isVisionSupport = visionBundle.get().getFloat("fusion_privacy_independent")
                >= 1.0;
        boolean isTouchSupport = touchBundle.get().getFloat("fusion_privacy_independent")
                >= 1.0;
        boolean isSuggestionSupport = suggestionBundle.get().getFloat("fusion_privacy_independent")
                >= 1.0;
        VaLog.d(TAG, "isVisionSupport:{},isTouchSupport:{},isSuggestionSupport:{}",
                isVisionSupport, isTouchSupport, isSuggestionSupport);
        return isVisionSupport && isTouchSupport && isSuggestionSupport;
    }

    /**
     * is Taro Platform
     *
     * @return true if supported，isTaroPlatform
     */
    public static boolean isTaroSupported() {
        return "qcom".equals(HARDWARE) && "taro".equals(BOARD_PLATFORM)
                && SysPropUtil.isHarmonyOs() && RomVersionUtil.getHarmonyVersion() >= 310;
    }

    /**
     * is Region Support
     *
     * @return true if region feature is supported
     */
    public static boolean isSupportRegionFeature() {
        return RomVersionUtil.isEmuiSdkAtLeast17() || isRestrictedRegion();
    }

    /**
     * is Tas Or Amz Product
     *
     * @return true if product is Amz or Tas
     */
    public static boolean isTasOrAmzProduct() {
        return TextUtils.equals(BUILD_PRODUCT, "TAS") || TextUtils.equals(BUILD_PRODUCT, "AMZ");
    }

    public static boolean isOxfProduct() {
        return TextUtils.equals(BUILD_PRODUCT, "OXF");
    }

    /**
     * The drive-mode intro video comes in a default ("_New") and an "_M" cut; no product in the tree
     * asks for the "_M" one, so the default.
     */
    public static boolean isDefaultVideoVariant() {
        return true;
    }

    /**
     * is Support Hall, second generation
     *
     * @return true if version is support hall
     */
    public static boolean isSupportHall2() {
        return VoiceRouter.createService(ProductService.class).isSupportHall();
    }

    /**
     * 获取品牌信息
     *
     * @return 品牌信息，对应SystemProperties的ro.product.brand属性
     */
    public static String getBrand() {
        return BRAND;
    }

    /**
     * 平台是否支持任务打断
     *
     * @param value 平台名称
     * @return boolean，匹配返回true
     */
    public static boolean isInterruptProduct(String value) {
        // Returns true for any value when product components support interrupt, so a stream over a
        // non-empty list always matches on such devices. value must not be null.
        return value.equalsIgnoreCase(HARDWARE) || PropertyUtil.isProductInterruptSupported();
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getBuildVersion() {
        // Prefers the Huawei display id and falls back to the generic one when it is empty.
        String currentBuildVersion = HUAWEI_BULID_DISPLAY_ID;
        if (TextUtils.isEmpty(currentBuildVersion)) {
            currentBuildVersion = BULID_DISPLAY_ID;
        }
        VaLog.verbose(TAG, "currentBuildVersion={}", currentBuildVersion);
        return currentBuildVersion;
    }

    /**
     * 平台是否支持任务打断
     *
     * @param value 平台名称
     * @return boolean，匹配返回true
     */
    public static boolean isInterruptPlatform(String value) {
        return value.equalsIgnoreCase(HARDWARE);
    }

    /**
     * 检测激活阈值
     *
     * @return 默认检测激活阈值
     */
    public static float getDefaultThreshold() {
        return 0.5f;
    }

    /**
     * is Art Build
     * 判断系统版本号中是否有ART分支标识
     *
     * @return true if version with Art tag
     */
    public static boolean isArtBuild() {
        // Only the Huawei display id is checked; the generic display id fallback used by
        // getBuildVersion is not consulted.
        String currentBuildVersion = HUAWEI_BULID_DISPLAY_ID;
        if (!TextUtils.isEmpty(currentBuildVersion)) {
            return currentBuildVersion.startsWith("ART-");
        }
        return false;
    }

    public static boolean isLaterInterruptPlatform(String value) {
        // Compares with HISI_PLATFORM_VERSION rather than HARDWARE. Like isInterruptProduct, it is
        // true for any value when product components support interrupt.
        return value.equalsIgnoreCase(HISI_PLATFORM_VERSION) || PropertyUtil.isProductInterruptSupported();
    }

    /**
     * 获取当前设备信息
     *
     * @return 设备信息
     */
    public static MemoryDeviceBean getCurrentDeviceInfoByDefault() {
        MemoryDeviceBean deviceBean = new MemoryDeviceBean();
        deviceBean.setUdid(VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        // The device name prefers the display name and uses the model name only when the display
        // name is empty. Both lookups end in Build.MODEL.
        String displayName = getDeviceDisplayName();
        String deviceModelName = getDeviceModelName();
        deviceBean.setDeviceName(TextUtils.isEmpty(displayName) ? deviceModelName : displayName);
        deviceBean.setDeviceModelName(deviceModelName);
        deviceBean.setDeviceType("phone");
        deviceBean.setMemoryEnable(true);
        // Only logged; the bean is still returned with an empty model name.
        if (TextUtils.isEmpty(deviceBean.getDeviceModelName())) {
            VaLog.warn(TAG, "getCurrentDeviceInfoByDefault, deviceModelName is empty!");
        }
        return deviceBean;
    }

    public static boolean isHotWordPlatform(String value) {
        // value must not be null; matching ignores case.
        return value.equalsIgnoreCase(HARDWARE);
    }

    public static String getDeviceModelName() {
        // Lookup order is the stored default device name, then the marketing name property, then
        // Build.MODEL.
        String deviceModelName = AppManager.BaseStorage.GLOBAL_KV.getString("unified_default_device_name");
        if (TextUtils.isEmpty(deviceModelName)) {
            deviceModelName = SystemUtil.getSystemProp("ro.config.marketing_name");
        }
        return TextUtils.isEmpty(deviceModelName) ? Build.MODEL : deviceModelName;
    }

    public static boolean isHotWordProduct(String value) {
        return value.equalsIgnoreCase(BUILD_PRODUCT);
    }

    /**
     * 获取设备显示名称
     *
     * @return 设备显示名称，未设置时为Build.MODEL
     */
    public static String getDeviceDisplayName() {
        BasePlatformStorageInterface.Kv globalKv = AppManager.BaseStorage.GLOBAL_KV;
        // Lookup order is the stored display name, then the Wi-Fi P2P device name, then
        // Build.MODEL.
        String displayName = globalKv.getString("unified_display_device_name");
        if (TextUtils.isEmpty(displayName)) {
            displayName = globalKv.getString("wifi_p2p_device_name");
        }
        return TextUtils.isEmpty(displayName) ? Build.MODEL : displayName;
    }

    /**
     * 判定设备是否处于NOT HI1102状态
     *
     * @return true if not Hi1102
     */
    public static boolean isNotHi1102() {
        // An empty or missing sub chip type counts as not hi1102, so this returns true.
        return !"hi1102".equals(SUB_CHIPTYPE);
    }

    /**
     * 是否支持打断
     *
     * @return 支持海思版本大于等于980或平台为kirin9000和kirin9000E
     */
    public static boolean isSupportInterrupt() {
        VaLog.verbose(TAG, "IS_PRODUCT_COMPONENTS_SUPPORT_INTERRUPR: {}", PRODUCT_COMPONENTS_SUPPORT_INTERRUPT);
        // True for any of these: version 980 or later, a listed platform equal to HARDWARE,
        // product components supporting interrupt (through isInterruptProduct), or a supported
        // chip.
        return SysPropUtil.getHisiVersion() >= 980 || INTERRUPT_PLATFORMS.stream().anyMatch(PropertyUtil::isInterruptProduct)
                || DeviceUtil.isSupportedChip();
    }

    /**
     * 是否支持打断
     *
     * @return 支持海思版本大于等于980或平台为kirin9的产品
     */
    public static boolean isSupportLegacyInterrupt() {
        // Differs from isSupportInterrupt in two ways. It also accepts lahaina, and it ignores the
        // product components flag, since isInterruptPlatform compares HARDWARE only.
        return SysPropUtil.getHisiVersion() >= 980 || isLahainaPlatform()
                || INTERRUPT_PLATFORMS.stream().anyMatch(PropertyUtil::isInterruptPlatform)
                || DeviceUtil.isSupportedChip();
    }

    /**
     * 是否支持打断
     *
     * @return 支持海思版本大于等于990或平台在打断平台列表中
     */
    public static boolean isSupportNewInterrupt() {
        // Raises the version threshold to 990 and matches list entries against
        // HISI_PLATFORM_VERSION. The product components flag still makes any entry match.
        return SysPropUtil.getHisiVersion() >= 990
                || INTERRUPT_PLATFORMS.stream().anyMatch(PropertyUtil::isLaterInterruptPlatform)
                || DeviceUtil.isSupportedChip();
    }
    /**
     * 判断是否是evr机型
     *
     * @return evr的机型返回true
     */
    public static boolean isEvr() {
        return TextUtils.equals(BUILD_PRODUCT, "EVR");
    }

    /**
     * From Android S a touch passes through an untrusted overlay only while the overlay is at
     * most 0.8 opaque, so the float window drops to this alpha while it lets a click through.
     */
    public static float getSversionClickAlpha() {
        return 0.8f;
    }

    /**
     * The float window's alpha once the click has passed: fully opaque.
     */
    public static float getSversionDefaultAlpha() {
        return 1.0f;
    }

    /**
     * is Sdk At Least 31
     *
     * @return true if this SDK Version
     */
    public static boolean isSdkAtLeast31() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * is Emui Version At Least 13
     *
     * @return 版本是EMUI 13.x以上
     */
    public static boolean isEmuiVersionAtLeast13() {
        boolean emuiATLeast13Version = false;
        // Example: "EmotionUI_13.0.0" splits into {"13", "0", "0"}, and 13 passes;
        // "EmotionUI_12.0.1" gives 12 and fails.
        String emuiVersion = RomVersionUtil.getEmuiVersion();
        if (TextUtils.isEmpty(emuiVersion)) {
            VaLog.warn(TAG, "emuiVersion is null");
            return false;
        }
        String[] emuiVersions = splitEmuiVersion(emuiVersion);
        // Also covers a version string without the EmotionUI pattern, which yields an empty array.
        if (emuiVersions == null || emuiVersions.length == 0) {
            VaLog.warn(TAG, "emuiVersions is null");
            return emuiATLeast13Version;
        }
        emuiATLeast13Version = NumberUtil.parseInt(emuiVersions[0]) >= 13;
        return emuiATLeast13Version;
    }

    /**
     * 版本号切分
     *
     * @param emuiVersion 版本字符串
     * @return 版本的分割
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static String[] splitEmuiVersion(@NonNull String emuiVersion) {
        // Never returns null. No match or a pattern error gives an empty array; otherwise the
        // result is the dot-separated parts of the captured version.
        String[] emuiVersions = new String[0];
        try {
            Matcher matcher = EMOTION_UI_VERSION_PATTERN.matcher(emuiVersion);
            if (matcher.find() && matcher.groupCount() >= 1) {
                String versionName = matcher.group(1);
                if (TextUtils.isEmpty(versionName)) {
                    VaLog.warn(TAG, "version is null");
                    return emuiVersions;
                }
                String[] versions = versionName.split("\\.");
                if (null != versions && versions.length > 0) {
                    emuiVersions = versions;
                }
            } else {
                VaLog.warn(TAG, "matcher not find");
            }
        } catch (PatternSyntaxException e) {
            VaLog.warn(TAG, "splitEmuiVersion PatternSyntaxException");
        }
        return emuiVersions;
    }

    /**
     * 检测激活阈值
     *
     * @return 阈值
     */
    public static float getMinScale() {
        return 0.8f;
    }

    /**
     * 检测激活阈值
     *
     * @return 阈值
     */
    public static float getMaxScale() {
        return 1.0f;
    }

    /**
     * is Hardware available
     *
     * @return true if hardware is available
     */
    public static boolean isHardwareAvailable() {
        boolean isProtocolDevice = isTasOrAmzProduct() || isLio();
        boolean isHonorHighSdk = false;
        String currentManufacturer = Build.MANUFACTURER;
        if ("honor".equalsIgnoreCase(currentManufacturer) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isHonorHighSdk = true;
        }
        // By precedence this is (supported platform and not hi1102) or protocol device. An Honor
        // device on SDK 31 or later is always unavailable, even a protocol device.
        boolean isAvailable = (isSupportedPlatform() && isNotHi1102() || isProtocolDevice) && !isHonorHighSdk;
        VaLog.d(TAG, "is hardware available? {}, is protocol device? {}, product: {},MANUFACTURER:{}",
                isAvailable, isProtocolDevice, BUILD_PRODUCT, Build.MANUFACTURER);
        return isAvailable;
    }

    /**
     * is Hma
     *
     * @return true is Hma product
     */
    public static boolean isHma() {
        return TextUtils.equals(BUILD_PRODUCT, "HMA");
    }

    /**
     * is Honor Manufacturer
     *
     * @return true is Honor
     */
    /**
     * No product list or property in the tree names the devices with these features: off.
     */
    public static boolean isPermissionPopupSupported() {
        return false;
    }

    public static boolean isCustomResponseSupported() {
        return false;
    }

    public static boolean isNoDelayRecognize() {
        return false;
    }

    public static boolean isShortDelayRecognize() {
        return false;
    }

    public static boolean isOneShotSettingsMode() {
        return false;
    }

    /**
     * The permission management entry opens a screen every device has: on.
     */
    public static boolean isPermissionManagementSupported() {
        return true;
    }

    public static boolean isCustomWakeupSupported() {
        // Exact, case-sensitive match of the build product against the support_custom_wakeup list.
        return Arrays.asList(AppConfig.getAppContext().getResources()
            .getStringArray(R.array.support_custom_wakeup)).contains(BUILD_PRODUCT);
    }

    public static boolean isHonorManufacturer() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * One-shot response and multi-device wakeup coordination: the feature gates stand nowhere in the tree, so off.
     */
    public static boolean isSupportOneShotResponse() {
        return false;
    }

    public static boolean isSupportWakeupCoordinate() {
        return false;
    }
}
