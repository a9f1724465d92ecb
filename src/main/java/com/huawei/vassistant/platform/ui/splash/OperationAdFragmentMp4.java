/*
 * Plays a video ad on the splash screen through a GuideVideoManager that renders onto a
 * TextureView. When the view is created, the card held by the host SplashActivity selects the
 * media source. The HAG ad image URL is used if present, and that path also makes the whole view
 * clickable to stop the countdown and handle the ad click. Otherwise the background URL is used,
 * provided the background's suffix type is VIDEO. The source is passed as a lambda that builds the
 * Uri when invoked; playback starts at view creation and is stopped and released in onPause.
 */
package com.huawei.vassistant.platform.ui.splash;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;

import java.util.Optional;

/**
 * MP4类型赠送广告
 */
@SuppressLint("ValidFragment")
public class OperationAdFragmentMp4 extends BaseOperationAdFragment {

    /**
     * Each fragment instance owns its own manager. onPause stops and releases it.
     */
    public GuideVideoManager videoManager =
        new GuideVideoManager(false, true, true, RegionVoiceGuideUtils.getTtsStreamType());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View view) {
        final Optional<OperateCardBean> operateCardBeanOpt = getOperateCard();
        if (!operateCardBeanOpt.isPresent()) {
            VaLog.d("OperationAdFragmentMp4", "operateCardBean null");
            return;
        }

        FloatBannerCard.CardCommand cards = operateCardBeanOpt.get().getHagAd();
        FloatBannerCard.BackgroundImage backgroundImage = operateCardBeanOpt.get().getBackgroundImage();
        // Unlike the image fragment, the background qualifies only when its suffix type is VIDEO.
        // With no HAG ad and no such background, nothing is bound or started.
        if (cards == null
            && (backgroundImage == null || !TextUtils.equals(backgroundImage.getSuffixType(), "VIDEO"))) {
            return;
        }

        // The HAG ad is tested by its image URL here too, and that same URL is what gets played.
        if (cards != null && !TextUtils.isEmpty(SplashUtils.getImageUrl(cards))) {
            // 投放专属
            videoManager.setMediaSource(() -> parseCommandUri(cards));
            // The listener goes on the root view, so a tap anywhere on the fragment counts as an
            // ad click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCountdown();
                    SplashUtils.handleHagAdClick(operateCardBeanOpt.get());
                }
            });
        } else if (backgroundImage != null && !TextUtils.isEmpty(backgroundImage.getUrl())) {
            // This branch is reached when no HAG ad image URL exists. If there was no HAG ad at
            // all, the guard above already ensured the suffix type is VIDEO.
            videoManager.setMediaSource(() -> parseImageUri(backgroundImage));
        } else {
            VaLog.warn("OperationAdFragmentMp4", "No data");
        }

        // Binding and start run after either source branch, so the surface is attached to the
        // manager before playback begins.
        TextureView videoTv = view.findViewById(R.id.video);
        videoManager.bindTextureView(videoTv);
        videoManager.start();
    }

    public static Uri parseCommandUri(FloatBannerCard.CardCommand cards) {
        // Uri.parse does no validation, so the string reaches the player unchanged.
        return Uri.parse(SplashUtils.getImageUrl(cards));
    }

    public static Uri parseImageUri(FloatBannerCard.BackgroundImage backgroundImage) {
        return Uri.parse(backgroundImage.getUrl());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_media, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop, then release, in onPause, so leaving the screen even briefly ends playback.
        // Nothing here restarts it on resume.
        videoManager.stop();
        videoManager.release();
    }
}
