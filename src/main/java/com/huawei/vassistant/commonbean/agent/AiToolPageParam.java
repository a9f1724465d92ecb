/*
 * Plain data holders for an AI toolbox page response. The outer object carries an error code, an
 * error message and an operation result kept as text. The nested types describe the page tree:
 * StyleOperationResult holds PagesContainer items, each holds ToolPage items, each holds
 * ToolPageColumn items, and each of those holds ColumnContent cards. OperationResult holds pages
 * and search results side by side, and AiToolAgentQueryResult wraps AgentQueryResult items, each
 * pointing to one AgentQueryInfo. Every method is a plain getter or setter with no checks, so
 * arrays and nested objects are shared with whoever passed them in, and unset fields stay null, 0
 * or false.
 */
package com.huawei.vassistant.commonbean.agent;

import com.huawei.vassistant.commonbean.agent.ActivitiesPayload.ClickAction;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload.ExtBannerImage;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload.PanelParam;

/**
 * ai工具页面响应数据
 *
 */
public class AiToolPageParam {
    /**
     * Starts null; nothing in this class ties the error fields to operationResult, so setting an
     * error code neither clears nor changes the result text.
     */
    private String errorCode;

    private String errorMsg;

    /**
     * Held as a String rather than as one of the nested result types; this class never converts it
     * into StyleOperationResult or OperationResult.
     */
    private String operationResult;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns the raw text exactly as stored, or null if the setter was never called.
     */
    public String getOperationResult() {
        return operationResult;
    }

    /**
     * Stores any string, including null or empty, without checking it against a known set of
     * codes.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * 分页响应
     *
     */
    public static class PaginationRsp {
        /**
         * The next token is kept as opaque text; nothing here reads or builds it.
         */
        private String next;

        /**
         * A primitive int, so a response that never sets it reads as 0, which cannot be told apart
         * from a real total of zero.
         */
        private int total;

        public String getNext() {
            return next;
        }

        public int getTotal() {
            return total;
        }

        public void setNext(String next) {
            this.next = next;
        }

        /**
         * Accepts any int, including negative values; no range check is made.
         */
        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 容器调用列表
     *
     */
    public static class PagesContainer {
        /**
         * code, desc and version are free strings stored as given, and none of them is validated
         * here.
         */
        private String code;

        private String desc;

        /**
         * An array held by reference, where null and empty are different states, so code walking
         * it must handle null before reading its length.
         */
        private ToolPage [] pages;

        private String version;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the same array object that was stored, so writing into one of its slots changes
         * this container too.
         */
        public ToolPage[] getPages() {
            return pages;
        }

