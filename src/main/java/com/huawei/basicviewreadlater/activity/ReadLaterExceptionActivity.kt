/*
 * Shows a static exception screen whose image and text depend on a boolean intent extra, with a
 * toolbar whose home button closes the activity. onCreate applies the immersive window style,
 * inflates the layout and runs initView, which sets up the toolbar and then calls bindData. As in
 * the local HTML page, onStart refreshes the reporting session and reports entry, and onStop
 * reports exit, end and duration.
 */
package com.huawei.basicviewreadlater.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import huawei.android.widget.HwToolbar

class ReadLaterExceptionActivity : BaseFragmentActivity() {

    private fun initView() {
        val toolbar: HwToolbar = findViewById(R.id.toolbar)!!
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Removes the start inset between the navigation icon and the title area.
        toolbar.setContentInsetStartWithNavigation(0)
        setActionBar(toolbar)
        val actionBar = actionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val bar = this.actionBar
        if (bar != null) {
            bar.setHomeButtonEnabled(true)
        }
        bindData()
    }

    private fun bindData() {
        // A missing extras bundle and a missing key both read as false, selecting the second
        // branch.
        val netError = intent.extras?.getBoolean(EXCEPTION_NET_ERROR, false) ?: false
        val contentText = findViewById<TextView>(R.id.content_text)!!
        val contentImage = findViewById<ImageView>(R.id.content_image)!!
        if (netError) {
            contentImage.setImageResource(R.drawable.ic_nocontent)
            contentText.text = "无内容"
        } else {
            contentImage.setImageResource(R.drawable.ic_networkerror)
            contentText.text = "无网络"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        WindowUtil.applyImmersiveStyle(window, this)
        setContentView(R.layout.readlater_exception_layout)
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        VaLog.d(TAG, "onOptionsItemSelected")
        // Home, shown because of setDisplayHomeAsUpEnabled, finishes the activity; the call still
        // falls through to super.
        if (android.R.id.home == item.itemId) {
            VaLog.d(TAG, "back button click")
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        // Reports exit, end and duration with startTimeMillis from BaseFragmentActivity, the same
        // sequence as LocalHtmlActivity.onStop.
        CommonReporter.reportExit("1")
        CommonReporter.reportEnd(TAG, "1")
        CommonReporter.reportDuration(TAG, startTimeMillis, "", "")
    }

    companion object {
        private const val TAG = "ReadLaterNoContentActivity"
        private const val EXCEPTION_NET_ERROR = "exception_net_error"
    }
}
