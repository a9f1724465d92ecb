package com.huawei.hiscenario;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;

/**
 * Width of a discovery card of a given style (its view id, see CardRadio): the screen width less
 * the side margins and the gutters, shared by the cards the style puts in one row on this screen.
 */
public class CardWidthCalculator {
    private CardWidthCalculator() {
    }

    public static int calculate(int style, AutoScreenColumn column) {
        int perRow = Math.max(1, column.getColumnNum(style));
        return (column.getFullWidth() - column.getBasicLRMargin() * 2 - column.getCardGutter() * (perRow - 1)) / perRow;
    }
}
