/*
 * Shows a multi-select list of light strips and returns the checked ones to a parent fragment.
 * When the view is created, the dialog reads a title and strip list from the JSON's
 * dataInfo.mainPage. It marks strips whose value is in the selection stored at the params key of
 * the first input object, then sorts them. A tap on a row or its checkbox flips that strip and
 * enables the confirm button only while one or more strips are checked. Confirm writes the checked
 * values back at the same key, hands GenericParams to the callback captured in onAttach, and
 * dismisses.
 */
package com.huawei.wisescenario.dialog.lightstrip;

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
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.secure.android.common.util.SafeString;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.dialog.GenericUIBaseDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.LoggerFactory;

public class LightStripDialog extends GenericUIBaseDialog {
    /**
     * Set in onAttach only when the parent fragment implements the callback. While null, confirm
     * does nothing and the dialog stays open.
     */
    public AppSelectCallback listener;
    /**
     * The adapter is built on this same list, so adapter positions index it directly and toggles
     * here change what rows bind.
     */
    public final List<LightStrip> strips = new ArrayList<>();
    /**
     * Expected shape is dataInfo.mainPage holding titleName and a list of strip objects. Missing
     * keys just leave the list empty.
     */
    public JsonObject json;
    public DialogParams dialogParams;

    static {
        LoggerFactory.getLogger(LightStripDialog.class);
    }

    /**
     * LightStripDialog构造方法
     *
     * @param json json
     * @param dialogParams dialogParams
     */
    public LightStripDialog(JsonObject json, DialogParams dialogParams) {
        this.json = json;
        this.dialogParams = dialogParams;
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        toggleItem(adapter, position);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        toggleItem(adapter, position);
    }

    /**
     * Redraws only the changed row, whose rebind sets the checkbox from the flipped flag, then
     * recomputes whether confirm is allowed.
     */
    public final void toggleItem(BaseQuickAdapter adapter, int position) {
        strips.get(position).checked = !strips.get(position).checked;
        adapter.notifyItemChanged(position);
        updateConfirmButton();
    }

    public final void updateConfirmButton() {
        // A one-element array, because the lambda cannot assign a captured local. With an empty
        // list or nothing checked the right button ends disabled.
        final boolean[] hasChecked = {false};
        CollectionUtils.forEach(strips, strip -> {
            if (strip.checked) {
                hasChecked[0] = true;
            }
        });
        titleView.setRightBtnEnabled(hasChecked[0]);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof AppSelectCallback) {
            listener = (AppSelectCallback) FindBugs.nonNullCast(getParentFragment());
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel falls through to dismiss without a callback. Any other id returns early, so only
        // cancel and confirm close the dialog.
        if (view.getId() == R.id.hiscenario_ib_cancel) {
            // Do nothing.
        } else if (view.getId() == R.id.hiscenario_ib_confirm) {
            if (listener == null) {
                return;
            }
            final StringBuilder builder = new StringBuilder();
            final JsonArray array = new JsonArray();
            CollectionUtils.forEach(strips, strip -> {
                if (strip.checked) {
                    // Each checked strip's id and type become one JSON object in the array stored
                    // below.
                    final JsonObject jsonObject = GsonUtils.toJsonTree2(strip.value, new TypeToken<LightStripValue>() {
                    }.getType()).getAsJsonObject();
                    // value
                    array.add(jsonObject);
                    // Every name gets a trailing comma, which the showVal expression below strips.
                    builder.append(strip.name).append(",");
                }
            });
            // 设置值到参数中
            JsonPath.from(dialogParams.getParamsKey()).setValue(dialogParams.getInput().get(0), array);
            // showVal example: checked names A and B build "A,B," and the substring drops the last
            // character, giving "A,B". With nothing checked the empty string is used unchanged.
            GenericParams params = GenericParams.builder()
                    .actions(dialogParams.getActions())
                    .index(dialogParams.getIndex())
                    .position(dialogParams.getPosition())
                    .showVal(builder.length() == 0 ? builder.toString() : SafeString.substring(builder.toString(), 0, builder.length() - 1))
                    .params(dialogParams.getParams())
                    .input(dialogParams.getInput())
                    .flowParams(dialogParams.getFlowParams())
                    .build();
            // The input objects were updated in place above, so the callback sees the new array
            // through both params and input.
            listener.onSelect(params);
        } else {
            FindBugs.nop();
            return;
        }
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        View componentView = getLayoutInflater().inflate(R.layout.hiscenario_dialog_light_strip_component, null);
        // -1 is MATCH_PARENT for both width and height, since the view was inflated without a
        // parent.
        addViewBelowTitleWithParams(componentView, new RelativeLayout.LayoutParams(-1, -1));
        HwRecyclerView recyclerView = componentView.findViewById(R.id.recyclerView);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        // updateConfirmButton runs only when a list is found. Otherwise the right button keeps
        // whatever state the base dialog gave it.
        if (this.json.has("dataInfo")) {
            JsonObject dataInfo = this.json.getAsJsonObject("dataInfo");
            if (dataInfo.has("mainPage")) {
                JsonObject mainPage = dataInfo.getAsJsonObject("mainPage");

                // Title
                if (mainPage.has("titleName")) {
                    setTitle(mainPage.get("titleName").getAsString());
                }

                // Values
                if (mainPage.has("list")) {
                    JsonArray array = mainPage.getAsJsonArray("list");
                    List<LightStrip> strips;
                    try {
                        // A malformed list turns into IllegalStateException, so bad data fails
                        // here instead of showing a partial list.
                        strips = (List<LightStrip>) GsonUtils.fromJson(array, new TypeToken<List<LightStrip>>() {
                        }.getType());
                    } catch (JsonParseException2 e) {
                        throw new IllegalStateException();
                    }
                    final List<JsonObject> input = dialogParams.getInput();
                    // The stored selection is read from the first input object at the params key.
                    // Input must be non-empty, and a missing stored value means nothing is checked.
                    Object storedValue = JsonPath.from(dialogParams.getParamsKey()).getValue(input.get(0));
                    List<LightStripValue> checkedValues;
                    try {
                        // A missing stored value defaults to "[]", which parses to an empty list
                        // and leaves every strip unchecked.
                        checkedValues = (List<LightStripValue>) GsonUtils.fromJson(Objects.toString(storedValue, "[]"),
                                new TypeToken<List<LightStripValue>>() {
                                }.getType());
                    } catch (JsonParseException2 e) {
                        throw new IllegalStateException();
                    }
                    // Matching uses LightStripValue.equals on id and type. For example, a strip
                    // valued {id "1", type "x"} is checked if the stored array holds {id "1", type
                    // "x"}.
                    CollectionUtils.forEach(strips, deviceButton -> CollectionUtils.forEach(checkedValues, value -> {
                        if (Objects.equals(deviceButton.value, value)) {
                            deviceButton.checked = true;
                        }
                    }));
                    // Checked strips go first, then names in ascending order. This order is the
                    // row order and also the order of names in showVal.
                    Collections.sort(strips);
                    this.strips.addAll(strips);
                    // Update confirm button
                    updateConfirmButton();
                }
            }
        }
        setLeftIcon(R.drawable.hiscenario_state_list_drawable_cancel);
        setRightIcon(R.drawable.hiscenario_state_list_drawable_confirm);
        // The local list went out of scope with its block, so this is the field holding the parsed
        // and sorted strips.
        LightStripAdapter adapter = new LightStripAdapter(strips);
        recyclerView.setAdapter(adapter);
        // Checkbox taps are routed as child clicks, so both row and checkbox taps go through
        // toggleItem and the model stays the source of truth.
        adapter.addChildClickViewIds(R.id.checkBox);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        // Without a draggable module there is nothing more to configure.
        if (adapter.getDraggableModule() == null) {
            return;
        }
        adapter.getDraggableModule().a(true);
        adapter.getDraggableModule().b(true);
    }

