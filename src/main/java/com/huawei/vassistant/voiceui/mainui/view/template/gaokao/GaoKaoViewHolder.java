/*
 * Renders a card with a score table for one selected province, type and year, with three selector
 * buttons above it that open popup lists. updateCardData binds an entry: it recomputes the
 * selector indices, rebuilds the grid of batch, score and rank rows, and positions the column
 * headers after layout. Picking a popup item changes entry.cardParams and resets any dependent
 * year or type that no longer fits. It then finds the user's query for the same dialog in the
 * enclosing RecyclerView and sends a second request. The JSON reply is parsed on the callback, and
 * all view changes are posted to the main handler, which rebinds through applyCardParams. entry,
 * lastRequest, sequenceNumber and popupWindow are state shared across these steps.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ActionUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.Header;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.NewDirective;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.Payload;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.SecondRequestBean;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans.SecondResponseBean;
import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.util.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class GaoKaoViewHolder extends BaseViewHolder implements View.OnLongClickListener {

    private static final String TAG = "GaoKaoViewHolder";

    /**
     * Cap in dp on the popup height. onTypeItemClick converts it to pixels and uses the smaller of
     * this cap and the content's measured height.
     */
    public final int POPUP_MAX_HEIGHT_DP = 340;

    /**
     * Fixed popup width in dp, converted to pixels each time a popup opens.
     */
    public final int POPUP_WIDTH_DP = 224;

    /**
     * Vertical padding in dp, applied above and below every text cell in the grid.
     */
    public final int TEXT_INSIDE_PADDING = 12;

    /**
     * Number of selector buttons per row. The grid layout manager and the item decoration's
     * spacing arithmetic both use it, so the two stay consistent.
     */
    public final int TYPE_SPAN_COUNT = 3;

    public GaoKaoScrollView cardContentScrollView;

    public TextView descriptionText;

    public TextView firstCategoryText;

    public TextView fourthCategoryText;

    public GridLayout gridLayout;

    public TextView secondCategoryText;

    public LinearLayout moreLayout;

    public LinearLayout noDataLayout;

    public LinearLayout dataErrorLayout;

    public LinearLayout loadingView;

    public TextView titleText;

    public RelativeLayout categoryLayout;

    public TextView thirdCategoryText;

    /**
     * Round number sent with each request built from a popup selection. It is post-incremented, so
     * the first request carries 1, the next 2, and so on. A refresh resends lastRequest with its
     * old round.
     */
    public int sequenceNumber = 1;

    public RecyclerView typeRecyclerView;

    public GaoKaoTypeAdapter typeAdapter;

    public TextView refreshText;

    // 上一次请求缓存
    public SecondRequestBean lastRequest = null;

    // 省内/省外 判断逻辑
    public boolean secondColumnVisible;

    /**
     * Set to a new popup on each selector tap. It is dismissed and nulled when a popup item is
     * clicked.
     */
    public PopupWindow popupWindow = null;

    /**
     * Bound in updateCardData. Almost every method below dereferences entry.cardParams, so they
     * need a prior successful bind with non-null card params.
     */
    public GaoKaoScoreProvinceEntry entry;

    // 类型: 0 省份, 1 类别, 2 年份
    public View.OnClickListener popupItemClickListener = clickedView -> {
        // The loading view goes up before anything else, so the card shows progress even when the
        // query lookup later fails and swaps in the empty view.
        showLoadingView();

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // These tags are set by PopupWindowAdapter.onBindViewHolder. The casts unbox them, so
        // every clicked row must carry all three.
        int position = (int) clickedView.getTag(R.id.position);
        int type = (int) clickedView.getTag(R.id.type);
        String text = (String) clickedView.getTag(R.id.text);
        VaLog.d(TAG, "popUpWindowItemClick position " + position + " type " + type);
        // A province change can make the current year invalid, which in turn can invalidate the
        // type, so validateThirdSelection cascades both. A year change only needs the type
        // rechecked. A type change has nothing below it to recheck.
        if (type == 0) {
            entry.cardParams.province = text;
            entry.cardParams.selectedItemIndex = position;
            validateThirdSelection(text);
        } else if (type == 1) {
            entry.cardParams.type = text;
            entry.cardParams.selectedTabIndex = position;
        } else if (type == 2) {
            entry.cardParams.year = text;
            entry.cardParams.selectedColumnIndex = position;
            validateSecondSelection(entry.cardParams.province, text);
        }

        // Recomputes the three selected indices from the map and pushes the new labels to the
        // selector row before the network reply arrives.
        refreshTypeAdapter();

        String query = findRelatedQuery();
        if (TextUtils.isEmpty(query)) {
            VaLog.warn(TAG, "popUpWindowItemClick find query is empty, return");
            showEmptyView();
            return;
        }

        // The request is built from the already-updated cardParams, so it reflects any year or
        // type reset made by the validation step.
        SecondRequestBean secondRequestBean = new SecondRequestBean();
        secondRequestBean.setText(query);
        secondRequestBean.setCardId(entry.cardParams.cardName);
        secondRequestBean.setBoxSearchRound(sequenceNumber++);
        secondRequestBean.setProvince(entry.cardParams.province);
        secondRequestBean.setYear(entry.cardParams.year);
        secondRequestBean.setTypes(new String[]{entry.cardParams.type});
        secondRequestBean.setQueryParams(entry.cardParams.queryParams);
        // Stored before sending, so the refresh button can resend it even if this attempt fails or
        // goes offline.
        lastRequest = secondRequestBean;
        requestSecondData(secondRequestBean);
    };

    /**
     * Wired to the selector adapter at the end of initViews; each tap opens a popup for that
     * selector.
     */
    public GaoKaoTypeAdapter.onClickInterface typeClickListener =
            (view, showingTextMeta) -> onTypeItemClick(view, showingTextMeta);

    /**
     * GaoKaoViewHolder 构造方法
     *
     * @param itemView 布局 view
     * @param viewType 布局类型
     */
    public GaoKaoViewHolder(@NonNull View itemView, int viewType) {
        // initViews runs right after the base constructor, so all view fields are bound before any
        // update call.
        super(itemView, viewType);
        initViews(itemView);
    }

    /**
     * Base version returns an empty label. updateCategoryPositions writes the result into the
     * first header text.
     */
    public String getFirstCategoryText() {
        return "";
    }

    /**
     * 是否开启第二列
     *
     * @return boolean
     */
    public boolean isSecondColumnEnabled() {
        // Read once per bind in updateCardData into secondColumnVisible, which decides whether the
        // second header label is shown and positioned.
        return false;
    }

    /**
     * Base version returns an empty label. It is used only when the second column is enabled.
     */
    public String getSecondCategoryText() {
        return "";
    }

    /**
     * Base version returns an empty label. This text is placed over the grid's second or third
     * column, depending on secondColumnVisible.
     */
    public String getThirdCategoryText() {
        return "";
    }

    /**
     * Base version returns an empty label. It only sets the fourth header's text, not its
     * position.
     */
    public String getFourthCategoryText() {
        return "";
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        // Actions offered in the card's long-press menu: delete, feedback and share, in that
        // order.
        return new PopupWindowItem[] {
                PopupWindowItem.DELETE, PopupWindowItem.FEEDBACK, PopupWindowItem.SHARE
        };
    }

    @Override
    public boolean onLongClickUseDefaultHapticFeedback(@NonNull View v) {
        return super.onLongClickUseDefaultHapticFeedback(v);
    }

    @Override
    public void setEnableCheckBox(boolean isEnable) {
        // The argument is ignored; the parent is always called with true.
        super.setEnableCheckBox(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(View itemView) {
        titleText = itemView.findViewById(R.id.gao_card_title);
        descriptionText = itemView.findViewById(R.id.gao_card_description);
        moreLayout = itemView.findViewById(R.id.ll_more);

        moreLayout.setOnClickListener(view -> onMoreClick(view));
        categoryLayout = itemView.findViewById(R.id.rv_cateory_layout);
        firstCategoryText = itemView.findViewById(R.id.tv_first_category);
        secondCategoryText = itemView.findViewById(R.id.tv_second_category);
        thirdCategoryText = itemView.findViewById(R.id.tv_third_category);
        fourthCategoryText = itemView.findViewById(R.id.tv_four_category);
        gridLayout = itemView.findViewById(R.id.grid_layout);
        // The column count must match the three cells per row that refreshGridContent adds.
        gridLayout.setColumnCount(getColumnCount());
        cardContentScrollView = itemView.findViewById(R.id.ll_card_content);
        cardContentScrollView.setVerticalScrollbarPosition(Gravity.END);
        // Coordinates scrolling of this inner scroll view with its parent. When the view is at
        // least as tall as the grid, nothing can scroll, so the parent may intercept and the event
        // is consumed. Otherwise a mostly vertical move claims the gesture for the inner scroll.
        // For example, dx 5 and dy 20 gives 5 < 20, so the parent is told not to intercept.
        cardContentScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Last touch point, so each move is compared against the previous event rather than
            // the gesture start.
            private float x;
            private float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getMeasuredHeight() >= gridLayout.getMeasuredHeight()) {
                    ((ViewGroup) v.getParent()).requestDisallowInterceptTouchEvent(false);
                    // Returning true consumes the event, so the scroll view itself never scrolls
                    // when its content fits.
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - x;
                        float dy = event.getY() - y;
                        if (Math.abs(dx) < Math.abs(dy)) {
                            ((ViewGroup) v.getParent()).requestDisallowInterceptTouchEvent(true);
                        }
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((ViewGroup) v.getParent()).requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // false lets the scroll view run its own scrolling after this bookkeeping.
                return false;
            }
        });

        typeRecyclerView = itemView.findViewById(R.id.gao_kao_type_rv);
        // The selectors lay out as a grid TYPE_SPAN_COUNT wide, so the three selectors fill one
        // row.
        typeRecyclerView.setLayoutManager(new GridLayoutManager(context, TYPE_SPAN_COUNT));

        loadingView = itemView.findViewById(R.id.loading_view);
        // Hidden at start; only showLoadingView reveals it.
        loadingView.setVisibility(View.GONE);
        noDataLayout = itemView.findViewById(R.id.ll_no_data);
        dataErrorLayout = itemView.findViewById(R.id.ll_data_error);

        refreshText = itemView.findViewById(R.id.tv_refresh);
        refreshText.setOnClickListener(this::onRefreshClick);

        typeAdapter = new GaoKaoTypeAdapter();
        typeRecyclerView.setAdapter(typeAdapter);
        // Splits one card-start offset evenly across the row so that every cell loses the same
        // width. With an offset of 12 px and 3 spans: index 0 gets left 0 and right 8, index 1
        // gets 4 and 4, index 2 gets 8 and 0. Each cell gives up 8 px, and each gap between cells
        // is 12 px.
        typeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemStartOffset = contextOf(GaoKaoViewHolder.this).getResources()
                        .getDimensionPixelOffset(com.huawei.vassistant.platform.ui.R.dimen.emui_dimens_card_start);
                int index = parent.getChildAdapterPosition(view);
                outRect.left = itemStartOffset * (index % TYPE_SPAN_COUNT) / TYPE_SPAN_COUNT;
                outRect.right = itemStartOffset
                        - itemStartOffset * ((index % TYPE_SPAN_COUNT) + 1) / TYPE_SPAN_COUNT;
            }
        });
        typeAdapter.setOnClickInterface(typeClickListener);
    }

    /**
     * Each of the four show methods makes exactly one of loading, no-data or error visible, or the
     * data view. The data view shows both the header row and the grid, and every other state hides
     * both.
     */
    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
    }

    public final void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        dataErrorLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        loadingView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
    }

    /**
     * Called at the end of every bind, so a rebind after a second response replaces the loading
     * view with the table.
     */
    public final void showDataView() {
        loadingView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.VISIBLE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        VaLog.d(TAG, "updateCardData " + (viewEntry != null ? viewEntry.isHistory() : ""));
        if (!(viewEntry instanceof GaoKaoScoreProvinceEntry)) {
            return;
        }
        entry = (GaoKaoScoreProvinceEntry) viewEntry;
        GaoKaoScoreProvinceEntry.CardParams cardParams = entry.cardParams;
        if (cardParams == null) {
            return;
        }
        titleText.setText(cardParams.cardName);

        if (viewEntry.isHistory()) {
            descriptionText.setVisibility(View.VISIBLE);
            typeRecyclerView.setVisibility(View.GONE);
            String textDescription = entry.cardParams.province + "/" + entry.cardParams.type + "/" + entry.cardParams.year;
            descriptionText.setText(textDescription);
            descriptionText.setContentDescription(textDescription);
        } else {
            typeRecyclerView.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.GONE);
        }

        // The more button appears only when a more URL is present, which onMoreClick relies on.
        moreLayout.setVisibility(TextUtils.isEmpty(entry.cardParams.moreUrl) ? View.GONE : View.VISIBLE);
        cardContentScrollView.scrollTo(0, 0);

        // 由子类决定是否开启第二列
        secondColumnVisible = isSecondColumnEnabled();
        refreshTypeAdapter();
        refreshGridContent();
        updateCategoryPositions();
        showDataView();
    }

    /**
     * Derives each selected index from its position in the map's insertion order. The
     * AtomicInteger serves as a mutable counter inside the lambdas and is reset to -1 before each
     * pass, so the first key matches as 0. For keys [A, B, C] with province B, the counter reaches
     * 1, giving selectedItemIndex 1. If nothing matches, the old index is kept.
     */
    public final void refreshTypeAdapter() {
        AtomicInteger integer = new AtomicInteger(-1);
        entry.cardParams.provinceYearTypeMap.forEach((provinceKey,
                                                      yearTypesMap) -> updatePrimaryIndex(integer, provinceKey, yearTypesMap));
        integer.set(-1);
        // Years come from the current province's inner map. An unknown province yields an empty
        // map, so no year index is set.
        entry.cardParams.provinceYearTypeMap.getOrDefault(entry.cardParams.province, new LinkedHashMap<>())
                .forEach((yearKey, types) -> updateTertiaryIndex(integer, yearKey, types));

        integer.set(-1);
        // Types for the current province and year; an unknown pair yields an empty list.
        entry.cardParams.provinceYearTypeMap.getOrDefault(entry.cardParams.province, new LinkedHashMap<>())
                .getOrDefault(entry.cardParams.year, Collections.emptyList())
                .forEach((s) -> updateSecondaryIndex(integer, s));

        GaoKaoTypeAdapter.GaoKaoTypeData data = new GaoKaoTypeAdapter.GaoKaoTypeData();
        // List order gives the button order: province (code 0), type (code 1), year (code 2). Each
        // button's order is the index computed above.
        data.items = new ArrayList<GaoKaoTypeAdapter.ShowingTextMeta>() {
            {
                add(new GaoKaoTypeAdapter.ShowingTextMeta(entry.cardParams.province, 0,
                        entry.cardParams.selectedItemIndex));
                add(new GaoKaoTypeAdapter.ShowingTextMeta(entry.cardParams.type, 1,
                        entry.cardParams.selectedTabIndex));
                add(new GaoKaoTypeAdapter.ShowingTextMeta(entry.cardParams.year, 2,
                        entry.cardParams.selectedColumnIndex));
            }
        };
        typeAdapter.setData(data);
    }

    /**
     * Increments before comparing, so the first province is index 0. yearTypesMap is not used.
     */
    public final void updatePrimaryIndex(AtomicInteger integer, String provinceKey, LinkedHashMap<String, List<String>> yearTypesMap) {
        integer.getAndIncrement();
        if (TextUtils.equals(provinceKey, entry.cardParams.province)) {
            entry.cardParams.selectedItemIndex = integer.get();
        }
    }

    /**
     * Sets selectedColumnIndex to the position of the current year within the province's years.
     */
    public final void updateTertiaryIndex(AtomicInteger integer, String yearKey, List<String> types) {
        integer.getAndIncrement();
        if (TextUtils.equals(yearKey, entry.cardParams.year)) {
            entry.cardParams.selectedColumnIndex = integer.get();
        }
    }

    /**
     * Sets selectedTabIndex to the position of the current type within the list for the current
     * province and year.
     */
    public final void updateSecondaryIndex(AtomicInteger integer, String s) {
        integer.getAndIncrement();
        if (TextUtils.equals(s, entry.cardParams.type)) {
            entry.cardParams.selectedTabIndex = integer.get();
        }
    }

    /**
     * A new popup is built on every tap. measure(0, 0) uses unspecified specs, so the measured
     * height is the full list height, later capped at POPUP_MAX_HEIGHT_DP. A transparent
     * background plus outside-touchable lets taps outside dismiss the popup.
     */
    public final void onTypeItemClick(View view, GaoKaoTypeAdapter.ShowingTextMeta showingTextMeta) {
        VaLog.d(TAG, "onClickListener click type: " + showingTextMeta.typeCode + " index: " + showingTextMeta.order);
        popupWindow = new PopupWindow(context);
        View popupView = createPopupView(showingTextMeta);
        popupWindow.setContentView(popupView);
        popupWindow.setElevation(50);
        popupWindow.getContentView().setElevation(50);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.getContentView().measure(0, 0);
        popupWindow.setWidth(ScreenSizeUtil.dpToPx(POPUP_WIDTH_DP, context));
        popupWindow.setHeight(Math.min(ScreenSizeUtil.dpToPx(POPUP_MAX_HEIGHT_DP, context),
                popupWindow.getContentView().getMeasuredHeight()));
        int offset = view.getResources().getDimensionPixelOffset(R.dimen.margin_8);
        // 年份列的弹窗靠右对齐
        if (showingTextMeta.typeCode == 0 || showingTextMeta.typeCode == 1) {
            popupWindow.showAsDropDown(view, 0, offset);
        } else {
            popupWindow.showAsDropDown(view, 0, offset, Gravity.END);
        }
    }

    /**
     * Lists the choices for the tapped selector from the map. Provinces are all outer keys; years
     * are the inner keys of the selected province; types are the list under the selected province
     * and year. The province and year metas come from the data last set by refreshTypeAdapter. For
     * province B and year 2023, the type popup shows the map's list at B, then 2023.
     */
    public final View createPopupView(GaoKaoTypeAdapter.ShowingTextMeta showingTextMeta) {
        View view = LayoutInflater.from(context).inflate(R.layout.gao_kao_type_pop_window, null);
        RecyclerView popUpWindowRv = view.findViewById(R.id.pop_window_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        popUpWindowRv.setLayoutManager(layoutManager);
        PopupWindowAdapter adapter = new PopupWindowAdapter();
        popUpWindowRv.setAdapter(adapter);

        List<String> data = new ArrayList<>();
        GaoKaoTypeAdapter.ShowingTextMeta primaryMeta =
                Optional.ofNullable(typeAdapter.getData()).map(typeData -> getPrimaryTypeList(typeData))
                        .orElseGet(Collections::emptyList)
                        .stream()
                        .filter(meta -> isPrimaryType(meta))
                        .findFirst()
                        .orElseGet(null);
        GaoKaoTypeAdapter.ShowingTextMeta secondaryMeta =
                Optional.ofNullable(typeAdapter.getData()).map(typeData -> getSecondaryTypeList(typeData))
                        .orElseGet(Collections::emptyList)
                        .stream()
                        .filter(meta -> isTertiaryType(meta))
                        .findFirst()
                        .orElseGet(null);

        if (showingTextMeta.typeCode == 0) {
            entry.cardParams.provinceYearTypeMap.forEach((provinceName, yearTypesMap) ->
                    addKeyToList(data, provinceName, yearTypesMap));
        } else if (showingTextMeta.typeCode == 1) {
            entry.cardParams.provinceYearTypeMap.forEach((provinceName, yearTypesMap) ->
                    addNestedValuesIfMatch(primaryMeta, secondaryMeta, data, provinceName, yearTypesMap));
        } else if (showingTextMeta.typeCode == 2) {
            entry.cardParams.provinceYearTypeMap.forEach((provinceName, yearTypesMap) ->
                    addKeysIfMatch(primaryMeta, data, provinceName, yearTypesMap));
        }

        // Selection and type are set before setItems, because setItems triggers the rebind that
        // reads them.
        adapter.setSelectedIndex(showingTextMeta.order);
        adapter.setItemType(showingTextMeta.typeCode);
        adapter.setItems(data, popupItemClickListener);
        // Clamped because order stays -1 when the current value was never found in the map.
        int scrollTarget = Math.max(showingTextMeta.order, 0);
        layoutManager.scrollToPosition(scrollTarget);
        return view;
    }

    /**
     * Puts a 1 px divider line in one grid cell; its zero width and weight 1 let it stretch across
     * the column.
     */
    public void addCellView(int row, int col) {
        GridLayout.LayoutParams contentLp = createCellParams();
        contentLp.rowSpec = GridLayout.spec(row, 1, 1);
        contentLp.columnSpec = GridLayout.spec(col, 1, 1);
        View fillView = createDividerView();
        gridLayout.addView(fillView, contentLp);
    }

    /**
     * Width 0 leaves the column weight to size the cell; height is a fixed 1 px.
     */
    public GridLayout.LayoutParams createCellParams() {
        GridLayout.LayoutParams paramsInner = new GridLayout.LayoutParams();
        paramsInner.width = 0;
        paramsInner.height = 1;
        return paramsInner;
    }

    public View createDividerView() {
        View view = new View(itemView.getContext());
        view.setBackgroundColor(context.getColor(R.color.id_fa_color_click_effect));
        return view;
    }

    // 第一行与其余内容使用不同的文字样式
    public TextView createMajorTextView(String source) {
        TextView textView = new TextView(itemView.getContext());
        int vPadding = ScreenSizeUtil.dpToPx(TEXT_INSIDE_PADDING, context);
        textView.setPadding(0, vPadding, 0, vPadding);

        int index = source.indexOf("\n");
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.GaoKaoScoreMajorTextFirstStyle), 0, index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.GaoKaoScoreMajorTextSecondStyle), index, source.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Cells are capped at four lines and end with an ellipsis.
        textView.setMaxLines(4);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_14));
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }

    public GridLayout.LayoutParams createWrapParams() {
        GridLayout.LayoutParams paramsWrap = new GridLayout.LayoutParams();
        paramsWrap.width = GridLayout.LayoutParams.WRAP_CONTENT;
        paramsWrap.height = GridLayout.LayoutParams.WRAP_CONTENT;
        return paramsWrap;
    }

    /**
     * Body cell in primary text color with the 14 size dimension. Long values wrap to at most four
     * lines before the ellipsis.
     */
    public TextView createCellText(String cellText) {
        TextView textView = new TextView(itemView.getContext());
        int vPadding = ScreenSizeUtil.dpToPx(TEXT_INSIDE_PADDING, context);
        textView.setPadding(0, vPadding, 0, vPadding);
        textView.setText(cellText);

        textView.setMaxLines(4);
        textView.setTextColor(context.getColor(R.color.emui_color_text_primary));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_14));
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }

    /**
     * Header cell: a body cell restyled with the given color and the smaller 12 size dimension.
     */
    public TextView createColoredText(String cellText, int color) {
        TextView textView = createCellText(cellText);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_12));
        return textView;
    }

    /**
     * Base grid has three columns: batch, score and rank.
     */
    public int getColumnCount() {
        return 3;
    }

    // cardParams 的 list 字段
    public void refreshGridContent() {
        gridLayout.removeAllViews();

        gridLayout.setRowCount(entry.cardParams.list.size() + 1);
        int color = context.getColor(R.color.emui_color_text_secondary);
        GridLayout.LayoutParams firstCellParams = createWrapParams();
        // The column-0 header cell carries weight 3 in both specs, where every other cell uses 1.
        firstCellParams.rowSpec = GridLayout.spec(0, 1, 3);
        firstCellParams.columnSpec = GridLayout.spec(0, 1, 3);
        firstCellParams.setGravity(Gravity.START);
        gridLayout.addView(createColoredText(entry.cardParams.province, color), firstCellParams);

        GridLayout.LayoutParams secondCellParams = createWrapParams();
        secondCellParams.rowSpec = GridLayout.spec(0, 1, 1);
        secondCellParams.columnSpec = GridLayout.spec(1, 1, 1);
        secondCellParams.setGravity(Gravity.CENTER);
        gridLayout.addView(createColoredText(entry.cardParams.type, color), secondCellParams);

        GridLayout.LayoutParams thirdCellParams = createWrapParams();
        thirdCellParams.rowSpec = GridLayout.spec(0, 1, 1);
        thirdCellParams.columnSpec = GridLayout.spec(2, 1, 1);
        thirdCellParams.setGravity(Gravity.END);
        gridLayout.addView(createColoredText(entry.cardParams.year, color), thirdCellParams);

        for (int row = 0; row < entry.cardParams.list.size(); row++) {
            GaoKaoScoreProvinceEntry.GaoKaoScoreProvinceListItem item = entry.cardParams.list.get(row);

            GridLayout.LayoutParams batchParams = createWrapParams();
            batchParams.rowSpec = GridLayout.spec(row + 1, 1, 1);
            batchParams.columnSpec = GridLayout.spec(0, 1, 1);
            batchParams.setGravity(Gravity.START);
            // An empty batch falls back to batchForOne.
            String batchText = !TextUtils.isEmpty(item.batch) ? item.batch : item.batchForOne;
            gridLayout.addView(createCellText(batchText), batchParams);

            GridLayout.LayoutParams scoreParams = createWrapParams();
            scoreParams.rowSpec = GridLayout.spec(row + 1, 1, 1);
            scoreParams.columnSpec = GridLayout.spec(1, 1, 1);
            scoreParams.setGravity(Gravity.CENTER);
            gridLayout.addView(createCellText(item.score), scoreParams);

            GridLayout.LayoutParams rankParams = createWrapParams();
            rankParams.rowSpec = GridLayout.spec(row + 1, 1, 1);
            rankParams.columnSpec = GridLayout.spec(2, 1, 1);
            rankParams.setGravity(Gravity.END);
            gridLayout.addView(createCellText(item.rankPosition), rankParams);
        }
    }

    /**
     * Places the header labels over the grid columns once the grid has laid out. The listener
     * removes itself so it runs one time per call. Returning false cancels the current draw so the
     * next frame uses the new positions. With the second column on, labels align to children 1 and
     * 2; otherwise the third label aligns to child 1. For a child at left 300 px and density 3, x
     * = 300 + 12 = 312.
     */
    public final void updateCategoryPositions() {
        // 等待 GridLayout 完成布局后再计算位置
        gridLayout.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        gridLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int padding = ScreenSizeUtil.dpToPx(4, appContextOf(GaoKaoViewHolder.this));
                        int widthIndex = 1;
                        firstCategoryText.setText(getFirstCategoryText());
                        if (secondColumnVisible) {
                            secondCategoryText.setVisibility(View.VISIBLE);
                            View child = gridLayout.getChildAt(widthIndex++);
                            secondCategoryText.setX(child.getLeft() + padding);
                            secondCategoryText.setText(getSecondCategoryText());
                        } else {
                            secondCategoryText.setVisibility(View.GONE);
                        }
                        View child = gridLayout.getChildAt(widthIndex);
                        thirdCategoryText.setX(child.getLeft() + padding);
                        thirdCategoryText.setText(getThirdCategoryText());
                        fourthCategoryText.setText(getFourthCategoryText());
                        return false;
                    }
                });
    }

    /**
     * Entry point for fresh data from a second response; always run on the main thread via the
     * posted runnable.
     */
    public final void applyCardParams(GaoKaoScoreProvinceEntry.CardParams cardParams) {
        entry.cardParams = cardParams;
        updateCardData(entry);
    }

    /**
     * Keeps the type consistent with the province and year: if the current type is not listed for
     * them, the first listed type is chosen with index 0. A missing or empty province or year
     * entry leaves the type unchanged.
     */
    public final void validateSecondSelection(String provinceName, String yearKey) {
        LinkedHashMap<String, List<String>> yearTypes = entry.cardParams.provinceYearTypeMap.get(provinceName);
        if (CollectionUtil.isMapEmpty(yearTypes)) {
            return;
        }
        List<String> types = yearTypes.get(yearKey);
        if (CollectionUtil.isEmpty(types)) {
            return;
        }
        if (!types.contains(entry.cardParams.type)) {
            entry.cardParams.type = types.get(0);
            entry.cardParams.selectedTabIndex = 0;
        }
    }

    /**
     * On a province change, keeps the year valid by falling back to the province's first year in
     * map order. It then rechecks the type against the possibly new year. For example, moving to a
     * province that has only 2022 while 2023 is selected sets the year to 2022, then revalidates
     * the type under 2022.
     */
    public final void validateThirdSelection(String provinceName) {
        LinkedHashMap<String, List<String>> yearTypes = entry.cardParams.provinceYearTypeMap.get(provinceName);
        if (CollectionUtil.isMapEmpty(yearTypes)) {
            return;
        }
        Set<String> yearKeys = yearTypes.keySet();
        if (!yearKeys.contains(entry.cardParams.year)) {
            entry.cardParams.year = yearKeys.stream().findFirst().orElseGet(String::new);
            entry.cardParams.selectedColumnIndex = 0;
        }
        validateSecondSelection(provinceName, entry.cardParams.year);
    }

    /**
     * 寻找与当前dialogID一致的query
     *
     * @return 查询query
     */
    public String findRelatedQuery() {
        ViewParent parent = itemView.getParent();
        // 向上查找 RecyclerView
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent(); // 获取上层父布局
        }
        if (parent == null) {
            return "";
        }
        VaLog.d(TAG, "findRelateQuery find RV, currentDialogID: " + entry.getDialogId());
        // The enclosing list's adapter is cast to IaRecyclerViewAdapter to read its entries.
        IaRecyclerViewAdapter adapter = (IaRecyclerViewAdapter) ((RecyclerView) parent).getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return "";
        }
        VaLog.d(TAG, "findRelateQuery childCount " + adapter.getItemCount());

        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            Optional<ViewEntry> optionalViewEntry = adapter.getItem(i);
            if (optionalViewEntry.isPresent()) {
                ViewEntry otherViewEntry = optionalViewEntry.get();
                boolean isUserCard = EvaluateUtils.isUserCard(otherViewEntry.getTemplateName());
                VaLog.info(TAG, "findRelateQuery find RV, other dialogId:" + otherViewEntry.getDialogId() + " userCard "
                        + isUserCard);
                // 找到dialogId一样且是用户输入的query
                if (TextUtils.equals(otherViewEntry.getDialogId(), entry.getDialogId()) && isUserCard) {
                    VaLog.d(TAG, "findRelateQuery find query");
                    return otherViewEntry.getText();
                }
            }
        }

        return "";
    }

    /**
     * With no network, the error view is shown right away and no request goes out. Otherwise the
     * manager calls back with the raw response string.
     */
    public final void requestSecondData(SecondRequestBean requestBean) {
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            // 自己显示断网错误图
            showErrorView();
            return;
        }
        GaoKaoSecondRequestManager.getInstance().sendRequest(requestBean,
                (String res) -> handleSecondResponse(res));
    }

    /**
     * Every view change is posted to the main handler, so this works on whatever thread the
     * callback uses. A parse failure or an error code other than "0" shows the error view. A valid
     * reply without usable card params shows the empty view.
     */
    public final void handleSecondResponse(String res) {
        SecondResponseBean secondResponseBean = parseSecondResponse(res);
        if (secondResponseBean == null || !"0".equals(secondResponseBean.getErrorCode())) {
            AppExecutors.getMainHandler().post(() -> showErrorView());
            Optional.ofNullable(secondResponseBean).ifPresent(bean -> logErrorCode(bean));
            return;
        }

        GaoKaoScoreProvinceEntry.CardParams cardParams = parseCardParams(secondResponseBean);

        if (cardParams == null) {
            AppExecutors.getMainHandler().post(() -> showEmptyView());
            VaLog.warn(TAG, "requestGaoKao cardParams is null");
            return;
        }

        AppExecutors.getMainHandler().post(() -> applyCardParams(cardParams));
    }

    @Nullable
    public final GaoKaoScoreProvinceEntry.CardParams parseCardParams(@NonNull SecondResponseBean secondResponseBean) {
        List<NewDirective> newDirectives = secondResponseBean.getNewDirectives();
        if (CollectionUtil.isEmpty(newDirectives)) {
            VaLog.warn(TAG, "secondResponseBean newDirectives is empty");
            return null;
        }
        for (NewDirective directive : newDirectives) {
            if (directive == null || directive.getHeader() == null) {
                continue;
            }
            Header header = directive.getHeader();
            if (!TextUtils.equals(header.getName(), "DisplayHWCard")
                    || !TextUtils.equals(header.getNamespace(), "UserInteraction")) {
                continue;
            }
            Payload payload = directive.getPayload();
            if (payload == null || payload.getCardParams() == null) {
                break;
            }
            GaoKaoScoreProvinceEntry.CardParams cardParam = payload.getCardParams();
            if (TextUtils.equals(entry.getTemplateName(), "gaokaoScoreCollege")) {
                // A college-template reply with no tabs produces the empty view.
                if (CollectionUtil.isEmpty(cardParam.tabData)) {
                    return null;
                }
                cardParam.list = cardParam.tabData.get(0).list;
                cardParam.province = cardParam.tabData.get(0).province;
                cardParam.type = cardParam.tabData.get(0).type;
                cardParam.year = cardParam.tabData.get(0).year;
                cardParam.cardName = cardParam.tabData.get(0).tabName;
                cardParam.tabData.get(0).provinceYearTypeMap =
                        SortUtil.sortProvinceMap(cardParam.tabData.get(0).provinceYearTypeMap);
                cardParam.provinceYearTypeMap = cardParam.tabData.get(0).provinceYearTypeMap;
                cardParam.selectedColumnIndex = -1;
                cardParam.selectedTabIndex = -1;
                cardParam.selectedItemIndex = -1;
            } else {
                cardParam.provinceYearTypeMap = SortUtil.sortProvinceMap(cardParam.provinceYearTypeMap);
            }
            return cardParam;
        }
        return null;
    }

    @Nullable
    public final SecondResponseBean parseSecondResponse(String res) {
        SecondResponseBean secondResponseBean;
        try {
            secondResponseBean = GsonUtils.fromJson(res, SecondResponseBean.class);
        } catch (Exception e) {
            VaLog.d(TAG, "getSecondResponseBean error:" + e.getMessage());
            return null;
        }
        return secondResponseBean;
    }

    /**
     * Reached only when the more button is visible, which requires a non-empty more URL.
     */
    public final void onMoreClick(View view) {
        ActionUtil.openWebUrlInBrowser(entry.cardParams.moreUrl);
    }

    /**
     * Resends the last popup-built request unchanged, including its round number. Before any popup
     * selection there is nothing to resend, and the tap is only logged.
     */
    public final void onRefreshClick(View view) {
        if (lastRequest != null) {
            showLoadingView();
            requestSecondData(lastRequest);
        } else {
            VaLog.warn(TAG, "mRefresh click mSecondRequestBean is null");
        }
    }

    /**
     * Used by the item decoration to read the spacing dimension.
     */
    public static Context contextOf(GaoKaoViewHolder viewHolder) {
        return viewHolder.context;
    }

    /**
     * Returns the same holder context as contextOf; used by updateCategoryPositions for the dp
     * conversion.
     */
    public static Context appContextOf(GaoKaoViewHolder viewHolder) {
        return viewHolder.context;
    }

    /**
     * Returns the full selector list; isTertiaryType narrows it to the year selector.
     */
    public static List<GaoKaoTypeAdapter.ShowingTextMeta> getSecondaryTypeList(GaoKaoTypeAdapter.GaoKaoTypeData data) {
        return data.items;
    }

    public static boolean isTertiaryType(GaoKaoTypeAdapter.ShowingTextMeta meta) {
        return meta.typeCode == 2;
    }

    /**
     * Returns the full selector list; isPrimaryType narrows it to the province selector.
     */
    public static List<GaoKaoTypeAdapter.ShowingTextMeta> getPrimaryTypeList(GaoKaoTypeAdapter.GaoKaoTypeData data) {
        return data.items;
    }

    public static boolean isPrimaryType(GaoKaoTypeAdapter.ShowingTextMeta meta) {
        return meta.typeCode == 0;
    }

    /**
     * Appends every value when the key passed as provinceName equals the meta's text. A null meta
     * adds nothing. When called from addNestedValuesIfMatch, that key is a year and the values are
     * its types.
     */
    public static void addValuesIfMatch(GaoKaoTypeAdapter.ShowingTextMeta meta, List<String> data, String provinceName, List<String> keys) {
        if (meta != null && TextUtils.equals(provinceName, (meta).text)) {
            data.addAll(keys);
        }
    }

    /**
     * Finds the outer entry matching the province meta, then hands each inner year and its types
     * to addValuesIfMatch, which keeps only the year matching secondaryMeta.
     */
    public static void addNestedValuesIfMatch(GaoKaoTypeAdapter.ShowingTextMeta primaryMeta,
                                              GaoKaoTypeAdapter.ShowingTextMeta secondaryMeta, List<String> data, String outerKey,
                                              LinkedHashMap<String, List<String>> yearTypesMap) {
        if (primaryMeta != null && TextUtils.equals(outerKey, (primaryMeta).text)) {
            yearTypesMap.forEach((innerKey, innerValue) ->
                    addValuesIfMatch(secondaryMeta, data, innerKey, innerValue));
        }
    }

    /**
     * Adds only the outer key; the inner map is ignored, which gives the province popup its list.
     */
    public static void addKeyToList(List<String> data, String provinceName, LinkedHashMap<String, List<String>> yearTypesMap) {
        data.add(provinceName);
    }

    /**
     * Adds only the key; the list is ignored. From addKeysIfMatch the key is a year.
     */
    public static void addKeyFromList(List<String> data, String provinceName, List<String> keys) {
        data.add(provinceName);
    }

    /**
     * Adds the years of the province matching primaryMeta, in map order; a null meta adds nothing.
     */
    public static void addKeysIfMatch(GaoKaoTypeAdapter.ShowingTextMeta primaryMeta, List<String> data, String provinceName,
                                      LinkedHashMap<String, List<String>> yearTypesMap) {
        if (primaryMeta != null && TextUtils.equals(provinceName, (primaryMeta).text)) {
            yearTypesMap.forEach((year, typeList) -> addKeyFromList(data, year, typeList));
        }
    }

    public static void logErrorCode(SecondResponseBean responseBean) {
        VaLog.warn(TAG, "requestGaoKao secondResponseBean errorCode " + responseBean.getErrorCode());
    }

    /**
     * One row per string. Each row is tagged with its position, the popup's type code and its
     * text, which popupItemClickListener reads back. The row at selectedIndex shows the check
     * icon.
     */
    public static class PopupWindowAdapter extends RecyclerView.Adapter<PopupWindowViewHolder> {

        public int itemType;

        public List<String> items = new ArrayList<>();

        public View.OnClickListener clickListener;

        public int selectedIndex;

        @NonNull
        @Override
        public PopupWindowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a context adapted for large font settings.
            View view = LayoutInflater.from(SuperFontSizeUtil.adaptFontLevelOneConfigureChange(parent.getContext()))
                    .inflate(R.layout.gao_kao_type_pop_window_item_layout, parent, false);
            return new PopupWindowViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PopupWindowViewHolder holder, int position) {
            holder.bindText(items.get(position));
            holder.itemView.setTag(R.id.position, position);
            holder.itemView.setTag(R.id.type, itemType);
            holder.itemView.setTag(R.id.text, items.get(position));
            holder.itemView.setOnClickListener(clickListener);

            // The parameter means hide, so only the last row's divider is hidden.
            holder.setDividerVisible(position == items.size() - 1);
            // An index of -1 marks no row as selected.
            holder.setIconVisible(position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * 设置数据
         *
         * @param items 数据列表
         * @param clickListener 点击事件的监听
         */
        public void setItems(List<String> items, View.OnClickListener clickListener) {
            // Copies the given list, so later changes by the caller do not affect the rows.
            // notifyDataSetChanged then rebinds every row.
            this.items = new ArrayList<>(items);
            this.clickListener = clickListener;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * Each setter checks its view for null, so a row layout without a given view is skipped rather
     * than failing.
     */
    public static class PopupWindowViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ImageView img;

        public View divider;

        public PopupWindowViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            img = itemView.findViewById(R.id.img);
            divider = itemView.findViewById(R.id.divider);
        }

        public void bindText(String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }

        /**
         * 设置divider是否隐藏
         *
         * @param hide 为 true 时隐藏 divider
         */
        public void setDividerVisible(boolean hide) {
            if (divider != null) {
                divider.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        }

        public void setIconVisible(Boolean visible) {
            if (img != null) {
                img.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
