/*
 * Shows a horizontal ruler of menu labels in a ViewPager2 whose centred page is the selection. The
 * centred label is enlarged and recoloured, and the labels at both edges of the visible window
 * fade out. Pager positions map onto menuList by modulo its size, so currentPosition is a pager
 * index and userSetPosition is a menu index. updateData waits for a layout pass before it jumps to
 * the requested item; the page callbacks then restyle nearby item views, found through the pager's
 * inner RecyclerView, and report settled selections to the listener. A touch-down turns on
 * vibration and sound, and ScrollInner turns them off again before each programmatic jump.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.basic.util.ListUtil;
import com.huawei.vassistant.fusion.basic.util.ScreenUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RulerView extends FrameLayout {
    private static final String TAG = "RulerView";

    /**
     * A new pool is created on every attach and the old one is released off the main thread on
     * detach. It is null before the first attach, which doVibrateSound tolerates.
     */
    private HwSoundPool soundPool;

    private ImageView middleNeedleView;
    private RecyclerView childRecycler;
    private ViewPager2 viewPager;
    private RulerAdapter adapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Set by registerPageCallback so that the single callback object is added to the pager at most
     * once.
     */
    private boolean callbackRegistered;
    /**
     * Called only from the idle branch of the page callback, with the menu that has settled under
     * the centre needle.
     */
    private OnItemSelectedChangeListener itemSelectedListener;
    /**
     * 单行可显示个数
     */
    private float oneLineItemCount = 4f;
    /**
     * 中间大字体的字体大小
     */
    private int middleTextSize;
    /**
     * 普通字体大小
     */
    private int normalTextSize;
    /**
     * 中间大字体的字体颜色
     */
    private int middleTextColor;
    /**
     * 普通字体的字体颜色
     */
    private int normalTextColor;
    /**
     * 副刻度线的颜色
     */
    private int rulerNeedleColor;
    /**
     * 中间大刻度线的颜色
     */
    private int rulerMiddleNeedleColor;

    /**
     * 副线的个数
     */
    private int oneSideNeedleCount;
    /**
     * 数据刻度的间距
     */
    private int itemWidth;
    /**
     * 刻度线的底部间距
     */
    private int rulerMarginBottom;

    /**
     * 刻度文字上下间距
     */
    private int rulerTextPadding;
    /**
     * 当前大刻度的位置
     */
    private int currentPosition = 0;
    /**
     * 当前选中的刻度
     */
    private int userSetPosition = 0;
    /**
     * 页面滚动偏移 0.2 左右震动
     */
    private float lastPageOffset;
    /**
     * 是否忽略震动
     */
    private boolean ignoreVibrate = true;
    /**
     * 是否触摸状态下
     */
    private boolean isTouching = false;
    /**
     * Refilled in place by setData rather than replaced, so the list object handed to the adapter
     * in initView stays the same one.
     */
    private List<RulerMenu> menuList = new ArrayList<>();

    /**
     * These are the edge positions that updateTextAlphaRange last gave a fade gradient, or -1
     * before that first happens. refreshHighlightedItems uses them to strip the gradients once a
     * scroll starts.
     */
    private int highlightStart = -1;
    private int highlightEnd = -1;

    /**
     * This is the only constructor, so the view needs an attribute set, as from layout inflation;
     * all of the setup happens in initView.
     */
    public RulerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 设置要显示的数据
     *
     * @param data data
     * @param curIndex curPosition
     */
    public void updateData(List<RulerMenu> data, int curIndex) {
        // Null or empty input is ignored, which leaves the current ruler and selection untouched.
        if (data == null || data.size() == 0) {
            return;
        }

        // Order is ignored. Menus are compared by their labels parsed as doubles, and an
        // unparsable label counts as 0, so two non-numeric labels compare as equal.
        boolean isDataSame =
                ListUtil.isEqualIgnoreOrder(
                        menuList,
                        data,
                        (t1, t2) -> {
                            if (t1 == t2) {
                                return 0;
                            }
                            return Double.compare(
                                    NumberUtil.parseDoubleOrDefault(t1.getLabel(), 0),
                                    NumberUtil.parseDoubleOrDefault(t2.getLabel(), 0));
                        });

        // Checks that the label at curIndex in the new data matches the label of the menu now
        // under currentPosition.
        boolean isSelectGroupIdSame = isSameSelectedGroup(data, curIndex);

        VaLog.info(TAG, "isDataSame {} , isSelectGroupIdSame {} vpItemPosition {}", isDataSame, isSelectGroupIdSame, currentPosition);

        // currentPosition starts at 0, so a first call falls through to a full reset. When nothing
        // has changed, the ruler re-centres on its existing pager position instead of jumping back
        // to the middle of the pager range.
        if (isDataSame && isSelectGroupIdSame && currentPosition != 0) {
            VaLog.d(TAG, "updateData data same");
            scrollToPosition2(currentPosition);
            return;
        }

        // setData moves currentPosition to the middle of the adapter's range, and the deferred
        // ScrollInner then offsets that by curIndex within its block.
        setData(data);
        setInitSelectPosition(curIndex);
    }

    private void setData(List<RulerMenu> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        menuList.clear();
        menuList.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Starting from the middle leaves room to scroll both ways; for example, 1000 items
            // give position 500.
            currentPosition = adapter.getItemCount() / 2;
        }
    }

    /**
     * The jump waits for the next global layout, after notifyDataSetChanged has taken effect. The
     * listener removes itself, so each call jumps only once.
     */
    private void setInitSelectPosition(int curIndex) {
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaLog.info(TAG, "setInitSelectPosition onGlobalLayout");
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ScrollInner(curIndex);
                        // Styling is posted so that it runs after this layout pass, when the views
                        // at the new pager position can be found.
                        post(
                                () ->
                                {
                                    updateSelectWhenInit(currentPosition);
                                });
                    }
                });
    }

    /**
     * 调整中间字体大小
     */
    private void adjustMiddleTextSize() {
        // Measures the recommended-music group name at the middle size against a quarter of the
        // screen width. If the name does not fit, the middle size is shrunk once. This runs before
        // initView hands middleTextSize to the adapter, so the adapter gets the adjusted value.
        TextPaint paint = new TextPaint();
        paint.setTextSize(middleTextSize);
        int lineWidth =
                (int) paint.measureText(getContext().getString(R.string.group_name_recommended_music));
        int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(getContext());
        int itemWidth = screenWidth / 4;
        VaLog.info(TAG, "screenWidth = {}, itemWidth = {}, lineWidth = {}", screenWidth, itemWidth, lineWidth);
        if (lineWidth > itemWidth) {
            // intValue truncates: 45 px becomes 36, and 46 px becomes 36.8, which truncates to 36.
            this.middleTextSize = new BigDecimal(this.middleTextSize).multiply(new BigDecimal("0.8")).intValue();
        }
    }

    /**
     * 移动到某个位置
     *
     * @param position int
     */
    private void moveToPage(int position) {
        // Animated scroll used as the adapter's item-click handler. All restyling is left to the
        // page callbacks.
        viewPager.setCurrentItem(position, true);
    }

    private float interpolateTextSize(float progress) {
        // Linear blend from the normal size at progress 0 to the middle size at progress 1. For
        // example, normal 30, middle 40 and progress 0.5 give 35.
        return normalTextSize + (middleTextSize - normalTextSize) * progress;
    }

    /**
     * 重置隐藏高亮的文字
     */
    private void refreshHighlightedItems() {
        // Runs when the pager leaves the idle state: it drops the fade gradients on the two edge
        // items so they draw plainly while moving.
        if (highlightEnd != -1) {
            resetItemAt(highlightEnd);
        }
        if (highlightStart != -1) {
            resetItemAt(highlightStart);
        }
    }

    private void resetItemAt(int index) {
        findItemTextView(index).ifPresent(this::resetItemStyle);
    }

    private void resetItemStyle(TextView textView) {
        // The shader is cleared first because, while a shader is set, Paint fills text from the
        // shader rather than from the text colour.
        RulerViewHelper.clearShader(textView);
        textView.setTextColor(normalTextColor);
    }

    private void doVibrateSound() {
        VaLog.info(TAG, "doVibrateSound ignoreVibrate {}", ignoreVibrate);
        // Stays silent until a touch-down clears the flag. ScrollInner sets the flag again before
        // each programmatic jump.
        if (ignoreVibrate) {
            return;
        }

        VoiceRouter.getService(EmuiService.class).doHwVibrator("haptic.control.time_scroll");

        if (soundPool != null) {
            soundPool.playRulerSound();
        }
    }

    private void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Finds the label view for a pager position through the inner RecyclerView's layout manager. A
     * position that is not laid out now, or a recycler that setupChildRecycler has not captured
     * yet, gives empty, and every styling helper then skips that position.
     */
    private Optional<TextView> findItemTextView(int position) {
        if (childRecycler == null) {
            return Optional.empty();
        }

        View view = childRecycler.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return Optional.empty();
        }
        TextView textView = view.findViewById(R.id.tv);
        if (textView == null) {
            return Optional.empty();
        }

        VaLog.info(TAG, "getItemTextView position {} textView {}", position, textView);
        return Optional.of(textView);
    }

    private void applyMeasuredGradient(TextView textView) {
        RulerViewHelper.applyMeasuredGradient(textView, normalTextColor);
    }

    private void applyTextLengthGradient(TextView textView) {
        RulerViewHelper.applyTextLengthGradient(textView, normalTextColor);
    }

    /**
     * position is the page currently shown first, and positionOffset is how far the drag has moved
     * toward position + 1. Past the half, position + 1 grows: offset 0.75 gives factor 0.5. Below
     * the half, position grows: offset 0.25 also gives factor 0.5. At exactly 0.5 both labels sit
     * at normal size. Whichever item is losing snaps straight to normal size and colour.
     */
    private void handlePageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        VaLog.info(TAG, "onPageScrolled {}", position);

        final float HALF = 0.5f;
        final float TWO = 2.0f;
        final float VERY_SMALL = 0.0f;

        if (positionOffset > HALF) {
            float factor = (positionOffset - HALF) * TWO;
            setItemTextSize(position + 1, interpolateTextSize(factor));
            setItemTextSize(position, interpolateTextSize(VERY_SMALL));
            setItemColor(position, normalTextColor);
            setItemColor(position + 1, middleTextColor);
        } else {
            float factor = (HALF - positionOffset) * TWO;
            setItemTextSize(position, interpolateTextSize(factor));
            setItemTextSize(position + 1, interpolateTextSize(VERY_SMALL));
            setItemColor(position, middleTextColor);
            setItemColor(position + 1, normalTextColor);
        }

        // Ticks whenever the offset has moved more than 0.2 since the last tick. Starting from 0,
        // it ticks at 0.21 and next above 0.41. lastPageOffset advances only on a tick, so the
        // wrap back toward 0 after a page change also ticks.
        if (Math.abs(positionOffset - lastPageOffset) > 0.2f) {
            doVibrateSound();
            lastPageOffset = positionOffset;
        }
    }

    /**
     * Jumps without animation to menu index position inside the same block of menuList.size()
     * pager positions as currentPosition, because lastPosition - lastPosition % size is the block
     * start. With size 5, currentPosition 502 and position 3, the result is 500 + 3 = 503. An
     * index at or above the size lands in a later block. The method also moves the large text size
     * from the old position to the new one.
     */
    private void ScrollInner(int position) {
        if (menuList == null || menuList.size() == 0) {
            VaLog.info(TAG, "scrollInner list null", userSetPosition, currentPosition);
            return;
        }
        ignoreVibrate = true;
        int lastPosition = currentPosition;
        currentPosition = lastPosition - lastPosition % menuList.size() + position;
        userSetPosition = position;
        VaLog.info(TAG, "setPosition {} {}", position, currentPosition);
        if (viewPager != null) {
            setItemTextSize(lastPosition, interpolateTextSize(0));
            viewPager.setCurrentItem(currentPosition, false);
            setItemTextSize(currentPosition, interpolateTextSize(1));
        }
    }

    /**
     * Attributes are read, and the middle size adjusted, before the adapter is configured from
     * them. The inner RecyclerView and the view width exist only after the first layout, so
     * capturing them and making the initial jump wait for a one-shot global layout listener.
     */
    private void initView(Context context, AttributeSet attrs) {
        VaLog.info(TAG, "init");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.layout_ruler, this, true);
        readAttributes(context, attrs);
        adjustMiddleTextSize();
        viewPager = root.findViewById(R.id.vp);
        // Keeps pages beyond the visible count bound on each side, for example a limit of 5 for 4
        // visible items, so that findItemTextView can reach the faded edge items.
        viewPager.setOffscreenPageLimit((int) (oneLineItemCount + 1));

        adapter = new RulerAdapter(menuList);
        adapter.setNormalColor(normalTextColor);
        adapter.setTextSize(normalTextSize);
        adapter.setPaintColor2(rulerNeedleColor);
        adapter.setNeedleMargin(rulerMarginBottom);
        adapter.setTextBottomMargin(rulerTextPadding);
        adapter.setOneSideNeedleCount2(oneSideNeedleCount);
        adapter.setMiddleTextSize(middleTextSize);
        adapter.setSelectedColor(middleTextColor);
        adapter.setItemClickListener(this::moveToPage);
        viewPager.setAdapter(adapter);

        middleNeedleView = root.findViewById(R.id.iv_middle_needle);
        middleNeedleView.setColorFilter(rulerMiddleNeedleColor);
        createPageCallback();

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaLog.info(TAG, "onGlobalLayout {}");
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The padding depends on the measured width of this view, which is known
                        // only after layout.
                        setupChildRecycler(getWidth());
                        // Re-applies userSetPosition, which stays 0 unless updateData has already
                        // jumped somewhere.
                        ScrollInner(userSetPosition);
                        post(
                                () ->
                                {
                                    updateSelectWhenInit(currentPosition);
                                });
                    }
                });
    }

    /**
     * The code expects the pager's first child to be the RecyclerView that holds its pages, and
     * keeps that view for item lookups; if it is not, childRecycler stays null. Each item is width
     * / oneLineItemCount wide. Equal side padding with clipToPadding off lets the first and last
     * items reach the centre: a width of 1000 with 4 items gives itemWidth 250 and padding of 375
     * on each side.
     */
    private void setupChildRecycler(int width) {
        View childAt = viewPager.getChildAt(0);
        if (!(childAt instanceof RecyclerView)) {
            return;
        }
        childRecycler = (RecyclerView) childAt;
        itemWidth = (int) (width / oneLineItemCount);
        int paddingStartEnd = (width - itemWidth) / 2;
        childRecycler.setPadding(paddingStartEnd, 0, paddingStartEnd, 0);
        childRecycler.setClipToPadding(false);
    }

    /**
     * Restyles after a jump that had no scroll: the centre gets middle size and colour, its right
     * neighbour is set back to normal, and the edges around it get their fades.
     */
    private void updateSelectWhenInit(int index) {
        VaLog.info(TAG, "updateSelectWhenInit {}", index);
        setItemTextSize(index, interpolateTextSize(1));
        setItemTextSize(index + 1, interpolateTextSize(0));
        setItemColor(index, middleTextColor);
        setItemColor(index + 1, normalTextColor);
        updateTextAlphaAround(index);
    }

    /**
     * Re-centres on a pager position after the next layout of the inner RecyclerView, and does
     * nothing if the recycler was never captured. The adapter learns the middle position before
     * notifyDataSetChanged rebinds the items. The text styling is posted so that it applies to the
     * rebound views.
     */
    private void scrollToPosition2(int position) {
        if (viewPager == null) {
            VaLog.d(TAG, "scrollToPosition viewPager2 null {}", position);
            return;
        }
        if (childRecycler == null) {
            VaLog.d(TAG, "scrollToPosition childRecycler null {}", position);
            return;
        }
        ViewTreeObserver viewTreeObserver = childRecycler.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        VaLog.d(TAG, "scrollToPosition onGlobalLayout {}", position);
                        if (childRecycler == null) {
                            return;
                        }
                        childRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (adapter == null || viewPager == null) {
                            return;
                        }
                        adapter.setMiddlePosition(position);
                        childRecycler.scrollToPosition(position);
                        adapter.notifyDataSetChanged();
                        post(
                                () ->
                                {
                                    updateSelectWhenInit(position);
                                });
                    }
                });
    }

    private boolean isSameSelectedGroup(List<RulerMenu> data, int vpItemPosition) {
        // An index past the end gives null, which matches only a menu whose label is also null.
        String groupId = vpItemPosition < data.size() ? data.get(vpItemPosition).getLabel() : null;
        if (adapter == null) {
            return false;
        }
        Optional<RulerMenu> currentRulerMenuOptional = adapter.getMenuAt(currentPosition);
        if (!currentRulerMenuOptional.isPresent()) {
            return false;
        }
        return TextUtils.equals(currentRulerMenuOptional.get().getLabel(), groupId);
    }

    private void updateTextAlphaAround(int position) {
        // The radius is half the visible count, rounded up: 4 items give 2, so around position 10
        // the fades fall on 8 and 12.
        int radius = (int) Math.ceil(oneLineItemCount / 2);
        updateTextAlphaRange(position - radius, position + radius);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Every colour defaults to white and each size falls back to a resource dimension. Values
        // are read once, before the adapter exists, so later changes must go through the setters.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView);

        middleTextSize =
                typedArray.getDimensionPixelSize(
                        R.styleable.RulerView_middleTextSize,
                        getResources().getDimensionPixelSize(R.dimen.emui_text_size_body1));

        normalTextSize =
                typedArray.getDimensionPixelSize(
                        R.styleable.RulerView_normalTextSize,
                        getResources().getDimensionPixelSize(R.dimen.emui_text_size_body3));

        middleTextColor =
                typedArray.getColor(R.styleable.RulerView_middleTextColor, Color.WHITE);

        normalTextColor =
                typedArray.getColor(R.styleable.RulerView_normalTextColor, Color.WHITE);

        rulerNeedleColor =
                typedArray.getColor(R.styleable.RulerView_rulerNeedleColor, Color.WHITE);

        rulerMiddleNeedleColor =
                typedArray.getColor(R.styleable.RulerView_rulerMiddleNeedleColor, Color.WHITE);


        // A float, so fractional counts are accepted. With 4.5, item widths divide by 4.5, the
        // radius becomes ceil(2.25) = 3 and the offscreen limit becomes 5.
        oneLineItemCount = typedArray.getFloat(R.styleable.RulerView_oneLineItemCount, 4f);



        rulerMarginBottom =
                typedArray.getDimensionPixelSize(
                        R.styleable.RulerView_rulerMarginBottom,
                        getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_end));

        rulerTextPadding =
                typedArray.getDimensionPixelSize(R.styleable.RulerView_rulerTextPadding, 0);

        oneSideNeedleCount = typedArray.getInt(R.styleable.RulerView_oneSideNeedleCount, 5);

        // The TypedArray is recycled here, so no attribute can be read from it after this line.
        typedArray.recycle();
    }

    private void createPageCallback() {
        // The callback's three hooks split the work. Scrolling interpolates sizes and colours
        // between two neighbours, a touch-driven selection ticks and sets the centre size, and
        // settling restyles the whole window and reports the menu. The callback is registered as
        // soon as it is created.
        pageChangeCallback =
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                        // Only the settled state reports a selection. Any other state strips the
                        // edge fades while the pages move.
                        if (state == ViewPager2.SCROLL_STATE_IDLE) {
                            // This local shadows the field, which is why the field is written
                            // through RulerView.this below.
                            int currentPosition = viewPager.getCurrentItem();
                            VaLog.info(TAG, "onPageScrollStateChanged currentPosition {}", currentPosition);
                            if (adapter != null) {
                                adapter.setMiddlePosition(currentPosition);
                            }
                            updateTextAlphaAround(currentPosition);
                            applySizesAround(currentPosition);
                            // The field updates and the listener call happen only when a listener
                            // is set and menus exist. The modulo turns the pager position into a
                            // menu index, for example 503 % 5 = 3.
                            if (itemSelectedListener != null
                                    && menuList != null
                                    && menuList.size() > 0) {
                                userSetPosition = currentPosition % menuList.size();
                                RulerView.this.currentPosition = currentPosition;
                                itemSelectedListener.onItemSelected(menuList.get(userSetPosition));
                            }
                        } else {
                            refreshHighlightedItems();
                        }
                    }

                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        handlePageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        VaLog.info(TAG, "onPageSelected {} userSetPosition {}", position, userSetPosition);
                        // Only selections made while a finger is down tick and restyle here. Jumps
                        // from setCurrentItem get their styling from the code that made them, or
                        // from the idle state.
                        if (isTouching) {
                            doVibrateSound();
                        } else {
                            VaLog.info(TAG, "onPageSelected isTouch false");
                            return;
                        }

                        if (adapter != null) {
                            adapter.setMiddlePosition(position);
                        }

                        setItemTextSize(position, interpolateTextSize(1));
                        updateTextAlphaAround(position);
                    }
                };
        registerPageCallback();
    }

    /**
     * Gives the centre the middle size and every other position within the radius the normal size,
     * for example 8 through 12 around 10 with four visible items. Positions without a laid-out
     * view are skipped.
     */
    private void applySizesAround(int currentPosition) {
        setItemTextSize(currentPosition, interpolateTextSize(1));
        int radius = (int) Math.ceil(oneLineItemCount / 2);
        for (int p = currentPosition - radius; p <= currentPosition + radius; p++) {
            if (p != currentPosition) {
                setItemTextSize(p, interpolateTextSize(0));
            }
        }
    }

    private void applyColorsAround(int currentPosition) {
        setItemColor(currentPosition, middleTextColor);
        int radius = (int) Math.ceil(oneLineItemCount / 2);
        for (int p = currentPosition - radius; p <= currentPosition + radius; p++) {
            if (p != currentPosition) {
                setItemColor(p, normalTextColor);
            }
        }
    }

    private void registerPageCallback() {
        VaLog.info(TAG, "registerOnPageChangeListener");
        if (callbackRegistered) {
            return;
        }
        callbackRegistered = true;
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Items strictly between start and end lose any gradient. start gets a fade that rises from
     * left to right, and end gets one that falls from left to right, so the ruler fades out on
     * both sides. The bounds are also kept for refreshHighlightedItems.
     */
    private void updateTextAlphaRange(int start, int end) {
        VaLog.info(TAG, "updateTextAlpha start {} end {}", start, end);
        for (int p = start + 1; p < end; p++) {
            findItemTextView(p)
                    .ifPresent(
                            v -> {
                                RulerViewHelper.clearShader(v);
                            });
        }
        applyTextLengthGradientAt(start);
        applyMeasuredGradientAt(end);
        if (adapter != null) {
            adapter.setStartPosition(start);
            adapter.setEndPosition(end);
        }
        highlightStart = start;
        highlightEnd = end;
    }

    private void applyTextLengthGradientAt(int i) {
        findItemTextView(i).ifPresent(v -> applyTextLengthGradient(v));
    }


    private void applyMeasuredGradientAt(int i) {
        findItemTextView(i).ifPresent(v -> applyMeasuredGradient(v));
    }

    private void setItemColor(int position, int color) {
        findItemTextView(position)
                .ifPresent(v -> applyTextColor(color, v));
    }

    private static void applyTextColor(int color, TextView textView) {
        textView.setTextColor(color);
    }


    private void setItemTextSize(int position, float textSize) {
        VaLog.info(TAG, "updateTextSize");
        findItemTextView(position).ifPresent(v -> applyTextSize(textSize, v));
    }

    private static void applyTextSize(float textSize, TextView textView) {
        VaLog.info(TAG, "updateTextSize find");
        // Sizes are in pixels, matching the dimension values read in readAttributes.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh pool is created per attach to pair with the release queued in
        // onDetachedFromWindow.
        soundPool = new HwSoundPool();
        soundPool.load(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pool is captured before the hand-off, so a later attach that replaces soundPool
        // cannot lead the background task to release the new pool.
        HwSoundPool oldPool = soundPool;
        AppExecutors.taskExecutor.execute(
                () -> {
                    if (oldPool != null) {
                        oldPool.release();
                    }
                },
                "releaseSoundPool");
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // A touch-down seen here turns on vibration and sound for the scrolling that follows,
        // including a touch that starts on an item.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ignoreVibrate = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // isTouching spans from down to up or cancel, and onPageSelected checks it to tell
        // finger-driven selections apart.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Recolours only the centre and the laid-out positions within the radius around the pager's
     * current item.
     */
    public void setMiddleTextColor(int middleTextColor) {
        this.middleTextColor = middleTextColor;
        if (viewPager != null) {
            applyColorsAround(viewPager.getCurrentItem());
        }
    }

    /**
     * The adapter gets the new colour as well. Fade gradients pick up normalTextColor when they
     * are next applied.
     */
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        if (viewPager != null) {
            applyColorsAround(viewPager.getCurrentItem());
        }
        if (adapter != null) {
            adapter.setNormalColor(normalTextColor);
        }
    }

    public void setOnItemSelectedChangeListener(
            OnItemSelectedChangeListener onItemSelectedChangeListener) {
        this.itemSelectedListener = onItemSelectedChangeListener;
    }

    public void setOneSideNeedleCount(int oneSideNeedleCount) {
        this.oneSideNeedleCount = oneSideNeedleCount;
        if (adapter != null) {
            adapter.setOneSideNeedleCount2(oneSideNeedleCount);
        }
    }

    public void setRulerMiddleNeedleColor(int rulerMiddleNeedleColor) {
        this.rulerMiddleNeedleColor = rulerMiddleNeedleColor;
        if (middleNeedleView != null) {
            middleNeedleView.setColorFilter(rulerMiddleNeedleColor);
        }
    }

    public void setRulerNeedleColor(int rulerNeedleColor) {
        this.rulerNeedleColor = rulerNeedleColor;
        if (adapter != null) {
            adapter.setPaintColor2(rulerNeedleColor);
        }
    }

    /**
     * Jumps without animation to the first menu whose label equals groupType, unless the menu at
     * currentPosition already has that label. An unknown label leaves the ruler where it is.
     * Adapter indices from 0 to getMenuCount are passed straight to ScrollInner as menu indices.
     */
    public void setSelectGroupIgnoreCallback(String groupType) {
        if (groupType == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        VaLog.info(TAG, "setSelectGroup groupType {}", groupType);
        Optional<RulerMenu> currentMenuOptional = adapter.getMenuAt(currentPosition);
        VaLog.info(TAG, "setSelectGroup currentRulerMenuOptional type {}",
                currentMenuOptional.map(RulerMenu::getLabel).orElse(null));
        if (currentMenuOptional.isPresent()
                && TextUtils.equals(currentMenuOptional.get().getLabel(), groupType)) {
            VaLog.info(TAG, "setSelectGroup group same");
            return;
        }

        for (int position = 0; position < adapter.getMenuCount(); position++) {
            Optional<RulerMenu> optionalRulerMenu = adapter.getMenuAt(position);
            if (optionalRulerMenu.isPresent()) {
                VaLog.info(TAG, "optionalRulerMenu.get().getGroupId() {} group {}", optionalRulerMenu.get().getLabel(), groupType);
                if (TextUtils.equals(optionalRulerMenu.get().getLabel(), groupType)) {
                    ScrollInner(position);
                    return;
                }
            }
        }
    }

    /**
     * Returns the list field itself rather than a copy, so the returned list reflects later
     * updateData calls.
     */
    public List<RulerMenu> getData() {
        return menuList;
    }
}
