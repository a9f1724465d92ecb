/*
 * Hosts the home tab screen: a vertical RecyclerView of HomeItem entries, each wrapping a
 * ViewProvider, under a TitleHelper header that shows the greeting and weather. The base class
 * pushes providers into updateData, which rebuilds homeDataList and refreshes HomeRecyclerAdapter;
 * drag reordering works on that same list. Message-bus events carry a URI whose column identifier
 * is looked up in MemoryCache to get a columnId, and the matching item is scrolled into view. The
 * activity-scoped HomeViewModel feeds gray-mode, greeting and weather LiveData, while lifecycle
 * and hidden-state callbacks send enter, end and duration reports.
 */
package com.huawei.vassistant.fusion.viewsentrance.home

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.HomeEnterReporter
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.secure.android.common.intent.SafeUri
import com.huawei.tabfragmenthome.behavior.TitleHelper
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.DragEnableManager
import com.huawei.vassistant.fusion.basic.recyclerview.ItemDragCallback
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.RadioReportUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.GroupViewProvider
import com.huawei.vassistant.fusion.viewapi.view.provider.HomeGroupViewProvider
import com.huawei.vassistant.fusion.views.hotapp.view.HotAppDownloadManager
import com.huawei.vassistant.fusion.views.radio.player.HwMediaPlayer
import com.huawei.vassistant.fusion.views.suggestion.view.SuggestionViewProvider
import com.huawei.vassistant.fusion.viewsentrance.BaseFragment
import com.huawei.vassistant.fusion.viewsentrance.BaseViewModel
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent

@Keep
@Router(path = "/fragmenthome/fragment")
class HomeFragment : BaseFragment(), KoinComponent {

