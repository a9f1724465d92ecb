/*
 * Feeds a RecyclerView with capsule chips that seem to repeat without end: whenever the list has
 * entries the item count is Integer.MAX_VALUE, and each adapter position is folded back onto the
 * list with a modulo. Binding takes the chip text and image from the capsule's image for the
 * promotion type, or from its title and small banner image otherwise. updateData swaps the whole
 * list and redraws every item.
 */
package com.huawei.vassistant.fusion.views.hotspark.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.huawei.uikit.phone.hwimageview.widget.HwImageView
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.views.hotspark.bean.CapsuleContent

class HotParkAdapter(
    @NonNull val context: Context,
    @NonNull beanList: List<CapsuleContent>,
) : RecyclerView.Adapter<HotParkAdapter.HotSquareViewHolder>() {
    /**
     * Holds the list passed in until updateData replaces it; binding and view types are computed
     * against whatever list is current.
     */
    private var capsuleList = beanList

    class HotSquareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chips_tv: HwTextView?
        val chips_iv: HwImageView

        /**
         * The text view is looked up softly and may be null, while requireViewById throws if the
         * layout has no chips_iv.
         */
        init {
            chips_tv = itemView.findViewById(R.id.chips_tv)
            chips_iv = itemView.requireViewById(R.id.chips_iv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSquareViewHolder {
        val inflateView = LayoutInflater.from(parent.context).inflate(R.layout.hot_park_chips_layout,
            parent, false)
        return HotSquareViewHolder(inflateView)
    }

    override fun onBindViewHolder(holder: HotSquareViewHolder, position: Int) {
        if (capsuleList.isEmpty()) return
        // Folds the virtual position onto the list, e.g. size 3 and position 7 give index 1.
        val index = position % capsuleList.size
        val capsuleInfo = capsuleList[index]
        val isBannerType = capsuleInfo.type == PROMOTION_TYPE
        // A banner_promotion capsule reads text and image from image; any other type reads title
        // and bannerImage.small.url.
        if (isBannerType) {
            holder.chips_tv?.text = capsuleInfo.image?.displayText
            holder.itemView.contentDescription = capsuleInfo.image?.displayText
            BitmapUtil.displayResourceImage(context, capsuleInfo.image?.url, holder.chips_iv)
        } else {
            holder.chips_tv?.text = capsuleInfo.title
            holder.itemView.contentDescription = capsuleInfo.title
            BitmapUtil.displayResourceImage(context, capsuleInfo.bannerImage?.small?.url,
                holder.chips_iv)
        }
        AppUtil.adaptItemView(holder.itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<CapsuleContent>) {
        this.capsuleList = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (capsuleList.isNotEmpty()) {
            // A non-empty list reports the largest int so the user can keep scrolling; an empty
            // list reports 0, so onBindViewHolder is not reached with it.
            Integer.MAX_VALUE
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (capsuleList.isNotEmpty()) {
            // The view type is the capsule's list index, e.g. size 3 and position 5 give type 2;
            // onCreateViewHolder ignores it and inflates the same layout for every type.
            position % capsuleList.size
        } else {
            position
        }
    }

    companion object {
        private const val PROMOTION_TYPE = "banner_promotion"
    }
}
