/*
 * Binds banner entries to the pages of an HwViewPager. Each page loads its image, then resolves
 * the entry's native ad on a worker coroutine and switches back to the UI scope to set the page up
 * as either an ad page or a plain clickable banner. instantiateItem inflates a reusable item view,
 * settles its per-position tag and calls onBindView before adding the view to the container.
 * MyViewHolder wraps the item's child views and keeps the PPSNativeView registered with the ad
 * while it is attached. The close and complaint handlers lead to deleteData, which hides the
 * column when the last entry goes and deletes the entry from the repository in the background.
 */
package com.huawei.vassistant.fusion.views.banner.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.huawei.basicviewbanner.data.view.BannerItemClickHandler
import com.huawei.basicviewbanner.data.view.BannerViewContract
import com.huawei.openalliance.ad.inter.data.INativeAd
import com.huawei.openalliance.ad.views.PPSNativeView
import com.huawei.uikit.hwimageview.widget.HwImageView
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.viewpagerfragment.HwReusableViewPagerAdapter
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.data.banner.BannerRepository
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.banner.AdsReport
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * columnId keys both the lazily built repository and the column-show flag. bannerAdsReport may be
 * null, in which case clicks go only to the click handler.
 */
class BannerViewPagerAdapter(
    private val presenter: BannerViewContract.Presenter,
    private val viewPager: HwViewPager,
    val columnId: String,
    var bannerAdsReport: AdsReport<BannerInfo>?
) : HwReusableViewPagerAdapter<BannerInfo>(viewPager), KoinComponent {

    companion object {
        private const val TAG = "BannerViewPagerAdapter"
    }

    private val bannerItemClickHandler by inject<BannerItemClickHandler>()

    /**
     * Built once with columnId, on the first deletion that needs it.
     */
    private val bannerRepository by lazy { BannerRepository(columnId) }

    override fun getLayoutId(): Int {
        return R.layout.banner_item_phone_portrait
    }

    /**
     * instantiateItem returns the page view itself as the key object, so reference equality
     * identifies the page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun onBindView(childView: View, position: Int) {
        VaLog.debug(TAG, "onBindView: $position")
        // A position with no data bean leaves the view unbound.
        val bannerInfo = getDataBean(position) ?: return
        val holder = MyViewHolder(childView)
        val imageView = holder.bannerImage
        // The view may be reused, so all ad markers are reset before the async ad lookup decides
        // which ones to show.
        holder.adsTagLayout.visibility = View.GONE
        holder.hagAdCancelIv.visibility = View.GONE
        holder.hagAdsTagLayout.visibility = View.GONE
        BitmapUtil.displayResourceImage(context, bannerInfo.imageUrl, holder.bannerImage)
        holder.bannerVideoIcon.visibility = if (bannerInfo.videoUrl.isNotEmpty()) View.VISIBLE else View.GONE
        // resolveNativeAd runs off the main thread; everything after withContext touches views and
        // runs back on the UI scope.
        Coroutines.getUiCoroutineScope().launch {
            withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
                bannerInfo.resolveNativeAd()
            }
            val nativeAd = bannerInfo.nativeAd
            if (nativeAd != null) {
                VaLog.d(TAG, "ad found")
                holder.adsTagLayout.visibility = View.VISIBLE
                holder.bindNativeAd(nativeAd)
                // In ad mode, clicks are only reported through reportItemClick, while the plain
                // mode below calls handleItemClick.
                holder.ppsRoot.setOnNativeAdClickListener {
                    VaLog.debug(TAG, "click native ads")
                    bannerItemClickHandler.reportItemClick(bannerInfo, position)
                    bannerAdsReport?.reportClick(position)
                }
                holder.adsTagLayout.setOnClickListener {
                    // Debounces repeated taps so one tap opens one complaint dialog.
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    VaLog.debug(TAG, "click close ads")
                    val bannerAdsComplaintDialog = BannerAdsComplaintDialog(context, nativeAd)
                    bannerAdsComplaintDialog.setOnClickBannerComplaintListener {
                        // An empty reason closes the ad without reasons; otherwise the single
                        // reason is wrapped in a one-element list.
                        if (TextUtils.isEmpty(it)) {
                            holder.ppsRoot.onClose()
                        } else {
                            val reasons = ArrayList<String>()
                            reasons.add(it)
                            holder.ppsRoot.onClose(reasons)
                        }
                        // The entry is deleted before the ad is unregistered from ppsRoot.
                        deleteData(bannerInfo)
                        holder.unbindNativeAd()
                    }
                    bannerAdsComplaintDialog.show()
                }
                // Clears any plain-mode listener left on the image from an earlier binding of this
                // view.
                imageView.setOnClickListener(null)
                imageView.isClickable = false
            } else {
                VaLog.debug(TAG, "imageUrl: {}", bannerInfo.imageUrl)
                // Unregisters any ad this view showed before it was rebound to a plain banner.
                holder.unbindNativeAd()
                imageView.setOnClickListener {
                    bannerItemClickHandler.handleItemClick(context, bannerInfo, position)
                    bannerAdsReport?.reportClick(position)
                }
                // HAG ads show a tag and a cancel icon, and tapping the icon deletes the entry.
                if (bannerInfo.isHagAds()) {
                    holder.hagAdCancelIv.visibility = View.VISIBLE
                    holder.hagAdsTagLayout.visibility = View.VISIBLE
                    holder.hagAdCancelIv.setOnClickListener {
                        deleteData(bannerInfo)
                    }
                }
            }
        }
    }

    private fun deleteData(bannerInfo: BannerInfo) {
        // Only the last entry is removed from dataList here. In that case the column is also
        // marked not shown and the parent is told to hide. For example, with size 1 the list
        // becomes empty and the banner hides, while with size 3 the list keeps all three entries.
        if (dataList.size == 1) {
            dataList.remove(bannerInfo)
            CommonReportCache.setColumnShow(columnId, false)
            presenter.notifyParentHide()
        }
        // The repository delete runs on the worker scope whatever the list size.
        Coroutines.getWorkCoroutineScope().launch {
            VaLog.d(TAG, "deleteBannerInfo")
            bannerRepository.deleteBannerInfo(bannerInfo)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        VaLog.d(TAG, "instantiateItem position $position parent , ${container.childCount}")
        // A blank view is returned without being added to the container.
        val bannerInfo = getDataBean(position) ?: return View(context)
        val inflate = getItemView()
        val itemTag = getItemTag(position, bannerInfo)
        // Reuse the cached tag while it still holds the same banner
        if (map[position] != null) {
            if (map[position]?.data != null) {
                if (map[position]?.data == bannerInfo) {
                    inflate.tag = map[position]
                } else {
                    inflate.tag = itemTag
                }
            } else {
                inflate.tag = itemTag
            }
        } else {
            inflate.tag = itemTag
        }
        // Only the "Banner" column type (compared ignoring case) updates the map. It stores
        // itemTag when the position is empty or holds a different banner, and leaves a cached tag
        // with null data unchanged.
        if ("Banner".equals(bannerInfo.columnType, true)) {
            if (map[position] != null) {
                if (map[position]?.data != null) {
                    if (map[position]?.data != bannerInfo) {
                        map[position] = itemTag
                    }
                }
            } else {
                map[position] = itemTag
            }
        }
        onBindView(inflate, position)
        container.addView(inflate)
        return inflate
    }

    /**
     * A new holder is created on every bind. Each `!!` requires the item layout to contain all six
     * ids.
     */
    class MyViewHolder(view: View) {
        val bannerImage: ImageView = view.findViewById(R.id.banner_image)!!
        val bannerVideoIcon: ImageView = view.findViewById(R.id.banner_video_icon)!!
        val ppsRoot: PPSNativeView = view.findViewById(R.id.pps_root_layout)!!
        val adsTagLayout: LinearLayout = view.findViewById(R.id.ads_tag_ll)!!
        val hagAdsTagLayout: LinearLayout = view.findViewById(R.id.banner_hag_ads_tag_layout)!!
        val hagAdCancelIv: HwImageView = view.findViewById(R.id.hag_ad_cancel_iv)!!
        /**
         * Kept so that a re-attached view can register the ad again.
         */
        var nativeAd: INativeAd? = null
            private set

        /**
         * Registers the ad on ppsRoot while the view is attached and unregisters it on detach.
         */
        private val attachStateListener = object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View) {
                nativeAd?.let {
                    ppsRoot.register(it)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                ppsRoot.unregister()
            }
        }

        fun bindNativeAd(ad: INativeAd) {
            nativeAd = ad
            ppsRoot.register(ad)
            ppsRoot.addOnAttachStateChangeListener(attachStateListener)
        }

        /**
         * nativeAd is left set, but with the listener removed, attaching the view again no longer
         * registers it.
         */
        fun unbindNativeAd() {
            ppsRoot.unregister()
            ppsRoot.removeOnAttachStateChangeListener(attachStateListener)
        }
    }
}
