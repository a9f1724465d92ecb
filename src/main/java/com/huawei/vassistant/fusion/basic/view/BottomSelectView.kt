package com.huawei.vassistant.fusion.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.vassistant.fusion.R

/**
 * Bottom bar of the record lists in edit mode: delete and select all / deselect all.
 * Actions sent to the listener: 0 = delete, 1 = select all, 2 = deselect all.
 * View states: 0 = nothing selected, 1 = some selected, 2 = all selected.
 */
class BottomSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var listener: ((Int) -> Unit)? = null
    private var state = 0
    private val deleteButton: TextView
    private val selectButton: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fusion_bottom_select_view, this, true)
        deleteButton = requireViewById(R.id.delete)
        selectButton = requireViewById(R.id.select)
        deleteButton.setOnClickListener { listener?.invoke(0) }
        selectButton.setOnClickListener {
            if (state == 2) {
                setViewState(0)
                listener?.invoke(2)
            } else {
                setViewState(2)
                listener?.invoke(1)
            }
        }
        setViewState(0)
    }

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setViewState(state: Int) {
        this.state = state
        deleteButton.isEnabled = state != 0
        selectButton.setText(if (state == 2) R.string.deselect_all else R.string.select_all)
    }
}
