package com.huawei.vassistant.video.listener;

/**
 * video状态监听器
 *
 */
public interface VideoListener {
    /**
     * 视频播放的操作
     *
     * @param videoName 视频名称
     * @param code      返回执行视频播放的code
     */
    void onStartPlayer(String videoName, int code);

    /**
     * 视频播放暂停的操作
     *
     * @param code 返回执行播放暂停操作的code
     */
    void onPausePlay(int code);

    /**
     * 视频播放回复操作
     *
     * @param code 执行播放回复操作code
     */
    void onResumePlay(int code);

    /**
     * 视频播放下一个视频操作
     *
     * @param code 执行下一个视频操作的code
     */
    void onNextVideo(int code);

    /**
     * 视频播放的名字
     *
     * @param videoName 视频名称
     */
    void onVideoName(String videoName);

    /**
     * 播放上一个视频的操作
     *
     * @param code 执行播放上一个视频操作code
     */
    void onPreviousVideo(int code);

    /**
     * 播放视频完成的操作，内部用的包括用户拖动进度条,视频播放的名称，执行的code，执行播放视频完成操作的结果状态信息，
     */
    void onVideoFinished(String videoName, int code, String playedTime, String totalTime, String changeType);

    /**
     * 退出方法
     */
    void onExitFullScreen();
}
