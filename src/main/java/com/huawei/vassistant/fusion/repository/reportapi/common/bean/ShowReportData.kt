/*
 * Holds one report record as flat string fields that Gson maps to and from the JSON keys named in
 * each SerializedName annotation, so a property name can differ from its key, as cardType does
 * with "type".
 */
package com.huawei.vassistant.fusion.repository.reportapi.common.bean

import com.google.gson.annotations.SerializedName

/**
 * Omitted arguments become empty strings, except time, which defaults to "1", and ts, which takes
 * the current epoch milliseconds when each instance is built; copy() keeps the source's ts unless
 * a new one is passed. Only operateActivity and commercialType are var, so setting them after
 * construction changes equals and hashCode results.
 */
data class ShowReportData(
    @SerializedName("type")
    val cardType: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("content")
    val content: String = "",

    @SerializedName("position")
    val position: String = "",

    @SerializedName("showType")
    val showType: String = "",

    @SerializedName("time")
    val time: String = "1",

    @SerializedName("contentId")
    val contentId: String = "",

    @SerializedName("reportSession")
    val reportSession: String = "",

    @SerializedName("operateCorpus")
    val operateCorpus: String = "",

    @SerializedName("operateCmdKey")
    val operateCmdKey: String = "",

    @SerializedName("ts")
    val ts: String = System.currentTimeMillis().toString(),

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

    @SerializedName("tag")
    val tag: String = "",

    @SerializedName("operateActivity")
    var operateActivity: String = "",

    @SerializedName("commercialType")
    var commercialType: String = "",

    @SerializedName("displayType")
    val displayType: String = "",

    @SerializedName("dataType")
    val dataType: String = "",

    @SerializedName("result")
    val result: String = "",

)
