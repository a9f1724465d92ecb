/*
 * Turns the cloud JSON for the video ranking card into at most VIDEO_SIZE VideoRankInfo rows and
 * names VideoRankRepository as the store for them. An empty list comes back when the JSON does not
 * parse or when the video app's version code is below HIMOVIE_VERSION_CODE. Otherwise each cloud
 * item records its ability info in CommonReportCache under the card's columnId. The item is then
 * flattened into its template items and their hot entries, with null fields defaulting to empty
 * strings or 0.
 */
package com.huawei.vassistant.fusion.repository.data.videorank

import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.data.common.FaContent
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

import org.koin.core.component.get

/**
 * 视频排行榜数据转换类
 *
 */
object VideoRankInfoConverter : BaseConverter {
    private const val TAG = "VideoRankingInfoConverter"

    /**
     * 端侧直接使用的视频排行榜个数
     */
    const val VIDEO_SIZE = 8

    /**
     * 视频应用的包名
     */
    private const val HIMOVIE_PACKAGE_NAME = "com.huawei.himovie"

    /**
     * 最低支持的包版本号
     */
    private const val HIMOVIE_VERSION_CODE = 80930300

    /**
     * Resolved from Koin on first use rather than when the object is initialised.
     */
    private val VIDEO_REPOSITORY by lazy {
        get<VideoRankRepository>()
    }

    override fun getRepository(): BaseRepository<VideoRankInfo> {
        return VIDEO_REPOSITORY
    }

    override suspend fun convert(json: String, additions: Map<*, *>?): Any? {
        val data = json.toData(VideoRankCloudList::class.java)
        if (data == null) {
            VaLog.i(TAG, "convert fail:toData from json error")
            return emptyList<VideoRankInfo>()
        }
        val versionCode = PackageUtil.getVersionCode(HIMOVIE_PACKAGE_NAME)
        if (versionCode < HIMOVIE_VERSION_CODE) {
            VaLog.d(TAG, "movie current version code:$versionCode")
            return emptyList<VideoRankInfo>()
        }
        /* 卡片对应的服务id */
        val columnId = additions?.get("columnId")?.toString() ?: ""
        // Both columnId and extInfo become empty strings when additions is null or lacks the key,
        // and are copied into every row.
        val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val videoList = mutableListOf<VideoRankInfo>()
        data.forEach {
            val contentId = it?.contentId ?: ""
            val abilityId: String = it?.abilityId ?: ""
            val abilityName: String = it?.abilityName ?: ""
            val developerName: String = it?.developerName ?: ""
            // Runs once per cloud item, even for one with no hot entries, and always under the
            // same columnId key.
            CommonReportCache.putAbilityInfo(columnId, AbilityInfo(abilityId, abilityName, developerName))
            it?.templateContent?.items?.forEach { movie ->
                val moreUrl = movie?.hotVideoRankLink ?: ""
                movie?.items?.hotInfos?.filterNotNull()?.forEach { hot ->
                    val name = hot.hotName ?: ""
                    val vodId = hot.vodId ?: ""
                    val hotId = hot.hotId ?: ""
                    val videoType = hot.videoType ?: 0
                    val verticalPicUrl = hot.getVerticalPicture()
                    val titlePicUrl = hot.getTitlePicture()
                    val playUrl = hot.playUrl ?: ""
                    videoList.add(VideoRankInfo(contentId = contentId, hotName = name, vodId = vodId,
                        hotId = hotId, videoType = videoType, verticalPicUrl = verticalPicUrl,
                        titlePicUrl = titlePicUrl, playUrl = playUrl, hotVideoRankLink = moreUrl,
                        columnId = columnId, extInfo = extInfo))
                    // The count runs across all items. With two template items of 5 hot entries
                    // each, rows 1 to 5 come from the first, and the return fires at the third
                    // entry of the second while logging 5 as the cloud list size.
                    if (videoList.size == VIDEO_SIZE) {
                        VaLog.d(TAG, "cloud list size:${movie?.items?.hotInfos?.size}," +
                            "show $VIDEO_SIZE item")
                        return videoList
                    }
                }
            }
        }
        VaLog.d(TAG, "videoList size() = {}", videoList.size)
        // Reached only when the cloud data holds fewer than VIDEO_SIZE hot entries, so the list
        // may be shorter or empty.
        return videoList
    }
}
