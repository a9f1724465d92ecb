/*
 * Holds the parsed parameters of the ipWelcome card: a list of dynamic info cards, one home page
 * navigation entrance, a list of recommended instructions and the resource pack descriptor.
 * IpWelcomeCardCreator fills the whole tree from the card's JSON through
 * GsonUtils.fromJsonSanitized, and any part the parser does not set remains null. The nested
 * classes only store values: every getter returns the stored reference, lists included, and every
 * setter replaces it without checks or copies. DetailUrl is used by both dynamic items and the
 * home page entrance, so one set of jump targets serves both.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.ipwelcome;

import java.util.List;

/**
 * ip欢迎语数据
 *
 */
public class IpWelcomeBean {
    /**
     * 首页动态卡片信息集合
     */
    private List<DynamicInfo> dynamicInfo;

    /**
     * 首页导航卡片入口信息
     */
    private HomePageEntrance homePageEntrance;

    /**
     * 首页推荐指令
     */
    private List<InstructionRecommend> instructionRecommend;

    /**
     * 资源包信息
     */
    private IpResource resource;

    /**
     * Groups the alternative targets a tapped element can open: deepLink, faLink, quick app,
     * silent link, an embedded video and a web page. Each field is independent and may be null;
     * nothing here picks which one is used, so that choice is left to whoever reads this object.
     */
    public static class DetailUrl {
        /**
         * deepLink跳转链接
         */
        private String deepLink;

        /**
         * faLink跳转链接
         */
        private String faLink;

        /**
         * 快应用跳转链接
         */
        private String quickApp;

        /**
         * 静默跳转链接
         */
        private String silentLink;

        /**
         * 视频播放信息
         */
        private VideoPlayer videoPlayer;

        /**
         * H5页面链接
         */
        private String webURL;

        /**
         * Pairs a video address with its display name; both are plain strings stored as given,
         * with no format checks.
         */
        public static class VideoPlayer {
            /**
             * Address of the video, null until set.
             */
            private String url;

            /**
             * Display name shown for the video, null until set.
             */
            private String videoName;

            /**
             * url
             *
             * @return  url
             */
            public String getUrl() {
                return url;
            }

            /**
             * videoName
             *
             * @return  videoName
             */
            public String getVideoName() {
                return videoName;
            }

            /**
             * 设置url
             *
             * @param url   url
             */
            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * 设置videoName
             *
             * @param videoName  videoName
             */
            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }
        }

        /**
         * deepLink
         *
         * @return  deepLink
         */
        public String getDeepLink() {
            return deepLink;
        }

        /**
         * faLink
         *
         * @return faLink
         */
        public String getFaLink() {
            return faLink;
        }

        /**
         * quickApp
         *
         * @return quickApp
         */
        public String getQuickApp() {
            return quickApp;
        }

        /**
         * silentLink
         *
         * @return  silentLink
         */
        public String getSilentLink() {
            return silentLink;
        }

        /**
         * videoPlayer
         *
         * @return  videoPlayer
         */
        public VideoPlayer getVideoPlayer() {
            return videoPlayer;
        }

        /**
         * webURL
         *
         * @return  webURL
         */
        public String getWebURL() {
            return webURL;
        }

        /**
         * 设置deepLink
         *
         * @param deepLink deepLink
         */
        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        /**
         * 设置faLink
         *
         * @param faLink faLink
         */
        public void setFaLink(String faLink) {
            this.faLink = faLink;
        }

        /**
         * 设置quickApp
         *
         * @param quickApp  quickApp
         */
        public void setQuickApp(String quickApp) {
            this.quickApp = quickApp;
        }

        /**
         * setSilentLink
         *
         * @param silentLink  silentLink
         */
        public void setSilentLink(String silentLink) {
            this.silentLink = silentLink;
        }

        /**
         * 设置videoPlayer
         *
         * @param videoPlayer   videoPlayer
         */
        public void setVideoPlayer(VideoPlayer videoPlayer) {
            this.videoPlayer = videoPlayer;
        }

