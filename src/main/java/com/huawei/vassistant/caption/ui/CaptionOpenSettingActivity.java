/*
 * Shows one dialog over this activity that prompts the user to open the caption settings. The
 * positive button starts AiSubtitlePreferenceActivity, while the negative button and the back key
 * just close it. Each of these paths dismisses the dialog and finishes the activity. onDestroy
 * dismisses a dialog still showing, and the dialog image is resized after layout to keep the
 * bitmap's aspect ratio.
 */
package com.huawei.vassistant.caption.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * caption opensetting activity
 *
 */
public class CaptionOpenSettingActivity extends BaseActivity {
    public static final String TAG = "CaptionOpenSettingActivity";

    /**
     * Kept so initDialog builds at most one dialog and onDestroy can dismiss it.
     */
    public AlertDialog dialog;

    /**
     * The view is inflated without a parent because the dialog becomes its container.
     */
    private View buildSettingView() {
        View dialogView = getLayoutInflater().inflate(
            R.layout.dialog_caption_open_setting, null);
        ImageView image = (ImageView) dialogView.findViewById(R.id.open_setting_img);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dialog);
        final int bitmapWidth = bmp.getWidth();
        final int bitmapHeight = bmp.getHeight();
        image.setImageBitmap(bmp);
        // Posted because the view's width is only known after layout. Height is width times bitmap
        // height divided by bitmap width, multiplied first for integer precision. Example: a
        // 600x300 bitmap in a 900-wide view gets height 900*300/600 = 450.
        image.post(new Runnable() {
            @Override
            public void run() {
                int imageWidth = image.getWidth();
                int desImageHeight = imageWidth * bitmapHeight / bitmapWidth;
                ViewGroup.LayoutParams para = image.getLayoutParams();
                para.height = desImageHeight;
                image.setLayoutParams(para);
            }
        });
        return dialogView;
    }

    private void initDialog() {
        VaLog.d(TAG, "initDialog");
        if (dialog != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        setButton(builder);
        builder.setView(buildSettingView());
        // The back key dismisses the dialog and finishes the activity, consuming the event; other
        // keys pass through.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (dialog == null) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // In landscape the window draws the system bar backgrounds itself.
        if (IaUtils.isLandscape()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        // Showing is skipped if the activity is already finishing. The guide flag is stored and
        // the report sent only when the dialog is actually shown.
        if (!isFinishing()) {
            VaLog.d(TAG, "show Dialog");
            dialog.show();
            CaptionKeyUtils.putBoolean(this, "show_guide_go_subtitle_setting", true);
            PopUpWindowReportUtil.reportOptionResult("32", "1");
        }
    }

    private void setButton(AlertDialog.Builder builder) {
        // Cancel is handled by onNegativeClick, which dismisses, reports and finishes.
        builder.setNegativeButton(R.string.profile_canceled, this::onNegativeClick);
        builder.setPositiveButton(R.string.ai_subtitle_go_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog == null) {
                    VaLog.error(getTag(), "positive dialog is null");
                    return;
                }
                // The dialog is dismissed before the settings activity starts, and this activity
                // finishes right after.
                dialog.dismiss();
                Intent launchIntent = new Intent(CaptionOpenSettingActivity.this,
                    AiSubtitlePreferenceActivity.class);
                AmsUtil.startActivitySafely(CaptionOpenSettingActivity.this, launchIntent);
                PopUpWindowReportUtil.reportButtonResult("57", "3", "1");
                finish();
            }
        });
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            VaLog.error(TAG, "negative dialog is null");
            return;
        }
        dialog.dismiss();
        PopUpWindowReportUtil.reportButtonResult("56", "3", "1");
        finish();
    }

    /**
     * Static accessor so the anonymous button listener can log with this class's tag.
     */
    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        initDialog();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
