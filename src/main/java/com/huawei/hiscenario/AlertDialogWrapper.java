package com.huawei.hiscenario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.core.R;

/**
 * The module's alert dialog: a title, a message or a view of the caller's, and up to two buttons.
 * The callers fill the builder's fields; a few have two names (confirm and positive text,
 * custom view and layout), and build takes whichever was set.
 */
public class AlertDialogWrapper extends AlertDialog {
    protected AlertDialogWrapper(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The buttons are the app's Material buttons (its view inflater makes them), whose own text is white: they
     * take the module's accent colour so they read on the dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int accent = ContextCompat.getColor(getContext(), R.color.hiscenario_colorAccent);
        for (int which : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            if (getButton(which) != null) {
                getButton(which).setTextColor(accent);
            }
        }
    }

    public static class Builder {
        public final Context context;
        public String title;
        public String message;

        /**
         * "center" centres the message; anything else leaves the default.
         */
        public String messageGravity;

        public View contentView;
        public View customView;
        public View layout;
        public ViewGroup.LayoutParams layoutParams;
        public ViewGroup.LayoutParams contentParams;
        public ViewGroup.LayoutParams contentLayoutParams;
        public String positiveText;
        public String positiveButtonText;
        public String confirmText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener positiveButtonListener;
        public DialogInterface.OnClickListener confirmListener;
        public String negativeText;
        public String negativeButtonText;
        public String cancelText;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener negativeButtonListener;
        public DialogInterface.OnClickListener cancelListener;
        public boolean cancelable = true;

        /**
         * Uses the dark dialog theme of the device.
         */
        public boolean darkMode;

        /**
         * Colour resource of the dialog's background, 0 for the theme's.
         */
        public int backgroundColorId;

        /**
         * Theme of the dialog, 0 for the default.
         */
        public int themeResId;

        public Builder(Context context) {
            this.context = context;
        }

        private static <T> T first(T first, T second, T third) {
            return first != null ? first : (second != null ? second : third);
        }

        public AlertDialogWrapper create() {
            int theme = themeResId != 0 ? themeResId
                : (darkMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            AlertDialogWrapper dialog = new AlertDialogWrapper(context, theme);
            if (title != null) {
                dialog.setTitle(title);
            }
            View view = first(contentView, customView, layout);
            if (view != null) {
                ViewGroup.LayoutParams params = first(layoutParams, contentParams, contentLayoutParams);
                if (params != null) {
                    FrameLayout frame = new FrameLayout(context);
                    frame.addView(view, new FrameLayout.LayoutParams(params.width, params.height));
                    dialog.setView(frame);
                } else {
                    dialog.setView(view);
                }
            } else if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
                messageView.setPadding(padding, padding, padding, 0);
                if ("center".equals(messageGravity)) {
                    messageView.setGravity(Gravity.CENTER);
                }
                dialog.setView(messageView);
            }
            String positive = first(positiveText, positiveButtonText, confirmText);
            if (positive != null) {
                dialog.setButton(BUTTON_POSITIVE, positive,
                    first(positiveListener, positiveButtonListener, confirmListener));
            }
            String negative = first(negativeText, negativeButtonText, cancelText);
            if (negative != null) {
                dialog.setButton(BUTTON_NEGATIVE, negative,
                    first(negativeListener, negativeButtonListener, cancelListener));
            }
            dialog.setCancelable(cancelable);
            if (backgroundColorId != 0) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, backgroundColorId)));
                }
            }
            return dialog;
        }

        public AlertDialogWrapper build() {
            return create();
        }
    }
}
