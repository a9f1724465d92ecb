/*
 * Turns one item of the IP page response into two display-ready forms. The presenter fills an
 * instance from JSON, after which getBannerInfo walks providers[0].ipDynamicList to collect the
 * non-empty content strings. getVideoInfo walks items[0].content.listContent and flattens each
 * entry into a VideoBean through parseListContentBean. When a level of the nesting is missing or
 * empty, getBannerInfo and getVideoInfo return a new empty list and getAvatarAndBannerInfo returns
 * a new blank bean, so none of the three returns null for absent data. The nested static classes
 * mirror the JSON shape field by field and hold no logic of their own.
 */
package com.huawei.vassistant.voiceui.ip;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

import java.util.ArrayList;
import java.util.List;

/**
 * IpSpace 解析实体类
 *
 */
public class IpSpaceBean {
    private String contentType;

    private int totalCount;

    /**
     * Raw item entries; only the element at index 0 is read by getVideoInfo, so entries after it
     * are kept but never converted.
     */
    private List<ItemsBean> items;

    /**
     * Provider entries; getAvatarAndBannerInfo and getBannerInfo both look only at index 0, so
     * later providers have no effect on either result.
     */
    private List<AvatarAndBannerBean> providers;

    /**
     * Returns the first provider, or a newly created AvatarAndBannerBean when providers is null or
     * empty. That fallback has every String field null and sound 0, so callers can read its
     * getters directly but must still handle null values. A null element stored at index 0 is
     * returned as it is.
     */
    public AvatarAndBannerBean getAvatarAndBannerInfo() {
        if (providers == null || providers.isEmpty()) {
            return new AvatarAndBannerBean();
        }
        return providers.get(0);
    }

    /**
     * Collects the ipDynamicContent strings of the first provider in list order. Null entries and
     * entries whose content is null or "" are skipped, so contents "a", "", a null entry and "b"
     * give the list ["a", "b"]. Each early exit returns a new mutable empty list, never a shared
     * instance.
     */
    public List<String> getBannerInfo() {
        if (providers == null || providers.isEmpty()) {
            return new ArrayList<>();
        }
        AvatarAndBannerBean bean = providers.get(0);
        if (bean == null) {
            return new ArrayList<>();
        }
        List<IpDynamicListBean> ipDynamicList = bean.getIpDynamicList();
        if (ipDynamicList == null || ipDynamicList.isEmpty()) {
            return new ArrayList<>();
        }
        // Duplicates are kept as they come, and the result can still be empty if every entry was
        // skipped by the check below.
        List<String> logoAndFont = new ArrayList<>();
        for (IpDynamicListBean dynamicListBean : ipDynamicList) {
            if (dynamicListBean == null || TextUtils.isEmpty(dynamicListBean.getIpDynamicContent())) {
                continue;
            }
            logoAndFont.add(dynamicListBean.getIpDynamicContent());
        }

        return logoAndFont;
    }

    /**
     * Follows items[0].content.listContent and converts each non-null entry into a VideoBean,
     * keeping the source order. A null or empty list at any level, or a null item or content,
     * returns a new empty list. Entries under items other than the first never appear in the
     * result. For a listContent of three entries with the middle one null, the result holds two
     * VideoBeans built from the first and third.
     */
    public List<VideoBean> getVideoInfo() {
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }
        ItemsBean itemsBean = items.get(0);
        if (itemsBean == null) {
            return new ArrayList<>();
        }
        ContentBean contentBean = itemsBean.getContent();
        if (contentBean == null) {
            return new ArrayList<>();
        }
        List<ListContentBean> listContent = contentBean.getListContent();
        if (listContent == null || listContent.isEmpty()) {
            return new ArrayList<>();
        }

