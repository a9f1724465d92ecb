/*
 * Builds and drives the book card. createView inflates a phone or large-screen layout, wires the
 * list and buttons, and must run before setData or any click, because those read the lateinit
 * context and adapter. setData replaces allBooks, and refreshDisplayedBooks copies one page of it
 * into displayBooks, the same list object the adapter reads, then notifies the adapter. The change
 * button advances pageIndex, and the other buttons open URLs of the first book in the quick-app
 * engine.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.WrapperStaggeredLayoutManager
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.basic.util.openQuickApp
import com.huawei.vassistant.fusion.repository.data.book.BookInfo
import com.huawei.vassistant.fusion.repository.data.book.BookRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * class of RecyclerView of book
 */
class BookRecyclerView :  KoinComponent {
    companion object {
        private const val TAG = "BookRecyclerView"
        /**
         * Column counts for the staggered layout are one on phones and two on large screens, while
         * COLUMN_COUNT_3 sets the page size.
         */
        private const val COLUMN_COUNT_1 = 1
        private const val COLUMN_COUNT_2 = 2
        private const val COLUMN_COUNT_3 = 3
    }
    private var fromText: TextView? = null
    private var changeDataButton: View? = null
    private var myBookView: View? = null
    private var moreButton: TextView? = null
    private var arrowIcon: ImageView? = null
    private lateinit var context: Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BookRecyclerViewAdapter
    /**
     * Holds every book from the last non-empty setData; the page on screen is copied out of it.
     */
    private val allBooks = ArrayList<BookInfo>()
    /**
     * Passed to the adapter by reference, so it is refilled in place and never reassigned, or the
     * adapter would keep showing the old list.
     */
    private val displayBooks = ArrayList<BookInfo>()
    /**
     * Zero-based page shown; refreshDisplayedBooks resets it to 0 when the page would be
     * incomplete.
     */
    private var pageIndex = 0
    private val repository by lazy { get<BookRepository>() }
    private var currentUrl = ""
    private val changeDataClickListener = View.OnClickListener {
        changeData()
    }

    private fun changeData() {
        if (AppUtil.isFastClick()) {
            VaLog.verbose(TAG, "changeData fast click")
            return
        }
        VaLog.d(TAG, "changeData")
        // Moving past the last full page is handled by the wrap-around in refreshDisplayedBooks.
        pageIndex++
        refreshDisplayedBooks()
    }
    private val moreClickListener = View.OnClickListener {
        openBookChannel()
    }
    private val myBookClickListener = View.OnClickListener {
        openBookshelf()
    }

    fun openBookshelf() {
        if (AppUtil.isFastClick()) {
            VaLog.verbose(TAG, "clickMoreBtn fast click")
            return
        }
        // Takes the URL from the first book, and does nothing until setData has stored at least
        // one book.
        openFastApp(allBooks.firstOrNull()?.bookshelfUrl ?: return)
    }

    fun openBookChannel() {
        if (AppUtil.isFastClick()) {
            VaLog.verbose(TAG, "clickMoreBtn fast click")
            return
        }
        openFastApp(allBooks.firstOrNull()?.bookChannelUrl ?: return)
    }

