package com.huawei.vassistant.fusion.repository.data.common

/**
 * 单个FA/智能体卡片的内容
 * @param contentId           服务卡片的唯一标识
 * @param itemType            卡片类型ID
 * @param order               卡片位置信息/排序
 * @param abilityId           唯一ID
 * @param abilityName         对应于“卡片模板数据源”中的abilityName
 * @param developerName       对应于“卡片模板数据源”中的developerName
 * @param cornerMarkId           标识卡片广告标签
 * @param commercialFlag      标识卡片收费类型
 * @param position            标识智能体卡片类型属于开场白/预问还是“more”
 * @param cardTemplate        标识卡片模板Id
 * @param tabTitle            标识卡片类型属于哪个tab
 * @param title               广告标题
 * @param commands            包含element结构，binding字段
 * @param needReceipt         标识是否需要回执信息
 * @param agdAdContent        表征AGD侧广告内容，传递给广告卡片处理
 * @param hagAdContent        表征HAG侧分发广告内容，传递给广告卡片处理
 */
data class FaContent<T>(
    val contentId: String?,
    val itemType: String?,
    val order: String?,
    val abilityId: String?,
    val abilityName: String?,
    val developerName: String?,
    val cornerMarkId: String?,
    val commercialFlag: String?,
    val position: String?,
    val cardTemplate: String?,
    val tabTitle: String?,
    val title: String?,
    val cardTemplateUrl: String?,
    val commands: Command<T>?,
    val needReceipt: Boolean?,
    val agdAdContent: T,
    val hagAdContent: String?,
    val commercialType: String?,
    val activityId: String?,
    val actionId: String?,
) {
    /**
     * 获取模板类型
     */
    fun getTemplateType(): String {
        // A missing commands, body or templateType gives "" instead of null.
        return commands?.body?.templateType ?: ""
    }

    /**
     * 获取卡片内容，模板类型不同，返回类型也不相同
     */
    val templateContent: T?
        get() = commands?.body?.templateContent

    /**
     * 获取FA中的Assistant权益和原子能力信息
     */
    val basicInfo: T?
        get() = commands?.body?.basicInfo

    /**
     * AGD广告内容
     */
    fun getAgdAdContentContent(): T {
        return agdAdContent
    }

    /**
     * Cards without a contentId all return "", so they share the same id.
     */
    fun getId() = contentId ?: ""

    /**
     * A card counts as valid only when commands, body and templateContent are all non-null;
     * basicInfo is not checked.
     */
    fun isValid() = templateContent != null

    /**
     * The ad title wins over tabTitle; if both are null this returns "", never null.
     */
    fun getRealTabTitle() = title ?: tabTitle ?: ""
}
