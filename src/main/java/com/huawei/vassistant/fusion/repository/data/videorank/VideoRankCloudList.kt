package com.huawei.vassistant.fusion.repository.data.videorank

import com.huawei.vassistant.fusion.repository.data.common.FaContent

/**
 * 影视推荐榜的数据
 *
 */
class VideoRankCloudList : ArrayList<FaContent<VideoRankBean>>()
