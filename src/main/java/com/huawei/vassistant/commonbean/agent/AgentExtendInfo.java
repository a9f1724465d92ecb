/*
 * Holds an agent's extended configuration as a mutable bean: private fields, each with one getter
 * and one setter, plus nested types for skills, tone, related apps, background images, plus-input
 * limits and settings links. Getters return the stored references and setters keep the references
 * they receive, so callers share arrays and nested objects instead of getting copies. Nothing is
 * checked or derived: every object field stays null and every boolean stays false until its setter
 * runs, except AgentSkill's two strings, which start empty. The settings path runs AgentExtendInfo
 * to AgentProfileInfo to AgentSettingInfo to AgentSettingLinkInfo, and any link in that chain may
 * be null.
 */
package com.huawei.vassistant.commonbean.agent;

/**
 * 智能体详情信息类
 */
public class AgentExtendInfo {
    // 智能体的客户端变量
    private String[] clientVariable;
    // 智能体默认的技能
    private AgentSkill[] agentSkills;
    // 智能体主题信息
    private ToneInfo toneInfo;
    // 智能体底部跳转链接
    private String appLink;
    // 智能体提供的展开页面
    private String routerPage;
    // 关联应用信息
    private RelatedAppInfo[] relatedApps;
    // 默认输入模态
    private InputModeType defaultInputMode;
    // 智能体背板配置
    private BackgroundImage backgroundImage;
    // 是否支持全屏智能体, 不返-false 不支持
    private boolean supportAgentLive;
    // 外屏支持属性, 不返-false 不支持
    private boolean supportOutScreenLive;
    // 默认全屏状态
    private String defaultLiveStatus;
    // 模态背板配置
    private BackgroundImage modeBackgroundImage;
    // 智能体设置信息
    private AgentProfileInfo profileInfo;
    // 加号输入的约束配置
    private PlusInputConstraint plusInputConstraint;

    /**
     * getAgentSkills
     *
     * @return AgentSkills
     */
    public AgentSkill[] getAgentSkills() {
        // Returns the array itself, not a copy, so writing to an element also changes this
        // object's skills.
        return agentSkills;
    }

    /**
     * getAppLink
     *
     * @return Applink
     */
    public String getAppLink() {
        // Returned as stored, with no format or scheme check on the link.
        return appLink;
    }

    /**
     * getBackgroundImage
     *
     * @return BackgroundImage
     */
    public BackgroundImage getBackgroundImage() {
        // May be null when no background was set, so callers reading nested URLs need to check
        // before dereferencing.
        return backgroundImage;
    }

    /**
     * getClientVariable
     *
     * @return ClientVariable
     */
    public String[] getClientVariable() {
        // Returns the stored array reference, which is null when unset and distinct from an empty
        // array.
        return clientVariable;
    }

    /**
     * getDefaultInputMode
     *
     * @return DefaultInputMode
     */
    public InputModeType getDefaultInputMode() {
        // Null until setDefaultInputMode runs, with no fallback to KEYBOARD or any other constant.
        return defaultInputMode;
    }

    /**
     * getDefaultLiveStatus
     *
     * @return DefaultLiveStatus
     */
    public String getDefaultLiveStatus() {
        // Kept as free text rather than an enum, so any string, null included, passes through.
        return defaultLiveStatus;
    }

    /**
     * getModeBackgroundImage
     *
     * @return ModeBackgroundImage
     */
    public BackgroundImage getModeBackgroundImage() {
        // A separate BackgroundImage instance from getBackgroundImage: the two are held in
        // different fields and neither falls back to the other.
        return modeBackgroundImage;
    }

    /**
     * getPlusInputConstraint
     *
     * @return PlusInputConstraint
     */
    public PlusInputConstraint getPlusInputConstraint() {
        // Null when no constraint object was set, and its own fields may in turn be null.
        return plusInputConstraint;
    }

    /**
     * getProfileInfo
     *
     * @return ProfileInfo
     */
    public AgentProfileInfo getProfileInfo() {
        // First step of the settings chain; a null here means getSettingInfo cannot be reached.
        return profileInfo;
    }

    /**
     * getRelatedApps
     *
     * @return RelatedApps
     */
    public RelatedAppInfo[] getRelatedApps() {
        // Returns the stored array reference, so reordering or replacing entries through it alters
        // this object.
        return relatedApps;
    }

