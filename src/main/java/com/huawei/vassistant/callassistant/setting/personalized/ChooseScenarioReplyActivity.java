/*
 * Lets the user choose the reply a scenario response uses: one of up to three predefined answers,
 * or a single user-defined text. initData loads the ResponseBean from ResponseManager by the
 * intent's id and type and reads the first user-defined answer and the first selected answer.
 * initView fills in the option texts and works out selectedIndex; clicks change selectedIndex, and
 * updateOptionChecks copies it onto the four radio buttons. The choice is written back into the
 * bean only in onBackPressed, which toolbar navigation also goes through. The custom text arrives
 * from InputDialogManager through onInputFinished.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toolbar;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.databinding.ActivityChooseScenarioReplyBinding;
import com.huawei.vassistant.callassistant.setting.InputDialogManager;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择场景回复
 *
 */

public class ChooseScenarioReplyActivity extends ToolBarBaseActivity implements InputDialogManager.OnTextInputFinishListener {
    /**
     * 第一个选项
     */
    private static final int SELECTED_INDEX_FIRST = 0;
    /**
     * 第二个选项
     */
    private static final int SELECTED_INDEX_SECOND = 1;
    /**
     * 第三个选项
     */
    private static final int SELECTED_INDEX_THIRD = 2;
    /**
     * 自定义回复
     */
    private static final int SELECTED_INDEX_USER_DEFINED = 3;

    /**
     * Values 0 to 2 index the predefined answers, and 3 means the user-defined reply; this drives
     * both the radio checks and what onBackPressed saves.
     */
    public int selectedIndex = SELECTED_INDEX_FIRST;
    public ActivityChooseScenarioReplyBinding binding;
    public InputDialogManager inputDialogManager;
    /**
     * Null until it is loaded from the bean or entered through the input dialog.
     */
    public String userDefinedText;
    public String selectedAnswer;

    public ResponseBean responseBean;

    private void onOptionClick(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        int viewId = view.getId();
        // The edit button or its layout always opens the input dialog, whether or not custom text
        // exists yet.
        if (viewId == R.id.edit_content_btn || viewId == R.id.edit_content_layout) {
            showUserDefinedInputDialog();
        } else if (viewId == R.id.user_defined_reply_view || viewId == R.id.user_defined_reply_layout) {
            // With no custom text, the custom option is unchecked and the input dialog opens
            // instead, so an empty custom reply cannot be selected.
            if (TextUtils.isEmpty(userDefinedText)) {
                binding.userDefinedReplyRb.setChecked(false);
                showUserDefinedInputDialog();
            } else {
                selectUserDefinedReply();
            }
        } else {
            // Only the three predefined-option layouts reach this branch, so the final else is the
            // third option.
            if (viewId == R.id.fst_pre_reply_rb_layout) {
                selectedIndex = SELECTED_INDEX_FIRST;
            } else if (viewId == R.id.sec_pre_reply_rb_layout) {
                selectedIndex = SELECTED_INDEX_SECOND;
            } else {
                selectedIndex = SELECTED_INDEX_THIRD;
            }

            updateOptionChecks();
        }
    }

