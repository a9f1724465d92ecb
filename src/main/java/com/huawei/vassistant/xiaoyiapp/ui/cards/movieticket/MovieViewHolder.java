/*
 * Renders the movie-ticket card and keeps its seat selection in step with the MoiveViewEntry.
 * updateCardData fills the texts and poster, shows price and seat summary for the recommended
 * seats, then bindSeatTable feeds the seat table and registers a callback; each selection change
 * rebuilds the entry's recommendSeatList and selectedSeatList and redraws the summary. Buy, more
 * and empty-seat clicks leave half-screen mode, dismiss the keyguard and open the FA link, and
 * only buy adds the selected seats to its parameters, so the entry is the state shared between the
 * table callback and the jump.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ActionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.DetailUrl;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.MovieFaLink;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.SeatBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.bean.SelectedSeatBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket.view.SeatTableView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewHolder for movie ticket card template.
 *
 */
public class MovieViewHolder extends BaseViewHolder {
    private static final String TAG = "MovieViewHolder";

    public TextView buyText;
    public TextView cinemaNameText;
    public TextView dateText;
    public TextView emptyClickText;

    public ImageView gridImage;
    public TextView hallNameText;

    public TextView moreText;

    public TextView payText;
    public TextView recommendSeatText;

    public SeatTableView seatTable;

    public LinearLayout seatEmptyLayout;

    public TextView tagsText;

    public TextView timeText;

    public TextView titleText;

    /**
     * Looks up every child view once from the inflated seat_card_view layout; the constructor
     * calls it before any bind, so the fields are set when updateCardData runs.
     */
    private void bindViews() {
        gridImage = (ImageView) itemView.findViewById(R.id.iv_grid);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        moreText = (TextView) itemView.findViewById(R.id.tv_more);
        tagsText = (TextView) itemView.findViewById(R.id.tv_tags);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        cinemaNameText = (TextView) itemView.findViewById(R.id.tv_cinema_name);
        hallNameText = (TextView) itemView.findViewById(R.id.tv_hall_name);
        recommendSeatText = (TextView) itemView.findViewById(R.id.tv_recommand_seat);
        payText = (TextView) itemView.findViewById(R.id.tv_pay);
        buyText = (TextView) itemView.findViewById(R.id.tv_buy);
        emptyClickText = (TextView) itemView.findViewById(R.id.tv_empty_click);
        seatTable = (SeatTableView) itemView.findViewById(R.id.seatTableView);
        seatEmptyLayout = (LinearLayout) itemView.findViewById(R.id.ll_seat_empty);
    }

