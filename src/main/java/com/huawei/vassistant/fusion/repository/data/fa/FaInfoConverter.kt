/*
 * Turns a cloud JSON list of ability cards into FaInfo entries and arranges them into a packed
 * layout. convert parses the JSON, caches the raw text in shared preferences and posts a
 * suggestion-refresh event. It then picks one form per card, derives the card's grid width, height
 * and area, and passes the list to sortCard along with the tallest height. sortCard greedily fills
 * columns of that height, up to a combined width of 16, and drops cards that cannot complete a
 * column.
 */
package com.huawei.vassistant.fusion.repository.data.fa

import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.util.NumberUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.form.dimension.getFormHeightByDimension
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import org.koin.core.component.inject
import java.util.LinkedList
import kotlin.math.max

object FaInfoConverter : BaseConverter {

    private const val ONE = 1
    private const val MAX_WIDTH = 16
    private const val TAG = "FaInfoConverter"

    /**
     * Returned by getRepository and injected by Koin on first access.
     */
    private val videoRepository: FaRepository by inject()

    override fun getRepository(): BaseRepository<FaInfo> {
        return videoRepository
    }

    /**
     * Returns the largest maxHeight among the cards, or 0 for an empty list; because convert
     * stores a running maximum, this equals the last card's value.
     */
    private fun getMaxHeight(faList: List<FaInfo>): Int {
        var maxHeight = 0
        faList.forEach {
            maxHeight = max(maxHeight, it.maxHeight)
        }
        return maxHeight
    }

    override suspend fun convert(json: String, additions: Map<*, *>?): List<FaInfo> {
        VaLog.debug(TAG, "convert = $json")
        // Unparsable JSON returns an empty list before anything is cached or any event is posted.
        val parsedData: FaCloudList = json.toData(FaCloudList::class.java) ?: run {
            VaLog.i(TAG, "convert fail:toData from json error")
            return emptyList()
        }

        SharedPreferencesUtil.put("fa_data", json)
        VaMessageBus.postEvent(FusionUnitName.FUSION, FusionEvent.REFRESH_SUGGESTION_DATA)
        // Running maximum of form heights, starting at 1; each FaInfo stores the value reached so
        // far, so earlier cards may hold smaller values.
        var maxHeight = ONE
        val columnId = additions?.get("columnId")?.toString() ?: ""
        val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val faList = arrayListOf<FaInfo>()

        parsedData.forEach {
            // A card with exactly one form uses that form; with several forms, the loop below
            // chooses one instead.
            var abilitiesForm = it?.basicInfo?.abilityForms?.run {
                if (this.size ==1){
                    this[0]
                }else{
                    null
                }
            }
            // Among several forms, a 2*2 form wins and stops further changes; otherwise the last
            // 2*4 seen is kept. For forms [2*4, 4*4, 2*2, 2*4] the result is 2*2. If none match,
            // the card is skipped.
            if (it?.basicInfo?.abilityForms?.size?:0 > 1){
                it?.basicInfo?.abilityForms?.forEach listLoop@{ form ->
                    if (abilitiesForm?.dimension == "2*2"){
                        return@listLoop
                    }
                    if (form?.dimension == "2*2" || form?.dimension == "2*4"){
                        abilitiesForm = form
                    }
                }
            }
            if (abilitiesForm != null) {
                val dimension = abilitiesForm?.dimension?:""
                // The height is counted before the dimension is validated, so a card skipped below
                // for a malformed dimension still raises maxHeight.
                maxHeight = max(
                    maxHeight,
                    getFormHeightByDimension(dimension)
                )
                val list = dimension.split("*")
                // The dimension must be "width*height" with digit parts, e.g. "2*4" gives width 2,
                // height 4 and area 8; any other card is skipped.
                if (list.size < 2 || !NumberUtil.isDigits(list[0]) || !NumberUtil.isDigits(list[1])) {
                    return@forEach
                }
                val width = list[0].toInt()
                val height = list[1].toInt()
                val id = it?.contentId ?: ""
                val abilityId = it?.abilityId ?: ""
                val abilityName = it?.abilityName ?: ""
                val packageName = it?.basicInfo?.packageName ?: ""
                val serviceName = it?.basicInfo?.serviceName ?: ""
                val moduleName = it?.basicInfo?.moduleName ?: ""
                val version = it?.basicInfo?.version ?: ""
                val versionCode = it?.basicInfo?.versionCode ?: ""
                val abilities = abilitiesForm?.name ?: ""
                val abilityForm = abilitiesForm?.dimension ?: ""
                val snapshotUrl = abilitiesForm?.snapshotUrl ?: ""
                FaInfo(
                    contentId = id,
                    abilityId = abilityId,
                    abilityName = abilityName,
                    packageName = packageName,
                    serviceName = serviceName,
                    moduleName = moduleName,
                    version = version,
                    versionCode = versionCode,
                    name = abilities,
                    dimension = abilityForm,
                    snapshotUrl = snapshotUrl,
                    maxHeight = maxHeight,
                    width = width,
                    height = height,
                    area = width * height,
                    columnId = columnId,
                    extInfo = extInfo
                ).run { faList.add(this) }
            }
        }
        VaLog.d(TAG, "faList size:{}}", faList.size)
        // The tallest height among the kept cards becomes the column height for packing.
        return sortCard(faList, getMaxHeight(faList))
    }

