/*
 * Pager version of the H5 item binder. It inflates `h5_item_phone_portrait` per page, takes
 * `dataList` and `context` from `HwReusableViewPagerAdapter`, loads or clears each page's image,
 * and routes taps to the shared `H5ItemClickHandler`.
 */
package com.huawei.vassistant.fusion.views.h5.view

import android.view.View
import android.widget.ImageView

import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.viewpagerfragment.HwReusableViewPagerAdapter
import com.huawei.vassistant.fusion.repository.data.h5.H5Info

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class H5ViewPagerAdapter(private val viewPager: HwViewPager)
    : HwReusableViewPagerAdapter<H5Info>(viewPager), KoinComponent {
    companion object {
        private const val TAG = "H5ViewPagerAdapter"
    }

    override fun getLayoutId(): Int {
        return R.layout.h5_item_phone_portrait
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page view itself serves as the pager's key object, so identity equality matches a
        // page to its view.
        return view == obj
    }

    override fun onBindView(childView: View, position: Int) {
        VaLog.info(TAG, "onBindView: $position")
        // A new holder is built on every bind, so the view lookup repeats each time.
        val viewHolder = MyViewHolder(childView)
        val imageView = viewHolder.imageView
        val h5Info: H5Info = dataList[position]
        VaLog.debug(TAG, "imageUrl:" + h5Info.imageUrl)
        if (h5Info.imageUrl.isNotEmpty()) {
            BitmapUtil.loadBitmap(context, h5Info.imageUrl, viewHolder.imageView)
        } else {
            // Reused page views may still show an old image, so it is cleared when there is no
            // URL.
            imageView.setImageDrawable(null)
        }
        imageView.setOnClickListener { itemClickHandler.handleItemClick(context, h5Info, position) }
    }

    class MyViewHolder(view: View) {
        /**
         * The `!!` makes binding throw a `NullPointerException` if the page layout lacks
         * `h5_image`, unlike the nullable field in `H5RecyclerViewAdapter`.
         */
        val imageView = view.findViewById<ImageView>(R.id.h5_image)!!
    }

    /**
     * `by inject` is lazy, so declaring this after `onBindView` is fine: it is resolved on the
     * first click.
     */
    private val itemClickHandler by inject<H5ItemClickHandler>()
}
