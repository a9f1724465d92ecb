/*
 * Turns a RecommendCardInfo into a flat list of DoraRecommend entities for one column.
 * getDoraRecommendList creates one list and passes it to each private converter, which appends to
 * it in place. Scene cards are added first and discovery cards after them, so the result keeps
 * that order. Cards without an id are dropped, null text fields become empty strings, and each
 * entity's createId comes from the source card's hashCode instead of the random default.
 */
package com.huawei.vassistant.fusion.repository.data.dora

import com.huawei.hiscenario.service.bean.scene.DiscoveryCard
import com.huawei.hiscenario.service.bean.scene.RecommendCardInfo
import com.huawei.hiscenario.service.bean.scene.SceneCard
import com.huawei.vassistant.base.util.VaLog

/**
 * dora Info Converter
 */
object DoraRecommendConverter {
    private const val TAG = "DoraInfoConverter"
    /**
     * Appends one TYPE_DISCOVERY entity for each discovery card that has an id. cardVersion and
     * manualVaId are never read from the card, so they keep their defaults of 0 and an empty
     * string.
     */
    private fun convertDiscoveryCard(
        discoveryCardList: List<DiscoveryCard>, doraList: ArrayList<DoraRecommend>, columnId: String) {
        VaLog.d(TAG, "convertDiscoveryCard:" + discoveryCardList.size)
        for (info in discoveryCardList) {
            // Elvis binds tighter than <=, so this reads (length ?: 0) <= 0. A null card or a null
            // or empty id skips only that card.
            if (info?.templateCardId?.length ?: 0 <= 0) {
                continue
            }
            // createId is set to info.hashCode() widened to Long, which replaces the UUID-based
            // default.
            doraList.add(DoraRecommend(
                cardId = info.templateCardId ?: "",
                cardType = DoraRecommend.TYPE_DISCOVERY,
                title = info.title ?: "",
                description = info.description ?: "",
                pictureUrl = info.pictureUrl ?: "",
                createId = info.hashCode().toLong(),
                columnId = columnId
            ))
        }
    }

    /**
     * Works like the discovery path, but tags each entity TYPE_SCENE and also copies cardVersion
     * and manualVaId from the card.
     */
    private fun convertSceneCard(sceneCardList: List<SceneCard>, doraList: ArrayList<DoraRecommend>, columnId: String) {
        VaLog.d(TAG, "convertSceneCard:" + sceneCardList.size)
        for (info in sceneCardList) {
            // As with discovery cards, a card without an id is skipped.
            if (info?.scenarioCardId?.length ?: 0 <= 0) {
                continue
            }
            doraList.add(DoraRecommend(
                cardId = info.scenarioCardId ?: "",
                cardType = DoraRecommend.TYPE_SCENE,
                cardVersion = info.cardVersion,
                manualVaId = info.manualVaId ?: "",
                title = info.title ?: "",
                description = info.description ?: "",
                pictureUrl = info.pictureUrl ?: "",
                createId = info.hashCode().toLong(),
                columnId = columnId
            ))
        }
    }

    /**
     * Either card list may be null and is then skipped; if both are null the result is an empty
     * list. The columnId passed in is stamped on every entity and later supplies the report
     * columnIndex.
     */
    fun getDoraRecommendList(originData: RecommendCardInfo, columnId: String): ArrayList<DoraRecommend> {
        val doraList = arrayListOf<DoraRecommend>()
        originData.scenarioCards?.let { convertSceneCard(it, doraList, columnId) }
        originData.discoveryCards?.let { convertDiscoveryCard(it, doraList, columnId) }
        VaLog.d(TAG, "getDoraRecommendList:" + doraList.size)
        return doraList
    }
}
