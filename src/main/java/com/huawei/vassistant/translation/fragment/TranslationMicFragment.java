/*
 * Runs the hold-to-talk microphone panel of the translation screen. It inflates the layout, finds
 * its views and attaches a LongClickMonitor to the recording button, so that press, long press,
 * release, click and timeout events become presenter calls. Pressing down checks the network and
 * call state, starts audio recording through the presenter and shows the voice-ball animation.
 * Releasing stops listening and shows the loading layout, while a click or cancel cancels
 * listening. The animationVisible flag, flipped by the show and hide animation helpers, decides
 * whether volume updates and the no-network view are applied.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.LongClickMonitor;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;
import com.huawei.vassistant.translation.presenter.MainContract;

public class TranslationMicFragment extends Fragment implements MainContract.MicView {
    private static final String TAG = "TranslationMicFragment";

    /**
     * Set only in onCreateView; initView and showNoNetwork dereference it, so neither may run
     * before the view is created.
     */
    public View rootView;

    public View floatBallWarpView;

    public HwButton recordingButton;

    public RelativeLayout micAnimationLayout;

    public RelativeLayout noNetworkListeningLayout;

    public RelativeLayout loadingLayout;

    public TextView pressTipText;

    public TextView loadingText;

    public TextView noNetworkText;

    /**
     * Pixel height read from a dimension resource in initView; showNoNetwork writes it into the
     * root view's layout params.
     */
    public int micHeightWithAnimation;

    public LongClickMonitor longClickMonitor = null;
    public MainContract.Presenter presenter;

    /**
     * Last state requested through setMicEnabled, true once the view is created; resetMicEnable
     * re-enables the mic only while this is true, so a mic turned off by setMicEnabled(false)
     * stays off.
     */
    public boolean micEnabled;

    /**
     * Created in onResume and nulled in onPause, so it exists only while the fragment is resumed;
     * every use is null-checked.
     */
    public VoiceBallAnimationManager voiceBallAnimationManager;

    /**
     * Starts true and changes only in showRelativeLayoutMicAnimation and
     * hideRelativeLayoutMicAnimation, and only when micAnimationLayout was found.
     */
    public boolean animationVisible = true;

    @Override
    public void setPresenter(MainContract.Presenter problemPresenter) {
        this.presenter = problemPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        VaLog.debug(TAG, "onConfigurationChanged");
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView.");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.translation_mic, container, false);
        initView();
        // Must follow initView, because it attaches the monitor to the recordingButton that
        // initView assigns.
        initMicButton();
        micEnabled = true;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.debug(TAG, "onPause");
        // Hides the loading layout and idles the animation; the manager is dropped here and
        // rebuilt in the next onResume.
        setWaitLoading(false);

        if (voiceBallAnimationManager != null) {
            voiceBallAnimationManager.setIdle();
            voiceBallAnimationManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume");
        // A manager is built only when the float-ball view was found, so updateVolume and the
        // animation helpers skip it otherwise.
        if (floatBallWarpView != null && voiceBallAnimationManager == null) {
            VaLog.debug(TAG, "new VoiceBallAnimationManager");
            voiceBallAnimationManager = new VoiceBallAnimationManager(floatBallWarpView);
        }
        // Each resume returns the panel to its idle state: button unpressed, animation and loading
        // hidden.
        hideMicAnimation();
        hideLoading();
    }

    @Override
    public void refreshText() {
        VaLog.debug(TAG, "refresh result.");
        if (recordingButton != null) {
            recordingButton.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_hold_to_talk));
        }
    }

    @Override
    public void resetMicEnable() {
        // When micEnabled is false this does nothing, so an explicit disable is not undone by the
        // presenter.
        if (micEnabled) {
            if (longClickMonitor != null) {
                longClickMonitor.setEnabled(true);
            }
            if (recordingButton != null) {
                recordingButton.setEnabled(true);
            }
        }
    }

    @Override
    public void setMicUnEnable(MainContract.MicView.ButtonModel mode) {
        VaLog.debug(TAG, "setMicUnEnable mode = {}", mode);
        // MAIN_VIEW leaves the mic as it is; any other mode disables both the button and the
        // monitor. startRecording requests MAIN_VIEW through the presenter.
        if (mode != MainContract.MicView.ButtonModel.MAIN_VIEW) {
            VaLog.debug(TAG, "setMicEnable false");
            if (recordingButton != null) {
                recordingButton.setEnabled(false);
            }
            if (longClickMonitor != null) {
                longClickMonitor.setEnabled(false);
            }
        }
    }

    @Override
    public void setWaitLoading(boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showNoNetwork() {
        // Acts only while the listening animation is visible: the no-network layout, sized to the
        // animation height, takes its place. When the animation is already hidden, nothing
        // changes.
        if (animationVisible) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = micHeightWithAnimation;
            noNetworkListeningLayout.setVisibility(View.VISIBLE);
            hideRelativeLayoutMicAnimation();
        }
    }

    @Override
    public void updateVolume(int level) {
        // Sound levels are dropped while the animation is hidden or no manager exists.
        if (animationVisible) {
            if (voiceBallAnimationManager != null) {
                voiceBallAnimationManager.setSoundLevel(level);
            }
        }
    }

    public final void cancel() {
        // With no presenter, nothing is cancelled.
        if (presenter != null) {
            presenter.cancelListening();
            presenter.resetMicEnable();
        }
    }

    public final void stopAndShowWaiting() {
        if (presenter != null) {
            // Listening is stopped before the loading view appears; the animation is hidden even
            // when there is no presenter.
            presenter.stopListening();
            setWaitLoading(true);
            presenter.resetMicEnable();
        }
        hideMicAnimation();
    }

    public final void initView() {
        micAnimationLayout = rootView.findViewById(R.id.rl_mic_animation);
        noNetworkListeningLayout = rootView.findViewById(R.id.rl_no_network_listening);
        loadingLayout = rootView.findViewById(R.id.rl_mic_loading);
        loadingText = rootView.findViewById(R.id.tv_loading);
        pressTipText = rootView.findViewById(R.id.tv_press_tip);
        noNetworkText = rootView.findViewById(R.id.tv_no_network);
        recordingButton = rootView.findViewById(R.id.recording_btn);
        TranslationUtils.setAccessibilityForButton(recordingButton);

        HwColumnSystem columnSystem = new HwColumnSystem(getContext());
        // The suggested width for this column type becomes the recording button's width.
        columnSystem.setColumnType(1);
        recordingButton.setWidth(columnSystem.getSuggestWidth());
        getResources().getDimensionPixelSize(R.dimen.translation_mic_height);
        micHeightWithAnimation = getResources().getDimensionPixelSize(R.dimen.translation_mic_height_with_animation);
        floatBallWarpView = rootView.findViewById(R.id.iv_float_ball_warp);
    }

    public final void updateHintTexts() {
        // Labels are fetched in the original language through TranslationUtils; startRecording
        // refreshes them on every press.
        loadingText.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_wait));
        noNetworkText.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.traslation_no_network));
        pressTipText.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_press_tip));
    }

    /**
     * Press down starts recording, and a long press starts translation in
     * TranslationPrefs.getOriLanguageIndex(). Release or timeout stops and shows waiting, while a click
     * or cancel cancels listening.
     */
    public final LongClickMonitor.ClickListener getClickListener() {
        return new LongClickMonitor.ClickListener() {
            @Override
            public void onPressDown() {
                startRecording();
            }

            @Override
            public void onCancel() {
                VaLog.debug(TAG, "OriMicManager onCancel");
                // The same cancel path as onClick: listening is cancelled, the mic is re-enabled
                // and the panel returns to idle.
                cancel();
                hideMicAnimation();
            }

            @Override
            public void onClick() {
                VaLog.debug(TAG, "OriMicManager onClick");
                cancel();
                hideMicAnimation();
            }

            @Override
            public void onSlideDownToResume() {
            }

            @Override
            public void onSlidUpToCancel() {
                VaLog.debug(TAG, "OriMicManager onSlidUpToCancel");
            }

            @Override
            public void onLongClick() {
                VaLog.debug(TAG, "OriMicManager onLongClick");
                if (presenter != null) {
                    // The language indices are read from TranslationPrefs at each long press, so a
                    // language change applies on the next press.
                    presenter.startTranslation(
                        new TranslationModel(TranslationPrefs.getOriLanguageIndex(), TranslationPrefs.getDesLanguageIndex()));
                }
            }

            @Override
            public void onLongClickUp() {
                VaLog.debug(TAG, "OriMicManager onLongPressUp");
                // When the presenter reports a timeout, onTimeout has already stopped listening;
                // returning keeps stopListening and the loading view from running a second time.
                if (presenter != null && presenter.isTimeOut()) {
                    VaLog.info(TAG, "already called by timeout");
                    return;
                }
                stopAndShowWaiting();
            }

            @Override
            public void onTimeout() {
                stopAndShowWaiting();
            }
        };
    }

    public final void initMicButton() {
        // Sets the idle label, then attaches a new monitor carrying the press listener to the
        // recording button.
        refreshText();
        longClickMonitor = new LongClickMonitor();
        longClickMonitor.attach(recordingButton, getClickListener());
    }

    public final void startRecording() {
        VaLog.debug(TAG, "OriMicManager onPressDown");
        // Uses the application-wide context from VassistantConfig, so the network check does not
        // depend on the fragment being attached.
        Context context = VassistantConfig.getInstance().getContext();

        TranslationReportUtils.resetReportParams("2");
        // When offline, a toast is shown and a result reported, then it returns before the
        // presenter or UI is touched. The same early return happens when closeVassistantInCalling
        // returns true.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, 0);
            TranslationReportUtils.reportResultWithPrefs("3");
            return;
        }
        if (DmVaUtils.closeVassistantInCalling()) {
            return;
        }
        if (presenter != null) {
            // Clears the text, hides loading and re-enables the mic before recording starts;
            // MAIN_VIEW then leaves the button active for the release.
            presenter.clearText();
            presenter.hideLoading();
            presenter.resetMicEnable();
            presenter.startAudioRecord();
            presenter.setMicUnEnable(MainContract.MicView.ButtonModel.MAIN_VIEW);
        }
        showMicAnimation();
        updateHintTexts();
    }

    public final void showMicAnimation() {
        // Marks the button pressed, hides the no-network view, shows the animation (setting
        // animationVisible) and switches the label to the release prompt.
        recordingButton.setPressed(true);
        noNetworkListeningLayout.setVisibility(View.GONE);
        showRelativeLayoutMicAnimation();
        recordingButton.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_up_to_translate));
    }

    public final void hideMicAnimation() {
        // Skipped when the fragment has no activity, since the label text is fetched through the
        // activity.
        if (getActivity() != null) {
            recordingButton.setPressed(false);
            noNetworkListeningLayout.setVisibility(View.GONE);
            hideRelativeLayoutMicAnimation();
            recordingButton.setText(TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_hold_to_talk));
        }
    }

    public final void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoading() {
        // Each branch hides the loading layout only when it is visible; when no branch applies,
        // only a debug line is logged.
        if (micAnimationLayout != null && !animationVisible) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
        } else if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            VaLog.debug(TAG, "else");
        }
    }

    public final void showRelativeLayoutMicAnimation() {
        // With no animation layout, the flag and visibility stay unchanged.
        if (micAnimationLayout != null) {
            animationVisible = true;
            micAnimationLayout.setVisibility(View.VISIBLE);
            if (voiceBallAnimationManager != null) {
                voiceBallAnimationManager.resume();
            }
        }
    }

    public final void hideRelativeLayoutMicAnimation() {
        if (micAnimationLayout != null) {
            animationVisible = false;
            if (voiceBallAnimationManager != null) {
                // The animation is paused and reset to idle before its layout is hidden, so the
                // next show starts from idle.
                voiceBallAnimationManager.pause();
                voiceBallAnimationManager.setIdle();
            }
            micAnimationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag first, so later resetMicEnable calls honour it, then applies it to the
     * button and the monitor.
     */
    public void setMicEnabled(boolean isEnabled) {
        micEnabled = isEnabled;
        if (recordingButton != null) {
            recordingButton.setEnabled(micEnabled);
        }
        if (longClickMonitor != null) {
            longClickMonitor.setEnabled(micEnabled);
        }
    }
}
