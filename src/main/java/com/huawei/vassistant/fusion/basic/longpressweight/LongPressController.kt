/*
 * Shows a long-press popup menu over a blurred copy of the screen. On a long press of the anchor
 * view, the code notifies the listener and builds a card holding the menu items. It blurs a bitmap
 * of the root view into the mask background, then adds a slightly enlarged snapshot of the pressed
 * view and the menu to the mask. The mask is attached full-size to the root view, and the nearest
 * scrolling ancestor is told not to intercept touches. Tapping the mask or an item detaches
 * everything and restores interception. The mask, root view and scroll ancestor are held across
 * shows, so the anchor and items should be set before the long-press handler is bound or fetched.
 */
package com.huawei.vassistant.fusion.basic.longpressweight

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import com.huawei.android.os.VibratorEx
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.di.clipViewToRectOutline
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize

import huawei.android.widget.effect.engine.HwBlurEngine

/**
 * 长按通用菜单控制器。
 * 长按锚点视图后展示模糊遮罩、视图快照与弹出菜单，点击菜单项或遮罩后隐藏。
 */
class LongPressController(private val context: Context) {

    /**
     * SHADING_BASE_DP and HORIZONTAL_BASE_DP go straight into margins as pixel counts, with no
     * density conversion. SHADING_SCALE is the snapshot's target scale and also pads the menu
     * offset for that enlargement.
     */
    companion object {
        private const val TAG = "LongPressController"
        private const val SHADING_BASE_DP = 24
        private const val SHADING_SCALE = 1.01f
        private const val SHADING_DURATION_MS = 150L
        private const val MENU_TEXT_SIZE_SCALE = 1.5f
        private const val HORIZONTAL_BASE_DP = 24
    }

    // 圆角半径
    private var cornerRadius: Int = 0
    // 锚点视图
    private var anchorView: View? = null
    // 父滚动容器
    private var parentGroup: ViewGroup? = null
    // 菜单项列表
    private val menuItems = ArrayList<PopMenuItem>()
    // 菜单项点击回调
    private var itemClickListener: OnItemClickListener? = null
    // 长按事件回调
    private var longPressedListener: OnViewLongPressedListener? = null
    // 菜单消失回调
    private var dismissListener: OnDismissListener? = null
    // 是否需要震动反馈
    private var needShake: Boolean = true

    // 遮罩容器，懒加载
    private val maskContainer: FrameLayout by lazy { FrameLayout(context) }

    // 根容器
    private var rootGroup: ViewGroup? = null

    /**
     * 设置圆角
     */
    fun setCornerRadius(roundRadius: Int): LongPressController {
        this.cornerRadius = roundRadius
        return this
    }

    /**
     * 设置锚点视图
     */
    fun setAnchorView(view: View): LongPressController {
        this.anchorView = view
        return this
    }

    /**
     * 设置是否需要震动反馈
     */
    fun setNeedShake(needShake: Boolean): LongPressController {
        this.needShake = needShake
        return this
    }

    /**
     * 设置菜单项点击监听器
     */
    fun setItemClickListener(listener: OnItemClickListener?): LongPressController {
        this.itemClickListener = listener
        return this
    }

    /**
     * 设置长按监听器
     */
    fun setLongPressedListener(listener: OnViewLongPressedListener?): LongPressController {
        this.longPressedListener = listener
        return this
    }

    /**
     * 添加菜单项
     */
    fun addMenuItems(data: List<PopMenuItem>): LongPressController {
        // Each item is copied as a plain PopMenuItem with only icon and label. Repeated calls
        // append, so items accumulate.
        for (item in data) {
            menuItems.add(PopMenuItem(item.iconResId, item.label))
        }
        return this
    }

    /**
     * 绑定长按触发逻辑
     * 将锚点视图的长按事件转发至触点处理方法
     */
    fun bindLongClickListener() {
        // Does nothing if no anchor is set. Returning true marks the long click as consumed.
        anchorView?.setOnLongClickListener { view ->
            handleLongClick(view)
            true
        }
    }

    /**
     * 添加触点视图的快照
     */
    fun addPressedSnapshot(pressView: View) {
        // Window coordinates work as margins because the mask fills the root view, so the snapshot
        // lands exactly over the pressed view.
        val fetchLoc = getLocationInWindow(pressView)
        val startX = fetchLoc[0]
        val startY = fetchLoc[1]
        val w = pressView.width
        val h = pressView.height
        val param = FrameLayout.LayoutParams(w, h).apply {
            leftMargin = startX
            topMargin = startY
        }
        val snapShotView = ImageView(context).apply {
            setImageBitmap(BitmapUtil.getBitmapFromView(pressView))
            // Clipping happens only for a positive radius; zero leaves the square bitmap.
            if (cornerRadius > 0) {
                this.clipViewToRectOutline(Rect(0, 0, pressView.width, pressView.height), cornerRadius.toFloat())
            }
        }
        maskContainer.addView(snapShotView, param)
        // Grows the snapshot to 1.01 about its default centre pivot over 150 ms.
        createScaleAnimator(snapShotView).start()
    }

