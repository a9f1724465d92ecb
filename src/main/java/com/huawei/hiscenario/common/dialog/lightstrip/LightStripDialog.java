/*
 * Shows a selectable, draggable list of light strips and returns the ones the user picks. The
 * constructor stores the UI description JSON and the dialog parameters. onViewCreatedImpl reads
 * the strip entries from that JSON, pre-checks those whose id/type pair is already stored in the
 * first input object, sorts the list and binds it to the adapter. Taps toggle an entry and
 * re-evaluate the confirm button. On confirm, the checked pairs are written back into the input
 * and a GenericParams is passed to the parent fragment's ResultCallback2.
 */
package com.huawei.hiscenario.common.dialog.lightstrip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

public class LightStripDialog extends GenericUIBaseDialog {
    /**
     * The adapter is built on this same list instance, so toggling an entry's checked flag here
     * changes the adapter's data directly, and adapter positions index this list.
     */
    private final List<LightStrip> mLightStripList = new ArrayList();
    private JsonObject uiStore;
    private ResultCallback2 mOnResultListener;
    private DialogParams mDialogParams;

    public LightStripDialog(JsonObject jsonObject, DialogParams dialogParams) {
        this.uiStore = jsonObject;
        this.mDialogParams = dialogParams;
    }

    /**
     * The position comes from the adapter, which works on this same list. The row is redrawn so
     * that convert shows the new checkbox state.
     */
    private void switchCheckBox(BaseQuickAdapter baseQuickAdapter, int position) {
        mLightStripList.get(position).setChecked(!mLightStripList.get(position).isChecked());
        baseQuickAdapter.notifyItemChanged(position);
        updateConfirmBtn();
    }

