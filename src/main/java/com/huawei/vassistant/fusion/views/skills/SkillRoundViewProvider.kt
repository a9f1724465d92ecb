/*
 * Sets up the skill round list as a fixed-size horizontal RecyclerView of VoiceSkill items. Items
 * are matched and indexed by voiceSkillUUID, and createMore supplies a placeholder skill.
 */
package com.huawei.vassistant.fusion.views.skills

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.vassistant.fusion.views.round.view.RoundViewProvider
import com.huawei.vassistant.fusion.views.round.view.SkillRoundViewPath
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent
import java.util.Optional

@Keep
class SkillRoundViewProvider : RoundViewProvider<VoiceSkill>(), KoinComponent {
    override fun path(): InjectPath = SkillRoundViewPath

    /**
     * The constructor never returns null, so this Optional always holds the placeholder: empty
     * strings and a true flag.
     */
    override fun createMore(): Optional<VoiceSkill> = Optional.ofNullable(VoiceSkill("", "", "", true))

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
    }

    override fun isMatch(id: String, bean: VoiceSkill) = bean.voiceSkillUUID == id

    /**
     * Maps a skill's UUID to its position; for example, UUID "abc" at index 3 gives ("abc", 3).
     */
    override fun toIndex(index: Int, bean: VoiceSkill) = bean.voiceSkillUUID to index
}
