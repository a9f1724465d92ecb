/*
 * Pairs the user skill data path with SkillRoundViewPath; create returns a new
 * SkillUserDataFetcher.
 */
package com.huawei.vassistant.fusion.views.skills

import com.huawei.vassistant.fusion.views.round.view.SkillRoundViewPath
import com.huawei.vassistant.service.inject.InjectPath

object SkillUserDataPath : InjectPath("Data.Path.BASIC_SKILL_MY_DATA", SkillRoundViewPath) {
    override fun create() = SkillUserDataFetcher()
}
