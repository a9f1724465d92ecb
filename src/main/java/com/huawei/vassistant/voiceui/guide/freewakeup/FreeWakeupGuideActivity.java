/*
 * Shows the free-wakeup introduction step of the assistant's setup guide. When its next button is
 * tapped, it turns the free-wakeup setting on and hands off to the next guide page. onCreate reads
 * the start mode from the launching intent and finishes at once if the privacy and permission
 * check fails; otherwise it applies the theme, reads the skip flag and builds the views. initView
 * picks a landscape or portrait layout, binds the views and sizes them, and it runs again on every
 * configuration change, so each view field is rebound to the newly inflated layout. startMode and
 * skipPowerGuide are set in onCreate and passed on unchanged by onNextClick.
 */
package com.huawei.vassistant.voiceui.guide.freewakeup;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;

public class FreeWakeupGuideActivity extends SettingBaseActivity {
    public static final String TAG = FreeWakeupGuideActivity.class.getSimpleName();
    public LinearLayout guideLayout;
    public HwColumnSystem columnSystem;
    public View viewHolder;
    public ScrollView scrollHeader;
    public TextView nextButton;
    public TextView tipsText;
    public TextView subTitle;
    /**
     * Start mode from the launching intent, 0 when absent; it is passed both to the privacy check
     * and to the next guide page.
     */
    public int startMode;
    /**
     * True when the launching intent asks to skip the power guide; false by default.
     */
    public boolean skipPowerGuide;

    /**
     * The column system is created first because adjustLayoutParams and the unfolded-width branch
     * read margins, gutters and column widths from it.
     */
    private void initView() {
        columnSystem = new HwColumnSystem(this);
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.free_wakeup_guide_page_land);
        } else {
            setContentView(R.layout.free_wakeup_guide_page);
        }
        guideLayout = findViewById(R.id.free_wakeup_guide);
        viewHolder = findViewById(R.id.view_holder);
        scrollHeader = findViewById(R.id.wakeup_scroll_header);
        nextButton = findViewById(R.id.tv_next);
        tipsText = findViewById(R.id.tv_tips);
        subTitle = findViewById(R.id.sub_title);
        // Locale.ROOT keeps the inserted number in ASCII digits whatever the device locale is.
        tipsText.setText(String.format(Locale.ROOT, getResources().getString(R.string.free_wakeup_header_desc), 5));
        // Sizing runs only after every findViewById call because it reads viewHolder, guideLayout
        // and scrollHeader.
        adjustLayoutParams();
        setNextClickListener();
        if (IaUtils.isLargeScreenDevice()) {
            subTitle.setVisibility(View.VISIBLE);
            // The subtitle and the tips text receive the same params object, so both end up with
            // identical width and height.
            ViewGroup.LayoutParams params = tipsText.getLayoutParams();
            if (PhoneScreenUtil.getDisplayMode() == 1) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Display mode 1 (unfolded) gets a width of four columns plus the three gutters between them.
                // For example, 80 px columns and 16 px gutters give 4*80 + 3*16 = 368 px.
                params.width = (int) columnSystem.getSingleColumnWidth() * 4 +
                        columnSystem.getGutter() * 3;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            subTitle.setLayoutParams(params);
            tipsText.setLayoutParams(params);
        }
    }

    /**
     * Ignores a null view. Otherwise it stores 1 under the key that FreeWakeupSettingActivity
     * reads as switched on, so finishing this step enables free wakeup before the next guide page
     * opens.
     */
    public final void onNextClick(View view) {
        if (view == null) {
            VaLog.e(TAG, "view is null");
            return;
        }
        AppManager.BaseStorage.SECURE_KV.set("hn_freewakeup_enabled", 1);
        ModeUtils.startAssistantGuidePage(false, skipPowerGuide, startMode, getIntent());
    }

    /**
     * In landscape, the spacer view is made exactly one gutter wide and the guide is inset by the
     * column margin on both sides. On devices that are not large-screen, the header scroll area
     * gets a 40dp top margin and a fixed maximum height; this is skipped if its params are not
     * LinearLayout params.
     */
    public final void adjustLayoutParams() {
        if (VaUtils.isPhoneLandscape(this)) {
            int margin = columnSystem.getMargin();
            int gutter = columnSystem.getGutter();
            ViewGroup.LayoutParams layoutParams = viewHolder.getLayoutParams();
            layoutParams.width = gutter;
            viewHolder.setLayoutParams(layoutParams);
            guideLayout.setPadding(margin, 0, margin, 0);
        }

        if (!IaUtils.isLargeScreenDevice()) {
            ViewGroup.LayoutParams layoutParams = scrollHeader.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                int topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_40dp);
                int maxHeight = getResources().getDimensionPixelOffset(R.dimen.free_wakeup_height_max);
                params.topMargin = topMargin;
                params.height = maxHeight;
            }
        }
    }

    public final void setNextClickListener() {
        View.OnClickListener nextListener = view -> onNextClick(view);
        nextButton.setOnClickListener(nextListener);
    }

    public final void applyThemeAndIntent(Intent intent) {
        // getIdentifier returns 0 when the named theme resource does not exist on the device, and
        // in that case the current theme is kept.
        int idEmui = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (idEmui != 0) {
            super.setTheme(idEmui);
        }
        Window window = getWindow();
        // Clearing the translucent bar flags and asking to draw the bar backgrounds makes the
        // window paint opaque system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        skipPowerGuide =
            SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "skip_power_guide", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating lets a rotation switch between the portrait and landscape layouts and
        // recomputes every size.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        startMode = SecureIntentUtil.safeGetIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        // On a failed check the activity finishes before any theme or view setup, so on that path
        // no view field is ever initialised.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, startMode, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        applyThemeAndIntent(intent);
        initView();
    }
}
