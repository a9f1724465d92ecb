/*
 * Splash screen for a cold start that either shows an operation ad or forwards at once to the main
 * page. onCreate builds the ad layout only when the splash has not been shown in this process,
 * privacy is agreed, ad recommendation is on and FeatureCustUtil.isXiaoyiApp is false. On that
 * path it asks SplashPresenter for an ad and arms a 2-second timeout. The presenter answers
 * through the ISplashView callbacks, which store the card, cancel the timeout and switch the
 * layout to either the fragment container with a countdown or the PPS ad view. Exits go through
 * goToMainPage, whose mainPageLaunched guard turns repeated triggers into one start.
 */
package com.huawei.vassistant.platform.ui.splash;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.BannerImage;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CountdownButton;
import com.huawei.vassistant.platform.ui.mainui.view.widget.PpsAdView;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 开屏页Activity，正常跳转到主页面
 *
 */
public class SplashActivity extends ToolBarBaseActivity implements SplashContract.ISplashView {
    /**
     * Created in onCreate only on the ad path, so it stays null when onCreate forwards directly.
     */
    public SplashPresenter presenter;
    /**
     * These view fields are looked up only on the ad path of onCreate, which is why showAd and
     * updateAdVisibility check them for null.
     */
    public LinearLayout logoLayout;

    public ImageView clickToDetailView;

    public View tipView;

    public ImageView logoImage;

    public CountdownButton countdownButton;

    public PpsAdView ppsAdView;

    public FrameLayout adContainer;
    // check main page has been launched or not
    public boolean mainPageLaunched = false;

    /**
     * The card being shown, set by showAd or showPPSAd. Fragments read it through getOperateCard
     * while building their views, so it must be set before a fragment is added.
     */
    public OperateCardBean operateCard;

