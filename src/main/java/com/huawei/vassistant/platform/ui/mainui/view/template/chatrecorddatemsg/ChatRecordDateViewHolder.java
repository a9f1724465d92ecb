/*
 * Holds the view for a date divider row in the chat record list and writes the entry's text into
 * its date TextView. The TextView is looked up once in the constructor, and updateCardData stops
 * early, with a warning log, when the entry, its card or the card's template data is missing.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg;

import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * chatrecord view holder
 *
 */
public class ChatRecordDateViewHolder extends BaseViewHolder {
    private static final String TAG = "ChatRecordDateViewHolder";
    public TextView dateTextView;

    public ChatRecordDateViewHolder(View itemView, int cardType) {
        super(itemView, cardType);
        findDateTextView();
    }

    private void findDateTextView() {
        // Looked up once here, so updateCardData reuses the same view; it is null if the layout
        // lacks this id, which updateCardData checks.
        dateTextView = itemView.findViewById(R.id.chatrecord_date_text);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (viewEntry == null || viewEntry.getCard() == null) {
            VaLog.warn(TAG, "view entry is null or card is null");
            return;
        }
        if (viewEntry.getCard().getTemplateData() == null) {
            VaLog.warn(TAG, "card templateData is null");
            return;
        }
        // The date label comes from the entry's text, not from a template data key.
        String month = viewEntry.getText();
        if (dateTextView != null) {
            // Made not focusable, presumably so it does not take focus in the list.
            dateTextView.setFocusable(false);
            dateTextView.setText(month);
        }
    }

    @Override
    public boolean isIgnoreExposure() {
        // Returns true so exposure reporting skips these date rows.
        return true;
    }
}
