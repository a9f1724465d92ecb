/*
 * Opens a page that links to other scenario screens. An external entry point builds the launch
 * intent from a parameter map. Once the page is created, its title back button and four rows all
 * report to one click handler. onCreateImpl sets the layout before it attaches the listeners,
 * because the rows are found by id in that layout. Each row click starts another activity, while
 * the cancel id closes this one.
 */
package com.huawei.hiscenario.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.fragment.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SceneLinkageActivity extends AutoResizeToolbarActivity implements View.OnClickListener {
    public static final Logger logger = LoggerFactory.getLogger(SceneLinkageActivity.class);

    /**
     * Entry point that takes a Map holding a "context" Context and a "fromWhere" String, which is
     * only logged. The callback is ignored, and a fixed marker object is returned instead of a
     * result.
     */
    public static Object startActivity(Object params, HiScenario.Callback callback) {
        FindBugs.unused(callback);
        FindBugs.cast(params);
        Map paramMap = (Map) params;
        Object contextObj = paramMap.get("context");
        FindBugs.cast(contextObj);
        Context context = (Context) contextObj;
        Object fromWhereObj = paramMap.get("fromWhere");
        FindBugs.cast(fromWhereObj);
        String fromWhere = (String) fromWhereObj;
        SceneLinkageActivity.logger.info("start activity from {}", fromWhere);
        Intent intent = new Intent(context, SceneLinkageActivity.class);
        // An Application context has no activity task of its own, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to launch from it. CLEAR_TOP also removes any activities above an
        // existing instance of this page in that task.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        SafeIntentUtils.safeStartActivity(context, intent);
        return FindBugs.UNUSED;
    }

    @Override
    public String getPageId() {
        return "page_scene_linkage_scenario";
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Chooses by the clicked view's id. Each branch that builds an intent falls through to the
        // shared start call, while the cancel id and unknown ids return without starting anything.
        int id = view.getId();
        if (id == R.id.hiscenario_ib_cancel) {
            this.finish();
            return;
        }
        else {
            if (id == R.id.rl_data_sync) {
                intent = new Intent(this, DataSyncActivity.class);
            }
            else if (id == R.id.rl_my_scene) {
                intent = new Intent(this, HiscenarioMainActivity.class);
                // Uses the same flags as the external entry: start or reuse the main activity's
                // task and clear the activities above an existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else if (id == R.id.rl_execution_log) {
                intent = new Intent(this, ExecuteLogListActivity.class);
            }
            else if (id == R.id.rl_permission_description) {
                intent = new Intent(this, PermissionDescriptionActivity.class);
            }
            else {
                FindBugs.nop();
                return;
            }

            SafeIntentUtils.safeStartActivity(this, intent);
            return;
        }
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        this.setContentView(R.layout.hiscenario_activity_scene_linkage);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        this.titleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        this.titleView.setTitle(R.string.hiscenario_scenario_linkage);
        // The title's back button and the four rows all use this activity as their listener, so
        // onClick tells them apart by view id.
        this.titleView.getLeftImageButton().setOnClickListener(this);
        this.findViewById(R.id.rl_data_sync).setOnClickListener(this);
        this.findViewById(R.id.rl_execution_log).setOnClickListener(this);
        this.findViewById(R.id.rl_permission_description).setOnClickListener(this);
        this.findViewById(R.id.rl_my_scene).setOnClickListener(this);
    }
}
