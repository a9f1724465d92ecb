/*
 * Drives one tips area through several states: no network, login needed, praise, rested, checking,
 * and recording errors. The constructor looks up all child views once. showTips first resets the
 * icon, progress bar and content layout, because the state methods only change what they need and
 * would otherwise leave earlier settings behind. It then picks one state method by code. Each
 * state method sets the background, text, text colour, icon and the visibility of the network link
 * and arrow. Click handlers open the wireless settings or request a login, and both report the
 * action first. hideTips hides the whole area.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;

import java.security.SecureRandom;

/**
 * 自定义声音提示文字管理类
 */
public class CustomSoundTipsHelper {

    private static final String TAG = "CustomSoundTipsHelper";

    public Context context;

    public View tipsLayout;

    public FrameLayout mainLayout;

    public LinearLayout contentLayout;

    public HwTextView setNetworkTv;

    public HwTextView tipTextView;

    public View arrowView;

    public ImageView tipImageView;

    public HwProgressBar progressBar;

    /**
     * If either argument is null, the constructor only logs and every field stays null. Each later
     * method assumes this did not happen.
     */
    public CustomSoundTipsHelper(Context context, View layout) {
        if (context == null || layout == null) {
            VaLog.i(TAG, "init params error");
            return;
        }
        this.context = context;
        mainLayout = layout.findViewById(R.id.main_fl);
        tipsLayout = layout.findViewById(R.id.custom_tips_layout);
        setNetworkTv = tipsLayout.findViewById(R.id.set_network_tv);
        contentLayout = tipsLayout.findViewById(R.id.ll);
        tipTextView = tipsLayout.findViewById(R.id.custom_sound_tip_tv);
        arrowView = tipsLayout.findViewById(R.id.arrow_iv);
        tipImageView = tipsLayout.findViewById(R.id.custom_tips_iv);
        progressBar = tipsLayout.findViewById(R.id.tips_progress_bar);
        // Margins are adjusted once, at construction.
        adjustLayoutMargin();
    }

    /**
     * Only logs; the tip text in the no-network state has no other action.
     */
    public static void onTipTextClick(View view) {
        VaLog.d(TAG, "customSoundTipTv click");
        return;
    }

    /**
     * 隐藏报错提示
     */
    public void hideTips() {
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the string array with the given resource id and returns one entry at a uniformly
     * random index. An empty array returns "".
     */
    public final String getRandomTip(int randomTip) {
        SecureRandom failTipsRandom = new SecureRandom();
        String[] failTipList = AppConfig.getAppContext().getResources().getStringArray(randomTip);
        if (failTipList.length > 0) {
            int index = failTipsRandom.nextInt(failTipList.length);
            // nextInt(length) already stays within 0..length-1, so the fallback branch is never
            // taken.
            return index >= 0 && index <= (failTipList.length - 1) ? failTipList[index] : "";
        }
        return "";
    }

    /**
     * A login request needs an Activity context. Any other context only logs an error. A start is
     * reported with motion "6" before the login request is sent.
     */
    public final void onLoginClick(View view) {
        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("motion", "6");
            CustomSoundReportUtil.reportTaskStart(intent);
            InternalHmsDelegateUtil.getInstance().requestLogin((Activity)context, 1003);
        } else {
            VaLog.error(TAG, "error");
        }

    }

    /**
     * 展示提示信息
     */
    public void showTips(int code) {
        // Reset step: only the checking state hides the icon or shows the progress bar. Only the
        // network and login states hide the content layout.
        tipImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Codes 100, 101, 103, 104 and 105 select a fixed state. Any other code, including the
        // recording error codes, goes to showErrorTips.
        if (code == 100) {
            showNoNetworkTips();
        } else if (code == 101) {
            showLoginTips();
        } else if (code == 105) {
            showNiceSoundTips();
        } else if (code == 103) {
            showRestedTips();
        } else if (code == 104) {
            showCheckingTips();
        } else {
            showErrorTips(code);
        }
    }

    public final void showNoNetworkTips() {
        mainLayout.setBackgroundResource(R.drawable.network_tip_bg);
        tipsLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(R.string.networt_not_connect);
        tipTextView.setTextColor(context.getColor(R.color.emui_functional_red));
        setNetworkTv.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        // Hides the content layout that showTips just made visible.
        contentLayout.setVisibility(View.GONE);
        // Click listeners are set each time this state is shown; setting a listener replaces the
        // earlier one.
        tipTextView.setOnClickListener(view -> onTipTextClick(view));
        setNetworkTv.setOnClickListener(view -> onNetworkClick(view));
        tipImageView.setImageResource(R.drawable.ic_voice_assistant_home_page_air_abnormal);
    }

