/*
 * Lays out a content string as a row of tokens and draws chosen character ranges as rounded,
 * tappable bubbles with their own background and text colours. It wraps lines itself rather than
 * through the base text layout. setBubbleContent stores the text and the BubbleBean ranges, clears
 * both layout lists and requests layout. onMeasure then tokenizes the text, measures each token
 * and walks the tokens through normalBubble, which appends positioned text beans and background
 * fragments while tracking the pen x (textWidth), the baseline (textY) and the line count; a token
 * that straddles a bubble edge is split and the whole layout restarts. onDraw paints the fragments
 * and then the text, touch, hover and accessibility actions hit-test the same fragments, and
 * right-to-left locales mirror every x as widthSize minus x when drawing and hit testing.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.BubbleBgBean;
import com.huawei.hiscenario.create.bean.BubbleTextBean;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * Bubble TextView
 */
public class BubbleTextView extends HwTextView {
    // Last Bubble's Corner is All.
    private static final int BUBBLE_ALL_CORNER = 0;

    // Last Bubble's Corner is left.
    private static final int BUBBLE_LEFT_CORNER = 1;

    // Last Bubble's Corner is Right.
    private static final int BUBBLE_RIGHT_CORNER = 2;

    // Last Bubble's Corner is None.
    private static final int BUBBLE_NONE_CORNER = 3;

    private static final int VALUE_1 = 1;

    private static final int VALUE_2 = 2;

    private static final int VALUE_3 = 3;

    private static final int VALUE_4 = 4;

    private static final int VALUE_5 = 5;

    private static final int VALUE_6 = 6;

    private static final int VALUE_7 = 7;

    private static final int VALUE_8 = 8;

    private static final int VALUE_12 = 12;

    private static final int VALUE_14 = 14;

    private static final int VALUE_28 = 28;

    // Save draw bubble's corner style.
    private final float[] radiusArray = new float[VALUE_8];

    /**
     * Gap kept free at the right edge in several wrap checks. It is also the text inset on
     * continuation lines of a bubble, and it is doubled to shrink the maximum token width in
     * isLongerWord.
     */
    private final int viewRightSpace = SizeUtils.dp2px(VALUE_14);

    /**
     * Horizontal padding between a bubble's edge and its text. It is also the width of the fading
     * strip drawn at the open end of a bubble fragment.
     */
    private final int bubbleLeftRightPadding = SizeUtils.dp2px(VALUE_14);

    /**
     * Gap placed before a bubble (through getBubbleLeftMargin) and after a closed bubble, before
     * the next token.
     */
    private final int bubbleLeftRightMargin = SizeUtils.dp2px(VALUE_8);

    /**
     * Radius of the dot drawn for text beans marked as colour circles.
     */
    private final int sizeColorChooseBlockRadius = SizeUtils.dp2px(VALUE_6);

    /**
     * Vertical gap between lines. Line n, counted from 1, spans from (textLineHeight + lineSpace)
     * * (n - 1) down to (textLineHeight + lineSpace) * n - lineSpace.
     */
    private final int lineSpace = SizeUtils.dp2px(VALUE_12);

    /**
     * Corner radius applied to the rounded ends of bubble fragments.
     */
    private final int mRadius = SizeUtils.dp2px(VALUE_14);

    /**
     * Default bubble background, used when a bean gives no colour and as the reset colour when
     * another bubble is selected.
     */
    private final int bubbleBgColor = getResources().getColor(R.color.hiscenario_black5);

    /**
     * End colour of the fade gradients, so an open fragment end blends into whatever is behind the
     * view.
     */
    private final int bubbleTransparentColor = getResources().getColor(R.color.hiscenario_transparent);

    /**
     * Reset background for light-ring bubbles without a purchase guide in bubbleBgChange.
     */
    private final int bubbleWhiteBgColor = getResources().getColor(R.color.hiscenario_buble_textview_white);

    /**
     * Background given to every fragment of the clicked bubble.
     */
    private final int bubbleSelectBgColor = getResources().getColor(R.color.hiscenario_bubbleColor);

    /**
     * Text colour given to the clicked bubble's text beans.
     */
    private final int bubbleSelectTextColor = getResources().getColor(R.color.hiscenario_colorPrimary);

    /**
     * Single paint reused for all gradient strips; each draw call replaces its shader just before
     * drawing.
     */
    private final Paint paintShader = new Paint();

    // Save bubble bg beans.
    private List<BubbleBgBean> bubbleBgBeanList;

    // Save bubble text beans.
    private List<BubbleTextBean> bubbleTextBeanList;

    // Save text list after split.
    private List<String> stringList;

    // Save text length after split.
    private List<Float> charWidths;

    // Bubble click Listener.
    private BubbleClickListener bubbleClickListener;

    // Bubble is Left Start.
    private boolean bubbleStartFlag;

    // All Text.
    private String content;

    // Current text x baseline value.
    private float textX;

    // Current text y baseline value.
    private float textY;

    // All text line width.
    private float textWidth;

    // Bubble bg radius left value.
    private float bubbleLeft;

    // All text line num.
    private int lineNum;

    // Bubble line num.
    private int bubbleLineNum;

    // Text line height.
    private int textLineHeight;

    // Text size.
    private int bubbleTextSize;

    // Device width.
    private int screenWidth;

    // View width.
    private int widthSize;

    /**
     * When set, a zero measured width falls back to defaultWidthSize, which is computed from the
     * screen width.
     */
    private boolean isWiseScenario;

    /**
     * These margins and padding are read only by setDefaultTextWidth, which subtracts them from
     * the screen width.
     */
    private int screenMarginLeft;

    private int screenMarginRight;

    private int sceneDetailMarginLeft;

    private int sceneDetailMarginRight;

    private int bubbleTextMarginLeft;

    private int bubbleTextMarginRight;

    private int defaultWidthSize;

    private int padding;

    /**
     * Indent for wrapped lines. It is the measured width of the leading keyword when the content
     * begins with one of three resource strings, otherwise zero; every new line starts here, so
     * continuation lines align after the keyword.
     */
    private float lineStartWidth;

    /**
     * Static, so shared by all instances. It is set true on each bubble click that has a listener,
     * after which every ACTION_UP is consumed without hit testing until some caller resets it
     * through setClickFlag.
     */
    private static boolean clickFlag = false;

    /**
     * Bubble ranges from setBubbleContent, in text order. A bean's position in this list is its
     * bubbleIndex, its virtual view id, and the index getBubbleLeftMargin uses to find its
     * neighbour.
     */
    private List<BubbleBean> bubbleBeans;

    private boolean isClick = false;

    /**
     * Colour of text outside bubbles; bubbleBgChange also compares against it to stop recolouring.
     */
    private int commonTextColor = getResources().getColor(R.color.hiscenario_black90);

    /**
     * Created once, on the first setBubbleContent whose content is not a single pure bubble.
     */
    private BubbleExploreByTouchHelper mTouchHelper;

    /**
     * Implemented by callers; bubbleIndex is the bean's position in the list passed to
     * setBubbleContent.
     */
    public interface BubbleClickListener {
        /**
         * onClick bubble
         */
        void onClick(BubbleBean bean, int bubbleIndex);
    }

    /**
     * Exposes each laid-out bubble to accessibility services as a virtual button whose id is its
     * index in bubbleBeans, reusing the fragment rectangles built during layout.
     */
    public class BubbleExploreByTouchHelper extends ExploreByTouchHelper {

