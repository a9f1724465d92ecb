/*
 * Turns a cloud JSON reply into a CovidStatusInfo. Gson parses the reply into the cloud bean and
 * the first command body is picked out. If that body has a card URL, its template is downloaded,
 * and the body's template content is serialized back to JSON. A version number derived from both
 * contents is attached so that changed data can be told apart.
 */
package com.huawei.vassistant.fusion.repository.data.covidstatus

import com.google.gson.Gson
import com.huawei.operationapi.data.covidstatus.CovidStatusCloudBean
import com.huawei.operationapi.data.covidstatus.CovidStatusInfo
import com.huawei.operationapi.data.covidstatus.JsDownload
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Objects

/**
 * 疫情播报数据转换器
 *
 */
object CovidStatusConverter {

    /**
     * 获取疫情播报信息
     *
     * @param jsonObject json数据
     */
    suspend fun getCovidStatus(jsonObject: JSONObject): CovidStatusInfo {
        val cloudBean = Gson().fromJson(jsonObject.toString(), CovidStatusCloudBean::class.java)
        // Only the first intent, ability and command are used; a missing or empty list at any
        // level gives a null body, and every id then falls back to an empty string.
        val body = cloudBean.resultIntents?.getOrNull(0)?.abilities?.getOrNull(0)?.commands?.getOrNull(0)?.body

        var cardContent = ""
        val url = body?.card?.url ?: ""
        if (url.isNotEmpty()) {
            cardContent = getCardTemplateContent(url)
        }
        val cardId = body?.card?.cardId ?: ""
        val templateId = body?.card?.templateId ?: ""
        // With a null body, Gson writes null as the text "null" rather than an empty string.
        val stringContent = Gson().toJson(body?.templateContent) ?: ""

        // Objects.hash of the two strings, widened to Long; different content normally gives a
        // different version, though hash collisions are possible.
        val dataVersion = Objects.hash(stringContent, cardContent).toLong()
        return CovidStatusInfo(cardId, templateId, cardContent, stringContent, dataVersion)
    }

    /**
     * 获取卡片模板内容
     *
     * @param templateUrl 卡片模板下载url
     */
    suspend fun getCardTemplateContent(templateUrl: String): String {
        // The download runs in the work scope's context and suspends the caller until it ends; a
        // null result becomes an empty string.
        return withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            return@withContext JsDownload().download(templateUrl) ?: ""
        }
    }
}