    /**
     * Return values follow Handler.Callback: false lets the Handler's own handleMessage run as
     * well, and true marks any other message as handled without action.
     */
    public final Handler splashHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(@NotNull Message msg)
        {
            switch (msg.what) {
                case 1001:
                    // If the window lacks focus when the timeout fires, the timeout is posted
                    // again.
                    if (hasWindowFocus()) {
                        skipSplash();
                    } else {
                        // This re-arms with the same 2000 ms delay, so while focus is missing the
                        // check repeats every 2 seconds until focus returns or onStop removes the
                        // message.
                        SplashActivity.this.splashHandler.sendEmptyMessageDelayed(1001, 2000L);
                    }
                    return false;
                default:
                    return true;
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setFullScreenStatusBar(this);
        boolean isPrivacyAgreed = PrivacyHelper.isPrivacyAgreed();
        boolean isAdRecommendOn = MasterSwitchesUtil.isAdRecommendEnabled();
        VaLog.d("SplashActivity", "cold-start: {}", !SplashUtils.isSplashShown);
        // isSplashShown is a static flag, so within one process the ad page appears at most once
        // and any later creation goes straight to the main page.
        if (SplashUtils.isSplashShown || !isPrivacyAgreed || !isAdRecommendOn || FeatureCustUtil.isXiaoyiApp) {
            // The cold start status is not met or the status is not met.
            VaLog.d("SplashActivity", "The conditions for launching the ad page are not met.");
            goToMainPage();
            return;
        }
        // The flag is set before the ad is requested, so a second creation during this process
        // skips the ad.
        SplashUtils.isSplashShown = true;
        hideNaviBackButton(getWindow());
        hideSystemBars(getWindow());
        setContentView(R.layout.activity_splash);
        logoLayout = findViewById(R.id.logo_layout);
        adContainer = findViewById(R.id.container);
        logoImage = findViewById(R.id.image_logo);
        countdownButton = findViewById(R.id.btn_count_down);
        clickToDetailView = findViewById(R.id.tv_click_to_detail);
        tipView = findViewById(R.id.tv_tip);
        ppsAdView = findViewById(R.id.pps_ad);
        boolean isHonorManufacturer = PropertyUtil.isHonorBrand();
        logoImage.setImageDrawable(getDrawable(isHonorManufacturer
            ? R.drawable.img_yoyo_start
            : R.drawable.img_hivoice));
        // The logo must exist before sizing, so this runs after findViewById.
        adjustLogoSize();
        presenter = new SplashPresenter(this);
        AdvertisementUtil.initAdSdk();
        AdvertisementUtil.initGrs2();
        // The ad request and its timeout start together. If a show callback arrives first it
        // removes the timeout; otherwise, after 2 s with window focus, the splash is skipped.
        presenter.requestAd();
        splashHandler.sendEmptyMessageDelayed(1001, 2000L);
    }

    /**
     * Width and height get the same dimension: the tablet size on tablets regardless of brand,
     * otherwise the phone size for the brand.
     */
    public final void adjustLogoSize() {
        if (logoImage == null) {
            return;
        }
        ViewGroup.LayoutParams logoParams = logoImage.getLayoutParams();
        boolean isPad = IaUtils.isTabletDevice();
        int size = PropertyUtil.isHonorBrand() ? R.dimen.splash_logo_phone_honor_size
                : R.dimen.splash_logo_phone_size;
        logoParams.width = (int) getResources().getDimension(isPad
            ? R.dimen.splash_logo_tablet_size
            : size);
        logoParams.height = (int) getResources().getDimension(isPad
            ? R.dimen.splash_logo_tablet_size
            : size);
        logoImage.setLayoutParams(logoParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCountdown();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop set the flag to true, so it is cleared here to let goToMainPage actually start
        // the main page when the user comes back to this activity.
        mainPageLaunched = false;
        goToMainPage();
    }

    @Override
    public void onStop() {
        splashHandler.removeMessages(1001);
        // Marking the page launched on stop makes later countdown or timeout triggers do nothing
        // while the activity is in the background.
        mainPageLaunched = true;
        super.onStop();
    }

    /**
     * 关闭倒计时
     */
    public void dismissCountdown() {
        // This only stops the timer. The button stays visible and the splash stays open until
        // another trigger, such as an ad click, moves on.
        if (countdownButton != null) {
            countdownButton.cancelTimer();
        }
    }

    public final void releaseCountdown() {
        if (countdownButton != null) {
            countdownButton.cancelTimer();
        }
    }

    /**
     * 获取操作广告信息
     *
     * @return OperateCardBean
     */
    public Optional<OperateCardBean> getOperateCard() {
        // Empty until showAd or showPPSAd stores a card. showAd with a null card leaves it
        // unchanged.
        return Optional.ofNullable(operateCard);
    }

    /**
     * 显示商用图片广告
     *
     * @param bean 广告配置
     */
    @Override
    public void showImageAd(OperateCardBean bean) {
        // showAd runs before the fragment is added because the fragment reads operateCard while
        // building its view.
        showAd(bean);
        String operationAdType = "IMAGE";
        addFragmentToActivity(OperationAdFragment.newInstance(operationAdType), R.id.container);
    }

    /**
     * 显示商用动图广告
     *
     * @param bean 广告配置
     */
    @Override
    public void showGiftAd(OperateCardBean bean) {
        showAd(bean);
        String operationAdType = "GIF";
        addFragmentToActivity(OperationAdFragment.newInstance(operationAdType), R.id.container);
    }

    @Override
    public void showMp4Ad(OperateCardBean card) {
        showAd(card);
        // Unlike the image types, the MP4 fragment takes no type argument.
        addFragmentToActivity(new OperationAdFragmentMp4(), R.id.container);
    }

    /**
     * 跳入主页
     */
    private void skipSplash() {
        goToMainPage();
    }

    public final void handleAdClick(OperateCardBean card, View v) {
        // For a non-command action the main page is started first and the action is still handled
        // afterwards. For a command action the splash itself is not closed here.
        if (!SplashUtils.isCommandAction(card.getClickAction())) {
            goToMainPage();
        }
        // 跳入对应位置并上报
        SplashUtils.handleClickAction(card.getClickAction(), AppConfig.getAppContext());
        SplashUtils.reportReceipt(card, "USE");
        SplashUtils.reportOperateEvent(card, "1", "textButton", "");
    }

    public final void showAd(OperateCardBean card) {
        if (countdownButton == null) {
            return;
        }
        // Returning on a null card leaves the timeout armed, so the splash still ends after it
        // fires.
        if (card == null) {
            return;
        }
        this.operateCard = card;
        SplashUtils.reportOperateEvent(card, "2", "backgroundView", "");
        VaLog.d("SplashActivity", "onShowAd");
        SplashUtils.setExposureStartTime(System.currentTimeMillis());
        // From here the countdown, not the timeout, decides when to leave. Both countdown paths
        // report CLOSE and skip.
        splashHandler.removeMessages(1001);
        countdownButton.setListener(new CountdownButton.OnEventListener()
        {
            @Override
            public void onClick()
            {
                SplashActivity.this.skipSplash();
                SplashUtils.reportReceipt(card, "CLOSE");
                SplashUtils.reportOperateEvent(card, "1", "skipButton", "skip");
            }

            @Override
            public void onFinish() {
                SplashUtils.reportReceipt(card, "CLOSE");
                SplashActivity.this.skipSplash();
            }
        });

        BannerImage bannerImage = card.getButtonImage();
        FloatBannerCard.CardCommand hagAd = card.getHagAd();
        // The detail button is set up only for cards without a HAG ad, because HAG ads are clicked
        // inside the fragment instead.
        if (bannerImage != null && clickToDetailView != null && hagAd == null) {
            GlideUtils.displayImageUrl(AppConfig.getAppContext(), bannerImage.getUrl(), clickToDetailView);
            // Pixel sizes from the card are applied only when both are non-empty; otherwise the
            // layout's own size stays.
            if (!TextUtils.isEmpty(bannerImage.getWidthPixels())
                    && !TextUtils.isEmpty(bannerImage.getHeightPixels())) {
                ViewGroup.LayoutParams viewParams = clickToDetailView.getLayoutParams();
                viewParams.height = NumberUtil.parseInt(bannerImage.getHeightPixels());
                viewParams.width = NumberUtil.parseInt(bannerImage.getWidthPixels());
                clickToDetailView.setLayoutParams(viewParams);
            }
            clickToDetailView.setOnClickListener(v -> SplashActivity.this.handleAdClick(card, v));
        }
        SplashUtils.reportReceipt(card, "EXPOSURE");
        // Passing true selects the container and countdown layout, and the card's
        // isDisplayCommercialImage flag controls the tip view.
        updateAdVisibility(true, card.isDisplayCommercialImage(), card);
    }

    @Override
    public void showPPSAd(OperateCardBean card) {
        // The card is stored without the reports and countdown that showAd performs.
        operateCard = card;
        showPpsAd();
    }

    public final void showPpsAd() {
        VaLog.d("SplashActivity", "onShowPpsAd");
        // 取消定时器
        splashHandler.removeMessages(1001);
        // false hides the container and countdown and shows the PPS view. The null bean goes
        // unused because that branch does no reporting.
        updateAdVisibility(false, false, null);
        if (ppsAdView != null) {
            ppsAdView.loadAd(operateCard, splashHandler, logoLayout);
        }
    }

    public final void updateAdVisibility(boolean hagAd, boolean supportIcon, OperateCardBean bean) {
        // All six views must exist. They do so only on the ad path of onCreate, so on the direct
        // path this method does nothing.
        if (countdownButton == null
            || logoLayout == null
            || tipView == null
            || clickToDetailView == null
            || adContainer == null
            || ppsAdView == null) {
            return;
        }
        logoLayout.setVisibility(View.GONE);
        if (hagAd) {
            adContainer.setVisibility(View.VISIBLE);
            countdownButton.setVisibility(View.VISIBLE);
            countdownButton.startCountdown();
            clickToDetailView.setVisibility(View.VISIBLE);
            ppsAdView.setVisibility(View.GONE);
            tipView.setVisibility(supportIcon ? View.VISIBLE : View.GONE);
            // Exposure of the skip and text buttons is reported each time the ad layout is shown.
            SplashUtils.reportOperateEvent(bean, "2", "skipButton", "skip");
            SplashUtils.reportOperateEvent(bean, "2", "textButton", "");
        } else {
            adContainer.setVisibility(View.GONE);
            countdownButton.setVisibility(View.GONE);
            countdownButton.cancelTimer();
            clickToDetailView.setVisibility(View.GONE);
            ppsAdView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        }
    }

    public final void goToMainPage() {
        // This guard keeps the timeout, a countdown finish, a skip click, an ad click and a
        // configuration change from starting the main page twice.
        if (mainPageLaunched) {
            return;
        }
        mainPageLaunched = true;
        VaLog.d("SplashActivity", "onCreate:start mainPage");
        MemoryCache.put("fusionStartType", "5");
        CommonOperationReport.setGuideShowType("11");
        CommonOperationReport.reportInnerAssistantStart();
        ModeUtils.startMainPage(this, true, "4");
        // finish runs right after the main page starts, so the splash leaves the task. The
        // overridden finish also applies the transition.
        finish();
    }

    /**
     * 重写页面切换动画的底层接口
     */
    @Override
    public void finish() {
        super.finish();
        HwAnimationReflection reflection = new HwAnimationReflection(this);
        reflection.overrideTransition(2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change that reaches the activity ends the splash instead of laying it
        // out again.
        goToMainPage();
    }
}
