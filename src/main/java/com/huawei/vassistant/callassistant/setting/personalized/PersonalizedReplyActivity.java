/*
 * Hosts the personalized-reply settings screen: it picks a portrait or landscape layout, places a
 * PersonalizedReplyFragment in its container, and rebuilds both on every configuration change. On
 * creation it registers the ResponseManager singleton as a lifecycle observer. It then shows a
 * non-cancelable notice when no network is available, and finally calls
 * CallAssistantUtil.openSettingIfNotEnabled. The notice is held in the dialog field so onStop can
 * close it.
 */
package com.huawei.vassistant.callassistant.setting.personalized;

import android.app.AlertDialog;
import android.content.res.Configuration;

import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.record.MultipleChoiceActivity;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.callassistant.util.ResponseManager;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

/**
 * 个性化回复 页Activity
 *
 */
public class PersonalizedReplyActivity extends MultipleChoiceActivity {

    public AlertDialog dialog;

    /**
     * Runs on creation and on each configuration change, so every call re-inflates the layout and
     * replaces whatever sits in fl_container with a new fragment.
     */
    private void initContentView() {
        boolean isLand = VaUtils.isPhoneLandscape(this);
        int viewId = isLand ? R.layout.activity_auto_answer_land : R.layout.activity_auto_answer;
        setContentView(viewId);
        PersonalizedReplyFragment fragment = new PersonalizedReplyFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }

    @Override
    public int getTitleId() {
        return R.string.personalized_reply_title;
    }

    @Override
    public void doNextAfterCreate() {
        getLifecycle().addObserver(ResponseManager.getInstance());
        initContentView();
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            dialog = new AlertDialogBuilder(this).setCancelable(false)
                .setTitle(null)
                .setMessage(R.string.dialog_receive_skill_network_exception)
                .setPositiveButton(R.string.skill_got_it,
                    (dialog, which) -> {
                        dialog.dismiss();
                        // The lambda parameter shadows the field, so the field is cleared
                        // explicitly to keep onStop from dismissing a closed dialog.
                        this.dialog = null;
                        finishAndRemoveTask();
                    })
                .create();
            dialog.show();
        }
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        initContentView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null when no notice was shown or its button already cleared it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