    private void initToolbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.call_scenario_select_answer_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Copies the toolbar field from ToolBarBaseActivity into a local before the null check.
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        }
    }

    private void initClickListener() {
        View.OnClickListener listener = view -> onOptionClick(view);
        binding.fstPreReplyRbLayout.setOnClickListener(listener);
        binding.secPreReplyRbLayout.setOnClickListener(listener);
        binding.trdPreReplyRbLayout.setOnClickListener(listener);
        binding.userDefinedReplyLayout.setOnClickListener(listener);
        binding.userDefinedReplyView.setOnClickListener(listener);
        binding.editContentBtn.setOnClickListener(listener);
        binding.editContentLayout.setOnClickListener(listener);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults are id 0 and type "preDefine"; if no response matches, responseBean stays null,
        // and the page shows no options and saves nothing.
        int responseId = SecureIntentUtil.safeGetIntExtra(intent, "personalized_id", 0);
        String type = SecureIntentUtil.safeGetStringExtra(intent, "type", "preDefine");
        responseBean = ResponseManager.getInstance().findResponseById(type, responseId);

        if (responseBean != null) {
            List<String> userDefineAnswer = responseBean.getUserDefineAnswer();
            if (userDefineAnswer != null && !userDefineAnswer.isEmpty()) {
                userDefinedText = userDefineAnswer.get(0);
            }
            List<String> selectAnswer = responseBean.getSelectAnswer();
            if (selectAnswer != null && !selectAnswer.isEmpty()) {
                selectedAnswer = selectAnswer.get(0);
            }
        }
    }

    private void initView() {
        // The custom text is shown even when no bean was found.
        binding.editContentTv.setText(userDefinedText);
        if (responseBean == null) {
            return;
        }

        List<String> preDefineAnswer = responseBean.getPreDefineAnswer();
        if (preDefineAnswer != null && !preDefineAnswer.isEmpty()) {
            for (int i = 0; i < preDefineAnswer.size(); i++) {
                String answer = preDefineAnswer.get(i);
                // Indexes 0 and 1 go to their own views, and every later index writes the third
                // view, so with four answers the fourth text would end up there.
                if (i == 0) {
                    binding.fstPreReplyTv.setText(answer);
                } else if (i == 1) {
                    binding.secPreReplyTv.setText(answer);
                } else {
                    binding.trdPreReplyTv.setText(answer);
                }

                // If the saved answer matches more than one predefined text, the last match wins.
                if (TextUtils.equals(selectedAnswer, answer)) {
                    selectedIndex = i;
                }
            }

            // The custom option is chosen only when the saved type is "userDefine" and the saved
            // answer equals the custom text; for example, type "userDefine" with answer "Busy" and
            // custom text "Busy" selects index 3. Otherwise the predefined match, or the default
            // 0, is shown.
            if (TextUtils.equals(responseBean.getSelectType(), "userDefine") &&
                    TextUtils.equals(selectedAnswer, userDefinedText)) {
                selectUserDefinedReply();
            } else {
                updateOptionChecks();
            }
        }
    }

    /**
     * Shows the current custom text and marks the custom option as checked.
     */
    public final void selectUserDefinedReply() {
        binding.editContentTv.setText(userDefinedText);
        selectedIndex = SELECTED_INDEX_USER_DEFINED;

        updateOptionChecks();
    }

    public final void onNavigationClick(View v) {
        onBackPressed();
    }

    public final void showUserDefinedInputDialog() {
        if (inputDialogManager != null) {
            // The dialog opens prefilled with the current custom text, which may be null.
            inputDialogManager.showDialogWithDefault(getString(R.string.call_scenario_user_defined_reply), userDefinedText);
        }
    }

    /**
     * Exactly one button is checked for any value from 0 to 3.
     */
    public final void updateOptionChecks() {
        binding.fstPreReplyRb.setChecked(selectedIndex == SELECTED_INDEX_FIRST);
        binding.secPreReplyRb.setChecked(selectedIndex == SELECTED_INDEX_SECOND);
        binding.trdPreReplyRb.setChecked(selectedIndex == SELECTED_INDEX_THIRD);
        binding.userDefinedReplyRb.setChecked(selectedIndex == SELECTED_INDEX_USER_DEFINED);
    }

    @Override
    public void onBackPressed() {
        // Without an intent, nothing is saved and the back action runs normally.
        if (getIntent() == null) {
            super.onBackPressed();
            return;
        }

        String answer = "";
        String selectType = "preDefine";
        if (responseBean != null) {
            List<String> preDefineAnswer = responseBean.getPreDefineAnswer();
            // If the bean has no predefined answers, the saved answer stays "" with type
            // "preDefine".
            if (preDefineAnswer != null && preDefineAnswer.size() > 0) {
                // An index beyond the list means the custom option; for example, selectedIndex 3
                // with three answers fails 3 < 3, so the custom text is saved with type
                // "userDefine".
                if (selectedIndex >= 0 && selectedIndex < preDefineAnswer.size()) {
                    answer = preDefineAnswer.get(selectedIndex);
                } else {
                    answer = userDefinedText;
                    selectType = "userDefine";
                }
            }
        }

        if (responseBean != null) {
            // The selection is always saved as a one-item list.
            List<String> selectedList = new ArrayList<>();
            selectedList.add(answer);
            responseBean.setSelectAnswer(selectedList);
            responseBean.setSelectType(selectType);

            // Empty custom text is not written, so a custom answer already stored in the bean is
            // not cleared.
            if (!TextUtils.isEmpty(userDefinedText)) {
                List<String> userDefineList = new ArrayList<>();
                userDefineList.add(userDefinedText);
                responseBean.setUserDefineAnswer(userDefineList);
            }
        }

        finish();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityChooseScenarioReplyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initToolbar();
        // The dialog reports back to this activity through OnTextInputFinishListener.
        inputDialogManager = new InputDialogManager(this, this, 50);

        // The order matters: initView needs the fields set by initData, and listeners are attached
        // only after the initial check state is drawn.
        initData();
        initView();
        initClickListener();

        // Registers ResponseManager as an observer of this activity's lifecycle.
        getLifecycle().addObserver(ResponseManager.getInstance());
    }

    @Override
    public void onInputFinished(String returnText) {
        // Confirming the input replaces the custom text and selects the custom option at once.
        userDefinedText = returnText;

        selectUserDefinedReply();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // do nothing
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open input dialog when the activity stops, so it is not left attached to a
        // hidden page.
        if (inputDialogManager != null) {
            inputDialogManager.dismissInputDialog();
        }
    }

    @Override
    public void onMatchBlackList() {
        // do nothing
    }
}
