/*
 * Drives the network-error banner of an operation page. It finds the banner's views inside a given
 * parent, hooks a settings link that opens the system wireless settings, and hooks a tip text that
 * retries a request. It then switches the banner's text and parts by a request result code. Every
 * view field is filled only in the constructor, so it must run with a non-null context and parent
 * before the other instance methods; showNetworkErrorByCode checks the layout and tip fields for
 * null and does nothing when they were never found.
 */
package com.huawei.vassistant.platform.ui.operation;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

/**
 * 联网异常helper
 *
 */
public class NetworkViewHelper {
    private static final String TAG = "NetworkViewHelper";
    public View networkLayout;
    public View anomalyArrowImg;
    public HwTextView setNetworkView;
    public HwTextView anomalyTipText;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param parent 父view
     * @param onRepeatRequest 重新请求
     */
    public NetworkViewHelper(Context context, View parent, View.OnClickListener onRepeatRequest) {
        // With a null context or parent the constructor returns early and leaves all four view
        // fields null.
        if (context == null || parent == null) {
            VaLog.i(TAG, "init params error");
            return;
        }
        networkLayout = parent.findViewById(R.id.layout_network);
        setNetworkView = networkLayout.findViewById(R.id.set_network);
        anomalyTipText = networkLayout.findViewById(R.id.network_anomaly_tip_text);
        anomalyArrowImg = networkLayout.findViewById(R.id.network_anomaly_arrow_img);
        // Margins are adjusted only after networkLayout is found, since resetLayoutMargins reads
        // its layout params.
        resetLayoutMargins();
        setNetworkView.setOnClickListener(view -> openWirelessSettings(context, view));
        anomalyTipText.setOnClickListener(view -> handleNetworkTipClick(onRepeatRequest, view));
    }

    /**
     * Clicks judged rapid by IaUtils.isRapidClick are dropped, so a double tap does not open
     * settings twice. Otherwise it opens the wireless settings screen in the settings package
     * through AmsUtil.startActivitySafely and reports the option result. The view argument is not
     * used.
     */
    public static void openWirelessSettings(Context context, View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.d(TAG, "setNetWorkTv fast click");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        intent.setPackage("com.android.settings");
        AmsUtil.startActivitySafely(context, intent);
        PopUpWindowReportUtil.reportOptionResult("17", "1");
        VaLog.d(TAG, "no network!");
    }

    /**
     * Retries only when the network is available: the tip first switches to the connected text,
     * then the caller's listener runs with the clicked view. When the network is down or the click
     * is rapid, nothing changes; a null listener only skips the retry.
     */
    public final void handleNetworkTipClick(View.OnClickListener onRepeatRequest, View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.d(TAG, "netWorkTipTv fast click");
            return;
        }
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(AppConfig.getAppContext());
        if (networkAvailable) {
            anomalyTipText.setText(R.string.are_connected);
            if (onRepeatRequest != null) {
                onRepeatRequest.onClick(view);
            }
        }
    }

    /**
     * Start and end margins are zeroed only on layouts IaUtils does not treat as phone screens,
     * and only when the params carry margins. The params are set again so the change takes effect.
     */
    public final void resetLayoutMargins() {
        if (!IaUtils.isPhoneScreenLayout()) {
            ViewGroup.LayoutParams layoutParams = networkLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginStart(0);
                marginLayoutParams.setMarginEnd(0);
                networkLayout.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * 按照返回的状态码来展示页面
     *
     * @param resultCode 返回code
     */
    public void showNetworkErrorByCode(RequestResultCode resultCode) {
        VaLog.debug(TAG, "showNetworkErrorByCode: {}", resultCode);
        if (resultCode == null) {
            VaLog.i(TAG, "resultCode null");
            return;
        }
        if (networkLayout == null || anomalyTipText == null) {
            VaLog.i(TAG, "view is null");
            return;
        }
        // Network-required and time-out show the banner with the settings link and arrow and
        // differ only in text. No-data shows a retry text and hides the link and arrow. Any other
        // code hides the whole banner.
        if (resultCode == RequestResultCode.RESULT_CODE_NETWORK_REQUIRED) {
            networkLayout.setVisibility(View.VISIBLE);
            anomalyTipText.setText(R.string.networt_not_connect);
            setNetworkView.setVisibility(View.VISIBLE);
            anomalyArrowImg.setVisibility(View.VISIBLE);
        } else if (resultCode == RequestResultCode.RESULT_CODE_TIME_OUT) {
            networkLayout.setVisibility(View.VISIBLE);
            anomalyTipText.setText(R.string.network_unstable_retry);
            setNetworkView.setVisibility(View.VISIBLE);
            anomalyArrowImg.setVisibility(View.VISIBLE);
        } else if (resultCode == RequestResultCode.RESULT_CODE_NO_DATA_FOUND) {
            networkLayout.setVisibility(View.VISIBLE);
            anomalyTipText.setText(R.string.no_info_retry);
            setNetworkView.setVisibility(View.GONE);
            anomalyArrowImg.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
    }
}
