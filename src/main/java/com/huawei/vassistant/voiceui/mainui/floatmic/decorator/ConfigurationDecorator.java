package com.huawei.vassistant.voiceui.mainui.floatmic.decorator;

/**
 * 悬浮窗配置
 *
 */
public interface ConfigurationDecorator {
    /**
     * 获取布局资源
     *
     * @return 布局资源
     */
    int getLayoutResource();

    /**
     * 获取底部末端默认icon资源
     *
     * @return 底部末端默认icon资源
     */
    int getBottomEndViewIconResource();

    /**
     * 是否响应底部button上的状态变化
     *
     * @return boolean
     */
    boolean isRespondChangeBottomButtonState();

    /**
     * 是否拦截内容区域内的touch事件
     *
     * @return boolean
     */
    boolean isInterruptContentHolderTouch();

    /**
     * 是否需要隐藏底部区域
     *
     * @return boolean
     */
    boolean isNeedHideBottomHolder();

    /**
     * 是否监听全屏的touch
     *
     * @return boolean
     */
    boolean isNeedHideTouchFullscreen();

    /**
     * 箭头视图显示的延迟
     *
     * @return time
     */
    int getArrowFadeInDelayTime();

    /**
     * 悬浮后是否显示导航栏
     *
     * @return boolean
     */
    boolean isShowNavigateBarWhenFloat();

    /**
     * 是否使用悬浮窗背景
     *
     * @return boolean
     */
    boolean isNeedFloatBackgroundView();

    /**
     * 是否适配大屏
     *
     * @return boolean
     */
    boolean isAdaptBigScreen();
}