    /**
     * getRouterPage
     *
     * @return RouterPage
     */
    public String getRouterPage() {
        // Plain string, and nothing here relates it to appLink.
        return routerPage;
    }

    /**
     * getSupportAgentLive
     *
     * @return SupportAgentLive
     */
    public boolean getSupportAgentLive() {
        // Uses the get prefix for a primitive boolean, unlike ToneInfo.isToneSwitch, and returns
        // false when never set.
        return supportAgentLive;
    }

    /**
     * getSupportOutScreenLive
     *
     * @return SupportOutScreenLive
     */
    public boolean getSupportOutScreenLive() {
        // Independent of getSupportAgentLive: both can be true, both false, or either one alone,
        // since no code links them.
        return supportOutScreenLive;
    }

    /**
     * getToneInfo
     *
     * @return ToneInfo
     */
    public ToneInfo getToneInfo() {
        // Null until setToneInfo runs; the switch and the default tone are read from the returned
        // object.
        return toneInfo;
    }

    /**
     * setAgentSkills
     *
     * @param skills agentSkills
     */
    public void setAgentSkills(AgentSkill[] skills) {
        // Stores the caller's array without copying, so later changes the caller makes to it show
        // through getAgentSkills.
        this.agentSkills = skills;
    }

    /**
     * setAppLink
     *
     * @param link appLink
     */
    public void setAppLink(String link) {
        this.appLink = link;
    }

    /**
     * setBackgroundImage
     *
     * @param image backgroundImage
     */
    public void setBackgroundImage(BackgroundImage image) {
        // Replaces the whole background object, and passing null clears it.
        this.backgroundImage = image;
    }

    /**
     * setClientVariable
     *
     * @param variable clientVariable
     */
    public void setClientVariable(String[] variable) {
        // Keeps the given array reference as is and accepts null.
        this.clientVariable = variable;
    }

    /**
     * setDefaultInputMode
     *
     * @param mode defaultInputMode
     */
    public void setDefaultInputMode(InputModeType mode) {
        // Accepts null, which makes getDefaultInputMode return null.
        this.defaultInputMode = mode;
    }

    /**
     * setDefaultLiveStatus
     *
     * @param status defaultLiveStatus
     */
    public void setDefaultLiveStatus(String status) {
        this.defaultLiveStatus = status;
    }

    /**
     * setModeBackgroundImage
     *
     * @param image modeBackgroundImage
     */
    public void setModeBackgroundImage(BackgroundImage image) {
        // Does not touch backgroundImage, because the two images are set separately.
        this.modeBackgroundImage = image;
    }

    /**
     * setPlusInputConstraint
     *
     * @param constraint plusInputConstraint
     */
    public void setPlusInputConstraint(PlusInputConstraint constraint) {
        // Replaces the whole constraint object, so all four of its limits change together.
        this.plusInputConstraint = constraint;
    }

    /**
     * setProfileInfo
     *
     * @param info profileInfo
     */
    public void setProfileInfo(AgentProfileInfo info) {
        // Replacing the profile also replaces the settings info reachable through it, since the
        // settings live inside the profile object.
        this.profileInfo = info;
    }

    /**
     * setRelatedApps
     *
     * @param apps relatedApps
     */
    public void setRelatedApps(RelatedAppInfo[] apps) {
        // Stores the array reference, keeping duplicate or null entries as given.
        this.relatedApps = apps;
    }

    /**
     * setRouterPage
     *
     * @param page routerPage
     */
    public void setRouterPage(String page) {
        this.routerPage = page;
    }

    /**
     * setSupportAgentLive
     *
     * @param support supportAgentLive
     */
    public void setSupportAgentLive(boolean support) {
        // Stored independently of supportOutScreenLive, so setting one never changes the other.
        this.supportAgentLive = support;
    }

    /**
     * setSupportOutScreenLive
     *
     * @param support supportOutScreenLive
     */
    public void setSupportOutScreenLive(boolean support) {
        // The parameter is primitive, so null cannot be passed and the field holds only true or
        // false.
        this.supportOutScreenLive = support;
    }

    /**
     * setToneInfo
     *
     * @param info toneInfo
     */
    public void setToneInfo(ToneInfo info) {
        this.toneInfo = info;
    }

    /**
     * 输入模态枚举类
     */
    public enum InputModeType {
        /**
         * keyboard类型
         */
        KEYBOARD("keyboard"),
        /**
         * voice类型
         */
        VOICE("voice"),
        /**
         * callMode类型
         */
        CALLMODE("callMode");

