/*
 * Shows discovery tabs as a single-row grid and opens the page that matches a tapped tab. The list
 * constructor builds the layout manager, adapter and click handler. Each tap must pass network,
 * login, network-init and double-tap checks; then jumpSecondPage routes by tab id either to a
 * second-page activity through jump or to the listener set with setOnItemClickListener. jump logs
 * the click for analytics and adds the tab name, tab id and layout id as extras before starting
 * the activity.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryGoldenRegionItemBinding;
import com.huawei.hiscenario.discovery.allskills.DiscoveryAllSkillsActivity;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPage2Activity;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityActivity;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public class GoldenRegionView extends HwRecyclerView {
    /**
     * Minimum gap in milliseconds between two taps that may navigate.
     */
    private static final long TIME_INTERVAL = 1000;

    /**
     * Static, so one tap throttle is shared by every GoldenRegionView in the process rather than
     * kept per view.
     */
    private static long mLastClickTime;

    private GoldenRegionAdapter mAdapter;

    private GridLayoutManager mLayoutManager;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Added as an extra to every activity started by jump; only the list constructor sets it.
     */
    private long mLayoutId;

    /**
     * Forces zero offsets on every side, so tabs sit edge to edge with no decoration spacing.
     */
    private RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, 0);
        }
    };

    /**
     * Only this constructor calls init; views built from XML keep no layout manager, adapter or
     * click handler.
     */
    public GoldenRegionView(List<TabInfo> list, Context context, long layoutId) {
        this(context, null);
        mLayoutId = layoutId;
        init(list, context);
    }

    public GoldenRegionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldenRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void enterOriginalCommunity(Context context, TabInfo info) {
        Intent intent = new Intent(context, UgcCommunityActivity.class);
        intent.putExtra("tabName", info.getTabName());
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    private void init(List<TabInfo> list, Context context) {
        // A null or empty list leaves the view without layout manager, adapter or click handler.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        addItemDecoration(mItemDecoration);

        if (mLayoutManager == null) {
            // Span count equals the tab count, so all tabs share one row in equal columns; for
            // example, five tabs give five columns.
            mLayoutManager = new GridLayoutManager(context, list.size());
        }
        setLayoutManager(mLayoutManager);

        mAdapter = new GoldenRegionAdapter(list);
        setAdapter(mAdapter);

        // Checks run in this order, and each failure shows its own toast and stops the tap: no
        // connection, account not logged in, network layer not initialised.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!WiFiUtil.isNetworkConnected(context)) {
                ToastHelper.showToast(R.string.hiscenario_network_no);
                return;
            }
            HiScenario hiScenario = HiScenario.INSTANCE;
            if (!hiScenario.tryAccountLoggedIn()) {
                ToastHelper.showToast(R.string.hiscenario_not_login_toast);
                return;
            }
            if (!hiScenario.isNetworkInit()) {
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                return;
            }
            if (!CollectionUtils.isEmpty(list) && position < list.size()) {
                // isFastClick returns true when the tap is allowed, so a false result drops a tap
                // that comes less than a second after the previous one.
                if(!isFastClick()) {
                    return;
                }
                jumpSecondPage(list.get(position), context);
            }
        });
    }

    /**
     * Returns true when at least TIME_INTERVAL ms have passed since the last call. The time is
     * stored on every call, rejected ones included, so tapping steadily every 600 ms lets only the
     * first tap through, because each gap of 600 is below 1000.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = time - mLastClickTime >= TIME_INTERVAL;
        mLastClickTime = time;
        return isFastClick;
    }

    private void jump(TabInfo data, Context context, Intent intent) {
        if (data == null) {
            return;
        }
        // The analytics event is sent before the tab-id check, so taps on tab 416 are logged too,
        // with the result field fixed to succ.
        BiUtils.getHiScenarioClick("click_discovery_golden_region_tab", "page_discover_scenario",
                "", BiUtils.getTabIdNameJson(String.valueOf(data.getTabId()),
                        data.getTabName()), "succ", "", "");
        if (data.getTabId() == 416) {
            ToastHelper.showToast(R.string.hiscenario_soft_ware_not_support);
            return;
        }

        // Adds the tab id, tab name and mLayoutId on top of any extras the caller already put,
        // such as the view type in the default case; jumpSecondPage chose the target activity.
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.putExtra("hiscenario_discovery_tab_name", data.getTabName());
        safeIntent.putExtra("hiscenario_discovery_tab_id", data.getTabId());
        safeIntent.putExtra("hiscenario_discovery_layout_id", mLayoutId);
        SafeIntentUtils.safeStartActivity(context, safeIntent);
    }

    private void jumpSecondPage(TabInfo data, Context context) {
        String tabId = String.valueOf(data.getTabId());
        // Tabs without cards open nothing, not even the listener case; this check also ensures the
        // default case can read card 0.
        if (CollectionUtils.isEmpty(data.getCardInfoList())) {
            return;
        }
        // The id is compared as a string. 427 and 432 open their own activities, 425 goes to the
        // outside listener and starts nothing here, and every other id opens the generic second
        // page.
        switch (tabId) {
            case "427":
                jump(data, context, new Intent(context, DiscoverySecondPage2Activity.class));
                break;
            case "432": // 全部技能
                jump(data, context, new Intent(context, DiscoveryAllSkillsActivity.class));
                break;
            case "425":
                // With no listener set, a tap on this tab does nothing even after passing all
                // checks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(data);
                }
                break;
            default: // 默认二级Page
                Intent intent = new Intent(context, DiscoverySecondPageActivity.class);
                intent.putExtra("hiscenario_discovery_tab_view_type",
                        data.getCardInfoList().get(0).getViewType());
                jump(data, context, intent);
                break;
        }
    }

    /**
     * Null until init has run with a non-empty list.
     */
    public GoldenRegionAdapter getMAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class GoldenRegionAdapter extends BaseQuickAdapter<TabInfo, BaseViewHolder> {
        public GoldenRegionAdapter(List<TabInfo> list) {
            super(R.layout.hiscenario_discovery_golden_region_item, list);
        }

        @Override
        public void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
            // Creates the data binding once per holder, so convert can fetch it with getBinding.
            DataBindingUtil.bind(viewHolder.itemView);
        }

        @Override
        public void convert(BaseViewHolder helper, TabInfo item) {
            HiscenarioDiscoveryGoldenRegionItemBinding binding =
                    DataBindingUtil.getBinding(helper.itemView);
            // Null when the item layout is not a data-binding layout; then only the tab name text
            // below is set.
            if (binding != null) {
                binding.setData(item);
                binding.executePendingBindings();
            }

            // Runs after executePendingBindings, so this text replaces anything the binding wrote
            // to the same view. The cast expects container_of_press in the item layout to be an
            // ExRelativeLayout that contains tab_name.
            ExRelativeLayout view = helper.getView(R.id.container_of_press);
            HwTextView textView = view.findViewById(R.id.tab_name);
            textView.setText(StringUtils.getTwelveCharacters(item.getTabName(),10));
        }
    }

    /**
     * Receives only those taps on tab 425 that pass every check in the click handler.
     */
    public interface OnItemClickListener {
        void onClick(TabInfo data);
    }
}
