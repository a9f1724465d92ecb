/*
 * Shows a column's recommendation cards in a horizontal list, driven by the repository's live
 * data. doCreateView must run before doBindData, because binding uses the recycler view and
 * context saved there. Each emitted list replaces the adapter data, picks an item animator,
 * records whether the column shows and resets the visibility reporter. Card info is requested
 * through DoraBridge: a forced request at construction and on resume after a stop, and a
 * conditional one when the column becomes visible other than by scrolling.
 */
package com.huawei.vassistant.fusion.views.dora.recommend

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.RecyclerHorizontalCountUtil
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import com.huawei.vassistant.service.api.child.ChildService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Keep
@Router(path = "View.Path.BASIC_DORA_HOME_VIEW")
class RecommendDoraViewProvider(
  val columnId: String
) : BasicViewProvider(), KoinComponent {
  /**
   * Resolved through Koin; its live data drives every list update in doBindData.
   */
  private val doraRecommendRepository by inject<DoraRecommendRepository>()
  private val reporter: HomeVisibleChangeReporter by lazy {
    HomeVisibleChangeReporter()
  }
  private lateinit var recyclerView: RecyclerView
  private lateinit var activityContext: Context
  private var customItemAnimator: RecyclerView.ItemAnimator? = null
  /**
   * Set in onStop and checked in onResume, so a forced request is made only when returning from a
   * stopped state.
   */
  private var isStoped = false
  private var extInfo = ""
  /**
   * Size of the previous emission; comparing against it decides whether an item animator is used.
   */
  private var lastSize = 0
  /**
   * Reset in doCreateView so each newly created recycler view gets one scroll listener, rather
   * than one per emission.
   */
  private var isScrollListenerAdded = false

  /**
   * Construction issues a forced request for this column before any view exists.
   */
  init {
    doRequest(true)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private fun onDestroy() {
    VaLog.debug(TAG, "onDestroy")
    isStoped = false
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  private fun onResume() {
    VaLog.d(TAG, "onResume isStoped: {}", isStoped)
    if (isStoped) {
      isStoped = false
      doRequest(true)
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private fun onStop() {
    VaLog.debug(TAG, "onStop")
    isStoped = true
  }

  override fun doBindData() {
    VaLog.d(TAG, "doBindData context:$activityContext")
    doraRecommendRepository.doraRecommendsLiveData.observe(viewLifeCycleOwner) { list: List<DoraRecommend> ->
      VaLog.d(TAG, "New size: ${list.size}, last size: $lastSize")
      // In child mode the column is marked hidden and the parent is told to hide, and the list is
      // not bound.
      if (VoiceRouter.createService(ChildService::class.java).isChildMode) {
        VaLog.d(TAG, "ChildMode")
        CommonReportCache.setColumnShow(columnId, false)
        notifyParentHide()
        return@observe
      }
      // Example: going from 5 items to 3 restores the saved default animator for the removals,
      // while going from 3 to 5 or 5 to 5 updates with no animator.
      if (list.size < lastSize) {
        recyclerView.itemAnimator = customItemAnimator
      } else {
        recyclerView.itemAnimator = null
      }
      CommonReportCache.setColumnShow(columnId, list.isNotEmpty())
      lastSize = list.size

      // Append a trailing "more" card once the list fills the visible width.
      val recommendList = if (list.size < RecyclerHorizontalCountUtil.getHorizontalCount(activityContext)) {
        list
      } else {
        notifyParentShow()
        list + DoraRecommend("", "MoreCard")
      }
      // The existing adapter is reused and refreshed; a new one with stable ids is created only
      // when the recycler view has none of this type.
      val adapter = recyclerView.adapter
      if (adapter is RecommendDoraAdapter) {
        adapter.setRecommendList(recommendList)
        adapter.notifyDataSetChanged()
      } else {
        recyclerView.adapter = RecommendDoraAdapter(
          activityContext, doraRecommendRepository).apply {
            setHasStableIds(true)
            setRecommendList(recommendList)
        }
      }
      // Keeps the first non-empty ext info. If none is non-empty, extInfo ends as the last item's
      // value, and on an empty list it keeps its earlier value.
      for (recommend in recommendList) {
        extInfo = recommend.getColumnExtInfo()
        if (!TextUtils.isEmpty(extInfo)) {
          break
        }
      }
      reporter.init(recommendList)
      if (!isScrollListenerAdded) {
        isScrollListenerAdded = true
        recyclerView.addLinearScrollVisibleChangeListener { firstVisiblePosition: Int, lastVisiblePosition: Int ->
          reporter.notifyUpdateShowingReportData(firstVisiblePosition, lastVisiblePosition, true)
        }
      }
    }
  }

  override fun doCreateView(context: Context, parent: ViewGroup?): View {
    VaLog.d(TAG, "doCreateView context:$context")
    activityContext = context
    recyclerView = LayoutInflater.from(context).inflate(
      R.layout.dora_list_layout, parent, false) as RecyclerView
    isScrollListenerAdded = false
    // Saves the inflated view's default animator, so doBindData can restore it for shrinking lists
    // after clearing it.
    customItemAnimator = recyclerView.itemAnimator
    recyclerView.setHasFixedSize(true)
    recyclerView.layoutManager = LinearLayoutManager(context).apply {
      orientation = LinearLayoutManager.HORIZONTAL
    }
    return recyclerView
  }

  override fun notifyColumnVisible(isVisible: Boolean) {
    if (isVisible) {
      // Reports the column as shown with the ext info taken from the latest list.
      reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
    }
  }

  override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
    super.notifyVisible(isVisible, isChangedByScroll)
    VaLog.debug(TAG, "notifyVisible:{}", isVisible)
    if (isVisible) {
      if (!isChangedByScroll) {
        doRequest()
      }
      // Posted so the visible range is read after any pending layout pass.
      recyclerView.post {
        recyclerView.findVisibleItemRange().let {
          reporter.notifyUpdateShowingReportData(it[0], it[1], isChangedByScroll)
        }
      }
      reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
    } else {
      // The range -1, -1 tells the reporter that no item is showing.
      reporter.notifyUpdateShowingReportData(-1, -1, isChangedByScroll)
      reporter.onColumnHide(recyclerView)
    }
  }

  /**
   * A forced request is always sent. A normal request is skipped while DoraBridge reports
   * newDataSize above zero.
   */
  private fun doRequest(isFirstRequest: Boolean = false) {
    if (isFirstRequest) {
      DoraBridge.requestCardInfo(true, columnId)
    } else {
      if (DoraBridge.newDataSize > 0) {
        VaLog.d(TAG, "No need request")
        return
      }
      DoraBridge.requestCardInfo(false, columnId)
    }
  }

  override fun path(): String {
    return "View.Path.BASIC_DORA_HOME_VIEW"
  }

  companion object {
    private const val TAG = "BasicRecommendDoraViewProvider"
  }
}
