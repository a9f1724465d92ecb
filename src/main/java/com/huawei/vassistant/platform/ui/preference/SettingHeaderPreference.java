/*
 * Header preference that shows a guide video. On bind it captures the texture view and the video
 * and toolbar containers from the row, binds the texture view to the GuideVideoManager if one is
 * set, and shows or hides both containers from a MemoryCache flag. setGuideVideoManager may be
 * called before or after the first bind: if the texture view already exists it binds at once, and
 * otherwise binding waits for onBindViewHolder. The view fields always hold the views from the
 * most recent bind.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.commonservice.media.GuideVideoManager;
import com.huawei.vassistant.platform.ui.R;

/**
 * 设置页头部preference，展示引导视频
 */
public class SettingHeaderPreference extends Preference {
    public TextureView textureView;

    public View toolbarContainer;

    public View videoContainer;

    /**
     * Stays null until setGuideVideoManager is called; until then, a bind skips video binding.
     */
    public GuideVideoManager guideVideoManager;

    public SettingHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SettingHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingHeaderPreference(Context context) {
        super(context);
    }

    /**
     * Either container may be null when the layout lacks it, so each one is hidden separately.
     */
    public final void hideVideoViews() {
        if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
        }
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(View.GONE);
        }
    }

    public void setGuideVideoManager(GuideVideoManager manager) {
        this.guideVideoManager = manager;

        // Before the first bind textureView is null, so the manager is only stored and the bind
        // step binds it later. After a bind, this path also makes the containers visible whatever
        // the MemoryCache flag says.
        if (textureView != null) {
            showVideoViews();
            manager.bindTextureView(textureView);
        }
    }

    public final void showVideoViews() {
        if (videoContainer != null) {
            videoContainer.setVisibility(View.VISIBLE);
        }
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(R.id.video);
        videoContainer = holder.findViewById(R.id.fl_video);
        toolbarContainer = holder.findViewById(R.id.toolbar_container);
        // Container visibility changes only when the row has a TextureView with the video id;
        // otherwise the containers keep their current state.
        if (view instanceof TextureView) {
            textureView = (TextureView) view;
            if (guideVideoManager != null) {
                guideVideoManager.bindTextureView(textureView);
            }

            // A missing cache entry defaults to false, so the video is shown unless the flag has
            // been set to true.
            boolean isToneShow = MemoryCache.get("tone_activity_is_show", Boolean.FALSE).booleanValue();
            if (isToneShow) {
                hideVideoViews();
            } else {
                showVideoViews();
            }
        }
    }
}
