/*
 * Drives the bottom tab bar. switchFragment and initFragment mark the item as selected, and for a
 * router item they resolve its fragment by route path and swap it into the R.id.fragment_main
 * container. Swapping hides or removes every other visible fragment in that container, depending
 * on whether the owning item allows caching. It then shows an existing fragment of the same class,
 * or adds the new one, and passes the previous tab's name as a "lastPage" argument. currentPath
 * holds the selected route and blocks re-selecting the same tab, and the reporter logs exits,
 * clicks and shortcut launches.
 */
package com.huawei.vassistant.fusion.viewsentrance.bottom

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.huawei.bottomfragment.BottomContact
import com.huawei.bottomfragment.BottomItem
import com.huawei.bottomfragment.report.BottomReporter
import com.huawei.bottomfragment.report.ReportBottomItem
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.basic.util.startVoiceAssistant
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.platform.ui.fusion.MainProcessActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class BottomPresenter(
    private val view: BottomContact.View,
    private val allItems: ArrayList<BaseRouterBottomItem>
) : BottomContact.Presenter, KoinComponent {

    companion object {
        private const val TAG = "BottomPresenter"

        /**
         * Route paths of the four tabs; toFragmentName maps them to the names passed as lastPage.
         */
        private const val TAB_HOME = "/fragmenthome/fragment"

        private const val TAB_CONTENT = "/fragmentcontent/fragment"

        private const val TAB_DISCOVER = "/fragmentdiscover/fragment"

        private const val TAB_USER = "/fragmentuser/fragment"
    }

    /**
     * Evaluated once, on first access. Whatever it yields, including null when the fragment has no
     * activity yet, is kept for the presenter's lifetime.
     */
    private val fragmentManagerLazy = lazy {
        view.getFragment().activity?.supportFragmentManager
    }

    /**
     * The Koin lookup is deferred until the first report is made.
     */
    private val bottomReporterLazy = lazy { get<BottomReporter>() }

    private val bottomReporter: BottomReporter
        get() = bottomReporterLazy.value

    private val fragmentManager: FragmentManager?
        get() = fragmentManagerLazy.value

    /**
     * Empty until the first jump, so that jump reports an exit for "" and passes an empty
     * lastPage.
     */
    private var currentPath: String = ""

    private var lastSwitchTime: Long = System.currentTimeMillis()

    /**
     * Compares class names against the fragment resolved from each item's route; the first item
     * whose fragment has the same class decides. A fragment that matches no item is cached, that
     * is hidden, by default.
     */
    private fun shouldCache(fragment: Fragment): Boolean {
        val tagName = fragment.javaClass.name
        allItems.forEach { item ->
            findFragment(item)?.let { subFragment ->
                if (tagName == subFragment.javaClass.name) {
                    return item.isCacheAllowed()
                }
            }
        }
        return true
    }

    /**
     * Returns the first fragment in the container whose class name matches the target, so an
     * instance already added is reused instead of the freshly resolved one. Returns null when the
     * list is null or nothing matches.
     */
    private fun findCacheFragment(selectFragment: Fragment, mainFragments: List<Fragment>?): Fragment? {
        val selectName = selectFragment.javaClass.name
        mainFragments?.forEach { fragment ->
            val name = fragment.javaClass.name
            VaLog.d(TAG, "find: $selectName $name")
            if (selectName == name) {
                return fragment
            }
        }
        return null
    }

    /**
     * May return null; jumpToFragment then does nothing.
     */
    private fun findFragment(selectItem: RouterBottomItem) =
        navigate(selectItem.getRouterPath(), Fragment::class.java)

    /**
     * Skips the fragment about to be shown and any that are already hidden. Each remaining
     * fragment gets its own transaction, committed allowing state loss so the switch still runs
     * after state has been saved.
     */
    private fun hideOrRemoveOldFragments(select: Fragment?, mainFragments: List<Fragment>?) {
        VaLog.d(TAG, "old fragment just hide or remove")
        mainFragments?.forEach { subFragment ->
            if (subFragment != select && !subFragment.isHidden) {
                if (shouldCache(subFragment)) {
                    VaLog.d(TAG, "hide fragment $subFragment")
                    fragmentManager?.beginTransaction()?.hide(subFragment)?.commitAllowingStateLoss()
                } else {
                    VaLog.d(TAG, "remove fragment $subFragment")
                    fragmentManager?.beginTransaction()?.remove(subFragment)?.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun getAllSwitchableItems(): ArrayList<BaseRouterBottomItem> {
        return allItems
    }

    /**
     * Order matters here: the exit is reported and lastPage is captured before currentPath is
     * overwritten. For example, going from home to content reports an exit from
     * "/fragmenthome/fragment" and passes "HomeFragment".
     */
    private fun jumpToFragment(selectItem: RouterBottomItem) {
        VaLog.d(TAG, "jumpToFragment selectItem: $selectItem")
        val selectFragment = findFragment(selectItem)
        VaLog.d(TAG, "jumpToFragment selectFragment: $selectFragment")
        if (selectFragment == null) {
            VaLog.d(TAG, "fragment is null")
            return
        }
        // Re-selecting the current tab returns before any report or transaction.
        if (selectItem.getRouterPath() == currentPath) {
            VaLog.d(TAG, "already select, ignore jump")
            return
        }
        AppUtil.onTabSwitch()
        val lastPage = currentPath
        bottomReporter.reportExitOperation(currentPath)
        currentPath = selectItem.getRouterPath()
        // Only fragments in the main container take part; other fragments in the manager are left
        // alone.
        val mainFragments = fragmentManager?.fragments?.filter { fragment -> fragment.id == R.id.fragment_main }
        VaLog.d(TAG, "mainFragments size: ${mainFragments?.size}")
        val findCacheFragment = findCacheFragment(selectFragment, mainFragments)
        VaLog.d(TAG, "findCacheFragment: $findCacheFragment")
        hideOrRemoveOldFragments(findCacheFragment, mainFragments)
        showOrAddFragment(findCacheFragment, selectFragment, toFragmentName(lastPage))
    }

    /**
     * Unknown or empty paths map to "".
     */
    private fun toFragmentName(fromWhere: String): String {
        return when (fromWhere) {
            TAB_CONTENT -> "ContentFragment"
            TAB_HOME -> "HomeFragment"
            TAB_USER -> "UserFragment"
            TAB_DISCOVER -> "DiscoverFragment"
            else -> ""
        }
    }

    /**
     * The new bundle also replaces the arguments of a reused fragment, so it always carries the
     * latest lastPage.
     */
    private fun showOrAddFragment(findCacheFragment: Fragment?, fragment: Fragment, lastPage: String) {
        lastSwitchTime = System.currentTimeMillis()
        val bundle = Bundle()
        bundle.putString("lastPage", lastPage)
        if (findCacheFragment == null) {
            VaLog.d(TAG, "new fragment not init, do add")
            fragment.arguments = bundle
            fragmentManager?.beginTransaction()?.add(R.id.fragment_main, fragment)?.commitAllowingStateLoss()
        } else {
            VaLog.d(TAG, "show fragment $findCacheFragment")
            findCacheFragment.arguments = bundle
            fragmentManager?.beginTransaction()?.show(findCacheFragment)?.commitAllowingStateLoss()
        }
    }

    /**
     * Launches an external activity through an explicit action and package; the click is reported
     * even when there is no activity to start it from.
     */
    override fun jumpHiVision() {
        val activityContext = view.getFragment().activity
        val intent = Intent("com.huawei.scanner.action.SHOPPING")
        intent.setPackage("com.huawei.scanner")
        activityContext?.let { it.startActivitySafelyWithTask(intent) }
        bottomReporter.reportClickVision()
    }

    /**
     * A new click id is generated before the launch and the report.
     */
    override fun jumpHiVoice() {
        CommonReportCache.generateClickId()
        val activityContext = view.getFragment().activity
        activityContext?.let { it.startVoiceAssistant() }
        bottomReporter.reportClickVoice()
    }

    /**
     * Asks MainProcessActivity to show the soft keyboard through the request_type extra; the
     * report is still sent when there is no activity.
     */
    override fun jumpHiVoiceKeyBoard() {
        val activityContext = view.getFragment().activity
        if (activityContext != null) {
            val it = Intent()
            it.setClass(activityContext, MainProcessActivity::class.java)
            it.putExtra("request_type", "show_soft_input")
            activityContext.startActivitySafelyWithTask(it)
        }
        bottomReporter.reportClickKeyBoard()
    }

    override fun switchFragment(selectItem: BottomItem) {
        view.setSelect(selectItem)
        if (selectItem is RouterBottomItem) {
            jumpToFragment(selectItem)
        }
        // While the cache flag is set, it is cleared and the click report is skipped for this one
        // switch. Otherwise a reportable item is reported with its tag.
        if (CommonReportCache.isCallOnClick()) {
            CommonReportCache.setCallOnClick(false)
            return
        }
        if (selectItem is ReportBottomItem) {
            bottomReporter.reportClick(selectItem, selectItem.getTag())
        }
    }

    /**
     * Same selection and jump as switchFragment, but no click is reported.
     */
    override fun initFragment(selectItem: BottomItem) {
        view.setSelect(selectItem)
        if (selectItem is RouterBottomItem) {
            jumpToFragment(selectItem)
        }
    }
}
