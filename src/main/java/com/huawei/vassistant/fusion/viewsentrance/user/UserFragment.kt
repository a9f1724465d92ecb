/*
 * Shows the user page: a vertical list built from ViewProvider lists passed to updateData, plus a
 * toolbar, a settings button and an update dot. onCreateView wires the views, registers a
 * close-system-dialogs receiver and subscribes to the message bus, and onDestroyView undoes both.
 * The lifecycle callbacks and onHiddenRealChange publish show and hide events and send enter, end
 * and duration reports. They share startTime: the show path resets it, and the hide and stop paths
 * measure from it. All views come lazily from one inflated layout, so inflater must be set before
 * any of them is touched.
 */
package com.huawei.vassistant.fusion.viewsentrance.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.operationapi.reportapi.ExitOperationReporter
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.operationapi.reportapi.UserFragmentReporter
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver
import com.huawei.tabfragmentuser.report.EnterUserReport
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.recyclerview.findVisibleItemRange
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.startActivityWithOptions
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewapi.view.ViewProvider
import com.huawei.vassistant.fusion.viewsentrance.BaseFragment
import com.huawei.vassistant.fusion.viewsentrance.BaseViewModel
import com.huawei.vassistant.router.Router

import huawei.android.widget.HwToolbar

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Keep stops code shrinking from removing or renaming the class, so it can still be found by its
 * router path.
 */
@Keep
@Router(path = "/fragmentuser/fragment")
class UserFragment : BaseFragment(), KoinComponent {
    companion object {
        private const val PREFERENCES_KEY_HASUPDATEAPK = "hasUpdateApk"
        private const val SHARED_PREFERENCES_NAME = "com.huawei.vassistant"
        const val TAG = "UserFragment"
    }

    /**
     * Resolved from Koin on first use.
     */
    private val userEmptyPageInterface by inject<UserEmptyPageInterface>()

    private lateinit var inflater: LayoutInflater

    /**
     * Scoped to the host activity, so the model is shared with that activity's other owners and
     * outlives this view. It throws if first read while the fragment is detached, because a null
     * activity cannot be cast.
     */
    private val userViewModel: UserViewModel by lazy {
        ViewModelProvider(activity as ViewModelStoreOwner).get(UserViewModel::class.java)
    }

    private val enterReporter: EnterUserReport by inject()

    /**
     * These lookups use !!, so they throw if the id is missing from fragment_user.
     */
    private val dotView: View by lazy {
        layout.findViewById<View>(R.id.dot)!!
    }

    private val settingView: View by lazy {
        layout.findViewById<View>(R.id.iv_setting)!!
    }

    /**
     * Inflated once with no parent, so MATCH_PARENT params are set here because none come from a
     * parent. Each later onCreateView on this instance returns this same view. It reads inflater,
     * which throws if onCreateView has not set it yet.
     */
    private val layout: View by lazy {
        val layout = inflater.inflate(R.layout.fragment_user, null)
        layout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return@lazy layout
    }

    private val recyclerView: RecyclerView by lazy {
        layout.findViewById<RecyclerView>(R.id.recyclerview_user)!!
    }

    private val toolBar: HwToolbar by lazy {
        val toolbar = layout.findViewById<HwToolbar>(R.id.toolbar)!!
        // The title is set only once, on the first access.
        toolbar.title = toolbar.resources.getString(R.string.description_mine)
        return@lazy toolbar
    }

    /**
     * One instance is used for both subscribe and unsubscribe, so the unsubscribe matches. Only
     * UPDATE_STATE_CHANGED acts; other event types are only logged.
     */
    private val vaEventListener: VaEventListener by lazy {
        object : VaEventListener {
            override fun onReceive(msg: VaMessage?) {
                val event = msg?.event?.type()
                VaLog.d(TAG, "onVaEvent: {}", event)
                when (event) {
                    "UPDATE_STATE_CHANGED" -> refreshDotView()
                }
            }
        }
    }

