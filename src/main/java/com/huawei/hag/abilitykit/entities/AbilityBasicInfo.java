/*
 * Holds the common fields reported for each element of an ability detail page, as a plain mutable
 * bean extending ExposeReportItem. Callers fill it through the setters and read it back through
 * the getters, with no validation, copying or derived values in between. Most fields are strings
 * stored exactly as given; the rest are the ResourceId and FaCardInfo objects, the sources list, a
 * few int and long form fields and several booleans. Each getter returns the field its setter
 * wrote, so a value stays at its initial null, false, 0 or -1 until set, and no field depends on
 * another.
 */
package com.huawei.hag.abilitykit.entities;

import java.util.List;

/**
 * 能力详情页面各元素上报的公共参数
 *
 */
public class AbilityBasicInfo extends ExposeReportItem {
    /**
     * 能力ID
     */
    private String abilityId;

    /**
     * 能力名称
     */
    private String abilityName;

    /**
     * 能力描述
     */
    private String abilityBrief;

    /**
     * 能力标签及说明
     */
    private String abilityLabel;

    /**
     * LogoUrl:应用图标
     */
    private String logoUrl;

    /**
     * Like the other string fields, this is stored as given with no check for null, empty or
     * format, so any validation has to happen in the code that fills or reads this object.
     */
    private String uid;

    /**
     * 统计信息
     */
    private String statisticInfo;

    /**
     * 模块名
     */
    private String moduleName;

    /**
     * Held as a String rather than an enum or int, so no set of allowed values is enforced here.
     */
    private String operType;

    /**
     * 快照链接
     */
    private String snapshotUrl;

    /**
     * 深度链接信息
     */
    private String deepLinkPackageName;

    /**
     * 推荐ID
     */
    private String recId;

    /**
     * 请求推荐ID
     */
    private String requestRecId;

    /**
     * 过期时间
     */
    private String expiresTimeSecond;

    /**
     * Independent of promotionTraceId: each has its own accessors, and the class never copies one
     * into the other.
     */
    private String traceId;

    /**
     * 存储曝光上报链接
     */
    private String exposureMonitorLink;

    /**
     * 存储点击上报链接
     */
    private String clickMonitorLink;

    private String promotionTraceId;

    /**
     * 会话信息
     */
    private String sessionId;

    /**
     * Stored separately from intentCategoryId; nothing here requires one to be set when the other
     * is.
     */
    private String intentSn;

    private String intentCategoryId;

    /**
     * 横坐标
     */
    private String positionX;

    /**
     * 纵坐标
     */
    private String positionY;

    private String faParams;

    /**
     * Read and written through getContentDisplayForm and setContentDisplayForm, whose names differ
     * from this field's, so search by those accessor names when tracing its use.
     */
    private String contentDisplayType;

    private String appName;

    private String appType;

    private String bundleName;

    /**
     * 直达服务ID
     */
    private String directServiceShortcutId;

    /**
     * 直达服务链接
     */
    private String directServiceDeepLink;

    private String serviceName;

    /**
     * Held as a String, so no numeric comparison or range check is applied here.
     */
    private String displayVersionCode;

    /**
     * 资源位参数
     */
    private ResourceId resourceId;

    /**
     * A single String, unlike sources which is a List, so the class neither splits nor counts ids.
     */
    private String contentIds;

    /**
     * The field keeps its capitalised spelling, and so do its accessors getABTestStrategyId and
     * setABTestStrategyId.
     */
    private String ABTestStrategyId;

    /**
     * 能力属性
     */
    private String abilityProperties;

    /**
     * The only collection field; it starts null, not empty.
     */
    private List<String> sources;

    /**
     * 是否为最后一张卡片
     */
    private boolean isLastCard;

    /**
     * 卡片尺寸
     */
    private String formDimension;

    /**
     * 是否支持加到桌面
     */
    private int supportAddDesktop;

