/*
 * Hosts the discovery screen: a toolbar, a sub-tab strip and a ViewPager2 whose pages are a
 * skills-recommend fragment and, unless the device is an Honor manufacturer or child mode is on, a
 * second fragment resolved by route path. Tabs and pager drive each other: selecting a tab sets
 * the pager item, and each page selection clicks the matching tab view. onStart/onStop and
 * onHiddenRealChange report page enter and end, plus a stay duration for the current sub-tab,
 * measured from operationStartTime or huaFenStartTime and tagged with the origin page in
 * subFragmentLastPage. A back-press callback, enabled only when a MemoryCache flag is set,
 * switches to home once and then disables itself.
 */
package com.huawei.vassistant.fusion.viewsentrance.discover

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.widget.ViewPager2
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.basic.viewpagerfragment.ViewPagerFragmentStateAdapter
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewsentrance.BaseFragment
import com.huawei.vassistant.router.Router
import com.huawei.vassistant.service.api.child.ChildService
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * discover fragment
 *
 */
@Keep
@Router(path = "/fragmentdiscover/fragment")
class DiscoverFragment : BaseFragment(), KoinComponent {
    /**
     * Time in ms when the skill tab became visible; 0 means no duration is pending, and
     * reportOperationIfNeed resets it to 0 after reporting.
     */
    private var operationStartTime: Long = 0

    /**
     * Same as operationStartTime, but for the second tab; reportHuaFenIfNeed reports and clears
     * it.
     */
    private var huaFenStartTime: Long = 0

    /**
     * Origin page sent with the next duration report; empty means unset, so it is then filled from
     * arguments or MemoryCache, and after a tab is left it holds that tab's tag.
     */
    private var subFragmentLastPage: String = ""

    /**
     * Last page id read from MemoryCache key discoveryFragmentId; the current value is the
     * fallback when the key is absent.
     */
    private var pageId: String = ""

    /**
     * True from initViewPager until the next onSubTabSelected, so that programmatic first
     * selection does not send a click report.
     */
    private var isInitTab = false

    /**
     * Inflated with no parent and depends on inflater, which onCreateView sets, so touching any
     * lazy view before onCreateView throws UninitializedPropertyAccessException.
     */
    private val layout: View by lazy {
        inflater.inflate(R.layout.fragment_discover, null)
    }

    /**
     * The cast throws ClassCastException if the layout's toolbar is not an HwToolbar; the title is
     * set only once, on first access.
     */
    private val toolBar: HwToolbar by lazy {
        layout.findViewById<Toolbar>(R.id.discoverToolBar)!!.apply {
            title = layout.context.getString(R.string.description_discovery)
        } as HwToolbar
    }

    private val viewPager: ViewPager2 by lazy {
        layout.findViewById(R.id.viewpager)!!
    }

    private val tabLayout: HwSubTabWidget by lazy {
        layout.findViewById(R.id.discovery_tab_layout)!!
    }

    /**
     * Created by the first initViewPager and reused afterwards through setFragments.
     */
    private var adapter: ViewPagerFragmentStateAdapter? = null

    /**
     * Held so a rebuild can unregister the old callback first; otherwise each rebuild would add
     * another tab click per page change.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Built once and shared by every rebuild; null when the route does not resolve.
     */
    private val fragmentRecommend by lazy {
        createFragmentRecommend()
    }

    /**
     * Built at construction and again in every initViewPager, so each rebuild gives the adapter a
     * fresh instance.
     */
    private var fragmentHuafen: Fragment? = createFragmentHuafen()

    private lateinit var inflater: android.view.LayoutInflater

    /**
     * Passes the toolbar id so the child can use this screen's toolbar; the arguments are skipped
     * when navigate returns null.
     */
    private fun createFragmentHuafen(): Fragment? {
        return navigate("HWVA.PATH.HUAFEN_FRAGMENT", Fragment::class.java)
            ?.apply {
                this.arguments = Bundle().apply {
                    putInt("toolbarId", R.id.discoverToolBar)
                }
            }
    }

    private fun createFragmentRecommend(): Fragment? {
        return navigate("HWVA.PATH.SKILLS_RECOMMEND_FRAGMENT", Fragment::class.java)?.apply {
            this.arguments = Bundle().apply {
                putInt("toolbarId", R.id.discoverToolBar)
                putInt("titleId", R.string.description_discovery)
                putBoolean("isVerticalFadingEdgeEnabled", false)
            }
        }
    }

