/*
 * Builds a voice-assistant card view from a JSON string and picks a manual or automatic layout
 * from the parsed card type. Taps either open the scene detail page through a deep link or run a
 * manual scene. To run a scene, the code first looks for a scenario detail cached in DataStore
 * under "<scenarioCardId>_card". If nothing is cached, it waits for initialization, queries the
 * cloud, lets the callback write the result into that same key, and then reads the cache again on
 * the main thread. ScenarioServiceUtil.addActive is called when execution starts, and each
 * execution path ends with removeActive for this class name.
 */
package com.huawei.hiscenario.va.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hiscenario.common.audio.bean.VirtualAppBrief;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.DarkModeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;
import com.huawei.hiscenario.mine.view.CirclePointView;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.va.VaSceneCardBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.SuperFontSizeUtil;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.CommEvent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends LinearLayout so that each inflated layout attaches to this view as its root and
 * setGravity can align the whole card.
 */
public class VaSceneCardView extends LinearLayout {
    /**
     * Appended after the scenario card id to finish the detail deep link.
     */
    private static final String SCENE_DETAIL_URI_STR_END = "&subType=sceneDetail&from=vassistant_modal_create";

    /**
     * Prefix of the detail deep link; jump2Detail builds the link as this prefix, then the card
     * id, then SCENE_DETAIL_URI_STR_END.
     */
    private static final String SCENE_DETAIL_URI_STR_START = "hw://vassistant/hiscenario?login=true&type=scenario&scenarioId=";

    /**
     * Used to inflate layouts, resolve strings for toasts and start the detail activity.
     */
    Context mContext;

    /**
     * Raw card JSON, parsed once in initData.
     */
    private String cardViewJson;

    /**
     * Time of the last accepted execution, used for a 5000 ms debounce. It starts at 0, so the
     * first tap always passes because the current time minus 0 is far above 5000.
     */
    private long lastClickTime;

    /**
     * Stays null if parsing fails. initView then inflates nothing and sets no listeners, so the
     * click handlers that read this bean are never attached.
     */
    private VaSceneCardBean vaSceneCardBean;

    /**
     * The view is fully built inside the constructor, so callers get a ready card or an empty one
     * if the JSON was unusable.
     */
    public VaSceneCardView(Context context, String cardViewJson) {
        super(context);
        this.mContext = context;
        this.cardViewJson = cardViewJson;
        init();
    }

    /**
     * Runs a manual scene only if it has a manual virtual app that is deployed; otherwise it shows
     * the configure-in-detail toast. lastClickTime is updated only after both checks pass, so a
     * rejected tap does not start the debounce window.
     */
    private void executeManualCard(ScenarioDetail scenarioDetail) {
        VirtualAppBrief manualVa = ScenarioOperUtil.getManualVa(scenarioDetail);
        if (manualVa == null) {
            ToastHelper.showToast(mContext.getString(R.string.hiscenario_no_executable_action_please_config_in_detailPage));
            return;
        }
        int type = scenarioDetail.getCardVersion();
        String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
        String id = manualVa.getId();
        boolean isDeployed = ScenarioOperUtil.isDeployed(type, scenarioCardId, id);
        if (!isDeployed) {
            ToastHelper.showToast(mContext.getString(R.string.hiscenario_no_executable_action_please_config_in_detailPage));
            return;
        }
        // Example: with lastClickTime 7000 and a tap at 10000, the difference is 3000, which is
        // under 5000, so the tap is dropped silently.
        boolean isFastClick = System.currentTimeMillis() - lastClickTime < 5000;
        if (isFastClick) {
            return;
        }
        FastLogger.info("VaCardSceneView executeScenario start");
        lastClickTime = System.currentTimeMillis();
        // The icon follows dark mode: the dark dynamic faceted icon in dark mode, otherwise the
        // normal one.
        SpriteAnimationView spriteAnimationView = findViewById(com.huawei.scenariova.R.id.iv_logo);
        boolean isDarkMode = DarkModeUtils.isDarkMode();
        ScenarioCard card = scenarioDetail.getScenarioCard();
        String iconName = isDarkMode ? card.getDynamicFacetedIconDark() : card.getDynamicFacetedIcon();
        HwTextView confirmInfo = findViewById(com.huawei.scenariova.R.id.tv_sp_desc);
        // Animation and the success text are skipped when the card is detached. The scene still
        // executes below in either case.
        if (isAttachedToWindow()) {
            spriteAnimationView.setSpriteName(iconName);
            spriteAnimationView.start(true);
            confirmInfo.setText(R.string.hiscenario_execute_success);
            confirmInfo.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            // Hides the success text again 5000 ms after it was shown.
            handler.postDelayed(() -> confirmInfo.setVisibility(View.GONE), 5000);
        }
        ScenarioOperUtil.executeScenario(type, scenarioCardId, id);
        // The scene is executed first and only then donated to the assistant as a manual card.
        ScenarioCommonUtil.donateManualCard2Va(scenarioCardId, false, true);
    }

