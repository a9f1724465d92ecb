/*
 * Shows the captions first-use guide as a dialog that can't be dismissed by tapping outside. The
 * dialog holds a three-page banner, and the two headings change as the page changes. While the
 * guide is open, CaptionStatusObserver is paused. The "try now" button unpauses it, records that
 * the guide was shown, reports how long the dialog stayed open and launches the caption screen.
 * The variant it launches depends on the entry source. The Back key closes the dialog and the
 * activity, and onDestroy unpauses the observer again for that path.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.help.view.VaBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CaptionGuideActivity
 * 上手引导页面
 */
public class CaptionGuideActivity extends BaseActivity {
    private static final String TAG = "CaptionGuideActivity";

    private AlertDialog dialog;

    private TextView upText;

    private TextView downText;

    private VaBannerView bannerView;

    /**
     * Set just before the dialog is shown, and used to work out the stay time when the user
     * confirms.
     */
    private long dialogShowTime;

    /**
     * Read from the entry_from extra, defaulting to "2". The value "shortcut" selects the
     * transparent-status-bar launch.
     */
    private String enterFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.log(TAG, "onCreate");
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        enterFrom = SecureIntentUtil.safeGetStringExtra(getIntent(), "entry_from", "2");
        // Paused for as long as the guide is on screen. Both the confirm button and onDestroy
        // clear the pause.
        CaptionStatusObserver.getInstance().setPaused(true);
        initDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unpauses on every exit, including the Back key path, which never reaches the confirm
        // button.
        CaptionStatusObserver.getInstance().setPaused(false);
        VaLog.d(TAG, "onDestroy");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private void initDialog() {
        VaLog.d(TAG, "create dialog");
        // The null check means the dialog is built and shown at most once per activity instance.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
            setButton(builder);
            builder.setView(createGuideView());
            // The Back key is handled here so that it closes the activity as well, not just the
            // dialog. Other keys fall through to the default handling.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            if (IaUtils.isLandscape()) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
            // The dialog is shown only while the activity is not finishing. Showing it reports a
            // stay time of 0 under type "1".
            if (!isFinishing()) {
                VaLog.d(TAG, "dialog show");
                dialogShowTime = System.currentTimeMillis();
                dialog.show();
                VaLog.d(TAG, "enterFrom: {}", enterFrom);
                AiSubtitleReportUtils.reportStayTime(enterFrom, "1", 0);
            }
        }
    }

    private void setButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.try_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == null) {
                    VaLog.error(TAG, "positive dialog is null");
                    return;
                }
                // Elapsed milliseconds since the dialog was shown. For example, shown at 1000 and
                // clicked at 4500 gives 3500, which is reported under type "2".
                long time = System.currentTimeMillis() - dialogShowTime;
                AiSubtitleReportUtils.reportStayTime(enterFrom, "2", time);
                // Stores the show_guide flag as true before the caption screen is launched.
                CaptionKeyUtils.putBoolean(CaptionGuideActivity.this, "show_guide", true);
                dialog.dismiss();
                CaptionStatusObserver.getInstance().setPaused(false);
                // The "shortcut" entry opens the transparent-status-bar variant, and every other
                // source opens the standard caption activity. Both pass "5" as the launch source.
                if (TextUtils.equals(enterFrom, "shortcut")) {
                    VaLog.log(TAG, "show new theme");
                    CaptionLaunchActivity.launchTransparentStatusBarActivity(CaptionGuideActivity.this, "5");
                } else {
                    VaLog.log(TAG, "show old theme");
                    CaptionLaunchActivity.launchCaptionActivity(CaptionGuideActivity.this, "5");
                }
                finish();
            }
        });
    }

    private View createGuideView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_caption_guide, null);
        upText = view.findViewById(R.id.ai_subtitle_guild_up);
        downText = view.findViewById(R.id.ai_subtitle_guild_down);
        bannerView = (VaBannerView) view.findViewById(R.id.bannerViewPager);
        // The banner height is fixed at 200dp, converted to pixels for this device.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenSizeUtil.dpToPx(200.0F, this));
        bannerView.setLayoutParams(layoutParams);
        List<Integer> listItem = new ArrayList<>();
        // The page layouts are chosen by an SDK check. Both sets have three pages, which match
        // cases 0 to 2 in showGuidePage.
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            listItem = Arrays.asList(R.layout.caption_harmony_guide_layout_one,
                    R.layout.caption_harmony_guide_layout_two, R.layout.caption_harmony_guide_layout_three);
        } else {
            listItem = Arrays.asList(R.layout.caption_guild_layout_one, R.layout.caption_guild_layout_two,
                    R.layout.caption_guild_layout_three);
        }
        new VaBannerView.Builder().setData(listItem).setPageChangeListener(new HwViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showGuidePage(position);
            }
        }).apply(bannerView);
        return view;
    }

    /**
     * Maps a page index to its title and subtitle strings. Any index outside 0 to 2 is only
     * logged, and the texts are left unchanged.
     */
    private void showGuidePage(int position) {
        switch (position) {
            case 0:
                upText.setText(getResources().getString(R.string.ai_subtitle_title));
                downText.setText(getResources().getString(R.string.media_or_mic_to_text));
                break;
            case 1:
                upText.setText(getResources().getString(R.string.drag_tip));
                downText.setText(getResources().getString(R.string.press_and_drag_top_to_move));
                break;
            case 2:
                upText.setText(getResources().getString(R.string.adjusted_size_tip));
                downText.setText(getResources().getString(R.string.press_and_drag_any_corner_or_bottom_resize));
                break;
            default:
                VaLog.i(TAG, "Unknown position: {}", position);
                break;
        }
    }
}
