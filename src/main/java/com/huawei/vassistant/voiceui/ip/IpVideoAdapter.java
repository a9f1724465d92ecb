/*
 * Shows a list of IP videos as cards in a RecyclerView and opens the video player when one is
 * tapped. onCreateViewHolder inflates each card; onBindViewHolder sizes the thumbnail to a 3:2
 * ratio, fills the name and image, and attaches a click handler. A click runs videoPlayerData,
 * which turns every non-null entry of the list into a PlayEntity playlist, starts the player at
 * the tapped item through openVideoPlayer and getVideoData, and sends click and player-entry
 * reports. beanInfo, set through setBeanInfo, is optional: it supplies theme colour and image and
 * report fields, and when it is null the theme is skipped and the report fields are empty.
 */
package com.huawei.vassistant.voiceui.ip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.bean.PlayEntity;
import com.huawei.vassistant.video.control.VideoManagerImpl;
import com.huawei.vassistant.video.listener.VaVideoManger;
import com.huawei.vassistant.video.report.VideoReportUtil;
import com.huawei.vassistant.video.utils.VideoUtils;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ip运营视屏适配器
 */
public class IpVideoAdapter extends RecyclerView.Adapter<IpVideoAdapter.VideoViewHolder> {
    private static final String TAG = "IpVideoAdapter";
    private Context context;
    /**
     * Backing data for the cards; null entries are skipped both when binding and when building the
     * playlist, and getItemCount treats a null list as empty.
     */
    private List<IpSpaceBean.VideoBean> operateVideoList;
    private String pageName;
    /**
     * Header data for the IP space; optional, set after construction and read only when a video is
     * opened.
     */
    private IpSpaceBean.AvatarAndBannerBean beanInfo;

    public void setBeanInfo(IpSpaceBean.AvatarAndBannerBean beanInfo) {
        this.beanInfo = beanInfo;
    }

    /**
     * VideoViewHolder
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout;
        private ImageView videoImageIv;
        private TextView videoNameTv;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            videoImageIv = itemView.findViewById(R.id.iv_ip_video);
            videoNameTv = itemView.findViewById(R.id.tv_ip_video_name);
        }
    }

    /**
     * 构造函数
     *
     * @param context context上下文
     * @param operateVideoList operateVideoList运营视屏数据
     * @param pageName pageName
     */
    public IpVideoAdapter(Context context, List<IpSpaceBean.VideoBean> operateVideoList, String pageName) {
        this.context = context;
        this.operateVideoList = operateVideoList;
        this.pageName = pageName;
    }

