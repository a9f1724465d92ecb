/*
 * Hosts a sub-tab strip above a container, with one GameAppFragment per GameAppInfo stored in a
 * SparseArray keyed by tab index. createView must run first, because setData and initTabLayout
 * need tabLayout, gameAppView, context and the container, and otherwise they log a warning and
 * stop. setData stores the list, and initTabLayout then rebuilds the tabs, attaches or reuses a
 * fragment for each index and shows only the selected one. Access to the fragment map is guarded
 * by lock, and a message-bus listener lets other code switch the tab by ability id.
 */
package com.huawei.vassistant.fusion.views.gameapp.view

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.forEach
import androidx.fragment.app.FragmentTransaction
import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener
import com.huawei.uikit.hwsubtab.widget.HwSubTabViewContainer
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import org.koin.core.component.KoinComponent

class GameAppRecyclerView : KoinComponent {
    private var gameAppView: View? = null
    private var tabLayout: HwSubTabWidget? = null
    private var fragmentContainer: ViewGroup? = null
    private var context: Context? = null
    /**
     * Guards the fragments map; every method that reads or changes it synchronizes on this object.
     */
    private val lock = Any()
    private val dataList = mutableListOf<GameAppInfo>()
    private val fragments: SparseArray<GameAppFragment> = SparseArray()

    private val clickReporterLazy = lazy { CardClickReporter(true, false) }
    private val clickReporter: CardClickReporter by clickReporterLazy

    /**
     * Built lazily once, so registerListener and destroy pass the same instance and the
     * unsubscribe matches the subscribe. Only SET_TAB_SELECT is handled, and its String payload
     * defaults to an empty string, which selectTabByAbilityId ignores.
     */
    private val eventListenerLazy = lazy { VaEventListener { message ->
        val event = message?.event
        when (event?.type()) {
            FusionEvent.SET_TAB_SELECT.type() -> {
                val id: String = message.getPayloadOrDefault(String::class.java, "")
                selectTabByAbilityId(id)
            }
            else -> {
                VaLog.info(TAG, "invalid message, ignore")
            }
        }
    } }
    val eventListener: VaEventListener by eventListenerLazy

    companion object {
        private const val TAG = "GameAppRecyclerView"
    }

    fun createView(context: Context, contentLayout: ViewGroup?): View {
        VaLog.info(TAG, "createView")
        // attachFragment skips its work while this is still null.
        this.context = context
        // 清除fragment
        clearFragments()
        // 创建根布局
        val rootView = LayoutInflater.from(context).inflate(R.layout.game_app_layout, contentLayout, false)
        gameAppView = rootView
        tabLayout = rootView.findViewById(R.id.tabLayout)
        fragmentContainer = rootView.findViewById(R.id.gameAppContainer)

        // Gives both headline tabs and regular tabs zero padding, whether or not the strip can
        // scroll.
        val subTabViewContainer = tabLayout?.subTabViewContainer
        subTabViewContainer?.apply {
            setChildPaddingClient(object : HwSubTabViewContainer.ChildPaddingClient() {
                override fun setHeadlinePadding(view: View) {
                    view.setPadding(0, 0, 0, 0)
                    VaLog.info(TAG, "ChildPaddingPhoneClient setHeadlinePadding: {}", view.paddingLeft)

                }

                override fun setPadding(view: View, canScroll: Boolean) {
                    view.setPadding(0, 0, 0, 0)
                    VaLog.info(TAG, "ChildPaddingPhoneClient setPadding: {}", view.paddingLeft)
                }

            })
        }
        return rootView
    }

    /**
     * These three methods only forward to each stored fragment under lock, so indexes that have no
     * fragment yet receive nothing.
     */
    fun pauseFragments() {
        synchronized(lock) {
            fragments.forEach { _, value ->
                value.notifyColumnShow()
            }
        }
    }

    fun stopFragments(isFromScroll: Boolean) {
        synchronized(lock) {
            fragments.forEach { _, value ->
                value.notifyShow2(isFromScroll,true)
            }
        }
    }


    fun startFragments(isFromScroll: Boolean) {
        synchronized(lock) {
            fragments.forEach { _, value ->
                value.notifyHide(isFromScroll,true)
            }
        }
    }

    fun registerListener() {
        VaLog.info(TAG, "create")
        VaMessageBus.subscribe(FusionUnitName.FUSION, eventListener)
    }

