/*
 * Shows a style detail page built from the launching intent's "agentId", "imageUrl" and
 * "description" extras. The page's button starts the main assistant with that agent and uses the
 * description as its command query, then reports the action. The illustration and button widths
 * switch between a column width and match-parent, and they are reapplied on every configuration
 * change. An account listener registered in onCreate and removed in onDestroy closes the page when
 * the user logs out.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.xiaoyiapp.R;

public class StyleDetailActivity extends ToolBarBaseActivity {
    public RoundImageView illustrationView;
    public TextView descriptionView;
    public HwButton actionButton;
    public LinearLayout buttonContainer;

    /**
     * Set by loadStyleDetail and read by launchXiaoYi when the button is clicked.
     */
    public String agentId;
    /**
     * Only logout events matter here. They finish the page, and login events are ignored.
     */
    public HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onLoginChange(boolean isLogin) {
            if (!isLogin) {
                finish();
            }
        }
    };

    /**
     * adaptColumnLayout runs last because it needs the views found just above.
     */
    private void initView() {
        setContentView(R.layout.activity_style_detail);
        ActionBarUtil.setActionBarTitle(this, "");
        illustrationView = findViewById(R.id.style_detail_illustration);
        descriptionView = findViewById(R.id.style_detail_description);
        actionButton = findViewById(R.id.style_detail_button);
        buttonContainer = findViewById(R.id.style_detail_button_container);
        adaptColumnLayout();
    }

    /**
     * Each view is null-checked before use. The description is captured in the click lambda, so a
     * click uses the value read at load time. Glide shows the default drawable until the image URL
     * loads.
     */
    public final void loadStyleDetail() {
        Intent detailIntent = getIntent();
        agentId = SecureIntentUtil.getStringExtra(detailIntent, "agentId");
        String imageUrl = SecureIntentUtil.getStringExtra(detailIntent, "imageUrl");
        String description = SecureIntentUtil.getStringExtra(detailIntent, "description");
        if (illustrationView != null) {
            Glide.with(illustrationView.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_default_widget)
                    .into(illustrationView);
        }
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(view -> this.onButtonClick(description, view));
        }
    }

    /**
     * Large-screen devices in portrait get the narrower column width. For example, a tablet
     * rotated to landscape, or any phone, gets match-parent instead.
     */
    public final void adaptColumnLayout() {
        boolean needAdjust = IaUtils.isLargeScreenDevice() && !IaUtils.isLandscape();
        if (needAdjust) {
            HwColumnSystemHelper.setColumnWidth3(illustrationView);
            HwColumnSystemHelper.setColumnWidth3(buttonContainer);
        } else {
            HwColumnSystemHelper.setMatchParentWidth(illustrationView);
            HwColumnSystemHelper.setMatchParentWidth(buttonContainer);
        }
    }

    /**
     * The intent carries the agent id read at load time together with the query text, and
     * ModeUtils starts the main assistant with it.
     */
    public void launchXiaoYi(String cmdQuery) {
        VaLog.d("StyleDetailActivity", "onClickItem, agentId: {}", agentId);
        Intent intent = new Intent();
        intent.putExtra("agentId", agentId);
        intent.putExtra("cmdQuery", cmdQuery);
        ModeUtils.startXiaoyiApp(intent);
    }

    /**
     * Launches the assistant with the description as the query before the report event is sent.
     */
    public final void onButtonClick(String description, View v) {
        launchXiaoYi(description);
        AgentReportUtils.reportAgentEvent(
                "1",
                "1",
                "2",
                "10",
                "3",
                "makesamestyle");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptColumnLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadStyleDetail();
        // Paired with the unregister call in onDestroy so the listener does not outlive the page.
        VoiceRouter.getService(HmsService.class).registerAccountListener(accountListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceRouter.getService(HmsService.class).unregisterAccountListener(accountListener);
    }
}
