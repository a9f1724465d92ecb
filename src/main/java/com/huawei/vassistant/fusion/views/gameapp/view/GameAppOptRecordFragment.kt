/*
 * Shows the quick-game operation records from a repository LiveData in a vertical list, and swaps
 * to an empty view when the list is empty. Selection state lives in the drag helper that the
 * adapter owns. Its data listener refreshes the bottom bar state and the toolbar count. Its state
 * listener switches the toolbar, back handling, drag interception and list padding, and tells the
 * host activity when the activity implements OptRecordInterface. Lifecycle callbacks report page
 * enter, end and duration, with onStart/onStop and onHiddenChanged sharing startTimeMillis.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragCallback
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragHelper
import com.huawei.vassistant.fusion.basic.scrollview.HwScrollView
import com.huawei.vassistant.fusion.basic.view.BottomSelectView
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInterface
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.router.Router
import huawei.android.widget.HwToolbar
import kotlinx.coroutines.launch

/**
 * Operation record page for quick games, with multi-selection and deletion of records.
 */
@Router(path = "Path.fragment.QUICK_GAME_RECORD_FRAGMENT")
class GameAppOptRecordFragment : Fragment() {

    /**
     * Built lazily on first use in onCreateView. It receives the drag helper as its result
     * listener, and its intercept flag follows the multi-selection state.
     */
    private val itemDragCallback by lazy {
        ItemDragCallback(R.id.deleteOut)
    }

