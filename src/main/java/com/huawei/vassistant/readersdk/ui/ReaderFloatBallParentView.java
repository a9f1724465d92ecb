/*
 * Shows a draggable floating reading control that collapses to a round cover or expands to show
 * pause, next and cancel buttons. It clings to the left or right edge and saves its bottom margin
 * in dp per orientation, along with the side label. Touches go through an OnTouchListener that
 * first checks for a drag end and then feeds a GestureDetector. A scroll moves the ball through
 * the drag handler, while a single tap is hit-tested against registered child views and passed to
 * the presenter, UI service and reporters. Child views, measured widths and the restored position
 * are set up in onFinishInflate and applied on a posted frame. Configuration changes re-post the
 * vertical restore.
 */
package com.huawei.vassistant.readersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.readersdk.R;
import com.huawei.vassistant.readersdk.bean.config.FloatBallParam;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.data.ReadDataService;
import com.huawei.vassistant.readersdk.data.bean.UserFloatBallParam;
import com.huawei.vassistant.readersdk.player.ReaderService;
import com.huawei.vassistant.readersdk.report.ClickReporter;
import com.huawei.vassistant.readersdk.report.ExposureReporter;
import com.huawei.vassistant.readersdk.ui.animator.FloatBallAnimator;
import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;
import com.huawei.vassistant.readersdk.ui.api.ReaderStatusListener;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;
import com.huawei.vassistant.readersdk.ui.impl.FloatBallDragHandler;
import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;
import com.huawei.vassistant.readersdk.ui.util.FloatBallParamStore;
import com.huawei.vassistant.readersdk.ui.util.ReaderImageLoader;
import com.huawei.vassistant.readersdk.ui.util.ReaderScreenUtil;
import com.huawei.vassistant.readersdk.ui.view.CircleProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 阅读悬浮球View
 *
 */
public class ReaderFloatBallParentView extends FrameLayout implements ReaderStatusListener {
    private static final String TAG = "ReaderFloatBallParentView";

    // 悬浮球距屏幕边缘的距离(dp)
    private static final float FLOAT_MARGIN_SLIDE = 12;


    /**
     * Receives the loaded cover image and the rotation animation; clicks are registered on the
     * separate fl_front_cover view, not on this image.
     */
    private ImageView coverImage;

    /**
     * Its icon switches between pause and play by the view model's playing state, and it is GONE
     * while the ball is collapsed.
     */
    private ImageView pauseButton;

    /**
     * Drawn at 0.4 alpha when the current item is at or past the last index of the read list.
     */
    private ImageView nextButton;

    private ImageView cancelButton;

    /**
     * Null until onFinishInflate, which is why updateProgress checks it.
     */
    private CircleProgressBar progressBar;

    /**
     * Set by setControlPresenter; initProgress reads progress from it only if it was already set
     * before inflation finished.
     */
    private ReaderControlPresenter controlPresenter;

    // 宽度收起展开时的数值
    private float collapseWidth;

    /**
     * Measured in initViews with the controls visible, just before hideControls shrinks the view
     * and collapseWidth is measured.
     */
    private float expandWidth;

    // 悬浮球当前是否处于收起状态
    private boolean isAnimating = false;

    // 按下时的屏幕坐标，用于计算拖动距离
    private int touchDownX;

    private int touchDownY;

    /**
     * Created in initView before the touch listener can deliver events; it gets the down event,
     * total drag offsets with vertical limits, and the up event.
     */
    private FloatBallTouchHandler dragHandler;

    /**
     * Set by markDragging on each scroll and cleared in handleDragUp, so an up or cancel without a
     * preceding scroll never reaches onTouchUp.
     */
    private boolean isDragging;

    /**
     * Runs the width, position and cover rotation animations; collapseBall checks isRunning to
     * avoid starting a second collapse.
     */
    private FloatBallAnimator floatBallAnimator;

    // 父布局与内容区域之间的左右边距
    private Rect safeRect = new Rect();

