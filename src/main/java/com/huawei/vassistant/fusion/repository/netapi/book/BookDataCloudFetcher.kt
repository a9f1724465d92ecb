/*
 * Refreshes a stored book operation record with current book details from a cloud service.
 * fetchByRecord screens a record, then launchBooksQuery posts an Intent on a work coroutine; the
 * Intent's OperationMsg JSON is assembled by generateOperationMsg from the endpoint, header and
 * inquire parts. The callback goes to handleCallback, which unwraps nested JSON strings to reach
 * resultIntents. parseBooks turns those into BookInfo through parseTemplateContent. updateRecord
 * then copies changed fields from the first book and saves the record only if something differed.
 */
package com.huawei.vassistant.fusion.repository.netapi.book

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo
import com.huawei.operationapi.VoiceApiFetcher
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.PackageManagerUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.repository.data.book.BookInfo
import com.huawei.vassistant.fusion.repository.data.book.BookOptCloudList
import com.huawei.vassistant.fusion.repository.data.book.BookTemplateContent
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Locale
import java.util.Objects
import java.util.UUID

object BookDataCloudFetcher : KoinComponent {

    private const val TAG = "BookDataCloudFetcher"

    private const val TYPE_BOOK = "TYPE_BOOK"

    /**
     * Resolved through Koin on first use, which is in buildDeviceInfo, so Koin must provide a
     * Context before any query is sent.
     */
    private val context: Context by lazy {
        get()
    }

    /**
     * Each guard logs and returns before any coroutine is launched, so an unsuitable record or
     * missing network costs nothing.
     */
    fun fetchByRecord(optRecordInfo: OptRecordInfo) {
        if (TYPE_BOOK != optRecordInfo.type) {
            VaLog.i(TAG, "not type book")
            return
        }
        val bookInfo = optRecordInfo.getRecordData(BookInfo::class.java) ?: kotlin.run {
            VaLog.i(TAG, "bookInfo is null")
            return
        }
        // Both ids are needed because buildInquire sends abilityId as the ability and bookId as
        // the only slot value.
        if (bookInfo.abilityId.isEmpty() || bookInfo.bookId.isEmpty()) {
            VaLog.i(TAG, "bookInfo is null")
            return
        }
        if (!NetWorkUtils.isNetworkAvailable()) {
            VaLog.i(TAG, "network not available")
            return
        }
        launchBooksQuery(optRecordInfo, bookInfo)
    }

    /**
     * Public and unguarded, so callers may skip the checks in fetchByRecord; the returned Job lets
     * them wait for or cancel the post.
     */
    fun launchBooksQuery(
        optRecordInfo: OptRecordInfo, bookInfo: BookInfo
    ): Job = Coroutines.getWorkCoroutineScope().launch {
        VaLog.debug(TAG, "getBooksByBookIds start")
        val startTime = System.currentTimeMillis()
        // The logged time runs from coroutine start until VoiceApiFetcher invokes the callback.
        VoiceApiFetcher.postCrossComponent(buildIntent(bookInfo)) {
            VaLog.debug(TAG, "post time {}", System.currentTimeMillis() - startTime)
            handleCallback(it, optRecordInfo, bookInfo)
        }
    }

    private fun handleCallback(
        callBack: VoicekitCallbackInfo?, optRecordInfo: OptRecordInfo, bookInfo: BookInfo
    ) {
        if (callBack == null) {
            VaLog.i(TAG, "callBack is null")
            return
        }
        // Any nonzero result code is treated as failure and leaves the record untouched.
        if (callBack.resultCode != 0) {
            VaLog.i(TAG, "resultCode is ${callBack.resultCode}")
            return
        }
        val content = callBack.content ?: kotlin.run {
            VaLog.i(TAG, "content is null")
            return
        }
        // The payload is JSON nested inside strings: operationResponse holds operationResult,
        // which is itself a JSON string holding resultIntents.
        val response = content.getString("operationResponse")
        if (response.isNullOrEmpty()) {
            VaLog.i(TAG, "operationResponse is empty")
            return
        }
        try {
            val jsonObject = JSONObject(response)
            // optString yields an empty string when the key is missing; JSONObject of that throws
            // JSONException, which the catch below absorbs.
            val result = jsonObject.optString("operationResult")
            val resultIntents = JSONObject(result).optJSONArray("resultIntents")
            if (resultIntents == null || resultIntents.length() == 0) {
                VaLog.i(TAG, "resultIntents is empty")
                return
            }
            VaLog.debug(TAG, "operationResult:$resultIntents")
            // The array is serialized back to text because parseBooks reads from a string.
            updateRecord(resultIntents.toString(), optRecordInfo, bookInfo)
        } catch (exception: JSONException) {
            VaLog.error(TAG, "JSONException")
        }
    }

