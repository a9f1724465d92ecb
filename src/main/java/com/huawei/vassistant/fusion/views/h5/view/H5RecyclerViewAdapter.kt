/*
 * Binds each `H5Info` to an image cell. The image is loaded from `imageUrl`, or cleared when there
 * is none. Taps go to an `H5ItemClickHandler` injected lazily from Koin.
 */
package com.huawei.vassistant.fusion.views.h5.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.repository.data.h5.H5Info

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class H5RecyclerViewAdapter(private val context: Context, private val dataList: MutableList<H5Info>)
    : RecyclerView.Adapter<H5RecyclerViewAdapter.MyViewHolder>(), KoinComponent {
    companion object {
        private const val TAG = "H5RecyclerViewAdapter"
    }

    class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * This may be null if the item layout lacks `h5_image`; then image loading gets null and
         * the clear and click calls are skipped.
         */
        val imageView: ImageView? = view.findViewById(R.id.h5_image)
    }

    private val itemClickHandler by inject<H5ItemClickHandler>()

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.info(TAG, "onBindViewHolder: $position")
        val h5Info = dataList[position]
        // Holders are recycled, so without the clear in the else branch an item with no URL would
        // keep the previous item's image.
        if (h5Info.imageUrl.isNotEmpty()) {
            BitmapUtil.loadBitmap(context, h5Info.imageUrl, holder.imageView)
        } else {
            holder.imageView?.setImageDrawable(null)
        }
        // The listener captures this bind's item and position; rebinding a recycled holder
        // replaces it.
        holder.imageView?.setOnClickListener { itemClickHandler.handleItemClick(context, h5Info, position) }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder  {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.h5_item, parent, false)
        return MyViewHolder(view)
    }
}
