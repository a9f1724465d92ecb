/*
 * Animates the switch, inside a CallBottomLayout, between a row of chips in a RecyclerView and the
 * text input ll_edit_parent. showChipsFromEdit and showEditFromChips each start several animators
 * at the same time. One is a temporary overlay inflated into a container, which changes width
 * between the input's width and the first chip's width while cross-fading two labels. Another
 * slides the chips at positions 1 to 3 sideways, and a third moves the input vertically. Leaving
 * the chips also shrinks fl_rv_parent to zero height. The chip at position 0 is hidden or shown
 * around the slide, because the overlay stands in its place, and the update listeners turn the
 * animated fraction into pixels with multiplyToInt and subtractFloat.
 */
package com.huawei.vassistant.callassistant.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.ui.view.CallBottomLayout;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

import java.math.BigDecimal;
import java.util.Optional;

public class CallChipsAnim {
    /**
     * Duration in milliseconds for startValueAnimator and animateChipsTranslation; the other
     * animators here use a literal 400.
     */
    private static final long ANIM_TIME = 400;
    /**
     * 平移chipsview的第一个view
     *
     * @param translationX 偏移量
     */
    public static void translateFirstView(float translationX, View v) {
        // The three translate methods are the same; each sets an absolute X offset, not a relative
        // one.
        v.setTranslationX(translationX);
    }

    /**
     * 平移chipsview的第二个view
     *
     * @param translationX 偏移量
     */
    public static void translateSecondView(float translationX, View v) {
        v.setTranslationX(translationX);
    }

    /**
     * 平移chipsview的第三个view
     *
     * @param translationX 偏移量
     */
    public static void translateThirdView(float translationX, View v) {
        v.setTranslationX(translationX);
    }

    /**
     * 调整chips的位置
     *
     * @param rv               recyclerview
     * @param firstView        第一个chipview
     * @param secondView       第二个chipview
     * @param thirdView        第三个chipview
     * @param valueAnimator    动画执行类
     */
    public static void updateChipsPositions(final RecyclerView rv, final Optional<View> firstView,
                                             final Optional<View> secondView,
                                             final Optional<View> thirdView,
                                             ValueAnimator valueAnimator) {
        // The offset is the fraction times the list width, so 1 pushes chips one full list width
        // to the right and 0 is their resting place. Example: width 1080 and fraction 0.25 give
        // 270. Chips that are not laid out are skipped.
        float fraction = (Float) valueAnimator.getAnimatedValue();
        final float translationX = fraction * rv.getWidth();
        firstView.ifPresent(chipsView ->
                translateFirstView(translationX, chipsView));
        secondView.ifPresent(chipsView ->
                translateSecondView(translationX, chipsView));
        thirdView.ifPresent(chipsView ->
                translateThirdView(translationX, chipsView));
    }

    /**
     * 调整动画容器的大小,即调整控件展开过程中的大小变化
     *
     * @param layoutParams     父容器布局参数
     * @param originMargin     父容器原始margin
     * @param originChipWidth  chip原始宽度
     * @param originTipsWidth  tips原始宽度
     * @param animParent       动画根View
     * @param autoAnswerTips   自动接听提示语
     * @param ppsTextView      自动接听提示
     * @param valueAnimator    动画执行类
     */
    public static void updateExpandFrame(FrameLayout.LayoutParams layoutParams,
                                          int originMargin,
                                          int originChipWidth,
                                          int originTipsWidth,
                                          View animParent, View autoAnswerTips, View ppsTextView,
                                          ValueAnimator valueAnimator) {
        float fraction = (Float) valueAnimator.getAnimatedValue();
        // The left margin scales from the full chip-to-input distance at fraction 1 down to 0 at
        // fraction 0.
        int currentLeftMargin = multiplyToInt(fraction, originMargin);
        layoutParams.leftMargin = currentLeftMargin;

        // The width is the chip width plus a share of the extra width. Example: chip 224 and extra
        // 776 give 1000 at fraction 1, 612 at 0.5 and 224 at 0.
        int currentWidth = originChipWidth + multiplyToInt(fraction, originTipsWidth);
        layoutParams.width = currentWidth;
        animParent.setLayoutParams(layoutParams);

        // Cross-fade: the tips label is fully shown at 1 and the chip label at 0.
        autoAnswerTips.setAlpha(fraction);
        ppsTextView.setAlpha(subtractFloat(1, fraction));
    }

