/*
 * Holds banner data read from a JSON file, with every field nullable, and turns it into a
 * BannerInfo whose fields are all non-null. toBannerInfo fills each missing field from a stand-by
 * field where one exists. Otherwise it uses an empty string, false, an empty map, or the caller's
 * type string for the column type.
 */
package com.huawei.vassistant.fusion.repository.data.banner

/**
 * 临时封装json文件类
 */
internal data class BannerTmpInfo(
    val bannerId: String?,
    val contentId: String?, // 内容Id
    val pageId: String?,
    val actionColumnId: String?,
    val columnId: String?,
    val imageUrl: String?, // 图片地址
    val webUrl: String?,
    val deepLink: String?, // deeplink拉起地址
    val deepLinkPackageName: String?, // deeplink拉起包名
    val commandKey: String?,
    val commandValue: String?,
    val commercialFlag: Boolean?,
    val hagAdContent: String?,
    val extInfo: String?,
    val columnType: String?,
    val standBy: String?,
    val needReceipt: Boolean?, // 是否上报回执
    val promotionTraceId: String?,
    val activityId: String?,
    val actionId: String?,
    val abilityId: String?,
    val corpusId: String?,
    val additions: Map<*, *>?, // 额外字段，可空
    val iconUrl: String?, // 图标icon
    val voiceGameUUID: String?,
    val voiceSkillValue: String?,
    val isMoreItem: Boolean = false // 是否是更多选项布局
) {
    /**
     * 转换为BannerInfo，空字段使用兼容字段或默认值填充
     */
    fun toBannerInfo(type: String): BannerInfo {
        val convertBannerId = bannerId ?: ""
        // A non-null contentId wins, voiceGameUUID is used only when contentId is null, and ""
        // only when both are null.
        val convertContentId = contentId ?: voiceGameUUID ?: ""
        val convertPageId = pageId ?: ""
        val convertActionColumnId = actionColumnId ?: ""
        val convertColumnId = columnId ?: ""
        // The icon URL fills in for a missing image URL in the same way.
        val convertImageUrl = imageUrl ?: iconUrl ?: ""
        // The column type falls back to the caller's argument, so toBannerInfo("x") with
        // columnType and extInfo both null yields "x".
        val convertColumnType = columnType ?: extInfo ?: type
        val convertWebUrl = webUrl ?: ""
        val convertDeepLink = deepLink ?: ""
        val convertDeepLinkPackageName = deepLinkPackageName ?: ""
        val convertCommandKey = commandKey ?: ""
        // voiceSkillValue is used only when commandValue is null.
        val convertCommandValue = commandValue ?: voiceSkillValue ?: ""
        val convertCommercialFlag = commercialFlag ?: false
        val convertHagAdContent = hagAdContent ?: ""
        // A missing needReceipt counts as false, the same as no receipt to report.
        val convertNeedReceipt = needReceipt ?: false
        val convertPromotionTraceId = promotionTraceId ?: ""
        val convertActivityId = activityId ?: ""
        val convertActionId = actionId ?: ""
        val convertAbilityId = abilityId ?: ""
        val convertStandBy = standBy ?: ""
        val convertCorpusId = corpusId ?: ""
        // A new empty map is made on each call, so BannerInfo never gets null additions.
        val convertAdditions = additions ?: mutableMapOf<Any, Any>()
        // The arguments are named, so their order here need not match the BannerInfo constructor.
        return BannerInfo(bannerId = convertBannerId, contentId = convertContentId,
            pageId = convertPageId, actionColumnId = convertActionColumnId,
            columnId = convertColumnId, imageUrl = convertImageUrl,
            columnType = convertColumnType, webUrl = convertWebUrl,
            deepLink = convertDeepLink, deepLinkPackageName = convertDeepLinkPackageName,
            commandKey = convertCommandKey, commandValue = convertCommandValue,
            commercialFlag = convertCommercialFlag, hagAdContent = convertHagAdContent,
            needReceipt = convertNeedReceipt, promotionTraceId = convertPromotionTraceId,
            activityId = convertActivityId, actionId = convertActionId,
            abilityId = convertAbilityId, standBy = convertStandBy,
            corpusId = convertCorpusId, additions = convertAdditions)
    }
}
