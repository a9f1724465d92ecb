/*
 * Binds each IpContentInfo page of a view pager to a portrait card showing an avatar, nickname,
 * description, a chat button and up to three video thumbnails. onBindView looks up the views
 * through MyViewHolder, fills them from dataList, and attaches click listeners. The avatar and the
 * see-more area open the IP space by name, the chat button starts recognition with the item's
 * request word, and each video card plays the whole parsed video list starting at its own index.
 * The video list arrives as a JSON string on the item, is parsed once per bind, and is then read
 * by index-guarded helpers for the thumbnail, URL, name and id.
 */
package com.huawei.vassistant.fusion.views.ipcontent.view

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.openIpOperate
import com.huawei.vassistant.fusion.basic.util.openRecognizeWithText
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.basic.viewpagerfragment.HwReusableViewPagerAdapter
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

/**
 * View pager adapter showing IP content cards with avatar, chat entry and video previews.
 */
class IpContentViewPagerAdapter(private val viewPager: HwViewPager): HwReusableViewPagerAdapter<IpContentInfo>(viewPager), KoinComponent {
    companion object {
        private const val TAG = "IpContentViewPagerAdapter"
    }

    /**
     * A page matches only when the key object equals the view itself.
     */
    override fun isViewFromObject(view: View, any: Any) = view == any

    /**
     * An empty dataList gives zero pages.
     */
    override fun getCount(): Int = dataList.size

    override fun getLayoutId() = R.layout.ipcontent_item_phone_portrait

