/*
 * Shows an agent's profile by hosting AgentProfileFragment for the agentId from the launch intent.
 * The options menu holds a report item, and its icons are forced visible through reflection.
 * Selecting that item opens the complaint page for cardDialogId, which is taken from the intent or
 * built from the current session and interaction ids. A registered account listener closes the
 * screen on logout and is unregistered in onDestroy.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.util.FeedbackHelper;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentProfileFragment;

import java.lang.reflect.Method;

/**
 * agent profile
 *
 */
public class AgentProfileActivity extends SettingBaseActivity {
    private static final String TAG = "AgentProfileActivity";
    /**
     * Kept when the intent has no agentId extra, and passed to the fragment as its "agentId"
     * argument.
     */
    public String agentId = "1";
    /**
     * Identifies the dialog sent to the complaint page. When built from the session and
     * interaction ids, it always contains the "-" separator and so is non-empty.
     */
    public String cardDialogId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_profile);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
        initView();
        registerAccountListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAccountListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agent_profile_menu, menu);
        menu.findItem(R.id.report_offence).setIcon(R.drawable.ic_warning);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        // Every selected item passes through onReportOffenceClicked, which acts only on
        // report_offence; super still runs for default handling.
        onReportOffenceClicked(item);
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        if (menu != null) {
            // The overflow MenuBuilder hides item icons by default, and its
            // setOptionalIconsVisible method is not public, so it is called through reflection to
            // show the warning icon. The class-name check limits this to that menu class. Any
            // reflection failure is only logged, and the menu then opens without icons.
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                } catch (Exception e) {
                    VaLog.error(TAG, "onMenuOpened error:{}", e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first because this runs each time the menu is prepared; without the
        // clear, each pass would inflate the report item again.
        menu.clear();
        getMenuInflater().inflate(R.menu.agent_profile_menu, menu);
        menu.findItem(R.id.report_offence).setIcon(R.drawable.ic_warning);
        return super.onPrepareOptionsMenu(menu);
    }

    private void registerAccountListener() {
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    private void unregisterAccountListener() {
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isLogin) {
            // Logging out closes the profile; account switches and refreshes are ignored.
            if (!isLogin) {
                // 未登录账号返回上一页
                finish();
            }
        }

        @Override
        public void onAccountChange(@NonNull HmsAccountBean oldAccountBean) {

        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean currentAccountBean) {

        }
    };

    private void initView() {
        // Example: with no cardDialogId extra, session id "s1" and interaction id "7" give "s1-7".
        cardDialogId = SecureIntentUtil.safeGetStringExtra(getIntent(), "cardDialogId", "");
        if (TextUtils.isEmpty(cardDialogId)) {
            cardDialogId = BusinessSession.getSessionId() + "-" + BusinessDialog.getInteractionId();
        }
        // Agents are initialized before the fragment is created and attached.
        VoiceRouter.createService(AgentManagerService.class).initAgents();
        Intent intent = getIntent();
        // Read only when the extra is present, so the default "1" survives a launch without it.
        if (intent.hasExtra("agentId")) {
            agentId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "agentId");
        }
        VaLog.d(TAG, "agentId:{}", agentId);
        Bundle bundle = new Bundle();
        bundle.putString("agentId", agentId);

        AgentProfileFragment agentProfileFragment = new AgentProfileFragment();
        agentProfileFragment.setArguments(bundle);

        // replace swaps out any fragment already in fl_container, such as one restored after
        // recreation, for this new instance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, agentProfileFragment)
                .commit();
    }

    /**
     * The rapid-click check runs before the item id check, so a fast repeat tap on any item is
     * dropped.
     */
    public final void onReportOffenceClicked(MenuItem item) {
        int itemId = item.getItemId();
        if (IaUtils.isRapidClick()) {
            return;
        }
        if (itemId == R.id.report_offence) {
            if (TextUtils.isEmpty(cardDialogId)) {
                VaLog.error(TAG, "onMenuItemSelected cardDialogId is null");
                return;
            }
            FeedbackHelper.jumpToComplaintPage(this, cardDialogId, false);
        }
    }
}
