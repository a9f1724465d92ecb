/*
 * Skill list screen for ROMs below EMUI SDK 25, opened by MySkillActivity in that case. It uses a
 * CoordinatorLayout with AppBarLayout and CollapsingToolbarLayout, its own back and add image
 * buttons, and a separate subtitle text view showing the skill count. The base class calls the
 * overrides through initActivityOnCreate. The subtitle appears only while the app bar is fully
 * expanded, and a pre-draw pass lifts the collapsing title by the subtitle's height.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;

import huawei.android.widget.ImageView;

public class MySkillActivityForEmui9 extends BaseMySkillActivity {
    public CollapsingToolbarLayout collapsingToolbar;
    public CoordinatorLayout coordinator;
    /**
     * Shows the skill count; hidden while the app bar is scrolled away.
     */
    public HwTextView subTitleView;

    public Toolbar toolBar;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public ImageView addButton;
    public ImageView backButton;

    @Override
    public int getViewId() {
        return com.huawei.vassistant.voiceui.R.layout.my_instruction_nine_to_one;
    }

    @Override
    public void initView() {
        ActivityUtil.applyInsetsListener(findViewById(com.huawei.vassistant.voiceui.R.id.container), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityOnCreate();
    }

    @Override
    public void refreshSkillView() {
        // Nothing to refresh before createRecyclerView has found the list.
        if (recyclerView == null) {
            return;
        }
        totalSkills.clear();
        // The list stays hidden during the rebuild and reappears only if at least one skill
        // results.
        recyclerView.setVisibility(View.GONE);
        totalSkills.addAll(localSkills);
        // Cloud skills may be null or empty here; local skills are added as they are.
        if (cloudSkills != null && cloudSkills.size() > 0) {
            totalSkills.addAll(cloudSkills);
        }
        if (totalSkills.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        processSkillConflict(cloudSkills);
        SkillReportUtils.setSkillCount(totalSkills.size());
        VaLog.debug("MySkillActivityForEmui9", "refreshSkillView");
        subTitleView.setText(getResources().getQuantityString(
            com.huawei.vassistant.voiceui.R.plurals.my_instruction_count,
            totalSkills.size(), totalSkills.size()));
        if (totalSkills.size() > 0) {
            sortTotalSkill();
        } else {
            // For an empty result the adapter is refreshed in full and the empty view is adapted,
            // e.g. 0 local and 0 cloud skills leave the list GONE and the subtitle at 0.
            if (mySkillAdapter != null) {
                mySkillAdapter.notifyDataSetChanged();
            }
            adaptEmptyView();
        }
    }

    @Override
    public void createRecyclerView() {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(com.huawei.vassistant.voiceui.R.id.my_skill_recycler_view);
            recyclerView.setHasFixedSize(true);
        }
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // coordinator is assigned in initAppbar, so that has to run before this registration or
        // the call fails.
        coordinator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (coordinator == null) {
                    return;
                }
                int contentWrapperWidth = coordinator.getMeasuredWidth();
                VaLog.d("MySkillActivityForEmui9", "onGlobalLayout contentWrapper width {}",
                    contentWrapperWidth);
                // Zero-width passes are skipped; the listener is removed only after a positive
                // width, so the handling runs once.
                if (contentWrapperWidth <= 0) {
                    return;
                }
                coordinator.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                handleContentWrapperOnGlobalLayout(recyclerView,
                    contentWrapperWidth);
            }
        });
    }

    @Override
    public void initAppbar() {
        super.initAppbar();
        appBarLayout = (AppBarLayout) findViewById(com.huawei.vassistant.voiceui.R.id.app_bar_layout);
        toolBar = (Toolbar) findViewById(com.huawei.vassistant.voiceui.R.id.tool_bar);
        subTitleView = (HwTextView) findViewById(com.huawei.vassistant.voiceui.R.id.sub_title);
        addButton = (ImageView) findViewById(com.huawei.vassistant.voiceui.R.id.add);
        backButton = (ImageView) findViewById(com.huawei.vassistant.voiceui.R.id.back);
        // Back and add are plain image buttons in the layout, so the action bar's own up arrow is
        // disabled below.
        backButton.setImageDrawable(ActionBarUtil.getBackIcon(this));
        coordinator = (CoordinatorLayout) findViewById(com.huawei.vassistant.voiceui.R.id.coordinator);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getResources().getString(com.huawei.vassistant.voiceui.R.string.my_instruction));
        toolBar.setBackgroundResource(com.huawei.vassistant.voiceui.R.color.transparent);
        appBarLayout.setBackgroundResource(com.huawei.vassistant.voiceui.R.color.transparent);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        backButton.setOnClickListener(listener -> onBackClicked(listener));
        addButton.setOnClickListener(listener -> onAddClicked(listener));
        subTitleView.setText(getResources().getQuantityString(
            com.huawei.vassistant.voiceui.R.plurals.my_instruction_count, 0, 0));
        // Drives subtitle visibility from the bar's vertical offset.
        appBarLayout.addOnOffsetChangedListener(
            (AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> onAppBarOffsetChanged(layout,
            verticalOffset));
        adjustTitleMarginOnPreDraw();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onAddClicked(View v) {
        createSkill();
    }

    public final void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Any upward offset hides the subtitle, e.g. -10 hides it and it stays hidden until the
        // offset returns to exactly 0.
        if (verticalOffset < 0) {
            subTitleView.setVisibility(View.GONE);
        }
        if (verticalOffset == 0) {
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void adjustTitleMarginOnPreDraw() {
        subTitleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (subTitleView == null || collapsingToolbar == null) {
                    // Returning false cancels this draw pass and keeps the listener for the next
                    // one.
                    return false;
                }
                // The expanded title sits above the subtitle: e.g. a 48px subtitle plus a cs_24_dp
                // of 72px gives a 120px bottom margin.
                int contentMarginBottom =
                    subTitleView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.cs_24_dp);
                collapsingToolbar.setExpandedTitleMarginBottom(contentMarginBottom);
                // Measured once; later height changes of the subtitle don't move the title.
                subTitleView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