    /**
     * Constructed enabled, but onCreateView and onHiddenRealChange overwrite isEnabled from
     * MemoryCache before it can matter.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                VaLog.i(TAG, "handleOnBackPressed")
                get<BottomSwitcher> { parametersOf(context) }
                    .switchToHome()
                // Disabling after one use lets the next back press reach the dispatcher's other
                // callbacks.
                isEnabled = false
            }
        }

    /**
     * The title also identifies the tab in the listeners by text comparison, so they rely on this
     * returning the same string each call.
     */
    private fun getHuaFenTabName(): String {
        val huafenId = if (SystemUtil.isHonorBrandOrManufacturer()) {
            R.string.huafen
        } else {
            R.string.huafen_xiaoyi
        }
        return resources.getString(huafenId)
    }

    /**
     * Reads the cached name without removing it, unlike onStop and onHiddenRealChange, which
     * consume it with getAndRemove.
     */
    private fun getLastPage(): String {
        var discoveryLastPage = arguments?.getString("lastPage") ?: ""
        // a page name left by the operation detail page takes precedence
        if (MemoryCache.contains("OperationDetailName")) {
            discoveryLastPage = MemoryCache.get("OperationDetailName", discoveryLastPage)
        }
        return discoveryLastPage
    }

    /**
     * Must match getTabFragments in count and order, because a tab's index is used as the pager
     * index.
     */
    private fun getTabNames(): List<String> {
        if (SystemUtil.isHonorManufacturer() || VoiceRouter.getService(ChildService::class.java).isChildMode()) {
            return listOf(resources.getString(R.string.skill))
        }
        return listOf(
            resources.getString(R.string.skill),
            getHuaFenTabName(),
        )
    }

    private fun getTabFragments(): List<Fragment?> {
        if (SystemUtil.isHonorManufacturer() || VoiceRouter.getService(ChildService::class.java).isChildMode()) {
            return listOf(fragmentRecommend)
        }
        return listOf(
            fragmentRecommend,
            fragmentHuafen,
        )
    }

    /**
     * Rebuilds every tab. On unselect, the tab being left reports its duration, then becomes the
     * origin for the next report; for example, leaving the skill tab reports OperationFragment
     * time and sets subFragmentLastPage to OperationFragment, which the second tab's later report
     * carries as its last page.
     */
    private fun initTabLayout() {
        tabLayout.removeAllSubTabs()
        for ((i, name) in getTabNames().withIndex()) {
            tabLayout.newSubTab(name).also {
                tabLayout.addSubTab(it, false)
                it.setSubTabListener(object : HwSubTabListener {
                    override fun onSubTabSelected(tab: HwSubTab?, transaction: FragmentTransaction?) {
                        VaLog.i(TAG, "onSubTabSelected, {}", tab?.text)
                        // i is captured per loop pass, so each listener moves the pager to its own
                        // tab's position.
                        viewPager.setCurrentItem(i)
                        if (TextUtils.equals(tab?.text, getHuaFenTabName())) {
                            VaLog.i(TAG, "cache huafen enter type: ui")
                            // Records the entry type in CommonReportCache, then starts this tab's
                            // timer.
                            CommonReportCache.reportEvent(629, "startType", "2")
                            huaFenStartTime = System.currentTimeMillis()
                        }
                        if (TextUtils.equals(tab?.text, resources.getString(R.string.skill))) {
                            operationStartTime = System.currentTimeMillis()
                        }
                        // Consumes the flag, so only the selection right after initViewPager skips
                        // reportClick.
                        if (isInitTab) {
                            isInitTab = false
                        } else {
                            reportClick()
                        }
                    }
                    override fun onSubTabUnselected(tab: HwSubTab?, transaction: FragmentTransaction?) {
                        VaLog.i(TAG, "onSubTabUnselected, {}", tab?.text)
                        if (TextUtils.equals(tab?.text, getHuaFenTabName())) {
                            // Only fill the origin if it is empty, so an origin set by a previous
                            // tab switch is kept.
                            if (TextUtils.isEmpty(subFragmentLastPage)) {
                                subFragmentLastPage = getLastPage()
                            }
                            reportHuaFenIfNeed()
                            subFragmentLastPage = HUAFEN_TAG
                        }
                        if (TextUtils.equals(tab?.text, resources.getString(R.string.skill))) {
                            if (TextUtils.isEmpty(subFragmentLastPage)) {
                                subFragmentLastPage = getLastPage()
                            }
                            reportOperationIfNeed()
                            subFragmentLastPage = OPERATION_TAG
                        }
                    }
                    override fun onSubTabReselected(tab: HwSubTab?, transaction: FragmentTransaction?) {}
                })
            }
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private fun initViewPager() {
        activity?.run {
            fragmentHuafen = createFragmentHuafen()
            adapter?.setFragments(getTabFragments()) ?: run {
                adapter = ViewPagerFragmentStateAdapter(getTabFragments(), this@DiscoverFragment)
                viewPager.adapter = adapter
            }
            // A limit of 2 covers both pages, so neither is released while the user swipes between
            // them.
            viewPager.offscreenPageLimit = 2
            isInitTab = true
            pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Clicking the tab view runs onSubTabSelected, which calls setCurrentItem with
                    // the same position, so the tab strip follows swipes.
                    tabLayout.getSubTabViewAt(position).performClick()
                }
            }.also { viewPager.registerOnPageChangeCallback(it) }
            initAndSelectTab()
        }
    }

