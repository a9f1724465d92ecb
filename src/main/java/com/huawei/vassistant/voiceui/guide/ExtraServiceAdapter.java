/*
 * Shows each ExtraServiceInfo of the privacy dialog as a titled checkbox. A holder first shows a
 * state stored through ExtraServiceUtil and otherwise falls back to key-value storage. Toggling
 * writes the state back through ExtraServiceUtil, and toggling the user experience plan item also
 * tells a registered listener. In the activity that listener refreshes the list, which lets
 * computeVisibility hide the location experience item while the user experience plan is off.
 */
package com.huawei.vassistant.voiceui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceInfo;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议弹窗列表适配器
 *
 */
public class ExtraServiceAdapter extends RecyclerView.Adapter<ExtraServiceAdapter.ExtraServiceViewHolder> {

    // 用户体验计划Switch开关改变回调接口
    public interface OnUserExperienceCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }

    public static class ExtraServiceViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public View contentView;

        public ExtraServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.extra_content_view);
            this.checkBox = itemView.findViewById(R.id.extra_permission_item);
        }

        public void bind(ExtraServiceInfo info) {
            // A state held by ExtraServiceUtil wins over storage; only when none exists is the
            // fusion switch key read.
            if (ExtraServiceUtil.hasSwitchState(info.getSwitchKey())) {
                checkBox.setChecked(ExtraServiceUtil.getSwitchState(info.getSwitchKey()));
            } else {
                String key = info.getFusionSwitchKey();
                // With the property enabled, state comes from secureKv. The cache key is an int
                // that counts as checked only when it is 1 (default 1), and other keys are strings
                // that count as checked only when exactly "true".
                if (FeatureCustUtil.propertyEnabled) {
                    if ("famanager_cache_status_new".equals(key)) {
                        int famanagerCacheAgree = AppManager.BaseStorage.secureKv.getInt("famanager_cache_status_new", 1);
                        checkBox.setChecked(famanagerCacheAgree == 1);
                    } else {
                        // The two location keys default to "false" and any other key to "true", so
                        // a missing location entry shows unchecked.
                        final String value = AppManager.BaseStorage.secureKv.getString(key, "fusion_assistant_location_recommendation_on".equals(key) || "fusion_assistant_location_experience_on".equals(key) ? "false" : "true");
                        checkBox.setChecked("true".equals(value));
                    }
                } else {
                    // Without the property, a missing entry shows checked.
                    checkBox.setChecked(AppManager.BaseStorage.appShareKvPrimary.getBoolean(key, true));
                }
            }
        }
    }

    /**
     * The adapter's own copy of the list, so later changes to the caller's list do not reach it.
     */
    public final List<ExtraServiceInfo> items = new ArrayList<>();

    // 用户体验计划switch开关事件通知
    public OnUserExperienceCheckedListener userExperienceListener;

    /**
     * 构造方法
     *
     * @param items 列表项
     */
    public ExtraServiceAdapter(List<ExtraServiceInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns GONE only when the property is enabled, the key is the location experience key and
     * the user experience plan is off. For example, a stored plan state of false gives GONE, while
     * no stored state and no secureKv entry fall back to "true" and give VISIBLE. Every other key
     * is VISIBLE.
     */
    public final int computeVisibility(String key) {
        if (FeatureCustUtil.propertyEnabled && "fusion_assistant_location_experience_on".equals(key)) {
            boolean visibility;
            if (ExtraServiceUtil.hasSwitchState("user_experience_plan_switch")) {
                visibility = ExtraServiceUtil.getSwitchState("user_experience_plan_switch");
            } else {
                visibility = "true".equals(AppManager.BaseStorage.secureKv.getString("fusion_assistant_user_experience_plan_on", "true"));
            }
            if (!visibility) {
                return View.GONE;
            }
        } else {
            return View.VISIBLE;
        }
        return View.VISIBLE;
    }

    public final void onItemCheckedChanged(ExtraServiceInfo item, CompoundButton buttonView, boolean isChecked) {
        // The state is stored under the switch key, while the notification check uses the fusion
        // switch key.
        ExtraServiceUtil.putSwitchState(item.getSwitchKey(), isChecked);
        notifyUserExperienceChecked(item.getFusionSwitchKey(), isChecked);
    }

    public final void notifyUserExperienceChecked(String key, boolean isChecked) {
        // Fires only for the user experience plan item, only with the property enabled, and only
        // once a listener is set.
        if (FeatureCustUtil.propertyEnabled
                && "fusion_assistant_user_experience_plan_on".equals(key)
                && null != userExperienceListener) {
            userExperienceListener.onCheckedChanged(isChecked);
        }
    }

    @NonNull
    @Override
    public ExtraServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.extra_permission_item, viewGroup, false);

        return new ExtraServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExtraServiceViewHolder holder, int position) {
        // An out-of-range position leaves the holder unchanged.
        if (position < 0 || position > items.size() - 1) {
            return;
        }
        ExtraServiceInfo item = items.get(position);

        holder.checkBox.setText(item.getTitle());
        // The listener is replaced before bind, so the setChecked calls in bind fire this item's
        // listener rather than one left from the item this holder showed earlier. Such a call
        // stores the shown state under this item's key.
        holder.checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            onItemCheckedChanged(item,checkBox,isChecked);
        });
        holder.bind(item);

        int visibility = computeVisibility(item.getFusionSwitchKey());
        holder.checkBox.setVisibility(visibility);

        // A hidden row drops its minimum height to 0 so it takes no space, while a visible row is
        // kept at least cs_48_dp tall.
        if (visibility == View.VISIBLE) {
            int height = AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.cs_48_dp);
            holder.contentView.setMinimumHeight(height);
        } else {
            holder.contentView.setMinimumHeight(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnUserExperienceCheckedListener(OnUserExperienceCheckedListener listener) {
        this.userExperienceListener = listener;
    }

}