    /**
     * 获取给定card尺寸列表的整理后的结果
     */
    fun sortCard(faList: MutableList<FaInfo>, maxHeight: Int): List<FaInfo> {
        // Mutates faList by removing every placed or dropped card; result holds the placed cards
        // column by column, top to bottom.
        val result = arrayListOf<FaInfo>()
        val setInfo = LinkedList<FaInfo>()
        var curArea = 0
        var targetArea = 0
        var curWidth = 0
        // Each pass places one column, drops the first remaining card, or pushes curWidth past 16,
        // so the loop always progresses.
        while (faList.isNotEmpty() && curWidth < MAX_WIDTH) {
            val removeList = arrayListOf<FaInfo>()
            // 遍历满足要求，未加入result的块尺寸
            for (index in faList.indices) {
                setInfo.offer(faList[index])
                if (setInfo.size == ONE) {
                    // The first queued card fixes the column: the target area is its width times
                    // maxHeight, e.g. width 2 and maxHeight 4 gives 8.
                    targetArea = faList[index].width * maxHeight
                }
                curArea += faList[index].area
                // The column is complete when the queued areas sum exactly to the target; with
                // maxHeight 4, two 2*2 cards (4+4) fill a width-2 column.
                if (curArea == targetArea){
                    curWidth += faList[index].width
                    // A column that would exceed width 16 is not added, and the while condition
                    // then ends packing.
                    if (curWidth <= MAX_WIDTH){
                        while (setInfo.isNotEmpty()){
                            setInfo.poll()?.run {
                                // Every card in the column except the bottom one gets a bottom
                                // margin.
                                if (setInfo.isNotEmpty()){
                                    this.hasBottomMargin = true
                                }
                                result.add(this)
                                removeList.add(this)
                                VaLog.debug(TAG, "({},{})", this.height, this.width)
                            }
                        }
                        curArea = 0
                    }
                    break
                }else if (curArea > targetArea){
                    // target < curArea：移除最后加入的元素，如果都没有小于等于的，则丢弃最开头的
                    setInfo.removeLast()
                    // On overshoot, the card just added leaves the queue and the area total, so
                    // later cards can still be tried.
                    curArea -= faList[index].area
                }
                // If the scan ends without completing a column, the first remaining card is
                // discarded and the queue and area are reset for the next pass.
                if (index == faList.size - ONE) {
                    setInfo.clear()
                    VaLog.debug(TAG, "drop:({},{})", faList[0].height, faList[0].width)
                    removeList.add(faList[0])
                    curArea = 0
                }
            }
            // Removal waits until after the scan so that indices stay valid inside the for loop.
            removeList.forEach {
                faList.remove(it)
            }
        }
        VaLog.debug(TAG, "result size:{}", result.size)
        return result
    }
}
