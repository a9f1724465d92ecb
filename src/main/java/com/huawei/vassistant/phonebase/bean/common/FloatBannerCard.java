/*
 * Models a floating banner card. The outer object carries delivery flags and ids; a CardCommand
 * holds a Head and a Body; and the Body holds titles, images, a ClickAction and a promotion Action
 * that can point at several kinds of link. The outer convenience getters walk cardCommand, then
 * body, then the leaf field, and return an empty string or a fresh object when a step in that
 * chain is null. Because getBody turns a missing cardCommand into a new empty Body, those
 * fallbacks fire only when cardCommand exists but its body is null. The outer flags and ids are
 * separate from the same-named fields inside CardCommand.
 */
package com.huawei.vassistant.phonebase.bean.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.commonservice.bean.common.DeepLink;

import java.util.List;

/**
 * 服卡数据的实体类
 */
public class FloatBannerCard {
    /**
     * 类型
     */
    private String type;
    /**
     * 活动Id
     */
    private String activityId;
    /**
     * 商业类型：商业广告、非商业广告
     */
    private String commercialType;
    /**
     * 内容主体
     */
    private CardCommand cardCommand;
    /**
     * 是否需要上报接收状态
     */
    @SerializedName("needReceipt")
    private boolean isNeedReceipt;
    /**
     * 是否延迟展示
     */
    private boolean isDelay;
    /**
     * 是否展示商业广告小图标角标
     */
    @SerializedName("displayCommercialImage")
    private boolean isDisplayCommercialImage;
    /**
     * 服务端生成的Id 数据上报
     */
    private String publishTaskId;
    /**
     * 直出类型-标识身份
     */
    private List<CardCommand> multiCardCommands;

    /**
     * 展示高价值小卡片要展示的title
     */
    private String showTitle;

    /**
     * Returns type as set; no type values are defined or checked here.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Reads only the outer activityId. CardCommand has its own activityId, which this getter never
     * consults, so the two may differ.
     */
    public String getActivityId() {
        return this.activityId;
    }

    /**
     * With cardCommand null, getBody returns a new Body whose adResponse is null, so this returns
     * null. With cardCommand set but its body null, it returns the empty string. Otherwise it
     * returns the body's adResponse. getBody runs twice here, which creates two throwaway Body
     * objects when cardCommand is null.
     */
    public String getAdResponse() {
        if (getBody() == null) {
            return "";
        }
        return Body.extractAdResponse(getBody());
    }

    /**
     * Returns a new empty BackgroundImage only when cardCommand is set and its body is null. If
     * cardCommand is null, the fresh Body has no backgroundImage, so this returns null. A present
     * body returns its own field, which may also be null.
     */
    public BackgroundImage getBackgroundImage() {
        if (getBody() == null) {
            return new BackgroundImage();
        }
        return Body.extractBackgroundImage(getBody());
    }

    /**
     * Never returns null when cardCommand is null, because it makes a new Body on each call. It
     * does return null when cardCommand is set but has no body. The new Body is not stored, so any
     * change made to it is lost.
     */
    public Body getBody() {
        if (getCardCommand() == null) {
            return new Body();
        }
        return CardCommand.extractBody(getCardCommand());
    }

    /**
     * Same null chain as getBackgroundImage. It returns a fresh BannerImage only for a present
     * cardCommand with a null body; otherwise it returns the body's buttonImage, which may be
     * null.
     */
    public BannerImage getButtonImage() {
        if (getBody() == null) {
            return new BannerImage();
        }
        return Body.extractButtonImage(getBody());
    }

    /**
     * Returns the stored reference. The derived getters read through it on every call, so a later
     * setCardCommand changes their results.
     */
    public CardCommand getCardCommand() {
        return this.cardCommand;
    }

    /**
     * Same fallback pattern: a new empty ClickAction is returned only when the body is missing
     * under a present cardCommand.
     */
    public ClickAction getClickAction() {
        if (getBody() == null) {
            return new ClickAction();
        }
        return Body.extractClickAction(getBody());
    }

    /**
     * Reads the outer field only, independent of CardCommand's commercialType.
     */
    public String getCommercialType() {
        return commercialType;
    }

