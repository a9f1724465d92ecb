/*
 * Registers the my-skill category data path, linked to CategoryMySkillViewPath; create() builds a
 * new CategoryMySkillsDataFetcher.
 */
package com.huawei.categoryviewfavoriteskills

import com.huawei.vassistant.fusion.viewscategory.skills.CategoryMySkillViewPath
import com.huawei.vassistant.service.inject.InjectPath

object CategoryMySkillDataPath: InjectPath("Data.Path.CATEGORY_SKILL_MY_DATA", CategoryMySkillViewPath) {
    override fun create(): CategoryMySkillsDataFetcher = CategoryMySkillsDataFetcher()
}
