/*
 * Shows one tip bubble as a bottom-centered overlay window and ends the tip service when the tip
 * is clicked, closed, dismissed with back, or left alone for five seconds. The constructor builds
 * the window parameters, binds a randomly chosen tip into fields and report state, then inflates
 * the layout and adds this view to the WindowManager. Each user action records an operation code
 * through IdsDataBaseHelper and a motion code through TipsReportUtils around stopping
 * VoiceTipsService. refreshTips swaps the text in place and restarts the timer, and removeTipView
 * tears down the receiver and the window.
 */
package com.huawei.vassistant.systemtips.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.systemtips.VoiceTipsService;
import com.huawei.vassistant.systemtips.listener.NavigationBarEventReceiver;
import com.huawei.vassistant.systemtips.utils.IdsDataBaseHelper;
import com.huawei.vassistant.systemtips.utils.TipsDataDealUtil;
import com.huawei.vassistant.systemtips.utils.TipsUtils;
import com.huawei.vassistant.voiceui.R;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * 显示TipView
 */
public class TipViewImpl extends FrameLayout {
    private static final String TAG = "TipViewImpl";
    /**
     * Created once in showTipView from a theme resolved by name, then reused for every inflation.
     */
    public ContextThemeWrapper themeContext;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View tipView;
    public TipsInfoBean tipsInfo;
    public String tipText;
    public String skill;
    /**
     * Static, so one receiver is shared by all instances and registered only while it is null;
     * receiverRegistered records whether this instance did the registering, and only then may this
     * instance unregister it.
     */
    public static NavigationBarEventReceiver navigationBarEventReceiver;
    public boolean receiverRegistered;

    /**
     * Field initializers, including handler, run before this body, so the timeout handler already
     * exists when showTipView posts to it.
     */
    public TipViewImpl(Context context, TipsInfoBean tipsInfoBean) {
        super(context);
        layoutParams = createLayoutParams();
        bindTipsInfo(tipsInfoBean);
        showTipView();
    }

    public final String pickRandomTip(TipsInfoBean tipsBean) {
        // Returns an empty string for a null bean, a null list or an empty list; otherwise picks
        // one index uniformly, so a list of size 3 yields index 0, 1 or 2.
        if (tipsBean == null || tipsBean.getTips() == null) {
            return "";
        }
        Random random = new SecureRandom();
        List<String> tipList = tipsBean.getTips();
        if (tipList != null && tipList.size() > 0) {
            int index = random.nextInt(tipList.size());
            return tipList.get(index);
        }
        return "";
    }

    public final void bindTipsInfo(TipsInfoBean tipsInfoBean) {
        // A null bean leaves the previous tip, text, skill and report values untouched.
        if (tipsInfoBean == null) {
            return;
        }
        tipsInfo = tipsInfoBean;
        tipText = pickRandomTip(tipsInfoBean);
        skill = tipsInfoBean.getSkill();
        TipsReportUtils.setTipsId(tipsInfoBean.getTipId());
        TipsReportUtils.setTipsText(tipText);
        TipsReportUtils.setTipsType(String.valueOf(tipsInfoBean.getType()));
        TipsReportUtils.setTipsStartText(tipsInfoBean.getStartText());
        TipsReportUtils.setPkgName(tipsInfoBean.getPkg());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VaLog.i(TAG, "dispatchKeyEvent  {}", event.getKeyCode());
        // Matches on key code alone, so both the down and the up event of a single back press
        // reach this branch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            stopVoiceService();
            TipsReportUtils.setTipsMotion("5");
        }
        return super.dispatchKeyEvent(event);
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Without overlay permission the default window type is kept.
        if (Settings.canDrawOverlays(getContext())) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.format = PixelFormat.RGBA_8888;
        params.setTitle("TipViewImpl");
        // Touches outside the bubble go to the windows behind it, while the bubble still receives
        // its own touches.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Because gravity includes BOTTOM, y is the distance up from the bottom edge of the
        // screen.
        params.y = (int) getResources().getDimension(R.dimen.tip_margin_14);
        params.windowAnimations = R.style.tips_anim_view;
        VoiceRouter.createService(EmuiService.class)
                .setDisplaySideMode(params, DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        return params;
    }

