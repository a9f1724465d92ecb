/*
 * Shows a login-dependent card inside a frame on the my page and reports whether it has items.
 * doCreateView inflates the frame and a detached card and registers an account listener, which
 * onDestroy removes. doBindData reads rootView, so it needs doCreateView first. Binding, resume
 * and account changes all end in refreshLinerCardView, whose item count reaches freshView and
 * becomes an empty-page flag plus a parent show or hide.
 */
package com.huawei.vassistant.fusion.views.dora.view.my

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.huawei.basicviewapi.view.customview.CustomCardSizeClac
import com.huawei.hiscenario.common.util.FindBugs
import com.huawei.hiscenario.ui.fragment.mine.export.LinerCardView
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.dora.DoraBridge
import com.huawei.vassistant.fusion.viewapi.data.DataFetcher
import com.huawei.vassistant.fusion.viewapi.view.basic.BasicViewProvider
import com.huawei.vassistant.fusion.views.dora.data.my.BasicDoraMyDataFetcher
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener
import com.huawei.vassistant.service.inject.InjectPath

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * Provides the dora card view for the my page.
 */
@Keep
class BasicMyDoraViewProvider : BasicViewProvider(), KoinComponent {
    /**
     * Resolved from Koin with the current context on first use, when the empty-page flag is first
     * set.
     */
    private val userEmptyPageInterface by lazy {
        getKoin().get<UserEmptyPageInterface>(UserEmptyPageInterface::class, parameters = { parametersOf(context) })
    }

    /**
     * root view of this view
     */
    private lateinit var rootView: FrameLayout
    /**
     * Detached until initDoraView adds it to rootView; null before doCreateView runs.
     */
    private var linerCardView: LinerCardView? = null

    private var doraDataFetcher: BasicDoraMyDataFetcher? = null;


    override fun path(): InjectPath {
        return MyDoraViewPath.INSTANCE
    }

    override fun doBindData(dataFetcher: DataFetcher<*>?) {
        VaLog.info(TAG, "doBindData context:" + context)
        if (dataFetcher is BasicDoraMyDataFetcher) {
            this.doraDataFetcher = dataFetcher
        }

        if (DoraBridge.isDoraSupport()) {
            // 初始化卡片
            initDoraView()
        } else {
            VaLog.warn(TAG, "dora not support")
            // Without support the card is never attached and the data path is marked as not
            // showing.
            userEmptyPageInterface.setShowing("Data.Path.BASIC_DORA_MY_DATA", false)
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.info(TAG, "doCreateView context:" + context)
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.dora_my_layout, parent, false)
        rootView = inflate as FrameLayout
        linerCardView = LayoutInflater.from(context).inflate(R.layout.my_dora_debug_layout, null) as LinerCardView

        // The same lazy listener object is passed to both register and unregister, so the removal
        // matches.
        AppUtil.getHmsService()?.registerAccountListener(accountListener)
        return rootView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        VaLog.info(TAG, "onDestroy")
        AppUtil.getHmsService()?.unregisterAccountListener(accountListener)
    }

    override fun resumeFromPause() {
        refreshLinerCardView()
    }

    private fun initDoraView() {
        val theCardView = linerCardView
        if (theCardView != null) {
            // 已经初始化过了
            if (rootView.indexOfChild(theCardView) != -1) {
                refreshLinerCardView()
                return
            }
            notifyParentShow()
            rootView.removeAllViews()
            // addView throws if the card still has a parent, so that parent is emptied first.
            val parent = theCardView.parent as ViewGroup?
            parent?.removeAllViews()
            val width = CustomCardSizeClac(context).getCardWidth()
            val spacing = context.resources.getDimensionPixelSize(R.dimen.card_default_gap)
            doraDataFetcher?.notifyEmptyDataToTitle(0)
            theCardView.initDataAndView(context, 8, width, spacing)
            refreshLinerCardView()
            rootView.addView(theCardView)
        }
    }

    /**
     * Launches on the UI coroutine scope. Example: a count of 3 sets showing to true and shows the
     * parent; 0 or any negative count sets showing to false and hides it.
     */
    private fun freshView(lsCardData: Int) = Coroutines.getUiCoroutineScope().launch {
        VaLog.info(TAG, "freshView itemCount: $lsCardData")
        val visibility: Boolean = lsCardData <= 0
        doraDataFetcher?.notifyEmptyDataToTitle(lsCardData)
        userEmptyPageInterface.setShowing("Data.Path.BASIC_DORA_MY_DATA", !visibility)
        if (visibility) {
            notifyParentHide()
        } else {
            notifyParentShow()
        }
    }

    private val accountListener by lazy{
        object : HmsAccountListener {
            override fun onAccountChange(account: HmsAccountBean) {
                VaLog.info(TAG, "onAccountChange isLogin:" + account.hasContent)
                // Each login or logout triggers a refresh, which checks the login state again.
                Coroutines.getUiCoroutineScope().launch {
                    refreshLinerCardView()
                }
            }
        }
    }

    private fun refreshLinerCardView() {
        VaLog.info(TAG, "refreshLinerCardView")
        try {
            // 未登录直接隐藏卡片
            if (AppUtil.getHmsService()?.account?.hasContent == true) {
                linerCardView?.refrshView { any ->
                    // 刷新成功后，检查是否需要显示无数据兜底页
                    val cardMap = FindBugs.cast<Map<String, Any>>(any)
                    val lsCardData = FindBugs.cast<Int>(cardMap["cardNumber"])
                    freshView(lsCardData)
                }
            } else {
                freshView(0)
            }
        } catch (e: Exception) {
            // Exceptions from the login check or the refresh call are only logged, leaving the
            // card as it was.
            VaLog.error(TAG, "linearCardView refreshView callback error: " + e.message)
        }
    }

    companion object {
        const val TAG = "BasicMyDoraViewProvider"
    }
}