        /**
         * The text value, which for CALLMODE is "callMode" rather than the constant name.
         */
        private final String value;

        InputModeType(String str) {
            value = str;
        }

        /**
         * Returns the lower- or camel-case text, for example VOICE gives "voice". No reverse
         * lookup is declared, and Enum.valueOf matches constant names, so valueOf("callMode")
         * throws IllegalArgumentException. To map text to a constant, compare it with each
         * constant's getValue.
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * 智能体应用场景
     */
    public enum AgentScene {
        /**
         * TOOLBOX类型
         */
        TOOLBOX("toolBox"),
        /**
         * CHIP类型
         */
        CHIP("chip");
        /**
         * Text value per scene: TOOLBOX holds "toolBox" and CHIP holds "chip".
         */
        private final String value;

        AgentScene(String str) {
            value = str;
        }

        /**
         * As with InputModeType, valueOf("toolBox") throws because valueOf needs "TOOLBOX"; to map
         * text to a constant, compare it with getValue.
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * PlusInputConstraint
     */
    public static class PlusInputConstraint {
        // 文件规格限制
        private Object fileInfo;

        // 图片规格限制
        private Object imageInfo;

        // 意图驱动控制标识
        private String serviceTrigger;

        // 提供文本或者文件服务接口的实体类型
        private String storageType;

        /**
         * getFileInfo
         *
         * @return FileInfo
         */
        public Object getFileInfo() {
            // Typed Object, so callers must check the runtime type or cast before reading any
            // limits; the getter returns exactly what was set.
            return fileInfo;
        }

        /**
         * getImageInfo
         *
         * @return ImageInfo
         */
        public Object getImageInfo() {
            // Same Object typing as getFileInfo, so a wrong cast fails only at the caller, with
            // ClassCastException.
            return imageInfo;
        }

        /**
         * getServiceTrigger
         *
         * @return ServiceTrigger
         */
        public String getServiceTrigger() {
            // Free text with no allowed-value check, and null when unset.
            return serviceTrigger;
        }

        /**
         * getStorageType
         *
         * @return StorageType
         */
        public String getStorageType() {
            return storageType;
        }

        /**
         * setFileInfo
         *
         * @param info fileInfo
         */
        public void setFileInfo(Object info) {
            // Accepts any object, null included, without enforcing a type.
            this.fileInfo = info;
        }

        /**
         * setImageInfo
         *
         * @param info imageInfo
         */
        public void setImageInfo(Object info) {
            // Like setFileInfo, keeps any object or null without a type check.
            this.imageInfo = info;
        }

        /**
         * setServiceTrigger
         *
         * @param trigger serviceTrigger
         */
        public void setServiceTrigger(String trigger) {
            this.serviceTrigger = trigger;
        }

        /**
         * setStorageType
         *
         * @param type storageType
         */
        public void setStorageType(String type) {
            // Free text, with no list of storage types enforced.
            this.storageType = type;
        }


    }

    /**
     * 全屏智能体模态背景信息
     */
    public static class LiveModeBackgroundInfo {
        // 模态类型
        private String backgroundType;
        // 模态链接
        private String backgroundUrl;
        // 模态名称
        private String modeName;
        // 外屏背景
        private String outScreenBackgroundUrl;
        // 露底竖屏背景图
        private String revealBackgroundUrl;
        // 露底外屏背景
        private String revealOutScreenBackgroundUrl;
        // 露底宽屏背景
        private String revealWideScreenBackgroundUrl;
        // 宽屏背景
        private String wideScreenBackgroundUrl;

        /**
         * getBackgroundType
         *
         * @return backgroundType
         */
        public String getBackgroundType() {
            // All eight strings in this class start null and none is filled in from another, so a
            // missing wide-screen or out-screen URL does not fall back to backgroundUrl.
            return backgroundType;
        }

        /**
         * getBackgroundUrl
         *
         * @return backgroundUrl
         */
        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        /**
         * getModeName
         *
         * @return modeName
         */
        public String getModeName() {
            // Mode name text as stored, and nothing ties it to an InputModeType constant.
            return modeName;
        }

        /**
         * getOutScreenBackgroundUrl
         *
         * @return outScreenBackgroundUrl
         */
        public String getOutScreenBackgroundUrl() {
            return outScreenBackgroundUrl;
        }