    // Reports an exit when the home key closes the system dialogs while this page is shown.
    private val homeKeyEventReceiver: BroadcastReceiver = object : SafeBroadcastReceiver() {
        private val reasonKey = "reason"
        private val homeKey = "homekey"
        override fun onReceiveMsg(context: Context?, intent: Intent) {
            // A missing action becomes an empty string and is ignored like any other action.
            val action = intent.action ?: ""
            if (action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                return
            }
            val reason = intent.getStringExtra(reasonKey)
            VaLog.d(TAG, "onReceive: {}", reason)
            // A null reason fails the equality check, and a hidden page reports nothing.
            if (homeKey == reason && !isHidden) {
                ExitOperationReporter().reportExitSceneModule(3)
            }
        }
    }

    /**
     * Returns false when the fragment has no context or when the flag was never written.
     */
    private fun isNeedUpdate(): Boolean {
        val preferences = context?.getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
        return preferences?.getBoolean(PREFERENCES_KEY_HASUPDATEAPK, false) ?: false
    }

    private fun initRecyclerViewLayoutManager() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The RecyclerView survives repeated onCreateView calls because layout is lazy. This check
        // stops the bottom margin decoration from being added twice.
        if (recyclerView.itemDecorationCount == 0) {
            activity?.let { recyclerView.addItemDecoration(UserFragmentDecoration(it)) }
        }
    }

    /**
     * Driven by the bus event and by onResume, so the dot follows the stored flag at both points.
     */
    internal fun refreshDotView() {
        if (isNeedUpdate()) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }
    }

    private fun reportClick(clickContent: String) {
        // Only the click content and the current time vary; every other field is fixed for every
        // click.
        val reportData = ReportData(
            refer = "",
            pageName = "",
            resource = "",
            clickContent = clickContent,
            currentSceneStatus = "",
            clickType = 0,
            linkType = 0,
            skillCategory = 0,
            timestamp = "5",
            time = System.currentTimeMillis()
        )
        CommonReporter.reportClick(reportData, "2", "4", TAG)
    }

    override val viewModel: BaseViewModel
        get() = userViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        VaLog.d(TAG, "onCreateView")
        // The empty page cache is reset each time the view is built.
        userEmptyPageInterface.resetShowingCache()
        // This must come before the toolbar access below, which inflates the layout from this
        // inflater.
        this.inflater = inflater
        activity?.setActionBar(toolBar)
        initRecyclerViewLayoutManager()
        // Registration is launched on the UI scope, so it may run after this method returns. It
        // only accepts broadcasts from senders that hold INJECT_EVENTS.
        Coroutines.getUiCoroutineScope().launch {
            context?.registerReceiver(
                homeKeyEventReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                "android.permission.INJECT_EVENTS", null
            )
        }
        VaMessageBus.subscribe(FusionUnitName.FUSION, vaEventListener)
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        ReportUtil.clearSession(TAG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering throws IllegalArgumentException if the receiver was never registered, for
        // example if the launched registration had not run yet. The exception is only logged.
        try {
            activity?.unregisterReceiver(homeKeyEventReceiver)
        } catch (exp: IllegalArgumentException) {
            VaLog.i(TAG, "unregisterReceiver IllegalArgumentException")
        }
        VaMessageBus.unsubscribe(FusionUnitName.FUSION, vaEventListener)
    }

    override fun onHiddenRealChange(hidden: Boolean) {
        VaLog.d(TAG, "onHiddenRealChange: $hidden")
        if (hidden) {
            VaMessageBus.publish(FusionUnitName.FUSION, FusionEvent.ON_HIDE_USER_FRAGMENT)
        } else {
            VaMessageBus.publish(FusionUnitName.FUSION, FusionEvent.ON_SHOW_USER_FRAGMENT)
        }

        // Show and hide events are published at once, but reports only start after updateData has
        // set the adapter. They are posted so they run after pending layout.
        if (recyclerView.adapter is UserRecyclerAdapter) {
            recyclerView.post(Runnable {
                if (hidden) {
                    // lastPage is read and then cleared, so one hide reports it only once.
                    val lastPage = arguments?.getString("lastPage") ?: ""
                    arguments?.putString("lastPage", "")
                    CommonReporter.reportEnd(TAG, "1")
                    CommonReporter.reportDuration(TAG, startTime, "", lastPage)
                } else {
                    val visibleItemRange = recyclerView.findVisibleItemRange()
                    val (firstVisiblePosition, lastVisiblePosition) = visibleItemRange
                    CommonReporter.reportEnter(TAG)
                    // Resets the start point, so the next hide or stop measures the duration from
                    // this show.
                    startTime = System.currentTimeMillis()
                    enterReporter.reportEnter()
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        val activity = activity
        VaLog.d(TAG, "onPause is finishing=" + activity?.isFinishing)
        VaMessageBus.publish(FusionUnitName.FUSION, FusionEvent.ON_HIDE_USER_FRAGMENT)
        // Reports an exit only when the activity is finishing while this page is visible, the same
        // condition as the home key path.
        if (this.activity?.isFinishing == true && !isHidden) {
            ExitOperationReporter().reportExitSceneModule(3)
        }
    }

    override fun onResume() {
        VaLog.d(TAG, "onResume")
        super.onResume()
        refreshDotView()
        VaMessageBus.publish(FusionUnitName.FUSION, FusionEvent.ON_SHOW_USER_FRAGMENT)
    }

    override fun onStart() {
        super.onStart()
        // The session is refreshed before the enter reports; onDestroy clears it.
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
        enterReporter.reportEnter()
    }

    override fun onStop() {
        super.onStop()
        val lastPage = arguments?.getString("lastPage") ?: ""
        arguments?.putString("lastPage", "")
        // When hidden, the hide branch of onHiddenRealChange has already sent the end and duration
        // reports, so they are skipped here.
        if (!isHidden) {
            CommonReporter.reportEnd(TAG, "1")
            CommonReporter.reportDuration(TAG, startTime, "", lastPage)
        }
    }

    override fun updateData(list: List<ViewProvider>) {
        VaLog.debug(TAG, "updateData")
        // Each provider is wrapped one-to-one. An empty list gives an empty adapter, not a hidden
        // list.
        val listItem = mutableListOf<UserItem>()
        list.forEach { listItem.add(UserItem(it)) }
        activity?.let {
            val adapter = recyclerView.adapter
            // An existing adapter is reused and fully refreshed. Without an activity, no new
            // adapter is created and the data is dropped.
            if (adapter is UserRecyclerAdapter) {
                adapter.replaceData(listItem)
                adapter.notifyDataSetChanged()
            } else {
                recyclerView.adapter = UserRecyclerAdapter(it, listItem, viewLifecycleOwner)
            }
        }
        // The listener is replaced on every updateData call, so only one is ever attached.
        settingView.setOnClickListener {
            // Rapid repeat taps are dropped before any reporting.
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "click too quick")
                return@setOnClickListener
            }
            reportClick(getString(R.string.description_setting))
            UserFragmentReporter.reportClick(AppUtil.getViewName(settingView), "1")
            val activityOptions = SystemUtil.createCustomAnimation(context)
            // Settings opens only when both the animation options and the routed intent are
            // non-null; otherwise the tap is reported but nothing opens.
            if (activityOptions != null) {
                val intent =
                    navigate("HWVA.PATH.SETTING_START_ACTIVITY", Intent::class.java)
                if (intent != null) {
                    VaLog.d(TAG, "startActivitySafely SETTING_START_ACTIVITY")
                    context?.startActivityWithOptions(intent, activityOptions.toBundle())
                }
            }
        }
    }
}
