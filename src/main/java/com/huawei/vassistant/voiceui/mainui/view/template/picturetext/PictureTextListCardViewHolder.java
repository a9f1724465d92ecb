/*
 * Binds a PictureTextViewEntry to the inflated picture-text list card. The constructor looks up
 * the list view and applies the card background. updateCardData then sets the card titles and
 * gives the list a fresh adapter built from the entry.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.picturetext;

import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.voiceui.R;

/**
 * 图文列表卡片ViewHolder
 *
 */
public class PictureTextListCardViewHolder extends BaseViewHolder {
    private static final String TAG = "PictureTextListCardViewHolder";

    /**
     * Stays null if the item view or its lst_panel child is missing, and updateCardData then skips
     * the list.
     */
    public TouchListView listView;

    public PictureTextListCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        initViews();
    }

    private void initViews() {
        if (itemView != null) {
            listView = itemView.findViewById(R.id.lst_panel);
            ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (viewEntry == null) {
            VaLog.i(TAG, "viewEntry is null");
            return;
        }
        // Plain ViewEntry fallbacks from the creator fail this check, so the card is left unbound
        // for them.
        if (!(viewEntry instanceof PictureTextViewEntry)) {
            VaLog.i(TAG, "viewEntry is not PictureTextViewEntry");
            return;
        }
        PictureTextViewEntry pictureTextViewEntry = (PictureTextViewEntry) viewEntry;
        String title = pictureTextViewEntry.getTitle();
        String iconUrl = pictureTextViewEntry.getIconUrl();
        // The icon is handed over as the entry's icon URL with a url: prefix in front.
        ViewHolderUtil.bindCardTitles(itemView, title, "url:".concat(iconUrl));
        if (listView != null) {
            // A new adapter replaces any earlier one on every bind, so the list reflects only this
            // entry.
            BaseAdapter adapter = new PictureTextListAdapter(context, pictureTextViewEntry);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
