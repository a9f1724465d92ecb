/*
 * Supplies the forum column card: it creates a ForumView, loads the user's forum profile and post
 * list from ForumService, and shows or hides the column from repository data. On resume,
 * requestProfileIfNeed asks for the profile at most once per hour. Its callback stores and saves
 * the profile, then calls requestForumPostListIfNeed, whose callback parses the posts and passes
 * them to ForumInfoConverter for this column. Separately, doBindData observes forumRepository and
 * updates the view. lastRequestTime is the shared throttle. It is reset to 0 when the device is
 * offline, when the state is invalid, when the list is empty, or after a 5-second timeout, so the
 * next resume requests again.
 */
package com.huawei.vassistant.fusion.views.forum

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfo
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfoConverter
import com.huawei.vassistant.fusion.repository.data.forum.ForumRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.forum.view.ForumView
import com.huawei.vassistant.router.Router
import com.huawei.vassistant.service.api.child.ChildService
import com.huawei.vassistant.service.api.forum.ForumService
import com.huawei.vassistant.service.api.forum.RequestDataCallback
import com.huawei.vassistant.service.api.forum.RequestProfileCallback
import com.huawei.vassistant.service.bean.forum.ForumEntry
import com.huawei.vassistant.service.bean.forum.ForumProfile
import kotlin.math.abs
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 论坛卡片viewProvider
 *
 */
@Router(path = "View.Path.BASIC_FORUM_VIEW")
@Keep
class ForumViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {

    private val view: ForumView by inject()

    private val forumRepository: ForumRepository by inject()
    /**
     * Starts as the profile the service saved earlier; a null profile in a later response keeps
     * this value.
     */
    private var forumProfile: ForumProfile? = null
    /**
     * Time of the last profile request in milliseconds; 0 lets the next resume request at once.
     */
    private var lastRequestTime = 0L
    // The service keeps its callbacks weakly: each is held here until it is answered.
    private var profileCallback: RequestProfileCallback? = null
    private var postListCallback: RequestDataCallback? = null
    private val forumService: ForumService

    init {
        VaLog.verbose(TAG, "init")
        lastRequestTime = 0L
        forumService = VoiceRouter.getService(ForumService::class.java)
        val savedForumProfile = forumService.savedForumProfile
        savedForumProfile.ifPresent { profile: ForumProfile ->
            forumProfile = profile
        }
    }

    /**
     * Declared after the init block, so the handler is not yet set while init runs and must not be
     * used there.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_REQUEST_TIMEOUT) {
                // A request with no answer after 5 s clears the throttle, so the next resume tries
                // again instead of waiting an hour.
                lastRequestTime = 0L
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        VaLog.d(TAG, "onResume")
        if (NetWorkUtils.isNetworkAvailable()) {
            requestProfileIfNeed()
        } else {
            // Clearing the throttle while offline lets the first resume with a network request at
            // once.
            lastRequestTime = 0L
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseShow() {
        VaLog.d(TAG, "pauseShow")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        VaLog.d(TAG, "onStop")
        // A removed timeout does not clear lastRequestTime.
        if (handler.hasMessages(MSG_REQUEST_TIMEOUT)) {
            handler.removeMessages(MSG_REQUEST_TIMEOUT)
        }
    }

    /**
     * True when the context is not set or its Activity is finishing; the callbacks then drop the
     * result.
     */
    private fun isStateInvalid(): Boolean {
        if (!isContextInitialized()) {
            VaLog.warn(TAG, "context not initialized")
            return true
        }
        val context = context
        return context is Activity && context.isFinishing
    }

