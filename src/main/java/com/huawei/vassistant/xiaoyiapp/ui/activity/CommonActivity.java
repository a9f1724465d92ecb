/*
 * Hosts one content fragment chosen by the "pageName" extra. "Celia_Skills" gives
 * AgentDiscoveryItemFragment.newInstance(1) under the celia_skill title.
 * "Agentlist_Create_By_Developer" gives AgentListByDeveloperFragment fed by the "bundleName"
 * bundle and titled with its creatorName. start5 launches with a page name only, while
 * startWithBundle also passes the bundle. The fragment is tagged by class name, so one restored
 * after recreation is reused.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentDiscoveryItemFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentListByDeveloperFragment;

/**
 * 小艺帮开发者主页
 *
 */
public class CommonActivity extends ToolBarBaseActivity {
    public Fragment contentFragment;
    public String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        String pageName = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "pageName");
        if (TextUtils.equals(pageName, "Celia_Skills")) {
            contentFragment = AgentDiscoveryItemFragment.newInstance(1);
            pageTitle = getResources().getString(R.string.celia_skill);
        } else if (TextUtils.equals(pageName, "Agentlist_Create_By_Developer")) {
            contentFragment = new AgentListByDeveloperFragment();
            Bundle bundle = SecureIntentUtil.safeGetBundleExtra(getIntent(), "bundleName");
            // The bundle's creatorName fills the placeholder in agents_of_developer, and the same
            // bundle becomes the fragment's arguments below.
            pageTitle =  String.format(getResources().getString(R.string.agents_of_developer),
                    bundle.getString("creatorName"));
            contentFragment.setArguments(bundle);
        }
        ActionBarUtil.setActionBarTitle(this, pageTitle);

        // When a fragment was already restored under this tag it is kept and nothing new is added,
        // so the container holds one copy.
        Fragment restoredFragment =
                getSupportFragmentManager().findFragmentByTag(contentFragment.getClass().getName());
        if (restoredFragment != null) {
            contentFragment = restoredFragment;
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction
                .add(R.id.search_content, contentFragment, contentFragment.getClass().getName())
                .show(contentFragment);
        // commitNow attaches the fragment before onCreate returns.
        fragmentTransaction.commitNow();
    }

    /**
     * 打开指定页面
     *
     * @param context context
     * @param pageName pageName
     */
    public static void start5(Context context, String pageName) {
        // Carries only pageName, which fits pages that read no bundle, such as "Celia_Skills".
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("pageName", pageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * 开发者主页
     *
     * @param context context
     * @param pageName pageName
     * @param bundle bundle
     */
    public static void startWithBundle(Context context, String pageName, Bundle bundle) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("pageName", pageName);
        // The bundle travels as the "bundleName" extra and is read back with safeGetBundleExtra in
        // onCreate.
        intent.putExtra("bundleName", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(context, intent);
    }
}