    /**
     * The duration is measured from the last onStart, or from the last time the fragment was shown
     * again in onHiddenChanged.
     */
    private var startTimeMillis = System.currentTimeMillis()
    /**
     * Stays null when onCreateView runs without an activity. In that case itemDragHelper is also
     * null and no selection listeners are registered.
     */
    private var adapter: GameAppOptRecordAdapter? = null
    private lateinit var rootView: View
    private lateinit var emptyScrollView: HwScrollView
    private lateinit var recyclerView: RecyclerView
    private var itemDragHelper: ItemDragHelper<OptRecordInfo>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.game_app_record_fragment, container, false)
        emptyScrollView = rootView.findViewById(R.id.emptyScrollView)!!
        recyclerView = rootView.findViewById(R.id.recyclerView)!!
        activity?.let {
            adapter = GameAppOptRecordAdapter(it, 3)
            // The fragment uses the adapter's own helper, so the list and this fragment read and
            // change the same selection.
            itemDragHelper = adapter!!.dragHelper
        }
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager

        itemDragCallback.setOnDragResultListener(itemDragHelper)
        ItemTouchHelper(itemDragCallback).attachToRecyclerView(recyclerView)
        itemDragHelper?.let { helper ->
            helper.setDataListener { data ->
                updateBottomSelectState(data.size)
                // The title count changes only while multi-selecting; otherwise the title set by
                // showNormalToolbar is kept.
                if (helper.isMultiSelect()) {
                    activity?.apply {
                        findViewById<HwToolbar>(R.id.toolbar)!!.title = String.format(
                            this.resources.getString(R.string.optrecord_title_select),
                            helper.getSelectedItems().size
                        )
                    }
                }
            }
            helper.setStateListener { multiSelect ->
                val res = resources
                val bottomBarMargin = res.getDimensionPixelOffset(R.dimen.opt_record_bottom_height)

                if (multiSelect) {
                    showSelectToolbar()
                    // The back callback is enabled only in multi-select mode, so system back
                    // clears the selection instead of leaving the page. When the callback is
                    // disabled, back falls through to the activity's default handling.
                    onBackPressedCallback.isEnabled = true
                    itemDragCallback.setIntercept(true)
                    // The bottom padding matches the bottom bar height, so the last rows can
                    // scroll clear of the selection bar shown in this mode.
                    recyclerView.setPadding(0, 0, 0, bottomBarMargin)
                } else {
                    showNormalToolbar()
                    onBackPressedCallback.isEnabled = false
                    itemDragCallback.setIntercept(false)
                    recyclerView.setPadding(0, 0, 0, 0)
                }

                val interceptor = activity
                if (interceptor is OptRecordInterface) {
                    interceptor.onMultiStateChange(multiSelect)
                }
            }
        }

        /**
         * Handling system back operations in multi-selection mode
         */
        activity?.apply {
            // Registering with viewLifecycleOwner removes the callback when the view is destroyed,
            // so a recreated view does not stack duplicates.
            onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner,
                onBackPressedCallback
            )
        }

        // A new repository query and observer are created on each onCreateView. Observation is
        // bound to the view lifecycle, so each recreated view subscribes again.
        val liveData = OptRecordRepository().queryDataList("TYPE_QUICK_GAME")
        liveData.observe(viewLifecycleOwner) {
            VaLog.debug(TAG, "onchange:${it.size}")
            // An empty emission hides the list and shows the empty scroll view. Any non-empty list
            // reverses this.
            if (it.isEmpty()) {
                /**
                 * No data is displayed on the current screen.
                 */
                recyclerView.visibility = View.GONE
                emptyScrollView.visibility = View.VISIBLE
            } else {
                emptyScrollView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }

            adapter?.submitData(it)

            // Runs on every emission, so report configuration is rebuilt whenever the records
            // change.
            initReportCfg(it)
        }

        return rootView
    }

    /**
     * Starts disabled; only the state listener turns it on when multi-selection begins.
     */
    private val onBackPressedCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                VaLog.debug(TAG, "handleOnBackPressed")
                itemDragHelper?.clearSelection()
            }
        }
    }

    /**
     * Lazy, so it first resolves on use by the toolbar or state helpers, which needs rootView to
     * be set by onCreateView. The listener is attached only once, at that first access.
     */
    private val bottomSelectView by lazy {
        rootView.findViewById<BottomSelectView>(R.id.bottomSelectView)!!.also {
            it.setListener { action ->
                VaLog.d(TAG, "BottomSelectView action $action")
                when (action) {
                    // delete the selected records
                    0 -> {
                        // Deletion is delegated to the activity and happens only if it implements
                        // OptRecordInterface. The selection is cleared in the completion callback
                        // that the activity invokes.
                        val items = itemDragHelper?.getSelectedItems()
                        if (items != null) {
                            val interceptor = activity
                            if (interceptor is OptRecordInterface) {
                                interceptor.onDelete(items, 1) {
                                    itemDragHelper?.clearSelection()
                                }
                            }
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
        }
    }

    private fun showSelectToolbar() {
        // Items are null when no helper exists; the bottom state is then left unchanged and the
        // title shows 0.
        val items = itemDragHelper?.getSelectedItems()
        if (items != null) {
            updateBottomSelectState(items.size)
        }
        bottomSelectView.visibility = View.VISIBLE
        activity?.apply {
            val toolbar = findViewById<HwToolbar>(R.id.toolbar)!!
            var itemsSize = 0
            if (null != items) {
                itemsSize = items.size
            }
            toolbar.title =
                String.format(this.getResources().getString(R.string.optrecord_title_select), itemsSize)
            // While selecting, the navigation button clears the selection instead of closing the
            // page.
            toolbar.setNavigationIcon(R.drawable.opt_stop_select)
            toolbar.setNavigationOnClickListener {
                itemDragHelper?.clearSelection()
            }
        }
    }

    private fun updateBottomSelectState(checkedSize: Int) {
        // Zero is tested first, so an empty list gives state 0, not "all selected". For example,
        // with 5 items: 0 checked gives 0, 5 gives 2, and 3 gives 1.
        val size = adapter?.getItemCount() ?: 0
        // view state: 0 none selected, 2 all selected, 1 partly selected
        if (checkedSize == 0) {
            bottomSelectView.setViewState(0)
        } else if (checkedSize == size) {
            bottomSelectView.setViewState(2)
        } else {
            bottomSelectView.setViewState(1)
        }
    }

    private fun showNormalToolbar() {
        bottomSelectView.visibility = View.GONE
        activity?.apply {
            val toolbar = findViewById<HwToolbar>(R.id.toolbar)!!
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setTitle(R.string.optrecord_title)
            // In normal mode, navigation finishes the host activity.
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the reporting session keyed by TAG when the fragment is destroyed.
        ReportUtil.clearSession(TAG)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VaLog.d(TAG, "onHiddenChanged: $hidden")
        if (hidden) {
            // Hiding the fragment ends the visit, and the duration is measured from the last
            // startTimeMillis reset.
            CommonReporter.reportEnd(TAG, "1")
            CommonReporter.reportDuration(TAG, startTimeMillis, "", "")
        } else {
            ReportUtil.refreshSession(TAG)
            CommonReporter.reportEnter(TAG)
            // Showing the fragment again opens a fresh session and restarts duration timing.
            startTimeMillis = System.currentTimeMillis()
        }
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        val activity = activity
        VaLog.d(TAG, "onStop isFinishing ${activity?.isFinishing}")
        // A hidden fragment has already reported its end in onHiddenChanged, so it is skipped here
        // to avoid a second end and duration report.
        if (!isHidden) {
            CommonReporter.reportEnd(TAG, "1")
            CommonReporter.reportDuration(TAG, startTimeMillis, "", "")
        }
    }

    private fun initReportCfg(items: List<OptRecordInfo>) {

        // Runs on the work coroutine scope and launches again on each emission. Only records whose
        // GameAppInfo data is non-null are configured.
        Coroutines.getWorkCoroutineScope().launch {
            items.forEachIndexed { index, recordInfo ->
                val creator = recordInfo.getRecordData(GameAppInfo::class.java)
                if (creator != null) {
                    val basicReportDataCreator = creator
                    val contextInfo = basicReportDataCreator.initContextInfo()
                    // The index is 1-based for reporting, so the first record gets innerIndex 1.
                    contextInfo.addProperty("innerIndex", index + 1)
                    basicReportDataCreator.initPageCfg(rootView, TAG, "", contextInfo)
                }
            }
        }
    }

    companion object {
        /**
         * Serves as the log tag and also as the key for the report session and page configuration.
         */
        private const val TAG = "GameAppOptRecordFragment"
    }
}
