/*
 * Full-screen overlay dialog with an EditText prefilled with the given text and two buttons, both
 * of which hand the current text to one registered listener. onCreate inflates the layout, adjusts
 * the status bar, then runs initViews to wire the field and buttons. show refuses to display
 * without overlay permission and opens the settings page instead. The dialog never dismisses
 * itself on a click; the listener decides.
 */
package com.huawei.vassistant.voiceui.mainui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * 字幕编辑框
 */
public class MessageEditDialog extends Dialog implements View.OnClickListener {
    /**
     * 初始文字内容
     */
    public String initialText;
    /**
     * Stays null until onCreate runs initViews; onClick ignores clicks before then.
     */
    public EditText editText;
    public OnEditClickListener editClickListener;

    /**
     * 构造函数
     *
     * @param context {@link Context}
     * @param text 初始文字内容
     */
    public MessageEditDialog(Context context, String text) {
        super(context, R.style.fullScreen);
        initialText = text;
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        editText = findViewById(R.id.et_edit);
        if (editText != null) {
            // Null or empty initial text leaves the field as the layout defines it.
            if (!TextUtils.isEmpty(initialText)) {
                editText.setText(initialText);
            }
            editText.requestFocus();
            // Puts the cursor after the last character so typing appends.
            editText.setSelection(editText.getText().toString().length());
            InputMethodUtil.showSoftInput(editText, 2);
        }
        Button btnYes = findViewById(R.id.btn_edit_yes);
        if (btnYes != null) {
            btnYes.setOnClickListener(this);
        }
        Button btnNo = findViewById(R.id.btn_edit_no);
        if (btnNo != null) {
            btnNo.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm and cancel share this handler; the listener tells them apart by the view it
        // receives.
        if (editText == null) {
            return;
        }
        String result = editText.getText().toString();
        if (editClickListener != null) {
            editClickListener.onClick(view, result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va_edit_stub);
        // If the low-status-bar helper returns false, a translucent black status bar color is used
        // instead.
        if (!StatusBarUtil.setLowStatusBarForWindow(getWindow(), 256)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.emui_black_color_alpha_5));
        }
        initViews();
    }

    /**
     * 设置字幕编辑框按键点击回调
     *
     * @param listener {@link OnEditClickListener}
     */
    public void setOnEditClick(OnEditClickListener listener) {
        editClickListener = listener;
    }

    @Override
    public void show() {
        // Without overlay permission the dialog is not shown, and show must be called again after
        // permission is granted.
        if (!Settings.canDrawOverlays(getContext())) {
            VaLog.info("MessageEditDialog","can not DrawOverlays");
            ActivityUtil.jumpToOverlayPermissionSettings();
            return;
        }
        // The window type is set before super.show attaches the window, so it is added as an
        // application overlay.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        super.show();
    }

    /**
     * 编辑框按钮点击回调接口
     */
    public interface OnEditClickListener {
        /**
         * 按钮点击事件
         *
         * @param view view
         * @param text 点击时编辑框内文字
         */
        void onClick(View view, String text);
    }
}
