/*
 * Resolves the package names of system apps for the running device. It chooses between two vendor
 * name sets, and between vendor apps and stock Android apps. COMPAT_PACKAGE_MAP pairs each
 * PackageName with a CompatPackageInfo holding a HuaweiPackageNames and a HonorPackageNames value,
 * and resolvePackageName picks one of the two based on PropertyUtil.isHonorManufacturer. Every
 * static field is filled once at class load, in textual order: first the map, then the resolved
 * constants, then the static block, which also checks installed packages so it can fall back to
 * stock names. That block then fills PACKAGE_REPLACEMENTS, which maps names that do not apply on
 * this device to the ones that do.
 */
package com.huawei.vassistant.phonebase.util;

import android.util.ArrayMap;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * PackageName
 *
 */
public final class PackageNameConst {
    /**
     * Raw HashMap filled in an instance initializer of an anonymous subclass. It must stay
     * declared above the constants that call resolvePackageName: static fields initialize in
     * textual order, and a null map there would throw NullPointerException during class loading.
     */
    public static final HashMap COMPAT_PACKAGE_MAP = new HashMap() {
        {
            put(PackageName.SYSTEMMANAGER,
                new CompatPackageInfo(HuaweiPackageNames.SYSTEMMANAGER, HonorPackageNames.SYSTEMMANAGER));
            put(PackageName.LAUNCHER,
                new CompatPackageInfo(HuaweiPackageNames.LAUNCHER, HonorPackageNames.LAUNCHER));
            put(PackageName.TIPS, new CompatPackageInfo(HuaweiPackageNames.TIPS, HonorPackageNames.TIPS));
            put(PackageName.DESKCLOCK,
                new CompatPackageInfo(HuaweiPackageNames.DESKCLOCK, HonorPackageNames.DESKCLOCK));
            put(PackageName.SOUNDRECORDER,
                new CompatPackageInfo(HuaweiPackageNames.SOUNDRECORDER, HonorPackageNames.SOUNDRECORDER));
            put(PackageName.CALCULATOR,
                new CompatPackageInfo(HuaweiPackageNames.CALCULATOR, HonorPackageNames.CALCULATOR));
            put(PackageName.PHOTOS, new CompatPackageInfo(HuaweiPackageNames.PHOTOS, HonorPackageNames.PHOTOS));
            put(PackageName.MMS, new CompatPackageInfo(HuaweiPackageNames.MMS, HonorPackageNames.MMS));
            put(PackageName.CONTACTS,
                new CompatPackageInfo(HuaweiPackageNames.CONTACTS, HonorPackageNames.CONTACTS));
            put(PackageName.VMALL, new CompatPackageInfo(HuaweiPackageNames.VMALL, HonorPackageNames.VMALL));
            put(PackageName.WEATHER,
                new CompatPackageInfo(HuaweiPackageNames.WEATHER, HonorPackageNames.WEATHER));
            put(PackageName.SECURITY_SERVER,
                new CompatPackageInfo(HuaweiPackageNames.SECURITY_SERVER, HonorPackageNames.SECURITY_SERVER));
            put(PackageName.BETA_CLUB,
                new CompatPackageInfo(HuaweiPackageNames.BETA_CLUB, HonorPackageNames.BETA_CLUB));
            put(PackageName.ICONNECT,
                new CompatPackageInfo(HuaweiPackageNames.ICONNECT, HonorPackageNames.ICONNECT));
            put(PackageName.STARTUP_GUIDE,
                new CompatPackageInfo(HuaweiPackageNames.STARTUP_GUIDE, HonorPackageNames.STARTUP_GUIDE));
            put(PackageName.SCREEN_RECORDER,
                new CompatPackageInfo(HuaweiPackageNames.SCREEN_RECORDER, HonorPackageNames.SCREEN_RECORDER));
            put(PackageName.MOTION_SERVICE,
                new CompatPackageInfo(HuaweiPackageNames.MOTION_SERVICE, HonorPackageNames.MOTION_SERVICE));
            put(PackageName.DOCKBAR,
                new CompatPackageInfo(HuaweiPackageNames.DOCKBAR, HonorPackageNames.DOCKBAR));
            put(PackageName.THEME_MANAGER,
                new CompatPackageInfo(HuaweiPackageNames.THEME_MANAGER, HonorPackageNames.THEME_MANAGER));
            put(PackageName.MULTI_SCREENSHOT,
                new CompatPackageInfo(HuaweiPackageNames.MULTI_SCREENSHOT, HonorPackageNames.MULTI_SCREENSHOT));
            put(PackageName.CAMERA, new CompatPackageInfo(HuaweiPackageNames.CAMERA, HonorPackageNames.CAMERA));
            put(PackageName.FM_RADIO,
                new CompatPackageInfo(HuaweiPackageNames.FM_RADIO, HonorPackageNames.FM_RADIO));
            put(PackageName.SHARE, new CompatPackageInfo(HuaweiPackageNames.SHARE, HonorPackageNames.SHARE));
        }
    };
    /**
     * Resolved once when the class loads; the value does not follow any later change in the
     * manufacturer check.
     */
    public static final String SYSTEMMANAGER_PACKAGE = resolvePackageName(PackageName.SYSTEMMANAGER);
    public static final String LAUNCHER_PACKAGE = resolvePackageName(PackageName.LAUNCHER);
    public static final String TIPS_PACKAGE = resolvePackageName(PackageName.TIPS);
    public static final String DESKCLOCK_PACKAGE = resolvePackageName(PackageName.DESKCLOCK);
    public static final String SOUNDRECORDER_PACKAGE = resolvePackageName(PackageName.SOUNDRECORDER);
    public static final String CALCULATOR_PACKAGE = resolvePackageName(PackageName.CALCULATOR);
    public static final String PHOTOS_PACKAGE = resolvePackageName(PackageName.PHOTOS);
    public static final String MMS_PACKAGE = resolvePackageName(PackageName.MMS);
    public static final String CONTACTS_PACKAGE = resolvePackageName(PackageName.CONTACTS);
    public static final String WEATHER_PACKAGE = resolvePackageName(PackageName.WEATHER);
    public static final String SECURITY_SERVER_PACKAGE = resolvePackageName(PackageName.SECURITY_SERVER);
    public static final String ICONNECT_PACKAGE = resolvePackageName(PackageName.ICONNECT);
    public static final String SCREEN_RECORDER_PACKAGE = resolvePackageName(PackageName.SCREEN_RECORDER);
    public static final String MULTI_SCREENSHOT_PACKAGE = resolvePackageName(PackageName.MULTI_SCREENSHOT);
    public static final String CAMERA_PACKAGE = resolvePackageName(PackageName.CAMERA);
    public static final String FM_RADIO_PACKAGE = resolvePackageName(PackageName.FM_RADIO);
    /**
     * The flashlight tile's package: the flashlight "app" is served by systemui (as CommonActionGroup
     * checks it).
     */
    public static final String FLASHLIGHT_PACKAGE_NAME = "com.android.systemui";
    /**
     * The privacy center app, the package of com.huawei.dataprivacycenter.MainActivity (CustomWebViewClient).
     */
    public static final String DATA_PRIVACY_CENTER_PACKAGE = "com.huawei.dataprivacycenter";
    /**
     * The media center (the older Huawei music app), whose hum search MusicActionGroup starts.
     */
    public static final String MEDIA_CENTER = "com.android.mediacenter";
    /**
     * Lock screen packages started over the keyguard (KeyguardJumpLinkUtil). They stand nowhere in
     * the tree: left empty, they match no package, so every start takes the unlock path.
     */
    public static final String LOCKSCREEN_PACKAGE = "";
    public static final String LOCKSCREEN_SUB_PACKAGE = "";
    /**
     * DmVaUtils' single-package special cases (force stop after closing, restart lists, special
     * start). The package names stand nowhere in the tree: left empty, they match no package.
     */
    public static final String NEED_FORCE_STOP_PACKAGE = "";
    public static final String NEED_RESTART_APP_PACKAGE = "";
    public static final String NEED_RESTART_APP_PACKAGE_OTHER = "";
    public static final String NEED_RESTART_ACTIVITY_PACKAGE = "";
    public static final String RESTART_SPECIAL_ACTIVITY_PACKAGE = "";
    public static final String SPECIAL_START_PACKAGE = "";
    public static final String SPECIAL_START_PACKAGE_SECOND = "";
    public static final String SPECIAL_START_PACKAGE_THIRD = "";
    /**
     * 9 is only the initial capacity; the static block can add more entries than that. Keys are
     * names to replace and values are the names to use instead.
     */
    public static final Map<String, String> PACKAGE_REPLACEMENTS = new ArrayMap<>(9);
    /**
     * These are blank finals. Each must be assigned exactly once, in the static block.
     */
    public static final String CONTACTS_PACKAGE_RESOLVED;
    public static final String CALENDAR_PACKAGE;
    public static final String EMAIL_PACKAGE;
    public static final String NOTEPAD_PACKAGE;