    /**
     * 展示遮罩容器
     * 遮罩层需占满全屏, 因此需要增加至 rootGroup
     */
    fun showMaskContainer() {
        val param = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // If no root can be found the mask is not shown, but touch interception is still changed
        // below.
        getRootGroup()?.addView(maskContainer, param)
        requestDisallowIntercept(true)
        // Taps that reach the mask outside the menu close it.
        maskContainer.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 将菜单视图添加至遮罩容器内
     */
    fun placeMenuView(pressView: View, menuView: View) {
        val pressLoc = getLocationInWindow(pressView)
        var startX = pressLoc[0]
        val startY = pressLoc[1]
        VaLog.d(TAG, "pressView: left=$startX top=$startY")
        val param = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val menuWidth = measureWidth(menuView)
        val menuHeight = measureHeight(menuView)
        val pressHeight = measureHeight(pressView)
        // Clamps horizontally. With screen width 1080 and menu width 400, startX 800 overflows
        // (1200 > 1080) and becomes 1080 - 400 - 24 = 656. A negative startX becomes 24.
        startX = if (startX < 0) {
            HORIZONTAL_BASE_DP
        } else if (startX + menuWidth > ScreenUtil.getScreenWidth(context)) {
            ScreenUtil.getScreenWidth(context) - menuWidth - HORIZONTAL_BASE_DP
        } else {
            startX
        }
        // Prefers the menu above the view. With startY 500 and menuHeight 300, the top is 500 -
        // 303 - 24 = 173. With startY 200 it would be -127, so it moves below: 200 + 151
        // (pressHeight 150 scaled) + 24 = 375.
        var startY2 = startY - (menuHeight * SHADING_SCALE).toInt() - SHADING_BASE_DP
        if (startY2 < 0) {
            startY2 = startY + (pressHeight * SHADING_SCALE).toInt() + SHADING_BASE_DP
        }
        param.apply {
            leftMargin = startX
            topMargin = startY2
        }
        VaLog.d(TAG, "menuView: marginLeft=$startX marginTop=$startY2")
        maskContainer.addView(menuView, param)
    }

    /**
     * 组合展示渲染效果
     */
    private fun showMenu(pressView: View, menuView: View) {
        // The blur runs first so the captured root bitmap does not contain the mask. The snapshot
        // is added before the menu so the menu draws on top, and the mask is attached last.
        blurBackground()
        addPressedSnapshot(pressView)
        placeMenuView(pressView, menuView)
        showMaskContainer()
    }

    /**
     * 遍历父容器，寻找父滚动容器
     */
    private fun findListAncestor(view: View?): ViewGroup? {
        // Stops at the first RecyclerView, ScrollView or ListView. It returns null once a parent
        // is not a ViewGroup, or when there is no parent.
        val parent = view?.parent
        return if (parent is ViewGroup) {
            when (parent) {
                is RecyclerView, is ScrollView, is ListView -> {
                    parent
                }
                else -> {
                    findListAncestor(parent)
                }
            }
        } else {
            null
        }
    }

    /**
     * 拦截外部触点，使遮罩容器接收外部触点
     * 避免锚点视图接收触点,出现点击事件异常的情况
     */
    private fun requestDisallowIntercept(isDisallowIntercept: Boolean) {
        // A found ancestor is cached. If none is found, the search repeats on each call.
        if (parentGroup == null) {
            parentGroup = findListAncestor(anchorView)
        }
        parentGroup?.requestDisallowInterceptTouchEvent(isDisallowIntercept)
    }

    /**
     * 菜单隐藏的逻辑
     */
    private fun dismiss() {
        // Children are removed before the mask is detached. Interception is restored before the
        // listener hears of the dismissal.
        maskContainer.removeAllViews()
        getRootGroup()?.removeView(maskContainer)
        requestDisallowIntercept(false)
        dismissListener?.onDismiss(anchorView)
    }

    /**
     * 根据 item 数据以及索引，
     * 创建菜单列表内的单个 item
     */
    private fun createMenuItemView(position: Int, itemData: PopMenuItem): View {
        // Inflated with no parent; LinearLayout gives the item default layout params when it is
        // added.
        val item = LayoutInflater.from(context).inflate(R.layout.layout_pop_menu_item, null)
        val iconView = item.findViewById<ImageView>(R.id.pop_menu_item_icon)!!
        val menuTextV = item.findViewById<TextView>(R.id.pop_menu_item_text)!!
        menuTextV.setAdaptiveTextSize(R.dimen.emui_text_size_body1, MENU_TEXT_SIZE_SCALE)
        val divider = item.findViewById<View>(R.id.pop_menu_item_divider)!!
        iconView.setImageResource(itemData.iconResId)
        iconView.imageTintList = context.getColorStateList(R.color.emui_color_secondary)
        menuTextV.text = itemData.label
        // Only the last item hides its divider.
        if (position == menuItems.size - 1) {
            divider.visibility = View.GONE
        }
        item.setOnClickListener {
            // Dismisses before the callback, so the menu is already gone when the listener runs.
            // position is the item's index in menuItems.
            dismiss()
            itemClickListener?.onItemClick(item, position)
        }
        return item
    }

    /**
     * 创建用于遮罩显示的视图
     */
    private fun buildMenuView(): View {
        // A fresh card is built on every long press, so items added after binding show up on the
        // next press.
        val cardV = HwAdvancedCardView(context)
        val menuV = LinearLayout(context)
        menuV.orientation = LinearLayout.VERTICAL
        menuItems.forEachIndexed { index, popMenuItem ->
            menuV.addView(createMenuItemView(index, popMenuItem))
        }
        cardV.addView(menuV, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        return cardV
    }

    /**
     * 创建触点视图的放大动画
     */
    private fun createScaleAnimator(animView: View): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(
            animView,
            PropertyValuesHolder.ofFloat("scaleX", SHADING_SCALE),
            PropertyValuesHolder.ofFloat("scaleY", SHADING_SCALE)
        ).apply {
            duration = SHADING_DURATION_MS
            interpolator = FastOutSlowInInterpolator()
        }
    }

    /**
     * 开启震动
     */
    private fun vibrate() {
        // Plays a platform haptic effect selected by name.
        VibratorEx().setHwVibrator("haptic.common.long_press3")
    }

    /**
     * 获取根容器
     * 通过 getRootView() 获取并缓存
     */
    private fun getRootGroup(): ViewGroup? {
        // Looked up once from the anchor and kept. Setting a new anchor later does not change the
        // cached root.
        if (rootGroup != null) return rootGroup
        val rootView = anchorView?.rootView
        if (rootView is ViewGroup) {
            rootGroup = rootView
        }
        return rootGroup
    }

    /**
     * 获取视图在窗口内的坐标信息
     */
    private fun getLocationInWindow(view: View): IntArray {
        val fetchLoc = IntArray(2)
        view.getLocationInWindow(fetchLoc)
        return fetchLoc
    }

    /**
     * 模糊背景
     */
    private fun blurBackground() {
        if (getRootGroup() == null) {
            return
        }
        // Replaces the mask background with a blurred bitmap of the whole root view on every show.
        val blurEffect: Bitmap = HwBlurEngine.blur(BitmapUtil.getBitmapFromView(getRootGroup()!!), 100, 5)
        maskContainer.background = BitmapDrawable(blurEffect)
    }

    /**
     * 获取长按事件逻辑
     */
    fun getLongClickHandler(): (view: View) -> Unit {
        // Lets callers hook their own long-press detection into the same path that
        // bindLongClickListener uses.
        return ::handleLongClick
    }

    /**
     * 测量视图高度
     */
    private fun measureHeight(view: View): Int {
        // The width is fixed at the screen width and the height is unconstrained, giving the
        // natural height at that width.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
        )
        return view.measuredHeight
    }

