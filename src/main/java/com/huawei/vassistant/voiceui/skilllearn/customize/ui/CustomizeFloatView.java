/*
 * Draggable floating microphone view shown during custom instruction learning, placed in a window
 * whose layout params arrive through setParams. Touches on the voice icon go through
 * touchListener: a movement under the slop counts as a tap that ends learning, a larger one drags
 * the window within the screen, and a press held past the timeout is flagged as a long touch. With
 * instructions recorded, ending learning opens a save-or-discard dialog, and its buttons and
 * cancel act through the shared CustomizeFloatWindowManager singleton to save or cancel and remove
 * the view. The constructor must inflate before initMicAndPresenter, which needs voiceView.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeController;

/**
 * 自定义的视图
 */
public class CustomizeFloatView extends RelativeLayout implements CustomizeFloatContract.View {
    private static final String TAG = "CustomizeFloatView";

    /**
     * Milliseconds a press must be held before checkLongPress reports a long touch; also the delay
     * of the check posted on ACTION_DOWN.
     */
    private static final int MAX_TOUCH_TIMEOUT = 2000;

    /**
     * Pixel distance, checked per axis, under which a move is ignored and a release counts as a
     * tap: a 9 px by 9 px wobble is still a tap.
     */
    private static final float TOUCH_SLOP = 10;

    /**
     * Sent as the string "3" with every button report from the end dialog.
     */
    private static final int MAX_CUSTOM_SIGN = 3;

    /**
     * viewWidth and viewHeight come from the guide layout's declared LayoutParams in inflateView,
     * so they may be Android's negative MATCH_PARENT or WRAP_CONTENT constants rather than
     * measured pixels.
     */
    public int viewWidth;

    public int viewHeight;

    public int screenWidth;

    public ImageView voiceView;

    /**
     * Must be set before the first touch, since ACTION_DOWN and updatePosition read and write its
     * x and y.
     */
    public WindowManager.LayoutParams layoutParams;

    public float lastDownX;

    public float lastDownY;

    public long touchDownTime;

    /**
     * True from ACTION_DOWN until the finger moves beyond the slop or lifts; checkLongPress
     * requires it.
     */
    public boolean touchDown;

    public boolean isLongTouch;

    public int lastLayoutX;

    public int lastLayoutY;

    public int lastRawX;

    public int lastRawY;

    public int screenHeight;

    /**
     * Kept so repeated showEndDialog calls reuse one dialog; set back to null whenever it is
     * dismissed here.
     */
    public AlertDialog mDialog;

    public CustomizeFloatMicManager micManager;

    public CustomizeController controller;

    public CustomizeFloatPresenter presenter;

    public Context context;

