/*
 * Builds a full-width popup that lets the user pick one room and one scene category from two
 * option layouts, then reports the choice over the lifecycle bus. create inflates the layout, sets
 * margins, fills both option layouts from the given lists and wraps the view in a PopupWindow. The
 * check listeners update the selected fields as the user taps. Confirm publishes request code 1002
 * with both selections and dismisses the window. Every dismissal, including that one, publishes
 * request code 1003 on the same topic. getOffset returns a pixel offset computed once in the
 * constructor.
 */
package com.huawei.hiscenario.mine.view;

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
public class AllRoomSelectScenePop implements View.OnClickListener {
    /**
     * Start margin in dp for the title row on curved screens; a quarter of it is also added to the
     * offset.
     */
    private static final int CURVE_SCREEN_SUB_TITLE_MARGIN = 32;

    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    private FilterOptionsLayout mRoomLayout;
    private FilterOptionsLayout mCategoryLayout;
    private View mBlankView;
    private List<FilterItem> mRoomList = new ArrayList<>();
    private List<FilterItem> mCategoryList = new ArrayList<>();
    private FilterItem mSelectedRoom;
    private FilterItem mSelectedCategory;
    private LinearLayout mFilterLayout;
    private Context mContext;
    /**
     * Pixel offset exposed through getOffset: 24 dp, or 32 dp on a curved screen.
     */
    private int mOffset;

    /**
     * With a null context this only logs and returns, leaving mContext null and mOffset at 0.
     */
    public AllRoomSelectScenePop(Context context) {
        if (context == null) {
            FastLogger.error("context is null");
            return;
        }
        mContext = context;
        mOffset = SizeUtils.dp2px(24);
        if (DensityUtils.isCurveScreen()) {
            // Integer division gives 32 / 4 = 8, so the offset becomes 24 dp + 8 dp.
            mOffset += SizeUtils.dp2px(CURVE_SCREEN_SUB_TITLE_MARGIN / 4);
        }
    }

    /**
     * 房间列表显示内容的回调
     */
    private FilterOptionsLayout.OnCheckedListener mRoomClickListener = new FilterOptionsLayout.OnCheckedListener() {
        @Override
        public void onChecked(int id) {
            // The id is used as an index into mRoomList, so it must equal the item's position
            // there. That holds because mRoomList keeps only the non-null items.
            mSelectedRoom = mRoomList.get(id);
        }
    };

    /**
     * 场景列表显示内容的回调
     */
    private FilterOptionsLayout.OnCheckedListener mCategoryClickListener = new FilterOptionsLayout.OnCheckedListener() {
        @Override
        public void onChecked(int id) {
            // Same index rule as the room listener: id is the position in the filtered
            // mCategoryList built by initCategoryLayoutData.
            mSelectedCategory = mCategoryList.get(id);
        }
    };

    /**
     * Unlike the room version, this iterates the list and calls equals on mSelectedCategory
     * directly, so both must be non-null.
     */
    private void initCategoryLayoutData(List<FilterItem> categoryList) {
        ArrayList<FilterItem> filterItemList = new ArrayList<>();
        int count = 0;
        for (FilterItem item : categoryList) {
            if (item == null) {
                continue;
            }
            item.setChecked(mSelectedCategory.equals(item));
            // Ids are renumbered from 0 over the non-null items only, matching their indexes in
            // the new list.
            item.setId(count++);
            filterItemList.add(item);
        }
        // The filtered copy replaces the list stored by create, so listener ids index into it; the
        // caller's FilterItem objects themselves are changed by setChecked and setId.
        mCategoryList = filterItemList;
        mCategoryLayout.addFilterItems(mContext, filterItemList);
        mCategoryLayout.setOnCheckedChangeListener(mCategoryClickListener);
    }

    private PopupWindow initPopupWindow(RelativeLayout layout) {
        int width = ScreenUtils.getScreenWidth(mContext);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is the full screen width in pixels; height wraps the content.
        mPopupWindow = new PopupWindow(layout, width, height);

        // Focusable plus outside-touchable lets a tap outside the window or the back key dismiss
        // it, which runs the dismiss listener below.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // With clipping off, the window may extend beyond the screen bounds.
        mPopupWindow.setClippingEnabled(false);
        // Runs on every dismissal, so after a confirm the bus sees 1002 followed by 1003; cancel
        // or an outside tap yields only 1003.
        mPopupWindow.setOnDismissListener(() -> {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("REQUEST_CODE", 1003);
            LifeCycleBus.getInstance().publish("MINE_FILTER_DATA_POP", resultMap);
        });
        return mPopupWindow;
    }

