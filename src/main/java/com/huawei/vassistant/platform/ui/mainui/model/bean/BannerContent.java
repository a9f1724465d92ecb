/*
 * Models one banner entry read from JSON through Gson and resolves its navigation targets and
 * image from two possible sources. Each link getter prefers the typed ServiceLink and otherwise
 * reads keys from the loosely typed action object of the SkillClickAction through JsonUtil. Every
 * such resolver turns a null or empty result into "", so callers never receive null from them. It
 * reports content type BANNER, yields no commands and an empty OperationCardData, and CardSet
 * hands banners to BannerDataConverter instead of asking them for operation cards.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BannerContent extends Content {
    private String activityId;

    /**
     * Gson binds the JSON key commercialFlag to this is-prefixed field; without the annotation it
     * would expect a key named isCommercialFlag.
     */
    @SerializedName("commercialFlag")
    private boolean isCommercialFlag;

    private String commercialType;

    private String promotionTraceId;

    private String hagAdContent;

    private String bannerId;

    private Image icon;

    private Image image;

    private BackgroundImage bannerImage;

    private String title;

    private SkillClickAction clickAction;

    private String abilityId;

    private String actionId;

    private String type;

    private String corpus;

    private String corpusId;

    private String order;

    private String extInfo;

    private ServiceLink serviceLink;

    /**
     * Bound to the JSON key needReceipt in the same way as isCommercialFlag.
     */
    @SerializedName("needReceipt")
    private boolean isNeedReceipt;

    public BannerContent() {
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public BackgroundImage getBannerImage() {
        return bannerImage;
    }

    public SkillClickAction getClickAction() {
        return clickAction;
    }

    /**
     * 获取commandKey
     *
     * @return 返回
     */
    public String getCommandKey() {
        // Reads commandKey from the click action's JSON; a missing click action or an empty value
        // gives "".
        SkillClickAction skillClickAction = getClickAction();
        String action = "";
        if (skillClickAction != null) {
            action = JsonUtil.getString(getClickAction().getAction(), "commandKey");
        }
        if (!TextUtils.isEmpty(action)) {
            return action;
        }

        return "";
    }

    @Override
    public List<CommandContent> getCommandList() {
        // Banners carry no command items, so each call returns a new empty list.
        return new ArrayList<>();
    }

    /**
     * 获取CommandValue
     *
     * @return 返回
     */
    public String getCommandValue() {
        // Resolves in order: commandValue from the click action, then the corpus field, then "".
        // Example: no commandValue in the action and corpus "weather" gives "weather".
        SkillClickAction skillClickAction = getClickAction();

        String action = "";
        if (skillClickAction != null) {
            action = JsonUtil.getString(getClickAction().getAction(), "commandValue");
        }
        if (TextUtils.isEmpty(action)) {
            action = getCorpus();
        }
        if (!TextUtils.isEmpty(action)) {
            return action;
        }
        return "";
    }

    public String getCommercialType() {
        return commercialType;
    }

    @Override
    public String getContentType() {
        // Fixed tag matching the BANNER key that CardSet uses to choose this class.
        return "BANNER";
    }

    public String getCorpus() {
        return corpus;
    }

    public String getCorpusId() {
        return corpusId;
    }

    /**
     * 获取deeplink
     *
     * @return 返回deeplink
     */
    public String getDeepLink() {
        ServiceLink serviceLink1 = getServiceLink();
        String deepLink = "";
        // The typed ServiceLink deep link wins; the nested deepLink.url of the click action is
        // read only when the service link or its deep link is absent. If the typed deep link
        // exists but its url is empty, the click action is not consulted and "" results.
        if (serviceLink1 != null && getServiceLink().getDeepLink() != null) {
            deepLink = getServiceLink().getDeepLink().getUrl();
        } else if (getClickAction() != null) {
            deepLink = JsonUtil.getString(JsonUtil.getJsonObject(getClickAction()
                .getAction(), "deepLink"), "url");
        }
        if (!TextUtils.isEmpty(deepLink)) {
            return deepLink;
        }

        return "";
    }

    /**
     * 获取deeplink包名
     *
     * @return 返回deeplink包名
     */
    public String getDeepLinkPackage() {
        ServiceLink serviceLink1 = getServiceLink();
        String deeplinkPackage = "";
        if (serviceLink1 != null && getServiceLink().getDeepLink() != null) {
            // Same precedence as getDeepLink: packageName of the typed deep link, otherwise
            // deepLink.appPackage nested in the click action.
            deeplinkPackage = getServiceLink().getDeepLink().getPackageName();
        } else if (getClickAction() != null) {
            deeplinkPackage = JsonUtil.getString(JsonUtil.getJsonObject(getClickAction()
                .getAction(), "deepLink"), "appPackage");
        }
        if (!TextUtils.isEmpty(deeplinkPackage)) {
            return deeplinkPackage;
        }

        return "";
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * 获取h5Url
     *
     * @return 返回h5Url
     */
    public String getH5Url() {
        ServiceLink serviceLink1 = getServiceLink();
        String h5Url = "";
        // Unlike the deep link getters, any non-null ServiceLink is used even when its h5Url is
        // empty, so the click action's h5Url key is read only when there is no service link at
        // all.
        if (serviceLink1 != null) {
            h5Url = getServiceLink().getH5Url();
        } else if (getClickAction() != null && getClickAction().getAction() != null) {
            h5Url = JsonUtil.getString(getClickAction().getAction(), "h5Url");
        }
        if (!TextUtils.isEmpty(h5Url)) {
            return h5Url;
        }

        return "";
    }

    public String getHagAdContent() {
        return hagAdContent;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }

    /**
     * 获取url
     *
     * @return 返回url
     */
    public String getImageUrl() {
        String url = "";
        // Precedence is the banner image's small variant, then icon, then image; a banner image
        // without a small variant falls through to the icon. Example: bannerImage null with icon
        // and image both set gives the icon url.
        if (getBannerImage() != null && getBannerImage().getSmall() != null) {
            url = getBannerImage().getSmall().getUrl();
        } else if (getIcon() != null) { // 不展示背景图时icon才展示
            url = getIcon().getUrl();
        } else if (getImage() != null) {
            url = getImage().getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return "";
    }

    @Override
    public OperationCardData getOperationCardData() {
        // Banners are not turned into operation cards here; a new empty OperationCardData is
        // returned.
        return new OperationCardData();
    }

    public String getOrder() {
        return order;
    }

    /**
     * 获取pageId
     *
     * @return 返回pageId
     */
    public String getPageId() {
        SkillClickAction skillClickAction = getClickAction();
        String action = "";
        if (skillClickAction != null) {
            // Reads pageId from the click action JSON, giving "" when there is no click action or
            // the value is empty.
            action = JsonUtil.getString(getClickAction().getAction(), "pageId");
        }
        if (!TextUtils.isEmpty(action)) {
            return action;
        }

        return "";
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    /**
     * 获取url
     *
     * @return 返回url
     */
    public String getQuickUrl() {
        ServiceLink serviceLink1 = getServiceLink();
        String quickUrl = "";
        // Same precedence as getDeepLink: the typed quickApp url first, otherwise quickApp.url
        // nested in the click action.
        if (serviceLink1 != null && getServiceLink().getQuickApp() != null) {
            quickUrl = getServiceLink().getQuickApp().getUrl();
        } else if (getClickAction() != null) {
            quickUrl = JsonUtil.getString(JsonUtil.getJsonObject(getClickAction()
                .getAction(), "quickApp"), "url");
        }
        if (!TextUtils.isEmpty(quickUrl)) {
            return quickUrl;
        }

        return "";
    }

    public ServiceLink getServiceLink() {
        return serviceLink;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * 获取webUrl
     *
     * @return 返回webUrl
     */
    public String getWebUrl() {
        ServiceLink serviceLink1 = getServiceLink();
        String webUrl = "";
        // As with getH5Url, a non-null ServiceLink is the only source when present, even if its
        // webURL is empty; the click action's webURL key is read only without one.
        if (serviceLink1 != null) {
            webUrl = getServiceLink().getWebURL();
        } else if (getClickAction() != null && getClickAction().getAction() != null) {
            webUrl = JsonUtil.getString(getClickAction().getAction(), "webURL");
        }
        if (!TextUtils.isEmpty(webUrl)) {
            return webUrl;
        }
        return "";
    }

    public boolean isCommercialFlag() {
        return isCommercialFlag;
    }

    public boolean isNeedReceipt() {
        return isNeedReceipt;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerImage(BackgroundImage bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setClickAction(SkillClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setCommercialFlag(boolean flag) {
        this.isCommercialFlag = flag;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public void setCorpus(String corpus) {
        this.corpus = corpus;
    }

    public void setCorpusId(String corpusId) {
        this.corpusId = corpusId;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setHagAdContent(String hagAdContent) {
        this.hagAdContent = hagAdContent;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.isNeedReceipt = needReceipt;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setServiceLink(ServiceLink serviceLink) {
        this.serviceLink = serviceLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
