/*
 * Shows Weibo hot-search lists as sub tabs, with one WeiboView per tab kept in a SparseArray keyed
 * by tab index. createView inflates the layout, subscribes to the FUSION message bus and clears
 * earlier views. setData then stores the tab list and rebuilds the tabs through refreshTabLayout,
 * which reuses or creates a WeiboView per index and shows only the selected one. A SET_TAB_SELECT
 * bus message carrying an abilityId selects the matching tab, and destroy unsubscribes on
 * ON_DESTROY. Scroll and refresh calls go out to every WeiboView. setData must come after
 * createView, because without tabLayout the rebuild is skipped.
 */
package com.huawei.vassistant.fusion.views.weibo

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener
import com.huawei.uikit.hwsubtab.widget.HwSubTabViewContainer
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfo
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName

class HotSearchView {
    @JvmField
    var context: Context? = null
    @JvmField
    var rootView: View? = null
    @JvmField
    var tabLayout: HwSubTabWidget? = null
    @JvmField
    var viewContainer: ViewGroup? = null
    private val tabBeans = mutableListOf<WeiboInfo>()
    private val weiboViews = SparseArray<WeiboView>()
    /**
     * Lazy, so subscribe and unsubscribe get the same listener instance. Messages other than
     * SET_TAB_SELECT are logged and dropped, and a missing payload becomes an empty string, which
     * selectTabFromMessage ignores.
     */
    private val vaEventListener by lazy {
        VaEventListener { msg ->
            if (msg?.event?.type() == FusionEvent.SET_TAB_SELECT.type()) {
                selectTabFromMessage(msg.getPayloadOrDefault(String::class.java, ""))
            } else {
                VaLog.d(TAG, "invalid message, ignore")
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        VaLog.d(TAG, "destroy")
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, vaEventListener)
    }

    fun createView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        VaMessageBus.subscribe(FusionUnitName.FUSION, vaEventListener)
        this.context = context
        // Detaches and forgets WeiboViews from an earlier createView, so old views are not reused
        // against the newly inflated container.
        clearViews()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.hot_search_item_view, parent, false)
        rootView = layout
        tabLayout = layout?.findViewById(R.id.tabLayout)
        viewContainer = layout?.findViewById(R.id.viewContainer)

        // Sub tabs are laid out without any padding
        tabLayout?.subTabViewContainer?.apply {
            setChildPaddingClient(object : HwSubTabViewContainer.ChildPaddingClient() {
                override fun setHeadlinePadding(view: View) {
                    view.setPadding(0, 0, 0, 0)
                }

                override fun setPadding(view: View, canScroll: Boolean) {
                    view.setPadding(0, 0, 0, 0)
                }
            })
        }

