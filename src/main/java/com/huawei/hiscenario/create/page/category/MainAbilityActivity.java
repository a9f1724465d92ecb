/*
 * Shows a category list beside a capability list, both filled and driven by the presenter, and
 * keeps them in step through LifeCycleBus events. A "CLICK_LEFT_RIGHT_SMOOTH" event scrolls the
 * capability list so the given position ends at the top. While the user drags or flings that list,
 * its first visible position goes to presenter.scrollLeftCheck. Results from launched pages become
 * CreateMessageBean objects published as "COMMON_BACK_FILL_MESSAGE", an event this activity also
 * answers with finish().
 */
package com.huawei.hiscenario.create.page.category;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseMvpActivity;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.VAssistantUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

public class MainAbilityActivity extends BaseMvpActivity<MainAbilityPresenter> {
    private HwRecyclerView rvCategory;

    private HwRecyclerView rvCapability;

    private RelativeLayout progressBar;

    /**
     * Set when the scroll target was below the visible range; the next onScrolled call clears it
     * and aligns the item to the top.
     */
    private boolean needToMoveTop = false;
    /**
     * True while a click-driven scroll runs, so onScrolled does not report its positions to the
     * presenter; cleared on IDLE or after a jump upward.
     */
    private boolean isClickToScrollAbility = false;
    /**
     * Last scroll target, kept so onScrolled can finish aligning it after a jump.
     */
    private int movePos;
    private LinearLayoutManager capabilityManager;
    /**
     * Latest state from onScrollStateChanged, read by onScrolled to tell user or settling scrolls
     * from idle.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    private void initLifecycleBus() {
        LifeCycleBus.getInstance().subscribe(this, "COMMON_BACK_FILL_MESSAGE", s -> finish());
        LifeCycleBus.getInstance().subscribe(this, "create_notify_data_changed", s -> {
            presenter.categoryNotifyData();
            presenter.capabilityNotifyData();
        });
        LifeCycleBus.getInstance().subscribe(this, "create_category_item_click",
            s -> {
                // The payload must be an Integer, and unboxing a null would throw.
                int type = (Integer) FindBugs.cast(s);
                presenter.categoryClick(type);
            });

        LifeCycleBus.getInstance().subscribe(this, "CLICK_LEFT_RIGHT_SMOOTH",
            s -> {
                movePos = (Integer) FindBugs.cast(s);
                // Set before scrolling so the onScrolled calls this scroll causes do not call
                // scrollLeftCheck.
                isClickToScrollAbility = true;
                smoothMoveToPosition(movePos);
            });

        LifeCycleBus.getInstance().subscribe(this, "PROGRESS_SHOW", s -> progressBar.setVisibility(View.VISIBLE));

        LifeCycleBus.getInstance().subscribe(this, "PROGRESS_HIDE", s -> progressBar.setVisibility(View.GONE));
    }

    /**
     * Picks one of three cases by where the target lies. With items 5 to 9 visible, target 3 jumps
     * in directly, target 7 is child 2 and is smooth-scrolled by its top offset, and target 12 is
     * jumped to at the bottom edge and then aligned in onScrolled.
     */
    private void smoothMoveToPosition(int position) {
        FastLogger.debug("smoothMoveToPosition : " + position);
        int firstPosition = capabilityManager.findFirstVisibleItemPosition();
        int lastPosition = capabilityManager.findLastVisibleItemPosition();
        if (position <= firstPosition) {
            FastLogger.debug("smoothMoveToPosition : 'position <= firstItem' : position = " + position
                + " | firstPosition = " + firstPosition);
            rvCapability.scrollToPosition(position);
            // A jump here starts no smooth scroll whose IDLE state would clear the flag, so it is
            // cleared now.
            isClickToScrollAbility = false;
        } else if (position <= lastPosition) {
            FastLogger.debug("smoothMoveToPosition : 'position <= lastItem' : position = " + position
                + " | lastPosition = " + lastPosition);

            // Child indices count from the first visible item, not from the adapter start.
            View child = rvCapability.getChildAt(position - firstPosition);
            int top = child.getTop();
            rvCapability.smoothScrollBy(0, top);
        } else {
            FastLogger.debug("smoothMoveToPosition : else ");
            rvCapability.scrollToPosition(position);
            // After scrollToPosition the target is in view but not at the top; onScrolled uses
            // this flag to finish the move.
            needToMoveTop = true;
        }
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        if (requestCode == 1001) {
            String resultInfo = data.getStringExtra("result_info");
            // The presenter resolves the returned info and calls back with an ability name, which
            // is published as type "2" before this page closes.
            presenter.backFillHwLocalMusic(resultInfo, abilityName -> {
                CreateMessageBean bean = new CreateMessageBean();
                bean.setContent(abilityName);
                bean.setAbilityType("2");
                LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", bean);
                finish();
            });
        } else if ((requestCode == 1012 || requestCode == 1013) && resultCode == 7000) {
            // The notice page's edited action (CreateClickUtil.jump2NoticeRemind) goes into the scene.
            CreateMessageBean bean = new CreateMessageBean();
            bean.setContent(data.getStringExtra("result"));
            bean.setAbilityType("2");
            // No explicit finish() here: the activity's own subscription to this event closes it.
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", bean);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_eca_create_list);
        // the reply notice's tones (its list at the cloud, the assistant's own tone), handed to its page
        VAssistantUtil.getInstance().iniToneInfo();
        ScreenUtils.getInstance()
            .setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        rvCategory = findViewById(R.id.rv_category);
        rvCapability = findViewById(R.id.rv_capability);
        progressBar = findViewById(R.id.progress_layout);
        // Only the left title button acts, and it closes the page.
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        mTitleView.getLeftImageButton().setOnClickListener(view -> finish());

        LinearLayoutManager categoryManager = new LinearLayoutManager(this);
        rvCategory.setLayoutManager(categoryManager);
        rvCategory.setAdapter(presenter.getCategoryAdapter());
        rvCategory.enableOverScroll(false);
        rvCategory.enablePhysicalFling(false);
        rvCategory.addItemDecoration(new CategoryDecoration());

        // Kept in a field because smoothMoveToPosition and onScrolled read visible positions from
        // it.
        capabilityManager = presenter.getLayoutManager(this);
        rvCapability.setLayoutManager(capabilityManager);
        rvCapability.setAdapter(presenter.getCapabilityAdapter());
        rvCapability.enableOverScroll(false);
        rvCapability.enablePhysicalFling(false);
        rvCapability.addItemDecoration(presenter.getAbilityDecoration());

        rvCapability.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FastLogger.debug("onScrollStateChanged : " + newState);
                // Recorded before the IDLE check so onScrolled always sees the newest state.
                mScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A finished scroll, whether smooth or by hand, ends any click-driven scroll.
                    isClickToScrollAbility = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FastLogger.debug("onScrolled");
                int firstItem = capabilityManager.findFirstVisibleItemPosition();
                // Aligns a target reached by a jump. With movePos 12 and firstItem 8 the target is
                // child 4, scrolled up by its top; an index outside the laid-out children is
                // skipped.
                if (needToMoveTop) {
                    // Cleared before smoothScrollBy so the onScrolled calls from that scroll do
                    // not align again.
                    needToMoveTop = false;
                    int position = movePos - firstItem;
                    if (position >= 0 && position < rvCapability.getChildCount()) {
                        View childView = rvCapability.getChildAt(position);
                        int top = childView.getTop();
                        rvCapability.smoothScrollBy(0, top);
                        FastLogger.debug("onScrolled : " + top);
                    }
                } else {
                    // Only scrolls by drag or fling report positions; the click-driven case
                    // returns early so a category click is not undone by positions passed on the
                    // way.
                    if (mScrollState == RecyclerView.SCROLL_STATE_SETTLING
                        || mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (isClickToScrollAbility) {
                            return;
                        }
                        FastLogger.debug("onScrolled to : " + firstItem);
                        presenter.scrollLeftCheck(firstItem);
                    }
                }
            }
        });

        initLifecycleBus();
        presenter.initRecyclerView(getIntent());
        mTitleView.getTitleTextView().setText(presenter.getTitleStr(this));
    }

    @Override
    public void setMarginForContent() {
        // The container's params must be LinearLayout.LayoutParams or the cast throws; zero start
        // and end margins let the lists reach the screen edges.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) FindBugs.cast(mContainerLayout.getLayoutParams());
        params.setMarginStart(0);
        params.setMarginEnd(0);
    }

    @Override
    public MainAbilityPresenter createPresenter() {
        return new MainAbilityPresenter(this);
    }
}