    /**
     * 调整动画容器的大小,即调整控件收缩过程中的大小变化
     *
     * @param layoutParams     父容器布局参数
     * @param originMargin     父容器原始margin
     * @param originChipWidth  chip原始宽度
     * @param originTipsWidth  tips原始宽度
     * @param animParent       动画根View
     * @param autoAnswerTips   自动接听提示语
     * @param ppsTextView      自动接听提示
     * @param valueAnimator    动画执行类
     */
    public static void updateCollapseFrame(FrameLayout.LayoutParams layoutParams, int originMargin,
                                            int originChipWidth, int originTipsWidth,
                                            View animParent, View autoAnswerTips,
                                            View ppsTextView, ValueAnimator valueAnimator) {
        // Same body as updateExpandFrame; only the range differs, 0 to 1 in flyChipOut and 1 to 0
        // in flyChipIn.
        float fraction = (Float) valueAnimator.getAnimatedValue();
        final int currentLeftMargin = multiplyToInt(fraction, originMargin);
        layoutParams.leftMargin = currentLeftMargin;
        int currentWidth = originChipWidth + multiplyToInt(fraction, originTipsWidth);
        layoutParams.width = currentWidth;
        animParent.setLayoutParams(layoutParams);

        autoAnswerTips.setAlpha(fraction);
        ppsTextView.setAlpha(subtractFloat(1, fraction));
    }

