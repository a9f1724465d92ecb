/*
 * Reveals streamed text one character at a time, tints a trailing window of recently revealed
 * characters with a colour gradient, and springs its own height toward the text's measured height.
 * startAsrAnimator records a per-chunk delay and starts a main-thread handler loop: message 2
 * reveals the next prefix and re-posts itself, and message 3 keeps sliding the colour window after
 * the text is complete until it passes the end. The reveal cursor, colour window edges and heights
 * are shared between these loops and onMeasure, and resetSession rewinds them for a new session.
 * Text is only written while the attached listener's stream id equals this view's streamId. When
 * the stream whose id matches the cached final id finishes, the end is reported through the
 * listener, the SDK and the message bus.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.huawei.dynamicanimation.FloatValueHolder;
import com.huawei.dynamicanimation.interpolator.PhysicalInterpolatorBase;
import com.huawei.dynamicanimation.interpolator.SpringInterpolator;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.markdown.MarkdownUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 流式文本布局：逐字绘制文本，带渐变颜色和高度动画
 */
public class StreamTextLayout extends ViewGroup {

    private static final String TAG = "StreamTextLayout";

    /**
     * Step through spanColors per coloured position: each colour covers about three consecutive
     * positions, so a window of three times the palette length uses the whole palette.
     */
    private static final float ASPECT_RATIO_HALF = 1 / 3f;

    private static final String EXTRA_STREAMING_TEXT = "streamingText";

    private static final String EXTRA_FINAL_ID = "finalId";

    public TextView textView;

    public int measuredWidth;

    public int measuredHeight;

    /**
     * Width of the coloured trailing window in characters, set from the palette size in
     * initAttributes.
     */
    public int colorWindowSize;

    /**
     * Full text received so far; drawNext reveals a prefix of it, and it runs one character past
     * its length once the reveal completes.
     */
    public String currentText = "";

    /**
     * Each StreamTextLayout keeps its own reveal cursor, and resetSession rewinds only this one.
     */
    public int currentIndex = 0;

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * True while the message-2 reveal loop is active; it also makes onMeasure report
     * animatingHeight instead of the text height.
     */
    public boolean drawing = false;

    /**
     * Set and cleared only by the height animator's listener; while true, onMeasure keeps
     * reporting animatingHeight.
     */
    public volatile boolean heightAnimating = false;

    /**
     * Delay ranges, one appended per startAsrAnimator call; getSpeedAtIndex uses the first range
     * containing the index, and stopAnim clears them.
     */
    @NonNull
    public List<TokenSpeed> tokenSpeeds = new ArrayList<>();

    /**
     * Text writes through setPartialText happen only when this listener's view holder stream id
     * matches streamId.
     */
    public StreamAnimListener animListener;

    // 上一次完成测量的高度
    public int previousHeight = 0;

    // 当前正在动画的高度
    public int animatingHeight = 0;

    /**
     * Gradient palette from the textSpanColors attribute; it is empty when the attribute is
     * absent, and then buildColoredText colours nothing.
     */
    public int[] spanColors;
    /**
     * The colour window edges are also kept per instance.
     */
    public int colorLeftIndex = 0;
    public int colorRightIndex = 0;

    /**
     * Kept so animateHeightTo can read the running spring's velocity and cancel it before
     * retargeting.
     */
    public ValueAnimator heightAnimator;

    public SpringInterpolator springInterpolator;

    // waiting 等待动效展示控件
    public ImageView waitingImageView;

