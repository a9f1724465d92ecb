/*
 * Shows a content screen whose single page depends on DoraBridge.isDoraSupport(): the Dora
 * fragment when supported, otherwise the skills center fragment, hosted in a ViewPager2 with a
 * matching sub-tab strip. Tabs and pager are kept in step in both directions: a tab selection sets
 * the pager item, and a page change clicks the tab at that position. onCreateView must run before
 * any view field is touched, because the lazy views depend on the inflater it stores. onStart and
 * un-hiding rebuild tabs and pager when the tab names no longer match, and visibility changes
 * drive the enter, end and duration reports.
 */
package com.huawei.vassistant.fusion.viewsentrance.content

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.viewpagerfragment.ViewPagerFragmentStateAdapter
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.viewsentrance.BaseFragment
import com.huawei.vassistant.router.Router

import huawei.android.widget.HwToolbar

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 内容-技能中心
 *
 */
@Keep
@Router(path = "/fragmentcontent/fragment")
class ContentFragment : BaseFragment(), KoinComponent {
    private lateinit var inflater: LayoutInflater
    /**
     * Inflated on first access with no parent, so it needs inflater to be set by onCreateView
     * first; reading it earlier throws because inflater is lateinit.
     */
    private val layout: View by lazy {
        inflater.inflate(
            R.layout.fragment_content,
            null
        )
    }

    private val viewPager: ViewPager2 by lazy {
        // Reading this resolves it from layout, so the first access to any view field also
        // triggers inflation.
        layout.findViewById<ViewPager2>(R.id.view_pager)!!
    }
    private val tabLayout: HwSubTabWidget by lazy {
        layout.findViewById<HwSubTabWidget>(R.id.content_tab_layout)!!
    }
    /**
     * Built at construction, then rebuilt by initViewPager each time it runs while attached to an
     * activity.
     */
    private var fragmentDora: Fragment? = createFragmentDora()
    private var fragmentSkill: Fragment? = createFragmentSkill()
    /**
     * The title is chosen once on first access; initTabLayout may overwrite it afterwards.
     */
    private val toolBar: HwToolbar by lazy {
        val toolbar = layout.findViewById<HwToolbar>(R.id.tool_bar)!!
        if (DoraBridge.isDoraSupport()) {
            toolbar.title = toolbar.resources.getString(R.string.content_title)
        } else {
            toolbar.title = toolbar.resources.getString(R.string.content_skill_center)
        }
        toolbar
    }

    private fun createFragmentDora(): Fragment? {
        return navigate("/fragmentdora/fragment", Fragment::class.java)
    }

    private fun createFragmentSkill(): Fragment? {
        return navigate("HWVA.PATH.SKILLS_CENTER_FRAGMENT", Fragment::class.java)
    }

    /**
     * Recomputed on every read and always holds exactly one entry, which may be null if navigate
     * returns null.
     */
    private val tabFragments: List<Fragment?>
        get() = if (DoraBridge.isDoraSupport()) {
            listOf(
                fragmentDora
            )
        } else {
            listOf(fragmentSkill)
        }

    /**
     * Uses the same branch as tabFragments, so name i labels page i.
     */
    private val tabNames: List<String>
        get() = if (DoraBridge.isDoraSupport()) {
            listOf(resources.getString(R.string.content_dora))
        } else {
            listOf(resources.getString(R.string.content_skill_center))
        }

    // 初始化tab、fragment
    private fun initTabLayout() {
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        tabLayout.removeAllSubTabs()
        tabNames.forEachIndexed { index, itemName ->
            val tab = tabLayout.newSubTab(itemName)
            tab.setSubTabListener(object : HwSubTabListener {
                override fun onSubTabReselected(
                    hwSubTab: HwSubTab?,
                    fragmentTransaction: FragmentTransaction?
                ) {
                }

                override fun onSubTabSelected(
                    hwSubTab: HwSubTab?,
                    fragmentTransaction: FragmentTransaction?
                ) {
                    // index is captured per tab, so selecting tab k moves the pager to page k.
                    viewPager.currentItem = index
                }

                override fun onSubTabUnselected(
                    hwSubTab: HwSubTab?,
                    fragmentTransaction: FragmentTransaction?
                ) {
                }
            })
            tabLayout.addSubTab(tab, true)
        }

        // Both lists hold one entry, so in Dora mode the strip and toolbar are both hidden with an
        // empty title; otherwise only the strip is hidden and the toolbar shows the skills center
        // title.
        if (DoraBridge.isDoraSupport()) {
            if (tabNames.size == 1) {
                tabLayout.visibility = View.GONE
                toolBar.title = ""
                toolBar.visibility = View.GONE
            }
        } else {
            tabLayout.visibility = View.GONE
            toolBar.title = resources.getString(R.string.content_skill_center)
            toolBar.visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors pager moves onto the strip by clicking the tab at the same position, which pairs
     * with the tab listener above.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val tabAt: HwSubTabWidget.SubTabView = tabLayout.getSubTabViewAt(position)
            tabAt.performClick()
        }
    }

