package com.huawei.vassistant.fusion

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.huawei.operationapi.reportapi.HomeEnterReporter
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaUnitName
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.di.navigate
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.views.radio.simple.MainActivityResultContractImpl
import com.huawei.vassistant.fusion.viewsentrance.bottom.BottomFragment
import com.huawei.vassistant.platform.ui.fusion.MainProcessActivity
import com.huawei.vassistant.router.Router
import com.huawei.vassistant.service.ServiceEvent
import com.huawei.vassistant.service.api.userdecision.UserDecisionService
import org.koin.core.component.KoinComponent

/**
 * 语音助手主页面Activity
 *
 */
@Router(path = "HWVA.PATH.FUSION_MAIN_ACTIVITY")
class FusionAssistantMainActivity : BaseFragmentActivity(), KoinComponent {
    companion object {
        private const val TAG: String = "FusionAssistantMainActivity"

        /**
         * 默认高亮模块
         */
        private const val INIT_TAB_NAME: String = "INIT_TAB_NAME"
    }

    /**
     * Lazily resolves to the same supportFragmentManager that other methods use directly.
     */
    private val fragmentManager: FragmentManager by lazy { supportFragmentManager }

    private var resultContract = MainActivityResultContractImpl()
    /**
     * Created as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires; each launch's string result goes to
     * passResultToHomeFragments.
     */
    private val resultLauncher = registerForActivityResult(resultContract) {
        passResultToHomeFragments(it)
    }

    override fun shouldLimitFontScale(): Boolean = true

    override fun shouldForceChineseLocale(): Boolean = false

    /**
     * Looks up the bottom fragment first; if it is missing, the home fragment is never looked up
     * and nothing is added. Both fragments go into one transaction, and commitAllowingStateLoss
     * does not throw if state was already saved.
     */
    private fun initView() {
        val fragmentBottom = navigate("/fragmentbottom/fragment", Fragment::class.java)
        if (fragmentBottom == null) {
            VaLog.d(TAG, "initView() bottomFragment not found")
            return
        }
        val fragmentHome = navigate("/fragmenthome/fragment", Fragment::class.java)
        if (fragmentHome == null) {
            VaLog.d(TAG, "initView() homeFragment not found")
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_bottom, fragmentBottom)
            .add(R.id.fragment_main, fragmentHome)
            .commitAllowingStateLoss()
    }

    fun checkToCreateShortcut() {
        VaLog.d(TAG, "checkToCreateShortcut")
        try {
            // Sends this activity as the payload; any exception from the event lookup or the send
            // is caught and only logged.
            val userDecisionEvent = VaMessage(ServiceEvent.findEvent("createAssistantShortcut"), this)
            VaMessageBus.sendMessage(VaUnitName.UI, userDecisionEvent)
        } catch (exception: Exception) {
            VaLog.error(TAG, "checkToCreateShortcut fail: ${exception.message}")
        }
    }

    fun passResultToHomeFragments(result: String?) {
        // Only fragments in the fragment_main container are considered, and only the non-hidden
        // ones receive a fresh Bundle that replaces their whole argument set.
        val mainFragments = fragmentManager?.fragments?.filter { it.id == R.id.fragment_main } ?: return
        for (fragment in mainFragments) {
            if (!fragment.isHidden) {
                val bundle = Bundle()
                bundle.putString("lastPage", result)
                fragment.arguments = bundle
            }
        }
    }

