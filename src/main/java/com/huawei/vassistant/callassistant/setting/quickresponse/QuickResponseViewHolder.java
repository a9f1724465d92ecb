/*
 * Holds one row's views and turns taps on the row into adapter calls. bind shows either the edit
 * icon in normal mode, or the drag handle and delete icon in editing mode, and sets the click
 * area's accessibility label to match. onClick chooses between delete and edit by checking
 * deleteView's visibility, so a tap on the click area follows the mode the last bind applied.
 */
package com.huawei.vassistant.callassistant.setting.quickresponse;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

class QuickResponseViewHolder extends RecyclerView.ViewHolder {
    public final HwTextView contentText;

    public final ImageView dragView;

    public final ImageView editView;

    public final ImageView deleteView;

    public final RelativeLayout clickArea;

    // 绑定listener
    public void bindListeners(QuickResponseAdapter adapter) {
        // New listener objects are created on each bind. Each one calls back into the given
        // adapter with the holder's current position.
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickResponseViewHolder.this.onClick(adapter, v);
            }
        });
        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return QuickResponseViewHolder.this.onLongClick(adapter, v);
            }
        });
    }

    public QuickResponseViewHolder(@NonNull View itemView) {
        super(itemView);
        // The row layout must contain all five views. The edit and delete ids are also the ones
        // the adapter compares against in onItemButtonClick.
        contentText = itemView.findViewById(R.id.response_tv);
        dragView = itemView.findViewById(R.id.drag);
        editView = itemView.findViewById(R.id.edit);
        deleteView = itemView.findViewById(R.id.delete);
        clickArea = itemView.findViewById(R.id.click_area);
    }

    /**
     * 点击绑定(编辑和删除)
     * @param text text
     * @param editing flag
     */
    public void bind(String text, boolean editing) {
        contentText.setText(text);
        editView.setVisibility(editing ? View.GONE : View.VISIBLE);
        dragView.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(editing ? View.VISIBLE : View.GONE);
        VaUtils.addButtonAccessibility(clickArea);
        // Gives the click area button accessibility, with a label that reads delete or edit to
        // match the mode.
        if (editing) {
            clickArea.setContentDescription(AppConfig.getAppContext().getString(R.string.skill_delete));
        } else {
            clickArea.setContentDescription(AppConfig.getAppContext().getString(R.string.skill_edit));
        }
    }

    public final void onClick(QuickResponseAdapter adapter, View v) {
        // A visible delete icon means the last bind was in editing mode, so the tap opens the
        // delete dialog; otherwise it opens the edit dialog.
        if (deleteView.getVisibility() == View.VISIBLE) {
            adapter.onItemButtonClick(deleteView, getAdapterPosition());
        } else {
            adapter.onItemButtonClick(editView, getAdapterPosition());
        }
    }

    public final boolean onLongClick(QuickResponseAdapter adapter, View v) {
        // The position is read when the event happens, so it reflects drags and removals since
        // binding, and it can be NO_POSITION.
        return adapter.onItemLongClick(v, getAdapterPosition());
    }
}
