/*
 * Adapts a Plan's directives into list rows. Each row shows an icon, a title, an optional
 * subtitle, and either a checkbox (unsaved plan) or a more group (saved plan). Tapping a row on an
 * unsaved plan flips that PlanItem's checked flag and pushes the new checked total to the
 * listener; on a saved plan the tap is a jump. Either way the tap is submitted as an
 * "event_manage" itemClick action and reported. setSaved and setItemsEnabled must be called before
 * rows are bound, because getView reads those fields.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.eventmanager;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.xiaoyiapp.databinding.EventManagerItemLayoutBinding;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.Plan;
import com.huawei.vassistant.xiaoyiapp.eventmanager.bean.PlanItem;

import java.util.Map;
import java.util.function.Consumer;

/**
 * 日历事件卡片列表适配器
 *
 */
public class PlanListAdapter extends BaseAdapter {
    /**
     * Shared with the view holder. Rows read its directives list directly, and check toggles are
     * written into its items.
     */
    public final Plan plan;
    public boolean saved;

    public boolean enabled;

    /**
     * Receives the number of checked directives once when set and again after each toggle on an
     * unsaved plan.
     */
    public Consumer<Integer> checkedCountListener;

    /**
     * 日历事件卡片列表适配器
     *
     * @param plan 日程管理类
     */
    public PlanListAdapter(Plan plan) {
        this.plan = plan;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        // A new binding is inflated on every call and convertView is ignored. Each row therefore
        // reflects the current saved and enabled fields and starts from the layout defaults.
        EventManagerItemLayoutBinding binding = EventManagerItemLayoutBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false);
        view = binding.getRoot();
        bindItem(binding, getItem(position), position);
        return view;
    }

    public final void bindItem(final EventManagerItemLayoutBinding binding,
        final PlanItem planItem, final int position) {
        // The enabled state is applied before the null check, so even a row with no item gets it.
        VaUtils.setViewEnable(binding.getRoot(), enabled, true);
        if (planItem == null) {
            return;
        }
        binding.image.setImageResource(getItemIconId(planItem));
        binding.title.setText(planItem.getTitle());
        binding.subTitle.setText(planItem.getSubTitle());
        binding.subTitle.setVisibility(TextUtils.isEmpty(planItem.getSubTitle())
            ? View.GONE : View.VISIBLE);
        binding.checkBox.setVisibility(saved ? View.GONE : View.VISIBLE);
        binding.checkBox.setChecked(planItem.isChecked());
        binding.moreGroup.setVisibility(saved ? View.VISIBLE : View.GONE);
        SuperFontSizeUtil.setTextSizeForViews(1.3f, binding.title, binding.subTitle);
        // Only the last row hides its divider. INVISIBLE keeps the row's spacing, and since rows
        // are never recycled, other rows keep the layout's default divider.
        if (position == getCount() - 1) {
            binding.divider.setVisibility(View.INVISIBLE);
        }
        binding.getRoot().setOnClickListener(view ->
            onItemClick(position, planItem, binding, view));
    }

    public final void onItemClick(int position, PlanItem planItem,
        EventManagerItemLayoutBinding binding, View view) {
        CardOperationResponse response = new CardOperationResponse("event_manage", "itemClick");
        VaLog.debug("PlanListAdapter", "position {} currentIsChecked {}",
            position, planItem.isChecked());
        Map<String, String> map = new ArrayMap<>();
        // Example: an item of type T at position 2 is reported as "{T:2}".
        map.put("taskcard", "{" + planItem.getType() + ":" + position + "}");
        if (!saved) {
            boolean isChecked = planItem.isChecked();
            // The option names the action taken: an item that was checked reports "UnCheck", and
            // an unchecked one reports "select".
            map.put("option", isChecked ? "UnCheck" : "select");
            binding.checkBox.setChecked(!isChecked);
            planItem.setChecked(!isChecked);
            response.addPayloadProperty("entryClickValue", "check");
            if (checkedCountListener != null) {
                // Recounts over all directives instead of tracking a difference, so the total
                // always matches the item states. Example: toggling the third of three items while
                // two are checked gives 3.
                int checkCount = (int) plan.getDirectives().stream()
                    .filter(PlanItem::isChecked)
                    .count();
                checkedCountListener.accept(checkCount);
            }
        } else {
            response.addPayloadProperty("entryClickValue", "jump");
        }

        // Read after the toggle, so on an unsaved plan this is the new state. On a saved plan it
        // is the unchanged flag.
        response.addPayloadProperty("clickResult", String.valueOf(planItem.isChecked()));
        response.addPayloadProperty("index", String.valueOf(position));
        AppManager.SDK.submitIntentionAction(response);
        // 卡片点击后上报
        OperationPageReportUtils.reportConversationEvent(BusinessSession.getSessionId(), 1,
            plan.getReportName(), "native", map);
    }

    public static int getItemIconId(PlanItem item) {
        String imageName = item.getImageName();
        // An empty image name falls back to ic_event_calendar. Resources.getIdentifier returns 0
        // when the app package has no drawable with that name.
        imageName = TextUtils.isEmpty(item.getImageName()) ? "ic_event_calendar" : imageName;
        return AppConfig.getAppContext().getResources().getIdentifier(imageName, "drawable",
            AppConfig.getAppContext().getPackageName());
    }

    /**
     * Get an item.
     *
     * @param index index
     * @return PlanItem
     */
    @Override
    public PlanItem getItem(int index) {
        // Out-of-range indexes return null, which bindItem tolerates.
        if (index < 0 || index >= getCount()) {
            return null;
        }
        return plan.getDirectives().get(index);
    }

    @Override
    public int getCount() {
        // The count comes straight from the directives list, which must not be null here.
        return plan.getDirectives().size();
    }

    /**
     * Set the saved flag to show the more button at the end.
     *
     * @param isItemsSaved isItemsSaved
     */
    public void setSaved(boolean isItemsSaved) {
        this.saved = isItemsSaved;
    }

    /**
     * Set the item enable flag.
     *
     * @param enabled enabled
     */
    public void setItemsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCheckedCountListener(Consumer<Integer> listener) {
        checkedCountListener = listener;
        // The listener fires immediately with the current checked count, so the caller's state is
        // initialized without waiting for a tap.
        if (listener != null) {
            listener.accept((int) plan.getDirectives().stream()
                .filter(PlanItem::isChecked)
                .count());
        }
    }
}
