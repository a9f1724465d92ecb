/*
 * Shows one scenario response: its query, up to three selected answers, the active-time row, an
 * enable switch, and an edit button that opens EditScenarioConversationActivity. onCreate finds
 * the bean by the intent's type and id, finishing if there is none, and puts it in
 * responseLiveData; the observer calls bindResponse to rebind the whole page. Toggling the switch,
 * closing ActiveDialog and resuming each change or keep the same bean, then set the LiveData to
 * its current value again, which triggers a full rebind. isPreDefine, taken from the "type" extra,
 * selects the titles and the footer text.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.ResponseBean;
import com.huawei.vassistant.callassistant.databinding.ReplayDisplayLayoutBinding;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;

import java.util.List;

/**
 * 显示接听回复
 *
 */
public class DisPlayReplayActivity extends SettingBaseActivity {
    /**
     *布局
     */
    public ReplayDisplayLayoutBinding binding;
    /**
     *响应类
     */
    public final MutableLiveData<ResponseBean> responseLiveData = new MutableLiveData<>();
    /**
     *是否是预置
     */
    public boolean isPreDefine = true;
    /**
     *选择放时间设置弹窗
     */
    public ActiveDialog activeDialog;

    @Override
    public int getTitleId() {
        // Returns 0 because bindResponse sets the action bar title from the bean.
        return 0;
    }

    /**
     * 展示生效时间设置项
     *
     * @param responseBean 响应类
     */
    public final void bindValidTime(ResponseBean responseBean) {
        // The row's hot zone is hidden.
        binding.activeTimeItem.hotZone.setVisibility(View.GONE);
        int titleResId = R.string.answer_active_always;
        // Same mapping as ActiveDialog: 2 weekday, 3 weekend, 4 today, and 1 or any other value
        // keeps "always".
        int validTime = responseBean.getValidTimeType();
        switch (validTime) {
            case 2:
                titleResId = R.string.answer_active_weekday;
                break;
            case 3:
                titleResId = R.string.answer_active_weekend;
                break;
            case 4:
                titleResId = R.string.answer_active_today;
                break;
            default:
                break;
        }
        binding.activeTimeItem.state.setText(getString(titleResId));
        binding.activeTimeItem.title.setText(R.string.answer_active_time_tile);
        // The dialog edits this same bean, and its callback triggers a rebind.
        binding.activeTimeItem.getRoot().setOnClickListener(view -> onValidTimeClick(responseBean, view));
    }

    /**
     * 多选预置话术，展示列表
     *
     * @param responseBean 响应类
     */
    public final void bindSelectAnswers(ResponseBean responseBean) {
        List<String> content = responseBean.getSelectAnswer();

        binding.answerContent1.setVisibility(View.VISIBLE);
        binding.answerContent2.setVisibility(View.VISIBLE);
        binding.answerContent3.setVisibility(View.VISIBLE);
        // For example, two answers show the first two views and hide the third; zero answers, or
        // more than three, hide all three.
        switch (content.size()) {
            case 1:
                binding.answerContent1.setText(content.get(0));
                binding.answerContent2.setVisibility(View.GONE);
                binding.answerContent3.setVisibility(View.GONE);
                break;
            case 2:
                binding.answerContent1.setText(content.get(0));
                binding.answerContent2.setText(content.get(1));
                binding.answerContent3.setVisibility(View.GONE);
                break;
            case 3:
                binding.answerContent1.setText(content.get(0));
                binding.answerContent2.setText(content.get(1));
                binding.answerContent3.setText(content.get(2));
                break;
            default:
                binding.answerContent1.setVisibility(View.GONE);
                binding.answerContent2.setVisibility(View.GONE);
                binding.answerContent3.setVisibility(View.GONE);
                break;
        }
        // The plural title is used for every count except exactly one, including zero.
        int answerTitleId = responseBean.getSelectAnswer().size() == 1 ? R.string.answer_title_one : R.string.answer_title_mul;
        String answerTitle = CallAssistantSettingUtils.getStringWithCurrentName(answerTitleId);
        binding.answerTitle.setText(answerTitle);
    }

    /**
     * 初始化选中态
     *
     * @param responseBean 响应类
     */
    public final void bindEnableSwitch(ResponseBean responseBean) {
        binding.switchView.setChecked(responseBean.isEnable());
        binding.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onEnableChanged(responseBean, buttonView, isChecked));

