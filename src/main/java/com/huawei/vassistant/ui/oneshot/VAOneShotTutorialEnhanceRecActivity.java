/*
 * Shows help on improving wake-up recognition: a localized tutorial text, a distance range and a
 * picture container sized to the screen. initView fills both texts, passing the digits of the
 * 20–40 range through VAUtils.localTime before formatting. onWindowFocusChanged records the
 * container's laid-out width. setPic runs on focus and configuration changes: it uses that width
 * when the screen is taller than wide, half the screen height otherwise, and always sets the
 * height to 0.673 of the width.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.VAStringConvertUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;

/**
 * One shot tutorial of how to improve the recognition rate.
 */
public class VAOneShotTutorialEnhanceRecActivity extends BaseActivity {
    private final static String TAG = "VAOneShotTutorialEnhanceRecActivity";
    private static String DISTANCE_START = "20";
    private static String DISTANCE_END = "40";
    private TextView mTxtTutorial;
    private TextView mTxtDistance;
    private LinearLayout mBackgroundImg;
    /**
     * Container width recorded when the window gains focus; it stays 0 until then.
     */
    private int mLayoutWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.va_oneshot_tutorial_enhance_rec);
        initView();
        setTitle(R.string.eu3_va_ab_help_how_improve);
    }

    private void initView() {
        mTxtTutorial = (TextView) findViewById(R.id.tutorial_sum_enhance_rec);
        mTxtTutorial.setText(VAUtils.localTime(getString(VAStringConvertUtil.stringConvert("eu3_va_ab_how_improve_wakeup"))));

        mTxtDistance = (TextView) findViewById(R.id.txt_distance);
        // The localTime result is parsed back to an int, so it must still be plain digits, or
        // parseInt throws NumberFormatException.
        int distanceStart = Integer.parseInt(VAUtils.localTime(DISTANCE_START));
        int distanceEnd = Integer.parseInt(VAUtils.localTime(DISTANCE_END));
        mTxtDistance.setText(String.format(getString(R.string.eu3_va_ab_improve_wakeup_length),
                distanceStart, distanceEnd));
        mBackgroundImg = (LinearLayout) findViewById(R.id.oneshot_tutorial_img);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (0 == featureId) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes the picture for the new screen shape without recreating the view.
        super.onConfigurationChanged(newConfig);
        VALog.d(TAG, "onConfigurationChanged");
        setPic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read only on gaining focus, after layout has given the container a width.
            mLayoutWidth = mBackgroundImg.getWidth();
        }
        setPic();
    }

    private void setPic() {
        ViewGroup.LayoutParams lp = mBackgroundImg.getLayoutParams();
        int screenWidth = VAUtils.getScreenWidth(this);
        int screenHeight = VAUtils.getScreenHeight(this);
        // In landscape, for a 2340x1080 screen, width = (int)(1080 * 0.5) = 540 and the next line
        // gives height = (int)(540 * 0.673) = 363.
        lp.width = screenHeight > screenWidth ? mLayoutWidth : (int) (screenHeight * 0.5);
        lp.height = (int) (lp.width * 0.673);
        mBackgroundImg.setLayoutParams(lp);
    }
}
