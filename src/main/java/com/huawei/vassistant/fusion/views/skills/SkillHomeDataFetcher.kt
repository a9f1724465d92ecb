/*
 * Supplies skill data for the home page round card. getData wraps the skills LiveData from the
 * Koin-injected VoiceSkillsRepository in a RoundDataList, and path ties this fetcher to
 * SkillHomeDataPath.
 */
package com.huawei.vassistant.fusion.views.skills

import androidx.annotation.Keep
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.operationapi.data.voiceskill.VoiceSkillsRepository
import com.huawei.vassistant.fusion.views.round.data.HomeRoundDataFetcher
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.get

@Keep
class SkillHomeDataFetcher : HomeRoundDataFetcher<VoiceSkill>() {
    override fun isSecondaryPage() = false

    /**
     * The repository is looked up through Koin on every call.
     */
    override fun getData(): Data? {
        return RoundDataList(get<VoiceSkillsRepository>().voiceSkillsLiveData)
    }

    override fun path(): InjectPath = SkillHomeDataPath
}