    /**
     * Hands the base class the same activity-scoped HomeViewModel instance that this fragment
     * uses.
     */
    override val viewModel: BaseViewModel
        get() = homeViewModel
    /**
     * Created lazily once, so the same listener object is passed to subscribe in onCreate and to
     * unsubscribe in onDestroy.
     */
    private val vaEventListener: VaEventListener by lazy { VaEventListener { handleMessage(it) } }
    /**
     * Scoped to the host activity's ViewModelStore, so it outlives this fragment's view. The
     * activity must be non-null on first access, or the cast throws.
     */
    private val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(activity as ViewModelStoreOwner)[HomeViewModel::class.java]
    }
    /**
     * Single backing list shared by the adapter and ItemDragCallback. It is cleared and refilled
     * in place, never replaced, so both always see the current data.
     */
    private val homeDataList: MutableList<HomeItem> by lazy { ArrayList() }
    /**
     * Reads viewLifecycleOwner, so first access must happen while a view exists; initRecyclerView
     * does this inside onCreateView.
     */
    private val homeAdapter: HomeRecyclerAdapter by lazy {
        HomeRecyclerAdapter(activity as Context, homeDataList, viewLifecycleOwner)
    }
    private val homeItemDecoration: HomeItemDecoration by lazy { HomeItemDecoration(activity as Context) }
    /**
     * Null until initTitle runs, and replaced on every onCreateView.
     */
    private var titleHelper: TitleHelper? = null

    /**
     * Assigned at the start of onCreateView; reading layout before that makes lateinit throw.
     */
    private lateinit var inflater: LayoutInflater
    /**
     * Inflated once per fragment instance with no parent, so explicit MATCH_PARENT params are set.
     * Later onCreateView calls return this same view.
     */
    private val layout: View by lazy {
        inflater.inflate(R.layout.fragment_home, null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    private val recyclerView: RecyclerView by lazy { layout.findViewById<RecyclerView>(R.id.recyclerview_home)!! }

    /**
     * MemoryCache key taken from the last intent URI, not the columnId itself.
     */
    private var identifier: String? = null
    /**
     * Forwarded with SET_TAB_SELECT after a scroll.
     */
    private var abilityId: String? = null
    private var columnId: String? = null
    /**
     * Marks that the next onResume follows an onPause, so the first resume after creation sends no
     * re-enter report.
     */
    private var isFromPause = false
    private var mediaPlayer: HwMediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the activity's lifecycle, not the fragment's.
        activity?.lifecycle?.addObserver(homeViewModel)
        VaMessageBus.subscribe(FusionUnitName.FUSION, vaEventListener)
    }

    /**
     * PARSE_INTENT_DATA parses a URI payload and may scroll. SCROLL_TO_POSITION retries the scroll
     * with the identifier already stored. Any other message, or a null one, is only logged.
     */
    private fun handleMessage(message: VaMessage?) {
        if (message?.event?.type() == FusionEvent.PARSE_INTENT_DATA.type() && message != null) {
            parseIntentData(message)
        } else if (message?.event?.type() == FusionEvent.SCROLL_TO_POSITION.type()){
            startScroll()
        }else {
            VaLog.d(TAG, "invalid message, ignore")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        VaLog.d(TAG, "onCreateView homeViewModel:" + homeViewModel)
        this.inflater = inflater
        // Order matters here. initRecyclerView sets up the recycler before initTitle attaches it
        // to TitleHelper, and checkGray observes with the view lifecycle of this view.
        initRecyclerView()
        initTitle()
        checkGray()
        layout.findViewById<View>(R.id.home_root)?.also {
            // Rebuilds the root's accessibility children so that only the weather animation layout
            // and the list are exposed, in that order.
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    removeAllChild(host, info)
                    info.addChild(host.findViewById(R.id.weather_animation_layout))
                    info.addChild(host.findViewById(R.id.recyclerview_home))
                }
            })
        }
        return layout
    }

    /**
     * Removes host and then each descendant from info's child list, depth-first. A view that is
     * not a ViewGroup is removed on its own.
     */
    fun removeAllChild(host: View?, info: AccessibilityNodeInfoCompat) {
        if (host is ViewGroup) {
            info.removeChild(host)
            for (index in 0 until host.childCount) {
                val childView = host.getChildAt(index)
                removeAllChild(childView, info)
            }
        } else {
            info.removeChild(host)
        }
    }

    /**
     * Observes first and then writes the stored flag. The saved gray state therefore reaches
     * onGrayChanged through the same observer as later updates.
     */
    private fun checkGray() {
        homeViewModel.getGrayLiveData().observe(viewLifecycleOwner) {
            onGrayChanged(it)
        }
        checkGrayByLocalData()
    }

    private fun onGrayChanged(isGray: Boolean) {
        VaLog.d(TAG, "garyLiveData onchange:$isGray")
        setGray(isGray)
    }

    private fun checkGrayByLocalData() {
        val isGray :Boolean = SharedPreferencesUtil.getBoolean2(AppConfig.getAppContext(),"home_is_gray")
        homeViewModel.getGrayLiveData().value = isGray
    }

    /**
     * The decoration is removed before it is added, so repeated onCreateView calls on the same
     * recycler never stack two copies.
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.removeItemDecoration(homeItemDecoration)
        recyclerView.addItemDecoration(homeItemDecoration)
        //与item的拖拽功能有关
        val itemDragCallback = ItemDragCallback(homeDataList)
        //此ItemTouchHelper用于给RecyclerView的item增加拖拽与滑动效果
        val itemTouchHelper = ItemTouchHelper(itemDragCallback)
        //此方法用于把ItemTouchHelper与RecyclerView进行绑定
        itemTouchHelper.attachToRecyclerView(recyclerView)
        // Ties the drag helper and callback to the recycler for view holders that must stay fixed.
        val dragEnableManager = DragEnableManager()
        dragEnableManager.lockUnDraggableViewHolder(recyclerView, itemTouchHelper, itemDragCallback)
        recyclerView.adapter = homeAdapter
        mediaPlayer = HwMediaPlayer(AppConfig.getAppContext())
    }

    private fun initTitle() {
        VaLog.d(TAG, "initTitle:" + titleHelper)
        // A fresh TitleHelper replaces any earlier one each time the view is created.
        titleHelper = TitleHelper(requireActivity(), layout).apply {
            attachRecyclerView(recyclerView)
        }
        titleHelper?.let {
            homeViewModel.updateGreetingData(it)
        }
        // Only the first WeatherInfo is shown; an empty list resets and restarts title flipping
        // instead. Each update observes a new animation LiveData for that item's URL, and a null
        // animation is ignored.
        homeViewModel.getWeatherLiveData().observe(viewLifecycleOwner, Observer { weatherInfos ->
            if (weatherInfos.isEmpty()) {
                VaLog.error(TAG, "weatherInfo empty!")
                titleHelper?.resetFlipping()
                titleHelper?.startFlipping()
                return@Observer
            }
            val weatherInfo = weatherInfos[0]
            VaLog.d(TAG, "weatherInfo updated!")
            titleHelper?.setWeatherInfo(weatherInfo)
            val weatherAnimationLiveData =
                    homeViewModel.getWeatherAnimationLiveData2(weatherInfo.weatherAnimationUrl)
            weatherAnimationLiveData.observe(viewLifecycleOwner, Observer { weatherAnimation ->
                VaLog.d(TAG, "weatherAnimation updated!")
                if (weatherAnimation != null) {
                    titleHelper?.setWeatherAnimation(weatherAnimation)
                }
            })
        })
    }

    /**
     * Undoes the bus subscription from onCreate and releases provider data. Clearing homeDataList
     * means the next updateData starts from an empty list.
     */
    override fun onDestroy() {
        super.onDestroy()
        VaLog.d(TAG, "onDestroy")
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, vaEventListener)
        NetWorkUtils.removeNetworkChangeListener(this::networkChange)
        ReportUtil.clearSession(TAG)
        HotAppDownloadManager.release()
        homeDataList.forEach { it.viewProvider.clearData() }
        homeDataList.clear()
    }

    /**
     * The weather data lives in the activity-scoped view model, which survives the view, so it is
     * cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VaLog.d(TAG, "onDestroyView")
        homeViewModel.clearWeatherData()
    }

    /**
     * True only when the provider is a GroupViewProvider holding at least one
     * SuggestionViewProvider. Any other provider gives false.
     */
    private fun isSuggestionProvider(homeItem: HomeItem): Boolean {
        return (homeItem.viewProvider as? GroupViewProvider)?.getSubViewProviders()
                ?.any { it is SuggestionViewProvider } ?: false
    }

    /**
     * Wraps each provider in a HomeItem. An empty list is ignored, so the current content stays on
     * screen. Old items other than suggestion groups get clearData before the list is replaced,
     * and then the whole adapter is refreshed.
     */
    override fun updateData(list: List<ViewProvider>) {
        val newData = ArrayList<HomeItem>()
        list.forEach { provider ->
            newData.add(HomeItem(provider))
        }
        if (newData.isEmpty()) {
            VaLog.d(TAG, "updateData() data is empty")
            return
        }
        VaLog.d(TAG, "updateData:" + newData.size)
        val removeList = homeDataList.filter { !isSuggestionProvider(it) }
        removeList.forEach { it.viewProvider.clearData() }
        homeDataList.clear()
        homeDataList.addAll(newData)
        // Stores the last item's columnId under lastViewColumnId, and only if that item is a
        // HomeGroupViewProvider. With three items, only index 2 can be stored.
        homeDataList.forEachIndexed { index, element ->
            if (element.viewProvider is HomeGroupViewProvider) {
                val homeGroupViewProvider = element.viewProvider as HomeGroupViewProvider
                if (index == homeDataList.size - 1) {
                    VaLog.logFormat(TAG, "last columnId  is :{}", homeGroupViewProvider.columnId)
                    MemoryCache.put("lastViewColumnId", homeGroupViewProvider.columnId)
                }
            }
        }
        homeAdapter.notifyDataSetChanged()

    }

    /**
     * Refreshes the greeting on a connectivity change. It does nothing before initTitle has
     * created titleHelper.
     */
    internal fun networkChange(connected: Boolean) {
        VaLog.d(TAG, "networkChange connected:$connected")
        titleHelper?.let {
            homeViewModel.updateGreetingData(it)
        }
    }

    /**
     * Reads the columnIdentifier and abilityId query parameters from the string payload. abilityId
     * is overwritten even with null, but identifier changes and scrolling starts only when a
     * column identifier is present.
     */
    private fun parseIntentData(message: VaMessage) {
        try {
            val intent = Uri.parse(message.getPayloadOrDefault(String::class.java, ""))
            val columnIdentifier = SafeUri.getQueryParameter(intent, KEY_COLUMN_IDENTIFIER)
            abilityId = SafeUri.getQueryParameter(intent, KEY_ABILITY_ID)
            VaLog.logFormat(TAG, "parseIntent identifier:{},abilityId:{}", columnIdentifier, abilityId)
            if (columnIdentifier != null) {
                identifier = columnIdentifier
                startScroll()
            }
        } catch (exception: UnsupportedOperationException) {
            VaLog.error(TAG, "processSchemeInfos UnsupportedOperationException")
        }
    }

    /**
     * Saturation 0 maps every color to gray across the whole layout through the hardware layer's
     * paint. False keeps the hardware layer but drops the paint, which restores color.
     */
    private fun setGray(isGray: Boolean) {
        if (isGray) {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            layout.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            layout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * The work is posted to run later on the recycler's queue. Hiding mirrors onStop by sending
     * the end and duration reports and consuming the lastPage argument. Showing starts a new
     * session and resets startTime. The adapter is told about the change either way.
     */
    override fun onHiddenRealChange(isHidden: Boolean) {
        VaLog.d(TAG, "onHiddenRealChange: $isHidden")
        val adapter = recyclerView.adapter
        if (adapter is HomeRecyclerAdapter) {
            recyclerView.post {
                if (isHidden) {
                    val lastPageCode = arguments?.getString("lastPage") ?: ""
                    arguments?.putString("lastPage", "")
                    CommonReporter.reportEnd(TAG, "1")
                    CommonReporter.reportDuration(TAG, startTime, homePageId, lastPageCode)
                    titleHelper?.stopFlipping()
                } else {
                    ReportUtil.refreshSession(TAG)
                    CommonReporter.reportEnter(TAG)
                    startTime = System.currentTimeMillis()
                }
                adapter.dispatchHomeTabChange(isHidden)
            }
        }
    }

    /**
     * Only when the activity is finishing is the adapter disabled, and an exit report is sent if
     * this tab is visible.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.onPause()
        val activity = activity
        VaLog.d(TAG, "onPause is finishing=" + activity?.isFinishing)
        isFromPause = true
        if (activity != null && activity.isFinishing) {
            val adapter = recyclerView.adapter
            (adapter as? HomeRecyclerAdapter)?.disable()
            if (!isHidden) {
                ExitOperationReporter().reportExitUserModule(3)
            }
        }
    }

    /**
     * Sends the re-enter home report only when resuming after a pause.
     */
    override fun onResume() {
        super.onResume()
        VaLog.d(TAG, "onResume")
        if (isFromPause) {
            context?.let {
                HomeEnterReporter(it).reportEnterHome(8)
            }
        }
        isFromPause = false
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    /**
     * Blanks the lastPage argument after reading it, so each value is reported once. End and
     * duration reports are skipped while hidden, because onHiddenRealChange already sent them when
     * the tab was hidden.
     */
    override fun onStop() {
        super.onStop()
        val lastPageCode = arguments?.getString("lastPage") ?: ""
        arguments?.putString("lastPage", "")
        if (!isHidden) {
            CommonReporter.reportEnd(TAG, "1")
            CommonReporter.reportDuration(TAG
                    , startTime, homePageId, lastPageCode)
            titleHelper?.stopFlipping()
        }
        RadioReportUtil.reportRadioState()
    }

    /**
     * Looks up identifier in MemoryCache to get a columnId, then scrolls to each
     * HomeGroupViewProvider whose columnId matches. With no identifier, columnId is null and
     * nothing happens. If several items match, the last one scrolled to stays in view.
     */
    private fun startScroll() {
        columnId = identifier?.let { MemoryCache.get(it, "") }
        VaLog.logFormat(TAG, "get columnId :{}", columnId)
        if (columnId != null) {
            homeDataList.forEachIndexed { index, element ->
                if (element.viewProvider is HomeGroupViewProvider) {
                    val homeGroupViewProvider = element.viewProvider as HomeGroupViewProvider
                    if (columnId == homeGroupViewProvider.columnId) {
                        VaLog.logFormat(TAG, "find index  is :{}", index)
                        startScrollToPos(abilityId, index, recyclerView)
                        titleHelper?.pauseFlipping()
                    }
                }
            }
        }
    }

    /**
     * The negated offset puts the item's top that far above the visible top. For example, 61dp in
     * portrait at density 3 is about 183px, so the item starts about 183px above the top edge.
     */
    private fun startScrollToPos(abilityId: String?, index: Int, view: RecyclerView) {
        val manager = view.layoutManager as LinearLayoutManager
        val context = AppConfig.getAppContext()
        val disY: Int = if (ScreenUtil.isLandscape(context)) {
            ScreenUtil.dpToPx(context, LANDSCAPE_DIS)
        } else {
            ScreenUtil.dpToPx(context, PORTRAIT_DIS)
        }
        manager.scrollToPositionWithOffset(index, -disY)
        // A non-empty abilityId then asks the FUSION unit to select that tab.
        if (!TextUtils.isEmpty(abilityId)) {
            VaMessageBus.publish(FusionUnitName.FUSION,
                VaMessage(FusionEvent.SET_TAB_SELECT, abilityId))
        }
    }

    companion object {
        const val TAG = "HomeFragment"
        private const val KEY_COLUMN_IDENTIFIER = "columnIdentifier"
        private const val KEY_ABILITY_ID = "abilityId"


        /**
         * Scroll offsets in dp, larger in landscape.
         */
        private const val PORTRAIT_DIS = 61F
        private const val LANDSCAPE_DIS = 77F
        /**
         * Page id sent with duration reports; it is mutable and empty until assigned.
         */
        var homePageId = ""
    }
}
