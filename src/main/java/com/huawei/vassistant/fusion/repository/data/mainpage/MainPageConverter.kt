/*
 * Turns the cloud main-page JSON into a list of home-page card descriptions on a background
 * coroutine. convertMainPage parses the JSON into MainPageCloudInfo, walks its columns and hands
 * each one to resolveColumn. resolveColumn dispatches on the column type to a resolver that may
 * run a content-specific converter and returns a view path string, where an empty string means no
 * card. Non-empty results are wrapped as MainPageColumnInfo, kept in column order and pushed to
 * MainPageRepository, and the page's gray flag is stored in shared preferences and
 * HomeGrayRepository. A per-call list of already used card types limits most LIST templates to at
 * most one card per page.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfoConverter
import com.huawei.vassistant.fusion.repository.data.book.BookInfoConverter
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigConverter
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicConverter
import com.huawei.vassistant.fusion.repository.data.fa.FaInfoConverter
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppConverter
import com.huawei.vassistant.fusion.repository.data.greeting.GreetingConverter
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfoConverter
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkConverter
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfoConverter
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartConverter
import com.huawei.vassistant.fusion.repository.data.radio.RadioInfoConverter
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfoConverter
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfoConverter
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfoConverter
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.toDataFromJson
import com.huawei.vassistant.fusion.viewsentrance.home.HomeFragment
import com.huawei.vassistant.fusion.viewsentrance.home.HomeGrayRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 首页云端卡片添加入口
 *
 */
object MainPageConverter : KoinComponent{
    private const val TAG: String = "MainPageConverter"
    /**
     * Resolved from Koin the first time it is read, not when the object is initialised.
     */
    private val mainPageRepository : MainPageRepository by inject() //延迟加载，首次使用才加载
    internal val homeGrayRepository : HomeGrayRepository by inject()
    /**
     * 核心解析函数
     */
    fun convertMainPage(mainPageJson: JSONObject): Job {
        // Runs on the shared work scope and returns the Job so the caller can wait for or cancel
        // it; results are delivered through the repositories, not as a return value.
        return Coroutines.getWorkCoroutineScope().launch {
            VaLog.d(TAG, "convertMainPage")

            val mainPageCloudInfo = mainPageJson.toDataFromJson(MainPageCloudInfo::class.java)
            // The page id is written before the null check, so a failed parse resets it to an
            // empty string rather than leaving the previous id in place.
            HomeFragment.homePageId = mainPageCloudInfo?.pageId ?: ""

            if(mainPageCloudInfo == null) {
                VaLog.i(TAG, "convertMainPage:Json to Data fail")
                return@launch
            }

            // Missing columns are treated as an empty list, so the gray flag below is still saved
            // for a page without columns.
            val mapList = mainPageCloudInfo.columns ?: run {
                VaLog.i(TAG, "convertMainPage:Json to Data fail")
                emptyList()
            }
            // Shared by every resolveColumn call in this run; checkResolve records each card type
            // it accepts here so that later columns asking for the same type are dropped.
            val singleColumns = arrayListOf<String>()

            val cardInfoList = arrayListOf<MainPageColumnInfo>()
            for (column in mapList) {
                // Null columns and columns without an id are skipped, as is any column for which
                // resolveColumn returns null.
                val mapColumn = if (column == null) {
                    null
                } else if (column.columnId?.isNotEmpty() == true) {
                    resolveColumn(column, singleColumns)
                } else {
                    VaLog.i(TAG, "convertMainPage:${column.columnName} columnId is empty")
                    null
                }
                if (mapColumn == null) {
                    VaLog.i(TAG, "convertMainPage:Map column is null")
                    continue
                }
                cardInfoList.add(mapColumn)
            }
            // The repository is only updated when at least one card resolved, so an all-invalid
            // response never sends it an empty list.
            if (cardInfoList.isNotEmpty()) {
                mainPageRepository.updateData(cardInfoList)
            }
            val context = AppConfig.getAppContext()
            SharedPreferencesUtil.saveBoolean(context, "home_is_gray", mainPageCloudInfo.isGray ?: false)
            // Both the stored preference and the repository get the same flag, defaulting to false
            // when the cloud omits it.
            homeGrayRepository.setGrayState(mainPageCloudInfo.isGray ?: false)
        }
    }