    /**
     * Filled by Gson from each list entry's name and value. checked is then set from the stored
     * selection and by user taps.
     */
    public static class LightStrip implements Comparable {

        public String name;
        public LightStripValue value;
        public boolean checked;

        @Override
        public int compareTo(@NonNull Object o) {
            LightStrip d = (LightStrip) o;
            // A checked strip sorts before an unchecked one (-1 or 1). Ties on checked compare
            // names, so name must be non-null for any two strips that share a checked state.
            return checked == d.checked ? name.compareTo(d.name) : checked ? -1 : 1;
        }

        @Override
        public String toString() {
            return ResponseLogger.newBuilder("LightStripDialog.LightStrip(name=").append(name).append(", value=")
                    .append((Object) null).append(", checked=").append(checked).append(")").toString();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof LightStrip)) {
                return false;
            }
            LightStrip other = (LightStrip) FindBugs.nonNullCast(o);
            return Objects.equals(name, other.name) && Objects.equals(null, null)
                    && Objects.equals(checked, other.checked);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    /**
     * Identifies a strip when matching the stored selection and is what gets written back.
     * Equality and hash use id and type together.
     */
    public static class LightStripValue {
        public String id;
        public String type;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof LightStripValue)) {
                return false;
            }
            LightStripValue other = (LightStripValue) FindBugs.nonNullCast(o);
            return Objects.equals(id, other.id) && Objects.equals(type, other.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, type);
        }
    }

    /**
     * Binds one row per LightStrip using the shared list passed by the dialog.
     */
    public static class LightStripAdapter extends BaseQuickAdapter
            implements DraggableModule {
        public LightStripAdapter(@NonNull List<LightStrip> data) {
            super(R.layout.hiscenario_dialog_general_multiple_choice_w_bg, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, Object item) {
            LightStrip data = (LightStrip) item;
            // Each bind sets the name and the checkbox state from the model, which is how
            // notifyItemChanged shows a toggle.
            holder.setText(R.id.tv_name, data.name);
            ((HwCheckBox) holder.getView(R.id.checkBox)).setChecked(data.checked);
        }
    }
}