    fun destroy() {
        VaLog.info(TAG, "destroy")
        // 清除fragment
        clearFragments()
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, eventListener)
    }

    /**
     * An empty list returns before clearing, so the tabs built from the previous data stay as they
     * are.
     */
    fun setData(data: List<GameAppInfo>) {
        if (data.isNullOrEmpty()) {
            VaLog.warn(TAG, "setData new data list is empty")
            return
        }
        dataList.clear()
        dataList.addAll(data)
        dataList.forEachIndexed { i, info ->
            info.initContextInfo().apply {
                // innerIndex is one-based: the third item gets 3.
                addProperty("innerIndex", i + 1)
            }.also {
                // Page config is set only after createView has stored a root view.
                gameAppView?.let { view ->
                    info.initPageCfg(
                        view,
                        "HomeFragment",
                        "",
                        it)
                }
            }
        }

        initTabLayout()
    }

    fun initTabLayout() {
        val tabLayout = this.tabLayout
        if (tabLayout == null) {
            VaLog.warn(TAG, "initTabLayout: Views is null")
            return
        }
        val newData = dataList

        if (newData.size <= 0) {
            VaLog.warn(TAG, "initTabLayout new data list is empty")
            return
        }
        // Keeps the current selection when it is still valid for the new list and clamps it
        // otherwise: with 3 items, a selected position of 5 becomes 2 and -1 becomes 0.
        var selectedTabPosition = if (tabLayout.selectedSubTabPostion < 0) {
            0
        } else if (tabLayout.selectedSubTabPostion >= newData.size) {
            newData.size - 1
        } else {
            tabLayout.selectedSubTabPostion
        }

        // Tabs are rebuilt on every call, while attachFragment reuses fragments by index instead
        // of recreating them.
        tabLayout.removeAllSubTabs()
        newData.forEachIndexed { index, tabBean ->
            val isAutoSelected = selectedTabPosition == index
            attachFragment(index, tabBean)
            val tab = tabLayout.newSubTab(tabBean.tabTitle)
            tabLayout.addSubTab(tab, isAutoSelected)

            // index is captured per tab, so each listener shows its own fragment and reports its
            // own item.
            tab.subTabListener = object : HwSubTabListener {
                override fun onSubTabSelected(tab: HwSubTab?, ft: FragmentTransaction?) {
                    VaLog.debug(TAG, "onSubTabSelected: {}", index)
                    selectFragment(index)
                    newData[index].createBaseReportData().forEach {
                        it.clickInfo = "gameSubTab"
                        it.motion = if (newData[index].isDownloadGame()) 220 else 201
                        clickReporter.reportCardClick(it)
                        // 上报点击相关数据
                        clickReporter.reportCreatedClickData(newData[index], "1", "tabLayout")
                    }

                }

                override fun onSubTabUnselected(tab: HwSubTab?, ft: FragmentTransaction?) {

                }

                override fun onSubTabReselected(tab: HwSubTab?, ft: FragmentTransaction?) {

                }
            }
        }
        // Shows the fragment at the clamped position and hides all the others, without waiting for
        // a tab listener.
        selectFragment(selectedTabPosition)
    }

    fun attachFragment(index: Int, tabBean: GameAppInfo) {
        synchronized(lock) {
            val fragmentContainer = this.fragmentContainer
            val context = this.context
            if (fragmentContainer == null || context == null) {
                VaLog.warn(TAG, "attachFragment: Views is null")
                return
            }
            VaLog.debug(TAG, "attachFragment index= {}", index)
            // A fragment already stored at this index is rebound to the new item rather than
            // replaced. Fragments at indexes beyond a shorter new list stay in the map and are
            // hidden by selectFragment.
            var fragment = fragments.get(index)
            if (fragment == null) {
                fragment = gameAppView.let { GameAppFragment(it) }
                fragments.put(index, fragment)
            }
            fragment.attachTo(context, fragmentContainer)
            fragment.bindData(tabBean)
        }
    }

    fun selectFragment(position: Int) {
        synchronized(lock) {
            VaLog.debug(TAG, "selectFragment position= {}", position)
            // Only the fragment whose key equals position is shown, so a position with no stored
            // fragment leaves every fragment hidden.
            fragments.forEach { key, value ->
                if (position == key) {
                    // 显示fragment
                    value.show()
                } else {
                    // 隐藏fragment
                    value.hide()
                }
            }
        }
    }

    fun clearFragments() {
        synchronized(lock) {
            VaLog.debug(TAG, "clearFragments")
            // Each fragment's view is destroyed before the map is emptied, and an empty map is
            // left untouched.
            if (fragments.size() != 0) {
                fragments.forEach { _, value ->
                    value.destroyView()
                }
                fragments.clear()
            }
        }
    }

    /**
     * An empty id does nothing. For a matching item, the tab is selected first so that
     * initTabLayout reads that index as the current selection when it rebuilds. Duplicate matches
     * rebuild once per match and end on the last one.
     */
    fun selectTabByAbilityId(abilityId: String) {
        if (!TextUtils.isEmpty(abilityId)) {
            dataList.forEachIndexed { index, bean ->
                if (TextUtils.equals(abilityId, bean.getAbilityId())) {
                   tabLayout?.setSubTabSelected(index)
                    initTabLayout()
                }
            }
        }
    }
}
