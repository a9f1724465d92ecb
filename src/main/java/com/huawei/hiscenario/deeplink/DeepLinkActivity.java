/*
 * The activity that handles deep links. onCreateImpl initializes for the host app and gets the
 * parameters from getRequestParams, which subclasses can override. It then passes them to the
 * first matching RequestHandler in the registry. That handler gets only the keys it lists, along
 * with a PageJumperHelper. The activity finishes right away, unless the handler's handle returns
 * false. In that case it stays open for DELAY_FINISH_MILLIS.
 */
package com.huawei.hiscenario.deeplink;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiscenario.AppInitializer;
import com.huawei.hiscenario.RequestHandler;
import com.huawei.hiscenario.RequestHandlerRegistry;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.Set;

/**
 * 入口activity
 */
public class DeepLinkActivity extends BaseActivity {
    /**
     * 15 seconds, which is how long the page stays open after a handler's handle returns false.
     */
    private static final long DELAY_FINISH_MILLIS = 15000;
    PageJumperHelper mPageJumperHelper;
    private Dialog mWaitingDialog;

    public DeepLinkActivity() {
        FastLogger.info("DEEP_LINK DeepLinkActivity");
    }

    @Override
    public boolean needCheckInit() {
        return false;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (AppUtils.isVassistant(this)) {
            if (!ScenarioCommonUtil.checkPrivacyInVassistant()) { // 没签署
                ScenarioCommonUtil.initDoraInVaLite(this);
                FastLogger.wTag(DeepLinkActivity.class.getSimpleName(), "vassistant Privacy has not signed!");
                finish();
                return;
            } else {
                ScenarioCommonUtil.initDoraInVassistant(this); // 在VA中初始化Dora
            }
        } else {
            AppInitializer.init();
        }
        DensityUtils.initDisplayMode(getWindow());
        ScreenUtils.initSafeInset();
        setContentView(R.layout.hiscenario_deeplink_activity);
        // When there are no parameters, there is nothing to dispatch, so the activity closes.
        Bundle bundle = getRequestParams();
        if (bundle == null) {
            FastLogger.info("DeepLinkActivity, DEEP_LINK bundle == null");
            finish();
            return;
        }

        // Created before dispatch because the matched handler receives it.
        mPageJumperHelper = new PageJumperHelper(this);
        dispatchRequest(bundle);
    }

    private void delayFinish() {
        // 延迟关闭页面
        new Handler(Looper.getMainLooper())
            .postDelayed(() -> {
                FastLogger.info("DEEP_LINK Activity delay finish");
                finish();
            }, DELAY_FINISH_MILLIS);
    }

    private void dispatchRequest(Bundle bundle) {
        // The first match in registry order wins, and later handlers are never asked.
        for (RequestHandler handler : RequestHandlerRegistry.handlers) {
            if (handler.matches(bundle)) {
                Bundle validParams = filterRedundantParams(bundle, handler.filterKeys());
                PageJumperHelper pageJumperHelper = this.mPageJumperHelper;
                // Network is checked before login. Either failure only shows a toast and finishes,
                // without calling handle.
                if (handler.needsNetwork() && !WiFiUtil.isNetworkConnected(AppContext.getContext())) {
                    FastLogger.error("RequestHandler network not connected!");
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_network_no));
                } else if (handler.needsLogin() && !InitUtil.checkIfAccountLogin(AppContext.getContext())) {
                    FastLogger.error("RequestHandler need AT but account not login!");
                    ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_not_login_toast));
                } else if (!handler.handle(validParams, pageJumperHelper)) {
                    delayFinish();
                    return;
                }
                finish();
                return;
            }
        }
        // No handler matched, so a toast asks the user to update the app named for the host.
        int nameId = AppUtils.isSmarthome(this) ? R.string.hiscenario_smarthome_app_name : R.string.app_name_R10;
        ToastHelper.showToast(getString(R.string.hiscenario_tips_update, getString(nameId)));
        finish();
    }

    /**
     * Copies only the keys that are both in filterKeys and in the bundle, reading each value as a
     * String with a "" default. Example: {a:"1", b:"2"} with the keys {a, c} gives {a:"1"}, and
     * empty keys give an empty bundle.
     */
    private Bundle filterRedundantParams(Bundle bundle, Set<String> filterKeys) {
        FastLogger.info("filterRedundantParams");
        Bundle validBundle = new Bundle();
        for (String key : filterKeys) {
            if (bundle.containsKey(key)) {
                validBundle.putString(key, bundle.getString(key, ""));
            }
        }
        return validBundle;
    }

    @Override
    public void finish() {
        super.finish();
        // 处理在finish时的过渡动画。0代表不做动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        FastLogger.info("onResume");

        // 设置页面切换时的动效，0代表没有动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FastLogger.info("onDestroy");
        // 关闭等待弹框，防止窗口泄露
        if (null != mWaitingDialog) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    /**
     * By default this returns the intent extras. That is null when the intent has none, which
     * makes onCreateImpl finish.
     */
    public Bundle getRequestParams() {
        return getIntent().getExtras();
    }
}
