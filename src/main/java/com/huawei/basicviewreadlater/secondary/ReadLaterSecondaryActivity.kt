/*
 * Hosts the read-later secondary page through MVP objects resolved from a Koin scope that belongs
 * to this activity. onCreate builds the layout and lets the presenter set up the view, and each
 * onResume clears the digest directory and reloads the list. onStart and onStop bracket the visit
 * with session, enter, exit, end and duration reports. The scope is closed in onDestroy, which
 * releases the scoped view and presenter.
 */
package com.huawei.basicviewreadlater.secondary

import android.os.Bundle
import android.view.MenuItem
import com.huawei.basicviewreadlater.file.ReadLaterPathHelper
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * 稍后阅读二级页面
 */
class ReadLaterSecondaryActivity : BaseFragmentActivity(), KoinComponent {
    /**
     * A random UUID gives each activity instance its own scope, so two open pages never share
     * scoped objects.
     */
    private val activityScope: Scope by lazy {
        getKoin().createScope(UUID.randomUUID().toString(), named("ReadLaterSecondaryActivity"))
    }

    private val view: ReadLaterSecondaryContract.View by lazy {
        // The view receives this activity as its parameter.
        activityScope.get { parametersOf(this) }
    }

    private val presenter: ReadLaterSecondaryContract.Presenter by lazy {
        // The first access in onCreate creates, in order, the scope, the view and then the
        // presenter, which is handed that same view.
        activityScope.get { parametersOf(this, view) }
    }

    private fun initView() {
        setContentView(R.layout.read_later_secondary_layout)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        VaLog.d(TAG, "onCreate")
        WindowUtil.applyImmersiveStyle(window, this)
        // The layout is set before onDataInit, because that call runs the view's initView.
        initView()
        presenter.onDataInit()
    }

    override fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        super.onDestroy()
        // Closing last releases the scoped instances after super.onDestroy has run.
        activityScope.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            VaLog.d(TAG, "back button click")
            // After finishing, the item is still passed to super so its default handling runs.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        VaLog.d(TAG, "onResume")
        super.onResume()
        // Clearing happens before the rebind, so every return to the page reloads the list from
        // the provider.
        ReadLaterPathHelper.clearDigestDirectory(this)
        presenter.onBindData()
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        CommonReporter.reportExit("1")
        CommonReporter.reportEnd(TAG, "1")
        // startTimeMillis comes from the base activity.
        CommonReporter.reportDuration(TAG, startTimeMillis, "", "")
    }

    companion object {
        private const val TAG = "ReadLaterSecondaryActivity"
    }
}
