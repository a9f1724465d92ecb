/*
 * Lays out and paints a string in which character ranges described by BubbleBean objects appear as
 * coloured, rounded "bubbles" that can wrap over several rows and respond to taps. onMeasure
 * breaks the text into runs of like characters and splits runs that are too wide. It then walks
 * the runs against a working copy of the bubbles, emitting BubbleTextBean text positions and
 * BubbleBgBean background rectangles while carrying the pen state in lineOffsetX, textX, textY,
 * lineCount and segmentCount. onDraw paints those backgrounds and then the text beans, reflecting
 * x for right-to-left languages. onTouchEvent hit-tests the same backgrounds on ACTION_UP,
 * recolours the tapped bubble and notifies the listener. The layout is rebuilt only while
 * textBeans is empty, so setText (which clears it) must follow any change, and setBubbles must be
 * called before a measure with non-empty text.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBgBean;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleTextBean;
import com.huawei.hiscenario.ui.bean.recyclerview.BubbleBean;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BubbleTextView extends HwTextView {
    /**
     * Radius of the filled dot drawn for text beans flagged as colour circles; converted once into
     * colorCircleRadius.
     */
    private static final float BUBBLE_COLOR_CIRCLE_RADIUS_DP = 6f;

    private static final float TEXT_SIZE_BUBBLE_SP = 14f;

    private static final float TEXT_SIZE_PLAIN_SP = 16f;

    /**
     * Height of one layout row; the constructor enlarges it when the big font scale is active.
     */
    private static final float LINE_HEIGHT_DP = 28f;

    /**
     * Vertical gap between rows, so row n spans from (n - 1) * (lineHeight + lineSpacing) down by
     * lineHeight.
     */
    private static final float LINE_SPACING_DP = 12f;

    private static final float BUBBLE_RADIUS_DP = 14f;

    /**
     * Serves both as a zero width and as the x = 0 start of a row, used when text or a bubble
     * piece wraps to a new row.
     */
    private static final int INVALID_TEXT_WIDTH = 0;

    /**
     * Feeds both bubbleEdgeMargin and bubbleInnerGap, which therefore always hold the same pixel
     * value.
     */
    private static final float MARGIN_EDGE_DP = 14f;

    private static final int LINE_OFFSET_X_INIT = 0;

    /**
     * Becomes bubblePadding: the gap left after a finished bubble and the indent before some
     * bubble starts.
     */
    private static final float BUBBLE_PDG_DP = 8f;

    private static final float FLAT_LINE_LIMIT_HEIGHT_DP = 2f;

    private static final float BUBBLE_SEGMENT_PDG_DP = 3f;

    private static final float BUBBLE_LINE_OFFSET_X_DP = 4f;

    /**
     * Used only as extra row height under the big font scale, not as an x offset.
     */
    private static final float MIRROR_TEXT_OFFSET_X_DP = 16f;

    private static final Logger LOGGER = LoggerFactory.getLogger(BubbleTextView.class);

    /**
     * Source string for layout, read from getText() at construction and replaced by setText.
     */
    public String text;

    /**
     * Rows used by the current layout, reset to 1 per rebuild; it sets the measured height and the
     * vertical band of every background built by createBubbleBg.
     */
    public int lineCount;

    public final int bubbleRadius;

    public final int lineSpacing;

    public int lineHeight;

    /**
     * Colour of plain text, read when beans are created, so resetTextColor only affects later
     * layouts; onTouchEvent also compares bubble text colours to it.
     */
    public int textColor;

    /**
     * Pen x for the next bubble or plain text bean; stored unmirrored and reflected only in
     * drawTextBean.
     */
    public float textX;

    /**
     * Baseline y of the current row; each wrap adds lineHeight + lineSpacing.
     */
    public float textY;

    /**
     * Corner radii in the x/y pair order Path.addRoundRect expects; refilled by setCornerRadii
     * before each rounded path.
     */
    public final float[] radii = new float[8];

    public final int bubbleColor;

    public final int black5Color;

    public final int primaryColor;

    public final int whiteColor;

    public final int transparentColor;

    /**
     * Width from the last measure with a nonzero size; wrapping, the split limit and right-to-left
     * reflection all depend on it.
     */
    public int viewWidth;

    /**
     * Character runs of the text built in onMeasure; getMeasureList may split entries in place, so
     * a run's character offset is always recomputed by getSegmentOffset.
     */
    public List<String> textSegments;

    /**
     * Left x of the bubble background being started on the current row; 0 when the piece begins a
     * new row, and read by createBubbleBg.
     */
    public float lineStartX = 0.0F;

    /**
     * Running x where the next content goes on the current row.
     */
    public float lineOffsetX;

    public int bubbleTextSize;

    public int plainTextSize;

    /**
     * In action mode plain text uses the bubble text size, default bubble backgrounds use
     * black5Color and bubble text takes the shared draw path.
     */
    public boolean actionMode = false;

    /**
     * Like actionMode, switches plain text to the bubble size and default backgrounds to
     * black5Color.
     */
    public boolean createFragment;

    /**
     * Bubbles in text order; the code treats getUIStartIndex as inclusive and getUIEndIndex as one
     * past the last character, subtracting one wherever it needs the last index.
     */
    public List<BubbleBean> bubbles;

    /**
     * Background pieces produced by layout in creation order; drawn first in onDraw and scanned in
     * that order for hits.
     */
    public List<BubbleBgBean> bubbleBgs;

    /**
     * Text pieces produced by layout; an empty list is what makes onMeasure rebuild the layout.
     */
    public List<BubbleTextBean> textBeans;

    /**
     * Working copy of bubbles for one layout; a bubble is removed once fully placed, so the head
     * is the bubble that is open or next ahead.
     */
    public List<BubbleBean> remainingBubbles;

    /**
     * True while a bubble has started but not ended, which makes following runs be placed as
     * bubble text instead of plain text.
     */
    public boolean inBubble = false;

    /**
     * Rows spanned so far by the open bubble (1 on its first row); it picks background tag 0 or 2
     * at the end and 1 or 3 at a wrap.
     */
    public int segmentCount;

    /**
     * Right margin a wrapped bubble keeps before the row end; the first row's background stretches
     * over it to the view edge.
     */
    public final int bubbleEdgeMargin = SizeUtils.dp2px(MARGIN_EDGE_DP);

    /**
     * Padding between bubble text and its background edge, and the width of the gradient fade on
     * wrapped edges.
     */
    public final int bubbleInnerGap = SizeUtils.dp2px(MARGIN_EDGE_DP);

    public final int bubblePadding = SizeUtils.dp2px(BUBBLE_PDG_DP);

    public final int colorCircleRadius = SizeUtils.dp2px(BUBBLE_COLOR_CIRCLE_RADIUS_DP);

    /**
     * When set, a hit still reaches the listener but onTouchEvent then returns false without
     * recolouring.
     */
    public boolean clickDisabled;

    /**
     * Static, so shared by all instances: once a bubble tap sets it, every later ACTION_UP on any
     * instance is swallowed until setClickFlag(false) is called.
     */
    public static boolean sClickHandled = false;

    /**
     * Reused for the fade rectangles; its shader is replaced before each use.
     */
    public Paint gradientPaint;

    public OnBubbleClickListener clickListener;

    public BubbleTextView(@NonNull Context context) {
        this(context, null);
    }

    public BubbleTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Converts the dp and sp constants, loads the colours once, and sets the paint to the bubble
     * text size; the typeface and size are changed again per bean in onDraw.
     */
    public BubbleTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SizeUtils.dp2px(FLAT_LINE_LIMIT_HEIGHT_DP);
        SizeUtils.dp2px(BUBBLE_SEGMENT_PDG_DP);
        SizeUtils.dp2px(BUBBLE_LINE_OFFSET_X_DP);
        lineHeight = SizeUtils.dp2px(LINE_HEIGHT_DP);
        lineSpacing = SizeUtils.dp2px(LINE_SPACING_DP);
        bubbleRadius = SizeUtils.dp2px(BUBBLE_RADIUS_DP);
        black5Color = getResources().getColor(R.color.hiscenario_black5);
        transparentColor = getResources().getColor(R.color.hiscenario_transparent);
        whiteColor = getResources().getColor(R.color.hiscenario_buble_textview_white);
        bubbleColor = getResources().getColor(R.color.hiscenario_bubbleColor);
        textColor = getResources().getColor(R.color.hiscenario_black90);
        primaryColor = getResources().getColor(R.color.hiscenario_colorPrimary);
        gradientPaint = new Paint();
        bubbleTextSize = DensityUtils.spToPx(context, TEXT_SIZE_BUBBLE_SP);
        plainTextSize = DensityUtils.spToPx(context, TEXT_SIZE_PLAIN_SP);
        bubbleBgs = new ArrayList<>();
        textBeans = new ArrayList<>();
        // Snapshot of the inflated text, so text given in attributes is laid out on the first
        // measure.
        text = getText().toString();
        getPaint().setTextSize(bubbleTextSize);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setAntiAlias(true);
        // With right alignment, the reflected x passed by drawTextBean marks the right end of each
        // run.
        if (LanguageUtils.isRtlLanguage()) {
            getPaint().setTextAlign(Paint.Align.RIGHT);
        }
        if (AppInstallChecker.isBigFontScale()) {
            lineHeight += SizeUtils.dp2px(MIRROR_TEXT_OFFSET_X_DP);
        }
    }

    /**
     * Static setter for the shared flag that onTouchEvent checks first.
     */
    public static void setClickFlag(boolean clicked) {
        sClickHandled = clicked;
    }

    /**
     * Triggers no new layout; sizes and colours already computed keep their values until the text
     * is set again.
     */
    public void setAction(boolean isAction) {
        this.actionMode = isAction;
    }

    /**
     * requestLayout alone does not rebuild existing beans, because onMeasure only lays out when
     * textBeans is empty.
     */
    public void setBubbles(List<BubbleBean> bubbles) {
        this.bubbles = bubbles;
        requestLayout();
    }

    public void setCreateFragment(boolean createFragment) {
        this.createFragment = createFragment;
    }

    /**
     * Clearing both bean lists is what makes the coming onMeasure rebuild the layout for the new
     * string.
     */
    public void setText(String text) {
        this.text = text;
        this.textBeans.clear();
        this.bubbleBgs.clear();
        requestLayout();
    }

    /**
     * Sets the paint to the bubble size when run index lies wholly inside one bubble, otherwise to
     * the plain size unless in create or action mode; an index beyond the runs leaves the paint
     * unchanged.
     */
    private void setMeasureTextSize(int index) {
        if (index >= textSegments.size()) {
            return;
        }
        int addIndex = getSegmentOffset(index);
        // Offset of the run's last character; for one character it equals addIndex. Example: run
        // "abc" at offset 5 covers 5..7, which a bubble with UI indices 4 and 10 (last index 9)
        // contains.
        int addLengthIndex = textSegments.get(index).length() != 1
                ? textSegments.get(index).length() - 1 + addIndex
                : addIndex;
        boolean flag = false;
        for (BubbleBean bubbleBean : bubbles) {
            int uiStartIndex = bubbleBean.getUIStartIndex();
            int uiEndIndex = bubbleBean.getUIEndIndex() - 1;
            if (uiStartIndex <= addIndex && addLengthIndex <= uiEndIndex) {
                flag = true;
                getPaint().setTextSize(bubbleTextSize);
                break;
            }
        }
        if (!flag) {
            getPaint().setTextSize((createFragment || actionMode) ? bubbleTextSize : plainTextSize);
        }
    }

    /**
     * When LanguageUtils.isRtlLanguage() holds, edges are reflected and swapped. With viewWidth 1000, a
     * background stored as 100..300 is drawn and hit-tested at 700..900.
     */
    public final float getBubbleRight(BubbleBgBean bubbleBg) {
        return LanguageUtils.isRtlLanguage()
                ? ((float) viewWidth - bubbleBg.getLeft())
                : bubbleBg.getRight();
    }

    /**
     * Counterpart of getBubbleRight: under right-to-left it subtracts the stored right edge, so
     * left stays below right after reflection.
     */
    public final float getBubbleLeft(BubbleBgBean bubbleBg) {
        return LanguageUtils.isRtlLanguage()
                ? ((float) viewWidth - bubbleBg.getRight())
                : bubbleBg.getLeft();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base view draws first; backgrounds and beans are painted over its output.
        super.onDraw(canvas);
        // Backgrounds go first so the text beans drawn below appear on top of them.
        Iterator<BubbleBgBean> bubbleBgBeanIterator = bubbleBgs.iterator();
        while (bubbleBgBeanIterator.hasNext()) {
            BubbleBgBean bubbleBg = bubbleBgBeanIterator.next();
            // Tag 0 is a bubble on one row, drawn fully rounded. Tag 1 is the first row of a
            // wrapped bubble, tag 2 its last row and tag 3 a middle row. On the side where the
            // bubble continues, the edge fades to transparentColor over bubbleInnerGap instead of
            // being rounded. When LanguageUtils.isRtlLanguage() holds, x is reflected, so the faded side
            // swaps.
            switch (bubbleBg.getBubbleTag()) {
                case 1:
                    if (LanguageUtils.isRtlLanguage()) {
                        drawBubbleLeftEdge(canvas, bubbleBg);
                    } else {
                        drawBubbleRightEdge(canvas, bubbleBg);
                    }
                    break;
                case 2:
                    if (LanguageUtils.isRtlLanguage()) {
                        drawBubbleRightEdge(canvas, bubbleBg);
                    } else {
                        drawBubbleLeftEdge(canvas, bubbleBg);
                    }
                    break;
                case 3:
                    // Middle row: a square solid band inset by bubbleInnerGap on both sides, with
                    // a fade on each side, since the bubble goes on both before and after this
                    // row.
                    float mid = getBubbleLeft(bubbleBg);
                    float midRight = getBubbleRight(bubbleBg);
                    Path middlePath = new Path();
                    Paint middlePaint = new Paint();
                    middlePaint.setColor(bubbleBg.getColor());
                    setCornerRadii(0, 0, 0, 0);
                    RectF rect = new RectF(mid + bubbleInnerGap, bubbleBg.getTop(), midRight - bubbleInnerGap, bubbleBg.getBottom());
                    middlePath.addRoundRect(rect, radii, Path.Direction.CW);
                    canvas.drawPath(middlePath, middlePaint);

                    setCornerRadii(0, 0, 0, 0);
                    LinearGradient leftArcGradient = new LinearGradient(mid, bubbleBg.getTop(), mid + bubbleInnerGap, bubbleBg.getTop(),
                            transparentColor, bubbleBg.getColor(), Shader.TileMode.REPEAT);
                    gradientPaint.setShader(leftArcGradient);
                    RectF leftArcRectF = new RectF(mid, bubbleBg.getTop(), mid + bubbleInnerGap, bubbleBg.getBottom());
                    canvas.drawRect(leftArcRectF, gradientPaint);

                    setCornerRadii(0, 0, 0, 0);
                    LinearGradient rightArcGradient = new LinearGradient(midRight - bubbleInnerGap, bubbleBg.getTop(), midRight, bubbleBg.getTop(),
                            bubbleBg.getColor(), transparentColor, Shader.TileMode.REPEAT);
                    gradientPaint.setShader(rightArcGradient);
                    RectF rightArcRectF = new RectF(midRight - bubbleInnerGap, bubbleBg.getTop(), midRight, bubbleBg.getBottom());
                    canvas.drawRect(rightArcRectF, gradientPaint);
                    break;
                default:
                    // Tag 0 (or any other tag): a whole bubble on one row with all four corners
                    // rounded by bubbleRadius.
                    float left = getBubbleLeft(bubbleBg);
                    float right = getBubbleRight(bubbleBg);
                    setCornerRadii(bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius);
                    Paint whenEmpty = new Paint();
                    whenEmpty.setColor(bubbleBg.getColor());
                    RectF rectF = new RectF(left, bubbleBg.getTop(), right, bubbleBg.getBottom());
                    Path path = new Path();
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                    canvas.drawPath(path, whenEmpty);
                    break;
            }
        }
        // Each bean sets its own colour, typeface and size before drawing, because the shared
        // paint keeps whatever the previous bean left.
        for (BubbleTextBean textBean : textBeans) {
            if (textBean.isColorCircle()) {
                getPaint().setColor(textBean.getColor());
                // Colour circles are drawn at the bean's stored x, without the reflection
                // drawTextBean applies to text.
                canvas.drawCircle(textBean.getTextX(), textBean.getTextY(), colorCircleRadius, getPaint());
                continue;
            } else if (textBean.isBubble()) {
                getPaint().setTypeface(Typeface.create(getContext().getString(R.string.emui_text_font_family_medium),
                        Typeface.NORMAL));
                // Outside action mode bubble text is drawn here at the bubble size, and the plain
                // size is restored before moving on.
                if (!actionMode) {
                    getPaint().setTextSize(bubbleTextSize);
                    getPaint().setColor(textBean.getColor());
                    drawTextBean(canvas, textBean);
                    getPaint().setTextSize(plainTextSize);
                    continue;
                } else {
                    getPaint().setTextSize(bubbleTextSize);
                }
            } else {
                // Plain text uses the regular family, at the bubble size in create or action mode
                // and the plain size otherwise.
                getPaint().setTypeface(Typeface.create(getContext().getString(R.string.emui_text_font_family_regular),
                        Typeface.NORMAL));
                if (createFragment || actionMode) {
                    getPaint().setTextSize(bubbleTextSize);
                } else {
                    getPaint().setTextSize(plainTextSize);
                }
            }
            getPaint().setColor(textBean.getColor());
            drawTextBean(canvas, textBean);
        }
    }

    /**
     * Under right-to-left, x becomes viewWidth - textX; with the paint right-aligned the run ends
     * where its left-to-right form would start, mirrored. Example: width 1000 and textX 120 draw
     * ending at 880.
     */
    public final void drawTextBean(Canvas canvas, BubbleTextBean bean) {
        if (LanguageUtils.isRtlLanguage()) {
            canvas.drawText(mirrorBracket(bean.getText()), viewWidth - bean.getTextX(), bean.getTextY(), getPaint());
        } else {
            canvas.drawText(mirrorBracket(bean.getText()), bean.getTextX(), bean.getTextY(), getPaint());
        }
    }

    // Splits every segment that is wider than the usable width so that each part fits on one line
    private float[] getMeasureList() {
        // Widths are measured before splitting, with each run's own text size from
        // setMeasureTextSize.
        float[] widthList = new float[textSegments.size()];
        float maxWidth;
        boolean flag = false;
        measureSegments(textSegments, widthList);
        ListIterator<String> listIterator = textSegments.listIterator();
        segmentLoop:
        while ((maxWidth = viewWidth - bubbleEdgeMargin * 2) > 0 && listIterator.hasNext()) {
            int i = listIterator.nextIndex();
            String str = listIterator.next();
            if (getWidthAt(widthList, i) > maxWidth) {
                setMeasureTextSize(i);
                // Tries prefixes from longest to shortest, keeps the first one narrower than
                // maxWidth and inserts the rest right after it. Example: if only five characters
                // of "abcdefgh" fit, it becomes "abcde" and "fgh".
                for (int strIndex = str.length() - 1; strIndex >= 0; strIndex--) {
                    String substr = SafeString.substring(str, 0, strIndex);
                    if (!TextUtils.isEmpty(substr)) {
                        if (getPaint().measureText(substr) < maxWidth) {
                            textSegments.set(i, substr);
                            textSegments.add(i + 1, SafeString.substring(str, strIndex));
                            flag = true;
                            break;
                        }
                    } else {
                        // Reached when even a one-character prefix is too wide; splitting stops
                        // for the remaining runs.
                        onLineBreakFailed();
                        break segmentLoop;
                    }
                }
                // The list was changed directly, which invalidates listIterator, so the scan
                // restarts through the recursive call and this loop stops; the inserted tail is
                // checked on that pass.
                if (flag) {
                    getMeasureList();
                    break;
                }
            }
        }
        // The recursive call's array is not kept, so after any split the widths are measured again
        // to match the final run list.
        if (flag) {
            widthList = new float[textSegments.size()];
            measureSegments(textSegments, widthList);
        }
        return widthList;
    }

    public final void onLineBreakFailed() {
    }

    @Override
    public void onMeasure(int w, int h) {
        // Lets the base view measure first; setMeasuredDimension at the end replaces its result.
        super.onMeasure(w, h);
        int specMeasuredSize = View.MeasureSpec.getSize(w);
        // A zero width spec keeps the previous viewWidth instead of laying out into nothing.
        if (specMeasuredSize != 0) {
            viewWidth = View.MeasureSpec.getSize(w);
        }
        // Layout runs only when no beans exist and there is text; otherwise only the height is
        // reported again from the existing lineCount.
        if ((textBeans.size() == 0 && !TextUtils.isEmpty(text))) {
            // split the text into runs of characters of matching type
            List<String> segments = new ArrayList<>();
            CharType lastType = CharType.NULL;
            StringBuilder builder = new StringBuilder();
            for (int charIndex = 0; charIndex < text.length(); charIndex++) {
                char ch = text.charAt(charIndex);
                CharType type = CharType.getType(ch);
                // A run ends where the new character's type does not follow the previous one; the
                // first character never closes a run because the builder is still empty.
                if (!type.follows(lastType) && builder.length() > 0) {
                    segments.add(builder.toString());
                    builder.delete(0, builder.length());
                }
                builder.append(ch);
                lastType = type;
            }
            if (builder.length() > 0) {
                segments.add(builder.toString());
            }
            textSegments = segments;
            // Resets the pen state, since every bean position below is built from these fields.
            lineStartX = 0;
            inBubble = false;
            segmentCount = 1;
            lineCount = 1;
            textX = 0;
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // Centres the glyphs in the first row. Example: lineHeight 84, ascent -39, descent 10
            // gives 42 - 10 + 24.5 = 56.5 as the baseline.
            textY = lineHeight / 2.0f - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
            lineOffsetX = LINE_OFFSET_X_INIT;
            remainingBubbles = new ArrayList<>();
            // Requires setBubbles to have been called, since addAll rejects a null list.
            remainingBubbles.addAll(bubbles);
            // Runs are split to fit first, so the run list and widthList below correspond index
            // for index.
            float[] widthList = getMeasureList();
            for (int index = 0; index < widthList.length; index++) {
                // First and last character offsets of run index, compared below with the inclusive
                // bubble range.
                int addIndex = getSegmentOffset(index);
                int currentAddIndex = textSegments.get(index).length() != 1
                        ? textSegments.get(index).length() - 1 + addIndex
                        : addIndex;
                // Only the first non-null remaining bubble is examined; if the run ends before it
                // starts, or no bubble remains, the run is placed as plain text after the loop.
                ListIterator<BubbleBean> bubbleListIterator = remainingBubbles.listIterator();
                while (true) {
                    if (bubbleListIterator.hasNext()) {
                        BubbleBean bubbleBean = bubbleListIterator.next();
                        if (bubbleBean == null) {
                            continue;
                        }
                        int bubbleIndex = bubbles.indexOf(bubbleBean);
                        int uiStartIndex = bubbleBean.getUIStartIndex();
                        int uiEndIndex = bubbleBean.getUIEndIndex() - 1;

                        if (addIndex > uiEndIndex) {
                            break;
                        }
                        if (currentAddIndex >= uiStartIndex) {
                            if (uiStartIndex == addIndex) {
                                // The bubble starts on this run's first character; these tests
                                // choose between continuing past the run, ending inside it, or
                                // lying wholly within it.
                                if (uiStartIndex != uiEndIndex && currentAddIndex != uiEndIndex) {
                                    if (addIndex >= uiEndIndex || uiEndIndex >= currentAddIndex) {
                                        // the bubble starts with this segment and goes on after it
                                        inBubble = true;
                                        // Only the start is recorded here: no background is
                                        // created until a later run wraps or closes the bubble,
                                        // which then uses lineStartX as its left edge.
                                        segmentCount = 1;
                                        int indent = getLineIndent(index);
                                        float width = getWidthAt(widthList, index);
                                        float startX = lineOffsetX + indent;
                                        float nextOffset;
                                        // Wraps when the text plus inner gap and edge margin would
                                        // pass the view. Example: 800 + 42 + 150 + 42 = 1034 >
                                        // 1000, so the text starts on the next row at x =
                                        // bubbleInnerGap.
                                        if (startX + bubbleInnerGap + width + bubbleEdgeMargin > viewWidth) {
                                            lineStartX = INVALID_TEXT_WIDTH;
                                            textX = bubbleInnerGap;
                                            textY += lineHeight + lineSpacing;
                                            lineCount++;
                                            addBubbleText(index, textSegments.get(index), width, bubbleBean);
                                            nextOffset = bubbleInnerGap;
                                        } else {
                                            lineStartX = startX;
                                            textX = lineOffsetX + bubbleInnerGap + indent;
                                            addBubbleText(index, textSegments.get(index), width, bubbleBean);
                                            nextOffset = textX;
                                        }
                                        // No trailing gap is added, because the bubble continues
                                        // into the next run.
                                        lineOffsetX = nextOffset + width;
                                        break;
                                    }
                                    // the bubble starts with this segment and ends inside it
                                    int breakIndex = uiEndIndex - addIndex + 1;
                                    String curString = textSegments.get(index);
                                    if (curString.length() > 1) {
                                        setMeasureTextSize(index);
                                        String frontString = SafeString.substring(curString, 0, breakIndex);
                                        String backString = SafeString.substring(curString, breakIndex);
                                        float frontWidth = getPaint().measureText(frontString);
                                        // A trailing single space is given zero width and is not
                                        // added as a bean below.
                                        float backWidth = " ".equals(backString) ? INVALID_TEXT_WIDTH : getPaint().measureText(backString);
                                        int bgColor = getBubbleColor(bubbleBean);
                                        int indent = getLineIndent(index);
                                        float paddingWidth = bubbleInnerGap * 2;
                                        // Both parts move together: if the bubble with its two
                                        // inner gaps plus the trailing text does not fit, the
                                        // bubble starts at x = 0 on a new row.
                                        if (lineOffsetX + paddingWidth + indent + frontWidth + backWidth > viewWidth) {
                                            lineCount++;
                                            lineStartX = INVALID_TEXT_WIDTH;
                                            float bgRight = paddingWidth + frontWidth;
                                            bubbleBgs.add(createBubbleBg(bgRight, 0, bgColor, bubbleIndex, bubbleBean));
                                            textX = bubbleInnerGap;
                                            textY += lineHeight + lineSpacing;
                                            addBubbleText(index, frontString, frontWidth, bubbleBean);
                                            // Later content starts after the background plus the
                                            // same indent used before it.
                                            lineOffsetX = bgRight + indent;
                                            if (!" ".equals(backString)) {
                                                textX = lineOffsetX;
                                                addPlainText(index, backString, backWidth);
                                            }
                                        } else {
                                            lineStartX = lineOffsetX + indent;
                                            float bgRight = lineStartX + paddingWidth + frontWidth;
                                            bubbleBgs.add(createBubbleBg(bgRight, 0, bgColor, bubbleIndex, bubbleBean));
                                            textX = lineOffsetX + indent + bubbleInnerGap;
                                            addBubbleText(index, frontString, frontWidth, bubbleBean);
                                            lineOffsetX = bgRight + indent;
                                            if (!" ".equals(backString)) {
                                                textX = lineOffsetX;
                                                addPlainText(index, backString, backWidth);
                                            }
                                        }
                                    }
                                } else {
                                    // the whole bubble lies in this segment
                                    int bgColor = getBubbleColor(bubbleBean);
                                    int indent = getLineIndent(index);
                                    // Room for the text plus bubbleInnerGap on both sides of it.
                                    float startWithPadding = lineOffsetX + bubbleInnerGap * 2;
                                    float bgRight;
                                    // The whole bubble moves to a new row when it would pass the
                                    // view; its background then starts at x = 0.
                                    if (getWidthAt(widthList, index) + (startWithPadding + indent) > viewWidth) {
                                        lineCount++;
                                        lineStartX = INVALID_TEXT_WIDTH;
                                        bgRight = getWidthAt(widthList, index) + bubbleInnerGap * 2;
                                        bubbleBgs.add(createBubbleBg(bgRight, 0, bgColor, bubbleIndex, bubbleBean));
                                        textX = bubbleInnerGap;
                                        textY += lineHeight + lineSpacing;
                                    } else {
                                        lineStartX = lineOffsetX + indent;
                                        bgRight = getWidthAt(widthList, index) + (lineStartX + bubbleInnerGap * 2);
                                        bubbleBgs.add(createBubbleBg(bgRight, 0, bgColor, bubbleIndex, bubbleBean));
                                        textX = lineOffsetX + indent + bubbleInnerGap;
                                    }
                                    addBubbleText(index, textSegments.get(index), getWidthAt(widthList, index), bubbleBean);
                                    lineOffsetX = bgRight + indent;
                                }
                            } else {
                                if (addIndex < uiStartIndex && uiStartIndex <= currentAddIndex) {
                                    // the bubble starts inside this segment
                                    int breakIndex = uiStartIndex - addIndex;
                                    // On the last run the text ends, so the bubble is closed here
                                    // with one full tag-0 background.
                                    if (index == textSegments.size() - 1) {
                                        String curString = textSegments.get(index);
                                        if (curString.length() <= 1) {
                                            break;
                                        }
                                        setMeasureTextSize(index);
                                        String frontString = SafeString.substring(curString, 0, breakIndex);
                                        String backString = SafeString.substring(curString, breakIndex);
                                        float backWidth = getPaint().measureText(backString);
                                        float frontWidth = getPaint().measureText(frontString);
                                        if (" ".equals(frontString)) {
                                            frontWidth = INVALID_TEXT_WIDTH;
                                        }
                                        int bgColor = getBubbleColor(bubbleBean);
                                        int indent = getLineIndent(index);
                                        // The text before the bubble goes through addTextBean,
                                        // which may itself wrap it onto a new row.
                                        addTextBean(frontWidth, frontString, index, textColor);
                                        float paddingWidth = bubbleInnerGap * 2;
                                        float bgRight;
                                        // Wrap test for the bubble part alone with its two inner
                                        // gaps, since the text before it is already placed.
                                        if (lineOffsetX + paddingWidth + indent + backWidth > viewWidth) {
                                            lineCount++;
                                            lineStartX = INVALID_TEXT_WIDTH;
                                            bgRight = paddingWidth + backWidth;
                                            bubbleBgs.add(createBubbleBg(bgRight, 0, bgColor, bubbleIndex, bubbleBean));
                                            textX = bubbleInnerGap;
                                            textY += lineHeight + lineSpacing;
                                        } else {
                                            lineStartX = lineOffsetX + indent;
                                            bgRight = lineStartX + paddingWidth + backWidth;
                                            bubbleBgs.add(createBubbleBg(bgRight, 0, bgColor, bubbleIndex, bubbleBean));
                                            textX = lineOffsetX + indent + bubbleInnerGap;
                                        }
                                        addBubbleText(index, backString, backWidth, bubbleBean);
                                        lineOffsetX = bgRight + indent;
                                        break;
                                    }
                                    String curString = textSegments.get(index);
                                    if (curString.length() <= 1) {
                                        break;
                                    }
                                    setMeasureTextSize(index);
                                    String frontStr = SafeString.substring(curString, 0, breakIndex);
                                    float frontWidth = getPaint().measureText(frontStr);
                                    if (" ".equals(frontStr)) {
                                        frontWidth = INVALID_TEXT_WIDTH;
                                    }
                                    addTextBean(frontWidth, frontStr, index, textColor);
                                    // Not the last run: the rest opens a bubble that continues
                                    // into later runs, as in the case where a bubble starts at a
                                    // run's first character, with bubblePadding as the indent.
                                    inBubble = true;
                                    segmentCount = 1;
                                    int indent = bubblePadding;
                                    String backString = SafeString.substring(curString, breakIndex);
                                    float backWidth = getPaint().measureText(backString);
                                    float startX = lineOffsetX + indent;
                                    float nextOffset;
                                    if (startX + bubbleInnerGap + backWidth + bubbleEdgeMargin > viewWidth) {
                                        lineStartX = INVALID_TEXT_WIDTH;
                                        textX = bubbleInnerGap;
                                        textY += lineHeight + lineSpacing;
                                        lineCount++;
                                        addBubbleText(index, backString, backWidth, bubbleBean);
                                        nextOffset = bubbleInnerGap;
                                    } else {
                                        lineStartX = startX;
                                        textX = lineOffsetX + bubbleInnerGap + indent;
                                        addBubbleText(index, backString, backWidth, bubbleBean);
                                        nextOffset = textX;
                                    }
                                    lineOffsetX = nextOffset + backWidth;
                                    break;
                                }
                                if (uiEndIndex == currentAddIndex) {
                                    // the bubble ends with this segment
                                    int bgColor = getBubbleColor(bubbleBean);
                                    inBubble = false;
                                    float width = getWidthAt(widthList, index);
                                    // Overflow splits the bubble: addBubbleBg closes the piece on
                                    // the current row (tag 1 or 3), and this last part becomes a
                                    // tag-2 piece from x = 0 on the next row.
                                    if (lineOffsetX + width + bubblePadding + bubbleInnerGap > viewWidth) {
                                        // Must come before the tag-2 background, because
                                        // addBubbleBg moves lineCount and lineStartX to the new
                                        // row.
                                        addBubbleBg(bgColor, bubbleIndex, bubbleBean);
                                        float bgRight = bubbleEdgeMargin + width + bubbleInnerGap;
                                        bubbleBgs.add(createBubbleBg(bgRight, 2, bgColor, bubbleIndex, bubbleBean));
                                        // Continuation text begins at bubbleEdgeMargin, inside the
                                        // faded left edge of a tag-2 piece.
                                        textX = bubbleEdgeMargin;
                                        textY += lineHeight + lineSpacing;
                                        addBubbleText(index, textSegments.get(index), width, bubbleBean);
                                        lineOffsetX = bgRight + bubblePadding;
                                    } else {
                                        textX = lineOffsetX;
                                        addBubbleText(index, textSegments.get(index), width, bubbleBean);
                                        float bgRight = lineOffsetX + width + bubbleInnerGap;
                                        bubbleBgs.add(createBubbleBg(
                                                bgRight, segmentCount == 1 ? 0 : 2, bgColor, bubbleIndex, bubbleBean));
                                        lineOffsetX = bgRight + bubblePadding;
                                    }
                                    // Removing the closed bubble lets the next run be compared
                                    // with the following bubble.
                                    segmentCount = 0;
                                    bubbleListIterator.remove();
                                    break;
                                }
                                if (addIndex > uiEndIndex || uiEndIndex >= currentAddIndex) {
                                    // the segment lies inside a bubble that goes on after it
                                    if (inBubble) {
                                        float width = getWidthAt(widthList, index);
                                        float nextOffset;
                                        // Overflow closes the current row's piece with right edge
                                        // lineOffsetX + bubbleEdgeMargin, as tag 1 on the bubble's
                                        // first row and tag 3 later; createBubbleBg runs before
                                        // lineCount and lineStartX move on.
                                        if (width + lineOffsetX + bubbleEdgeMargin > (float) viewWidth) {
                                            int tag = segmentCount > 1 ? 3 : 1;
                                            bubbleBgs.add(
                                                    createBubbleBg(lineOffsetX + bubbleEdgeMargin, tag, getBubbleColor(bubbleBean), bubbleIndex, bubbleBean));
                                            textY += lineHeight + lineSpacing;
                                            textX = bubbleEdgeMargin;
                                            addBubbleText(index, textSegments.get(index), width, bubbleBean);
                                            lineStartX = INVALID_TEXT_WIDTH;
                                            lineCount++;
                                            segmentCount++;
                                            nextOffset = bubbleEdgeMargin;
                                        } else {
                                            textX = lineOffsetX;
                                            addBubbleText(index, textSegments.get(index), width, bubbleBean);
                                            nextOffset = lineOffsetX;
                                        }
                                        lineOffsetX = width + nextOffset;
                                        break;
                                    }
                                    // With no bubble open, the run is placed as plain text and the
                                    // bubble stays at the head of the list.
                                    addSegmentBean(widthList, index, textColor);
                                    break;
                                }
                                // the bubble ends inside this segment
                                int breakIndex = uiEndIndex - addIndex + 1;
                                String curString = textSegments.get(index);
                                if (curString.length() > 1) {
                                    setMeasureTextSize(index);
                                    String frontString = SafeString.substring(curString, 0, breakIndex);
                                    String backString = SafeString.substring(curString, breakIndex);
                                    float frontWidth = getPaint().measureText(frontString);
                                    float backWidth = getPaint().measureText(backString);
                                    int bgColor = getBubbleColor(bubbleBean);
                                    inBubble = false;
                                    // The bubble part and the trailing text must fit together;
                                    // otherwise the bubble wraps as in the ends-with-run case and
                                    // the rest follows on the new row.
                                    if (lineOffsetX + frontWidth + bubblePadding + bubbleInnerGap + backWidth > viewWidth) {
                                        addBubbleBg(bgColor, bubbleIndex, bubbleBean);
                                        float bgRight = bubbleEdgeMargin + frontWidth + bubbleInnerGap;
                                        bubbleBgs.add(createBubbleBg(bgRight, 2, bgColor, bubbleIndex, bubbleBean));
                                        textX = bubbleEdgeMargin;
                                        textY += lineHeight + lineSpacing;
                                        addBubbleText(index, frontString, frontWidth, bubbleBean);
                                        lineOffsetX = bgRight + bubblePadding;
                                    } else {
                                        textX = lineOffsetX;
                                        addBubbleText(index, frontString, frontWidth, bubbleBean);
                                        float bgRight = lineOffsetX + frontWidth + bubbleInnerGap;
                                        bubbleBgs.add(createBubbleBg(
                                                bgRight, segmentCount == 1 ? 0 : 2, bgColor, bubbleIndex, bubbleBean));
                                        lineOffsetX = bgRight + bubblePadding;
                                    }
                                    // The text after the bubble starts after bubblePadding,
                                    // following the background just closed.
                                    textX = lineOffsetX;
                                    addPlainText(index, backString, backWidth);
                                    segmentCount = 0;
                                }
                            }
                            // Reached after a bubble was placed wholly or closed inside this run,
                            // so it is dropped from the working list.
                            bubbleListIterator.remove();
                            break;
                        }
                    }
                    addSegmentBean(widthList, index, textColor);
                    break;
                }
            }
        }
        // Height covers every row and the gaps between them. Example: 3 rows of 84 with spacing 36
        // give 252 + 72 = 324; width is the stored viewWidth.
        setMeasuredDimension(viewWidth, lineHeight * lineCount + (lineCount - 1) * lineSpacing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int touchUp = MotionEvent.ACTION_UP;
        if (ev.getAction() == touchUp) {
            float x = ev.getX();
            float y = ev.getY();
            // A tap already handled anywhere suppresses this one while still consuming it.
            if (sClickHandled) {
                return true;
            }

            // Uses the same reflected edges as onDraw so hits match what is shown; the first
            // background in list order that contains the point wins.
            for (BubbleBgBean bubble : bubbleBgs) {
                float bubbleLeft = getBubbleLeft(bubble);
                float bubbleTop = bubble.getTop();
                float bubbleRight = getBubbleRight(bubble);
                float bubbleBottom = bubble.getBottom();
                int bubbleStartIndex = bubble.getStartIndex();
                int bubbleEndIndex = bubble.getEndIndex();
                if (bubbleLeft <= x && x <= bubbleRight && bubbleTop <= y && y <= bubbleBottom) {
                    // The listener is told before the clickDisabled check, so disabled views still
                    // report taps.
                    if(clickListener != null) {
                        setClickFlag(true);
                        clickListener.onBubbleClick(bubble.getBubbleBean(), bubble.getBubbleIndex());
                    }
                    if (clickDisabled) {
                        return false;
                    }
                    // Every background is first reset to whiteColor, or to black5Color in action
                    // or create mode. Light-ring beans (isLightRing) and no purchase guide is
                    // needed keep whiteColor. Each piece of the clicked bubble (same start and
                    // end) then gets bubbleColor, unless isNeedKeepWhenClick() is true.
                    for (int i = 0; i < bubbleBgs.size(); i++) {
                        BubbleBgBean bubbleBgBean = bubbleBgs.get(i);
                        BubbleBean bubbleBean = bubbleBgBean.getBubbleBean();
                        if (isLightRing(bubbleBean) && !bubbleBean.isNeedPurchaseGuide()) {
                            bubbleBgBean.setColor(whiteColor);
                        } else if (actionMode || createFragment) {
                            bubbleBgs.get(i).setColor(black5Color);
                        } else {
                            bubbleBgs.get(i).setColor(whiteColor);
                        }
                        // Pieces match on start and end index, so every row of a wrapped bubble is
                        // highlighted together.
                        if (bubbleStartIndex == bubbleBgBean.getStartIndex() && bubbleEndIndex == bubbleBgBean.getEndIndex() &&
                                !bubbleBgBean.getBubbleBean().isNeedKeepWhenClick()) {
                            bubbleBgs.get(i).setColor(bubbleColor);
                        }
                    }

                    for (int i = 0; i < textBeans.size(); i++) {
                        BubbleTextBean textBean = textBeans.get(i);
                        int textBeanStartIndex = textBean.getBubStartIndex();
                        int textBeanEndIndex = textBean.getBubEndIndex();
                        // Text beans store the exclusive end, while backgrounds store the last
                        // index, hence the -1 in the comparison.
                        if (textBeanStartIndex == bubbleStartIndex && bubbleEndIndex == textBeanEndIndex - 1 &&
                            !bubble.getBubbleBean().isNeedKeepWhenClick()) {
                            // Scanning stops at the first matching bean that still has textColor;
                            // earlier matches already took primaryColor.
                            if (textBeans.get(i).getColor() == textColor) {
                                break;
                            } else {
                                textBeans.get(i).setColor(primaryColor);
                            }
                        }
                    }
                    // Colours live in the beans, so only a redraw is needed, not a new layout.
                    invalidate();

                    return true;
                }
            }
            // An ACTION_UP outside every bubble is not consumed.
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Places plain text at lineOffsetX and wraps it to x = 0 on the next row when it would pass
     * viewWidth. Example: offset 900, width 150, view 1000 wraps, leaving lineOffsetX at 150.
     */
    public final void addTextBean(float width, String content, int index, int color) {
        BubbleTextBean bubbleTextBean = new BubbleTextBean(index);
        textX = lineOffsetX;
        if (lineOffsetX + width > viewWidth) {
            textX = INVALID_TEXT_WIDTH;
            textY += lineHeight + lineSpacing;
            lineOffsetX = width;
            lineCount++;
        } else {
            lineOffsetX = lineOffsetX + width;
        }
        bubbleTextBean.setTextX(textX);
        bubbleTextBean.setTextY(textY);
        bubbleTextBean.setColor(color);
        bubbleTextBean.setCharWidth(width);
        bubbleTextBean.setText(content);
        textBeans.add(bubbleTextBean);
    }

    /**
     * Same wrapping rule as addTextBean, but for the whole run index with its width from
     * widthList.
     */
    public final void addSegmentBean(float[] widthList, int index, int color) {
        BubbleTextBean bubbleTextBean = new BubbleTextBean(index);
        textX = lineOffsetX;
        if (lineOffsetX + getWidthAt(widthList, index) > viewWidth) {
            textX = INVALID_TEXT_WIDTH;
            textY += lineHeight + lineSpacing;
            lineOffsetX = getWidthAt(widthList, index);
            lineCount++;
        } else {
            lineOffsetX = lineOffsetX + getWidthAt(widthList, index);
        }
        bubbleTextBean.setTextX(textX);
        bubbleTextBean.setTextY(textY);
        bubbleTextBean.setColor(color);
        bubbleTextBean.setCharWidth(getWidthAt(widthList, index));
        bubbleTextBean.setText(textSegments.get(index));
        textBeans.add(bubbleTextBean);
    }

    /**
     * Out-of-range indices count as width 0 instead of throwing.
     */
    public final float getWidthAt(float[] widthList, int index) {
        if (index < 0 || index >= widthList.length) {
            return INVALID_TEXT_WIDTH;
        }
        return widthList[index];
    }

    /**
     * Records bubble text at the current pen position without moving lineOffsetX; callers advance
     * it. The stored bubble range is what onTouchEvent matches to recolour text.
     */
    public final void addBubbleText(int index, String content, float width, BubbleBean bubble) {
        BubbleTextBean bubbleTextBean = new BubbleTextBean(index);
        bubbleTextBean.setTextX(textX);
        bubbleTextBean.setTextY(textY);
        bubbleTextBean.setColor(bubble.getBubbleColorInt());
        bubbleTextBean.setText(content);
        bubbleTextBean.setCharWidth(width);
        bubbleTextBean.setBubble(true);
        bubbleTextBean.setBubbleType(bubble.getBubbleType());
        bubbleTextBean.setBubStartIndex(bubble.getUIStartIndex());
        bubbleTextBean.setBubEndIndex(bubble.getUIEndIndex());
        textBeans.add(bubbleTextBean);
    }

    /**
     * Uses the textX the caller set and moves lineOffsetX past the text, so plain text after a
     * bubble continues on the same row.
     */
    public final void addPlainText(int index, String text, float width) {
        BubbleTextBean bubbleTextBean = new BubbleTextBean(index);
        bubbleTextBean.setTextX(textX);
        bubbleTextBean.setTextY(textY);
        bubbleTextBean.setColor(textColor);
        bubbleTextBean.setText(text);
        bubbleTextBean.setCharWidth(width);
        bubbleTextBean.setBubble(false);
        textBeans.add(bubbleTextBean);
        lineOffsetX += width;
    }

    /**
     * Closes the open bubble's piece on the current row with its right edge bubbleEdgeMargin past
     * the text, then starts a new row. Tag 1 marks the bubble's first row (segmentCount becomes 2)
     * and tag 3 a middle row.
     */
    public final void addBubbleBg(int color, int bubbleIndex, BubbleBean bubble) {
        segmentCount++;
        int tag = segmentCount > 2 ? 3 : 1;
        bubbleBgs.add(createBubbleBg(lineOffsetX + bubbleEdgeMargin, tag, color, bubbleIndex, bubble));
        lineCount++;
        lineStartX = INVALID_TEXT_WIDTH;
    }

    /**
     * Last row of a wrapped bubble in left-to-right layout: the solid part starts bubbleInnerGap
     * in and has rounded right corners, while the left gap fades in from transparent.
     */
    public final void drawBubbleLeftEdge(Canvas canvas, BubbleBgBean bubbleBg) {
        float left = getBubbleLeft(bubbleBg);
        float right = getBubbleRight(bubbleBg);
        Path path = new Path();
        setCornerRadii(0, 0, bubbleRadius, bubbleRadius);
        Paint paint = new Paint();
        paint.setColor(bubbleBg.getColor());
        RectF rectF = new RectF(left + bubbleInnerGap, bubbleBg.getTop(), right, bubbleBg.getBottom());
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        setCornerRadii(0, 0, 0, 0);
        LinearGradient linearGradient = new LinearGradient(left, bubbleBg.getTop(), left + bubbleInnerGap, bubbleBg.getTop(),
                transparentColor, bubbleBg.getColor(), Shader.TileMode.REPEAT);
        gradientPaint.setShader(linearGradient);
        RectF rectFArc = new RectF(left, bubbleBg.getTop(), left + bubbleInnerGap, bubbleBg.getBottom());
        canvas.drawRect(rectFArc, gradientPaint);
    }

    /**
     * First row of a wrapped bubble in left-to-right layout: left corners rounded, and the last
     * bubbleInnerGap fades out to transparent.
     */
    public final void drawBubbleRightEdge(Canvas canvas, BubbleBgBean bubbleBg) {
        float left = getBubbleLeft(bubbleBg);
        float right = getBubbleRight(bubbleBg);
        setCornerRadii(bubbleRadius, bubbleRadius, 0, 0);
        Paint paint = new Paint();
        paint.setColor(bubbleBg.getColor());
        Path path = new Path();
        path.addRoundRect(left, bubbleBg.getTop(), right - bubbleInnerGap, bubbleBg.getBottom(), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        setCornerRadii(0, 0, 0, 0);
        LinearGradient linearGradient = new LinearGradient(right - bubbleInnerGap, bubbleBg.getTop(), right, bubbleBg.getTop(),
                bubbleBg.getColor(), transparentColor, Shader.TileMode.REPEAT);
        gradientPaint.setShader(linearGradient);
        RectF rectFArc = new RectF(right - bubbleInnerGap, bubbleBg.getTop(), right, bubbleBg.getBottom());
        canvas.drawRect(rectFArc, gradientPaint);
    }

    /**
     * Scans bubbles in order: returns 0 as soon as a bubble starts one index after the previous
     * bubble's stored end, and bubblePadding when the run's nonzero start offset equals a bubble
     * start. Example: ends 5 and start 6 give 0.
     */
    public final int getLineIndent(int index) {
        for (int i = 0; i < bubbles.size(); i++) {
            int bubbleStartIndex = bubbles.get(i).getUIStartIndex();
            int addIndex = getSegmentOffset(index);
            if (i > 0 && (bubbleStartIndex - 1 == bubbles.get(i - 1).getUIEndIndex())) {
                return INVALID_TEXT_WIDTH;
            } else if (addIndex == 0 || addIndex != bubbleStartIndex) {
                continue;
            } else {
                return bubblePadding;
            }
        }
        return INVALID_TEXT_WIDTH;
    }

    /**
     * Left comes from lineStartX and the vertical band from lineCount, so call it before
     * lineCount++ for a piece on the current row and after it for a new row; the stored end index
     * is the bubble's last character.
     */
    public final BubbleBgBean createBubbleBg(float right, int tag, int color, int bubbleIndex, BubbleBean bubble) {
        return new BubbleBgBean.Builder().setLeft(lineStartX).setTop((lineCount - 1) * (lineHeight + lineSpacing))
                .setRight(right)
                .setBottom((lineHeight + lineSpacing) * lineCount - lineSpacing)
                .setBubbleTag(tag)
                .setStartIndex(bubble.getUIStartIndex())
                .setEndIndex(bubble.getUIEndIndex() - 1)
                .setColor(color)
                .setBubbleIndex(bubbleIndex)
                .setBubbleBean(bubble)
                .build();
    }

    /**
     * Under right-to-left, a run that is only an opening or closing parenthesis, ASCII or
     * fullwidth, optionally followed by a space, becomes its opposite without the space; every
     * other run is returned unchanged.
     */
    public final String mirrorBracket(String text) {
        if (!LanguageUtils.isRtlLanguage()) {
            return text;
        }
        
        switch (text) {
            case ")":
            case ") ":
                return "(";
            case "\uff08":
            case "\uff08 ":
                return "\uff09";
            case "(":
            case "( ":
                return ")";
            case "\uff09":
            case "\uff09 ":
                return "\uff08";
            default:
                return text;
        }
    }

    /**
     * An explicit background colour string from the bubble wins; otherwise the default depends on
     * action or create mode.
     */
    public final int getBubbleColor(BubbleBean bubble) {
        String color = bubble.getBubbleBackgroundColor();

        if (color != null) {
            return ThemeManager.getColorInt(color);
        }
        if (actionMode || createFragment) {
            return black5Color;
        } else {
            return getResources().getColor(R.color.hiscenario_bubble_background_color);
        }
    }

    /**
     * Only beans created by a later layout use the new colour, and click recolouring compares
     * against it from now on.
     */
    public void resetTextColor() {
        this.textColor = this.getResources().getColor(R.color.hiscenario_light_grey);
    }

    /**
     * Parameters come in a different order from the array, which Path reads as top-left,
     * top-right, bottom-right, bottom-left, each as an x and a y radius.
     */
    public final void setCornerRadii(float topLeft, float bottomLeft, float topRight, float bottomRight) {
        radii[0] = topLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = topRight;
        radii[4] = bottomRight;
        radii[5] = bottomRight;
        radii[6] = bottomLeft;
        radii[7] = bottomLeft;
    }

    /**
     * Receives the bubble and its index in bubbles when a tap lands on any of its background
     * pieces, before recolouring and even when clicks are disabled.
     */
    @FunctionalInterface
    public interface OnBubbleClickListener {
        /**
         * 气泡点击事件回调
         *
         * @param bubbleBean 被点击的气泡
         * @param bubbleIndex 气泡下标
         */
        void onBubbleClick(BubbleBean bubbleBean, int bubbleIndex);
    }

    /**
     * Fills widths run by run with each run's own text size; an empty list or a length mismatch
     * leaves widthList untouched (all zero if new). The paint keeps the last run's size
     * afterwards.
     */
    public final void measureSegments(List<String> segments, float[] widthList) {
        if (CollectionUtils.isEmpty(segments)) {
            return;
        }
        if (widthList.length != segments.size()) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            setMeasureTextSize(i);
            widthList[i] = getPaint().measureText(segments.get(i));
        }
    }

    /**
     * Sums the lengths of all runs before index, giving the first character's offset in the text.
     * Example: ["ab", "c d", "e"] and index 2 give 5.
     */
    public final int getSegmentOffset(int index) {
        int addIndex = 0;
        for (int ii = 0; ii < index; ii++) {
            addIndex = addIndex + textSegments.get(ii).length();
        }
        return addIndex;
    }

    /**
     * Sets both the listener and whether a hit still recolours; a null listener only skips the
     * callback.
     */
    public void setClickListener(boolean clickDisabled, OnBubbleClickListener listener) {
        this.clickDisabled = clickDisabled;
        clickListener = listener;
    }

    /**
     * A bubble of the light ring, named by its "ui.huawei.lightRing" bubble name.
     */
    private static boolean isLightRing(BubbleBean bubbleBean) {
        return bubbleBean != null && bubbleBean.getBubbleName() != null
            && bubbleBean.getBubbleName().contains("ui.huawei.lightRing");
    }
}
