/*
 * Shows a static or animated image ad on the splash screen, loaded with Glide into a single
 * ImageView. newInstance stores the ad type in the arguments, and onCreateView reads it back,
 * inflates the layout and fills it from the card the host SplashActivity currently holds. A card
 * with a usable HAG ad image takes priority and is made clickable; a click stops the countdown and
 * hands the card to SplashUtils. Otherwise the background image URL is shown, but only when the
 * type is IMAGE or GIF, and that path sets no click handler.
 */
package com.huawei.vassistant.platform.ui.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.BannerImage;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

/**
 * 图片、动图赠送广告
 */
@SuppressLint("ValidFragment")
public class OperationAdFragment extends BaseOperationAdFragment {

    /**
     * Read from the arguments in onCreateView. Only the values IMAGE and GIF enable the background
     * image path, and it stays null when the fragment has no arguments.
     */
    public String adType;

    public OperationAdFragment() {
        VaLog.d("OperationAdFragment", "OperationAdFragment new");
    }

    private void initView(View view) {
        // The card must already be stored on the host by showAd before this fragment's view is
        // created; otherwise nothing is loaded and the view stays empty.
        final Optional<OperateCardBean> operateCardBeanOpt = getOperateCard();
        if (!operateCardBeanOpt.isPresent()) {
            VaLog.d("OperationAdFragment", "operateCardBean null");
            return;
        }

        FloatBannerCard.CardCommand cards = operateCardBeanOpt.get().getHagAd();
        BannerImage backgroundImage = operateCardBeanOpt.get().getBackgroundImage();
        // This returns early only when neither source exists, that is, no HAG ad and no background
        // image URL. For example, a card with a HAG ad but no background still goes on.
        if (cards == null && (backgroundImage == null || TextUtils.isEmpty(backgroundImage.getUrl()))) {
            VaLog.warn("OperationAdFragment", "data null");
            return;
        }
        ImageView iv = view.findViewById(R.id.iv);
        // The HAG ad wins even when a background URL is also present. A HAG ad whose image URL is
        // empty falls through to the background branch.
        if (cards != null && !TextUtils.isEmpty(SplashUtils.getImageUrl(cards))) {
            // 投放专属
            Glide.with(AppConfig.getAppContext())
                .asDrawable()
                .load(SplashUtils.getImageUrl(cards))
                .into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCountdown();
                    // This uses the Optional captured at view setup, not whatever card the host
                    // holds at click time.
                    SplashUtils.handleHagAdClick(operateCardBeanOpt.get());
                }
            });
        } else if ((TextUtils.equals(adType, "IMAGE") || TextUtils.equals(adType, "GIF"))
            && backgroundImage != null && !TextUtils.isEmpty(backgroundImage.getUrl())) {
            VaLog.d("OperationAdFragment", "show operationAd");
            // Glide is bound to the application context rather than to the fragment, so this load
            // is not tied to the fragment's lifecycle.
            Glide.with(AppConfig.getAppContext())
                .asDrawable()
                .load(backgroundImage.getUrl())
                .into(iv);
        } else {
            VaLog.warn("OperationAdFragment", "not supported type");
        }
    }

    /**
     * 常规操作赠送操作图片、动图
     *
     * @param type 广告类型
     * @return 实例
     */
    public static final OperationAdFragment newInstance(@NonNull String type) {
        // The type travels in the argument Bundle, so it survives the framework recreating the
        // fragment through the no-argument constructor.
        OperationAdFragment myFragment = new OperationAdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The arguments are read before initView because the background branch depends on
            // adType.
            this.adType = SecureIntentUtil.safeGetStringFromBundle(getArguments(), "type");
        }
        View view = inflater.inflate(R.layout.fragment_splash_img, container, false);
        initView(view);
        return view;
    }
}
