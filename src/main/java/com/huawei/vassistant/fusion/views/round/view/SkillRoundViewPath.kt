/*
 * Registers the skill round view path; create returns a new SkillRoundViewProvider each call.
 */
package com.huawei.vassistant.fusion.views.round.view

import com.huawei.vassistant.fusion.views.skills.SkillRoundViewProvider
import com.huawei.vassistant.service.inject.InjectPath

object SkillRoundViewPath : InjectPath("View.Path.BASIC_SKILL_ROUND_VIEW") {
    override fun create() = SkillRoundViewProvider()
}
