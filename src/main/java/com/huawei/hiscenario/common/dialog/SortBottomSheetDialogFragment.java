/*
 * A bottom-sheet dialog that lets the user pick one sort order from a list read from JSON.
 * newInstance packs two JSON strings into arguments; onCreateImpl parses them into uiData and
 * dialogParams and reads the current order from the first action's first input. onViewCreatedImpl
 * takes the title and list from uiData's dataInfo.mainPage, and loadSortItems fills a SortAdapter
 * that checks the row whose value matches selectedOrder. Tapping a row writes its value back into
 * dialogParams, passes a GenericParams to the listener found in onAttach, and dismisses. onStart
 * sizes the sheet and opens it half expanded, with a title callback on its behavior.
 */
package com.huawei.hiscenario.common.dialog;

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
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.ParamsBuilderHelper;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SortBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Value selectedOrder keeps when there are no arguments or parsing fails before the order is
     * read.
     */
    public static final int DEFAULT_ORDER = 0;
    public int selectedOrder = DEFAULT_ORDER;
    public FrameLayout sheetLayout;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    public SortSelectionListener selectionListener;
    public HwRecyclerView recyclerView;
    public View contentView;
    /**
     * Parsed rows; onItemSelected indexes this list by adapter position, so it must be the same
     * list handed to the adapter.
     */
    public List<UiData> items;
    public DialogParams dialogParams;
    public com.google.gson.JsonObject uiData;
    /**
     * Kept so setDialog can remove the callback it added on an earlier onStart before adding a new
     * one.
     */
    private BottomSheetTitleCallback titleCallback;

    @Override
    public final int getState() {
        // Until setDialog has found the sheet, the behavior is null and the dialog reports itself
        // as expanded.
        return bottomSheetBehavior == null ? BottomSheetBehavior.STATE_EXPANDED : bottomSheetBehavior.getState();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment wins over the host context; if neither implements the interface the
        // listener stays null and a selection only dismisses.
        if (getParentFragment() instanceof SortSelectionListener) {
            selectionListener = (SortSelectionListener) getParentFragment();
        } else if (context instanceof SortSelectionListener) {
            selectionListener = (SortSelectionListener) context;
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Both buttons only dismiss; the chosen order is delivered from onItemSelected, not from
        // here.
        if (id == R.id.hiscenario_ib_cancel) {
            dismiss();
        }else if (id == R.id.hiscenario_ib_confirm) {
            dismiss();
        }else {
            FastLogger.info("delay time click else");
        }
    }

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            try {
                uiData = GsonUtils.fromJson(getArguments().getString("arg_dialog_ui_data"), com.google.gson.JsonObject.class);
                dialogParams = GsonUtils.fromJson(getArguments().getString("arg_dialog_params"), DialogParams.class);
                // The preselected order sits at actions[0].input[0]["order"], the same object
                // onItemSelected later writes the new order into.
                selectedOrder = dialogParams.getActions().get(0).getInput().get(0).get("order").getAsInt();
            } catch (GsonUtilException exception) {
                FastLogger.error("parse parse dialogParams error , int CustomTextBottomSheetDialogFragment.class");
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.anim_dialog);
        // Kept in a field so onViewCreatedImpl can clip its background.
        contentView = inflater.inflate(R.layout.hiscenario_layout_dialog_sort, container);
        return contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Height is set before setDialog because setDialog copies getHeight() into the sheet's
        // layout params.
        setHeight(mAutoScreenColumn.getHeightInPx());
        setDialog();
    }

    @Override
    @CallSuper
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        generalTitleView = view.findViewById(R.id.dialog_title);
        // Expected shape is {"dataInfo":{"mainPage":{"titleName":..., "list":[...]}}}; mainPage is
        // also what loadSortItems reads the list from.
        com.google.gson.JsonObject dataInfo = uiData.get("dataInfo").getAsJsonObject();
        com.google.gson.JsonObject mainPage = dataInfo.get("mainPage").getAsJsonObject();
        String title = mainPage.getAsJsonObject().get("titleName").getAsString();
        generalTitleView.setTitle(title);
        generalTitleView.setOnClickListener(this);
        // The confirm button is hidden because tapping a row already confirms and dismisses.
        generalTitleView.getRightImageButton().setVisibility(View.INVISIBLE);
        loadSortItems(mainPage);
        ScreenUtils.getInstance().clipViewBackground(contentView);
    }

    public final void setDialog() {
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (null != dialog) {
                dialog.setCancelable(true);
                //拿到bottomSheet
                sheetLayout = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (null != sheetLayout) {
                    // The height is only forced when the sheet sits in a CoordinatorLayout, as in
                    // BottomSheetDialog's own layout.
                    if (sheetLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sheetLayout.getLayoutParams();
                        layoutParams.height = getHeight();
                        sheetLayout.setLayoutParams(layoutParams);
                    }
                    //拿到behavior
                    bottomSheetBehavior = BottomSheetBehavior.from(sheetLayout);
                    if (titleCallback != null) {
                        // onStart runs each time the dialog becomes visible; without this removal,
                        // callbacks would pile up on the same behavior.
                        bottomSheetBehavior.removeBottomSheetCallback(titleCallback);
                    }
                    titleCallback = new BottomSheetTitleCallback(getContext(), generalTitleView);
                    bottomSheetBehavior.addBottomSheetCallback(titleCallback);
                    // The peek height is half the sheet, and the sheet opens at that half-expanded
                    // state.
                    bottomSheetBehavior.setPeekHeight(getHalfHeight());
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    generalTitleView.setStateIndicatorStyle(true);
                    generalTitleView.getStateIndicator().getLayoutParams().width = SizeUtils.dp2px(64.0F);
                }
            }
        }
    }

    public final void loadSortItems(com.google.gson.JsonObject object) {
        try {
            // The JSON array is turned back into a string and parsed with a TypeToken, so each
            // element needs name and value fields matching UiData.
            items =
                GsonUtils.fromJson(
                    object.get("list").getAsJsonArray().toString(),
                    new TypeToken<List<UiData>>() {}.getType());
            SortAdapter adapter = new SortAdapter(R.layout.hiscenario_dialog_general_single_choice, items);
            // Selection is matched by value, not position: with selectedOrder 2, the row whose
            // value is 2 is checked wherever it sits.
            adapter.selectedValue = selectedOrder;
            adapter.addChildClickViewIds(R.id.radioButton);
            // Taps on the radio button and on the whole row both go to onItemSelected with the
            // outer adapter.
            adapter.setOnItemChildClickListener(
                (adapter1, view, position) -> onItemSelected(adapter, position));
            adapter.setOnItemClickListener((adapter12, view, position) -> onItemSelected(adapter, position));
            // Added on each call, so calling this again would stack a second decoration.
            recyclerView.addItemDecoration(new SortItemDecoration(getContext()));
            recyclerView.setAdapter(adapter);
        } catch (GsonUtilException e) {
            FastLogger.error("parse sort list error ,SortBottomSheetDialogFragment.class");
        }
    }

    public final void onItemSelected(SortAdapter adapter, int position) {
        // Storing the value and rebinding every row clears the old check and sets the new one.
        adapter.selectedValue = items.get(position).value;
        adapter.notifyDataSetChanged();
        if (null != dialogParams) {
            if (null != selectionListener){
                // Writing the order into the shared input object means the actions sent on carry
                // the new choice; showVal is the row's name for display.
                dialogParams.getActions().get(0).getInput().get(0).addProperty("order", items.get(position).getValue());
                GenericParams params = ParamsBuilderHelper.applyCommonParams(dialogParams, GenericParams.builder()
                        .position(dialogParams.getPosition())
                        .childPosition(dialogParams.getChildPosition()).index(dialogParams.getIndex())
                        .actions(dialogParams.getActions()).input(dialogParams.getInput()))
                        .params(dialogParams.getParams())
                        .showVal(items.get(position).getName())
                        .build();
                selectionListener.onSortSelected(params);
            }
        }
        // Dismisses whether or not a listener or params were present.
        dismiss();
    }

    @Keep
    public static class UiData {

        private String name;

        private int value;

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

    /**
     * The UI JSON is stored as given while params are serialized; onCreateImpl parses both back.
     */
    public static SortBottomSheetDialogFragment newInstance(String uiData, DialogParams dialogParams) {
        Bundle args = new Bundle();
        args.putString("arg_dialog_ui_data", uiData);
        args.putString("arg_dialog_params", GsonUtils.toJson(dialogParams));
        SortBottomSheetDialogFragment dialog = new SortBottomSheetDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A row is checked when its value equals the single selectedValue, so rows sharing a value
     * would be checked together.
     */
    public static class SortAdapter extends BaseQuickAdapter<UiData, BaseViewHolder> {
        public int selectedValue;

        public SortAdapter(int resId, @Nullable List<UiData> data) {
            super(resId, data);
        }

        @Override
        public final void convert(@NotNull BaseViewHolder helper, UiData item) {
            helper.setText(R.id.tv_name, item.getName());
            RadioButton radioButton = helper.getView(R.id.radioButton);
            radioButton.setChecked(item.getValue() == selectedValue);
        }
    }

    /**
     * Draws a divider at the top of each visible row after the first, inset 12 dp on both sides.
     */
    public class SortItemDecoration extends RecyclerView.ItemDecoration {
        public final Drawable divider;
        public final int paddingDp = 12;
        public final Rect bounds = new Rect();

        public SortItemDecoration(Context context) {
            divider = ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.hiscenario_line_recyclerview_divider, null);
        }

        @Override
        public final void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
            canvas.save();
            int left = SizeUtils.dp2px(paddingDp);
            int right = parent.getWidth() - SizeUtils.dp2px(paddingDp);
            // Clipping to the inset width and the padded height keeps dividers out of the side
            // insets and the padding.
            canvas.clipRect(left, parent.getPaddingTop(), right,
                parent.getHeight() - parent.getPaddingBottom());
            LinearLayoutManager layoutManager = FindBugs.cast(parent.getLayoutManager());
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(firstVisibleItem);
            // Walks visible rows in pairs, with firstView the row above the current one.
            for (int i = firstVisibleItem + 1; i <= lastVisibleItem; i++) {
                View lastView = layoutManager.findViewByPosition(i);
                parent.getDecoratedBoundsWithMargins(lastView, bounds);
                View lastIcon = lastView.findViewById(R.id.intentView);
                View firstIcon = firstView.findViewById(R.id.intentView);
                int intentMargin = 0;
                // When both rows hold an intentView and the upper one has width, the divider
                // starts after that width.
                if (lastIcon != null && firstIcon != null
                    && firstIcon.getWidth() > 0) {
                    intentMargin = firstIcon.getWidth();
                }
                int bottom = bounds.bottom;
                // The row's bottom edge is shifted up by its height, placing the divider at its
                // top: bounds 100 to 180, height 80, divider 2 gives 98 to 100.
                int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left + intentMargin,
                    top - bounds.height(), right, bottom - bounds.height());
                divider.draw(canvas);
                firstView = lastView;
            }
            // Undoes the clip so later drawing on the canvas is not limited.
            canvas.restore();
        }
    }

    /**
     * Implemented by the parent fragment or host activity to receive the chosen order.
     */
    public interface SortSelectionListener {
        void onSortSelected(GenericParams params);
    }
}