    public static final String GALLERY_PACKAGE;
    public static final String SOUNDRECORDER_RESOLVED;
    public static final String DESKCLOCK_RESOLVED;
    public static final String CALCULATOR_RESOLVED;

    public static final String MUSIC_PACKAGE;

    /**
     * 华为音乐的包名, 不随品牌替换
     */
    public static final String HUAWEI_MUSIC_PACKAGE_NAME = "com.huawei.music";

    public static final String BROWSER_PACKAGE;

    public static final String VMALL_PACKAGE;
    public static final String BETA_CLUB_PACKAGE;
    public static final String STARTUP_GUIDE_PACKAGE;
    public static final String MOTION_SERVICE_PACKAGE;
    public static final String DOCKBAR_PACKAGE;
    public static final String SHARE_PACKAGE;

    /**
     * 华为系统的包名，只用于非荣耀系统
     *
     */
    public static class HuaweiPackageNames {
        public static final String SYSTEMMANAGER = "com.huawei.systemmanager";
        public static final String LAUNCHER = "com.huawei.android.launcher";

        public static final String TIPS = "com.huawei.android.tips";

        public static final String DESKCLOCK = "com.huawei.deskclock";

        public static final String SOUNDRECORDER = "com.huawei.soundrecorder";

        public static final String CALCULATOR = "com.huawei.calculator";

