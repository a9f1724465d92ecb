/*
 * Shows a filterable list of devices to pick from while building a scenario, and passes the result
 * of the picked device's follow-up screen back to the rest of the app. onCreateImpl parses a
 * capability bean from the launching intent, binds the views, and creates a DeviceSelectLogicImpl
 * that is given a DeviceSelectHandler. That handler turns incoming messages into list updates, the
 * empty-state background, the subtitle or toasts. Tapping the filter labels builds a
 * FilterPopupWindow from the logic's current house, room and category lists, and confirming it
 * feeds the choices back into the logic. When a child screen returns, onActivityResultImpl maps
 * request and result codes to messages published on LifeCycleBus and then closes this screen.
 */
package com.huawei.hiscenario.create.page.ability.deviceselect.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.base.BaseCreateActivity;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.DeviceFilterInfo;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.create.page.ability.deviceselect.DeviceAdapter;
import com.huawei.hiscenario.create.page.ability.deviceselect.logic.DeviceSelectLogicImpl;
import com.huawei.hiscenario.create.view.FilterPopupWindow;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class DeviceSelectActivity extends BaseCreateActivity {
    /**
     * Created only after the intent bean parses, so it stays null on a parse failure; onDestroy
     * checks for that.
     */
    private DeviceSelectHandler myHandler;

    private HwRecyclerView recyclerView;

    private DeviceAdapter deviceAdapter;

    private View vBackground;

    private HwTextView subTitle;

    private HwTextView mFilterCategoryText;

    private HwTextView mFilterRoomText;

    private HwTextView mFilterHouseText;

    /**
     * Its public isShowing flag decides which arrow icon refreshFilterArrow shows, so every change
     * to that flag should be followed by a refreshFilterArrow call.
     */
    private FilterPopupWindow mFilterPopupWindow;

    /**
     * Set to null in onDestroy; the handler and refreshDeviceList test for null before using it.
     */
    private DeviceSelectLogicImpl mLogic;

    /**
     * The filter popup drops down from this view, and its position and height are measured in the
     * multi-window branch of the click listener.
     */
    private View mPopupWindowAnchor;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The larger layout is used when AppUtils reports a large font scale; both layouts must
        // contain every view id looked up in initView.
        setContentView(AppUtils.isFontScaleL()
                ? R.layout.hiscenario_fragment_create_device_select_big
                : R.layout.hiscenario_fragment_create_device_select);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), DeviceSelectActivity.this);

        SafeIntent intent = new SafeIntent(getIntent());
        String createCapabilityStr = intent.getStringExtra("CREATE_CAPABILITY_BEAN");
        CreateCapabilityBean createCapabilityBean;
        try {
            // A missing or malformed extra either throws GsonUtilException or yields null, and
            // both cases end in the early return below.
            createCapabilityBean = GsonUtils.fromJson(createCapabilityStr, CreateCapabilityBean.class);
        } catch (GsonUtilException e) {
            FastLogger.error("device select parse error");
            createCapabilityBean = null;
        }

        if (createCapabilityBean == null) {
            // Returning here leaves the content view shown but unwired: no click listeners, no
            // logic, no handler and no popup.
            return;
        }

        // Must run before the title text is set and before setDefaultFilterKeyword, because it
        // binds the views those calls write to.
        initView();
        mTitleView.getTitleTextView().setText(createCapabilityBean.getLabel());

        myHandler = new DeviceSelectHandler(this);

        mLogic = new DeviceSelectLogicImpl(this, myHandler, createCapabilityBean);
        // Runs before initAdapter, so the handler's null check on deviceAdapter covers any list
        // message handled before the adapter exists.
        mLogic.reSetAndRefresh();

        initAdapter();

        setDefaultFilterKeyword();
        mFilterPopupWindow = new FilterPopupWindow(this);
        // The popup must exist before this call because refreshFilterArrow reads its isShowing
        // flag.
        refreshFilterArrow();
        mFilterPopupWindow.setClickListener(new FilterPopupWindow.FilterClickListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm(FilterItem roomItem, FilterItem categoryItem, FilterItem houseItem) {
                refreshDeviceList(roomItem, categoryItem, houseItem);
            }

            @Override
            public void dismiss() {
                // Resyncs the arrow with whatever isShowing value the popup holds after closing.
                refreshFilterArrow();
            }
        });
    }

    private void initView() {
        // Back closes the screen without publishing any back-fill message.
        mTitleView.getLeftImageButton().setOnClickListener(v -> finish());
        mTitleView.getRightImageButton().setVisibility(View.GONE);
        mPopupWindowAnchor = findViewById(R.id.popupWindow_anchor_position);
        subTitle = findViewById(R.id.create_scene_device_select_sub_title);
        recyclerView = findViewById(R.id.rcv_create_device_list);

        mFilterRoomText = findViewById(R.id.hiscenario_all_select_btn_room);

        mFilterHouseText = findViewById(R.id.hiscenario_all_select_btn_house);
        mFilterCategoryText = findViewById(R.id.hiscenario_all_select_btn_category);
        HwImageView mArrowImage = findViewById(R.id.device_select_arrow_icon);
        setDefaultFilterKeyword();
        vBackground = findViewById(R.id.background_device_select_empty);
        mFilterHouseText.setOnClickListener(clickListener);
        mFilterRoomText.setOnClickListener(clickListener);
        mFilterCategoryText.setOnClickListener(clickListener);
        // All four views share one listener, so tapping any of them opens the same popup.
        mArrowImage.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the popup is built so that refreshFilterArrow below shows the up arrow.
            mFilterPopupWindow.isShowing = true;
            List<FilterItem> houseList = mLogic.getAllDeviceHouses();
            List<FilterItem> roomList = mLogic.getAllDeviceRooms();
            List<FilterItem> categoryList = mLogic.getAllDeviceCategory();
            // The house-to-room map is built from the same house list passed to the popup, so both
            // stay consistent.
            Map<FilterItem, List<FilterItem>> houseRoomMap = mLogic.getAllDeviceHouseRoomMap(houseList);
            FilterItem currentHouse = mLogic.getCurrentHouseName();
            FilterItem currentRoom = mLogic.getCurrentRoomName();
            FilterItem currentCategory = mLogic.getCurrentCategory();
            DeviceFilterInfo filterInfo =
                DeviceFilterInfo.builder().houseRoomMap(houseRoomMap).houseList(houseList).roomList(roomList).categoryList(
                    categoryList).currentHouse(currentHouse).currentRoom(currentRoom).currentCategory(currentCategory).build();

            // In multi-window mode the popup height is fitted so it ends 12dp above the window
            // bottom; for example, with a 2000px screen, an anchor at y=300 that is 100px high and
            // 12dp equal to 36px, the height is 2000-300-100-36 = 1564px.
            if (isInMultiWindowMode()) {
                int[] localLocation = new int[2];
                mPopupWindowAnchor.getLocationInWindow(localLocation);
                int yOffset = localLocation[1];
                PopupWindow popupWindow = mFilterPopupWindow.buildPopupWindow(filterInfo);
                popupWindow.setHeight(DensityUtils.getScreenHeightPx(DeviceSelectActivity.this) - yOffset
                    - mPopupWindowAnchor.getHeight() - SizeUtils.dp2px(12.0F));
                popupWindow.showAsDropDown(mPopupWindowAnchor);
                refreshFilterArrow();
            } else {
                mFilterPopupWindow.buildPopupWindow(filterInfo)
                    .showAsDropDown(mPopupWindowAnchor, -mPopupWindowAnchor.getHeight(), 0);
                refreshFilterArrow();
            }
        }
    };

    private void refreshFilterArrow() {
        // Looks the arrow view up again on every call instead of keeping a field.
        HwImageView mArrowImage = findViewById(R.id.device_select_arrow_icon);
        if (mFilterPopupWindow.isShowing) {
            mArrowImage.setBackgroundResource(R.drawable.hiscenario_ic_spinner_up);
        } else {
            mArrowImage.setBackgroundResource(R.drawable.hiscenario_ic_spinner_down);
        }
    }

    private void refreshFilterKeyword() {
        FilterItem currentRoom = mLogic.getCurrentRoomName();
        FilterItem currentCategory = mLogic.getCurrentCategory();
        // When both room and category have type 0, the labels read the "all" string with a blank
        // room; otherwise room "Bedroom" and category "Light" show as "Bedroom" and "/Light"
        // across the two views. The house label is not touched here.
        if (currentRoom.getType() == 0
            && currentCategory.getType() == 0) {
            mFilterCategoryText.setText(getString(R.string.hiscenario_device_filter_all));
            mFilterRoomText.setText("");
        } else {
            mFilterRoomText.setText(currentRoom.getValue());
            String categoryStr = "/" + currentCategory.getValue();
            mFilterCategoryText.setText(categoryStr);
        }
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceAdapter(this);
        // Overscroll and physical fling are turned off for this list.
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(deviceAdapter);
        // The adapter is given the logic object as its item abilities.
        deviceAdapter.setItemAbilities(mLogic);
        layoutManager.scrollToPosition(0);
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        SafeIntent intent = new SafeIntent(data);
        // An empty module value returns below without calling finish, so this screen stays open.
        String actionEventModule = intent.getStringExtraReturnNotNull("module");
        boolean conditionAddFlag = intent.getBooleanExtra("conditionAddFlag", false);
        if (TextUtils.isEmpty(actionEventModule)) {
            FastLogger.error("the actionEventModule is empty");
            return;
        }

        // Request 1002 back-fills an event, 1000 an action and 1001 a condition; for 1000, result
        // codes 3001, 3002 and 3003 all publish the same action message.
        if (requestCode == 1002 && resultCode == 3001) {
            CreateMessageBean eventMessage = CreateMessageBean.builder()
                .abilityType("event")
                .content(actionEventModule)
                .build();
            LifeCycleBus.getInstance().publish("DEVICE_BACK_FILL_MESSAGE", eventMessage);
            // Each specific back-fill is followed by a COMMON_BACK_FILL_MESSAGE with a null
            // payload.
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        if (requestCode == 1000 && resultCode == 3001) {
            CreateMessageBean actionMessage = CreateMessageBean.builder()
                .abilityType("action")
                .content(actionEventModule)
                .build();
            LifeCycleBus.getInstance().publish("DEVICE_ACTION_LIST_BACK_FILL_MESSAGE", actionMessage);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        if (requestCode == 1000 && resultCode == 3003) {
            CreateMessageBean actionMessage = CreateMessageBean.builder()
                .abilityType("action")
                .content(actionEventModule)
                .build();
            LifeCycleBus.getInstance().publish("DEVICE_ACTION_LIST_BACK_FILL_MESSAGE", actionMessage);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        if (requestCode == 1000 && resultCode == 3002) {
            CreateMessageBean actionMessage = CreateMessageBean.builder()
                .abilityType("action")
                .content(actionEventModule)
                .build();
            LifeCycleBus.getInstance().publish("DEVICE_ACTION_LIST_BACK_FILL_MESSAGE", actionMessage);
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
        }

        if (requestCode == 1001 && resultCode == 3001) {
            // Without the add flag, only the common channel is published, carrying the module with
            // ability type "1" and no device-specific message.
            if (conditionAddFlag) {
                CreateMessageBean conditionMessage = CreateMessageBean.builder()
                    .abilityType("condition")
                    .content(actionEventModule)
                    .build();
                LifeCycleBus.getInstance().publish("DEVICE_RESULT_BACK_FILL_MESSAGE", conditionMessage);
                LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", null);
            } else {
                CreateMessageBean verifyMessage = CreateMessageBean.builder()
                    .abilityType("1")
                    .content(actionEventModule)
                    .build();
                LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", verifyMessage);
            }
        }
        // Reached for any non-empty module, including code pairs that match no branch above.
        finish();
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive;
     * messages handled after it has been collected are dropped.
     */
    public static class DeviceSelectHandler extends Handler {
        private WeakReference<DeviceSelectActivity> weakReference;

        public DeviceSelectHandler(DeviceSelectActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DeviceSelectActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // 0 delivers a non-empty list and updates the subtitle, 3 shows the empty-state
            // background while still setting the list, -1 and -2 show a network or failure toast,
            // and any other code is ignored.
            switch (msg.what) {
                case 0:
                    activity.showOrHidBackground(false);
                    if (activity.deviceAdapter != null) {
                        // msg.obj is expected to be a List of device entries and is passed on as a
                        // raw List.
                        activity.deviceAdapter.setDeviceInfoListAndRefresh((List) FindBugs.cast(msg.obj));
                    }
                    if (activity.mLogic != null) {
                        activity.setFilterSubTitle(activity.mLogic.getFilterSubTitle());
                    }
                    break;
                case 3:
                    activity.showOrHidBackground(true);
                    if (activity.deviceAdapter != null) {
                        activity.deviceAdapter.setDeviceInfoListAndRefresh((List) FindBugs.cast(msg.obj));
                    }
                    break;
                case -1:
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_not_ready));
                    break;
                case -2:
                    ToastHelper.showToast(R.string.hiscenario_execute_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Default state shows the generic screen label in the category view with the room and house
     * labels blank.
     */
    private void setDefaultFilterKeyword() {
        mFilterCategoryText.setText(R.string.hiscenario_screen);
        mFilterRoomText.setText("");
        mFilterHouseText.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // The null token removes every pending message and callback, so nothing reaches the
            // handler after destruction.
            myHandler.removeCallbacksAndMessages(null);
        }

        if (mFilterPopupWindow != null) {
            // A popup that is still open is dismissed when the activity is destroyed, and the
            // reference is cleared.
            PopupWindow window = mFilterPopupWindow.popupWindow;
            if (window != null) {
                window.dismiss();
                mFilterPopupWindow.popupWindow = null;
            }
        }

        // Nulling the logic makes later refreshDeviceList calls log an error instead of updating
        // filters.
        mLogic = null;
    }

    /**
     * Called from the popup's confirm callback; updates the logic's filters first, then rewrites
     * the labels from the logic's current room and category.
     */
    public void refreshDeviceList(FilterItem roomItem, FilterItem categoryItem, FilterItem houseItem) {
        if (mLogic != null) {
            mLogic.changeFilterItem(roomItem, categoryItem, houseItem);
            refreshFilterKeyword();
        } else {
            FastLogger.error("can't find room and category");
        }
    }

    private void setFilterSubTitle(String title) {
        // An empty or null title keeps whatever subtitle is already shown.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        subTitle.setText(title);
    }

    private void showOrHidBackground(boolean isShow) {
        if (vBackground == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the background's layout space when hidden.
        int status = isShow ? View.VISIBLE : View.INVISIBLE;
        vBackground.setVisibility(status);
    }
}
