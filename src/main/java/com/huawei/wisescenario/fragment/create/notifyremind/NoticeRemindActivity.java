/*
 * Lets the user enter custom text rows, choose a sort order fetched from the network and, in reply
 * mode, a tone, then writes these into the scenario action JSON it was started with and returns
 * that JSON as the activity result. initViews reads the intent extras, picks the layout and adds
 * the first input row. loadSortOptions asks the server for sort options: the first response seeds
 * order and the sort label, and a later tap opens the sort sheet, whose choice returns through
 * onSortSelected. updateConfirmButton gates confirmation on order and on every row's text. On
 * confirm, onClick edits the JSON, fills the title placeholders and finishes.
 */
package com.huawei.wisescenario.fragment.create.notifyremind;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.common.dialog.SortBottomSheetDialogFragment;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.notifyremind.ToneSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements SortSelectionListener so the sort bottom sheet shown by loadSortOptions can hand the
 * user's choice back through onSortSelected.
 */
public class NoticeRemindActivity extends AutoResizeToolbarActivity
        implements SortBottomSheetDialogFragment.SortSelectionListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(NoticeRemindActivity.class);

    public HwTextView titleTextView;

    public LinearLayout containerLayout;

    public TextView addMoreView;

    public ImageButton confirmButton;

    public TextView sortTipView;

    public TextView sortValueView;

    public TextView replyTipView;

    public TextView replyValueView;

    public View sortLayout;

    public View replyToneLayout;

    /**
     * Set to this only by loadToneList.
     */
    public NoticeRemindActivity activity;

    public String title = "";

    /**
     * A value of 1 selects the reply layout, with its tone row and the reply header as title. Any
     * other value, including the default 0 used when the extra is absent, selects the plain notice
     * layout.
     */
    public int noticeRemindFlag;

    /**
     * The selected sort value, where -1 means none is chosen yet. While it is -1 confirm stays
     * disabled, and the next sort response may seed it.
     */
    public int order = -1;

    /**
     * Parsed from the intent. The first input of its first action carries the current order and is
     * handed to the sort sheet.
     */
    public DialogParams dialogParams;

    /**
     * The raw scenario action JSON from the intent. It is parsed again on confirm and returned
     * with order, values, tone and title filled in.
     */
    public String scenarioAction;

    /**
     * Maps each tone key to its display value and is filled by loadToneList. getToneKeyByValue
     * reads it in reverse.
     */
    public Map<String, String> toneMap = new HashMap<>();

    /**
     * Tone display values in list order; the first one is the fallback selection.
     */
    public ArrayList<String> toneValues = new ArrayList<>();

    /**
     * 输入内容监听类，用以实时监听编辑框内容的改变
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            /* no need to implement the method */
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Every row is checked again on each keystroke, since one edited row can enable or
            // disable confirmation for the whole form.
            updateConfirmButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            /* no need to implement the method */
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recreating runs onCreateImpl again, so the layout and the font-scale rules in
        // updateLayoutConstraints are applied afresh.
        recreate();
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        initViews();
        // Passing true fetches the options only to seed a default order; no sheet is shown at
        // start.
        loadSortOptions(true);
    }

    public final void initViews() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        noticeRemindFlag = safeIntent.getIntExtra("notice_remind_flag", 0);
        title = safeIntent.getStringExtra("notice_remind_title");
        // Reply mode replaces any title from the intent with the reply header. The tones load
        // right after setContentView because loadToneList looks up views in the layout just set.
        if (noticeRemindFlag == 1) {
            setContentView(R.layout.hiscenario_activity_notice_remind_reply);
            title = getResources().getString(R.string.hiscenario_personalized_reply_header);
            loadToneList(safeIntent);
        } else {
            setContentView(R.layout.hiscenario_activity_notice_remind);
        }
        ThemeManager.getInstance().updateStatusBarSecondLevelTheme(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        scenarioAction = safeIntent.getStringExtra("notice_remind_scenario_action");
        try {
            // A parse failure is only logged, and dialogParams is then left unset.
            dialogParams = GsonUtils.fromJson(safeIntent.getStringExtra("notice_remind_dialog_params"),
                    DialogParams.class);
            ScenarioAction scenarioAction1 = dialogParams.getActions().get(0);
            JsonObject jsonObject = scenarioAction1.getInput().get(0);
            // Sets the order carried in dialogParams to 1. The order field of this activity stays
            // -1 until a server default or a user choice arrives.
            jsonObject.addProperty("order", 1);
        } catch (JsonParseException2 e) {
            LOGGER.error("parse mDialogParams failed");
        }
        replyTipView = findViewById(R.id.tv_reply_tip_tip);
        sortTipView = findViewById(R.id.tv_sort_tip);
        sortValueView = findViewById(R.id.tv_sort_value);
        containerLayout = findViewById(R.id.ll_container);
        sortLayout = findViewById(R.id.cl_sort);
        addMoreView = findViewById(R.id.tv_add_more_custom_content);
        titleTextView = titleView.getTitleTextView();
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        confirmButton = titleView.getRightImageButton();
        // Confirm starts disabled, with the same 0.38 alpha that updateConfirmButton uses.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.38F);
        noticeRemindFlag = safeIntent.getIntExtra("notice_remind_flag", 0);
        // Uses a generic string when no title was given.
        titleTextView.setText(TextUtils.isEmpty(title)
                ? getResources().getString(R.string.hiscenario_perform_system) : title);
        titleView.getLeftImageButton().setOnClickListener(this::onBackClick);
        sortLayout.setOnClickListener(this::onClick);
        addMoreView.setOnClickListener(this::onClick);
        confirmButton.setOnClickListener(this::onClick);
        // Runs on every layout pass, so adding or removing a row re-checks whether the add-more
        // control should show.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateAddMoreVisibility);
        // Each screen starts with one row. Because it is the only child, it gets no delete control
        // and does not force the keyboard.
        addCustomInputItem();
        updateLayoutConstraints();
        // Only the plain notice layout sets its own sort tip text.
        if (noticeRemindFlag != 1) {
            sortTipView.setText(R.string.hi_scenario_send_notice_sort_tip_hint);
        }
    }

    private void updateAddMoreVisibility() {
        // The control hides once 7 rows exist. With 6 rows it is visible; tapping it adds a
        // seventh and hides it, and removing a row shows it again on the next layout.
        addMoreView.setVisibility(containerLayout.getChildCount() < 7 ? View.VISIBLE : View.GONE);
    }

    /**
     * sort status update
     *
     * @param name String
     * @param value String
     */
    private void setSortValue(String name, String value) {
        sortValueView.setText(name);
        // The value string from the server becomes the int kept in order, so "2" gives 2. That can
        // enable confirm if every row is already valid.
        order = Integer.parseInt(value);
        updateConfirmButton();
        // 更新布局约束条件
        updateLayoutConstraints();
    }

    /**
     * 更新提示文本的行数和布局约束。
     */
    public final void updateLayoutConstraints() {
        // replyTipView is null when the current layout has no such view, because findViewById
        // returns null in that case.
        if (replyTipView != null) {
            // At a large font scale the tip may wrap to any number of lines and ends where the
            // value view starts. Otherwise it is one line long and its end is tied to the parent,
            // whose id is 0.
            replyTipView.setMaxLines(AppUtils.isFontScaleL() ? Integer.MAX_VALUE : 1);
            ViewGroup.LayoutParams replyLayoutParams = replyTipView.getLayoutParams();
            FindBugs.cast(replyLayoutParams);
            ConstraintLayout.LayoutParams replyTipParams =
                    (ConstraintLayout.LayoutParams) replyLayoutParams;
            replyTipParams.endToStart = AppUtils.isFontScaleL() ? R.id.tv_reply_value : ConstraintLayout.LayoutParams.UNSET;
            replyTipParams.endToEnd = AppUtils.isFontScaleL() ? ConstraintLayout.LayoutParams.UNSET : 0;
        }
        // The same rule for the sort tip, applied here without a null check.
        sortTipView.setMaxLines(AppUtils.isFontScaleL() ? Integer.MAX_VALUE : 1);
        ViewGroup.LayoutParams orderLayoutParams = sortTipView.getLayoutParams();
        FindBugs.cast(orderLayoutParams);
        ConstraintLayout.LayoutParams orderTipParams =
                (ConstraintLayout.LayoutParams) orderLayoutParams;
        orderTipParams.endToStart = AppUtils.isFontScaleL() ? R.id.tv_sort_value : ConstraintLayout.LayoutParams.UNSET;
        orderTipParams.endToEnd = AppUtils.isFontScaleL() ? ConstraintLayout.LayoutParams.UNSET : 0;
    }

    /**
     * 添加定制内容输入项
     */
    public final void addCustomInputItem() {
        // The hint holds a format placeholder, which is filled with the row's 1-based position.
        String inputHint = getString(R.string.hi_scenario_format_custom_text);
        View customInputView = getLayoutInflater().inflate(R.layout.hiscenario_layout_custom_input, null);
        HwEditText inputNameEdit = customInputView.findViewById(R.id.execute_notice_name);
        HwTextView tipView = customInputView.findViewById(R.id.tv_line_notice);
        // The row is added before its layout params are read, because a view inflated with a null
        // parent only gets LinearLayout params once the container attaches it.
        containerLayout.addView(customInputView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) customInputView.getLayoutParams();
        layoutParams.bottomMargin = (int) (getResources().getDimension(R.dimen.dp_8));
        customInputView.setLayoutParams(layoutParams);

        // The child count after adding is the new row's position, so the third row gets hint
        // number 3.
        inputNameEdit.setHint(String.format(inputHint,
                containerLayout.getChildCount()));

        // Only rows added after the first take focus and force the soft keyboard open.
        if (containerLayout.getChildCount() > 1){
            inputNameEdit.setFocusable(true);
            inputNameEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputNameEdit, InputMethodManager.SHOW_FORCED);
        }

        // Input is capped by a TextLengthFilter of 100. onMeet shows the 1 to 100 range tip only
        // when no tip is already visible, so a special-character message stays in place. onNotMeet
        // clears the tip.
        inputNameEdit.setFilters(new InputFilter[]{new TextLengthFilter(100, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
            @Override
            public void onNotMeet() {
                setTipTextOf(null, tipView);
                tipView.setVisibility(View.GONE);
            }

            @Override
            public void onMeet() {
                if (tipView.getVisibility() != View.VISIBLE) {
                    setTipTextOf(
                            getString(R.string.hiscenario_scene_name_input, 1,
                                    100), tipView);
                }
            }
        })});
        inputNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // no need to implement the method
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no need to implement the method
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the special-character tip. Separately, the shared textWatcher keeps
                // confirm disabled for such text.
                if (StringUtils.isContainsSpecialCharacters(charSequence.toString())) {
                    setTipTextOf(getString(R.string.hiscenario_can_not_contains_special_characters), tipView);
                }
            }
        });
        View deleteView = customInputView.findViewById(R.id.iv_close);
        // Rows after the first end the edit field at the start of the close icon instead of at the
        // parent's end.
        if (containerLayout.getChildCount() != 1) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) inputNameEdit.getLayoutParams();
            constraintParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            constraintParams.endToStart = R.id.iv_close;
        }
        // The row created while the container was empty never shows a delete control, so that row
        // always stays on screen.
        deleteView.setVisibility(containerLayout.getChildCount() == 1 ? View.GONE : View.VISIBLE);
        // The lambda captures the inflated view and the hint, so removal and renumbering need no
        // index.
        deleteView.setOnClickListener(v -> this.removeInputItem(customInputView, inputHint, v));
        // The shared watcher is added after the special-character watcher, and both run on every
        // change.
        inputNameEdit.addTextChangedListener(textWatcher);
        // A new empty row disables confirm until it is filled in.
        updateConfirmButton();
    }

    /**
     * Removes the given row if it is still present, then renumbers every hint from 1. For example,
     * removing row 2 of 3 turns the old row 3 into row 2.
     */
    private void removeInputItem(View inputView, String inputHint, View v) {
        // 从容器布局中移除输入项视图
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            if (containerLayout.getChildAt(i) == inputView) {
                containerLayout.removeView(inputView);
                // Checked again because the removed row may have been the only invalid one.
                updateConfirmButton();
                break;
            }
        }
        // 更新容器布局中所有输入项的提示文本
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            HwEditText inputNameEdit = containerLayout.getChildAt(i).findViewById(R.id.execute_notice_name);
            inputNameEdit.setHint(String.format(inputHint, i + 1));
        }
    }

    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_sort) {
            // Passing false opens the sort sheet once the response arrives, and the sort row stays
            // disabled while the request runs.
            loadSortOptions(false);
        } else if (id == R.id.tv_add_more_custom_content) {
            addCustomInputItem();
        } else if (id == R.id.hiscenario_ib_confirm) {
            // Confirm collects the trimmed text of the non-blank rows in display order. Blank rows
            // are skipped, not sent as empty strings.
            ArrayList<String> actionArr = new ArrayList<>();
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                HwEditText editText = containerLayout.getChildAt(i).findViewById(R.id.execute_notice_name);
                String value = editText.getText().toString();
                if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
                    continue;
                }
                actionArr.add(value.trim());
            }
            try {
                JSONArray action = new JSONArray(actionArr);
                // The result is built from the raw intent JSON, not from dialogParams. A missing
                // key throws a JSONException, which the catch below handles.
                JSONObject scenarioAction = new JSONObject(this.scenarioAction);
                String title = scenarioAction.getString("title");
                JSONArray actions = scenarioAction.getJSONArray("actions");
                // The order and the entered values go into the first input of the first action.
                JSONObject mainAction = actions.getJSONObject(0);
                JSONArray inputArray = mainAction.getJSONArray("input");
                JSONObject valueObject = inputArray.getJSONObject(0);
                valueObject.put("order", order);
                valueObject.put("value", action);
                // 生成title
                JSONObject toneObject = null;
                // The loop keeps the last action whose actionId is the TTS speak id. When one is
                // found, the reply tone and the three-slot title are used.
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject object = actions.getJSONObject(i);
                    if ("actions.huawei.device.ttsSpeakV1".equals(object.getString("actionId"))) {
                        toneObject = object;
                    }
                }
                if (toneObject != null) {
                    JSONArray itemsJsonArray = toneObject.getJSONArray("input");
                    JSONObject itemJsonObject = itemsJsonArray.getJSONObject(0);
                    // Maps the shown tone back to its key. The key is "0" when no tone matches,
                    // including when no tone row exists.
                    itemJsonObject.put("toneColor",
                            getToneKeyByValue(getReplyValueText().trim()));
                    title = buildCustomTitle(title);
                } else {
                    title = buildTitle(title);
                }
                scenarioAction.put("title", title);
                Intent intent = new Intent();
                intent.putExtra("result", scenarioAction.toString());
                // The caller receives result code 7000, with the JSON string under "result".
                setResult(7000, intent);
            } catch (Exception e) {
                // Any failure skips setResult, so the activity closes without a result.
                LOGGER.error("something wa error " + e.getClass().getSimpleName());
            } finally {
                // The finally block closes the screen after both success and failure.
                finish();
            }
        }
    }

    /**
     * Fills two slots by inserting just before the "}" of each "=}": first the sort name, then the
     * custom-content label. With "{a=}{b=}" and sort "Asc", the first step gives "{a=Asc}{b=}".
     * The second search starts from the beginning but finds the next "=}", because the first slot
     * no longer matches. If no "=}" exists, indexOf returns -1 and the text is inserted at index
     * 0.
     */
    @NotNull
    public final String buildTitle(String title) {
        int insertIndex = title.indexOf("=}") + 1;
        StringBuilder stringBuilder = new StringBuilder(title);
        stringBuilder.insert(insertIndex, sortValueView.getText().toString());
        insertIndex = stringBuilder.toString().indexOf("=}") + 1;
        stringBuilder.insert(insertIndex, getString(R.string.hiscenario_customize_content));
        return stringBuilder.toString();
    }

    /**
     * Used when a TTS speak action is present. The tone text comes from getReplyValueText, which
     * is empty when there is no tone row.
     */
    @NotNull
    public final String buildCustomTitle(String title) {
        // Same placeholder filling with three slots, in this order: tone, sort, custom content. Each
        // slot is looked for after the one before, so with no tone shown the tone slot stays empty.
        int insertIndex = title.indexOf("=}") + 1;
        StringBuilder stringBuilder = new StringBuilder(title);
        stringBuilder.insert(insertIndex, getReplyValueText());
        insertIndex = stringBuilder.toString().indexOf("=}", insertIndex) + 1;
        stringBuilder.insert(insertIndex, sortValueView.getText().toString());
        insertIndex = stringBuilder.toString().indexOf("=}", insertIndex) + 1;
        stringBuilder.insert(insertIndex, getString(R.string.hiscenario_customize_content));
        return stringBuilder.toString();
    }

    /**
     * 更新确认按钮的状态。
     * 根据容器布局中所有输入项的内容和排序值，更新确认按钮的启用状态和透明度。
     */
    public final void updateConfirmButton() {
        // 判断所有输入项是否都有有效内容
        boolean enable = true;
        // An empty container leaves enable true, so then only order decides.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            HwEditText editText = containerLayout.getChildAt(i).findViewById(R.id.execute_notice_name);
            String value = editText.getText().toString();
            // 如果有任何一个输入项为空或为无效内容，则确认按钮不可用
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim()) || StringUtils.isContainsSpecialCharacters(value.trim())) {
                enable = false;
                break;
            }
        }
        // 判断排序值是否有效
        if (!enable || order == -1) {
            // 如果任何一个输入项为空或为无效内容，或者排序值无效，则禁用确认按钮
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.38F);
        } else {
            // 否则，启用确认按钮
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onSortSelected(GenericParams params) {
        // The chosen order is read from the first input of the first action in the sheet's params.
        ScenarioAction action = params.getActions().get(0);
        JsonObject jsonObject = action.getInput().get(0);
        this.order = jsonObject.get("order").getAsInt();
        sortValueView.setText(params.getShowVal());
        // Copied into dialogParams so the params passed to the next sort sheet carry this choice.
        ScenarioAction actionTemp = dialogParams.getActions().get(0);
        JsonObject jsonObjectTemp = actionTemp.getInput().get(0);
        jsonObjectTemp.addProperty("order", this.order);
    }

    public final void setTipTextOf(String tipText, HwTextView tipView) {
        // null clears and hides the tip. Any non-null text, even an empty one, makes it visible.
        if (null == tipText) {
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tipText);
    }

    public final void loadSortOptions(boolean initSortOptions) {
        // The sort row is disabled while a request is in flight. finishRequest turns it back on
        // after each response or failure, unless the activity is destroyed.
        sortLayout.setEnabled(false);
        try {
            String bubbleName = dialogParams.getBubbleBean().getBubbleName();
            ArrayList<InquirySlot> inquirySlotArrayList = new ArrayList<>();
            // The request uses the bubble name as its intent and an empty slot list.
            InquiryReq inquiryReq = InquiryReq.builder().intent(bubbleName).slots(inquirySlotArrayList).build();
            NetworkService.proxy().inquiryJsonObject(inquiryReq).enqueue(new ResultCallback<JsonObject>() {
                @Override
                public void onFailure(Throwable throwable) {
                    // The toast is routed through the UI thread, since the callback is not assumed
                    // to run there.
                    HiScenario.INSTANCE.runOnUiThread(this::showNetworkNotReady);
                    LOGGER.error("get input order list failed.");
                    finishRequest();
                }

                private void showNetworkNotReady() {
                    ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(Response<JsonObject> response) {
                    // A destroyed activity is handled like a failed response, so no sheet is shown
                    // and no default is parsed.
                    if (!response.isOK() || isDestroyed()) {
                        LOGGER.error("get input order list failed.");
                        HiScenario.INSTANCE.runOnUiThread(this::showNetworkNotReadyOnFailure);
                        finishRequest();
                        return;
                    }
                    // parse init data
                    if (order == -1) {
                        parseInitialSort(response);
                    }
                    // The startup call (true) stops here. A tap (false) opens the sheet with the
                    // raw body and dialogParams.
                    if (!initSortOptions) {
                        SortBottomSheetDialogFragment.newInstance(response.getBody().toString(), dialogParams)
                                .show(NoticeRemindActivity.this.getSupportFragmentManager());
                    }
                    finishRequest();
                }

                private void showNetworkNotReadyOnFailure() {
                    ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), Toast.LENGTH_SHORT);
                }

                private void enableSortLayout() {
                    sortLayout.setEnabled(true);
                }

                private void finishRequest() {
                    if (isDestroyed()) {
                        return;
                    }
                    // Posting to the sort row's queue moves the re-enable onto the UI thread.
                    sortLayout.post(this::enableSortLayout);
                }
            });
        } catch (Exception exception) {
            // Exceptions while building or enqueueing the request are only logged, and the sort
            // row then stays disabled.
            LOGGER.error(exception.getClass().getSimpleName());
        }
    }

    public final void parseInitialSort(Response<JsonObject> response) {
        try {
            // Expects body.dataInfo.mainPage.list. The first entry's name is shown and its value
            // becomes order. Missing keys or an empty list raise one of the caught exceptions and
            // leave order at -1.
            JsonObject body = GsonUtils.fromJson(response.getBody(), JsonObject.class);
            JsonObject dataInfo = body.get("dataInfo").getAsJsonObject();
            JsonObject mainPage = dataInfo.get("mainPage").getAsJsonObject();
            JsonArray list = mainPage.get("list").getAsJsonArray();
            JsonObject sortValueObj = list.get(0).getAsJsonObject();
            String sortValue = sortValueObj.get("name").getAsString();
            String index = sortValueObj.get("value").getAsString();
            // The UI update moves to the main thread because this runs from the network callback.
            runOnUiThread(() -> setSortValue(sortValue, index));
        } catch (JsonParseException2 | NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            LOGGER.error("parse init = true, list index = zero obj error");
        }
    }

    public final void loadToneList(SafeIntent intent) {
        activity = this;
        String defaultTone = intent.getStringExtra("defaultTone");
        String toneList = intent.getStringExtra("toneList");
        // Expects an object whose "toneList" array holds objects with "key" and "value". Each
        // entry adds key to value in the map and appends the value to the ordered list.
        if (toneList != null) {
            try {
                JsonObject toneListObj = GsonUtils.fromJson(toneList, JsonObject.class);
                if (toneListObj.has("toneList")) {
                    JsonArray toneListArray = toneListObj.getAsJsonArray("toneList");
                    for (JsonElement tone : toneListArray) {
                        JsonObject toneObj = tone.getAsJsonObject();
                        this.toneMap.put(toneObj.get("key").getAsString(),
                                toneObj.get("value").getAsString());
                        this.toneValues.add(toneObj.get("value").getAsString());
                    }
                    LOGGER.info("query tone list size:{}", this.toneMap.size());
                }
            } catch (JsonParseException2 exception) {
                LOGGER.error("parse mDialogParams failed");
            }
        }
        // With no tones, the reply row gets no listener and replyValueView stays null, so
        // getReplyValueText returns an empty string.
        if (this.toneValues.isEmpty()) {
            LOGGER.error("toneList is null, toneList is from cloud.");
            return;
        }
        String selectedValue = this.toneValues.get(0);
        // A defaultTone of "-1", or a key that is not in the map, keeps the first tone. A known
        // key selects its value.
        if (!"-1".equals(defaultTone) && this.toneMap.containsKey(defaultTone)) {
            selectedValue = this.toneMap.get(defaultTone);
        }
        LOGGER.info("toneList size:{}, defaultTone:{}", this.toneValues.size(), selectedValue);
        ToneSelectDialog toneSelectDialog = ToneSelectDialog.instance;
        // ToneSelectDialog.instance is shared; its list and selection are replaced on each load.
        toneSelectDialog.buildToneItems(this.toneValues, selectedValue);
        replyToneLayout = findViewById(R.id.cl_reply_tone);
        replyValueView = findViewById(R.id.tv_reply_value);
        replyValueView.setText(selectedValue);
        // Tapping the reply row shows the shared tone dialog.
        replyToneLayout.setOnClickListener(view -> showToneDialog(toneSelectDialog, view));
    }

    private void showToneDialog(ToneSelectDialog toneSelectDialog, View replyToneLayout) {
        toneSelectDialog.show(getSupportFragmentManager());
    }

    /**
     * set the reply value
     *
     * @param value the selected tone
     */
    public void setReplyValue(String value) {
        // Updates only the view. On confirm, the tone key is looked up from this text.
        replyValueView.setText(value);
    }

    private String getReplyValueText() {
        // Returns an empty string when no tone row was set up.
        return replyValueView == null ? "" : replyValueView.getText().toString();
    }

    public final String getToneKeyByValue(String value) {
        String key = "0";
        // A reverse lookup over a HashMap in which the last match wins. If two keys share a value,
        // which key is returned depends on the map's iteration order.
        for (Map.Entry<String, String> entry : this.toneMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                key = entry.getKey();
            }
        }
        LOGGER.info("toneColor:{}", key);
        return key;
    }
}
