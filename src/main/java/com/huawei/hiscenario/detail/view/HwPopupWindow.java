/*
 * Builds a bubble popup menu whose rows sit in a RecyclerView inside a CardView. Callers call
 * addMenuItems(), chain add calls that fill the shared mResourceList, then call done(). done()
 * runs init() to measure every title and size the card, list and window for the screen type. It
 * then installs a listener that dismisses the popup, clears the row's checked flag and calls that
 * row's own listener. initDetailPopup() is a second setup path using DetailItemAdapter, and
 * resetWidth() recomputes margins and width from values init() stored.
 */
package com.huawei.hiscenario.detail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.bubble.BubblePopupWindow;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class HwPopupWindow extends BubblePopupWindow {
    /**
     * Used in 1 - cos(ANGLE), about 0.293, the share of the corner radius that counts as card
     * padding.
     */
    private static final int ANGLE = 45;

    private static final int DP_182 = 182;

    private static final int DP_252 = 252;

    private static final int DP_30 = 30;

    private static final int DP_42 = 42;

    private static final int DP_50 = 50;

    protected static final int DP_EIGHT = 8;

    protected static final int DP_FOUR = 4;

    private static final int DP_TEN = 10;

    protected static final int MULTIPLES = 2;

    /**
     * Every setMargins call in this class uses this negative top margin.
     */
    protected static final int TOP_MARGIN = -DP_30;

    private static final int TRANSLATION = -60;

    private AddMenuItems addMenuItems;

    /**
     * Set by init(): true when no measured row width exceeds getMinWidth(), which selects the
     * compact layouts.
     */
    protected boolean allLessThanMin;

    private CardView cardView;

    protected RelativeLayout.LayoutParams cardViewParams;

    /**
     * Set by init(): true when any measured row width exceeds getMaxWidth(), which forces both
     * widths to the maximum.
     */
    protected boolean hasLargerThanMax;

    /**
     * Pixels the CardView spends on shadow and corners per side, computed in init(); resetWidth()
     * adds it twice to the window width.
     */
    protected int horizontalPadding;

    /**
     * Created by init() or initDetailPopup(); it is null before either runs, which is why update()
     * returns early.
     */
    private ItemAdapter itemAdapter;

    /**
     * Last decoration created by getItemDecoration() or initDetailPopup(); later steps change its
     * rightInset after it is attached.
     */
    protected CustomDividerItemDecoration itemDecoration;

    protected final AutoScreenColumn mAutoScreenColumn;

    protected final Context mContext;

    private final View mContentView;

    /**
     * The view of the content that takes the item clicks (the menu's list).
     */
    private final int mClickableViewId;

    /**
     * Rows in display order, shared by the builder, the adapters and the click listeners, which
     * look items up by adapter position.
     */
    private final List<MenuItem2> mResourceList = new ArrayList<>();

    /**
     * Detached row text view, inflated only to borrow the row's text size and typeface for
     * measuring.
     */
    private TextView mPivotTextView;

    /**
     * Set by done() or initDetailPopup(); once set, addMenuItems() and done() throw instead of
     * building again.
     */
    private OnMenuItemClickListener mMenuItemClickListener;

    protected FrameLayout.LayoutParams recyclerViewParams;

    /**
     * Wraps content in both directions and passes true as the focusable flag; the content view
     * must contain the cardview and recyclerView ids looked up later.
     */
    public HwPopupWindow(final View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mClickableViewId = R.id.recyclerView;
        mContentView = contentView;
        mContext = mContentView.getContext();
        mAutoScreenColumn = new AutoScreenColumn(mContext);
    }

    public static View buildContentView(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.hiscenario_pop_up_window, null);
    }

    public static View buildDetailContentView(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.hiscenario_pop_up_detail_window, null);
    }

    public static HwPopupWindow createPopupMenu(final Context context) {
        return new HwPopupWindow(buildContentView(context));
    }

    /**
     * Two card intervals plus one gutter plus the column side margin, minus the left edge width
     * inside Hiscenario; e.g. interval 12, gutter 12, margin 24 and edge 0 give 60 px.
     */
    private int getMinWidth() {
        final int minCardInterval = mAutoScreenColumn.getCardInterval();
        final int cardGutter = mAutoScreenColumn.getCardGutter();
        final int columnHorizontalMargin = mAutoScreenColumn.getCardLRMargin();
        return minCardInterval * MULTIPLES
            + cardGutter + columnHorizontalMargin
            - (AppUtils.isHiscenario()
            ? HorizontalPaddingUtil.getInstance().getLeftEdgeWidth()
            : 0);
    }

    /**
     * Runs only from done(), after at least one item was added. It classifies titles against the
     * min and max widths, wires the adapter, picks card margins and list width per device case,
     * then sets the height from the row count.
     */
    private void init() {
        initPivotTextView();
        hasLargerThanMax = false;
        allLessThanMin = true;
        final int minWidth = getMinWidth();
        final int maxWidth = getMaxWidth();
        for (final MenuItem2 menuItem : mResourceList) {
            final float totalWidth = measureWidth(menuItem.textRes, menuItem.text);
            if (totalWidth > maxWidth) {
                hasLargerThanMax = true;
            }

            if (totalWidth > minWidth) {
                allLessThanMin = false;
            }
        }
        cardView = (CardView)mContentView.findViewById(R.id.cardview);
        final RecyclerView recyclerView = (RecyclerView)mContentView.findViewById(R.id.recyclerView);
        cardViewParams = FindBugs.cast(cardView.getLayoutParams());
        recyclerViewParams = FindBugs.cast(recyclerView.getLayoutParams());
        final float cardViewElevation = cardView.getMaxCardElevation();
        final float cardViewRadius = cardView.getRadius();
        // Space the CardView reserves around its content for the shadow and rounded corners
        final double paddingRadioParam = 1D - Math.cos(Math.toRadians(ANGLE));
        // E.g. elevation 8 and radius 16 give 8 + 0.293 * 16 = 12.69, truncated to 12.
        horizontalPadding = (int)((double)cardViewElevation + paddingRadioParam * (double)cardViewRadius);
        // getItemDecoration() also stores the decoration in itemDecoration, which the branches
        // below adjust.
        final CustomDividerItemDecoration itemDecoratio = getItemDecoration();
        recyclerView.addItemDecoration(itemDecoratio);
        itemAdapter = new ItemAdapter(mResourceList);
        // mMenuItemClickListener is read at click time, so the listener done() installs after
        // init() returns is the one called.
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            final OnMenuItemClickListener onMenuItemClickListener = mMenuItemClickListener;
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(view, position);
            }
        });
        recyclerView.setAdapter(itemAdapter);
        mContentView.setTranslationY(TRANSLATION);

        // The isPadLandscapeMagic check runs second, so its inset and margins win when both
        // conditions hold.
        if (HorizontalPaddingUtil.getInstance().getLeftEdgeWidth() > 0) {
            itemDecoration.rightInset = SizeUtils.dp2px(DP_TEN);
            cardViewParams.setMargins(mContentView.getResources().getDimensionPixelOffset(R.dimen.dp_24), TOP_MARGIN,
                -SizeUtils.dp2px(DP_42) - 2, 0);
        }
        if (DensityUtils.isPadLandscapeMagic(mContext)){
            itemDecoration.rightInset = SizeUtils.dp2px(DP_TEN);
            cardViewParams.setMargins(-DP_FOUR, TOP_MARGIN, -SizeUtils.dp2px(DP_42), 0);
        }
        mContentView.setTranslationY(TRANSLATION);
        // Compact pad layout: for scaled density strictly between 2.6 and 3.3 the list gets the
        // minimum width plus horizontalPadding and a 182dp right margin; otherwise the bare
        // minimum and a 252dp right margin.
        if (allLessThanMin && mAutoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD && !DensityUtils
            .isPadLandscapeMagic(mContext)) {
            final double desity = (double) mContext.getResources().getDisplayMetrics().scaledDensity;
            if (desity > 2.6 && desity < 3.3) {
                cardViewParams.setMargins(-SizeUtils.dp2px(DP_30), TOP_MARGIN, SizeUtils.dp2px(DP_182), 0);
                recyclerViewParams.width = minWidth + horizontalPadding;
            } else {
                cardViewParams.setMargins(-SizeUtils.dp2px(MULTIPLES), TOP_MARGIN, SizeUtils.dp2px(DP_252), 0);
                recyclerViewParams.width = minWidth;
            }
        } else if (allLessThanMin && mAutoScreenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            itemDecoration.rightInset = SizeUtils.dp2px(DP_FOUR);
            cardViewParams.setMargins(SizeUtils.dp2px(DP_30), TOP_MARGIN, SizeUtils.dp2px(DP_50), 0);
            recyclerViewParams.width = minWidth - SizeUtils.dp2px(DP_TEN * MULTIPLES);
        } else if (allLessThanMin) {
            final int popupWindowWidth = horizontalPadding + minWidth;
            setWidth(popupWindowWidth);
            recyclerViewParams.width = minWidth;
        } else {
            recyclerViewParams.width = minWidth;
        }
        // Runs last, so it overrides every branch above: window and list both take getMaxWidth().
        if (hasLargerThanMax) {
            setWidth(maxWidth);
            recyclerViewParams.width = maxWidth;
        }

        // Vertical padding weights elevation by 1.5 and is added at top and bottom.
        final int verticalPadding = (int)((double)cardViewElevation * 1.5D + paddingRadioParam * (double)cardViewRadius);
        final float ratio = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Each row is dp2px(48) multiplied again by scaledDensity; e.g. if dp2px(48) is 144 and
        // scaledDensity 3, three rows give 144 * 3 * 3 = 1296 px plus 2 * verticalPadding.
        setHeight((int)(SizeUtils.dp2px(48.0F) * ratio * mResourceList.size() + verticalPadding * MULTIPLES));
    }

    private void initPivotTextView() {
        mPivotTextView = LayoutInflater.from(mContext).inflate(R.layout.hiscenario_pop_up_item, null)
            .findViewById(R.id.itemTextView);
    }

    /**
     * Uses the String title when set, otherwise the string resource; returns the text's
     * single-line width in the pivot view's font plus 40dp and the column side margin.
     * initPivotTextView() must run first.
     */
    private float measureWidth(@StringRes final int textIdRes, final String title) {
        String textContent = title;
        if (null == title) {
            textContent = mContext.getString(textIdRes);
        }
        final TextPaint paint = new TextPaint();
        paint.setTextSize(mPivotTextView.getTextSize());
        paint.setTypeface(mPivotTextView.getTypeface());
        final float textWidth = Layout.getDesiredWidth(textContent, paint);
        return textWidth + SizeUtils.dp2px(40f) + mAutoScreenColumn.getCardLRMargin();
    }

    public AddMenuItems addMenuItems() {
        // Throws IllegalStateException once items exist or a listener is set, so each popup is
        // built only once.
        if (mResourceList.isEmpty() && mMenuItemClickListener == null) {
            addMenuItems = new AddMenuItems();
        } else {
            throw new IllegalStateException();
        }
        return addMenuItems;
    }

    public AddMenuItems getAddMenuItems() {
        return addMenuItems;
    }

    /**
     * Divides the width left after both sides' (base margin minus card margin) by the span. On
     * pad, Mate X and isPadLandscapeMagic screens the span becomes how many 162dp columns fit;
     * e.g. 1600 wide, margin 48 and card margin 12 leave 1528, a 324 px column gives span 4 and
     * width 382. Span 0 returns 0.
     */
    public int getCardWidth() {
        final int screenWidth = mAutoScreenColumn.getFullWidth();
        int screenSpan = mAutoScreenColumn.getSpanCount4CardRecyclerView();
        final int margin = mAutoScreenColumn.getBasicLRMargin();
        if (mAutoScreenColumn.getScreenType() == ScreenType.SCREEN_PAD || mAutoScreenColumn.getScreenType()
            == ScreenType.SCREEN_MATE_X || DensityUtils.isPadLandscapeMagic(mContext)) {
            screenSpan = (screenWidth - 2 * (margin - CardRecyclerView.getCardMargin(mAutoScreenColumn)))
                / DensityUtils.dipToPx(mContext, 162);
        }
        int cardWidth = 0;
        if (screenSpan != 0) {
            cardWidth = (screenWidth - 2 * (margin - CardRecyclerView.getCardMargin(mAutoScreenColumn)))
                / screenSpan;
        }
        return cardWidth;
    }

    /**
     * Creates a fresh decoration on every call with an 8dp right inset and replaces the
     * itemDecoration field with it.
     */
    public CustomDividerItemDecoration getItemDecoration() {
        itemDecoration =  new CustomDividerItemDecoration(mContext);
        itemDecoration.rightInset = SizeUtils.dp2px(DP_EIGHT);
        return itemDecoration;
    }

    public int getMaxWidth() {
        return mAutoScreenColumn.getMaxPopupMenuWidth();
    }

    /**
     * Alternative to done(), called after items are added. The window width is the larger of the
     * card width and the widest measured title, and rows use DetailItemAdapter. It installs the
     * same dismiss-and-forward listener, so a later done() throws.
     */
    public void initDetailPopup() {
        initPivotTextView();
        final int cardWidth = getCardWidth();
        int popupWindowWidth = cardWidth;
        for (MenuItem2 menuItem : mResourceList) {
            final int totalWidth = (int)measureWidth(menuItem.textRes, menuItem.text);
            popupWindowWidth = Math.max(totalWidth, popupWindowWidth);
        }
        setWidth(popupWindowWidth);
        cardView = (CardView)mContentView.findViewById(R.id.cardview);
        final RecyclerView recyclerView = (RecyclerView)mContentView.findViewById(R.id.recyclerView);
        recyclerViewParams = FindBugs.cast(recyclerView.getLayoutParams());
        final CustomDividerItemDecoration itemDecoratio = new CustomDividerItemDecoration(mContext);
        itemDecoration = itemDecoratio;
        recyclerView.addItemDecoration(itemDecoratio);
        itemAdapter = new DetailItemAdapter(mResourceList);
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            final OnMenuItemClickListener onMenuItemClickListener = mMenuItemClickListener;
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(view, position);
            }
        });
        recyclerView.setAdapter(itemAdapter);
        setMenuItemClickListener((contentView, dataIndex) -> {
            dismiss();
            mResourceList.get(dataIndex).checked = false;
            itemAdapter.notifyItemChanged(dataIndex);
            mResourceList.get(dataIndex).listener.onMenuItemClick(contentView, dataIndex);
        });
    }

    /**
     * Reads cardViewParams, recyclerViewParams and horizontalPadding set by init(), so it must
     * follow done(). marginDiff is horizontalPadding minus the base side margin. Curve screens add
     * 8dp plus two card margins on the left and take 8dp more on the right; isPadLandscapeMagic
     * adds one card margin plus 4dp; others add two card margins less 1dp.
     */
    public void resetWidth() {
        final int leftMargin;
        final int rightMargin;
        if (DensityUtils.isCurveScreen()) {
            int marginDiff = horizontalPadding - mAutoScreenColumn.getBasicLRMargin();
            leftMargin = marginDiff + SizeUtils.dp2px(8) + 2 * CardRecyclerView.getCardMargin(mAutoScreenColumn);
            marginDiff = horizontalPadding - mAutoScreenColumn.getBasicLRMargin();
            rightMargin = -marginDiff - SizeUtils.dp2px(8);
        } else if (DensityUtils.isPadLandscapeMagic(mContext)){
            int marginDiff = horizontalPadding - mAutoScreenColumn.getBasicLRMargin();
            leftMargin = marginDiff + CardRecyclerView.getCardMargin(mAutoScreenColumn) + SizeUtils.dp2px(DP_FOUR);
            marginDiff = horizontalPadding - mAutoScreenColumn.getBasicLRMargin();
            rightMargin = -marginDiff;
        } else {
            int marginDiff = horizontalPadding - mAutoScreenColumn.getBasicLRMargin();
            leftMargin = marginDiff + 2 * CardRecyclerView.getCardMargin(mAutoScreenColumn) - SizeUtils.dp2px(1);
            marginDiff = horizontalPadding - mAutoScreenColumn.getBasicLRMargin();
            rightMargin = -marginDiff;
        }
        // For the "UG" language the left and right margins swap sides.
        if (LanguageUtils.getLanguage().equals("UG")) {
            cardViewParams.setMargins(rightMargin, TOP_MARGIN, leftMargin, 0);
        } else {
            cardViewParams.setMargins(leftMargin, TOP_MARGIN, rightMargin, 0);
        }
        // The list width becomes the card width, or the maximum when a title was too wide, but the
        // window width below always uses the card width plus both paddings.
        if (allLessThanMin) {
            recyclerViewParams.width = getCardWidth();
            itemDecoration.rightInset = SizeUtils.dp2px(DP_EIGHT);
        }
        if (hasLargerThanMax) {
            recyclerViewParams.width = getMaxWidth();
        }
        final int recyclerViewWidth = getCardWidth();
        setWidth(recyclerViewWidth + 2 * horizontalPadding);
    }

    public void setMenuItemClickListener(final OnMenuItemClickListener menuItemClickListener) {
        mMenuItemClickListener = menuItemClickListener;
    }

    /**
     * Default row binding for the standard item layout; DetailItemAdapter replaces convert().
     */
    public static class ItemAdapter extends BaseQuickAdapter<MenuItem2, BaseViewHolder> {
        /**
         * Hold the views of the row bound most recently; every convert() call overwrites them.
         */
        public HwImageView iconView;

        public HwTextView deleteView;

        public HwTextView textView;

        public ItemAdapter(@Nullable final List<MenuItem2> data) {
            super(R.layout.hiscenario_pop_up_item, data);
        }

        @Override
        public void convert(@NonNull final BaseViewHolder holder, final MenuItem2 item) {
            // A String title takes precedence; items built from a resource id leave text null.
            String title = item.text;
            if (title == null) {
                holder.setText(R.id.itemTextView, item.textRes);
            } else {
                holder.setText(R.id.itemTextView, title);
            }
            deleteView = holder.itemView.findViewById(R.id.itemTextDeteleView);
            textView = holder.itemView.findViewById(R.id.itemTextView);
            iconView = holder.itemView.findViewById(R.id.popup_icon);
            if (item.checked) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // -1 means no icon; only the String-title constructor sets another value.
            if (item.iconRes != -1) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.iconRes);
            } else {
                iconView.setVisibility(View.GONE);
            }
            final RecyclerView.LayoutParams params = FindBugs.cast(holder.itemView.getLayoutParams());
            if (AppUtils.isFontScaleL()){
                params.setMargins( SizeUtils.dp2px(DP_FOUR),  SizeUtils.dp2px(DP_TEN),  SizeUtils.dp2px(DP_FOUR), SizeUtils.dp2px(DP_TEN));
                holder.itemView.setLayoutParams(params);
            }
            // The row's first text colors are cached as a tag and restored on later binds, so a
            // recycled view does not keep the blue of a selected row.
            final Object defaultColors = textView.getTag(R.id.itemTextView);
            if (defaultColors instanceof ColorStateList) {
                textView.setTextColor((ColorStateList) defaultColors);
            } else {
                textView.setTag(R.id.itemTextView, textView.getTextColors());
            }
            // Rows with their own background skip the default drawables below, and only these turn
            // blue when selected.
            if (item.backgroundRes != -1) {
                holder.itemView.setBackgroundResource(item.backgroundRes);
                if (item.selected) {
                    textView.setTextColor(getContext().getColor(R.color.hiscenario_blue));
                }
                return;
            }
            if (HorizontalPaddingUtil.getInstance().getLeftEdgeWidth() > 0){
                holder.itemView.setBackgroundResource(R.drawable.hiscenario_item_selected_indicator_right_16_matex);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.hiscenario_item_selected_indicator_right_16);
            }
        }
    }

    /**
     * Builder returned by addMenuItems(); each add method appends or inserts into mResourceList
     * and returns itself for chaining, and nothing is laid out until done() or initDetailPopup().
     */
    public class AddMenuItems {
        /**
         * True when any existing item has the same string resource id.
         */
        private boolean deWeight(MenuItem2 menuItem2) {
            for (int index = 0; index < mResourceList.size(); ++index) {
                if (mResourceList.get(index).textRes == menuItem2.textRes) {
                    return true;
                }
            }
            return false;
        }

        public AddMenuItems add(@StringRes final int titleResId, final OnMenuItemClickListener listener) {
            final MenuItem2 menuItem = new MenuItem2(titleResId, listener);
            mResourceList.add(menuItem);
            return this;
        }

        public AddMenuItems addWithIcon(@StringRes final String title, final int iconResId, final OnMenuItemClickListener listener) {
            mResourceList.add(new MenuItem2(title,iconResId, listener));
            return this;
        }

        public AddMenuItems addWithDrawableRes(@StringRes final int titleResId, final int backgroundDrawableResId, final boolean selected,final OnMenuItemClickListener listener) {
            mResourceList.add(new MenuItem2(titleResId, backgroundDrawableResId, selected, listener));
            return this;
        }

        /**
         * Needs at least one item and no listener yet, otherwise throws IllegalStateException. The
         * listener it installs dismisses first, clears the row's checked flag and rebinds it, then
         * calls the row's own listener with the same position.
         */
        public void done() {
            if (!mResourceList.isEmpty() && mMenuItemClickListener == null) {
                init();
                setMenuItemClickListener((view, dataIndex) -> {
                    dismiss();
                    mResourceList.get(dataIndex).checked = false;
                    itemAdapter.notifyItemChanged(dataIndex);
                    mResourceList.get(dataIndex).listener.onMenuItemClick(view, dataIndex);
                });
            } else {
                throw new IllegalStateException();
            }
        }

        public int size() {
            return mResourceList.size();
        }

        /**
         * Does nothing until an adapter exists; otherwise sets the flag and rebinds that row,
         * which shows or hides its delete view.
         */
        public void update(final int pos, final boolean checked) {
            if (itemAdapter == null) {
                return;
            }
            mResourceList.get(pos).checked = checked;
            itemAdapter.notifyItemChanged(pos);
        }

        /**
         * Sets the chosen row to selected and every other row to the opposite; e.g. pos 1 with
         * true gives rows 0 and 2 false. Each row is notified, so itemAdapter must already exist.
         */
        public void updateForSelect(final int pos, final boolean selected) {
            for (int index = 0; index < mResourceList.size(); ++index) {
                if (index == pos) {
                    mResourceList.get(index).selected = selected;
                } else {
                    mResourceList.get(index).selected = !selected;
                }
                itemAdapter.notifyItemChanged(index);
            }
        }

        public AddMenuItems add(@StringRes final int titleResId, final OnMenuItemClickListener listener, final int colorResId) {
            mResourceList.add(new MenuItem2(titleResId, listener, colorResId));
            return this;
        }

        /**
         * Inserts at index, so index must lie in 0..size().
         */
        public AddMenuItems add(final int index,@StringRes final int titleResId, final OnMenuItemClickListener listener) {
            final MenuItem2 menuItem = new MenuItem2(titleResId, listener);
            mResourceList.add(index, menuItem);
            return this;
        }

        public AddMenuItems add(@StringRes final int titleResId, final boolean checked, final OnMenuItemClickListener listener) {
            mResourceList.add(new MenuItem2(titleResId, checked, listener));
            return this;
        }

        /**
         * Inserts only when no item with the same string resource exists, otherwise the call is
         * ignored; the first MenuItem2 is built only for that check.
         */
        public AddMenuItems add(final int index,@StringRes final int titleResId, final boolean checked,final OnMenuItemClickListener listener) {
            final MenuItem2 menuItem = new MenuItem2(titleResId, listener);
            if (!deWeight(menuItem)) {
                mResourceList.add(index, new MenuItem2(titleResId, checked, listener));
            }
            return this;
        }
    }

    /**
     * One row's data: -1 in backgroundRes, textColorRes or iconRes means unset, checked drives the
     * delete view and selected the blue text of rows with their own background.
     */
    public static final class MenuItem2 {
        public final int backgroundRes;

        public final OnMenuItemClickListener listener;

        public final int textColorRes;
        public final int iconRes;

        public String text;

        public boolean selected;

        @StringRes
        public int textRes;

        public boolean checked;

        /**
         * Only constructor taking a String; textRes keeps its default 0 and text is shown instead.
         */
        public MenuItem2(final String title, final int textIconRes, final OnMenuItemClickListener listener) {
            backgroundRes = -1;
            textColorRes = -1;
            text = title;
            this.listener = listener;
            iconRes = textIconRes;
            checked = false;
        }

        public MenuItem2(@StringRes final int titleResId, final OnMenuItemClickListener listener) {
            backgroundRes = -1;
            textColorRes = -1;
            iconRes = -1;
            textRes = titleResId;
            this.listener = listener;
            checked = false;
        }

        public MenuItem2(@StringRes final int titleResId, final OnMenuItemClickListener listener, final int colorResId) {
            backgroundRes = -1;
            iconRes = -1;
            textRes = titleResId;
            this.listener = listener;
            checked = false;
            textColorRes = colorResId;
        }

        public MenuItem2(@StringRes final int titleResId,  final boolean checked, final OnMenuItemClickListener listener) {
            backgroundRes = -1;
            textColorRes = -1;
            iconRes = -1;
            textRes = titleResId;
            this.listener = listener;
            this.checked = checked;
        }

        /**
         * Only constructor giving a custom background, which makes the adapter skip its default
         * drawables.
         */
        public MenuItem2(@StringRes final int titleResId, final int backgroundResId, final boolean selected,final OnMenuItemClickListener listener) {
            textColorRes = -1;
            iconRes = -1;
            textRes = titleResId;
            this.listener = listener;
            checked = false;
            backgroundRes = backgroundResId;
            this.selected = selected;
        }
    }

    /**
     * Receives the clicked view and the row's position in mResourceList.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View contentView, int dataIndex);
    }
}
