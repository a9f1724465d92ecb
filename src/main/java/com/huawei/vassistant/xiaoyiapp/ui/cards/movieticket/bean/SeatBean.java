package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean;

import androidx.annotation.Keep;

/**
 * One seat of a hall. Graph row and column are one-based positions in the seat table; seat row
 * and column are the names printed on the ticket.
 */
@Keep
public class SeatBean {
    private String areaId;

    private int graphRow;

    private int graphCol;

    private String seatRow;

    private String seatCol;

    private String seatPrice;

    private int seatState;

    public String getAreaId() {
        return areaId;
    }

    public int getGraphRow() {
        return graphRow;
    }

    public int getGraphCol() {
        return graphCol;
    }

    public String getSeatRow() {
        return seatRow;
    }

    public String getSeatCol() {
        return seatCol;
    }

    public String getSeatPrice() {
        return seatPrice;
    }

    public int getSeatState() {
        return seatState;
    }
}