    //数据格式适配
    private suspend fun resolveColumn(column: Column, singleColumns: MutableList<String>): MainPageColumnInfo? {
        VaLog.debug(TAG, "column.type:${column.type},column.columnName:${column.columnName}")
        // Each branch returns a view path or an empty string; the resolvers may also run
        // converters that store card content elsewhere as a side effect.
        val cardType = when (column.type) {
            "SCENE" -> {
                resolveScene(column)
            }
            "PLACE_HOLDER" -> {
                resolvePlaceHolder(column)
            }
            "EMOTIONAL_TITLE" -> {
                resolveTitle(column)
            }
            "COMMON_ITEM" -> {
                resolveCommonItem(column)
            }
            "LIST" -> {
                resolveList(column, singleColumns)
            }
            "RECOMMEND_SKILL" -> {
                resolveSkill(column)
            }
            "BANNER" -> {
                resolveBanner(column)
            }
            else -> {
                VaLog.i(TAG, "column.type not support")
                ""
            }
        }
        VaLog.d(TAG, "resolveColumn = $cardType")
        // Column fields are read only after the resolver ran, because resolveTitle replaces
        // column.additions and that map must reach getNoNullAdditions here. For example, a LIST
        // column with cardTemplate TOPMUSIC whose first item has commands yields
        // CATEGORY_MUSIC_CHART_VIEW and an entry whose order is column.order, or 0 if absent.
        if (cardType.isNotEmpty()) {
            val columnName = column.columnName ?: ""
            return MainPageColumnInfo(
                column.columnId ?: "",
                columnName,
                column.columnNameVisible ?: "",
                cardType,
                column.type ?: "",
                column.topMargin ?: "",
                column.broadcastMessage ?: column.columnName ?: "",
                column.isTop ?: "",
                column.maxContent ?: "",
                column.contentSource ?: "",
                column.displayType ?: "",
                column.order ?: 0,
                column.columnIdentifier ?: "",
                column.getNoNullAdditions())
        }
        // Null tells convertMainPage to skip this column.
        return null
    }

    private fun resolveScene(column: Column): String {
        var cardType = ""
        // Only displayType FORUM maps to a card; any other value, including null, yields an empty
        // string.
        when (column.displayType) {
            "FORUM" -> {
                cardType = "View.Path.CATEGORY_FORUM_VIEW"
            }
            else -> {
                VaLog.i(TAG, "resolveScene() dispalyType not support")
            }
        }
        return cardType
    }

    /**
     * Chooses the card purely from contentSource; the column's contents are never read.
     */
    private fun resolvePlaceHolder(column: Column): String {
        when (column.contentSource) {
            "SUGGESTION" -> {
                return "View.Path.CATEGORY_SUGGESTION_VIEW"
            }
            "DUOLA" -> {
                return  "View.Path.CATEGORY_DORA_HOME_VIEW"
            }
            else -> {
                VaLog.i(TAG, "resolvePlaceHolder() contentSource not support")
            }
        }
        return ""
    }

    private fun resolveTitle(column: Column): String {
        var cardType = ""
        val contents = column.contents
        if (contents == null){
            VaLog.i(TAG, "resolveTitle() not find contents")
            return cardType
        }
        // isTop picks the variant: "1" runs the greeting converter but returns an empty type, so
        // no column entry is created; "0" becomes a plain text card built from the first content
        // item.
        when (column.isTop) {
            "1" -> {
                //问候语卡片
                GreetingConverter.convert(contents, null)
                VaLog.d(TAG, "resolveTitle: Greeting")
            }
            "0" -> {
                // getContentMap returns null only when contents is not a list whose first item is
                // a map; missing or non-string keys just leave the map smaller, so the card type
                // is still set in that case.
                getContentMap(contents, String::class.java, listOf("contentId", "title", "broadcastMessage"))?.also {
                    column.additions = it
                    cardType = "View.Path.CATEGORY_PLAIN_TEXT_VIEW"
                } ?: VaLog.i(TAG, "resolveTitle() some property not find")
            }
            else -> {
                VaLog.i(TAG, "resolveTitle() isTop not support")
            }
        }
        return cardType
    }