    /**
     * getBackgroundImage runs twice here. If cardCommand is null, the fresh Body has no
     * backgroundImage, so this returns the empty string. If cardCommand has a null body, a fresh
     * BackgroundImage comes back, so this returns null.
     */
    public String getHeightPixels() {
        if (getBackgroundImage() == null) {
            return "";
        }
        return getBackgroundImage().getHeightPixels();
    }

    /**
     * Same two cases as getHeightPixels, applied to the image url.
     */
    public String getImageUrl() {
        if (getBackgroundImage() == null) {
            return "";
        }
        return getBackgroundImage().getUrl();
    }

    /**
     * Returns null, not the empty string, when cardCommand is null, because the fresh Body has no
     * mainTitle. The empty string appears only when cardCommand has a null body.
     */
    public String getMainTitle() {
        if (getBody() == null) {
            return "";
        }
        return Body.extractMainTitle(getBody());
    }

    /**
     * Returns the list as stored, independent of cardCommand.
     */
    public List<CardCommand> getMultiCardCommands() {
        return multiCardCommands;
    }

    /**
     * Reads the outer publishTaskId, which is separate from the one in CardCommand.
     */
    public String getPublishTaskId() {
        return publishTaskId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    /**
     * Same null handling as getMainTitle, applied to subTitle.
     */
    public String getSubTitle() {
        if (getBody() == null) {
            return "";
        }
        return Body.extractSubTitle(getBody());
    }

    /**
     * Same two cases as getHeightPixels, applied to the width.
     */
    public String getWidthPixels() {
        if (getBackgroundImage() == null) {
            return "";
        }
        return getBackgroundImage().getWidthPixels();
    }

    public boolean isDelay() {
        return isDelay;
    }

    public boolean isDisplayCommercialImage() {
        return isDisplayCommercialImage;
    }

    /**
     * Gson fills this flag from the JSON key needReceipt through SerializedName, and
     * displayCommercialImage is mapped the same way. Both stay false when the key is absent.
     */
    public boolean isNeedReceipt() {
        return isNeedReceipt;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Replaces the root that every derived getter reads from. Passing null makes getBody hand out
     * fresh empty Bodies.
     */
    public void setCardCommand(CardCommand cardCommand) {
        this.cardCommand = cardCommand;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public void setDelay(boolean delay) {
        isDelay = delay;
    }

    public void setDisplayCommercialImage(boolean displayCommercialImage) {
        isDisplayCommercialImage = displayCommercialImage;
    }

    public void setMultiCardCommands(List<CardCommand> multiCardCommands) {
        this.multiCardCommands = multiCardCommands;
    }

    public void setNeedReceipt(boolean needReceipt) {
        isNeedReceipt = needReceipt;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 点击事件
     */
    public static class Action {
        /**
         * DeepLink跳转
         */
        private DeepLink deepLink;
        /**
         * RPK跳转
         */
        private RpkLink rpkLink;
        /**
         * 快应用跳转
         */
        private QuickApp quickApp;
        /**
         * FA跳转
         */
        private FaLink faLink;
        /**
         * 网页地址
         */
        private String webURL;
        /**
         * 意图模板
         */
        private String commandKey;
        /**
         * 意图值
         */
        private String commandValue;

        /**
         * commandKey and commandValue are a pair of plain strings; nothing here checks that both
         * are set.
         */
        public String getCommandKey() {
            return commandKey;
        }

        public String getCommandValue() {
            return commandValue;
        }

        /**
         * Each link getter returns its field or null. Nothing here chooses among deepLink,
         * rpkLink, quickApp, faLink and webURL when several are set.
         */
        public DeepLink getDeepLink() {
            return this.deepLink;
        }

        public FaLink getFaLink() {
            return this.faLink;
        }

        public QuickApp getQuickApp() {
            return this.quickApp;
        }

        public RpkLink getRpkLink() {
            return this.rpkLink;
        }

        public String getWebURL() {
            return webURL;
        }

        public void setCommandKey(String commandKey) {
            this.commandKey = commandKey;
        }

        public void setCommandValue(String commandValue) {
            this.commandValue = commandValue;
        }

        public void setDeepLink(DeepLink deepLink) {
            this.deepLink = deepLink;
        }

        public void setFaLink(FaLink faLink) {
            this.faLink = faLink;
        }

        public void setQuickApp(QuickApp quickApp) {
            this.quickApp = quickApp;
        }

        public void setRpkLink(RpkLink rpkLink) {
            this.rpkLink = rpkLink;
        }

        public void setWebURL(String webURL) {
            this.webURL = webURL;
        }
    }

    /**
     * 背景图片的实体类
     */
    public static class BackgroundImage extends BannerImage {
        /**
         * 图片的后缀名
         */
        private String suffixType;

        /**
         * Adds only the suffix type to the fields inherited from BannerImage.
         */
        public String getSuffixType() {
            return this.suffixType;
        }

        public void setSuffixType(String suffixType) {
            this.suffixType = suffixType;
        }
    }

    /**
     * 卡片内容
     */
    public static class Body {
        /**
         * 小图标的角标
         */
        private BannerImage buttonImage;

        /**
         * Id
         */
        private String adId;
        /**
         * 背景图片
         */
        private BackgroundImage backgroundImage;
        /**
         * 广告内容
         */
        private String adResponse;
        /**
         * 音频名称
         */
        private String audioName;
        /**
         * 点击事件
         */
        private ClickAction clickAction;
        /**
         * 跳转类型
         */
        private String displayStyle;

        /**
         * 大图类型
         */
        private BackgroundImage image;

        /**
         * 主标题
         */
        private String mainTitle;
        /**
         * 备用点击事件
         */
        private Action promotionLink;
        /**
         * 备注
         */
        private String subTitle;
        /**
         * 标题
         */
        private String title;

        /**
         * A bare url, separate from the urls inside the images and links.
         */
        private String url;

        /**
         * The static extract methods read fields directly and throw NullPointerException on a null
         * body. The outer getters therefore check getBody before calling them.
         */
        public static String extractAdResponse(Body body) {
            return body.adResponse;
        }

        public static BackgroundImage extractBackgroundImage(Body body) {
            return body.backgroundImage;
        }

        public static BannerImage extractButtonImage(Body body) {
            return body.buttonImage;
        }

        public static ClickAction extractClickAction(Body body) {
            return body.clickAction;
        }

        public static String extractMainTitle(Body body) {
            return body.mainTitle;
        }

        public static String extractSubTitle(Body body) {
            return body.subTitle;
        }

        /**
         * These instance getters return the same fields as the extract methods, so either route
         * works on a non-null Body.
         */
        public String getAdId() {
            return adId;
        }

        public String getAdResponse() {
            return this.adResponse;
        }

        public String getAudioName() {
            return audioName;
        }

        public BackgroundImage getBackgroundImage() {
            return this.backgroundImage;
        }

        public BannerImage getButtonImage() {
            return this.buttonImage;
        }

        public ClickAction getClickAction() {
            return this.clickAction;
        }

        public String getDisplayStyle() {
            return displayStyle;
        }

        /**
         * image is a second BackgroundImage, separate from backgroundImage. The outer getters read
         * only backgroundImage.
         */
        public BackgroundImage getImage() {
            return image;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        /**
         * promotionLink is an Action held directly, while clickAction wraps its Action together
         * with an image and a type.
         */
        public Action getPromotionLink() {
            return promotionLink;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAdResponse(String adResponse) {
            this.adResponse = adResponse;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public void setBackgroundImage(BackgroundImage backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setButtonImage(BannerImage buttonImage) {
            this.buttonImage = buttonImage;
        }

        public void setClickAction(ClickAction clickAction) {
            this.clickAction = clickAction;
        }

        public void setDisplayStyle(String displayStyle) {
            this.displayStyle = displayStyle;
        }

        public void setImage(BackgroundImage image) {
            this.image = image;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setPromotionLink(Action promotionLink) {
            this.promotionLink = promotionLink;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds its own activity, commercial, receipt and task fields alongside the Head and Body. The
     * outer class never syncs these with its own same-named fields, and its getters read only body
     * from here.
     */
    public static class CardCommand {
        /**
         * 活动id
         */
        private String activityId;
        /**
         * 商业类型
         */
        private String commercialType;
        /**
         * 是否展示商业图片
         */
        private boolean displayCommercialImage;
        /**
         * 是否需要回执
         */
        private boolean needReceipt;

        private String promotionTraceId;
        /**
         * Id
         */
        private String publishTaskId;
        /**
         * 头部
         */
        private Head head;
        /**
         * 身体
         */
        private Body body;

        /**
         * Throws NullPointerException on a null argument, which is why the outer getBody checks
         * cardCommand first.
         */
        public static Body extractBody(CardCommand cardCommand) {
            return cardCommand.body;
        }

        public String getActivityId() {
            return activityId;
        }

        public Body getBody() {
            return this.body;
        }

        public String getCommercialType() {
            return commercialType;
        }

        public Head getHead() {
            return this.head;
        }

        /**
         * promotionTraceId has no counterpart on the outer class.
         */
        public String getPromotionTraceId() {
            return promotionTraceId;
        }

        public String getPublishTaskId() {
            return publishTaskId;
        }

        public boolean isDisplayCommercialImage() {
            return displayCommercialImage;
        }

        public boolean isNeedReceipt() {
            return needReceipt;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setBody(Body body) {
            this.body = body;
        }

        public void setCommercialType(String commercialType) {
            this.commercialType = commercialType;
        }

        public void setDisplayCommercialImage(boolean displayCommercialImage) {
            this.displayCommercialImage = displayCommercialImage;
        }

        public void setHead(Head head) {
            this.head = head;
        }

        public void setNeedReceipt(boolean needReceipt) {
            this.needReceipt = needReceipt;
        }

        public void setPromotionTraceId(String promotionTraceId) {
            this.promotionTraceId = promotionTraceId;
        }

        public void setPublishTaskId(String publishTaskId) {
            this.publishTaskId = publishTaskId;
        }
    }

    /**
     * 点击事件的实体类
     */
    public static class ClickAction {
        /**
         * 点击的图片
         */
        private String image;
        /**
         * 类型
         */
        private String type;
        /**
         * 意图
         */
        private Action action;

        /**
         * Returns the wrapped Action, which may be null even when this ClickAction exists.
         */
        public Action getAction() {
            return action;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Four strings naming a target package, module and service plus parameters. faParams is kept
     * as one raw string and not split or parsed here.
     */
    public static class FaLink {
        /**
         * Fa参数
         */
        private String faParams;
        /**
         * 模块名字
         */
        private String moduleName;
        /**
         * 包名
         */
        private String packageName;
        /**
         * 服务名字
         */
        private String serviceName;

        public String getFaParams() {
            return faParams;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setFaParams(String faParams) {
            this.faParams = faParams;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * 快应用链接的实体类
     */
    public static class QuickApp {
        /**
         * 最小平台version
         */
        private String minPlatformVersion;
        /**
         * 最小版本version
         */
        private String minVersion;
        /**
         * 跳转地址
         */
        private String url;

        /**
         * Versions are strings, so any comparison with installed versions must parse them first.
         */
        public String getMinPlatformVersion() {
            return minPlatformVersion;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return this.url;
        }

        public void setMinPlatformVersion(String minPlatformVersion) {
            this.minPlatformVersion = minPlatformVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 跳转的链接的实体类
     */
    public static class RpkLink {
        /**
         * 最少引擎版本
         */
        private String minEngineApiLevel;
        /**
         * 最少卡片版本
         */
        private String minRpkVersion;
        /**
         * 快应用的名字
         */
        private String rpkName;
        /**
         * RPK的包名
         */
        private String rpkPackage;
        /**
         * 跳转的链接
         */
        private String url;

        /**
         * Engine level and version are plain strings, handled the same way as QuickApp's versions.
         */
        public String getMinEngineApiLevel() {
            return this.minEngineApiLevel;
        }

        public String getMinRpkVersion() {
            return minRpkVersion;
        }

        public String getRpkName() {
            return this.rpkName;
        }

        public String getRpkPackage() {
            return rpkPackage;
        }

        public String getUrl() {
            return url;
        }

        public void setMinEngineApiLevel(String minEngineApiLevel) {
            this.minEngineApiLevel = minEngineApiLevel;
        }

        public void setMinRpkVersion(String minRpkVersion) {
            this.minRpkVersion = minRpkVersion;
        }

        public void setRpkName(String rpkName) {
            this.rpkName = rpkName;
        }

        public void setRpkPackage(String rpkPackage) {
            this.rpkPackage = rpkPackage;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Head
     */
    public static class Head {
        /**
         * 名字
         */
        private String name;
        /**
         * 数据空间
         */
        private String namespace;

        /**
         * name and namespace are returned as set; nothing here validates them.
         */
        public String getName() {
            return name;
        }

        public String getNamespace() {
            return namespace;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }
    }
}
