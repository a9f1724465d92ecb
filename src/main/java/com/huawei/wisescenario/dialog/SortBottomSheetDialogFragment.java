/*
 * Shows a half-height bottom sheet of sort orders as radio rows and returns the chosen order to
 * the host. newInstance stores the UI JSON and the serialized DialogParams as arguments. onCreate
 * parses both and reads the current order from the first input of the first action. onViewCreated
 * takes the title and row list from dataInfo.mainPage. onStart sizes the sheet and opens it half
 * expanded. Tapping a row writes the new order back into dialogParams, builds GenericParams
 * through ResponseLogger.applyDialogParams, hands them to the listener and dismisses the sheet.
 */
package com.huawei.wisescenario.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SortBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    public static final Logger logger = LoggerFactory.getLogger(SortBottomSheetDialogFragment.class);

    public static final String ARG_DIALOG_UI_DATA = "arg_dialog_ui_data";

    public static final String ARG_DIALOG_PARAMS = "arg_dialog_params";

    /**
     * getHeightMode always returns this value, so setDialog opens the sheet half expanded unless a
     * subclass overrides getHeightMode.
     */
    public static final int HALF_HEIGHT_MODE = 0;

    // 顺序
    public int selectedOrder;

    /**
     * Set in onAttach. The parent fragment is preferred over the host context.
     */
    public SortResultListener paramsListener;

    public HwRecyclerView recyclerView;

    public JsonObject uiDataJson;

    public DialogParams dialogParams;

    public FrameLayout bottomSheetView;

    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public List<UiData> uiDataList;

    /**
     * uiData is a raw JSON string that is expected to hold dataInfo.mainPage with titleName and
     * list. dialogParams is turned into JSON so it can travel in the Bundle as a string.
     */
    public static SortBottomSheetDialogFragment newInstance(String uiData, DialogParams dialogParams) {
        Bundle args = new Bundle();
        args.putString(ARG_DIALOG_UI_DATA, uiData);
        args.putString(ARG_DIALOG_PARAMS, GsonUtils.toJson(dialogParams));
        SortBottomSheetDialogFragment dialog = new SortBottomSheetDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public int getHeightMode() {
        return HALF_HEIGHT_MODE;
    }

    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_sort;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If neither the parent fragment nor the context implements the listener, paramsListener
        // stays null. In that case selectItem only updates the checks and dismisses.
        if (getParentFragment() instanceof SortResultListener) {
            paramsListener = (SortResultListener) getParentFragment();
        } else if (context instanceof SortResultListener) {
            paramsListener = (SortResultListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and confirm both just dismiss, because the chosen order is already submitted when
        // a row is tapped.
        if (id == R.id.hiscenario_ib_cancel || id == R.id.hiscenario_ib_confirm) {
            dismiss();
        } else {
            logger.info("delay time click else");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        try {
            uiDataJson = GsonUtils.fromJson(getArguments().getString(ARG_DIALOG_UI_DATA), JsonObject.class);
            dialogParams = GsonUtils.fromJson(getArguments().getString(ARG_DIALOG_PARAMS), DialogParams.class);
            // Reads actions[0].input[0].order as an int. If the arguments are missing, or parsing
            // throws JsonParseException2 first, selectedOrder keeps 0.
            selectedOrder = dialogParams.getActions().get(0).getInput().get(0).get("order").getAsInt();
        } catch (JsonParseException2 e) {
            logger.error("parse parse dialogParams error , int CustomTextBottomSheetDialogFragment.class");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The window animation is set before inflation. By this point in a DialogFragment the
        // dialog already exists.
        setAnimation();
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置自定义高度
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        generalTitleView = view.findViewById(R.id.dialog_title);
        // Depends on onCreate having parsed uiDataJson. The expected shape is
        // {"dataInfo":{"mainPage":{"titleName":..,"list":[..]}}}.
        JsonObject mainpageJson = uiDataJson.get("dataInfo").getAsJsonObject().get("mainPage").getAsJsonObject();
        String titleName = mainpageJson.getAsJsonObject().get("titleName").getAsString();
        generalTitleView.setTitle(titleName);
        generalTitleView.setOnClickListener(this);
        // The button is made INVISIBLE rather than GONE, so it keeps its space in the title
        // layout.
        generalTitleView.getRightImageButton().setVisibility(View.INVISIBLE);
        loadSortList(mainpageJson);
    }

    /**
     * 设置弹窗动画
     */
    public void setAnimation() {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
    }

    /**
     * 设置弹窗默认位置等信息
     */
    public void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
                bottomSheetView = dialog.getDelegate()
                        .findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetView != null) {
                    if (bottomSheetView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams layoutParams
                                = (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();
                        // Makes the sheet container as tall as the height stored in onStart.
                        layoutParams.height = getHeight();
                        bottomSheetView.setLayoutParams(layoutParams);
                    }
                    // onStart runs again when the app returns from the background; the slide listener
                    // is added only once per sheet
                    if (bottomSheetBehavior != BottomSheetBehavior.from(bottomSheetView)) {
                        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                        setSlideListener();
                    }
                    // 设置弹窗打开时高度
                    bottomSheetBehavior.setPeekHeight(getHalfHeight());
                    boolean isHalfHeight = getHeightMode() == HALF_HEIGHT_MODE;
                    bottomSheetBehavior.setState(isHalfHeight ? BottomSheetBehavior.STATE_HALF_EXPANDED
                            : BottomSheetBehavior.STATE_EXPANDED);
                    // The title's state indicator is set to match the starting half-expanded
                    // state. The slide listener keeps it in step with later changes.
                    generalTitleView.updateStateIndicator(isHalfHeight);
                    // 重置靠右图片宽度
                    View rightStateIndicator = generalTitleView.getStateIndicator();
                    rightStateIndicator.getLayoutParams().width = CollectionUtils.dipToPx(64.0F);
                }
            }
        }
    }

    public void setSlideListener() {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // State changes can arrive after the fragment is detached. A null context means
                // the title view is no longer updated.
                if (getContext() == null) {
                    return;
                }
                // The indicator gets true for every state except fully expanded, so collapsed,
                // half expanded, dragging and settling all count alike.
                generalTitleView.updateStateIndicator(newState != BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Rows are matched to the current order by value, not by position. For example, with
     * selectedOrder 2 and list values [1, 2], the second row is checked. A parse failure leaves
     * the list without an adapter.
     */
    public final void loadSortList(JsonObject mainPage) {
        try {
            uiDataList = GsonUtils.fromJson(mainPage.get("list").getAsJsonArray().toString(),
                new UiDataListTypeToken().getType());
            SortAdapter adapter = new SortAdapter(R.layout.hiscenario_dialog_general_single_choice, uiDataList);
            adapter.setSelectedValue(selectedOrder);
            adapter.addChildClickViewIds(R.id.radioButton);
            adapter.setOnItemChildClickListener(this::onChildClick);
            adapter.setOnItemClickListener(this::onItemClick);
            // Adds a new decoration on each call, so this method is meant to run once for each
            // view.
            recyclerView.addItemDecoration(new SortItemDecoration(getContext()));
            recyclerView.setAdapter(adapter);
        } catch (JsonParseException2 e) {
            logger.error("parse sort list error ,SortBottomSheetDialogFragment.class");
        }
    }

    private void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        selectItem((SortAdapter) quickAdapter, position);
    }

    private void onChildClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        selectItem((SortAdapter) quickAdapter, position);
    }

    /**
     * Turns the row position into its value, checks that row, then edits dialogParams and notifies
     * the listener. The sheet closes whether or not a listener exists.
     */
    public final void selectItem(SortAdapter quickAdapter, int position) {
        quickAdapter.setSelectedValue(uiDataList.get(position).value);
        quickAdapter.notifyDataSetChanged();
        if (paramsListener != null) {
            // Changes the input object inside dialogParams in place. The actions list passed to
            // the builder below therefore already carries the new order, and showVal carries the
            // row's name.
            dialogParams.getActions().get(0).getInput().get(0).addProperty("order", uiDataList.get(position).value);
            GenericParams params = ResponseLogger.applyDialogParams(
                    dialogParams,
                    GenericParams.builder()
                            .position(dialogParams.getPosition())
                            .index(dialogParams.getIndex())
                            .actions(dialogParams.getActions())
                            .input(dialogParams.getInput())
            )
                    .params(dialogParams.getParams())
                    .showVal(uiDataList.get(position).name)
                    .build();
            paramsListener.submitParams(params);
        }
        dismiss();
    }

    @Keep
    public static class UiData {
        public String name;

        public int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public interface SortResultListener {
        void submitParams(GenericParams genericParams);
    }

    /**
     * Subclassing TypeToken keeps the generic List<UiData> type available at runtime, so Gson can
     * build UiData elements instead of maps.
     */
    public static class UiDataListTypeToken extends TypeToken<List<UiData>> {

    }

    /**
     * A row is checked when its value equals selectedValue. If two rows shared a value, both would
     * show as checked.
     */
    public static class SortAdapter extends BaseQuickAdapter<UiData, BaseViewHolder> {

        public int selectedValue;

        public SortAdapter(int layoutResId, @Nullable List<UiData> data) {
            super(layoutResId, data);
        }

        public void setSelectedValue(int selectedValue) {
            this.selectedValue = selectedValue;
        }

        @Override
        public void convert(@NotNull BaseViewHolder helper, UiData item) {
            helper.setText(R.id.tv_name, item.name);
            RadioButton rb = helper.getView(R.id.radioButton);
            rb.setChecked(item.value == selectedValue);
        }
    }

    /**
     * 列表item间的分割线
     */
    public class SortItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * 左右间距
         */
        public int padding = 12;

        public final Drawable divider;

        public final Rect bounds = new Rect();

        public SortItemDecoration(final Context context) {
            divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.hiscenario_line_recyclerview_divider, null);
        }

        /**
         * Clips drawing to the list minus the side insets and vertical padding. It then draws a
         * divider just above the top edge of each visible row after the first. For example, a row
         * whose bounds run from 100 to 160 (height 60), with a divider 1 px high, gets the divider
         * from 99 to 100, because bounds.bottom minus the height equals the top.
         */
        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            canvas.save();
            final int left = CollectionUtils.dipToPx((float) padding);
            final int right = parent.getWidth() - CollectionUtils.dipToPx((float) padding);
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(left, top, right, bottom);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            FindBugs.cast(layoutManager);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int realLeft = left;
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            View preView = linearLayoutManager.findViewByPosition(first);
            // The loop starts one after the first visible item, so no line is drawn above the
            // first visible row. Each line separates a row from the one before it.
            for (int i = first + 1; i <= last; i++) {
                View currentView = linearLayoutManager.findViewByPosition(i);
                parent.getDecoratedBoundsWithMargins(currentView, bounds);
                View lineView = currentView.findViewById(R.id.intentView);
                View lastLineView = preView.findViewById(R.id.intentView);
                // When the previous row has an intentView with a positive width, the next divider
                // starts that many pixels further right. realLeft is reset after every row, so the
                // shift never carries on to later rows.
                if (null != lineView && null != lastLineView) {
                    if (lastLineView.getWidth() > 0) {
                        realLeft = left + lastLineView.getWidth();
                    }
                }
                final int bottom1 = bounds.bottom;
                final int top1 = bottom1 - divider.getIntrinsicHeight();
                divider.setBounds(realLeft, top1 - bounds.height(), right, bottom1 - bounds.height());
                divider.draw(canvas);
                preView = currentView;
                realLeft = left;
            }
            canvas.restore();
        }
    }

}
