/*
 * Runs a one-time guide screen for quick calling: an animation preference, a short vibration on
 * start, and two buttons. Both buttons store "0" under quick_calling_show_guide. The settings
 * button also opens VAQuickCallingSettings and sets mIsFinished, so the guide finishes at its next
 * onPause. The OK button turns the screen off and then finishes. A screen-off receiver registered
 * in onCreate also finishes the activity. onDestroy unregisters that receiver and releases the
 * animation bitmaps.
 */
package com.huawei.vassistant.ui.quickcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.huawei.android.os.PowerManagerEx;
import com.huawei.vassistant.R;
import com.huawei.vassistant.platform.ui.common.base.BasePreferenceActivity;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.provider.VASettings;

public class VAQuickCallingGuideActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    private static final int LAST_TIME_100_MS = 100;
    private static final String TAG = "VAQuickCallingGuideActivity";
    private ImageViewPreference mImgPre;
    /**
     * Set only by the settings button and read and cleared in onPause.
     */
    private boolean mIsFinished = false;
    /**
     * Closes the guide whenever the screen turns off, including the screen-off that the OK button
     * requests.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VALog.sd(VAQuickCallingGuideActivity.TAG, "mReceiver intent.getAction(): " + action);
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                VAQuickCallingGuideActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is looked up by name and must be set before super.onCreate. getIdentifier
        // returns 0 when the style does not exist, and then the default theme stays.
        int themeID = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeID != 0) {
            super.setTheme(themeID);
        }
        super.onCreate(savedInstanceState);
        int flags = 524288;
        flags = flags | 0x200000 | 0x400000;
        getWindow().addFlags(flags);
        setContentView(R.layout.va_qc_guide_buttons);
        initPreference();
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's lifetime.
        registerScreenReceiver();
        vibrator();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume ...... ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ...... ");
        // Once the settings screen is on top, the guide finishes itself, so going back from
        // settings does not return to it. The flag is cleared first so it fires only once.
        if (this.mIsFinished) {
            this.mIsFinished = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the XML has no preference with this key, in which case no bitmaps need to be
        // released.
        if (this.mImgPre != null) {
            this.mImgPre.cancelMotionAnimation();
        }
        unregisterReceiver(this.mReceiver);
        this.mReceiver = null;
        Log.d(TAG, "onDestroy ...... ");
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId == 0) {
            finish();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public void initPreference() {
        addPreferencesFromResource(R.xml.va_quick_calling_guide);
        // The key must match an ImageViewPreference in the XML. Another preference type under this
        // key makes the cast throw.
        this.mImgPre = (ImageViewPreference) findPreference("img_pref_motion_animation");
        initButtonPanelLayout();
        getListView().setFooterDividersEnabled(false);
    }

    private void initButtonPanelLayout() {
        ((Button) findViewById(R.id.btn_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VASettings.Settings.putString(VAQuickCallingGuideActivity.this.getContentResolver(),
                        "quick_calling_show_guide", "0");
                // The flag is set before startActivity so it is already true when this activity
                // pauses.
                VAQuickCallingGuideActivity.this.mIsFinished = true;
                Intent toSetIntent = new Intent(VAQuickCallingGuideActivity.this, VAQuickCallingSettings.class);
                VAQuickCallingGuideActivity.this.startActivity(toSetIntent);
            }
        });
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VASettings.Settings.putString(VAQuickCallingGuideActivity.this.getContentResolver(),
                        "quick_calling_show_guide", "0");
                // The sleep request runs before finish; the resulting screen-off broadcast may
                // also reach the receiver.
                VAQuickCallingGuideActivity.this.sleep();
                VAQuickCallingGuideActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object vol) {
        // Returning false makes the framework reject any proposed value change.
        return false;
    }

    private void vibrator() {
        VALog.d(TAG, "Vibrator...");
        ((Vibrator) getSystemService("vibrator")).vibrate((long) LAST_TIME_100_MS);
    }

    private void sleep() {
        PowerManager powerManager = (PowerManager) getSystemService("power");
        // The sleep request is stamped with the current uptime as its event time.
        PowerManagerEx.goToSleep(powerManager, SystemClock.uptimeMillis(), 0, 0);
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(this.mReceiver, filter);
    }
}