    private fun requestProfileIfNeed() {
        VaLog.d(TAG, "requestProfileIfNeed")
        val now = System.currentTimeMillis()
        // Example: a request at 10:00 blocks a resume at 10:30 but not one at 11:01; abs also
        // allows a request after the clock moves backwards.
        val needRequest = abs(now - lastRequestTime) > REQUEST_PROFILE_INTERVAL
        if (!needRequest) {
            VaLog.d(TAG, "no need to request profile")
            return
        }
        VaLog.d(TAG, "request profile")
        forumService.requestForumProfile(RequestProfileCallback { _, profile ->
            VaLog.d(TAG, "onGetForumProfile")
            if (isStateInvalid()) {
                VaLog.i(TAG, "onGetForumProfile, state is invalid")
                if (handler.hasMessages(MSG_REQUEST_TIMEOUT)) {
                    handler.removeMessages(MSG_REQUEST_TIMEOUT)
                }
                lastRequestTime = 0L
                return@RequestProfileCallback
            }
            if (profile != null) {
                forumProfile = profile
                forumService.saveForumProfile(profile)
            }
            // Uses the stored profile, so a null response still loads posts with the saved one;
            // with no profile at all, nothing is loaded.
            requestForumPostListIfNeed(forumProfile)
        }.also { profileCallback = it })
        // The throttle time and the 5-second timeout are set right after the request is sent,
        // replacing any older timeout.
        lastRequestTime = now
        if (handler.hasMessages(MSG_REQUEST_TIMEOUT)) {
            handler.removeMessages(MSG_REQUEST_TIMEOUT)
        }
        val msg = handler.obtainMessage(MSG_REQUEST_TIMEOUT)
        handler.sendMessageDelayed(msg, REQUEST_TIMEOUT_DELAY)
    }

    /**
     * 获取帖子列表
     *
     * @param profile 用户信息
     */
    fun requestForumPostListIfNeed(profile: ForumProfile?) {
        VaLog.d(TAG, "requestForumPostListIfNeed")
        if (profile == null) {
            VaLog.i(TAG, "requestForumPostListIfNeed, profile is null!")
            return
        }
        forumService.requestForumPostList(profile, RequestDataCallback { _, forumPostInfos ->
            VaLog.d(TAG, "onGetForumPostList")
            // Any answer ends the wait, so the timeout no longer clears the throttle.
            if (handler.hasMessages(MSG_REQUEST_TIMEOUT)) {
                handler.removeMessages(MSG_REQUEST_TIMEOUT)
            }
            if (isStateInvalid()) {
                VaLog.i(TAG, "onGetForumPostList, state is invalid")
                lastRequestTime = 0L
                return@RequestDataCallback
            }
            if (forumPostInfos == null || forumPostInfos.isEmpty()) {
                VaLog.i(TAG, "onGetForumPostList, forumPostInfos is empty")
                lastRequestTime = 0L
                return@RequestDataCallback
            }
            val forumCardEntries: List<ForumEntry> = forumService.parseForumPostCardData(forumPostInfos)
            VaLog.d(TAG, "onGetForumPostList, forumCardEntries {}", forumCardEntries)
            // The view is not changed here; it changes only through the observer set up in
            // doBindData.
            ForumInfoConverter(columnId).convert(forumCardEntries)
        }.also { postListCallback = it })
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "doCreateView")
        return view.createView(context, parent)
    }

    override fun doBindData() {
        VaLog.verbose(TAG, "doBindData")
        val data = forumRepository.queryDataList()
        // The observation is bound to the view's lifecycle owner, so updates stop with the view.
        data.observe(viewLifeCycleOwner) { forumInfo: List<ForumInfo> ->
            VaLog.d(TAG, "onchange:" + forumInfo.size)
            // Child mode is checked on each change and hides the column even when there is data.
            val isChild = VoiceRouter.getService(ChildService::class.java).isChildMode
            if (isChild) {
                VaLog.d(TAG, "ChildMode")
                CommonReportCache.setColumnShow(columnId, false)
                notifyParentHide()
                return@observe
            }
            // An empty list only marks the column as not shown; notifyParentHide is not called
            // here.
            if (forumInfo.isEmpty()) {
                CommonReportCache.setColumnShow(columnId, false)
                return@observe
            }
            notifyParentShow()
            CommonReportCache.setColumnShow(columnId, true)
            view.setData(forumInfo)
        }
    }

    override fun path(): String {
        return "View.Path.BASIC_FORUM_VIEW"
    }

    /**
     * Only becoming visible is passed on to the view.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            view.onColumnShow()
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            view.notifyShow(isChangedByScroll)
        } else {
            view.notifyHide(isChangedByScroll)
        }
    }

    companion object {

        /**
         * One hour: 3,600,000 ms.
         */
        private const val REQUEST_PROFILE_INTERVAL = 60 * 60 * 1000L

        private const val REQUEST_TIMEOUT_DELAY = 5 * 1000L

        private const val MSG_REQUEST_TIMEOUT = 1

        private const val TAG = "ForumViewProvider"
    }
}