        List<VideoBean> videoList = new ArrayList<>();
        for (ListContentBean content : listContent) {
            if (content == null) {
                continue;
            }
            videoList.add(parseListContentBean(content));
        }
        return videoList;
    }

    /**
     * Flattens one list entry into a VideoBean. The id is copied unconditionally; each other field
     * is set only when its whole source path exists and otherwise stays null. Title comes from
     * primaryInfo.primaryText.text, the image URL from the first imageInfoList entry, the video
     * URL and name from detailUrl.videoPlayer, and time and date from the first auxiliaryInfo
     * entry. The checks are independent, so a missing image does not stop the video URL or the
     * title from being filled.
     */
    private VideoBean parseListContentBean(ListContentBean listContentBean) {
        VideoBean video = new VideoBean();
        video.setId(listContentBean.getId());
        PrimaryInfoBean infoBean = listContentBean.getPrimaryInfo();
        if (infoBean != null) {
            PrimaryTextBean textBean = infoBean.getPrimaryText();
            if (textBean != null && textBean != null) {
                video.setTitle(textBean.getText());
            }
        }
        ImageInfoBean imageInfoBean = listContentBean.getImageInfo();
        if (imageInfoBean != null) {
            List<ImageInfoListBean> lists = imageInfoBean.getImageInfoList();
            if (lists != null && !lists.isEmpty()) {
                // Only the first image is used; any further images in the list are ignored.
                ImageInfoListBean infoListBean = lists.get(0);
                if (infoListBean != null) {
                    video.setImageUrl(infoListBean.getUrl());
                }
            }
        }
        DetailUrlBean detailUrlBean = listContentBean.getDetailUrl();
        if (detailUrlBean != null) {
            VideoPlayerBean playerBean = detailUrlBean.getVideoPlayer();
            if (playerBean != null && playerBean != null) {
                video.setVideoUrl(playerBean.getUrl());
                video.setVideoName(playerBean.getVideoName());
            }
        }
        // Time and date are positional: they are taken from the text list of the first auxiliary
        // entry only, and later auxiliary entries are ignored.
        List<AuxiliaryInfoBean> auxiliaryInfo = listContentBean.getAuxiliaryInfo();
        if (auxiliaryInfo != null && auxiliaryInfo.size() > 0) {
            AuxiliaryInfoBean auxiliaryInfoBean = auxiliaryInfo.get(0);
            if (auxiliaryInfoBean != null) {
                List<AuxiliaryTextBean> auxiliaryText = auxiliaryInfoBean.getAuxiliaryText();
                // Both values are set only when there are at least two texts. For texts ["t0",
                // "t1", "t2"], time becomes "t0" and date "t1" and "t2" is ignored. With a single
                // text, neither time nor date is set.
                if (auxiliaryText != null && auxiliaryText.size() > 1) {
                    video.setTime(auxiliaryText.get(0).getText());
                    video.setDate(auxiliaryText.get(1).getText());
                }
            }
        }
        return video;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public List<AvatarAndBannerBean> getProviders() {
        return providers;
    }

    public void setProviders(List<AvatarAndBannerBean> providers) {
        this.providers = providers;
    }

    /**
     * One raw entry of the items list. Only content is read by getVideoInfo; id, type and ability
     * are carried for callers and are not used by any code in this class.
     */
    public static class ItemsBean {
        private String id;

        private String type;

        private AbilityBean ability;

        private ContentBean content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public AbilityBean getAbility() {
            return ability;
        }

        public void setAbility(AbilityBean ability) {
            this.ability = ability;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }
    }

    /**
     * Wraps the list of raw video entries that getVideoInfo converts one by one.
     */
    public static class ContentBean {
        private List<ListContentBean> listContent;

        public List<ListContentBean> getListContent() {
            return listContent;
        }

        public void setListContent(List<ListContentBean> listContent) {
            this.listContent = listContent;
        }
    }

    /**
     * Raw form of one video entry. parseListContentBean reads its four nested paths, and any of
     * them may be null without stopping the conversion of the others.
     */
    public static class ListContentBean {
        private String id;

        private PrimaryInfoBean primaryInfo;

        private ImageInfoBean imageInfo;

        private DetailUrlBean detailUrl;

        private List<AuxiliaryInfoBean> auxiliaryInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public PrimaryInfoBean getPrimaryInfo() {
            return primaryInfo;
        }

        public void setPrimaryInfo(PrimaryInfoBean primaryInfo) {
            this.primaryInfo = primaryInfo;
        }

        public ImageInfoBean getImageInfo() {
            return imageInfo;
        }

        public void setImageInfo(ImageInfoBean imageInfo) {
            this.imageInfo = imageInfo;
        }

        public DetailUrlBean getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(DetailUrlBean detailUrl) {
            this.detailUrl = detailUrl;
        }

        public List<AuxiliaryInfoBean> getAuxiliaryInfo() {
            return auxiliaryInfo;
        }

        public void setAuxiliaryInfo(List<AuxiliaryInfoBean> auxiliaryInfo) {
            this.auxiliaryInfo = auxiliaryInfo;
        }
    }

    /**
     * Holds the image list of a video entry; only its first element reaches VideoBean.imageUrl.
     */
    public static class ImageInfoBean {
        private List<ImageInfoListBean> imageInfoList;

        public List<ImageInfoListBean> getImageInfoList() {
            return imageInfoList;
        }

        public void setImageInfoList(List<ImageInfoListBean> imageInfoList) {
            this.imageInfoList = imageInfoList;
        }
    }

    public static class ImageInfoListBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Two-level wrapper around the title text; both levels must be non-null for a VideoBean to get
     * a title.
     */
    public static class PrimaryInfoBean {
        private PrimaryTextBean primaryText;

        public PrimaryTextBean getPrimaryText() {
            return primaryText;
        }

        public void setPrimaryText(PrimaryTextBean primaryText) {
            this.primaryText = primaryText;
        }
    }

    public static class PrimaryTextBean {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Holds a positional text list: index 0 is read as the time and index 1 as the date of a
     * video.
     */
    public static class AuxiliaryInfoBean {
        private List<AuxiliaryTextBean> auxiliaryText;

        public List<AuxiliaryTextBean> getAuxiliaryText() {
            return auxiliaryText;
        }

        public void setAuxiliaryText(List<AuxiliaryTextBean> auxiliaryText) {
            this.auxiliaryText = auxiliaryText;
        }
    }

    /**
     * Extends FloatBannerCard.Action, so it carries that class's action fields as well as its own.
     * parseListContentBean reads only videoPlayer; silentLink is plain data for callers.
     */
    public static class DetailUrlBean extends FloatBannerCard.Action {
        private VideoPlayerBean videoPlayer;

        private String silentLink;

        public VideoPlayerBean getVideoPlayer() {
            return videoPlayer;
        }

        public void setVideoPlayer(VideoPlayerBean videoPlayer) {
            this.videoPlayer = videoPlayer;
        }

        public String getSilentLink() {
            return silentLink;
        }

        public void setSilentLink(String silentLink) {
            this.silentLink = silentLink;
        }
    }

    /**
     * Source of VideoBean's videoUrl and videoName, which are copied together whenever this object
     * is present.
     */
    public static class VideoPlayerBean {
        private String url;

        private String videoName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }
    }

    public static class AuxiliaryTextBean {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Descriptive data attached to an ItemsBean; nothing in this class reads it.
     */
    public static class AbilityBean {
        private String abilityId;

        private String logoUrl;

        private String name;

        private String language;

        public String getAbilityId() {
            return abilityId;
        }

        public void setAbilityId(String abilityId) {
            this.abilityId = abilityId;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }

    /**
     * One provider entry. getBannerInfo reads only ipDynamicList; all other fields are plain data
     * exposed to callers. The no-argument constructor also builds the blank fallback returned by
     * getAvatarAndBannerInfo.
     */
    public static class AvatarAndBannerBean {
        private String id;

        private String name;

        private String alias;

        private String vtId;

        private String welcomeText;

        private String iconUrl;

        private String extendInfo;

        private String desc;

        private String onAnimation;

        private String offAnimation;

        private String voiceWakeupImage;

        private String playerLoadingImage;

        private String playerProgressbarImage;

        /**
         * Source list for getBannerInfo; entries with empty content are dropped there, not here.
         */
        private List<IpDynamicListBean> ipDynamicList;

        private String halfBodyImage;

        private HomePageEntranceBean homePageEntrance;

        /**
         * Reuses the FloatBannerCard.ClickAction type, so the banner action has the same shape as
         * those used elsewhere with FloatBannerCard.
         */
        private FloatBannerCard.ClickAction homePageTopBanner;

        private String nickname;

        private String requestWord;

        /**
         * Primitive int, so it reads as 0 both when absent from the data and on the blank fallback
         * bean; 0 cannot be told apart from a missing value.
         */
        private int sound;

        private String source;

        private ResourceBean resource;

        private ThemeBean theme;

        public AvatarAndBannerBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getVtId() {
            return vtId;
        }

        public void setVtId(String vtId) {
            this.vtId = vtId;
        }

        public String getWelcomeText() {
            return welcomeText;
        }

        public void setWelcomeText(String welcomeText) {
            this.welcomeText = welcomeText;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getOnAnimation() {
            return onAnimation;
        }

        public void setOnAnimation(String onAnimation) {
            this.onAnimation = onAnimation;
        }

        public String getOffAnimation() {
            return offAnimation;
        }

        public void setOffAnimation(String offAnimation) {
            this.offAnimation = offAnimation;
        }

        public String getVoiceWakeupImage() {
            return voiceWakeupImage;
        }

        public void setVoiceWakeupImage(String voiceWakeupImage) {
            this.voiceWakeupImage = voiceWakeupImage;
        }

        public String getPlayerLoadingImage() {
            return playerLoadingImage;
        }

        public void setPlayerLoadingImage(String playerLoadingImage) {
            this.playerLoadingImage = playerLoadingImage;
        }

        public String getPlayerProgressbarImage() {
            return playerProgressbarImage;
        }

        public void setPlayerProgressbarImage(String playerProgressbarImage) {
            this.playerProgressbarImage = playerProgressbarImage;
        }

        public List<IpDynamicListBean> getIpDynamicList() {
            return ipDynamicList;
        }

        public void setIpDynamicList(List<IpDynamicListBean> ipDynamicList) {
            this.ipDynamicList = ipDynamicList;
        }

        public String getHalfBodyImage() {
            return halfBodyImage;
        }

        public void setHalfBodyImage(String halfBodyImage) {
            this.halfBodyImage = halfBodyImage;
        }

        public HomePageEntranceBean getHomePageEntrance() {
            return homePageEntrance;
        }

        public void setHomePageEntrance(HomePageEntranceBean homePageEntrance) {
            this.homePageEntrance = homePageEntrance;
        }

        public FloatBannerCard.ClickAction getHomePageTopBanner() {
            return homePageTopBanner;
        }

        public void setHomePageTopBanner(
                FloatBannerCard.ClickAction homePageTopBanner) {
            this.homePageTopBanner = homePageTopBanner;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRequestWord() {
            return requestWord;
        }

        public void setRequestWord(String requestWord) {
            this.requestWord = requestWord;
        }

        public int getSound() {
            return sound;
        }

        public void setSound(int sound) {
            this.sound = sound;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public ResourceBean getResource() {
            return resource;
        }

        public void setResource(ResourceBean resource) {
            this.resource = resource;
        }

        public ThemeBean getTheme() {
            return theme;
        }

        public void setTheme(ThemeBean theme) {
            this.theme = theme;
        }
    }

    /**
     * Colour data in light and dark pairs: each field ending in Dark matches the field with the
     * same base name. Every value is kept as a String, and no parsing or validation happens in
     * this class.
     */
    public static class ThemeBean {
        private String backgroundColorTop;
        private String backgroundColorBottom;
        private String backgroundColorTopDark;
        private String backgroundColorBottomDark;

        private String messageColor;
        private String messageAlpha;
        private String messageImage;

        private String messageColorDark;
        private String messageAlphaDark;
        private String messageImageDark;

        public String getBackgroundColorTop() {
            return backgroundColorTop;
        }

        public void setBackgroundColorTop(String backgroundColorTop) {
            this.backgroundColorTop = backgroundColorTop;
        }

        public String getBackgroundColorBottom() {
            return backgroundColorBottom;
        }

        public void setBackgroundColorBottom(String backgroundColorBottom) {
            this.backgroundColorBottom = backgroundColorBottom;
        }

        public String getMessageColor() {
            return messageColor;
        }

        public void setMessageColor(String messageColor) {
            this.messageColor = messageColor;
        }

        public String getMessageAlpha() {
            return messageAlpha;
        }

        public void setMessageAlpha(String messageAlpha) {
            this.messageAlpha = messageAlpha;
        }

        public String getMessageImage() {
            return messageImage;
        }

        public void setMessageImage(String messageImage) {
            this.messageImage = messageImage;
        }

        public String getBackgroundColorTopDark() {
            return backgroundColorTopDark;
        }

        public void setBackgroundColorTopDark(String backgroundColorTopDark) {
            this.backgroundColorTopDark = backgroundColorTopDark;
        }

        public String getBackgroundColorBottomDark() {
            return backgroundColorBottomDark;
        }

        public void setBackgroundColorBottomDark(String backgroundColorBottomDark) {
            this.backgroundColorBottomDark = backgroundColorBottomDark;
        }

        public String getMessageColorDark() {
            return messageColorDark;
        }

        public void setMessageColorDark(String messageColorDark) {
            this.messageColorDark = messageColorDark;
        }

        public String getMessageAlphaDark() {
            return messageAlphaDark;
        }

        public void setMessageAlphaDark(String messageAlphaDark) {
            this.messageAlphaDark = messageAlphaDark;
        }

        public String getMessageImageDark() {
            return messageImageDark;
        }

        public void setMessageImageDark(String messageImageDark) {
            this.messageImageDark = messageImageDark;
        }
    }

    /**
     * Plain data holder; version and tips are stored as given and never compared or checked here.
     */
    public static class ResourceBean {
        private String url;
        private String version;
        private String tips;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Entry point data for the home page; action uses the FloatBannerCard.Action type shared with
     * DetailUrlBean's superclass.
     */
    public static class HomePageEntranceBean {
        private String title;
        private String type;

        private FloatBannerCard.Action action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public FloatBannerCard.Action getAction() {
            return action;
        }

        public void setAction(FloatBannerCard.Action action) {
            this.action = action;
        }
    }

    /**
     * Each non-empty ipDynamicContent becomes one string of the list returned by getBannerInfo.
     */
    public static class IpDynamicListBean {
        private String ipDynamicContent;

        public String getIpDynamicContent() {
            return ipDynamicContent;
        }

        public void setIpDynamicContent(String ipDynamicContent) {
            this.ipDynamicContent = ipDynamicContent;
        }
    }

    /**
     * Flat, display-ready video record produced by parseListContentBean; no field of the response
     * types holds it. A field whose source path was missing in the raw entry stays null, so views
     * must handle null for everything except possibly id.
     */
    public static class VideoBean {
        private String id;

        private String title;

        private String imageUrl;

        private String videoUrl;

        private String videoName;

        private String time;

        private String date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
