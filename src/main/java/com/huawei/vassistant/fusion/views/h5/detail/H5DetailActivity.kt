/*
 * Hosts the H5 detail page in a view–presenter arrangement resolved from a Koin scope that belongs
 * to this activity instance alone. On create it reads the page id, column id and previous-page tag
 * from the intent, builds the view and then the presenter, and starts the presenter's data setup.
 * Every resume asks the presenter to bind data for the stored ids, and stop and destroy pass on to
 * the presenter. Start and stop also report entry, exit and time spent, and the session opened on
 * start is cleared on destroy.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.SecureIntentUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.UUID

/**
 * H5详情界面 页View层
 */
class H5DetailActivity : BaseFragmentActivity(), KoinComponent {

    /**
     * A random UUID gives each activity instance its own scope, so two open detail pages never
     * share a view or presenter; the scope is closed in onDestroy.
     */
    private val activityScope by lazy {
        getKoin().createScope(UUID.randomUUID().toString(), named("H5DetailActivity"))
    }

    private lateinit var presenter: H5DetailViewContract.Presenter

    private var pageId: String? = ""
    private var columnId: String? = ""
    private var fromLastPage: String? = ""

    private fun initView() {
        setContentView(R.layout.h5_detail_layout)

        // The view is resolved first because the presenter is built from it together with the
        // ViewModel.
        val view = activityScope.get<H5DetailViewContract.View> {
            parametersOf(this@H5DetailActivity)
        }
        // The lazy ViewModel is read at once when the presenter is resolved, so it always exists
        // before initView returns.
        val h5ViewModel by lazy {
            ViewModelProvider(this).get(H5ViewModel::class.java)
        }
        presenter = activityScope.get<H5DetailViewContract.Presenter> {
            parametersOf(view, h5ViewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtil.applyImmersiveStyle(window, this)
        pageId =
            SecureIntentUtil.getStringExtra(intent, "pageId")
        columnId =
            SecureIntentUtil.getStringExtra(intent, "columnId")
        fromLastPage =
            SecureIntentUtil.getStringExtra(intent, "from_last_page")
        VaLog.d(TAG, "onCreate pageId=$pageId columnId=$columnId")
        // Must run before onDataInit, since presenter is lateinit and would throw if read before
        // assignment.
        initView()

        presenter.onDataInit()
    }

    override fun onDestroy() {
        VaLog.d(TAG, "onDestroy")
        super.onDestroy()
        presenter.destroy()
        // The scope is closed only after the presenter is destroyed, so the presenter is torn down
        // while its scope is still open.
        activityScope.close()

        ReportUtil.clearSession(TAG)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            VaLog.d(TAG, "back button click")
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        VaLog.d(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        VaLog.d(TAG, "onResume")
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so data is bound again
        // each time the page returns to the foreground.
        presenter.onBindData(pageId.toString(), columnId.toString())
    }

    override fun onStart() {
        super.onStart()
        // Opens the session that onDestroy clears, both keyed by TAG.
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
        CommonReporter.apply {
            reportExit("1")
            reportEnd(TAG, "1")
            // A missing previous-page extra is reported as an empty string.
            reportDuration(TAG, startTimeMillis, pageId.toString(), fromLastPage ?: "")
        }
    }

    companion object {
        private const val TAG = "H5DetailActivity"
    }
}