        /**
         * getRevealBackgroundUrl
         *
         * @return revealBackgroundUrl
         */
        public String getRevealBackgroundUrl() {
            // Each reveal variant is its own field, so a reveal URL is never derived from its
            // plain counterpart.
            return revealBackgroundUrl;
        }

        /**
         * getRevealOutScreenBackgroundUrl
         *
         * @return revealOutScreenBackgroundUrl
         */
        public String getRevealOutScreenBackgroundUrl() {
            return revealOutScreenBackgroundUrl;
        }

        /**
         * getRevealWideScreenBackgroundUrl
         *
         * @return revealWideScreenBackgroundUrl
         */
        public String getRevealWideScreenBackgroundUrl() {
            return revealWideScreenBackgroundUrl;
        }

        /**
         * getWideScreenBackgroundUrl
         *
         * @return wideScreenBackgroundUrl
         */
        public String getWideScreenBackgroundUrl() {
            return wideScreenBackgroundUrl;
        }

        /**
         * setBackgroundType
         *
         * @param type backgroundType
         */
        public void setBackgroundType(String type) {
            // Stored as free text, with no check against a known mode type.
            this.backgroundType = type;
        }

        /**
         * setBackgroundUrl
         *
         * @param url backgroundUrl
         */
        public void setBackgroundUrl(String url) {
            this.backgroundUrl = url;
        }

        /**
         * setModeName
         *
         * @param name modeName
         */
        public void setModeName(String name) {
            this.modeName = name;
        }

        /**
         * setOutScreenBackgroundUrl
         *
         * @param url outScreenBackgroundUrl
         */
        public void setOutScreenBackgroundUrl(String url) {
            this.outScreenBackgroundUrl = url;
        }

        /**
         * setRevealBackgroundUrl
         *
         * @param url revealBackgroundUrl
         */
        public void setRevealBackgroundUrl(String url) {
            this.revealBackgroundUrl = url;
        }

        /**
         * setRevealOutScreenBackgroundUrl
         *
         * @param url revealOutScreenBackgroundUrl
         */
        public void setRevealOutScreenBackgroundUrl(String url) {
            this.revealOutScreenBackgroundUrl = url;
        }

        /**
         * setRevealWideScreenBackgroundUrl
         *
         * @param url revealWideScreenBackgroundUrl
         */
        public void setRevealWideScreenBackgroundUrl(String url) {
            this.revealWideScreenBackgroundUrl = url;
        }

        /**
         * setWideScreenBackgroundUrl
         *
         * @param url wideScreenBackgroundUrl
         */
        public void setWideScreenBackgroundUrl(String url) {
            this.wideScreenBackgroundUrl = url;
        }
    }

    /**
     * 智能体背板
     */
    public static class BackgroundImage {
        // livemode Background
        private LiveModeBackgroundInfo[] liveModeBackground;
        // 默认显示一次半屏背板
        private boolean halfBackgroundOnce;
        // 提示词文本卡片颜色
        private String humanTextCardColor;

        /**
         * getLiveModeBackground
         *
         * @return LiveModeBackground
         */
        public LiveModeBackgroundInfo[] getLiveModeBackground() {
            // Returns the array reference directly, so edits through it change this background;
            // the result is null when unset.
            return liveModeBackground;
        }

        /**
         * getHalfBackgroundOnce
         *
         * @return HalfBackgroundOnce
         */
        public boolean getHalfBackgroundOnce() {
            // Primitive boolean read through a get prefix, false until setHalfBackgroundOnce(true)
            // runs.
            return halfBackgroundOnce;
        }

        /**
         * getHumanTextCardColor
         *
         * @return HumanTextCardColor
         */
        public String getHumanTextCardColor() {
            // Color text is returned as stored, with no format check.
            return humanTextCardColor;
        }

        /**
         * setLiveModeBackground
         *
         * @param info liveModeBackgroundInfo
         */
        public void setLiveModeBackground(LiveModeBackgroundInfo[] info) {
            // Keeps the caller's array, so later changes to it are visible through
            // getLiveModeBackground.
            this.liveModeBackground = info;
        }

        /**
         * setHalfBackgroundOnce
         *
         * @param bool halfBackgroundOnce
         */
        public void setHalfBackgroundOnce(boolean bool) {
            // Takes a primitive, so the flag is always either true or false.
            this.halfBackgroundOnce = bool;
        }

