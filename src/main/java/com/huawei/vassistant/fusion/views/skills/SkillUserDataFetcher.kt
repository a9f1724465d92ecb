/*
 * Supplies the user's favorite skills for the round card. One favorites LiveData from
 * VoiceFavoriteProxy feeds both getData and getDataSize, and the base class uses that count to
 * build the title and decide whether to show more.
 */
package com.huawei.vassistant.fusion.views.skills

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.basicviewapi.data.basic.Data
import com.huawei.operationapi.VoiceFavoriteProxy
import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.fusion.views.round.data.UserRoundDataFetcher
import com.huawei.vassistant.service.inject.InjectPath

@Keep
class SkillUserDataFetcher : UserRoundDataFetcher<VoiceSkill>(), TitleDataFetcher {
    override fun isSecondaryPage() = false

    /**
     * Lazy, so getData and getDataSize share one LiveData instance.
     */
    private val  liveData:MutableLiveData<List<VoiceSkill>> by lazy { VoiceFavoriteProxy.getSkillFavorites2() }

    override fun getData(): Data? {
        return RoundDataList(liveData)
    }

    /**
     * Before any value is set this returns 0, so the title stays empty.
     */
    override fun getDataSize() = liveData.value?.size ?: 0
    override fun getTitleId(): Int {
        return R.string.favorite_skills_title
    }

    override fun path(): InjectPath = SkillUserDataPath

}
