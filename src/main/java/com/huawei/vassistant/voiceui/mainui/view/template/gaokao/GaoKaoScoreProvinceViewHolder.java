/*
 * Renders the in-province score table into the inherited gridLayout with three columns: batch,
 * score and rank. refreshGridContent clears the grid and sets 2n-1 rows for n list items. It fills
 * even rows with one item each and adds a separator cell per column on the odd rows. The first,
 * third and fourth header texts come from string resources; the second is left to the parent.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * 省内高考分数及位次查询布局
 *
 */
public class GaoKaoScoreProvinceViewHolder extends GaoKaoViewHolder {
    public GaoKaoScoreProvinceViewHolder(@NonNull View itemView, int cardType) {
        super(itemView, cardType);
    }

    @Override
    public String getFirstCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_category);
    }

    @Override
    public String getThirdCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_score);
    }

    @Override
    public String getFourthCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_rank);
    }

    @Override
    public void refreshGridContent() {
        gridLayout.removeAllViews();
        int size = entry.cardParams.list.size();
        // For example, 2 items give 3 rows: item 0 on row 0, separators on row 1, item 1 on row 2.
        int rowSize = size * 2 - 1;
        int rowCount = rowSize;
        gridLayout.setRowCount(rowCount);
        // Incremented before each read, so even row 2k maps to item k.
        int listItemIndex = -1;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            if (rowIndex % 2 == 0) {
                listItemIndex++;
                GaoKaoScoreProvinceEntry.GaoKaoScoreProvinceListItem item = entry.cardParams.list.get(listItemIndex);
                int rowSpecStart = rowIndex;
                int columnSpecStart = 0;
                // 批次
                GridLayout.LayoutParams batch = createWrapParams();
                batch.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                batch.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                batch.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // The batch placeholder is used only for display, while the score and rank
                // placeholders below are written back into the item.
                TextView batchView = createCellText(TextUtils.isEmpty(item.batch) ? "-" : item.batch);
                batchView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_24_dp));
                batchView.setMaxWidth((int) context.getResources().getDimension(R.dimen.cs_200_dp));
                batchView.setPadding(0, 12, ScreenSizeUtil.dpToPx(4f, context), 12);
                gridLayout.addView(batchView, batch);

                columnSpecStart++;
                GridLayout.LayoutParams score = createWrapParams();
                score.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                score.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                score.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // An empty score becomes "-" in the item itself, so the entry keeps the
                // placeholder.
                item.score = TextUtils.isEmpty(item.score) ? "-" : item.score;
                TextView scoreView = createCellText(item.score);
                scoreView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_24_dp));
                gridLayout.addView(scoreView, score);

                columnSpecStart++;
                GridLayout.LayoutParams rank = createWrapParams();
                rank.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                rank.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                // The rank column is end-aligned by both gravity and text alignment, so it sits on
                // the right edge while batch and score stay at the start.
                rank.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                item.rankPosition = TextUtils.isEmpty(item.rankPosition) ? "-" : item.rankPosition;
                TextView rankView = createCellText(item.rankPosition);
                rankView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_24_dp));
                rankView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                gridLayout.addView(rankView, rank);
            } else {
                addCellView(rowIndex, 0);  // 批次
                addCellView(rowIndex, 1);  // 分数
                addCellView(rowIndex, 2);  // 位次
            }
        }
    }
}
