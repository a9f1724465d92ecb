/*
 * Lays out capsule buttons in rows that wrap when the next button would pass the view's width, and
 * reports the shown words as exposure events. The buttons are either plain text hot words or
 * icon-and-title cards. setHotWords or bindCardWords rebuild the children and the word list.
 * onMeasure then counts rows to size the view, and onLayout places each child using the width and
 * spacing fields those steps left behind. Attaching starts a timer and a focus listener. Detaching
 * while focused, or losing focus while at least half visible, sends one record per word, but only
 * after an exposure bean is set and more than 500 ms have passed.
 */
package com.huawei.hiscenario.discovery.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.service.common.exposure.IExposure;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCapsuleView extends RelativeLayout implements View.OnAttachStateChangeListener, IExposure {
    public ButtonClickListener buttonClickListener;
    public View contentView;

    // 1: the layout is limited to two rows
    public int currentLayout;
    /**
     * Time in milliseconds from which the 500 ms exposure threshold is counted. It is reset on
     * attach and whenever focus returns while the view is shown.
     */
    public long enterTime;
    /**
     * Capsule size and gaps in pixels. The constructor sets them to 28, 8 and 8 dp, bindCardWords
     * switches them to 32, 12 and 12 dp, and setHotWords leaves them as they are.
     */
    public int itemHeight;
    public int itemHorizontalSpace;
    public int itemVerticalSpace;
    public WindowFocusListener listener;
    /**
     * Holds the row count during onMeasure, starting at 1, and the zero-based current row during
     * onLayout, so its value between passes depends on which pass ran last.
     */
    public int number;
    /**
     * Last focus state seen by WindowFocusListener. It starts true, so a detach before any focus
     * change still reports.
     */
    public boolean windowFocused;

    /**
     * Words sent on exposure: the list passed to setHotWords itself, or a fresh list of card
     * titles built by bindCardWords.
     */
    public List<String> words;
    /**
     * Width taken from the last measure spec. onLayout wraps against it, so a layout pass relies
     * on a prior measure.
     */
    public int width;
    public BiExposureBean exposureBean;

    public SearchCapsuleView(Context context) {
        this(context, null);
    }

    public SearchCapsuleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SearchCapsuleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Converts the default capsule height and gaps from dp to pixels. The view listens to its own
     * attach state, so the attach callbacks receive this view.
     */
    public SearchCapsuleView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        itemHeight = SizeUtils.dp2px(28.0f);
        itemHorizontalSpace = SizeUtils.dp2px(8.0f);
        itemVerticalSpace = SizeUtils.dp2px(8.0f);
        enterTime = 0;
        windowFocused = true;
        addOnAttachStateChangeListener(this);
    }

    /**
     * Stores the list as given, replaces all children with one text button per word in list order,
     * and asks for a new layout; a null or empty list leaves no children. Each button passes only
     * its word on, and the click listener is read at click time, so a listener set later still
     * receives clicks. The view is then registered for exposure under the hot-words key.
     */
    public final void setHotWords(List<String> list) {
        this.words = list;
        removeAllViews();
        if (CollectionUtils.isNotEmpty(list)) {
            int i = 0;
            while (true) {
                if (i < list.size()) {
                    TextCapsuleButton textCapsuleButton = new TextCapsuleButton(getContext(), i, 0);
                    textCapsuleButton.position = i;
                    textCapsuleButton.setButtonContent(list.get(i));
                    textCapsuleButton.setButtonClickListener((word, position) -> {
                        if (buttonClickListener != null) {
                            buttonClickListener.onButtonClick(word);
                        }
                    });
                    addView(textCapsuleButton);
                    i++;
                } else {
                    break;
                }
            }
        }
        requestLayout();
        ExposureTracker.getInstace().initExposureView(this, ExposureHelper.createExposureBean(
            "exposure_discovery_search_hot_words_view", "page_discovery_search_scenario"));
    }

    @Override
    public void setData(BiExposureBean biExposureBean) {
        this.exposureBean = biExposureBean;
    }

    /**
     * Switches to two-row mode and larger capsules, then builds one icon button per element,
     * taking its title and logo. Every element must be a DiscoveryCardInfo or the cast throws.
     * With a large font scale, the title is set to 24 in unit 1, which is
     * TypedValue.COMPLEX_UNIT_DIP.
     */
    public final void bindCardWords(String tabId, List list) {
        this.currentLayout = 1;
        this.words = new ArrayList();
        removeAllViews();
        this.itemHeight = SizeUtils.dp2px(32.0f);
        this.itemVerticalSpace = SizeUtils.dp2px(12.0f);
        this.itemHorizontalSpace = SizeUtils.dp2px(12.0f);
        if (CollectionUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                IconCapsuleButton iconCapsuleButton = new IconCapsuleButton(getContext());
                iconCapsuleButton.position = i;
                String title = ((DiscoveryCardInfo) list.get(i)).getTitle();
                this.words.add(title);
                iconCapsuleButton.setButtonContent(title);
                iconCapsuleButton.setImageIcon(((DiscoveryCardInfo) list.get(i)).getLogo());
                iconCapsuleButton.setButtonClickListener((word, position) -> {
                    if (buttonClickListener != null) {
                        buttonClickListener.onButtonClick(word);
                    }
                });
                if (AppUtils.isFontScaleL()) {
                    iconCapsuleButton.titleView.setTextSize(1, 24.0f);
                }
                addView(iconCapsuleButton);
            }
        }
        requestLayout();
        // The exposure key depends only on whether the tab id equals "423"; any other id,
        // including null, gets the popular hot-words key.
        ExposureTracker.getInstace().initExposureView(this, ExposureHelper.createExposureBean(
            "423".equals(tabId) ? "exposure_discovery_search_words_view" : "exposure_discovery_popular_hot_words_view",
            "page_discovery_search_scenario"));
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, so their measured widths are valid in the
        // loop below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = View.MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        this.number = 1;
        int rowWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                int measuredWidth = childAt.getMeasuredWidth();
                int spacing = this.itemHorizontalSpace;
                // Each child is counted with a gap before it. For example, with width 300, gap 8
                // and three 100 px children, the running width goes 108, then 216, then 324, which
                // overflows and gives two rows.
                if (rowWidth + spacing + measuredWidth > this.width) {
                    // In two-row mode, an overflow on the second row neither adds a row nor resets
                    // the running width, so the measured height stays at two rows.
                    if (!(this.currentLayout == 1 && this.number == 2)) {
                        this.number++;
                        rowWidth = spacing + measuredWidth;
                    }
                } else {
                    rowWidth += measuredWidth + spacing;
                }
            }
        }
        // Height is rows times (capsule height plus vertical gap); with the defaults and two rows
        // this is about 72 dp in pixels.
        setMeasuredDimension(this.width, (this.itemHeight + this.itemVerticalSpace) * this.number);
    }

    @Override // android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        this.number = 0;
        int x = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                int measuredWidth = childAt.getMeasuredWidth();
                // This uses the same fit test as onMeasure, so rows break at the same children; a
                // wrapped child starts at the left edge of the next row.
                if (x + this.itemHorizontalSpace + measuredWidth > this.width) {
                    this.number++;
                    int verticalSpace = this.itemVerticalSpace;
                    int itemHeight = this.itemHeight;
                    int y = (verticalSpace + itemHeight) * this.number;
                    childAt.layout(0, y, measuredWidth, itemHeight + y);
                    // After a wrap, x ends up as gap plus child width, matching the running width
                    // onMeasure gives a row's first child.
                    x = this.itemHorizontalSpace;
                } else {
                    int verticalSpace = this.itemVerticalSpace;
                    int itemHeight = this.itemHeight;
                    int y = (verticalSpace + itemHeight) * this.number;
                    childAt.layout(x, y, measuredWidth + x, itemHeight + y);
                    x += this.itemHorizontalSpace;
                }
                x += measuredWidth;
            }
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // The attached view is this capsule view itself, kept as contentView for visibility
        // checks, and the exposure timer starts now.
        this.enterTime = System.currentTimeMillis();
        this.contentView = view;
        this.listener = new WindowFocusListener();
        getViewTreeObserver().addOnWindowFocusChangeListener(this.listener);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        // Reports on detach only while the window still had focus, since losing focus has already
        // tried a report through reportVisibleViews.
        getViewTreeObserver().removeOnWindowFocusChangeListener(this.listener);
        this.listener = null;
        this.contentView = null;
        if (this.windowFocused) {
            collectData(view);
        }
    }

    @Override // com.huawei.hiscenario.service.common.exposure.IExposure
    public final void collectData(View view) {
        // Nothing is reported until setData provides a bean; a view shown for 500 ms or less, or
        // with no words, reports nothing.
        if (view != null && this.exposureBean != null) {
            if (System.currentTimeMillis() - this.enterTime > 500 && this.words != null) {
                for (String word : this.words) {
                    // Sends one event per word, each tagged as "hot_word" in the content JSON,
                    // including card titles from bindCardWords.
                    BiUtils.getHiScenarioExposure(this.exposureBean, "", BiUtils.getContentSearchJson(word, "hot_word"));
                }
            }
        }
    }

    public void setClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        void onButtonClick(String word);
    }

    /**
     * Keeps windowFocused current. Regaining focus restarts the timer if contentView is visible
     * and shown, and losing focus tries a report.
     */
    public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
        @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
        public final void onWindowFocusChanged(boolean hasFocus) {
            SearchCapsuleView.this.windowFocused = hasFocus;
            if (hasFocus) {
                if (!(SearchCapsuleView.this.contentView == null || SearchCapsuleView.this.contentView.getVisibility() != View.VISIBLE || !SearchCapsuleView.this.contentView.isShown())) {
                    SearchCapsuleView.this.enterTime = System.currentTimeMillis();
                }
            } else {
                SearchCapsuleView.reportVisibleViews(SearchCapsuleView.this);
            }
        }
    }

    // Reports exposure when at least half of the view's area is visible
    public static void reportVisibleViews(SearchCapsuleView searchCapsuleView) {
        // Requires an attached, visible and shown contentView with a non-zero size; otherwise
        // nothing is reported.
        if (searchCapsuleView.contentView != null && searchCapsuleView.contentView.getVisibility() == View.VISIBLE && searchCapsuleView.contentView.isShown()) {
            int width2 = searchCapsuleView.contentView.getWidth();
            int height = searchCapsuleView.contentView.getHeight();
            if (width2 != 0 && height != 0) {
                Rect rect = new Rect();
                if (searchCapsuleView.contentView.isShown() && searchCapsuleView.contentView.getLocalVisibleRect(rect)) {
                    int width3 = rect.right - rect.left;
                    // Compares the full area with twice the visible area, so no division is
                    // needed. A 200x100 view (20000) with a 200x50 visible rect gives 10000
                    // shifted to 20000 and reports; with 200x49 it gives 19600 and does not.
                    if (width2 * height <= (rect.bottom - rect.top) * width3 << 1) {
                        searchCapsuleView.collectData(searchCapsuleView.contentView);
                    }
                }
            }
        }
    }
}
