/*
 * Binds a list of IpContentInfo entries to fixed-width cards, each showing an avatar, a nickname,
 * a description, a chat button, a see-more link and up to three video thumbnails. Each entry's
 * videoList field is a JSON string that is parsed with Gson on every bind. The three thumbnail
 * slots map to positions 0, 1 and 2 of the parsed list. Every click handler ignores fast repeat
 * clicks through AppUtil, then opens the IP page, text recognition or the video player, and sends
 * reports through IpReportUtil. The avatar, see-more and chat handlers also generate a click id
 * first. The video player receives every parsed video, with the tapped slot's index as the
 * starting item.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.basicviewapi.view.customview.CustomCardSizeClac
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.openIpOperate
import com.huawei.vassistant.fusion.basic.util.openRecognizeWithText
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo
import com.huawei.vassistant.fusion.repository.data.ipcontent.ListContentItem
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.views.ipcontent.util.IpReportUtil
import com.huawei.vassistant.video.bean.ActionVideoData
import com.huawei.vassistant.video.bean.PlayEntity
import com.huawei.vassistant.video.control.VideoManagerImpl
import com.huawei.vassistant.video.utils.VideoUtils

import huawei.android.widget.HwTextView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class IpContentRecyclerViewAdapter(private val context: Context, private val dataList: List<IpContentInfo>) :
     RecyclerView.Adapter<IpContentRecyclerViewAdapter.MyViewHolder>(), KoinComponent {
    /**
     * Resolved lazily through Koin with this adapter's context as the constructor parameter, so it
     * is first created in onCreateViewHolder.
     */
    private val customCardSizeClac by inject<CustomCardSizeClac> { parametersOf(context) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ipcontent_item, parent, false)
        // cardSizeTimes is set to 2 before width is read, and every inflated card gets that same
        // width; the height stays as the layout defines it.
        customCardSizeClac.cardSizeTimes = 2
        val layoutParams = view.layoutParams
        layoutParams.width = customCardSizeClac.width
        view.layoutParams = layoutParams
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.d(TAG, "onBindViewHolder: $position")
        val ipContentInfo = dataList[position]
        // 图片资源
        if (ipContentInfo.iconUrl.isNotEmpty() == true) {
            BitmapUtil.displayCircleImage(context, ipContentInfo.iconUrl, holder.roundIcon)
        } else {
            holder.roundIcon.setImageDrawable(null)
        }
        // 昵称赋值
        holder.nickName.text = ipContentInfo.nickname
        // The second nickname label puts a localized string and a space before the nickname.
        holder.nickName2.text = context.getString(R.string.ip_nickname_come) + " " + ipContentInfo.nickname
        // 描述赋值
        holder.nickName.setAdaptiveTextSize(R.dimen.emui_text_size_body2, TEXT_SIZE_MAX_ADAPTATION)
        holder.descText.setAdaptiveTextSize(R.dimen.emui_text_size_body3, TEXT_SIZE_MAX_ADAPTATION)
        holder.descText.text = ipContentInfo.desc

        // 后面三个按钮设置文字
        holder.chatButton.setAdaptiveTextSize(R.dimen.emui_text_size_body2, TEXT_SIZE_MAX_ADAPTATION)
        holder.chatButton.setText(R.string.ip_chat)
        holder.nickName2.setAdaptiveTextSize(R.dimen.emui_text_size_body3, TEXT_SIZE_MAX_ADAPTATION)
        holder.seeMoreText.setAdaptiveTextSize(R.dimen.emui_text_size_body3, TEXT_SIZE_MAX_ADAPTATION);

        // 去ip个人页
        holder.seeMoreLayout.setOnClickListener{
            CommonReportCache.generateClickId()
            openIpSpace(ipContentInfo.name)
            // 上报曝光
            IpReportUtil.reportCardView(ipContentInfo, AppUtil.getViewReportInfo(holder.seeMoreLayout))
            // 上报点击
            IpReportUtil.reportCardClick(ipContentInfo, "", "", 253)
        }
        // 分别对应，聊天按钮，和动漫卡片
        holder.chatButton.setOnClickListener{
           // A fast repeat tap exits before any click id, recognition or report.
           if(AppUtil.isFastClick())
               return@setOnClickListener
            val requestWord:String = ipContentInfo.requestWord
            // An empty request word also stops here, so no click id is generated and nothing is
            // reported.
            if(requestWord.isNullOrEmpty()){
                VaLog.d(TAG, "requestWord is empty")
                return@setOnClickListener
            }
            CommonReportCache.generateClickId()
            context.openRecognizeWithText(requestWord)
            // 上报点击
            IpReportUtil.reportCardView(ipContentInfo, AppUtil.getViewReportInfo(holder.chatButton))
            IpReportUtil.reportCardClick(ipContentInfo, "", "", 251)
        }
        // The same parsed list feeds the three thumbnails and their click handlers, so slot N
        // always refers to position N of this list.
        val videoList = parseVideoList(ipContentInfo.videoList)
        val videoImageUrl1 = getFirstImageUrl(videoList,0)
        // For example, with two parsed videos, slot three gets "" from getFirstImageUrl and its
        // image is cleared, so no stale thumbnail from a recycled holder remains.
        if (!TextUtils.isEmpty(videoImageUrl1)) {
            BitmapUtil.displayResourceImage(context, videoImageUrl1, holder.videoImage1)
        } else {
            holder.videoImage1.setImageDrawable(null)
        }

        val videoImageUrl2 = getFirstImageUrl(videoList,1)
        if (!TextUtils.isEmpty(videoImageUrl2)) {
            BitmapUtil.displayResourceImage(context, videoImageUrl2, holder.videoImage2)
        } else {
            holder.videoImage2.setImageDrawable(null)
        }

        val videoImageUrl3 = getFirstImageUrl(videoList,2)
        if (!TextUtils.isEmpty(videoImageUrl3)) {
            BitmapUtil.displayResourceImage(context, videoImageUrl3, holder.videoImage3)
        } else {
            holder.videoImage3.setImageDrawable(null)
        }
        // Listeners are replaced on every bind and capture this position's video list and entry.
        bindVideoCardClick(holder.cardView1, videoList,0,ipContentInfo)
        bindVideoCardClick(holder.cardView2, videoList,1,ipContentInfo)
        bindVideoCardClick(holder.cardView3, videoList,2,ipContentInfo)

        // 点击头像
        holder.roundIcon.setOnClickListener {
            VaLog.d(TAG, "onClick openIpSpace")
            CommonReportCache.generateClickId()
            openIpSpace(ipContentInfo.name)
            // 上报点击
            IpReportUtil.reportCardView(ipContentInfo, AppUtil.getViewReportInfo(holder.roundIcon))
            IpReportUtil.reportCardClick(ipContentInfo, "", "", 252)
        }
    }

    /**
     * 打开IP个人页
     * @param ipName IP名称
     */
    private fun openIpSpace(ipName:String?) {
        // The fast-click check sits inside openIpSpace, so it also covers the see-more and avatar
        // paths.
        if(AppUtil.isFastClick())
            return

        VaLog.debug(TAG, "openIpSpace name:{}", ipName)
        // TextUtils.isEmpty is true for both null and "", which is what lets the !! below hold.
        if (TextUtils.isEmpty(ipName)) {
            VaLog.d(TAG, "openIpSpace name is null")
            return
        }
        context.openIpOperate(ipName!!)
    }

    /**
     * 获取视频背景图片
     * @param videoList 视频数据
     * @param index 图片序号
     * @return 返回视频背景图
     */
    private fun getFirstImageUrl(videoList: List<ListContentItem>, index:Int): String? {
        // Returns "" when index is past the end or the item has no images. It returns null when
        // the item or the first image's url is null, and callers treat both results as empty.
        if (videoList.size > index){
            val imageInfoList = videoList[index]?.imageInfo?.imageInfoList
            val size = imageInfoList?.size ?: 0
            if (size > 0) {
                return imageInfoList?.get(0)?.url
            }
        }
        return ""
    }

    /**
     * 获取视频ID
     * @param videoList 视频数据
     * @param index 图片序号
     * @return 返回视频ID
     */
    private fun getVideoId(videoList: List<ListContentItem>, index:Int): String? {
        // Same bounds rule: "" when index is out of range, null when the item is null.
        if (videoList.size > index){
            return videoList[index]?.id
        }
        return ""
    }

    /**
     * Used only for the click report; returns "" out of range and null when any link in the chain
     * is null.
     */
    private fun getVideoName(videoList: List<ListContentItem>, index:Int): String? {
        if (videoList.size > index){
            return videoList[index]?.detailUrl?.videoPlayer?.videoName
        }
        return ""
    }
    /**
     * bindVideoCardClick uses this to decide whether a tap plays anything.
     */
    private fun getVideoUrl(videoList: List<ListContentItem>, index:Int): String? {
        if (videoList.size > index){
            val ipContentVideoPlayer = videoList[index]?.detailUrl?.videoPlayer
            return ipContentVideoPlayer?.url
        }
        return ""
    }

    /**
     * 播放视频
     * @param videoUrls 视频列表
     * @param index 当前播放的index
     * @param ipContentInfo 传入全部IPContentInfo数据，供上报用
     */
    private fun playVideo(videoUrls: List<ListContentItem>, index: Int, ipContentInfo: IpContentInfo) {
        // Every item becomes a PlayEntity, not only the tapped one, and null items or fields
        // become empty strings. This keeps the player list in the same positions as videoUrls, so
        // index still points at the tapped video.
        val videoList: MutableList<PlayEntity> = ArrayList() //播放视频响应的列表
        videoUrls.forEach { it ->
            val playEntity = PlayEntity()
            playEntity.setVideoId(it?.id ?: "")
            playEntity.setUrl(it?.detailUrl?.videoPlayer?.url ?: "")
            val videoName = it?.detailUrl?.videoPlayer?.videoName ?: ""
            playEntity.setName(videoName)
            VaLog.debug(TAG, "videoUrl is:{},videoName:{}", playEntity.getUrl(), playEntity.getName())
            videoList.add(playEntity)
        }
        val actionVideoData = ActionVideoData()
        // A new unique id is created for each play; a null id falls back to "".
        val videoScriptName = VideoUtils.createUniqueId()
        actionVideoData.setSessionId(videoScriptName ?: "")
        actionVideoData.setPlayEntityList(videoList)//设置传递的列表至播放界面
        actionVideoData.setIndex(index)//设置播放第几个视频index
        actionVideoData.setMessageColor(ipContentInfo.messageColor)
        VaLog.debug(TAG, "video index is:{}", index)
        // A new VideoManagerImpl is created for every play.
        VideoManagerImpl().startPlayer(actionVideoData)
        // The session id set above is also used for the play report.
        val videoScriptId = actionVideoData.sessionId
        IpReportUtil.reportPlayVideo(videoScriptId, index, videoList,ipContentInfo)
    }

    /**
     * 给cardview绑定视频卡片点击事件
     * @param cardView 响应cardView
     * @param videoUrls 视频列表
     * @param index 当前播放的index
     * @param ipContentInfo 传入全部IPContentInfo数据，供上报用
     */
    private fun bindVideoCardClick(cardView: CardView, videoUrls: List<ListContentItem>,index:Int, ipContentInfo: IpContentInfo) {
        // The tap is ignored when the slot has no video URL, for example index 2 in a two-item
        // list. Otherwise playback starts before the two click reports are sent.
        cardView?.setOnClickListener {
           if(AppUtil.isFastClick())
               return@setOnClickListener

            val videoUrl = getVideoUrl(videoUrls, index)
            if (TextUtils.isEmpty(videoUrl))
                return@setOnClickListener
            playVideo(videoUrls, index, ipContentInfo)
            // 上报点击
            val videoScriptId = getVideoId(videoUrls, index)
            IpReportUtil.reportClickWithParams(ipContentInfo, AppUtil.getViewReportInfo(cardView), videoScriptId)
            IpReportUtil.reportCardClick(ipContentInfo, getVideoName(videoUrls, index), videoScriptId, 254)

        }
    }

    /**
     * 将数据转换为视频列表
     */
    private fun parseVideoList(videoList: String): List<ListContentItem> {
        // A new Gson is created for each call. Because the TypeToken is nullable, a null result,
        // which Gson returns for an empty string, falls back to an empty list.
        val gson = Gson()
        return gson.fromJson(videoList, object : TypeToken<List<ListContentItem>?>() {}.type) ?: emptyList()
    }

    /**
     * 视图数据持有者
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val roundIcon: ImageView = itemView.findViewById(R.id.ip_round_icon)!!
        val nickName: TextView = itemView.findViewById(R.id.ip_nick_name)!!
        val descText: TextView = itemView.findViewById(R.id.ip_ic_desc)!!
        val chatButton: Button = itemView.findViewById(R.id.ip_chat_btn)!!
        val videoImage1: ImageView = itemView.findViewById(R.id.ip_video_iv1)!!
        val videoImage2: ImageView = itemView.findViewById(R.id.ip_video_iv2)!!
        val cardView1: CardView = itemView.findViewById(R.id.video_cv1)!!
        val cardView2: CardView = itemView.findViewById(R.id.video_cv2)!!
        val videoImage3: ImageView = itemView.findViewById(R.id.ip_video_iv3)!!
        val cardView3: CardView = itemView.findViewById(R.id.video_cv3)!!
        val seeMoreLayout: LinearLayout = itemView.findViewById(R.id.see_more_ll)!!
        val nickName2: HwTextView = itemView.findViewById(R.id.ip_nick_name2)!!
        val seeMoreText: HwTextView = itemView.findViewById(R.id.see_more)!!
    }

    companion object {
        private const val TAG = "IpContentRecyclerViewAdapter"
        private const val TEXT_SIZE_MAX_ADAPTATION = 1.0f
    }

}