        /**
         * Constructs a new helper that can expose a virtual view hierarchy for
         * the specified host view.
         *
         * @param host view whose virtual view hierarchy is exposed by this
         *             helper
         */
        public BubbleExploreByTouchHelper(@NonNull View host) {
            super(host);
        }


        /**
         * Uses the same mirrored rectangle test as doClick. The first fragment in layout order
         * that contains the point decides, and a point outside all fragments yields INVALID_ID.
         */
        @Override
        public int getVirtualViewAt(float x, float y) {
            for (BubbleBgBean bubbleBgBean : bubbleBgBeanList) {
                float left = getBubbleLeft(bubbleBgBean);
                float top = bubbleBgBean.getTop();
                float right = getBubbleRight(bubbleBgBean);
                float bottom = bubbleBgBean.getBottom();
                if (left <= x && x <= right && top <= y && y <= bottom) {
                    return getBubbuleBeanIdx(bubbleBgBean.getBubbleBean());
                }
            }
            return ExploreByTouchHelper.INVALID_ID;
        }

        /**
         * Reports a bubble only if it has a background and at least one fragment in the current
         * layout. Fragments are matched by reference, so an equal but distinct bean does not
         * count.
         */
        @Override
        public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            List<BubbleBean> bubbleBeansLocal = bubbleBeans;
            for (int i = 0; i < bubbleBeansLocal.size(); i++) {
                final BubbleBean bb = bubbleBeansLocal.get(i);
                if (!bb.isHasNoBubbleBg()) {
                    if (StreamX.stream(bubbleBgBeanList).anyMatch(x -> x.getBubbleBean() == bb)) {
                        virtualViewIds.add(i);
                    }
                }
            }
        }

        /**
         * indexOf compares with equals and returns the first match, or -1 when the bean is absent.
         */
        private int getBubbuleBeanIdx(BubbleBean bb) {
            return bubbleBeans.indexOf(bb);
        }