        public static final String PHOTOS = "com.huawei.photos";

        public static final String MMS = "com.android.mms";

        public static final String CONTACTS = "com.huawei.contacts";

        public static final String VMALL = "com.vmall.client";

        public static final String WEATHER = "com.huawei.android.totemweather";

        public static final String SECURITY_SERVER = "com.huawei.securityserver";

        public static final String BETA_CLUB = "com.huawei.betaclub";

        public static final String ICONNECT = "com.huawei.iconnect";

        public static final String STARTUP_GUIDE = "com.huawei.hwstartupguide";

        public static final String SCREEN_RECORDER = "com.huawei.screenrecorder";

        public static final String MOTION_SERVICE = "com.huawei.motionservice";

        public static final String DOCKBAR = "com.huawei.hwdockbar";
        /**
         * The same string appears in both name sets, so THEME_MANAGER resolves identically on
         * every device.
         */
        public static final String THEME_MANAGER = "com.huawei.android.thememanager";

        public static final String MULTI_SCREENSHOT = "com.huawei.HwMultiScreenShot";

        public static final String CAMERA = "com.huawei.camera";

        public static final String FM_RADIO = "com.huawei.android.fmradio";

        public static final String SHARE = "com.huawei.android.instantshare";
    }

    /**
     * 需要适配荣耀的系统包名，只用于荣耀系统
     *
     */
    public static class HonorPackageNames {
        public static final String SYSTEMMANAGER = "com.hihonor.systemmanager";

        public static final String LAUNCHER = "com.hihonor.android.launcher";

        public static final String TIPS = "com.hihonor.tips";

        public static final String DESKCLOCK = "com.hihonor.deskclock";

        public static final String SOUNDRECORDER = "com.hihonor.soundrecorder";

        public static final String CALCULATOR = "com.hihonor.calculator";

        public static final String PHOTOS = "com.hihonor.photos";

        public static final String MMS = "com.hihonor.mms";

        public static final String CONTACTS = "com.hihonor.contacts";

        public static final String VMALL = "com.hihonor.vmall";

        public static final String WEATHER = "com.hihonor.android.totemweather";

        public static final String SECURITY_SERVER = "com.hihonor.securityserver";

        public static final String BETA_CLUB = "com.hihonor.betaclub";

        public static final String ICONNECT = "com.hihonor.iconnect";

        public static final String STARTUP_GUIDE = "com.hihonor.hnstartupguide";

        public static final String SCREEN_RECORDER = "com.hihonor.screenrecorder";

