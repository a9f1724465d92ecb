/*
 * Renders a flat list of DeviceItem rows in a RecyclerView, with each row's viewType choosing one
 * of four layouts: a single device, a device group, a checkable sub-device or a house title.
 * setDevices swaps in the list and redraws it, and onCreateViewHolder records the Context that
 * every bind later reads for resources. Clicks on device, group and sub-device rows go to the one
 * DeviceActionListener along with the adapter position and view type. Sub-device rows also toggle
 * their checked state, which needs the listener to be a BaseDeviceSelectPresenter.
 */
package com.huawei.wisescenario.fragment.create.deviceselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.BaseDeviceSelectPresenter;
import com.huawei.hiscenario.DeviceItem;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.BaseHolder> {
    /**
     * Taken from the inflated row and read by every bind; RecyclerView creates a holder before it
     * binds it, so this is set by the time any bind runs.
     */
    public Context context;

    /**
     * Row data in display order; setDevices replaces this reference rather than copying the list.
     */
    public List<DeviceItem> devices = new ArrayList<>();

    /**
     * Receives row clicks; sub-device toggles cast it to BaseDeviceSelectPresenter, so it must be
     * that type whenever sub-device rows can be clicked.
     */
    public DeviceActionListener listener;

    /**
     * Used only to reach its Activity for runOnUiThread when loading icons; getActivity is
     * dereferenced directly, so the fragment must be attached while rows bind.
     */
    public Fragment fragment;

    public DeviceAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View root = null;
        BaseHolder holder = null;
        // viewType 0 is a device row, 1 a device group, 2 a sub-device with a check box and 3 a
        // house title; any other value leaves both root and holder null.
        switch (viewType) {
            case 0: {
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hiscenario_item_scenecreate_device_list, viewGroup, false);
                holder = new DeviceHolder(root);
                break;
            }
            case 1: {
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hiscenario_item_scenecreate_device_group_list, viewGroup,
                    false);
                holder = new DeviceGroupHolder(root);
                break;
            }
            case 2: {
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hiscenario_item_scenecreate_sub_device, viewGroup, false);
                holder = new SubDeviceHolder(root);
                break;
            }
            case 3: {
                root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hiscenario_house_title_text, viewGroup, false);
                holder = new HouseHolder(root);
                break;
            }
            default:
                break;
        }
        if (root != null) {
            context = root.getContext();
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type stored on each item, so the list itself decides which holder layout each
        // position gets.
        return devices.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder baseHolder, int position) {
        baseHolder.bind(devices.get(position), position);
    }

    public void setListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    public void setDevices(List<DeviceItem> devices) {
        this.devices = devices;
        // Redraws every row, because no finer-grained change is known here.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (devices != null) {
            return devices.size();
        } else {
            return 0;
        }
    }

    /**
     * Callback for row clicks: view is the child that was clicked, which tells the row body apart
     * from the search icon, and holder is the ViewHolder it belongs to.
     */
    public interface DeviceActionListener {
        void onActionSelected(View view, int position, int viewType, RecyclerView.ViewHolder holder);
    }

    /**
     * Non-static, so holders reach the adapter's context, fragment, listener and devices directly.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Fills the holder from one item; position sets the top margin, and row 0 gets none.
         */
        public abstract void bind(DeviceItem device, int position);
    }

    /**
     * Single-device row; the whole row and its search icon both report clicks through the same
     * onClick, told apart by the view passed on.
     */
    public class DeviceHolder extends BaseHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;

        public HwImageView icon;

        public HwTextView nameText;

        public HwTextView familyGroupText;

        public HwTextView locationText;

        public HwTextView offlineText;

        public View searchIconContainer;

        public View searchIcon;


        public DeviceHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.create_add_action_item_device);
            icon = view.findViewById(R.id.create_add_action_item_device_icon);
            nameText = view.findViewById(R.id.create_add_action_item_device_name);
            familyGroupText = view.findViewById(R.id.create_add_action_item_family_group);
            locationText = view.findViewById(R.id.create_add_action_item_device_location);
            offlineText = view.findViewById(R.id.create_add_action_item_device_offline);
            searchIconContainer = view.findViewById(R.id.create_add_action_item_device_search_icon_container);
            searchIcon = view.findViewById(R.id.create_add_action_item_device_search_icon);
            itemLayout.setOnClickListener(this);
            searchIconContainer.setOnClickListener(this);
        }

        @Override
        public void bind(DeviceItem device, int position) {
            // Example: position 0 gets margins 0,0,0,0, while position 5 gets only a top margin
            // equal to the dp_12 dimension in pixels, which spaces rows apart.
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, margin, 0, 0);
            }
            itemLayout.setLayoutParams(layoutParams);
            // Icon loading goes through the Activity's runOnUiThread, which runs it at once when
            // bind is already on the UI thread.
            fragment.getActivity().runOnUiThread(() -> {
                loadIcon(device);
            });
            // A null name leaves whatever text this recycled holder showed last.
            if (device.name != null) {
                nameText.setText(device.name);
            }
            if ("4".equals(device.deviceState)) {
                // 设备状态为"4"时隐藏位置和离线标识
                locationText.setVisibility(View.INVISIBLE);
                offlineText.setVisibility(View.INVISIBLE);
            } else {
                if (device.location != null) {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(device.location);
                }
                // Any status other than exactly "online", including null, shows the offline label.
                offlineText.setVisibility("online".equals(device.status) ? View.GONE : View.VISIBLE);
            }
            // The family label appears only when groupType equals "family".
            familyGroupText.setVisibility("family".equals(device.groupType) ? View.VISIBLE : View.GONE);
            // The search icon is shown and clickable only for types that DiscoveryConfig supports;
            // its drawable switches between normal and disabled depending on the online status.
            if (DiscoveryConfig.isDiscoverySupported(device.deviceTypeId, device.productId)) {
                searchIconContainer.setVisibility(View.VISIBLE);
                searchIconContainer.setClickable(true);
                searchIcon.setBackground("online".equals(device.status) ? context.getResources().getDrawable(
                    R.drawable.hiscenario_ic_search_normal) : context.getResources().getDrawable(R.drawable.hiscenario_ic_search_disable));
            } else {
                searchIconContainer.setVisibility(View.GONE);
                searchIconContainer.setClickable(false);
            }
        }

        private void loadIcon(DeviceItem device) {
            ImageLoader2.loadImage(device.iconUrl, icon, R.drawable.hiscenario_ic_device_default);
        }

        @Override
        public void onClick(View v) {
            // Passes the live adapter position, which can differ from the bound one if the list
            // changed since this row was bound.
            if (listener != null) {
                listener.onActionSelected(v, getAdapterPosition(), getItemViewType(), this);
            }
        }
    }

    /**
     * Group row; only the row body is clickable, and it shows two icons and a count of
     * sub-devices.
     */
    public class DeviceGroupHolder extends BaseHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;

        public HwImageView frontIcon;

        public HwImageView backIcon;

        public HwTextView nameText;

        public HwTextView locationText;

        public HwTextView groupCountText;

        public DeviceGroupHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.create_add_action_item_device);
            frontIcon = view.findViewById(R.id.create_add_action_item_device_icon_front);
            backIcon = view.findViewById(R.id.create_add_action_item_device_icon_back);
            nameText = view.findViewById(R.id.create_add_action_item_device_name);
            locationText = view.findViewById(R.id.create_add_action_item_device_location);
            groupCountText = view.findViewById(R.id.create_add_action_item_device_group_count);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void bind(DeviceItem device, int position) {
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, margin, 0, 0);
            }
            itemLayout.setLayoutParams(layoutParams);
            fragment.getActivity().runOnUiThread(() -> {
                loadIcons(device);
            });
            if (device.name != null) {
                nameText.setText(device.name);
            }
            if (device.location != null) {
                locationText.setText(device.location);
            }
            // The count is written only for a non-empty subDevices list; a null or empty list
            // leaves the previous text in place.
            if (null != device.subDevices && device.subDevices.size() != 0) {
                groupCountText.setText(String.valueOf(device.subDevices.size()));
            }
        }

        /**
         * Both the front and back icons load the group's own iconUrl, so they show the same image.
         */
        private void loadIcons(DeviceItem device) {
            ImageLoader2.loadImage(device.iconUrl, frontIcon, R.drawable.hiscenario_ic_device_default);
            ImageLoader2.loadImage(device.iconUrl, backIcon, R.drawable.hiscenario_ic_device_default);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onActionSelected(v, getAdapterPosition(), getItemViewType(), this);
            }
        }
    }

    /**
     * House heading row with no click handling; the title width is capped at 18 ems.
     */
    public class HouseHolder extends BaseHolder {
        public HwTextView titleText;

        public HouseHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.house_title_subHeader);
            titleText.setMaxEms(18);
        }

        @Override
        public void bind(DeviceItem device, int position) {
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, margin, 0, 0);
            }

            if (device.houseTitle != null) {
                titleText.setText(device.houseTitle);
            }
        }
    }

    /**
     * Checkable sub-device row with three click targets: the text area and search icon go through
     * onClick, while the check-box hot area toggles through onCheckBoxClicked.
     */
    public class SubDeviceHolder extends BaseHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;

        public View searchIconContainer;

        public View textContainer;

        public View searchIcon;

        public HwImageView icon;

        public HwTextView nameText;

        public HwTextView familyGroupText;

        public HwTextView locationText;

        public View offlineView;

        public HwCheckBox checkBox;

        public View checkBoxHotArea;

        public SubDeviceHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.create_add_action_item_device);
            searchIconContainer = view.findViewById(R.id.create_add_action_item_device_search_icon_container);
            textContainer = view.findViewById(R.id.create_add_action_item_device_text_container);
            searchIcon = view.findViewById(R.id.create_add_action_item_device_search_icon);
            icon = view.findViewById(R.id.create_add_action_item_device_icon);
            nameText = view.findViewById(R.id.create_add_action_item_device_name);
            familyGroupText = view.findViewById(R.id.create_add_action_item_family_group);
            locationText = view.findViewById(R.id.create_add_action_item_device_location);
            offlineView = view.findViewById(R.id.create_add_action_item_device_offline);
            checkBox = view.findViewById(R.id.create_add_action_item_device_check_box);
            checkBoxHotArea = view.findViewById(R.id.create_add_action_item_device_check_box_hot_area);
            textContainer.setOnClickListener(this);
            searchIconContainer.setOnClickListener(this);
        }

        @Override
        public void bind(DeviceItem device, int position) {
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, margin, 0, 0);
            }
            itemLayout.setLayoutParams(layoutParams);
            fragment.getActivity().runOnUiThread(() -> {
                loadIcon(device);
            });
            if (device.name != null) {
                nameText.setText(device.name);
            }
            if ("4".equals(device.deviceState)) {
                // 设备状态为"4"时隐藏位置和离线标识
                locationText.setVisibility(View.INVISIBLE);
                offlineView.setVisibility(View.INVISIBLE);
            } else {
                if (device.location != null) {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(device.location);
                }
                offlineView.setVisibility("online".equals(device.status) ? View.GONE : View.VISIBLE);
            }
            // The hot-area listener is set again on every bind so that it captures this bind's
            // position and item; the check box itself only mirrors device.checked.
            checkBoxHotArea.setOnClickListener(v -> onCheckBoxClicked(position, device, v));
            checkBox.setChecked(device.checked);
            familyGroupText.setVisibility("family".equals(device.groupType) ? View.VISIBLE : View.GONE);
            // The search icon appears only for types that DiscoveryConfig supports, with the
            // normal or disabled drawable chosen by the online status.
            if (DiscoveryConfig.isDiscoverySupported(device.deviceTypeId, device.productId)) {
                searchIconContainer.setVisibility(View.VISIBLE);
                searchIcon.setBackground("online".equals(device.status) ? context.getResources().getDrawable(
                    R.drawable.hiscenario_ic_search_normal) : context.getResources().getDrawable(R.drawable.hiscenario_ic_search_disable));
            } else {
                searchIconContainer.setVisibility(View.GONE);
            }
        }

        private void loadIcon(DeviceItem device) {
            ImageLoader2.loadImage(device.iconUrl, icon, R.drawable.hiscenario_ic_device_default);
        }

        /**
         * Asks the presenter to flip the bound item's checked flag, then redraws every row so each
         * check box is read again from its item. Example: an unchecked item bound at position 4
         * leads to setDeviceChecked(4, true).
         */
        private void onCheckBoxClicked(int position, DeviceItem device, View view) {
            BaseDeviceSelectPresenter listenerPresenter = (BaseDeviceSelectPresenter) listener;
            listenerPresenter.setDeviceChecked(position, !device.checked);
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onActionSelected(view, getAdapterPosition(), getItemViewType(), this);
                if (view.getId() == R.id.create_add_action_item_device_search_icon_container) {
                    return;
                }
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 (NO_POSITION) when the holder has no valid
                // position, and a stale value can exceed the list size; both cases are skipped
                // here.
                if (0 <= position && position < devices.size()) {
                    BaseDeviceSelectPresenter listenerPresenter = (BaseDeviceSelectPresenter) listener;
                    listenerPresenter.setDeviceChecked(getAdapterPosition(), !devices.get(position).checked);
                }
            }
        }
    }
}
