/*
 * Pairs the home skill data path with SkillRoundViewPath; create returns a new
 * SkillHomeDataFetcher.
 */
package com.huawei.vassistant.fusion.views.skills

import com.huawei.vassistant.fusion.views.round.view.SkillRoundViewPath
import com.huawei.vassistant.service.inject.InjectPath

object SkillHomeDataPath : InjectPath("Data.Path.BASIC_SKILL_HOME_DATA", SkillRoundViewPath) {
    override fun create() = SkillHomeDataFetcher()
}