        // The "today" summary appears only when the type is 4 and the switch is on, and the card
        // grows from 48dp to 72dp to fit it.
        if (responseBean.getValidTimeType() == 4 && responseBean.isEnable()) {
            binding.switchSummary.setVisibility(View.VISIBLE);
            binding.switchSummary.setText(R.string.answer_active_today_summary);
            binding.cardArea.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.cs_72_dp));
        } else {
            binding.switchSummary.setVisibility(View.GONE);
            binding.cardArea.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.cs_48_dp));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = SecureIntentUtil.safeGetStringExtra(getIntent(), "type", "preDefine");
        // Any type other than "preDefine" is treated as user-defined.
        isPreDefine = TextUtils.equals("preDefine", type);

        int responseId = SecureIntentUtil.safeGetIntExtra(getIntent(), "personalized_id", 0);
        ResponseBean responseBean = ResponseManager.getInstance().findResponseById(type, responseId);
        if (responseBean == null) {
            // With no matching bean, the page closes before inflating, so binding stays null.
            VaLog.warn("DisPlayReplayActivity", "bean null");
            finish();
            return;
        }

        binding = ReplayDisplayLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getLifecycle().addObserver(ResponseManager.getInstance());
        // 初始化页面显示
        responseLiveData.setValue(responseBean);
        // The value is set before observe is called; LiveData delivers the latest value once the
        // activity is started, so the first bind happens then.
        responseLiveData.observe(this, response -> bindResponse(responseId, type, response));
    }

    @Override
    public void onDestroy() {
        // Closes an open active-time dialog so it does not outlive the activity.
        super.onDestroy();
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the current value again rebinds the page from the bean each time it returns to
        // the foreground.
        responseLiveData.setValue(responseLiveData.getValue());
    }

    public final void refreshResponse(ResponseBean response) {
        // The callback's argument is not used; the page rebinds from the bean already held in the
        // LiveData.
        responseLiveData.setValue(responseLiveData.getValue());
    }

    public final void onValidTimeClick(ResponseBean responseBean, View view) {
        // Any earlier dialog is closed first, so only one is open at a time.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = new ActiveDialog(this, responseBean, response -> refreshResponse(response));
        activeDialog.show();
    }

    public final void onEnableChanged(ResponseBean responseBean, CompoundButton buttonView, boolean isChecked) {
        // The bean is changed in place, then the LiveData is set again so the summary and card
        // height are redrawn.
        responseBean.setEnable(isChecked);
        responseLiveData.setValue(responseLiveData.getValue());
        ReportUtils.reportCustom(66173, "clientQaId", String.valueOf(responseBean.getId()));
        ReportUtils.reportCustom(66173, "replyValidType", String.valueOf(responseBean.getValidTimeType()));
        // Reports "12" when the switch is turned on and "13" when it is turned off.
        CallAssistantReportUtil.reportMotionTimbre(isChecked ? "12" : "13");
    }

    public final void onEditClick(int responseId, String type, View view) {
        // Taps within 800 ms of the previous one are ignored, so the editor opens only once.
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        Intent intent = new Intent(this, EditScenarioConversationActivity.class);
        intent.putExtra("personalized_id", responseId);
        intent.putExtra("type", type);
        ActivityUtil.startActivityWithAnimation(this, intent);
    }

    public final void bindResponse(int responseId, String type, ResponseBean response) {
        // A null value, as could come from refreshResponse, skips binding.
        if (response == null) {
            return;
        }
        ActionBarUtil.setActionBarTitle(this,
                isPreDefine ? response.getTitle() : getString(R.string.userdefine_title));
        // 注册编辑事件
        binding.editButton.setOnClickListener(v -> onEditClick(responseId, type, v));
        // 设置问题
        binding.queryTitle.setText(isPreDefine ? R.string.pre_query_title : R.string.user_query_title);
        binding.queryContent.setText(response.getQuery());
        bindSelectAnswers(response);
        // 绑定活动时间
        bindValidTime(response);
        // 设置开启
        bindEnableSwitch(response);
        //  设置尾部文案
        binding.footer.setText(CallAssistantSettingUtils
                .getStringWithCurrentName(isPreDefine ? R.string.pre_footer_text : R.string.user_footer_text));
    }
}
