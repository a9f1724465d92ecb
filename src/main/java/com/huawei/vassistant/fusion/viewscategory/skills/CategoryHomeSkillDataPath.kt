/*
 * Home skill data path, tied to CategoryHomeSkillViewPath; create builds a new
 * CategoryVoiceSkillDataFetcher on each call.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import com.huawei.vassistant.service.inject.InjectPath

object CategoryHomeSkillDataPath : InjectPath("Data.Path.CATEGORY_SKILL_HOME_DATA", CategoryHomeSkillViewPath) {
    override fun create() = CategoryVoiceSkillDataFetcher()
}
