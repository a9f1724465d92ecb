/*
 * Lets the user edit one call-assistant scenario response in one of two modes: a predefined
 * scenario, where the query is read-only, the reply is chosen on another screen and only the
 * validity time changes, or a user-defined scenario with an editable query and one to three typed
 * replies. initData looks up the bean by id and type in ResponseManager and makes two clones of
 * it: snapshotBean is the baseline for change detection and restore, and editBean is the working
 * copy that text watchers, delete/add icons and the time dialog mutate, with custom replies
 * mirrored through answerList. Confirming a custom scenario runs local length, symbol and
 * sensitivity checks, then sends the joined replies to RiskControlService.identifyText, whose
 * result is posted back to the main handler before saving. Leaving with changed, complete content
 * asks whether to save, and declining restores the snapshot into originalBean.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.databinding.ActivityEditScenarioConversationBinding;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.commonservice.api.riskcontrol.RiskControlService;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import huawei.android.widget.ActionBarEx;

import java.util.ArrayList;
import java.util.List;

public class EditScenarioConversationActivity extends ToolBarBaseActivity {
    private static final String TAG = "EditScenarioConversationActivity";

    /**
     * Word list from the last risk-control check. It stays null until checkSensitiveWords gets a
     * result and is passed unchanged to every isContainSensitiveWords call, so later validation
     * reuses whatever the server last flagged.
     */
    public String[] sensitiveWords;
    public RiskControlService riskControlService;
    public AlertDialog enableDialog;
    public AlertDialog saveDialog;
    public ActiveDialog activeDialog;

    /**
     * Read from the "personalized_id" extra, defaulting to 0. It is forwarded to the reply chooser
     * and becomes the id of a newly created bean.
     */
    public int personalizedId;
    /**
     * Bean returned by ResponseManager, or a clone of a newly created one. Saving copies
     * editBean's properties into it, and declining the save dialog copies snapshotBean back into
     * it.
     */
    public ResponseBean originalBean;
    public ResponseBean editBean;
    /**
     * Baseline taken before any edit. isBeanUnchanged compares editBean with it, and
     * saveBeanToManager treats an empty snapshot query as the sign of a new bean.
     */
    public ResponseBean snapshotBean;
    public ActivityEditScenarioConversationBinding binding;
    /**
     * Used only in predefined mode. It holds originalBean so that onLiveBeanChanged can re-read
     * that bean's answers, and onResume re-sets the same value to trigger the observer again.
     */
    public final MutableLiveData<ResponseBean> liveBean = new MutableLiveData<>();
    /**
     * Custom replies by field position: index 0, 1 and 2 map to the fst, sec and trd fields. It
     * holds at most three entries, and an empty string marks a blank field, which blocks saving
     * through isContentValid.
     */
    public List<String> answerList = new ArrayList<>();
    public String selectedAnswer = "";
    /**
     * Defaults to "preDefine" when the extra is missing, so an intent without a type opens
     * predefined mode.
     */
    public String type = "";

    public boolean isPreDefine = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditScenarioConversationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar();
        // Created before initView, because initCustomViews reaches validateAnswer through
        // populateAnswerTexts, and that call dereferences riskControlService.
        riskControlService = VoiceRouter.createService(RiskControlService.class);

        initData();
        initView();
        initClickListener();
        getLifecycle().addObserver(ResponseManager.getInstance());

        // In predefined mode the value is set before observing. LiveData then delivers
        // originalBean to onLiveBeanChanged as soon as the activity is active; if originalBean is
        // null, the callback returns early. Focus listeners are attached only in custom mode,
        // because only custom fields swap between full and ellipsized text.
        if (isPreDefine) {
            liveBean.setValue(originalBean);
            liveBean.observe(this, this::onLiveBeanChanged);
        } else {
            initFocusListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses every dialog this activity may still be showing, so none outlives it.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        dismissEnableDialog();
        dismissSaveDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPreDefine) {
            return;
        }
        // setValue dispatches even when the value is the same object, so onLiveBeanChanged
        // re-reads the bean each time the screen returns, for example after the reply chooser
        // closes.
        liveBean.setValue(liveBean.getValue());
    }

    @Override
    public void onBackPressed() {
        // With no change against the snapshot, the activity leaves without prompting.
        if (isBeanUnchanged()) {
            super.onBackPressed();
            return;
        }
        // Incomplete content (an empty query, or any blank custom reply) also leaves without
        // prompting, and edits to the working copy are dropped. In predefined mode answerList is
        // empty, so only the query matters here.
        if (!isContentValid()) {
            super.onBackPressed();
            return;
        }
        showSaveDialog();
    }

    private void initToolbar() {
        ActionBar actionBar = getActionBar();
        // toolbar comes from ToolBarBaseActivity. Without it or an action bar the default title
        // bar stays untouched.
        if (actionBar == null || toolbar == null) {
            return;
        }
        actionBar.setTitle(getResources().getString(R.string.call_scenario_edit_conversation));
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarEx.setEndContentDescription(toolbar, getString(R.string.dialog_receive_confirm));
        // The start icon uses the cancel glyph and is routed to onNavigateBack, so tapping it goes
        // through the same unsaved-change check as the back key.
        ActionBarUtil.setActionBarStartIcon2(this, toolbar, true, R.drawable.ic_public_cancel,
                this::onNavigateBack);
        ActionBarEx.setStartContentDescription(toolbar, getString(android.R.string.cancel));
        ((Toolbar) toolbar).setNavigationIcon(null);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras fall back to id 0 and type "preDefine".
        personalizedId = SecureIntentUtil.safeGetIntExtra(intent, "personalized_id", 0);
        type = SecureIntentUtil.safeGetStringExtra(intent, "type", "preDefine");
        isPreDefine = TextUtils.equals("preDefine", type);
        // May be null. Custom mode then builds a fresh bean in loadUserAnswers; predefined mode
        // leaves editBean null, so initPreDefineViews and the confirm click do nothing.
        originalBean = ResponseManager.getInstance().findResponseById(type, personalizedId);
        if (originalBean != null) {
            // Two separate clones keep the snapshot untouched while editBean is edited, which
            // isBeanUnchanged and onSaveDeclined depend on.
            snapshotBean = originalBean.clone();
            editBean = originalBean.clone();
        }
        if (isPreDefine) {
            loadSelectedAnswer();
        } else {
            loadUserAnswers();
        }
    }

    private void initView() {
        if (isPreDefine) {
            initPreDefineViews();
        } else {
            initCustomViews();
        }
    }

    public final void initPreDefineViews() {
        if (editBean == null) {
            return;
        }
        binding.celiaReplyTv.setText(
                CallAssistantSettingUtils.getStringWithCurrentName(R.string.answer_title_one));
        binding.addIv.setVisibility(View.GONE);
        binding.customReplyLayout.setVisibility(View.GONE);
        binding.preReplyLayout.setVisibility(View.VISIBLE);
        binding.mentionTv.setText(getString(R.string.call_scenario_other_side_mention));
        // The query field is made non-interactive, because a predefined scenario's query is fixed.
        binding.mentionContentEt.setClickable(false);
        binding.mentionContentEt.setFocusable(false);
        binding.mentionContentEt.setFocusableInTouchMode(false);
        binding.mentionContentEt.setText(editBean.getQuery());
        // Shows the first selected or default reply chosen in loadSelectedAnswer. Tapping
        // preReplyLayout opens ChooseScenarioReplyActivity to change it.
        binding.preReplyTv.setText(selectedAnswer);
        int textId = getValidTimeTextRes(editBean.getValidTimeType());
        binding.effectiveTimeTv.setText(getString(textId));
        binding.effectiveTimeTipTv.setText(
                CallAssistantSettingUtils.getStringWithCurrentName(R.string.pre_footer_text));
    }

    public final void initCustomViews() {
        if (editBean == null) {
            return;
        }
        refreshConfirmAlpha();
        binding.addIv.setVisibility(View.VISIBLE);
        updateAddButton();
        binding.customReplyLayout.setVisibility(View.VISIBLE);
        binding.preReplyLayout.setVisibility(View.GONE);
        binding.mentionTv.setText(getString(R.string.call_scenario_other_say));
        binding.mentionContentEt.setFocusable(true);
        binding.mentionContentEt.setFocusableInTouchMode(true);
        binding.mentionContentEt.setText(editBean.getQuery());
        binding.mentionContentEt.setHint(getString(R.string.call_scenario_example_financial_needs));
        binding.mentionContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty query clears both title and query and resets the error styling. This
                // runs whether or not the field has focus, so clearing always reaches editBean.
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    binding.mentionErrorTipTv.setVisibility(View.GONE);
                    binding.mentionLayout.setBackground(
                            ContextCompat.getDrawable(EditScenarioConversationActivity.this, R.drawable.answer_coner_bg));
                    editBean.setTitle("");
                    editBean.setQuery("");
                    refreshConfirmAlpha();
                    return;
                }
                // Only focused edits are stored. When the field loses focus, refreshQueryText
                // writes ellipsized text into it, and this check keeps that shortened text from
                // replacing the real query.
                if (!binding.mentionContentEt.isFocused()) {
                    return;
                }
                String newQuery = editable.toString();
                // The title always mirrors the query for user-defined scenarios.
                editBean.setTitle(newQuery);
                editBean.setQuery(newQuery);
                refreshConfirmAlpha();
                // The query limit is 20 characters, the same bound hasInvalidContent uses. A
                // 21-character query shows the too-long tip even if it is also pure symbols,
                // because length is checked first.
                boolean tooLong = newQuery.length() > 20;
                boolean isPureSymbols = CallAssistantUtil.isPureSymbols(newQuery);
                if (tooLong) {
                    binding.mentionErrorTipTv.setVisibility(View.VISIBLE);
                    binding.mentionErrorTipTv.setText(
                            getString(R.string.edit_text_too_long, 20));
                    binding.mentionLayout.setBackground(ContextCompat.getDrawable(
                            EditScenarioConversationActivity.this, R.drawable.answer_corner_error_bg));
                } else if (isPureSymbols) {
                    binding.mentionErrorTipTv.setVisibility(View.VISIBLE);
                    binding.mentionErrorTipTv.setText(getString(R.string.reply_input_tip));
                    binding.mentionLayout.setBackground(ContextCompat.getDrawable(
                            EditScenarioConversationActivity.this, R.drawable.answer_corner_error_bg));
                } else {
                    binding.mentionErrorTipTv.setVisibility(View.GONE);
                    binding.mentionLayout.setBackground(
                            ContextCompat.getDrawable(EditScenarioConversationActivity.this, R.drawable.answer_coner_bg));
                }
            }
        });
        binding.effectiveTimeTipTv.setText(
                CallAssistantSettingUtils.getStringWithCurrentName(R.string.user_footer_text));
        // The answer fields are populated inside initTextWatchers before their watcher is
        // attached, so that initial text does not pass through the watcher.
        initTextWatchers();
        int textId = getValidTimeTextRes(editBean.getValidTimeType());
        binding.effectiveTimeTv.setText(getString(textId));
    }

    public final int getValidTimeTextRes(int validTimeType) {
        int textId;
        // Maps the stored type to a label: 4 is today, 2 is weekdays, 3 is weekends, and every
        // other value, including the 1 set by createNewBean, is always.
        if (validTimeType == 4) {
            textId = R.string.answer_active_today;
        } else if (validTimeType == 2) {
            textId = R.string.answer_active_weekday;
        } else if (validTimeType == 3) {
            textId = R.string.answer_active_weekend;
        } else {
            textId =  R.string.answer_active_always;
        }
        return textId;
    }

    public final void initTextWatchers() {
        // Runs before any watcher is added, so the setText calls in populateAnswerTexts cannot
        // write ellipsized text into answerList.
        populateAnswerTexts();
        updateDeleteButton();
        updateAnswerVisibility();
        // A single watcher serves all three fields. It works out which field changed by comparing
        // the Editable's hashCode with each field's current text, and anything that matches
        // neither the first nor the second is treated as the third.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing a field sets to "" every answerList entry whose field is currently
                // empty, which keeps confirm disabled and isContentValid false.
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    clearEmptyAnswers();
                    refreshConfirmAlpha();
                    return;
                }
                String newAnswer = editable.toString();
                int index;
                if (binding.fstCustomReplyEt.getText() != null
                        && binding.fstCustomReplyEt.getText().hashCode() == editable.hashCode()) {
                    // As with the query, unfocused changes come from programmatic ellipsizing and
                    // are ignored.
                    if (!binding.fstCustomReplyEt.isFocused()) {
                        return;
                    }
                    index = 0;
                } else if (binding.secCustomReplyEt.getText() != null
                        && binding.secCustomReplyEt.getText().hashCode() == editable.hashCode()) {
                    if (!binding.secCustomReplyEt.isFocused()) {
                        return;
                    }
                    index = 1;
                } else {
                    if (!binding.trdCustomReplyEt.isFocused()) {
                        return;
                    }
                    index = 2;
                }
                // Guards against the third field reporting a change while the list holds fewer
                // entries than its index.
                if (index < answerList.size()) {
                    answerList.set(index, newAnswer);
                    // The same list object is handed to both setters, so the user-defined and
                    // selected answers stay identical for custom scenarios.
                    editBean.setUserDefineAnswer(answerList);
                    editBean.setSelectAnswer(answerList);
                }
                refreshConfirmAlpha();
                // Validation runs even when the index was out of range, so the tip under the
                // edited field still updates.
                validateAnswer(newAnswer, index);
            }
        };
        binding.fstCustomReplyEt.addTextChangedListener(watcher);
        binding.secCustomReplyEt.addTextChangedListener(watcher);
        binding.trdCustomReplyEt.addTextChangedListener(watcher);
    }

    /**
     * Guarantees at least one entry, so one reply field is visible and its blank value blocks
     * saving until it is filled; createNewBean adds that entry for a new bean.
     */
    public final void loadUserAnswers() {
        if (editBean == null) {
            createNewBean();
        } else {
            List<String> userAnswer = editBean.getUserDefineAnswer();
            if (userAnswer != null && userAnswer.size() > 0) {
                answerList.addAll(userAnswer);
            } else {
                answerList.add("");
            }
        }
    }

    public final void loadSelectedAnswer() {
        if (editBean == null) {
            return;
        }
        // Prefers the first stored selection, then the first predefined answer. If both are empty,
        // selectedAnswer stays "".
        List<String> selectAnswer = editBean.getSelectAnswer();
        if (selectAnswer != null && selectAnswer.size() > 0) {
            selectedAnswer = selectAnswer.get(0);
        } else {
            List<String> defaultAnswer = editBean.getPreDefineAnswer();
            if (defaultAnswer != null && defaultAnswer.size() > 0) {
                selectedAnswer = defaultAnswer.get(0);
            }
        }
    }

    public final void initFocusListeners() {
        View.OnFocusChangeListener listener = this::onFocusChanged;
        binding.mentionContentEt.setOnFocusChangeListener(listener);
        binding.fstCustomReplyEt.setOnFocusChangeListener(listener);
        binding.secCustomReplyEt.setOnFocusChangeListener(listener);
        binding.trdCustomReplyEt.setOnFocusChangeListener(listener);
    }

    private void initClickListener() {
        View.OnClickListener clickListener = view -> {
            // Ignores taps that IaUtils reports as too rapid, which prevents double confirms or
            // duplicate dialogs.
            if (IaUtils.isRapidClick()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.confirm_iv) {
                if (editBean == null) {
                    return;
                }
                confirm();
            } else if (id == R.id.pre_reply_layout) {
                // The chooser receives the same id and type so it can find the same bean in
                // ResponseManager.
                Intent intent = new Intent(this, ChooseScenarioReplyActivity.class);
                intent.putExtra("personalized_id", personalizedId);
                intent.putExtra("type", type);
                ActivityUtil.startActivityWithAnimation(this, intent);
            } else if (id == R.id.effective_time_layout) {
                // The dialog receives editBean and reports the chosen time back through
                // onValidTimeChanged.
                activeDialog = new ActiveDialog(this, editBean, this::onValidTimeChanged);
                activeDialog.show();
            } else if (id == R.id.add_iv) {
                // Adds a blank reply only below three entries; at three, updateAddButton has
                // already made the icon unclickable.
                if (answerList.size() < 3) {
                    answerList.add("");
                }
                refreshAllViews();
                // Clears all focus and then focuses the newly added field, which is the second or
                // third one.
                requestNextFocus();
            } else if (id == R.id.fst_delete_iv) {
                // Removing by position shifts later replies up. refreshAllViews then rewrites
                // every field from the shortened list. updateDeleteButton hides this first icon
                // when only one entry remains.
                answerList.remove(0);
                refreshAllViews();
            } else if (id == R.id.sec_delete_iv) {
                answerList.remove(1);
                refreshAllViews();
            } else if (id == R.id.trd_delete_iv) {
                answerList.remove(2);
                refreshAllViews();
            } else {
                VaLog.debug(TAG, "do nothing");
            }
        };
        // mention_layout has no matching branch in the listener, so its clicks only log.
        binding.mentionLayout.setOnClickListener(clickListener);
        binding.preReplyLayout.setOnClickListener(clickListener);
        binding.effectiveTimeLayout.setOnClickListener(clickListener);
        binding.addIv.setOnClickListener(clickListener);
        binding.confirmIv.setOnClickListener(clickListener);
        binding.fstDeleteIv.setOnClickListener(clickListener);
        binding.secDeleteIv.setOnClickListener(clickListener);
        binding.trdDeleteIv.setOnClickListener(clickListener);
    }

    public final void onValidTimeChanged(ResponseBean bean) {
        int validTimeType = bean.getValidTimeType();
        int textId = getValidTimeTextRes(validTimeType);
        binding.effectiveTimeTv.setText(getString(textId));
        // The label is updated from the passed bean, and the time is stored on editBean so it
        // counts as a change and is saved.
        editBean.setValidTimeType(validTimeType);
    }

    public final void onFocusChanged(View view, boolean isFocused) {
        int id = view.getId();
        if (id == R.id.mention_content_et) {
            refreshQueryText(isFocused);
        } else if (id == R.id.fst_custom_reply_et) {
            refreshFirstAnswerText(isFocused);
        } else if (id == R.id.sec_custom_reply_et) {
            refreshSecondAnswerText(isFocused);
        } else if (id == R.id.trd_custom_reply_et) {
            refreshThirdAnswerText(isFocused);
        }
    }

    public final void onLiveBeanChanged(ResponseBean bean) {
        if (bean == null) {
            return;
        }
        // The validity time is saved before copyProperties and restored after it, so a time chosen
        // in ActiveDialog survives a resume that re-copies the bean.
        int validTimeType = editBean.getValidTimeType();
        editBean.copyProperties(bean);
        editBean.setValidTimeType(validTimeType);
        List<String> userAnswer = bean.getUserDefineAnswer();
        if (userAnswer != null && !userAnswer.isEmpty()) {
            // answerList becomes the bean's own list object rather than a copy of its items.
            answerList = userAnswer;
        }
        List<String> selectedAnswerList = bean.getSelectAnswer();
        if (selectedAnswerList != null && !selectedAnswerList.isEmpty()) {
            selectedAnswer = selectedAnswerList.get(0);
        }
        binding.preReplyTv.setText(selectedAnswer);
    }

    public final void refreshAllViews() {
        // Focus is cleared first. Because the watchers ignore unfocused fields, the ellipsized
        // texts written next cannot be stored back into answerList.
        clearAnswerFocus();
        binding.mentionContentEt.clearFocus();
        // The bean is synced with the list before the views are rebuilt, so refreshConfirmAlpha
        // and later equality checks see the add or delete.
        editBean.setSelectAnswer(answerList);
        editBean.setUserDefineAnswer(answerList);
        updateAddButton();
        populateAnswerTexts();
        updateDeleteButton();
        updateAnswerVisibility();
        refreshConfirmAlpha();
    }

    public final void clearAnswerFocus() {
        binding.fstCustomReplyEt.clearFocus();
        binding.secCustomReplyEt.clearFocus();
        binding.trdCustomReplyEt.clearFocus();
    }

    public final void requestNextFocus() {
        // Focuses the last field after an add: size 2 focuses the second field and size 3 the
        // third, while size 1 leaves focus cleared.
        if (answerList.size() == 2) {
            binding.secCustomReplyEt.requestFocus();
        }
        if (answerList.size() == 3) {
            binding.trdCustomReplyEt.requestFocus();
        }
    }

    public final void refreshFirstAnswerText(boolean isFocused) {
        if (answerList.size() < 1) {
            return;
        }
        String content = answerList.get(0);
        // A focused field shows the full stored text for editing; an unfocused one shows the
        // width-limited version.
        if (isFocused) {
            binding.fstCustomReplyEt.setText(content);
        } else {
            binding.fstCustomReplyEt.setText(ellipsizeText(binding.fstCustomReplyEt, content));
        }
    }

    public final void refreshSecondAnswerText(boolean isFocused) {
        if (answerList.size() < 2) {
            return;
        }
        String content = answerList.get(1);
        if (isFocused) {
            binding.secCustomReplyEt.setText(content);
        } else {
            binding.secCustomReplyEt.setText(ellipsizeText(binding.secCustomReplyEt, content));
        }
    }

    public final void refreshThirdAnswerText(boolean isFocused) {
        if (answerList.size() < 3) {
            return;
        }
        String content = answerList.get(2);
        if (isFocused) {
            binding.trdCustomReplyEt.setText(content);
        } else {
            binding.trdCustomReplyEt.setText(ellipsizeText(binding.trdCustomReplyEt, content));
        }
    }

    public final void refreshQueryText(boolean isFocused) {
        // Reads from editBean, not from the field, so the full query comes back even after the
        // field has shown an ellipsized copy.
        String originalQuery = editBean.getQuery();
        if (isFocused) {
            binding.mentionContentEt.setText(originalQuery);
        } else {
            binding.mentionContentEt.setText(ellipsizeText(binding.mentionContentEt, originalQuery));
        }
    }

    public final void populateAnswerTexts() {
        // Rewrites the query and every reply in its ellipsized form and re-runs validation, so
        // error tips match the current list after an add or delete.
        binding.mentionContentEt.setText(ellipsizeText(binding.mentionContentEt, editBean.getQuery()));
        for (int i = 0; i < answerList.size(); i++) {
            String content = answerList.get(i);
            if (i == 0) {
                binding.fstCustomReplyEt.setText(ellipsizeText(binding.fstCustomReplyEt, content));
                validateAnswer(content, 0);
            } else if (i == 1) {
                binding.secCustomReplyEt.setText(ellipsizeText(binding.secCustomReplyEt, content));
                validateAnswer(content, 1);
            } else {
                binding.trdCustomReplyEt.setText(ellipsizeText(binding.trdCustomReplyEt, content));
                validateAnswer(content, 2);
            }
        }
    }

    public final CharSequence ellipsizeText(EditText editText, String rawString) {
        if (!TextUtils.isEmpty(rawString)) {
            TextPaint textPaint = editText.getPaint();
            int textWidth = (int) textPaint.measureText(rawString);
            // Available width is the screen width minus 96dp. For example, on a 1080px screen at
            // density 3 the limit is 1080 - 288 = 792px, so text that measures 900px is cut to fit
            // in 792px.
            int remainWidth = IaUtils.getScreenWidth() - IaUtils.dpToPx(this, 96.0F);
            if (textWidth > remainWidth) {
                CharSequence spannedText = TextUtils.ellipsize(rawString, textPaint, remainWidth,
                        TextUtils.TruncateAt.END);
                // The single ellipsis character that TextUtils.ellipsize inserts is replaced with
                // three ASCII dots.
                spannedText = TextUtils.replace(spannedText, new String[] { "\u2026" },
                        new String[] { "..." });
                return spannedText;
            }
        }
        // Short or empty text is returned unchanged, and null becomes "" so setText never receives
        // null.
        return rawString == null ? "" : rawString;
    }

    public final void validateAnswer(String answerText, int index) {
        // Answers are limited to 50 characters. Checks apply in order: empty, too long, pure
        // symbols, sensitive. A 60-character answer that also contains a flagged word shows only
        // the too-long tip.
        boolean isTooLong = answerText.length() > 50;
        boolean isPureSymbols = CallAssistantUtil.isPureSymbols(answerText);
        // sensitiveWords is null before the first server check, so this check can only match once
        // identifyText has returned words.
        boolean isContainSensitiveWords = riskControlService.isContainSensitiveWords(answerText, sensitiveWords);
        Drawable answerBg = ContextCompat.getDrawable(this, R.drawable.answer_corner_error_bg);
        boolean shouldShowErrorTip = true;
        String tipString;
        if (TextUtils.isEmpty(answerText)) {
            tipString = "";
            answerBg = ContextCompat.getDrawable(this, R.drawable.answer_coner_bg);
            shouldShowErrorTip = false;
        } else if (isTooLong) {
            tipString = getString(R.string.edit_text_too_long, 50);
        } else if (isPureSymbols) {
            tipString = getString(R.string.reply_input_tip);
        } else if (isContainSensitiveWords) {
            tipString = getString(R.string.toast_text_add_in_black);
        } else {
            tipString = "";
            shouldShowErrorTip = false;
            answerBg = ContextCompat.getDrawable(this, R.drawable.answer_coner_bg);
        }
        setAnswerErrorState(index, tipString, answerBg, shouldShowErrorTip);
    }

    public final void markSensitiveAnswers() {
        // Overwrites every tip with the sensitivity result alone, so after a server check only the
        // answers containing flagged words show an error.
        for (int i = 0; i < answerList.size(); i++) {
            String answer = answerList.get(i);
            boolean isSensitive = riskControlService.isContainSensitiveWords(answer, sensitiveWords);
            if (isSensitive) {
                setAnswerErrorState(i, getString(R.string.toast_text_add_in_black),
                        ContextCompat.getDrawable(this, R.drawable.answer_corner_error_bg), true);
            } else {
                setAnswerErrorState(i, "", ContextCompat.getDrawable(this, R.drawable.answer_coner_bg), false);
            }
        }
    }

    public final void setAnswerErrorState(int index, String errorText, Drawable errorBg, boolean isShow) {
        // Any index other than 0 or 1 styles the third field.
        if (index == 0) {
            binding.fstErrorTipTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
            binding.fstErrorTipTv.setText(errorText);
            binding.fstCustomReplyLayout.setBackground(errorBg);
        } else if (index == 1) {
            binding.secErrorTipTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
            binding.secErrorTipTv.setText(errorText);
            binding.secCustomReplyLayout.setBackground(errorBg);
        } else {
            binding.trdErrorTipTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
            binding.trdErrorTipTv.setText(errorText);
            binding.trdCustomReplyLayout.setBackground(errorBg);
        }
    }

    public final void updateDeleteButton() {
        // Hide the first delete button when only one answer remains.
        if (answerList.size() == 1) {
            binding.fstDeleteIv.setVisibility(View.GONE);
        } else {
            binding.fstDeleteIv.setVisibility(View.VISIBLE);
        }
    }

    public final void updateAddButton() {
        // At three replies the same icon is kept but dimmed (alpha 153 of 255) and made
        // unclickable.
        if (answerList == null || answerList.size() < 3) {
            binding.addIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ca_add_norm_filled));
            binding.addIv.setImageAlpha(255);
            binding.addIv.setClickable(true);
        } else {
            binding.addIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ca_add_norm_filled));
            binding.addIv.setImageAlpha(153);
            binding.addIv.setClickable(false);
        }
    }

    public final void updateAnswerVisibility() {
        Drawable normalBg = ContextCompat.getDrawable(this, R.drawable.answer_coner_bg);
        // Hides the fields beyond the list size and resets their error state, so a tip on a
        // deleted reply does not stay behind. The title switches between the single and multiple
        // reply strings.
        if (answerList.size() == 1) {
            binding.fstCustomReplyLayout.setVisibility(View.VISIBLE);
            binding.secCustomReplyLayout.setVisibility(View.GONE);
            binding.trdCustomReplyLayout.setVisibility(View.GONE);
            binding.celiaReplyTv.setText(CallAssistantSettingUtils.getStringWithCurrentName(
                    R.string.answer_title_one));
            setAnswerErrorState(1, "", normalBg, false);
            setAnswerErrorState(2, "", normalBg, false);
        } else if (answerList.size() == 2) {
            binding.fstCustomReplyLayout.setVisibility(View.VISIBLE);
            binding.secCustomReplyLayout.setVisibility(View.VISIBLE);
            binding.trdCustomReplyLayout.setVisibility(View.GONE);
            binding.celiaReplyTv.setText(CallAssistantSettingUtils.getStringWithCurrentName(
                    R.string.answer_title_mul));
            setAnswerErrorState(2, "", normalBg, false);
        } else if (answerList.size() == 3) {
            binding.fstCustomReplyLayout.setVisibility(View.VISIBLE);
            binding.secCustomReplyLayout.setVisibility(View.VISIBLE);
            binding.trdCustomReplyLayout.setVisibility(View.VISIBLE);
            binding.celiaReplyTv.setText(CallAssistantSettingUtils.getStringWithCurrentName(
                    R.string.answer_title_mul));
        } else {
            binding.fstCustomReplyLayout.setVisibility(View.GONE);
            binding.secCustomReplyLayout.setVisibility(View.GONE);
            binding.trdCustomReplyLayout.setVisibility(View.GONE);
            binding.celiaReplyTv.setText(CallAssistantSettingUtils.getStringWithCurrentName(
                    R.string.answer_title_one));
        }
    }

    public final void confirm() {
        // A predefined scenario is saved without validation, because only its time and enable flag
        // can change here.
        if (isPreDefine) {
            saveAndFinish();
        } else {
            // Incomplete content returns without a message; the dimmed confirm icon is the only
            // signal.
            if (!isContentValid()) {
                return;
            }

            if (hasInvalidContent()) {
                return;
            }

            // Saving continues asynchronously in onSensitiveWordsLoaded once the risk check
            // answers.
            checkSensitiveWords();
        }
        // Reached for predefined saves and after a risk check has been sent, but not when local
        // validation stops the confirm.
        CallAssistantReportUtil.reportMotionTimbre("11");
    }

    public final boolean isContentValid() {
        if (editBean == null) {
            return false;
        }
        // Example: query "refund" with answerList ["ok", ""] is invalid, while ["ok"] is valid.
        // With an empty list, as in predefined mode, only the query is checked.
        return !TextUtils.isEmpty(editBean.getQuery()) && !answerList.contains("");
    }

    public final boolean isBeanUnchanged() {
        // Relies on ResponseBean.equals. A null snapshot counts as changed.
        return snapshotBean != null && snapshotBean.equals(editBean);
    }

    public final boolean hasInvalidContent() {
        // Repeats the rules from the field watchers: an answer over 50 characters, made only of
        // symbols, or containing a known sensitive word. The second expression is read as
        // (non-empty query longer than 20) or any invalid answer.
        boolean isInvalidAnswer = answerList != null && !answerList.isEmpty()
                && answerList.stream().anyMatch(answer -> answer.length() > 50
                || CallAssistantUtil.isPureSymbols(answer)
                || riskControlService.isContainSensitiveWords(answer, sensitiveWords));
        return !TextUtils.isEmpty(editBean.getQuery()) && editBean.getQuery().length()
                > 20
                || isInvalidAnswer;
    }

    public final void checkSensitiveWords() {
        StringBuilder strBuilder = new StringBuilder();
        // Answers are joined with no separator, so a single identifyText call covers all of them.
        for (String text : answerList) {
            strBuilder.append(text);
        }
        // The result is handed to handleSensitiveWords, which posts to the main handler before any
        // view is touched. On error the save dialog is closed and a timeout toast is shown.
        riskControlService.identifyText(strBuilder.toString(), new RiskControlService.VerificationResultCallback() {
            @Override
            public void onVerificationResult(String[] result) {
                handleSensitiveWords(result);
            }

            @Override
            public void onError(int type) {
                dismissSaveDialog();
                ToastUtils.showOverlayToast(getString(R.string.toast_text_add_time_out));
            }
        });
    }

    public final void showEnableDialog() {
        VaLog.debug(TAG, "showAudioReplyEnableDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(null);
        builder.setMessage(getString(R.string.call_scenario_enable_automatic_reply));
        // Both buttons finish the activity; the choice only decides the enable flag saved into
        // originalBean.
        builder.setPositiveButton(R.string.ai_open_calling_mode, this::onEnableConfirmed);
        builder.setNegativeButton(android.R.string.cancel, this::onEnableDeclined);
        enableDialog = builder.create();
        // The user has to choose a button, because a touch outside the dialog does not dismiss it.
        enableDialog.setCanceledOnTouchOutside(false);
        enableDialog.show();
    }

    public final void handleSensitiveWords(String[] result) {
        AppExecutors.getMainHandler().post(() -> onSensitiveWordsLoaded(result));
    }

    public final void saveAndFinish() {
        // A disabled bean asks whether to enable automatic reply before it is written back.
        if (editBean.isEnable()) {
            originalBean.copyProperties(editBean);
            finish();
        } else {
            showEnableDialog();
        }
    }

    public final void dismissEnableDialog() {
        if (enableDialog != null) {
            enableDialog.dismiss();
            enableDialog = null;
        }
    }

    public final void createNewBean() {
        editBean = new ResponseBean();
        editBean.setId(personalizedId);
        editBean.setType(type);
        // Type 1 falls into the "always" branch of getValidTimeTextRes.
        editBean.setValidTimeType(1);
        editBean.setEnable(true);
        answerList.add("");
        // Both clones have an empty query, which later lets saveBeanToManager recognise the bean
        // as new.
        snapshotBean = editBean.clone();
        originalBean = editBean.clone();
    }

    public final void clearEmptyAnswers() {
        // Blanks are decided from the field text, which may be ellipsized, and never from the
        // Editable passed to the watcher.
        if (TextUtils.isEmpty(binding.fstCustomReplyEt.getText()) && answerList.size() > 0) {
            answerList.set(0, "");
        }
        if (TextUtils.isEmpty(binding.secCustomReplyEt.getText()) && answerList.size() > 1) {
            answerList.set(1, "");
        }
        if (TextUtils.isEmpty(binding.trdCustomReplyEt.getText()) && answerList.size() > 2) {
            answerList.set(2, "");
        }
        editBean.setUserDefineAnswer(answerList);
        editBean.setSelectAnswer(answerList);
    }

    public final void onEnableConfirmed(DialogInterface dialog, int which) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        dismissEnableDialog();
        editBean.setEnable(true);
        originalBean.copyProperties(editBean);
        finish();
    }

    public final void onEnableDeclined(DialogInterface dialog, int which) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        dismissEnableDialog();
        editBean.setEnable(false);
        originalBean.copyProperties(editBean);
        finish();
    }

    public final void saveBeanToManager() {
        editBean.setSelectAnswer(answerList);
        editBean.setUserDefineAnswer(answerList);
        // Only a bean whose snapshot had no query, meaning a new one, is added to the manager. An
        // existing bean is updated through originalBean.copyProperties in saveAndFinish.
        if (TextUtils.isEmpty(snapshotBean.getQuery())) {
            ResponseManager.getInstance().addUserDefine(editBean);
        }
    }

    public final void onNavigateBack(View view) {
        onBackPressed();
    }

    public final void showSaveDialog() {
        VaLog.debug(TAG, "showSaveContentDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(null);
        builder.setMessage(getString(R.string.call_scenario_whether_save_content));
        builder.setPositiveButton(R.string.save_true, this::onSaveConfirmed);
        builder.setNegativeButton(android.R.string.cancel, this::onSaveDeclined);
        saveDialog = builder.create();
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.show();
    }

    public final void onSaveDeclined(DialogInterface dialog, int which) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        dismissSaveDialog();
        // Copies the snapshot back into originalBean to discard edits. It calls the base
        // onBackPressed directly, so this class's check does not show the dialog again.
        originalBean.copyProperties(snapshotBean);
        super.onBackPressed();
    }

    public final void onSaveConfirmed(DialogInterface dialog, int which) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        dismissSaveDialog();
        // If confirm's validation fails, the dialog is already gone and the activity stays open.
        confirm();
    }

    public final void onSensitiveWordsLoaded(String[] words) {
        // Stored so that later validateAnswer calls keep flagging these words. A null or empty
        // result means nothing was flagged, and the bean is saved.
        sensitiveWords = words;
        if (sensitiveWords == null || sensitiveWords.length == 0) {
            saveBeanToManager();
            saveAndFinish();
        } else {
            markSensitiveAnswers();
            dismissSaveDialog();
        }
    }

    public final void dismissSaveDialog() {
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    public final void refreshConfirmAlpha() {
        boolean isValid = isContentValid();
        // Invalid content dims the confirm icon to alpha 153 but leaves it clickable; confirm
        // repeats the same check.
        binding.confirmIv.setImageAlpha(isValid ? 255 : 153);
    }
}
