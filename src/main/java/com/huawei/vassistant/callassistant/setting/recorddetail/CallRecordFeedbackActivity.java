/*
 * Runs the feedback screen for a call record: the user ticks problem categories, may write a
 * description of 5–500 characters, and may choose to include the transcript. The upload button is
 * enabled when any of the four problem boxes is checked or the description length is within range;
 * the checkbox listener and the text watcher both recompute this. With a network connection, an
 * upload builds a numbered category string. If the record box is checked, it also reads the
 * transcript from MemoryCache under "callRecordBeanList", turns brief entries into name/value
 * items and other entries into digit-masked lines labelled by sender, reports the result through
 * DauReportUtil, and finishes. The button width is recomputed from the column grid on create and
 * on each configuration change.
 */
package com.huawei.vassistant.callassistant.setting.recorddetail;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.BriefData;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.service.toast.KeyguardToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通话录音详情中的语音纠错页面
 *
 */

public class CallRecordFeedbackActivity extends ToolBarBaseActivity implements CompoundButton.OnCheckedChangeListener {
    public View editLine;
    public LinearLayout uploadRecordLayout;
    public HwTextView uploadRecordTitle;
    public HwButton uploadButton;
    public HwCheckBox wrongWordsCb;
    public HwCheckBox lossWordsCb;
    public HwCheckBox dialogueRigidCb;
    public HwCheckBox inaccurateBriefCb;
    /**
     * No change listener is registered for this box, so toggling it never changes whether upload
     * is enabled.
     */
    public HwCheckBox recordCb;
    public HwEditText describeEdit;
    public HwTextView inputTipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_feedback);
        initToolbar();
        // The button must be found before adjustUploadButtonWidth and initUploadButton, because
        // both dereference it.
        uploadButton = (HwButton) findViewById(R.id.feedback_upload_btn);
        adjustUploadButtonWidth();
        initUploadButton();

        uploadRecordLayout = (LinearLayout) findViewById(R.id.upload_record_layout);
        uploadRecordTitle = (HwTextView) findViewById(R.id.upload_record_title);
        wrongWordsCb = (HwCheckBox) findViewById(R.id.wrong_words_cb);
        lossWordsCb = (HwCheckBox) findViewById(R.id.loss_words_cb);
        dialogueRigidCb = (HwCheckBox) findViewById(R.id.dialogue_rigid_cb);
        inaccurateBriefCb = (HwCheckBox) findViewById(R.id.inaccurate_brief_cb);
        recordCb = (HwCheckBox) findViewById(R.id.record_cb);
        inputTipText = (HwTextView) findViewById(R.id.input_tip_tv);
        editLine = findViewById(R.id.edit_line);

        // Only the four problem boxes are wired to onCheckedChanged; recordCb is not.
        wrongWordsCb.setOnCheckedChangeListener(this);
        lossWordsCb.setOnCheckedChangeListener(this);
        dialogueRigidCb.setOnCheckedChangeListener(this);
        inaccurateBriefCb.setOnCheckedChangeListener(this);
        describeEdit = (HwEditText) findViewById(R.id.describe_et);
        describeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, a 4- or 501-character text turns the line to the error color and
                // shows the tip, while 5–500 restores the divider color and hides the tip;
                // editLine is made visible here and never hidden in this code.
                if (s.length() < 5 || s.length() > 500) {
                    editLine.setBackgroundColor(getColor(R.color.hwedittext_color_error));
                    editLine.setVisibility(View.VISIBLE);
                    inputTipText.setVisibility(View.VISIBLE);
                } else {
                    editLine.setBackgroundColor(getColor(R.color.emui_color_divider_horizontal));
                    inputTipText.setVisibility(View.GONE);
                }
                // The button state is recomputed on every edit because a valid description alone
                // can enable upload.
                refreshUploadButton(CallRecordFeedbackActivity.this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateInputTip();
    }

    /**
     * Static accessors that expose the activity's fields; only refreshUploadButton is used in this
     * file.
     */
    public static void refreshUploadButton(CallRecordFeedbackActivity activity) {
        activity.updateUploadButton();
    }

    public static HwTextView getInputTipText(CallRecordFeedbackActivity activity) {
        return activity.inputTipText;
    }

    public static View getEditLine(CallRecordFeedbackActivity activity) {
        return activity.editLine;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width depends on orientation and font scale, both of which can change with the
        // configuration.
        adjustUploadButtonWidth();
    }

    private void initToolbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.call_record_feedback_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
        }
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * 根据栅格调整上传按钮的宽度
     *
     */
    public final void adjustUploadButtonWidth() {
        // Example with a single column of 60 px and a gutter of 12 px: portrait gives
        // 3×60+2×12=204, portrait with large font gives 2×60+2×12=144, and landscape gives
        // 4×60+2×12=264. The large-font variants keep two gutters even though the column count
        // drops.
        HwColumnSystem columnSystem = new HwColumnSystem(this);
        columnSystem.setColumnType(1);
        int buttonWidth = 0;
        // 横竖屏按钮宽度不同，根据横竖屏动态调整按钮宽度。
        if (IaUtils.isLandscape()) {
            // 横屏4列
            buttonWidth = (int) (4 * columnSystem.getSingleColumnWidth() + 2 * columnSystem.getGutter());
            if (SuperFontSizeUtil.isFontScaleAbove115()) {
                // 横屏大字体三列
                buttonWidth = (int) (3 * columnSystem.getSingleColumnWidth() + 2 * columnSystem.getGutter());
            }
        } else {
            // 竖屏3列
            buttonWidth = (int) (3 * columnSystem.getSingleColumnWidth() + 2 * columnSystem.getGutter());
            if (SuperFontSizeUtil.isFontScaleAbove115()) {
                buttonWidth = (int) (2 * columnSystem.getSingleColumnWidth() + 2 * columnSystem.getGutter());
            }
        }
        // A zero width, for example when the grid reports zero sizes, leaves the existing layout
        // width untouched.
        if (buttonWidth == 0) {
            return;
        }

        ViewGroup.LayoutParams params = uploadButton.getLayoutParams();
        params.width = buttonWidth;
        uploadButton.setLayoutParams(params);
    }

    /**
     * Each checked box adds its number, its localized label and a comma, and a non-empty
     * description follows a fixed "其他：" prefix. For example, boxes 1 and 3 plus "noise" give
     * "1<label1>,3<label3>,其他：noise". A trailing comma stays when there is no description, and the
     * result is empty when nothing is chosen.
     */
    public final String buildFeedbackContent() {
        StringBuilder builder = new StringBuilder();

        if (wrongWordsCb.isChecked()) {
            builder.append("1");
            builder.append(this.getString(R.string.call_record_recognize_wrong_words));
            builder.append(",");
        }

        if (lossWordsCb.isChecked()) {
            builder.append("2");
            builder.append(this.getString(R.string.call_record_word_loss));
            builder.append(",");
        }

        if (dialogueRigidCb.isChecked()) {
            builder.append("3");
            builder.append(this.getString(R.string.call_record_dialogue_is_rigid));
            builder.append(",");
        }

        if (inaccurateBriefCb.isChecked()) {
            builder.append("4");
            builder.append(this.getString(R.string.call_record_inaccurate_call_briefing));
            builder.append(",");
        }
        if (!TextUtils.isEmpty(describeEdit.getText())) {
            String description = describeEdit.getText().toString();
            builder.append("其他：");
            builder.append(description);
        }
        return builder.toString();
    }

    /**
     * isLocalType is checked first, so a type it accepts is labelled local ("本端") even if it
     * equals 3; type 3 otherwise gets "状态", and any other type gets "对端".
     */
    public final String getSenderLabel(int senderType) {
        if (CallAssistantUtil.isLocalType(senderType)) {
            return "本端";
        } else if (senderType == 3) {
            return "状态";
        }
        return "对端";
    }

    /**
     * Each run of digits becomes a single asterisk, so "dial 13800 at 9" becomes "dial * at *",
     * which also hides how many digits there were; null or empty input gives "".
     */
    public final String maskDigits(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Pattern.compile("[0-9]+").matcher(text).replaceAll("*");
    }

    /**
     * RTL layouts pass the bounds to the same format string in reverse order, 500 then 5.
     */
    public final void updateInputTip() {
        // RTL
        if (IaUtils.isRtlLayout()) {
            inputTipText.setText(getString(R.string.call_record_input_nums_tip, Integer.valueOf(500),
                Integer.valueOf(5)));
        } else {
            inputTipText.setText(getString(R.string.call_record_input_nums_tip, Integer.valueOf(5),
                Integer.valueOf(500)));
        }
    }

    /**
     * Covers only three boxes; updateUploadButton adds inaccurateBriefCb separately.
     */
    public final boolean isAnyProblemChecked() {
        return wrongWordsCb.isChecked() || lossWordsCb.isChecked() || dialogueRigidCb.isChecked();
    }

    public final void updateUploadButton() {
        boolean hasProblemChecked = isAnyProblemChecked() || inaccurateBriefCb.isChecked();
        String inputText = TextUtils.isEmpty(describeEdit.getText()) ? "" : describeEdit.getText().toString();
        // The bounds are inclusive and match the text watcher's thresholds; for example, no boxes
        // checked and 4 characters leaves the button disabled.
        boolean validDescription = inputText.length() >= 5 && inputText.length() <= 500;

        uploadButton.setEnabled(hasProblemChecked || validDescription);
        uploadButton.setClickable(hasProblemChecked || validDescription);
    }

    /**
     * Without a network a 2000 ms toast is shown and the screen stays open; otherwise the feedback
     * is uploaded and the activity finishes right away.
     */
    public final void onUploadClick(View unused) {
        if (IaUtils.isFastClick()) {
            return;
        }
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            KeyguardToast.makeToast(this,
                getString(R.string.networt_not_connect), 2000).show();
        } else {
            uploadFeedback();
            finish();
        }
    }

    /**
     * Skips a null item or array, so a missing brief field adds nothing.
     */
    public final void addBriefItem(JsonArray jsonArray, BriefData.ItemContent itemContent) {
        if (itemContent == null || jsonArray == null) {
            return;
        }
        JsonObject briefItem = new JsonObject();
        briefItem.addProperty("name", itemContent.getName());
        briefItem.addProperty("value", itemContent.getValue());
        jsonArray.add(briefItem);
    }

    public final void uploadFeedback() {
        // Without the record box, only the category text is reported, and both arrays are null.
        if (!recordCb.isChecked()) {
            DauReportUtil.reportAiCallFeedback(buildFeedbackContent(), null, null, false);
            return;
        }

        List<CallAssistantTextBean> callRecordList = MemoryCache.get("callRecordBeanList", new ArrayList<>());
        // With the record box checked but no cached transcript, nothing at all is reported, yet
        // onUploadClick still finishes the activity.
        if (callRecordList == null || callRecordList.isEmpty()) {
            return;
        }

        JsonArray briefArray = new JsonArray();
        JsonArray recordArray = new JsonArray();
        for (CallAssistantTextBean textBean : callRecordList) {
            // Type-9 entries are left out of both arrays.
            if (textBean == null || textBean.getType() == 9) {
                continue;
            }
            if (textBean.getType() == 8) {
                // The text of a type-8 entry is parsed as BriefData JSON; when the result or its
                // data map is null no brief items are added, and otherwise up to three items are
                // added in a fixed order: notify content, location, company.
                BriefData briefData = GsonUtils.fromJson(textBean.getText(), BriefData.class);
                if (briefData != null && briefData.getDataMap() != null) {
                    BriefData.DataMap dataMap = briefData.getDataMap();
                    addBriefItem(briefArray, dataMap.getNotifyBriefContent());
                    addBriefItem(briefArray, dataMap.getLocation());
                    addBriefItem(briefArray, dataMap.getCompany());
                }
            } else {
                JsonObject recordItem = new JsonObject();
                textBean.setText(textBean.getText());
                // Digits are masked before the text leaves the device, and each line is labelled
                // by sender type.
                recordItem.addProperty("text", maskDigits(textBean.getText()));
                recordItem.addProperty("type", getSenderLabel(textBean.getType()));
                recordArray.add(recordItem);
            }
        }
        DauReportUtil.reportAiCallFeedback(buildFeedbackContent(), briefArray, recordArray, false);
    }

    public final void initUploadButton() {
        // The listener is attached here, so this must run after uploadButton has been found.
        uploadButton.setOnClickListener(this::onUploadClick);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        updateUploadButton();
    }
}
