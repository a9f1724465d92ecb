/*
 * Shows a two-tab screen of operation records, books and quick games, in a ViewPager2 whose
 * swiping is disabled. Tab selection and page selection drive each other: selecting a tab sets the
 * pager item, and a page change clicks the matching tab view. Tab fragments come from router
 * paths. An optional intent extra picks the starting page by the fragment's simple class name. On
 * tablets the content is narrowed to a share of the screen width. Enter, exit and duration reports
 * follow onStart and onStop, with the report session cleared in onDestroy. As the records
 * callback, it confirms deletions in a dialog before deleting through the repository.
 */
package com.huawei.vassistant.fusion.views.optrecord

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.widget.ViewPager2

import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget
import com.huawei.vassistant.base.util.SecureIntentUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.dialog.DialogManager
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.basic.viewpagerfragment.ViewPagerFragmentStateAdapter
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInterface
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.router.Router

import huawei.android.widget.HwToolbar

@Router(path = "View.Path.activity.ACTIVITY_OPT_RECORD")
class OptRecordActivity : BaseFragmentActivity(), OptRecordInterface {
    private val toolbar by lazy {
        findViewById<HwToolbar>(R.id.toolbar)!!
    }

    private val tabLayout by lazy {
        findViewById<HwSubTabWidget>(R.id.tab_layout)!!
    }

    private val viewPager by lazy {
       findViewById<ViewPager2>(R.id.viewpager)!!
    }

    private val contentOut by lazy {
        findViewById<ViewGroup>(R.id.contentOut)!!
    }

    /**
     * Built once on first access; a route that resolves to null is skipped, so the list can hold
     * fewer entries than getTabTitles returns.
     */
    private val  tabFragments by lazy {
        buildTabFragments()
    }

    val optRecordRepository by lazy {
        OptRecordRepository()
    }

    /**
     * Read from the launching intent in onCreate, empty when absent, and passed to the duration
     * report in onStop.
     */
    private var pageId: String = ""