    /**
     * A one-element array is used because the lambda cannot assign a local variable. Confirm is
     * enabled only while at least one entry is checked, so an empty list leaves it disabled.
     */
    private void updateConfirmBtn() {
        boolean[] anyChecked = {false};
        IterableX.forEach(mLightStripList, item -> {
            if (item.isChecked()) {
                anyChecked[0] = true;
            }
        });
        this.titleView.setRightBtnEnabled(anyChecked[0]);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is set only when the parent fragment implements ResultCallback2. Otherwise
        // it stays null and confirm does nothing.
        if (getParentFragment() instanceof ResultCallback2) {
            this.mOnResultListener = (ResultCallback2) FindBugs.nonNullCast(getParentFragment());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else if (view.getId() == R.id.hiscenario_ib_confirm) {
            // With no listener, confirm neither reports a result nor dismisses the dialog.
            if (mOnResultListener != null) {
                StringBuilder sb = new StringBuilder();
                JsonArray jsonArray = new JsonArray();
                // Entries are visited in the list's current order, which reflects the sort and any
                // drag. For example, with A and B checked, the array gets two {id, type} objects
                // and sb becomes "A,B,".
                IterableX.forEach(mLightStripList, item -> {
                    if (item.isChecked()) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("id", item.getValue().getId());
                        jsonObject.addProperty("type", item.getValue().getType());
                        jsonArray.add(jsonObject);
                        sb.append(item.getName()).append(",");
                    }
                });
                // The selection array is stored at the paramsKey path inside the first input
                // object, so the input list must not be empty.
                JsonPath.from(mDialogParams.getParamsKey()).setValue(mDialogParams.getInput().get(0), jsonArray);
                // The display value drops the trailing comma: "A,B," becomes "A,B". When nothing
                // is appended, the value stays the empty string.
                GenericParams build = GenericParams.builder().actions(mDialogParams.getActions()).index(mDialogParams.getIndex()).position(mDialogParams.getPosition()).childPosition(mDialogParams.getChildPosition()).showVal(sb.length() == 0 ? sb.toString() : SafeString.substring(sb.toString(), 0, sb.length() - 1)).params(mDialogParams.getParams()).input(mDialogParams.getInput()).flowParams(mDialogParams.getFlowParams()).build();
                mOnResultListener.onResult(build);
                dismiss();
            }
        } else {
            FindBugs.nop();
        }

    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        View viewCreateContentView = getLayoutInflater().inflate(R.layout.hiscenario_dialog_light_strip_component, null);
        setContentView(viewCreateContentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        HwRecyclerView hwRecyclerView = (HwRecyclerView) viewCreateContentView.findViewById(R.id.recyclerView);
        hwRecyclerView.enableOverScroll(false);
        hwRecyclerView.enablePhysicalFling(false);
        // The title and list sit under dataInfo.mainPage. If any of these keys is missing, that
        // step is skipped, and a missing list leaves the dialog with no entries.
        if (this.uiStore.has("dataInfo")) {
            JsonObject asJsonObject = this.uiStore.getAsJsonObject("dataInfo");
            if (asJsonObject.has("mainPage")) {
                JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("mainPage");
                if (asJsonObject2.has("titleName")) {
                    setTitle(asJsonObject2.get("titleName").getAsString());
                }
                if (asJsonObject2.has("list")) {
                    JsonArray asJsonArray = asJsonObject2.getAsJsonArray("list");
                    try {
                        List<LightStrip> fromJson = GsonUtils.fromJson(asJsonArray, new TypeToken<List<LightStrip>>() {
                        }.getType());
                        List<JsonObject> input = mDialogParams.getInput();
                        // The stored selection is read from the same path that confirm writes to.
                        // Its toString form is then parsed again as a list of Value.
                        Object value = JsonPath.from(mDialogParams.getParamsKey()).getValue(input.get(0));
                        try {
                            List<Value> fromJson2 = GsonUtils.fromJson(value.toString(), new TypeToken<List<Value>>() {
                            }.getType());
                            // Pre-check every light strip whose value is already stored in the input
                            IterableX.forEach(fromJson, item -> {
                                IterableX.forEach(fromJson2, player -> {
                                    // Value.equals compares only id and type, so a strip is
                                    // checked when both match a stored pair.
                                    if (Objects.equals(item.getValue(), player)) {
                                        item.setChecked(true);
                                    }
                                });
                            });
                            // Sorting happens after pre-checking, so previously selected strips
                            // appear first, each group ordered by name.
                            Collections.sort(fromJson);
                            mLightStripList.addAll(fromJson);
                            updateConfirmBtn();
                        } catch (GsonUtilException e) {
                            // A failure to parse either the strip list or the stored selection is
                            // rethrown as an unchecked IllegalStateException, which ends view
                            // creation.
                            throw new IllegalStateException();
                        }
                    } catch (GsonUtilException e2) {
                        throw new IllegalStateException();
                    }
                }
            }
        }
        setCancelDrawable(R.drawable.hiscenario_state_list_drawable_cancel);
        setConfirmDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
        LightStripAdapter lightStripAdapter = new LightStripAdapter(this.mLightStripList);
        hwRecyclerView.setAdapter(lightStripAdapter);
        // Tapping the checkbox and tapping the row both go through switchCheckBox, so either one
        // toggles the entry.
        lightStripAdapter.addChildClickViewIds(R.id.checkBox);
        lightStripAdapter.setOnItemChildClickListener((baseQuickAdapter, view2, i) -> {
            switchCheckBox(baseQuickAdapter, i);
        });
        lightStripAdapter.setOnItemClickListener((baseQuickAdapter, view2, i) -> {
            switchCheckBox(baseQuickAdapter, i);
        });
        // Drag-to-reorder starts on a long press, and only when the adapter supplies a draggable
        // module.
        if (lightStripAdapter.getDraggableModule() == null) {
            return;
        }
        lightStripAdapter.getDraggableModule().setDragEnabled(true);
        lightStripAdapter.getDraggableModule().setDragOnLongPressEnabled(true);
    }

    @Getter
    @Setter
    public static final class LightStrip implements Comparable<LightStrip> {
        private String name;
        private Value value;
        private boolean checked;

        @Override
        public int compareTo(@NonNull LightStrip LightStrip) {
            // Checked entries sort before unchecked ones, and ties are broken by name, so name
            // must be non-null. For example, unchecked "A" sorts after checked "B", while two
            // checked entries "B" and "A" order as A, B.
            return this.checked == LightStrip.checked ? this.name.compareTo(LightStrip.name) : this.checked ? -1 : 1;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof LightStrip)) {
                return false;
            }
            LightStrip other = (LightStrip) FindBugs.nonNullCast(o);
            return Objects.equals(name, other.name) && Objects.equals(value, other.value)
                && Boolean.valueOf(checked).equals(other.checked);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return "LightStripDialog.LightStrip(name=" + name + ", value=" + value + ", checked=" + checked + ")";
        }
    }

    @Getter
    @Setter
    @Builder
    public static class Value {
        String id;
        String type;

        public Value(String id, String type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Value)) {
                return false;
            }
            Value value = (Value) FindBugs.nonNullCast(o);
            // Both fields are compared null-tolerantly through Objects.equals.
            return Objects.equals(id, value.id) && Objects.equals(type, value.type);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return "LightStripDialog.Value(id=" + getId() + ", type=" + getType() + ")";
        }
    }

    /**
     * Implementing BaseQuickAdapter's DraggableModule marker interface makes getDraggableModule
     * return a module, which enables the drag setup in onViewCreatedImpl.
     */
    public static final class LightStripAdapter extends BaseQuickAdapter<LightStrip, BaseViewHolder> implements DraggableModule {
        public LightStripAdapter(@NonNull List<LightStrip> list) {
            super(R.layout.hiscenario_dialog_general_multiple_choice_w_bg, list);
        }

        @Override
        public final void convert(@NonNull BaseViewHolder baseViewHolder, LightStrip LightStrip) {
            // Each bind sets both the name and the checkbox from the model, so a recycled row
            // never keeps a previous entry's checked state.
            baseViewHolder.setText(R.id.tv_name, LightStrip.getName());
            ((HwCheckBox) baseViewHolder.getView(R.id.checkBox)).setChecked(LightStrip.isChecked());
        }
    }
}
