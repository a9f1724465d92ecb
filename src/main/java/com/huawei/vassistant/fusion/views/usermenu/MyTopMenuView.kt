/*
 * Builds the top block of the user page: the account avatar and nickname, plus four shortcut
 * entries that open the history, voice tone, profile and operation-record screens. doCreateView
 * inflates the layout, caches the header views, and registers an HMS account listener and a
 * network listener. doBindData then inflates the menu child layout, wires the clicks, loads the
 * account state, and applies margins and item widths. Account changes re-run showUserHead, and a
 * reconnect while logged out asks the HMS service to refresh. doCreateView must run before
 * doBindData, because the lateinit fields it sets are read there; the listeners are removed on
 * ON_DESTROY or clearData.
 */
package com.huawei.vassistant.fusion.views.usermenu

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.UserFragmentReporter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener
import com.huawei.vassistant.fusion.FusionAssistantMainActivity
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.platform.ui.setting.HistoryActivity
import com.huawei.vassistant.router.Router
import com.huawei.vassistant.sondclone.ui.ToneSelectPreferenceActivity
import com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import kotlin.math.roundToInt

/**
 * Top menu of the user page: account header, nickname and shortcut menus.
 */
@Keep
@Router(path = "View.Path.BASIC_TOPMENU_VIEW")
class MyTopMenuView : BasicViewProvider(), KoinComponent {
    /**
     * Root of the inflated layout, set in doCreateView. bindMenus and the global-layout callback
     * read it, so binding before creation throws UninitializedPropertyAccessException.
     */
    private lateinit var itemView: ViewGroup
    private lateinit var userHeadView: ImageView
    private lateinit var userNameTextView: TextView
    /**
     * The menu text views are reassigned on every bindMenus call, because the child layout is
     * inflated anew each time.
     */
    private lateinit var tvHistory: TextView
    private lateinit var tvVoice: TextView
    private lateinit var tvMemory: TextView
    private lateinit var tvOptRecord: TextView
    private lateinit var menusLayout: LinearLayout

    /**
     * The lazy delegate hands out one listener instance, so registerAccountListener and
     * unregisterAccountListener receive the same object.
     */
    private val accountListener by lazy {
        object : HmsAccountListener {
            override fun onAccountChange(account: HmsAccountBean) {
                VaLog.d(TAG, "onAccountChange isLogin:${account.isLogin}")
                showUserHead()
            }
        }
    }

    /**
     * Order matters: bindMenus assigns tvHistory, tvVoice, tvMemory and tvOptRecord, and
     * bindMargin and resizeItemWidth read them. Calling either of those first would hit
     * uninitialized lateinit fields.
     */
    override fun doBindData() {
        VaLog.d(TAG, "bindData() called")
        notifyParentShow()
        bindMenus(itemView)
        showUserHead()
        bindMargin()
        resizeItemWidth()
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        val topMenuView = LayoutInflater.from(context)
            .inflate(R.layout.my_top_menu_view, parent, false)
        itemView = topMenuView as ViewGroup
        // The !! makes a layout without these ids fail here with NullPointerException rather than
        // later.
        userHeadView = topMenuView.findViewById(R.id.account_head_picture)!!
        userNameTextView = topMenuView.findViewById(R.id.account_nickname)!!
        val account = AppUtil.getHmsService()
        // When getHmsService returns null, no account listener is registered, so the header only
        // updates when doBindData runs again.
        account?.registerAccountListener(accountListener)
        NetWorkUtils.addNetworkChangeListener(::onNetworkChange)
        return topMenuView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        unregisterListener()
    }

    private fun unregisterListener() {
        AppUtil.getHmsService()?.unregisterAccountListener(accountListener)
        NetWorkUtils.removeNetworkChangeListener(::onNetworkChange)
    }

    override fun path(): String {
        return "View.Path.BASIC_TOPMENU_VIEW"
    }

    override fun clearData() {
        super.clearData()
        unregisterListener()
    }

