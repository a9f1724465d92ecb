/*
 * View path whose create builds a new CategoryVoiceSkillViewProvider on each call.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import com.huawei.vassistant.service.inject.InjectPath

object CategoryHomeSkillViewPath : InjectPath("View.Path.CATEGORY_SKILL_HOME_VIEW") {
    override fun create() = CategoryVoiceSkillViewProvider()
}