    /**
     * bind ui views.
     *
     * @param itemView item view
     * @param viewType view type
     */
    public MovieViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        bindViews();
        ViewUtil.applyCardBackground(itemView);
    }

    /**
     * Runs on each seat-table selection change. indexList holds "graphRow,graphCol" keys matched
     * against every seat; each match adds its price, a row-and-column label and a zero-based
     * SelectedSeatBean. Two matched seats priced "35.5" give 3550 + 3550 = 7100 cents, shown as
     * ¥71.0. A duplicate key counts its seat twice, and a key with no seat adds nothing.
     */
    public final void updateSelectedSeats(List<SeatBean> seatList, MoiveViewEntry moiveViewEntry, ArrayList<String> indexList) {
        // A null list clears only the seat text; the price text and both lists on the entry stay
        // as they were.
        if (indexList == null) {
            recommendSeatText.setText("");
            return;
        }
        List<SelectedSeatBean> selectedSeatBeanList = new ArrayList<>();
        List<SeatBean> seatBeanList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // total price in cents
        int totoalPrice = 0;
        for (String index : indexList) {
            for (SeatBean seat : seatList) {
                if (index.equals(seat.getGraphRow() + "," + seat.getGraphCol())) {
                    try {
                        // Prices are summed as integer cents; the float-to-int cast truncates, and
                        // a price that throws adds nothing while the seat is still labelled and
                        // selected.
                        totoalPrice += (int) (NumberUtil.parseFloatWithTag(seat.getSeatPrice(), 0, TAG) * 100.0F);
                    } catch (NumberFormatException e) {
                        VaLog.error(TAG, "SeatPrice format fail");
                    }
                    stringBuilder.append(AppConfig.getAppContext().getString(R.string.seat_row, seat.getSeatRow()));
                    stringBuilder.append(AppConfig.getAppContext().getString(R.string.seat_cloumn, seat.getSeatCol())).append(" ");
                    seatBeanList.add(seat);
                    SelectedSeatBean selectedSeatBean = new SelectedSeatBean();
                    // Graph coordinates are one-based here and the bean stores them zero-based, so
                    // graph 3,5 becomes row 2, col 4.
                    selectedSeatBean.setCol(seat.getGraphCol() - 1);
                    selectedSeatBean.setRow(seat.getGraphRow() - 1);
                    selectedSeatBean.setSeatNo(seat.getAreaId());
                    selectedSeatBeanList.add(selectedSeatBean);
                }
            }
        }
        // Writing both lists back is what lets a later buy click send the user's choice rather
        // than the original recommendation.
        moiveViewEntry.setSelectedSeatList(selectedSeatBeanList);
        moiveViewEntry.setRecommendSeatList(seatBeanList);
        payText.setText("¥" + (totoalPrice / 100.0F));
        recommendSeatText.setText(stringBuilder.toString());
    }

    /**
     * Only the buy button passes true, so only it rewrites the FA parameters with the selected
     * seats.
     */
    public final void onBuyClick(MoiveViewEntry moiveViewEntry, View view) {
        requestFaLinkJump(moiveViewEntry, true);
    }

    public final void onMoreClick(MoiveViewEntry moiveViewEntry, View view) {
        requestFaLinkJump(moiveViewEntry, false);
    }

    public final void onEmptyClick(MoiveViewEntry moiveViewEntry, View view) {
        requestFaLinkJump(moiveViewEntry, false);
    }

    /**
     * Sets up the seat table from the entry and then seeds selectedSeatList from the recommended
     * seats, so a buy with no manual change still sends the recommendation.
     */
    public final void bindSeatTable(MoiveViewEntry moiveViewEntry) {
        List<SeatBean> seatList = moiveViewEntry.getSeatList();
        // Without a seat list the table is hidden, the empty layout shown, and no selection
        // callback is registered.
        if (seatList == null) {
            seatEmptyLayout.setVisibility(View.VISIBLE);
            seatTable.setVisibility(View.GONE);
            VaLog.debug(TAG, "seatList is null");
            return;
        }
        List<SeatBean> avaliableSeats = new ArrayList<>();
        List<SeatBean> sellSeats = new ArrayList<>();
        for (SeatBean seat : seatList) {
            if (seat == null) {
                continue;
            }
            // State -1 goes to the sold list and state 2 to setNotAvailableData; null seats and
            // any other state go to neither.
            if (seat.getSeatState() == -1) {
                sellSeats.add(seat);
            } else if (seat.getSeatState() == 2) {
                avaliableSeats.add(seat);
            }
        }
        if (seatTable == null) {
            VaLog.error(TAG, "seatTableView is null");
            return;
        }
        seatEmptyLayout.setVisibility(View.GONE);
        seatTable.setVisibility(View.VISIBLE);
        seatTable.setMaxSelected(moiveViewEntry.getMaxChoosableSeats());
        seatTable.setNotAvailableData(avaliableSeats);
        seatTable.setSoldData(sellSeats);
        // The recommended seats become the preselected set, matching the summary
        // refreshRecommendSummary already drew.
        seatTable.setSelectedData(moiveViewEntry.getRecommendSeatList());
        seatTable.setRowList(moiveViewEntry.getRowList());
        seatTable.setTableSize(moiveViewEntry.getTotalRow(), moiveViewEntry.getTotalCol());
        bindSeatSelectCallback(moiveViewEntry);
        List<SeatBean> recommendSeatList = moiveViewEntry.getRecommendSeatList();
        if (recommendSeatList == null) {
            VaLog.debug(TAG, "recommendSeatList is null");
            return;
        }
        // Same zero-based conversion as updateSelectedSeats, so both paths give the buy link the
        // same shape.
        List<SelectedSeatBean> selectedSeatList = new ArrayList<>();
        for (SeatBean seat : recommendSeatList) {
            if (seat == null) {
                continue;
            }
            SelectedSeatBean selectedSeatBean = new SelectedSeatBean();
            selectedSeatBean.setCol(seat.getGraphCol() - 1);
            selectedSeatBean.setRow(seat.getGraphRow() - 1);
            selectedSeatBean.setSeatNo(seat.getAreaId());
            selectedSeatList.add(selectedSeatBean);
        }
        moiveViewEntry.setSelectedSeatList(selectedSeatList);
    }

    /**
     * Draws price and seat label for the recommended seats from the JSON, with the same cents
     * arithmetic and label format as updateSelectedSeats; null seats are skipped, and a null list
     * leaves both texts untouched.
     */
    public final void refreshRecommendSummary(MoiveViewEntry moiveViewEntry) {
        List<SeatBean> recommendSeatList = moiveViewEntry.getRecommendSeatList();
        if (recommendSeatList == null) {
            VaLog.error(TAG, "RecommendSeatList is invalid");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // total price in cents
        int totoalPrice = 0;
        for (SeatBean seat : recommendSeatList) {
            if (seat == null) {
                continue;
            }
            try {
                totoalPrice += (int) (NumberUtil.parseFloatWithTag(seat.getSeatPrice(), 0, TAG) * 100.0F);
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "SeatPrice format fail");
            }
            stringBuilder.append(AppConfig.getAppContext().getString(R.string.seat_row, seat.getSeatRow()));
            stringBuilder.append(AppConfig.getAppContext().getString(R.string.seat_cloumn, seat.getSeatCol())).append(" ");
        }
        payText.setText("¥" + (totoalPrice / 100.0F));
        recommendSeatText.setText(stringBuilder.toString());
    }

    /**
     * The lambda captures this seatList and entry, so every later selection is resolved against
     * the seats of the card bound at that time.
     */
    public final void bindSeatSelectCallback(MoiveViewEntry moiveViewEntry) {
        List<SeatBean> seatList = moiveViewEntry.getSeatList();
        if (seatList == null) {
            VaLog.error(TAG, "seatList is null");
            return;
        }
        seatTable.setSelectCallBack(indexList -> updateSelectedSeats(seatList, moiveViewEntry, indexList));
    }

    public final void jumpToFaLink(MoiveViewEntry moiveViewEntry, boolean isBuy) {
        DetailUrl detailUrl = moiveViewEntry.getDetailUrl();
        if (detailUrl == null) {
            VaLog.error(TAG, "DetailUrl params is invalid");
            return;
        }
        MovieFaLink maFalink = detailUrl.getFaLink();
        // Package, module and service name must all be non-empty, otherwise no ability is started.
        if (maFalink == null || TextUtils.isEmpty(maFalink.getPackageName()) || TextUtils.isEmpty(maFalink.getModuleName())
                || TextUtils.isEmpty(maFalink.getServiceName())) {
            VaLog.error(TAG, "FaLink params is invalid");
            return;
        }
        FloatBannerCard.FaLink faLink = new FloatBannerCard.FaLink();
        // More and empty-seat clicks open the ability without FA parameters.
        if (isBuy) {
            String requestParam = buildFaParams(moiveViewEntry, maFalink);
            faLink.setFaParams(requestParam);
        }
        faLink.setModuleName(maFalink.getModuleName());
        faLink.setPackageName(maFalink.getPackageName());
        faLink.setServiceName(maFalink.getServiceName());
        ActionUtil.startFaLinkAbility(faLink);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // instanceof also rejects null, so a wrong or missing entry leaves the views unchanged.
        if (!(viewEntry instanceof MoiveViewEntry)) {
            VaLog.error(TAG, "ViewEntry is not MoiveViewEntry");
            return;
        }
        MoiveViewEntry moiveViewEntry = (MoiveViewEntry) viewEntry;
        if (moiveViewEntry == null) {
            VaLog.error(TAG, "MoiveViewEntry is null");
            return;
        }
        // With no image, clearing the Glide target and the drawable stops a poster from an earlier
        // bind from staying visible.
        if (moiveViewEntry.getMovieImage() != null && moiveViewEntry.getMovieImage().size() > 0) {
            float cornerSize = IaUtils.dpToPx(context, 8.0f);
            GranularRoundedCorners granularRoundedCorners = new GranularRoundedCorners(cornerSize, cornerSize, cornerSize, cornerSize);
            GlideUtils.displayRoundCornerImage(context, moiveViewEntry.getMovieImage().get(0).getUrl(), gridImage, granularRoundedCorners);
        } else {
            Glide.with(context).clear(gridImage);
            gridImage.setImageDrawable(null);
        }
        titleText.setText(StringUtils.trimToEmpty(moiveViewEntry.getMovieName()));
        tagsText.setText(StringUtils.trimToEmpty(moiveViewEntry.getMovieTags())
                + AppConfig.getAppContext().getString(R.string.seat_duration, moiveViewEntry.getDuration()));
        dateText.setText(StringUtils.trimToEmpty(moiveViewEntry.getDate()));
        // Only the first show time is displayed; with none, timeText keeps its previous text.
        if (moiveViewEntry.getShowTimes() != null && moiveViewEntry.getShowTimes().size() > 0) {
            timeText.setText(StringUtils.trimToEmpty(moiveViewEntry.getShowTimes().get(0)));
        }
        cinemaNameText.setText(StringUtils.trimToEmpty(moiveViewEntry.getCinemaName()));
        hallNameText.setText(StringUtils.trimToEmpty(moiveViewEntry.getHallName()));
        buyText.setOnClickListener(view -> onBuyClick(moiveViewEntry, view));
        moreText.setOnClickListener(view -> onMoreClick(moiveViewEntry, view));
        emptyClickText.setOnClickListener(view -> onEmptyClick(moiveViewEntry, view));
        // Summary first, then the table: bindSeatTable rebuilds selectedSeatList from the same
        // recommended seats, and later selections replace both.
        refreshRecommendSummary(moiveViewEntry);
        bindSeatTable(moiveViewEntry);
    }

    /**
     * Rebuilds the FA parameters from the url in the link's FA params: everything before the first
     * "selectChoose=" is kept and the marker is re-added with the URL-encoded JSON of
     * selectedSeatList. "a?x=1&selectChoose=old" becomes "a?x=1&selectChoose=" plus the encoded
     * list; a url without the marker gets it appended directly. The url is changed in place on the
     * link, and the result is that params object as JSON, or empty when a check fails.
     */
    public final String buildFaParams(MoiveViewEntry moiveViewEntry, MovieFaLink faLink) {
        if (faLink == null || faLink.getFaParams() == null) {
            VaLog.error(TAG, "MovieFaLink params is null");
            return "";
        }
        String oldFaparam = faLink.getFaParams().getUrl();
        if (TextUtils.isEmpty(oldFaparam)) {
            VaLog.error(TAG, "url params is null");
            return "";
        }
        String selsetStrs = "selectChoose=";
        String[] strs = oldFaparam.split(selsetStrs);
        // split drops trailing empty strings, so a url that is exactly the marker yields an empty
        // array and is rejected here.
        if (strs == null || strs.length < 1) {
            VaLog.error(TAG, "strs params is null");
            return "";
        }
        String selectedStr = GsonUtils.toJson(moiveViewEntry.getSelectedSeatList());
        String encodedStr = "";
        try {
            encodedStr = URLEncoder.encode(selectedStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VaLog.error(TAG, "url encode has exception");
        }
        VaLog.debug(TAG, "selectedStr {}", selectedStr);
        // If encoding failed, encodedStr stays empty and the marker is sent with no value.
        faLink.getFaParams().setUrl(strs[0] + selsetStrs + encodedStr);
        return GsonUtils.toJson(faLink.getFaParams());
    }

    /**
     * Leaves half-screen mode first; jumpToFaLink then runs only inside onDismissSucceeded, after
     * the keyguard has been dismissed.
     */
    public final void requestFaLinkJump(MoiveViewEntry moiveViewEntry, boolean isBuy) {
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                jumpToFaLink(moiveViewEntry, isBuy);
            }
        });
    }
}
