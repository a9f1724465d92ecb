/*
 * Shows forum post cards in a RecyclerView, backed by a caller-supplied mutable list of ForumInfo.
 * The view type of each row is the entry's type. onCreateViewHolder uses that type to pick the
 * inner layout it puts into the card's detail container, and convertForumPostCard uses the same
 * value to pick how attached images are bound, so the two must stay in step. Image loading and
 * image sizing wait for the next pre-draw pass, so that measured widths are available. setData
 * only swaps the list contents, and redrawing is left to whoever calls the adapter's notify
 * methods.
 */
package com.huawei.vassistant.fusion.views.forum.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.huawei.basicviewapi.view.customview.CustomCardView
import com.huawei.vassistant.base.util.ClassUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfo
import com.huawei.vassistant.service.bean.forum.ForumPostCardEntry
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * dataList is held by reference, so setData mutates the very list the caller passed in, and
 * getItemCount and binding read it directly.
 */
class ForumRecyclerViewAdapter(
    private val context: Context,
    private val dataList: MutableList<ForumInfo>
) : RecyclerView.Adapter<ForumRecyclerViewAdapter.MyViewHolder>(), KoinComponent {

    /**
     * Resolved from Koin on first access, which only happens inside the click listeners set during
     * binding.
     */
    private val clickHandler: ForumItemClickHandler by lazy {
        //从Koin中获取ForumItemClickHandler
        get<ForumItemClickHandler>()
    }
    /**
     * Both views are looked up once per holder, and the !! throws NullPointerException at creation
     * if the inflated item layout lacks either id, despite the nullable types.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {//view是view系列的根视图
        val cardView: CustomCardView? = view.findViewById(R.id.forum_card_view)!!
        val detailItemCard: FrameLayout? = view.findViewById(R.id.forum_detail_item_card)!!
    }

    /**
     * 将数据绑定到ViewHolder
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "onBindViewHolder: $position")
        // Defensive bound check; binding an out-of-range row logs and leaves the holder showing
        // whatever it held before.
        if (position < 0 || position >= dataList.size) {
            VaLog.error(TAG, "onBindViewHolder size {}", dataList.size)
            return
        }

        val forumBean = dataList[position]//获取当前位置的数据对象
        //设置背景颜色
        holder.cardView?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.emui_card_panel_bg))
        // The listener captures the entry and position of this bind; a recycled holder gets a new
        // listener on its next bind.
        holder.cardView?.setOnClickListener { v: View -> clickHandler.handleCardClick(context, forumBean, position) }//点击事件
        convertForumPostCard(holder, forumBean.forumPostCardEntry)
        //detailItemCard控件设置监听
        ClassUtil.castNonNullToOptional(holder.detailItemCard?.findViewById<View>(R.id.ll_enter_container)!!, LinearLayout::class.java)
            .ifPresent { t: LinearLayout ->
                t.setOnClickListener { v: View -> clickHandler.handleEnterClick(context, forumBean, position) }
            }
    }

    /**
     * 当RecyclerView需要创建一个新的ViewHolder时会调用这个方法
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        VaLog.d(TAG, "onCreateViewHolder: $viewType")
        var itemLayoutId: Int
        // The phone portrait item layout is used only when the device is not a tablet, not
        // isDxdMainScreen, and in portrait; every other combination gets forum_item.
        if (!ScreenUtil.isTablet(context) && !ScreenUtil.isDxdMainScreen(context) && ScreenUtil.isPortrait(context)) {
            itemLayoutId = R.layout.forum_item_phone_portrait
        } else {
            itemLayoutId = R.layout.forum_item
        }
        val itemView = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
        val holder = MyViewHolder(itemView)
        val layoutId: Int
        // View type 1 gets the picture-below layout; any other value, including 2 and unknown
        // types, gets the picture-right layout.
        if (viewType == 1) {
            layoutId = R.layout.forum_subject_top_pic_down
        } else {
            layoutId = R.layout.forum_subject_left_pic_right
        }
        // The container is emptied first, so the holder ends up with exactly one inner subject
        // layout.
        holder.detailItemCard?.removeAllViews()
        holder.detailItemCard?.addView(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
        return holder
    }

    //display PicDown imgs
    /**
     * 初始化图片
     *
     * @param viewHolder
     * @param forumPostCard
     */
    fun bindPicDownAttaches(viewHolder: MyViewHolder, forumPostCard: ForumPostCardEntry) {
        val mAttacheImg = viewHolder.detailItemCard?.findViewById<View>(R.id.attacheimg_layout) ?: return
        val attaches = forumPostCard.attaches
        // Fewer than three attachments hides the image strip; with three or more, only the first
        // three are shown.
        if (attaches == null || attaches.size < 3) {
            mAttacheImg.visibility = View.GONE
            return
        }
        //获取图片卡片和图片控件
        mAttacheImg.visibility = View.VISIBLE
        val attachesCardView = arrayOf(//cardview
            mAttacheImg.findViewById<View>(R.id.attacheimg1_cv)!!,
            mAttacheImg.findViewById<View>(R.id.attacheimg2_cv)!!,
            mAttacheImg.findViewById<View>(R.id.attacheimg3_cv)!!
        )
        val attacheImage = arrayOf(//图片控件
            mAttacheImg.findViewById<View>(R.id.attacheimg1)!!,
            mAttacheImg.findViewById<View>(R.id.attacheimg2)!!,
            mAttacheImg.findViewById<View>(R.id.attacheimg3)!!
        )
        // Pairs each card container with its image view by index; the break only matters if the
        // two arrays ever differ in length.
        for (i in attachesCardView.indices) {
            if (i >= attacheImage.size) {
                break
            }
            // Each of the three image cards is sized from the shared content layout's width, so
            // the row fills the content width.
            adjustImgContainerSize(viewHolder.detailItemCard?.findViewById(R.id.content_layout)!!, attachesCardView[i])
            val c = i//c内层变量
            ImageView::class.java.let {
                ClassUtil.castNonNullToOptional(attacheImage[c], it)
            }.ifPresent { t: ImageView -> loadAttacheImage(t, attaches[c]) }
        }
    }

    /**
     * 左侧文右侧图
     * display PicRight imgs
     */
    fun bindPicRightAttach(viewHolder: MyViewHolder, forumPostCard: ForumPostCardEntry) {
        val mAttacheImg = viewHolder.detailItemCard?.findViewById<View>(R.id.attacheimg_layout) ?: return
        val attaches = forumPostCard.attaches
        // This layout shows an image only for one or two attachments, and only the first is
        // displayed; three or more hides it.
        if (attaches == null || attaches.size <= 0 || attaches.size >= 3) { //size的范围
            mAttacheImg.visibility = View.GONE
            return
        }
        mAttacheImg.visibility = View.VISIBLE//是否显示
        adjustImgContainerSize(viewHolder.detailItemCard?.findViewById(R.id.content_layout)!!, mAttacheImg.findViewById(R.id.attacheimg1_cv)!!)
        val imageView = mAttacheImg.findViewById<View>(R.id.attacheimg1)!!
        ImageView::class.java.let {
            ClassUtil.castNonNullToOptional(imageView, it)
        }.ifPresent { t: ImageView -> loadAttacheImage(t, attaches[0]) }
        val playMask = mAttacheImg.findViewById<View>(R.id.attacheimg1_play_mask)!!//显示播放按钮
        // threadType 2 marks a video post, which gets the play overlay on its single image.
        if (forumPostCard.threadType == 2) {//视频类型
            playMask.visibility = View.VISIBLE
        } else {
            playMask.visibility = View.GONE
        }
    }

    //加载卡片上的图片
    fun loadAttacheImage(attacheImg: ImageView, imgUrl: String?) {
        // With no URL, the view is left unchanged and no load is scheduled.
        if (TextUtils.isEmpty(imgUrl)) {
            return
        }
        // The listener removes itself so the load runs once on the next pre-draw; returning true
        // lets that frame draw as normal.
        attacheImg.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                attacheImg.viewTreeObserver.removeOnPreDrawListener(this)
                BitmapUtil.displayResourceImage(context, imgUrl, attacheImg)
                return true
            }
        })
    }

    //加载头像
    fun loadAvatar(avatar: ImageView, imgUrl: String?) {
        // A missing URL shows the default header drawable immediately instead of scheduling a
        // load.
        if (TextUtils.isEmpty(imgUrl)) {
            avatar.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.user_default_header))
            return
        }
        avatar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                avatar.viewTreeObserver.removeOnPreDrawListener(this)
                // All four corners get the same 8dp radius, converted to pixels, and the default
                // header drawable is passed for use while loading or on failure.
                val radius = ScreenUtil.dpToPx(context, 8f).toFloat()
                val granularRoundedCorners = GranularRoundedCorners(radius, radius, radius, radius)

                BitmapUtil.displayRoundCornerImage(context, imgUrl, avatar, granularRoundedCorners, R.drawable.user_default_header)
                return true
            }
        })
    }

    fun setData(forumList: List<ForumInfo>) {
        VaLog.d(TAG, "setData")
        // Kotlin's != compares list contents, so an equal list is skipped. This also keeps a call
        // with dataList itself from clearing the list before copying it.
        if (dataList != forumList) {
            VaLog.d(TAG, "data change")
            dataList.clear()
            dataList.addAll(forumList)
        }
    }

    /**
     * 调整图片容器的大小
     *
     * @param postContentLayout
     * @param imgContainer
     */
    fun adjustImgContainerSize(postContentLayout: View?, imgContainer: View?) {
        if (postContentLayout == null || imgContainer == null) {
            return
        }
        imgContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                imgContainer.viewTreeObserver.removeOnPreDrawListener(this)
                // The content width minus two 8dp gaps is split into three, using integer
                // division. Example: a 1080px width with 8dp = 24px gives (1080 - 48) / 3 = 344px.
                val imgWidth =
                    (postContentLayout.measuredWidth - ScreenUtil.dpToPx(context, 8f) * 2) / 3//拿到图片的宽度
                // Height keeps a 3:2 width-to-height ratio; 344 / 1.5 = 229.33, truncated to
                // 229px.
                val imgHeight = (imgWidth / 1.5f).toInt()//拿到图片的高度
                VaLog.d(TAG, "imgWidth: " + imgWidth + ", imgHeight: " + imgHeight)
                val layoutParams = imgContainer.layoutParams//图片容器的布局属性
                layoutParams.width = imgWidth
                layoutParams.height = imgHeight
                // Reassigning layoutParams requests a new layout, so the new size applies to the
                // frame being drawn or the next one.
                imgContainer.layoutParams = layoutParams
                return true
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position < 0 || position >= dataList.size) {
            VaLog.error(TAG, "getItemViewType position {} size {}", position, dataList.size)
            return 1
        }
        // The entry's type is used directly as the view type; an out-of-range position falls back
        // to 1, the picture-below layout.
        return dataList[position].forumPostCardEntry.type
    }

    /**
     * 每个模块用到的数据
     * 描述信息
     *
     * @param viewHolder
     * @param forumPostCard
     */
    fun convertForumPostCard(viewHolder: MyViewHolder, forumPostCard: ForumPostCardEntry) {
        // Each lookup uses !!, so the inner layout must contain every one of these ids or binding
        // throws. Each setter then runs only if the returned Optional holds a value.
        val avatarImg = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.avatar_img)!!, ImageView::class.java)//头像
        avatarImg.ifPresent {
            loadAvatar(it, forumPostCard.headImg)
        }
        val author = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.author)!!, TextView::class.java)
        author.ifPresent {//发布人
            it.text = forumPostCard.author
        }

        val subject = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.subject)!!, TextView::class.java)
        subject.ifPresent {//标题
            it.text = forumPostCard.title
        }
        val dateTime = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.dateTime)!!, TextView::class.java)
        dateTime.ifPresent {//发布的时间
            it.text = forumPostCard.dateTime
        }
        val viewTimes = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.view_times)!!, TextView::class.java)
        viewTimes.ifPresent {//浏览的次数
            // The numeric counters are shown as plain numbers via toString, with no formatting or
            // abbreviation.
            it.text = forumPostCard.viewTimes.toString()
        }
        val replyTimes = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.reply_times)!!, TextView::class.java)
        replyTimes.ifPresent {//评论的次数
            it.text = forumPostCard.replyTimes.toString()
        }
        val likeTimes = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.recommend_times)!!, TextView::class.java)
        likeTimes.ifPresent {//赞的次数
            it.text = forumPostCard.likeTimes.toString()
        }
        val shareTimes = ClassUtil.castNonNullToOptional(viewHolder.detailItemCard?.findViewById<View>(R.id.share_times)!!, TextView::class.java)
        shareTimes.ifPresent {//分享的次数
            it.text = forumPostCard.shareTimes.toString()
        }
        VaLog.debug(TAG, "title: {} attaches: {}", forumPostCard.title, forumPostCard.attaches)
        // These type values match getItemViewType, so the ids the binders look up exist in the
        // inner layout chosen at creation. Other types only log and leave the image area as
        // inflated.
        if (forumPostCard.type == 1) //上传图片的样式选择
            bindPicDownAttaches(viewHolder, forumPostCard)
        else if (forumPostCard.type == 2) {
            bindPicRightAttach(viewHolder, forumPostCard)
        } else {
            VaLog.i(TAG, "unsupport forumPostCard type: {}", forumPostCard.type)
        }
    }

    companion object {
        /**
         * Log tag shared by every log call in this adapter.
         */
        private const val TAG = "ForumRecyclerViewAdapter"
    }
}