    /**
     * Config from ReadDataService that supplies the defaults for the saved position, the clamp
     * limits used by clampY and the drag bounds.
     */
    private FloatBallParam floatBallParam;

    /**
     * Saved position: ballY is the portrait bottom margin and landMarginBottom the landscape one,
     * both in dp, plus a label that is "right" or otherwise treated as left.
     */
    private UserFloatBallParam userFloatBallParam;

    /**
     * Hit-test targets for single taps; putting the same view again replaces its listener, and
     * HashMap gives no fixed order when targets overlap.
     */
    private final HashMap<View, View.OnClickListener> clickListeners = new HashMap<>();

    /**
     * Runs before the children are inflated, so lookups of child views wait until onFinishInflate.
     */
    public ReaderFloatBallParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The view stays INVISIBLE until applyLeftLayout or applyRightLayout places it, so it never
     * shows at an unplaced position.
     */
    private void initView(Context context) {
        AppLog.info(TAG, "init");
        initGestureDetector(context);
        initDragHandler();
        initUserParam();
        setVisibility(View.INVISIBLE);
        initAnimator();
        AppLog.info(TAG, "init end");
    }

    private void initAnimator() {
        floatBallAnimator = new FloatBallAnimator(this);
    }

    private void initDragHandler() {
        dragHandler = new FloatBallDragHandler(this);
    }

    /**
     * Loads the saved user position, using the reader config as the source for defaults.
     */
    private void initUserParam() {
        floatBallParam = ServiceRouter
            .getService(ReadDataService.class).getReaderParam().getFloatBallParam();
        userFloatBallParam = FloatBallParamStore.load(floatBallParam);
    }

    /**
     * The detector builds drag and tap semantics; raw up and cancel events are also checked in
     * handleTouch.
     */
    private void initGestureDetector(Context context) {
        //手势事件监听
        GestureDetector detector = new GestureDetector(context,
            new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    AppLog.debug(TAG, "onDown");
                    // Raw screen coordinates are stored so the drag offset is not affected by the
                    // view moving under the finger.
                    touchDownX = (int) e.getRawX();
                    touchDownY = (int) e.getRawY();
                    dragHandler.onTouchDown(e);
                    return true;
                }

                /**
                 * 快速滑动事件，不处理
                 *
                 * @param e1 按下时的Event
                 * @param e2 当前的Event
                 * @param velocityX 每秒多少像素
                 * @param velocityY 每秒多少像素
                 * @return bool
                 */
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                    AppLog.debug(TAG, "onFling ");
                    // Returning false leaves flings unhandled; the release is still seen by
                    // checkDragEnd.
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    AppLog.debug(TAG, "onLongPress ");
                }

