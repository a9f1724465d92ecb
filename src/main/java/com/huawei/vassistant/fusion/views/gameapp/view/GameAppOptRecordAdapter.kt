/*
 * Shows game operation records in a list that supports dragging, keeping them in an ItemDragHelper
 * that supplies the item count and each bound item. submitData may query app status first, then
 * replaces the helper's data. Binding adds a date label, reuses the base binding and registers the
 * row for dragging. Tapping a row sends a delete request to the hosting activity, whose callback
 * resets the open item.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.app.Activity
import android.view.View
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragHelper
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInterface
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GameAppOptRecordAdapter(activity: Activity, type: Int) :
    GameAppBaseAdapter(activity, type) {

    /** drag helper */
    val dragHelper = ItemDragHelper<OptRecordInfo>(this)

    /**
     * When type is 3 no status query is made; otherwise the records go through toJson2 to the
     * downloader, if there is one.
     */
    fun submitData(data: List<OptRecordInfo>) {
        if (3 != type) {
            downloader?.queryAppStatus(data.toJson2())
        }
        dragHelper.setData(data)
    }

    override fun getItemCount() = dragHelper.getDataSize()

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "onBindViewHolder: ${hashCode()}, $position")
        // A position outside the list, or a record whose data isn't GameAppInfo, leaves the row
        // unbound.
        val info = dragHelper.getData().getOrNull(position) ?: return
        val gameAppInfo = info.getRecordData(GameAppInfo::class.java) ?: return

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Calendar.getInstance()
        val now = sdf.format(Date(info.time))

        val todayTime = sdf.format(date.time)

        // The yyyy-MM-dd strings compare calendar days only, so a record from 23:59 yesterday gets
        // the yesterday label and older ones show their date.
        date.add(Calendar.DATE, -1)
        val yesterdayTime = sdf.format(date.time)

        // Show "today" / "yesterday" instead of the plain date where it applies
        val time = when (now) {
            todayTime -> activity.resources.getString(R.string.optrecord_today)

            yesterdayTime -> activity.resources.getString(R.string.optrecord_yesterday)

            else -> now
        }
        onBindViewHolder(holder, position, gameAppInfo, time)
        dragHelper.bindItem(holder, position)

        holder.getContentView()?.setOnClickListener {
            DELETE_SINGLE(gameAppInfo, this, it)
        }
    }

    companion object {
        private const val TAG = "GameAppOptRecordAdapter"

        private fun DELETE_SINGLE(gameAppInfo: GameAppInfo, adapter: GameAppOptRecordAdapter, it: View?) {
            // Rapid repeat taps stop here before any record is built.
            if (AppUtil.isFastClick()) {
                VaLog.d(TAG, "Fast click DELETE_SINGLE")
                return
            }
            // The key joins TYPE_QUICK_GAME and the game id; nothing is sent unless the activity
            // implements OptRecordInterface.
            val optRecordInfo = OptRecordInfo(
                "TYPE_QUICK_GAME:${gameAppInfo.id}",
                "TYPE_QUICK_GAME",
                System.currentTimeMillis(),
                "",
                "",
                gameAppInfo
            )
            (adapter.activity as? OptRecordInterface)?.onDelete(listOf(optRecordInfo), 0) {
                DELETE_SINGLE(adapter)
            }
        }

        private fun DELETE_SINGLE(adapter: GameAppOptRecordAdapter) {
            VaLog.d(TAG, "DELETE_SINGLE ")
            adapter.dragHelper.resetOpenItem()
        }
    }
}