    /**
     * 实例化chipsView
     *
     * @param container parent
     */
    public static View inflateChipsView(ViewGroup container) {
        // Not attached here; the fly methods add it with their own FrameLayout parameters.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.layout_chips_anim, container,
                false);
    }

    /**
     * 绑定chipsView的内容
     *
     * @param ppsTextView chips视图
     * @param animViews   动画根View
     */
    public static void bindChipsContent(View ppsTextView, View animViews) {
        TextView ppsText = ppsTextView.findViewById(R.id.chips_text);
        ImageView redDot = ppsTextView.findViewById(R.id.chip_red_dot);
        ImageView mTvWaiting = ppsTextView.findViewById(R.id.chip_icon);
        // With a network the red dot is hidden and the icon shown, its drawable picked by a
        // PropertyUtil check. Without one the red dot replaces the icon and the label changes.
        if (VaNetWorkUtil.isNetworkAvailable()) {
            redDot.setVisibility(View.GONE);
            mTvWaiting.setVisibility(View.VISIBLE);
            mTvWaiting.setImageResource(PropertyUtil.isHonor() ? R.drawable.auto_answer_ball_yoyo : R.drawable.auto_answer_ball);
            ppsText.setText(CallAssistantSettingUtils.getStringWithCurrentName(R.string.chips_one_other));
        } else {
            redDot.setVisibility(View.VISIBLE);
            mTvWaiting.setVisibility(View.GONE);
            ppsText.setText(CallAssistantSettingUtils.getStringWithCurrentName(R.string.continue_record));
        }

        View tipsLayout = animViews.findViewById(R.id.auto_answer_tips_ll);

        TextView autoAnswerTips = tipsLayout.findViewById(R.id.auto_answer_tips);
        // The tips text is the same whether or not there is a network.
        autoAnswerTips.setText(R.string.auto_answer_mode_tip);
    }

    /**
     * float 乘以int
     *
     * @param adjust   float
     * @param original int
     * @return int
     */
    public static int multiplyToInt(final float adjust, final int original) {
        // Multiplies exactly as decimals, then intValue drops any fraction toward zero: 0.5 × 101
        // gives 50 and -0.5 × 3 gives -1.
        return BigDecimal.valueOf(adjust)
                .multiply(BigDecimal.valueOf(original))
                .intValue();
    }

    /**
     * float 减 float
     *
     * @param f1  minuend
     * @param f2  subtrahend
     * @return float
     */
    public static float subtractFloat(final float f1, final float f2) {
        // Decimal subtraction, so 1 - 0.3 yields 0.7 as a float.
        return BigDecimal.valueOf(f1).subtract(BigDecimal.valueOf(f2)).floatValue();
    }

    /**
     * 开启ValueAnimator
     *
     * @param start    开始进度
     * @param end      结束进度
     * @param updateListener 动画更新回调
     * @param endListener    动画状态回调
     */
    public static void startValueAnimator(float start, float end, ValueAnimator.AnimatorUpdateListener updateListener,
                                           AnimatorListenerAdapter endListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(updateListener);
        // The listeners are added before start() so that the start callback of the caller's
        // listener is delivered.
        animator.addListener(endListener);
        animator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        animator.start();
    }


    /**
     * 对输入框进行平移动画
     *
     * @param parent   callbottomlayout
     * @param start    初始进度
     * @param end      结束进度
     */
    public static void animateEditParent(CallBottomLayout parent, float start, float end) {
        final View editView = parent.findViewById(R.id.ll_edit_parent);

        // The height is read once, when the call is made, so a layout change during the animation
        // is not followed.
        int editViewHeight = editView.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(400);
        animator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        // Each frame sets translationY to the fraction times that height.
        animator.addUpdateListener(valueAnimator ->
                updateEditTranslation(editView, editViewHeight, valueAnimator));
        animator.start();
    }

    /**
     * 展开chips时，平移输入框
     *
     * @param parent   callbottomlayout
     */
    public static void hideEditParent(CallBottomLayout parent) {
        // Moves the input from an offset of one full height back to 0.
        animateEditParent(parent, 1f, 0f);
    }

    /**
     * 输入框重新展示时，平移输入框
     *
     * @param parent callbottomlayout
     */
    public static void showEditParent(CallBottomLayout parent) {
        // Moves the input from offset 0 to one full height down.
        animateEditParent(parent, 0f, 1f);
    }

    /**
     * 收起chips时，对recyclerview的高度进行变换
     *
     * @param parent   callbottomlayout
     */
    public static void animateRecyclerExpand(CallBottomLayout parent) {
        final View recyclerView = parent.findViewById(R.id.fl_rv_parent);
        // With no visible or measured chip area there is nothing to shrink, so only the input
        // moves.
        if (recyclerView == null || recyclerView.getVisibility() == View.GONE) {
            // 显示输入框
            showEditParent(parent);
            return;
        }
        final int recyclerVHeight = recyclerView.getMeasuredHeight();
        if (recyclerVHeight == 0) {
            // 显示输入框
            showEditParent(parent);
            return;
        }
        // The range 2 to 0 drives two phases in one animator: from 2 to 1 the area shrinks, and
        // from 1 to 0 the input moves (see updateRecyclerHeight).
        ValueAnimator animator = ValueAnimator.ofFloat(2f, 0f);
        animator.setDuration(400);
        animator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        animator.addUpdateListener(v -> updateRecyclerHeight(recyclerView, recyclerVHeight, parent, v));
        animator.start();
    }

    /**
     * 通过animator隐藏输入框，显示chips
     * @param callBottomLayout callBottomLayout
     * @param rvParent recycler parent
     * @param container container
     * @param editParent  editParent
     */
    public static void showChipsFromEdit(CallBottomLayout callBottomLayout,
                                         final RecyclerView rvParent,
                                         final ViewGroup container, final View editParent) {
        // Nothing animates unless all four views are present.
        if (callBottomLayout == null || rvParent == null
                || container == null || editParent == null) {
            return;
        }

        // If chip 0 is not laid out, flyChipIn returns without an overlay, but the chip slide and
        // input move below still run.
        flyChipIn(rvParent, container, editParent);
        // 显示recyclerview区域
        showRecyclerViews(rvParent);

        // 隐藏输入框区域
        hideEditParent(callBottomLayout);
    }

    /**
     * 通过animator隐藏chips，显示输入框
     * @param callBottomLayout callBottomLayout
     * @param rvParent recycler parent
     * @param container container
     * @param editParent  editParent
     */
    public static void showEditFromChips(CallBottomLayout callBottomLayout, final RecyclerView rvParent,
                                         final ViewGroup container, final View editParent) {
        if (callBottomLayout == null || rvParent == null || container == null) {
            return;
        }
        // The overlay, the chip slide and the area shrink all start at once; the slide hides chip
        // 0 as it begins, while the overlay grows out from chip 0's place.
        flyChipOut(rvParent, container, editParent);
        hideRecyclerViews(rvParent);

        animateRecyclerExpand(callBottomLayout);
    }

    /**
     * chips执行平移动画
     *
     * @param rv           回调的recyclerview
     * @param start        平移开始值
     * @param end          平移结束值
     * @param listener     执行完平移动画后的回调
     */
    public static void animateChipsTranslation(RecyclerView rv, float start, float end, AnimatorListenerAdapter listener) {
        // Position 0 is left out: the overlay animates in its place, and the listeners in the show
        // and hide methods handle it.
        final Optional<View> firstView = findChildAt(rv, 1);
        final Optional<View> secondView = findChildAt(rv, 2);
        final Optional<View> thirdView = findChildAt(rv, 3);
        final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(ANIM_TIME);
        animator.setInterpolator(AnimatorConstants.DEFAULT_INTERPOLATOR);
        animator.addUpdateListener(v -> updateChipsPositions(rv, firstView, secondView, thirdView, v));
        animator.addListener(listener);
        animator.start();
    }


    public static void showRecyclerViews(RecyclerView recyclerView) {
        Optional<View> firstChip = findChildAt(recyclerView, 0);
        // Slides chips 1 to 3 in from the right; at the end, chip 0 is reset to no offset and made
        // visible.
        animateChipsTranslation(recyclerView, 1f, 0f, new AnimatorListenerAdapter() {
            public static void showView(View view) {
                view.setTranslationX(0);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                firstChip.ifPresent(view -> showView(view));
            }
        });
    }

    public static void hideRecyclerViews(RecyclerView recyclerView) {
        final Optional<View> firstChip = findChildAt(recyclerView, 0);

        // Slides chips 1 to 3 out to the right; chip 0 becomes invisible as soon as the slide
        // starts.
        animateChipsTranslation(recyclerView, 0f, 1f, new AnimatorListenerAdapter() {
            public static void hideView(View view) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                firstChip.ifPresent(view -> hideView(view));
            }
        });
    }

    /**
     * 隐藏输入框时，chips联动动画，chips飞入动画
     *
     * @param rvParent recyclerview，用于创建chipview&添加到container后，recyclerview的显示隐藏
     * @param container    存放所有挂起的chipsView的parent
     * @param editParent  输入框整个布局
     */
    public static void flyChipIn(final RecyclerView rvParent, final ViewGroup container, final View editParent) {
        Optional<View> viewOptional = findChildAt(rvParent, 0);
        if (!viewOptional.isPresent()) {
            return;
        }
        // Both locations are window coordinates, so their difference is the horizontal distance
        // between chip and input.
        int[] chipLoc = new int[2];
        View firstView = viewOptional.get();
        firstView.getLocationInWindow(chipLoc);
        int[] editLoc = new int[2];
        editParent.getLocationInWindow(editLoc);

        // 加载动画View，添加margin
        View animViews = inflateChipsView(container);
        View ppsTextView = animViews.findViewById(R.id.pps_view);
        bindChipsContent(ppsTextView, animViews);

        // 加上margin
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starts at the input's left edge; from the first frame on, updateExpandFrame overwrites
        // leftMargin.
        layoutParams.leftMargin = editLoc[0];
        container.addView(animViews, layoutParams);

        int originTipsWidth = editParent.getMeasuredWidth();
        // Example: input at x 40 and chip at x 0 give a margin of 40.
        int margin = editLoc[0] - chipLoc[0];

        // An 8 dp gap is added to the chip's width.
        int space = VaUtils.dp2px(rvParent.getContext(), 8.0f);
        int originChipWidth = firstView.getMeasuredWidth() + space;
        // Width added on top of the chip. Example: input width 1000 and chip 200 plus a 24 px gap
        // give a chip width of 224 and an extra width of 776.
        int originWidth = originTipsWidth - originChipWidth;
        View autoAnswerTips = animViews.findViewById(R.id.auto_answer_tips_ll);

        // Runs from 1 to 0, so the overlay shrinks from the input's full width to the chip while
        // the tips fade out.
        startValueAnimator(1f, 0f,
            animation -> updateExpandFrame(layoutParams, margin, originChipWidth, originWidth, animViews, autoAnswerTips, ppsTextView, animation), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    editParent.setVisibility(View.INVISIBLE);
                    rvParent.setVisibility(View.VISIBLE);
                    container.removeView(animViews);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is switched at the start, so the overlay alone covers the change;
                    // the end repeats it and then removes the overlay.
                    rvParent.setVisibility(View.VISIBLE);
                    editParent.setVisibility(View.INVISIBLE);
                    autoAnswerTips.setVisibility(View.VISIBLE);
                    ppsTextView.setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * 显示输入框时，chips联动动画，chips飞出动画
     *
     * @param recyclerView recyclerview用于找到chips
     * @param container    存放所有挂起的chipsView的parent
     * @param editParent  输入框整个布局
     */
    public static void flyChipOut(final RecyclerView recyclerView, final ViewGroup container, final View editParent) {
        final Optional<View> childAt = findChildAt(recyclerView, 0);
        if (!childAt.isPresent()) {
            return;
        }
        View v = childAt.get();
        int[] chipLoc = new int[2];
        v.getLocationInWindow(chipLoc);
        int[] editLoc = new int[2];
        editParent.getLocationInWindow(editLoc);

        // 加载动画View，添加margin
        View animViews = inflateChipsView(container);
        View ppsTextView = animViews.findViewById(R.id.pps_view);
        bindChipsContent(ppsTextView, animViews);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starts at the chip's left edge; from the first frame on, updateCollapseFrame overwrites
        // leftMargin.
        layoutParams.leftMargin = chipLoc[0];
        container.addView(animViews, layoutParams);

        int originTipsWidth = editParent.getMeasuredWidth();

        int space = VaUtils.dp2px(recyclerView.getContext(), 8.0f);
        int originChipWidth = v.getMeasuredWidth() + space;

        int margin = editLoc[0] - chipLoc[0];
        int originWidth = originTipsWidth - originChipWidth;
        View autoAnswerTips = animViews.findViewById(R.id.auto_answer_tips_ll);

        // Runs from 0 to 1, so the overlay grows from the chip's width to the input's full width
        // while the tips fade in.
        startValueAnimator(0f, 1f,
            animation -> updateCollapseFrame(layoutParams, margin, originChipWidth, originWidth, animViews, autoAnswerTips, ppsTextView, animation), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only when the animation ends is the input shown again and the chip list
                    // hidden.
                    editParent.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    container.removeView(animViews);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    autoAnswerTips.setVisibility(View.VISIBLE);
                    ppsTextView.setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * 查找chipview&pps提示
     *
     * @param recyclerView 回调的recyclerview
     * @param index      回调的recyclerview的子view的index
     */
    public static Optional<View> findChildAt(final RecyclerView recyclerView, int index) {
        // Gives empty for a null list or a layout manager that is not a LinearLayoutManager.
        if (recyclerView == null) {
            return Optional.empty();
        }
        LinearLayoutManager layoutManager;
        RecyclerView.LayoutManager rvLM = recyclerView.getLayoutManager();
        if (rvLM instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) rvLM;
        } else {
            layoutManager = null;
        }

        if (layoutManager == null) {
            return Optional.empty();
        }

        // findViewByPosition returns null for positions that are not laid out, which becomes an
        // empty Optional.
        return Optional.ofNullable(layoutManager.findViewByPosition(index));
    }

    /**
     * 更新rv层的高度
     *
     * @param recyclerView rv父层
     * @param originHeight 回调的recyclerview
     * @param callBottomLayout    底部容器
     * @param valueAnimator valueAnimator
     */
    public static void updateRecyclerHeight(View recyclerView, int originHeight, CallBottomLayout callBottomLayout,
                                             ValueAnimator valueAnimator) {
        float fraction = (Float) valueAnimator.getAnimatedValue();
        if (recyclerView == null) {
            return;
        }
        final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // First phase: the height is (fraction - 1) times the original. Example: original 300 and
        // fraction 1.5 give 150; fraction 1 gives 0.
        if (fraction >= 1f) {
            float mapped = subtractFloat(fraction, 1);
            final int updateHeight = multiplyToInt(mapped, originHeight);
            params.height = updateHeight;
            recyclerView.setLayoutParams(params);
            return;
        }
        // Second phase: the height stays at 0 and the input's offset grows as (1 - fraction) times
        // its height. Example: fraction 0.25 and height 200 give 150, reaching the full height at
        // 0.
        params.height = 0;
        // 隐藏recyclerview
        recyclerView.setLayoutParams(params);
        if (callBottomLayout == null) {
            return;
        }
        // The input is looked up again and its height re-read on every frame of this phase.
        View editView = callBottomLayout.findViewById(R.id.ll_edit_parent);
        final int editViewHeight = editView.getMeasuredHeight();
        final float translationY = multiplyToInt(subtractFloat(1, fraction), editViewHeight);
        // 显示输入框
        editView.setTranslationY(translationY);
    }

    /**
     * 更新edit层的平移
     *
     * @param editParent    输入框布局
     * @param editViewHeight  输入框高度
     * @param valueAnimator valueAnimator
     */
    public static void updateEditTranslation(View editParent, int editViewHeight, ValueAnimator valueAnimator) {
        float fraction = (Float) valueAnimator.getAnimatedValue();
        // The offset is the fraction times the height captured by animateEditParent, so 1 is one
        // full height down and 0 is the resting place.
        editParent.setTranslationY(multiplyToInt(fraction, editViewHeight));
    }
}
