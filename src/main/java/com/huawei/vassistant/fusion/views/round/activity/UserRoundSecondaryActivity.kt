/*
 * Hosts the secondary favorites page: it resolves a view and a presenter from a Koin scope unique
 * to this activity instance, wires them together in onCreate, and closes the scope in onDestroy.
 * onStart and onStop bracket each visible period with enter, exit, end and duration reports.
 */
package com.huawei.vassistant.fusion.views.round.activity

import android.os.Bundle
import android.view.MenuItem
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import java.util.UUID
import kotlin.Lazy
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * UserRoundSecondaryActivity
 * 个性化页二级页面处理
 *
 */
class UserRoundSecondaryActivity : BaseFragmentActivity(), KoinComponent {
    private val activityScopeLazy: Lazy<Scope> = lazy {
        // A random UUID as the scope id keeps each activity instance's objects apart.
        getKoin().createScope(UUID.randomUUID().toString(), named(SCOPE_NAME))
    }

    private val activityScope: Scope by activityScopeLazy

    private val viewLazy: Lazy<UserRoundContract.View> = lazy {
        // The view and the presenter both receive this activity as their injection parameter.
        activityScope
                .get(parameters = { parametersOf(this) })
    }

    private val presenterLazy: Lazy<UserRoundContract.Presenter> = lazy {
        activityScope.get(parameters = { parametersOf(this)})
    }

    val view: UserRoundContract.View by viewLazy
    val presenter: UserRoundContract.Presenter by presenterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        /** 沉浸式顶部状态栏 */
        WindowUtil.applyImmersiveStyle(window, this)

        setContentView(R.layout.user_voice_skill_secondary_layout)

        // Both sides are linked before any other call, so the presenter's later bindData can reach
        // the view.
        presenter.setView(view)
        view.setPresenter(presenter)

        // The refresh comes first, then the UI setup, then binding the proxy's data to the view.
        presenter.initData()
        view.initView()
        presenter.bindData()
    }

    override fun onDestroy() {
        // The scope is closed before super, so the scoped instances are released with the
        // activity.
        activityScope.close()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button finishes the page, and the item is still passed to super.
        if (android.R.id.home == item.itemId) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        VaLog.d(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        val reason = "1"
        CommonReporter.reportExit(reason)
        CommonReporter.reportEnd(TAG, reason)
        CommonReporter.reportDuration(TAG, startTimeMillis, "", "")
    }

    companion object {
        private const val TAG = "UserRoundSecondaryActivity"
        internal const val SCOPE_NAME = "UserRoundSecondaryActivity"
    }
}
