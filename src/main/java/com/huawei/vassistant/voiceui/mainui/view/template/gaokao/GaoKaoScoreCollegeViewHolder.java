/*
 * Renders the college-score table into the inherited gridLayout: enrollment batch, an optional
 * subject-selection column, lowest score and rank. isSecondColumnEnabled scans the list for any
 * group name or elective info. The header texts and getColumnCount follow secondColumnVisible,
 * giving four columns when it is set and three otherwise. refreshGridContent rebuilds every cell
 * from entry.cardParams.list, interleaving data rows with separator rows.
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
 * 高考-院校分数布局
 *
 */
public class GaoKaoScoreCollegeViewHolder extends GaoKaoViewHolder {
    public GaoKaoScoreCollegeViewHolder(@NonNull View itemView, int cardType) {
        super(itemView, cardType);
    }

    @Override
    public String getFirstCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_enrollment);
    }

    @Override
    public String getSecondCategoryText() {
        // An empty header text keeps the header in step with the hidden column.
        return secondColumnVisible ? AppConfig.getAppContext().getString(R.string.gao_kao_select_subject) : "";
    }

    @Override
    public String getThirdCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_lowest_score);
    }

    @Override
    public String getFourthCategoryText() {
        return AppConfig.getAppContext().getString(R.string.gao_kao_rank);
    }

    @Override
    public int getColumnCount() {
        // Must match the number of cells refreshGridContent adds per row, or cells would land
        // outside the grid.
        return secondColumnVisible ? 4 : 3;
    }
    @Override
    public boolean isSecondColumnEnabled() {
        // One item carrying either field is enough to show the column for the whole table; an
        // empty list leaves it false.
        boolean isSecondColumnEnabled = false;
        for (int i = 0; i < entry.cardParams.list.size(); i++) {
            if (!TextUtils.isEmpty(entry.cardParams.list.get(i).groupName) ||
                    !TextUtils.isEmpty(entry.cardParams.list.get(i).electiveInfo)) {
                isSecondColumnEnabled = true;
                break;
            }
        }
        return isSecondColumnEnabled;
    }
    @Override
    public void refreshGridContent() {
        gridLayout.removeAllViews();
        int size = entry.cardParams.list.size();
        // Each item gets a data row and each gap between items a separator row, so 3 items give 5
        // rows: data on rows 0, 2 and 4, separators on rows 1 and 3.
        int rowSize = size * 2 - 1;
        int rowCount = rowSize;
        gridLayout.setRowCount(rowCount);
        gridLayout.setColumnCount(getColumnCount());
        // Starts at -1 because it is advanced before use on each even row, so row 0 reads item 0
        // and row 4 reads item 2.
        int listItemIndex = -1;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            if (rowIndex % 2 == 0) {
                listItemIndex++;
                GaoKaoScoreProvinceEntry.GaoKaoScoreProvinceListItem item = entry.cardParams.list.get(listItemIndex);
                int rowSpecStart = rowIndex;
                int columnSpecStart = 0;
                // 批次及招生类型
                GridLayout.LayoutParams prov = createWrapParams();
                prov.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                prov.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                prov.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                TextView provView;
                // Without an enrollment type the cell shows only the batch; otherwise batch and
                // type go on two lines through the multi-line text view.
                if (TextUtils.isEmpty(item.enrollmentType)) {
                    provView = createCellText(item.batch);
                } else {
                    String provText = item.batch + "\n" + item.enrollmentType;
                    provView = createMajorTextView(provText);
                }
                provView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_77_dp));
                provView.setMaxWidth((int) context.getResources().getDimension(R.dimen.cs_96_dp));
                int fourthPadding = ScreenSizeUtil.dpToPx(12f, context);
                provView.setPadding(0, fourthPadding, ScreenSizeUtil.dpToPx(4f, context), fourthPadding);
                gridLayout.addView(provView, prov);

                // columnSpecStart tracks the next free column, so the score and rank cells shift
                // left by one when the subject column is hidden: score moves from column 2 to 1,
                // and rank from 3 to 2.
                columnSpecStart++;
                if (secondColumnVisible) {
                    GridLayout.LayoutParams subject = createWrapParams();
                    subject.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                    subject.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                    subject.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    // If elective info is present the cell shows group name and info on two lines.
                    // Otherwise it shows the group name alone, or "-" when that is empty too.
                    TextView subjectView = TextUtils.isEmpty(item.electiveInfo)
                            ? createCellText(TextUtils.isEmpty(item.groupName) ? "-" : item.groupName)
                            : createMajorTextView(item.groupName + "\n" + item.electiveInfo);
                    subjectView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_65_dp));
                    subjectView.setMaxWidth((int) context.getResources().getDimension(R.dimen.cs_80_dp));
                    gridLayout.addView(subjectView, subject);

                    columnSpecStart++;
                }

                GridLayout.LayoutParams score = createWrapParams();
                score.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                score.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                score.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // The placeholder is written back into the item, so it stays in the entry after
                // rendering.
                item.lowScore = TextUtils.isEmpty(item.lowScore) ? "-" : item.lowScore;
                TextView scoreView = createCellText(item.lowScore);
                scoreView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_36_dp));
                gridLayout.addView(scoreView, score);

                columnSpecStart++;
                GridLayout.LayoutParams ranking = createWrapParams();
                ranking.rowSpec = GridLayout.spec(rowSpecStart, 1, 1f);
                ranking.columnSpec = GridLayout.spec(columnSpecStart, 1, 1f);
                // The last column is end-aligned by both gravity and text alignment, so ranks line
                // up on the right edge.
                ranking.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                item.rankPosition = TextUtils.isEmpty(item.rankPosition) ? "-" : item.rankPosition;
                TextView rankingView = createCellText(item.rankPosition);
                rankingView.setMinWidth((int) context.getResources().getDimension(R.dimen.cs_24_dp));
                rankingView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                gridLayout.addView(rankingView, ranking);
            } else {
                // 分隔行
                addCellView(rowIndex, 0);
                addCellView(rowIndex, 1);
                addCellView(rowIndex, 2);
                // The separator row needs one cell per column, so the fourth is added only when
                // the table has four columns.
                if (secondColumnVisible) {
                    addCellView(rowIndex, 3);
                }
            }
        }
    }
}
