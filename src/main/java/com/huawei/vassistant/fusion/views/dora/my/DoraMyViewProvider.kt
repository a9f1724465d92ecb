/*
 * Shows a LinerCardView inside a frame on the user page when DoraBridge reports support, and hides
 * the entry when the account is logged out, child mode is on or the card reports no items.
 * doCreateView inflates the root and the detached card and registers account, child-mode and
 * message-bus listeners. doBindData then attaches the card or marks the entry as not showing.
 * Every refresh goes through the throttled refreshLinerCardView, which hands a card count to
 * freshView; freshView updates the title, the empty-page flag and the parent's visibility on the
 * UI coroutine scope. The listeners are removed in clearData and again on ON_DESTROY.
 */
package com.huawei.vassistant.fusion.views.dora.my

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.basicviewapi.view.customview.CustomCardSizeClac
import com.huawei.hiscenario.common.util.FindBugs
import com.huawei.hiscenario.ui.fragment.mine.export.LinerCardView
import com.huawei.operationapi.reportapi.UserVisibleChangeReporter
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener
import com.huawei.vassistant.commonservice.api.hms.HmsService
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.TimeLimit
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewapi.view.TitleData
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import com.huawei.vassistant.service.api.child.ChildListener
import com.huawei.vassistant.service.api.child.ChildService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Router(path = "View.Path.BASIC_DORA_MY_VIEW")
class DoraMyViewProvider : BasicViewProvider(), KoinComponent {

    /**
     * Assigned only in doCreateView, so doBindData and showCardView must not run before it.
     */
    private lateinit var rootView: FrameLayout

    /**
     * Stays null until doCreateView, and while it is null showCardView and notifyVisible do
     * nothing.
     */
    private var cardView: LinerCardView? = null

    /**
     * Gates refreshLinerCardView: a call made while isWithinLimit() is true returns without
     * refreshing.
     */
    private val timeLimit: TimeLimit by lazy {
        TimeLimit()
    }

    /**
     * Owns the title LiveData returned by getTitleData and receives each item count for the title.
     */
    private val doraDataFetcher: DoraMyDataFetcher by lazy {
        DoraMyDataFetcher()
    }

    /**
     * Resolved through Koin on first use.
     */
    private val userEmptyPageInterface: UserEmptyPageInterface by lazy {
        get()
    }

    override fun path(): String {
        return "View.Path.BASIC_DORA_MY_VIEW"
    }

    override fun getTitleData(): LiveData<TitleData> {
        return doraDataFetcher.titleLiveData
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView context:$context")
        rootView = LayoutInflater.from(context).inflate(R.layout.dora_my_layout, parent, false) as FrameLayout
        // Inflated with no parent, so the card stays detached until showCardView adds it to
        // rootView.
        cardView = LayoutInflater.from(context).
        inflate(R.layout.my_dora_debug_layout, null) as LinerCardView
        // Each registration here is matched in unregisterListener, so a second doCreateView
        // without clearData registers the same listener objects again.
        AppUtil.getHmsService()?.registerAccountListener(accountListener)
        VoiceRouter.getService(ChildService::class.java).registerChildListener(childListener)
        // 订阅消息
        VaMessageBus.subscribe(FusionUnitName.FUSION, messageBusListener)
        return rootView
    }

    override fun clearData() {
        super.clearData()
        unregisterListener()
    }

    override fun doBindData() {
        VaLog.d(TAG, "doBindData context:$context")
        // When unsupported, the card is never attached and the entry is marked not showing under
        // this provider's path.
        if (DoraBridge.isDoraSupport()) {
            showCardView()
        } else {
            VaLog.i(TAG, "dora not support")
            userEmptyPageInterface.setShowing("View.Path.BASIC_DORA_MY_VIEW", false)
        }
    }

    private fun showCardView() {
        cardView?.let {
            // The card is already attached, so it only needs new data, not a second
            // initDataAndView.
            if (rootView.indexOfChild(it) != -1) {
                refreshLinerCardView()
                return
            }
            notifyParentShow()
            rootView.removeAllViews()
            (it.parent as ViewGroup?)?.removeAllViews()
            val statusCardWidth = CustomCardSizeClac(context).width
            val horizontalGap = context.resources.getDimensionPixelSize(R.dimen.card_default_gap)
            // Gives the title a count of zero until the first refresh reports a real count.
            doraDataFetcher.notifyEmptyDataToTitle(0)
            it.initDataAndView(context, 8, statusCardWidth, horizontalGap)
            refreshLinerCardView()
            rootView.addView(it)
        }
    }

