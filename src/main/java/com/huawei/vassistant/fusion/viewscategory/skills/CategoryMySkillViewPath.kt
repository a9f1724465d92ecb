/*
 * View path whose create builds a new CategoryMySkillsViewProvider on each call.
 */
package com.huawei.vassistant.fusion.viewscategory.skills

import com.huawei.vassistant.service.inject.InjectPath

object CategoryMySkillViewPath : InjectPath("View.Path.CATEGORY_SKILL_MY_VIEW") {
    override fun create() = CategoryMySkillsViewProvider()
}
