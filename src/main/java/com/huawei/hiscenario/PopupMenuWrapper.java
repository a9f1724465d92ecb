package com.huawei.hiscenario;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of the scene pages: a popup list of text items, each with its click listener and
 * an optional red dot (an update waiting). A click closes the menu first.
 */
public class PopupMenuWrapper extends PopupWindow {
    public final List<MenuItem> menuItems = new ArrayList<>();

    public final MenuAdapter menuAdapter = new MenuAdapter();

    public final PopupMenuBuilder menuBuilder = new PopupMenuBuilder();

    public PopupMenuWrapper(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        RecyclerView list = contentView.findViewById(R.id.recyclerView);
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
            list.setAdapter(menuAdapter);
        }
    }

    public static View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.hiscenario_pop_up_window, null);
    }

    public PopupMenuBuilder getBuilder() {
        return menuBuilder;
    }

    public PopupMenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    /**
     * Shows the items as they are now.
     */
    public void refresh() {
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Called before the menu is shown, so items added meanwhile appear.
     */
    public void prepareMenu() {
        refresh();
    }

    public interface MenuItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class MenuItem {
        public final int textRes;

        public final MenuItemClickListener listener;

        public boolean redDot;

        public MenuItem(int textRes, MenuItemClickListener listener, boolean redDot) {
            this.textRes = textRes;
            this.listener = listener;
            this.redDot = redDot;
        }
    }

    /**
     * Adds items to the menu.
     */
    public class PopupMenuBuilder {
        public PopupMenuBuilder addItem(int textRes, MenuItemClickListener listener) {
            menuItems.add(new MenuItem(textRes, listener, false));
            return this;
        }

        public PopupMenuBuilder insertItem(int index, int textRes, MenuItemClickListener listener) {
            menuItems.add(Math.max(0, Math.min(index, menuItems.size())), new MenuItem(textRes, listener, false));
            return this;
        }

        public void build() {
            refresh();
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public void setRedDotVisible(int index, boolean visible) {
            if (index >= 0 && index < menuItems.size()) {
                menuItems.get(index).redDot = visible;
                notifyItemChanged(index);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int padding = SizeUtils.dp2px(16.0F);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setCompoundDrawablePadding(SizeUtils.dp2px(4.0F));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MenuItem item = menuItems.get(position);
            TextView text = (TextView) holder.itemView;
            text.setText(item.textRes);
            text.setCompoundDrawablesRelative(null, null, item.redDot ? redDot() : null, null);
            text.setOnClickListener(view -> {
                dismiss();
                if (item.listener != null) {
                    item.listener.onItemClick(view, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        private GradientDrawable redDot() {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFA2A2D);
            int size = SizeUtils.dp2px(6.0F);
            dot.setSize(size, size);
            dot.setBounds(0, 0, size, size);
            return dot;
        }
    }
}
