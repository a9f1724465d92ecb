/*
 * Top-level array type the converter deserializes a music chart JSON response into.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

import com.huawei.vassistant.fusion.repository.data.common.FaContent

class MusicChartCloudList : ArrayList<FaContent<MusicChartCloudBean>?>()