    /**
     * Starts from the generic record_fail text. Codes 30039, 60100, 60200, 62800 and 60300 each
     * swap in a random entry from their own string array, but only when that array gives a
     * non-empty string. Any other code keeps the generic text.
     */
    public final void showErrorTips(int code) {
        mainLayout.setBackgroundResource(R.drawable.custom_tip_bg_white);
        tipsLayout.setVisibility(View.VISIBLE);
        tipTextView.setTextColor(context.getColor(R.color.emui_primary));
        setNetworkTv.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        tipImageView.setImageResource(R.drawable.ic_record_fail);
        String tips = context.getString(R.string.record_fail);
        if (code == 30039) {
            if (!TextUtils.isEmpty(getRandomTip(R.array.lost_words))) {
                tips = getRandomTip(R.array.lost_words);
            }
        } else if (code == 60100) {
            if (!TextUtils.isEmpty(getRandomTip(R.array.sound_to_large))) {
                tips = getRandomTip(R.array.sound_to_large);
            }
        } else if (code == 60200) {
            if (!TextUtils.isEmpty(getRandomTip(R.array.sound_to_small))) {
                tips = getRandomTip(R.array.sound_to_small);
            }
        } else if (code == 62800) {
            if (!TextUtils.isEmpty(getRandomTip(R.array.sound_is_empty))) {
                tips = getRandomTip(R.array.sound_is_empty);
            }
        } else if (code == 60300) {
            if (!TextUtils.isEmpty(getRandomTip(R.array.record_has_noise))) {
                tips = getRandomTip(R.array.record_has_noise);
            }
        } else {
            VaLog.log(TAG, "show default tips");
        }

        tipTextView.setText(tips);
    }

    public final void showRestedTips() {
        mainLayout.setBackgroundResource(R.drawable.custom_tip_bg_white);
        tipsLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(R.string.rested_tips);
        tipTextView.setTextColor(context.getColor(R.color.emui_primary));
        setNetworkTv.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        tipImageView.setImageResource(R.drawable.ic_rested);
    }

    public final void showCheckingTips() {
        mainLayout.setBackgroundResource(R.drawable.custom_tip_bg_white);
        tipsLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(R.string.dialog_sound_check);
        tipTextView.setTextColor(context.getColor(R.color.emui_primary));
        setNetworkTv.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        // Shows the spinner in place of the icon; the next showTips call restores the icon.
        tipImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void showNiceSoundTips() {
        mainLayout.setBackgroundResource(R.drawable.custom_tip_bg_white);
        tipsLayout.setVisibility(View.VISIBLE);
        // If nice_sound_lists is empty, the text becomes "".
        tipTextView.setText(getRandomTip(R.array.nice_sound_lists));
        tipTextView.setTextColor(context.getColor(R.color.emui_primary));
        setNetworkTv.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        int[] tipsImage = new int[] {R.drawable.ic_favor, R.drawable.ic_public_thumbsup_filled, R.drawable.ic_public_todo_filled};
        SecureRandom random = new SecureRandom();
        // nextInt(3) returns 0, 1 or 2, which matches the three-entry image array.
        int index = random.nextInt(3);
        if (index >= 0 && index <= 2) {
            tipImageView.setImageResource(tipsImage[index]);
        } else {
            tipImageView.setImageResource(R.drawable.ic_favor);
        }
    }

    public final void showLoginTips() {
        mainLayout.setBackgroundResource(R.drawable.network_tip_bg);
        tipsLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(R.string.login_hw_count);
        tipTextView.setTextColor(context.getColor(R.color.emui_functional_red));
        // Tapping the tip text in this state starts the login flow in onLoginClick.
        tipTextView.setOnClickListener(view -> onLoginClick(view));
        setNetworkTv.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        tipImageView.setImageResource(R.drawable.ic_voice_assistant_home_page_air_abnormal);
    }

    /**
     * Rapid repeat taps are ignored. Otherwise it opens the system wireless settings inside the
     * settings package and reports the option with ("17", "1"). The same intent is then reported
     * as a task start with motion "5".
     */
    public final void onNetworkClick(View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.d(TAG, "setNetWorkTv fast click");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        intent.setPackage("com.android.settings");
        ActivityUtil.startActivityWithAnimation(context, intent);
        PopUpWindowReportUtil.reportOptionResult("17", "1");
        VaLog.d(TAG, "no network!");
        intent.putExtra("motion", "5");
        CustomSoundReportUtil.reportTaskStart(intent);
    }

    /**
     * When the screen layout is not a phone layout, the start and end margins of the tips layout
     * are set to zero. This happens only if its params support margins.
     */
    public final void adjustLayoutMargin() {
        if (!IaUtils.isPhoneScreenLayout()) {
            ViewGroup.LayoutParams layoutParams = tipsLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                marginLayoutParams.setMarginStart(0);
                marginLayoutParams.setMarginEnd(0);
                tipsLayout.setLayoutParams(marginLayoutParams);
            }
        }
    }
}