    /**
     * Compares the intent extra INIT_SUB_TAB_NAME with each tab fragment's simple class name; on a
     * match it jumps without animation and clears the extra so later shows stay put. An empty or
     * missing extra changes nothing.
     */
    private fun initAndSelectTab() {
        val initSubTabName = activity?.intent?.getStringExtra("INIT_SUB_TAB_NAME") ?: ""
        VaLog.d(TAG, "initSubTab: $initSubTabName")
        if (initSubTabName.isEmpty()) {
            return
        }
        getTabFragments().forEachIndexed { index, fragment ->
            fragment?.run {
                if (TextUtils.equals(initSubTabName, javaClass.simpleName)) {
                    viewPager.setCurrentItem(index, false)
                    this@DiscoverFragment.activity?.intent?.putExtra("INIT_SUB_TAB_NAME", "")
                }
            }
        }
    }

    /**
     * Starts the page report and timer for whichever tab is selected; does nothing when no tab is
     * selected.
     */
    private fun initSubFragmentReport() {
        val selectedTabText = tabLayout.selectedSubTab?.text
        VaLog.d(TAG, "initSubFragmentReport selectedSubTab: $selectedTabText")
        if (TextUtils.equals(selectedTabText, resources.getString(R.string.skill))) {
            ReportUtil.onPageStart(OPERATION_TAG)
            operationStartTime = System.currentTimeMillis()
        }
        if (TextUtils.equals(selectedTabText, getHuaFenTabName())) {
            ReportUtil.onPageStart(HUAFEN_TAG)
            huaFenStartTime = System.currentTimeMillis()
        }
    }

    /**
     * A start time of 0 means already reported, so repeated calls from onStop and
     * onHiddenRealChange cannot double-report; both the timer and the origin are reset.
     */
    private fun reportHuaFenIfNeed() {
        VaLog.d(TAG, "reportHuaFenIfNeed")
        if (huaFenStartTime > 0L) {
            VaLog.d(TAG, "reportHuaFen subFragmentLastPage: $subFragmentLastPage")
            CommonReporter.reportDuration(HUAFEN_TAG, huaFenStartTime, "", subFragmentLastPage)
            huaFenStartTime = 0L
            subFragmentLastPage = ""
        }
    }

    private fun reportOperationIfNeed() {
        VaLog.d(TAG, "reportOperationIfNeed subFragmentLastPage: $subFragmentLastPage")
        if (operationStartTime > 0L) {
            VaLog.d(TAG, "reportOperation")
            pageId = MemoryCache.get("discoveryFragmentId", pageId)
            CommonReporter.reportDuration(OPERATION_TAG, operationStartTime, pageId, subFragmentLastPage)
            operationStartTime = 0L
            subFragmentLastPage = ""
        }
    }

    /**
     * Reports only the selected tab's pending duration; the other tab's was reported on unselect.
     */
    private fun reportSubFragmentIfNeed() {
        val selectedTabText = tabLayout.selectedSubTab?.text
        VaLog.d(TAG, "reportSubFragmentIfNeed, selectedSubTab: $selectedTabText")
        if (TextUtils.equals(selectedTabText, getHuaFenTabName())) {
            reportHuaFenIfNeed()
        }
        if (TextUtils.equals(selectedTabText, resources.getString(R.string.skill))) {
            reportOperationIfNeed()
        }
    }

    /**
     * inflater must be set first, because setActionBar(toolBar) triggers the lazy layout
     * inflation; the tabs are built before the pager because the pager callback clicks tab views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        activity?.setActionBar(toolBar)
        VaLog.d(TAG, "onCreateView: $toolBar")
        initTabLayout()
        initViewPager()
        // getAndRemove means the interception flag applies once per creation and cannot leak into
        // a later one.
        onBackPressedCallback.isEnabled = MemoryCache.getAndRemove(INTERCEPT_BACK_PRESSED, false)
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)
        return layout
    }

    /**
     * The back callback was added without a lifecycle owner, so it is removed here explicitly.
     */
    override fun onDestroy() {
        super.onDestroy()
        ReportUtil.onPageDestroy(TAG)
        onBackPressedCallback.remove()
    }

