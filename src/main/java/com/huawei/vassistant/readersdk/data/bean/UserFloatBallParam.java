/*
 * Carries a float ball's label and its x and y position, all supplied by the constructor.
 * landMarginBottom is a separate bottom margin in dp for landscape, while ballY applies to
 * portrait; it stays 0 until set.
 */
package com.huawei.vassistant.readersdk.data.bean;

public class UserFloatBallParam {
    public String label;
    public float ballX;
    public float ballY;

    /**
     * 横屏时的底部边距(dp)，ballY为竖屏的
     */
    public float landMarginBottom;

    /**
     * Arguments come in the order x, label, y, which differs from the field order.
     */
    public UserFloatBallParam(float ballX, String label, float ballY) {
        this.ballX = ballX;
        this.label = label;
        this.ballY = ballY;
    }

    public String getLabel() {
        return label;
    }

    public float getBallX() {
        return ballX;
    }

    public float getBallY() {
        return ballY;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBallX(float ballX) {
        this.ballX = ballX;
    }

    public void setBallY(float ballY) {
        this.ballY = ballY;
    }

    public float getLandMarginBottom() {
        return landMarginBottom;
    }

    public void setLandMarginBottom(float landMarginBottom) {
        this.landMarginBottom = landMarginBottom;
    }
}
