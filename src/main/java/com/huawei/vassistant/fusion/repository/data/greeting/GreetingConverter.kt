/*
 * Parses a JSON payload into online greeting entities, and gives callers the greeting repository
 * through the BaseConverter contract. The repository is fetched from Koin on first access. It
 * comes from the component's own scope when it is a KoinScopeComponent, and from the root scope
 * otherwise.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.repository.data.greeting

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.data.common.EmotionalTitleContentList
import com.huawei.vassistant.fusion.repository.netapi.toData
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

object GreetingConverter : BaseConverter {

    private const val TAG = "GreetingConverter"

    private val greetingRepository: GreetingRepository by lazy {
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        scope.get()
    }

    override suspend fun convert(json: String, additions: Map<*, *>?): List<OnlineGreeting> {
        VaLog.debug(TAG, "convert:$json")

        val greetingList = json.toData(EmotionalTitleContentList::class.java)
        // If the JSON cannot be parsed, the method returns an empty list instead of failing.
        if (greetingList == null) {
            VaLog.i(TAG, "convert fail:toData from json error")
            return listOf()
        }

        // Null entries are dropped and a null title becomes an empty word. For example, a
        // two-element list whose second entry is null yields one greeting.
        return greetingList.mapNotNull { bean -> bean?.let { OnlineGreeting(word = it.title ?: "") } }
    }

    override fun getRepository(): BaseRepository<OnlineGreeting> = greetingRepository
}
