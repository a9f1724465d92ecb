package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean;

import androidx.annotation.Keep;

/**
 * A picked seat as the buy link sends it; row and column are zero-based.
 */
@Keep
public class SelectedSeatBean {
    private int row;

    private int col;

    private String seatNo;

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }
}