    @NonNull
    @Override
    public IpVideoAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ip_operate_video_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IpVideoAdapter.VideoViewHolder holder, int position1) {
        int position = position1;
        // Positions outside the list leave the holder untouched.
        if (position < 0 || position > operateVideoList.size() - 1) {
            return;
        }
        computePicHeight(holder.videoImageIv);
        bindData(holder.videoImageIv, holder.videoNameTv, position);
        // The listener keeps the position from this bind, so tapping the card opens that index of
        // the list.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayerData(position);
            }
        });
    }

    /**
     * 根据控件宽度以及图片占比来设置图片高度
     *
     * @param videoImage videoImage 视频图片ImageView
     */
    private void computePicHeight(ImageView videoImage) {
        if (videoImage == null) {
            VaLog.debug(TAG, "computePicHeight videoImage is null");
            return;
        }
        // Width is read inside post so it is taken after layout; read directly before layout it
        // would be 0 and so would the height.
        videoImage.post(new Runnable() {
            @Override
            public void run() {
                // 获取控件的宽度
                int width = videoImage.getWidth();
                // Height is two thirds of width, e.g. a 300 px wide view becomes 200 px tall; the
                // int cast drops any fraction.
                ViewGroup.LayoutParams params = videoImage.getLayoutParams();
                // 设置图片高，按照图片占比2/3设置
                params.height = (int)(width * 2.0f / 3);
                videoImage.setLayoutParams(params);
            }
        });
    }

    private void bindData(ImageView videoImage, TextView videoName, int position) {
        if (videoImage == null || videoName == null) {
            VaLog.debug(TAG, "bindData videoImage or videoName is null");
            return;
        }
        if (position < 0 || position >= operateVideoList.size()) {
            VaLog.debug(TAG, "bindData position is not valid");
            return;
        }
        IpSpaceBean.VideoBean videoBean = operateVideoList.get(position);
        if (videoBean == null) {
            VaLog.debug(TAG, "bindData videoBean is null");
            return;
        }
        String videoNameInfo = videoBean.getVideoName();
        // A null name or URL leaves whatever text or image the recycled holder showed before.
        if (videoNameInfo != null) {
            videoName.setText(videoNameInfo);
        }
        String videoPicUrl = videoBean.getImageUrl();
        VaLog.debug(TAG, "bindData videoName:{}, videoPicUrl:{}", videoNameInfo, videoPicUrl);
        if (videoPicUrl != null) {
            GlideUtils.displayImageUrl(context, videoPicUrl, videoImage);
        }
    }

    /**
     * Opens the player only when the tapped entry and its video URL exist; the other entries added
     * to the playlist are not checked for a URL.
     */
    private void videoPlayerData(int position) {
        if (position < 0 || position >= operateVideoList.size()) {
            return;
        }
        IpSpaceBean.VideoBean videoBean = operateVideoList.get(position);
        if (videoBean == null) {
            VaLog.debug(TAG, "bindData videoBean is null");
            return;
        }
        if (videoBean.getVideoUrl() == null) {
            VaLog.info(TAG, "openVideoPlayer videoUrl is null");
            return;
        }
        VaLog.debug(TAG, "openVideoPlayer operateVideoList:{}", operateVideoList);
        List<PlayEntity> operateVideoPlays = new ArrayList<>();
        // playIndex drops by one for each null entry before the tapped one, because nulls are left
        // out of the playlist; e.g. with [A, null, B] and B tapped at 2, the playlist is [A, B]
        // and playIndex is 1.
        int playIndex = position;
        for (int index = 0; index < operateVideoList.size(); index++) {
            IpSpaceBean.VideoBean ipVideoBean = operateVideoList.get(index);
            if (ipVideoBean == null) {
                VaLog.debug(TAG, "openVideoPlayer ipVideoBean is null, index:{}", index);
                if (index < position) {
                    playIndex--;
                }
                continue;
            }
            PlayEntity playEntity = new PlayEntity();
            playEntity.setVideoId(ipVideoBean.getId());
            playEntity.setName(ipVideoBean.getVideoName());
            playEntity.setUrl(ipVideoBean.getVideoUrl());
            operateVideoPlays.add(playEntity);
        }
        // The player starts before the click reports are sent, and both reports use the adapter
        // position rather than playIndex.
        openVideoPlayer(operateVideoPlays, playIndex);
        // 视屏点击上报
        IpCommonReportUtils.reportCommonClick("352", videoBean.getVideoName(),
                videoBean.getId());
        // ip空间数据点击上报
        IpCommonReportUtils.reportIpSpaceClick("parent_layout",
                pageName, position, videoBean.getId(), beanInfo);
    }

    private void openVideoPlayer(List<PlayEntity> playerList, int index) {
        // A new VideoManagerImpl is created for each tap; the session id from getVideoData also
        // keys the entry report.
        VaVideoManger videoManager = new VideoManagerImpl();
        ActionVideoData videoData = getVideoData(playerList, index);
        videoManager.startPlayer(videoData);
        reportEnterVideoPlayer(videoData.getSessionId(), playerList, index);
    }

    /**
     * Each call generates a fresh session id; theme colour and image are added only when beanInfo
     * and its theme are both set.
     */
    private ActionVideoData getVideoData(List<PlayEntity> playerList, int index) {
        ActionVideoData data = new ActionVideoData();
        data.setSessionId(VideoUtils.createUniqueId());
        data.setIndex(index);
        data.setPlayEntityList(playerList);
        if (beanInfo == null) {
            return data;
        }
        IpSpaceBean.ThemeBean themeBean = beanInfo.getTheme();
        if (themeBean == null) {
            return data;
        }
        data.setMessageColor(themeBean.getMessageColor());
        data.setMessageImage(themeBean.getMessageImage());
        return data;
    }

    /**
     * 上报进入视屏播放器
     *
     * @param mediaId videoId
     */
    private void reportEnterVideoPlayer(String mediaId, List<PlayEntity> playList, int index) {
        // The entry report needs the played item itself, so an invalid index skips only the
        // report; the player has already been started.
        if (playList == null || index < 0 || index >= playList.size()) {
            VaLog.debug(TAG, "reportEnterVideoPlayer playList is null or position is invalid");
            return;
        }
        // Missing header data sends empty source and name strings instead of skipping the report.
        String clickUrl = beanInfo != null ? beanInfo.getSource() : "";
        String ipName = beanInfo != null ? beanInfo.getName() : "";
        VideoReportUtil.reportEnterVideoPlayer(mediaId, "3", clickUrl, ipName, playList.get(index));
    }

    @Override
    public int getItemCount() {
        if (operateVideoList != null) {
            return operateVideoList.size();
        }
        return 0;
    }
}