        public String getVersion() {
            return version;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Stores the caller's array without copying it; later changes the caller makes to that
         * array show through getPages().
         */
        public void setPages(ToolPage[] pages) {
            this.pages = pages;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * 请求ai工具箱页免屏执行结果
     *
     */
    public static class StyleOperationResult {
        /**
         * Two levels of arrays sit under this field: each PagesContainer has its own pages array,
         * and either level may be null.
         */
        private PagesContainer [] contents;

        /**
         * Stays null until set; no default pagination object is created.
         */
        private PaginationRsp paginationRsp;

        /**
         * Free text that is not checked against any fixed list.
         */
        private String type;

        public PagesContainer[] getContents() {
            return contents;
        }

        public PaginationRsp getPaginationRsp() {
            return paginationRsp;
        }

        public String getType() {
            return type;
        }

        public void setContents(PagesContainer[] contents) {
            this.contents = contents;
        }

        public void setPaginationRsp(PaginationRsp paginationRsp) {
            this.paginationRsp = paginationRsp;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * agent相关信息
     *
     */
    public static class AgentQueryInfo {
        /**
         * All fields except agentNameLabel also appear in ColumnContent with the same names and
         * types, but this file has no code that converts between the two classes.
         */
        private String agentId;

        private String agentName;

        private String agentNameLabel;

        private String agentVerState;

        private String agentVersion;

        private String description;

        private String developerId;

        private String developerName;

        /**
         * Kept as one String; any structure inside it is not parsed by this class.
         */
        private String extendInfo;

        private String icon;

        /**
         * Primitive boolean, so it reads false when never set.
         */
        private boolean liveScreenEnable;

        /**
         * The array is stored and returned by reference, not copied.
         */
        private String [] supportPlusInputModes;

        public String getAgentId() {
            return agentId;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getAgentNameLabel() {
            return agentNameLabel;
        }

        public String getAgentVerState() {
            return agentVerState;
        }

        public String getAgentVersion() {
            return agentVersion;
        }

        public String getDescription() {
            return description;
        }

        public String getDeveloperId() {
            return developerId;
        }

        public String getDeveloperName() {
            return developerName;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Named get rather than is, and returns the primitive value, so it never yields null.
         */
        public boolean getLiveScreenEnable() {
            return liveScreenEnable;
        }

        public String[] getSupportPlusInputModes() {
            return supportPlusInputModes;
        }

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setAgentNameLabel(String agentNameLabel) {
            this.agentNameLabel = agentNameLabel;
        }

        public void setAgentVerState(String agentVerState) {
            this.agentVerState = agentVerState;
        }

        public void setAgentVersion(String agentVersion) {
            this.agentVersion = agentVersion;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDeveloperId(String developerId) {
            this.developerId = developerId;
        }

        public void setDeveloperName(String developerName) {
            this.developerName = developerName;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLiveScreenEnable(boolean liveScreenEnable) {
            this.liveScreenEnable = liveScreenEnable;
        }

        public void setSupportPlusInputModes(String[] supportPlusInputModes) {
            this.supportPlusInputModes = supportPlusInputModes;
        }
    }

    /**
     * agent查询结果
     *
     */
    public static class AgentQueryResult {
        /**
         * 未找到
         */
        public static final String NOT_FOUND = "NOT_FOUND";

        /**
         * Can be set independently of checkStatus; no code here makes a NOT_FOUND status go with a
         * null agentInfo or the reverse.
         */
        private AgentQueryInfo agentInfo;

        /**
         * setCheckStatus accepts any string; nothing restricts it to NOT_FOUND or to any other
         * fixed value.
         */
        private String checkStatus;

        public AgentQueryInfo getAgentInfo() {
            return agentInfo;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setAgentInfo(AgentQueryInfo agentInfo) {
            this.agentInfo = agentInfo;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }
    }

    /**
     * 栏目内容
     *
     */
    public static class ColumnContent {
        /**
         * Many fields repeat the agent fields of AgentQueryInfo, while the rest describe how the
         * card is drawn and what a tap does.
         */
        private String agentDisplayImage;

        private String agentId;

        private String agentMainTitle;

        private String agentName;

        private String agentVerState;

        private String agentVersion;

        /**
         * Typed as Object, unlike the ExtBannerImage used for the same name in ToolPageColumn, so
         * a reader must check the runtime type before casting it.
         */
        private Object backgroundImage;

        /**
         * A single image, kept apart from the extBannerImages array below; setting one does not
         * affect the other.
         */
        private ExtBannerImage bannerImage;

        private ClickAction clickAction;

        private String columnId;

        private String contentId;

        private String description;

        private String developerId;

        private String developerName;

        private ExtBannerImage [] extBannerImages;

        /**
         * Spelled with a lower-case b, and its getter and setter follow that spelling.
         */
        private ExtBannerImage [] extbackgroundImages;

        private String extendInfo;

        /**
         * This flag, needReceipt and titleGradientColor are primitive booleans, so each reads
         * false when never set.
         */
        private boolean halfScreenDisplay;

        /**
         * Typed as Object like backgroundImage, with no cast or check made here.
         */
        private Object highlight;

        private String icon;

        /**
         * Stored separately from icon; neither field is derived from the other.
         */
        private String iconCacheUri;

        private String itemKey;

        /**
         * itemKey and itemValue are independent strings, and nothing enforces that both are set
         * together.
         */
        private String itemValue;

        /**
         * Declared as a primitive boolean while its getter and setter use Boolean, so the value is
         * boxed and unboxed on every access.
         */
        private boolean liveScreenEnable;

        private boolean needReceipt;

        private PanelParam panelParam;

        private String pkgName;

        private String subTitle;

        private String [] supportPlusInputModes;

        private String title;

        private boolean titleGradientColor;

        public String getAgentDisplayImage() {
            return agentDisplayImage;
        }

        public String getAgentId() {
            return agentId;
        }

        public String getAgentMainTitle() {
            return agentMainTitle;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getAgentVerState() {
            return agentVerState;
        }

        public String getAgentVersion() {
            return agentVersion;
        }

        public Object getBackgroundImage() {
            return backgroundImage;
        }

        public ExtBannerImage getBannerImage() {
            return bannerImage;
        }

        public ClickAction getClickAction() {
            return clickAction;
        }

        public String getColumnId() {
            return columnId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getDescription() {
            return description;
        }

        public String getDeveloperId() {
            return developerId;
        }

        public String getDeveloperName() {
            return developerName;
        }

        public ExtBannerImage[] getExtBannerImages() {
            return extBannerImages;
        }

        public ExtBannerImage[] getExtbackgroundImages() {
            return extbackgroundImages;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public boolean getHalfScreenDisplay() {
            return halfScreenDisplay;
        }

        public Object getHighlight() {
            return highlight;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconCacheUri() {
            return iconCacheUri;
        }

        public String getItemKey() {
            return itemKey;
        }

        public String getItemValue() {
            return itemValue;
        }

        /**
         * Boxes the primitive field, so the Boolean returned is never null.
         */
        public Boolean getLiveScreenEnable() {
            return liveScreenEnable;
        }

        public boolean getNeedReceipt() {
            return needReceipt;
        }

        public PanelParam getPanelParam() {
            return panelParam;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String[] getSupportPlusInputModes() {
            return supportPlusInputModes;
        }

        public String getTitle() {
            return title;
        }

        public boolean getTitleGradientColor() {
            return titleGradientColor;
        }

        public void setAgentDisplayImage(String agentDisplayImage) {
            this.agentDisplayImage = agentDisplayImage;
        }

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public void setAgentMainTitle(String agentMainTitle) {
            this.agentMainTitle = agentMainTitle;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setAgentVerState(String agentVerState) {
            this.agentVerState = agentVerState;
        }

        public void setAgentVersion(String agentVersion) {
            this.agentVersion = agentVersion;
        }

        public void setBackgroundImage(Object backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setBannerImage(ExtBannerImage bannerImage) {
            this.bannerImage = bannerImage;
        }

        public void setClickAction(ClickAction clickAction) {
            this.clickAction = clickAction;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDeveloperId(String developerId) {
            this.developerId = developerId;
        }

        public void setDeveloperName(String developerName) {
            this.developerName = developerName;
        }

        public void setExtBannerImages(ExtBannerImage[] extBannerImages) {
            this.extBannerImages = extBannerImages;
        }

        public void setExtbackgroundImages(ExtBannerImage[] extbackgroundImages) {
            this.extbackgroundImages = extbackgroundImages;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setHalfScreenDisplay(boolean halfScreenDisplay) {
            this.halfScreenDisplay = halfScreenDisplay;
        }

        public void setHighlight(Object highlight) {
            this.highlight = highlight;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconCacheUri(String iconCacheUri) {
            this.iconCacheUri = iconCacheUri;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public void setItemValue(String itemValue) {
            this.itemValue = itemValue;
        }

        /**
         * Unboxes the argument into the primitive field, so passing null throws
         * NullPointerException; callers must pass TRUE or FALSE.
         */
        public void setLiveScreenEnable(Boolean liveScreenEnable) {
            this.liveScreenEnable = liveScreenEnable;
        }

        public void setNeedReceipt(boolean needReceipt) {
            this.needReceipt = needReceipt;
        }

        public void setPanelParam(PanelParam panelParam) {
            this.panelParam = panelParam;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setSupportPlusInputModes(String[] supportPlusInputModes) {
            this.supportPlusInputModes = supportPlusInputModes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleGradientColor(boolean titleGradientColor) {
            this.titleGradientColor = titleGradientColor;
        }
    }

    /**
     * 页签栏目
     *
     */
    public static class ToolPageColumn {
        /**
         * Typed ExtBannerImage here, whereas ColumnContent types its backgroundImage as Object.
         */
        private ExtBannerImage backgroundImage;

        /**
         * buttonStatus and buttonType are plain strings with no fixed set of values enforced.
         */
        private String buttonStatus;

        private String buttonType;

        private ClickAction clickAction;

        private String columnConfigName;

        private String columnId;

        private String columnIdentifier;

        private String columnName;

        /**
         * A String rather than a boolean, so its meaning depends on the text stored; this class
         * does not interpret it.
         */
        private String columnNameVisible;

        /**
         * The cards under this column; the array is stored by reference and may be null.
         */
        private ColumnContent[] contents;

        private ExtBannerImage [] extbackgroundImages;

        /**
         * Primitive int that defaults to 0; nothing in this class sorts columns by it.
         */
        private int order;

        private String style;

        private String type;

        public ExtBannerImage getBackgroundImage() {
            return backgroundImage;
        }

        public String getButtonStatus() {
            return buttonStatus;
        }

        public String getButtonType() {
            return buttonType;
        }

        public ClickAction getClickAction() {
            return clickAction;
        }

        public String getColumnConfigName() {
            return columnConfigName;
        }

        public String getColumnId() {
            return columnId;
        }

        public String getColumnIdentifier() {
            return columnIdentifier;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getColumnNameVisible() {
            return columnNameVisible;
        }

        public ColumnContent[] getContents() {
            return contents;
        }

        public ExtBannerImage[] getExtbackgroundImages() {
            return extbackgroundImages;
        }

        public int getOrder() {
            return order;
        }

        public String getStyle() {
            return style;
        }

        public String getType() {
            return type;
        }

        public void setBackgroundImage(ExtBannerImage backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setButtonStatus(String buttonStatus) {
            this.buttonStatus = buttonStatus;
        }

        public void setButtonType(String buttonType) {
            this.buttonType = buttonType;
        }

        public void setClickAction(ClickAction clickAction) {
            this.clickAction = clickAction;
        }

        public void setColumnConfigName(String columnConfigName) {
            this.columnConfigName = columnConfigName;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public void setColumnIdentifier(String columnIdentifier) {
            this.columnIdentifier = columnIdentifier;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public void setColumnNameVisible(String columnNameVisible) {
            this.columnNameVisible = columnNameVisible;
        }

        public void setContents(ColumnContent[] contents) {
            this.contents = contents;
        }

        public void setExtbackgroundImages(ExtBannerImage[] extbackgroundImages) {
            this.extbackgroundImages = extbackgroundImages;
        }

        /**
         * Accepts any int, and duplicate or negative orders are not rejected.
         */
        public void setOrder(int order) {
            this.order = order;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * ai工具箱页面列表
     *
     */
    public static class ToolPage {
        /**
         * The columns of this page, held by reference; a page with a null array and one with an
         * empty array are distinct states.
         */
        private ToolPageColumn [] columns;

        private String pageId;

        private String pageName;

        /**
         * Like columnNameVisible, this is a String, not a boolean flag.
         */
        private String pageNameVisible;

        private String pageType;

        /**
         * Free text stored as given; no code here reads it to change behavior.
         */
        private String testFlag;

        public ToolPageColumn[] getColumns() {
            return columns;
        }

        public String getPageId() {
            return pageId;
        }

        public String getPageName() {
            return pageName;
        }

        public String getPageNameVisible() {
            return pageNameVisible;
        }

        public String getPageType() {
            return pageType;
        }

        public String getTestFlag() {
            return testFlag;
        }

        public void setColumns(ToolPageColumn[] columns) {
            this.columns = columns;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setPageNameVisible(String pageNameVisible) {
            this.pageNameVisible = pageNameVisible;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public void setTestFlag(String testFlag) {
            this.testFlag = testFlag;
        }
    }

    /**
     * 智能体召回返回结果
     *
     */
    public static class AiToolAgentQueryResult {
        /**
         * Holds the per-agent results; each element carries its own checkStatus and agentInfo, and
         * any element may be null.
         */
        private AgentQueryResult [] agentQueryResult;

        public AgentQueryResult[] getAgentQueryResult(){
            return agentQueryResult;
        }

        /**
         * Stores the caller's array directly, without a copy.
         */
        public void setAgentQueryResult(AgentQueryResult [] agentQueryResult){
            this.agentQueryResult = agentQueryResult;
        }
    }

    /**
     * 卡片数据
     *
     */
    public static class AiToolColumnParam {
        /**
         * A bare wrapper around one array of cards; null until set.
         */
        private ColumnContent[] contents;

        public ColumnContent[] getContents() {
            return contents;
        }

        public void setContents(ColumnContent[] contents) {
            this.contents = contents;
        }
    }

    /**
     * 发现能力的数据
     *
     */
    public static class AgentSearchInfoResult {

        /**
         * No setter is declared for this field, and getContents returns whatever the field holds,
         * which is null unless it is filled by other means.
         */
        private ColumnContent[] contents;

        private String type;

        public ColumnContent[] getContents() {
            return contents;
        }
    }

    /**
     * 请求ai工具箱页免屏执行结果
     *
     */
    public static class OperationResult {

        /**
         * pages and searchResults are independent arrays; setting one leaves the other unchanged
         * and possibly null.
         */
        private ToolPage[] pages;

        private AgentSearchInfoResult[] searchResults;

        public ToolPage[] getPages() {
            return pages;
        }

        /**
         * Returns the stored array itself, so edits to its elements change this object.
         */
        public AgentSearchInfoResult[] getSearchResults() {
            return searchResults;
        }

        public void setPages(ToolPage[] pages) {
            this.pages = pages;
        }

        public void setSearchResults(AgentSearchInfoResult[] searchResults) {
            this.searchResults = searchResults;
        }
    }
}
