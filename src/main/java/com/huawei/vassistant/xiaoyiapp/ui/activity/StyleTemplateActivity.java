/*
 * Hosts a style-selection screen for one agent, taken from the launching intent's "agentId" extra.
 * onCreate reads that extra first, then sets the layout and title, binds a CreativeStyleViewModel
 * with the id as its query, and places a StyleSelectFragment for the same id. It also registers an
 * account listener that closes the screen on logout. onDestroy removes that listener.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.CreativeStyleViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.StyleSelectFragment;

public class StyleTemplateActivity extends ToolBarBaseActivity {
    /**
     * Starts as an empty string and is overwritten in onCreate before initViewModel and
     * initFragment read it, so both always see the intent value.
     */
    public String agentId = "";
    public CreativeStyleViewModel viewModel;
    public StyleSelectFragment styleFragment;

    private void initViewModel() {
        // The provider is scoped to this activity, so a fragment that asks for the same view model
        // class through the activity gets this instance.
        viewModel = new ViewModelProvider(this).get(CreativeStyleViewModel.class);
        viewModel.setQuery(agentId);
    }

    private void initView() {
        setContentView(R.layout.activity_style_template);
        ActionBarUtil.setActionBarTitle(this, getString(R.string.creative_template_title));
    }

    public final void initFragment() {
        styleFragment = StyleSelectFragment.newInstance(agentId);
        // replace rather than add, so any fragment already in the container is swapped out instead
        // of stacked under the new one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.style_select_container, styleFragment)
                .commit();
    }

    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isLogin) {
            // Only a logout closes the screen; a change to logged-in is ignored.
            if (!isLogin) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agentId = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "agentId");
        initView();
        initViewModel();
        initFragment();
        // Registered only after the view, view model and fragment exist, so a logout callback
        // never finishes a half-built screen.
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same listener object as in onCreate must be passed so the service can find and
        // remove it.
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }
}
