/*
 * Renders a flat list of DeviceInfoVo items as four row kinds, picked by each item's item type: a
 * single device, a device group, a selectable sub-device and a house title.
 * setDeviceInfoListAndRefresh replaces the list and redraws everything. onCreateViewHolder
 * inflates the row layout and records the context and, when only a fragment was given, its
 * activity; each holder's bindView then reads both, so binding depends on a holder having been
 * created first. Row clicks and check toggles go to the ItemAbilityInjector set through
 * setItemAbilities. Sub-device rows in radio mode also clear the checked flag on every other item
 * in the shared list before reporting a selection.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.DevicePreQueryUtil;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.page.ability.deviceselect.vo.DeviceInfoVo;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.BaseHolder> {
    /**
     * Compared against each item's status: any other value, null included, shows the offline label
     * and the disabled search icon.
     */
    public static final String DEVICE_ONLINE = "online";
    private Activity activity;
    private Fragment fragment;
    /**
     * Overwritten from each newly inflated row view; holders read resources and drawables through
     * it.
     */
    private Context context;
    /**
     * Holds the caller's list itself rather than a copy, and sub-device holders write checked
     * flags straight into it. getItemCount reports 0 when the list is null.
     */
    private List<DeviceInfoVo> mList = new ArrayList();
    private ItemAbilityInjector itemAbilities;

    /**
     * onItemClick gets the clicked view, adapter position, view type and holder, so the receiver
     * can tell the row body from the search icon by view id. onItemCheckChanged gets the position
     * and the requested new state, which is always the negation of the item's current flag; the
     * adapter never sets the clicked item's own flag, so the receiver must store it.
     */
    public interface ItemAbilityInjector {
        void onItemClick(View view, int pos, int viewType, RecyclerView.ViewHolder holder);

        void onItemCheckChanged(int position, boolean isChecked);
    }

    /**
     * Returns the live list, so changes made through it appear only after a notify call.
     */
    public List<DeviceInfoVo> getDeviceInfoList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * The item's own type selects the holder in onCreateViewHolder: 0 device, 1 group, 2
     * sub-device, 3 house title.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType();
    }

    /**
     * Stores the reference and redraws every row, because nothing tracks which rows changed.
     */
    public void setDeviceInfoListAndRefresh(List<DeviceInfoVo> deviceInfoList) {
        this.mList = deviceInfoList;
        notifyDataSetChanged();
    }

    /**
     * Non-static inner class, so each holder reads the adapter's context, activity, list and
     * injector directly.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindView(DeviceInfoVo itemView, int position);
    }

    public void setItemAbilities(ItemAbilityInjector itemAbilities) {
        this.itemAbilities = itemAbilities;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // The position is passed on so that each row can drop its top margin when it is first in
        // the list.
        holder.bindView(mList.get(position), position);
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder baseViewHolder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_device_list, parent, false);
                baseViewHolder = new DeviceHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_device_group_list, parent, false);
                baseViewHolder = new DeviceGroupHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_item_scenecreate_sub_device, parent, false);
                baseViewHolder = new SubDeviceHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hiscenario_house_title_text, parent, false);
                baseViewHolder = new HouseHolder(view);
                break;
            default:
                break;
        }
        if (view != null) {
            // Set before any bindView runs for this holder, which is why bindView can use context
            // without checking it.
            context = view.getContext();
        }
        // The fragment's activity is fetched only while activity is still null. A non-null result
        // is kept from then on; a null result is tried again on the next holder creation.
        if (activity == null && fragment != null) {
            activity = fragment.getActivity();
        }
        return baseViewHolder;
    }

    public DeviceAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Binding posts icon loads through this activity. The fragment constructor leaves it to be
     * taken from the fragment when holders are created.
     */
    public DeviceAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Single device row. The row body goes through an anti-shake listener, while the search icon
     * container uses the plain onClick; both report through onItemClick.
     */
    public class DeviceHolder extends BaseHolder implements View.OnClickListener {
        private RelativeLayout relativeLayoutItemDevice;
        private HwImageView imageViewDeviceIcon;
        private HwTextView textViewDeviceName;
        private HwTextView textViewDeviceLocation;
        private HwTextView textViewDeviceOffline;
        private HwTextView tvFamilyGroup;
        private View imageViewDeviceSearchIconContainer;
        private View imageViewDeviceSearchIcon;
        /**
         * Only clicks that MultiClickUtils passes to onEffectiveClick reach the injector, with the
         * holder's current adapter position.
         */
        private MultiClickUtils.AntiShakeListener antiShakeListener = new MultiClickUtils.AntiShakeListener() {
            @Override
            public void onEffectiveClick(View view) {
                if (null != itemAbilities) {
                    itemAbilities.onItemClick(view, getAdapterPosition(), getItemViewType(), DeviceHolder.this);
                }
            }
        };

        public DeviceHolder(View itemView) {
            super(itemView);
            relativeLayoutItemDevice = itemView.findViewById(R.id.create_add_action_item_device);
            imageViewDeviceIcon = itemView.findViewById(R.id.create_add_action_item_device_icon);
            textViewDeviceName = itemView.findViewById(R.id.create_add_action_item_device_name);
            tvFamilyGroup = itemView.findViewById(R.id.create_add_action_item_family_group);
            textViewDeviceLocation = itemView.findViewById(R.id.create_add_action_item_device_location);
            textViewDeviceOffline = itemView.findViewById(R.id.create_add_action_item_device_offline);
            imageViewDeviceSearchIconContainer = itemView.findViewById(R.id.create_add_action_item_device_search_icon_container);
            imageViewDeviceSearchIcon = itemView.findViewById(R.id.create_add_action_item_device_search_icon);
            relativeLayoutItemDevice.setOnClickListener(antiShakeListener);
            imageViewDeviceSearchIconContainer.setOnClickListener(this);
        }

        @Override
        public void bindView(DeviceInfoVo mItemList, int position) {
            // The first row gets no top gap and every later row gets dp_12; for example, position
            // 0 gives margin 0 and position 3 gives marginPx. The params are rebuilt on every
            // bind, so a recycled view picks up the margin for its new position.
            int marginPx = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, position == 0 ? 0 : marginPx, 0, 0);
            relativeLayoutItemDevice.setLayoutParams(layoutParams);
            // Posted through the activity to the UI thread; the default device drawable is passed
            // as the error image.
            activity.runOnUiThread(() -> GlideUtils.loadWithError(
                mItemList.getDeviceIcon(), imageViewDeviceIcon,
                R.drawable.hiscenario_ic_device_default));
            // A null name leaves the text the view already had.
            if (mItemList.getDeviceName() != null) {
                textViewDeviceName.setText(mItemList.getDeviceName());
            }
            // Selected state is what TextView needs before it runs a marquee, when the layout
            // enables one.
            textViewDeviceName.setSelected(true);
            // Type "4" hides both location and offline label. INVISIBLE rather than GONE keeps
            // their space, so the row height stays the same.
            if ("4".equals(mItemList.getProtType())) {
                textViewDeviceLocation.setVisibility(View.INVISIBLE);
                textViewDeviceOffline.setVisibility(View.INVISIBLE);
            } else {
                if (mItemList.getDeviceLocation() != null) {
                    textViewDeviceLocation.setVisibility(View.VISIBLE);
                    textViewDeviceLocation.setText(mItemList.getDeviceLocation());
                }
                // The offline label is hidden only for an exact "online" status.
                textViewDeviceOffline.setVisibility(
                    DEVICE_ONLINE.equals(mItemList.getStatus()) ? View.GONE : View.VISIBLE);
            }
            // The family tag is shown only when the member role is exactly "family".
            tvFamilyGroup.setVisibility("family".equals(
                mItemList.getMemberRole()) ? View.VISIBLE : View.GONE);
            // The search container is shown and made clickable only for searchable devices. It
            // stays clickable when the device is offline; only the icon changes to the disabled
            // drawable.
            if (SceneFragmentHelper.isSupportSearch(
                mItemList.getDeviceType(), mItemList.getProdId())) {
                imageViewDeviceSearchIconContainer.setVisibility(View.VISIBLE);
                imageViewDeviceSearchIconContainer.setClickable(true);
                imageViewDeviceSearchIcon.setBackground(DEVICE_ONLINE.equals(
                    mItemList.getStatus()) ? context.getResources().getDrawable(R.drawable.hiscenario_ic_search_normal)
                        : context.getResources().getDrawable(R.drawable.hiscenario_ic_search_disable));
            } else {
                imageViewDeviceSearchIconContainer.setVisibility(View.GONE);
                imageViewDeviceSearchIconContainer.setClickable(false);
            }
        }

        /**
         * Wired only to the search icon container; the row body uses the anti-shake listener
         * instead.
         */
        @Override
        public void onClick(View view) {
            if (null != itemAbilities) {
                itemAbilities.onItemClick(view, getAdapterPosition(), getItemViewType(), this);
            }
        }
    }

    /**
     * House title row; setMaxEms caps the title width at 18 ems.
     */
    public class HouseHolder extends BaseHolder {
        private HwTextView textViewHouseName;

        public HouseHolder(View itemView) {
            super(itemView);
            textViewHouseName = itemView.findViewById(R.id.house_title_subHeader);
            textViewHouseName.setMaxEms(18);
        }

        @Override
        public void bindView(DeviceInfoVo mItemList, int position) {
            int marginPx = context.getResources().getDimensionPixelOffset(
                R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0 == position ? 0 : marginPx, 0, 0);
            // A null house name leaves the previous title text in place.
            if (mItemList.getDeviceHouse() != null) {
                textViewHouseName.setText(mItemList.getDeviceHouse());
            }
        }
    }

    /**
     * Group row. The whole row reports through onClick, and the group's one icon is loaded into
     * both the front and the back image views.
     */
    public class DeviceGroupHolder extends BaseHolder implements View.OnClickListener {
        private RelativeLayout relativeLayoutItemDevice;
        private HwImageView imageViewDeviceIconFront;
        private HwImageView imageViewDeviceIconBack;
        private HwTextView textViewDeviceName;
        private HwTextView textViewDeviceLocation;
        private HwTextView textViewSubDeviceCount;

        public DeviceGroupHolder(View itemView) {
            super(itemView);
            relativeLayoutItemDevice = itemView.findViewById(R.id.create_add_action_item_device);
            imageViewDeviceIconFront = itemView.findViewById(R.id.create_add_action_item_device_icon_front);
            imageViewDeviceIconBack = itemView.findViewById(R.id.create_add_action_item_device_icon_back);
            textViewDeviceName = itemView.findViewById(R.id.create_add_action_item_device_name);
            textViewDeviceLocation = itemView.findViewById(R.id.create_add_action_item_device_location);
            textViewSubDeviceCount = itemView.findViewById(R.id.create_add_action_item_device_group_count);
            relativeLayoutItemDevice.setOnClickListener(this);
        }

        @Override
        public void bindView(DeviceInfoVo mItemList, int position) {
            int marginPx = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, position == 0 ? 0 : marginPx, 0, 0);
            relativeLayoutItemDevice.setLayoutParams(layoutParams);
            activity.runOnUiThread(() -> {
                GlideUtils.loadWithError(mItemList.getDeviceIcon(),
                    imageViewDeviceIconFront, R.drawable.hiscenario_ic_device_default);
                GlideUtils.loadWithError(mItemList.getDeviceIcon(),
                    imageViewDeviceIconBack, R.drawable.hiscenario_ic_device_default);
            });
            if (mItemList.getDeviceName() != null) {
                textViewDeviceName.setText(mItemList.getDeviceName());
            }
            textViewDeviceName.setSelected(true);
            if (mItemList.getDeviceLocation() != null) {
                textViewDeviceLocation.setText(mItemList.getDeviceLocation());
            }
            // With null or empty sub-devices the count view is not written, so a recycled row
            // keeps the count it showed before.
            if (mItemList.getSubDevices() == null || mItemList.getSubDevices().size() == 0) {
                return;
            }
            textViewSubDeviceCount.setText(String.valueOf(mItemList.getSubDevices().size()));
        }

        @Override
        public void onClick(View view) {
            if (null != itemAbilities) {
                itemAbilities.onItemClick(view, getAdapterPosition(), getItemViewType(), this);
            }
        }
    }

    /**
     * Selectable sub-device row. The text area and the search container go through onClick, while
     * the radio button and the check box hot area get listeners in bindView that capture the bound
     * position.
     */
    public class SubDeviceHolder extends BaseHolder implements View.OnClickListener {
        private RelativeLayout relativeLayoutItemDevice;
        private HwImageView imageViewDeviceIcon;
        private HwTextView textViewDeviceName;
        private HwTextView textViewDeviceLocation;
        private View textViewDeviceOffline;
        private HwTextView tvFamilyGroup;
        private View imageViewDeviceSearchIconContainer;
        private View imageViewDeviceSearchIcon;
        private HwCheckBox vCheckBox;
        private RadioButton mRadioBtn;
        private View vCheckBoxContainer;
        private View textContainer;

        public SubDeviceHolder(View itemView) {
            super(itemView);
            relativeLayoutItemDevice = itemView.findViewById(R.id.create_add_action_item_device);
            imageViewDeviceSearchIconContainer = itemView.findViewById(R.id.create_add_action_item_device_search_icon_container);
            textContainer = itemView.findViewById(R.id.create_add_action_item_device_text_container);
            imageViewDeviceSearchIcon = itemView.findViewById(R.id.create_add_action_item_device_search_icon);
            imageViewDeviceIcon = itemView.findViewById(R.id.create_add_action_item_device_icon);
            textViewDeviceName = itemView.findViewById(R.id.create_add_action_item_device_name);
            tvFamilyGroup = itemView.findViewById(R.id.create_add_action_item_family_group);
            textViewDeviceLocation = itemView.findViewById(R.id.create_add_action_item_device_location);
            textViewDeviceOffline = itemView.findViewById(R.id.create_add_action_item_device_offline);
            vCheckBox = itemView.findViewById(R.id.create_add_action_item_device_check_box);
            mRadioBtn = itemView.findViewById(R.id.create_add_action_item_device_radio_btn);
            vCheckBoxContainer = itemView.findViewById(R.id.create_add_action_item_device_check_box_hot_area);
            textContainer.setOnClickListener(this);
            imageViewDeviceSearchIconContainer.setOnClickListener(this);
        }

        /**
         * Clears the flag on every item except currentPos, whatever its row type; the item at
         * currentPos is left for the injector to set. For example, with five items and currentPos
         * 2, items 0, 1, 3 and 4 become unchecked.
         */
        private void resetDeviceStatus(int currentPos) {
            for (int i = 0; i < mList.size(); i++) {
                if (i != currentPos) {
                    mList.get(i).setChecked(false);
                }
            }
        }

        @Override
        public void bindView(DeviceInfoVo mItemList, int position) {
            int marginPx = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, position == 0 ? 0 : marginPx, 0, 0);
            relativeLayoutItemDevice.setLayoutParams(layoutParams);
            activity.runOnUiThread(() -> GlideUtils.loadWithError(mItemList.getDeviceIcon(),
                imageViewDeviceIcon, R.drawable.hiscenario_ic_device_default));
            if (mItemList.getDeviceName() != null) {
                textViewDeviceName.setText(mItemList.getDeviceName());
            }
            textViewDeviceName.setSelected(true);
            if ("4".equals(mItemList.getProtType())) {
                textViewDeviceLocation.setVisibility(View.INVISIBLE);
                textViewDeviceOffline.setVisibility(View.INVISIBLE);
            } else {
                if (mItemList.getDeviceLocation() != null) {
                    textViewDeviceLocation.setVisibility(View.VISIBLE);
                    textViewDeviceLocation.setText(mItemList.getDeviceLocation());
                }
                textViewDeviceOffline.setVisibility(
                    DEVICE_ONLINE.equals(mItemList.getStatus()) ? View.GONE : View.VISIBLE);
            }

            // Devices with the special ability get a radio button for single choice, with others
            // cleared on selection; all others get a check box, so several can be checked at once.
            if (DevicePreQueryUtil.checkDeviceHasSpecialAbility(mItemList.getProdId(),
                mItemList.getDeviceType())) {
                vCheckBox.setVisibility(View.GONE);
                mRadioBtn.setVisibility(View.VISIBLE);
                mRadioBtn.setChecked(mItemList.isChecked());
                // Captures the position from this bind; the redraw after each change rebinds every
                // row, so the captured value is refreshed. Others are cleared first, the new state
                // is reported, then all rows redraw so the cleared radios show unchecked.
                mRadioBtn.setOnClickListener(view -> {
                    resetDeviceStatus(position);
                    itemAbilities.onItemCheckChanged(position, !mItemList.isChecked());
                    notifyDataSetChanged();
                });
            } else {
                vCheckBox.setVisibility(View.VISIBLE);
                mRadioBtn.setVisibility(View.GONE);
                vCheckBox.setChecked(mItemList.isChecked());
                // Unlike the radio path, no other item is cleared, which keeps multiple selections
                // possible.
                vCheckBoxContainer.setOnClickListener(view -> {
                    itemAbilities.onItemCheckChanged(position, !mItemList.isChecked());
                    notifyDataSetChanged();
                });
            }
            tvFamilyGroup.setVisibility("family".equals(
                mItemList.getMemberRole()) ? View.VISIBLE : View.GONE);
            // Online status picks the normal or the disabled search drawable, as in the single
            // device row.
            if (SceneFragmentHelper.isSupportSearch(mItemList.getDeviceType(), mItemList.getProdId())) {
                imageViewDeviceSearchIconContainer.setVisibility(View.VISIBLE);
                imageViewDeviceSearchIcon.setBackground(DEVICE_ONLINE.equals(
                    mItemList.getStatus()) ? context.getResources().getDrawable(R.drawable.hiscenario_ic_search_normal)
                        : context.getResources().getDrawable(R.drawable.hiscenario_ic_search_disable));
            } else {
                imageViewDeviceSearchIconContainer.setVisibility(View.GONE);
            }
        }

        /**
         * In radio mode, a tap on the text or on the search container acts as a selection.
         * Otherwise the click is reported first; a search icon tap ends there, and a text tap also
         * asks to toggle the check.
         */
        @Override
        public void onClick(View view) {
            if (null != itemAbilities) {
                if (mRadioBtn.getVisibility() == View.VISIBLE) {
                    int currentPos = getAdapterPosition();
                    // getAdapterPosition is negative while the holder has no valid position, and
                    // such taps are ignored.
                    if (currentPos < 0) {
                        return;
                    }
                    resetDeviceStatus(currentPos);
                    itemAbilities.onItemCheckChanged(
                        currentPos, !mList.get(currentPos).isChecked());
                    notifyDataSetChanged();
                } else {
                    itemAbilities.onItemClick(view, getAdapterPosition(), getItemViewType(), this);
                    if (view.getId() == R.id.create_add_action_item_device_search_icon_container) {
                        return;
                    }
                    int currentPos = getAdapterPosition();
                    // Bounds are checked before the list is read so that a stale position cannot
                    // index past the end.
                    if (currentPos < 0 || currentPos >= mList.size()) {
                        return;
                    }
                    itemAbilities.onItemCheckChanged(
                        getAdapterPosition(), !mList.get(currentPos).isChecked());
                }
            }
        }
    }
}
