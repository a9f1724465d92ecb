package com.huawei.hiscenario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.executelog.LogItemGroup;
import com.huawei.hiscenario.service.bean.executelog.ScenarioLogRespBean;
import com.huawei.hiscenario.util.CalendarUtil;

import java.util.List;

/**
 * The execution log by day: a group is one day, its children are that day's logs (title, time and
 * result). A tapped log is handed to the ScenarioSelectListener; expanding and collapsing are kept
 * on the group (LogItemGroup.expanded).
 */
public class LogListAdapter extends BaseExpandableListAdapter {
    public final Context context;

    public final List<LogItemGroup> groups;

    public final ScenarioSelectListener listener;

    public LogListAdapter(Context context, List<LogItemGroup> groups, ScenarioSelectListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    public interface ScenarioSelectListener {
        void onScenarioClicked(int groupPosition, int childPosition, String scenarioId, boolean isNeedJump);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ScenarioLogRespBean> children = getGroup(groupPosition).getMChildData();
        return children == null ? 0 : children.size();
    }

    @Override
    public LogItemGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ScenarioLogRespBean getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getMChildData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(R.layout.hiscenario_log_list_group, parent, false);
        TextView dayView = view.findViewById(R.id.hiscenario_log_group_day);
        dayView.setText(CalendarUtil.timeStampToDay(toMillis(getGroup(groupPosition).getTime())));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        View view = convertView != null ? convertView
            : LayoutInflater.from(context).inflate(R.layout.hiscenario_log_list_item, parent, false);
        ScenarioLogRespBean log = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.hiscenario_log_item_title)).setText(log.getTitle());
        ((TextView) view.findViewById(R.id.hiscenario_log_item_time)).setText(
            CalendarUtil.timeStampToHM(toMillis(log.getTs())));
        ((TextView) view.findViewById(R.id.hiscenario_log_item_result)).setText(log.getResult() == 0
            ? R.string.hiscenario_execute_scenario_log_success : R.string.hiscenario_execute_scenario_log_fail);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onScenarioClicked(groupPosition, childPosition, log.getScenarioId(), log.isNeedJump());
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        getGroup(groupPosition).setExpanded(true);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        getGroup(groupPosition).setExpanded(false);
    }

    // Log times come as millisecond timestamps in strings.
    private static long toMillis(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            FastLogger.error("bad log time");
            return 0L;
        }
    }
}
