/*
 * Converts cloud voice-game data into VoiceGame records and stores them. The Any overload
 * serializes its input to JSON. It then runs the String overload on the work coroutine scope and
 * passes a non-empty result to the repository, which Koin resolves on first use. The String
 * overload maps each cloud bean to a record, uses empty strings for missing fields and drops
 * unusable records.
 */
package com.huawei.vassistant.fusion.repository.data.game

import com.huawei.operationapi.data.game.VoiceGame
import com.huawei.operationapi.data.game.VoiceGameCloudBean
import com.huawei.operationapi.data.game.VoiceGameRepository
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.netapi.fromJson
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

object VoiceGameConverter : KoinComponent {

    private val repository: VoiceGameRepository by lazy {
        getKoin().get()
    }

    fun convertGame(data: Any) {
        Coroutines.getWorkCoroutineScope().launch {
            // An empty list skips the update, so an empty parse leaves the stored games as they
            // were.
            convertGame(data.toJson2()).let {
                if (it.isNotEmpty()) {
                    repository.updateVoiceGames(it)
                }
            }
        }
    }

    fun convertGame(json: String): List<VoiceGame> {
        // A null parse result falls back to an empty bean, giving an empty list.
        val cloudBeans = json.fromJson(VoiceGameCloudBean::class.java) ?: VoiceGameCloudBean()
        val voiceGameList = cloudBeans.map {
            VoiceGame(
                    voiceGameUUID = it.contentId ?: "",
                    iconUrl = it.bannerImage?.small?.url ?: "",
                    voiceSkillValue = it.clickAction?.action?.commandValue ?: "",
                    deepLink = it.serviceLink?.deepLink?.url ?: "",
                    deepLinkPackageName = it.serviceLink?.deepLink?.appPackage ?: "",
                    webUrl = it.serviceLink?.webURL ?: ""
            )
        }

        return voiceGameList.filter {
            // Keeps a game only if it has an id, an icon and at least one action: a voice skill
            // value, a web URL, or a deep link together with its package. Since && binds tighter
            // than ||, id "a" and icon "b" with deep link "x", no package and nothing else is
            // dropped.
            !(it.voiceGameUUID.isEmpty() ||
                    it.iconUrl.isEmpty() ||
                    it.voiceSkillValue.isEmpty() &&
                    it.webUrl.isEmpty() &&
                    (it.deepLink.isEmpty() || it.deepLinkPackageName.isEmpty()))
        }
    }
}
