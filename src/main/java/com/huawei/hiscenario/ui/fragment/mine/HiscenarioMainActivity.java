/*
 * Hosts a ScenarioFragment set up with a single "mine" tab and a back button, and can scroll that
 * screen to a given scenario. start puts a JSON-encoded ScenarioBrief and a needScroll flag into
 * the intent. onCreateImpl reads them back and registers a fragment lifecycle callback, which
 * passes the brief to MineFragment once that fragment's view exists. startFromMap is a second
 * entry point that reads a context, a source and a type from a map. The container's side margins
 * and the content view's layout depend on the screen type.
 */
package com.huawei.hiscenario.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiscenarioMainActivity extends AutoResizeToolbarActivity {
    public static final Logger logger = LoggerFactory.getLogger((Class<?>) HiscenarioMainActivity.class);
    public FragmentManager fragmentManager;
    public boolean needScroll;
    public ScenarioBrief scenarioBrief;
    /**
     * Fires for MineFragment even though it sits inside ScenarioFragment, because onCreateImpl
     * registers it recursively. It unregisters after the first delivery, so the brief reaches the
     * fragment once. When needScroll is false or no brief was parsed, it stays registered and does
     * nothing.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull View view, @Nullable Bundle bundle) {
            super.onFragmentViewCreated(fragmentManager, fragment, view, bundle);
            FragmentManager activityFragmentManager;
            if (fragment instanceof MineFragment) {
                HiscenarioMainActivity activity = HiscenarioMainActivity.this;
                if (activity.needScroll && activity.scenarioBrief != null) {
                    FindBugs.cast(fragment);
                    MineFragment mineFragment = (MineFragment) fragment;
                    // The fragment is marked for refresh before it receives the brief it should
                    // scroll to.
                    mineFragment.markNeedRefresh();
                    mineFragment.onScenarioBriefChanged(HiscenarioMainActivity.this.scenarioBrief);
                    activityFragmentManager = HiscenarioMainActivity.this.fragmentManager;
                    activityFragmentManager.unregisterFragmentLifecycleCallbacks(HiscenarioMainActivity.this.fragmentCallbacks);
                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        logger.info("HiscenarioMainActivity onCreate");
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_hiscenario_vassistant);
        this.titleView.setVisibility(View.GONE);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the tagged fragment
        // itself. This check stops a second copy from being added, and also skips registering the
        // callback in that case.
        if (this.fragmentManager.findFragmentByTag("mScenarioFragment") == null) {
            ScenarioFragment.UiOptions uiOptions = new ScenarioFragment.UiOptions();
            uiOptions.pageFlags = 1;
            uiOptions.tabIds = new int[]{R.id.tabItem0};
            uiOptions.tabTitles = new int[]{R.string.hiscenario_title_mine};
            uiOptions.useTopMargin = false;
            uiOptions.adjustViewPagerBottom = false;
            uiOptions.showBackButton = true;
            Bundle bundle2 = new Bundle();
            // The fragment gets its UI options as a JSON string in its arguments and has to decode
            // them with the same Gson mapping.
            bundle2.putString("uiOptions", GsonUtils.toJson(uiOptions));
            Fragment newInstance = ScenarioFragment.newInstance();
            newInstance.setArguments(bundle2);
            // commit() runs asynchronously, so the fragment's view is created after onCreateImpl
            // returns. By then needScroll and scenarioBrief below are already set, and the
            // callback can read them.
            this.fragmentManager.beginTransaction().add(R.id.jump_to_hiscenario, newInstance, "mScenarioFragment").commit();
            this.fragmentManager.registerFragmentLifecycleCallbacks(this.fragmentCallbacks, true);
        }
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Absent extras give needScroll false and a null brief, which is the case start produces
        // when it is given a null brief.
        this.needScroll = safeIntent.getBooleanExtra("needScroll", false);
        String briefJson = safeIntent.getStringExtra("scrollTo");
        // When the JSON cannot be parsed, only an error is logged and scenarioBrief stays null, so
        // no scroll is delivered.
        try {
            if (!TextUtils.isEmpty(briefJson)) {
                this.scenarioBrief = GsonUtils.fromJson(briefJson, ScenarioBrief.class);
            }
        } catch (JsonParseException2 unused) {
            logger.error("ScenarioBrief deserialize failed");
        }
        ViewGroup.LayoutParams containerParams = this.container.getLayoutParams();
        FindBugs.cast(containerParams);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerParams;
        // Margins are 0 on every screen type except a pad that is not in the isPadLandscapeMagic
        // state. That pad case gets 120 on both the start and end side.
        if (this.screenColumn.getScreenType() != ScreenType.SCREEN_PAD || DensityUtils.isPadLandscapeMagic(this)) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        } else {
            layoutParams.setMarginStart(120);
            layoutParams.setMarginEnd(120);
        }
        // On normal screens the content view gets new RelativeLayout parameters, replacing those
        // it had before.
        if (this.screenColumn.isScreenNormal()) {
            this.contentView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Only a non-null brief adds extras. Without one the activity opens on its plain "mine" tab.
     */
    public static void start(@NonNull Context context, @Nullable ScenarioBrief scenarioBrief) {
        Intent intent = new Intent(context, HiscenarioMainActivity.class);
        if (scenarioBrief != null) {
            intent.putExtra("needScroll", true);
            intent.putExtra("scrollTo", GsonUtils.toJson(scenarioBrief));
        }
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * The map must hold a Context under "context" and Strings under "fromWhere" and "type". Other
     * types fail at the casts. The two strings are passed on as intent extras under the same keys.
     */
    public static Object startFromMap(Object mapObj, final HiScenario.Callback callback) {
        FindBugs.unused(callback);
        FindBugs.cast(mapObj);
        Map map = (Map) mapObj;
        Object contextObj = map.get("context");
        FindBugs.cast(contextObj);
        Context context = (Context) contextObj;
        Object fromWhereObj = map.get("fromWhere");
        FindBugs.cast(fromWhereObj);
        String fromWhere = (String) fromWhereObj;
        Object typeObj = map.get("type");
        FindBugs.cast(typeObj);
        String type = (String) typeObj;
        Intent intent = new Intent(context, HiscenarioMainActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("type", type);
        // The new-task and clear-top flags are added only on screens that are not normal.
        if (!new AutoScreenColumn(context).isScreenNormal()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        SafeIntentUtils.safeStartActivity(context, intent);
        return FindBugs.UNUSED;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
