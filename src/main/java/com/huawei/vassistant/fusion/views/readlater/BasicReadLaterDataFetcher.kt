/*
 * Loads read-later items from a content provider on a worker context. It adds sample cards whose
 * ids are kept as a JSON list in shared preferences, then publishes the list and a title through
 * LiveData. Building the object starts the first fetch, and updateData clears a digest directory
 * before fetching again. Each item gets execute as its delete callback, which removes the item
 * from the provider or from the stored sample ids and then republishes. contentList is the shared
 * state: each fetch replaces it and each delete changes it in place.
 */
package com.huawei.vassistant.fusion.views.readlater

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.huawei.basicviewreadlater.ReadLaterSampleData
import com.huawei.basicviewreadlater.file.ReadLaterPathHelper
import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.basicviewreadlater.provider.ReaderLaterContentInterface
import com.huawei.basicviewreadlater.report.ReadLaterAction
import com.huawei.basicviewreadlater.secondary.ReadLaterSecondaryActivity
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.viewapi.view.TitleData
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

@Keep
class BasicReadLaterDataFetcher : KoinComponent {
    /**
     * The list posted to LiveData is this same instance, so observers hold the object that later
     * removals change in place.
     */
    private var contentList: MutableList<ReadLaterData> = mutableListOf()

    private val readLaterListLiveData: MutableLiveData<List<ReadLaterData>> = MutableLiveData()

    private val mutableTitleLiveData: MutableLiveData<TitleData> = MutableLiveData()

    internal val context: Context by inject()

    /**
     * 自定义获取稍后看数据的
     */
    internal val readerLaterContentProvider: ReaderLaterContentInterface by inject { parametersOf(context as Context) }

    private val reporter: ReadLaterAction by inject()

    /**
     * The context and provider are lazy Koin injections, so they are first resolved when this
     * fetch's coroutine uses them.
     */
    init {
        fetchReadLaterData()
    }

    /**
     * With 9 items the title gets a "more" action bound to showMore. With 0 items the title is
     * empty. With 1 to 8 items it shows the title without "more".
     */
    private fun createTitleData(): TitleData {
        return if (contentList.size > FIRST_FETCH_NUMBER) {
            TitleData(context.getString(R.string.read_later_title), true, this::showMore)
        } else if (contentList.isEmpty()) {
            TitleData("", false)
        } else {
            TitleData(context.getString(R.string.read_later_title), false)
        }
    }

    /**
     * Reads the stored id list, drops this id and writes the list back. An id that is not stored
     * leaves the list as it was, but it is still rewritten.
     */
    private fun deleteSample(id: String) {
        val jsonString = getReadLaterSampleJson()
        val sampleData = Gson().fromJson(jsonString, ReadLaterSampleData::class.java)
        sampleData.remove(id)
        val sampleJson = Gson().toJson(sampleData)
        setReadLaterSampleJson(sampleJson)
    }

    /**
     * A position outside the list returns at once. Real items are deleted through the provider,
     * which reports success. Sample items only leave the stored id list and always count as
     * success.
     */
    internal fun execute(position: Int) {
        VaLog.d(TAG, "content list size=" + contentList.size)
        if (position !in contentList.indices) {
            return
        }
        val result = if (contentList[position].isRealData) {
            readerLaterContentProvider.deleteReadLaterData(contentList[position].uniqueId)
        } else {
            deleteSample(contentList[position].uniqueId)
            true
        }

        if (!result) {
            VaLog.i(TAG, "delete fail")
            return
        }
        if (position in contentList.indices) {
            contentList.removeAt(position)
            readLaterListLiveData.postValue(contentList)
        }
        // While more than 8 items remain, the title still needs its "more" action, so only the
        // list post above is sent. Going from 9 to 8 items reaches the title rebuild below, which
        // drops "more".
        if (contentList.size > FIRST_FETCH_NUMBER) {
            return
        }
        val titleData = createTitleData()
        mutableTitleLiveData.postValue(titleData)
        readLaterListLiveData.postValue(contentList)
    }

