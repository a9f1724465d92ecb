/*
 * Keeps items whose ViewHolder is an UnDraggableViewHolder from being dragged by an
 * ItemTouchHelper's long press. lockUnDraggableViewHolder uses reflection to walk the helper's
 * chain of gesture detector fields and put a dynamic proxy in place of its gesture listener.
 * ProxyHandler forwards every listener call to the original listener, but for onLongPress it first
 * runs OnLongPressListenerProxyImpl. That class finds the pressed child and turns the
 * ItemDragSwitcher off or on. The switch keeps that state until the next long press, so a callback
 * such as ItemDragCallback reports it from isLongPressDragEnabled.
 */
package com.huawei.vassistant.fusion.basic.recyclerview

import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.reflect.ReflectionUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * 拖拽拦截工具，给itemTouchHelper的手势识别套一层长按监听回调的代理，在代理中改变拖拽状态
 */
class DragEnableManager {

    companion object {
        private const val TAG = "DragEnableManager"
    }

    /**
     * Call this only after itemTouchHelper is attached to the RecyclerView, because the chain
     * starts at its gesture detector field. Any exception on the way is caught and logged at info
     * level, so callers never see a failure here.
     */
    fun lockUnDraggableViewHolder(
        recyclerView: RecyclerView, itemTouchHelper: ItemTouchHelper, dragSwitcher: ItemDragSwitcher
    ) {
        try {
            val reflectionUtils = ReflectionUtils
            // 依次反射出四个嵌套实例ItemTouchHelper.mGestureDetector.mImpl.mDetector.mListener
            val gestureDetectorBase =
                reflectionUtils.getFieldValue(itemTouchHelper, "mGestureDetector")
            val gestureImpl = reflectionUtils.getFieldValue(gestureDetectorBase, "mImpl")
            val gestureDetector = reflectionUtils.getFieldValue(gestureImpl, "mDetector")
            // 反射监听接口对象
            val instance = reflectionUtils.getFieldValue(gestureDetector, "mListener")
            // The proxy is built only when the field really holds an OnGestureListener; otherwise
            // nothing is replaced. The proxy implements only that interface and is created with
            // the original listener's class loader.
            if (instance is GestureDetector.OnGestureListener) {
                // 拼装一个假的接口实现对象
                val listenerProxyImpl = OnLongPressListenerProxyImpl(
                    recyclerView, itemTouchHelper, dragSwitcher
                )
                // 创建接口动态代理类的InvocationHandler
                val handler = ProxyHandler(instance, listenerProxyImpl)
                // 执行反射的代理
                val proxyListener = Proxy.newProxyInstance(
                    instance.javaClass.classLoader,
                    arrayOf<Class<*>>(GestureDetector.OnGestureListener::class.java),
                    handler
                ) as GestureDetector.OnGestureListener
                // 赋值mDetector.mListener为代理实例，注意顺序
                reflectionUtils.setFieldValue(gestureDetector, "mListener", proxyListener)
                // 赋值mImpl.mDetector为新值，注意赋值顺序
                reflectionUtils.setFieldValue(gestureImpl, "mDetector", gestureDetector)
                // 赋值mGestureDetector.mImpl为新值，注意赋值顺序
                reflectionUtils.setFieldValue(gestureDetectorBase, "mImpl", gestureImpl)
                // 赋值ItemTouchHelper.mGestureDetector为新值，注意赋值顺序
                reflectionUtils.setFieldValue(itemTouchHelper, "mGestureDetector", gestureDetectorBase)
            }
        } catch (e: Exception) {
            VaLog.i(TAG, "lockUnDraggableViewHolder fail: {}", e.message)
        }
    }

    /**
     * 用于反射 OnGestureListener 接口类型代理的拦截器，拦截长按回调后再调用原实例的方法
     */
    class ProxyHandler(
        private val instance: Any, private val listenerProxy: OnLongPressListenerProxy
    ) : InvocationHandler {
        /**
         * Every call, onLongPress included, is forwarded to the wrapped listener with the same
         * arguments and its result is returned, so taps, scrolls and flings behave as before.
         */
        override fun invoke(proxy: Any, method: Method, args: Array<Any?>): Any? {
            VaLog.d(TAG, "ProxyHandler invoke: {}", method.name)
            // For onLongPress the switch is set before the wrapped listener handles the same
            // press, so that handling already sees the value chosen for the pressed item.
            if (TextUtils.equals(method.name, "onLongPress") && args.isNotEmpty()) {
                val event = args[0]
                if (event is MotionEvent) {
                    listenerProxy.onLongPress(event)
                }
            }
            return method.invoke(instance, *args)
        }
    }

    /**
     * 为OnGestureListener添加额外能力的接口
     */
    interface OnLongPressListenerProxy {
        /**
         * 长按回调
         *
         * @param event 事件源
         */
        @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun onLongPress(event: MotionEvent)
    }

    /**
     * 为OnGestureListener添加额外能力的实现类
     */
    class OnLongPressListenerProxyImpl(
        private val recyclerView: RecyclerView,
        private val itemTouchHelper: ItemTouchHelper,
        private val dragSwitcher: ItemDragSwitcher
    ) : OnLongPressListenerProxy {
        // 开启长按拖动时LongPress动作要求Adapter必须继承 DraggableRecyclerAdapter
        @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        override fun onLongPress(event: MotionEvent) {
            // 反射ItemTouchHelper.findChildView方法
            val method = ReflectionUtils.getInstanceMethod(itemTouchHelper,
                "findChildView",
                arrayOf<Class<*>>(MotionEvent::class.java))
            // findChildView is not public on ItemTouchHelper, so access is forced before it is
            // invoked. A press outside any child gives null, which returns at once and leaves the
            // previous switch state unchanged.
            method.isAccessible = true
            // 触发findChildView方法
            val childView = method.invoke(itemTouchHelper, event) as View? ?: return
            // 通过RecyclerView.getChildViewHolder获取到ViewHolder，然后判断ViewHolder为指定类型。
            val childViewHolder: RecyclerView.ViewHolder =
                recyclerView.getChildViewHolder(childView)
            // Only holders that DraggableRecyclerAdapter creates for a viewType where
            // getItemDraggable is false have this type. Any other holder turns dragging back on,
            // and that includes the adapter's empty fallback holder.
            if (childViewHolder is DraggableRecyclerAdapter.UnDraggableViewHolder) {
                // 是UnDraggableViewHolder类型时，禁掉拖动
                dragSwitcher.setDragEnable(false)
            } else {
                // 若之前处于禁止拖动状态，此次拖动需要重置拖动状态
                dragSwitcher.setDragEnable(true)
            }
        }
    }
}
