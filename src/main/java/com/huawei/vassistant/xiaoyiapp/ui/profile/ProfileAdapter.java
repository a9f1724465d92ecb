/*
 * Binds rows of a `RecyclerView` to the `ProfileBean` list of a `ProfileDataAdapter` and forwards
 * each row click to that data adapter with the bean's key. Both the item count and each bind call
 * `getItems()`, so the data adapter decides whether the list is rebuilt or cached. The row layout
 * depends on the super-font-size setting at the time a holder is inflated.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * profile adapter
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    public final Activity activity;
    public final ProfileDataAdapter dataAdapter;

    public ProfileAdapter(Activity activity, ProfileDataAdapter adapter) {
        this.activity = activity;
        this.dataAdapter = adapter;
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileViewHolder holder, int position) {
        // Guards against positions outside the list returned at this moment.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        // `UserProfileDataAdapterImpl` returns a new list on each call, so this indexes a freshly
        // built list rather than the one counted.
        ProfileBean data = dataAdapter.getItems().get(position);
        ProfileViewHolder.getIcon(holder).setImageResource(data.iconRes);
        ProfileViewHolder.getTitle(holder).setText(data.title);
        holder.itemView.setOnClickListener(view -> onItemClick(data, view));
        ProfileViewHolder.getSummary(holder).setText(data.summary);
        // Beans from the three-argument constructor have an empty summary, so their summary view
        // is hidden.
        ProfileViewHolder.getSummary(holder).setVisibility(TextUtils.isEmpty(data.summary) ? View.GONE : View.VISIBLE);
        // For a title "Notes" and an empty summary, this gives "Notes,".
        holder.itemView.setContentDescription(data.title + "," + data.summary);
        VaUtils.addButtonAccessibility(holder.itemView);
        // Only the last row hides its divider: with 2 items, position 1 hides it and position 0
        // shows it.
        ProfileViewHolder.getDivider(holder).setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int index) {
        // Chosen when a holder is inflated; holders already created keep the layout they were
        // built with.
        int itemId = SuperFontSizeUtil.isSuperFontSize() ? R.layout.profile_item_layout_super : R.layout.profile_item_layout;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemId, viewGroup, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataAdapter.getItems().size();
    }

    public final void onItemClick(ProfileBean data, View view) {
        // Only the key reaches the data adapter; the clicked view is not used.
        dataAdapter.onClickItem(activity, data.key);
    }

    /**
     * profile view holder.
     *
     */
    public static class ProfileViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;

        public final TextView title;

        public final View divider;

        public final TextView summary;

        /**
         * Both item layouts must contain the `image`, `text`, `divider` and `summary` ids, or the
         * fields are null.
         */
        public ProfileViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.image);
            this.title = itemView.findViewById(R.id.text);
            this.divider = itemView.findViewById(R.id.divider);
            this.summary = itemView.findViewById(R.id.summary);
        }

        public static ImageView getIcon(ProfileViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(ProfileViewHolder holder) {
            return holder.title;
        }

        public static TextView getSummary(ProfileViewHolder holder) {
            return holder.summary;
        }

        public static View getDivider(ProfileViewHolder holder) {
            return holder.divider;
        }
    }
}