    /**
     * Same wait as the cached path, but with its own retry arguments (7, 10, 500 here against 4,
     * 25, 200 there). Success queries the cloud; failure shows a toast and unregisters.
     */
    private void executeManualCardFromCloud() {
        InitUtil.waitTillOKEnhanced(this::executeManualCardFromCloudInitSuccess, this::executeManualCardFromCloudInitFailed, 7, new AtomicInteger(0), 10, 500);
    }

    /**
     * initData must run before initView, because initView and every init4 method read
     * vaSceneCardBean.
     */
    private void init() {
        ScenarioCommonUtil.initDoraInVaLite(mContext);
        FastLogger.info("VaSceneCardView init card view");
        initData();
        initView();
    }

    /**
     * init4GenerateCard has to run after inflation, since it looks up views inside the inflated
     * layout. On an automatic card, a tap anywhere opens the detail page.
     */
    private void init4AutoCard() {
        LayoutInflater.from(mContext).inflate(AppUtils.isFontScaleBigS() ? com.huawei.scenariova.R.layout.hiscenario_va_scene_card_auto_big : com.huawei.scenariova.R.layout.hiscenario_va_scene_card_auto, this);
        init4GenerateCard();
        setOnClickListener(v -> jump2Detail());
        String accessibilityDescription;
        // An incomplete card hides the event and action area and shows the go-edit prompt, so
        // accessibility reads only the title.
        if (!vaSceneCardBean.isCompleted()) {
            LinearLayout linearLayoutAction = findViewById(com.huawei.scenariova.R.id.ll_ec_desc_area);
            LinearLayout linearLayout = findViewById(com.huawei.scenariova.R.id.rl_goEdit);
            HwTextView tvGoEdit = findViewById(com.huawei.scenariova.R.id.tv_goEdit);
            linearLayoutAction.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            SuperFontSizeUtil.updateFontSize(tvGoEdit, com.huawei.scenariova.R.dimen.emui_text_size_body3, 2.0F);
            accessibilityDescription = vaSceneCardBean.getTitle();
        } else {
            initEventDesc();
            initActionDesc();
            initActionCircle();
            String accessibilityTitle = vaSceneCardBean.getTitle();
            String accessibilityEvent = vaSceneCardBean.getEventDesc();
            String accessibilityAction = vaSceneCardBean.getActionDesc();
            // Parts are joined with the full-width period "。"; for example, title "A", event "B"
            // and action "C" give "A。B。C".
            accessibilityDescription = accessibilityTitle + "。" + accessibilityEvent + "。" + accessibilityAction;
        }
        AccessibilityAdapter.setViewWithActionClickAndLongClick(this, accessibilityDescription);
    }

    /**
     * Shared by both card types: right-avatar cards align to the end, the logo switches to its
     * dark variant in dark mode, and the title is scaled up to a factor of 2.0.
     */
    private void init4GenerateCard() {
        if ("RIGHT_AVATAR".equals(vaSceneCardBean.getAvatarType())) {
            setGravity(Gravity.END);
        }
        SpriteAnimationView spriteAnimationView = findViewById(com.huawei.scenariova.R.id.iv_logo);
        String logo = vaSceneCardBean.getLogo();
        spriteAnimationView.setIconByUrl(DarkModeUtils.isDarkMode() ? DarkModeUtils.transToLogoDark(logo) : logo);
        TextView tvTitle = findViewById(com.huawei.scenariova.R.id.tv_title);
        tvTitle.setText(vaSceneCardBean.getTitle());
        SuperFontSizeUtil.updateFontSize(tvTitle, com.huawei.scenariova.R.dimen.emui_text_size_body1, 2.0F);
    }

