/*
 * Shows chip activities in a RecyclerView; when chipsMode is "1" a single toolbox item follows the
 * data items. getItemCount, getItemViewType and onBindViewHolder all treat position ==
 * activities.size() as that toolbox slot, so the three checks must stay in step. Data chips get
 * text, icon and a selected or unselected look chosen by type through ChipsJumpUtils. Clicks go to
 * ChipsJumpUtils.onChipClick or open CommonActivity, and are then reported with reportId through
 * CommonOperationReport.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.staticchips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ChipsJumpUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class StaticChipsAdapter extends RecyclerView.Adapter<StaticChipsViewHolder> {

    public List<ActivitiesPayload.Activity> activities = new ArrayList<>();
    public Activity hostActivity;
    public String reportId;
    public boolean mIsDarkMode = false;
    /**
     * Distinct from the default view type 0 returned by the base adapter, so toolbox and chip
     * views are never recycled into each other.
     */
    private static final int TOOLBOX_TYPE = 100;
    public String chipsMode;

    public StaticChipsAdapter(Activity hostActivity, String chipsMode) {
        this.hostActivity = hostActivity;
        this.chipsMode = chipsMode;
    }

    @Override
    public int getItemViewType(int position) {
        // 工具箱模式下的最后一项
        if (TextUtils.equals(chipsMode, "1") && position
            == activities.size()) {
            return TOOLBOX_TYPE;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public StaticChipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TOOLBOX_TYPE) {
            // Both layouts are wrapped in the same holder class, which looks up its views by id in
            // whichever layout was inflated.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aitools_chips_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.static_chips_layout, parent, false);
        }
        return new StaticChipsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StaticChipsViewHolder holder, int position) {
        // 最后一个显示工具箱
        if (TextUtils.equals(chipsMode, "1") && position == activities.size()) {
            // showIconResource hides the text view; this is harmless because toolbox holders are
            // only rebound at the toolbox slot.
            holder.showIconResource(R.drawable.toolbox_normal);
            // 6 dp is converted to pixels and applied on all four sides of the root layout.
            int padding = VaUtils.dp2px(AppConfig.getAppContext(), 6.0f);
            holder.getRootLayout().setPadding(padding, padding, padding, padding);
            holder.itemView.setContentDescription(hostActivity.getString(R.string.xiaoyi_tools));
            holder.itemView.setOnClickListener(
                view -> {
                    // The toolbox click opens CommonActivity via start5 with a fixed string and
                    // reports with a null activity, marking it as the toolbox.
                    CommonActivity.start5(holder.itemView.getContext(),
                        "Celia_Skills");
                    // 上报点击埋点
                    CommonOperationReport.reportAgentChips(null, chipsMode, reportId);
                }
            );
            return;
        }
        ActivitiesPayload.Activity activity = activities.get(position);
        // Before returning here, the holder's text, icon, state and click listener are reset so
        // nothing from its previous bind remains.
        if (activity.parameters == null) {
            VaLog.warn("StaticChipsAdapter", "activityParameters == null");
            holder.setContentText(activity.content);
            holder.loadIcon(activity.icon);
            holder.applyChipState(false, mIsDarkMode);
            holder.itemView.setOnClickListener(null);
            return;
        }

        holder.setContentText(activity.content);
        // 加载icon图标
        holder.loadIcon(activity.icon);
        // 展示状态
        boolean applyState = false;
        // A null type is mapped to "" because switching on a null String throws
        // NullPointerException; unknown types fall through and stay unselected.
        switch (activity.type == null ? "" : activity.type) {
            case "SWITCH":
                applyState = ChipsJumpUtils.isSwitchOn(activity, chipsMode);
                break;
            case "status":
                applyState = ChipsJumpUtils.isStatusInfoSelected(activity, chipsMode);
                break;
            case "agentSetting":
                applyState = ChipsJumpUtils.isAgentOptionSelected(activity, chipsMode);
                break;
            default:
                break;
        }
        // 显示选中或者非选中的界面
        holder.applyChipState(applyState, mIsDarkMode);
        // The listener passes the activity, host, this adapter and the bound position to
        // ChipsJumpUtils, then reports the click.
        holder.itemView.setOnClickListener(v -> {
            // 跳转逻辑实现
            ChipsJumpUtils.onChipClick(activity, hostActivity, this,
                position, chipsMode);
            // 上报点击埋点
            CommonOperationReport.reportAgentChips(activity, chipsMode, reportId);
        });
    }

    @Override
    public int getItemCount() {
        // Mode "1" adds one slot, so even an empty activity list still shows the toolbox item
        // alone.
        if (TextUtils.equals(chipsMode, "1")) {
            return activities.size() + 1;
        }
        return activities.size();
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * Only stores the flag; the new theme appears on the next bind, not on chips already shown.
     */
    public void setDarkMode(boolean darkMode) {
        mIsDarkMode = darkMode;
    }

    public void setActivities(List<ActivitiesPayload.Activity> items) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // notifyDataSetChanged then rebinds every item.
        this.activities = new ArrayList<>(items);
        notifyDataSetChanged();
    }
}
