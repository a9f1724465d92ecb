/*
 * Shows the user's saved items in a grid and reports which items are on screen. initView must run
 * before showView, because it sets up the toolbar and the lateinit recyclerView. The first list
 * that showView's LiveData emits creates the adapter. Each later list only removes items whose
 * contentId has disappeared, found by comparing against idIndexList, the snapshot kept from the
 * previous list. Each emission then posts a visibility report for the current visible range, and a
 * scroll listener (added once) keeps reporting as the user scrolls.
 */
package com.huawei.vassistant.fusion.views.round.activity

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.VisibleChangeReporter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.RecyclerViewLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.views.round.data.FavoriteListener
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import com.huawei.vassistant.fusion.views.round.report.RoundReporterFactory
import com.huawei.vassistant.fusion.views.round.view.RoundAdapter
import com.huawei.vassistant.fusion.views.round.view.RoundAdapterFactory
import huawei.android.widget.HwToolbar

class UserRoundSecondaryView(private val activity: Activity) : UserRoundContract.View {
    companion object {
        private const val TAG = "UserRoundSecondaryView"
    }

    private var presenter: UserRoundContract.Presenter? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Pairs each contentId with its position in the previous list. It stays empty until the first
     * emission.
     */
    private var idIndexList: List<Pair<String, Int>> = ArrayList()
    /**
     * Keeps the scroll listener from being added again on each LiveData emission.
     */
    private var isScrollListenerAdded = false
    /**
     * Lazy, so the reporter is created on the first emission, when the observer calls init.
     */
    private val reporter: VisibleChangeReporter by lazy {
        RoundReporterFactory.instance.createVisibleChangeReporter(false, true)
    }

    override fun initView() {
        val toolbar = activity.findViewById<HwToolbar>(R.id.toolbar)!!
        // A missing intent or extra makes this comparison false, so the else title is used.
        if (activity.intent?.getStringExtra("INTENT_DATA_TYPE") == "View.Path.BASIC_GAME_MY_VIEW") {
            toolbar.title = "收藏游戏"
        } else {
            toolbar.title = "收藏技能"
        }
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setContentInsetStartWithNavigation(0)
        val gridLayoutManager = GridLayoutManager(activity, ScreenUtil.getColumnCount(activity))
        recyclerView = activity.findViewById(R.id.voice_skill_layout)!!

        activity.setActionBar(toolbar)
        activity.actionBar?.setDisplayHomeAsUpEnabled(true)
        activity.actionBar?.setHomeButtonEnabled(true)
        recyclerView.layoutManager = gridLayoutManager
        // Each call adds another decoration, so initView should run only once per view.
        recyclerView.addItemDecoration(RoundSecondaryDecoration(activity))
    }

    override fun setPresenter(presenter: UserRoundContract.Presenter) {
        this.presenter = presenter
    }

    override fun showView(liveData: MutableLiveData<List<BannerInfo>>,
        popMenuItemList: List<RoundFavoriteMenuItem>, hasSubTitle: Boolean) {
        // The cast throws if the activity is not a LifecycleOwner. The observer receives lists
        // only while that lifecycle is active.
        liveData.observe(activity as LifecycleOwner, Observer { data ->
            VaLog.d(TAG, "list changed size: ${data.size}")
            reporter.init(data)
            val currentAdapter = recyclerView.adapter
            if (currentAdapter is RoundAdapter<*>) {
                (idIndexList).reversed().forEach {
                    val id = it.first
                    val index = it.second
                    // Matches by contentId only, with a linear scan of the new list for each
                    // stored pair.
                    val isExist = data.any { item -> item.contentId == id }
                    if (!isExist) {
                        VaLog.d(TAG, "notify remove: $index")
                        currentAdapter.removeItem(index)
                    }
                }
                // Stored so the next emission is compared against this list's positions.
                idIndexList = data.mapIndexed { index, bannerInfo -> bannerInfo.contentId to index }.toList()
            } else {
                // toMutableList() gives the adapter its own list, so later changes to the emitted list do
                // not reach it directly.
                val adapter = RoundAdapterFactory(activity, data.toMutableList(), popMenuItemList)
                    .createAdapter(false, hasSubTitle)
                idIndexList = data.mapIndexed { index, bannerInfo -> bannerInfo.contentId to index }.toList()
                adapter.setFavoriteListener(FavoriteListener(activity))
                // Replaces the manager set in initView, recomputing the column count from the
                // current screen.
                val layoutManager = GridLayoutManager(activity, ScreenUtil.getColumnCount(activity))
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
            }
            if (!isScrollListenerAdded) {
                isScrollListenerAdded = true
                recyclerView.addLinearScrollVisibleChangeListener(object: RecyclerViewLinearScrollVisibleChangeListener {
                    override fun onVisibleChange(begin: Int, end: Int) {
                        VaLog.d(TAG, "init scroll listener")
                        reporter.notifyUpdateShowingReportData(begin, end, true)
                    }
                })
            }
            // 初始化主动刷新一次曝光
            postReportUpdate(true)
        })
    }

    private fun postReportUpdate(isFromScroll: Boolean) {
        // Posting defers the range lookup until the view has processed the new adapter changes, so
        // the reported begin and end match what is shown.
        recyclerView.post {
            val (begin, end) = recyclerView.findVisibleItemRange()
            reporter.notifyUpdateShowingReportData(begin, end, isFromScroll)
        }
    }
}
