/*
 * Shows the sound-circle animation and forwards state and sound-level updates from its presenter
 * straight to the SoundCircleAnimView inflated in onCreateView. The presenter must be attached
 * through setPresenter before onResume, because onResume calls its start method. The two update
 * methods rely on onCreateView having already assigned the animation view.
 */
package com.huawei.vassistant.ui.globaloneshot.SoundCircle;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.widget.SoundCircleAnimView;
import com.huawei.vassistant.util.VALog;

/**
 * ui implement
 *
 */
public class OneShotSoundCircleFragment extends Fragment implements OneShotSoundCircleContract.View {
    private static final String TAG = "OneShotBackGroundFragment";

    private SoundCircleAnimView mSoundCircleView;
    private OneShotSoundCircleContract.Presenter mPresenter;

    public OneShotSoundCircleFragment() {}

    public static OneShotSoundCircleFragment newInstance() {
        return new OneShotSoundCircleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VALog.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.va_global_oneshot_sound_circle_fragment, container, false);
        mSoundCircleView = (SoundCircleAnimView) root.findViewById(R.id.os_circle_anim_view);
        // Starts the circle in state 2 before any update arrives; later updateState calls
        // overwrite it.
        mSoundCircleView.upSpeechState(2);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(OneShotSoundCircleContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void updateState(int state) {
        // Passes the state through unchanged; any meaning of the state values is handled inside
        // SoundCircleAnimView.
        mSoundCircleView.upSpeechState(state);
    }

    @Override
    public void updateSpeechingSoundLevel(int soundLevel) {
        mSoundCircleView.updateSpeechingSoundLevel(soundLevel);
    }
}
