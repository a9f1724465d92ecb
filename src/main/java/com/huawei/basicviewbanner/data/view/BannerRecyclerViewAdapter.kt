/*
 * Adapts a list of banner entries to RecyclerView rows, each showing an image, an optional video
 * badge and an ad tag area. When a row is bound, its native ad is resolved on a work coroutine and
 * the views are updated on the UI thread. The result picks one of two click paths: the native ad
 * path, where the row is registered with the ad view and can be closed through a complaint dialog,
 * or the plain image path, which may include a cancel icon for HAG entries. Deleting a row
 * persists the removal through the column's repository, and removing the last entry also hides the
 * parent card through the presenter.
 */
package com.huawei.basicviewbanner.data.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.huawei.openalliance.ad.inter.data.INativeAd
import com.huawei.openalliance.ad.views.PPSNativeView
import com.huawei.uikit.hwimageview.widget.HwImageView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.data.banner.BannerRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.banner.AdsReport
import com.huawei.vassistant.fusion.views.banner.view.BannerAdsComplaintDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Banner view's adapter
 */
class BannerRecyclerViewAdapter(private val context: Context,
                                private val presenter: BannerViewContract.Presenter,
                                private val columnId: String,
                                private var adsReport: AdsReport<BannerInfo>?)
    : RecyclerView.Adapter<BannerRecyclerViewAdapter.MyViewHolder>(), KoinComponent {
    /**
     * Backing list: onBindViewHolder indexes it by position, and setBannerList replaces its
     * contents in place.
     */
    private val dataList = ArrayList<BannerInfo>()

    /**
     * Created only on first use and tied to this adapter's columnId, so it acts on that column's
     * stored banners.
     */
    private val bannerRepository: BannerRepository by lazy { BannerRepository(columnId) }

    /**
     * Resolved through Koin because the class is a KoinComponent; it handles item clicks and
     * reports them.
     */
    private val bannerItemClickHandler: BannerItemClickHandler by inject()

    override fun getItemCount() = dataList.size

    /**
     * Delete banner info by user click
     */
    fun deleteData(subBannerInfo: BannerInfo) {
        // 最后一条Banner广告数据直接移除，消失出列表
        if (dataList.size == 1) {
            dataList.remove(subBannerInfo)
            // 更新该卡片一级卡展示状态
            CommonReportCache.setColumnShow(columnId, false)
            presenter.notifyParentHide()
        }

        // Runs for every deletion, including the last-item case, so the stored data also loses the
        // entry.
        Coroutines.getWorkCoroutineScope().launch {
            VaLog.d(TAG, "deleteBannerInfo")
            bannerRepository.deleteBannerInfo(subBannerInfo)
        }
    }

    fun getAdsReport(): AdsReport<BannerInfo>? {
        return adsReport
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "onBindViewHolder: $position")
        // This local name shadows the field, which is why the later staleness check qualifies the
        // field with this@BannerRecyclerViewAdapter.
        val dataList = this.dataList[position]
        // The position stored in the tag lets the coroutine below tell whether this holder was
        // rebound before the ad finished resolving.
        holder.itemView.tag = position

        // 将广告标签布局隐藏，等展示时再修改
        holder.adsTagLayout.visibility = View.GONE
        holder.hagAdCancelIcon.visibility = View.GONE
        holder.hagAdsTagLayout.visibility = View.GONE

        BitmapUtil.displayResourceImage(context, dataList.imageUrl, holder.imageView)
        // For example, an empty videoUrl hides the badge, and any non-empty value shows it.
        holder.videoIconView.visibility =
            if (dataList.videoUrl.isEmpty()) View.GONE else View.VISIBLE
        // Starts on the UI scope and switches to the work context only for resolution, so the view
        // changes after withContext happen back on the UI thread.
        Coroutines.getUiCoroutineScope().launch {
            withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
                dataList.resolveNativeAd()
            }
            // The holder may have been bound to another item while the ad was resolved.
            if (holder.itemView.tag != position ||
                this@BannerRecyclerViewAdapter.dataList.getOrNull(position) !== dataList) {
                return@launch
            }
            val nativeAd = dataList.nativeAd
            if (nativeAd != null) {
                VaLog.d(TAG, "ad found")
                holder.adsTagLayout.visibility = View.VISIBLE
                // Also attaches the detach listener, so the ad view is unregistered when the row
                // leaves the window.
                holder.register(nativeAd)
                // 第三方广告点击事件回调监听
                holder.ppsRootView.setOnNativeAdClickListener { view -> onNativeAdClick(dataList, position, view) }

                holder.adsTagLayout.setOnClickListener { view ->
                    onCloseAdsClick(nativeAd, holder, dataList, view)
                }
            } else {
                // A recycled holder may still be registered from an earlier native-ad item, so
                // this clears that registration before the image click is set.
                holder.unregister()
                holder.imageView?.setOnClickListener { view ->
                    onImageViewClick(dataList, position, view)
                }

                // HAG广告
                if (dataList.isHagAds()) {
                    holder.hagAdCancelIcon.visibility = View.VISIBLE
                    holder.hagAdsTagLayout.visibility = View.VISIBLE
                    holder.hagAdCancelIcon.setOnClickListener { view ->
                        onHagAdCancelClick(dataList, view)
                    }
                }
            }
        }
    }

    private fun onNativeAdClick(dataList: BannerInfo, position: Int, view: View?) {
        // 处理第三方广告点击回调
        VaLog.debug(TAG, "[OnNativeAdClick]")

        // 上报用户对广告的点击情况
        bannerItemClickHandler.reportItemClick(dataList, position)

        adsReport?.reportClick(position)
    }

    private fun onCloseAdsClick(an: INativeAd, holder: MyViewHolder, dataList: BannerInfo, view: View?) {
        // Repeated quick taps return here, so only one complaint dialog is opened.
        if (AppUtil.isFastClick()) {
            return
        }
        VaLog.debug(TAG, "[closeAdsClick]")
        BannerAdsComplaintDialog(context, an).apply {
            setOnClickBannerComplaintListener { key ->
                if (TextUtils.isEmpty(key)) {
                    holder.ppsRootView.onClose()
                } else {
                    holder.ppsRootView.onClose(java.util.ArrayList<String>().apply {
                        add(key)
                    })
                }
                // Runs after either close path, so the closed ad is also removed from the banner
                // data.
                deleteData(dataList)
            }
            show()
        }
    }

    private fun onImageViewClick(dataList: BannerInfo, position: Int, view: View?) {
        // 预置广告点击回调
        bannerItemClickHandler.handleItemClick(context, dataList, position)

        adsReport?.reportClick(position)
    }

    private fun onHagAdCancelClick(dataList: BannerInfo, view: View?) {
        deleteData(dataList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val sub: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.banner_item, parent, false)
        return MyViewHolder(sub)
    }

    fun setAdsReport(adsReport: AdsReport<BannerInfo>?) {
        this.adsReport = adsReport
    }

    /**
     * set banner data List
     *
     * @param bannerList -> List of banner data
     */
    fun setBannerList(bannerList: List<BannerInfo>) {
        // ArrayList equality compares the elements, so an equal list skips the rebuild. Passing
        // dataList itself also skips clear(), which would otherwise empty the source before
        // addAll. notifyDataSetChanged still runs in every case.
        if (dataList != bannerList) {
            dataList.clear()
            dataList.addAll(bannerList)
        }
        notifyDataSetChanged()
    }

    /**
     * viewHolder
     *
     * @param view
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup uses !!, so a layout missing one of these ids fails while the holder is
         * being built.
         */
        val videoIconView = view.findViewById<ImageView>(R.id.banner_video_icon)!!
        val imageView: ImageView? = view.findViewById(R.id.banner_image)!!
        val adsTagLayout: LinearLayout = view.findViewById<LinearLayout>(R.id.ads_tag_ll)!!
        val hagAdsTagLayout =
            view.findViewById<LinearLayout>(R.id.banner_hag_ads_tag_layout)!!
        val hagAdCancelIcon = view.findViewById<HwImageView>(R.id.hag_ad_cancel_iv)!!
        val ppsRootView = view.findViewById<PPSNativeView>(R.id.pps_root_layout)!!
        /**
         * Ties the ad registration to the view's window attachment: detaching calls unregister,
         * which also removes this listener.
         */
        private val attachStateListener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                unregister()
            }
        }

        /**
         * Adds the listener before registering, so a later detach always undoes this registration.
         */
        fun register(ad: INativeAd) {
            ppsRootView.addOnAttachStateChangeListener(attachStateListener)
            ppsRootView.register(ad)
        }

        /**
         * Called both from the detach callback and from binding a row that has no native ad.
         */
        fun unregister() {
            ppsRootView.unregister()
            ppsRootView.removeOnAttachStateChangeListener(attachStateListener)
        }
    }

    companion object {
        private const val TAG = "BannerRecyclerViewAdapter"
    }
}