        public static final String MOTION_SERVICE = "com.hihonor.motionservice";

        public static final String DOCKBAR = "com.hihonor.hndockbar";

        public static final String THEME_MANAGER = "com.huawei.android.thememanager";

        public static final String MULTI_SCREENSHOT = "com.hihonor.HnMultiScreenShot";

        public static final String CAMERA = "com.hihonor.camera";

        public static final String FM_RADIO = "com.hihonor.android.fmradio";

        public static final String SHARE = "com.hihonor.android.instantshare";
    }

    /**
     * Holds the two alternative names for one PackageName; resolvePackageName returns one of them,
     * and the static block's final loop reads both.
     */
    public static class CompatPackageInfo {
        public String huaweiPackage;
        public String honorPackage;

        public CompatPackageInfo(String huawei, String honor) {
            this.huaweiPackage = huawei;
            this.honorPackage = honor;
        }

        public String getHonorPackage() {
            return honorPackage;
        }

        public String getHuaweiPackage() {
            return huaweiPackage;
        }
    }

    /**
     * 底座包名统一通过此枚举获取
     *
     */
    public enum PackageName {
        /**
         * 系统管理器
         */
        SYSTEMMANAGER,

        /**
         * 桌面Launcher包名
         */
        LAUNCHER,

        /**
         * 使用技巧
         */
        TIPS,

        /**
         * 时钟
         */
        DESKCLOCK,

        /**
         * 录音机
         */
        SOUNDRECORDER,

        /**
         * 计算器
         */
        CALCULATOR,

        /**
         * 相册
         */
        PHOTOS,

        /**
         * 短信
         */
        MMS,

        /**
         * 联系人
         */
        CONTACTS,

        /**
         * 商城
         */
        VMALL,

        /**
         * 天气
         */
        WEATHER,
        /**
         * 手机管家
         */
        SECURITY_SERVER,
        /**
         * 问题反馈
         */
        BETA_CLUB,
        /**
         * 跨端多设备协同
         */
        ICONNECT,
        /**
         * 开机导航
         */
        STARTUP_GUIDE,
        /**
         * 屏幕录制
         */
        SCREEN_RECORDER,
        /**
         * 动作服务
         */
        MOTION_SERVICE,
        /**
         * 悬浮导航
         */
        DOCKBAR,
        /**
         * 主题管理
         */
        THEME_MANAGER,
        /**
         * 多屏截屏
         */
        MULTI_SCREENSHOT,
        /**
         * 相机
         */
        CAMERA,
        /**
         * 收音机
         */
        FM_RADIO,
        /**
         * 分享
         */
        SHARE;
    }

    /**
     * Returns the default package "com.huawei.vassistant" when the argument is null or has no
     * CompatPackageInfo in the map. Otherwise it returns the honor or huawei name. Example: CAMERA
     * gives HonorPackageNames.CAMERA when isHonorManufacturer is true, and
     * HuaweiPackageNames.CAMERA when it is false.
     */
    public static String resolvePackageName(PackageName packageName) {
        if (packageName == null) {
            VaLog.error("PackageNameManager", "packageName is null, set to defaultPackageName");
            return "com.huawei.vassistant";
        }
        Object packageObject = COMPAT_PACKAGE_MAP.get(packageName);
        // instanceof is also false for null, so a PackageName that was never put in
        // COMPAT_PACKAGE_MAP takes this default branch as well.
        if (!(packageObject instanceof CompatPackageInfo)) {
            VaLog.error("PackageNameManager", "packageObject type error");
            return "com.huawei.vassistant";
        }
        CompatPackageInfo packageInfo = (CompatPackageInfo) packageObject;
        // The manufacturer check runs on every call, not once per class.
        String packageNameValue = PropertyUtil.isHonorManufacturer() ? packageInfo.getHonorPackage() : packageInfo.getHuaweiPackage();
        VaLog.debug("PackageNameManager", "getCompatPackageName:[{}]:[{}]", packageName, packageNameValue);
        return packageNameValue;
    }