    /**
     * 是否是默认展示的卡片
     */
    private boolean isDefaultDisplayForm;

    /**
     * 是否主尺寸
     */
    private boolean isMainFormDimension;

    /**
     * 服务卡片id
     */
    private long formId = -1;

    /**
     * 卡片名称
     */
    private String formName;

    /**
     * 卡片描述
     */
    private String formDescription;

    /**
     * 卡片类型
     */
    private int formType = -1;

    /**
     * 分发参数
     */
    private String formIntentInfo;
    
    /**
     * Defaults to false and is accessed as getIsModuleUsed and setIsModuleUsed.
     */
    private boolean isModuleUsed;
    
    /**
     * 卡片信息
     */
    private FaCardInfo contentCardInfo;

    /**
     * 用法
     */
    private String useMode;

    public String getABTestStrategyId() {
        return ABTestStrategyId;
    }

    public String getAbilityBrief() {
        return abilityBrief;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getAbilityLabel() {
        return abilityLabel;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getAbilityProperties() {
        return abilityProperties;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getClickMonitorLink() {
        return clickMonitorLink;
    }

    public String getContentDisplayForm() {
        return contentDisplayType;
    }

    public String getContentIds() {
        return contentIds;
    }

    public String getDeepLinkPackageName() {
        return deepLinkPackageName;
    }

    public String getDirectServiceDeepLink() {
        return directServiceDeepLink;
    }

    public String getDirectServiceShortcutId() {
        return directServiceShortcutId;
    }

    public String getDisplayVersionCode() {
        return displayVersionCode;
    }

    public String getExpiresTimeSecond() {
        return expiresTimeSecond;
    }

    public String getExposureMonitorLink() {
        return exposureMonitorLink;
    }

    /**
     * Returns contentCardInfo; this accessor pair is named after FaCardInfo rather than after the
     * field.
     */
    public FaCardInfo getFaCardInfo() {
        return contentCardInfo;
    }

    public String getFaParams() {
        return faParams;
    }

    public String getFormDescription() {
        return formDescription;
    }

    public String getFormDimension() {
        return formDimension;
    }

    /**
     * Returns -1 until setFormId is called, because the field starts at -1 rather than 0; an id of
     * 0 therefore reads differently from one never set.
     */
    public long getFormId() {
        return formId;
    }

    public String getFormIntentInfo() {
        return formIntentInfo;
    }

    public String getFormName() {
        return formName;
    }

    /**
     * Likewise -1 until setFormType runs, whereas supportAddDesktop has no initialiser and reads 0
     * until set.
     */
    public int getFormType() {
        return formType;
    }

    public String getIntentCategoryId() {
        return intentCategoryId;
    }

    public String getIntentSn() {
        return intentSn;
    }

    /**
     * 获取是否为默认展示卡片
     */
    public boolean getIsDefaultDisplayForm() {
        // False until setIsDefaultDisplayForm(true) is called.
        return isDefaultDisplayForm;
    }

    /**
     * 获取主尺寸
     */
    public boolean getIsMainFormDimension() {
        return isMainFormDimension;
    }

    public boolean getIsModuleUsed() {
        return isModuleUsed;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getOperType() {
        return operType;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public String getRecId() {
        return recId;
    }

    public String getRequestRecId() {
        return requestRecId;
    }

    /**
     * Returns the stored ResourceId reference itself, so changes made to that object through the
     * returned reference also change what this report holds.
     */
    public ResourceId getResourceId() {
        return resourceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    /**
     * Returns null if setSources was never called, so callers that iterate the result must handle
     * null.
     */
    public List<String> getSources() {
        return sources;
    }

    public String getStatisticInfo() {
        return statisticInfo;
    }

    /**
     * 获取是否支持加到桌面
     */
    public int getSupportAddDesktop() {
        // An int rather than a boolean, unlike the neighbouring flags; it is 0 until set, and the
        // class gives no meaning to any particular value.
        return supportAddDesktop;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUid() {
        return uid;
    }

    public String getUseMode() {
        return useMode;
    }

    /**
     * Uses the isLastCard and setLastCard names, not the getIs and setIs pattern of the other
     * boolean accessors.
     */
    public boolean isLastCard() {
        return isLastCard;
    }

    public void setABTestStrategyId(String ABTestStrategyId) {
        this.ABTestStrategyId = ABTestStrategyId;
    }

    public void setAbilityBrief(String abilityBrief) {
        this.abilityBrief = abilityBrief;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setAbilityLabel(String abilityLabel) {
        this.abilityLabel = abilityLabel;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setAbilityProperties(String abilityProperties) {
        this.abilityProperties = abilityProperties;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setClickMonitorLink(String clickMonitorLink) {
        this.clickMonitorLink = clickMonitorLink;
    }

    public void setContentDisplayForm(String contentDisplayType) {
        this.contentDisplayType = contentDisplayType;
    }

    public void setContentIds(String contentIds) {
        this.contentIds = contentIds;
    }

    public void setDeepLinkPackageName(String deepLinkPackageName) {
        this.deepLinkPackageName = deepLinkPackageName;
    }

    public void setDirectServiceDeepLink(String directServiceDeepLink) {
        this.directServiceDeepLink = directServiceDeepLink;
    }

    public void setDirectServiceShortcutId(String directServiceShortcutId) {
        this.directServiceShortcutId = directServiceShortcutId;
    }

    public void setDisplayVersionCode(String displayVersionCode) {
        this.displayVersionCode = displayVersionCode;
    }

    public void setExpiresTimeSecond(String expiresTimeSecond) {
        this.expiresTimeSecond = expiresTimeSecond;
    }

    public void setExposureMonitorLink(String exposureMonitorLink) {
        this.exposureMonitorLink = exposureMonitorLink;
    }

    public void setFaCardInfo(FaCardInfo contentCardInfo) {
        this.contentCardInfo = contentCardInfo;
    }

    public void setFaParams(String faParams) {
        this.faParams = faParams;
    }

    public void setFormDescription(String formDescription) {
        this.formDescription = formDescription;
    }

    public void setFormDimension(String formDimension) {
        this.formDimension = formDimension;
    }

    /**
     * Any long is accepted; passing -1 puts the field back to its initial value.
     */
    public void setFormId(long formId) {
        this.formId = formId;
    }

    public void setFormIntentInfo(String formIntentInfo) {
        this.formIntentInfo = formIntentInfo;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public void setIntentCategoryId(String intentCategoryId) {
        this.intentCategoryId = intentCategoryId;
    }

    public void setIntentSn(String intentSn) {
        this.intentSn = intentSn;
    }

    public void setIsDefaultDisplayForm(boolean isDefaultDisplayForm) {
        this.isDefaultDisplayForm = isDefaultDisplayForm;
    }

    public void setIsMainFormDimension(boolean isMainFormDimension) {
        this.isMainFormDimension = isMainFormDimension;
    }

    public void setIsModuleUsed(boolean isModuleUsed) {
        this.isModuleUsed = isModuleUsed;
    }

    /**
     * No this. prefix is needed because the parameter name lastCard does not shadow the field
     * isLastCard.
     */
    public void setLastCard(boolean lastCard) {
        isLastCard = lastCard;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRequestRecId(String requestRecId) {
        this.requestRecId = requestRecId;
    }

    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes through either reference
     * show up in this object.
     */
    public void setSources(List<String> sources) {
        this.sources = sources;
    }

    public void setStatisticInfo(String statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public void setSupportAddDesktop(int supportAddDesktop) {
        this.supportAddDesktop = supportAddDesktop;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Like every setter here, this overwrites the previous value with no merging, and passing null
     * clears it.
     */
    public void setUseMode(String useMode) {
        this.useMode = useMode;
    }

}
