package com.huawei.vassistant.video.listener;

import android.view.SurfaceHolder;
import android.view.View;

import com.huawei.vassistant.video.view.SelectSpeedAdapter;

/**
 * 视频播放窗口状态监听器
 *
 */
public interface OnPlayWindowListener extends SurfaceHolder.Callback, View.OnClickListener, SelectSpeedAdapter.SpeedSelectListener {
}
