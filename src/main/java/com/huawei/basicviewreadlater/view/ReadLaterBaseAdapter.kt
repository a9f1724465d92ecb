/*
 * Shows read-later entries as cards in a RecyclerView, choosing a layout by secondary mode and
 * screen type and filling each card with title, date and an image. setItems only swaps the list
 * reference and does not notify the RecyclerView, so callers must refresh it themselves.
 * onBindViewHolder sizes the title to the space left in the card and picks the image from a local
 * URI, a network URL or a bundled resource, or hides the image card. A tap reports the click and
 * opens the page through WebPageJumper. A long press offers a remove entry that reports and calls
 * the item's delete callback.
 */
package com.huawei.basicviewreadlater.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.basicviewreadlater.jumper.WebPageJumper
import com.huawei.basicviewreadlater.provider.ReadLaterData
import com.huawei.basicviewreadlater.report.ReadLaterAction
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.TextUtil
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * isSecondary selects the secondary layouts and lifts the eight-item cap in getItemCount.
 */
open class ReadLaterBaseAdapter(private val context: Context, private val isSecondary : Boolean = false) : RecyclerView.Adapter<ReadLaterBaseAdapter.MyViewHolder>(), KoinComponent {

    private var items: List<ReadLaterData> = listOf()

    fun setItems(items: List<ReadLaterData>) {
        this.items = items
    }
    /**
     * The long-press menu has a single remove entry, so the click handler ignores menuPosition and
     * treats any menu click as removal.
     */
    private val popMenuItemList by lazy { listOf<LongPressController.PopMenuItem>(LongPressController.PopMenuItem(com.huawei.vassistant.fusion.R.drawable.ic_remove, context.resources.getString(com.huawei.vassistant.fusion.R.string.remove))) }
    private val roundRadius by lazy { context.resources.getDimensionPixelSize(com.huawei.vassistant.fusion.R.dimen.emui_corner_radius_large) }

    /**
     * Resolved through Koin with the adapter's context as parameter, and only on first access.
     */
    private val htmlJumper : WebPageJumper by inject { parametersOf(context) }
    private val cardActionReporter: ReadLaterAction by lazy { get() }

    /**
     * The id is the item's creation time converted to Long.
     */
    override fun getItemId(position: Int): Long {
        return items[position].createdTime.toLong()
    }

