/*
 * Shows a full-width popup with a single list of control modes and reports the chosen mode over
 * the lifecycle bus. create inflates the layout, hides the blank background in phone landscape,
 * sets margins and fills the option layout. It then builds a fresh PopupWindow, dismissing any
 * earlier one first. The check listener keeps mCurrentControlMode current. Confirm publishes
 * request code 1001 with that mode, tagged with the fragment tag given to create, then dismisses.
 * Each dismissal publishes request code 1003 on the same topic.
 */
package com.huawei.hiscenario.mine.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.create.view.FilterOptionsLayout;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 自定义弹出框
 */
public class ControlModeSelectPop implements View.OnClickListener {
    private static final int CURVE_SCREEN_SUB_TITLE_MARGIN = 32;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    private View mBlankView;
    private FilterOptionsLayout mControlModeLayout;
    private List<FilterItem> mControlModeList = new ArrayList<>();
    private FilterItem mCurrentControlMode;
    private LinearLayout mFilterLayout;
    private Context mContext;
    /**
     * Tag passed to create and written onto the selected mode when confirm is pressed.
     */
    private String mFragmentTag;

    public ControlModeSelectPop(Context context) {
        if (context == null) {
            FastLogger.error("context is null");
            return;
        }
        mContext = context;
    }

    /**
     * 控制模式列表显示内容的回调
     */
    private FilterOptionsLayout.OnCheckedListener mControlModeClickListener = new FilterOptionsLayout.OnCheckedListener() {
        @Override
        public void onChecked(int id) {
            // The id must equal the item's position in mControlModeList, which holds only the
            // non-null items.
            mCurrentControlMode = mControlModeList.get(id);
        }
    };

    private void initControlModeLayoutData(List<FilterItem> itemList) {
        ArrayList<FilterItem> filterItemList = new ArrayList<>();
        int count = 0;
        for (FilterItem item : itemList) {
            if (item == null) {
                continue;
            }
            // Objects.equals allows a null current mode, in which case no item starts checked.
            item.setChecked(Objects.equals(mCurrentControlMode, item));
            // Ids are renumbered over non-null items only: for [A, null, B], A gets 0 and B gets
            // 1.
            item.setId(count++);
            filterItemList.add(item);
        }
        // Replaces the list stored by create with the filtered copy, so listener ids index into
        // it; the items passed in are themselves changed by setChecked and setId.
        mControlModeList = filterItemList;
        mControlModeLayout.addFilterItems(mContext, filterItemList);
        mControlModeLayout.setOnCheckedChangeListener(mControlModeClickListener);
    }

    private PopupWindow initPopupWindow(RelativeLayout layout) {
        // Dismisses and drops any window from an earlier create, which also publishes a 1003
        // event, before the new one is built.
        destroyPopupWindow();
        int width = ScreenUtils.getScreenWidth(mContext);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mPopupWindow = new PopupWindow(layout, width, height);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Unlike the room and category popup, clipping stays on, keeping the window within the
        // screen.
        mPopupWindow.setClippingEnabled(true);
        // Fires on every dismissal, so a confirm yields 1001 then 1003 on the bus; cancel and
        // blank taps yield only 1003.
        mPopupWindow.setOnDismissListener(() -> {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("REQUEST_CODE", 1003);
            LifeCycleBus.getInstance().publish("MINE_FILTER_DATA_POP", resultMap);
        });
        return mPopupWindow;
    }

    private void setMargin(HwButton btnConfirm, HwButton btnCancel) {
        AutoScreenColumn automatic = new AutoScreenColumn(mContext);
        ViewGroup.LayoutParams params = mControlModeLayout.getLayoutParams();
        ScreenUtils.setLRMargin(params, automatic);
        ScreenUtils.setLeftMargin(btnCancel.getLayoutParams(), automatic.getCardLRMargin());
        ScreenUtils.setRightMargin(btnConfirm.getLayoutParams(), automatic.getCardLRMargin());
        int lrMargin = automatic.getLrMarginForToolbarContent();
        mFilterLayout.setPadding(lrMargin, 0, lrMargin, 0);

        if (DensityUtils.isCurveScreen()) {
            // The title row is found by its room_title id; its parent must be a LinearLayout for
            // the cast below.
            RelativeLayout titleLayout = mRelativeLayout.findViewById(R.id.room_title);
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) FindBugs.cast(titleLayout.getLayoutParams());
            titleLayoutParams.setMarginStart(SizeUtils.dp2px(CURVE_SCREEN_SUB_TITLE_MARGIN));
            titleLayout.setLayoutParams(titleLayoutParams);
        }
    }

    /**
     * The activity is used only for the phone-landscape check; the returned window is built but
     * not shown.
     */
    public PopupWindow create(Activity activity, List<FilterItem> controlModeList, FilterItem controlMode, String fragmentTag) {
        mFragmentTag = fragmentTag;
        mRelativeLayout = (RelativeLayout) FindBugs.cast(View.inflate(mContext, R.layout.hiscenario_control_mode_filter_pop, null));
        mControlModeLayout = mRelativeLayout.findViewById(R.id.control_mode_list);
        mControlModeList = controlModeList;
        mCurrentControlMode = controlMode;
        mBlankView = mRelativeLayout.findViewById(R.id.blank_background);
        // In phone landscape the blank background is hidden, so it cannot be tapped to dismiss the
        // window there.
        if (ScreenUtils.isPhoneLandscape(activity)) {
            mBlankView.setVisibility(View.GONE);
        } else {
            mBlankView.setVisibility(View.VISIBLE);
        }
        mBlankView.setOnClickListener(this);
        mFilterLayout = mRelativeLayout.findViewById(R.id.filter_layout);
        mFilterLayout.setOnClickListener(this);
        HwButton btnConfirm = mRelativeLayout.findViewById(R.id.button_confirm);
        HwButton btnCancel = mRelativeLayout.findViewById(R.id.button_cancel);
        setMargin(btnConfirm, btnCancel);
        initControlModeLayoutData(mControlModeList);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        return initPopupWindow(mRelativeLayout);
    }

    public void destroyPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Writes the tag onto the selected item itself before returning it, changing the caller's
     * FilterItem; returns null when no mode is selected.
     */
    public FilterItem getSelectedControlMode(String fragmentTag) {
        if (mCurrentControlMode != null) {
            mCurrentControlMode.setTag(fragmentTag);
        }
        return mCurrentControlMode;
    }

    @Override
    public void onClick(View view) {
        // Once destroyPopupWindow has cleared the window, clicks from the old views are ignored,
        // and the dismiss calls below never run on null.
        if (mPopupWindow == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.button_confirm) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("REQUEST_CODE", 1001);
            resultMap.put("SELECT_CONTROL_MODE", getSelectedControlMode(mFragmentTag));
            LifeCycleBus.getInstance().publish("MINE_FILTER_DATA_POP", resultMap);
            mPopupWindow.dismiss();
        } else if (viewId == R.id.button_cancel) {
            mPopupWindow.dismiss();
        } else if (viewId == R.id.filter_layout) {
            // Registering the listener makes the panel clickable, so a tap on its background is
            // consumed and does nothing.
            FindBugs.nop();
        } else if (viewId == R.id.blank_background) {
            mPopupWindow.dismiss();
        } else {
            FindBugs.nop();
        }
    }
}