    private fun bindMenus(layoutParent: ViewGroup) {
        val flMenus = layoutParent.findViewById<ViewGroup>(R.id.fl_menus)!!
        // The comparison is strict. A font scale of 2.0 on a phone in portrait picks the
        // super-font child layout, while exactly 1.75, or any tablet, picks the normal one. The
        // scale comes from the application context, not from the view's context.
        val view = if (AppConfig.getAppContext().resources.configuration.fontScale
            > 1.75f && isPhonePortrait(context)
        ) {
            LayoutInflater.from(context)
                .inflate(R.layout.my_top_menu_child_view_super_font, layoutParent, false)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.my_top_menu_child_view_normal, layoutParent, false)
        }
        // Clearing first keeps repeated binds from stacking child layouts. The findViewById calls
        // below search layoutParent, so they resolve ids inside the child that was just added.
        flMenus.removeAllViews()
        flMenus.addView(view)
        tvHistory = layoutParent.findViewById(R.id.tv_history)!!
        tvHistory.setOnClickListener {
            handleClick(context, it)
        }
        tvVoice = layoutParent.findViewById(R.id.tv_voice)!!
        tvVoice.setOnClickListener {
            handleClick(context, it)
        }
        tvMemory = layoutParent.findViewById(R.id.tv_memory)!!
        if (SystemUtil.isHonorBrandOrManufacturer()) {
            tvMemory.setText(R.string.menu_memory_yoyo)
        } else {
            tvMemory.setText(R.string.menu_memory)
        }
        tvMemory.setOnClickListener {
            handleClick(context, it)
        }
        tvOptRecord = layoutParent.findViewById(R.id.tv_opt_record)!!
        tvOptRecord.setOnClickListener {
            handleClick(context, it)
        }
        // Assigned on each bind from the same layoutParent lookup as the menu entries.
        menusLayout = layoutParent.findViewById(R.id.ll_menus)!!
    }

    /**
     * Returns early, changing nothing, unless both entries carry MarginLayoutParams. The start
     * margin goes on the voice entry and the end margin on the record entry, using the portrait or
     * landscape dimension.
     */
    private fun bindMargin() {
        val layoutParamsVoice = tvVoice.layoutParams
        val layoutParamsOptRecord = tvOptRecord.layoutParams
        if (layoutParamsVoice !is ViewGroup.MarginLayoutParams) {
            return
        }
        if (layoutParamsOptRecord !is ViewGroup.MarginLayoutParams) {
            return
        }
        if (isPhonePortrait(context)) {
            layoutParamsVoice.marginStart = context.resources.getDimensionPixelOffset(R.dimen.user_menu_margin_portrait)
            layoutParamsOptRecord.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.user_menu_margin_portrait)
        } else {
            layoutParamsVoice.marginStart = context.resources.getDimensionPixelOffset(R.dimen.user_menu_margin_landscape)
            layoutParamsOptRecord.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.user_menu_margin_landscape)
        }
        // Setting layoutParams again makes the view pick up the changed margins.
        tvVoice.layoutParams = layoutParamsVoice
        tvOptRecord.layoutParams = layoutParamsOptRecord
    }

    private fun resizeItemWidth() {
        val fontSize = AppConfig.getAppContext().resources.configuration.fontScale
        if (fontSize > 1.75f && isPhonePortrait(context)) {
            // The row width is only known after layout, so this waits for the next global layout.
            // The listener removes itself first, so the sizing runs once per bind.
            itemView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val menusWidth = itemView.width
                        val offset = context.resources
                            .getDimensionPixelOffset(R.dimen.user_menu_margin_portrait)
                        // Worked example: a width of 1000 px and an offset of 40 px give 1000 /
                        // 2.5 − 40 = 360 px for each of the four entries. Int divided by Float
                        // yields a Float, which roundToInt converts.
                        val itemMenuWidth = (menusWidth / CHILD_VIEW_ITEM_WIDTH_SCALE - offset).roundToInt()
                        updateParamSize(tvHistory, itemMenuWidth)
                        updateParamSize(tvMemory, itemMenuWidth)
                        updateParamSize(tvOptRecord, itemMenuWidth)
                        updateParamSize(tvVoice, itemMenuWidth)
                    }
                }
            )
        } else {
            updateParamNormal(tvHistory)
            updateParamNormal(tvMemory)
            updateParamNormal(tvOptRecord)
            updateParamNormal(tvVoice)
        }
    }

    /**
     * A width of 0 with weight 1 shares the row equally among weighted LinearLayout children. It
     * also replaces any fixed width that an earlier large-font bind set. Views with other params
     * types are left untouched.
     */
    private fun updateParamNormal(targetView: View) {
        val params = targetView.layoutParams
        if (params !is LinearLayout.LayoutParams) {
            return
        }
        params.width = 0
        params.weight = 1f
        targetView.layoutParams = params
    }

    /**
     * No type check is needed because width lives on the base LayoutParams. A view with null
     * layoutParams would throw here.
     */
    private fun updateParamSize(targetView: View, sizeValue: Int) {
        val params = targetView.layoutParams
        params.width = sizeValue
        targetView.layoutParams = params
    }

    private fun handleClick(context: Context, v: View?) {
        // The fast-click guard drops the whole click, including the report and the navigation.
        if (AppUtil.isFastClick()) {
            VaLog.debug(TAG, "click too quick")
            return
        }

        // A new click id is generated before any branch, so startActivitySafely puts this click's
        // id into the "clickId" extra of the launched intent.
        CommonReportCache.generateClickId()
        when (v?.id) {
            R.id.tv_history -> {
                val intent = Intent(context, HistoryActivity::class.java)
                val title = context.getString(R.string.menu_history)
                reportClick(title, v)
                startActivitySafely(intent, context)
            }

            R.id.tv_voice -> {
                val intent = Intent(context, ToneSelectPreferenceActivity::class.java)
                val title = context.getString(R.string.menu_voice)
                reportClick(title, v)
                startActivitySafely(intent, context)
            }

            R.id.tv_memory -> {
                val intent = Intent(context, VassistantProfilePreferenceActivity::class.java)
                // The report title is menu_memory on both brand branches, whatever label bindMenus
                // set on this entry.
                val title = context.getString(R.string.menu_memory)
                reportClick(title, v)
                startActivitySafely(intent, context)
            }

            R.id.tv_opt_record -> {
                val title = context.getString(R.string.menu_record)
                reportClick(title, v)
                // The route is resolved to an Intent at click time. When navigate returns null
                // nothing is launched, although the click has already been reported.
                navigate("View.Path.activity.ACTIVITY_OPT_RECORD", Intent::class.java)?.let { viewIntent ->
                    startActivitySafely(viewIntent, context)
                }
            }
        }
    }

    /**
     * Used in the logged-in state. The avatar and the nickname share one listener, which opens the
     * account settings screen of the HMS ID package with showLogout set. It replaces any listener
     * that setClickToLogin installed earlier.
     */
    private fun setClickToAccountDetail() {
        val listener = View.OnClickListener {
            if (context == null) {
                VaLog.i(TAG, "goIntoAccountDetailActivity context is null")
                return@OnClickListener
            }

            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "click account too quick")
                return@OnClickListener
            }
            val title = context.getString(R.string.menu_head)
            reportClick(title, userHeadView)
            val intent = Intent()
            intent.action = HWID_ACTION_MAIN_SETTINGS
            intent.setPackage(PACKAGE_NAME_HWID)
            intent.putExtra("showLogout", true)
            context.startActivitySafelyWithTask(intent)
        }
        userHeadView.setOnClickListener(listener)
        userNameTextView.setOnClickListener(listener)
    }

    private fun setClickToLogin() {
        // The sign-in intent is built once, when this handler is set up, requesting ID token,
        // access token, profile and UID. Every later click on the avatar or nickname launches that
        // same intent.
        val authParams = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setIdToken()
            .setAccessToken()
            .setProfile()
            .setUid()
            .createParams()
        val service = HuaweiIdAuthManager.getService(context, authParams)
        val intent = service.signInIntent
        val listener = View.OnClickListener {
            if (context == null) {
                VaLog.i(TAG, "goIntoAccountDetailActivity context is null")
                return@OnClickListener
            }

            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "click login too quick")
                return@OnClickListener
            }
            val title = context.getString(R.string.menu_head)
            reportClick(title, userHeadView)
            context.startActivitySafelyWithTask(intent)
        }
        userHeadView.setOnClickListener(listener)
        userNameTextView.setOnClickListener(listener)
    }

    /**
     * The work runs in the UI coroutine scope. A logged-in account shows its photo or the default
     * image. An empty display name hides the nickname as INVISIBLE, so its space stays reserved. A
     * null or logged-out account shows the default image, the not-logged-in text and the login
     * click.
     */
    private fun showUserHead() {
        Coroutines.getUiCoroutineScope().launch {
            val account = AppUtil.getHmsService()?.account
            // The favorite proxy is refreshed on every header update, whatever the login state.
            VoiceFavoriteProxy.refresh(true)
            if (account != null && account.isLogin) {
                if (account.photoUriString.isNotEmpty()) {
                    showUserHeadView(account.photoUriString)
                } else {
                    VaLog.d(TAG, "photoUriString is empty")
                    showUserDefaultView()
                }
                if (account.displayName.isNotEmpty()) {
                    userNameTextView.visibility = View.VISIBLE;
                    userNameTextView.text = account.displayName
                } else {
                    userNameTextView.visibility = View.INVISIBLE;
                }
                setClickToAccountDetail()
            } else {
                VaLog.d(TAG, "account not login, show default view!")
                showUserDefaultView()
                userNameTextView.visibility = View.VISIBLE
                userNameTextView.text = context.getString(R.string.mine_user_not_login)
                setClickToLogin()
            }
        }
    }

    private fun showUserDefaultView() {
        userHeadView.setImageResource(R.drawable.user_default_header);
    }

    /**
     * Each call launches its own coroutine. The placeholder argument comes from getDefaultView,
     * which is evaluated when the call is made, so its log line is written on every avatar load.
     */
    private fun showUserHeadView(photoUrlString: String) {
        Coroutines.getUiCoroutineScope().launch {
            VaLog.d(TAG, "showUserHeadView $photoUrlString")
            BitmapUtil.displayCircleImageWithPlaceholder(
                context, photoUrlString, userHeadView, getDefaultView()
            )
        }
    }

    private fun getDefaultView(): Int {
        VaLog.i(TAG, "load photo error")
        return R.drawable.user_default_header;
    }

    /**
     * The result is true unless starting threw ActivityNotFoundException or SecurityException. On
     * the main fusion activity the intent goes through launchIntent instead of startActivity, and
     * that path returns true from inside the try.
     */
    private fun startActivitySafely(intent: Intent, context: Context): Boolean {
        var isActivityStarted = true
        try {
            if (context !is Activity) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("clickId", CommonReportCache.getClickId())
            if (context is FusionAssistantMainActivity) {
                context.launchIntent(intent);
                return isActivityStarted;
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            isActivityStarted = false
            VaLog.error(TAG, "startActivitySafely ActivityNotFoundException $intent")
        } catch (e: SecurityException) {
            isActivityStarted = false
            VaLog.error(TAG, "startActivitySafely SecurityException $intent")
        }
        return isActivityStarted
    }

    /**
     * This is true only when the device is not a tablet, not on the screen that isDxdMainScreen
     * reports, and in portrait. It selects the large-font layout, the portrait margin and the
     * fixed item widths.
     */
    private fun isPhonePortrait(context: Context): Boolean {
        return !ScreenUtil.isTablet(context)
            && !ScreenUtil.isDxdMainScreen(context)
            && ScreenUtil.isPortrait(context)
    }

    private fun onNetworkChange(isConnect: Boolean) {
        // A missing HMS service or a missing account counts as logged out.
        val isLogin = AppUtil.getHmsService()?.account?.isLogin ?: false
        VaLog.d(TAG, "onNetworkChange:$isConnect, isLogin=$isLogin")

        // Only a reconnect while logged out triggers refreshAccount. Disconnects, and reconnects
        // while logged in, just log.
        if (isConnect && !isLogin) {
            AppUtil.getHmsService()?.refreshAccount()
        }
    }

    /**
     * Each click is sent to two reporters: CommonReporter gets a ReportData carrying the title and
     * the current time, and UserFragmentReporter gets the view name that AppUtil.getViewName
     * derives from the clicked view.
     */
    private fun reportClick(title: String, view: View?) {
        val reportData = ReportData("", "", "", title, "", 0, 0, 0, "5", System.currentTimeMillis())
        CommonReporter.reportClick(reportData, "2", "4", TAG)
        val distance = AppUtil.getViewName(view)
        UserFragmentReporter.reportClick(distance, "1")
    }

    companion object {
        private const val TAG = "MyTopMenuView"
        /**
         * The divisor in resizeItemWidth: the row width divided by this, minus the portrait
         * margin, gives each menu entry's fixed width.
         */
        private const val CHILD_VIEW_ITEM_WIDTH_SCALE = 2.5f
        /**
         * Intent action and target package that setClickToAccountDetail uses to open the HMS
         * account settings screen.
         */
        private const val HWID_ACTION_MAIN_SETTINGS = "com.huawei.hwid.ACTION_MAIN_SETTINGS"
        private const val PACKAGE_NAME_HWID = "com.huawei.hwid"
    }
}