    private fun initViewPager() {
        // Fragments and the adapter are replaced only while attached to an activity; otherwise the
        // previous adapter stays in place.
        activity?.let {
            fragmentDora = createFragmentDora()
            fragmentSkill = createFragmentSkill()
            viewPager.adapter = ViewPagerFragmentStateAdapter(tabFragments, this)
        }
        // Unregistering first means repeated initialisation leaves exactly one registration.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Reports true when the tab count differs or a non-empty tab text is not among tabNames; for
     * example, if Dora support turns on after the tabs were built, the existing skills center tab
     * text is missing from the new list, so a rebuild is requested. Empty tab texts are ignored.
     */
    private fun isNeedInit(): Boolean {
        if (tabLayout.subTabCount != tabNames.size) {
            return true
        }
        for (index in 0 until tabLayout.subTabCount) {
            val tabName: CharSequence = tabLayout.getSubTabAt(index).text
            if (!TextUtils.isEmpty(tabName) && !tabNames.contains(tabName)) {
                return true
            }
        }
        return false
    }


    /**
     * Created enabled, but onCreateView and un-hiding immediately replace that state with the
     * cached flag.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            VaLog.debug(
                TAG,
                "handleOnBackPressed"
            )

            // Goes home once and then disables itself, so the next back press reaches the other
            // callbacks.
            get<BottomSwitcher> { parametersOf(context) }.apply {
                switchToHome()
            }

            isEnabled = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        // This is the first toolBar access, so it triggers inflation and sets the initial title.
        activity?.setActionBar(toolBar)
        // 初始化tab、fragment
        initTabLayout()
        initViewPager()

        // getAndRemove consumes the flag, so the interception applies only to the show that finds
        // it set; it defaults to false.
        val interceptBackPressed = MemoryCache.getAndRemove(INTERCEPT_BACK_PRESSED, false)
        onBackPressedCallback.isEnabled = interceptBackPressed as Boolean

        // Registered without a lifecycle owner, so it stays in the dispatcher until remove() runs
        // in onDestroy.
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)

        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        ReportUtil.clearSession(TAG)

        onBackPressedCallback.remove()
    }

    override fun onHiddenRealChange(isHidden: Boolean) {
        VaLog.d(TAG, "onHiddenRealChange: $isHidden")

        // Hiding closes the visit: it reports end and the duration since startTime, then stops
        // intercepting back.
        if (isHidden) {
            CommonReporter.apply {
                reportEnd(
                    TAG, "1"
                )
                reportDuration(
                    TAG,
                    startTime,
                    "",
                    arguments?.getString("lastPage") ?: ""
                )
            }

            onBackPressedCallback.isEnabled = false;
        } else {
            ReportUtil.refreshSession(TAG)
            CommonReporter.apply {
                reportEnter(
                    TAG
                )
            }

            // Showing again repeats the onStart check, because the support state may have changed
            // while hidden.
            if (isNeedInit()) {
                initTabLayout()
                initViewPager()
            }

            // Reset so the next duration report measures from this show.
            startTime = System.currentTimeMillis()

            // The flag is read again on every show because the previous read removed it.
            val interceptBackPressed = MemoryCache.getAndRemove(INTERCEPT_BACK_PRESSED, false)
            onBackPressedCallback.isEnabled = interceptBackPressed as Boolean
        }
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.apply {
            reportEnter(
                TAG
            )
        }
        if (isNeedInit()) {
            initTabLayout()
            initViewPager()
        }
    }

    override fun onStop() {
        super.onStop()
        VaLog.d(TAG, "isFinishing ${activity?.isFinishing}")
        // Skipped while hidden, because onHiddenRealChange already reported the end when the
        // fragment was hidden.
        if (!isHidden) {
            CommonReporter.apply {
                reportEnd(
                    TAG, "1"
                )
                reportDuration(
                    TAG,
                    startTime,
                    "",
                    arguments?.getString("lastPage") ?: ""
                )
            }
        }
    }

    companion object {
        /**
         * Used as the log tag and as the session and report key.
         */
        const val TAG = "ContentFragment"

        // 拦截返回键
        private const val INTERCEPT_BACK_PRESSED = "interceptBackPressed"
    }
}
