/*
 * Repository for ForumInfo rows that gives BaseRepository the lazily injected ForumDao.
 */
package com.huawei.vassistant.fusion.repository.data.forum

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class ForumRepository(): BaseRepository<ForumInfo> {
    private val forumDao: ForumDao by inject()

    override fun getDao(): ForumDao = forumDao

}
