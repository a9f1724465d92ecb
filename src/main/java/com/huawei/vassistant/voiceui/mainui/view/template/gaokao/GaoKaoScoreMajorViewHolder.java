/*
 * Renders the major-admission table into the inherited gridLayout in three columns: major,
 * submission batch, and lowest score with rank. refreshGridContent clears the grid and rebuilds it
 * from entry.cardParams.list, putting each item on an even row and separator cells on the odd rows
 * between them. The first, third and fourth header texts come from string resources; the second is
 * left to the parent.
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
 * 高考-专业录取布局
 *
 */
public class GaoKaoScoreMajorViewHolder extends GaoKaoViewHolder {
    public GaoKaoScoreMajorViewHolder(@NonNull View itemView, int cardType) {
        super(itemView, cardType);
    }
    @Override
    public String getFirstCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_category);
    }

    @Override
    public String getThirdCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_batch);
    }

    @Override
    public String getFourthCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_lowest_score_rank);
    }

    @Override
    public void refreshGridContent() {
        gridLayout.removeAllViews();
        int size = entry.cardParams.list.size();
        // n items need n data rows plus n-1 separators; for example, 4 items give 7 rows.
        int rowSize = size * 2 - 1;
        int rowCount = rowSize;
        gridLayout.setRowCount(rowCount);
        // Advanced before each read, so row 2k uses item k.
        int listItemIndex = -1;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            if (rowIndex % 2 == 0) {
                listItemIndex++;
                GaoKaoScoreProvinceEntry.GaoKaoScoreProvinceListItem item = entry.cardParams.list.get(listItemIndex);
                int rowSpecStart = rowIndex;
                int columnSpecStart = 0;
                // 专业
                GridLayout.LayoutParams major = createWrapParams();
                major.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                major.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                major.setGravity(Gravity.START);
                // Empty values are replaced with "-" in the item itself, so the placeholder
                // persists in the entry.
                item.major = TextUtils.isEmpty(item.major) ? "-" : item.major;
                TextView majorView = createCellText(item.major);
                majorView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_24_dp));
                majorView.setMaxWidth((int) context.getResources().getDimension(R.dimen.cs_96_dp));
                int thirdPadding = ScreenSizeUtil.dpToPx(12f, context);
                majorView.setPadding(0, thirdPadding, ScreenSizeUtil.dpToPx(4f, context), thirdPadding);
                gridLayout.addView(majorView, major);

                columnSpecStart++;
                GridLayout.LayoutParams batch = createWrapParams();
                batch.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                batch.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                batch.setGravity(Gravity.START);
                item.batchForOne = TextUtils.isEmpty(item.batchForOne) ? "-" : item.batchForOne;
                TextView batchView = createCellText(item.batchForOne);
                batchView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_24_dp));
                gridLayout.addView(batchView, batch);

                columnSpecStart++;
                GridLayout.LayoutParams score = createWrapParams();
                score.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                score.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                score.setGravity(Gravity.END);
                item.score = TextUtils.isEmpty(item.score) ? "-" : item.score;
                item.rankPosition = TextUtils.isEmpty(item.rankPosition) ? "-" : item.rankPosition;
                // Score and rank share one cell as score/rank, for example "620/-" when only the
                // score is known.
                TextView scoreView = createCellText(item.score + "/" + item.rankPosition);
                // The combined cell is end-aligned so it sits at the right edge of the last
                // column.
                scoreView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                scoreView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_65_dp));
                gridLayout.addView(scoreView, score);
            } else {
                addCellView(rowIndex, 0);  // 专业
                addCellView(rowIndex, 1);  // 批次
                addCellView(rowIndex, 2);  // 最低分/位次
            }
        }
    }
}
