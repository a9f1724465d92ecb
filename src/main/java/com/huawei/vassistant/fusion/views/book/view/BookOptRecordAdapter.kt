/*
 * Shows a list of book reading records with swipe and checkbox handling delegated to an
 * ItemDragHelper, which owns the list. Data enters through setData and is read back by both
 * getItemCount and onBindViewHolder. Binding fills the cover, name, author and a date label, then
 * sets up the action button. The button opens the book in the fast app and saves a fresh record,
 * or shows a guide dialog when that app is missing. Tapping the delete view hands a single record
 * to the host activity's OptRecordInterface, and the open item is closed once the host finishes.
 */
package com.huawei.vassistant.fusion.views.book.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragHelper
import com.huawei.vassistant.fusion.basic.recyclerview.itemdrag.ItemDragViewHolder
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.openDeepLink
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.basic.view.VaProgressButton
import com.huawei.vassistant.fusion.repository.data.book.BookInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInterface
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordRepository
import com.huawei.vassistant.fusion.repository.netapi.book.BookDataCloudFetcher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BookOptRecordAdapter(val activity: Activity) : RecyclerView.Adapter<BookOptRecordAdapter.MyViewHolder>() {
    /**
     * Holds the record list and per-item swipe state, so data must go in through setData for the
     * count and binding to see it.
     */
    val dragHelper = ItemDragHelper<OptRecordInfo>(this)

    companion object {
        private const val TAG: String = "BookOptRecordAdapter"
    }

    /**
     * The delete view is registered as the content view and deleteOut as the action view, and the
     * action button is handed to the drag helper as the checkbox container.
     */
    class MyViewHolder(view: View) : ItemDragViewHolder(view) {
        val coverView: ImageView = view.findViewById(R.id.imgView)!!
        val nameView: TextView = view.findViewById(R.id.nameText)!!
        val authorView: TextView = view.findViewById(R.id.authorText)!!
        val subView: TextView = view.findViewById(R.id.subText)!!
        val actionButton: VaProgressButton = view.requireViewById(R.id.actionBtn)

        init {
            setContentView(view.requireViewById(R.id.delete))
            setActionView(view.requireViewById(R.id.deleteOut))
            setCheckBox(view.findViewById<HwCheckBox>(R.id.checkBox)!!)
            setCheckBoxContainer(actionButton)
        }
    }

    override fun getItemCount(): Int {
        return dragHelper.getDataSize()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.debug(TAG, "onBindViewHolder: ${this.hashCode()}, $position")
        // A position beyond the helper's data returns without binding instead of throwing.
        val itemData = dragHelper.getData().getOrNull(position) ?: return

        // Records whose payload does not yield a BookInfo return here, before any view of the
        // holder is touched.
        val bookInfo = itemData.getRecordData(BookInfo::class.java) ?: return
        BitmapUtil.displayResourceImage(activity, bookInfo.coverWap, holder.coverView)

        holder.nameView.setAdaptiveTextSize(R.dimen.emui_text_size_body1, 1.5f)
        holder.nameView.text = bookInfo.bookName
        holder.authorView.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.5f)
        holder.authorView.text = bookInfo.author
        holder.subView.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.5f)
        holder.subView.text = formatDate(itemData.time)

        initQuickButton(holder, bookInfo)

        // Runs after the quick button is set up, because the drag helper works on that same button
        // through the checkbox container.
        dragHelper.bindItem(holder, position)

        bindItemClick(holder, bookInfo)
    }

    /**
     * Compares day strings in the default time zone, so a time from 23:00 the previous day matches
     * the yesterday string and gets that label, while older times stay as yyyy-MM-dd.
     */
    private fun formatDate(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val cal = Calendar.getInstance()
        var date = sdf.format(Date(time))

        val today = sdf.format(cal.time)
        // Stepping back through Calendar crosses month and year boundaries, so on March 1
        // yesterday becomes the last day of February.
        cal.add(Calendar.DATE, -1)
        val yesterday = sdf.format(cal.time)

        date = when (date) {
            today -> activity.resources.getString(R.string.optrecord_today)
            yesterday -> activity.resources.getString(R.string.optrecord_yesterday)
            else -> date
        }
        return date
    }

    private fun initQuickButton(holder: MyViewHolder, bookInfo: BookInfo) {
        val button = holder.actionButton
        // When the button reports state 1 it is stopped and its update reset before being
        // relabeled, so a recycled holder does not keep the previous item's state.
        if (button.state == 1) {
            button.stop()
            button.resetUpdate()
        }

        val str = button.resources.getString(R.string.book_looklook)
        button.resetWithText(str)
        button.setOnClickListener {
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "Fast click actionBtn")
                return@setOnClickListener
            }

            // Opening needs the fast app package, and without it only the guide dialog is shown
            // and no record is written.
            val isInstall = PackageUtil.isPackageInstalled(button.context, "com.huawei.fastapp")
            VaLog.d(TAG, "fastapp isInstall=$isInstall")
            if (isInstall) {
                val context = button.context
                context.openDeepLink(bookInfo.readerUrl, "com.huawei.fastapp")
                // The key joins the type with the book id, so reopening a book gives the same key
                // with a new timestamp.
                val opt = OptRecordInfo(
                    "TYPE_BOOK:" + bookInfo.id,
                    "TYPE_BOOK",
                    System.currentTimeMillis(),
                    "",
                    "",
                    bookInfo)
                // The record is saved locally first and then passed to the cloud fetcher.
                OptRecordRepository().updateData(opt)
                BookDataCloudFetcher.fetchByRecord(opt)
            } else {
                val bookString = activity.getString(R.string.deep_link_fastapp)
                BookUtil.showGuideDialog(bookString, activity)
            }
        }
    }


    /**
     * The content view is the delete view set in the holder, so a tap on it starts a single-item
     * delete.
     */
    private fun bindItemClick(holder: MyViewHolder, bookInfo: BookInfo) {
        holder.getContentView()?.setOnClickListener {
            onDeleteClick(bookInfo, this, it)
        }
    }

    private fun onDeleteClick(bookInfo: BookInfo, bookOptRecordAdapter: BookOptRecordAdapter, view: View) {
        if (AppUtil.isFastClick()) {
            VaLog.debug(TAG, "Fast click DELETE_SINGLE")
            return
        }

        // Uses the same key format as the open path, and if the activity does not implement
        // OptRecordInterface the tap does nothing.
        val opt = OptRecordInfo("TYPE_BOOK:" + bookInfo.id,
            "TYPE_BOOK",
            System.currentTimeMillis(),
            "",
            "",
            bookInfo)
        (bookOptRecordAdapter.activity as? OptRecordInterface)?.onDelete(
            recordList = listOf(opt),
            type = 0,
            finishTask = {
                onDeleteSingle(bookOptRecordAdapter)
            })
    }

    /**
     * Called by the host after the delete finishes, and closes whichever item the drag helper has
     * open.
     */
    private fun onDeleteSingle(bookOptRecordAdapter: BookOptRecordAdapter) {
        VaLog.debug(TAG, "DELETE_SINGLE ")
        bookOptRecordAdapter.dragHelper.resetOpenItem()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val inflate: View = LayoutInflater.from(parent.context).inflate(R.layout.book_item_record, parent, false)
        return MyViewHolder(inflate)
    }

    fun setData(data: List<OptRecordInfo>) {
        dragHelper.setData(data)
    }

}