    /**
     * messageName, sender and receiver are extras on the Intent, and the request body travels as
     * the serialized OperationMsg.
     */
    private fun buildIntent(bookInfo: BookInfo): Intent {
        return Intent().apply {
            putExtra("messageName", "getBooksByBookIds")
            putExtra("sender", "hiVoiceApp")
            putExtra("receiver", "hag")
            val operationMsg = generateOperationMsg(bookInfo).toString()
            VaLog.debug(TAG, "operationMsg:$operationMsg")
            putExtra("OperationMsg", operationMsg)
        }
    }

    /**
     * Only the first parsed book is used and only four fields are compared; plain inequality means
     * a cloud empty string replaces a stored one, e.g. bookName "A" against cloud "" becomes ""
     * and is saved. An empty list leaves isUpdate false, so nothing is written.
     */
    private fun updateRecord(response: String, optRecordInfo: OptRecordInfo, bookInfo: BookInfo) {
        val books = parseBooks(response)
        var isUpdate = false
        if (books.isNotEmpty()) {
            val cloudBook = books[0]
            if (bookInfo.bookName != cloudBook.bookName) {
                bookInfo.bookName = cloudBook.bookName
                isUpdate = true
            }
            if (bookInfo.author != cloudBook.author) {
                bookInfo.author = cloudBook.author
                isUpdate = true
            }
            if (bookInfo.coverWap != cloudBook.coverWap) {
                bookInfo.coverWap = cloudBook.coverWap
                isUpdate = true
            }
            if (bookInfo.readerUrl != cloudBook.readerUrl) {
                bookInfo.readerUrl = cloudBook.readerUrl
                isUpdate = true
            }
        }
        VaLog.d(TAG, "update book record isUpdate {}", isUpdate)
        if (isUpdate) {
            // The mutated bookInfo is put back as the record before a new repository instance
            // writes it.
            optRecordInfo.record = bookInfo
            OptRecordRepository().updateData(optRecordInfo)
        }
    }

    /**
     * Flattens every item's booksInfo entries into one list, keeping response order; columnId and
     * extInfo are always empty here.
     */
    fun parseBooks(response: String): List<BookInfo> {
        val content = parseTemplateContent(response)
        val resultList = mutableListOf<BookInfo>()
        val ability = content?.ability
        // Every item shares the one ability. Null items are dropped, but a null book entry still
        // yields a BookInfo with empty strings. id hashes abilityId and bookId, so the same
        // pair always gives the same id.
        content?.items?.filterNotNull()?.forEach { item ->
            item.booksInfo?.forEach { info ->
                resultList.add(
                    BookInfo(
                        id = Objects.hash(ability?.abilityId, info?.bookId).toString(),
                        bookId = info?.bookId ?: "",
                        name = ability?.name ?: "",
                        abilityId = ability?.abilityId ?: "",
                        bookChannelUrl = item.bookChannelUrl ?: "",
                        bookshelfUrl = item.bookshelfUrl ?: "",
                        bookName = info?.bookName ?: "",
                        author = info?.author ?: "",
                        coverWap = info?.coverWap ?: "",
                        introduction = info?.introduction ?: "",
                        clickNum = info?.clickNum ?: "",
                        status = info?.status ?: "",
                        totalWordSize = info?.totalWordSize ?: "",
                        tag = info?.tag ?: "",
                        readerUrl = info?.readerUrl ?: "",
                        bookType = info?.bookType ?: "",
                        columnId = "",
                        extInfo = ""
                    )
                )
            }
        }
        VaLog.debug(TAG, "resultList size = {}", resultList.size)
        return resultList
    }

