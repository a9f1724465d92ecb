/*
 * Lists devices for a single selection, with a drop-down popup filtering by house, room and
 * category, and routes what later screens return to the hosting activity. DeviceSelectPresenter2
 * is created in onCreateView with the arguments and starts loading at once; it posts messages to
 * DeviceSelectHandler, which fills the adapter, toggles the empty view, sets the subtitle and
 * marks data as loaded. The adapter is only built in onStart, so list messages handled earlier
 * skip it, and onStart then restores and refreshes the list itself. A filter chosen in the popup
 * comes back through the FilterPopupListener methods into onFilterChanged, which updates the
 * presenter and the filter labels. onActivityResult picks a DeviceSelectCallback call by request
 * and result code.
 */
package com.huawei.wisescenario.fragment.create.deviceselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.DeviceSelectPresenter2;
import com.huawei.hiscenario.FilterPopupWindow;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.DeviceFilterInfo;
import com.huawei.hiscenario.create.bean.DeviceSelectListBean;
import com.huawei.wisescenario.bean.FilterItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.huawei.hiscenario.create.page.ability.deviceselect.DeviceAdapter;

public class DeviceSelectFragment extends Fragment implements FilterPopupWindow.FilterPopupListener {
    public static final Logger LOG = LoggerFactory.getLogger(DeviceSelectFragment.class);

    public View rootView;

    public FilterPopupWindow filterPopup;

    /**
     * Item index scrolled to each time onStart rebuilds the list; set through setPosition.
     */
    public int position = 0;

    public View anchorView;

    public HwRecyclerView recyclerView;

    public DeviceAdapter adapter;

    public DeviceSelectPresenter2 presenter;

    public View emptyView;

    public DeviceSelectHandler handler;

    public DeviceSelectCallback callback;

    public HwTextView houseButton;

    public HwTextView roomButton;

    public HwTextView categoryButton;

    /**
     * Set true by handler messages 2 and -1.
     */
    public boolean dataLoaded;

    /**
     * True between onCreateView and onDestroyView; onHiddenChanged uses it to skip view work when
     * no view exists.
     */
    public boolean isViewCreated = false;

    public HwTextView subTitle;

    public HwImageView arrowIcon;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        isViewCreated = true;
        handler = new DeviceSelectHandler(this);
        presenter = new DeviceSelectPresenter2(this, handler, getArguments());
        filterPopup = new FilterPopupWindow(getContext());
        filterPopup.setClickListener(this);
        // Big font scale swaps in a separate layout; both layouts must carry the same view ids,
        // since all the lookups below use one set of ids.
        rootView = inflater.inflate(AppInstallChecker.isBigFontScale() ? R.layout.hiscenario_fragment_create_device_select_big
                : R.layout.hiscenario_fragment_create_device_select, container, false);
        anchorView = rootView.findViewById(R.id.popupWindow_anchor_position);
        RelativeLayout filterLayout = rootView.findViewById(R.id.device_select_filter);
        subTitle = rootView.findViewById(R.id.create_scene_device_select_sub_title);

        recyclerView = rootView.findViewById(R.id.rcv_create_device_list);
        roomButton = rootView.findViewById(R.id.hiscenario_all_select_btn_room);
        houseButton = rootView.findViewById(R.id.hiscenario_all_select_btn_house);
        categoryButton = rootView.findViewById(R.id.hiscenario_all_select_btn_category);
        arrowIcon = rootView.findViewById(R.id.device_select_arrow_icon);

        // Filter labels start at the default screen text with room and house blank.
        resetFilterButtons();
        emptyView = rootView.findViewById(R.id.background_device_select_empty);

