/*
 * Hosts the discovery scene fragment in its own activity with the toolbar hidden and the bars
 * tinted to the sub-background color. openFromParams is a static entry that unpacks a parameter
 * map and starts this activity with the "fromWhere" and "type" extras.
 */
package com.huawei.hiscenario.ui.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DiscoveryMainActivity
 */
public class DiscoveryMainActivity extends AutoResizeToolbarActivity {
    public static final Logger LOG = LoggerFactory.getLogger(DiscoveryMainActivity.class);

    public FragmentManager fragmentManager;

    @Override
    public void onCreateImpl(final Bundle savedInstanceState) {
        LOG.info("DiscoveryMainActivity onCreate");
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_discovery_main);
        titleView.setVisibility(View.GONE);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        fragmentManager = getSupportFragmentManager();
        // The tag lookup means the fragment is added only once, so a recreated activity reuses the
        // restored fragment instead of stacking a second one.
        if (fragmentManager.findFragmentByTag("mDiscoverySceneFragment") == null) {
            DiscoverySceneFragment fragment = DiscoverySceneFragment.newInstance();
            fragmentManager.beginTransaction()
                .add(R.id.jump_to_discovery, fragment, "mDiscoverySceneFragment")
                .commit();
        }
    }

    /**
     * Opens the discovery page.
     *
     * @param param    Map holding the context, fromWhere and type values.
     * @param callback Unused.
     * @return Unused marker.
     */
    public static Object openFromParams(final Object param, final HiScenario.Callback callback) {
        // The callback is never used; FindBugs.unused only marks it.
        FindBugs.unused(callback);
        FindBugs.cast(param);
        // The map must hold a Context under "context" and Strings under "fromWhere" and "type"; a
        // value of another type fails at its cast.
        final Map<String, Object> data = (Map<String, Object>) param;
        final Object contextValue = data.get("context");
        FindBugs.cast(contextValue);
        final Context context = (Context) contextValue;
        final Object fromValue = data.get("fromWhere");
        FindBugs.cast(fromValue);
        final String from = (String) fromValue;
        final Object typeValue = data.get("type");
        FindBugs.cast(typeValue);
        final String type = (String) typeValue;
        // Extras are copied as given, so an absent "fromWhere" or "type" becomes a null extra.
        final Intent intent = new Intent(context, DiscoveryMainActivity.class);
        intent.putExtra("fromWhere", from);
        intent.putExtra("type", type);
        SafeIntentUtils.safeStartActivity(context, intent);
        // Callers get a fixed marker object rather than a result.
        return FindBugs.UNUSED;
    }
}
