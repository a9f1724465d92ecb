/*
 * Lists card kinds, each with the number of grid columns it takes on four screen classes and its
 * height-to-width ratio. getCardRadio() turns a numeric card id into one of these constants.
 * AutoScreenColumn then uses the constant's ratio to derive a card's height from its width.
 */
package com.huawei.hiscenario.common.multiscreen;

import com.huawei.hiscenario.common.util.FloatUtil;

/**
 * 卡片所占列数及比例Enum
 */
public enum CardRadio {
    /**
     * Arguments in order are the columns on a normal phone, a small pad, a full pad and a MateX
     * screen, then height divided by width.
     */
    SECOND_PAGE_LIST_VIEW_RADIO(1, 2, 3, 2, 1f),
    /**
     * One column on every screen class, with the 9:16 ratio, so a 320 px wide banner gets a 180 px
     * height.
     */
    BANNER_VIEW_RADIO(1, 1, 1, 1, FloatUtil.floatDiv(9 , 16)),    // 9:16

    HALF_SQUARE_PIC_VIEW_RADIO(2, 3, 6, 4, 1f),

    FULL_VIEW_RADIO(1, 2, 3, 2, 1),

    HALF_RECTANGLE_PIC_VIEW_RADIO(2, 3, 6, 4, FloatUtil.floatDiv(4 , 3)),

    COOL_PLAY_VIEW_RADIO(1, 2, 3, 2, FloatUtil.floatDiv(9 , 16)),    // 9:16

    // 9:16
    RANK_VIEW_RADIO(1, 2, 2, 2, FloatUtil.floatDiv(9 , 16)),

    /**
     * Height is half the width.
     */
    SCENARIO_CARD_MIX(2, 3, 6, 4, FloatUtil.floatDiv(1 , 2)),

    //4:9
    FULL_PIC_VIEW_RADIO(1, 2, 3, 2, FloatUtil.floatDiv(4 , 9)),

    HALF_SQUARE_COLOR_VIEW_RADIO(2, 3, 6, 4, 1f),

    AIGC_RADIO(2, 3, 6, 4, 1f),
    DEFAULT(1, 1, 1, 1, 1f);

    // 小手机
    private int normalColumnNum;

    // 非全屏平板
    private int smallPadColumnNum;

    // 全屏平板
    private int padColumnNum;

    private int mateXColumnNum;

    // 比例
    private float radio;

    CardRadio(int normalColumnNum, int smallPadColumnNum, int padColumnNum, int mateXColumnNum, float radio) {
        this.normalColumnNum = normalColumnNum;
        this.smallPadColumnNum = smallPadColumnNum;
        this.padColumnNum = padColumnNum;
        this.mateXColumnNum = mateXColumnNum;
        this.radio = radio;
    }

    public int getNormalColumnNum() {
        return normalColumnNum;
    }

    public int getSmallPadColumnNum() {
        return smallPadColumnNum;
    }

    public int getPadColumnNum() {
        return padColumnNum;
    }

    public int getMateXColumnNum() {
        return mateXColumnNum;
    }

    public float getRadio() {
        return radio;
    }

    /**
     * Ids 9 and 11, negative ids and any other unlisted value fall back to DEFAULT: one column on
     * every screen class with a square ratio.
     */
    public static CardRadio getCardRadio(int cardId) {
        CardRadio cardRadio;
        switch (cardId) {
            case 0:
                cardRadio = SCENARIO_CARD_MIX;
                break;
            case 1:
                cardRadio = BANNER_VIEW_RADIO;
                break;
            case 2:
                cardRadio = HALF_SQUARE_PIC_VIEW_RADIO;
                break;
            case 3:
                cardRadio = HALF_RECTANGLE_PIC_VIEW_RADIO;
                break;
            case 4:
                cardRadio = FULL_VIEW_RADIO;
                break;
            case 5:
                cardRadio = COOL_PLAY_VIEW_RADIO;
                break;
            case 6:
                cardRadio = RANK_VIEW_RADIO;
                break;
            case 7:
                cardRadio = SECOND_PAGE_LIST_VIEW_RADIO;
                break;
            case 8:
                cardRadio = FULL_PIC_VIEW_RADIO;
                break;
            case 10:
                cardRadio = HALF_SQUARE_COLOR_VIEW_RADIO;
                break;
            case 12:
                cardRadio = AIGC_RADIO;
                break;
            default:
                cardRadio = DEFAULT;
                break;
        }
        return cardRadio;
    }
}
