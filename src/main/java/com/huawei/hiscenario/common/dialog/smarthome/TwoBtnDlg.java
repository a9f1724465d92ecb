package com.huawei.hiscenario.common.dialog.smarthome;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.huawei.hiscenario.BtnClickListener;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A message with a confirm and a cancel button. A cancel text of "gone" leaves the cancel button
 * out; the confirm text can be given a colour.
 */
public class TwoBtnDlg extends DialogFragment {
    private static final String KEY_PARAMS = "buttonParams";

    private static final String GONE = "gone";

    private BtnClickListener listener;

    /**
     * Params travel as a JSON argument so they survive the fragment's recreation.
     */
    public static TwoBtnDlg newInstance(@NonNull ButtonParams params) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAMS, GsonUtils.toJson(params));
        TwoBtnDlg dialog = new TwoBtnDlg();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static TwoBtnDlg create(@NonNull ButtonParams params) {
        return newInstance(params);
    }

    public void setOnBtnClickListener(BtnClickListener listener) {
        this.listener = listener;
    }

    private ButtonParams getParams() {
        Bundle bundle = getArguments();
        String json = bundle == null ? null : bundle.getString(KEY_PARAMS);
        ButtonParams params = null;
        if (json != null) {
            try {
                params = GsonUtils.fromJson(json, ButtonParams.class);
            } catch (GsonUtilException e) {
                FastLogger.error("TwoBtnDlg params cannot be parsed");
            }
        }
        return params == null ? new ButtonParams() : params;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ButtonParams params = getParams();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
            .setMessage(params.getMessage())
            .setPositiveButton(params.getConfirmText(), (dialog, which) -> {
                if (listener != null) {
                    listener.onConfirm(this);
                } else {
                    dismiss();
                }
            });
        if (!GONE.equals(params.getCancelText())) {
            builder.setNegativeButton(params.getCancelText(), (dialog, which) -> {
                if (listener != null) {
                    listener.onCancel(this);
                } else {
                    dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        Integer color = params.getConfirmTextColor();
        if (color != null) {
            dialog.setOnShowListener(shown -> {
                Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (confirm != null) {
                    confirm.setTextColor(ContextCompat.getColor(requireContext(), color));
                }
            });
        }
        return dialog;
    }

    /**
     * The texts of the dialog; confirmTextColor is a colour resource or null for the default.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ButtonParams {
        private String message;
        private String confirmText;
        private Integer confirmTextColor;
        private String cancelText;
    }
}
