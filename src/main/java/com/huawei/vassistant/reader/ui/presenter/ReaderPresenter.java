package com.huawei.vassistant.reader.ui.presenter;

import com.huawei.vassistant.reader.data.bean.ReaderItem;

import java.util.List;

/**
 * 阅读器视图交互接口
 */
public interface ReaderPresenter {
    /**
     * 恢复数据
     *
     * @param dataSize 数据大小
     * @param currentPos 当前item
     * @param isPlaying 是否在播放
     * @param speed 播放速度
     */
    void recoveryData(int dataSize, int currentPos, boolean isPlaying, float speed);

    /**
     * 显示阅读窗口
     *
     * @param show 显示或者隐藏
     * @param position 位置
     * @param source 来源
     */
    void showReaderWindow(boolean show, int position, String source);

    /**
     * 关闭窗口
     *
     * @param isResetSeedBar 是否重置进度条
     */
    void closeWindow(boolean isResetSeedBar);

    /**
     * 更新窗口布局
     */
    void updateViewLayout(boolean isOpenScan);

    /**
     * 退到后台
     */
    void backToBackground(boolean isBackToBackground);

    /**
     * 播放完成
     */
    void onPlayComplete(boolean isComplete);

    /**
     * Moves to the article at the given position. The default body does nothing, so a presenter
     * without an article list need not override it, and callers get no error or signal when the
     * call is ignored.
     */
    default void skipArticle(int position) {
        return;
    }

    /**
     * 刷新进度条
     *
     * @param percent 百分比
     */
    void refreshSeekBar(int percent);

    /**
     * 播放开始刷新页面
     */
    void onPlayStart(int lineNo);

    /**
     * 播放异常
     */
    void onError(int errorCode);

    /**
     * 点击播放图标
     */
    void clickPlay();

    /**
     * 点击暂停图标
     */
    void clickPause();

    /**
     * 点击上一句
     */
    void clickLast();

    /**
     * 点击下一句
     */
    void clickNext();

    /**
     * 界面恢复
     */
    void onResume();

    /**
     * 界面暂停
     */
    void onPause();

    /**
     * 判断是否是播放状态
     *
     * @return true表示在播放状态
     */
    boolean isPlaying();

    /**
     * 当前视图是否依附在Window上
     *
     * @return  当前视图依附在Window
     */
    boolean isAttached();

    /**
     * 展示识别视图
     */
    void showIdentifyView();

    /**
     * 设置数据源
     *
     * @param items 数据源
     *
     */
    void setDataSource(List<ReaderItem> items);

    /**
     * 点击上一篇文章
     */
    default void clickPreArticle() {
    }

    /**
     * 点击下一篇文章
     */
    default void clickNextArticle() {

    }
}