    /**
     * Runs both loops on the main thread. For message 2 the next reveal is posted before drawNext
     * runs, so its delay comes from the index about to be drawn; pending colour messages are
     * dropped because each reveal step advances the colour window itself.
     */
    public Handler drawHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (drawing) {
                    long delay = (long) getSpeedAtIndex(currentIndex);
                    drawHandler.removeMessages(MSG_DRAW_NEXT_COLOR);
                    drawHandler.removeMessages(MSG_DRAW_NEXT_TEXT);
                    drawHandler.sendEmptyMessageDelayed(MSG_DRAW_NEXT_TEXT, delay);
                }
                advanceColorIndex();
                drawNext();
            }
            if (msg.what == 3) {
                drawNextColor();
            }
        }
    };

    public CustomLottieDrawable lottieDrawable = new CustomLottieDrawable(24, 26);

    private static final int MSG_DRAW_NEXT_TEXT = 2;

    private static final int MSG_DRAW_NEXT_COLOR = 3;

    /**
     * Id of the stream being shown; it is compared with the listener's id, the final id in
     * MemoryCache and the id passed to stopAnim.
     */
    public String streamId;

    public StreamTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Reads the palette and layout resource, inflates the layout into this view and takes its
     * asr_tv TextView as the text target; ta is recycled only after both attributes are read.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StreamTextLayout);

        int spanColorId = ta.getResourceId(R.styleable.StreamTextLayout_textSpanColors, 0);

        // 颜色的滑动窗口大小，为颜色组长度的三倍
        if (spanColorId != 0) {
            spanColors = ta.getResources().getIntArray(spanColorId);
            // Example: a 4-colour palette gives a 12-character window.
            colorWindowSize = (int) (spanColors.length * 3.0F);
        } else {
            spanColors = new int[0];
            // With no palette nothing is coloured, so this size only bounds how far the window
            // edges spread.
            colorWindowSize = 10;
        }

        int layout = ta.getResourceId(R.styleable.StreamTextLayout_streamTextLayout, 0);
        if (layout == 0) {
            layout = com.huawei.vassistant.platform.ui.R.layout.center_auto_text_call_assist;
        }
        View layoutTree = layoutInflater.inflate(layout, this, true);

        textView = layoutTree.findViewById(com.huawei.vassistant.platform.ui.R.id.asr_tv);

        ta.recycle();
    }

    /**
     * 测量并应用合适的尺寸。这个方法会设置布局的测量尺寸，并根据需要启动高度动画。
     *
     * @param widthMeasureSpec 宽度测量规范
     * @param heightMeasureSpec 高度测量规范
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The text may use the full width minus padding and any height, so its measured height is
        // the natural target for the height animation.
        textView.measure(
                MeasureSpec.makeMeasureSpec(widthSize - getPaddingRight() - getPaddingLeft(),
                        MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.UNSPECIFIED));

        measuredWidth = widthSize;
        measuredHeight = textView.getMeasuredHeight();

        VaLog.debug(TAG, "onMeasure textViewWidth:{} height:{}", measuredWidth, measuredHeight);

        int measureHeight = measuredHeight + getPaddingTop() + getPaddingBottom();
        int widthLocal = measuredWidth + getPaddingLeft() + getPaddingRight();
        // Idle: report the text height plus padding directly.
        if (!drawing & !heightAnimating) {
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(widthLocal, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.AT_MOST));
        } else {
            VaLog.debug(TAG, "animRunning, setMeasuredDimension widthSize:{},height:{}", widthLocal,
                    animatingHeight);
            // While drawing or animating, report the animated height and retarget the spring when
            // the natural height differs from the last target; previousHeight stops the same
            // target from restarting the animation on every measure pass.
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(widthLocal, MeasureSpec.AT_MOST),
                    animatingHeight);

            if (measureHeight != 0 && previousHeight != measureHeight) {
                animateHeightTo(measureHeight);
            }
        }
    }

    /**
     * Builds a spring that starts at currentHeight and heads to endHeight with initial velocity
     * prVelocity, so a retargeted animation keeps its momentum.
     */
    public final SpringInterpolator createSpringInterpolator(int currentHeight, int endHeight,
            float prVelocity) {

        FloatValueHolder model = new FloatValueHolder(currentHeight);

        // 弹簧阻尼动画
        SpringInterpolator interpolator = new SpringInterpolator(model,
                306, 35, (float) endHeight, prVelocity);
        VaLog.debug(TAG, "new SpringInterpolator "
                        + "currentHeight:{},endHeight:{},prVelocity:{}",
                currentHeight, endHeight, prVelocity);

        return interpolator;
    }

    /**
     * 动画效果，改变高度
     *
     * @param measureHeight 目标高度
     */
    public final void animateHeightTo(int measureHeight) {
        VaLog.debug(TAG, "height change->previousHeight:{},measureHeight:{}", previousHeight,
                measureHeight);

        // Velocity is read from the old spring before cancelling it, so growth continues smoothly
        // when new text changes the target mid-animation.
        float prVelocity = 0;
        if (heightAnimator != null && heightAnimator.isRunning()) {
            PhysicalInterpolatorBase interpolatorBase = springInterpolator;
            if (interpolatorBase != null) {
                prVelocity = (float) interpolatorBase.getModel().getVelocity();
            }
            heightAnimator.cancel();
        }

        // Starts from the current animated height rather than previousHeight, because the previous
        // animation may not have reached its target.
        heightAnimator = ValueAnimator.ofInt(animatingHeight, measureHeight);
        heightAnimator.addUpdateListener(this::onAnimatingHeightUpdate);

        previousHeight = measureHeight;

        springInterpolator = createSpringInterpolator(animatingHeight, measureHeight, prVelocity);

        // The duration comes from the spring model's estimate, so the animator runs until the
        // spring settles.
        heightAnimator.setDuration((long) springInterpolator.getModel().getEstimatedDuration());
        heightAnimator.setInterpolator(springInterpolator);
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                heightAnimating = true;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                heightAnimating = false;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                heightAnimating = false;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });

        heightAnimator.start();

        VaLog.debug(TAG, "start new height animator, duration:{}", heightAnimator.getDuration());
    }

    /**
     * Each new animated value is stored and a layout is requested so onMeasure reports it; every
     * frame also asks the list to scroll to the last item's bottom so the growing card stays in
     * view.
     */
    private void onAnimatingHeightUpdate(ValueAnimator animator) {
        int newAnimateValue = (int) animator.getAnimatedValue();
        if (animatingHeight != newAnimateValue) {
            VaLog.debug(TAG, "animatingHeight update from:[{}] to[{}]", animatingHeight,
                    newAnimateValue);
            if (newAnimateValue < animatingHeight) {
                VaLog.i(TAG, "newAnimateValue is less!");
            }
            animatingHeight = newAnimateValue;
            requestLayout();
        }

        VaBus.postToAll(Arrays.<VaUnitNameInterface>asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, null));
    }

    /**
     * 应用布局变化。这个方法在布局变化时被调用，用于重新放置子视图。
     *
     * @param changed 是否布局发生了变化
     * @param l 左边界
     * @param t 上边界
     * @param r 右边界
     * @param b 下边界
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // measuredWidth is the full width passed to onMeasure, not the text view's own measured
        // width.
        textView.layout(getPaddingLeft(), getPaddingTop(), measuredWidth + getPaddingLeft(),
                measuredHeight + getPaddingTop());
    }

    /**
     * 生成布局参数。这个方法用于根据属性集合生成对应的布局参数。
     *
     * @param attrs 属性集合
     * @return 返回对应的布局参数
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(this.getContext(), attrs);
    }

    public void disableTextSelection() {
        textView.setTextIsSelectable(false);
    }

    /**
     * True when the selection spans at least the whole text; with no selection, start and end are
     * both -1, giving length 0 and false.
     */
    public boolean isAllTextSelected() {

        if (TextUtils.isEmpty(textView.getText())) {
            return false;
        }

        int start = textView.getSelectionStart();
        int length = textView.getSelectionEnd() - start;

        return length >= textView.getText().length();
    }

    public void enableTextSelection(ActionMode.Callback2 floatingActionModeCallback) {
        textView.setTextIsSelectable(true);
        textView.setCustomSelectionActionModeCallback(floatingActionModeCallback);
        AccessibilityUtils.e(textView);
    }

    public void selectAllText() {
        Object text = textView.getText();
        if (text instanceof Spannable) {
            Selection.selectAll(((Spannable) text));
        }
    }

    public String getText() {
        return currentText;
    }

    /**
     * Clamped because currentIndex runs one past the text length after the reveal completes.
     */
    public String getNowShowedText() {
        int lastIndex = currentIndex <= currentText.length() ? currentIndex : currentText.length();
        String showedText = currentText.substring(0, lastIndex);
        return showedText;
    }

    /**
     * Shows the prefix of length currentIndex and then advances it, so for "abc" successive calls
     * show "", "a", "ab" and "abc", and the fifth call, with currentIndex 4, ends the loop. The
     * step at currentIndex equal to the length already reports finish and starts the colour loop;
     * the next step stops drawing, shows the whole text and reports finish again.
     */
    public final void drawNext() {
        VaLog.debug(TAG, "drawNext currentIndex {} currentText.length {}",
                currentIndex, currentText.length());
        if (currentIndex > currentText.length()) {
            drawHandler.removeMessages(MSG_DRAW_NEXT_TEXT);
            drawing = false;

            String showText = currentText;
            setPartialText(buildColoredText(showText));
            notifyListener(true);
            scheduleColorDraw();
            return;
        }

        int lastIndex = currentIndex ;
        // For the final stream, once MarkdownUtil.f holds for the text at this position, the whole
        // text goes to MarkdownUtil.n in place of the coloured prefix, and both loops stop without
        // advancing currentIndex.
        if (isFinalStream(streamId) && MarkdownUtil.f(currentText, lastIndex)) {
            MarkdownUtil.n(textView, currentText);
            drawHandler.removeMessages(MSG_DRAW_NEXT_COLOR);
            drawHandler.removeMessages(MSG_DRAW_NEXT_TEXT);
            notifyListener(true);
            return;
        }

        String showText = currentText.substring(0, lastIndex);
        setPartialText(buildColoredText(showText));

        notifyListener(currentIndex >= currentText.length());

        if (currentIndex >= currentText.length()) {
            scheduleColorDraw();
        }

        currentIndex++;
    }

    /**
     * Colour loop after the reveal: each step slides the window one position and re-posts itself
     * with the delay for currentIndex. Once the left edge reaches the text end, the window
     * collapses to empty; if this view still matches the listener, the final stream's text goes to
     * MarkdownUtil.n and the list scrolls to the bottom. Then the loop stops.
     */
    public final void drawNextColor() {
        VaLog.debug(TAG, "drawNext MSG_DRAW_NEXT_COLOR", colorLeftIndex);
        if (colorLeftIndex >= currentText.length()) {
            VaLog.debug(TAG, "drawNext colorLeftIndex out size {}", colorLeftIndex);
            colorRightIndex = colorLeftIndex;

            if (isListenerMatching()) {
                applyMarkdownIfFinal(currentText);

                VaBus.postToAll(Arrays.<VaUnitNameInterface>asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                        new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM, null));
            }
            drawHandler.removeMessages(MSG_DRAW_NEXT_COLOR);
            return;
        }

        advanceColorIndex();

        // currentIndex can be the length plus one here, hence the clamp.
        String showText = currentText.substring(0, currentIndex < currentText.length()
                ? currentIndex : currentText.length());
        setPartialText(buildColoredText(showText));
        drawHandler.removeMessages(MSG_DRAW_NEXT_COLOR);

        long delay = (long) getSpeedAtIndex(currentIndex);
        drawHandler.sendEmptyMessageDelayed(MSG_DRAW_NEXT_COLOR, delay);
    }

    /**
     * Only printable ASCII other than space (0x21 to 0x7E) counts as visible; out-of-range
     * indexes, control characters, spaces and every non-ASCII character such as CJK count as
     * invisible, which makes each of them a one-character word for colouring.
     */
    public final boolean isVisibleChar(String text, int index) {
        if (index < 0 || index >= text.length()) {
            return false;
        }

        char c = text.charAt(index);

        if (c >= 0x00 && c <= 0x09) {
            return false;
        }

        return c >= 0x21 && c <= 0x7E;
    }

    /**
     * Returns the delay in milliseconds for index from the first range whose inclusive bounds
     * contain it. Speeds of 10 or more are reduced by 10 (25 gives 15), smaller ones are used as
     * is (4 gives 4), and an index in no range gets 10. Consecutive chunks share a boundary, for
     * example [5,9] and [9,14], so index 9 takes the earlier chunk's speed.
     */
    public final float getSpeedAtIndex(int index) {
        int i = 0;
        while (i < tokenSpeeds.size()) {
            TokenSpeed warp = tokenSpeeds.get(i);
            if (index >= warp.getStart() && index <= warp.getEnd()) {
                if (warp.getSpeed() >= 10f) {
                    return warp.getSpeed() - 10f;
                }
                return tokenSpeeds.get(i).getSpeed();
            }
            i++;
        }
        return 10f;
    }

    /**
     * Skips the write when this view's stream no longer matches the listener's, so a late step for
     * another stream does not overwrite the text.
     */
    private void setPartialText(CharSequence text) {
        if (!isListenerMatching()) {
            return;
        }
        textView.setText(text);
    }

    public final boolean isListenerMatching() {
        if (animListener == null) {
            return false;
        }

        return TextUtils.equals(animListener.getViewHolderStreamId(), streamId);

    }

    /**
     * Attaches the looping animation to imageView and, unless it is already running, loads the
     * composition asynchronously from the asset path; playback starts only when loading succeeds.
     */
    public void showWaiting(String lottiePath, ImageView imageView) {
        VaLog.debug(TAG, "showWaiting");

        if (imageView != null) {
            imageView.setImageDrawable(lottieDrawable);
            waitingImageView = imageView;
        }

        if (lottieDrawable.isRunning()) {
            VaLog.debug(TAG, "showWaiting lottieDrawable isRunning");
            return;
        }

        LottieCompositionFactory.fromAsset(getContext(), lottiePath)
                .addListener(this::playLottieComposition);
    }

    /**
     * Repeats the animation without practical end, and on every frame invalidation rebuilds the
     * text with the drawable as an ImageSpan over its last character, so the animation shows
     * inline after the text; when StringUtils.f does not hold, a trailing space is appended to
     * give the image its own character.
     */
    private void playLottieComposition(LottieComposition composition) {
        lottieDrawable.setComposition(composition);
        lottieDrawable.setRepeatCount(Integer.MAX_VALUE);
        lottieDrawable.playAnimation();

        lottieDrawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                ImageSpan imageSpan = new ImageSpan(who, ImageSpan.ALIGN_BOTTOM);
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                String spanText = StringUtils.f(currentText)
                        ? currentText : currentText + " ";
                ssb.append(spanText);
                ssb.setSpan(imageSpan, spanText.length() - 1, spanText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(ssb);
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
    }

    /**
     * The callback is removed first so no further frame rewrites the text with the image span.
     */
    public void hideWaiting() {
        VaLog.debug(TAG, "hideWaiting");
        lottieDrawable.setCallback(null);
        lottieDrawable.cancelAnimation();
        if (waitingImageView != null) {
            waitingImageView.setImageDrawable(null);
        }
    }

    /**
     * Zeroing both heights makes the next animation grow from zero; text, stream id and speed
     * ranges are left as they are.
     */
    public void resetSession() {
        VaLog.d(TAG, "newSession");
        currentIndex = 0;
        colorLeftIndex = 0;
        colorRightIndex = 0;
        previousHeight = 0;
        animatingHeight = 0;
    }

    /**
     * Each call describes a chunk that extends the text from oldText to newText, and both must be
     * non-null. The chunk's range from the old length to the new length gets the speed parsed from
     * tag, or 0 when tag is empty, which means no delay between those characters.
     */
    public void startAsrAnimator(String oldText, String newText,
            String tag, String streamId) {
        if (textView == null) {
            return;
        }

        this.streamId = streamId;

        hideWaiting();
        TokenSpeed warp = new TokenSpeed();
        warp.setStart(oldText.length());
        warp.setEnd(newText.length());

        if (!TextUtils.isEmpty(tag)) {
            float speed = NumberUtil.parseFloatWithTag(tag, 0.0f, TAG);
            warp.setSpeed(speed);
        }

        tokenSpeeds.add(warp);

        VaLog.debug(TAG, "startAsrAnimator {}", this.streamId);

        startDrawingText(newText);
    }

    /**
     * Only the first call posts a reveal message; later calls made while drawing just replace
     * currentText, so the running loop continues into the longer text without a second loop.
     */
    public final void startDrawingText(String newText) {
        if (!drawing) {
            drawing = true;
            drawHandler.sendEmptyMessage(MSG_DRAW_NEXT_TEXT);
        }
        currentText = newText;
    }

    public final void scheduleColorDraw() {
        drawHandler.removeMessages(MSG_DRAW_NEXT_COLOR);
        drawHandler.sendEmptyMessage(MSG_DRAW_NEXT_COLOR);
    }

    /**
     * Ignored for other streams. Only the reveal loop is stopped; a pending colour step still
     * runs.
     */
    public void stopAnim(String streamId) {
        if (!TextUtils.equals(streamId, this.streamId)) {
            VaLog.debug(TAG, "stopAnim not same");
            return;
        }
        VaLog.debug(TAG, "stopAnim");
        tokenSpeeds.clear();
        drawHandler.removeMessages(MSG_DRAW_NEXT_TEXT);
        drawing = false;
    }


    /**
     * For a non-final stream that finished, a different non-empty text cached under streamingText
     * continues the reveal from the current index, picking up text that arrived in the meantime.
     * For the final stream, finishing reports the animation end to the SDK and posts
     * SHOW_STOP_STREAM_BUTTON with false.
     */
    public final void notifyListener(boolean isFinish) {

        if (animListener != null) {
            animListener.onUpdate(isFinish, streamId);
        }

        if (isFinish && !isFinalStream(streamId)) {
            String cacheText = MemoryCache.get(EXTRA_STREAMING_TEXT, "");
            if (!TextUtils.isEmpty(cacheText) && !TextUtils.equals(currentText, cacheText)) {
                VaLog.debug(TAG, "doNotify startAsrAnimatorInternal");
                startDrawingText(cacheText);
            }
        }

        if (isFinish) {
            if (isFinalStream(streamId)) {
                VaLog.debug(TAG, "doNotify notifyUiManipulationEnd");
                StreamTextCardViewHolder.U = streamId;
                notifyAnimEnd();

                VaMessageBus.postToAll(Arrays.<VaUnitNameInterface>asList(
                        PhoneUnitName.VOICE_UI,
                        PhoneUnitName.XIAO_YI_APP),
                        new VaMessage(PhoneEvent.SHOW_STOP_STREAM_BUTTON, false));
            }
        }
    }

    /**
     * Reports the end through AppManager.SDK as a CardOperationResponse for StreamTextCard with
     * action animEnd.
     */
    public final void notifyAnimEnd() {
        VaLog.debug(TAG, "notifyUiManipulationEnd");
        CardOperationResponse voiceInteractionResponse = new CardOperationResponse(
                "StreamTextCard", "animEnd");
        AppManager.SDK.submitIntentionAction(voiceInteractionResponse);
    }

    public void setAnimatorUpdateListener(StreamAnimListener listener) {
        animListener = listener;
    }

    /**
     * Shows text at once without the reveal animation, removing any waiting animation first.
     */
    public void setText(String text) {
        if (textView == null) {
            return;
        }
        setTextInternal(text);
    }

    public void setTextInternal(String text) {
        hideWaiting();
        currentText = text;
        textView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (textView != null) {
            textView.setEnabled(enabled);
        }
    }

    public View getActualTextView() {
        return textView;
    }

    /**
     * Replaces currentText and returns the result of MarkdownUtil.n for it.
     */
    public int updateMarkdownPlugin(String textApply) {
        VaLog.debug(TAG, "updateMarkdownPlugin");
        currentText = textApply;
        return MarkdownUtil.n(textView, textApply);
    }

    /**
     * True only when msgId equals the id cached under finalId.
     */
    public final boolean isFinalStream(String msgId) {
        String finalId = MemoryCache.get(EXTRA_FINAL_ID, "");
        return TextUtils.equals(msgId, finalId);
    }

    /**
     * Moves left from i across consecutive visible characters and returns the first of them; an
     * invisible character at i returns i. Example: in "hello world" with i at 1 the result is 0.
     */
    public final int findWordStart(String currentText, int i) {
        if (!isVisibleChar(currentText, i)) {
            return i;
        }
        while (i - 1 >= 0) {
            if (!isVisibleChar(currentText, i - 1)) {
                break;
            }
            i--;
        }

        return i - 1 < 0 ? 0 : i;
    }

    /**
     * Moves right from i across visible characters and returns the index of the last one, which
     * buildColoredText uses as an exclusive end. Example: in "hello world" with i at 2 the result
     * is 4, so buildColoredText colours [0, 4) for position 1.
     */
    public final int findWordEnd(String currentText, int i) {
        if (!isVisibleChar(currentText, i)) {
            return i;
        }
        while (i + 1 < currentText.length() && i + 1 >= 0) {
            if (!isVisibleChar(currentText, i + 1)) {
                break;
            }
            i++;
        }
        return i + 1 > currentText.length() ? currentText.length() : i;
    }

    /**
     * Grows the window by moving the right edge, and moves the left edge only once the width
     * reaches colorWindowSize. With size 12, right edges 1 to 11 keep the left edge at 0, and
     * right edge 12 moves it to 1. Does nothing once the left edge has reached the text end.
     */
    public final void advanceColorIndex() {

        if (colorLeftIndex >= currentText.length()) {
            VaLog.debug(TAG, "colorIndexToNext colorLeftIndex >= currentText.length()");
            return ;
        }

        colorRightIndex++;
        if (colorRightIndex - colorLeftIndex >= colorWindowSize) {
            colorLeftIndex++;
        }

        VaLog.debug(TAG, "colorIndexToNext colorRightIndex {} colorLeftIndex {}",
                colorRightIndex, colorLeftIndex);
    }

    public final void applyMarkdownIfFinal(String allText) {
        if (isFinalStream(streamId)) {
            MarkdownUtil.n(textView, allText);
        }
    }

    /**
     * Colours positions from the right edge down to the left edge, newest first; i advances by a
     * third per coloured position, so each palette colour covers about three positions, and
     * colouring stops when the palette runs out. Example: with 4 colours, the first three
     * positions get colour 0 and the next three get colour 1.
     */
    public final SpannableString buildColoredText(String text) {

        if (text.length() <= 0) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(text);


        int j = colorRightIndex;
        float i = 0;
        for (; j >= colorLeftIndex && !(i < 0) && (i < spanColors.length); j--) {

            int color = spanColors[(int) i];

            // Positions at or past the text end (the right edge leads the shown prefix by one)
            // still use up their share of the palette but colour nothing.
            if (j >= 0 && j < text.length()) {
                // 表情字符不着色，也不推进颜色下标
                if (StringUtils.d(text, j, j + 2)) {
                    VaLog.debug(TAG, "wrapColor isEmoji {}", j);
                    continue;
                }
                if (StringUtils.d(text, j - 1, j + 1)) {
                    VaLog.debug(TAG, "wrapColor isEmoji {}", j - 1);
                    continue;
                }
                // Each coloured position widens to its run of visible characters through
                // findWordStart and findWordEnd; other characters are coloured one at a time.
                int start = findWordStart(text, j);
                int k = findWordEnd(text, j + 1);
                setSpanSafely(spannableString,
                        new ForegroundColorSpan(color), start, k);
            }

            i += ASPECT_RATIO_HALF;
        }

        return spannableString;
    }

    /**
     * Clamps start to [0, length-1] and end to [0, length] before setting the span; the text is
     * non-empty here because buildColoredText returns early on empty text.
     */
    public final void setSpanSafely(SpannableString spannableString, Object what, int start, int end) {
        int startCopy = start;
        startCopy = Math.max(startCopy, 0);
        startCopy = Math.min(startCopy, spannableString.length() - 1);

        int endCopy = end;
        endCopy = Math.max(endCopy, 0);
        endCopy = Math.min(endCopy, spannableString.length());

        spannableString.setSpan(what, startCopy,
                endCopy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

}