    static {
        // On one branch the vendor photos name is used without checking that it is installed. On
        // the other, stock gallery3d is used when PHOTOS_PACKAGE is not available. The sound
        // recorder below follows the same pattern.
        if (PropertyUtil.isHonorManufacturer()) {
            GALLERY_PACKAGE = PHOTOS_PACKAGE;
        } else {
            GALLERY_PACKAGE = PackageUtil.isPackageAvailable(PHOTOS_PACKAGE, false)
                    ? PHOTOS_PACKAGE
                    : "com.android.gallery3d";
        }
        if (PropertyUtil.isHonorManufacturer()) {
            SOUNDRECORDER_RESOLVED = SOUNDRECORDER_PACKAGE;
        } else {
            SOUNDRECORDER_RESOLVED = PackageUtil.isPackageAvailable(SOUNDRECORDER_PACKAGE, false)
                    ? SOUNDRECORDER_PACKAGE
                    : "com.android.soundrecorder";
        }
        // These helpers read constants such as CALCULATOR_PACKAGE, which are assigned above in
        // field order, so they see resolved values.
        CONTACTS_PACKAGE_RESOLVED = getContactsPackage();
        CALENDAR_PACKAGE = getCalendarPackage();
        EMAIL_PACKAGE = getEmailPackage();
        NOTEPAD_PACKAGE = getNotepadPackage();
        DESKCLOCK_RESOLVED = getDeskClockPackage();
        CALCULATOR_RESOLVED = getCalculatorPackage();
        MUSIC_PACKAGE = getMusicPackage();
        BROWSER_PACKAGE = getBrowserPackage();
        VMALL_PACKAGE = resolvePackageName(PackageName.VMALL);
        BETA_CLUB_PACKAGE = resolvePackageName(PackageName.BETA_CLUB);
        STARTUP_GUIDE_PACKAGE = resolvePackageName(PackageName.STARTUP_GUIDE);
        MOTION_SERVICE_PACKAGE = resolvePackageName(PackageName.MOTION_SERVICE);
        DOCKBAR_PACKAGE = resolvePackageName(PackageName.DOCKBAR);
        SHARE_PACKAGE = resolvePackageName(PackageName.SHARE);

        // Each entry is added only when the resolved name differs from the stock name, so
        // unchanged names get no entry. Example: on a device that takes the non-honor branch and
        // has PHOTOS_PACKAGE installed, GALLERY_PACKAGE is PHOTOS_PACKAGE, which differs from
        // gallery3d, so an entry gallery3d to PHOTOS_PACKAGE is added.
        if (!"com.android.soundrecorder".equals(SOUNDRECORDER_RESOLVED)) {
            PACKAGE_REPLACEMENTS.put("com.android.soundrecorder", SOUNDRECORDER_RESOLVED);
        }
        if (!"com.android.contacts".equals(CONTACTS_PACKAGE_RESOLVED)) {
            PACKAGE_REPLACEMENTS.put("com.android.contacts", CONTACTS_PACKAGE_RESOLVED);
        }
        if (!"com.android.calendar".equals(CALENDAR_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.android.calendar", CALENDAR_PACKAGE);
        }
        if (!"com.android.email".equals(EMAIL_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.android.email", EMAIL_PACKAGE);
        }
        if (!"com.example.android.notepad".equals(NOTEPAD_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.example.android.notepad", NOTEPAD_PACKAGE);
        }
        if (!"com.android.calculator2".equals(CALCULATOR_RESOLVED)) {
            PACKAGE_REPLACEMENTS.put("com.android.calculator2", CALCULATOR_RESOLVED);
        }
        if (!"com.android.gallery3d".equals(GALLERY_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.android.gallery3d", GALLERY_PACKAGE);
        }
        if (!"com.android.browser".equals(BROWSER_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.android.browser", BROWSER_PACKAGE);
        }
        if (!SOUNDRECORDER_PACKAGE.equals(SOUNDRECORDER_RESOLVED)) {
            PACKAGE_REPLACEMENTS.put(SOUNDRECORDER_PACKAGE, SOUNDRECORDER_RESOLVED);
        }

        if (!PHOTOS_PACKAGE.equals(GALLERY_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put(PHOTOS_PACKAGE, GALLERY_PACKAGE);
        }
        if (!DESKCLOCK_PACKAGE.equals(DESKCLOCK_RESOLVED)) {
            PACKAGE_REPLACEMENTS.put(DESKCLOCK_PACKAGE, DESKCLOCK_RESOLVED);
        }
        if (!CALCULATOR_PACKAGE.equals(CALCULATOR_RESOLVED)) {
            PACKAGE_REPLACEMENTS.put(CALCULATOR_PACKAGE, CALCULATOR_RESOLVED);
        }
        // The music, browser and email keys use the fixed vendor names, so an entry appears
        // whenever the helper fell back, or resolved to a different name.
        if (!"com.huawei.music".equals(MUSIC_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.huawei.music", MUSIC_PACKAGE);
        }
        if (!"com.huawei.browser".equals(BROWSER_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.huawei.browser", BROWSER_PACKAGE);
        }
        if (!"com.huawei.email".equals(EMAIL_PACKAGE)) {
            PACKAGE_REPLACEMENTS.put("com.huawei.email", EMAIL_PACKAGE);
        }

        // This runs last, so for any key it shares with the lines above, its put overwrites
        // theirs. It maps every huaweiPackage in the map to its honorPackage, including
        // THEME_MANAGER to itself, but only when isSdkAtLeast31 also holds.
        if ((PropertyUtil.isHonorManufacturer()) && (PropertyUtil.isSdkAtLeast31())) {
            for (Object value : COMPAT_PACKAGE_MAP.values()) {
                if (value instanceof CompatPackageInfo) {
                    CompatPackageInfo infoClass = (CompatPackageInfo) value;
                    String honorPackage = infoClass.getHonorPackage();
                    String huaweiPackage = infoClass.getHuaweiPackage();
                    PACKAGE_REPLACEMENTS.put(huaweiPackage, honorPackage);
                }
            }
        }
    }

    /**
     * One branch goes through the compat map; the other reads a system property, with the stock
     * contacts name passed as the default.
     */
    private static String getContactsPackage() {
        if (PropertyUtil.isHonorManufacturer()) {
            return resolvePackageName(PackageName.CONTACTS);
        } else {
            return SystemPropertiesEx.get("ro.packagename.contacts", "com.android.contacts");
        }
    }

    /**
     * Calendar, email and notepad have no entry in the compat map. They use fixed honor names on
     * that branch, and otherwise a system property with the stock name as the default.
     */
    private static String getCalendarPackage() {
        if (PropertyUtil.isHonorManufacturer()) {
            return "com.hihonor.calendar";
        } else {
            return SystemPropertiesEx.get("ro.packagename.calendar", "com.android.calendar");
        }
    }

    private static String getEmailPackage() {
        if (PropertyUtil.isHonorManufacturer()) {
            return "com.hihonor.email";
        } else {
            return SystemPropertiesEx.get("ro.packagename.email", "com.android.email");
        }
    }

    private static String getNotepadPackage() {
        if (PropertyUtil.isHonorManufacturer()) {
            return "com.hihonor.notepad";
        } else {
            return SystemPropertiesEx.get("ro.packagename.notepad", "com.example.android.notepad");
        }
    }

    /**
     * Returns CALCULATOR_PACKAGE on the honor branch without checking that it is installed.
     * Otherwise it returns CALCULATOR_PACKAGE only if it is available, and falls back to stock
     * calculator2.
     */
    private static String getCalculatorPackage() {
        if (PropertyUtil.isHonorManufacturer() || PackageUtil.isPackageAvailable(CALCULATOR_PACKAGE, false)) {
            return CALCULATOR_PACKAGE;
        } else {
            return "com.android.calculator2";
        }
    }

    /**
     * get deskClockPackage.
     *
     * @return deskClockPackage
     */
    public static String getDeskClockPackage() {
        if (PropertyUtil.isHonorManufacturer()) {
            return "com.hihonor.deskclock";
        } else if (PackageUtil.isPackageAvailable("com.huawei.deskclock", false)) {
            return "com.huawei.deskclock";
        } else {
            return "com.android.deskclock";
        }
    }

    /**
     * get musicPackage.
     *
     * @return musicPackage
     */
    public static String getMusicPackage() {
        if (PropertyUtil.isHonorManufacturer() || PackageUtil.isPackageAvailable("com.huawei.music", false)) {
            return "com.huawei.music";
        } else {
            return "com.android.mediacenter";
        }
    }

    private static String getBrowserPackage() {
        if (PropertyUtil.isHonorManufacturer() || PackageUtil.isPackageAvailable("com.huawei.browser", false)) {
            return "com.huawei.browser";
        } else {
            return "com.android.browser";
        }
    }
}