    override fun onBindView(itemView: View, position: Int) {
        VaLog.d(TAG, "onBindView: $position")
        // A new holder is built on every bind, so every view lookup runs again each time.
        val holder = MyViewHolder(itemView)
        val ipInfo = dataList[position]
        // 设置回显
        if (ipInfo.iconUrl.isNotEmpty()) {
            BitmapUtil.displayCircleImage(context, ipInfo.iconUrl, holder.roundIcon)
        } else {
            holder.roundIcon.setImageDrawable(null)
        }
        holder.desc.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.0f)
        holder.desc.text = ipInfo.desc
        holder.chatButton.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.0f)
        holder.chatButton.setText(R.string.ip_chat)
        holder.nickName.text = ipInfo.nickname
        // The second nickname line joins a localized prefix and the nickname with a single space,
        // for example "<prefix> <nickname>".
        holder.nickName2.text = "${context.getString(R.string.ip_nickname_come)} ${ipInfo.nickname}"
        holder.nickName.setAdaptiveTextSize(R.dimen.emui_text_size_body2, 1.0f)
        holder.nickName2.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.0f)
        holder.seeMore.setAdaptiveTextSize(R.dimen.emui_text_size_body3, 1.0f)
        // A new click id is generated before navigating and reporting. openIpSpace can still skip
        // the navigation on a fast click or an empty name, but both reports are sent either way.
        holder.seeMoreLayout.setOnClickListener {
            CommonReportCache.generateClickId()
            openIpSpace(ipInfo.name)
            IpReportUtil.reportCardView(ipContentInfo = ipInfo, viewParams = AppUtil.getViewRegionStr(holder.seeMoreLayout))
            // Each control reports its own click code: 251 for chat, 252 for the avatar, 253 for
            // see-more and 254 for a video card.
            IpReportUtil.reportCardClick(ipInfo, "", "", 253)
        }
        holder.chatButton.setOnClickListener {
            // A fast click or an empty request word returns before any click id, recognition or
            // report.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (ipInfo.requestWord.isEmpty()) {
                VaLog.d(TAG, "requestWord is empty")
                return@setOnClickListener
            }

            CommonReportCache.generateClickId()
            context.openRecognizeWithText(ipInfo.requestWord)
            IpReportUtil.reportCardView(ipContentInfo = ipInfo, viewParams = AppUtil.getViewRegionStr(holder.chatButton))
            IpReportUtil.reportCardClick(ipInfo, "", "", 251)
        }
        // All three thumbnails and video cards share this parsed list. With fewer than three
        // entries, the extra thumbnails are cleared and clicks on their cards do nothing, because
        // getVideoUrl returns "" for them.
        val videoList = stringToList(ipInfo.videoList)
        val videoIcon1 = getVideoImageUrl(videoList, 0)
        // TextUtils.isEmpty covers both the "" returned for a missing entry and a null URL field.
        if (!TextUtils.isEmpty(videoIcon1)) {
            BitmapUtil.displayResourceImage(context, videoIcon1, holder.videoIcon1)
        } else {
            holder.videoIcon1.setImageDrawable(null)
        }
        val videoIcon2 = getVideoImageUrl(videoList, 1)
        if (!TextUtils.isEmpty(videoIcon2)) {
            BitmapUtil.displayResourceImage(context, videoIcon2, holder.videoIcon2)
        } else {
            holder.videoIcon2.setImageDrawable(null)
        }
        val videoIcon3 = getVideoImageUrl(videoList, 2)
        if (!TextUtils.isEmpty(videoIcon3)) {
            BitmapUtil.displayResourceImage(context, videoIcon3, holder.videoIcon3)
        } else {
            holder.videoIcon3.setImageDrawable(null)
        }
        // Each card captures its own fixed index into the same list.
        setVideoCardClick(holder.videoCard1, videoList, 0, ipInfo)
        setVideoCardClick(holder.videoCard2, videoList, 1, ipInfo)
        setVideoCardClick(holder.videoCard3, videoList, 2, ipInfo)
        holder.roundIcon.setOnClickListener {
            VaLog.d(TAG, "onClick openIpSpace")
            CommonReportCache.generateClickId()
            openIpSpace(ipInfo.name)
            IpReportUtil.reportCardView(ipContentInfo = ipInfo, viewParams = AppUtil.getViewRegionStr(holder.roundIcon))
            IpReportUtil.reportCardClick(ipInfo, "", "", 252)
        }
    }

    /**
     * Ignores fast clicks and cards whose entry is missing or has no player URL. Otherwise it
     * starts playback, then reports a click carrying the video id and a card click carrying the
     * video name and id. Unlike the other listeners, it does not generate a new click id.
     */
    private fun setVideoCardClick(cardView: CardView, videoInfo: List<ListContentItem>, index: Int, ipContentInfo: IpContentInfo) {
        cardView.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(getVideoUrl(videoInfo, index))) {
                return@setOnClickListener
            }
            playVideo(videoInfo, index, ipContentInfo)
            val videoId = getVideoId(videoInfo, index)
            IpReportUtil.reportClickWithParams(ipContentInfo = ipContentInfo,
                viewParams = AppUtil.getViewRegionStr(cardView), id = videoId)
            IpReportUtil.reportCardClick(ipContentInfo, getVideoName(videoInfo, index), videoId, 254)
        }
    }

    /**
     * Gson returns null for empty input, so the elvis operator turns an empty string into an empty
     * list.
     */
    private fun stringToList(content: String): List<ListContentItem> {
        return Gson().fromJson(content, object : TypeToken<List<ListContentItem?>?>(){}.type) ?: emptyList()
    }

    private fun getVideoImageUrl(videoList: List<ListContentItem>, index: Int): String? {
        // The elvis operator binds tighter than <=, so a missing or empty image list counts as
        // size 0 and yields "". The left side of || short-circuits, so with two videos and index 2
        // the list is never indexed.
        if (videoList.size <= index || videoList[index].imageInfo?.imageInfoList?.size ?: 0 <= 0) {
            return ""
        }
        // Only the first image of the entry is used; the result is null if that image has no URL.
        return videoList[index].imageInfo?.imageInfoList?.get(0)?.url
    }

    /**
     * An out-of-range index gives "", and a broken detailUrl or videoPlayer chain gives null. The
     * click handler treats both as not playable.
     */
    private fun getVideoUrl(videoList: List<ListContentItem>, index: Int): String? {
        if (videoList.size <= index) {
            return ""
        }
        return videoList[index].detailUrl?.videoPlayer?.url
    }

    private fun getVideoName(videoList: List<ListContentItem>, index: Int): String? {
        if (videoList.size <= index) {
            return ""
        }
        return videoList[index].detailUrl?.videoPlayer?.videoName
    }

    /**
     * The id may be null; it is passed on to reporting unchanged.
     */
    private fun getVideoId(videoList: List<ListContentItem>, index: Int): String? {
        if (videoList.size <= index) {
            return ""
        }
        return videoList[index].id
    }

    private fun openIpSpace(name: String?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The fast-click check here runs after the caller has already generated a click id, and
        // the caller reports even when this method returns early.
        VaLog.debug(TAG, "openIpSpace name:{}", name)
        if (TextUtils.isEmpty(name)) {
            VaLog.d(TAG, "openIpSpace name is null")
            return
        }
        // The isEmpty check above also rejects null, so name is non-null here.
        context.openIpOperate(name!!)
    }

    /**
     * An entity is built for every entry, including ones without a URL (stored as ""), so index
     * still points at the tapped card. For example, tapping the second of three cards passes index
     * 1 with all three entities.
     */
    private fun playVideo(videoUrls: List<ListContentItem>, index: Int, ipContentInfo: IpContentInfo) {
        val entityList: MutableList<PlayEntity> = ArrayList<PlayEntity>()
        for (ipVideo in videoUrls) {
            val entity = PlayEntity()
            entity.setVideoId(ipVideo.id ?: "")
            entity.setUrl(ipVideo.detailUrl?.videoPlayer?.url ?: "")
            entity.setName(ipVideo.detailUrl?.videoPlayer?.videoName ?: "")
            VaLog.debug(TAG, "videoUrl is:{},videoName:{}", entity.getUrl(), entity.getName())
            entityList.add(entity)
        }
        val data = ActionVideoData()
        // Each play gets a fresh session id, or "" if none is produced; the play report below uses
        // the same id.
        data.setSessionId(VideoUtils.createUniqueId() ?: "")
        data.setPlayEntityList(entityList)
        data.setIndex(index)
        data.setMessageColor(ipContentInfo.messageColor)
        VaLog.debug(TAG, "video index is:{}", index)
        VideoManagerImpl().startPlayer(data)
        IpReportUtil.reportPlayVideo(id = data.sessionId, index = index, itemInfo = entityList, ipContentInfo = ipContentInfo)
    }

    /**
     * Resolves every view once at construction. The !! operators throw a NullPointerException if
     * the bound layout lacks any of these ids.
     */
    class MyViewHolder(view: View) {
        val roundIcon: ImageView = view.findViewById(R.id.ip_round_icon)!!
        val nickName: TextView = view.findViewById(R.id.ip_nick_name)!!
        val desc: TextView = view.findViewById(R.id.ip_ic_desc)!!
        val chatButton: Button = view.findViewById(R.id.ip_chat_btn)!!
        val videoIcon1: ImageView = view.findViewById(R.id.ip_video_iv1)!!
        val videoIcon2: ImageView = view.findViewById(R.id.ip_video_iv2)!!
        val videoIcon3: ImageView = view.findViewById(R.id.ip_video_iv3)!!
        val videoCard1: CardView = view.findViewById(R.id.video_cv1)!!
        val videoCard2: CardView = view.findViewById(R.id.video_cv2)!!
        val videoCard3: CardView = view.findViewById(R.id.video_cv3)!!
        val seeMoreLayout: LinearLayout = view.findViewById(R.id.see_more_ll)!!
        val nickName2: HwTextView = view.findViewById(R.id.ip_nick_name2)!!
        val seeMore: HwTextView = view.findViewById(R.id.see_more)!!
    }
}