        /**
         * 设置 webURL
         *
         * @param webURL    webURL
         */
        public void setWebURL(String webURL) {
            this.webURL = webURL;
        }
    }

    /**
     * One dynamic card on the home page; items keeps its entries in the order of the list it was
     * given.
     */
    public static class DynamicInfo {
        /**
         * Stored by reference; an empty list and a null list are both possible and are not told
         * apart here.
         */
        private List<DynamicItem> items;

        /**
         * Kept as free text; this class does not restrict the allowed values.
         */
        private String type;

        /**
         * One entry of a dynamic card, combining an id, a main text, optional auxiliary texts,
         * images, a free content string and the DetailUrl targets opened from it.
         */
        public static class DynamicItem {
            /**
             * A list of auxiliary blocks, each holding its own list of texts, so these texts sit
             * two lists deep.
             */
            private List<AuxiliaryInfo> auxiliaryInfo;
            /**
             * Same DetailUrl shape as the one in HomePageEntrance.
             */
            private DetailUrl detailUrl;
            /**
             * Identifier of the item, kept as a string with no uniqueness check.
             */
            private String id;
            /**
             * Wrapper object whose inner list carries the image addresses.
             */
            private ImageInfo imageInfo;

            /**
             * Free text content of the item, stored as given.
             */
            private String ipDynamicContent;

            /**
             * Wraps a single PrimaryText, unlike auxiliaryInfo, which is a list.
             */
            private PrimaryInfo primaryInfo;

            /**
             * Single-field wrapper around the main text of an item.
             */
            public static class PrimaryInfo {
                private PrimaryText primaryText;

                /**
                 * Leaf holding the main text string itself.
                 */
                public static class PrimaryText {
                    private String text;

                    /**
                     * text
                     *
                     * @return  text
                     */
                    public String getText() {
                        return text;
                    }

                    /**
                     * 设置text
                     *
                     * @param text text
                     */
                    public void setText(String text) {
                        this.text = text;
                    }
                }

                /**
                 * PrimaryText
                 *
                 * @return PrimaryText
                 */
                public PrimaryText getPrimaryText() {
                    return primaryText;
                }

                /**
                 *  设置PrimaryText
                 *
                 * @param primaryText primaryText
                 */
                public void setPrimaryText(PrimaryText primaryText) {
                    this.primaryText = primaryText;
                }
            }

            /**
             * Wrapper whose only field is the list of image entries.
             */
            public static class ImageInfo {
                private List<ImageInfoList> imageInfoList;

                /**
                 * One element of the image list, not a list itself; it holds a single url.
                 */
                public static class ImageInfoList {
                    private String url;

                    /**
                     * url
                     *
                     * @return url
                     */
                    public String getUrl() {
                        return url;
                    }

                    /**
                     * 设置url
                     *
                     * @param url url
                     */
                    public void setUrl(String url) {
                        this.url = url;
                    }
                }

                /**
                 * imageInfoList
                 *
                 * @return imageInfoList
                 */
                public List<ImageInfoList> getImageInfoList() {
                    // Returns the stored list itself, not a copy, so edits through it change this
                    // object; null until set.
                    return imageInfoList;
                }

                /**
                 * 设置 imageInfoList
                 *
                 * @param imageInfoList imageInfoList
                 */
                public void setImageInfoList(List<ImageInfoList> imageInfoList) {
                    // Keeps the passed list by reference, so later changes to that list show
                    // through getImageInfoList.
                    this.imageInfoList = imageInfoList;
                }
            }

            /**
             * One auxiliary block of an item, holding several texts.
             */
            public static class AuxiliaryInfo {
                private List<AuxiliaryText> auxiliaryText;

                /**
                 * Leaf holding one auxiliary text string.
                 */
                public static class AuxiliaryText {
                    private String text;

                    /**
                     * text
                     *
                     * @return text
                     */
                    public String getText() {
                        return text;
                    }

                    /**
                     * 设置text
                     *
                     * @param text text
                     */
                    public void setText(String text) {
                        this.text = text;
                    }
                }

                /**
                 * auxiliaryText
                 *
                 * @return auxiliaryText
                 */
                public List<AuxiliaryText> getAuxiliaryText() {
                    // Returns the stored list itself, so edits through it change this block; null
                    // until set.
                    return auxiliaryText;
                }

                /**
                 * 设置auxiliaryText
                 *
                 * @param auxiliaryText AuxiliaryText
                 */
                public void setAuxiliaryText(List<AuxiliaryText> auxiliaryText) {
                    this.auxiliaryText = auxiliaryText;
                }
            }

            /**
             * auxiliaryInfo
             *
             * @return auxiliaryInfo
             */
            public List<AuxiliaryInfo> getAuxiliaryInfo() {
                // Returns the stored list itself; callers walking it must allow for a null list as
                // well as null elements.
                return auxiliaryInfo;
            }

            /**
             * detailUrl
             *
             * @return detailUrl
             */
            public DetailUrl getDetailUrl() {
                return detailUrl;
            }

            /**
             * ID
             *
             * @return ID
             */
            public String getId() {
                return id;
            }

            /**
             * imageInfo
             *
             * @return imageInfo
             */
            public ImageInfo getImageInfo() {
                return imageInfo;
            }

            /**
             * ipDynamicContent
             *
             * @return ipDynamicContent
             */
            public String getIpDynamicContent() {
                return ipDynamicContent;
            }

            /**
             * primaryInfo
             *
             * @return primaryInfo
             */
            public PrimaryInfo getPrimaryInfo() {
                return primaryInfo;
            }

            /**
             * 设置auxiliaryInfo
             *
             * @param auxiliaryInfo auxiliaryInfo
             */
            public void setAuxiliaryInfo(List<AuxiliaryInfo> auxiliaryInfo) {
                this.auxiliaryInfo = auxiliaryInfo;
            }

            /**
             * 设置 detailUrl
             *
             * @param detailUrl detailUrl
             */
            public void setDetailUrl(DetailUrl detailUrl) {
                this.detailUrl = detailUrl;
            }

            /**
             * 设置id
             *
             * @param id id
             */
            public void setId(String id) {
                this.id = id;
            }

            /**
             * 设置imageInfo
             *
             * @param imageInfo imageInfo
             */
            public void setImageInfo(ImageInfo imageInfo) {
                this.imageInfo = imageInfo;
            }

            /**
             * 设置ipDynamicContent
             *
             * @param ipDynamicContent ipDynamicContent
             */
            public void setIpDynamicContent(String ipDynamicContent) {
                this.ipDynamicContent = ipDynamicContent;
            }

            /**
             * 设置PrimaryInfo
             *
             * @param primaryInfo primaryInfo
             */
            public void setPrimaryInfo(PrimaryInfo primaryInfo) {
                this.primaryInfo = primaryInfo;
            }
        }

        /**
         * 动态信息项列表
         *
         * @return 动态信息项列表
         */
        public List<DynamicItem> getItems() {
            // Returns the stored list itself, not a copy; null when the card carried no items.
            return items;
        }

        /**
         * 信息卡片的类型
         *
         * @return 信息卡片的类型
         */
        public String getType() {
            return type;
        }

        /**
         * 设置动态信息项列表
         *
         * @param items 动态信息项列表
         */
        public void setItems(List<DynamicItem> items) {
            this.items = items;
        }

        /**
         * 设置信息卡片的类型
         *
         * @param type 信息卡片的类型
         */
        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Navigation entrance on the home page: an icon address, a label text and the DetailUrl
     * targets opened from it.
     */
    public static class HomePageEntrance {
        /**
         * Same DetailUrl shape as in DynamicItem; null when no target was supplied.
         */
        private DetailUrl detailUrl;

        /**
         * Address of the entrance icon, stored as given.
         */
        private String iconUrl;

        /**
         * Label shown with the entrance, stored as given.
         */
        private String text;
        /**
         * detailUrl
         *
         * @return detailUrl
         */
        public DetailUrl getDetailUrl() {
            return detailUrl;
        }

        /**
         * 图标Url
         *
         * @return 图标Url
         */
        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * text
         *
         * @return text
         */
        public String getText() {
            return text;
        }

        /**
         * 设置detailUrl
         *
         * @param detailUrl detailUrl
         */
        public void setDetailUrl(DetailUrl detailUrl) {
            this.detailUrl = detailUrl;
        }

        /**
         * 设置图标Url
         *
         * @param iconUrl 图标Url
         */
        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * 设置 text
         *
         * @param text text
         */
        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One recommended instruction; all six fields are plain strings stored as given, including
     * onClick and schema, which this class does not interpret.
     */
    public static class InstructionRecommend {
        /**
         * 指令文字
         */
        private String buttonText;

        /**
         * 指令内容描述
         */
        private String content;

        /**
         * 指令icon
         */
        private String iconUrl;

        /**
         * 点击事件
         */
        private String onClick;

        /**
         * schema
         */
        private String schema;

        /**
         * 指令标题
         */
        private String title;

        /**
         * buttonText
         *
         * @return buttonText
         */
        public String getButtonText() {
            return buttonText;
        }

        /**
         * 内容
         *
         * @return 内容
         */
        public String getContent() {
            return content;
        }

        /**
         * iconUrl
         *
         * @return iconUrl
         */
        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * onclick
         *
         * @return onclick
         */
        public String getOnClick() {
            return onClick;
        }

        /**
         * schema
         *
         * @return schema
         */
        public String getSchema() {
            return schema;
        }

        /**
         * title
         *
         * @return title
         */
        public String getTitle() {
            return title;
        }

        /**
         * setButtonText
         *
         * @param buttonText buttonText
         */
        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        /**
         * setContent
         *
         * @param content content
         */
        public void setContent(String content) {
            this.content = content;
        }

        /**
         * setIconUrl
         *
         * @param iconUrl iconUrl
         */
        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * setOnClick
         *
         * @param onClick onClick
         */
        public void setOnClick(String onClick) {
            this.onClick = onClick;
        }

        /**
         * setSchema
         *
         * @param schema schema
         */
        public void setSchema(String schema) {
            this.schema = schema;
        }

        /**
         * title
         *
         * @param title title
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Describes the downloadable resource pack; version is kept as a string, so any comparison is
     * left to the code that reads it.
     */
    public static class IpResource {
        /**
         * 资源包下载message文本
         */
        private String tips;

        /**
         * 资源包下载地址
         */
        private String url;

        /**
         * 版本号
         */
        private String version;

        /**
         * message文本
         *
         * @return message文本
         */
        public String getTips() {
            return tips;
        }

        /**
         * 资源包下载地址
         *
         * @return url
         */
        public String getUrl() {
            return url;
        }

        /**
         * 版本号
         *
         * @return version
         */
        public String getVersion() {
            return version;
        }

        /**
         * setTips
         *
         * @param tips tips
         */
        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * setUrl
         *
         * @param url url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * setVersion
         *
         * @param version version
         */
        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * dynamicInfo
     *
     * @return dynamicInfo
     */
    public List<DynamicInfo> getDynamicInfo() {
        // Returns the stored list itself, not a copy, so edits through it change this bean; null
        // until set.
        return dynamicInfo;
    }

    /**
     * 首页导航卡片入口信息
     *
     * @return homepageEntrance
     */
    public HomePageEntrance getHomePageEntrance() {
        return homePageEntrance;
    }

    /**
     * instructionRecommend
     *
     * @return instructionRecommend
     */
    public List<InstructionRecommend> getInstructionRecommend() {
        // Returns the stored list itself; null when no recommendations were supplied.
        return instructionRecommend;
    }

    /**
     * resource
     *
     * @return resource
     */
    public IpResource getResource() {
        // Null when the card carried no resource pack description.
        return resource;
    }

    /**
     * dynamicInfo
     *
     * @param dynamicInfo   dynamicInfo
     */
    public void setDynamicInfo(List<DynamicInfo> dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    /**
     * homePageEntrance
     *
     * @param homePageEntrance  homePageEntrance
     */
    public void setHomePageEntrance(HomePageEntrance homePageEntrance) {
        this.homePageEntrance = homePageEntrance;
    }

    /**
     * instructionRecommend
     *
     * @param instructionRecommend  instructionRecommend
     */
    public void setInstructionRecommend(List<InstructionRecommend> instructionRecommend) {
        this.instructionRecommend = instructionRecommend;
    }

    /**
     * resource
     *
     * @param resource  resource
     */
    public void setResource(IpResource resource) {
        this.resource = resource;
    }
}
