/*
 * Lists quick reply rows, each showing its text, with a close control shown only on user-added
 * replies and a separator hidden under the last row. Tapping the close control passes the row's
 * position to the listener, which decides what happens to the item. The context is kept to convert
 * dp margins to pixels during binding.
 */
package com.huawei.vassistant.caption.ui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.ui.bean.ItemReplyBean;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.List;

public class AiSubtitleQuickReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    private List<ItemReplyBean> items;
    private OnItemClick listener;

    private Context context;

    public AiSubtitleQuickReplyAdapter(Context context, List<ItemReplyBean> items, OnItemClick listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        @SuppressLint("RecyclerView") int position) {
        ViewHolder h = holder instanceof ViewHolder ? ((ViewHolder) holder) : null;
        if (h == null) {
            return;
        }

        // Guards the get below when the list is empty; the position itself is not range checked.
        if (items.size() == 0) {
            return;
        }
        ItemReplyBean item = items.get(position);
        if (item != null) {
            TextView textView = h.replyText;
            ViewGroup.LayoutParams params1 = textView.getLayoutParams();
            // Margins are adjusted only when the text view's layout params support them; otherwise
            // only the text and close visibility change.
            ViewGroup.MarginLayoutParams params = params1 instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) params1 : null;
            String text = item.getItemText();
            if (text != null) {
                h.replyText.setText(text);
            }
            // User-added rows leave a 4dp gap before the visible close control, while other rows
            // use 12dp since the close control is gone.
            if (item.isUserAdd()) {
                h.closeLayout.setVisibility(View.VISIBLE);
                if (params != null) {
                    params.rightMargin = VaUtils.dp2px(context, 4.0F);
                }
            } else {
                h.closeLayout.setVisibility(View.GONE);
                if (params != null) {
                    params.rightMargin = VaUtils.dp2px(context, 12.0F);
                }
            }
            // Setting the same params object back makes the changed margin take effect on the
            // view.
            h.replyText.setLayoutParams(params1);
        }
        // Runs even when the item is null, so the separator always matches the row's place in the
        // list.
        if (position == items.size() - 1) {
            h.lineView.setVisibility(View.INVISIBLE);
        } else {
            h.lineView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind and captures that bind's position; with no listener
        // the tap does nothing.
        h.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.ai_subtitle_quick_reply_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 快捷回复列表项的视图持有者
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 拖动布局
         */
        private RelativeLayout dragLayout;

        /**
         * 快捷回复文本
         */
        private TextView replyText;

        /**
         * 关闭布局
         */
        private RelativeLayout closeLayout;

        /**
         * 分割线
         */
        private View lineView;

        /**
         * Looks up the row's child views once when the holder is created.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dragLayout = itemView.findViewById(R.id.drag_layout);
            replyText = itemView.findViewById(R.id.tv_reply);
            closeLayout = itemView.findViewById(R.id.close_layout);
            lineView = itemView.findViewById(R.id.line);
        }
    }
}