    public OnTouchListener touchListener = new OnTouchListener() {
        // Runs from the callback posted on press, so isLongTouch turns true only if the finger is
        // still down and 2000 ms have passed.
        public final void onLongTouch() {
            VaLog.debug(TAG, "isLongTouch {}", checkLongPress());
            isLongTouch = checkLongPress();
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            int xPosition = (int) ev.getX();
            int yPosition = (int) ev.getY();
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastDownX = ev.getX();
                    lastDownY = ev.getY();
                    // Snapshot of the window position and raw touch point; updatePosition adds the
                    // raw delta to this snapshot, so a drag is measured from the press, not step
                    // by step.
                    lastLayoutX = layoutParams.x;
                    lastLayoutY = layoutParams.y;
                    lastRawX = (int) ev.getRawX();
                    lastRawY = (int) ev.getRawY();
                    VaLog.debug(TAG, "mLastDownX:{}:mLastDownY:{}:mLastLayoutX::mLastLayoutY:", lastDownX, lastDownY, lastLayoutX,
                            lastLayoutY);

                    touchDown = true;
                    touchDownTime = System.currentTimeMillis();
                    // The posted check is not removed on release; it then finds touchDown false
                    // and sets isLongTouch to false.
                    postDelayed(() -> onLongTouch(), MAX_TOUCH_TIMEOUT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves within 10 px on both axes are swallowed so a tap does not nudge the
                    // window.
                    if (Math.abs(lastDownX - xPosition) < TOUCH_SLOP && Math.abs(
                        lastDownY - yPosition) < TOUCH_SLOP) {
                        VaLog.debug(TAG, "MotionEvent.ACTION_MOVE:< TOUCH_SLOP ");
                        return true;
                    }
                    SkillReportUtils.reportSkillMotion("2");
                    // Clearing touchDown means a gesture that has started dragging can no longer
                    // become a long touch.
                    touchDown = false;
                    updatePosition(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchDown = false;
                    // The flag is captured and reset so the next gesture starts fresh; a long
                    // press is never treated as a tap and only repositions.
                    boolean wasLongTouch = isLongTouch;
                    if (isLongTouch) {
                        isLongTouch = false;
                    }
                    // Example: press at raw (500, 800), release at (505, 806) gives deltas 5 and
                    // 6, both under 10, so onClickConfirm runs; release at (520, 800) calls
                    // updatePosition instead.
                    if (!wasLongTouch && Math.abs(lastRawX - ev.getRawX()) < TOUCH_SLOP
                       && Math.abs(lastRawY - ev.getRawY()) < TOUCH_SLOP) {
                        onClickConfirm();
                    } else {
                        updatePosition(ev);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public CustomizeFloatView(Context context, CustomizeController controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        inflateView();
        initMicAndPresenter();
        // Screen size is read once here; updatePosition clamps against these cached values.
        screenWidth = IaUtils.getScreenWidth();
        screenHeight = IaUtils.getScreenHeight();
    }

    private String getMessageContent() {
        return PropertyUtil.isEmuiVersionAtLeast13() ? context.getString(R.string.customize_end_message_group)
            : context.getString(R.string.customize_end_message_group_old);
    }

    /**
     * 检查触摸点是否在屏幕内且位于语音图标内部
     *
     * @param event 事件
     * @return 点击了内部返回true
     */
    public final boolean isTouchInside(MotionEvent event) {
        float xPosition = event.getX();
        float yPosition = event.getY();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // When the cached size is not positive the screen check is skipped and every point counts;
        // rawX is compared with a freshly read width, rawY with the cached height.
        boolean isInScreen = screenWidth <= 0 || screenHeight <= 0 ||
            (rawX >= 0 && rawX <= IaUtils.getScreenWidth() && rawY >= 0 && rawY <= screenHeight);
        VaLog.debug(TAG, "isInScreen: {}", isInScreen);
        return isInScreen && VaUtils.isContainPoint(voiceView, xPosition, yPosition);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        VaLog.debug(TAG, "dispatchTouchEvent");
        // Only ACTION_UP events outside the icon are forwarded to the manager with the "Click"
        // tag; every event still goes on to normal dispatch.
        if (!isTouchInside(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                CustomizeFloatWindowManager.getInstance().dispatchTouchEvent(event, "Click");
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public CustomizeFloatContract.Presenter getPresenter() {
        return presenter;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "CustomizeFloatView ConfigurationChanged");
        CustomizeFloatWindowManager.getInstance().resetFloatViewPosition();
    }

    @Override
    public void setMicClickable(boolean clickable) {
        // Only creates the mic manager and presenter when missing; the argument does not change
        // voiceView.
        if (micManager == null) {
            initMicAndPresenter();
        }
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        if (voiceView != null) {
            VaLog.debug(TAG, "set Mic enable");
            voiceView.setEnabled(enabled);
        }
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public void setPresenter(CustomizeFloatContract.Presenter presenter) {
        // The presenter is built internally by initMicAndPresenter; the argument is not stored.
        VaLog.debug(TAG, "setPresenter");
    }

    @Override
    public void setRecognitionError() {
        CustomizeFloatWindowManager.getInstance().processAsrError();
    }

    @Override
    public void setVolumeLevel(int soundLevel) {
        VaLog.debug(TAG, "setVolumeLevel soundlevel : {}", soundLevel);
    }

    /**
     * The mic manager is created once, but each call re-initialises the mic, reattaches the touch
     * listener and replaces the presenter.
     */
    public final void initMicAndPresenter() {
        if (micManager == null) {
            micManager = new CustomizeFloatMicManager();
        }
        micManager.initMic(voiceView);
        voiceView.setOnTouchListener(touchListener);
        presenter = new CustomizeFloatPresenter(this, micManager);
    }

    public final void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.va_customize_float_view, this);
        LinearLayout layout = view.findViewById(R.id.va_customize_guide_window);
        voiceView = view.findViewById(R.id.float_customize_voice_view);
        viewWidth = layout.getLayoutParams().width;
        viewHeight = layout.getLayoutParams().height;
    }

    public final boolean checkLongPress() {
        // Example: pressed at t=1000 and checked at t=3000 gives 2000, which meets the 2000 ms
        // limit, so this is true if the finger is still down.
        long duration = System.currentTimeMillis() - touchDownTime;
        return touchDown && duration >= MAX_TOUCH_TIMEOUT;
    }

    /**
     * 点击确认按钮
     */
    public void onClickConfirm() {
        VaLog.debug(TAG, "onClickConfirm");
        SkillReportUtils.reportSkillMotion("1");
        // With at least one recorded instruction the view removal is requested with false and the
        // save-or-discard dialog opens; with none, learning is cancelled and the float window
        // removed without a dialog. cancelLearning's result only affects logging.
        if (controller != null && controller.getInstructionList().size() > 0) {
            VaLog.d(TAG, "go to CustomizeEndActivity");
            CustomizeFloatWindowManager.getInstance().sendMsgRemoveView(false);
            showEndDialog();
            PopUpWindowReportUtil.reportOptionResult("5", "1");
        } else {
            if (CustomizeFloatWindowManager.getInstance().cancelLearning()) {
                VaLog.debug(TAG, "handle by my skill");
            }
            CustomizeFloatWindowManager.getInstance().requestRemoveFloatWindow();
        }
    }

    /**
     * Save path: close the dialog, save the instruction, then request removal with true.
     */
    public final void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        CustomizeFloatWindowManager.getInstance().saveInstruction();
        CustomizeFloatWindowManager.getInstance().sendMsgRemoveView(true);
    }

    /**
     * Discard takes the same close path as cancel, then reports a code chosen by fromHiScenario.
     */
    public final void onDiscardClick(boolean fromHiScenario, DialogInterface dialog1, int which) {
        saveInstructionAndClose();
        if (fromHiScenario) {
            PopUpWindowReportUtil.reportButtonResult("59",
                String.valueOf(MAX_CUSTOM_SIGN), "1");
        } else {
            PopUpWindowReportUtil.reportButtonResult("18",
                    String.valueOf(MAX_CUSTOM_SIGN), "1");
        }
    }

    public final void onSaveClick(boolean fromHiScenario, DialogInterface dialog1, int which) {
        VaLog.debug(TAG, "click {}", CustomizeFloatWindowManager.getInstance().isFromSkillGroup());
        dismissDialog();
        if (fromHiScenario) {
            PopUpWindowReportUtil.reportButtonResult("58",
                    String.valueOf(MAX_CUSTOM_SIGN), "1");
        } else {
            PopUpWindowReportUtil.reportButtonResult("19",
                    String.valueOf(MAX_CUSTOM_SIGN), "1");
        }
    }

    public final void onDialogCancel(DialogInterface dialog) {
        saveInstructionAndClose();
    }

    /**
     * 展示结束学习时的对话框
     */
    public void showEndDialog() {
        // Read on every call for the report below, but the button listeners keep the value from
        // the call that built the dialog.
        boolean fromHiScenario = CustomizeFloatWindowManager.getInstance().isFromHiScenario();
        if (mDialog == null) {
            String instruction = controller.getInstruction();
            String message = context.getString(R.string.customize_savejust_message, instruction);
            // Skill-group learning gets a fixed group title; otherwise the title is the message
            // containing the instruction text.
            String title = CustomizeFloatWindowManager.getInstance().isFromSkillGroup() ?
                context.getString(R.string.customize_end_title_group) : message;
            SkillReportUtils.reportSkillTips("2", "8");
            mDialog = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert).setTitle(title)
                    .setMessage(getMessageContent()).setCancelable(true)
                    .setNegativeButton(R.string.skill_edit_ask_discard,
                        (dialog, which) -> onDiscardClick(fromHiScenario, dialog, which))
                    .setPositiveButton(R.string.save_true,
                        (dialog, which) -> onSaveClick(fromHiScenario, dialog, which)).create();
            // Back or outside-touch cancel shares the discard close path but sends no button
            // report.
            mDialog.setOnCancelListener((dialog) -> onDialogCancel(dialog));
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            }
        }
        mDialog.show();
        // Dialog buttons exist only after show, so the negative button is recoloured afterwards.
        Button cancelButton = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTextColor(context.getColor(R.color.emui_functional_red));
        if (fromHiScenario) {
            PopUpWindowReportUtil.reportOptionResult("33", "1");
        }
    }

    public final void updatePosition(MotionEvent event) {
        VaLog.debug(TAG, "ev.getRawY() = {} ev.getRawx() = {}", event.getRawY(), event.getRawX());
        // The window may move within [0, screen size minus icon size]; e.g. screenWidth 1080 and
        // icon width 200 allow x up to 880.
        int maxMoveWidth = screenWidth - voiceView.getWidth();
        int maxMoveHeight = screenHeight - voiceView.getHeight();
        // Example: lastLayoutX 850 plus a raw drag of 100 gives 950, clamped to 880.
        int moveX = lastLayoutX + (int) (event.getRawX() - lastRawX);
        int moveY;
        if (moveX < 0) {
            moveX = 0;
        } else if (moveX > maxMoveWidth) {
            moveX = maxMoveWidth;
        } else {
            VaLog.debug(TAG, "no need to change newX");
        }
        layoutParams.x = moveX;
        // The y update and the manager calls run while holding the manager singleton's monitor;
        // the x assignment above does not.
        synchronized (CustomizeFloatWindowManager.getInstance()) {
            // The raw delta is subtracted: lastLayoutY 300 with the finger dragged down 50 px
            // gives 250, then clamped to [0, maxMoveHeight].
            moveY = lastLayoutY - (int) (event.getRawY() - lastRawY);
            if (moveY < 0) {
                moveY = 0;
            } else if (moveY > maxMoveHeight) {
                moveY = maxMoveHeight;
            } else {
                VaLog.debug(TAG, "no need to change newY");
            }
            layoutParams.y = moveY;
            CustomizeFloatWindowManager.getInstance().setFloatLayoutParams(layoutParams);
            VaLog.debug(TAG, "update position x = {} y = {}", layoutParams.x, layoutParams.y);
            CustomizeFloatWindowManager.getInstance().updateFloatView(this, layoutParams);
        }
    }

    /**
     * Shared close path for discard and cancel: dismiss the dialog, cancel learning, then request
     * removal with true.
     */
    public final void saveInstructionAndClose() {
        VaLog.debug(TAG, "NegativeButton click {}", CustomizeFloatWindowManager.getInstance().isFromSkillGroup());
        SkillReportUtils.reportSkillResult("1", "3");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (CustomizeFloatWindowManager.getInstance().cancelLearning()) {
            VaLog.debug(TAG, "handle by my skill");
        }
        CustomizeFloatWindowManager.getInstance().sendMsgRemoveView(true);
    }

}
