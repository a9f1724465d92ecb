/*
 * Keeps a list of start and end time ranges, each shown as a row in a LinearLayout with its own
 * start and end time-picker sub-dialogs. Rows come from the data the dialog window supplies in
 * loadData and are added on the first onUpdateUI. A tap on the add view adds a blank row from the
 * default template. mTimeRangeList holds one JsonObject per row in the same order as the
 * container's children, so a row's child index is also its list index for edits and deletes.
 * Tapping a time records rangeIndex and timeViewId and opens the picker, and onSubDlgConfirm then
 * writes the picked value into that row's JSON. getUIResult builds the summary text, and saveData
 * hands a copy of the list to the dialog window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.StringBuilderUtil;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UIMultiTimeRangeItem extends UIPopupItem {
    private static final String DEFAULT_VALUE_TAIL = "defaultValue~";
    private static final String END_TIME = "endTime";
    private static final String START_TIME = "startTime";
    /**
     * The add-row view found by tv_name; it is dimmed and disabled once the container holds ten
     * rows.
     */
    private View addTv;
    /**
     * Set on the first onUpdateUI, so rows from selectJsonElements are added only once even when
     * the item is bound again.
     */
    private boolean initialized;
    private View itemView;
    private Context mContext;
    /**
     * Template loaded from a raw resource in loadData; it supplies the startTime and endTime
     * defaults for new rows and the starting values of their pickers.
     */
    private JsonObject mDefValueObj;
    private LinearLayout mLyContainer;
    /**
     * One entry per row in mLyContainer, kept in the same order; delete and edit both index it by
     * the row's current child index.
     */
    private ArrayList<JsonObject> mTimeRangeList = new ArrayList<>();
    /**
     * Dialog definition found by the "next" key in parseSubDlg; each row reads its startTimePage
     * and endTimePage from it.
     */
    private JsonObject mUIJsonObj;
    private UIParseCtx mUIParseCtx;
    private JsonArray selectJsonElements;
    /**
     * Which label was tapped last; setTimeRange uses it to choose between the startTime and
     * endTime fields.
     */
    private int timeViewId = -1;
    /**
     * Child index of the row whose picker is open; -1 means none, and onSubDlgConfirm then skips
     * setTimeRange.
     */
    private int rangeIndex = -1;

    public UIMultiTimeRangeItem(UIDlg uiDlg) {
        super(uiDlg);
    }

    public UIMultiTimeRangeItem(UIRadioGroup uiRadioGroup) {
        super(uiRadioGroup);
    }

    public UIMultiTimeRangeItem(UIConflictGroup uiConflictGroup) {
        super(uiConflictGroup);
    }

    /**
     * Adds one row for the given range, or a blank row when jsonObject is null. All-day entries
     * return before any view or list entry is made, which keeps list and child indices aligned.
     * The view is added after the try block even when parsing fails.
     */
    private void addPartTimeRange(JsonObject jsonObject) {
        if (isAllDaySelect(jsonObject)) {
            return;
        }
        // Large font scale uses a separate, bigger row layout.
        int fontLTimeRangeResId =
                AppUtils.isFontScaleL()
                        ? R.layout.hiscenario_dialog_time_range_params_big
                        : R.layout.hiscenario_dialog_time_range_params;
        View inflate =
                LayoutInflater.from(this.mContext)
                        .inflate(fontLTimeRangeResId, this.mLyContainer, false);
        TextView textView = inflate.findViewById(R.id.tv_start_time);
        TextView textView2 = inflate.findViewById(R.id.tv_end_time);

        textView.setOnClickListener(
                view -> {
                    // The row's index is read at click time, not at creation, so it stays correct
                    // after earlier rows are deleted.
                    this.rangeIndex = this.mLyContainer.indexOfChild(inflate);
                    this.timeViewId = R.id.tv_start_time;
                    UITimePickerDlg uiTimePickerDlg = (UITimePickerDlg) textView.getTag();
                    uiTimePickerDlg.saveInitState();
                    uiTimePickerDlg.setDlgWnd(getDlgWnd());
                    getDlgWnd().showDlg(uiTimePickerDlg, true, false);
                });
        textView2.setOnClickListener(
                view -> {
                    this.rangeIndex = this.mLyContainer.indexOfChild(inflate);
                    this.timeViewId = R.id.tv_end_time;
                    UITimePickerDlg uiTimePickerDlg = (UITimePickerDlg) textView2.getTag();
                    uiTimePickerDlg.saveInitState();
                    uiTimePickerDlg.setDlgWnd(getDlgWnd());
                    getDlgWnd().showDlg(uiTimePickerDlg, true, false);
                });

        try {
            if (jsonObject != null) {
                this.mTimeRangeList.add(jsonObject);
            } else {
                JsonObject jsonObject2 =
                        GsonUtils.fromJson(this.mDefValueObj.toString(), JsonObject.class);
                jsonObject2.remove("startTime");
                jsonObject2.remove("endTime");
                this.mTimeRangeList.add(jsonObject2);
            }

            // With a null jsonObject the pickers fall back to the template's values, so a blank
            // row's pickers still open at the default times while its labels stay empty.
            getStartTimePickerDlg(textView, jsonObject);
            getEndTimePickerDlg(textView2, jsonObject);

            if (jsonObject != null) {
                textView.setText(
                        ((UITimePickerDlg) textView.getTag())
                                .getHint());
                String string = getString(R.string.hiscenario_cross_day);
                String hint =
                        ((UITimePickerDlg) textView2.getTag())
                                .getHint();
                // The cross-day prefix is added only when the range wraps midnight, the hint is
                // non-empty and it does not already hold the prefix; for example, 22:00 to 06:00
                // gets it.
                textView2.setText(
                        (isOverNight(jsonObject)
                                        && !hint.isEmpty()
                                        && !hint.contains(string)
                                ? string + " "
                                : "")
                                + hint);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("parse part time dlg error");
        }

        inflate.findViewById(R.id.iv_delete)
                .setOnClickListener(
                        view -> {
                            // The list entry is removed by the row's current child index before
                            // the view goes, so list and container stay in step.
                            this.mTimeRangeList.remove(this.mLyContainer.indexOfChild(inflate));
                            this.mLyContainer.removeView(inflate);
                            updateConfirmButton();
                            setContainerMargin();
                            setAddTimeRangeEnable();
                        });
        this.mLyContainer.addView(inflate);
        // Rechecked so the add view turns off at ten rows.
        setAddTimeRangeEnable();
        updateConfirmButton();
    }

    /**
     * Joins range texts: one is returned as is, and two become "A <any> B". Three or more show the
     * first two and then a plural suffix formatted with the total count; for example, five ranges
     * give A, any, B and the quantity string for 5. An empty list gives an empty string.
     */
    @NotNull
    private String assembleTitleDes(List<String> list) {
        String string = getString(R.string.hiscenario_scene_event_logic_any);
        if (list.size() == 1) {
            return list.get(0);
        }
        if (list.size() == 2) {
            return list.get(0) + " " + string + " " + list.get(1);
        }
        if (list.size() > 2) {
            String quantityString =
                    this.mContext
                            .getResources()
                            .getQuantityString(
                                    R.plurals.hiscene_format_multi_time_range,
                                    list.size(),
                                    Integer.valueOf(list.size()));
            return StringBuilderUtil.concat(
                    new StringBuilder()
                            .append(list.get(0))
                            .append(" ")
                            .append(string)
                            .append(" "),
                    list.get(1),
                    quantityString);
        }
        return "";
    }

    /**
     * Builds a new picker sub-dialog from endTimePage and seeds it with the row's endTime
     * "defaultValue~" object, or the template's when jsonObject is null. It stores the picker as
     * the label's tag, where the click listener and setTimeRange find it.
     */
    private void getEndTimePickerDlg(TextView textView, JsonObject jsonObject)
            throws GsonUtilException {
        JsonObject asJsonObject =
                this.mUIJsonObj.get("endTimePage").getAsJsonObject();
        UIDlg uiTimePickerDlg = newSubDlg(asJsonObject);
        uiTimePickerDlg.setDlgWnd(getDlgWnd());
        uiTimePickerDlg.parseJson(asJsonObject, this.mUIParseCtx);
        if (jsonObject == null) {
            jsonObject = this.mDefValueObj;
        }
        uiTimePickerDlg.setValue(
                jsonObject.getAsJsonObject("endTime").get("defaultValue~"));
        textView.setTag(uiTimePickerDlg);
    }

    /**
     * Works like getEndTimePickerDlg, but uses startTimePage and the startTime field.
     */
    private void getStartTimePickerDlg(TextView textView, JsonObject jsonObject)
            throws GsonUtilException {
        JsonObject asJsonObject =
                this.mUIJsonObj.get("startTimePage").getAsJsonObject();
        UIDlg uiTimePickerDlg = newSubDlg(asJsonObject);
        uiTimePickerDlg.setDlgWnd(getDlgWnd());
        uiTimePickerDlg.parseJson(asJsonObject, this.mUIParseCtx);
        if (jsonObject == null) {
            jsonObject = this.mDefValueObj;
        }
        uiTimePickerDlg.setValue(
                jsonObject.getAsJsonObject("startTime").get("defaultValue~"));
        textView.setTag(uiTimePickerDlg);
    }

    /**
     * Relabels the end-time view of the row at rangeIndex after either picker changes. It first
     * resets the label to the plain hint, then adds the cross-day prefix when the start is at or
     * after the end. It does nothing while either side is unset, as on a blank row with only its
     * start picked, so rangeIndex must still be valid when it runs.
     */
    private void interceptOverNightJudge(JsonObject startTime, JsonObject endTime)
            throws GsonUtilException {
        if (startTime == null || endTime == null) {
            return;
        }
        String string = getString(R.string.hiscenario_cross_day);
        int startHour = GsonUtils.getInt(startTime, "hour");
        int startMinute = GsonUtils.getInt(startTime, "minute");
        int endHour = GsonUtils.getInt(endTime, "hour");
        int endMinute = GsonUtils.getInt(endTime, "minute");
        HwTextView endTimeTextView =
                (HwTextView)
                        this.mLyContainer.getChildAt(this.rangeIndex).findViewById(R.id.tv_end_time);
        String hint =
                ((UITimePickerDlg) endTimeTextView.getTag()).getHint();
        endTimeTextView.setText(hint);
        if (!isOverNight(startHour, startMinute, endHour, endMinute) || hint.isEmpty() || hint.contains(string)) {
            return;
        }
        endTimeTextView.setText(string + " " + hint);
    }

    /**
     * True only when startTime, then "defaultValue~", then type equals allDayEffective; a missing
     * level at any step yields false.
     */
    private boolean isAllDaySelect(JsonObject jsonObject) {
        String str = null;
        if (jsonObject == null
                || jsonObject.getAsJsonObject("startTime") == null) {
            return false;
        }
        JsonObject asJsonObject =
                jsonObject.getAsJsonObject("startTime").getAsJsonObject("defaultValue~");
        if (asJsonObject == null) {
            return false;
        }
        if (asJsonObject.get("type") != null) {
            str = asJsonObject.get("type").getAsString();
        }
        return (str != null && "allDayEffective".equals(str));
    }

    // An end time at or before the start time means the range crosses midnight.
    private boolean isOverNight(int startHour, int startMinute, int endHour, int endMinute) {
        // Both times become minutes since midnight: 22:30 is 1350 and 06:00 is 360, so that range
        // counts as overnight.
        return (startHour * 60) + startMinute >= (endHour * 60) + endMinute;
    }

    private void setAddTimeRangeEnable() {
        boolean canAdd = this.mLyContainer.getChildCount() < 10;
        this.addTv.setAlpha(canAdd ? 1.0f : 0.4f);
        this.addTv.setEnabled(canAdd);
    }

    /**
     * Clears the container's top margin once the last row is deleted, keeping the other margins;
     * it changes nothing while rows remain.
     */
    private void setContainerMargin() {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) this.mLyContainer.getLayoutParams();
        if (this.mLyContainer.getChildCount() == 0) {
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    0,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
        }
    }

    /**
     * Applies a confirmed picker to the row at rangeIndex. It updates the tapped label, then
     * stores the picker's string result as defaultValue and its inner JsonObject as
     * "defaultValue~" in that row's startTime or endTime. rangeIndex is reset to -1 at the end so
     * a later confirm does not apply the change again.
     */
    private void setTimeRange() {
        HwTextView hwTextView =
                (HwTextView) this.mLyContainer.getChildAt(this.rangeIndex).findViewById(this.timeViewId);
        UITimePickerDlg uiTimePickerDlg = (UITimePickerDlg) hwTextView.getTag();
        hwTextView.setText(uiTimePickerDlg.getHint());
        String str = (String) uiTimePickerDlg.getResult();
        JsonObject jsonObject = (JsonObject) uiTimePickerDlg.getInnerResult();
        JsonObject jsonObject2 = this.mTimeRangeList.get(this.rangeIndex);
        JsonObject asJsonObject =
                jsonObject2.getAsJsonObject("startTime");
        JsonObject asJsonObject2 =
                jsonObject2.getAsJsonObject("endTime");
        try {
            int i = this.timeViewId;
            if (i == R.id.tv_start_time) {
                if (asJsonObject == null) {
                    // A blank row's missing field is created as a copy of the template's made by a
                    // JSON round trip, so edits never touch mDefValueObj.
                    asJsonObject =
                            GsonUtils.fromJson(
                                    GsonUtils.toJson(
                                            this.mDefValueObj.getAsJsonObject(
                                                    "startTime")),
                                    JsonObject.class);
                    jsonObject2.add("startTime", asJsonObject);
                }
                asJsonObject.addProperty("defaultValue", str);
                asJsonObject.add("defaultValue~", jsonObject);
                // The other end's stored value is passed so the cross-day label reflects the whole
                // range; it is null while that side is still unset.
                interceptOverNightJudge(
                        jsonObject,
                        asJsonObject2 != null
                                ? asJsonObject2.getAsJsonObject(
                                "defaultValue~")
                                : null);
            } else if (i == R.id.tv_end_time) {
                if (asJsonObject2 == null) {
                    asJsonObject2 =
                            GsonUtils.fromJson(
                                    GsonUtils.toJson(
                                            this.mDefValueObj.getAsJsonObject(
                                                    "endTime")),
                                    JsonObject.class);
                    jsonObject2.add("endTime", asJsonObject2);
                }
                asJsonObject2.addProperty("defaultValue", str);
                asJsonObject2.add("defaultValue~", jsonObject);
                interceptOverNightJudge(
                        asJsonObject != null
                                ? asJsonObject.getAsJsonObject(
                                "defaultValue~")
                                : null,
                        jsonObject);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("set value error in multi time range");
        }
        this.rangeIndex = -1;
        updateConfirmButton();
    }

    /**
     * True only if at least one row exists and every row has both startTime and endTime; the
     * dialog's canBeConfirmed depends on it.
     */
    public boolean existTimeRange() {
        if (CollectionUtils.isEmpty(this.mTimeRangeList)) {
            return false;
        }
        for (JsonObject jsonObject : this.mTimeRangeList) {
            JsonObject asJsonObject =
                    jsonObject.getAsJsonObject("startTime");
            JsonObject asJsonObject2 =
                    jsonObject.getAsJsonObject("endTime");
            if (!(asJsonObject == null || asJsonObject2 == null)) {
                continue;
            }
            return false;
        }
        return true;
    }

    @Override
    public Object getInnerResult() {
        return this.mSubDlg.getInnerResult();
    }

    @Override
    public int getItemType() {
        return 28;
    }

    @Override
    public Object getResult() {
        return this.mSubDlg.getResult();
    }

    /**
     * Formats each row as start-end through DateTextFormatter using the 24-hour setting, and
     * prefixes the end with the cross-day text when the range wraps. Rows whose hour or minute
     * cannot be read are logged and left out of the summary.
     */
    @Override
    public String getUIResult() {
        ArrayList<JsonObject> arrayList = this.mTimeRangeList;
        ArrayList arrayList2 = new ArrayList();
        String string = getString(R.string.hiscenario_cross_day);
        for (JsonObject jsonObject : arrayList) {
            JsonObject asJsonObject =
                    jsonObject.getAsJsonObject("startTime").getAsJsonObject("defaultValue~");
            JsonObject asJsonObject2 =
                    jsonObject.getAsJsonObject("endTime").getAsJsonObject("defaultValue~");
            try {
                int startHour = GsonUtils.getInt(asJsonObject, "hour");
                int startMinute = GsonUtils.getInt(asJsonObject, "minute");
                int endHour = GsonUtils.getInt(asJsonObject2, "hour");
                int endMinute = GsonUtils.getInt(asJsonObject2, "minute");
                // Values are not zero-padded, so 6:05 is passed as "6H5" and 22:00 as "22H0".
                String[] strArr = {String.valueOf(startHour), String.valueOf(startMinute)};
                String[] strArr2 = {String.valueOf(endHour), String.valueOf(endMinute)};
                DateTextFormatter startFormatter = DateTextFormatter.getInstance();
                String startText = startFormatter.formatDisplayTime(strArr[0] + "H" + strArr[1],
                        DateTextFormatter.is24HourFormat(getContext()), getContext());
                DateTextFormatter endFormatter = DateTextFormatter.getInstance();
                String endText = endFormatter.formatDisplayTime(strArr2[0] + "H" + strArr2[1],
                        DateTextFormatter.is24HourFormat(getContext()), getContext());
                StringBuilder sb =
                        new StringBuilder()
                                .append(startText)
                                .append("-");
                if (isOverNight(startHour, startMinute, endHour, endMinute)) {
                    endText = string + " " + endText;
                }
                arrayList2.add(sb.append(endText).toString());
            } catch (GsonUtilException e) {
                FastLogger.error("parse multi time error");
            }
        }
        return assembleTitleDes(arrayList2);
    }

    /**
     * Loads the default-range template and fetches the stored ranges from the dialog window; both
     * must happen before onUpdateUI builds rows. If parsing fails, mDefValueObj keeps its previous
     * value.
     */
    @Override
    public void loadData() {
        try {
            this.mDefValueObj =
                    GsonUtils.fromJson(
                            FileUtils.getRawResource(
                                    R.raw.hiscenario_template_create_condition_multi_time_range),
                            JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.error("loadData error UIMultiTimeRangeItem");
        }
        this.selectJsonElements =
                getDlgWnd()
                        .onSelectMultiTimeRangeData();
    }

    @Override
    public void loadState(JsonObject jsonObject) throws GsonUtilException {
        this.hint = null;
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onSubDlgCancel() {
        return false;
    }

    /**
     * Applies the picker only if a row was tapped and that row is still in the container; the hint
     * is invalidated in every case.
     */
    @Override
    public boolean onSubDlgConfirm() {
        LinearLayout linearLayout = this.mLyContainer;
        if (linearLayout != null) {
            if (linearLayout.getChildCount() > this.rangeIndex && this.rangeIndex != -1) {
                setTimeRange();
            }
        }
        invalidateHint();
        return false;
    }

    /**
     * Runs on each bind and picks up the views and add listener again. Rows from
     * selectJsonElements are added only on the first call, so binding again does not duplicate
     * entries in mTimeRangeList.
     */
    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        this.itemView = baseViewHolder.itemView;
        this.mContext = this.itemView.getContext();
        this.mLyContainer = this.itemView.findViewById(R.id.ll_time_range_container);
        this.addTv = this.itemView.findViewById(R.id.tv_name);
        this.itemView.findViewById(R.id.tv_name).setOnClickListener(view -> addPartTimeRange(null));
        updateUIName(baseViewHolder);
        if (!this.initialized) {
            this.initialized = true;
            JsonArray jsonArray = this.selectJsonElements;
            if (!(jsonArray == null || jsonArray.isEmpty())) {
                for (int i = 0; i < this.selectJsonElements.size(); i++) {
                    addPartTimeRange((JsonObject) this.selectJsonElements.get(i));
                }
            }
        }
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
        this.conflictType = GsonUtils.optString(jsonObject, "conflictType");
        parseSubDlg(jsonObject, uIParseCtx);
    }

    @Override
    public void parseSubDlg(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        this.mUIJsonObj =
                uIParseCtx
                        .getDlgImpl(GsonUtils.getString(jsonObject, "next"));
        this.mUIParseCtx = uIParseCtx;
    }

    @Override
    public void resetState(JsonObject jsonObject) throws GsonUtilException {
        super.resetState(jsonObject);
        this.hint = "";
    }

    @Override
    public void saveData() {
        try {
            UIWriteBack uIWriteBack = new UIWriteBack();
            uIWriteBack.dlgItem = this;
            uIWriteBack.value =
                    GsonUtils.fromJson(GsonUtils.toJson(this.mTimeRangeList), JsonArray.class);
            uIWriteBack.innerValue = "";
            getDlgWnd().onSaveData(uIWriteBack);
        } catch (GsonUtilException e) {
            FastLogger.error("parse multi time range error MultiTimeRangeItem");
        }
    }

    @Override
    public void saveState(JsonObject jsonObject) throws GsonUtilException {
    }

    @Override
    public void updateVisibility(BaseViewHolder baseViewHolder, int i) {
        View view = baseViewHolder.itemView;
        if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        if (this.mVisible) {
            // A hidden item also gets zero size so it takes no space in the RecyclerView.
            if (view.getVisibility() == View.GONE) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(layoutParams);
            }
        } else if (view.getVisibility() == View.VISIBLE) {
            layoutParams.height = 0;
            layoutParams.width = 0;
            view.setVisibility(View.GONE);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes the same minutes-since-midnight comparison as the int overload, reading a row's stored
     * start and end values; a null row gives false.
     */
    private boolean isOverNight(JsonObject jsonObject) throws GsonUtilException {
        if (jsonObject == null) {
            return false;
        }
        JsonObject asJsonObject =
                jsonObject.getAsJsonObject("startTime").getAsJsonObject("defaultValue~");
        JsonObject asJsonObject2 =
                jsonObject.getAsJsonObject("endTime").getAsJsonObject("defaultValue~");
        return (GsonUtils.getInt(asJsonObject, "hour") * 60)
                        + GsonUtils.getInt(asJsonObject, "minute")
                >= (GsonUtils.getInt(asJsonObject2, "hour") * 60)
                        + GsonUtils.getInt(asJsonObject2, "minute");
    }
}