    /**
     * Copies the listed keys from the first element of contents into a new map, keeping only
     * values that are instances of clazz. With contents [{title: "Hi", order: 3}], clazz String
     * and keys title and order, the result is {title: "Hi"}; a non-list, or a list whose first
     * item is not a map, gives null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getContentMap(contents: Any, clazz: Class<T>, list: List<String>) : HashMap<String, Any?>?{
        if ((contents as? List<Any>)?.getOrNull(0) is Map<*, *>) {
            return HashMap<String, Any?>().also {
                for (key in list){
                    val value = (((contents as List<Any>)[0] as Map<*, *>)[key])
                    // Keys whose value is absent or of another type are left out rather than
                    // stored as null.
                    if (clazz.isInstance(value)) it[key] = clazz.cast(value) ?: continue
                }
            }
        }
        return null
    }

    /**
     * Hands the contents to CloudConfigConverter and returns an empty type in every path, so this
     * column feeds configuration but never becomes a card entry.
     */
    private suspend fun resolveCommonItem(column: Column): String {
        val contents = column.contents
        if (contents == null){
            VaLog.i(TAG, "resolveCommonItem() not find contents")
            return ""
        }
        CloudConfigConverter.convert(contents, null)
        return ""
    }

    // 同一卡片类型只解析一次，内容有效时执行转换并返回卡片类型
    private fun checkResolve(contents: Any, singleColumns: MutableList<String>, cardType: String, unit: () -> Unit): String {
        // A type already accepted earlier in the same convertMainPage run is rejected without
        // running the converter.
        if (singleColumns.contains(cardType)) {
            VaLog.d(TAG, "checkResolve() $cardType")
            return ""
        }

        // Contents must be a list whose first element is a map with a non-null commands value
        // before the converter runs; later items are not inspected here.
        if (contents is List<*> && contents.size >= 0) {
            if (contents[0] !is Map<*, *>) {
                VaLog.d(TAG, "checkResolve() content not map")
                return ""
            }

            if ((contents[0] as Map<*, *>)["commands"] == null) {
                VaLog.d(TAG, "checkResolve() commands not valid")
                return ""
            }
            // 标记：该卡片类型已通过检查
            singleColumns.add(cardType)
            // The type is recorded before the converter runs, so it counts as used even if the
            // conversion itself produces nothing.
            unit()
            return cardType
        }
        VaLog.d(TAG, "checkResolve() contents not valid")
        return ""
    }
    /**
     * The card template is the first content item's cardTemplate string; an unknown or missing
     * template yields an empty type.
     */
    private fun resolveList(column: Column, singleColumns: MutableList<String>): String {
        var cardType = ""
        val contents = column.contents
        if (contents == null){
            VaLog.i(TAG, "resolveList() not find contents")
            return cardType
        }
        val cardTemplate = getContentProperty(contents, "cardTemplate")
        val contentId = column.columnId ?: ""
        val additionMap = column.getNoNullAdditions()
        VaLog.debug(TAG, cardTemplate)
        when (cardTemplate) {
            "QUICKGAMESUBTAB" -> {
                // QUICKGAMESUBTAB and GAMESUBTAB share one view path, so whichever comes first in
                // the column list is converted and the other is dropped by checkResolve.
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_GAME_APP_VIEW") {
                    GameAppConverter.convert(contents, additionMap)
                }
            }
            "GAMESUBTAB" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_GAME_APP_VIEW") {
                    GameAppConverter.convert(contents, additionMap)
                }
            }
            "NEWSLIST" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_WEIBO_VIEW") {
                    WeiboInfoConverter(contentId).convert(contents, additionMap)
                }
            }
            /**WEATHERPAGE天气卡片逻辑**/
            "WEATHERPAGE" -> {
                // 天气卡片不展示
                WeatherInfoConverter(contentId).convert(contents, additionMap)
                // The converter still runs here, but cardType stays empty, so resolveColumn
                // returns null for this column.
                VaLog.d(TAG, "resolveList: WEATHERPAGE")
            }
            "FACARD" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_FA_VIEW") {
                    FaInfoConverter.convert(contents, additionMap)
                }
            }
            "COMMERCIAL_AD" -> {
                // COMMERCIAL_AD skips checkResolve, so several such columns each produce a card
                // and their contents are not checked for commands.
                cardType = "View.Path.CATEGORY_HOT_APP_VIEW"
                HotAppInfoConverter(contentId).convert(contents, additionMap)
            }
            "BOOKLIST" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_BOOK_VIEW") {
                    BookInfoConverter(contentId).convert(contents, additionMap)
                }
            }
            "TOPVIDEO" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_VIDEO_RANK_VIEW") {
                    VideoRankInfoConverter.convert(contents, additionMap)
                }
            }
            "TOPMUSIC" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_MUSIC_CHART_VIEW") {
                    MusicChartConverter(contentId).convert(contents, additionMap)
                }
            }
            "EPIDEMICINFO" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_EPIDEMIC_VIEW") {
                    EpidemicConverter.convert(contents, additionMap)
                }
            }
            "IPCONTENT" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_IP_CONTENT_VIEW") {
                    IpContentInfoConverter(contentId).convert(contents, additionMap)
                }
            }
            "RADIOPLAY" -> {
                cardType = checkResolve(contents, singleColumns, "View.Path.CATEGORY_RADIO_VIEW") {
                    RadioInfoConverter(contentId).convert(contents, additionMap)
                }
            }
            else -> {
                VaLog.i(TAG, "resolveList() cardTemplate not support")
            }
        }
        return cardType
    }

    /**
     * Returns the named string property of the first content item, or an empty string when it is
     * missing, is not a string, or contents has no leading map.
     */
    private fun getContentProperty(contents: Any, property: String): String {
        getContentMap(contents, String::class.java, listOf(property))?.get(property)?.also {
            return it.toString()
        }
        return ""
    }

    /**
     * A missing displayType counts as NORMAL, the only supported value, which runs the banner
     * converter with columnType Skill and returns the skill view path.
     */
    private fun resolveSkill(column: Column): String {
        val contents = column.contents
        if (contents == null){
            VaLog.i(TAG, "resolveSkill() not find contents")
            return ""
        }
        val contentId = column.columnId ?: ""
        val additionMap = column.getNoNullAdditions()
        // The map passed to the converter always has an extInfo entry, empty when the column has
        // none.
        additionMap["extInfo"] = column.extInfo ?: ""
        return when (column.displayType ?: "NORMAL") { // 没有这个字段时按 NORMAL 处理
            "NORMAL" -> {
                additionMap["columnType"] = "Skill"
                BannerInfoConverter(contentId).convert(contents, additionMap)
                "View.Path.CATEGORY_SKILL_HOME_VIEW"
            }
            else -> {
                VaLog.i(TAG, "resolveSkill() dispalyType not support")
                ""
            }
        }
    }

    /**
     * displayType selects both the converter input and the view path: HALF_HEIGHT, NORMAL and H5
     * go through BannerInfoConverter with different columnType tags, NORMAL and H5 sharing the
     * banner view, while CAPSULE uses HotParkConverter with the column name.
     */
    private fun resolveBanner(column: Column): String {
        val contents = column.contents
        if (contents == null){
            VaLog.i(TAG, "resolveBanner() not find contents")
            return ""
        }
        val contentId = column.columnId ?: ""
        val additionMap = column.getNoNullAdditions()
        additionMap["extInfo"] = column.extInfo ?: ""
        when (column.displayType) {
            "HALF_HEIGHT" -> {
                additionMap["columnType"] = "BannerGame"
                BannerInfoConverter(contentId).convert(contents, additionMap)
                return "View.Path.CATEGORY_GAME_HOME_VIEW"
            }
            "NORMAL" -> {
                additionMap["columnType"] = "Banner"
                BannerInfoConverter(contentId).convert(contents, additionMap)
                return "View.Path.CATEGORY_BANNER_VIEW"
            }
            "H5" -> {
                additionMap["columnType"] = "BannerH5"
                BannerInfoConverter(contentId).convert(contents, additionMap)
                return "View.Path.CATEGORY_BANNER_VIEW"
            }
            "CAPSULE" -> {
                HotParkConverter(contentId, column.columnName?: "").convert(contents, additionMap)
                return "View.Path.CATEGORY_HOT_PARK_VIEW"
            }
            else -> {
                // An unknown or missing displayType runs no converter and falls through to an
                // empty type, so no card is created.
                VaLog.i(TAG, "resolveBanner() dispalyType not support")
            }
        }
        return ""
    }
}
