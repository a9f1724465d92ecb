/*
 * Plugs the poem card into the card template system. It names the template, builds a PoemViewEntry
 * from the card parameters via PoemParser, and inflates a PoemViewHolder for display.
 * getExpandState chooses the starting expand state. A video with a cover forces collapsed.
 * Otherwise the number of pinyin rows, or the measured line count of the single text block, is
 * compared with thresholds that allow more content when there is no audio button.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.XiaoYiHwColumnAdapter;
import com.huawei.vassistant.platform.ui.util.TextViewUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.PoemCardLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.PoemParser;
import com.huawei.vassistant.voiceui.mainui.view.template.poem.bean.PoemViewEntry;

import java.util.List;

/**
 * 诗人的Creator实现类
 *
 */
public class PoemCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public String getTemplateName() {
        return "encyclopedia-poem";
    }

    @Override
    public int getTemplateId() {
        return 130;
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        return PoemParser.parsePoemEntry(getCardParams(card));
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        return new PoemViewHolder(
                PoemCardLayoutBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false),
                viewType);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry uiCard) {
        // Entries of any other type fall back to collapsed.
        if (!(uiCard instanceof PoemViewEntry)) {
            return CardViewHolder.ExpandState.COLLAPSED;
        }
        PoemViewEntry poemViewEntry = (PoemViewEntry) uiCard;
        // A video with a cover collapses the card no matter how short the poem is.
        if (poemViewEntry.getVideo() != null && !TextUtils.isEmpty(poemViewEntry.getVideo().getCover())) {
            return CardViewHolder.ExpandState.COLLAPSED;
        }
        Context context = AppConfig.getAppContext();
        // Without audio no play button is shown, which leaves room for one more row or a few more
        // lines before collapsing.
        boolean hideButton = TextUtils.isEmpty(poemViewEntry.getAudio());
        List<PoemViewEntry.PoemItem> poemContentList = poemViewEntry.getPoemContent();
        //诗句列表
        if (!CollectionUtil.isEmpty(poemContentList)) {
            int poemLineCount = CollectionUtil.size(poemContentList);
            // With 3 rows the card is non-expandable. With 4 rows and audio it is collapsed. With
            // 4 rows and no audio it is non-expandable. With 5 rows it is collapsed.
            if (poemLineCount <= 3 || (poemLineCount == 4 && hideButton)) {
                return CardViewHolder.ExpandState.NON_EXPANDABLE;
            }
            return CardViewHolder.ExpandState.COLLAPSED;
        } else {//其他诗词，仅一段诗
            String content = poemViewEntry.getContent();
            if (TextUtils.isEmpty(content)) {
                return CardViewHolder.ExpandState.NON_EXPANDABLE;
            }
            TextView temp = new TextView(context);
            // The text is measured in a throwaway TextView at the card width minus a 12dp margin
            // on each side, matching the space the text gets in the card.
            int viewWidth = XiaoYiHwColumnAdapter.calculateCardWidth(context, poemViewEntry, 0) - context.getResources().getDimensionPixelOffset(R.dimen.cs_12_dp) * 2;
            int lines = TextViewUtil.countLines(temp, content, viewWidth);
            VaLog.debug(this.getClass().getSimpleName(), "textViewLines {} width {}", lines, viewWidth);
            // The limit is 7 lines, raised to 10 when there is no audio. For example, 9 lines with
            // audio gives collapsed, and 9 lines without audio gives non-expandable.
            if (lines <= 7 || (hideButton && lines <= 10)) {
                return CardViewHolder.ExpandState.NON_EXPANDABLE;
            }
            return CardViewHolder.ExpandState.COLLAPSED;
        }
    }
}
