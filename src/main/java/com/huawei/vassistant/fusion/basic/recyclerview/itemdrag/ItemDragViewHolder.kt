/*
 * Holds optional references to the views of a row that can be swiped open and multi-selected. They
 * are assigned through setters after construction and read by the drag helper during binding.
 */
package com.huawei.vassistant.fusion.basic.recyclerview.itemdrag

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox

open class ItemDragViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    /**
     * 多选复选框
     */
    private var checkBox: HwCheckBox? = null

    /**
     * 非多选时显示，多选时隐藏
     */
    private var checkBoxContainer: View? = null

    private var contentView: View? = null

    /**
     * bindItem uses this view's width as the scroll distance of an open row.
     */
    private var actionView: View? = null

    /**
     * Fields stay null until set; the helper then skips checkbox handling and uses a scroll offset
     * of 0.
     */
    fun getCheckBox(): HwCheckBox? {
        return checkBox
    }

    fun getCheckBoxContainer(): View? {
        return checkBoxContainer
    }

    fun getContentView(): View? {
        return contentView
    }

    fun getActionView(): View? {
        return actionView
    }

    fun setCheckBox(checkBox: HwCheckBox?) {
        this.checkBox = checkBox
    }

    fun setCheckBoxContainer(checkBoxContainer: View?) {
        this.checkBoxContainer = checkBoxContainer
    }

    fun setContentView(contentView: View?) {
        this.contentView = contentView
    }

    fun setActionView(actionView: View?) {
        this.actionView = actionView
    }
}