    private fun getTabTitles(): List<String> {
        return listOf(
            resources.getString(R.string.optrecord_book_title),
            resources.getString(R.string.optrecord_quick_game_title)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VaLog.d(TAG, "onCreate")
        WindowUtil.applyImmersiveStyle(window, this)
        setContentView(R.layout.opt_record_activity)
        pageId = SecureIntentUtil.getStringExtra(intent, REPORT_PAGE_ID) ?: ""
        initView()
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onResume() {
        VaLog.d(TAG, "onResume")
        super.onResume()
    }

    override fun onPause() {
        VaLog.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        CommonReporter.reportExit(REPORT_ARG_VALUE)
        CommonReporter.reportEnd(TAG, REPORT_ARG_VALUE)
        CommonReporter.reportDuration(TAG, startTimeMillis, pageId, "")
    }

    override fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        super.onDestroy()
        ReportUtil.clearSession(TAG)
    }

    override fun onMultiStateChange(isSelect: Boolean) {
        // While records are being selected, the tab strip stops taking clicks, so the page cannot
        // be switched mid-selection.
        tabLayout?.setClickable(!isSelect)
    }

    private fun initView() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setContentInsetStartWithNavigation(0)
        setActionBar(toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Sub tabs are added before the pager is set up, because the pager's page callback and
        // initial selection look up tab views by position.
        addSubTabs()
        setupPager()
        adjustPagerWidth()
    }

    private fun buildTabFragments(): List<Fragment> {
        val list = mutableListOf<Fragment>()
        navigate("Path.fragment.BOOK_RECORD_FRAGMENT", Fragment::class.java)?.let {
            list.add(it)
        }
        navigate("Path.fragment.QUICK_GAME_RECORD_FRAGMENT", Fragment::class.java)?.let {
            list.add(it)
        }
        return list
    }

    private fun addSubTabs() {
        val titles = getTabTitles()
        for (index in titles.indices) {
            // Each listener captures its own index, so tab N always moves the pager to page N;
            // addSubTab with false adds the tab without selecting it.
            val tab: HwSubTab = tabLayout.newSubTab(titles[index])
            tab.setSubTabListener(object : HwSubTabListener {
                override fun onSubTabReselected(tab: HwSubTab?, ft: FragmentTransaction?) {

                }

                override fun onSubTabSelected(tab: HwSubTab?, ft: FragmentTransaction?) {
                    VaLog.debug(TAG, "onSubTabSelected, {}", tab?.text)
                    viewPager.currentItem = index
                }

                override fun onSubTabUnselected(tab: HwSubTab?, ft: FragmentTransaction?) {

                }
            })
            tabLayout.addSubTab(tab, false)
        }
    }

    private fun setupPager() {
        val tabs = tabFragments
        val adapter = ViewPagerFragmentStateAdapter(tabs, this)
        viewPager.adapter = adapter
        // With swiping off, pages change only through tab selection or the initial sub-tab choice.
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                VaLog.debug(TAG, "onPageSelected, {}", position)
                super.onPageSelected(position)
                // Clicking the tab view keeps the tab strip's highlight in step with the page
                // shown.
                tabLayout.getSubTabViewAt(position).performClick()
            }
        })
        selectInitialSubTab()
    }

    private fun selectInitialSubTab() {
        // A missing or empty extra leaves the pager on its default first page.
        val initSubTab = intent?.getStringExtra(INIT_SUB_TAB_NAME) ?: ""
        VaLog.d(TAG, "initSubTab: $initSubTab")

        if(initSubTab.isEmpty()) {
            return
        }

        tabFragments.forEachIndexed { idx, frag ->
            if(TextUtils.equals(initSubTab, frag::class.java.simpleName)) {
                viewPager.setCurrentItem(idx, false)
                // The extra is cleared after use, so a later pass over the same intent does not
                // force this tab again.
                intent?.putExtra(INIT_SUB_TAB_NAME, "")
            }
        }
    }

    private fun adjustPagerWidth() {
        // On phones the content keeps its full layout width.
        if (!ScreenUtil.isTablet(this)) {
            return
        }

        val screenWidth = ScreenUtil.getScreenWidth(this)
        val columnSystem = HwColumnSystem(this)
        columnSystem.columnType = 3
        val totalColumnCount = columnSystem.totalColumnCount
        // With 8 columns the ratio is 0.75, so a 1600 px screen gives 1200 px; with 12 columns it
        // is two thirds, so 1800 px gives 1200 px; any other count keeps the full screen width.
        val adapteCloumn = when (totalColumnCount) {
            TOTALCOLUMN_8 -> ADAPTACLOUMN_75
            TOTALCOLUMN_12 -> ADAPTACLOUMN_66_67
            else -> 1f
        }
        VaLog.d(TAG, "adapteCloumn:$adapteCloumn")
        val viewParams = contentOut.layoutParams
        // If the view has no layout params yet, the width is left unchanged.
        viewParams?.let {
            it.width = (screenWidth * adapteCloumn).toInt()
        }
    }

    override fun onDelete(recordList: List<OptRecordInfo>, type: Int, finishTask: Runnable) {
        val size = recordList.size
        // An empty list returns at once, with no dialog and without running finishTask.
        if (size <= 0) {
            VaLog.i(TAG, "onDelete:$type,size is empty")
            return
        }

        VaLog.d(TAG, "onDelete:$type, $size")
        val dialogBuilder = DialogManager.create(this).createBuilder()
        // One record gets the fixed single message; more use the formatted message with the count,
        // e.g. "3".
        if (size == 1) {
            dialogBuilder.setMessage(getString(R.string.optrecord_delete_msg1))
        } else {
            dialogBuilder.setMessage(String.format(getString(R.string.optrecord_delete_msg2), size))
        }

        // On confirmation the records are deleted through the repository, the dialog closes, and
        // the caller's finishTask runs.
        dialogBuilder.setPositiveButton(getString(R.string.optrecord_delete)) { dialog, which ->
            optRecordRepository.delete(recordList)
            dialog.dismiss()
            finishTask.run()
        }
        dialogBuilder.setNegativeButton(getString(R.string.optrecord_cancel)) { dialog, which ->
            dialog.dismiss()
            // On cancel, finishTask runs for every type except 1.
            if (type != 1) {
                finishTask.run()
            }
        }
        val dialog: AlertDialog = dialogBuilder.create()
        DialogManager.showDialog(dialog)
    }

    companion object {
        private const val TAG = "OptRecordActivity"

        private const val REPORT_PAGE_ID = "pageId"
        private const val REPORT_ARG_VALUE="1"
        private const val TOTALCOLUMN_8: Int = 8
        private const val TOTALCOLUMN_12: Int = 12
        private const val ADAPTACLOUMN_75 = 0.75f
        /**
         * Two thirds of the screen width, used for twelve-column layouts.
         */
        private const val ADAPTACLOUMN_66_67 = 0.6666667f

        const val INIT_SUB_TAB_NAME = "INIT_SUB_TAB_NAME"
    }
}
