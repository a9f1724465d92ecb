/*
 * Shows a loading card. updateCardData reads an optional loading text from the card's template
 * data map and hides the text view when that text is empty. It then starts the stream text loading
 * Lottie animation unless one is already running. onDestroy cancels a running animation.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;
import java.util.Optional;

/**
 * Loading Card Access
 *
 */
public class LoadingCardViewHolder extends BaseViewHolder {
    private static final String TAG = "LoadingCardViewHolder";

    public TextView loadingTextView;
    public LottieAnimationView animationView;

    public LoadingCardViewHolder(View itemView, int templateId) {
        super(itemView, templateId);
        loadingTextView = itemView.findViewById(R.id.loading_text);
        animationView = (LottieAnimationView) itemView.findViewById(R.id.loading_anim);
        // Restart mode makes each repeat begin again from the first frame rather than play in
        // reverse.
        animationView.setRepeatMode(LottieDrawable.RESTART);
    }

    @Override
    public boolean isEnableLongClick() {
        return false;
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        VaLog.debug(TAG, "updateCardData");
        UiConversationCard uiConversationCard = viewEntry.getCard();
        // Without template data, the text and animation are left as an earlier bind set them.
        if (uiConversationCard.getTemplateData() == null) {
            return;
        }
        // A missing data map or a missing loadingText entry yields an empty string, which hides
        // the text view.
        String text = Optional.ofNullable(uiConversationCard.getTemplateData())
                .map(UiConversationCard.TemplateData::getDataMap)
                .map(LoadingCardViewHolder::getLoadingText)
                .orElse("");
        loadingTextView.setText(text);
        loadingTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        startLoadingAnim();
    }

    public static String getLoadingText(Map map) {
        // The value is cast to String, so a non-string loadingText value throws
        // ClassCastException.
        return (String) map.get("loadingText");
    }

    private void startLoadingAnim() {
        VaLog.debug(TAG, "playAnim position {} isAnim {} ", getLayoutPosition(), animationView.isAnimating());
        // Skips reloading while the animation is running, so a repeated bind does not restart it
        // from the start.
        if (!animationView.isAnimating()) {
            animationView.setAnimation("stream/stream_text_loading.json");
            animationView.playAnimation();
        }
    }

    @Override
    public void onDestroy() {
        VaLog.debug(TAG, "onDestroy: {}", getLayoutPosition());
        super.onDestroy();
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