        return layout
    }

    /**
     * Forwards to every WeiboView, selected or not, passing isFromScroll along with a fixed true
     * flag; dispatchScrollStop mirrors this with notifyShow.
     */
    fun dispatchScrollStart(isFromScroll: Boolean) {
        for (i in 0 until weiboViews.size()) {
            val weiboView = weiboViews.valueAt(i)
            weiboView.notifyHide(isFromScroll, true)
        }
    }

    fun dispatchScrollStop(isFromScroll: Boolean) {
        for (i in 0 until weiboViews.size()) {
            val weiboView = weiboViews.valueAt(i)
            weiboView.notifyShow(isFromScroll, true)
        }
    }

    fun notifyViewsRefresh() {
        for (i in 0 until weiboViews.size()) {
            val weiboView = weiboViews.valueAt(i)
            weiboView.onColumnShow()
        }
    }

    /**
     * An empty list returns early and keeps the previous tabs and views instead of clearing them.
     */
    fun setData(data: List<WeiboInfo>) {
        if (data.isEmpty()) {
            VaLog.i(TAG, "setData new data list is empty")
            return
        }

        tabBeans.clear()
        tabBeans.addAll(data)
        refreshTabLayout()
    }

    private fun refreshTabLayout() {
        val tabLayout = tabLayout
        if (tabLayout == null) {
            VaLog.i(TAG, "initTabLayout: Views is null")
            return
        }

        val tabs = tabBeans
        val tabCount = tabs.count()
        if (tabCount <= 0) {
            VaLog.i(TAG, "initTabLayout new data list is empty")
            return
        }

        // Keeps the current selection across rebuilds, clamped to the new tab count. For example,
        // index 4 with 3 new tabs gives 2, and -1 (nothing selected) gives 0.
        var selectPosition = tabLayout.selectedSubTabPostion
        if (selectPosition < 0) {
            selectPosition = 0
        } else if (selectPosition >= tabCount) {
            selectPosition = tabCount - 1
        }

        // All sub tabs are recreated on each rebuild, but attachWeiboView reuses the WeiboView
        // already stored at the same index and rebinds it to the new data.
        tabLayout.removeAllSubTabs()
        for ((index, tab) in tabs.withIndex()) {
            val selected = (selectPosition == index)
            attachWeiboView(index, tab)
            val hwSubTab = tabLayout.newSubTab(tab.tabTitle)
            tabLayout.addSubTab(hwSubTab, selected)
            // Each listener captures its own loop index, so selecting a tab shows the WeiboView
            // stored under that key.
            hwSubTab.setSubTabListener(object : HwSubTabListener {
                override fun onSubTabReselected(subTab: HwSubTab?, transaction: FragmentTransaction?) {
                    // do nothing
                }

                override fun onSubTabSelected(subTab: HwSubTab?, transaction: FragmentTransaction?) {
                    VaLog.debug(TAG, "onSubTabSelected:$index")
                    selectView(index)
                }

                override fun onSubTabUnselected(subTab: HwSubTab?, transaction: FragmentTransaction?) {
                    // do nothing
                }

            })
        }

        // Applies the clamped selection to the content views directly, so only the selected
        // WeiboView is shown after a rebuild.
        selectView(selectPosition)
    }

    /**
     * Compares against SparseArray keys, which are tab indices, not storage positions.
     */
    private fun selectView(index: Int) {
        VaLog.debug(TAG, "selectView position=$index")
        for (i in 0 until weiboViews.size()) {
            val key = weiboViews.keyAt(i)
            val weiboView = weiboViews.valueAt(i)
            if (index == key) {
                weiboView.show()
            } else {
                weiboView.hide()
            }
        }
    }

    private fun attachWeiboView(index: Int, tabBean: WeiboInfo) {
        val parentContainer = viewContainer
        val context = context
        if (parentContainer == null || context == null) {
            VaLog.i(TAG, "attachWeiboView: parentView is null")
            return
        }
        VaLog.debug(TAG, "attachWeiboView index=$index")
        // Creates a WeiboView, built from rootView, only the first time an index is seen; later
        // rebuilds attach and rebind that same instance.
        var weiboView = weiboViews.get(index)
        if (weiboView == null) {
            weiboView = WeiboView(rootView)
            weiboViews.put(index, weiboView)
        }
        weiboView.attachTo(context, parentContainer)
        weiboView.bindData(tabBean)
    }

    private fun clearViews() {
        VaLog.d(TAG, "clear")
        // Nothing to detach when no views exist.
        if (weiboViews.size() == 0) return

        // Each view is detached from its container before the map is emptied.
        for (i in 0 until weiboViews.size()) {
            weiboViews.keyAt(i)
            weiboViews.valueAt(i).detach()
        }
        weiboViews.clear()
    }

    private fun selectTabFromMessage(abilityId: String) {
        if (TextUtils.isEmpty(abilityId)) return

        // setSubTabSelected runs first so that refreshTabLayout reads the new
        // selectedSubTabPostion and keeps it as its selectPosition.
        tabBeans.forEachIndexed { index, weiboInfo ->
            if (TextUtils.equals(abilityId, weiboInfo.abilityId)) {
                tabLayout?.setSubTabSelected(index)
                refreshTabLayout()
            }
        }
    }

    companion object {
        private const val TAG = "HotSearchView"
    }
}
