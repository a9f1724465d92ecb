/*
 * Hosts the skill center screen. After the privacy and permission check, it places one
 * SkillCenterFragment in the container and reports page lifecycle events around it. onStart opens
 * a report session and stamps startTime, onStop reports the page duration along with an origin
 * page, and onDestroy sends the exit record and clears the session. The origin comes from the
 * launch intent's "from_last_page" extra, unless a returning child screen such as
 * SkillDetailActivity handed back a "lastPageView" result, which then takes priority for one
 * report.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

/**
 * 技能中心界面
 *
 */
public class SkillCenterActivity extends FusionBaseActivity {
    private static final String TAG = "SkillCenterActivity";
    /**
     * 新版本的技能中心首页 fragment
     */
    public SkillCenterFragment fragment;
    // 当前页的id
    public String lastPageId;
    // 上一个界面跳转过来的id
    public String lastPageView;
    public long startTime;

    @Override
    public void onCreate(Bundle outState) {
        // 继承超类的onCreate方法
        super.onCreate(outState);
        updateStateAndShowWhenLocked();
        // 校验隐私协议和权限
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            // When the check fails the activity finishes here, before any layout or fragment
            // exists.
            finish();
            return;
        }
        setContentView(R.layout.activity_help_main);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any fragment the manager still holds under this tag, for example after the activity is
        // recreated, is removed first, so only the new instance stays in the container.
        Fragment oldFragment = fragmentManager.findFragmentByTag("skill_fragment");
        if (oldFragment != null) {
            fragmentManager.beginTransaction().remove(oldFragment).commit();
        }
        fragment = new SkillCenterFragment();
        fragment.setTitle(0);
        fragment.setContext(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, fragment, "skill_fragment").commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.d(TAG, "onNewIntent");
        // Replaces the stored intent so that later getIntent calls in reportPageView and onStop
        // read the newest launch extras and data.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        reportPageView();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportUtils.reportCustom(66101, "reportSession",
                FusionReportUtils.getFragmentSession(TAG));
        ReportUtils.reportByType(66101);
        FusionReportUtils.clearFragmentSession(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fragment's page id is read again on every stop, so it reflects whatever home data
        // the fragment last loaded.
        lastPageId = fragment.getPageId();
        AssistantReportUtils.reportFragmentEnd(TAG, "1");
        Intent intent = getIntent();
        String fromLastPageParam = SecureIntentUtil.
                safeGetStringExtra(intent, "from_last_page", "");
        // The origin extra is blanked right after it is read, so a later stop with no new intent
        // reports an empty origin instead of repeating the old one.
        if (intent != null) {
            intent.putExtra("from_last_page", "");
        }
        // A value received through onActivityResult overrides the intent origin for this one
        // report and is then reset to null.
        if (!TextUtils.isEmpty(lastPageView)) {
            fromLastPageParam = lastPageView;
            lastPageView = null;
        }
        AssistantReportUtils.reportPageDuration(TAG, startTime, lastPageId, fromLastPageParam);
    }

    public final void reportPageView() {
        FusionReportUtils.startFragmentSession(TAG);
        AssistantReportUtils.reportFusionStart();
        AssistantReportUtils.reportFragmentStart(TAG);
        ReportUtils.reportCustom(66092, "reportSession",
                FusionReportUtils.getFragmentSession(TAG));
        Intent intent = getIntent();
        // Type "2" is added only when the launching intent carries a data URI.
        if (intent != null && intent.getData() != null) {
            ReportUtils.reportCustom(66092, "type",
                    "2");
        }
        ReportUtils.reportByType(66092);
        // exitType "0" is preset on event 66101 at every start; onBackPressed overwrites it with
        // "3", and onDestroy sends whichever value is current.
        ReportUtils.reportCustom(66101, "exitType",
                "0");
    }

    @Override
    public void onBackPressed() {
        ReportUtils.reportCustom(66101, "exitType",
                "3");
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and -1 are handled; any other code leaves lastPageView unchanged.
        if (requestCode != 1 && requestCode != -1) {
            return;
        }
        lastPageView = SecureIntentUtil.safeGetStringExtra(data, "lastPageView", "");
        if (data == null) {
            return;
        }
        // Blanks the extra in the returned intent once its value has been copied into
        // lastPageView.
        data.putExtra("lastPageView", "");
    }
}
