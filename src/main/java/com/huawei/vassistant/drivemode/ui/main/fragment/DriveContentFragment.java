/*
 * Extends the shared content fragment for drive mode: it builds the presenter and UI message
 * listener, switches the activity's main page to dialog content when an update leaves an enabled
 * view entry, and watches touches on the list to send the user back to the home page. The touch
 * listener passes each gesture's Y positions to a ScrollAction. At the start and end it also tells
 * the action whether the list's last child sits at the bottom, and it calls toHomePage when the
 * action says it should trigger. When FeatureCustUtil.isXiaoyiApp is set, a watermark on the list
 * background is applied or cleared as the adapter changes, and it is reapplied after configuration
 * changes. attachVaTouchListener creates the ScrollAction before installing the listener that uses
 * it.
 */
package com.huawei.vassistant.drivemode.ui.main.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.common.util.WaterMarkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ContentFragment;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ContentPresenter;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ContentUiMsgListener;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ScrollAction;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.Optional;

/**
 * drive content fragment
 *
 */
public class DriveContentFragment extends ContentFragment {
    private static final String TAG = "DriveContentFragment";

    /**
     * Holds the state of the current touch gesture; replaced with a new instance each time
     * attachVaTouchListener runs.
     */
    public ScrollAction scrollAction;

    /**
     * Set in onAttach only when the host is a DriveModeMainActivity; the touch listener and
     * updateUi call into it without a null check, so they assume that host.
     */
    public DriveModeMainActivity mainActivity;

    /**
     * Installed on the list by attachVaTouchListener; it returns false for every event, including
     * a null one, and only uses the event to drive scrollAction.
     */
    public IaRecyclerView.OnVaTouchListener vaTouchListener =
            new  IaRecyclerView.OnVaTouchListener() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    if (event == null) {
                        return false;
                    }
                    VaLog.log(TAG, "mOnVATouchListenerMerge...{}", event.getAction());
                    // The list's touch flag is set for every non-null event before the action is
                    // dispatched.
                    recyclerView.setTouchFlag(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On press, the presenter's scroll-to-last flag is cleared, then the
                            // previous gesture state is reset and a new gesture starts with the
                            // press Y and both bottom checks.
                            recyclerViewPresenter.setShouldScrollToLastFlag(false);
                            scrollAction
                                    .reset();
                            scrollAction.start((int) event.getY(),
                                    isRecyclerViewBottoming(),
                                    isLastItemVisible());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            scrollAction
                                    .onScroll((int) event.getY());
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // Cancel is handled the same as release, so an interrupted gesture still
                        // ends the scroll action and can still trigger the return home.
                        case MotionEvent.ACTION_UP:
                            scrollAction
                                    .end((int) event.getY(),
                                            isRecyclerViewBottoming());
                            // Only a gesture that ScrollAction judges as qualifying switches the
                            // activity to its home page.
                            if (scrollAction.shouldTrigger()) {
                                mainActivity.toHomePage();
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            };

    /**
     * True only when the layout manager scrolls vertically and the decorated bottom of the last
     * laid-out child is at or above the inner bottom edge (height minus bottom padding). For
     * example, with height 1000 and padding 40, a bottom of 960 gives true and 961 gives false.
     */
    public final boolean isRecyclerViewBottoming() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!layoutManager.canScrollVertically()) {
            return false;
        }
        View lastChildView = recyclerView.getLayoutManager().
                getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
        if (lastChildView == null) {
            VaLog.log(TAG, "isRecyclerViewBottoming lastChildView null");
            return false;
        }
        int maxBottom = layoutManager.getDecoratedBottom(lastChildView);
        VaLog.log(TAG, "VARecyclerView...maxBottom:{}", maxBottom);
        return maxBottom <= recyclerView.getHeight() - recyclerView.getPaddingBottom();
    }

    /**
     * Unlike isRecyclerViewBottoming, this uses the raw view bottom and the opposite comparison,
     * and it skips the vertical-scroll check. With height 1000 and padding 40, a bottom of 960 or
     * 1200 gives true and 900 gives false; an empty list gives false.
     */
    public final boolean isLastItemVisible() {
        int childCount = recyclerView.getLayoutManager().getChildCount();
        if (childCount == 0) {
            return false;
        }
        View lastChild = recyclerView.getLayoutManager()
                .getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
        if (lastChild == null) {
            return false;
        }
        return lastChild.getBottom() >= recyclerView.getHeight() - recyclerView.getPaddingBottom();
    }

    public final void registerDataObserver(IaRecyclerViewAdapter adapter) {
        // Only onChanged is overridden, so the watermark refreshes on full data-set change
        // notifications but not on item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshWaterMark(false);
            }
        });
    }

    /**
     * With two or more items, the watermark is applied only when the list has no background yet,
     * unless isForce is set. With zero or one item, it is cleared asynchronously. Non-Xiaoyi
     * builds and a missing list or adapter do nothing.
     */
    public final void refreshWaterMark(boolean isForce) {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (recyclerView == null || getIaListAdapter() == null) {
            return;
        }
        // more than one item shows the water mark, otherwise it is removed
        if (getIaListAdapter().getItemCount() > 1) {
            if (recyclerView.getBackground() == null || isForce) {
                VaLog.d(TAG, "refreshWaterMark");
                WaterMarkUtil.applyWaterMarkWithDefaultConfig(recyclerView, WaterMarkUtil.getWaterMarkText(),
                        WaterMarkUtil.getMaskedUserId());
            }
        } else {
            WaterMarkUtil.clearWaterMarkAsync(recyclerView);
        }
    }

    @Override
    public void initPresenter() {
        // The presenter is not kept in a field; it is reachable only through the listener, which
        // also receives the base class's cardTemplateFactory.
        ContentPresenter presenter = new ContentPresenter(DriveContentFragment.this);
        uiMsgListener = new ContentUiMsgListener(presenter, cardTemplateFactory);
    }

    /**
     * on attach
     *
     * @param context context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        VaLog.log(TAG, "onAttach");
        if (context instanceof  DriveModeMainActivity) {
            mainActivity = (DriveModeMainActivity) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forced so the watermark is redrawn even though the list already has a background from
        // before the change.
        refreshWaterMark(true);
    }

    /**
     * on create view
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState state
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The base class inflates the view and sets up the adapter first; the observer is
        // registered afterwards, so a null adapter at this point means no watermark observer is
        // registered.
        final View view = super.onCreateView(inflater, container,
                savedInstanceState);
        // register watermark update observer
        registerAdapterObserverIfNeeded();
        return view;
    }

    /**
     * update ui
     *
     * @param entry view entry
     * @param isNewSession old or new
     */
    @Override
    public void updateUi(ViewEntry entry, boolean isNewSession) {
        super.updateUi(entry, isNewSession);
        VaLog.log(TAG, "isNewSession {}", isNewSession);
        // currentEnabledViewEntry is the base class's state after super.updateUi has processed the
        // entry.
        if (currentEnabledViewEntry != null) {
            // show dialog content
            mainActivity.getMainPage().toDialogContent();
        }
    }

    /**
     * setup touch listener
     */
    @Override
    public void attachVaTouchListener() {
        // A new ScrollAction is created before the listener is installed, so no gesture state
        // carries over from an earlier attachment.
        scrollAction = new ScrollAction();
        recyclerView.setOnVaTouchListener(vaTouchListener);
    }

    public final void registerAdapterObserverIfNeeded() {
        if (!FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        // The Optional skips registration when the adapter is null.
        Optional.ofNullable(getIaListAdapter()).ifPresent(this::registerDataObserver);
    }
}
