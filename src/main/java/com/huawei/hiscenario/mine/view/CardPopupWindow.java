package com.huawei.hiscenario.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.hiscenario.core.R;

/**
 * The menu a long-pressed card shows: rename, move to another room and delete. A choice closes
 * the menu before it is reported.
 */
public class CardPopupWindow extends PopupWindow {
    public CardPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static View buildContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.hiscenario_card_pop_window, null);
    }

    public void setOnMenuListener(OnMenuListener listener) {
        View content = getContentView();
        content.findViewById(R.id.layout_rename_deadline).setOnClickListener(v -> {
            dismiss();
            listener.onRename();
        });
        content.findViewById(R.id.layout_delete).setOnClickListener(v -> {
            dismiss();
            listener.onDelete();
        });
        content.findViewById(R.id.layout_move).setOnClickListener(v -> {
            dismiss();
            listener.onMoveSpace();
        });
    }

    public interface OnMenuListener {
        void onRename();

        void onDelete();

        void onMoveSpace();
    }
}
