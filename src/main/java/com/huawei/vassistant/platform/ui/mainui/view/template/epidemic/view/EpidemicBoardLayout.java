/*
 * Shows four epidemic figures, each a number over a label, and shrinks the number text so every
 * figure fits its width. setBoardData fills the views from an EpidemicBean. When local province
 * data is absent it falls back to serious-case figures for the first two slots, then it registers
 * a pre-draw listener. Before each draw that listener runs fitNumberText, which shrinks each
 * number view in turn. If any view had to shrink, all four get the smallest size reached so they
 * stay uniform, with textScaled and minTextSize carrying that state across the pass.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;

public class EpidemicBoardLayout extends LinearLayout {
    private static final String TAG = "EpidemicBoardLayout";

    /**
     * Number views for the four slots; each pairs with the boardText view of the same index, which
     * holds its label.
     */
    public TextView boardNum1;
    public TextView boardNum2;
    public TextView boardNum3;
    public TextView boardNum4;

    public TextView boardText1;
    public TextView boardText2;
    public TextView boardText3;
    public TextView boardText4;

    /**
     * Set by shrinkTextToFit once any number view has shrunk; fitNumberText reads it to decide
     * whether to give all four views one size.
     */
    public boolean textScaled;
    /**
     * Smallest text size in pixels seen during the current fit pass; fitNumberText seeds it with
     * boardNum1's size before any shrinking.
     */
    public float minTextSize = 0f;

    /**
     * Held in a field so setBoardData removes the same listener instance it added; a fresh method
     * reference would be a different object and would not match.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::fitTextOnPreDraw;

    public EpidemicBoardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EpidemicBoardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_board, this, true);
        boardNum1 = findViewById(R.id.tv_board_num01);
        boardNum2 = findViewById(R.id.tv_board_num02);
        boardNum3 = findViewById(R.id.tv_board_num03);
        boardNum4 = findViewById(R.id.tv_board_num04);

        boardText1 = findViewById(R.id.tv_board_text01);
        boardText2 = findViewById(R.id.tv_board_text02);
        boardText3 = findViewById(R.id.tv_board_text03);
        boardText4 = findViewById(R.id.tv_board_text04);
    }

    /**
     * Seeding with the first view's size means that if the views start at 40px and only boardNum3
     * must drop to 36px, all four end at 36px.
     */
    public final void fitNumberText() {
        minTextSize = boardNum1.getTextSize();
        shrinkTextToFit(boardNum1);
        shrinkTextToFit(boardNum2);
        shrinkTextToFit(boardNum3);
        shrinkTextToFit(boardNum4);
        if (textScaled) {
            boardNum1.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            boardNum2.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            boardNum3.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            boardNum4.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
    }

    // Lowers the text size one pixel at a time until the text fits the view width.
    public final void shrinkTextToFit(TextView numberView) {
        // Width and text width are both read again after each size change; the loop ends once the
        // measured text width is no greater than the view width.
        float layoutWidth = numberView.getWidth();
        float paintWidth = measureTextWidth(numberView);
        float textSize = numberView.getTextSize();
        while (Float.compare(layoutWidth, paintWidth) < 0) {
            textSize--;
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layoutWidth = numberView.getWidth();
            paintWidth = measureTextWidth(numberView);
            textScaled = true;
            minTextSize = Math.min(minTextSize, textSize);
        }
    }

    /**
     * Keeps the text as given when it parses to a positive number, so "128" stays "128", while "0"
     * or "-5" both show as "0".
     */
    public final String toDisplayNumber(String srcText) {
        int number = NumberUtil.parseInt(srcText);
        if (number > 0) {
            return srcText;
        }
        VaLog.d(TAG, "srcText: {}", srcText);
        return String.valueOf(0);
    }

    /**
     * Width in pixels of the view's current text at its current paint size; a null paint gives 0,
     * which shrinkTextToFit treats as fitting.
     */
    public final float measureTextWidth(TextView numberView) {
        Paint paint = numberView.getPaint();
        if (paint == null) {
            return 0;
        }
        return paint.measureText(numberView.getText().toString());
    }

    /**
     * True when yesterday's local count or the province name is empty; either gap means the first
     * slot cannot show a province-labelled figure.
     */
    public final boolean isYesterdayDataMissing(EpidemicBean bean) {
        return TextUtils.isEmpty(bean.getYesterdayLocalConfirmedCount())
                || TextUtils.isEmpty(bean.getLocalProvinceName());
    }

    /**
     * True when the current local count or the province name is empty, which sends the second slot
     * to the serious-case count instead.
     */
    public final boolean isCurrentDataMissing(EpidemicBean bean) {
        return TextUtils.isEmpty(bean.getLocalCurrentConfirmedCount())
                || TextUtils.isEmpty(bean.getLocalProvinceName());
    }

    /**
     * Returning true lets the draw go ahead; the listener stays registered, so fitting runs again
     * before every later draw.
     */
    public final boolean fitTextOnPreDraw() {
        fitNumberText();
        return true;
    }

    /**
     * A null bean leaves every view as it was. Slots three and four always show suspected increase
     * and current confirmed; only the first two switch source.
     */
    public void setBoardData(EpidemicBean bean) {
        VaLog.d(TAG, "setBoardData");
        if (bean == null) {
            VaLog.i(TAG, "bean is null!");
            return;
        }
        if (isYesterdayDataMissing(bean)) {
            boardNum1.setText(toDisplayNumber(bean.getSeriousIncr()));
            boardText1.setText(R.string.epidemic_serious_incr);
        } else {
            boardNum1.setText(toDisplayNumber(bean.getYesterdayLocalConfirmedCount()));
            boardText1.setText(getContext().getString(
                    R.string.epidemic_num_suffix, bean.getLocalProvinceName()));
        }

        if (isCurrentDataMissing(bean)) {
            boardNum2.setText(toDisplayNumber(bean.getSeriousCount()));
            boardText2.setText(R.string.epidemic_serious_count);
        } else {
            boardNum2.setText(toDisplayNumber(bean.getLocalCurrentConfirmedCount()));
            boardText2.setText(getContext().getString(
                    R.string.epidemic_local_suffix, bean.getLocalProvinceName()));
        }

        boardNum3.setText(toDisplayNumber(bean.getSuspectedIncr()));
        boardNum4.setText(toDisplayNumber(bean.getCurrentConfirmedCount()));

        // Removing first keeps a repeat call from registering the listener twice.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