    private fun initHolderClickEvent(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "initHolderClickEvent")
        // A new controller is built on every bind, and its callbacks index items with the position
        // captured at bind time.
        LongPressController(context).apply {
            setAnchorView(holder.itemView)
            addMenuItems(popMenuItemList)
            setItemClickListener { _, menuPosition ->
                if (AppUtil.isFastClick()) {
                    VaLog.debug(TAG, "click too quick")
                    return@setItemClickListener
                }
                VaLog.d(TAG, "setOnItemClickListener:$position,$menuPosition")
                cardActionReporter.reportCardUnCollect(items[position], position)
                // The report is sent even when the item has no delete callback, in which case
                // nothing is removed.
                items[position].delete?.invoke(position)
            }
            setLongPressedListener {
                VaLog.d(TAG, "setOnViewLongPressedListener:$position")
                cardActionReporter.reportCardLongClick(items[position], position)
            }
            setNeedShake(true)
            setCornerRadius(roundRadius)
            bindLongClickListener()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        VaLog.d(TAG, "onCreateViewHolder $isSecondary, ${ScreenUtil.isTablet(context)}")
        lateinit var view : View
        // Tablet is tested before the Dxd main screen, so a device matching both gets the pad
        // layout.
        if(isSecondary && ScreenUtil.isTablet(context)) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.read_later_item_secondary_layout_pad, parent, false)
        } else if (isSecondary && ScreenUtil.isDxdMainScreen(context)) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.read_later_item_secondary_layout_dxd, parent, false)
        } else if (isSecondary) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.read_later_item_secondary_layout, parent, false)
        } else {
            if(ScreenUtil.isTablet(context)) {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.read_later_item_layout_pad, parent, false)
            } else if (ScreenUtil.isDxdMainScreen(context)) {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.read_later_item_layout_dxd, parent, false)
            } else {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.read_later_item_layout, parent, false)
            }
        }
        return MyViewHolder(view)
    }

    private fun setLocalImage(image: ImageView?, localImageUri: String) {
        VaLog.debug(TAG, "setUriForImageView")
        try {
            // The app grants read permission on the URI to its own package before loading it; a
            // SecurityException is logged and the image is left as it was.
            val uri = Uri.parse(localImageUri)
            context.grantUriPermission(context.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            image?.setImageURI(uri)
        } catch (securityException : SecurityException) {
            VaLog.error(TAG, "permission denial")
        }
    }

    private fun setNetImage(image: ImageView?, netImageUrl: String) {
        VaLog.debug(TAG, "setUrlForImageView")
        // Glide loads the URL asynchronously into the view; a null view skips the load.
        image?.let { Glide.with(context).load(netImageUrl).into(it) }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.debug(TAG, "onBindViewHolder position $position")

        val localImageUri = items[position].thumbnailUri
        val netImageUri = items[position].imageUri

        holder.titleView?.apply {
            text = items[position].title
            setAdaptiveTextSize(com.huawei.vassistant.fusion.R.dimen.emui_text_size_body2, 1.3f)
            // cardViewHeight is the image card's height plus its top margin when it uses
            // RelativeLayout params, otherwise 0.
            val cardParams = holder.cardLayout?.layoutParams
            val cardViewHeight = if (cardParams is RelativeLayout.LayoutParams) {
                cardParams.run {
                    height + topMargin
                }
            } else 0
            val cardCustomHeight = if (holder.itemView is CustomCardView) (holder.itemView as CustomCardView).customCardSize.height else 0
            val titleMargin = if (layoutParams is RelativeLayout.LayoutParams) {
                (layoutParams as RelativeLayout.LayoutParams).run {
                    topMargin
                }
            } else 0
            // Space left for the title: with a custom card height of 300, an image card of 200 and
            // a title margin of 20, textHeight is 80.
            val textHeight = cardCustomHeight - cardViewHeight - titleMargin
            val paint = paint.fontMetrics
            // The line height is the font's top-to-bottom extent rounded up; with 80 px free and a
            // 24 px line, maxLine is 80 / 24 = 3.
            val value = Math.ceil((Math.abs(paint.top) + paint.bottom).toDouble()).toInt()
            // A zero line height would divide by zero, so it yields 0 and falls through to the
            // font-scale default.
            val maxLine = if (value == 0) 0 else textHeight / value
            // at most three title lines, two when the font scale is large
            if (maxLine > 0) {
                // More room than three lines is still capped at 3, so 100 / 24 = 4 becomes 3.
                maxLines = if (maxLine > 3) {
                    3
                } else {
                    maxLine
                }
            } else {
                // With no usable height computed, the limit falls back to 2 lines above a 1.3 font
                // scale and 3 otherwise.
                maxLines = if (TextUtil.getFontScale() > 1.3f) {
                    2
                } else {
                    3
                }
            }
        }

        val createdTime = items[position].createdTime
        // Only month and day are shown, so entries from different years look the same.
        holder.timeView?.text = TimeUtil.formatTimestamp(createdTime, "MM-dd")
        holder.timeView?.let { it.setAdaptiveTextSize(com.huawei.vassistant.fusion.R.dimen.emui_text_size_body3, 1.3f) }

        // Recycled holders may have had the image card hidden, so it is made visible again before
        // the image is chosen.
        holder.cardLayout?.visibility = View.VISIBLE

        if (localImageUri.isNotEmpty()) {
            VaLog.d(TAG, "localImageUri is $localImageUri")
            setLocalImage(holder.imageView, localImageUri)
        } else if (NetWorkUtils.isNetworkAvailable() && netImageUri.isNotEmpty()) {
            setNetImage(holder.imageView, netImageUri)
        } else if (!items[position].isRealData && items[position].localImageId >= 0) {
            // 硬编码场景取本地图片
            holder.imageView?.setImageResource(items[position].localImageId)
        } else {
            VaLog.d(TAG, "local uri is empty")
            // With no usable image source, the whole image card is hidden instead of showing an
            // empty frame.
            holder.cardLayout?.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // The card tap passes 800 to isFastClick, unlike the long-press menu, which uses the
            // default.
            if (AppUtil.isFastClick(800)) {
                VaLog.debug(TAG, "click too quick")
                return@setOnClickListener
            }
            cardActionReporter.reportCardClick(items[position], position)
            htmlJumper.jumpToHtml(items[position])
        }

        // Long-press handling is rebound on every bind so its captured position matches the
        // current item.
        initHolderClickEvent(holder, position)
    }

    override fun getItemCount(): Int {
        return if (isSecondary) {
            items.size
        } else {
            // The main view shows at most eight items; with 12 items it reports 8, with 5 it
            // reports 5.
            Math.min(items.size, 8)
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is nullable because a lookup yields null when the inflated layout lacks that
         * id, and the bind code skips missing views.
         */
        val cardLayout : CustomCardView? = view.findViewById(R.id.readLaterImageLayout)
        val imageView: ImageView? = view.findViewById(R.id.readLaterImage)
        val titleView: TextView? = view.findViewById(R.id.readLaterTitle)
        val timeView: TextView? = view.findViewById(R.id.readLaterTime)
    }

    companion object {
        private const val TAG = "ReadLaterBaseAdapter"
    }

}
