/*
 * Shows the user's skill list under a collapsible HwExpandedAppbarController header with add and
 * back actions. On EMUI SDKs older than 25 it forwards to MySkillActivityForEmui9 and closes. The
 * base class drives setup through initActivityOnCreate, which reaches the createRecyclerView,
 * initRecyclerView, initAppbar and refreshSkillView overrides. The recycler view's overscroll and
 * linked-view callbacks feed the appbar controller, so the header follows list scrolling.
 */
package com.huawei.vassistant.voiceui.setting.instruction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwrecyclerview.widget.HwLinkedViewCallBack;
import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.voiceui.R;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;
import huawei.android.widget.appbar.HwExpandedAppbarController;

public class MySkillActivity extends BaseMySkillActivity {
    /**
     * Created once in createRecyclerView and reused afterwards.
     */
    public HwRecyclerView recyclerView;
    /**
     * Created in initAppbar; the recycler callbacks and refreshSkillView dereference it.
     */
    public HwExpandedAppbarController appbarController;
    /**
     * Its measured width triggers the one-time layout handling in initRecyclerView.
     */
    public View contentWrapper;

    @Override
    public int getViewId() {
        return R.layout.my_instruction;
    }

    @Override
    public void initView() {
        ActivityUtil.applyInsetsListener(findViewById(R.id.container), this);
        contentWrapper = findViewById(R.id.contentWrapper);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Older ROMs use the layout based on the Material AppBarLayout instead; finish ensures
        // this activity doesn't stay in the back stack.
        if (!RomVersionUtil.isEmuiSdkAtLeast25()) {
            Intent intent = new Intent();
            intent.setClass(this, MySkillActivityForEmui9.class);
            AmsUtil.startActivitySafely(this, intent);
            finish();
            return;
        }
        initActivityOnCreate();
    }

    @Override
    public void refreshSkillView() {
        // The old size is captured before clearing so the adapter is told exactly which range
        // disappeared.
        int originSize = totalSkills.size();
        totalSkills.clear();
        if (mySkillAdapter != null) {
            mySkillAdapter.notifyItemRangeRemoved(0, originSize);
        }
        // Local skills always precede cloud skills, e.g. 3 local and 2 cloud give 5 items with the
        // cloud ones at positions 3 and 4.
        totalSkills.addAll(localSkills);
        totalSkills.addAll(cloudSkills);
        processSkillConflict(cloudSkills);
        if (mySkillAdapter != null) {
            mySkillAdapter.notifyItemRangeInserted(0, totalSkills.size());
        }
        SkillReportUtils.setSkillCount(totalSkills.size());
        VaLog.debug("MySkillActivity", "refreshSkillView");
        // The plural form and the number both come from the new total, so 1 and 5 pick different
        // wording.
        appbarController.setSubTitle(getResources().getQuantityString(R.plurals.my_instruction_count,
            totalSkills.size(), totalSkills.size()));
        if (totalSkills.size() > 0) {
            sortTotalSkill();
            if (!appbarController.isActived()) {
                appbarController.setActived(true);
            }
        } else {
            // With no skills the header is expanded whenever its status is not 0, then
            // deactivated, and the empty view is shown.
            if (appbarController.getExpandedStatus() != 0) {
                appbarController.setExpanded(true, false);
            }
            appbarController.setActived(false);
            adaptEmptyView();
        }
    }

    @Override
    public void createRecyclerView() {
        if (recyclerView == null) {
            recyclerView = (HwRecyclerView) findViewById(R.id.my_skill_recycler_view);
            recyclerView.setHasFixedSize(true);
            // Overscroll distance is forwarded to the header while it lasts and reset to 0 when it
            // ends.
            recyclerView.setOverScrollListener(new HwOnOverScrollListener() {
                @Override
                public void onOverScrollStart() { }
                @Override
                public void onOverScrolled(float overScroll) {
                    appbarController.notifyContentOverScroll((int) overScroll);
                }

                @Override
                public void onOverScrollEnd() {
                    appbarController.notifyContentOverScroll(0);
                }
            });
            // These are read on each call, so the list always works with the header's current
            // visible height and expanded status.
            recyclerView.setLinkedViewCallBack(new HwLinkedViewCallBack() {
                @Override
                public int linkedViewHeight() {
                    return appbarController.getCurrentVisibleHeight();
                }

                @Override
                public int linkedViewState() {
                    return appbarController.getExpandedStatus();
                }
            });
        }
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        contentWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentWrapperWidth = contentWrapper.getMeasuredWidth();
                VaLog.d("MySkillActivity", "onGlobalLayout contentWrapper width {}", contentWrapperWidth);
                // Early layout passes can report width 0; the listener stays attached until a real
                // width appears.
                if (contentWrapperWidth <= 0) {
                    return;
                }
                // Removed first so the handling below runs only once.
                contentWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                handleContentWrapperOnGlobalLayout(recyclerView, contentWrapperWidth);
            }
        });
    }

    @Override
    public void initAppbar() {
        super.initAppbar();
        appbarController = new HwExpandedAppbarController(this);
        // The header layout comes from the controller for variant 2 and is inflated into
        // appbarContainer filling it.
        int appbarLayoutId = appbarController.getLayoutRes(2);
        View headerView = getLayoutInflater().inflate(appbarLayoutId, null);
        FrameLayout wrapper = (FrameLayout) findViewById(R.id.appbarContainer);
        wrapper.addView(headerView,
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        int contentLayoutId = R.layout.my_instruction_content;
        appbarController.setContentView(contentLayoutId);
        appbarController.setTitle(getResources().getString(R.string.my_instruction));
        // Shows a count of 0 until refreshSkillView supplies the real total.
        appbarController.setSubTitle(getResources().getQuantityString(R.plurals.my_instruction_count,
            0, 0));
        appbarController.getAppbar().setBackgroundColor(getColor(R.color.emui_color_subbg));
        appbarController.setSubTitleBehavior(1);
        HwToolbar toolbar = appbarController.getToolbar();
        toolbar.setBackgroundResource(R.color.transparent);

        // The transparent toolbar becomes the action bar so the header colour set above shows
        // through it.
        setActionBar(toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The end icon opens skill creation; its accessibility label is set by
        // setEndContentDescription below.
        ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.add_icon,
            listener -> onAddClicked(listener));
        toolbar.setNavigationIcon(R.drawable.ic_smart_assistant_back);
        toolbar.setNavigationOnClickListener(listener -> onBackClicked(listener));
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.my_skill_add));
    }

    public final void onBackClicked(View v) {
        onBackPressed();
    }

    public final void onAddClicked(View v) {
        createSkill();
    }
}
