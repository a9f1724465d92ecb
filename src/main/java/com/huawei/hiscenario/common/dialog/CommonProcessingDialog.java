/*
 * Shows a full-width, non-cancelable progress panel with an optional message, on a transparent,
 * frameless, untitled window; the showing field is reset to false on dismiss and on resume.
 */
package com.huawei.hiscenario.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class CommonProcessingDialog extends DialogFragment {

    /**
     * Reset to false by dismiss and by onResume.
     */
    public boolean showing = false;
    public String message;

    public CommonProcessingDialog() {}

    /**
     * The message replaces the layout's text in onCreateView; null keeps the layout's own text.
     */
    public CommonProcessingDialog(String messageText) {
        this.message = messageText;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public final int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before content is set, which happens after
        // onCreateView returns.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.hiscenario_dialog_common_progressing, container, false);
        if (message != null) {
            HwTextView processText = view.findViewById(R.id.custom_progressing_text);
            processText.setText(message);
        }
        RelativeLayout rootView = view.findViewById(R.id.rl_root_view);
        // A no-op listener makes the root clickable, so taps on the panel are consumed there.
        rootView.setOnClickListener(v -> FindBugs.nop());
        return view;
    }

    @Override
    public final void onResume() {
        // The window is sized to full width and content height with a transparent background, so
        // only the layout's own drawing shows. setCancelable(false) blocks back presses and
        // outside touches.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        super.onResume();
        showing = false;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onViewCreated(view, savedInstanceState);
    }
}