    /**
     * The three branches are checked in order, so isManualExec wins over isCompleted.
     */
    private void init4ManualCard() {
        LayoutInflater.from(mContext).inflate(AppUtils.isFontScaleBigS() ? com.huawei.scenariova.R.layout.hiscenario_va_scene_card_manual_big : com.huawei.scenariova.R.layout.hiscenario_va_scene_card_manual, this);
        init4GenerateCard();
        String accessibilityDescription;
        if (vaSceneCardBean.isManualExec()) {
            HwTextView confirmInfo = findViewById(com.huawei.scenariova.R.id.tv_sp_desc);
            SuperFontSizeUtil.updateFontSize(confirmInfo, com.huawei.scenariova.R.dimen.emui_text_size_body3, 2.0F);
            // A tap on the card body executes the scene. The left text area gets its own listener,
            // so taps there open the detail page instead.
            setOnClickListener(v -> tryExecuteManualCardFromCacheAndCloud());
            LinearLayout linearLayoutLeft = findViewById(com.huawei.scenariova.R.id.tv_text_area);
            linearLayoutLeft.setOnClickListener(v -> jump2Detail());
            AccessibilityAdapter.setViewWithActionClick(linearLayoutLeft, mContext.getString(R.string.hiscenario_enter_detail_accessibility));
            initActionDesc();
            accessibilityDescription = vaSceneCardBean.getTitle() + "。" + vaSceneCardBean.getActionDesc();
        } else if (!vaSceneCardBean.isCompleted()) {
            HwTextView tvActionDesc = findViewById(com.huawei.scenariova.R.id.tv_actionDesc);
            HwTextView tvGoEdit = findViewById(com.huawei.scenariova.R.id.tv_goEdit);
            tvActionDesc.setVisibility(View.GONE);
            tvGoEdit.setVisibility(View.VISIBLE);
            tvGoEdit.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
            SuperFontSizeUtil.updateFontSize(tvGoEdit, com.huawei.scenariova.R.dimen.emui_text_size_body3, 2.0F);
            setOnClickListener(v -> jump2Detail());
            accessibilityDescription = vaSceneCardBean.getTitle();
        } else {
            initActionDesc();
            setOnClickListener(v -> jump2Detail());
            String accessibilityTitle = vaSceneCardBean.getTitle();
            String accessibilityAction = vaSceneCardBean.getActionDesc();
            accessibilityDescription = accessibilityTitle + "。" + accessibilityAction;
        }
        AccessibilityAdapter.setViewWithActionClickAndLongClick(this, accessibilityDescription);
    }

    /**
     * Places the event and action dots vertically for the current font scale, then colours only
     * the action dot.
     */
    private void initActionCircle() {
        CirclePointView cvEvent = findViewById(com.huawei.scenariova.R.id.cv_event);
        CirclePointView cvAction = findViewById(com.huawei.scenariova.R.id.cv_action);
        ConstraintLayout.LayoutParams eventConstraintLayout = (ConstraintLayout.LayoutParams) cvEvent.getLayoutParams();
        ConstraintLayout.LayoutParams actionConstraintLayout = (ConstraintLayout.LayoutParams) cvAction.getLayoutParams();
        // This is an exact float comparison, so only a scale equal to (float) 1.45 takes the
        // tighter biases; any other scale uses 0.26 and 0.85.
        if (AppUtils.getBigFontScale() == (float) 1.45) {
            eventConstraintLayout.verticalBias = 0.2f;
            actionConstraintLayout.verticalBias = 0.76f;
        } else {
            eventConstraintLayout.verticalBias = 0.26f;
            actionConstraintLayout.verticalBias = 0.85f;
        }
        // The changed params are set back so that the new biases take effect.
        cvEvent.setLayoutParams(eventConstraintLayout);
        cvAction.setLayoutParams(actionConstraintLayout);
        // Color.parseColor throws IllegalArgumentException for strings it cannot read. The error
        // is only logged, and the dot keeps its layout colour, as it also does when the colour
        // string is empty.
        if (DarkModeUtils.isDarkMode()) {
            if (!TextUtils.isEmpty(vaSceneCardBean.getIconColorDark())) {
                try {
                    cvAction.setCircleColor(Color.parseColor(vaSceneCardBean.getIconColorDark()));
                } catch (IllegalArgumentException e) {
                    FastLogger.error("VaSceneCardView get unknown dark color: " + vaSceneCardBean.getIconColorDark());
                }
            } else {
                FastLogger.error("VaSceneCardView getIconColorDark is empty!");
            }
        } else {
            if (!TextUtils.isEmpty(vaSceneCardBean.getIconColor())) {
                try {
                    cvAction.setCircleColor(Color.parseColor(vaSceneCardBean.getIconColor()));
                } catch (IllegalArgumentException e) {
                    FastLogger.error("VaSceneCardView get unknown color: " + vaSceneCardBean.getIconColor());
                }
            } else {
                FastLogger.error("VaSceneCardView getIconColor is empty!");
            }
        }
    }

