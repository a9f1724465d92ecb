/*
 * Turns a list of H5 detail entries into image rows for a RecyclerView. When a row is created, its
 * layout is picked by device type: tablet first, then the main-screen check, otherwise the
 * default. When bound, the row loads the entry's image or clears it, and clicks go to a handler
 * taken from Koin together with the context, entry and position. Rows, count and ids are all read
 * from the public items list, and assigning a new list triggers no refresh here.
 */
package com.huawei.vassistant.fusion.views.h5.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.ArrayList

/**
 * H5详情界面 RecyclerView 适配器
 */
class H5DetailAdapter(private val context: Context) :
    RecyclerView.Adapter<H5DetailAdapter.MyViewHolder>(), KoinComponent {

    /**
     * 数据源
     */
    var items: List<H5DetailInfo> = ArrayList()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Nullable because a layout variant may lack the image view; both branches below accept a
        // null here.
        val imageView: ImageView? = view.findViewById(R.id.h5_image)
    }

    /**
     * Resolved from Koin on the first click only, then reused for every row.
     */
    private val itemClickHandler by lazy {
        get<H5DetailItemClickHandler>()
    }

    /**
     * 加载布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        VaLog.d(TAG, "onCreateViewHolder ${ScreenUtil.isTablet(context)}")
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                when {
                    // The tablet check comes first, so a device that passes both checks gets the
                    // pad layout.
                    ScreenUtil.isTablet(context) -> R.layout.h5_detail_item_secondary_layout_pad
                    ScreenUtil.isDxdMainScreen(context) -> R.layout.h5_detail_item_secondary_layout_dxd
                    else -> R.layout.h5_detail_item_secondary_layout
                }, parent, false
            )
        )
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.debug(TAG, "onBindViewHolder position $position")
        // The position must lie inside items; a list replaced without notifying the adapter can
        // put it out of range.
        val item = items[position]
        val itemUrl = item.imageUrl
        // An empty URL skips the image load and clears a recycled image.
        if (itemUrl.isNotEmpty()) {
            BitmapUtil.displayResourceImage(context, itemUrl, holder.imageView)
        } else {
            holder.imageView?.setImageDrawable(null)
        }
        // The listener is set again on each bind, so a recycled holder reports the entry and
        // position from its latest bind.
        holder.itemView.setOnClickListener { view ->
            itemClickHandler.onItemClick(context, item, position)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Row ids come from each entry's h5DetailId rather than from the position.
     */
    override fun getItemId(position: Int) = items[position].h5DetailId

    companion object {
        private const val TAG = "H5DetailAdapter"
    }
}
