/*
 * Carries epidemic counts, a statement, a province name and a news list, all nullable and
 * defaulting to empty; the JSON key timeLine fills newsList.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; counts stay
 * strings, never parsed numbers.
 */
@Keep
data class EpidemicBean(

        val currentConfirmedCount: String? = "",//新增确诊
        val currentConfirmedIncr: String? = "", // 新增确诊变化,
        val seriousIncr: String? = "",// 新增死亡变化,
        val suspectedIncr: String? = "",// 新增无症状变化,
        val statement: String? = "", // 权威统计以卫健委数据为准,
        val seriousCount: String? = "",//新增死亡
        val localCurrentConfirmedCount: String? = "",//异地确诊
        val yesterdayLocalConfirmedCount: String? = "",//昨日异地新增确诊
        val localProvinceName: String? = "",//本省
        @SerializedName("timeLine")
        val newsList: List<EpidemicNews>? = ArrayList()// 新闻播报列表,
)
