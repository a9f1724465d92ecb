/*
 * Builds the one-shot background screen: it inflates a background layout and reconfigures the host
 * activity's window. The window is set to show over the lock screen, keep the screen on, draw a
 * black navigation bar and lay content out behind the status bar. onAttach must run before
 * onCreateView, because the window changes go through the activity captured there.
 */
package com.huawei.vassistant.ui.globaloneshot.Background;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;

public class OneShotBackGroundFragment extends Fragment {
    private static final String TAG = "OneShotBackGroundFragment";

    private Activity mMainActivity = null;

    public static OneShotBackGroundFragment newInstance() {
        return new OneShotBackGroundFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast directly, so this fragment can only be attached to an Activity; any
        // other context throws ClassCastException.
        mMainActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        VALog.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.va_global_oneshot_background_fragment,
                container, false);

       int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
       flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mMainActivity.getWindow().addFlags(flags);
        Window win = mMainActivity.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setNavigationBarColor(Color.BLACK);
        View topview = mMainActivity.getWindow().getDecorView();
        showSystemUI(topview);
        return root;
    }

    /**
     * Replaces the decor view's whole visibility flag set with these two, so content lays out
     * under the status bar with stable insets while the bars stay visible.
     */
    private void showSystemUI(View view){
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
