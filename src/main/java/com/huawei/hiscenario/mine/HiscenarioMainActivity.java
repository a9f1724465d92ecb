/*
 * Hosts a ScenarioFragment set up with two tabs, a back button and no bottom navigation. It can
 * jump to a given scenario card or to the discovery page once that fragment appears. The static
 * entry points build the launch intent: startActivity from a parameter map, and the other two by
 * serializing a ScenarioBrief under "scrollTo". onCreateImpl reads those extras into fields and
 * then adds the fragment. A lifecycle callback reads the fields when a fragment first resumes and
 * then unregisters itself, so the jump is attempted at most once per registration.
 */
package com.huawei.hiscenario.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.ScenarioFragment;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Map;

public class HiscenarioMainActivity extends AutoResizeToolbarActivity {
    private boolean needScroll;
    private boolean scrollToDiscovery;
    private ScenarioBrief scrollToBrief;
    private FragmentManager fragmentManager;

    /**
     * Registered with recursive=true, so child fragments count as well. It unregisters after its
     * first call whichever fragment resumed, so if that fragment is not a ScenarioFragment no
     * scroll happens.
     */
    private FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
            FastLogger.info("HiscenarioMainActivity_ onFragmentResumed");
            // The card jump needs both the needScroll extra and a brief that parsed; the tab is
            // then chosen from the brief's type.
            if (needScroll && scrollToBrief != null && f instanceof ScenarioFragment) {
                ScenarioFragment fragment = (ScenarioFragment) FindBugs.cast(f);
                fragment.jumpToMineCallBack();
                fragment.addScenarioCardBrief(scrollToBrief);
                switchFragment(scrollToBrief.getType());
            }

