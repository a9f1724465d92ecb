/*
 * Binds PermissionInfo entries into RecyclerView rows, each inflated from the permission list item
 * layout with a name, an optional detail text and a divider. The adapter keeps its own list,
 * filled once in the constructor, and both the row count and binding read it. When super font size
 * is active, each bound row's container gets equal top and bottom margins that grow with the font
 * level.
 */
package com.huawei.vassistant.voiceui.guide.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionViewAdapter extends RecyclerView.Adapter<PermissionViewAdapter.PermissionViewHolder> {
    /**
     * The adapter's own copy of the entries; later changes to the list passed in do not affect it.
     */
    public final List<PermissionInfo> permissionList = new ArrayList<>();

    public PermissionViewAdapter(List<PermissionInfo> permissionInfo) {
        this.permissionList.clear();
        this.permissionList.addAll(permissionInfo);
    }

    /**
     * Does nothing for a null container or when super font size is off. Margins change only when
     * the container's params support margins, and they are changed in place on the existing params
     * object.
     */
    public final void applyFontMargin(View parentView) {
        if (parentView == null) {
            return;
        }
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        int topMargin = getFontMargin();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.topMargin = topMargin;
            marginLayoutParams.bottomMargin = topMargin;
        }
    }

    /**
     * Maps the super font type to a margin: types 1, 2 and 3 give the 16, 20 and 24 margin
     * dimensions, and any other type keeps the 8 default. For type 2 the row gets the 20 margin
     * above and below.
     */
    public final int getFontMargin() {
        int fontType = SuperFontSizeUtil.getSuperFontType();
        int margin = AppConfig.getAppContext().getResources().
                getDimensionPixelOffset(R.dimen.setting_margin_8);
        switch (fontType) {
            case 1:
                margin = AppConfig.getAppContext().getResources().
                        getDimensionPixelOffset(R.dimen.setting_margin_16);
                break;
            case 2:
                margin = AppConfig.getAppContext().getResources().
                        getDimensionPixelOffset(R.dimen.setting_margin_20);
                break;
            case 3:
                margin = AppConfig.getAppContext().getResources().
                        getDimensionPixelOffset(R.dimen.setting_margin_24);
                break;
            default:break;
        }
        return margin;
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        // Positions outside 0 to size minus 1 are ignored, which also covers an empty list.
        if (position < 0 || position > permissionList.size() - 1) {
            return;
        }
        PermissionInfo info = permissionList.get(position);
        applyFontMargin(holder.parentView);
        holder.nameText.setText(info.getPermissionName());
        // The item layout may lack a detail view, so the description is set only when one was
        // found.
        if (holder.detailText != null) {
            holder.detailText.setText(info.getPermissionDesc());
        }
        // The last row hides its divider; INVISIBLE keeps the divider's space, so the row height
        // matches the other rows.
        if (position == permissionList.size() - 1) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set on every bind because holders are recycled, and a holder that was
            // last may be reused for a middle row.
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.va_listitem_permission_content, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return permissionList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        public View parentView;
        public TextView nameText;

        public TextView detailText;
        public View dividerLine;


        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.permission_parent);
            nameText = itemView.findViewById(R.id.permission_name);
            detailText = itemView.findViewById(R.id.permission_detail);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }

}
