/*
 * Wraps a voice-rhythm view in an OpenGL setup and forwards assistant state and sound level to the
 * animation. The constructor builds the renderer and configures the view. State and volume updates
 * go to the shared VoiceStateManger singleton, not to the view. The host must forward onResume and
 * onPause so the view's GL thread runs and stops with it.
 */
package ucd.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.huawei.vassistant.util.VALog;
import com.huawei.voicerhythm.VoiceRhythmRenderer;
import com.huawei.voicerhythm.VoiceRhythmView;
import com.huawei.voicerhythm.VoiceStateManger;

/**
 * Animation and view
 *
 */
public class VAssistantAnimation {
    private static final String TAG = "VAssistantAnimation";

    private int[] mLocationOnScreen = new int[2];
    private VoiceRhythmView mVoiceRhythmView;
    private VoiceRhythmRenderer mRenderer;

    public VAssistantAnimation(Context context, VoiceRhythmView glSurfaceView) {
        mVoiceRhythmView = glSurfaceView;
        mRenderer = new VoiceRhythmRenderer(context, mLocationOnScreen[0], mLocationOnScreen[1]);
        // Must run after mRenderer is assigned, since the view is handed that renderer.
        initRhythmView();
    }

    private void initRhythmView() {
        mVoiceRhythmView.getLocationOnScreen(mLocationOnScreen);

        // 主体设置
        mVoiceRhythmView.setZOrderOnTop(true);
        // With the view on top, a transparent pixel format lets the window show through undrawn
        // pixels.
        mVoiceRhythmView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mVoiceRhythmView.setEGLContextClientVersion(3);
        // Requests 8-bit RGBA with a 16-bit depth buffer and no stencil.
        mVoiceRhythmView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // GLSurfaceView requires the EGL settings above to come before setRenderer, which may be
        // called only once.
        mVoiceRhythmView.setRenderer(mRenderer);
        // Frames are drawn only when a render is requested, not continuously.
        mVoiceRhythmView.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mVoiceRhythmView.setRefreshPeriod(40L);
    }

    public void updateState(VoiceStateManger.State animState) {
        VALog.i(TAG, "updateMicState animState = " + animState);
        VoiceStateManger.getInstance().transferTo(animState);
    }

    public void processVolumeChanged(int soundlevel) {
        VoiceStateManger.getInstance().reportRhythmFeq(soundlevel);
    }

    public void onResume() {
        VALog.i(TAG, "onResume");
        mVoiceRhythmView.onResume();
    }

    public void onPause() {
        VALog.i(TAG, "onPause");
        // Resets the shared animation state to Waiting before the GL thread pauses.
        updateState(VoiceStateManger.State.Waiting);
        mVoiceRhythmView.onPause();
    }

    public void setVisibility(int visible) {
        VALog.i(TAG, "setVisibility visible = " + visible);
        mVoiceRhythmView.setVisibility(visible);
    }


}
