/*
 * Binds a list of VideoRankInfo rows to RecyclerView cards that show a picture and a title, with
 * the first three titles starting with a rank icon. updateList replaces the backing list and
 * redraws every row. onBindViewHolder picks the picture and builds the title through buildHotName
 * and setRankSpan. It also wires each card's tap to VideoRankClickHandler.onItemClick with that
 * row's data and position.
 */
package com.huawei.vassistant.fusion.views.videorank.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfo
import com.huawei.vassistant.fusion.viewapi.view.customview.CustomSpaceImageSpan
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 视频热点排名列表适配器
 */
class VideoRankListAdapter(
    private val context: Context
) : RecyclerView.Adapter<VideoRankListAdapter.MyViewHolder>(), KoinComponent {
    companion object {
        private const val LOG_TAG = "VideoRankingListAdapter"
        // position =0,前三热点分别对应一到三图标
        private const val POSITION_ONE = 0
        private const val POSITION_TWO = 1
        private const val POSITION_THREE = 2
    }
    /**
     * Only updateList changes this list, and it copies the caller's items in rather than keeping
     * the caller's list.
     */
    private var rankList = mutableListOf<VideoRankInfo>()
    // ViewHolder
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The !! makes holder construction fail at once if the inflated layout lacks any of these
        // ids.
        val cardView: CardView = view.findViewById(R.id.card_parent_video)!!
        val imageView: ImageView = view.findViewById(R.id.video_pic_iv)!!
        val titleView: TextView = view.findViewById(R.id.video_title_tv)!!
    }
    /**
     * Returns null instead of throwing when the position is outside the list, for example -1 or
     * size.
     */
    fun getItem(position: Int) = rankList.getOrNull(position)

    /**
     * Resolved from Koin on the first tap; VideoModule registers it as a factory, so this adapter
     * holds its own instance.
     */
    private val clickHandler: VideoRankClickHandler by lazy { get() }

    // 第一个热点视频的icon
    private val firstIcon: Drawable? by lazy {
        context.getDrawable(R.drawable.music_chart_num_one)?.apply {
            // Bounds are set to the minimum size because a span draws the drawable inside its
            // bounds; with empty bounds the icon would not show.
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }

    // 第二个热点视频的icon
    private val secondIcon: Drawable? by lazy {
        context.getDrawable(R.drawable.music_chart_num_two)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }

    // 第三个热点视频的图标
    private val thirdIcon: Drawable? by lazy {
        context.getDrawable(R.drawable.music_chart_num_three)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }

    override fun getItemCount() = rankList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.video_ranking_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val rankingInfo = rankList[position]
        if (rankingInfo.verticalPicUrl.isNotEmpty()) {  //如果竖版图的url不为空，优先展示竖版图
            VaLog.d(LOG_TAG, "vertical picture position:$position")
            BitmapUtil.displayImageWithPlaceholder(context, rankingInfo.verticalPicUrl,
                R.drawable.bg_video_rank_normal, holder.imageView)
            // Scale type is set in every picture branch because holders are recycled and would
            // otherwise keep the previous row's scale.
            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else if (rankingInfo.titlePicUrl.isNotEmpty()) {  //如果竖版图的url为空，展示横版图
            VaLog.d(LOG_TAG, "horizontal picture position:$position")
            BitmapUtil.displayImageWithPlaceholder(context, rankingInfo.titlePicUrl,
                R.drawable.bg_video_rank_normal, holder.imageView)
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        } else { //如果横版图和竖版图的url都为空
            VaLog.d(LOG_TAG, "picture url is null,position:$position")
            // Resource 0 clears the image, so a recycled holder does not keep showing another
            // row's picture.
            holder.imageView.setImageResource(0)
        }
        // The title is rebuilt on each bind, so a recycled holder moved to rank four or below
        // loses its icon span.
        holder.titleView.text = buildHotName(rankingInfo.hotName, position)
        holder.titleView.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.5f)
        // The listener captures this bind's row and position; rebinding the holder replaces it.
        holder.cardView.setOnClickListener {
            clickHandler.onItemClick(context, rankingInfo, position)
        }
    }

    /**
     * 构建热门名称
     *
     * @param hotName 热门名称
     * @param position 位置
     * @return 前三名带排名图标span的热门名称
     */
    private fun buildHotName(hotName: String, position: Int): CharSequence {
        var result: CharSequence = hotName
        // Positions 0 to 2 get an icon; position 3 and above return hotName unchanged, as a plain
        // String.
        if (position <= POSITION_THREE) {
            // The leading space is the placeholder that setRankSpan covers. For position 1 and
            // hotName "Foo", the text becomes " Foo" with the second icon over index 0.
            val builder = SpannableStringBuilder(" ${hotName}")
            result = setRankSpan(builder, position)
        }
        return result
    }

    // 将首个占位字符替换为对应名次的图标
    private fun setRankSpan(builder: SpannableStringBuilder,
                            position: Int): CharSequence {
        // The span covers range 0 to 1, exactly the placeholder space. Any position other than 0
        // or 1 takes the third icon. Each span receives 4 dp converted to pixels.
        builder.setSpan(
            when (position) {
                POSITION_ONE -> CustomSpaceImageSpan(firstIcon, ALIGN_BOTTOM,
                    ScreenUtil.dpToPx(context, 4f))
                POSITION_TWO -> CustomSpaceImageSpan(secondIcon, ALIGN_BOTTOM,
                    ScreenUtil.dpToPx(context, 4f))
                else -> CustomSpaceImageSpan(thirdIcon, ALIGN_BOTTOM,
                    ScreenUtil.dpToPx(context, 4f))
            },
            0,
            1,
            1
        )
        return builder
    }

    /**
     * 刷新列表
     */
    fun updateList(list: List<VideoRankInfo>) {
        rankList.clear()
        rankList.addAll(list)
        // Every row is redrawn because the adapter does not track which items changed; an empty
        // list clears the view.
        notifyDataSetChanged()
    }
}
