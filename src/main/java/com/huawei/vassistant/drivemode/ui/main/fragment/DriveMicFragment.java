/*
 * Drive-mode microphone bottom bar that keeps MicBottomFragment's behaviour but inflates its own
 * layout. It disables clicks on the voice ball, binds an animation manager to that ball, and asks
 * for the ball to be shown each time the fragment resumes.
 */
package com.huawei.vassistant.drivemode.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.fragment.micbottom.MicBottomEventListener;
import com.huawei.vassistant.voiceui.mainui.fragment.micbottom.MicBottomFragment;

/**
 * drive mic fragment
 *
 */
public class DriveMicFragment extends MicBottomFragment {
    private static final String TAG = "DriveMicFragment";

    /**
     * constructor
     */
    public DriveMicFragment() {
        // The event listener is created in the constructor, so it exists before any lifecycle
        // callback runs.
        micBottomEventListener = new MicBottomEventListener(this);
    }

    /**
     * on create view
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState state
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        VaLog.log(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_drive_mic_bottom,
            container, false);
        // voiceBallView must be assigned before the animation manager below is constructed with
        // it.
        voiceBallView = view.findViewById(R.id.voice_view);
        // disable click
        voiceBallView.setEnabled(false);
        setupOptionalViews();
        voiceBallAnimationManager = new VoiceBallAnimationManager(voiceBallView);
        return view;
    }

    /**
     * on resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // The ball is requested again on every resume, not only on first display.
        requestShowVoiceBall();
    }
}