                /**
                 *
                 * @param e1     用户第一次按下时的事件
                 * @param e2  拖动过程中事件
                 * @param distanceX  拖动距离，第一次触发就是非0，后面会一直回调该方法
                 * @param distanceY  同上
                 * @return   是否消费事件
                 */
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                    AppLog.debug(TAG, "onScroll distanceX {} distanceY {}", distanceX, distanceY);
                    int userTouchX = (int) e2.getRawX();
                    int userTouchY = (int) e2.getRawY();
                    // Offsets are totals since onDown, not the per-call distanceX and distanceY; a
                    // down at (100,500) and a current point at (130,420) give moveX 30 and moveY
                    // -80.
                    final int moveX = userTouchX - touchDownX;
                    final int moveY = userTouchY - touchDownY;
                    // The two extra arguments are the configured bottom margin and the largest
                    // allowed Y, both in pixels.
                    dragHandler.onDrag(moveX, moveY, computeMarginBottomPx(), computeMaxYPosition());
                    // Marked on every scroll, so the controls are hidden and the circle background
                    // is set as soon as a drag starts.
                    markDragging();
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    AppLog.debug(TAG, "onShowPress");
                }

                /**
                 * 单击事件，但是如果是双击，也会触发。
                 * @param e 抬起时的Event
                 * @return 是否吃掉事件
                 */
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    AppLog.debug(TAG, "onSingleTapUp");
                    // Uses coordinates local to this view, which match the child positions used in
                    // dispatchClickToChildren.
                    if (!handleTouchInside(e.getX(), e.getY())) {
                        // 如果未点击到任何元素，触发拖动结束
                        onDragEnd();
                    }
                    return true;
                }
            });
        // 设置触摸处理
        setOnTouchListener((v, event) -> handleTouch(detector, v, event));
    }

    /**
     * checkDragEnd runs before the detector, so a drag still ends on release even when no single
     * tap is reported.
     */
    private boolean handleTouch(GestureDetector detector, View v, MotionEvent event) {
        // 有可能不会触发onSingleTapUp,需要对up 或者 cancel做抬起动作处理
        checkDragEnd(event);
        return detector.onTouchEvent(event);
    }

    /**
     * 检测拖动是否结束
     *
     * @param event 触摸事件
     */
    private void checkDragEnd(MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (isDragging) {
                handleDragUp(event);
            }
        }
    }

    private void onDragEnd() {
    }

    /**
     * 处理拖动抬起的意图
     */
    public void handleDragUp(MotionEvent event) {
        isDragging = false;
        if (dragHandler != null) {
            dragHandler.onTouchUp(event);
        }
    }

    /**
     * 触摸是否在区域内，并触发点击
     *
     * @return true: 表示触发了点击，false：未点击到任何区域
     */
    private boolean handleTouchInside(float userTouchX, float userTouchY) {
        return dispatchClickToChildren(userTouchX, userTouchY);
    }

    /**
     * dispatchClick
     *
     * @param userTouchX x
     * @param userTouchY y
     */
    private boolean dispatchClickToChildren(float userTouchX, float userTouchY) {
        for (Map.Entry<View, View.OnClickListener> entry : clickListeners.entrySet()) {
            View child = entry.getKey();
            float transY = child.getTranslationY();
            if (userTouchX >= child.getX() && userTouchX <= child.getX() + child.getWidth()
                && userTouchY >= child.getTop() + transY && userTouchY <= child.getBottom()
                + transY) {
                //found and click
                entry.getValue().onClick(child);
                // The first matching entry gets the click and the loop stops, so only one listener
                // runs per tap.
                return true;
            }
        }
        return false;
    }

    public void addClickListener(View view, View.OnClickListener onClickListener) {
        clickListeners.put(view, onClickListener);
    }

    /**
     * Measures twice with UNSPECIFIED specs: first with every control visible to get expandWidth,
     * then after hideControls to get collapseWidth. The view is left collapsed, with the collapse
     * flag set.
     */
    private void initViews() {
        coverImage = findViewById(R.id.iv_circle_front_cover);
        pauseButton = findViewById(R.id.fl_pause);
        nextButton = findViewById(R.id.fl_next);
        cancelButton = findViewById(R.id.fl_cancel);
        addClickListener(findViewById(R.id.fl_front_cover), this::onCoverClick);
        addClickListener(cancelButton, this::onCancelClick);
        addClickListener(pauseButton, this::onPauseClick);
        addClickListener(nextButton, this::onNextClick);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        expandWidth = getMeasuredWidth();
        hideControls();
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        collapseWidth = getMeasuredWidth();
        AppLog.info(TAG, "collapseWidth {} expandWidth {}", collapseWidth, expandWidth);

    }

    private void onCoverClick(View view) {
        handleCircleImgClick();
    }

    private void onCancelClick(View view) {
        handleClickCancel();
    }

    private void onPauseClick(View view) {
        handleClickPlay();
    }

    private void onNextClick(View view) {
        handleClickNext();
    }

    /**
     * 根据保存的底部边距重新计算Y坐标，并重新贴靠到保存的一侧
     */
    private void updateYPosition() {
        // Refreshed because a configuration change can move the content area inside the parent.
        safeRect = getSafeRect();
        final ViewParent viewParent = getParent();
        if (viewParent instanceof View) {
            View parent = (View) viewParent;
            float marginBottom;
            if (ReaderScreenUtil.isLandscape(getContext())) {
                marginBottom = userFloatBallParam.getLandMarginBottom();
            } else {
                marginBottom = userFloatBallParam.getBallY();
            }

            // Converts the saved bottom margin back to a top Y; a parent of 2000 px, a margin of
            // 100 dp at density 3 (300 px) and a height of 150 give 1550 before clampY.
            final float y =
                parent.getHeight() - ReaderScreenUtil.dp2px(getContext(),
                    marginBottom) - getHeight();
            AppLog.info(TAG, "viewParent.getHeight() {} marginBottom {} getHeight {}",
                ((View) viewParent).getHeight(), ReaderScreenUtil.dp2px(getContext(), marginBottom), getHeight());
            setY(ReaderScreenUtil.clampY(y, this, floatBallParam));
        }
        // The side is re-applied on a later frame so the new width and safe insets are used.
        if ("right".equals(userFloatBallParam.getLabel())) {
            onAppendToRightLater();
        } else {
            restoreLeftLater();
        }
    }

    /**
     * Posting defers the placement until the parent has been laid out and has a size.
     */
    private void resetToLeftLater() {
        post(this::resetToLeft);
    }

    /**
     * Sets Y from the saved margin and then places the ball on the left, which also saves and
     * shows it.
     */
    private void resetToLeft() {
        safeRect = getSafeRect();
        float initY = getInitY();
        setY(initY);
        applyLeftLayout();
    }

    private void restoreRightLater() {
        post(this::restoreRightPosition);
    }

    /**
     * The right X leaves the edge margin and the right safe inset; a parent of 1080, width 150,
     * margin 36 and inset 0 give 894.
     */
    private void restoreRightPosition() {
        safeRect = getSafeRect();
        float initY = getInitY();
        setY(initY);
        applyRightLayout(ReaderScreenUtil.getParentWidth(this) - getWidth() - getFloatMarginSlide()
            - safeRect.right);
    }

    /**
     * 根据保存的底部边距计算悬浮球初始Y坐标
     */
    private float getInitY() {
        // Measures first so getMeasuredHeight is valid even before the first layout pass.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With no reader param the ball sits flush with the parent bottom and no clamp is applied.
        if (ServiceRouter.getService(ReadDataService.class).getReaderParam() == null) {
            AppLog.info(TAG, "readerParam empty");
            return (ReaderScreenUtil.getParentHeight(this)
                - getMeasuredHeight());
        }

        float marginBottom;
        if (ReaderScreenUtil.isLandscape(getContext())) {
            marginBottom = userFloatBallParam.getLandMarginBottom();
        } else {
            marginBottom = userFloatBallParam.getBallY();
        }

        // Same conversion as updateYPosition but uses the measured height, because getHeight may
        // still be zero here.
        float y = ReaderScreenUtil.clampY(ReaderScreenUtil.getParentHeight(this)
            - ReaderScreenUtil.dp2px(getContext(),
            marginBottom) - getMeasuredHeight(), this, floatBallParam);
        AppLog.info(TAG, "getInitY y {} parentHeight {} marginBottom {} measureHeight {}", y,
            ReaderScreenUtil.getParentHeight(this), marginBottom, (getMeasuredHeight()));
        return y;
    }

    /**
     * 下一帧贴靠到右侧
     */
    public void onAppendToRightLater() {
        post(this::onAppendToRight);
    }

    private void refreshPositionLater() {
        post(this::updateYPosition);
    }

    public void restoreLeftLater() {
        post(this::restoreLeftPosition);
    }

    /**
     * Converts the 12 dp edge gap to pixels; at density 3 this is 36.
     */
    private float getFloatMarginSlide() {
        return ReaderScreenUtil.dp2px(getContext(), FLOAT_MARGIN_SLIDE);
    }

    /**
     * Reuses the current safeRect instead of recomputing it, so callers refresh it first when the
     * insets may have changed.
     */
    private void onAppendToRight() {
        final int parentWidth = ReaderScreenUtil.getParentWidth(this);
        AppLog.info(TAG, "onAppendToRight {}", parentWidth);
        final float x = parentWidth - getWidth() - getFloatMarginSlide() - safeRect.right;
        applyRightLayout(x);
    }

    private void restoreLeftPosition() {
        applyLeftLayout();
    }


    /**
     * 隐藏控制按钮并标记为收起状态
     */
    public void hideControls() {
        // GONE rather than INVISIBLE, so the controls stop taking width and the next measure gives
        // the collapsed size.
        isAnimating = true;
        pauseButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }


    /**
     * 设置{@link #isDragging}标志并且显示背景
     */
    public void markDragging() {
        // Called on every scroll event, so the controls stay hidden while the drag lasts.
        isDragging = true;
        setBackgroundResource(R.drawable.bg_reader_float_circle);
        hideControls();
    }

    /**
     * 动画移动到左侧边缘
     */
    public void animateToLeftEdge() {
        // The animation ends at the bare edge margin; the end callback then sets X to the margin
        // plus the left safe inset and saves the left side.
        float left = getFloatMarginSlide();
        floatBallAnimator.animateX(getX(), left, this::onLeftAnimEnd);
    }

    private void onLeftAnimEnd(DynamicAnimation dynamicAnimation,
        boolean canceled, float value, float velocity) {
        applyLeftLayout();
    }

    /**
     * 动画移动到右侧边缘
     */
    public void animateToRightEdge() {
        int viewParentWidth = ReaderScreenUtil.getParentWidth(this);
        // Computed from collapseWidth and cut to int; a parent of 1080, collapseWidth 150.5,
        // margin 36 and inset 0 give 893.
        int currentMarginRight = (int) (viewParentWidth - collapseWidth - getFloatMarginSlide() - safeRect.right);
        floatBallAnimator.animateX(getX(), currentMarginRight,
            (animation, canceled, value, velocity) ->
                onRightAnimEnd(currentMarginRight, animation, canceled, value, velocity));
    }


    /**
     * Places, styles, saves and shows in one step; the save uses the current Y, so Y must already
     * be set.
     */
    private void applyLeftLayout() {
        setX(getFloatMarginSlide() + safeRect.left);
        setBackgroundResource(R.drawable.bg_reader_float_circle);
        saveFloatBallParam(getY(), "left");
        setVisibility(View.VISIBLE);
    }

    private void applyRightLayout(float x) {
        setX(x);
        setBackgroundResource(R.drawable.bg_reader_float_circle);
        saveFloatBallParam(getY(), "right");
        setVisibility(View.VISIBLE);
    }

    /**
     * 处理dragUp时，更新参数
     * 参数单位为dp
     */
    private void saveFloatBallParam(float y, String position) {
        // A Y outside 0 to parentHeight minus height saves nothing; with a parent of 2000 and a
        // height of 150, Y 1900 is rejected.
        if (y < 0 || y > ReaderScreenUtil.getParentHeight(this) - getHeight()) {
            AppLog.info(TAG, "saveFloatBallParam marginTop illegal {}", y);
            return;
        }

        // Distance from the ball bottom to the parent bottom, in pixels and cut to int; Y 1550
        // with a parent of 2000 and a height of 150 gives 300, or 100 dp at density 3.
        int marginBottom = (int) (ReaderScreenUtil.getParentHeight(this) - y - getHeight());

        if (ReaderScreenUtil.isLandscape(getContext())) {
            userFloatBallParam.setLandMarginBottom(ReaderScreenUtil.px2dp(getContext(), marginBottom));
        } else {
            userFloatBallParam.setBallY(ReaderScreenUtil.px2dp(getContext(), marginBottom));
        }
        userFloatBallParam.setLabel(position);

        AppLog.info(TAG, "saveFloatBallParam end userFloatBallParam margin {}",
            userFloatBallParam.getBallY());

        // The side label and the margin for the current orientation are saved together.
        FloatBallParamStore.save(userFloatBallParam);
    }

    /**
     * 右边界回弹动画结束回调
     */
    private void onRightAnimEnd(int currentMarginRight, DynamicAnimation dynamicAnimation, boolean bl, float v, float v1) {
        applyRightLayout(currentMarginRight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.info(TAG, "onConfigurationChanged");
        this.refreshPositionLater();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        AppLog.info(TAG, "onFinishInflate");
        initViews();
        initProgress();
        if ("right".equals(userFloatBallParam.getLabel())) {
            restoreRightLater();
        } else {
            resetToLeftLater();
        }
        ExposureReporter.reportFloatBallExposure();
    }

    /**
     * Shows the presenter's progress if the presenter was attached before inflation finished.
     */
    private void initProgress() {
        progressBar = findViewById(R.id.reader_float_ball_circle_pb);
        if (controlPresenter != null && controlPresenter.getReaderViewModel() != null) {
            ReaderViewModel readerViewModel = controlPresenter.getReaderViewModel();
            AppLog.info(TAG, "initProgress {}", readerViewModel.getProgress());
            progressBar.setProgress(readerViewModel.getProgress());
        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 处理悬浮球以外区域的触摸事件
     */
    public void onOutsideTouch(MotionEvent event) {
        if (event == null) {
            return;
        }
        if (isAnimating) {
            return;
        }
        // Screen location is used because the event coordinates are raw screen values.
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // 得到自己所在的区域
        Rect rect =
            new Rect(location[0], location[1], location[0] + this.getWidth(),
                location[1] + this.getHeight());
        float userTouchX = event.getRawX();
        float userTouchY = event.getRawY();
        AppLog.debug(TAG, "rect {} userTouchX {} userTouchY {}", rect, userTouchX, userTouchY);

        if (!rect.contains((int) userTouchX, (int) userTouchY)) {
            // 悬浮球以外的地方点击收起悬浮球
            collapseBall();
        }
    }

    /**
     * Skips while an animation is running; RTL layouts use the in-place variants instead of the
     * side-aware moves.
     */
    private void collapseBall() {
        if (floatBallAnimator.isRunning()) {
            return;
        }
        isAnimating = true;
        if (ReaderScreenUtil.isRtlLayout()) {
            collapseBallAnimated();
        } else {
            collapseToSide();
        }

    }

    /**
     * On the right side, the ball shrinks and moves so its right edge stays a margin away from the
     * screen width; 1080 minus 150 minus 36 gives X 894. Right-side controls are hidden when the
     * animation starts; left-side ones are hidden when it ends.
     */
    private void collapseToSide() {
        int screenWidth = ReaderScreenUtil.getScreenWidth();
        if ("right".equals(userFloatBallParam.getLabel())) {
            floatBallAnimator.collapseAndMove(collapseWidth, this.getX(),
                screenWidth - collapseWidth - getFloatMarginSlide(), new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        pauseButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
        } else {
            floatBallAnimator.collapse(collapseWidth, hideAnimListener);
        }
    }

    /**
     * Mirrors collapseToSide for RTL layouts: the right label collapses plainly and any other
     * label collapses in place from the current X.
     */
    private void collapseBallAnimated() {
        if ("right".equals(userFloatBallParam.getLabel())) {
            floatBallAnimator.collapse(collapseWidth, hideAnimListener);
        } else {
            floatBallAnimator.collapseInPlace(getX(), this.getX(), collapseWidth, hideAnimListener);
        }
    }

    /**
     * Clears the collapse flag before animating, so outside touches can collapse the ball again
     * right away.
     */
    private void expandBall() {
        isAnimating = false;
        if (ReaderScreenUtil.isRtlLayout()) {
            expandBallAnimated();
        } else {
            expandToSide();
        }
    }

    private void expandBallAnimated() {
        if ("right".equals(userFloatBallParam.getLabel())) {
            floatBallAnimator.expand(expandWidth, showAnimListener);
        } else {
            floatBallAnimator.expandInPlace(getX(), this.getX(), expandWidth, showAnimListener);
        }
    }

    /**
     * Shows the controls when the animation starts, so they appear as the width grows.
     */
    private Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            pauseButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * On the right side the controls are shown first and the ball moves left to screen width minus
     * expandWidth minus the margin; the left side grows in place.
     */
    private void expandToSide() {
        int screenWidth = ReaderScreenUtil.getScreenWidth();
        if ("right".equals(userFloatBallParam.getLabel())) {
            pauseButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            floatBallAnimator.expandWithMove(this.getX(),
                screenWidth - expandWidth - getFloatMarginSlide(), null);
        } else {
            floatBallAnimator.expand(expandWidth, showAnimListener);
        }
    }

    /**
     * Hides the controls only when the animation ends, so they stay visible while the width
     * shrinks.
     */
    private Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            pauseButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The model is applied at once when one is available; otherwise the controls keep their
     * current state until updateStatus.
     */
    public void setControlPresenter(ReaderControlPresenter presenter, Activity activity) {
        AppLog.info(TAG, "setReaderControlPresenter");
        this.controlPresenter = presenter;
        if (presenter != null && presenter.getReaderViewModel() != null) {
            refreshControlView(presenter.getReaderViewModel(), activity);
        }
    }

    /**
     * Updates the play icon and cover rotation, progress, cover image and next button from one
     * view model.
     */
    private void refreshControlView(ReaderViewModel readerViewModel, Activity activity) {
        if (readerViewModel == null) {
            AppLog.info(TAG, "refreshControlView readerViewModel null");
            return;
        }

        if (readerViewModel.isPlaying()) {
            // 若正在播放
            pauseButton.setImageResource(R.drawable.ic_public_pause_reader);
            // 开始滚动专辑封面
            floatBallAnimator.startCoverRotation(coverImage);
        } else {
            pauseButton.setImageResource(R.drawable.ic_reader_play_little);
            floatBallAnimator.stopCoverRotation();
        }
        progressBar.setProgress(readerViewModel.getProgress());

        AppLog.info(TAG, "refreshControlView current index {} ",
            readerViewModel.getCurrentIndex());

        // The cover is loaded only when the model has a current item.
        readerViewModel.getCurrentReadInfo().ifPresent(this::loadCover);

        AppLog.info(TAG, "refreshControlView {}", readerViewModel.getProgress());

       updateNextButtonAlpha(readerViewModel);
    }

    /**
     * A list of 5 with index 4 gives 0.4 alpha; an empty list also gives 0.4 because any index of
     * 0 or more is at least -1; a null list gives 1.0.
     */
    private void updateNextButtonAlpha(ReaderViewModel readerViewModel) {
        List<ReadInfo> readInfos = readerViewModel.getReadInfoList();
        int currentIndex = readerViewModel.getCurrentIndex();
        nextButton.setAlpha(readInfos != null && currentIndex >= (readInfos.size() - 1) ? 0.4f : 1.0f);
    }

    private void loadCover(ReadInfo readInfo) {
        ReaderImageLoader.loadImage(readInfo.getCoverUrl(),
                R.drawable.ic_float_ball_default,
                coverImage,
                999.0F,
                R.drawable.ic_ball);
    }

    /**
     * 刷新悬浮球控制状态
     */
    @Override
    public void updateStatus(ReaderViewModel newModel, List<Integer> flags) {
        AppLog.info(TAG, "updateStatus");
        if (newModel == null) {
            AppLog.info(TAG, "newModel null");
            return;
        }
        refreshControlView(newModel, null);
    }

    /**
     * Cover rotation is stopped in both states; the exposure report is sent only when playback
     * starts.
     */
    public void onReadingStateChanged(boolean isPlaying) {
        if (isPlaying) {
            ExposureReporter.reportPlayExposure();
        }

        floatBallAnimator.stopCoverRotation();
    }

    /**
     * Clamps the configured positionY to the range from 0 to the maximum margin in dp, then
     * converts it; -5 becomes 0 px.
     */
    private int computeMarginBottomPx() {
        final float positionY =
            Math.min(ReaderScreenUtil.getMaxMarginDp(), Math.max(0, floatBallParam.getPositionY()));
        return ReaderScreenUtil.dp2px(getContext(), positionY);
    }

    /**
     * 悬浮球拖动边界控制
     */
    private int computeMaxYPosition() {
        final float positionX =
            Math.min(ReaderScreenUtil.getMaxMarginDp(), Math.max(0, floatBallParam.getPositionX()));
        final int maxY =
            ReaderScreenUtil.getParentHeight(this) -
                ReaderScreenUtil.dp2px(getContext(), positionX) - getHeight();
        return maxY;
    }

    /**
     * 获取封面View
     */
    public View getCoverView() {
        return coverImage;
    }

    /**
     * 获取父布局相对内容区域的左右边距
     */
    private Rect getSafeRect() {
        final Rect rect = new Rect(0, 0, 0, 0);
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) parent;

            final View content = viewGroup.findViewById(android.R.id.content);
            if (content == null) {
                AppLog.info(TAG, "getSafeRect contentView null");
                return rect;
            }

            rect.left = Math.abs(viewGroup.getLeft() - content.getLeft());
            rect.right = Math.abs(viewGroup.getRight() - content.getRight());
        }
        AppLog.info(TAG, "getSafeRect {}", rect);
        return rect;
    }

    /**
     * Each click handler first drops taps that fall inside the fast-click window, then reports the
     * click, then acts.
     */
    private void handleClickNext() {
        if (ReaderScreenUtil.isFastClick()) {
            AppLog.info(TAG, "handleClickNext fastClick");
            return;
        }
        reportClick("LBC_05");
        Optional.of(controlPresenter).ifPresent(ReaderControlPresenter::clickNext);
    }

    /**
     * The report name is picked from the playing state read before the toggle.
     */
    private void handleClickPlay() {
        if (ReaderScreenUtil.isFastClick()) {
            AppLog.info(TAG, "handleClickPlay fastClick");
            return;
        }
        reportClick(controlPresenter.getReaderViewModel().isPlaying()
            ? "LBC_04" : "LBC_03");
        Optional.of(controlPresenter).ifPresent(ReaderControlPresenter::clickPausePlay);
    }

    /**
     * Hides the notification, floating ball and panel, sends the close reports, and then stops
     * playback.
     */
    private void handleClickCancel() {
        if (ReaderScreenUtil.isFastClick()) {
            AppLog.info(TAG, "handleClickCancel fastClick");
            return;
        }
        reportClick("LBC_06");
        final ReaderUiPresenter uiPresenter = ServiceRouter
            .getService(ReaderUiPresenter.class);

        uiPresenter.hideNotification();
        uiPresenter.hideFloatBall();
        uiPresenter.hidePanelOnly();
        ClickReporter.reportClose();
        ClickReporter.reportExitType(3);
        ServiceRouter.getService(ReaderService.class).stop();
    }

    /**
     * A tap on a collapsed ball expands it; a tap on an expanded ball opens the panel.
     */
    private void handleCircleImgClick() {
        if (ReaderScreenUtil.isFastClick()) {
            AppLog.info(TAG, "handleCircleImgClick fastClick");
            return;
        }

        if (isAnimating) {
            reportClick("LBC_01");
           expandBall();
        } else {
            reportClick("LBC_02");
            final ReaderUiPresenter uiPresenter = ServiceRouter
                .getService(ReaderUiPresenter.class);
            uiPresenter.showPanel(null);
        }
    }

    /**
     * Sends nothing when the view model has no current item.
     */
    private void reportClick(String controlName) {
        controlPresenter.getReaderViewModel().getCurrentReadInfo()
            .ifPresent(value -> reportClickEvent(controlName, value));
    }

    /**
     * 点击上报统一入口
     */
    public static void reportClickEvent(String controlName, ReadInfo readInfo) {
        ClickReporter.reportControlClick(readInfo.getInfoId(),
            readInfo.getTitle(), controlName);
    }
}
