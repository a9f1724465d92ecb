/*
 * Shows a translated text, passed in the MagnifyText intent extra, in a full-screen scrollable
 * view. It fades the text in after layout and closes when the zoom-out button is tapped. onCreate
 * checks privacy and permissions first and finishes at once if they are not passed. Otherwise it
 * sets the layout, loads the text, attaches the click listener and registers a one-shot pre-draw
 * listener that starts the fade.
 */
package com.huawei.vassistant.translation.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.translation.R;

public class TranslationContentMagnifyActivity extends ToolBarBaseActivity {
    private static final String TAG = "TranslationContentMagnifyActivity";
    private String magnifyText;
    private RelativeLayout zoomOutButton;
    private RelativeLayout textLayout;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves every view field unassigned when the activity
        // finishes here.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this,
                0,
                null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.translation_magnify_content);
        if (getIntent() != null) {
            // Without an intent, magnifyText stays null and the text view shows nothing.
            magnifyText = SecureIntentUtil.getStringExtra(getIntent(), "MagnifyText");
        }
        View rootView = findViewById(R.id.content_view);
        ActivityUtil.applyRingDeviceFitToView(rootView);
        ActivityUtil.applyInsetsListener(rootView, this);
        zoomOutButton = findViewById(R.id.id_zoom_out);
        textLayout = findViewById(R.id.rl_text);
        textView = findViewById(R.id.tv_text);
        initTextView();

        initClickListeners();
        textLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call, so the fade starts only once, after layout has been
                // measured; returning true lets this frame draw.
                textLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                startTextAnimation();
                return true;
            }
        });
    }

    private void initTextView() {
        textView.setText(magnifyText);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initClickListeners() {
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void startTextAnimation() {
        final int duration = 200;
        final int delay = 200;
        // Fades textLayout to full opacity over 200 ms after a 200 ms delay; this shows a change
        // only if the layout starts with lower alpha.
        textLayout.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
    }
}
