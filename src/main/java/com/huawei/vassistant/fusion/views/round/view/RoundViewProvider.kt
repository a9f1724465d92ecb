/*
 * Base provider for a horizontal list of round items. It inflates a RecyclerView, observes the
 * subclass's RoundDataList, and builds or updates a RoundAdapter each time the list changes.
 * Subclasses supply the data, the user and secondary-page flags, an optional trailing more item
 * and the popup menu entries. Each list change also refreshes the title, shows or hides the parent
 * and resets the visible-item reporter; later visibility callbacks feed visible ranges and column
 * show or hide events to that reporter. doCreateView must run before data arrives or visibility
 * changes, since those paths use the inflated RecyclerView.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.views.round.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.addLinearScrollVisibleChangeListener
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.RecyclerHorizontalCountUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.TitleData
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.round.activity.UserRoundSecondaryActivity
import com.huawei.vassistant.fusion.views.round.data.FavoriteListener
import com.huawei.vassistant.fusion.views.round.data.RoundDataList
import com.huawei.vassistant.fusion.views.round.data.RoundFavoriteMenuItem
import com.huawei.vassistant.fusion.views.round.report.RoundReporterFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import java.util.Optional

/**
 * 具体实现类的父类
 *
 */
abstract class RoundViewProvider<T : ReportDataCreator> : BasicViewProvider(), KoinComponent {
    /**
     * Assigned in doCreateView; resetAdapter, notifyShow, notifyHide and notifyColumnVisible read
     * it, so reaching them first throws for an uninitialized lateinit property.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * The RecyclerView that already carries the scroll visibility listener, compared by identity
     * in resetAdapter so the listener is added once per RecyclerView instance.
     */
    private var scrollListenerView: RecyclerView? = null
    private val titleLiveData = MutableLiveData<TitleData>()
    private var cachedItems: List<Pair<String, Int>> = ArrayList()
    private val userEmptyPageInterface: UserEmptyPageInterface by lazy {
        if (this is KoinScopeComponent) this.scope.get() else this.getKoin().scopeRegistry.rootScope.get()
    }
    private var extInfo: String = ""
    /**
     * Built on first use from isFromUser and isSecondaryPage as they are at that moment.
     */
    private val actionReporter by lazy {
        RoundReporterFactory.instance.let {
            if (this.isFromUser())
                it.getActionReporter(true, this.isSecondaryPage())
            else
                it.getActionReporter(false, this.isSecondaryPage())
        }
    }
    private val reporter by lazy {
        RoundReporterFactory.instance.createVisibleChangeReporter(
            this.isFromUser(),
            this.isSecondaryPage()
        )
    }

    companion object {
        private const val TAG = "RoundViewProvider"
    }

    open fun getTitleId(): Int? {
        return null
    }

    abstract fun isSecondaryPage(): Boolean

    abstract fun getData(): RoundDataList<T>

    /**
     * The observer follows viewLifeCycleOwner; only the user variant updates the empty page state
     * and title. An empty list returns before resetAdapter, so the adapter keeps its previous
     * items, and only the user variant hides the parent.
     */
    override fun doBindData() {
        VaLog.i(TAG, "doBindData")
        getData().roundLiveData.observe(
            viewLifeCycleOwner
        ) {
            VaLog.i(TAG, "list changed size: " + it.size)
            if (isFromUser()) {
                userEmptyPageInterface.setShowing(path(), it.isNotEmpty())
                freshTitle(it.size)
            }
            if (it.isEmpty()) {
                if (isFromUser()) {
                    notifyParentHide()
                }
                return@observe
            }
            notifyParentShow()
            resetAdapter(it)
        }
    }

    abstract fun isFromUser(): Boolean

    /**
     * More than 8 items gives the title with a more action bound to showMore, for example 9 items;
     * 0 gives an empty title; 1 to 8 gives the title without more. A null getTitleId gives empty
     * title text.
     */
    private fun freshTitle(size: Int) {
        val titleId: Int? = getTitleId()
        var title = if (titleId == null) "" else context.getString(titleId)
        val titleData = if (size > 8) {
            TitleData(title, true, this::showMore)
        } else if (size <= 0) {
            TitleData("", false)
        } else {
            TitleData(title, false)
        }
        VaLog.d(TAG, "freshTitle size: $size")
        titleLiveData.postValue(titleData)
    }