    /**
     * Launched on the UI scope, with only the provider query moved to the work scope's context.
     */
    private fun fetchReadLaterData() = Coroutines.getUiCoroutineScope().launch {
        VaLog.d(TAG, "fetchReadLaterData:${readLaterListLiveData.value}")
        contentList = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            readerLaterContentProvider.getAllContentFromProvider()
        }
        // Sample ids are seeded only on the first entry and only if the provider returned nothing.
        // The first-entry flag is cleared right after, whatever the result.
        if (isReadLaterFirstIn() && contentList.isEmpty()) {
            VaLog.d(TAG, "first in, empty, add sample card to sp")
            val originSampleIdList = ReadLaterData.loadSampleData(context).map { it.uniqueId }
            val sampleJson = Gson().toJson(originSampleIdList)
            setReadLaterSampleJson(sampleJson)
        }
        setReadLaterHasEnter()
        val sampleAddList = findSampleDataInHistory()
        val sampleAddIdList = sampleAddList.map { it.uniqueId }
        VaLog.d(TAG, "findSampleDataInHistory: $sampleAddIdList")
        // Stored samples go after the real provider items, so delete positions count real items
        // first.
        contentList.addAll(sampleAddList)
        VaLog.d(TAG, "data size = ${contentList.size}")
        val titleData = createTitleData()
        // Every item, real or sample, is bound to execute, which uses the item's list position to
        // delete it.
        for (data: ReadLaterData in contentList) {
            data.delete = this@BasicReadLaterDataFetcher::execute
        }
        mutableTitleLiveData.postValue(titleData)
        readLaterListLiveData.postValue(contentList)
    }

    /**
     * Keeps the loaded samples whose ids are stored, in the order loadSampleData returns them, not
     * the stored order.
     */
    private fun findSampleDataInHistory(): List<ReadLaterData> {
        val jsonString = getReadLaterSampleJson()
        val sampleData = Gson().fromJson(jsonString, ReadLaterSampleData::class.java)
        val readLaterContentShow = mutableListOf<ReadLaterData>()
        val contentCacheAll = ReadLaterData.loadSampleData(context)
        val sampleHistoryData = contentCacheAll.filter { sampleData.contains(it.uniqueId) }
        readLaterContentShow.addAll(sampleHistoryData)
        return readLaterContentShow
    }

    /**
     * Falls back to "[]" when nothing is stored, so the Gson parse sees an empty list and finds no
     * samples.
     */
    private fun getReadLaterSampleJson(): String {
        return context.getSharedPreferences(READ_LATER_SP_NAME, Context.MODE_PRIVATE)
            .getString(READ_LATER_SAMPLE_JSON, "[]") ?: "[]"
    }

    private fun isReadLaterFirstIn(): Boolean {
        return context.getSharedPreferences(READ_LATER_SP_NAME, Context.MODE_PRIVATE)
            .getBoolean(READ_LATER_IS_FIRST_IN, true)
    }

    private fun setReadLaterHasEnter() {
        context.getSharedPreferences(READ_LATER_SP_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(READ_LATER_IS_FIRST_IN, false).apply()
    }

    private fun setReadLaterSampleJson(jsonString: String) {
        context.getSharedPreferences(READ_LATER_SP_NAME, Context.MODE_PRIVATE)
            .edit().putString(READ_LATER_SAMPLE_JSON, jsonString).apply()
    }

    /**
     * Reports the click and the exit scene, then opens the secondary activity. It uses the context
     * that was passed in, not the injected one.
     */
    internal fun showMore(context: Context) {
        VaLog.d(TAG, "showMore")
        reporter.reportClickMore()
        ExitOperationReporter().reportExitSceneModule(2)
        val intent = Intent(context, ReadLaterSecondaryActivity::class.java)
        context.startActivitySafelyWithTask(intent)
    }

    /**
     * @return 稍后阅读数据
     */
    fun getData(): LiveData<List<ReadLaterData>> {
        VaLog.d(TAG, "getData")
        return readLaterListLiveData
    }

    fun getTitleLiveData(): LiveData<TitleData> = mutableTitleLiveData

    /**
     * Clears the digest directory before starting a new fetch, and that fetch replaces contentList
     * once the provider returns.
     */
    fun updateData() {
        VaLog.d(TAG, "updateData")
        ReadLaterPathHelper.clearDigestDirectory(context)
        fetchReadLaterData()
    }

    companion object {
        private const val TAG = "BasicReadLaterDataFetcher"
        const val READ_LATER_SP_NAME = "read_later"
        const val READ_LATER_IS_FIRST_IN = "is_first_in"
        const val READ_LATER_SAMPLE_JSON = "read_later_sample"

        // Above this many items the title offers a "more" entry
        private const val FIRST_FETCH_NUMBER = 8
    }
}
