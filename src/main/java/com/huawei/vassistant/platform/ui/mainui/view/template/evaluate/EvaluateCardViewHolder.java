/*
 * Drives a conversation card that lets the user rate a reply with a thumbs-up or a thumbs-down
 * and, after a thumbs-down, offers to send advice or open a complaint page. A click stores the
 * choice on the EvaluateViewEntry and plays the matching Lottie thumb animation. When that
 * animation ends, the text block fades and slides out, the default layout is swapped for the
 * selector layout, and the text fades back in. Because the choice lives on the entry,
 * updateCardData later rebuilds the same state without animating. The advice and complaint paths
 * build intents from the card's template data or from loaded history turns, and they leave the
 * keyguard first when the device is locked.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.evaluate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.beans.EvaluateDataBean;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.platform.ui.report.LikeOrDislikeReport;
import com.huawei.vassistant.platform.ui.util.FeedbackHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class EvaluateCardViewHolder extends BaseViewHolder {
    private static final String EVALUATE_CARD_TAG = "EvaluateCardViewHolder";

    private static final float NO_ANIMATION_PROGRESS = 0.0F;

    /**
     * This window is passed to IaUtils.isRapidClickWithin, and when that reports a rapid click the
     * advice or complaint tap is ignored.
     */
    private static final int CLICK_THRESHOLD_MS = 800;

    private static final String EVALUATE_ASR_CONTENT_KEY = "asrContent";

    private static final String EVALUATE_REPLY_CONTENT_KEY = "replyContent";

    private static final String EVALUATE_CARD_CONTENT_KEY = "cardContent";

    private static final String LIKE_STATUS = "like";

    private static final String DISLIKE_STATUS = "dislike";

    /**
     * handleDislikeClick compares the clicked view with these ids to tell which dislike option was
     * tapped. They are the same ids that initViews looks up for contentAdviceText and
     * goToComplaintText.
     */
    private static final int ADVICE_TEXT_ENTRY_ID = R.id.content_advice_tv;

    private static final int COMPLAINT_TEXT_ENTRY_ID = R.id.go_to_complaint_tv;

    /**
     * bindEntryState picks the dark or the light pair of these asset paths from the current theme.
     */
    private static final String LOTTIE_LIGHT_LIKE_JSON_PATH = "finish/evaluate_like.json";

    private static final String LOTTIE_DARK_LIKE_JSON_PATH = "finish/evaluate_like_dark.json";

    private static final String LOTTIE_LIGHT_STEP_JSON_PATH = "finish/evaluate_step.json";

    private static final String LOTTIE_DARK_STEP_JSON_PATH = "finish/evaluate_step_dark.json";

    private static final String COMPLAINT_URL_KEY = "user_complain_h5_page_server";

    /**
     * putFeedbackData splits the entry's dialog id on this separator and may take the first part
     * as the session id.
     */
    private static final String SEPARATOR = "-";

    private static final String NEGATIVE_FEEDBACK_TYPE = "3";

    private static final String AI_VOICE_UI_CLASS = "com.huawei.vassistant.voiceui.opreate.OperateWebActivity";

    private static final String AI_FEEDBACK_CLASS = "com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity";

    private static final String AI_FEEDBACK_SEND_ADVICE_URI = "huaweiVoice://com.huawei.vassistant/userFeedback?action" +
            "=showPage&pageName=feedbackAdvice";

    private static final String ADVICE_CONTENT = "adviceContent";

    /**
     * This is the longest prefix of the question and of the reply that is copied into the advice
     * text. Longer values are cut, and shorter ones are kept whole.
     */
    private static final int MAX_ADVICE_HAPPEN_TEXT_FRAGMENT_LEN = 40;

    /**
     * This text block fades and slides out, then back in, while the default and selector layouts
     * are swapped.
     */
    public LinearLayout textlayout;

    // 未点击时的布局
    public LinearLayout defaultlayout;

    // 点击后的布局
    public LinearLayout seletorLayout;

    /**
     * bindAnimationEnd sets a new end listener on this thumbs-up view for each like click.
     */
    public LottieAnimationView likeImgView;

    // 👎动画
    public LottieAnimationView stepImgView;

    // 点击后img
    public ImageView seletorImg;

    // 点击后text
    public TextView seletorText;

    // 回复建议
    public TextView contentAdviceText;

    // 去投诉
    public TextView goToComplaintText;

    public TextView cantStandText;

    // 顿号
    public TextView commaText;

    /**
     * These are the tap targets for thumbs-up and thumbs-down. Their click listeners are set again
     * on every updateCardData, so they act on the entry being shown.
     */
    public LinearLayout likelayout;

    public LinearLayout stepLayout;

    public EvaluateCardViewHolder(@NonNull View itemView, int decorationLength) {
        super(itemView, decorationLength);
        initViews();
    }

    /**
     * Runs once from the constructor, and the other methods use these fields without looking them
     * up again. Both thumb layouts also get button accessibility.
     */
    private void initViews() {
        textlayout = itemView.findViewById(R.id.text_layout);
        defaultlayout = itemView.findViewById(R.id.evaluate_default_layout);
        seletorLayout = itemView.findViewById(R.id.evaluate_selector_layout);
        likelayout = itemView.findViewById(R.id.evaluate_like_layout);
        stepLayout = itemView.findViewById(R.id.evaluate_step_layout);
        likeImgView = itemView.findViewById(R.id.evaluate_like_view);
        stepImgView = itemView.findViewById(R.id.evaluate_step_view);

        seletorImg = itemView.findViewById(R.id.evaluate_selector_img);
        seletorText = itemView.findViewById(R.id.selector_text);
        contentAdviceText = itemView.findViewById(R.id.content_advice_tv);
        goToComplaintText = itemView.findViewById(R.id.go_to_complaint_tv);
        cantStandText = itemView.findViewById(R.id.cant_stand_text_tv);
        commaText = itemView.findViewById(R.id.comma_tv);
        
        VaUtils.addButtonAccessibility(likelayout);
        VaUtils.addButtonAccessibility(stepLayout);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Nothing is rebound when the card lacks required properties or when the entry is not an
        // EvaluateViewEntry.
        if (ViewHolderUtil.isCardPropertyMissing(viewEntry)) {
            return;
        }
        if (viewEntry instanceof EvaluateViewEntry) {
            EvaluateViewEntry evaluateViewEntry = (EvaluateViewEntry) viewEntry;
            // 绑定点赞点踩状态
            bindEntryState(evaluateViewEntry);
            // 设置点赞的点击事件
            likelayout.setOnClickListener(view -> onLikeClick(evaluateViewEntry, view));
            // 设置点踩的点击事件
            stepLayout.setOnClickListener(view -> onStepClick(evaluateViewEntry, view));
            // 设置点踩子控件的点击事件
            bindDislikeClickListeners(evaluateViewEntry);
            // 设置大拇指颜色
            tintThumbIcon();
        }
    }

    /**
     * These static wrappers let anonymous listener classes start the fades on a given holder.
     */
    public static void runFadeIn(EvaluateCardViewHolder holder) {
        holder.startFadeInAnimator();
    }

    public static void runFadeOut(EvaluateCardViewHolder holder, boolean isLikeClick) {
        holder.startFadeOutAnimator(isLikeClick);
    }

    /**
     * When the thumb animation ends, the text fades out and the layouts swap. Every call replaces
     * the listeners on the view.
     */
    public final void bindAnimationEnd(LottieAnimationView animationView, boolean isLikeClick) {
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VaLog.d(EVALUATE_CARD_TAG, "Animation is end");
                // The view is cancelled if it still reports that it is animating when the end
                // callback arrives. The fade-out then starts, and isLikeClick chooses which
                // selector text and icon it sets.
                if (animationView.isAnimating()) {
                    animationView.cancelAnimation();
                }
                runFadeOut(EvaluateCardViewHolder.this, isLikeClick);
            }
        });
    }

    /**
     * The flag is set on the entry first, so a rebind during the animation already shows the liked
     * state. The end listener is bound before playAnimation so the end is caught. Report code "1"
     * is then sent, and the DAU and HAG reports run on the task executor instead of the calling
     * thread.
     */
    public final void onLikeClick(EvaluateViewEntry evaluateViewEntry, View view) {
        evaluateViewEntry.setLikeClicked(true);
        bindAnimationEnd(likeImgView, true);
        likeImgView.playAnimation();
        LikeOrDislikeReport.reportLikeDislike("1");
        AppExecutors.taskExecutor.execute(() -> reportLike(), "reportLikeOrDislike");
    }

    /**
     * Follows the same sequence as onLikeClick for the thumbs-down, but with report code "2" and
     * isLikeClick false, so the fade-out shows the dislike options.
     */
    public final void onStepClick(EvaluateViewEntry evaluateViewEntry, View view) {
        evaluateViewEntry.setStepClicked(true);
        bindAnimationEnd(stepImgView, false);
        stepImgView.playAnimation();
        LikeOrDislikeReport.reportLikeDislike("2");
        AppExecutors.taskExecutor.execute(() -> reportDislike(), "reportLikeOrDislike");
    }

    /**
     * Debounces taps and leaves the half-screen UI. When the keyguard is locked, handling waits
     * until the dismiss listener reports success, and since only onDismissSucceeded is overridden,
     * a failed dismissal leaves the tap without effect. On an unlocked device the tap is handled
     * at once.
     */
    public final void onDislikeOptionClick(EvaluateViewEntry evaluateViewEntry, View view) {
        if (IaUtils.isRapidClickWithin(CLICK_THRESHOLD_MS)) {
            VaLog.info(EVALUATE_CARD_TAG, "isFastClick");
            return;
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        if (KeyguardUtil.checkKeyguardLocked()) {
            DismissKeyguardUtil.KeyguardDismissListener keyguardDismissListener =
                    new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    dispatchDislikeClick(EvaluateCardViewHolder.this, view, evaluateViewEntry);
                }
            };
            KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(keyguardDismissListener);
        } else {
            handleDislikeClick(view, evaluateViewEntry);
        }
    }

    /**
     * The action is chosen from the clicked view's id. The advice text sends report code "3",
     * builds the prefilled advice and opens the feedback page. The complaint text opens the
     * complaint page, and any other view is only logged.
     */
    public final void handleDislikeClick(View view, EvaluateViewEntry evaluateViewEntry) {
        if (view.getId() == ADVICE_TEXT_ENTRY_ID) {
            LikeOrDislikeReport.reportLikeDislike(NEGATIVE_FEEDBACK_TYPE);
            String adviceContent = buildAdviceContent(evaluateViewEntry);
            openFeedbackPage(adviceContent);
        } else if (view.getId() == COMPLAINT_TEXT_ENTRY_ID) {
            openComplaintPage(evaluateViewEntry);
        } else {
            VaLog.info(EVALUATE_CARD_TAG, "setDislikeClickListener");
        }
    }

    /**
     * Reloads both animations only when no composition is loaded yet or when the theme differs
     * from the one recorded on the entry, and then records the current theme. If both flags were
     * set, the liked state wins because it is checked first.
     */
    public final void bindEntryState(EvaluateViewEntry evaluateViewEntry) {
        boolean isDarkTheme = IaUtils.isDarkTheme2(context);
        // 动画未加载或主题变化时重新加载
        if (likeImgView.getComposition() == null || isDarkTheme != evaluateViewEntry.isNightMode()) {
            if (isDarkTheme) {
                likeImgView.setAnimation(LOTTIE_DARK_LIKE_JSON_PATH);
                stepImgView.setAnimation(LOTTIE_DARK_STEP_JSON_PATH);
            } else {
                likeImgView.setAnimation(LOTTIE_LIGHT_LIKE_JSON_PATH);
                stepImgView.setAnimation(LOTTIE_LIGHT_STEP_JSON_PATH);
            }
        }
        evaluateViewEntry.setNightMode(isDarkTheme);
        if (evaluateViewEntry.isLikeClicked()) {
            defaultlayout.setVisibility(View.GONE);
            seletorLayout.setVisibility(View.VISIBLE);
            setDislikeOptionsVisible(false);
            seletorText.setText(context.getString(R.string.evaluate_like_text));
            seletorImg.setImageResource(R.drawable.ic_public_thumbsup_filled01);
        } else if (evaluateViewEntry.isStepClicked()) {
            defaultlayout.setVisibility(View.GONE);
            seletorLayout.setVisibility(View.VISIBLE);
            setDislikeOptionsVisible(true);
            seletorText.setText(context.getString(R.string.evaluate_step_text));
            seletorImg.setImageResource(R.drawable.ic_public_thumbsup_filled02);
        } else {
            defaultlayout.setVisibility(View.VISIBLE);
            seletorLayout.setVisibility(View.GONE);
            // In the default state both thumbs go back to their first frame, so a view whose
            // animation ran earlier does not show a finished thumb. The check skips the call when
            // the progress is already zero.
            if (likeImgView.getProgress() != NO_ANIMATION_PROGRESS) {
                likeImgView.setProgress(NO_ANIMATION_PROGRESS);
            }
            if (stepImgView.getProgress() != NO_ANIMATION_PROGRESS) {
                stepImgView.setProgress(NO_ANIMATION_PROGRESS);
            }
        }
    }

    /**
     * Lets the anonymous keyguard listener route the click back through this holder.
     */
    public static void dispatchDislikeClick(EvaluateCardViewHolder holder, View view,
            EvaluateViewEntry evaluateViewEntry) {
        holder.handleDislikeClick(view, evaluateViewEntry);
    }

    /**
     * Each of these readers returns the template value under one key. A null from getValue becomes
     * an empty string in the callers' Optional chains, because Optional.map turns a null result
     * into an empty Optional.
     */
    public static String getReplyContent(UiConversationCard.TemplateData templateData) {
        return templateData.getValue(EVALUATE_REPLY_CONTENT_KEY);
    }

    public static String getAsrContent(UiConversationCard.TemplateData templateData) {
        return templateData.getValue(EVALUATE_ASR_CONTENT_KEY);
    }

    public static String getCardContent(UiConversationCard.TemplateData templateData) {
        return templateData.getValue(EVALUATE_CARD_CONTENT_KEY);
    }

    public static String getReplyValue(UiConversationCard.TemplateData templateData) {
        return templateData.getValue(EVALUATE_REPLY_CONTENT_KEY);
    }

    public static String getAsrValue(UiConversationCard.TemplateData templateData) {
        return templateData.getValue(EVALUATE_ASR_CONTENT_KEY);
    }

    /**
     * Builds a single-turn fallback from the entry's template data. The question, reply and card
     * text each default to "" when the entry, its data or the value is null, and the bean is
     * stored under key 0.
     */
    public final void fillEvaluateDataMap(EvaluateViewEntry viewEntry, Map<Integer, EvaluateDataBean> dataMap) {
        Optional<UiConversationCard.TemplateData> templateData = Optional.ofNullable(viewEntry).map(ViewEntry::getTemplateData);
        String realReplyContent = templateData.map(EvaluateCardViewHolder::getReplyContent).orElse("");
        String asrContent = templateData.map(EvaluateCardViewHolder::getAsrContent).orElse("");
        String cardContent = templateData.map(EvaluateCardViewHolder::getCardContent).orElse("");
        EvaluateDataBean evaluateDataBean = new EvaluateDataBean(asrContent, realReplyContent, cardContent);
        dataMap.put(0, evaluateDataBean);
    }

    public final void putFeedbackData(Intent intent, EvaluateViewEntry evaluateViewEntry) {
        // The number of history turns comes from storage with a default of 5 and is clamped to
        // 1..10. For example, a stored 0 becomes 1 and a stored 15 becomes 10.
        int complaintTurn = AppSharePrefsKvStorage.getInstance().getInt("key_complaint_turns", 5);
        complaintTurn = Math.max(1, complaintTurn);
        complaintTurn = Math.min(10, complaintTurn); //10:限定多轮数
        Map<Integer, EvaluateDataBean> dataMap = new HashMap<>(complaintTurn);
        // send history turn to dynamic activity
        String sessionId = BusinessSession.getSessionId();
        // A dialog id with a dash replaces the current session id with its first part, so "s42-3"
        // gives "s42". An id without a dash keeps the BusinessSession id, and so does "s42-",
        // because String.split drops the trailing empty part.
        if (!TextUtils.isEmpty(evaluateViewEntry.getDialogId())) {
            String[] dialogIds = evaluateViewEntry.getDialogId().split(SEPARATOR);
            if (dialogIds.length > 1) {
                sessionId = dialogIds[0];
            }
        }
        FeedbackHelper.loadHistoryTurns(dataMap, complaintTurn, sessionId);
        // when history turns is empty, retrieve data from card
        if (dataMap.isEmpty()) {
            fillEvaluateDataMap(evaluateViewEntry, dataMap);
        }
        FeedbackHelper.putDialogExtras(intent, dataMap);
    }

    /**
     * Builds the prefilled advice as three lines: a label with the question, an answer label with
     * the reply, and a closing prompt. The question and the reply are each cut to 40 characters,
     * so a 55-character question keeps 40 and a 12-character one keeps all 12. The capacity of 106
     * is only the starting size, and the StringBuilder grows past it.
     */
    public final String buildAdviceContent(EvaluateViewEntry evaluateViewEntry) {
        Optional<UiConversationCard.TemplateData> templateData = Optional.ofNullable(evaluateViewEntry).map(ViewEntry::getTemplateData);
        String replyValue = templateData.map(EvaluateCardViewHolder::getReplyValue).orElse("");
        String askVoiceValue = templateData.map(EvaluateCardViewHolder::getAsrValue).orElse("");
        StringBuilder happenTextBuilder = new StringBuilder(106); //106:Builder size
        String answer;
        // The answer label is chosen by the brand check in PropertyUtil.
        if (PropertyUtil.isHonorBrand()) {
            answer = context.getString(R.string.evaluate_answer_honor);
        } else {
            answer = context.getString(R.string.evaluate_answer_huawei);
        }
        happenTextBuilder.append(context.getString(R.string.evaluate_my_problem))
                .append(askVoiceValue.substring(0, Math.min(askVoiceValue.length(), MAX_ADVICE_HAPPEN_TEXT_FRAGMENT_LEN)))
                .append(System.lineSeparator())
                .append(answer)
                .append(replyValue.substring(0, Math.min(replyValue.length(), MAX_ADVICE_HAPPEN_TEXT_FRAGMENT_LEN)))
                .append(System.lineSeparator())
                .append(context.getString(R.string.evaluate_problem_detail));
        return happenTextBuilder.toString();
    }

    /**
     * The four dislike-option views are shown or hidden together, using GONE, so they take no
     * space after a like.
     */
    public final void setDislikeOptionsVisible(boolean isVisible) {
        int visible = isVisible ? View.VISIBLE : View.GONE;
        contentAdviceText.setVisibility(visible);
        cantStandText.setVisibility(visible);
        goToComplaintText.setVisibility(visible);
        commaText.setVisibility(visible);
    }

    /**
     * Both options share one listener, and handleDislikeClick later tells them apart by view id.
     */
    public final void bindDislikeClickListeners(EvaluateViewEntry evaluateViewEntry) {
        View.OnClickListener listener = view -> onDislikeOptionClick(evaluateViewEntry, view);
        contentAdviceText.setOnClickListener(listener);
        goToComplaintText.setOnClickListener(listener);
    }

    // 显示文案
    public final void startFadeInAnimator() {
        // The text block fades in over 200 ms while it rises from 36 px below its place to 0. The
        // fade-out resets translationY first, so the fade-in always starts from this value.
        VaLog.d(EVALUATE_CARD_TAG, "startFadeInAnimator");
        // 透明度变化动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textlayout, "alpha", 0F, 1F);
        alphaAnimator.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
        alphaAnimator.setDuration(200);
        // 向上移动动画
        ObjectAnimator moveUpAnimator = ObjectAnimator.ofFloat(textlayout, "translationY", 36F, 0F);
        moveUpAnimator.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
        moveUpAnimator.setDuration(200);
        // 组合动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setTarget(textlayout);
        animatorSet.playTogether(alphaAnimator, moveUpAnimator);
        animatorSet.start();
    }

    // 隐藏文案
    public final void startFadeOutAnimator(boolean isLikeClick) {
        // The text fades out while moving 36 px up over 200 ms. The selector text and icon are set
        // before start, so the new content is already in place when the end listener swaps the
        // layouts and fades back in.
        VaLog.d(EVALUATE_CARD_TAG, "startFadeOutAnimator");
        // 透明度变化动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textlayout, "alpha", 1F, 0F);
        alphaAnimator.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
        alphaAnimator.setDuration(200);
        // 向上移动动画
        ObjectAnimator moveDownAnimator = ObjectAnimator.ofFloat(textlayout, "translationY", 0F, -36F);
        moveDownAnimator.setInterpolator(AnimatorConstants.FADE_INTERPOLATOR);
        moveDownAnimator.setDuration(200);
        // 组合动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setTarget(textlayout);
        animatorSet.playTogether(alphaAnimator, moveDownAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VaLog.d(EVALUATE_CARD_TAG, "animatorOut onAnimationEnd");
                // The layouts are swapped only after the fade-out, and the -36 offset is cleared
                // before the fade-in applies its own start offset.
                getDefaultLayout(EvaluateCardViewHolder.this).setVisibility(View.GONE);
                getSelectorLayout(EvaluateCardViewHolder.this).setVisibility(View.VISIBLE);
                getTextLayout(EvaluateCardViewHolder.this).setTranslationY(0);
                runFadeIn(EvaluateCardViewHolder.this);
            }
        });
        // 修改点赞状态
        if (isLikeClick) {
            setDislikeOptionsVisible(false);
            seletorText.setText(context.getString(R.string.evaluate_like_text));
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_public_thumbsup_filled01);
            // ContextCompat.getDrawable may return null, in which case the tint is skipped and
            // null is set on the image.
            if (null != icon) {
                icon.setColorFilter(new SimpleColorFilter(context.getColor(R.color.emui_primary)));
            }
            seletorImg.setImageDrawable(icon);
        } else {
            setDislikeOptionsVisible(true);
            seletorText.setText(context.getString(R.string.evaluate_step_text));
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_public_thumbsup_filled02);
            if (null != icon) {
                icon.setColorFilter(new SimpleColorFilter(context.getColor(R.color.emui_primary)));
            }
            seletorImg.setImageDrawable(icon);
        }
        animatorSet.start();
    }

    /**
     * Does nothing when the holder has no context. Otherwise the intent targets the web activity
     * and carries the history turns. It gets operate_url only when the asset config has a
     * non-empty base URL for the complaint key.
     */
    public final void openComplaintPage(EvaluateViewEntry viewEntry) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, AI_VOICE_UI_CLASS);
        putFeedbackData(intent, viewEntry);
        AssetsServerConfigBean configBean = HttpConfig.getServerConfigFromAssets(AppConfig.getAppContext(),
                "server_config/vassistant_server_config.json", COMPLAINT_URL_KEY);
        if (configBean != null && !TextUtils.isEmpty(configBean.getBaseUrl())) {
            intent.putExtra("operate_url", configBean.getBaseUrl());
        }
        // The activity is started within this app's own package.
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, context.getPackageName());
    }

    /**
     * The feedback page gets the advice text as an extra and the advice deep link as its data.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public final void openFeedbackPage(String adviceContent) {
        Intent intent = new Intent();
        intent.setClassName(context, AI_FEEDBACK_CLASS);
        intent.putExtra(ADVICE_CONTENT, adviceContent);
        intent.setData(Uri.parse(AI_FEEDBACK_SEND_ADVICE_URI));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivityWithAnimation(context, intent);
    }

    /**
     * These static accessors are used by the fade-out end listener.
     */
    public static LinearLayout getDefaultLayout(EvaluateCardViewHolder holder) {
        return holder.defaultlayout;
    }

    public static LinearLayout getTextLayout(EvaluateCardViewHolder holder) {
        return holder.textlayout;
    }

    public static LinearLayout getSelectorLayout(EvaluateCardViewHolder holder) {
        return holder.seletorLayout;
    }

    /**
     * Runs on the task executor from onLikeClick and sends the like status to both report
     * utilities.
     */
    private static void reportLike() {
        DauReportUtil.reportLikeOrDislike(LIKE_STATUS);
        HagReportUtil.reportLikeOrDislikeBrief("LIKE");
    }

    public static void reportDislike() {
        DauReportUtil.reportLikeOrDislike(DISLIKE_STATUS);
        HagReportUtil.reportLikeOrDislikeBrief("DISLIKE");
    }

    /**
     * Tints whatever drawable the selected image holds with the primary color, and does nothing
     * when the image or its drawable is null. It is called on each bind, so the icon set by
     * bindEntryState gets the same tint as the one set after an animation.
     */
    public final void tintThumbIcon() {
        Drawable background = seletorImg != null
                ? seletorImg.getDrawable()
                : null;
        if (background != null) {
            background.setColorFilter(new SimpleColorFilter(context.getColor(R.color.emui_primary)));
            seletorImg.setImageDrawable(background);
        }
    }
}
