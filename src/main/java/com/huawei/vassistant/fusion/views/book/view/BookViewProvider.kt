/*
 * Shows a book list once the repository's data holds enough items for the screen. doCreateView
 * builds the view from a single lazily created BookRecyclerView. doBindData observes the
 * repository list for the view's lifecycle owner. Each list it emits is checked for size, and only
 * a list that passes makes the parent show this view and is pushed into the recycler view.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.book.BookRepository
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Keep
@Router(path = "View.Path.BASIC_BOOK_VIEW")
class BookViewProvider : BasicViewProvider(), KoinComponent {
    /**
     * Created once on first use and shared by doCreateView and doBindData.
     */
    private val view: BookRecyclerView by lazy {
        BookRecyclerView()
    }

    companion object {
        private const val TAG = "BookViewProvider"
        /**
         * Minimum item counts: 12 on a large screen and 6 otherwise.
         */
        private const val LANDSCAPE_SIZE = 12
        private const val PORTRAIT_SIZE = 6
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.debug(TAG, "doCreateView")
        return view.createView(context, parent)
    }

    override fun doBindData() {
        VaLog.debug(TAG, "doBindData")
        get<BookRepository>().queryDataList().observe(viewLifeCycleOwner) { it ->
            VaLog.debug(TAG, "onchange:${it.size}")
            // An empty list is skipped, so whatever was already shown stays.
            if (it.isEmpty()) {
                return@observe
            }
            // 横屏宽屏幕小于12个、竖屏幕小于6个，不展示
            if (BookUtil.isLargeScreen(context) && (it.size < LANDSCAPE_SIZE)) {
                return@observe
            }
            if (!BookUtil.isLargeScreen(context) && (it.size < PORTRAIT_SIZE)) {
                return@observe
            }
            VaLog.debug(TAG, "show.")
            // The parent is told to show this view before the data is set.
            notifyParentShow()
            view.setData(it);
        }
    }

    override fun path(): String = "View.Path.BASIC_BOOK_VIEW"

    /**
     * On pause this only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.debug(TAG, "pauseShow")
    }
}
