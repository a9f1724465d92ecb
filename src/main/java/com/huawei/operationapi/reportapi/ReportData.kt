/*
 * Defines one report record that Gson turns into JSON under the key given by each @SerializedName,
 * so a property name and its wire key can differ, as with cardId written as "card" and isLogin
 * written as "login". Almost every field defaults to an empty string or to zero. The two
 * exceptions are app, filled from AppUtil.getAppName(), and reportSession, filled from
 * ReportUtil.getSession() when the object is built. Because that default is read at construction,
 * a record keeps the session that was current then, even if ReportUtil.refreshSession runs later.
 * Equality, hashing and the text form are written out by hand over the same fields in the same
 * order.
 */
package com.huawei.operationapi.reportapi

import com.google.gson.annotations.SerializedName
import com.huawei.vassistant.fusion.basic.util.AppUtil

/**
 * Most string fields are nullable but default to an empty string, so code reading them may meet
 * either null or "". contentId and contentID are two separate properties with two separate JSON
 * keys. Many fields are var, so a record can still be changed after it is built, and any such
 * change also changes its equality and hash.
 */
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
    var contentId: String? = "",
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
    var result: String? = "",
    @SerializedName("exitType")
    val exitType: Int = 0,
    @SerializedName("sceneType")
    val sceneType: Int = 0,
    @SerializedName("abilityId")
    var abilityId: String? = "",
    @SerializedName("abilityName")
    var abilityName: String? = "",
    @SerializedName("clickContent")
    var clickContent: String? = "",
    @SerializedName("clickMonitor")
    var clickMonitor: String? = "",
    @SerializedName("cmsId")
    var cmsId: String? = "",
    @SerializedName("colId")
    var colId: String? = "",
    @SerializedName("coldSartCompositionId")
    var coldSartCompositionId: String? = "",
    @SerializedName("columnExtInfos")
    var columnExtInfos: String? = "",
    @SerializedName("columnIndex")
    var columnIndex: String? = "",
    @SerializedName("columnName")
    var columnName: String? = "",
    @SerializedName("comDeliverySrc")
    var comDeliverySrc: String? = "",
    @SerializedName("commercialMonitor")
    var commercialMonitor: String? = "",
    @SerializedName("containerName")
    var containerName: String? = "",
    @SerializedName("contentDesc")
    var contentDesc: String? = "",
    @SerializedName("contentID")
    var contentID: String? = "",
    @SerializedName("contentName")
    var contentName: String? = "",
    @SerializedName("contentPrimaryType")
    var contentPrimaryType: String? = "",
    @SerializedName("currentSceneStatus")
    var currentSceneStatus: String? = "",
    @SerializedName("designId")
    var designId: String? = "",
    @SerializedName("dstId")
    var dstId: String? = "",
    @SerializedName("entrance")
    var entrance: String? = "",
    @SerializedName("extInfo")
    var extInfo: String? = "",
    @SerializedName("hotName")
    var hotName: String? = "",
    @SerializedName("item")
    var item: String? = "",
    @SerializedName("itemId")
    var itemId: String? = "",
    @SerializedName("keyWord")
    var keyWord: String? = "",
    @SerializedName("motionName")
    var motionName: String? = "",
    @SerializedName("owner")
    var owner: String? = "",
    @SerializedName("pageName")
    var pageName: String? = "",
    @SerializedName("programId")
    var programId: String? = "",
    @SerializedName("refer")
    var refer: String? = "",
    @SerializedName("relatedID")
    var relatedID: String? = "",
    @SerializedName("resource")
    var resource: String? = "",
    @SerializedName("resourceID")
    var resourceID: String? = "",
    @SerializedName("sceneInstanceId")
    var sceneInstanceId: String? = "",
    @SerializedName("serviceToolbarSessionID")
    var serviceToolbarSessionID: String? = "",
    @SerializedName("subjectId")
    var subjectId: String? = "",
    @SerializedName("timestamp")
    var timestamp: String? = "",
    @SerializedName("tplId")
    var tplId: String? = "",
    @SerializedName("wordId")
    var wordId: String? = "",
    @SerializedName("actionType")
    var actionType: Int = 0,
    @SerializedName("callCenterStatus")
    var callCenterStatus: Int = 0,
    @SerializedName("clickType")
    var clickType: Int = 0,
    @SerializedName("contentSource")
    var contentSource: Int = 0,
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("kind")
    var kind: Int = 0,
    @SerializedName("linkType")
    var linkType: Int = 0,
    @SerializedName("pageNum")
    var pageNum: Int = 0,
    @SerializedName("reportType")
    var reportType: Int = 0,
    @SerializedName("skillCategory")
    var skillCategory: Int = 0,
    @SerializedName("subPosition")
    var subPosition: Int = 0,
    @SerializedName("endTime")
    var endTime: Long = 0L,
    @SerializedName("time2Arrival")
    var time2Arrival: Long = 0L,
    @SerializedName("ts")
    var ts: Long = 0L
) {
    // This is a plain class, not a data class: a new field must be added to equals, hashCode and
    // toString by hand. All 88 fields take part, mutable vars included.
    override fun equals(other: Any?): Boolean {
        // The same reference is equal at once, which skips the field-by-field comparison below.
        if (this === other) return true
        // The is-check also rejects null. ReportData is not open, so any object that passes is
        // exactly this class, and the relation stays symmetric.
        if (other !is ReportData) return false

        // Nullable strings use Kotlin's ==, which calls equals only on a non-null left side. So
        // null matches null, but null never matches "": title = null and title = "" make two
        // records unequal.
        if (module != other.module) return false
        if (ability != other.ability) return false
        if (cardId != other.cardId) return false
        if (title != other.title) return false
        if (content != other.content) return false
        // Int fields compare by value. The first field that does not match returns false, so later
        // fields are not looked at.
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
        // app is non-null and defaults to AppUtil.getAppName(). Two records left at that default
        // agree here only if that call returned the same string both times.
        if (app != other.app) return false
        if (scene != other.scene) return false
        if (word != other.word) return false
        if (user != other.user) return false
        if (endType != other.endType) return false
        if (contentId != other.contentId) return false
        if (flag != other.flag) return false
        // reportSession defaults to the global session read at construction. Two records that are
        // otherwise identical but were built before and after a session refresh compare unequal
        // here.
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
        if (exitType != other.exitType) return false
        if (sceneType != other.sceneType) return false
        if (abilityId != other.abilityId) return false
        if (abilityName != other.abilityName) return false
        if (clickContent != other.clickContent) return false
        if (clickMonitor != other.clickMonitor) return false
        if (cmsId != other.cmsId) return false
        if (colId != other.colId) return false
        if (coldSartCompositionId != other.coldSartCompositionId) return false
        if (columnExtInfos != other.columnExtInfos) return false
        if (columnIndex != other.columnIndex) return false
        if (columnName != other.columnName) return false
        if (comDeliverySrc != other.comDeliverySrc) return false
        if (commercialMonitor != other.commercialMonitor) return false
        if (containerName != other.containerName) return false
        if (contentDesc != other.contentDesc) return false
        // contentID is compared separately from contentId, so both must match.
        if (contentID != other.contentID) return false
        if (contentName != other.contentName) return false
        if (contentPrimaryType != other.contentPrimaryType) return false
        if (currentSceneStatus != other.currentSceneStatus) return false
        if (designId != other.designId) return false
        if (dstId != other.dstId) return false
        if (entrance != other.entrance) return false
        if (extInfo != other.extInfo) return false
        if (hotName != other.hotName) return false
        if (item != other.item) return false
        if (itemId != other.itemId) return false
        if (keyWord != other.keyWord) return false
        if (motionName != other.motionName) return false
        if (owner != other.owner) return false
        if (pageName != other.pageName) return false
        if (programId != other.programId) return false
        if (refer != other.refer) return false
        if (relatedID != other.relatedID) return false
        if (resource != other.resource) return false
        if (resourceID != other.resourceID) return false
        if (sceneInstanceId != other.sceneInstanceId) return false
        if (serviceToolbarSessionID != other.serviceToolbarSessionID) return false
        if (subjectId != other.subjectId) return false
        if (timestamp != other.timestamp) return false
        if (tplId != other.tplId) return false
        if (wordId != other.wordId) return false
        if (actionType != other.actionType) return false
        if (callCenterStatus != other.callCenterStatus) return false
        if (clickType != other.clickType) return false
        if (contentSource != other.contentSource) return false
        if (count != other.count) return false
        if (kind != other.kind) return false
        if (linkType != other.linkType) return false
        if (pageNum != other.pageNum) return false
        if (reportType != other.reportType) return false
        if (skillCategory != other.skillCategory) return false
        if (subPosition != other.subPosition) return false
        if (endTime != other.endTime) return false
        if (time2Arrival != other.time2Arrival) return false
        if (ts != other.ts) return false
        // This is reached only after every field has matched. A field left out of the checks above
        // would let records that differ only in that field compare equal.
        return true
    }

    // Combines the fields in the same order as equals, using the usual multiply-by-31 scheme. Int
    // arithmetic wraps on overflow without error, so the total can turn negative.
    override fun hashCode(): Int {
        // A null string adds 0, and "".hashCode() is also 0, so null and "" hash alike even though
        // equals tells them apart. That is allowed, because only equal records must share a hash.
        var result = module?.hashCode() ?: 0
        result = 31 * result + (ability?.hashCode() ?: 0)
        result = 31 * result + (cardId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        // An Int field is its own hash and is added directly.
        result = 31 * result + modulePosition
        result = 31 * result + cardPosition
        result = 31 * result + position
        result = 31 * result + (tag?.hashCode() ?: 0)
        // Long.hashCode() folds the high 32 bits into the low ones. For example, time = 1L gives
        // 1, and time = 4294967296L (2^32) also gives 1.
        result = 31 * result + time.hashCode()
        result = 31 * result + type
        result = 31 * result + motion
        result = 31 * result + isLogin
        result = 31 * result + netWork
        result = 31 * result + subscription
        // app, flag and reportSession are non-null Strings, so hashCode is called on them
        // directly, with no null fallback.
        result = 31 * result + app.hashCode()
        result = 31 * result + scene
        result = 31 * result + (word?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + endType
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + flag.hashCode()
        // Two records that differ only in session id, such as ones built before and after
        // ReportUtil.refreshSession, almost surely hash differently because of this term.
        result = 31 * result + reportSession.hashCode()
        result = 31 * result + (corpusId?.hashCode() ?: 0)
        result = 31 * result + (commandKey?.hashCode() ?: 0)
        result = 31 * result + (columnId?.hashCode() ?: 0)
        result = 31 * result + (clickInfo?.hashCode() ?: 0)
        result = 31 * result + (exposureMonitorLink?.hashCode() ?: 0)
        result = 31 * result + (clickMonitorLink?.hashCode() ?: 0)
        result = 31 * result + (activityId?.hashCode() ?: 0)
        result = 31 * result + (commercialType?.hashCode() ?: 0)
        // The local accumulator is named result, which hides the property of the same name, so
        // this.result is needed to reach the field. Plain result here would hash the running total
        // instead.
        result = 31 * result + (this.result?.hashCode() ?: 0)
        result = 31 * result + exitType
        result = 31 * result + sceneType
        result = 31 * result + (abilityId?.hashCode() ?: 0)
        result = 31 * result + (abilityName?.hashCode() ?: 0)
        result = 31 * result + (clickContent?.hashCode() ?: 0)
        result = 31 * result + (clickMonitor?.hashCode() ?: 0)
        result = 31 * result + (cmsId?.hashCode() ?: 0)
        result = 31 * result + (colId?.hashCode() ?: 0)
        result = 31 * result + (coldSartCompositionId?.hashCode() ?: 0)
        result = 31 * result + (columnExtInfos?.hashCode() ?: 0)
        result = 31 * result + (columnIndex?.hashCode() ?: 0)
        result = 31 * result + (columnName?.hashCode() ?: 0)
        result = 31 * result + (comDeliverySrc?.hashCode() ?: 0)
        result = 31 * result + (commercialMonitor?.hashCode() ?: 0)
        result = 31 * result + (containerName?.hashCode() ?: 0)
        result = 31 * result + (contentDesc?.hashCode() ?: 0)
        result = 31 * result + (contentID?.hashCode() ?: 0)
        result = 31 * result + (contentName?.hashCode() ?: 0)
        result = 31 * result + (contentPrimaryType?.hashCode() ?: 0)
        result = 31 * result + (currentSceneStatus?.hashCode() ?: 0)
        result = 31 * result + (designId?.hashCode() ?: 0)
        result = 31 * result + (dstId?.hashCode() ?: 0)
        result = 31 * result + (entrance?.hashCode() ?: 0)
        result = 31 * result + (extInfo?.hashCode() ?: 0)
        result = 31 * result + (hotName?.hashCode() ?: 0)
        result = 31 * result + (item?.hashCode() ?: 0)
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (keyWord?.hashCode() ?: 0)
        result = 31 * result + (motionName?.hashCode() ?: 0)
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + (pageName?.hashCode() ?: 0)
        result = 31 * result + (programId?.hashCode() ?: 0)
        result = 31 * result + (refer?.hashCode() ?: 0)
        result = 31 * result + (relatedID?.hashCode() ?: 0)
        result = 31 * result + (resource?.hashCode() ?: 0)
        result = 31 * result + (resourceID?.hashCode() ?: 0)
        result = 31 * result + (sceneInstanceId?.hashCode() ?: 0)
        result = 31 * result + (serviceToolbarSessionID?.hashCode() ?: 0)
        result = 31 * result + (subjectId?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (tplId?.hashCode() ?: 0)
        result = 31 * result + (wordId?.hashCode() ?: 0)
        result = 31 * result + actionType
        result = 31 * result + callCenterStatus
        result = 31 * result + clickType
        result = 31 * result + contentSource
        result = 31 * result + count
        result = 31 * result + kind
        result = 31 * result + linkType
        result = 31 * result + pageNum
        result = 31 * result + reportType
        result = 31 * result + skillCategory
        result = 31 * result + subPosition
        result = 31 * result + endTime.hashCode()
        result = 31 * result + time2Arrival.hashCode()
        // ts is the last term, so it is never multiplied by 31. module, the first of the 88
        // fields, is multiplied by 31 once for each of the 87 fields after it.
        result = 31 * result + ts.hashCode()
        // A record left entirely at defaults gets 0 from every empty string, zero Int and zero
        // Long, so its hash depends only on app and reportSession. Changing a var field while the
        // record sits in a HashSet or is a HashMap key changes this value, and the collection will
        // then fail to find it.
        return result
    }

    // Prints every property as name=value in declaration order. A null string shows as the word
    // null and an empty string shows as nothing, for example title=null versus title=, so logs can
    // tell the two cases apart.
    override fun toString(): String {
        return "ReportData(module=$module, ability=$ability, cardId=$cardId, title=$title, content=$content, modulePosition=$modulePosition, cardPosition=$cardPosition, position=$position, tag=$tag, time=$time, type=$type, motion=$motion, isLogin=$isLogin, netWork=$netWork, subscription=$subscription, app=$app, scene=$scene, word=$word, user=$user, endType=$endType, contentId=$contentId, flag=$flag, reportSession=$reportSession, corpusId=$corpusId, commandKey=$commandKey, columnId=$columnId, clickInfo=$clickInfo, exposureMonitorLink=$exposureMonitorLink, clickMonitorLink=$clickMonitorLink, activityId=$activityId, commercialType=$commercialType, result=$result, exitType=$exitType, sceneType=$sceneType, abilityId=$abilityId, abilityName=$abilityName, clickContent=$clickContent, clickMonitor=$clickMonitor, cmsId=$cmsId, colId=$colId, coldSartCompositionId=$coldSartCompositionId, columnExtInfos=$columnExtInfos, columnIndex=$columnIndex, columnName=$columnName, comDeliverySrc=$comDeliverySrc, commercialMonitor=$commercialMonitor, containerName=$containerName, contentDesc=$contentDesc, contentID=$contentID, contentName=$contentName, contentPrimaryType=$contentPrimaryType, currentSceneStatus=$currentSceneStatus, designId=$designId, dstId=$dstId, entrance=$entrance, extInfo=$extInfo, hotName=$hotName, item=$item, itemId=$itemId, keyWord=$keyWord, motionName=$motionName, owner=$owner, pageName=$pageName, programId=$programId, refer=$refer, relatedID=$relatedID, resource=$resource, resourceID=$resourceID, sceneInstanceId=$sceneInstanceId, serviceToolbarSessionID=$serviceToolbarSessionID, subjectId=$subjectId, timestamp=$timestamp, tplId=$tplId, wordId=$wordId, actionType=$actionType, callCenterStatus=$callCenterStatus, clickType=$clickType, contentSource=$contentSource, count=$count, kind=$kind, linkType=$linkType, pageNum=$pageNum, reportType=$reportType, skillCategory=$skillCategory, subPosition=$subPosition, endTime=$endTime, time2Arrival=$time2Arrival, ts=$ts)"
    }
}