    /**
     * The createMore item is appended only when it is present, the provider is not the user
     * variant, and the beans fill at least one horizontal row: with a count of 5 and 6 beans the
     * adapter gets 7 items.
     */
    private fun resetAdapter(dataBeans: List<T>) {
        val list: MutableList<T>
        VaLog.d(TAG, "createAdapter")

        val isSecondary = !isFromUser()
        val hasEnough =
            (
                dataBeans.size >= RecyclerHorizontalCountUtil.getHorizontalCount(context)
                )

        val more = createMore()
        if (more.isPresent && hasEnough && isSecondary) {
            list = (dataBeans + more.get()).toMutableList()
        } else {
            list = dataBeans.toMutableList()
        }

        // The first call creates the adapter with the popup menu and a favorite listener; later
        // calls reuse it, replacing its data and redrawing every item.
        val adapter = recyclerView.adapter
        if (adapter is RoundAdapter<*>) {
            val updateAdapter = adapter as RoundAdapter<T>
            updateAdapter.updateData(list)
            updateAdapter.notifyDataSetChanged()
        } else {
            val menuList = getPopupMenuItemList()
            val roundAdapter: RoundAdapter<T> =
                RoundAdapterFactory(context, list, menuList)
                    .createAdapter(isFromUser(), isSecondaryPage())

            roundAdapter.setFavoriteListener(FavoriteListener(context))
            recyclerView.adapter = roundAdapter
        }

        // Leaves extInfo as the column ext info of the last BannerInfo in the list, or unchanged
        // when there is none; onColumnShow later receives it.
        list.forEach {
            if (it is BannerInfo) {
                extInfo = it.getColumnExtInfo()
                if (TextUtils.isEmpty(extInfo)) {
                    return@forEach
                }
            }
        }
        // The reporter is reset with the full shown list, including any more item, before scroll
        // callbacks report ranges.
        reporter.init(list)
        if (scrollListenerView !== recyclerView) {
            scrollListenerView = recyclerView
            recyclerView.addLinearScrollVisibleChangeListener { position, endPosition ->
                reporter.notifyUpdateShowingReportData(position, endPosition, true)
            }
        }
    }

    abstract fun createMore(): Optional<T>

    abstract fun getPopupMenuItemList(): List<RoundFavoriteMenuItem>

    /**
     * Reports the click as game for the game view path and vassistant for any other, then opens
     * the secondary activity with this path as INTENT_DATA_TYPE.
     */
    internal fun showMore(context: Context) {
        val dataType = path()
        VaLog.i(TAG, "showMore: dataType = $dataType")
        ExitOperationReporter().reportExitSceneModule(2)
        if (dataType == "View.Path.BASIC_GAME_MY_VIEW") {
            actionReporter?.reportClickMore("game")
        } else {
            actionReporter?.reportClickMore("vassistant")
        }
        val intent = Intent(context, UserRoundSecondaryActivity::class.java)
        intent.putExtra("INTENT_DATA_TYPE", dataType)
        context.startActivitySafelyWithTask(intent)
    }

    abstract fun initRecyclerView(recyclerView: RecyclerView)

    abstract fun isMatch(id: String, bean: T): Boolean

    abstract fun toIndex(index: Int, bean: T): Pair<String, Int>

    /**
     * The subclass configures the RecyclerView before any data is bound to it.
     */
    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        recyclerView = (
            LayoutInflater.from(context)
                .inflate(R.layout.voiceskills_list_layout, parent, false) as RecyclerView
            )
        initRecyclerView(recyclerView)
        return recyclerView
    }

    override fun getTitleData(): LiveData<TitleData> {
        return titleLiveData
    }

    /**
     * Only a show is reported here, always with HomeFragment as page name; hiding goes through
     * notifyVisible.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            reporter.onColumnShow(recyclerView, extInfo, "HomeFragment", "")
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            notifyShow(isChangedByScroll)
        } else {
            notifyHide(isChangedByScroll)
        }
    }

    private fun notifyHide(isFromScroll: Boolean) {
        reporter.notifyUpdateShowingReportData(-1, -1, isFromScroll)
        reporter.onColumnHide(recyclerView)
    }

    private fun notifyShow(isFromScroll: Boolean) {
        // Posted so the range is read after the pending layout pass; arr holds the first and last
        // visible positions.
        recyclerView.post {
            val arr = recyclerView.findVisibleItemRange()
            reporter.notifyUpdateShowingReportData(arr[0], arr[1], isFromScroll)
        }
        var pageName = CommonReportCache.getPageName()
        // The mine description is sent only when the cached page name is UserFragment; other pages
        // get an empty string.
        val descInfo =
            if (pageName == "UserFragment") {
                AppConfig.getAppContext().getString(R.string.description_mine)
            } else {
                ""
            }
        reporter.onColumnShow(recyclerView, extInfo, pageName, descInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        VaLog.i(TAG, "onPause")
    }

    /**
     * Seeds an empty title without more, so getTitleData observers get a value before any list
     * arrives.
     */
    init {
        titleLiveData.postValue(TitleData("", false))
    }
}