        houseButton.setOnClickListener(filterClickListener);
        roomButton.setOnClickListener(filterClickListener);
        categoryButton.setOnClickListener(filterClickListener);
        arrowIcon.setOnClickListener(filterClickListener);
        // Loading starts here, before onStart has built the adapter.
        presenter.initDevices();
        return rootView;
    }

    public final void resetFilterButtons() {
        // Blank room and house labels with the default category text show that no filter is
        // applied; onFilterChanged rewrites them after a choice.
        categoryButton.setText(R.string.hiscenario_screen);
        roomButton.setText("");
        houseButton.setText("");
    }

    public String getTitle() {
        if (presenter != null) {
            // Falls back to "addActionFragment" when asked before onCreateView has made the
            // presenter.
            return presenter.fragmentTag;
        } else {
            return "addActionFragment";
        }
    }

    /**
     * Shared by the house, room and category labels and the arrow icon, so a tap on any of them
     * opens the same popup.
     */
    public View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            filterPopup.setRefresh(true);
            List<FilterItem> houseList = presenter.getHouseList();
            List<FilterItem> roomList = presenter.getRoomList();
            List<FilterItem> categoryList = presenter.getCategoryList();
            Map<FilterItem, List<FilterItem>> houseRoomMap = presenter.buildHouseRoomMap(houseList);

            // 点开筛选popupWindow时应将上一次的筛选条件回显
            FilterItem currentHouse = presenter.currentHouse;
            FilterItem currentRoom = presenter.currentRoom;
            FilterItem currentCategory = presenter.currentCategory;
            // The popup is shifted left by its own horizontal offset relative to the anchor, hence
            // the negation.
            int offset = filterPopup.getHorizontalOffset();
            DeviceFilterInfo filterInfo = DeviceFilterInfo.builder().houseRoomMap(houseRoomMap).houseList(houseList)
                    .roomList(roomList).categoryList(categoryList).currentHouse(currentHouse).currentRoom(currentRoom)
                    .currentCategory(currentCategory).build();
            filterPopup.updateFilterInfo(filterInfo).showAsDropDown(anchorView, offset * -1, 0);
            // Called after showing so the arrow turns up while the popup is open.
            updateArrowIcon();
        }
    };

    public final void setSubTitle(String title) {
        // Empty titles are ignored, so when the presenter's context is gone the earlier subtitle
        // stays instead of being blanked.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        subTitle.setText(title);
    }

    public static class DeviceSelectHandler extends Handler {
        public WeakReference<DeviceSelectFragment> fragmentRef;

        public DeviceSelectHandler(DeviceSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DeviceSelectFragment fragment = fragmentRef.get();
            // Drops messages once the fragment is collected or no longer added.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // device list loaded
                case 0:
                    if (fragment.emptyView != null) {
                        fragment.emptyView.setVisibility(View.INVISIBLE);
                    }
                    // The adapter is skipped while null, which is the case before onStart.
                    if (fragment.adapter != null) {
                        Object obj = msg.obj;
                        FindBugs.cast(obj);
                        fragment.adapter.setDevices((List) obj);
                    }
                    if (fragment.presenter != null) {
                        String title;
                        Context context = fragment.presenter.contextRef.get();
                        // selectType 2 gives the device control subtitle; any other type gives the
                        // condition devices subtitle.
                        if (fragment.presenter.selectType == 2) {
                            title = context == null ? ""
                                    : context.getString(R.string.hiscenario_select_device_control);
                        } else {
                            title = context == null ? ""
                                    : context.getString(
                                            R.string.scenemgr_ui_sdk_scene_condition_devices_subtitle);
                        }
                        fragment.setSubTitle(title);
                    }
                    break;
                // device list empty
                case 3:
                    // Shows the empty background and still passes msg.obj so the adapter drops old
                    // rows.
                    if (fragment.emptyView != null) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    if (fragment.adapter != null) {
                        Object obj = msg.obj;
                        FindBugs.cast(obj);
                        fragment.adapter.setDevices((List) obj);
                    }
                    break;
                case 2:
                    // Message 2 only marks data as loaded, with no view change.
                    fragment.dataLoaded = true;
                    break;
                // network not ready
                case -1:
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_not_ready));
                    // A network failure also counts as loaded, after the toast.
                    fragment.dataLoaded = true;
                    break;
                // execution failed
                case -2:
                    // An execution failure only shows a toast; dataLoaded is left as it was.
                    ToastHelper.showToast(R.string.hiscenario_execute_fail);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when shown again with a live view: the bundle is refreshed from the arguments,
        // devices load again, then selection state is restored and the list refreshed, in that
        // order. Filter labels and the arrow go back to their default look afterwards.
        if (!hidden && isViewCreated) {
            if (presenter != null) {
                presenter.updateBundle(new SafeBundle(getArguments()));
                presenter.initDevices();
                presenter.restoreFromBundle();
                presenter.refreshList();
            }
            resetFilterButtons();
            updateArrowIcon();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new layout manager and adapter are built on every start and bound to the presenter,
        // then the list scrolls to position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceAdapter(this);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        adapter.setPresenter(presenter);
        layoutManager.scrollToPosition(position);
        if (presenter != null) {
            // Restores selection state and refreshes so the newly built adapter is filled.
            presenter.restoreFromBundle();
            presenter.refreshList();
        }
        resetFilterButtons();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onFilterSelected(FilterItem house, FilterItem room, FilterItem category) {
        // The popup's choice goes straight to onFilterChanged.
        onFilterChanged(house, room, category);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {
        // Popup dismissal flips the arrow back down.
        updateArrowIcon();
    }

    public final void updateArrowIcon() {
        HwImageView imageView = rootView.findViewById(R.id.device_select_arrow_icon);
        // Arrow points up while the popup shows, down otherwise.
        boolean isShowing = filterPopup.isPopupShowing();
        imageView.setBackgroundResource(isShowing ? R.drawable.hiscenario_ic_spinner_up
                : R.drawable.hiscenario_ic_spinner_down);
    }

    public void onFilterChanged(FilterItem house, FilterItem room, FilterItem category) {
        if (presenter != null) {
            // The presenter stores the choice first; the labels are then built from what it
            // reports as current, not from the arguments passed in.
            presenter.updateFilter(house, room, category);
            FilterItem currentRoom = presenter.getCurrentRoom();
            FilterItem currentCategory = presenter.getCurrentCategory();
            // Type 0 for both room and category is shown as the all-devices text with a blank room
            // label; otherwise the labels read room then "/category", e.g. room Bedroom and
            // category Lights show as "Bedroom" and "/Lights".
            if (currentRoom.getType() == 0
                    && currentCategory.getType() == 0) {
                categoryButton.setText(getString(R.string.hiscenario_device_filter_all));
                roomButton.setText("");
            } else {
                roomButton.setText(currentRoom.getValue());
                String categoryValue = "/" + currentCategory.getValue();
                categoryButton.setText(categoryValue);
            }
        } else {
            LOG.error("can't find room and category");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        SafeIntent safeIntent = new SafeIntent(intent);
        String actionEventModule = safeIntent.getStringExtraReturnNotNull("module");
        boolean isConditionAdd = safeIntent.getBooleanExtra("conditionAddFlag", false);
        // Results without a module string are logged and ignored before any code pair is checked.
        if (TextUtils.isEmpty(actionEventModule)) {
            LOG.error("the actionEventModule is empty");
            return;
        }
        // The request and result code pairs are tested one after another and all differ, so at
        // most one branch runs; 1002 with 3001 returns the module string as an event.
        if (requestCode == 1002 && resultCode == 3001) {
            callback.onSelectResult("deviceSelectFragment", actionEventModule, "event");
        }
        if (requestCode == 1000 && resultCode == 3001) {
            // 1000 with 3001: the module is JSON whose result field is itself a JSON list of
            // ScenarioAction; the parsed list goes to the callback, and a parse failure is only
            // logged.
            try {
                DeviceSelectListBean deviceSelectListBean = GsonUtils.fromJson(actionEventModule,
                        DeviceSelectListBean.class);
                Type actionListType = new TypeToken<List<ScenarioAction>>() {}.getType();
                List<ScenarioAction> actions = GsonUtils.fromJson(deviceSelectListBean.getResult(), actionListType);
                callback.onSelectResult("deviceSelectFragment", actions, "action");
            } catch (JsonParseException2 e) {
                LOG.error("parse actionEventModule|actionList failed");
            }
        }
        if (requestCode == 1000 && resultCode == 3002) {
            // 1000 with 3002 passes the raw module string as an action.
            callback.onSelectResult("deviceSelectFragment", actionEventModule, "action");
        }
        if (requestCode == 1001 && resultCode == 3001) {
            // 1001 with 3001: the conditionAddFlag extra picks between parsing the module as
            // GenericParams for the two-argument callback and passing the raw string as a
            // condition.
            if (isConditionAdd) {
                try {
                    callback.onSelectResult("deviceSelectFragment",
                            GsonUtils.fromJson(actionEventModule, GenericParams.class));
                } catch (JsonParseException2 e) {
                    LOG.error("conversion genericParams error");
                }
            } else {
                callback.onSelectResult("deviceSelectFragment", actionEventModule, "condition");
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // callback is set only when the hosting activity implements DeviceSelectCallback;
        // otherwise it keeps its earlier value.
        if (getActivity() instanceof DeviceSelectCallback) {
            callback = (DeviceSelectCallback) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message and callback, so nothing queued reaches
            // the fragment after destroy; the popup is torn down too.
            handler.removeCallbacksAndMessages(null);
        }
        if (filterPopup != null) {
            filterPopup.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone so a later onHiddenChanged skips reloading and label resets.
        isViewCreated = false;
    }
}