    /**
     * Leaves the action text view as inflated when the description is empty. For right-to-left
     * languages the text aligns to END.
     */
    private void initActionDesc() {
        if (!TextUtils.isEmpty(vaSceneCardBean.getActionDesc())) {
            TextView tvActionDesc = findViewById(com.huawei.scenariova.R.id.tv_actionDesc);
            tvActionDesc.setText(vaSceneCardBean.getActionDesc());
            tvActionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
            SuperFontSizeUtil.updateFontSize(tvActionDesc, com.huawei.scenariova.R.dimen.emui_text_size_body3, 2.0F);
        }
    }

    /**
     * A GsonUtilException leaves vaSceneCardBean null, which initView checks.
     */
    private void initData() {
        try {
            vaSceneCardBean = GsonUtils.fromJson(cardViewJson, VaSceneCardBean.class);
        } catch (GsonUtilException e) {
            FastLogger.error("VaSceneCardView parse cardViewJson for va error!");
        }
    }

    /**
     * Same pattern as initActionDesc, applied to the event text view.
     */
    private void initEventDesc() {
        if (!TextUtils.isEmpty(vaSceneCardBean.getEventDesc())) {
            TextView tvActionDesc = findViewById(com.huawei.scenariova.R.id.tv_eventDesc);
            tvActionDesc.setText(vaSceneCardBean.getEventDesc());
            tvActionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
            SuperFontSizeUtil.updateFontSize(tvActionDesc, com.huawei.scenariova.R.dimen.emui_text_size_body3, 2.0F);
        }
    }

    private void initView() {
        if (vaSceneCardBean == null) {
            FastLogger.error("VaSceneCardView vaSceneCardBean is null!");
            return;
        }
        int type = vaSceneCardBean.getType();
        // Any type value other than MANUAL's value gets the automatic layout.
        if (type == CardType.MANUAL.getValue()) {
            init4ManualCard();
        } else {
            init4AutoCard();
        }
    }

    private void jump2Detail() {
        // The click is reported before any validation, so taps that fail later are counted too.
        BiUtils.getHiScenarioClick("click_va_scene_card_view", "", "", "", "", "", "");
        if (StringUtils.isEmpty(vaSceneCardBean.getScenarioCardId())) {
            FastLogger.error("VaSceneCardView jump2Detail error! scenarioCardId is null");
            return;
        }
        // The detail page opens only if a cached detail exists for the card; a missing entry is
        // treated as a deleted scene.
        String sceneJsonString = DataStore.getInstance().getString(vaSceneCardBean.getScenarioCardId() + "_card");
        if (sceneJsonString == null) {
            ToastHelper.showToast(mContext.getString(R.string.hiscenario_scene_action_already_deleted_va));
            return;
        }
        Uri uri = Uri.parse(SCENE_DETAIL_URI_STR_START + vaSceneCardBean.getScenarioCardId() + SCENE_DETAIL_URI_STR_END);
        Intent intent = new SafeIntent(new Intent(Intent.ACTION_VIEW));
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The assistant is asked to leave half-screen mode only when the activity actually
        // started.
        if (SafeIntentUtils.safeStartActivity(mContext, intent)) {
            VaMessageBus.postByType("VOICE_UI", new VaMessage(new CommEvent("EXIT_HALF_SCREEN")));
        }
    }

    /**
     * Registers this class as active before the cache lookup. A cached detail is parsed first and
     * then run once initialization succeeds; if initialization fails, a toast is shown. With no
     * cache entry, the cloud path is used instead.
     */
    private void tryExecuteManualCardFromCacheAndCloud() {
        BiUtils.getHiScenarioClick("click_va_scene_card_view_execute", "", "", "", "", "", "");
        ScenarioServiceUtil.addActive(VaSceneCardView.class.getName());
        String sceneJsonString = DataStore.getInstance().getString(vaSceneCardBean.getScenarioCardId() + "_card");
        if (sceneJsonString != null) {
            try {
                ScenarioDetail scenarioDetail = GsonUtils.fromJson(sceneJsonString, ScenarioDetail.class);
                InitUtil.waitTillOKEnhanced(() -> {
                    executeManualCard(scenarioDetail);
                    ScenarioServiceUtil.removeActive(VaSceneCardView.class.getName());
                }, () -> {
                    ToastHelper.showToast(mContext.getString(R.string.hiscenario_no_executable_action_please_config_in_detailPage));
                    ScenarioServiceUtil.removeActive(VaSceneCardView.class.getName());
                }, 4, new AtomicInteger(0), 25, 200);
            } catch (GsonUtilException e) {
                FastLogger.error("VaSceneCardView executeManualCard parse sceneJsonString failed");
            }
        } else {
            executeManualCardFromCloud();
        }
    }

