/*
 * Base activity for the full skill list. It lays out one or two columns depending on the grid
 * width and rebuilds the whole layout on each configuration change. onCreate closes the screen
 * unless the privacy check passes, then calls the initContent hook; initLayout sets the content
 * view, finds the list and calls initData. addSpacingDecoration adds gaps between items: half a
 * gutter on each inner side, mirrored for right-to-left layouts, chosen by the item's position and
 * the current column count.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;

import java.util.Map;

/**
 * Skill More Activity
 *
 */
class BaseSkillMoreActivity extends FusionBaseActivity {
    private static final String TAG = "BaseSkillMoreActivity";

    public HwRecyclerView skillRecyclerView;

    /**
     * Set only by initLayout, to 1 or 2; the offset code treats 2 as two columns and any other
     * value, 1 included, as three.
     */
    public int columnCount;

    public BaseSkillMoreActivity() {
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onVoiceContextChanged() {
        recreate();
    }

    public void onLayoutChanged() {
    }

    public void initLayout() {
        // Grids wider than 4 columns show two columns, all others one.
        columnCount = ScreenSizeUtil.getGridColumnCount(this) > 4 ? 2 : 1;
        VaLog.debug(TAG, "numColumns : {}", columnCount);
        // Setting the content view again on each configuration change replaces every view, so
        // skillRecyclerView is looked up again and initData runs again.
        setContentView(R.layout.activity_skill_more);
        HwColumnLinearLayout columnLinearLayout = findViewById(R.id.skill_more_cll);
        if (columnCount == 1) {
            // A single column uses the layout's column type 3; two columns instead get margins
            // taken from a type-3 column system.
            columnLinearLayout.setColumnType(3);
        } else {
            applyColumnMargin(columnLinearLayout);
        }

        skillRecyclerView = findViewById(R.id.skill_more_lv);

        ActivityUtil.applyInsetsListener(findViewById(R.id.skill_more_ll), this);

        initData();
    }

    public final void applyColumnMargin(HwColumnLinearLayout columnLinearLayout) {
        int margin = new HwColumnSystem(this, 3).getMargin();
        ViewGroup.LayoutParams params = columnLinearLayout.getLayoutParams();
        // Margins are applied only when the layout sits in a LinearLayout; any other parent leaves
        // them unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
            columnLinearLayout.setLayoutParams(layoutParams);
        }
    }

    public void initData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        VaLog.debug(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        initLayout();
        // The hook runs after initLayout so subclasses work on the newly inflated views.
        onLayoutChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // onCreate does not call initLayout itself; initContent is where a subclass is expected to
        // build the screen.
        initContent();
    }

    public void initContent() { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void reportAppClick(String id) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("appName", id);
        map.put("type", "3");
        map.put("reportSession", FusionReportUtils.getFragmentSession("SkillMoreActivity"));
        // Uses event 66093 with type 3, the same event id the banner clicks report with type 1.
        ReportUtils.reportWithMap(66093, map);
    }

    /**
     * Adds the decoration once per list view, as RecyclerView would sum offsets from several.
     */
    public void addSpacingDecoration() {
        skillRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        // Any existing decoration blocks this one, not only an earlier copy of it; the transparent
        // background above is still set either way.
        if (skillRecyclerView.getItemDecorationCount() > 0) {
            return;
        }
        skillRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A removed view gives -1 here, and Java's -1 % 3 is -1, so spanIndex becomes 0
                // and the item takes the both-sides default; in two columns it takes the
                // first-column branch.
                int itemPosition = parent.getChildAdapterPosition(view);
                // Each side gets half a gutter, so the two offsets between neighbouring items add
                // up to one full gutter.
                int spanSize = CardItemAdapterUtil.getGutter2(BaseSkillMoreActivity.this) / 2;
                // Direction is read from the layout root on every call, so a switch to
                // right-to-left mirrors the offsets on the next layout pass.
                int currentScreenDirection = findViewById(R.id.skill_more_ll).getLayoutDirection();
                VaLog.debug(TAG, "currentScreenDirection : {}", currentScreenDirection);
                if (currentScreenDirection == View.LAYOUT_DIRECTION_LTR) {
                    computeItemOffsets(outRect, itemPosition, spanSize, false);
                } else {
                    computeItemOffsets(outRect, itemPosition, spanSize, true);
                }
            }
        });
    }

    public final void computeItemOffsets(@NonNull Rect outRect, int itemPosition, int spanSize,
            boolean isRTL) {
        if (columnCount == 2) {
            applyTwoColumnOffsets(outRect, itemPosition, spanSize, isRTL);
        } else {
            applyThreeColumnOffsets(outRect, itemPosition, spanSize, isRTL);
        }
    }

    public final void applyThreeColumnOffsets(@NonNull Rect outRect, int itemPosition, int spanSize, boolean isRTL) {
        // spanIndex runs 1 to 3 across a row; position 5 gives 5 % 3 + 1 = 3, the last column,
        // which gets a gap only on the side facing the middle column.
        int spanIndex = itemPosition % 3 + 1;
        switch (spanIndex) {
            case 1:
                outRect.left = isRTL ? spanSize : 0;
                outRect.right = isRTL ? 0 : spanSize;
                break;
            case 3:
                outRect.left = isRTL ? 0 : spanSize;
                outRect.right = isRTL ? spanSize : 0;
                break;
            default:
                outRect.left = spanSize;
                outRect.right = spanSize;
                break;
        }
    }

    public final void applyTwoColumnOffsets(@NonNull Rect outRect, int itemPosition, int spanSize, boolean isRTL) {
        // Position 4 gives 4 % 2 + 1 = 1, the first column, which in left-to-right layouts gets
        // its half gutter on the right.
        int spanIndex = itemPosition % 2 + 1;
        if (spanIndex == 2) {
            outRect.left = isRTL ? 0 : spanSize;
            outRect.right = isRTL ? spanSize : 0;
        } else {
            outRect.left = isRTL ? spanSize : 0;
            outRect.right = isRTL ? 0 : spanSize;
        }
    }
}
