/*
 * Shows up to 20 hot apps in a RecyclerView, with a different layout for the first row. Row 0 is a
 * banner: it uses the medium font, shows the background image and hides the icon, download button
 * and progress bar. Every other row shows the icon, the name and a round progress button. The
 * button's state comes from the item's appStatus string. Button taps resume the install through
 * HotAppDownloadManager and report the click. Taps on the icon or the name open the app. Nothing
 * in this adapter calls notify*, so whoever changes dataList must refresh the list.
 */
package com.huawei.vassistant.fusion.views.hotapp.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.huawei.operationapi.reportapi.CardClickReporter
import com.huawei.uikit.hwroundprogressbutton.widget.HwRoundProgressButton
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.base.util.VaNetWorkUtil
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo
import com.huawei.vassistant.service.api.ads.AdsAppStatus
import com.huawei.vassistant.service.api.agd.AgdAppStatus

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class HotAppRecyclerViewAdapter(private val context: Context) :
    RecyclerView.Adapter<HotAppRecyclerViewAdapter.MyViewHolder>(), KoinComponent {
    /**
     * Public and mutable, so callers may swap or edit it directly. Only the first 20 entries are
     * ever bound.
     */
    var dataList: ArrayList<HotAppInfo> = ArrayList()
    /**
     * Resolved from Koin on first access, with the two booleans passed as parameters to its
     * definition.
     */
    private val clickReporter: CardClickReporter by inject {
        parametersOf(false, true) }

    /**
     * Caps the row count: 25 items gives 20 rows, and 7 items gives 7 rows.
     */
    override fun getItemCount(): Int {
        return if (dataList.size > 20) {
            20
        } else {
            dataList.size
        }
    }

    /**
     * Both branches set visibility, text style and size on the same views. Holders are recycled,
     * so a row that was once the banner would otherwise keep its hidden icon and button.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val hotAppInfo = dataList[position]
        if (position == 0) {
            holder.appNameView.setTextAppearance(R.style.hot_app_font_medium)
            holder.bgView.visibility = View.VISIBLE
            holder.appIconView.visibility = View.GONE
            holder.downloadButton.visibility = View.GONE
            holder.appNameView.setAdaptiveTextSize(R.dimen.emui_text_size_body1,
                FIRST_TEXT_SIZE_RATIO)
        } else {
            holder.appNameView.setTextAppearance(R.style.hot_app_font_normal)
            holder.bgView.visibility = View.GONE
            holder.appIconView.visibility = View.VISIBLE
            holder.downloadButton.visibility = View.VISIBLE
            holder.appNameView.setAdaptiveTextSize(R.dimen.emui_text_size_body2,
                OTHER_TEXT_SIZE_RATIO)
        }
        holder.appNameView.text = hotAppInfo.appName
        // Position 0 is checked again inside updateButtonState, which also hides installingBar for
        // the banner row.
        updateButtonState(holder, hotAppInfo, position)
        // Clearing the drawable keeps a recycled holder from showing the previous app's icon.
        if (hotAppInfo.icon.isNotEmpty()) {
            BitmapUtil.displayResourceImage(context, hotAppInfo.icon, holder.appIconView)
        } else {
            holder.appIconView.setImageDrawable(null)
        }
        // Listeners are set again on every bind so that they capture this row's hotAppInfo, not
        // the item the holder showed before.
        setDownloadClickListener(holder, hotAppInfo)
        holder.appIconView.setOnClickListener { view: View -> onAppIconClick(hotAppInfo, view) }
        holder.appNameView.setOnClickListener { view: View -> onAppNameClick(hotAppInfo, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.hotapp_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Checks run in order. With no network, a toast is shown and nothing else happens. A click
     * that AppUtil.shouldIgnoreClick rejects is dropped silently. Only after both checks pass is
     * the install resumed and the click reported, tagged with the button's view id name.
     */
    fun setDownloadClickListener(holder: MyViewHolder, hotAppInfo: HotAppInfo) {
        holder.downloadButton.setOnClickListener { view: View ->
            if (!VaNetWorkUtil.isNetworkAvailable()) {
                Toast.makeText(context, R.string.epidemic_net_error, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (AppUtil.shouldIgnoreClick()) {
                return@setOnClickListener
            }
            HotAppDownloadManager.continueInstall(hotAppInfo)
            clickReporter.reportCreatedClickData(hotAppInfo, "1", "download_iv")
            VaLog.d(TAG, "do next")
        }
    }

    /**
     * Opens the app without reporting the click, unlike a tap on the icon.
     */
    private fun onAppNameClick(
        hotAppInfo: HotAppInfo,
        view: View
    ) {
        HotAppDownloadManager.openApp(hotAppInfo)
    }

    private fun onAppIconClick(
        hotAppInfo: HotAppInfo,
        view: View
    ) {
        HotAppDownloadManager.openApp(hotAppInfo)
        clickReporter.reportCreatedClickData(hotAppInfo, "1", "app_icon_iv")
    }

    /**
     * Maps the status to one of the button's numbered states and chooses between the button and
     * installingBar. A status that matches no branch leaves every view as the last bind set it.
     */
    fun updateButtonState(holder: MyViewHolder, hotAppInfo: HotAppInfo, position: Int) {
        if (position == 0) {
            holder.downloadButton.visibility = View.GONE
            holder.installingBar.visibility = View.GONE
            return
        }
        VaLog.logFormatted(TAG, "pckName:{},status:{}", hotAppInfo.packageName, hotAppInfo.appStatus)
        // The status is a plain string compared with enum names from both AgdAppStatus and
        // AdsAppStatus, so either source maps to the same UI. For example, a status equal to
        // AdsAppStatus.PAUSE.name gives state 3 with the stored progress.
        val name: String = hotAppInfo.appStatus
        // Progress button states: 0 normal, 1 waiting, 2 downloading, 3 paused, 4 installed
        if (name == AgdAppStatus.APP_STATUS_NOT_DOWNLOAD.name ||
            name == AgdAppStatus.APP_STATUS_DOWNLOAD_FAILED.name ||
            name == AdsAppStatus.DOWNLOAD.name) {
            holder.downloadButton.setState(0)
            holder.downloadButton.visibility = View.VISIBLE
            holder.installingBar.visibility = View.INVISIBLE
        } else if (name == AgdAppStatus.APP_STATUS_INSTALLED.name ||
            name == AdsAppStatus.INSTALLED.name) {
            holder.downloadButton.setState(4)
            holder.downloadButton.visibility = View.VISIBLE
            holder.installingBar.visibility = View.INVISIBLE
        } else if (name == AgdAppStatus.APP_STATUS_WAIT_DOWNLOAD.name ||
            name == AdsAppStatus.WAITING.name) {
            holder.downloadButton.setState(1)
            holder.downloadButton.visibility = View.VISIBLE
            holder.installingBar.visibility = View.INVISIBLE
            holder.downloadButton.setProgress(hotAppInfo.progress)
        } else if (name == AgdAppStatus.APP_STATUS_DOWNLOADING.name ||
            name == AdsAppStatus.DOWNLOADING.name) {
            holder.downloadButton.setState(2)
            holder.downloadButton.setProgress(hotAppInfo.progress)
            holder.downloadButton.visibility = View.VISIBLE
            holder.installingBar.visibility = View.INVISIBLE
        } else if (name == AgdAppStatus.APP_STATUS_DOWNLOAD_PAUSED.name ||
            name == AdsAppStatus.PAUSE.name) {
            holder.downloadButton.setState(3)
            holder.downloadButton.visibility = View.VISIBLE
            holder.installingBar.visibility = View.INVISIBLE
            holder.downloadButton.setProgress(hotAppInfo.progress)
        } else if (name == AgdAppStatus.APP_STATUS_WAIT_INSTALL.name ||
            name == AdsAppStatus.INSTALL.name) {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift while the bar is shown.
            holder.downloadButton.visibility = View.INVISIBLE
            holder.installingBar.visibility = View.VISIBLE
        } else if (name == AgdAppStatus.APP_STATUS_INSTALLING.name ||
            name == AdsAppStatus.INSTALLING.name) {
            holder.downloadButton.visibility = View.INVISIBLE
            holder.installingBar.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up all five views once per holder. requireViewById throws if hotapp_item lacks one of
     * these ids.
     */
    internal class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appIconView: ImageView
        val appNameView: TextView
        val downloadButton: HwRoundProgressButton
        val bgView: ImageView
        val installingBar: HwProgressBar

        init {
            appIconView = view.requireViewById(R.id.app_icon_iv)
            appNameView = view.requireViewById(R.id.app_name)
            downloadButton = view.requireViewById(R.id.download_iv)
            bgView = view.requireViewById(R.id.bg_iv)
            installingBar = view.requireViewById(R.id.installing_bar)
        }
    }

    companion object {
        private const val TAG = "HotAppRecyclerViewAdapter"
        /**
         * Both ratios are 1f, so the two font paths differ only in the base dimension they pass.
         */
        private const val FIRST_TEXT_SIZE_RATIO = 1f
        private const val OTHER_TEXT_SIZE_RATIO = 1f
    }
}