        /**
         * Get bounds in parent from virtualViewId
         *
         * @param virtualViewId virtualViewId
         *
         * @return Bounds
         */
        @Nullable
        private Rect getBoundsInParentFrom(int virtualViewId) {
            if (virtualViewId < 0 || virtualViewId >= bubbleBeans.size()) {
                return null;
            }
            BubbleBean bb = bubbleBeans.get(virtualViewId);
            // A bubble that wraps has one fragment per line, and the widest becomes its bounds;
            // for example, fragments 300 px and 120 px wide give the 300 px one. Ties keep the
            // earlier fragment, and null is returned when no fragment matches or none has positive
            // width.
            Rect maxRect = null;
            int maxWidth = 0;
            for (BubbleBgBean bubbleBgBean : bubbleBgBeanList) {
                if (bubbleBgBean.getBubbleBean() != bb) {
                    continue;
                }
                float left = getBubbleLeft(bubbleBgBean);
                float top = bubbleBgBean.getTop();
                float right = getBubbleRight(bubbleBgBean);
                float bottom = bubbleBgBean.getBottom();
                Rect rect = new Rect();
                rect.set(FloatUtil.floatToInt(left), FloatUtil.floatToInt(top), FloatUtil.floatToInt(right), FloatUtil.floatToInt(bottom));
                if (rect.width() > maxWidth) {
                    maxWidth = rect.width();
                    maxRect = rect;
                }
            }

            return maxRect;
        }

        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
            Rect bounds = getBoundsInParentFrom(virtualViewId);
            // An id without bounds, whether out of range or without a fragment, gets an empty
            // description and an empty rectangle and nothing else.
            if (null == bounds) {
                node.setContentDescription("");
                node.setBoundsInParent(new Rect());
                return;
            }
            node.setAccessibilityFocused(true);
            node.setClassName(Button.class.getName());
            node.setBoundsInParent(bounds);
            node.setClickable(true);
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            node.setContentDescription(bubbleBeans.get(virtualViewId).getBubbleDescription());
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
            // Only clicks are handled. The click event is announced first, then the bubble is
            // opened as a real tap would open it; other actions return false so the helper may
            // handle them.
            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                popBubbleDlg(virtualViewId);
                return true;
            }
            return false;
        }

        /**
         * The first background fragment of the bubble goes through doClickBg.
         */
        private void popBubbleDlg(int virtualViewId) {
            // Nothing happens when the bubble has no fragment in the current layout. Otherwise
            // only its first fragment is clicked, which still recolours every fragment sharing the
            // same range.
            BubbleBean bb = bubbleBeans.get(virtualViewId);
            // delivery bb to popup dialog
            for (BubbleBgBean bubbleBgBean : bubbleBgBeanList) {
                if (bubbleBgBean.getBubbleBean() != bb) {
                    continue;
                }
                doClickBg(bubbleBgBean);
                break;
            }
        }
    }

    public BubbleTextView(@NonNull Context context) {
        this(context, null);
    }

    public BubbleTextView(@NonNull Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public BubbleTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taken from the system display metrics, so this is the whole device width rather than the
        // parent's width.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        textLineHeight = SizeUtils.dp2px(VALUE_28);
        // 14 sp converted to pixels. This size is reapplied to the shared paint before every
        // measure and draw.
        bubbleTextSize = DensityUtils.spToPx(context, 14);
        isWiseScenario = AppUtils.isWiseScenario(context);
        // Only this mode needs the fallback width, and it must be computed after screenWidth is
        // set.
        if (isWiseScenario) {
            setDefaultTextWidth(context);
        }
        // init reads the text set from XML as the initial content, so the view can measure before
        // setBubbleContent is called.
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // A zero spec size keeps the previously measured width, so a pass without width
        // information does not collapse the layout.
        if (specSize != 0) {
            this.widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (isWiseScenario && this.widthSize == 0) {
            this.widthSize = defaultWidthSize;
        }

        // The three keywords are checked in order and the first match wins. Wrapped lines start at
        // its width so they line up after it.
        if (content.startsWith(getContext().getString(R.string.hiscenario_action_if))) {
            this.lineStartWidth = getPaint().measureText(getContext().getString(R.string.hiscenario_action_if));
        } else if (content.startsWith(getContext().getString(R.string.hiscenario_action_else))) {
            this.lineStartWidth = getPaint().measureText(getContext().getString(R.string.hiscenario_action_else));
        } else if (content.startsWith(getContext().getString(R.string.hiscenario_action_then))) {
            this.lineStartWidth = getPaint().measureText(getContext().getString(R.string.hiscenario_action_then));
        } else {
            this.lineStartWidth = 0;
        }

        // Builds the layout only when no text beans exist yet. After the first successful pass, a
        // new width is not applied until setBubbleContent clears the lists.
        measureTextHeight();
        // Example: 3 lines with a 28 dp line height and 12 dp spacing give 3 * 28 + 2 * 12 = 108
        // dp. The line height is 16 dp larger when init saw the large font scale.
        setMeasuredDimension(widthSize, textLineHeight * lineNum + (lineNum - 1) * lineSpace);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Backgrounds are drawn before text so the text stays on top of its bubble.
        super.onDraw(canvas);
        drawBubbleBg(canvas);
        drawCommonText(canvas);
    }

    /**
     * Layout is computed left to right, and in RTL the fragment is mirrored around the view width.
     * With widthSize 1000, left 100 and right 300, the drawn span is 700 to 900.
     */
    private float getBubbleLeft(BubbleBgBean bubbleBgBean) {
        return LanguageUtils.isRtlLanguage() ? widthSize - bubbleBgBean.getRight() : bubbleBgBean.getLeft();
    }

    private float getBubbleRight(BubbleBgBean bubbleBgBean) {
        return LanguageUtils.isRtlLanguage() ? widthSize - bubbleBgBean.getLeft() : bubbleBgBean.getRight();
    }

    /**
     * Path radii arrays hold x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so the parameters are reshuffled into that order. The array is shared, so every
     * drawing method sets it right before use.
     */
    private void setRadius(float leftTop, float leftBottom, float rightTop, float rightBottom) {
        FloatUtil.safeAssignArrayVal(radiusArray, 0, leftTop);
        FloatUtil.safeAssignArrayVal(radiusArray, 1, leftTop);
        FloatUtil.safeAssignArrayVal(radiusArray, 2, rightTop);
        FloatUtil.safeAssignArrayVal(radiusArray, 3, rightTop);
        FloatUtil.safeAssignArrayVal(radiusArray, 4, rightBottom);
        FloatUtil.safeAssignArrayVal(radiusArray, 5, rightBottom);
        FloatUtil.safeAssignArrayVal(radiusArray, 6, leftBottom);
        FloatUtil.safeAssignArrayVal(radiusArray, VALUE_7, leftBottom);
    }

    private void init() {
        bubbleBgBeanList = new ArrayList<>();
        bubbleTextBeanList = new ArrayList<>();
        // Seeds content from the XML text so onMeasure has a string to test before
        // setBubbleContent runs.
        content = getText().toString();
        getPaint().setTextSize(bubbleTextSize);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setAntiAlias(true);
        // With right alignment, drawText's x is the right edge of the glyphs, which matches the
        // mirrored x computed in drawParenthesesText.
        if (LanguageUtils.isRtlLanguage()) {
            getPaint().setTextAlign(Paint.Align.RIGHT);
        }
        // Large font scale adds 16 dp to every line, which also moves every bubble fragment down
        // through drawBubble.
        if (AppUtils.isFontScaleL()) {
            textLineHeight += SizeUtils.dp2px(16);
        }
    }

    private boolean normalBubble(int index, List<BubbleBean> bubbleBeans) {
        // Places the token at index against the first non-null bean of the working copy, which
        // measureTextAndBg keeps in text order and from which fully placed bubbles are removed.
        // Every branch leaves the loop after that first bean. The method returns true only after
        // stringList was split, telling the caller to restart the whole layout because charWidths
        // no longer matches.
        int start = getTextStart(index);
        int end = getTextEnd(index, start);
        int color;
        Iterator<BubbleBean> it = bubbleBeans.iterator();
        while (it.hasNext()) {
            BubbleBean bean = it.next();
            if (bean == null) {
                continue;
            }
            int realIndex = this.bubbleBeans.indexOf(bean);
            int bubbleBeanStart = bean.getUIStartIndex();
            // The UI end index is exclusive, so one is subtracted to compare inclusive positions;
            // a bubble with UI indices 4 and 8 covers characters 4 to 7.
            int bubbleBeanEnd = bean.getUIEndIndex() - 1;
            // Continuous index only.
            if (start > bubbleBeanEnd) {
                // A token lying past the first remaining bubble adds no bean at all; the working
                // list is expected to hold no bubbles that end before the current token.
                return false;
            }
            if (end < bubbleBeanStart) {
                // The token ends before the bubble, so it is plain text, handled after the loop.
                break;
            }
            // A bubble without a background is dropped from the working list and the token is
            // drawn as plain text. The bubble's later tokens then meet the next bubble instead.
            if (bean.isHasNoBubbleBg()) {
                it.remove();
                break;
            }
            // Bubble start unusual.
            if (start < bubbleBeanStart) {
                // The token begins before the bubble. Example: with bubble 4..7, token "abcdef" at
                // 2..7 is split after 2 characters into "ab" and "cdef"; after the restart "ab" is
                // plain text and "cdef" becomes a single-token bubble.
                if (end >= bubbleBeanStart && end <= bubbleBeanEnd) {
                    // Bubble end not usual.
                    splitBubText(index, bubbleBeanStart - start);
                    return true;
                } else if (end > bubbleBeanEnd) {
                    // Bubble end unusual,error.
                    String savedText = stringList.get(index);
                    // The token covers the bubble and more on both sides. For characters 2..9
                    // against bubble 4..7, it becomes a 2-character head, the 4 characters of the
                    // bubble and a 2-character tail in one pass.
                    String first = SafeString.substring(savedText, 0, bubbleBeanStart - start);
                    String second = SafeString.substring(savedText, (bubbleBeanStart - start), (bubbleBeanStart - start) + (bubbleBeanEnd - bubbleBeanStart + 1));
                    String third = SafeString.substring(savedText, (bubbleBeanStart - start) + (bubbleBeanEnd - bubbleBeanStart + 1));
                    stringList.set(index, first);
                    stringList.add(index + 1, second);
                    stringList.add(index + 2, third);
                    return true;
                }
            } else if (start == bubbleBeanStart) {
                // Starting exactly at the bubble: ending inside it opens a multi-token bubble,
                // ending on its last character makes a complete single-token bubble, and running
                // past it splits the token at the bubble end.
                if (end >= bubbleBeanStart && end < bubbleBeanEnd) {
                    addFirstText(charWidths, index, bean);
                } else if (end == bubbleBeanEnd) {
                    // set bubble only.
                    float indexTextWidth = checkArrayIndex(charWidths, index);
                    String text = stringList.get(index);
                    singleWordBubble(indexTextWidth, text, index, realIndex, bean);
                    it.remove();
                } else if (end > bubbleBeanEnd) {
                    // Bubble end unusual.
                    splitBubText(index, bubbleBeanEnd - start + 1);
                    return true;
                }
            } else if (start > bubbleBeanStart && start < bubbleBeanEnd) {
                // A middle token continues the bubble; ending on the bubble's last character
                // closes it and removes it from the working list.
                if (end > bubbleBeanStart && end < bubbleBeanEnd) {
                    addBubbleAndCommonText(index, realIndex, bean);
                } else if (end == bubbleBeanEnd) {
                    addLastText(index, realIndex, bean);
                    it.remove();
                } else if (end > bubbleBeanEnd) {
                    // Bubble end unusual.
                    splitBubText(index, bubbleBeanEnd - start + 1);
                    return true;
                }
            } else if (start == bubbleBeanEnd) {
                // A token starting on the bubble's last character closes the bubble only if it is
                // one character long. A longer token is split after that character.
                if (end != bubbleBeanEnd) {
                    // Bubble end unusual.
                    splitBubText(index, bubbleBeanEnd - start + 1);
                    return true;
                }
                addLastText(index, realIndex, bean);
                it.remove();
            }
            // Reached after the token was placed inside a bubble, so no plain text bean is added
            // for it.
            return false;
        }
        // Reached when no bean remains, when the token ends before the next bubble, or when the
        // bubble has no background.
        color = commonTextColor;
        addCommonText(index, color);
        return false;
    }

    /**
     * charwidth added to text width
     *
     * @param index Index
     */
    private void addCommonText(int index, int color) {
        BubbleTextBean commonText = new BubbleTextBean();
        // textWidth is the pen x where the next token starts, and a token that overflows widthSize
        // moves to a new line at lineStartWidth. For example, widthSize 600, pen 550 and width 80
        // wrap to the next line, with the pen ending at lineStartWidth + 80.
        textX = textWidth;
        if (textX + checkArrayIndex(charWidths, index) > widthSize) {
            textX = lineStartWidth;
            textY += (textLineHeight + lineSpace);
            textWidth = lineStartWidth + checkArrayIndex(charWidths, index);
            lineNum++;
        } else {
            textX = textWidth;
            textWidth += checkArrayIndex(charWidths, index);
        }
        commonText.setTextX(textX);
        commonText.setTextY(textY);
        commonText.setColor(color);
        commonText.setCharWidth(checkArrayIndex(charWidths, index));
        commonText.setText(stringList.get(index));
        bubbleTextBeanList.add(commonText);
    }

    private void addLastText(int index, int realIndex, BubbleBean bean) {
        // Closes a bubble that spans several tokens. The fit check counts the trailing margin and
        // the bubble's right padding as well as the token.
        int color = getBubbleBackgroundColor(bean);
        bubbleStartFlag = false;
        float indexWidth = checkArrayIndex(charWidths, index);
        if (textWidth + indexWidth + bubbleLeftRightMargin + bubbleLeftRightPadding > widthSize) {
            // On overflow, drawOthLanLastBubble first closes the fragment on the current line and
            // advances lineNum, so the right-cornered fragment is placed on the new line. That
            // fragment starts at lineStartWidth and ends one padding past the token, whose text is
            // inset by viewRightSpace.
            drawOthLanLastBubble(color, realIndex, bean);
            float left = lineStartWidth + viewRightSpace;
            float right = left + indexWidth + bubbleLeftRightPadding;
            bubbleBgBeanList.add(drawBubble(right, BUBBLE_RIGHT_CORNER, color, realIndex, bean));
            textX = lineStartWidth + viewRightSpace;
            textY += (textLineHeight + lineSpace);
            reDrawBubbleText(stringList.get(index), indexWidth, bean);
            textWidth = right + bubbleLeftRightMargin;
        } else {
            textX = textWidth;
            reDrawBubbleText(stringList.get(index), indexWidth, bean);
            float left = textWidth;
            float right = left + indexWidth + bubbleLeftRightPadding;
            // bubbleLineNum of 1 means the whole bubble stayed on one line, so it gets four
            // rounded corners. Otherwise this is its last fragment and only its closing end is
            // rounded.
            if (bubbleLineNum == 1) {
                bubbleBgBeanList.add(drawBubble(right, BUBBLE_ALL_CORNER, color, realIndex, bean));
            } else {
                bubbleBgBeanList.add(drawBubble(right, BUBBLE_RIGHT_CORNER, color, realIndex, bean));
            }
            textWidth = right + bubbleLeftRightMargin;
        }
        // Cleared once the bubble is closed; addFirstText sets it to 1 for the next multi-token
        // bubble.
        bubbleLineNum = 0;
    }

    private void addFirstText(List<Float> charWidths, int index, BubbleBean bean) {
        bubbleStartFlag = true; // row : bubble start text flag
        bubbleLineNum = 1; // bubble lines in one bubble
        // Opens a bubble without adding any background yet. Fragments are added later, when a
        // token wraps or the bubble closes, and they start at the bubbleLeft set here.
        int leftMargin = getBubbleLeftMargin(index, bubbleBeans.indexOf(bean));
        float indexWidth = checkArrayIndex(charWidths, index);
        // The check reserves the padding, the left margin and viewRightSpace. On overflow the
        // bubble starts a new line at lineStartWidth with its text inset by the padding; otherwise
        // it starts after the margin on the current line.
        if (textWidth + bubbleLeftRightPadding + leftMargin + indexWidth + viewRightSpace > widthSize) {
            bubbleLeft = lineStartWidth;
            textX = bubbleLeft + bubbleLeftRightPadding;
            textY += (textLineHeight + lineSpace);
            lineNum++;
            reDrawBubbleText(stringList.get(index), indexWidth, bean);
            textWidth = lineStartWidth + indexWidth + bubbleLeftRightPadding;
        } else {
            bubbleLeft = textWidth + leftMargin;
            textX = textWidth + bubbleLeftRightPadding + leftMargin;
            reDrawBubbleText(stringList.get(index), indexWidth, bean);
            textWidth = textX + indexWidth;
        }
    }

    private void addBubbleAndCommonText(int index, int realIndex, BubbleBean bean) {
        // bubbleStartFlag is true only between addFirstText and addLastText, so a middle token
        // outside an open bubble falls back to plain text.
        if (bubbleStartFlag) {
            // When the token overflows, the part of the bubble on this line is closed at textWidth
            // + viewRightSpace. That part has a rounded start on the bubble's first line and
            // square ends on a middle line, and the token then continues on the next line.
            if ((textWidth + checkArrayIndex(charWidths, index) + viewRightSpace) > widthSize) {
                // The word exceeds the width of the line
                float right = textWidth + viewRightSpace;
                if (bubbleLineNum > 1) {
                    bubbleBgBeanList.add(drawBubble(right, BUBBLE_NONE_CORNER,
                        getBubbleBackgroundColor(bean), realIndex, bean));
                } else {
                    bubbleBgBeanList.add(drawBubble(right, BUBBLE_LEFT_CORNER,
                        getBubbleBackgroundColor(bean), realIndex, bean));
                }
                textY += (textLineHeight + lineSpace);
                textX = lineStartWidth + viewRightSpace;
                reDrawBubbleText(stringList.get(index), checkArrayIndex(charWidths, index), bean);
                bubbleLeft = lineStartWidth;
                lineNum++;
                bubbleLineNum++;
                textWidth = lineStartWidth + viewRightSpace + checkArrayIndex(charWidths, index);
            } else {
                //Within the width of the line
                textX = textWidth;
                reDrawBubbleText(stringList.get(index), checkArrayIndex(charWidths, index), bean);
                textWidth += checkArrayIndex(charWidths, index);
            }
        } else {
            //collect common text
            addCommonText(index, commonTextColor);
        }
    }

    private void drawOthLanLastBubble(int color, int realIndex, BubbleBean bean) {
        // Called only from addLastText on overflow. bubbleLineNum is incremented before the test,
        // so a bubble opened on the previous line (count 1, now 2) gets a left-rounded first
        // fragment, while one that already wrapped (now 3 or more) gets a square-ended middle
        // fragment.
        float right = textWidth + viewRightSpace;
        bubbleLineNum++;
        if (bubbleLineNum > VALUE_2) {
            // top/middle/bottom
            bubbleBgBeanList.add(drawBubble(right, BUBBLE_NONE_CORNER, color, realIndex, bean));
        } else {
            // top/bottom : left_corner
            bubbleBgBeanList.add(drawBubble(right, BUBBLE_LEFT_CORNER, color, realIndex, bean));
        }
        // Moves to the next line and sets the left edge used by the closing fragment.
        lineNum++;
        bubbleLeft = lineStartWidth;
    }

    private BubbleBgBean drawBubble(float right, int cornerType, int color, int realIndex, BubbleBean bean) {
        return BubbleBgBean.builder()
            .left(bubbleLeft)
            .top((textLineHeight + lineSpace) * (lineNum - 1))
            .right(right)
            .bottom((textLineHeight + lineSpace) * lineNum - lineSpace)
            .bubbleTag(cornerType)
            .startIndex(bean.getUIStartIndex())
            .endIndex(bean.getUIEndIndex() - 1)
            .color(color)
            .bubbleIndex(realIndex)
            .bubbleBean(bean)
            .build();
    }

    /**
     * Draw bubble bg.
     *
     * @param canvas Draw canvas.
     */
    private void drawBubbleBg(Canvas canvas) {
        for (BubbleBgBean bean : bubbleBgBeanList) {
            // In RTL the layout is mirrored, so the fragment that opens a bubble appears at its
            // right and gets the rounded right end. Unknown tags are drawn fully rounded.
            switch (bean.getBubbleTag()) {
                case BUBBLE_ALL_CORNER:
                    drawAllConner(canvas, bean);
                    break;

                case BUBBLE_LEFT_CORNER:
                    if (LanguageUtils.isRtlLanguage()) {
                        drawRightConner(canvas, bean);
                    } else {
                        drawLeftConner(canvas, bean);
                    }
                    break;

                case BUBBLE_RIGHT_CORNER:
                    if (LanguageUtils.isRtlLanguage()) {
                        drawLeftConner(canvas, bean);
                    } else {
                        drawRightConner(canvas, bean);
                    }
                    break;

                case BUBBLE_NONE_CORNER:
                    drawNoneConner(canvas, bean);
                    break;
                default:
                    drawAllConner(canvas, bean);
                    break;
            }
        }
    }

    /**
     * Draw left conner bubble bg.
     *
     * @param canvas Draw canvas.
     * @param bean Draw bean.
     */
    private void drawLeftConner(Canvas canvas, BubbleBgBean bean) {
        float trueLeft = getBubbleLeft(bean);
        float trueRight = getBubbleRight(bean);
        // The solid part is rounded on the left and stops one padding short of the right edge. The
        // last padding-wide strip fades from the bubble colour to transparent, forming the open
        // end of a bubble that continues on the next line.
        setRadius(mRadius, mRadius, 0, 0);
        Paint paint = new Paint();
        paint.setColor(bean.getColor());
        Path path = new Path();
        path.addRoundRect(trueLeft, bean.getTop(),
            trueRight - bubbleLeftRightPadding, bean.getBottom(), radiusArray, Path.Direction.CW);
        canvas.drawPath(path, paint);
        //right conner
        setRadius(0, 0, 0, 0);
        LinearGradient lgRightBg = new LinearGradient(trueRight - bubbleLeftRightPadding, bean.getTop(),
            trueRight, bean.getTop(), bean.getColor(), bubbleTransparentColor, Shader.TileMode.REPEAT);
        paintShader.setShader(lgRightBg);
        RectF rectFLeft = new RectF(trueRight - bubbleLeftRightPadding, bean.getTop(),
            trueRight, bean.getBottom());
        canvas.drawRect(rectFLeft, paintShader);
    }

    /**
     * Draw right conner bubble bg.
     *
     * @param canvas Draw canvas.
     * @param bean   Draw bean.
     */
    private void drawRightConner(Canvas canvas, BubbleBgBean bean) {
        float trueLeft = getBubbleLeft(bean);
        float trueRight = getBubbleRight(bean);

        Paint paint = new Paint();
        paint.setColor(bean.getColor());
        Path path = new Path();
        // Mirror of drawLeftConner: a transparent-to-colour strip on the left, then a solid part
        // rounded on the right.
        setRadius(0, 0, mRadius, mRadius);
        RectF rectFTrue = new RectF(trueLeft + bubbleLeftRightPadding, bean.getTop(),
            trueRight, bean.getBottom());
        path.addRoundRect(rectFTrue, radiusArray, Path.Direction.CW);
        canvas.drawPath(path, paint);

        //left conner
        setRadius(0, 0, 0, 0);
        LinearGradient lgLetfBg = new LinearGradient(trueLeft, bean.getTop(), trueLeft + bubbleLeftRightPadding,
            bean.getTop(), bubbleTransparentColor, bean.getColor(), Shader.TileMode.REPEAT);
        paintShader.setShader(lgLetfBg);
        RectF rectFLeft = new RectF(trueLeft, bean.getTop(), trueLeft + bubbleLeftRightPadding, bean.getBottom());
        canvas.drawRect(rectFLeft, paintShader);
    }

    /**
     * Draw none left bubble bg.
     *
     * @param canvas Draw canvas.
     * @param bean   Draw bean.
     */
    private void drawNoneConner(Canvas canvas, BubbleBgBean bean) {

        float trueLeft = getBubbleLeft(bean);
        float trueRight = getBubbleRight(bean);

        Path path = new Path();

        Paint paint = new Paint();
        paint.setColor(bean.getColor());
        setRadius(0, 0, 0, 0);
        // A middle fragment: a square solid centre with a fade strip at each end.
        path.addRoundRect(trueLeft + bubbleLeftRightPadding, bean.getTop(),
            trueRight - bubbleLeftRightPadding, bean.getBottom(), radiusArray, Path.Direction.CW);
        canvas.drawPath(path, paint);

        //left conner
        setRadius(0, 0, 0, 0);
        LinearGradient lgLetfBg = new LinearGradient(trueLeft, bean.getTop(), trueLeft + bubbleLeftRightPadding,
            bean.getTop(), bubbleTransparentColor, bean.getColor(), Shader.TileMode.REPEAT);
        paintShader.setShader(lgLetfBg);
        RectF rectFLeft = new RectF(trueLeft, bean.getTop(), trueLeft + bubbleLeftRightPadding, bean.getBottom());
        canvas.drawRect(rectFLeft, paintShader);

        //right conner
        setRadius(0, 0, 0, 0);
        LinearGradient lgRightBg = new LinearGradient(trueRight - bubbleLeftRightPadding, bean.getTop(),
            trueRight, bean.getTop(), bean.getColor(), bubbleTransparentColor, Shader.TileMode.REPEAT);
        paintShader.setShader(lgRightBg);
        RectF rectFLeftRight = new RectF(trueRight - bubbleLeftRightPadding, bean.getTop(),
            trueRight, bean.getBottom());
        canvas.drawRect(rectFLeftRight, paintShader);
    }

    /**
     * Draw all conner bubble bg.
     *
     * @param canvas Draw canvas.
     * @param bean   Draw bean.
     */
    private void drawAllConner(Canvas canvas, BubbleBgBean bean) {
        float trueLeft = getBubbleLeft(bean);
        float trueRight = getBubbleRight(bean);
        // A bubble wholly on one line is one rounded rectangle with no fade.
        setRadius(mRadius, mRadius, mRadius, mRadius);
        Paint paint = new Paint();
        paint.setColor(bean.getColor());
        RectF rectF = new RectF(trueLeft, bean.getTop(),
            trueRight, bean.getBottom());
        Path path = new Path();
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Draw text
     *
     * @param canvas Draw canvas.
     */
    private void drawCommonText(Canvas canvas) {
        for (BubbleTextBean bean : bubbleTextBeanList) {
            // Colour-circle beans are drawn as dots centred on their x and baseline, with no RTL
            // mirroring; all other beans are drawn as text. Both change the shared paint colour,
            // so drawText sets the colour each time.
            if (bean.isColorCircle()) {
                getPaint().setColor(bean.getColor());
                canvas.drawCircle(bean.getTextX(), bean.getTextY(), sizeColorChooseBlockRadius, getPaint());
            } else {
                drawText(canvas, bean);
            }
        }
    }

    private void drawText(Canvas canvas, BubbleTextBean bean) {
        if (bean.isBubble()) {
            // Bubble text uses the medium font family and plain text the regular one. Size and
            // colour are reset because the same paint is also used for measuring.
            getPaint().setTypeface(Typeface.create(getContext().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
            getPaint().setTextSize(bubbleTextSize);
            getPaint().setColor(bean.getColor());
            drawParenthesesText(canvas, bean);
        } else {
            getPaint().setTypeface(Typeface.create(getContext().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
            getPaint().setTextSize(bubbleTextSize);
            getPaint().setColor(bean.getColor());
            drawParenthesesText(canvas, bean);
        }
    }

    private void drawParenthesesText(Canvas canvas, BubbleTextBean bean) {
        String s = bean.getText();
        if (LanguageUtils.isRtlLanguage()) {
            // With the right-aligned RTL paint, the token's right edge lands at widthSize - textX,
            // the mirror of its left-to-right start.
            canvas.drawText(convertParenthesis4Rtl(s), widthSize - bean.getTextX(), bean.getTextY(), getPaint());
        } else {
            canvas.drawText(convertParenthesis4Rtl(s), bean.getTextX(), bean.getTextY(), getPaint());
        }
    }

    /**
     * parenthesis should flip on rtl language
     *
     * @param o origin parenthesis
     *
     * @return rtl parenthesis
     */
    private String convertParenthesis4Rtl(String o) {
        if (!LanguageUtils.isRtlLanguage()) {
            return o;
        }
        // Only a token that is exactly one bracket, optionally followed by one space, is swapped
        // for the opposite bracket of the same kind (ASCII or full-width), and the space is
        // dropped. Anything else passes through unchanged.
        switch (o) {
            case "(":
            case "( ":
                return ")";
            case ")":
            case ") ":
                return "(";
            case "（":
            case "（ ":
                return "）";
            case "）":
            case "） ":
                return "（";
            default:
                return o;
        }
    }

    /**
     * origin len:{@code indexTextWidth}
     * new bubble text drawing:measure text length
     *
     * @param index index
     * @param realIndex realIndex
     */
    private void singleWordBubble(float indexTextWidth, String text, int index, int realIndex, BubbleBean bean) {
        int color = getBubbleBackgroundColor(bean);
        int leftMargin = getBubbleLeftMargin(index, realIndex);
        // The bubble needs the left margin, padding on both sides and the word. With widthSize
        // 600, padding 40, margin 20 and word 120, at pen 300 it fits: the bubble runs from 320 to
        // 520, the text starts at 360 and the next pen is 540. At pen 400 the sum is 620, which
        // overflows, so the bubble moves to the next line.
        if (textWidth + bubbleLeftRightPadding + bubbleLeftRightPadding + leftMargin + indexTextWidth > widthSize) {
            // unnormal: re-draw all start text
            lineNum++;
            bubbleLeft = lineStartWidth;
            textX = bubbleLeft + bubbleLeftRightPadding;
            textY += (textLineHeight + lineSpace);
            reDrawBubbleText(text, indexTextWidth, bean);
            float right = bubbleLeft + bubbleLeftRightPadding + indexTextWidth + bubbleLeftRightPadding;
            float nextTextWidthLeft = right + leftMargin;
            bubbleBgBeanList.add(drawBubble(right, BUBBLE_ALL_CORNER, color, realIndex, bean));
            textWidth = nextTextWidthLeft;
        } else {
            // normally display single word
            bubbleLeft = textWidth + leftMargin;
            float right = bubbleLeft + (bubbleLeftRightPadding * VALUE_2) + indexTextWidth;
            float nextTextWidthLeft = right + leftMargin;
            bubbleBgBeanList.add(drawBubble(right, BUBBLE_ALL_CORNER, color, realIndex, bean));
            textX = textWidth + leftMargin + bubbleLeftRightPadding;
            reDrawBubbleText(text, indexTextWidth, bean);
            textWidth = nextTextWidthLeft;
        }
    }

    private void reDrawBubbleText(String text, float charWidth, BubbleBean bean) {
        // Records a bubble text bean at the current textX and textY. It keeps the exclusive UI end
        // index, which bubbleBgChange adjusts by one when matching.
        BubbleTextBean bubbleText = new BubbleTextBean();
        bubbleText.setTextX(textX);
        bubbleText.setTextY(textY);
        bubbleText.setColor(bean.getBubbleColorInt());
        bubbleText.setText(text);
        bubbleText.setCharWidth(charWidth);
        bubbleText.setBubble(true);
        bubbleText.setBubbleType(bean.getBubbleType());
        bubbleText.setBubStartIndex(bean.getUIStartIndex());
        bubbleText.setBubEndIndex(bean.getUIEndIndex());
        bubbleTextBeanList.add(bubbleText);
    }

    /**
     * Get bubble bg color.
     *
     * @param bean Bubble bean.
     *
     * @return color int
     */
    private int getBubbleBackgroundColor(BubbleBean bean) {
        // An explicit colour string wins, then the purchase-guide colour, then the default.
        int color = bubbleBgColor;
        String backgroundColor = bean.getBubbleBackgroundColor();
        if (backgroundColor != null) { // if bubble has bubble background color
            color = ScreenUtils.getColorInt(backgroundColor);
        } else if (isPurchaseGuide(bean)) {
            // purchase guide color
            color = getResources().getColor(R.color.hiscenario_bubble_guide_text_background_color);
        }
        return color;
    }

    private boolean isPurchaseGuide(BubbleBean bean) {
        // All three conditions must hold; such bubbles are not highlighted when clicked.
        return bean.isNeedPurchaseGuide() && !TextUtils.isEmpty(bean.getPromotion()) && BubbleUtil.isDeviceBubble(bean);
    }

    /**
     * get BubbleLeftMargin
     *
     * @param index index
     * @param realIndex realIndex
     *
     * @return the margin for BubbleText
     */
    private int getBubbleLeftMargin(int index, int realIndex) {
        // realIndex must be a valid index into bubbleBeans.
        BubbleBean bean = bubbleBeans.get(realIndex);
        int beanStart = bean.getUIStartIndex();
        int textStart = getTextStart(index);
        // No margin when this bubble starts exactly one past the previous bubble's exclusive UI
        // end, for example previous end 8 and this start 9.
        if (realIndex > 0 && (beanStart - 1) == bubbleBeans.get(realIndex - 1).getUIEndIndex()) { // adjoining bubbles
            return 0; // top/middle/bottom left margin
        }
        // Otherwise the margin applies only to a token that opens the bubble and is not at the
        // very start of the text, so text beginning with a bubble has no leading gap.
        if (textStart != 0 && textStart == beanStart) { // common word, bubble-start word
            return bubbleLeftRightMargin; // top/bottom left margin
        }
        return 0;
    }

    /**
     * get textStartIndx
     *
     * @param index index
     *
     * @return start
     */
    private int getTextStart(int index) {
        // Sums the lengths of earlier tokens, so each call is linear in index and a layout pass is
        // quadratic in the token count.
        int start = 0;
        for (int j = 0; j < index; j++) {
            start += stringList.get(j).length();
        }
        return start;
    }

    /**
     * get textEndIndex
     *
     * @param index index
     * @param start start
     *
     * @return end
     */
    private int getTextEnd(int index, int start) {
        // Inclusive last index: a length-3 token at 5 ends at 7, and a length-1 token ends at its
        // start.
        int end = start;
        if (stringList.get(index).length() != 1) {
            end += stringList.get(index).length() - 1;
        }
        return end;
    }

    /**
     * presplit
     *
     * @param index index
     * @param splitAt splitAt
     */
    private void splitBubText(int index, int splitAt) {
        // splitAt counts from the token's start. Widths and beans become stale, so callers return
        // true to restart the layout.
        String savedText = stringList.get(index);
        String first = SafeString.substring(savedText, 0, splitAt);
        String second = SafeString.substring(savedText, splitAt);
        stringList.set(index, first);
        stringList.add(index + 1, second);
    }

    public static void setClickFlag(boolean clickFlag) {
        // Static, so one call changes tap handling for every instance.
        BubbleTextView.clickFlag = clickFlag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // This will cause onTouchEvent to continue to execute down, UP can receive a click event.
                return true;

            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // While the shared flag is set, releases are consumed without hit testing.
                if (clickFlag) {
                    return true;
                }
                return doClick(x, y);
            default:
                break;
        }
        // Other actions, such as move and cancel, go to the base view.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The touch helper sees hover events first so it can move accessibility focus between
        // virtual bubbles. It is null until setBubbleContent installs it.
        if (null != mTouchHelper) {
            if (mTouchHelper.dispatchHoverEvent(event)) {
                return true;
            }
        }
        return super.dispatchHoverEvent(event);
    }

    private boolean doClick(float x, float y) {
        // The first fragment in layout order that contains the point wins. If none does, the
        // pure-bubble fallback may still handle the tap.
        for (BubbleBgBean bubbleBgBean : bubbleBgBeanList) {
            float left = getBubbleLeft(bubbleBgBean);
            float top = bubbleBgBean.getTop();
            float right = getBubbleRight(bubbleBgBean);
            float bottom = bubbleBgBean.getBottom();
            if (left <= x && x <= right && top <= y && y <= bottom) {
                doClickBg(bubbleBgBean);
                return true;
            }
        }
        return doClickPureBubbleInExploration();
    }

    private void doClickBg(BubbleBgBean bubbleBgBean) {
        // The listener is told before the highlight changes, and the shared click flag blocks
        // further taps. Recolouring and redraw happen even without a listener.
        if (null != bubbleClickListener) {
            BubbleTextView.setClickFlag(true);
            bubbleClickListener.onClick(bubbleBgBean.getBubbleBean(), bubbleBgBean.getBubbleIndex());
        }
        bubbleBgChange(bubbleBgBean, bubbleBgBean.getStartIndex(), bubbleBgBean.getEndIndex());
        invalidate();
    }

    private boolean doClickPureBubbleInExploration() {
        // With touch exploration on and a view that is one bubble matching its whole content, a
        // tap anywhere selects that bubble's first fragment.
        if (AppUtils.isTouchExplorationEnabled(getContext()) && isViewPureBubble()) {
            if (CollectionUtils.isNotEmpty(bubbleBgBeanList)) {
                doClickBg(bubbleBgBeanList.get(0));
                return true;
            }
        }
        return false;
    }

    private boolean isViewPureBubble() {
        // True only for exactly one bean whose trimmed description equals the trimmed content.
        return !CollectionUtils.isEmpty(bubbleBeans)
            && bubbleBeans.size() <= 1
            && Objects.equals(StringUtils.safeTrim(content), StringUtils.safeTrim(bubbleBeans.get(0).getBubbleDescription()));
    }

    /**
     * Select bubble change bg color and text color.
     *
     * @param bubbleBgBean Bubble bean.
     * @param start        Start index.
     * @param end          End index.
     */
    private void bubbleBgChange(BubbleBgBean bubbleBgBean, int start, int end) {
        if (isPurchaseGuide(bubbleBgBean.getBubbleBean())) {
            /** Bubble with purchase guide prevented from being clicked */
            return;
        }
        /** First change light_ring and bubble color */
        for (int i = 0; i < bubbleBgBeanList.size(); i++) {
            // Every fragment is reset first: white for light-ring bubbles without a purchase
            // guide, the default colour otherwise. Fragments with the clicked inclusive start and
            // end then get the selected colour unless the bubble keeps its look on click, so at
            // most one bubble range is highlighted.
            BubbleBgBean bubbleBgBeanItem = bubbleBgBeanList.get(i);
            BubbleBean bubbleBean = bubbleBgBeanItem.getBubbleBean();
            if (BubbleUtil.isLightRing(bubbleBean) && !bubbleBean.isNeedPurchaseGuide()) {
                bubbleBgBeanList.get(i).setColor(bubbleWhiteBgColor);
            } else {
                bubbleBgBeanList.get(i).setColor(bubbleBgColor);
            }
            if (start == bubbleBgBeanItem.getStartIndex() && end == bubbleBgBeanItem.getEndIndex()
                && !bubbleBgBeanItem.getBubbleBean().isNeedKeepWhenClick()) {
                bubbleBgBeanList.get(i).setColor(bubbleSelectBgColor);
            }
        }

        /** second loops through change text color */
        for (int i = 0; i < bubbleTextBeanList.size(); i++) {
            BubbleTextBean bubbleTextBean = bubbleTextBeanList.get(i);
            int bubbleTextBeanStart = bubbleTextBean.getBubStartIndex();
            // Text beans store the exclusive end, hence the minus one to match the fragment's
            // inclusive end.
            int bubbleTextBeanEnd = bubbleTextBean.getBubEndIndex() - 1;
            if (bubbleTextBeanStart == start && end == bubbleTextBeanEnd
                && !bubbleBgBean.getBubbleBean().isNeedKeepWhenClick()) {
                // Recolouring stops at the first matching bean that still has the plain-text
                // colour, and beans after it keep their colour.
                if (bubbleTextBeanList.get(i).getColor() == commonTextColor) {
                    break;
                }
                bubbleTextBeanList.get(i).setColor(bubbleSelectTextColor);
            }
        }
    }

    private float checkArrayIndex(List<Float> charWidths, int index) {
        // Returns 0 for an index outside the list, so a lookup against a width list of a different
        // length gives zero width instead of throwing.
        return index >= 0 && index < charWidths.size() ? charWidths.get(index) : 0;
    }

    public void setBubbleClickListener(boolean isClick, BubbleClickListener listener) {
        this.isClick = isClick;
        // Replaces any earlier listener. With null, clicks still highlight but nothing is
        // reported.
        this.bubbleClickListener = listener;
    }

    public void setBubbleContent(String content, List<BubbleBean> bubbleBeans) {
        this.bubbleBeans = bubbleBeans;
        // before register mTouchHelper, and invalidateRoot, 'content' should be ready.
        this.content = content;
        // Both lists are cleared so the next onMeasure rebuilds the layout; otherwise
        // measureTextHeight would keep the old one.
        bubbleTextBeanList.clear();
        bubbleBgBeanList.clear();
        // A single bubble covering the whole content is exposed as the view itself through
        // AccessibilityAdapter; otherwise bubbles are virtual views. A helper installed by an
        // earlier call stays in place either way.
        if (isViewPureBubble()) {
            AccessibilityAdapter.setViewWithActionClick(this);
        } else {
            setTouchHelper();
        }
        // The layout is rebuilt in the next onMeasure and drawn after it.
        requestLayout();
    }

    private void setTouchHelper() {
        // Installed once; later calls keep the existing helper.
        if (null == mTouchHelper) {
            mTouchHelper = new BubbleExploreByTouchHelper(this);
            ViewCompat.setAccessibilityDelegate(this, mTouchHelper);
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mTouchHelper.invalidateRoot();
        }
    }

    private void setDefaultTextWidth(Context context) {
        screenMarginLeft = SizeUtils.dp2px(24);
        screenMarginRight = SizeUtils.dp2px(24);
        sceneDetailMarginLeft = SizeUtils.dp2px(12);
        sceneDetailMarginRight = SizeUtils.dp2px(12);
        bubbleTextMarginLeft = SizeUtils.dp2px(12);
        bubbleTextMarginRight = SizeUtils.dp2px(12);
        padding = SizeUtils.dp2px(24);
        // The reserved sum is 24+24+12+12+12+12+24 = 120 dp. With a 1080 px screen at 3 px per dp,
        // 1080 - 360 = 720 px remain, giving 480 px on a big screen (two thirds) or 540 px
        // otherwise (three quarters).
        int remainingWidth = screenWidth - screenMarginLeft - screenMarginRight - sceneDetailMarginLeft
            - sceneDetailMarginRight - bubbleTextMarginRight - bubbleTextMarginLeft - padding;
        if (DensityUtils.isLcdScreenBig(context)) {
            defaultWidthSize = (int) (remainingWidth / (float) 3 * (float) 2);
        } else {
            defaultWidthSize = (int) (remainingWidth / (float) 4 * (float) 3);
        }
    }

    /**
     * measure Text Height
     */
    private void measureTextHeight() {
        // Runs only while no text beans exist, so there is one layout per setBubbleContent. Empty
        // content leaves all layout state as it was.
        if (bubbleTextBeanList.size() != 0) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        String src = content;
        List<String> list = new ArrayList<>();
        CharType lastType = CharType.NULL;

        StringBuilder builder = new StringBuilder();
        // Tokens break where CharType.follows reports that the character does not continue the
        // previous one, and before every space. The space is appended after the flush, so it leads
        // the next token rather than ending the current one.
        for (int i = 0; i < src.length(); i++) {
            char currentChar = src.charAt(i);
            CharType type = CharType.getType(currentChar);
            boolean match = type.follows(lastType);
            lastType = type;
            if (!match || currentChar == ' ') {
                if (builder.length() > 0) {
                    list.add(builder.toString());
                    builder.delete(0, builder.length());
                }
            }

            builder.append(currentChar);
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }

        stringList = list;
        // stringList is replaced before measuring, and measureTextAndBg may split it further.
        measureTextAndBg();
    }

    /**
     * Rearranged bubble range for all word
     */
    private void measureTextAndBg() {
        // Works on a copy because normalBubble removes placed bubbles; bubbleBeans itself stays
        // intact for indices and hit testing.
        List<BubbleBean> copyBubbleBeans = new ArrayList<>();
        copyBubbleBeans.addAll(bubbleBeans);
        bubbleTextBeanList.clear(); // Every time recalculate all text and clear old bubbleTextBeanList.
        bubbleBgBeanList.clear(); // Every time recalculate all bg and clear old bubbleBgBeanList.
        textWidth = 0;
        bubbleLeft = 0;
        bubbleStartFlag = false;
        lineNum = 1;
        bubbleLineNum = 1;
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // The baseline is centred in the first line: half the line height plus half the glyph
        // height minus the descent. Example: an 84 px line with ascent -30 and descent 8 gives 42
        // + 19 - 8 = 53.
        textY = (textLineHeight / (float) 2) + ((fontMetrics.descent - fontMetrics.ascent) / (float) 2 - fontMetrics.descent);
        textX = 0;

        /* Get each text's length */
        getMeasureList();

        //re-layout
        for (int i = 0; i < charWidths.size(); i++) {
            // After a split, the layout restarts from scratch with a fresh copy and new widths,
            // and the break keeps this loop from continuing on stale indices. Each restart follows
            // a split, so recursion depth grows with the number of splits.
            if (normalBubble(i, copyBubbleBeans)) {
                measureTextAndBg();
                break;
            }
        }
    }

    /**
     * check word length exceeds max width or not.
     */
    private boolean isLongerWord() {
        ListIterator<String> iterator = stringList.listIterator();
        // A token is too long when it is wider than widthSize minus viewRightSpace on both sides.
        // With no usable width, for example before the first measure, nothing is truncated.
        int maxWidth = widthSize - viewRightSpace * 2;
        if (maxWidth <= 0) {
            return false;
        }
        while (iterator.hasNext()) {
            int index = iterator.nextIndex();
            String txt = iterator.next();
            if (checkArrayIndex(charWidths, index) <= maxWidth) {
                continue;
            }
            setMeasureTextSize(index);
            // Searches from the longest prefix down for the first one narrower than the limit and
            // splits there. If even a single character is too wide, the prefix becomes empty and
            // the token is left whole.
            for (int i = txt.length() - 1; i >= 0; i--) {
                String prefixTxt = SafeString.substring(txt, 0, i);
                if (TextUtils.isEmpty(prefixTxt)) {
                    throwException(maxWidth);
                    return false;
                }
                if (getPaint().measureText(prefixTxt) >= maxWidth) {
                    continue;
                }
                // truncate word
                stringList.set(index, prefixTxt);
                stringList.add(index + 1, SafeString.substring(txt, i));

                // Remeasuring recurses into isLongerWord, so the tail and any later long token are
                // split in turn. Returning at once also keeps the iterator from advancing after
                // the list changed.
                getMeasureList();
                return true;
            }
        }
        return false;
    }

    private void throwException(int maxWidth) {
    }

    private void getMeasureList() {
        // Measures all tokens, then splits any token too wide for one line. After a split the
        // widths are measured again so charWidths lines up with stringList.
        this.charWidths = measureTextWidth();
        if (isLongerWord()) {
            charWidths.clear();
            charWidths.addAll(measureTextWidth());
        }
    }

    /**
     * measure Text Width
     *
     * @return text width list
     */
    private List<Float> measureTextWidth() {
        // One width per token, in stringList order; an empty list gives an empty result.
        List<Float> widths = new ArrayList<>();
        if (CollectionUtils.isEmpty(stringList)) {
            return widths;
        }

        for (int i = 0; i < stringList.size(); i++) {
            setMeasureTextSize(i);
            widths.add(getPaint().measureText(stringList.get(i)));
        }
        return widths;
    }

    /**
     * set MeasureTextSize
     */
    private void setMeasureTextSize(int index) {
        // The token's range is worked out as in getTextStart and getTextEnd, but compared with the
        // bubble's UI end index as is. Whichever path is taken, the paint size is set to
        // bubbleTextSize.
        if (index >= stringList.size()) {
            return;
        }

        int start = 0;
        int end = 0;
        for (int j = 0; j < index; j++) {
            start += stringList.get(j).length();
        }
        end = start;
        if (stringList.get(index).length() != 1) {
            end += stringList.get(index).length() - 1;
        }

        for (BubbleBean bubbleBean : bubbleBeans) {
            int bubbleBeanStart = bubbleBean.getUIStartIndex();
            int bubbleBeanEnd = bubbleBean.getUIEndIndex();
            // "<=" includes this bubble objects
            if (bubbleBeanStart <= start && end <= bubbleBeanEnd) {
                getPaint().setTextSize(bubbleTextSize);
                return;
            }
        }
        getPaint().setTextSize(bubbleTextSize);
    }

    public void setCommonTextColorGrey() {
        // Affects only text beans created afterwards. An existing layout keeps its colours until
        // setBubbleContent causes a rebuild.
        this.commonTextColor = getResources().getColor(R.color.hiscenario_light_grey);
    }
}