    /**
     * create book recyclerView
     *
     * @param contextParam the context
     * @param parent the parent view group
     * @return the book faciable view
     */
    fun createView(contextParam: Context, parent: ViewGroup?): View {
        VaLog.verbose(TAG, "createView")
        context = contextParam
        // The same isLargeScreen check also decides item spacing and column count below.
        val rootView: View =  if (BookUtil.isLargeScreen(contextParam)) {
            LayoutInflater.from(context).inflate(R.layout.book_layout_pad, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.book_layout, parent, false)
        }
        recyclerView = rootView.requireViewById(R.id.recyclerView)
        adapter = BookRecyclerViewAdapter(context, displayBooks)
        recyclerView.adapter = adapter
        if (BookUtil.isLargeScreen(contextParam)) {
            recyclerView.addItemDecoration(BookSpaceDecoration(context))
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = if (BookUtil.isLargeScreen(contextParam)) {
            WrapperStaggeredLayoutManager(COLUMN_COUNT_2, LinearLayoutManager.VERTICAL)
        } else {
            WrapperStaggeredLayoutManager(COLUMN_COUNT_1, LinearLayoutManager.VERTICAL)
        }
        // These views are looked up as nullable, so a layout without one of them just leaves that
        // control unwired.
        fromText = rootView.findViewById(R.id.fromTextView)
        changeDataButton = rootView.findViewById(R.id.changeDataOut)
        myBookView = rootView.findViewById(R.id.myBook)
        moreButton = rootView.findViewById(R.id.moreBtn)
        arrowIcon = rootView.findViewById(R.id.arrow_right_icon)
        if (ThemeUtil.isDarkTheme(contextParam)) {
            arrowIcon?.setImageDrawable(context.getDrawable(R.drawable.ic_public_arrow_info_right_grey_dark))
        } else {
            arrowIcon?.setImageDrawable(context.getDrawable(R.drawable.ic_public_arrow_info_right_grey))
        }
        arrowIcon?.setOnClickListener(moreClickListener)
        moreButton?.setOnClickListener(moreClickListener)
        changeDataButton?.setOnClickListener(changeDataClickListener)
        myBookView?.setOnClickListener(myBookClickListener)
        return rootView
    }

    private fun openFastApp(url: String) {
        // Without the quick-app engine installed, a guide dialog is shown instead of opening the
        // URL.
        val isInstall = PackageUtil.isAppInstalled(context, "com.huawei.fastapp")
        VaLog.d(TAG, "fastapp isInstall=$isInstall")
        if (isInstall) {
            context.openQuickApp(url, "com.huawei.fastapp")
        } else {
            BookUtil.showGuideDialog(context.getString(R.string.deep_link_fastapp), context)
        }
    }

    private fun refreshDisplayedBooks() {
        val totalItems = allBooks.size
        // Page size is 3 books on phones and 6 on large screens.
        val maxItem = if (BookUtil.isLargeScreen(context)) COLUMN_COUNT_3 * 2 else COLUMN_COUNT_3
        var startIndex = pageIndex * maxItem

        // Wraps to the first page when less than a full page remains. Example with 7 books on a
        // phone: pages start at 0 and 3, and page 2 would start at 6 with one book left, so it
        // resets to 0 and the seventh book appears on no page. With fewer books than a page, every
        // refresh shows page 0 with all of them.
        if (totalItems - startIndex < maxItem) {
            startIndex = 0
            pageIndex = 0
        }
        if(displayBooks.isNotEmpty()){
                displayBooks.clear()
            }
        val endIndex = startIndex + maxItem
        for (i in startIndex until endIndex) {
            // Skips indices past the end, which after the wrap above only happens when allBooks
            // holds fewer than a page.
            if (i in 0 until totalItems) {
                val displayItem = allBooks[i]
                displayBooks.add(displayItem)
            }
        }
        // A whole-list notify is used because the page contents are replaced wholesale.
        adapter.notifyDataSetChanged()
    }


    fun setData(data: List<BookInfo>) {
        // An empty list is ignored, so the previous books and page stay on screen.
        if (data.isEmpty()) {
            VaLog.i(TAG, "setData new data list is empty")
            return
        }
        fromText?.let {
            // The source label uses the name of the first book only.
            val textFrom = (context.getString(R.string.gameapp_from) ?: "") + " " + data[0].name
            it.text = textFrom
        }
        if (allBooks.isNotEmpty()) {
            allBooks.clear()
        }
        allBooks.addAll(data)
        // pageIndex is not reset, so new data opens at the current page if that page is still
        // full.
        refreshDisplayedBooks()
    }
}