        /**
         * setHumanTextCardColor
         *
         * @param color humanTextCardColor
         */
        public void setHumanTextCardColor(String color) {
            this.humanTextCardColor = color;
        }

        // 横屏背板链接
        private String landscapeImageUrl;

        /**
         * getLandscapeImageUrl
         *
         * @return LandscapeImageUrl
         */
        public String getLandscapeImageUrl() {
            // Independent of portraitImageUrl, and neither serves as a fallback for the other.
            return landscapeImageUrl;
        }

        /**
         * setLandscapeImageUrl
         *
         * @param url landscapeImageUrl
         */
        public void setLandscapeImageUrl(String url) {
            this.landscapeImageUrl = url;
        }

        // 竖屏背板链接
        private String portraitImageUrl;

        /**
         * getPortraitImageUrl
         *
         * @return PortraitImageUrl
         */
        public String getPortraitImageUrl() {
            return portraitImageUrl;
        }

        /**
         * setPortraitImageUrl
         *
         * @param url portraitImageUrl
         */
        public void setPortraitImageUrl(String url) {
            // Overwrites only the portrait link; the landscape link and the live-mode entries stay
            // as they were.
            this.portraitImageUrl = url;
        }
    }

    /**
     * 智能体音色信息
     */
    public static class ToneInfo {
        // 默认音色
        private Object defaulToneInfo;
        // 音色开关
        private boolean toneSwitch;

        /**
         * getDefaulToneInfo
         *
         * @return DefaulToneInfo
         */
        public Object getDefaulToneInfo() {
            // Typed Object with no cast or check, so the caller decides how to read the default
            // tone.
            return defaulToneInfo;
        }

        /**
         * isToneSwitch
         *
         * @return boolean
         */
        public boolean isToneSwitch() {
            // Uses the is prefix, unlike the get-style boolean getters elsewhere in this class,
            // and returns false until set.
            return toneSwitch;
        }

        /**
         * setDefaulToneInfo
         *
         * @param toneInfo defaulToneInfo
         */
        public void setDefaulToneInfo(Object toneInfo) {
            // Stores any object or null, and a later getDefaulToneInfo returns that same
            // reference.
            this.defaulToneInfo = toneInfo;
        }

        /**
         * setToneSwitch
         *
         * @param sw toneSwitch
         */
        public void setToneSwitch(boolean sw) {
            this.toneSwitch = sw;
        }
    }

    /**
     * 智能体默认技能配置类
     */
    public static class AgentSkill {
        // 场景类型
        private String scene = "";
        // 技能类型
        private String skill = "";

        /**
         * getScene
         *
         * @return Scene
         */
        public String getScene() {
            // Starts as an empty string, so an unset scene reads as "" rather than null.
            return scene;
        }

        /**
         * getSkill
         *
         * @return Skill
         */
        public String getSkill() {
            return skill;
        }

        /**
         * setScene
         *
         * @param se scene
         */
        public void setScene(String se) {
            // Accepts null, which replaces the empty default and makes getScene return null.
            this.scene = se;
        }

        /**
         * setSkill
         *
         * @param sk skill
         */
        public void setSkill(String sk) {
            // Like setScene, a null here overwrites the empty default.
            this.skill = sk;
        }
    }

    /**
     * relatedApps信息
     */
    public static class RelatedAppInfo {
        // appIdentifier
        private String appIdentifier;
        // appName
        private String appName;
        // deviceType
        private String deviceType;
        // packageName
        private String packageName;

        /**
         * getAppIdentifier
         *
         * @return appIdentifier
         */
        public String getAppIdentifier() {
            // Returned as stored, and nothing here requires it to be present or unique across
            // related apps.
            return appIdentifier;
        }

        /**
         * getAppName
         *
         * @return appName
         */
        public String getAppName() {
            // Display text returned as stored, which may be null.
            return appName;
        }

        /**
         * getDeviceType
         *
         * @return deviceType
         */
        public String getDeviceType() {
            return deviceType;
        }

        /**
         * getPackageName
         *
         * @return packageName
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * setAppIdentifier
         *
         * @param ai appIdentifier
         */
        public void setAppIdentifier(String ai) {
            this.appIdentifier = ai;
        }

        /**
         * setAppName
         *
         * @param an appName
         */
        public void setAppName(String an) {
            this.appName = an;
        }

