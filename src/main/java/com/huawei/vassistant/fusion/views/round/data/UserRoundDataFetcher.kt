/*
 * Builds the title row of a user round card from the subclass's item count and title resource.
 * doInitData calls freshTitle, which posts a MyTitleData to titleLiveData, exposed through
 * getTitleLiveData. When the count exceeds eight, the title carries a more action that reports the
 * click and opens UserRoundSecondaryActivity with this fetcher's path.
 */
package com.huawei.vassistant.fusion.views.round.data

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.huawei.basicviewapi.data.TitleDataFetcher
import com.huawei.basicviewapi.data.basic.MyTitleData
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.views.round.activity.UserRoundSecondaryActivity
import com.huawei.vassistant.fusion.views.round.report.RoundActionReport
import com.huawei.vassistant.fusion.views.round.report.RoundReporterFactory

/**
 * 用户圆卡片数据处理基类
 */
abstract class UserRoundDataFetcher<T: ReportDataCreator> : BasicRoundDataFetcher<T>(), TitleDataFetcher {
    companion object {
        const val TAG = "UserRoundDataFetcher"
    }

    private val titleLiveData = MutableLiveData<MyTitleData>()

    /**
     * Built on first use from isFromUser, always true here, and the subclass's isSecondaryPage. It
     * is nullable, so each report is skipped when it is null.
     */
    private val actionReporter by lazy {
        RoundReporterFactory.compatCreateReport(isFromUser(), isSecondaryPage())
    }

    override fun isFromUser() = true
    abstract fun getDataSize():Int
    abstract fun getTitleId():Int
    /**
     * Only the game home path reports "game"; every other path reports "vassistant". The path
     * string goes to the activity under INTENT_DATA_TYPE.
     */
    private fun showMore(context: Context) {
        val dataType = path().getPath()
        VaLog.info(TAG, "showMore: dataType = $dataType")
        ExitOperationReporter().setExitType(2)
        if (dataType == "Data.Path.BASIC_GAME_HOME_DATA") {
            actionReporter?.reportClickMore("game")
        } else {
            actionReporter?.reportClickMore("vassistant")
        }
        val intent = Intent(context, UserRoundSecondaryActivity::class.java)
        intent.putExtra("INTENT_DATA_TYPE", dataType)
        context.startActivitySafelyWithTask(intent)
    }

    override fun doInitData() {
        VaLog.info(TAG, "initData(): dataType = ${path()}")
        freshTitle()
    }

    /**
     * For example, a size of 12 gives the title with more enabled, 5 gives the title without more,
     * and 0 gives an empty title. postValue lets this run off the main thread.
     */
    fun freshTitle() {
        val size = getDataSize()
        val titleData: MyTitleData = when {
            size > 8 -> {
                MyTitleData(context.getString(getTitleId()), true) { showMore(it) }
            }
            size > 0 -> {
                MyTitleData(context.getString(getTitleId()), false)
            }
            else -> {
                MyTitleData("", false)
            }
        }
        VaLog.info(TAG, "collectList size: $size")
        titleLiveData.postValue(titleData)
    }

    override fun getTitleLiveData(): LiveData<MyTitleData> = titleLiveData
    /**
     * Holds a single remove entry, with its selected state turned off.
     */
    override fun getPopupMenuItemList(): List<RoundFavoriteMenuItem> {
        val removeMenuItem = RoundFavoriteMenuItem(R.drawable.ic_remove, context.resources.getString(R.string.remove))
        removeMenuItem.hasSelectedState = false
        return listOf(removeMenuItem)
    }
}
