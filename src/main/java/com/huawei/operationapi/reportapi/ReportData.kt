package com.huawei.operationapi.reportapi

import com.google.gson.annotations.SerializedName
import com.huawei.vassistant.fusion.basic.util.AppUtil

class ReportData(
    @SerializedName("module")
    val module: String? = "",
    @SerializedName("ability")
    val ability: String? = "",
    @SerializedName("card")
    val cardId: String? = "",
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("content")
    val content: String? = "",
    @SerializedName("modulePosition")
    val modulePosition: Int = 0,
    @SerializedName("cardPosition")
    var cardPosition: Int = 0,
    @SerializedName("position")
    var position: Int = 0,
    @SerializedName("tag")
    var tag: String? = "",
    @SerializedName("time")
    val time: Long = 0L,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("motion")
    var motion: Int = 0,
    @SerializedName("login")
    var isLogin: Int = 0,
    @SerializedName("netWork")
    var netWork: Int = 0,
    @SerializedName("subscription")
    var subscription: Int = 0,
    @SerializedName("app")
    val app: String = AppUtil.getAppName(),
    @SerializedName("scene")
    var scene: Int = 0,
    @SerializedName("word")
    var word: String? = "",
    @SerializedName("user")
    var user: String? = "",
    @SerializedName("endType")
    val endType: Int = 0,
    @SerializedName("contentId")
    val contentId: String? = "",
    @SerializedName("flag")
    val flag: String = "",
    @SerializedName("reportSession")
    var reportSession: String = ReportUtil.getSession(),
    @SerializedName("corpusId")
    var corpusId: String? = "",
    @SerializedName("commandKey")
    var commandKey: String? = "",
    @SerializedName("columnId")
    var columnId: String? = "",
    @SerializedName("clickInfo")
    var clickInfo: String? = "",
    @SerializedName("exposureMonitorLink")
    var exposureMonitorLink: String? = "",
    @SerializedName("clickMonitorLink")
    var clickMonitorLink: String? = "",
    @SerializedName("activityId")
    var activityId: String? = "",
    @SerializedName("commercialType")
    var commercialType: String? = "",
    @SerializedName("result")
    var result: String? = ""
) {
    // This is a plain class, not a data class: a new field must be added to equals, hashCode and
    // toString by hand. All 32 fields take part, mutable vars included.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportData) return false

        if (module != other.module) return false
        if (ability != other.ability) return false
        if (cardId != other.cardId) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (modulePosition != other.modulePosition) return false
        if (cardPosition != other.cardPosition) return false
        if (position != other.position) return false
        if (tag != other.tag) return false
        if (time != other.time) return false
        if (type != other.type) return false
        if (motion != other.motion) return false
        if (isLogin != other.isLogin) return false
        if (netWork != other.netWork) return false
        if (subscription != other.subscription) return false
        if (app != other.app) return false
        if (scene != other.scene) return false
        if (word != other.word) return false
        if (user != other.user) return false
        if (endType != other.endType) return false
        if (contentId != other.contentId) return false
        if (flag != other.flag) return false
        if (reportSession != other.reportSession) return false
        if (corpusId != other.corpusId) return false
        if (commandKey != other.commandKey) return false
        if (columnId != other.columnId) return false
        if (clickInfo != other.clickInfo) return false
        if (exposureMonitorLink != other.exposureMonitorLink) return false
        if (clickMonitorLink != other.clickMonitorLink) return false
        if (activityId != other.activityId) return false
        if (commercialType != other.commercialType) return false
        if (result != other.result) return false
        return true
    }

    // Must hash the same fields that equals compares, in declaration order, with a null string
    // counting as 0. Changing any var after the object is used as a HashMap key or HashSet element
    // moves its hash, so the lookup misses it.
    override fun hashCode(): Int {
        var result = module?.hashCode() ?: 0
        result = 31 * result + (ability?.hashCode() ?: 0)
        result = 31 * result + (cardId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + modulePosition
        result = 31 * result + cardPosition
        result = 31 * result + position
        result = 31 * result + (tag?.hashCode() ?: 0)
        // Long.hashCode folds the high and low 32 bits together. For example, 0L gives 0.
        result = 31 * result + time.hashCode()
        result = 31 * result + type
        result = 31 * result + motion
        result = 31 * result + isLogin
        result = 31 * result + netWork
        result = 31 * result + subscription
        result = 31 * result + app.hashCode()
        result = 31 * result + scene
        result = 31 * result + (word?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + endType
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + flag.hashCode()
        result = 31 * result + reportSession.hashCode()
        result = 31 * result + (corpusId?.hashCode() ?: 0)
        result = 31 * result + (commandKey?.hashCode() ?: 0)
        result = 31 * result + (columnId?.hashCode() ?: 0)
        result = 31 * result + (clickInfo?.hashCode() ?: 0)
        result = 31 * result + (exposureMonitorLink?.hashCode() ?: 0)
        result = 31 * result + (clickMonitorLink?.hashCode() ?: 0)
        result = 31 * result + (activityId?.hashCode() ?: 0)
        result = 31 * result + (commercialType?.hashCode() ?: 0)
        // The qualifier is needed because the local accumulator named result shadows the property.
        // Without it, the hash would include the accumulator instead of the field.
        result = 31 * result + (this.result?.hashCode() ?: 0)
        return result
    }

    // Lists every field in declaration order. A nullable field that holds null prints as "null".
    override fun toString(): String {
        return "ReportData(module=$module, ability=$ability, cardId=$cardId, title=$title, content=$content, modulePosition=$modulePosition, cardPosition=$cardPosition, position=$position, tag=$tag, time=$time, type=$type, motion=$motion, isLogin=$isLogin, netWork=$netWork, subscription=$subscription, app=$app, scene=$scene, word=$word, user=$user, endType=$endType, contentId=$contentId, flag=$flag, reportSession=$reportSession, corpusId=$corpusId, commandKey=$commandKey, columnId=$columnId, clickInfo=$clickInfo, exposureMonitorLink=$exposureMonitorLink, clickMonitorLink=$clickMonitorLink, activityId=$activityId, commercialType=$commercialType, result=$result)"
    }
}
