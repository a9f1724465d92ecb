/*
 * Base activity for skill detail screens. onCreate first applies the lock-screen state, then
 * closes the screen unless the privacy and permission check passes. After that it sets the detail
 * layout and insets and calls the initData and initView hooks in that order. A change of voice
 * context recreates the activity, and selecting any options item closes it. Subclasses report
 * detail views through reportSkillDetail.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.util.Map;

/**
 * Skill Detail Activity
 *
 */
class BaseSkillDetailActivity extends FusionBaseActivity {
    private static final String TAG = "BaseSkillDetailActivity";

    public BaseSkillDetailActivity() {
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onVoiceContextChanged() {
        // recreate() runs onCreate again, so the privacy check and both hooks run again under the
        // new voice context.
        recreate();
    }

    public void initData() {
    }

    public void initView() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the privacy check, so lock-screen state is applied even when the screen then
        // closes.
        updateStateAndShowWhenLocked();
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }

        setContentView(R.layout.activity_skill_detail);
        ActivityUtil.applyInsetsListener(findViewById(R.id.content_view),this);
        // Data is loaded before views are built, so initView can bind data that is already loaded.
        initData();
        initView();
    }

    /**
     * 上报全部技能详情页上报
     * @param id id
     * @param name name
     * @param word word
     */
    public void reportSkillDetail(String id, String name, String word) {
        Map<String, Object> map = new ArrayMap<>();
        // The id goes under the module key, while from and motion are fixed values for every
        // report of event 66094.
        map.put("module", id);
        map.put("from", "4");
        map.put("motion", "1");
        map.put("appName", name);
        map.put("word", word);
        map.put("reportSession", FusionReportUtils.getFragmentSession("SkillDetailActivity"));
        ReportUtils.reportWithMap(66094, map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the home button, closes this screen before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