    private val accountListener: HmsAccountListener by lazy {
        object : HmsAccountListener {
            override fun onAccountChange(account: HmsAccountBean) {
                VaLog.d(TAG, "onAccountChange isLogin:${account.isLogin()}")
                // Runs the refresh on the UI coroutine scope, whatever thread delivers the account
                // event.
                Coroutines.getUiCoroutineScope().launch {
                    refreshLinerCardView()
                }
            }
        }
    }

    private val childListener: ChildListener by lazy {
        object : ChildListener {
            override fun onChildModeChange(isChildMode: Boolean) {
                VaLog.d(TAG, "onChildModeChange isChildMode:{}", isChildMode)
                Coroutines.getUiCoroutineScope().launch {
                    refreshLinerCardView()
                }
            }
        }
    }

    private val messageBusListener: VaEventListener by lazy {
        VaEventListener {
            // Only ON_SHOW_USER_FRAGMENT triggers a refresh; a null event or another type falls
            // into the empty else branch.
            when (it?.event?.type()) {
                FusionEvent.ON_SHOW_USER_FRAGMENT.type() -> {
                    VaLog.d(TAG, "ON_SHOW_USER_FRAGMENT")
                    if (DoraBridge.isDoraSupport()) {
                        refreshLinerCardView()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Called from both clearData and onDestroy, so the same listeners can be unregistered twice.
     */
    private fun unregisterListener() {
        AppUtil.getHmsService()?.unregisterAccountListener(accountListener)
        VoiceRouter.getService(ChildService::class.java).unregisterChildListener(childListener)
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, messageBusListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        unregisterListener()
    }

    private fun refreshLinerCardView() {
        // Throttled calls are dropped and not queued, so the view keeps its last counts until a
        // later call passes the limit.
        if (timeLimit.isWithinLimit()) {
            VaLog.i(TAG, "refreshLinerCardView time limit")
            return
        }
        VaLog.d(TAG, "refreshLinerCardView")
        try {
            val hmsService: HmsService? = AppUtil.getHmsService()
            val accountBean: HmsAccountBean? = hmsService?.getAccount()
            val isLogin: Boolean = accountBean?.isLogin() ?: false
            // A missing HMS service or account counts as logged out, so either that or child mode
            // forces a count of 0, which hides the entry.
            if (!isLogin || VoiceRouter.getService(ChildService::class.java).isChildMode) {
                freshView(0)
                return
            }
            cardView?.refrshView {
                // The callback result is cast to a map and its "cardNumber" entry to Int; for
                // example a cardNumber of 3 leads to freshView(3), which shows the parent.
                val itemCount = FindBugs.cast<Int>(FindBugs.cast<Map<String, Any>>(it)["cardNumber"])
                freshView(itemCount)
            }
        } catch (e: Exception) {
            // Catches only what is thrown while this method runs, such as a failing service
            // lookup.
            VaLog.e(TAG, "linearCardView refreshView callback error: ${e.message}")
        }
    }

    private fun freshView(itemCount: Int): Job {
        return Coroutines.getUiCoroutineScope().launch {
            VaLog.d(TAG, "freshView itemCount: $itemCount")
            // Any count of zero or less counts as empty. For example 0 sets the empty-page flag to
            // false and calls notifyParentHide, while 2 sets it to true and calls
            // notifyParentShow.
            val isEmpty = itemCount <= 0
            doraDataFetcher.notifyEmptyDataToTitle(itemCount)
            userEmptyPageInterface.setShowing(path(), !isEmpty)
            if (isEmpty) {
                notifyParentHide()
            } else {
                notifyParentShow()
            }
        }
    }

    private val reporter: UserVisibleChangeReporter by lazy {
        UserVisibleChangeReporter()
    }

    /**
     * Reports the card's column as shown or hidden when visibility changes, and does nothing while
     * cardView is null.
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        cardView?.let {
            if (isVisible) {
                reporter.onColumnShow(it, "", "UserFragment",
                    AppConfig.getAppContext().getString(R.string.description_mine))
            } else {
                reporter.onColumnHide(it)
            }
        }
    }
    /**
     * TAG is the log tag for every VaLog call in this class.
     */
    private companion object {
        /**
         * Tag
         */
        internal const val TAG = "BasicMyDoraViewProvider"
    }
}
