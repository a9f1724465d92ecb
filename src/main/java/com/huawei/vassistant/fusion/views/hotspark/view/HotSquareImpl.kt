/*
 * Connects item taps on the hot square list to HotParkItemClickHandler, which it gets lazily from
 * Koin. The tapped index is folded onto the current data list, because the adapter's positions
 * repeat the list. Before the click is dispatched, the tapped view is handed to the capsule.
 */
package com.huawei.vassistant.fusion.views.hotspark.view

import android.view.View
import androidx.annotation.NonNull
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.views.hotspark.bean.CapsuleContent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 热点广场点击事件
 */
class HotSquareImpl(@NonNull dataList: List<CapsuleContent>)
    : SimpleItemTouchListener.OnItemClickListener, KoinComponent {

    private val clickHandler by lazy { get<HotParkItemClickHandler>() }
    /**
     * Folded indexes only point at the right capsule if this list matches the one the adapter
     * shows.
     */
    private var dataList: List<CapsuleContent> = dataList

    /**
     * 设置数据
     */
    fun setDataList(dataList: List<CapsuleContent>) {
        this.dataList = dataList
    }
    /**
     * RecyclerView item点击事件实现
     */
    override fun onItemClick(view: View?, index: Int) {
        // Folds a virtual position onto the list, e.g. size 4 and index 10 give 2; a negative
        // index gives a negative remainder, which the check below rejects.
        val realIndex: Int = index % dataList.size
        if (realIndex < 0 || realIndex > dataList.size - 1) {
            VaLog.e(TAG, "index is error")
            return
        }
        VaLog.d(TAG, "HotSquareImpl onItemClick ${dataList[realIndex].title}")
        // With a null view, nothing happens and no click is reported.
        view?.apply {
            // The capsule is given the tapped view before the handler runs, and the folded index
            // is passed on as the report position.
            dataList[realIndex].setTargetView(this)
            clickHandler.handleItemClick(this.context, dataList[realIndex], realIndex)
        }
    }

    companion object {
        private const val TAG = "HotSquareImpl"
    }
}
