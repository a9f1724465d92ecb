/*
 * Backs a staggered-grid list of GameAppInfo items. setData asks the downloader for the apps'
 * status, replaces the list and redraws it. Each bind sets the span and the divider, then passes
 * the item to the base class bind.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.ListUtil
import com.huawei.vassistant.fusion.basic.util.TextUtil
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.netapi.toAppStatusJson

class GameAppRecyclerViewAdapter(override val activity: Activity) :
    GameAppBaseAdapter(activity, -1) {
    companion object {
        private const val TAG = "GameAppRecyclerViewAdapter"
    }

    private val dataList = ArrayList<GameAppInfo>()

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Reports a change only when items are already held and the new list differs, so an empty
     * current list always gives false.
     */
    fun isDataChanged(newDataList: List<GameAppInfo>): Boolean {
        return dataList.isNotEmpty() && !ListUtil.isListEqual(dataList, newDataList)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.debug(TAG, "onBindViewHolder: " + this.hashCode() + ", " + position)
        val columnSystem = HwColumnSystem(activity)
        columnSystem.setColumnType(3)
        val totalColumnCount = columnSystem.getTotalColumnCount()
        val layoutParams: ViewGroup.LayoutParams = holder.itemView.layoutParams
        // With more than 8 columns the first item spans the full row, and every other case spans
        // one column.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            if (position == 0) {
                if (totalColumnCount > 8) {
                    layoutParams.setFullSpan(true)
                } else {
                    layoutParams.setFullSpan(false)
                }
            } else {
                layoutParams.setFullSpan(false)
            }
        }

        holder.dividerLine?.apply {
            // A true flag hides the divider. The first item hides it unless the font scale is
            // large. Later items hide it only when last or, with more than 8 columns, second to
            // last: for 5 items that means positions 3 and 4.
            val dividerVisibility = when (position) {
                0 -> {
                    TextUtil.isLargeFontScale().not()
                }
                else -> position == itemCount - 1 || (totalColumnCount > 8 && position == itemCount - 2)

            }
            visibility = if (dividerVisibility) View.INVISIBLE else View.VISIBLE

        }
        onBindViewHolder(holder, position,
            dataList[position], "")
    }

    fun setData(newData: List<GameAppInfo>) {
        // Status is queried for the new list before it replaces the old one, and the call is
        // skipped when downloader is null.
        downloader?.queryAppStatus(newData.toAppStatusJson())
        dataList.clear()
        dataList.addAll(newData)
        notifyDataSetChanged()
    }
}