            if (scrollToDiscovery && f instanceof ScenarioFragment) {
                ScenarioFragment.jumpToDiscoveryPageInner();
            }
            fragmentManager.unregisterFragmentLifecycleCallbacks(callbacks);
        }
    };

    // 解析跳转携带的卡片数据
    private ScenarioBrief getBriefStr(SafeIntent intent) {
        // Returns null when "scrollTo" is missing, empty or not valid JSON for ScenarioBrief.
        String briefJson = intent.getStringExtra("scrollTo");
        try {
            if (!TextUtils.isEmpty(briefJson)) {
                return GsonUtils.fromJson(briefJson, ScenarioBrief.class);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("ScenarioBrief deserialize failed");
        }
        return null;
    }

    private Fragment getFromManager() {
        // The tag must match the one used when the fragment is added in initFragment.
        return fragmentManager.findFragmentByTag("mScenarioFragment");
    }

    private static Intent getScrollIntent(@NonNull final Context context,
        @Nullable ScenarioBrief brief) {
        Intent intent = new Intent(context, HiscenarioMainActivity.class);
        // A null brief gives a plain intent with no scroll extras, so the lifecycle callback does
        // no card jump.
        if (brief != null) {
            intent.putExtra("needScroll", true);
            intent.putExtra("scrollTo", GsonUtils.toJson(brief));
        }
        return intent;
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        // If a fragment with this tag is already present, nothing is added and the callback is not
        // registered.
        if (getFromManager() == null) {
            ScenarioFragment.UiOptions tmp = new ScenarioFragment.UiOptions();
            tmp.fragmentFlags = 3;
            // Item ids and title ids are parallel arrays: index 0 is "my skills" and index 1 is
            // the skill center.
            tmp.tabItemIds = new int[] {R.id.tabItem0, R.id.tabItem1};
            tmp.tabTitleIds =
                new int[] {R.string.hiscenario_title_my_skills, R.string.hiscenario_va_skill_center};
            tmp.adjustStatusBar = false;
            //隐藏底部导航栏
            tmp.bottomNavEnabled = false;
            //显示返回按钮
            tmp.showBackButton = true;
            Bundle bundle = new Bundle();
            // The options travel to the fragment as a JSON string under "uiOptions".
            bundle.putString("uiOptions", GsonUtils.toJson(tmp));
            Fragment fragment = ScenarioFragment.newInstance();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                .add(R.id.jump_to_hiscenario,
                    fragment,
                    "mScenarioFragment")
                .commit();
            // commit() only schedules the transaction, so the fragment resumes after this
            // registration and the callback sees it.
            fragmentManager.registerFragmentLifecycleCallbacks(callbacks, true);
            FastLogger.info("HiscenarioMainActivity_ onCreate initFragment");
        }
    }

    /**
     * start module scenario component function
     *
     * @param paramsObj pass parameter
     * @param callback unused
     * @return FindBugs.UNUSED
     */
    public static Object startActivity(Object paramsObj, final HiScenario.Callback callback) {
        FindBugs.unused(callback);
        // The map must hold "context", "fromWhere", "type" and "scrollToDiscovery". The last
        // counts as true only when it is Boolean.TRUE; a missing entry or the string "true" gives
        // false.
        Map<String, Object> params = FindBugs.cast(paramsObj);
        Context context = FindBugs.cast(params.get("context"));
        String fromWhere = FindBugs.cast(params.get("fromWhere"));
        String type = FindBugs.cast(params.get("type"));
        boolean scrollToDiscovery = Boolean.TRUE.equals(FindBugs.cast(params.get("scrollToDiscovery")));
        Intent intent = new Intent(context, HiscenarioMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("type", type);
        intent.putExtra("scrollToDiscovery", scrollToDiscovery);
        // On screens that AutoScreenColumn does not treat as normal, the intent clears activities
        // above an existing instance and uses a new-task launch.
        boolean isStartStacked = !new AutoScreenColumn(context).isScreenNormal();
        if (isStartStacked) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SafeIntentUtils.safeStartActivity(context, intent);
        return FindBugs.UNUSED;
    }

    /**
     * 启动activity并携带finishThis标记
     *
     * @param context Context
     * @param brief   ScenarioBrief
     */
    public static void startActivityIfNotExist(@NonNull Context context, @Nullable ScenarioBrief brief) {
        Intent intent = getScrollIntent(context, brief);
        // Same intent as startDoraMainActivity, plus the "finishThis" extra.
        intent.putExtra("finishThis", true);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    // 启动页面，brief不为空时滚动到对应卡片
    public static void startDoraMainActivity(@NonNull Context context, @Nullable ScenarioBrief brief) {
        SafeIntentUtils.safeStartActivity(context, getScrollIntent(context, brief));
    }

    // 卡片类型为0或3时切换到索引1，否则切换到索引0
    private void switchFragment(int cardType) {
        FastLogger.info("HiscenarioMainActivity_ switchFragment, cardType = {}", cardType);
        // Example: card type 3 selects index 1, while type 1 keeps index 0.
        int index = 0;
        if (cardType == 0 || cardType == 3) {
            index = 1;
        }
        ScenarioFragment.jumpToScenePage(index);
        FastLogger.info("HiscenarioMainActivity_ switchFragment, index = {}", index);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        FastLogger.info("HiscenarioMainActivity_ onCreate");
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_hiscenario_vassistant);
        mTitleView.setVisibility(View.GONE);
        ScreenUtils.getInstance()
            .setNavAndStatusBarColor(
                ContextCompat.getColor(HiscenarioMainActivity.this, R.color.hiscenario_color_sub_background),
                HiscenarioMainActivity.this);
        // The extras must be stored before initFragment so the callback registered there can read
        // them.
        SafeIntent intent = new SafeIntent(getIntent());
        needScroll = intent.getBooleanExtra("needScroll", false);
        scrollToDiscovery = intent.getBooleanExtra("scrollToDiscovery", false);
        scrollToBrief = getBriefStr(intent);
        initFragment();
        // Assumes the container sits in a LinearLayout; zeroing both margins lets the fragment use
        // the full width.
        LinearLayout.LayoutParams containerLayoutParams = FindBugs.cast(mContainerLayout.getLayoutParams());
        containerLayoutParams.setMarginStart(0);
        containerLayoutParams.setMarginEnd(0);
        // On normal screens the content view is set to fill its parent in both directions.
        if (mAutoScreenColumn.isScreenNormal()) {
            mContentView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
