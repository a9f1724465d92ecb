/*
 * Seeds the greeting table from a bundled JSON asset. The asset is parsed with Gson into a list of
 * OfflineGreeting and written through the DAO in one batch call, all on the caller's thread.
 */
package com.huawei.operationapi.data.greeting

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

class DefaultOfflineGreetings(
    private val context: Context,
    private val offlineGreetingDao: OfflineGreetingDao
) {
    companion object {
        const val GREETING_DATA_FILENAME = "defaultgreetings.json"
    }

    fun insertDefault() {
        val defaultGreetings = context.assets.open(GREETING_DATA_FILENAME).use {
            JsonReader(InputStreamReader(it, Charsets.UTF_8)).use { reader ->
                val listType = object : TypeToken<List<OfflineGreeting>>() {}.type
                // The anonymous TypeToken keeps the List element type at runtime so Gson builds
                // OfflineGreeting objects; both use blocks close the reader and stream.
                Gson().fromJson<Any>(reader, listType) as List<OfflineGreeting>
            }
        }
        // With the REPLACE strategy, an entry whose id matches an existing row overwrites it.
        offlineGreetingDao.insertOfflineGreetings(defaultGreetings)
    }
}
