/*
 * Floating ball settings held in ReaderParam: opacity, icon resource path and x/y position. Unset
 * numeric fields stay 0 and the path stays null.
 */
package com.huawei.vassistant.readersdk.bean.config;

/**
 * 浮球播放相关配置
 *
 */
public class FloatBallParam {
    /**
     * 透明度
     */
    public float alpha;
    /**
     * 小悬浮球资源路径
     */
    public String iconPath;
    /**
     * 小悬浮球位置横坐标
     */
    public float positionX;
    /**
     * 小悬浮球位置纵坐标
     */
    public float positionY;

    public float getAlpha() {
        return alpha;
    }

    public String getIconPath() {
        return iconPath;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }
}
