/*
 * Carries the data of one movie-ticket card (film, cinema, show time, hall layout and seat lists),
 * filled from the card's JSON parameters by MovieTicketCreator. MovieViewHolder reads it to draw
 * the card and writes recommendSeatList and selectedSeatList back as the user picks seats, so the
 * same instance carries the selection from the seat table to the buy link. Getters and setters do
 * no checking or copying, so each list is shared with whoever set it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.DetailUrl;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.MovieImageInfo;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.SeatBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.SelectedSeatBean;

import java.util.List;

/**
 * ViewEntry for movie ticket card template.
 *
 */
@Keep
public class MoiveViewEntry extends ViewEntry {
    private String address;

    private String cinemaName;

    private String date;

    /**
     * Holds the FA link that MovieViewHolder.jumpToFaLink needs; a null value, or a link missing
     * its package, module or service name, makes the buy, more and empty-seat clicks open nothing.
     */
    private DetailUrl detailUrl;

    private int duration;

    private String entityId;

    private String hallName;

    private String leadingRole;

    /**
     * Passed to the seat table through setMaxSelected as the most seats the user can pick.
     */
    private int maxChoosableSeats;

    /**
     * Only the first image is shown, with 8 dp rounded corners; a null or empty list clears the
     * poster view.
     */
    private List<MovieImageInfo> movieImage;

    private String movieName;

    private String movieTags;

    private String price;

    private String publishTime;

    /**
     * Starts as the recommended seats from the card JSON, drawn as preselected in the table and
     * priced in the summary; each seat-table selection change replaces it with the seats the user
     * picked.
     */
    private List<SeatBean> recommendSeatList;

    /**
     * Handed to the seat table unchanged, together with totalRow and totalCol, to lay out the
     * grid.
     */
    private List<String> rowList;

    private String screeningType;

    /**
     * Every seat of the hall: seatState -1 puts a seat in the sold list, 2 sends it to
     * setNotAvailableData, and other states go to neither. A null list makes the card show the
     * empty-seat layout instead of the table.
     */
    private List<SeatBean> seatList;

    /**
     * Rebuilt by the view holder from the recommended or picked seats with graphRow and graphCol
     * minus one, and serialized into the selectChoose parameter when buy is clicked.
     */
    private List<SelectedSeatBean> selectedSeatList;

    /**
     * Only the first entry is shown; when null or empty the time text keeps what it had.
     */
    private List<String> showTimes;

    private int totalCol;

    private int totalRow;

    private String updateTime;

    /**
     * Uses the same template id 221 and name movieTicket that MovieTicketCreator reports, tying
     * this entry to that creator.
     */
    public MoiveViewEntry() {
        super(221, "movieTicket");
    }

    public String getAddress() {
        return address;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getDate() {
        return date;
    }

    public DetailUrl getDetailUrl() {
        return detailUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getHallName() {
        return hallName;
    }

    public String getLeadingRole() {
        return leadingRole;
    }

    public int getMaxChoosableSeats() {
        return maxChoosableSeats;
    }

    public List<MovieImageInfo> getMovieImage() {
        return movieImage;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getMovieTags() {
        return movieTags;
    }

    public String getPrice() {
        return price;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public List<SeatBean> getRecommendSeatList() {
        return recommendSeatList;
    }

    public List<String> getRowList() {
        return rowList;
    }

    public String getScreeningType() {
        return screeningType;
    }

    public List<SeatBean> getSeatList() {
        return seatList;
    }

    public List<SelectedSeatBean> getSelectedSeatList() {
        return selectedSeatList;
    }

    public List<String> getShowTimes() {
        return showTimes;
    }

    public int getTotalCol() {
        return totalCol;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetailUrl(DetailUrl detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public void setLeadingRole(String leadingRole) {
        this.leadingRole = leadingRole;
    }

    public void setMaxChoosableSeats(int maxChoosableSeats) {
        this.maxChoosableSeats = maxChoosableSeats;
    }

    public void setMovieImage(List<MovieImageInfo> movieImage) {
        this.movieImage = movieImage;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public void setMovieTags(String movieTags) {
        this.movieTags = movieTags;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRecommendSeatList(List<SeatBean> recommendSeatList) {
        this.recommendSeatList = recommendSeatList;
    }

    public void setRowList(List<String> rowList) {
        this.rowList = rowList;
    }

    public void setScreeningType(String screeningType) {
        this.screeningType = screeningType;
    }

    public void setSeatList(List<SeatBean> seatList) {
        this.seatList = seatList;
    }

    public void setSelectedSeatList(List<SelectedSeatBean> selectedSeatList) {
        this.selectedSeatList = selectedSeatList;
    }

    public void setShowTimes(List<String> showTimes) {
        this.showTimes = showTimes;
    }

    public void setTotalCol(int totalCol) {
        this.totalCol = totalCol;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