    /**
     * 测量视图宽度
     */
    private fun measureWidth(view: View): Int {
        // The width is unconstrained, so the result is the content's natural width.
        view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY)
        )
        return view.measuredWidth
    }

    /**
     * 长按事件响应
     */
    private fun handleLongClick(view: View) {
        // The listener is notified before the menu appears. Vibration, if enabled, follows the
        // show.
        longPressedListener?.onLongPressed(view)
        showMenu(view, buildMenuView())
        if (needShake) {
            vibrate()
        }
    }

    /**
     * PopMenu内的Item数据
     */
    open class PopMenuItem(val iconResId: Int, val label: String)

    /**
     * 弹窗item点击事件接口
     */
    fun interface OnItemClickListener {
        /**
         * 点击时会触发的回调方法
         *
         * @param menuItem 对应被点击的view
         * @param menuIndex 与被点击的view对应的item数据的索引
         */
        fun onItemClick(menuItem: View, menuIndex: Int)
    }

    /**
     * 接口：弹窗被外界触点关闭事件
     */
    fun interface OnDismissListener {
        /**
         * 弹窗被外界触点关闭触发的回调方法
         */
        fun onDismiss(view: View?)
    }

    /**
     * 接口：视图长按事件
     */
    fun interface OnViewLongPressedListener {
        /**
         * 视图被长按触发的回调方法
         */
        fun onLongPressed(view: View)
    }
}
