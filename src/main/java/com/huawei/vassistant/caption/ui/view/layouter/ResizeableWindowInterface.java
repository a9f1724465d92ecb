package com.huawei.vassistant.caption.ui.view.layouter;

/**
 * 悬浮窗需要提供的接口
 *
 */
public interface ResizeableWindowInterface {
    /**
     * 更新悬浮窗View宽度
     *
     * @param width View宽度
     */
    void updateFloatViewWidth(int width);
    /**
     * 设置悬浮窗View高度
     *
     * @param height View高度
     */
    void updateFloatViewHeight(int height);
    /**
     * 更新悬浮窗位置
     */
    void updateViewPosition(float x, float y);
    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    int getScreenHeight();
    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    int getScreenWidth();
    /**
     * 获取上下方Bar的高度
     *
     * @return 上下的Bar高度
     */
    int getTopBottomBarHeight();
    /**
     * 显示悬浮窗
     */
    void setWindowVisible();
    /**
     * 检测bar是否显示
     *
     * @return 如果显示返回true，否则返回false
     */
    boolean isTopBarShowing();
    /**
     * 滚动到列表底部
     */
    void scrollToBottom();
}