    fun parseTemplateContent(response: String): BookTemplateContent? {
        val list = response.toData(BookOptCloudList::class.java) ?: kotlin.run {
            VaLog.i(TAG, "toData from json error")
            return null
        }
        // The last non-null template content found wins
        var templateContent: BookTemplateContent? = null
        // Visits list, then ability, then command in order, so the template content of the last
        // command that has one is what gets returned.
        list.mapNotNull { opt ->
            opt?.abilities?.mapNotNull { ability ->
                ability?.commands?.mapNotNull { command ->
                    command?.getTemplateContent()?.also {
                        templateContent = it
                    }
                }
            }
        }
        return templateContent
    }

    /**
     * Top-level keys are endpoint, header and inquire, with version fixed at 1.
     */
    fun generateOperationMsg(bookInfo: BookInfo): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.add("endpoint", buildDeviceInfo())
        jsonObject.add("header", buildHeader())
        jsonObject.add("inquire", buildInquire(bookInfo))
        jsonObject.addProperty("version", 1)
        return jsonObject
    }

    /**
     * Produces intents.intentAbilities[0] with the abilityId and slots.bookIds = {name: "bookIds",
     * values: [{real: bookId}]}, so each request asks about exactly one book, with selectMode
     * DIRECT_EXECUTE.
     */
    fun buildInquire(bookInfo: BookInfo): JsonObject {
        val bookIdJsonObject = JsonObject().apply {
            addProperty("real", bookInfo.bookId)
        }
        val valuesJsonArray = JsonArray().apply {
            add(bookIdJsonObject)
        }
        val bookIdsJsonObject = JsonObject().apply {
            addProperty("name", "bookIds")
            add("values", valuesJsonArray)
        }
        val slotsJsonObject = JsonObject().apply {
            add("bookIds", bookIdsJsonObject)
        }
        val intentAbilitiesJsonArray = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("abilityId", bookInfo.abilityId)
                add("slots", slotsJsonObject)
            })
        }
        val intentJsonObject = JsonObject().apply {
            addProperty("channel", 0)
            add("intentAbilities", intentAbilitiesJsonArray)
            // This is computed by a separate call from the endpoint deviceId, so the two match
            // only when a device id is available.
            addProperty("intentSN", getIntentSn())
        }
        return JsonObject().apply {
            add("intents", intentJsonObject)
            addProperty("selectMode", "DIRECT_EXECUTE")
        }
    }

    /**
     * Uses the device id when present, else a fresh random UUID on every call; hyphens are
     * removed, so a 36-character UUID becomes 32 characters.
     */
    fun getIntentSn(): String {
        var intentSn = AppUtil.getDeviceId()
        if (TextUtils.isEmpty(intentSn)) {
            intentSn = UUID.randomUUID().toString()
        }
        return intentSn.replace("-", "")
    }

    fun buildHeader(): JsonObject {
        return JsonObject().apply {
            // Epoch milliseconds at the time the message is built.
            addProperty("timestamp", System.currentTimeMillis())
            addProperty("type", "IntentRequest")
        }
    }

    fun buildDeviceInfo(): JsonObject {
        val device = JsonObject().apply {
            addProperty("brand", Build.BRAND)
            addProperty("deltaPlatformVer", "")
            addProperty("deviceId", getIntentSn())
            // The first matching check wins, so a device for which both screen checks hold reports
            // 100.
            val deviceType = when {
                ScreenUtil.isDxdMainScreen(context) -> 100
                ScreenUtil.isTablet(context) -> 2
                else -> 0
            }
            addProperty("deviceType", deviceType)
            addProperty("manufacturer", Build.MANUFACTURER)
            addProperty("net", "")
            // Falls back to Build.PRODUCT when the model string is empty.
            var model = Build.MODEL
            if (TextUtils.isEmpty(model)) {
                model = Build.PRODUCT
            }
            addProperty("phoneType", model)
            // prdVer is this app's own version name, looked up by its package name.
            addProperty("prdVer", PackageManagerUtil.getAppVersionName(context, context.packageName))
            addProperty("sysVer", SystemUtil.getOsVersionName())
        }
        return JsonObject().apply {
            // Joins language and country with a hyphen, e.g. "en" and "US" give "en-US"; an empty
            // country leaves a trailing hyphen, as in "en-".
            addProperty(
                "locale", Locale.getDefault().language + "-" + Locale.getDefault().country
            )
            add("device", device)
        }
    }
}
