/*
 * Base adapter that turns each DataBindingViewHolder a subclass returns into a RecyclerView holder
 * and decides, by viewType, whether that holder can be dragged. onCreateViewHolder asks the
 * subclass for the holder and stores it as the item view's tag. It then wraps the view in a
 * ViewHolder or an UnDraggableViewHolder. onBindViewHolder later reads the tag back and passes it
 * the result of the item's getData().
 */
package com.huawei.vassistant.fusion.basic.recyclerview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog

/**
 * 实现可拖拽的 Adapter
 *
 * @param T 适配数据
 * @property context 上下文
 * @property data 数据列表
 * @property viewLifecycleOwner 观察者生命周期持有对象
 */
abstract class DraggableRecyclerAdapter<T : DataBindingItem>(
    private val context: Context, private val data: List<T>, private val viewLifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<DraggableRecyclerAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "DraggableRecyclerAdapter"
    }

    /**
     * 获取数据总数
     *
     * @return 数据总数
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        VaLog.debug(TAG, "onBindViewHolder position = $position")
        val tag = holder.itemView.tag
        val data = data[position].getData()
        // Views made by the empty fallback have no tag, so binding is skipped for them.
        if (tag is DataBindingViewHolder) {
            tag.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = onCreateDataBindingViewHolder(viewType)
        val viewHolderView: ViewHolder
        if (viewHolder != null) {
            // The holder is registered with viewLifecycleOwner, but only when the context itself
            // is a LifecycleOwner and the holder implements LifecycleViewHolder.
            if ((context is LifecycleOwner) && (viewHolder is LifecycleViewHolder)) {
                viewHolder.registerLifecycle(viewLifecycleOwner)
            }
            val view = viewHolder.createView(context, parent)
            view.tag = viewHolder
            // DragEnableManager checks for the UnDraggableViewHolder type on a long press to
            // switch dragging off.
            viewHolderView = if (getItemDraggable(viewType)) ViewHolder(view) else UnDraggableViewHolder(view)
        } else {
            // 未找到对应的holder时使用空视图，防止非法 viewType 导致异常
            VaLog.i(TAG, "ViewHolder viewType=$viewType not found, use empty view")
            // The fallback holder is a plain ViewHolder with an untagged View, so an unknown
            // viewType still yields a row instead of a crash.
            viewHolderView = ViewHolder(View(context))
        }
        return viewHolderView
    }

    /**
     * 创建对应的缓存视图holder实例
     *
     * @param viewType itemType指定视图
     * @return 对应的DataBindingViewHolder实例
     */
    abstract fun onCreateDataBindingViewHolder(viewType: Int): DataBindingViewHolder?

    /**
     * 获取该viewType的Item是否支持拖拽
     *
     * @param viewType 视图类型
     * @return 是否能拖拽
     */
    abstract fun getItemDraggable(viewType: Int): Boolean

    /**
     * 默认的 ViewHolder，用于实现缓存过的viewHolder的封装
     *
     * @param view view对象
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * 不支持拖拽的 ViewHolder
     *
     * @param view view对象
     */
    class UnDraggableViewHolder(view: View) : ViewHolder(view)
}
