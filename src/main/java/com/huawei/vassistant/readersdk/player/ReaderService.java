package com.huawei.vassistant.readersdk.player;

import com.huawei.vassistant.readersdk.player.api.PlayerListener;
import com.huawei.vassistant.readersdk.player.bean.ReadContent;
import com.huawei.vassistant.readersdk.player.tool.statemachine.PlayerState;

/**
 * 阅读器播放器
 */
public interface ReaderService {
    /**
     * 获取播放器当前状态
     *
     * @return PlayerState
     */
    PlayerState currentState();

    /**
     * 获取当前内容的时长
     *
     * @return 时长
     */
    long duration();

    /**
     * 初始化播放器
     * @param listener 播放状态监听器回调
     */
    void init(PlayerListener listener);

    /**
     * 播放器是否在播放
     * @return boolean
     */
    boolean isPlaying();

    /**
     * 上一行
     */
    void lastLine();

    /**
     * 下一行
     */
    void nextLine();

    /**
     * 手动暂停
     */
    void pause();

    /**
     * 播放
     */
    boolean play();

    /**
     * 释放播放器资源
     */
    void release();

    /**
     * 重置播放器状态
     */
    void reset();

    /**
     * 跳转到某一位置
     * @param pos 分段的第几个
     */
    void seekTo(int pos);

    /**
     * 跳转到段内某行
     * @param line 行数
     */
    void seekToLine(int line);

    /**
     * 设置要播放的内容数据
     * @param id id
     * @param readContent 内容
     */
    void setData(int id, ReadContent readContent);

    /**
     * 设置播放速度
     * @param speed 速度
     */
    void setSpeed(float speed);

    /**
     * 停止播放
     */
    void stop();
}
