/*
 * Shows the book operation records from the repository in a vertical list, swapping in an
 * empty-state scroll view whenever the list is empty. Selection is handled by the adapter's drag
 * helper: its selection listener updates the bottom bar and toolbar count, and its state listener
 * switches the multi-select edit mode on or off. Edit mode changes the toolbar title and
 * navigation, shows the bottom bar, enables the back-press callback and pads the list. Bottom bar
 * actions delete through the hosting activity, select all, or deselect all. Page visibility is
 * reported as enter on start or unhide and as end plus duration on stop or hide, and these reports
 * share visibleStartTime.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragCallback
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragHelper
import com.huawei.vassistant.fusion.basic.scrollview.HwScrollView
import com.huawei.vassistant.fusion.basic.view.BottomSelectView
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInterface
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.router.Router
import huawei.android.widget.HwToolbar

@Router(
    path = "Path.fragment.BOOK_RECORD_FRAGMENT"
)
class BookOptRecordFragment : Fragment() {
 
    companion object{
        private const val TAG = "BookOptRecordFragment"
    }
    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyScrollView: HwScrollView

    private var adapter: BookOptRecordAdapter? = null
    private var itemDragHelper: ItemDragHelper<OptRecordInfo>? = null
    /**
     * One instance is both attached to the ItemTouchHelper in onCreateView and toggled with
     * setIntercept in onMultiStateChanged, so both must refer to the same object.
     */
    private val itemDragCallback by lazy { ItemDragCallback(R.id.deleteOut) }
    /**
     * Reads rootView, so the first access must come after onCreateView has inflated the layout;
     * the action listener is set once, on that first access.
     */
    private val bottomSelectView by lazy {
        rootView.findViewById<BottomSelectView>(R.id.bottomSelectView)!!.also { view ->
            view.setListener { action -> onBottomSelectAction(action) }
        }
    }
    /**
     * Reset when the fragment starts or is shown again, so a duration reported from onStop counts
     * from the last start or unhide.
     */
    private var visibleStartTime = System.currentTimeMillis()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.book_record_fragment, container, false)
        emptyScrollView = rootView.findViewById(R.id.emptyScrollView)!!
        recyclerView = rootView.findViewById(R.id.recyclerView)!!

        // With no activity the adapter and drag helper stay null, and every later null-safe call
        // turns selection, dragging and bottom bar actions into no-ops.
        activity?.let {
            adapter = BookOptRecordAdapter(it)
            itemDragHelper = adapter?.dragHelper
        }

        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager

        // Sends drag results to the same helper whose listeners setupDragListeners registers
        // below.
        itemDragCallback.setOnDragResultListener(itemDragHelper)
        val touchHelper = ItemTouchHelper(itemDragCallback)
        touchHelper.attachToRecyclerView(recyclerView)
        setupDragListeners()
        // Bound to viewLifecycleOwner, so the callback is removed with the view; it is created
        // disabled and only enabled while multi-select is on.
        activity?.onBackPressedDispatcher?.apply {  addCallback(viewLifecycleOwner, onBackPressedCallback) }
        observeData()
        return rootView
    }

    /**
     * 编辑模式下的返回键处理，退出多选。
     */
    private val onBackPressedCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                VaLog.debug(TAG, "handleOnBackPressed")
                itemDragHelper?.clearSelection()
            }
        }
    }

    private fun setupDragListeners() {
        itemDragHelper?.let {
            it.setDataListener { selectedItems ->
                onSelectionChanged(it, selectedItems)
            }
            it.setStateListener { isMultiSelect ->
                onMultiStateChanged(isMultiSelect)
            }
        }
    }

    /**
     * 数据变化监听
     */
    private fun onSelectionChanged(helper: ItemDragHelper<OptRecordInfo>, selectedItems: HashSet<*>) {
        val selectedSize = selectedItems.size
        updateSelectionState(selectedSize)

        if (helper.isMultiSelect()) {
            val activity = activity ?: return
            val toolbar = activity.findViewById<HwToolbar>(R.id.toolbar)!!
            // The title count is read from the helper, not from the set passed in; for example, 3
            // selected items are formatted into optrecord_title_select.
            val selectedCount = helper.getSelectedItems().size
            toolbar.title = String.format(activity.resources.getString(R.string.optrecord_title_select), selectedCount)

        }
    }

    /**
     * 状态变化监听
     */
    private fun onMultiStateChanged(isMultiSelect: Boolean) {
        // While editing, bottom padding the height of the bottom bar lets the last rows scroll
        // clear of it; leaving edit mode sets the padding back to zero.
        val bottomHeight =
            resources.getDimensionPixelOffset(R.dimen.opt_record_bottom_height)
        if (isMultiSelect) {
            showEditMode()
            onBackPressedCallback.isEnabled = true
            itemDragCallback.setIntercept(true)
            recyclerView.setPadding(0, 0, 0, bottomHeight)
        } else {
            hideEditMode()
            onBackPressedCallback.isEnabled = false
            itemDragCallback.setIntercept(false)
            recyclerView.setPadding(0, 0, 0, 0)
        }
        (activity as? OptRecordInterface)?.onMultiStateChange(isMultiSelect)
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
        // Restarts the duration clock used by onStop and onHiddenChanged.
        visibleStartTime = System.currentTimeMillis()
    }

    private fun onBottomSelectAction(action: Int) {
        VaLog.d(TAG, "BottomSelectView action $action")
        // Action codes from BottomSelectView: 0 deletes the selection, 1 selects all, 2 deselects
        // all, and anything else is only logged.
        when (action) {
            0 -> {
                val selectedList = itemDragHelper?.getSelectedItems() ?: return
                val activity = activity
                // Deletion needs the host to implement OptRecordInterface; otherwise the action is
                // silently ignored.
                if (activity !is OptRecordInterface) {
                    return
                }
                // Selection is cleared only when the activity invokes the completion callback, not
                // right after the request.
                activity.onDelete(selectedList, 1) {
                    itemDragHelper?.clearSelection()
                }
            }
            1 -> {
                itemDragHelper?.selectAll()
            }
            2 -> {
                itemDragHelper?.deselectAll()
            }
            else -> {
                VaLog.debug(TAG, "BottomSelectView invalid action {}", action)
            }
        }
    }
    private fun updateSelectionState(newCheckedSize: Int) {
        val newItemSize = adapter?.itemCount ?: 0
        // The zero case is checked first, so an empty adapter with nothing selected gives state 0,
        // not 2. With 5 items, 5 selected gives 2 and 3 selected gives 1.
        when (newCheckedSize) {
            0 -> { bottomSelectView.setViewState(0) }
            newItemSize -> { bottomSelectView.setViewState(2) }
            else -> { bottomSelectView.setViewState(1) }
        }
    }

    private fun showEditMode() {
        // Null only when there is no helper; in that case the bar state is not updated and the
        // title shows 0.
        val list = itemDragHelper?.getSelectedItems()
        list?.let { updateSelectionState(it.size) }
        bottomSelectView.visibility = View.VISIBLE
        activity?.let {
            val toolbar = it.findViewById<HwToolbar>(R.id.toolbar)!!
            val selectedCount = list?.size ?: 0
            toolbar.title = String.format(it.resources.getString(R.string.optrecord_title_select), selectedCount)
            toolbar.setNavigationIcon(R.drawable.opt_stop_select)
            // In edit mode the navigation icon exits the selection instead of leaving the page.
            toolbar.setNavigationOnClickListener { view-> onNavigationClick(view)  }
        }
    }

    private fun hideEditMode() {
        bottomSelectView.visibility = View.GONE
        activity?.let {
            val toolbar = it.findViewById<HwToolbar>(R.id.toolbar)!!
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setTitle(R.string.optrecord_title)
            // Outside edit mode the navigation icon finishes the activity.
            toolbar.setNavigationOnClickListener { view-> finishActivity(it,view)  }
        }
    }

    private fun onNavigationClick(view: View) {
        itemDragHelper?.clearSelection()
    }

    @SuppressWarnings("DetektUseSetOfWithoutName")
    override fun onStop() {
        super.onStop()
        VaLog.d(TAG, "onStop isFinishing ${activity?.isFinishing}")

        // A hidden fragment has already reported end and duration in onHiddenChanged, so this
        // check stops the same visible period from being reported twice.
        if (!isHidden) {
            CommonReporter.reportEnd(TAG, "1")
            CommonReporter.reportDuration(
                TAG,
                visibleStartTime,
                "",
                ""
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with refreshSession in onStart and on unhide.
        ReportUtil.clearSession(TAG)
    }

    @SuppressWarnings("DetektUseSetOfWithoutName")
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VaLog.d(TAG, "onHiddenChanged: $hidden")

        // Hiding closes the current visible period using visibleStartTime; showing again opens a
        // new session and restarts the clock.
        if (hidden) {
            CommonReporter.reportEnd(TAG, "1")
            CommonReporter.reportDuration(
                TAG,
                visibleStartTime,
                "",
                ""
            )
        } else {
            ReportUtil.refreshSession(TAG)
            CommonReporter.reportEnter(TAG)
            visibleStartTime = System.currentTimeMillis()
        }
    }

    private fun observeData() {
        val repository = OptRecordRepository()
        val data = repository.queryDataList("TYPE_BOOK")
        // Tied to the view's lifecycle, so updates stop when the view is destroyed. Each emission
        // switches between the list and the empty view before handing the rows to the adapter.
        data.observe(viewLifecycleOwner) { list ->
            VaLog.debug(TAG, "onchange:${list.size}")
            if (list.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyScrollView.visibility = View.VISIBLE
            } else {
                emptyScrollView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }

            adapter?.setData(list)
        }
    }

    /**
     * 结束当前页面
     */
    private fun finishActivity(it: FragmentActivity, view: View) {
        it.finish()
    }
}
