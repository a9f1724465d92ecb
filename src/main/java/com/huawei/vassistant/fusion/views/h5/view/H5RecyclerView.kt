/*
 * Shows H5 items in a horizontal `RecyclerView` and keeps `HomeVisibleChangeReporter` told which
 * positions are on screen. `createView` must run before `setData`, because `setData` reads the
 * lateinit `context` and `recyclerView`. Each `setData` resets the reporter with the new list,
 * installs a fresh adapter and reports the visible range. Scroll changes are reported through a
 * single range listener, and hiding sends an empty range.
 */
package com.huawei.vassistant.fusion.views.h5.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addVisibleRangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.getVisibleRange
import com.huawei.vassistant.fusion.repository.data.h5.H5Info

class H5RecyclerView : H5ViewContract.View {
    companion object {
        private const val TAG = "H5RecyclerView"
    }

    private val reporter: HomeVisibleChangeReporter by lazy { HomeVisibleChangeReporter() }

    private lateinit var context: Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var presenter: H5ViewContract.Presenter

    private var isRangeListenerAdded = false

    override fun createView(context: Context, parentView: ViewGroup?): View {
        VaLog.info(TAG, "createView")
        this.context = context

        val v = LayoutInflater.from(context).inflate(R.layout.h5_layout, parentView, false)
        // The cast requires the root of `h5_layout` to be a `RecyclerView`, or `createView` throws
        // a `ClassCastException`.
        recyclerView = v as RecyclerView
        // 通过recyclerView.setHasFixedSize()方法将RecyclerView的mHasFixedSize设置为true
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager

        return recyclerView
    }

    override fun notifyHide(isFromScroll: Boolean) {
        // Both bounds are -1, in place of a real range, so the reporter sees nothing as visible.
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
    }

    override fun notifyShow(isFromScroll: Boolean) {
        reportVisibleItems(isFromScroll)
    }

    override fun setPresenter(presenter: H5ViewContract.Presenter) {
        this.presenter = presenter
    }

    override fun setData(h5List: MutableList<H5Info>) {
        // The reporter is reset with the new list before any range is reported against it.
        reporter.init(h5List)

        // Each call replaces the adapter rather than updating the old one.
        val adapter = H5RecyclerViewAdapter(context, h5List)
        recyclerView.adapter = adapter

        notifyShow(isFromScroll = false)
        // The flag keeps one listener across repeated `setData` calls; without it, each call would
        // add another listener and every scroll would be reported once per call.
        if (!isRangeListenerAdded) {
            isRangeListenerAdded = true
            recyclerView.addVisibleRangeListener { first, last ->
                reporter.notifyUpdateShowingReportData(first, last, true)
            }
        }
    }

    private fun reportVisibleItems(isFromScroll: Boolean) {
        // Posting defers the range read until after the view has laid out the new adapter, so
        // `getVisibleRange` sees the bound items rather than the old ones.
        recyclerView.post {
            val (first, last) = recyclerView.getVisibleRange()
            reporter.notifyUpdateShowingReportData(first, last, isFromScroll)
        }
    }
}
