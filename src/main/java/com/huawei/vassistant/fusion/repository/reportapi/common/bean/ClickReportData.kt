package com.huawei.vassistant.fusion.repository.reportapi.common.bean

import com.google.gson.annotations.SerializedName

/**
 * 点击上报数据
 */
data class ClickReportData(
    @SerializedName("motion")
    val motion: String = "2",

    @SerializedName("type")
    val type: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("position")
    val position: String = "",

    @SerializedName("tag")
    val tag: String = "",

    @SerializedName("contentId")
    val contentid: String = "",

    @SerializedName("reportSession")
    val reportSession: String = "",

    @SerializedName("operateCorpus")
    val operateCorpus: String = "",

    @SerializedName("operateCmdKey")
    val operateCmdKey: String = "",

    @SerializedName("time")
    val time: String = System.currentTimeMillis().toString(),

    @SerializedName("subPosition")
    val subPosition: String = "",

    @SerializedName("colType")
    val colType: String = "",

    @SerializedName("src")
    val src: String = "",

    @SerializedName("abilityId")
    val abilityId: String = "",

    @SerializedName("abilityName")
    val abilityName: String = "",

    @SerializedName("developerName")
    val developerName: String = "",

    @SerializedName("clickInfo")
    val clickInfo: String = "",

    @SerializedName("content")
    val content: String = "",

    @SerializedName("operateActivity")
    var operateActivity: String = "",

    @SerializedName("commercialType")
    var commercialType: String = "",

    @SerializedName("result")
    var result: String = "",

    @SerializedName("clickId")
    var clickId: String = "",

    @SerializedName("displayType")
    val displayType: String = "",

    @SerializedName("dataType")
    val dataType: String = "",

)
