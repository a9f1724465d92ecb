/*
 * Fallback screen shown in place of a privacy or agreement page that failed to load with no
 * network; it reopens that page once the network is back. onCreate reads link_activity_type into
 * linkActivityType. initView then wires the icon, the text and the settings button and right away
 * calls jumpToLinkedPage, so a network that is already up sends the user straight back. Tapping
 * the icon or text repeats that check, the button opens wireless settings through
 * CustomWebViewClient, and Back or Home only closes the screen.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * H5加载失败时显示的兜底页面
 *
 */
public class NetworkUnavailableActivity extends ToolBarBaseActivity
        implements View.OnClickListener {
    /**
     * Set from the launching intent and defaults to -1 when the extra is missing; it stays at the
     * int default 0 if there is no intent. Values 0 to 5 select a page in jumpToLinkedPage.
     */
    public int linkActivityType;

    /**
     * 隐藏标题栏的标题
     */
    private void hideActionBarTitle() {
        // getActionBar returns null when the theme has no action bar, and in that case there is no
        // title to hide.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        ImageView ivNetError = findViewById(R.id.iv_neterror_icon);
        ivNetError.setOnClickListener(this);

        findViewById(R.id.tv_neterror_desc).setOnClickListener(this);

        HwButton btnSetNet = findViewById(R.id.btn_set_network);
        btnSetNet.setOnClickListener(this);

        hideActionBarTitle();

        // This runs before the empty-view setup, so with the network available the activity is
        // already finishing when the rest of initView runs.
        jumpToLinkedPage();
        View flayout = findViewById(R.id.fl_layout);
        View llError = findViewById(R.id.ll_webview_error);
        ViewUtil.setupEmptyView(flayout, llError, ivNetError);
    }

    /**
     * 根据网络情况选择不同的跳转页面
     */
    public final void jumpToLinkedPage() {
        // Offline, the call does nothing and the error layout stays on screen.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            VaLog.d("NetworkUnavailableActivity", "showContentByNet");
            return;
        }

        VaLog.d("NetworkUnavailableActivity", "showContentByNet linkActivityType = {}",
                linkActivityType);
        // This screen is finished before the target page starts, so it never stays below that
        // page.
        finish();

        Intent intent;
        // Type 1 opens the user agreement, type 0 opens VassistantPrivacyAboutActivity with no
        // extra, and types 2 to 5 open it with privacyLoadType set to the same number. Any other
        // value, such as -1, only finishes this screen.
        if (linkActivityType == 1) {
            intent = new Intent(this, VassistantUserAgreementActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCancelSplit(this, intent);
        } else if (linkActivityType == 0) {
            intent = new Intent(this, VassistantPrivacyAboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCancelSplit(this, intent);
        } else if (linkActivityType == 2) {
            intent = new Intent(this, VassistantPrivacyAboutActivity.class);
            intent.putExtra("privacyLoadType", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCancelSplit(this, intent);
        } else if (linkActivityType == 3) {
            intent = new Intent(this, VassistantPrivacyAboutActivity.class);
            intent.putExtra("privacyLoadType", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCancelSplit(this, intent);
        } else if (linkActivityType == 4) {
            intent = new Intent(this, VassistantPrivacyAboutActivity.class);
            intent.putExtra("privacyLoadType", 4);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCancelSplit(this, intent);
        } else if (linkActivityType == 5) {
            intent = new Intent(this, VassistantPrivacyAboutActivity.class);
            intent.putExtra("privacyLoadType", 5);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCancelSplit(this, intent);
        }
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // 被识别为快速点击，不再跳转出去
        if (IaUtils.isFastClick()) {
            VaLog.debug("NetworkUnavailableActivity", "onClick isFastClick");
            return;
        }
        int id = view.getId();
        // The icon and the description text both act as a retry button.
        if (id == R.id.iv_neterror_icon || id == R.id.tv_neterror_desc) {
            jumpToLinkedPage();
        } else if (id == R.id.btn_set_network) {
            CustomWebViewClient.jumpToWirelessSettings(this);
        } else {
            VaLog.i("NetworkUnavailableActivity", "onClick id error");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("NetworkUnavailableActivity", "onConfigurationChanged");
        // initView runs again without a new setContentView, so it sets the listeners on the same
        // views again and repeats the network check, which can close the screen after a rotation.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_unavailable_layout);

        Intent newIntent = getIntent();
        if (newIntent != null) {
            linkActivityType = SecureIntentUtil.safeGetIntExtra(newIntent, "link_activity_type", -1);
        }

        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VaLog.d("NetworkUnavailableActivity", "onKeyUp keyCode: {}", keyCode);
        switch (keyCode) {
            // Back finishes the activity, and the key event still goes to super afterwards.
            case KeyEvent.KEYCODE_BACK:
                VaLog.d("NetworkUnavailableActivity", "onKeyUp KEYCODE_BACK enter");
                finish();
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VaLog.d("NetworkUnavailableActivity", "onOptionsItemSelected");
        // Only the Home (up) item is handled; other items return false without reaching super.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