        /**
         * setDeviceType
         *
         * @param dt deviceType
         */
        public void setDeviceType(String dt) {
            this.deviceType = dt;
        }

        /**
         * setPackageName
         *
         * @param pn packageName
         */
        public void setPackageName(String pn) {
            this.packageName = pn;
        }
    }

    /**
     * agent的profileInfo信息
     */
    public static class AgentProfileInfo {
        /**
         * Null until setSettingInfo runs, so getSettingInfo may return null.
         */
        private AgentSettingInfo settingInfo;

        /**
         * 智能体设置信息
         *
         * @return settingInfo
         */
        public AgentSettingInfo getSettingInfo() {
            return settingInfo;
        }

        /**
         * 智能体设置信息
         *
         * @param info settingInfo
         */
        public void setSettingInfo(AgentSettingInfo info) {
            // Replaces the settings object, so the previous one and its link are no longer
            // reachable from this profile.
            this.settingInfo = info;
        }
    }

    /**
     * 智能体设置信息
     */
    public static class AgentSettingInfo {
        /**
         * Free text, not an enum, and no value is checked.
         */
        private String actionType;

        /**
         * Null until setLink runs; the link holds the page, package and version data.
         */
        private AgentSettingLinkInfo link;

        /**
         * 智能体设置的跳转方式
         *
         * @return actionType
         */
        public String getActionType() {
            return actionType;
        }

        /**
         * 智能体设置的跳转方式
         *
         * @param actionType actionType
         */
        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        /**
         * 智能体链接
         *
         * @return link
         */
        public AgentSettingLinkInfo getLink() {
            // Last reference step in the settings chain, and it may be null even when actionType
            // is set.
            return link;
        }

        /**
         * 智能体链接
         *
         * @param link link
         */
        public void setLink(AgentSettingLinkInfo link) {
            // Stores the reference, so changes later made to the passed link show through getLink.
            this.link = link;
        }
    }

    /**
     * 智能体设置链接
     */
    public static class AgentSettingLinkInfo {

        /**
         * 跳转的页面
         */
        private String action;

        /**
         * appName
         */
        private String appName;

        /**
         * deeplink
         */
        private String deeplink;

        /**
         * minAppVersion
         */
        private String minAppVersion;

        /**
         * minSystemVersion
         */
        private String minSystemVersion;

        /**
         * packageName
         */
        private String packageName;

        /**
         * 跳转的页面
         *
         * @return action
         */
        public String getAction() {
            return action;
        }

        /**
         * getAppName
         *
         * @return appName
         */
        public String getAppName() {
            return appName;
        }

        /**
         * getDeeplink
         *
         * @return deeplink
         */
        public String getDeeplink() {
            // Deeplink text is stored as given, with no URI parsing.
            return deeplink;
        }

        /**
         * getMinAppVersion
         *
         * @return minAppVersion
         */
        public String getMinAppVersion() {
            // Version text is returned as stored, and nothing in this class parses or compares it.
            return minAppVersion;
        }

        /**
         * getMinSystemVersion
         *
         * @return minSystemVersion
         */
        public String getMinSystemVersion() {
            // Like getMinAppVersion, kept as text and never parsed or compared.
            return minSystemVersion;
        }

        /**
         * getPackageName
         *
         * @return packageName
         */
        public String getPackageName() {
            // Package name text, returned as stored with no format check.
            return packageName;
        }

        /**
         * 跳转的页面
         *
         * @param action action
         */
        public void setAction(String action) {
            this.action = action;
        }

        /**
         * setAppName
         *
         * @param appName appName
         */
        public void setAppName(String appName) {
            this.appName = appName;
        }

        /**
         * setDeeplink
         *
         * @param deeplink deeplink
         */
        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        /**
         * setMinAppVersion
         *
         * @param minAppVersion minAppVersion
         */
        public void setMinAppVersion(String minAppVersion) {
            this.minAppVersion = minAppVersion;
        }

        /**
         * setMinSystemVersion
         *
         * @param minSystemVersion minSystemVersion
         */
        public void setMinSystemVersion(String minSystemVersion) {
            this.minSystemVersion = minSystemVersion;
        }

        /**
         * setPackageName
         *
         * @param packageName packageName
         */
        public void setPackageName(String packageName) {
            // Each setter in this class overwrites one field and accepts null.
            this.packageName = packageName;
        }
    }
}
