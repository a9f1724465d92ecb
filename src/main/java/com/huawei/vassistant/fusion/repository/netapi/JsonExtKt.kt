/*
 * Wraps org.json and Gson calls so that failures are logged and become null, an empty array or an
 * empty string instead of exceptions. toAppStatusJson turns game entries into AgdAppData records
 * and serializes them through toJson2.
 */
package com.huawei.vassistant.fusion.repository.netapi

import com.google.gson.Gson
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.service.api.agd.AgdAppData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 在JSonObject中获取json数组，并处理异常
 *
 * @param name 数组的键名
 * @return org.json.JSONArray
 */
fun JSONObject.getJsonArrayOrEmpty(name: String): JSONArray {
    return try {
        getJSONArray(name)
    } catch (e: JSONException) {
        // Reached when the key is missing or its value is not an array; adding to this new array
        // does not change the object.
        JSONArray()
    }
}

/**
 * 将JsonObject转为泛型对象，并处理异常
 *
 * @param clazz 目标类型
 * @return T
 */
fun <T> JSONObject.toDataFromJson(clazz: Class<T>): T? = toString().toData(clazz)

/**
 * 将Json字符串转为泛型对象，并处理异常
 *
 * @param clazz 目标类型
 * @return T
 */
fun <T> String.toData(clazz: Class<T>): T? {
    return try {
        // Checked before Gson so that empty input gives null with its own log line.
        if (isEmpty()) {
            VaLog.error("JsonEx", "toData error: Empty string")
            return null
        }
        Gson().fromJson(this, clazz)
    } catch (e: Exception) {
        VaLog.error("JsonEx", "toData Exception:$clazz")
        null
    }
}

/**
 * 将Json字符串转为泛型对象，同toData
 */
fun <T> String.fromJson(clazz: Class<T>): T? = toData(clazz)

inline fun <reified T> String.fromJson(): T? = toData(T::class.java)

/**
 * 将对象转为Json字符串，并处理异常
 *
 * @return String
 */
fun Any.toJson2(): String {
    return try {
        Gson().toJson(this)
    } catch (e: Exception) {
        // On failure the result is an empty string, and toData turns an empty string into null.
        VaLog.error("JsonEx", "toJson Exception")
        ""
    }
}

/**
 * The json the AGD status query reads (a list of AgdAppData) for these games.
 */
fun List<GameAppInfo>.toAppStatusJson(): String = map {
    // Builds one record per game, in list order, and copies icon into iconUrl; an empty list
    // serializes to [].
    AgdAppData().apply {
        packageName = it.packageName
        appName = it.appName
        detailId = it.detailId
        partnerId = it.partnerId
        iconUrl = it.icon
        appDeveloperName = it.developerName
        appVersionName = it.versionName
        appDescription = it.description
    }
}.toJson2()
