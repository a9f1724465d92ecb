/*
 * Binds the current page of books to card views and handles the read button. The list it is given
 * is read at bind time, so the owner can refill it in place and call a notify method. On phones
 * position 0 uses a larger item layout and the rest a regular one, while on large screens all use
 * the regular one. Tapping read opens the book's reader URL in the quick-app engine and records
 * the book in the operation-record repository, or shows an install guide when the engine is
 * missing.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.openQuickApp
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.book.BookInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import org.koin.core.component.KoinComponent

/**
 * A adapter for book
 */
class BookRecyclerViewAdapter(private val context: Context,
                              private val dataList: List<BookInfo>) : RecyclerView.Adapter<BookRecyclerViewAdapter.MyViewHolder>(), KoinComponent {
    companion object{
        private const val TAG = "BookRecyclerViewAdapter"
        /**
         * Upper font scale passed with each text size below.
         */
        private const val MAX_FONT_SCALE = 1.5f
        /**
         * Background alpha on the 0–255 scale, about 10% opacity, for the click-count label.
         */
        private const val ALPHA = 26
    }
    /**
     * The repository is created on the first recorded tap, not with the adapter.
     */
    private val repositoryLazy: Lazy<OptRecordRepository> =   lazy { OptRecordRepository() }

    private val optRecordRepository: OptRecordRepository by repositoryLazy

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Hides the divider at the list edges: on large screens the last two positions, on phones
        // the first and the last. Example: 6 items on a large screen hide positions 4 and 5, and 3
        // items on a phone hide 0 and 2, so only 1 keeps a divider. With one item on a large
        // screen, itemCount - 2 is -1, so only position 0 matches.
        holder.getDividerLine()?.let { dividerLine ->
            dividerLine.visibility =
                when(BookUtil.isLargeScreen(dividerLine.context)) {
                    true -> {

                        when (position) {
                            itemCount - 1, itemCount - 2 -> View.INVISIBLE
                            else -> View.VISIBLE
                        }
                    }
                    false -> {
                        when(position) {
                            0, itemCount - 1 -> View.INVISIBLE
                            else -> View.VISIBLE
                        }
                    }
                }
        }
        val book = dataList[position]
        // No image load is started for an empty cover URL; a recycled cover is cleared instead.
        if (book.coverWap.isNotEmpty()) {
            VaLog.verbose(TAG, "imgurl: {}", book.coverWap)
            BitmapUtil.displayResourceImage(context, book.coverWap, holder.getImageView())
        } else {
            holder.getImageView().setImageDrawable(null)
        }
        holder.getNameText().setAdaptiveTextSize(R.dimen.emui_text_size_subtitle2, MAX_FONT_SCALE)
        holder.getNameText().text = book.bookName
        holder.getInfoText().setAdaptiveTextSize(R.dimen.emui_text_size_body3, MAX_FONT_SCALE)
        holder.getInfoText().text = book.introduction
        holder.getAuthorText().setAdaptiveTextSize(R.dimen.emui_text_size_body3, MAX_FONT_SCALE)
        holder.getAuthorText().text = book.author
        holder.getSubText()?.apply {
            setAdaptiveTextSize(R.dimen.emui_text_size_caption, MAX_FONT_SCALE)
            background?.setAlpha(ALPHA)
            text = book.clickNum
        }
        holder.getActionButton().let { button ->
            button.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    VaLog.verbose(TAG, "Fast click actionBtn")
                    return@setOnClickListener
                }
                val isInstall = PackageUtil.isAppInstalled(button.context, "com.huawei.fastapp")
                VaLog.d(TAG, "fastapp isInstall=$isInstall")
                if (isInstall) {
                    button.context.openQuickApp(book.readerUrl, "com.huawei.fastapp")
                    // The key is the type tag plus the book id, and the timestamp is taken at the
                    // tap.
                    val test = OptRecordInfo("TYPE_BOOK:" + book.id,
                        "TYPE_BOOK", System.currentTimeMillis(),
                        "", "", book)
                    // Only taps that open the reader are recorded; the guide-dialog branch records
                    // nothing.
                    optRecordRepository.updateData(test)
                    VaLog.verbose(TAG, "go to hw book")
                } else {
                    BookUtil.showGuideDialog(button.context.getString(R.string.deep_link_fastapp), button.context)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // View type 0 gets the big item layout, and every other type gets the regular one.
        val view = when (viewType) {
            0 -> {
                LayoutInflater.from(parent.context).inflate(R.layout.book_item_big, parent, false)
            }

             else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.book_item, parent, false)
             }
        }
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Returns 0 only for the first position on a non-large screen, so that card gets the big
     * layout; all others return 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (!BookUtil.isLargeScreen(context) && position == 0) {
            return 0
        }
        return 1
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout that lacks any of these five views fail when the holder is built,
         * not at bind time.
         */
        private val imageView: ImageView = view.findViewById(R.id.book_imgView)!!
        private val nameText: TextView = view.findViewById(R.id.nameText)!!
        private val infoText: TextView = view.findViewById(R.id.infoText)!!
        private val authorText: TextView = view.findViewById(R.id.authorText)!!
        private val actionButton: Button = view.findViewById(R.id.actionBtn)!!
        /**
         * The divider and sub text may be absent from an item layout, so binding null-checks them.
         */
        private val dividerLine: View? = view.findViewById(R.id.dividerLine)
        private val subText: TextView? = view.findViewById(R.id.subText1)
        fun getImageView(): ImageView {
            return imageView
        }

        fun getNameText(): TextView {
            return nameText
        }

        fun getInfoText(): TextView {
            return infoText
        }

        fun getAuthorText(): TextView {
            return authorText
        }

        fun getActionButton(): Button {
            return actionButton
        }

        fun getDividerLine(): View? {
            return dividerLine
        }

        fun getSubText(): TextView? {
            return subText
        }

    }



}
