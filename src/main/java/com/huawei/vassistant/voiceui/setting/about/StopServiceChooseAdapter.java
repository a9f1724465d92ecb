/*
 * Backs a checkbox list of sub-services for choosing services to stop. Items whose privacy flag is
 * off are shown checked and disabled and are counted as fixed when first bound. Items whose flag
 * is on can be toggled, and a toggle updates selectedCount and selectedServices through
 * onItemCheckedChanged. After each toggle the listener is told whether selectedCount exceeds
 * fixedCount, that is, whether the user has picked at least one service of their own.
 */
package com.huawei.vassistant.voiceui.setting.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StopServiceChooseAdapter extends RecyclerView.Adapter<StopServiceChooseAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setItems; adapter positions index straight into this list.
     */
    public List<SubService> items = new ArrayList<>();

    public final List<SubService> selectedServices = new ArrayList<>();

    /**
     * Fixed items plus user-checked items. For example, two bound fixed rows and one checked row
     * give 3, against a fixedCount of 2.
     */
    public int selectedCount = 0;

    public int fixedCount = 0;

    /**
     * Names already counted as fixed, so a row rebound after scrolling does not raise the counters
     * again.
     */
    private final Set<String> countedFixedNames = new HashSet<>();

    public OnButtonEnabledChangedListener buttonEnabledListener;

    public List<SubService> getSelectedServices() {
        return selectedServices;
    }

    public boolean isSelectionFull() {
        // True only when the count is exactly 4, with fixed items included in that count.
        return selectedCount == 4;
    }

    /**
     * 判断服务是否已选择
     *
     * @param serviceName 服务名称
     * @return true选择，false未选择
     */
    public boolean hasSelectedService(String serviceName) {
        return selectedServices.stream().anyMatch(s -> matchesServiceName(serviceName, s));
    }

    public static boolean matchesServiceName(String other, SubService service) {
        // Compares names ignoring case, so "Music" matches "music".
        return service.getName().equalsIgnoreCase(other);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void onItemCheckedChanged(ViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        int position = holder.getAbsoluteAdapterPosition();
        SubService stopServiceItem = items.get(position);
        // Disabled boxes are skipped: fixed rows, and enabled rows whose state is being restored
        // during binding.
        if (!holder.checkBox.isEnabled()) {
            return;
        }
        if (isChecked) {
            selectedCount++;
            selectedServices.add(stopServiceItem);
        } else {
            selectedCount--;
            // Removal relies on SubService equality with the object that was added when the box
            // was checked.
            selectedServices.remove(stopServiceItem);
        }
        if (this.buttonEnabledListener != null) {
            // With fixedCount 2, checking one box makes selectedCount 3 and enables the button;
            // unchecking it drops the count back to 2 and disables it.
            this.buttonEnabledListener.onButtonEnabledChanged(selectedCount > fixedCount);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull StopServiceChooseAdapter.ViewHolder holder, int position) {
        SubService item = items.get(position);
        // A privacy flag that is off marks the item as fixed and preselected. It adds once to both
        // counters but never to selectedServices.
        boolean flag = PrivacyHelper.isPrivacyFlagOn(item.getPrivacyFlag());
        if (!flag && countedFixedNames.add(item.getName())) {
            selectedCount++;
            fixedCount++;
        }
        HwCheckBox checkBox = holder.checkBox;
        if (PrivacyHelper.isPrivacyFlagOn(item.getPrivacyFlag())) {
            // The box is disabled while its checked state is restored, so the change listener's
            // isEnabled check skips this bind-time change.
            checkBox.setEnabled(false);
            checkBox.setChecked(selectedServices.contains(item));
            checkBox.setEnabled(true);
        } else {
            // Fixed rows stay disabled, so their checked state never reaches the counters through
            // the change listener.
            checkBox.setEnabled(false);
            checkBox.setChecked(true);
        }
        checkBox.setText(item.getName());
    }

    @NotNull
    @Override
    public StopServiceChooseAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.about_stop_service_list_item, parent, false);
        StopServiceChooseAdapter.ViewHolder viewHolder = new StopServiceChooseAdapter.ViewHolder(itemView);
        // 设置监听项
        viewHolder.checkBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onItemCheckedChanged(viewHolder, buttonView, isChecked));
        return viewHolder;
    }

    public void setItems(List<SubService> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnButtonEnabledChangedListener(OnButtonEnabledChangedListener listener) {
        this.buttonEnabledListener = listener;
    }

    public interface OnButtonEnabledChangedListener {
        /**
         * 是否可用状态改变
         *
         * @param isEnabled 是否可用
         */
        void onButtonEnabledChanged(boolean isEnabled);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public HwCheckBox checkBox;

        public ViewHolder(@NonNull @NotNull View root) {
            super(root);
            checkBox = root.findViewById(R.id.stop_service_checkbox);
            // Reset before onCreateViewHolder attaches the change listener, so this initial state
            // is never counted.
            checkBox.setChecked(false);
        }
    }
}
