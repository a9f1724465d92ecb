/*
 * Supplies the empty-page view for its router path: it inflates a layout, keeps three child views,
 * and wires a link that switches the bottom navigation to home and reports the entry. doCreateView
 * must run before doBindData, because binding writes to views that are only assigned during
 * creation. Binding shows the parent at once. It then toggles the empty-page layout from the
 * injected page interface's LiveData and sets the image's top margin by screen orientation.
 */
package com.huawei.vassistant.fusion.views.userempty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Observer
import com.huawei.bottomswitcher.BottomSwitcher
import com.huawei.operationapi.reportapi.HomeEnterReporter
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.router.Router
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

@Keep
@Router(path = "View.Path.BASIC_EMPTY_VIEW")
class UserEmptyView : BasicViewProvider(), KoinComponent {

    /**
     * Resolved lazily by Koin on first access, with this provider's context as the parameter; here
     * that first access happens inside the click listener.
     */
    private val bottomSwitcher: BottomSwitcher by inject { parametersOf(context) }
    private val userEmptyPageInterface: UserEmptyPageInterface by inject()
    /**
     * Assigned in doCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emptyView: View
    private lateinit var imageView: View
    private lateinit var jumpToHomeText: View

    override fun path(): String = "View.Path.BASIC_EMPTY_VIEW"

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        val view = LayoutInflater.from(context).inflate(
            R.layout.user_empty_view, parent, false)
        // requireViewById throws if the inflated layout lacks the id, so the layout and these ids
        // must stay in sync.
        emptyView = view.requireViewById(R.id.empty_page_layout)
        imageView = view.requireViewById(R.id.iv)
        jumpToHomeText = view.requireViewById(R.id.empty_page_jump_to_home)
        // The tab switch happens before the report, and the report uses the context captured at
        // creation time.
        jumpToHomeText.setOnClickListener {
            bottomSwitcher.switchToHome()
            HomeEnterReporter(context).reportEnterHome(6)
        }
        return view
    }

    override fun doBindData() {
        VaLog.debug(TAG, "bindData() called")
        //默认显示
        notifyParentShow()

        // Tied to viewLifeCycleOwner, so updates stop once that owner is destroyed; GONE rather
        // than INVISIBLE frees the layout space.
        userEmptyPageInterface.data.liveData.observe(viewLifeCycleOwner, Observer {
            VaLog.debug(TAG, "onChange:${it.isShow}")
            if (it.isShow) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
        })
        // The margin is changed only for MarginLayoutParams, otherwise left untouched; portrait
        // uses the primary text margin dimension and landscape uses zero.
        val params = imageView.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            if (ScreenUtil.isPortrait(context)) {
                params.topMargin = context.resources.getDimensionPixelOffset(R.dimen.emui_dimens_text_margin_primary)
            } else {
                params.topMargin = 0
            }
        }
    }

    companion object {
        private const val TAG = "UserEmptyView"
    }
}