    /**
     * Failure callback of the cloud path's initialization wait: shows the toast and unregisters.
     */
    private void executeManualCardFromCloudInitFailed() {
        ToastHelper.showToast(mContext.getString(R.string.hiscenario_no_executable_action_please_config_in_detailPage));
        ScenarioServiceUtil.removeActive(VaSceneCardView.class.getName());
    }

    /**
     * Runs once initialization succeeds. The enqueued query is asynchronous, and its callback
     * writes the fetched detail under the same "<scenarioCardId>_card" key that is read on the main
     * thread once the response has been handled.
     */
    private void executeManualCardFromCloudInitSuccess() {
        FgcModel.instance().searchDetail(vaSceneCardBean.getScenarioCardId())
            .enqueue(new QuerySceneDetailResultCallback(mContext) {
                @Override
                public void onFailure(Throwable t) {
                    // super.onFailure only logs. The cache is then read anyway, so an entry stored
                    // by an earlier fetch can still be executed.
                    super.onFailure(t);
                    new Handler(Looper.getMainLooper()).post(VaSceneCardView.this::executeManualCardFromCache);
                }

                @Override
                public void onNetResponse(Response<ScenarioDetail> response) {
                    // super.onNetResponse writes a good body into the cache before the main-thread
                    // read below is posted, so that read sees the fresh detail.
                    super.onNetResponse(response);
                    // An OK response without a body was already answered by super with a
                    // deleted-scene toast, so the code only unregisters and skips the cache read.
                    // A non-OK response falls through to the cache.
                    if (response.isOK() && response.getBody() == null) {
                        ScenarioServiceUtil.removeActive(VaSceneCardView.class.getName());
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(VaSceneCardView.this::executeManualCardFromCache);
                }
            });
    }

    /**
     * Runs on the main looper after the cloud query. A missing entry shows the deleted-scene
     * toast. Since the catch does not return, removeActive runs after success, a parse error or a
     * missing entry alike.
     */
    private void executeManualCardFromCache() {
        String sceneJsonString = DataStore.getInstance().getString(vaSceneCardBean.getScenarioCardId() + "_card");
        if (sceneJsonString != null) {
            try {
                ScenarioDetail scenarioDetail = GsonUtils.fromJson(sceneJsonString, ScenarioDetail.class);
                executeManualCard(scenarioDetail);
            } catch (GsonUtilException e) {
                FastLogger.error("VaSceneCardView executeManualCard parse sceneJsonString failed");
            }
        } else {
            ToastHelper.showToast(mContext.getString(R.string.hiscenario_scene_action_already_deleted_va));
        }
        ScenarioServiceUtil.removeActive(VaSceneCardView.class.getName());
    }

    /**
     * Static callback that stores a fetched detail in the cache, using the card id taken from the
     * response body as the key.
     */
    public static class QuerySceneDetailResultCallback extends NetResultCallback<ScenarioDetail> {
        Context mContext;

        public QuerySceneDetailResultCallback(Context context) {
            this.mContext = context;
        }

        /**
         * Only logs; the anonymous subclass adds the fallback to the cache.
         */
        @Override
        public void onFailure(Throwable t) {
            FastLogger.error("VaSceneCardView query scene detail failed!");
        }

        @Override
        public void onNetResponse(Response<ScenarioDetail> response) {
            // A non-OK response is only logged and leaves the cache unchanged.
            if (response.isOK()) {
                ScenarioDetail scenarioDetail = response.getBody();
                if (scenarioDetail == null) {
                    FastLogger.error("VaSceneCardView get scenarioDetail is null!");
                    ToastHelper.showToast(mContext.getString(R.string.hiscenario_scene_action_already_deleted_va));
                    return;
                }
                // The body is stored again as JSON so that later reads can parse it back with
                // GsonUtils.fromJson.
                String sceneJsonString = GsonUtils.toJson(scenarioDetail);
                DataStore.getInstance().putString(scenarioDetail.getScenarioCard().getScenarioCardId() + "_card", sceneJsonString);
            } else {
                FastLogger.error("VaSceneCardView query scene detail not ok!");
            }
        }
    }
}
