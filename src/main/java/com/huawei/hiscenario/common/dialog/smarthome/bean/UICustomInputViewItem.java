/*
 * Edits a decimal number in a text field and checks it against limits from the item's hint JSON,
 * which initData reads into lowerLimit, upperLimit, scale, unit and textHint. The stored value is
 * in scaled units: onUpdateUI and getUIResult divide it by scale for display, and getResult
 * multiplies the typed text by scale. While the field is bound, each text change updates the
 * confirm button and reruns textFilter for the error line; canDlgBeConfirmed applies the same
 * rules. Cancel drops the views, while confirm and loadState do nothing.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class UICustomInputViewItem extends UIDlgItem {
    /**
     * Maximum length given to the TextLengthFilter; reaching it shows the length message instead
     * of the range message.
     */
    private static final int INPUT_MAX_LENGTH = 10;
    HwEditText etInput = FindBugs.nullRef();
    HwTextView tvLineNotice = FindBugs.nullRef();
    HwImageView ivClose = FindBugs.nullRef();
    /**
     * Limits come from hint JSON shaped as {"limit": {"lowerLimit", "upperLimit", "scale"},
     * "unit", "textHint"} and are reread on every initData call.
     */
    double lowerLimit;
    int upperLimit;
    int scale;
    String unit;
    private String textHint;
    private JsonObject limitObj;

    public UICustomInputViewItem(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public Object getResult() {
        // The hint is reparsed first so scale is current, then the text is converted to stored
        // units: "2.5" with scale 10 gives 25.0 as a Double, and "3" gives 30 as an Integer. Empty
        // or non-numeric text makes the parse throw NumberFormatException.
        initData();
        String text = etInput.getText().toString();
        if (text.contains(".")) {
            return Double.parseDouble(text) * scale;
        }
        return Integer.parseInt(text) * scale;
    }

    private void initData() {
        try {
            // If parsing fails, the error is logged and the previously parsed limitObj is used for
            // the reads below.
            limitObj = GsonUtils.fromJson(hint, JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.error("parse UICustomInputViewItem hint error");
        }
        lowerLimit = limitObj.getAsJsonObject("limit").get("lowerLimit").getAsDouble();
        upperLimit = limitObj.getAsJsonObject("limit").get("upperLimit").getAsInt();
        scale = limitObj.getAsJsonObject("limit").get("scale").getAsInt();
        unit = limitObj.get("unit").getAsString();
        textHint = limitObj.get("textHint").getAsString();
    }

    @Override
    public int getItemType() {
        return 31;
    }

    @Override
    public Object getInnerResult() {
        // Returns the raw field text with the unit appended and no scaling; the field must be
        // bound.
        return etInput.getText().toString() + unit;
    }

    @Override
    public String getUIResult() {
        initData();
        // With no bound field, the stored value is shown divided by scale: "25.0" with scale 10
        // gives 2.5 plus the unit, while "25" uses integer division and gives 2 plus the unit.
        if (etInput == null) {
            if (value == null || TextUtils.isEmpty(value.toString())) {
                return "";
            }
            String tempValue = value.toString();
            if (tempValue.contains(".")) {
                return Double.parseDouble(tempValue) / scale + unit;
            } else {
                return Integer.parseInt(tempValue) / scale + unit;
            }
        } else {
            // While bound, the field text is shown exactly as typed, followed by the unit.
            return StringBuilderHelper.wrap(etInput.getText().toString()).append(unit).toString();
        }
    }

    /**
     * A null text clears and hides the notice line; any other text shows it.
     */
    private void setErrorTips(String text, HwTextView tvLineNotice) {
        if (text != null) {
            tvLineNotice.setVisibility(View.VISIBLE);
            tvLineNotice.setText(text);
        } else {
            tvLineNotice.setText("");
            tvLineNotice.setVisibility(View.GONE);
        }
    }

    private void textFilter(CharSequence text) {
        // Empty text hides the clear button and the error line.
        if (TextUtils.isEmpty(text)) {
            ivClose.setVisibility(View.GONE);
            setErrorTips(null, tvLineNotice);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            // A leading dot is flagged with the hint text before any parsing happens.
            if (text.toString().startsWith(".")) {
                setErrorTips(textHint, tvLineNotice);
                return;
            }
            double inputNum = Double.parseDouble(text.toString());
            // A trailing dot still parses ("5." gives 5.0) but is flagged, as is any value outside
            // lowerLimit to upperLimit, with both ends inclusive.
            if (text.toString().endsWith(".") || (inputNum < lowerLimit) || (inputNum > upperLimit)) {
                setErrorTips(textHint, tvLineNotice);
                return;
            }
            if (!text.toString().contains(".")) { // 后面没有小数点
                setErrorTips(null, tvLineNotice);
                return;
            }
            // Exactly one digit after the dot ("2.5") clears the error, while "2.55" shows the
            // one-decimal plural message.
            String floatPart = text.toString().substring(text.toString().indexOf(".") + 1);
            if (floatPart.length() != 1) { // 后面只能精确到一位小数
                setErrorTips(AppContext.getContext().getResources()
                                .getQuantityString(R.plurals.hiscenario_decimal_limit, 1, 1),
                        tvLineNotice);
            } else {
                setErrorTips(null, tvLineNotice);
            }
        }
    }

    @Override
    public boolean canDlgBeConfirmed() {
        // Confirm needs a bound field and non-empty text with no leading or trailing dot, exactly
        // one digit after any dot, and a value within the inclusive limits; with limits 1 to 100,
        // "1" and "99.5" pass while "0.5", "100.1" and "3.25" fail.
        if (etInput == null) {
            return false;
        }
        String text = etInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        if (text.startsWith(".") || text.endsWith(".")) {
            return false;
        }
        if (text.contains(".")) {
            String floatPart = text.substring(text.indexOf(".") + 1);
            if (floatPart.length() != 1) {
                return false;
            }
        }
        double inputNum = Double.parseDouble(text);
        if (inputNum < lowerLimit) {
            return false;
        } else if (inputNum > upperLimit) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
    }

    @Override
    public void onDlgCancel() {
        super.onDlgCancel();
        // With the views dropped, getUIResult falls back to the stored value and canDlgBeConfirmed
        // returns false until onUpdateUI binds them again.
        etInput = null;
        tvLineNotice = null;
    }

    @Override
    public void onDlgConfirm() {

    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        // Rebinds the views and rereads the limits, then puts any stored value into the field
        // divided by scale.
        etInput = viewHolder.getView(R.id.execute_notice_name);
        tvLineNotice = viewHolder.getView(R.id.tv_line_notice);
        ivClose = viewHolder.getView(R.id.iv_close);
        initData();
        etInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        etInput.setHint(textHint);
        String initValue = "";
        if (value != null && !TextUtils.isEmpty(value.toString())) {
            String tempValue = value.toString();
            if (tempValue.contains(".")) {
                // "25.0" with scale 10 fills in "2.5", while "25" fills in "2" through integer
                // division.
                initValue = String.valueOf(Double.parseDouble(value.toString()) / scale);
            } else {
                initValue = String.valueOf(Integer.parseInt(value.toString()) / scale);
            }
            etInput.setText(initValue);
        }

        // Each edit refreshes the confirm button and reruns the error checks.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateConfirmButton();
                textFilter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Replaces the field's input filters with a length limit of INPUT_MAX_LENGTH. Dropping
        // below the limit clears the length message and reruns textFilter; reaching it shows the
        // length message.
        etInput.setFilters(new InputFilter[]{new TextLengthFilter(INPUT_MAX_LENGTH,
                new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
                    @Override
                    public void onNotMeet() {
                        setErrorTips(null, tvLineNotice);
                        textFilter(etInput.getText());
                    }

                    @Override
                    public void onMeet() {
                        setErrorTips(AppContext.getContext().getResources()
                                        .getString(R.string.hiscenario_scene_name_input, 1, INPUT_MAX_LENGTH),
                                tvLineNotice);
                    }
                })
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etInput.setText("");
            }
        });
        // The checks run once for the initial text, because setText ran before the watcher was
        // added and so did not trigger it.
        updateConfirmButton();
        textFilter(initValue);
    }

    @Override
    public void saveState(JsonObject state) throws GsonUtilException {
        JsonObject customInput = new JsonObject();
        // Only an empty object is stored under mInnerId; the typed value is not saved.
        GsonUtils.put(state, mInnerId, customInput);
    }

    @Override
    public void setValue(Object value) {
        // The value is expected in scaled units, as onUpdateUI and getUIResult divide it by scale.
        this.value = value;
    }

}