    /**
     * Reads themeContext and tipText, so showTipView must set the theme and bindTipsInfo the text
     * before this runs.
     */
    public final void inflateTipView() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            tipView = LayoutInflater.from(themeContext).inflate(
                R.layout.tip_view_super_font_size, this, false);
        } else {
            tipView = LayoutInflater.from(themeContext).inflate(R.layout.tip_view, this, false);
        }
        tipView.setOnClickListener(this::onTipClick);
        TextView tipContent = tipView.findViewById(R.id.tip_content);
        tipContent.setText(tipText);
        tipView.findViewById(R.id.tip_close).setOnClickListener(this::onCloseClick);
    }

    public final void showTipView() {
        VaLog.d(TAG, "tip view init");
        Object windowManagerObject = AppConfig.getAppContext().getSystemService(
                Context.WINDOW_SERVICE);
        if (windowManagerObject instanceof WindowManager) {
            windowManager = (WindowManager) windowManagerObject;
        }
        // Clears children from an earlier call so the tip view is never added twice.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (themeContext == null) {
            int windowStyleId = getContext().getResources().getIdentifier(
                "androidhwext:style/Theme.Emui", null, null);
            themeContext = new ContextThemeWrapper(getContext(), windowStyleId);
        }
        if (tipView == null) {
            inflateTipView();
        }
        // A view can have only one parent, so detaching first keeps addView from throwing when the
        // same tipView is reused.
        ViewParent viewParent = tipView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) (viewParent)).removeView(tipView);
        }
        addView(tipView);

        try {
            // The window is added only once; later calls reuse it and only repeat the steps below.
            if (!isAttachedToWindow()) {
                VaUtils.addView(windowManager, this, layoutParams);
            }
            TipsReportUtils.reportTipsClosed();
            // Message 1 fires after five seconds and ends the tip through the handler; if adding
            // the window throws, this timer is not started.
            handler.sendEmptyMessageDelayed(1, 5000L);
        } catch (IllegalStateException e) {
            VaLog.e(TAG, "add view error");
        }
        registerNavigationBarReceiver();
        // Stores the current tip, its text and several true flags under fixed keys in MemoryCache.
        MemoryCache.put("tipInfo", tipsInfo);
        MemoryCache.put("need_show_chips", true);
        MemoryCache.put("tips_content", tipText);
        MemoryCache.put("need_show_switch_card", true);
        MemoryCache.put("chips_from_tips_not_need_speak", true);
        // Operation code 1 is recorded for display, keyed by the start of today; close records 2
        // and click records 3.
        IdsDataBaseHelper.updateOperateStatAsync(tipsInfo,
                1, TipsDataDealUtil.getTodayStartTime(
                System.currentTimeMillis()));
    }

    public final void jumpToVoice() {
        VaLog.d(TAG, "jumpToVoice");
        // When the privacy and permission check fails, the trimmed skill is stored under
        // tipDirective instead of being run; either branch then stops the tip service.
        if (!ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(), 0, null)) {
            VaLog.d(TAG, "isPassPrivacyAndPermissions");
            MemoryCache.put("tipDirective", skill.trim());
            stopVoiceService();
        } else {
            TipsUtils.handleTipsClick(skill);
            stopVoiceService();
        }
    }

    public final void onTipClick(View view) {
        jumpToVoice();
        IdsDataBaseHelper.updateOperateStatAsync(tipsInfo,
            3, TipsDataDealUtil.getTodayStartTime(
            System.currentTimeMillis()));
        // Motion 2 marks a click; close uses 3 and back uses 5.
        TipsReportUtils.setTipsMotion("2");
    }

    public final void onCloseClick(View view) {
        stopVoiceService();
        IdsDataBaseHelper.updateOperateStatAsync(tipsInfo,
            2,
            TipsDataDealUtil.getTodayStartTime(System.currentTimeMillis()));
        TipsReportUtils.setTipsMotion("3");
    }

    /**
     * 刷新气泡
     *
     * @param tipsInfoBean 气泡数据
     */
    public void refreshTips(TipsInfoBean tipsInfoBean) {
        bindTipsInfo(tipsInfoBean);
        if (tipView != null) {
            VaLog.i(TAG, "refreshTips");
            // Removing the pending message 1 before posting again restarts the five-second window,
            // so the old deadline cannot close the refreshed tip early.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000L);
            TextView tipContent = tipView.findViewById(R.id.tip_content);
            tipContent.setText(tipText);
            // Reapplies the same parameters so the window, sized by WRAP_CONTENT, can fit the new
            // text.
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public final void registerNavigationBarReceiver() {
        VaLog.i(TAG, "registerReceiver");
        // 接收器尚未注册时才注册
        if (null == navigationBarEventReceiver) {
            navigationBarEventReceiver = new NavigationBarEventReceiver(this);
            final IntentFilter iF = new IntentFilter();
            // The maximum priority applies only to the USER_PRESENT filter, not to the other two.
            iF.setPriority(Integer.MAX_VALUE);
            iF.addAction(Intent.ACTION_USER_PRESENT);
            final IntentFilter iF1 = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            final IntentFilter iF2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            getContext().registerReceiver(navigationBarEventReceiver, iF);
            // Only broadcasters holding INJECT_EVENTS can deliver CLOSE_SYSTEM_DIALOGS to this
            // receiver.
            getContext().registerReceiver(navigationBarEventReceiver, iF1,
                    "android.permission.INJECT_EVENTS", null);
            getContext().registerReceiver(navigationBarEventReceiver, iF2);
            receiverRegistered = true;
            VaLog.i(TAG, "Registered navigationBarEventReceiver");
        }
    }

    /**
     * Remove tip view.
     */
    public void removeTipView() {
        VaLog.d(TAG, "remove");
        // The receiver is unregistered first, then the children are removed, and finally this
        // view's window is detached.
        unregisterNavigationBarReceiver();
        removeAllViews();
        VaUtils.removeViewImmediate(windowManager, this);
    }

    /**
     * 停止语音服务
     */
    public void stopVoiceService() {
        // Only stops VoiceTipsService; it does not remove this window itself.
        Intent intent = new Intent();
        intent.setClass(getContext(), VoiceTipsService.class);
        getContext().stopService(intent);
    }

    public final void unregisterNavigationBarReceiver() {
        if (null != navigationBarEventReceiver && receiverRegistered) {
            try {
                // A single unregister call drops all three filter registrations of the receiver;
                // if it throws IllegalArgumentException, the error is logged and both fields stay
                // set.
                getContext().unregisterReceiver(navigationBarEventReceiver);
                navigationBarEventReceiver = null;
                receiverRegistered = false;
                VaLog.i(TAG, "unRegisterReceiver navigationBarEventReceiver");
            } catch (IllegalArgumentException e) {
                VaLog.e(TAG, "Receiver IllegalArgumentException");
            }
        }
    }

    // 超时后自动关闭气泡
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VaLog.d(TAG, "what : {}", msg.what);
            // Only message 1, the five-second timeout, is handled: it reports the pending motion
            // state and stops the tip service.
            if (msg.what == 1) {
                TipsReportUtils.reportTipsMotionAndReset();
                stopVoiceService();
            }
        }
    };
}