    /**
     * A null list is accepted here and yields an empty room layout; Objects.equals also allows a
     * null mSelectedRoom, in which case no item starts checked.
     */
    private void initRoomLayoutData(List<FilterItem> itemList) {
        ArrayList<FilterItem> filterItemList = new ArrayList<>();
        if (itemList != null) {
            int count = 0;
            FastLogger.info("initRoomLayoutData, roomList size = {}", itemList.size());
            for (FilterItem item : itemList) {
                if (item == null) {
                    continue;
                }
                item.setChecked(Objects.equals(mSelectedRoom, item));
                // For [A, null, B], A gets id 0 and B gets id 1, and mRoomList becomes [A, B], so
                // onChecked(1) selects B.
                item.setId(count++);
                filterItemList.add(item);
            }
        }
        mRoomList = filterItemList;
        mRoomLayout.addFilterItems(mContext, filterItemList);
        mRoomLayout.setOnCheckedChangeListener(mRoomClickListener);
    }

    /**
     * Reads mRoomLayout, mCategoryLayout, mFilterLayout and mRelativeLayout, so it must run after
     * create has looked them up.
     */
    private void setMargin(HwButton btnConfirm, HwButton btnCancel) {
        AutoScreenColumn automatic = new AutoScreenColumn(mContext);
        ViewGroup.LayoutParams params = mRoomLayout.getLayoutParams();
        ScreenUtils.setLRMargin(params, automatic);
        ScreenUtils.setLRMargin(mCategoryLayout.getLayoutParams(), automatic);
        // Cancel gets only a left margin and confirm only a right margin, insetting the button
        // pair from the card edges.
        ScreenUtils.setLeftMargin(btnCancel.getLayoutParams(), automatic.getCardLRMargin());
        ScreenUtils.setRightMargin(btnConfirm.getLayoutParams(), automatic.getCardLRMargin());
        int lrMargin = automatic.getLrMarginForToolbarContent();
        mFilterLayout.setPadding(lrMargin, 0, lrMargin, 0);

        if (DensityUtils.isCurveScreen()) {
            RelativeLayout titleLayout = mRelativeLayout.findViewById(R.id.room_title);
            // The title's parent must be a LinearLayout, or this cast fails.
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) FindBugs.cast(titleLayout.getLayoutParams());
            titleLayoutParams.setMarginStart(SizeUtils.dp2px(CURVE_SCREEN_SUB_TITLE_MARGIN));
            titleLayout.setLayoutParams(titleLayoutParams);
        }
    }

    /**
     * Stores the arguments, builds the view tree and returns a new PopupWindow that is not yet
     * shown; showing it is left to the caller.
     */
    public PopupWindow create(List<FilterItem> roomList, List<FilterItem> categoryList, FilterItem selectedRoom, FilterItem selectedCategory) {
        mRoomList = roomList;
        mCategoryList = categoryList;
        mSelectedRoom = selectedRoom;
        mSelectedCategory = selectedCategory;

        mRelativeLayout = (RelativeLayout) FindBugs.cast(View.inflate(mContext, R.layout.hiscenario_allhouse_filter_pop, null));
        mRoomLayout = mRelativeLayout.findViewById(R.id.room_list);
        mCategoryLayout = mRelativeLayout.findViewById(R.id.scene_list);
        mBlankView = mRelativeLayout.findViewById(R.id.blank_background);
        mBlankView.setOnClickListener(this);
        mFilterLayout = mRelativeLayout.findViewById(R.id.filter_layout);
        mFilterLayout.setOnClickListener(this);
        HwButton btnConfirm = mRelativeLayout.findViewById(R.id.button_confirm);
        HwButton btnCancel = mRelativeLayout.findViewById(R.id.button_cancel);
        setMargin(btnConfirm, btnCancel);
        // The list fields assigned above are replaced here by filtered copies.
        initRoomLayoutData(mRoomList);
        initCategoryLayoutData(mCategoryList);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        return initPopupWindow(mRelativeLayout);
    }

    public void destroyPopupWindow() {
        if (mPopupWindow != null) {
            // Dismissing publishes the 1003 event through the listener set in initPopupWindow.
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public int getOffset() {
        return mOffset;
    }

    public FilterItem getSelectedCategory() {
        return mSelectedCategory;
    }

    public FilterItem getSelectedRoom() {
        return mSelectedRoom;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_confirm) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("REQUEST_CODE", 1002);
            // These hold what the check listeners last set, or create's arguments if the user
            // tapped nothing.
            resultMap.put("SELECT_ROOM", getSelectedRoom());
            resultMap.put("SELECT_CATEGORY", getSelectedCategory());
            LifeCycleBus.getInstance().publish("MINE_FILTER_DATA_POP", resultMap);
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } else if (viewId == R.id.button_cancel) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } else if (viewId == R.id.filter_layout) {
            // Registering the listener makes the panel clickable, so a tap on its background is
            // consumed here and does nothing.
            FindBugs.nop();
        } else if (viewId == R.id.blank_background) {
            // A tap on the blank area acts like cancel: the window closes and only the 1003 event
            // is sent.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } else {
            FindBugs.nop();
        }
    }
}