    /**
     * On hide, it consumes the lastPage argument and the cached detail name so each serves one
     * report, ends the page, reports the pending tab duration and stops back interception. On
     * show, it rebuilds or selects a tab, restarts the reports and timers, and rereads the flag.
     */
    override fun onHiddenRealChange(isHidden: Boolean) {
        VaLog.d(TAG, "onHiddenRealChange: $isHidden")
        if (MemoryCache.contains("discoveryFragmentId")) {
            pageId = MemoryCache.get("discoveryFragmentId", pageId)
        }
        if (isHidden) {
            var discoveryLastPage = arguments?.getString("lastPage") ?: ""
            arguments?.putString("lastPage", "")
            if (MemoryCache.contains("OperationDetailName")) {
                discoveryLastPage = MemoryCache.getAndRemove("OperationDetailName", discoveryLastPage)
            }
            CommonReporter.reportEnd(TAG, "1")
            if (TextUtils.isEmpty(subFragmentLastPage)) {
                subFragmentLastPage = discoveryLastPage
            }
            reportSubFragmentIfNeed()
            onBackPressedCallback.isEnabled = false
        } else {
            // Counts differ when the brand or child-mode check now gives a different answer, such
            // as one tab shown while getTabNames returns two.
            if (tabLayout.subTabCount != getTabNames().size) {
                initTabLayout()
                initViewPager()
            } else {
                initAndSelectTab()
            }
            ReportUtil.onPageStart(TAG)
            CommonReporter.reportEnter(TAG)
            // startTime is inherited from BaseFragment and is restarted on each show.
            startTime = System.currentTimeMillis()
            initSubFragmentReport()
            onBackPressedCallback.isEnabled = MemoryCache.getAndRemove(INTERCEPT_BACK_PRESSED, false)
        }
    }

    override fun onStart() {
        super.onStart()
        VaLog.d(TAG, "onStart")
        ReportUtil.onPageStart(TAG)
        CommonReporter.reportEnter(TAG)
        // Same rebuild check as on show, for changes made while the fragment was stopped.
        if (tabLayout.subTabCount != getTabNames().size) {
            initTabLayout()
            initViewPager()
        }
        initSubFragmentReport()
    }

    override fun onStop() {
        super.onStop()
        VaLog.d(TAG, "onStop isFinishing ${activity?.isFinishing}, isHidden $isHidden")
        // The cached page id is consumed here, so a later start does not reuse it.
        pageId = MemoryCache.getAndRemove("discoveryFragmentId", pageId)
        var discoveryLastPage = arguments?.getString("lastPage") ?: ""
        arguments?.putString("lastPage", "")
        if (MemoryCache.contains("OperationDetailName")) {
            discoveryLastPage = MemoryCache.getAndRemove("OperationDetailName", discoveryLastPage)
        }
        // A hidden fragment already reported its end in onHiddenRealChange, so reporting again
        // here would duplicate it.
        if (!isHidden) {
            CommonReporter.reportEnd(TAG, "1")
            if (TextUtils.isEmpty(subFragmentLastPage)) {
                subFragmentLastPage = discoveryLastPage
            }
            reportSubFragmentIfNeed()
        }
    }

    /**
     * Sends one click record for the tab strip, tied to the current report session of this page.
     */
    fun reportClick() {
        VaLog.d(TAG, "reportClick")
        val data = BasicClickReportData().apply {
            viewId = "discovery_tab_layout"
            pageName = TAG
            pageTitle = layout.context.getString(R.string.description_discovery)
            reportSession = ReportUtil.getReportSession(TAG)
            ts = System.currentTimeMillis().toString()
            clickType = "1"
        }
        CommonReporter.reportBasicClick(data)
    }

    /**
     * TAG names this page in enter and end reports; the two sub-tab tags name the duration reports
     * and serve as subFragmentLastPage values; INTERCEPT_BACK_PRESSED is a MemoryCache key that is
     * read once and removed.
     */
    companion object {
        const val TAG = "DiscoverFragment"

        private const val HUAFEN_TAG = "HuaFenFragment"

        private const val OPERATION_TAG = "OperationFragment"

        private const val INTERCEPT_BACK_PRESSED = "interceptBackPressed"
    }
}
