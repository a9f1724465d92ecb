/*
 * Runs the translation main screen. onCreateView inflates the layout, caches its views in public
 * fields, attaches a LongClickMonitor to the recording button and adds the top, bottom and input
 * child fragments. The screen moves among three states by toggling the same containers: the
 * initial microphone view (showInitView), the translated content view (hideInitView) and the
 * keyboard input view (showInputFragment and hideInputFragment). Press-and-hold callbacks drive
 * the presenter and the voice-ball animation, and the presenter calls back through the
 * MainContract.MicView methods to enable the mic, show the thinking state and pass volume levels.
 * setFragments has to run before onCreateView, or the children are neither linked nor added.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.BaseView;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.view.FloatBallAnimationView;

/**
 * 主界面fragment，对应显示主界面
 */
public class TranslationMainFragment extends Fragment implements BaseView<MainContract.Presenter>,
        MainContract.MicView {
    private static final String TAG = "TranslationMainFragment";

    /**
     * Thickness of the divider in pixels: 2dp, converted once with the application context when
     * the class loads. It is the divider's width in the side-by-side layout and its height in the
     * stacked layout.
     */
    public static final int LINE_WIDTH =
            IaUtils.dpToPx(AppConfig.getAppContext(), 2.0F);

    /**
     * 12dp in pixels. setLineMargins puts it at both ends of the divider along its length.
     */
    public static final int LINE_MARGIN =
            IaUtils.dpToPx(AppConfig.getAppContext(), 12.0F);

    // 主界面根容器
    public View rootView;

    // RelativeLayout根容器
    public RelativeLayout contentScrollView;

    // 上半部分翻译内容
    public TranslationContentTopFragment contentTopFragment;

    // 下半部分翻译内容
    public TranslationContentBottomFragment contentBottomFragment;

    // 最底部 R.id.inputFragment 输入界面
    public TranslationInputFragment inputFragment;

    // 进入翻译时文本（键盘按钮）
    public HwTextView initText;

    // 麦克风Layout
    public RelativeLayout initInputLayout;

    /**
     * Source of voiceBallManager, which is fetched from it in the first onResume.
     */
    public FloatBallAnimationView floatBallView;

    /**
     * Stays null until the first onResume. Every use is null-checked, so animation calls made
     * earlier do nothing.
     */
    public VoiceBallAnimationManager voiceBallManager;

    // 初始界面在话筒动画展示时放置话筒图标的容器
    public RelativeLayout voiceBallContainer;

    // 输入键盘界面容器
    public FrameLayout inputContainer;

    // 上半部分翻译的内容容器
    public FrameLayout contentTopContainer;

    // 下半部分翻译的内容容器
    public FrameLayout contentBottomContainer;

    // 内容大布局
    public LinearLayout contentLayout;

    /**
     * Set through setPresenter. Each handler checks it for null and skips its presenter steps when
     * it is missing.
     */
    public MainContract.Presenter presenter;

    // 中间分割线
    public View lineView;

    // 分栏的view
    public View columnView;

    /**
     * Press-and-hold button whose text switches between hold-to-talk and release-to-translate.
     * setMicUnEnable disables it and resetMicEnable enables it again.
     */
    public HwButton recordingButton;

    /**
     * updateColumnLayout changes the top and bottom margins of this container.
     */
    public HwColumnLinearLayout recordingBtnContainer;

    /**
     * Created in onCreateView. Its enabled flag is kept in step with recordingButton by
     * setMicUnEnable and resetMicEnable.
     */
    public LongClickMonitor longClickMonitor = null;

    /**
     * 初始化界面和麦克风监听
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        VaLog.i(TAG, "onCreateView");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.main_translation, container, false);
        inputContainer = rootView.findViewById(R.id.inputFragment);
        voiceBallContainer = rootView.findViewById(R.id.voice_ball_container);
        floatBallView = rootView.findViewById(R.id.float_voice_animation_view);
        contentScrollView = rootView.findViewById(R.id.content_sv);
        contentLayout = rootView.findViewById(R.id.content_layout);
        contentTopContainer = rootView.findViewById(R.id.contentTop);
        contentBottomContainer = rootView.findViewById(R.id.contentBottom);
        lineView = rootView.findViewById(R.id.id_line);
        initInputLayout = rootView.findViewById(R.id.rl_init_input);
        columnView = rootView.findViewById(R.id.column_view);
        recordingBtnContainer = rootView.findViewById(R.id.recording_btn_container);
        // Applied again in onConfigurationChanged, so the column layout follows later size
        // changes.
        TranslationUtils.adapterCardColumnLayout(columnView);
        recordingButton = rootView.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(recordingButton);
        longClickMonitor = new LongClickMonitor();
        longClickMonitor.attach(recordingButton, new LongClickListener());
        initText =  rootView.findViewById(R.id.id_init_text);
        // Returns early if the inflated layout already shows the input container. Otherwise it
        // shows the microphone state and sets the default hints through refreshText.
        showInitView();
        // Back-references are set only when setFragments ran before this point. The bottom
        // fragment gets no back-reference here.
        if (inputFragment != null) {
            inputFragment.setMainFragment(this);
        }
        if (contentTopFragment != null) {
            contentTopFragment.setMainFragment(this);
        }
        // Runs after all containers are found. The child fragments are placed by container id into
        // the layout inflated above.
        ensureFragmentsAdded();
        initText.setOnClickListener(this::onInitTextClick);
        // Every view that updateColumnLayout needs is assigned above, so its null guard passes
        // here.
        updateColumnLayout();
        return rootView;
    }

    /**
     * Aborts listening without waiting for a result, enables the mic again and restores the hint.
     * It does nothing when the presenter is null.
     */
    private void cancel() {
        if (presenter != null) {
            presenter.cancelListening();
            presenter.resetMicEnable();
            presenter.setTextHint();
        }
    }

    /**
     * Puts the button back in its hold-to-talk state and hides the ball. The ball is set idle
     * before it pauses, so the next resume starts from idle. The text is set only while the
     * fragment is attached to an activity.
     */
    private void hideMicAnimation() {
        if (getActivity() != null && recordingButton != null) {
            recordingButton.setPressed(false);
            recordingButton.setText(TranslationUtils.getOriLanguageString(
                    getActivity(), R.string.translation_hold_to_talk));
        }
        if (voiceBallContainer != null) {
            if (voiceBallManager != null) {
                voiceBallManager.setIdle();
                voiceBallManager.pause();
            }
            voiceBallContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the listening state: the button is pressed with release-to-translate text, the ball is
     * visible and running, and the hint says listening.
     */
    private void showMicAnimation() {
        if (recordingButton != null) {
            recordingButton.setPressed(true);
            recordingButton.setText(TranslationUtils.getOriLanguageString(
                    getActivity(), R.string.translation_up_to_translate));
        }
        if (voiceBallContainer != null) {
            voiceBallContainer.setVisibility(View.VISIBLE);
            if (voiceBallManager != null) {
                voiceBallManager.resume();
            }
        }
        if (initText != null) {
            initText.setHint(TranslationUtils.getOriLanguageString(
                    getActivity(), R.string.translation_listening));
        }
    }

    /**
     * Ends recording so the captured speech can be translated. It shows the thinking ball until
     * setWaitLoading(false) or another reset, and it does nothing at all when the presenter is
     * null.
     */
    private void stopAndShowWaiting() {
        if (presenter != null) {
            presenter.stopListening();
            setWaitLoading(true);
            presenter.resetMicEnable();
        }
    }
    /**
     * Maps each monitor callback to presenter calls and UI changes. Press down starts recording, a
     * long click starts translation, release or timeout stops recording and waits, and click or
     * cancel abort.
     */
    public class LongClickListener implements LongClickMonitor.ClickListener {
        public LongClickListener() {
        }

        @Override
        public void onClick() {
            // A short tap aborts the recording that onPressDown started and reverts the mic UI.
            VaLog.i(TAG, "OriMicManager onClick");
            cancel();
            hideMicAnimation();
        }

        @Override
        public void onSlidUpToCancel() {
            // Only logs. The actual abort happens in onCancel.
            VaLog.i(TAG, "OriMicManager onSlidUpToCancel");
        }

        @Override
        public void onSlideDownToResume() {
        }

        @Override
        public void onTimeout() {
            // Stops recording the same way a release does. The presenter's isTimeOut later lets
            // onLongClickUp skip a second stop.
            stopAndShowWaiting();
        }

        @Override
        public void onLongClick() {
            if (presenter != null) {
                // The mode passed in is read from TranslationPrefs when the long click fires.
                presenter.startTranslation(TranslationPrefs.getMultiModeModel());
            }
        }

        @Override
        public void onCancel() {
            VaLog.i(TAG, "OriMicManager onCancel");
            cancel();
            hideMicAnimation();
        }

        @Override
        public void onLongClickUp() {
            VaLog.i(TAG, "OriMicManager onLongPressUp");
            // If the timeout already stopped recording, the release is ignored, so stopListening
            // is not sent twice.
            if (presenter != null && presenter.isTimeOut()) {
                VaLog.d(TAG, "already called by timeout");
                return;
            }
            stopAndShowWaiting();
        }

        @Override
        public void onPressDown() {
            VaLog.i(TAG, "OriMicManager onPressDown");
            Context context = AppConfig.getAppContext();
            // Report parameters are reset on every press, including presses that end early below.
            TranslationReportUtils.resetReportParams("2");
            // With no network, a toast is shown and a result is reported. The method returns
            // before recording starts, so no animation appears.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, 0);
                TranslationReportUtils.reportResultWithPrefs("3");
                return;
            }
            // If closeVassistantInCalling returns true, the press is ignored: no recording and no
            // animation.
            if (DmVaUtils.closeVassistantInCalling()) {
                return;
            }
            // Clears the previous text and loading state before recording. This fragment's own
            // setMicUnEnable ignores MAIN_VIEW, so the button being held stays enabled and can
            // still receive the release.
            if (presenter != null) {
                presenter.clearText();
                presenter.hideLoading();
                presenter.resetMicEnable();
                presenter.startAudioRecord();
                presenter.setMicUnEnable(ButtonModel.MAIN_VIEW);
            }
            // Runs even when the presenter is null, so the listening UI shows without recording.
            showMicAnimation();
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel buttonModel) {
        VaLog.i(TAG, "setMicUnEnable mode = {}", buttonModel);
        if (buttonModel != ButtonModel.MAIN_VIEW) {
            VaLog.i(TAG, "setMicEnable false");
            if (recordingButton != null) {
                recordingButton.setEnabled(false);
            }
            if (longClickMonitor != null) {
                longClickMonitor.setEnabled(false);
            }
        }
    }

    @Override
    public void setWaitLoading(boolean toShow) {
        if (toShow) {
            if (voiceBallContainer != null) {
                voiceBallContainer.setVisibility(View.VISIBLE);
                if (voiceBallManager != null) {
                    voiceBallManager.setThinking();
                }
            }
            if (initText != null) {
                initText.setHint(null);
            }
        } else {
            hideMicAnimation();
        }
    }

    @Override
    public void showNoNetwork() {
        hideMicAnimation();
    }

    @Override
    public void onResume() {
        VaLog.i(TAG, "onResume");
        super.onResume();
        // If the keyboard view was showing, the other containers are hidden again so that state is
        // restored on return.
        if (inputContainer != null && inputContainer.getVisibility() == View.VISIBLE) {
            initInputLayout.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);
            contentTopContainer.setVisibility(View.GONE);
            contentBottomContainer.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // The activity's action bar is set up only when the keyboard view is not on top.
        // showInputFragment calls the input fragment's initActionBar instead.
        if (!isInputViewOnTop()) {
            ClassUtil.castNonNullToOptional(getActivity(), TranslationActivity.class)
                     .ifPresent(TranslationActivity::initActionBar);
        }
        // The manager is fetched only once, on the first resume that finds it null.
        if (floatBallView != null && voiceBallManager == null) {
            VaLog.i(TAG, "new VoiceBallAnimationManager");
            voiceBallManager = floatBallView.getBallAnimationManager();
        }
        // Any listening or thinking animation left from before the pause is cleared on every
        // resume.
        hideMicAnimation();
    }

    /**
     * 刷新界面
     */
    @Override
    public void refreshText() {
        VaLog.i(TAG, "refresh result.");
        if (recordingButton != null) {
            recordingButton.setPressed(false);
            recordingButton.setText(TranslationUtils.getOriLanguageString(
                    getActivity(), R.string.translation_hold_to_talk));
        }
        if (initText != null) {
            initText.setHint(TranslationUtils.getOriLanguageString(
                    getActivity(), R.string.translation_input_txt_default));
        }
    }

    @Override
    public void resetMicEnable() {
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(true);
        }
        if (recordingButton != null) {
            recordingButton.setEnabled(true);
        }
    }

    /**
     * 设置子界面
     */
    public void setFragments(TranslationContentTopFragment topFragment,
                             TranslationContentBottomFragment bottomFragment,
                             TranslationInputFragment inputFragment) {
        this.contentTopFragment = topFragment;
        this.contentBottomFragment = bottomFragment;
        this.inputFragment = inputFragment;
    }

    /**
     * Adds a child only when it is non-null, not yet added and its container id holds no fragment.
     * Repeated calls, or a manager that already restored a fragment into that id, never add a
     * second one.
     */
    public final void ensureFragmentsAdded() {
        FragmentManager manager = getChildFragmentManager();
        if (contentTopFragment != null
                && !contentTopFragment.isAdded()
                && manager.findFragmentById(R.id.contentTop) == null) {
            ActivityUtil.addFragment(manager, contentTopFragment, R.id.contentTop);
        }
        if (contentBottomFragment != null
                && !contentBottomFragment.isAdded()
                && manager.findFragmentById(R.id.contentBottom) == null) {
            ActivityUtil.addFragment(manager, contentBottomFragment, R.id.contentBottom);
        }
        if (inputFragment != null && !inputFragment.isAdded() && manager.findFragmentById(R.id.inputFragment) == null) {
            ActivityUtil.addFragment(manager, inputFragment, R.id.inputFragment);
        }
    }

    @Override
    public void updateVolume(int vol) {
        if (voiceBallContainer != null && voiceBallContainer.getVisibility() == View.VISIBLE && voiceBallManager != null) {
            voiceBallManager.setSoundLevel(vol);
        }
    }

    /**
     * Stops listening and speech output, then opens the keyboard view with the current init text.
     * A null text is passed as an empty string.
     */
    public final void onInitTextClick(View v) {
        VaLog.i(TAG, "mInitTextView click");
        if (presenter != null) {
            presenter.cancelListeningAndTts();
            presenter.hideLoading();
        }
        showInputFragment(initText.getText() != null ? initText.getText().toString() : "");
    }

    /**
     * 显示输入键盘界面
     */
    public void showInputFragment(String editText) {
        VaLog.i(TAG, "showInputFragment");
        ClassUtil.castNonNullToOptional(getActivity(), TranslationActivity.class).ifPresent(
            TranslationActivity::hideShortcutTips);
        inputContainer = rootView.findViewById(R.id.inputFragment);
        if (inputContainer != null) {
            inputContainer.setVisibility(View.VISIBLE);
        }
        // Everything except the input container is hidden, so only the keyboard view remains.
        initInputLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.GONE);
        contentTopContainer.setVisibility(View.GONE);
        contentBottomContainer.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        if (inputFragment != null) {
            inputFragment.initActionBar();
            inputFragment.setInitText(editText);
        }
        // The hidden content fragments are disabled until hideInputFragment enables them again.
        if (contentTopFragment != null) {
            contentTopFragment.setViewsEnabled(false);
        }
        if (contentBottomFragment != null) {
            contentBottomFragment.setViewsEnabled(false);
        }
        if (recordingButton != null) {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            recordingButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏键盘界面
     */
    public void hideInputFragment(String editText) {
        VaLog.i(TAG, "hideInputFragment");
        // Restores the activity's action bar and shortcut tips, which showInputFragment hid or
        // replaced.
        ClassUtil.castNonNullToOptional(getActivity(), TranslationActivity.class).ifPresent(TranslationMainFragment::refreshActivityUi);
        if (initInputLayout != null) {
            initInputLayout.setVisibility(View.VISIBLE);
        }
        // Uses the input fragment's view to close the soft keyboard, so inputFragment must be set
        // here.
        InputMethodUtil.hideSoftInputFromWindow(inputFragment.getView(), 0);
        if (inputContainer != null) {
            // INVISIBLE makes isInputViewOnTop return false, so showInitView below is no longer
            // skipped.
            inputContainer.setVisibility(View.INVISIBLE);
        }
        if (recordingButton != null) {
            recordingButton.setVisibility(View.VISIBLE);
        }
        if (contentTopFragment != null) {
            // Puts the top content fragment back into the resumed state through the child fragment
            // manager.
            ActivityUtil.setFragmentResumedWithManager(getChildFragmentManager(), contentTopFragment);
        }
        // An empty string or null returns to the initial microphone view. Text such as "hello" is
        // set on initText instead, and the other containers keep their visibility.
        if (TextUtils.isEmpty(editText)) {
            VaLog.i(TAG, "editText is empty, use the value before.");
            showInitView();
        } else if (initText != null) {
            initText.setText(editText);
        }
        // 恢复上半部分和下半部分控件可点击
        if (contentTopFragment != null && contentBottomFragment != null) {
            // Both are enabled again only when both exist. showInputFragment disabled each one
            // separately.
            contentTopFragment.setViewsEnabled(true);
            contentBottomFragment.setViewsEnabled(true);
        }
    }

    // 更新Action Bar
    public static void refreshActivityUi(TranslationActivity activity) {
        activity.initActionBar();
        activity.updateShortcutTipsVisibility();
    }

    /**
     * 显示输入后的界面
     */
    public void hideInitView() {
        VaLog.i(TAG, "hideInitView");
        if (initInputLayout != null) {
            initInputLayout.setVisibility(View.GONE);
        }
        if (contentScrollView != null) {
            contentScrollView.setVisibility(View.VISIBLE);
        }
        if (contentTopContainer != null) {
            contentTopContainer.setVisibility(View.VISIBLE);
        }
        if (contentBottomContainer != null) {
            contentBottomContainer.setVisibility(View.VISIBLE);
        }
        if (lineView != null) {
            lineView.setVisibility(View.VISIBLE);
        }
        if (initText != null) {
            initText.setText(null);
            initText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示话筒和默认文本。
     */
    public void showInitView() {
        VaLog.i(TAG, "showInitView");
        if (isInputViewOnTop()) {
            return;
        }
        if (initText != null) {
            initText.setText(null);
            initText.setVisibility(View.VISIBLE);
        }
        if (initInputLayout != null) {
            initInputLayout.setVisibility(View.VISIBLE);
        }
        if (contentScrollView != null) {
            contentScrollView.setVisibility(View.GONE);
        }
        if (contentTopContainer != null) {
            contentTopContainer.setVisibility(View.GONE);
        }
        if (contentBottomContainer != null) {
            contentBottomContainer.setVisibility(View.GONE);
        }
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }
        refreshText();
    }

    /**
     * 输入文本界面，（当前底部输入框界面是否显示）
     *
     * @return 是否显示
     */
    public boolean isInputViewOnTop() {
        VaLog.i(TAG, "isInputViewOnTop");
        // Only VISIBLE counts as on top. INVISIBLE, which hideInputFragment sets, and GONE both
        // count as not on top.
        return inputContainer != null && inputContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 根据栅格列数修改文本和话筒的布局
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The layout and card columns are applied again on each configuration change, such as a
        // rotation.
        super.onConfigurationChanged(newConfig);
        updateColumnLayout();
        TranslationUtils.adapterCardColumnLayout(columnView);
    }

    private void updateColumnLayout() {
        // Returns before onCreateView has found these views.
        if (contentLayout == null
                || contentTopContainer == null
                || contentBottomContainer == null
                || lineView == null
                || recordingBtnContainer == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(contentLayout.getContext());
        // With exactly four columns the content stacks vertically. With any other count it sits
        // side by side.
        if (columnSystem.getTotalColumnCount() != 4) {
            // Only phone screen layouts change the button container margins in the side-by-side
            // case.
            if (IaUtils.isPhoneScreenLayout()) {
                setTopBottomMargins(recordingBtnContainer,
                    getResources().getDimensionPixelOffset(R.dimen.margin_m),
                    getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start));
            }
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Both halves use MATCH_PARENT with weight 0.5, so the remaining space (negative here)
            // is split evenly and each gets half of what is left after the divider.
            setLinearLayoutParams(contentTopContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0.5F);
            setLinearLayoutParams(contentBottomContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0.5F);
            // The divider is LINE_WIDTH wide and gets LINE_MARGIN above and below.
            setLinearLayoutParams(lineView, LINE_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, 0F);
            setLineMargins(lineView, true);
        } else {
            setTopBottomMargins(recordingBtnContainer,
                getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_bottom_fixed),
                getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_bottom_fixed));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // When stacked, the top half wraps its content and the bottom half fills the rest.
            // Weight 0 turns weighting off.
            setLinearLayoutParams(contentTopContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            setLinearLayoutParams(contentBottomContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // The divider becomes a horizontal line LINE_WIDTH high, with LINE_MARGIN at its left
            // and right.
            setLinearLayoutParams(lineView, ViewGroup.LayoutParams.WRAP_CONTENT, LINE_WIDTH, 0F);
            setLineMargins(lineView, false);
        }
    }

    /**
     * Changes only the top and bottom margins, and does nothing unless the view's params support
     * margins. setLayoutParams requests a new layout.
     */
    public final void setTopBottomMargins(View view, int top, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.topMargin = top;
            marginLayoutParams.bottomMargin = bottom;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * A side-by-side layout has a vertical divider, so the margins go top and bottom. A stacked
     * layout puts them left and right. It does nothing unless the view's params are
     * LinearLayout.LayoutParams.
     */
    public final void setLineMargins(View view, boolean isHorizontal) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) params;
            if (isHorizontal) {
                newParams.setMargins(0, LINE_MARGIN, 0, LINE_MARGIN);
            } else {
                newParams.setMargins(LINE_MARGIN, 0, LINE_MARGIN, 0);
            }
            view.setLayoutParams(newParams);
        }
    }

    /**
     * Does nothing unless the view's params are LinearLayout.LayoutParams, that is, unless the
     * view sits in a LinearLayout. Width and height are written on the same object that is cast to
     * set the weight.
     */
    public final void setLinearLayoutParams(View view, int width, int height, float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            params.width = width;
            params.height = height;
            linearLayoutParams.weight = weight;
            view.setLayoutParams(linearLayoutParams);
        }
    }
}