    fun getBottomFragment(): BottomFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_bottom)
        // Returns null both when the container is empty and when it holds some other fragment
        // type.
        return if (fragment is BottomFragment) fragment else null
    }

    fun launchIntent(intent: Intent) {
        resultLauncher.launch(intent)
    }

    /**
     * 判断intent通信内容的合法性
     * @param deepLink intent通信内容
     * @return 如果内容合法则返回true，否则返回false
     */
    fun isFusionMainPageLink(deepLink: String?): Boolean {
        if (TextUtils.isEmpty(deepLink)) {
            VaLog.debug(TAG, "dataString is null")
            return false
        }
        val data = Uri.parse(deepLink) ?: return false
        return TextUtils.equals(data.scheme, "hw")
                && TextUtils.equals(data.host, "vassistant")
                && TextUtils.equals(data.path, "/fusionMainPage")
    }

    /**
     * Empty or non-matching data is dropped silently. A matching link is reported, then posted
     * unchanged as PARSE_INTENT_DATA to the FUSION unit.
     */
    fun handleIntentData(intent: Intent) {
        val dataString = intent.dataString
        VaLog.debug(TAG, "dataString:{}", dataString)
        if (TextUtils.isEmpty(dataString)) {
            return
        }
        if (!isFusionMainPageLink(dataString)) {
            return
        }
        if (dataString != null) {
            CommonReporter.reportDeepLink(dataString)
        }
        val fusionEvent = VaMessage(FusionEvent.PARSE_INTENT_DATA, dataString)
        VaMessageBus.sendMessage(FusionUnitName.FUSION, fusionEvent)
    }

    fun selectInitTab(initTab: String) {
        // Writing the tab into the current intent lets later reads of INIT_TAB_NAME from it see
        // the new value; the bottom fragment refresh is skipped when no BottomFragment is
        // attached.
        intent?.putExtra(INIT_TAB_NAME, initTab)
        getBottomFragment()?.refreshSelectTab(initTab)
    }

    override fun onBackPressed() {
        // When no back callback is enabled, back does not leave the screen; it only sends the
        // shortcut-creation message.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
        } else {
            checkToCreateShortcut()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.debug(TAG, "onCreate $this")
        super.onCreate(savedInstanceState)
        AppUtil.init(this)
        WindowUtil.applyImmersiveStyle(window, this)
        setContentView(
            when {
                ScreenUtil.isActivityInMultiWindow(this)
                -> R.layout.fusion_assistant_activity_main
                ScreenUtil.isTablet(this)
                -> R.layout.fusion_assistant_activity_main_pad
                else
                -> R.layout.fusion_assistant_activity_main
            }
        )

        // A missing privacy service counts as not agreed. The early return after finish keeps the
        // rest of setup from running.
        val isAgreePrivacyPolicy = AppUtil.getPrivacyService()?.hasPrivacyAgreed() ?: false
        VaLog.d(TAG, "isPrivacyAgreed: $isAgreePrivacyPolicy")
        if (!isAgreePrivacyPolicy) {
            val intent = Intent()
            intent.setClass(this@FusionAssistantMainActivity, MainProcessActivity::class.java)
            startActivitySafelyWithTask(intent)
            finish()
            return
        }

        AppUtil.getHmsService()?.refreshAccount()

        // On recreation, the fragment manager restores the earlier fragments, so adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            // 创建主页面子Fragment
            initView()
        }

        val bundle = intent.extras
        // Only the exact string "4" triggers the report, which is sent with the value 5.
        if ("4" == bundle?.getString("fullScreenMode")) {
            HomeEnterReporter(this).reportEnterHome(5)
        }

        // The counter goes up on every onCreate that passes the privacy check, including
        // recreations after configuration changes.
        val timesOfUser = SharedPreferencesUtil.getEnterMainActivityTimes(
            AppConfig.getAppContext()
        )
        SharedPreferencesUtil
            .saveEnterMainActivityTimes(AppConfig.getAppContext(), timesOfUser + 1)

        VaMessageBus.postEvent(VaUnitName.UI, ServiceEvent.CHECK_APP_VERSION)

        // The data is cleared after handling so that a recreated activity holding this same intent
        // does not process the link again.
        handleIntentData(intent)
        // 清除已处理的intent数据
        intent.data = null
    }

    override fun onDestroy() {
        super.onDestroy()
        VaLog.d(TAG, "onDestroy $this")
        // Releases what AppUtil.init set up in onCreate, clears Glide's memory cache and drops
        // every network change listener.
        AppUtil.release()
        BitmapUtil.clearGlideMemory(this)
        NetWorkUtils.removeAllNetworkChangeListeners()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        VaLog.d(TAG, "onNewIntent")
        // setIntent is not called, so selectInitTab writes the tab into the original intent. A
        // missing extra passes an empty string.
        newIntent?.let { handleIntentData(it) }
        selectInitTab(newIntent?.getStringExtra(INIT_TAB_NAME) ?: "")
    }

    override fun onPause() {
        super.onPause()
        VaLog.d(TAG, "onPause $this isFinishing: $isFinishing")
        // Reports an exit with "1" on every pause, including pauses that do not end the activity.
        CommonReporter.reportExit("1")
    }

    override fun onResume() {
        super.onResume()
        VaLog.d(TAG, "onResume $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val bottomItem = getBottomFragment()?.getSelect()
        bottomItem?.let {
            // The selected tab's tag is stored in the saved bundle and in the intent, so it is
            // kept across recreation.
            outState.putString(INIT_TAB_NAME, it.getTag())
            intent?.putExtra(INIT_TAB_NAME, it.getTag())
        }
    }

    override fun onStart() {
        super.onStart()
        VaLog.d(TAG, "onStart $this")

        // Falls back to "12" when the intent has no fusionStartType extra; the second value sent
        // is the current epoch time in milliseconds, as a string.
        val entryType = intent?.extras?.getString("fusionStartType") ?: "12"
        val duration = System.currentTimeMillis().toString()
        CommonReporter.reportTypedEvent(entryType, duration)

        // Pairs with the "write" sync in onStop, so favorites are loaded each time the screen
        // becomes visible.
        AppUtil.getFavoriteService()?.syncData("read")

        // 通知静默下载so
        VaMessageBus.postEvent(VaUnitName.ACTION, ServiceEvent.findEvent("silentDownloadSo"))
        // Runs on every onStart, not only once per activity instance.
        VoiceRouter.createService(UserDecisionService::class.java).dailyFirstUse()
    }

    override fun onStop() {
        super.onStop()
        AppUtil.getFavoriteService()?.syncData("write")
    }

}
