/*
 * Lets the user add a description and post a scenario card to the community. The title, logo, user
 * info, and either inline scenario JSON or a card id arrive as intent extras. The confirm button
 * builds a ScenarioPostReq from them and sends it through createPosts. The request goes either
 * after the privacy consent step or through the cached or fetched card detail path. canSubmit
 * blocks repeat taps while a post is pending, and ShareHandler reacts to result codes by finishing
 * the screen, showing a failure toast or unlocking submission again.
 */
package com.huawei.hiscenario.features.ugc.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.PostCardDetailCallback;
import com.huawei.hiscenario.PostCreateCallback;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.wisescenario.ugc.bean.PostUserInfo;
import com.huawei.wisescenario.ugc.bean.ScenarioPostReq;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

public class UgcCommunityShareActivity extends AutoResizeToolbarActivity {
    public static final int DEFAULT_CODE = 0;

    public String nickName;
    public String userIcon;
    public String scenarioTitle;
    public String scenarioLogo;
    /**
     * Full ScenarioDetail as JSON; when it is non-empty it takes priority over scenarioCardId.
     */
    public String sceneJsonString;
    public String scenarioCardId;
    public EditText shareContentEdit;
    public TextView shareNumberView;
    /**
     * Created in onCreateImpl before initView, so it exists before any confirm tap can start a
     * request.
     */
    public ShareHandler shareHandler;
    /**
     * Created with the activity and attached to the description field in initView.
     */
    public final ShareTextWatcher textWatcher = new ShareTextWatcher();

    /**
     * Guards against duplicate posts. The first confirm tap clears it, and ShareHandler
     * message 1 or rejecting the privacy dialog sets it back.
     */
    public boolean canSubmit = true;

    @Override
    public final String getPageId() {
        return "page_ugc_community_share_scenario";
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        final SafeIntent safeIntent = new SafeIntent(getIntent());
        scenarioTitle = safeIntent.getStringExtra("scenarioTitle");
        scenarioLogo = safeIntent.getStringExtra("scenarioLogo");
        nickName = safeIntent.getStringExtra("nickName");
        userIcon = safeIntent.getStringExtra("userIcon");
        sceneJsonString = safeIntent.getStringExtra("sceneJsonString");
        scenarioCardId = safeIntent.getStringExtra("scenarioCardId");

        shareHandler = new ShareHandler();
        initView();
    }

    /**
     * This must run after the extras are read, because it puts scenarioTitle and scenarioLogo on
     * screen.
     */
    public final void initView() {
        setContentView(R.layout.hiscenario_activity_community_share);
        shareContentEdit = findViewById(R.id.share_content);
        shareContentEdit.addTextChangedListener(textWatcher);
        shareNumberView = findViewById(R.id.share_number);
        ((TextView) findViewById(R.id.tv_title)).setText(scenarioTitle);
        ImageView logoView = (ImageView) findViewById(R.id.iv_logo);
        GlideUtils.loadWithError(scenarioLogo, logoView, R.drawable.hiscenario_scene_create_name_default_icon);
        // The colours are set here directly because this class extends AutoResizeToolbarActivity,
        // not UgcBaseActivity, so it does not get that class's setContentView hook.
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
                this);

        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
        mTitleView.setTitle(R.string.hiscenario_originality_scene_title);

        mTitleView.getLeftImageButton().setOnClickListener(this::onEndCloseClick);
        mTitleView.getRightImageButton().setOnClickListener(this::onConfirmClick);
        // Content descriptions give the icon-only back and confirm buttons spoken labels for
        // accessibility.
        mTitleView.getLeftImageButton().setContentDescription(getString(R.string.hisenario_author_dialog_back));
        mTitleView.getRightImageButton().setContentDescription(getString(R.string.hiscenario_confirm));
    }

    @Override
    public final String getContent() {
        return "";
    }

    public final void onEndCloseClick(View view) {
        finish();
    }

    /**
     * There are two sources of card data. Inline JSON goes through the privacy dialog. A card id
     * posts directly from the "<id>_card" cache or is looked up with searchDetail. If both extras
     * are missing, nothing is sent and canSubmit is set back to true.
     */
    public final void onConfirmClick(View view) {
        if (!canSubmit) {
            return;
        }
        canSubmit = false;
        final ScenarioPostReq req = new ScenarioPostReq();
        req.setTitle(scenarioTitle);
        req.setLogo(scenarioLogo);
        req.setShareDesc(String.valueOf(shareContentEdit.getText()));
        final PostUserInfo postUserInfo = PostUserInfo.builder().nickName(nickName).userIcon(userIcon).build();
        req.setUserInfo(postUserInfo);
        if (!TextUtils.isEmpty(sceneJsonString)) {
            try {
                // If parsing fails, the error is logged and the request still reaches
                // showPrivacyDialog, but without card data and without the BI event.
                final ScenarioDetail detail = GsonUtils.fromJson(sceneJsonString, ScenarioDetail.class);
                req.setCardData(detail);
                String templateId = detail.getScenarioCard().getTemplateId();
                JsonObject jsonObjectTemplate = new JsonObject();
                jsonObjectTemplate.addProperty("template_id", detail.getScenarioCard().getTemplateId());
                jsonObjectTemplate.addProperty("template_name", detail.getScenarioCard().getTitle());
                // The template id and title are packed into a small JSON object that is logged as
                // the template name field, and the raw template id is sent as the last field.
                String templeateName = GsonUtils.toJson(jsonObjectTemplate);
                BiUtils.getHiScenarioClick("click_confirm_ugc_community_share_scenario",
                        "page_ugc_community_share_scenario", BiUtils.getTraceId(), templeateName, "succ", "", templateId);
            } catch (GsonUtilException exception) {
                FastLogger.error("ugc share parse sceneJsonString exception");
            }
            showPrivacyDialog(req);
        } else if (scenarioCardId != null) {
            final String scenarioDetail = DataStore.getInstance().getString(scenarioCardId + "_card");
            if (!TextUtils.isEmpty(scenarioDetail)) {
                ScenarioDetail detail = null;
                try {
                    // A cached value that fails to parse still gets posted, only without card
                    // data.
                    detail = GsonUtils.fromJson(scenarioDetail, ScenarioDetail.class);
                } catch (GsonUtilException exception) {
                    FastLogger.error("meet GsonUtilException");
                }
                if (detail != null) {
                    req.setCardData(detail);
                }
                NetworkService.proxy().createPosts(req).enqueue(new PostCreateCallback(this));
            } else {
                // On a cache miss, the request is handed to PostCardDetailCallback along with the detail lookup.
                FgcModel.instance().searchDetail(scenarioCardId).enqueue(new PostCardDetailCallback(this, req));
            }
        } else {
            canSubmit = true;
        }
    }

    public final void showPrivacyDialog(ScenarioPostReq req) {
        View view = View.inflate(this, AppUtils.isFontScaleL()
                ? R.layout.hiscenario_scene_user_privacy_dialog_big : R.layout.hiscenario_scene_user_privacy_dialog, null);
        Dialog privacyDialog = new CommonTitleDialog.Builder(this)
                .setTitle(getString(R.string.hiscenario_card_user_informed))
                .setButtonPositive(getString(R.string.hiscenario_agree_it).toUpperCase(Locale.ENGLISH),
                        (dialog, which) -> onPrivacyAgreed(req, dialog, which))
                .setButtonNegative(getString(R.string.hiscenario_rejects_it).toUpperCase(Locale.ENGLISH),
                        (dialog, which) -> {
                            canSubmit = true;
                            dialog.dismiss();
                        })
                .setContentView(view).build();
        ((TextView) view.findViewById(R.id.tv_sub_title)).setMovementMethod(new ScrollingMovementMethod());
        // Outside taps don't close the dialog. Rejecting dismisses it and sets canSubmit back
        // to true.
        privacyDialog.setCanceledOnTouchOutside(false);
        // Once consent has been stored, later shares skip the dialog and post at once, while
        // canSubmit stays false until ShareHandler resets it.
        if (!SpUtils.getPrivacyTag(this)) {
            privacyDialog.show();
        } else {
            NetworkService.proxy().createPosts(req).enqueue(new PostCreateCallback(this));
        }
    }

    public final void onPrivacyAgreed(ScenarioPostReq req, DialogInterface dialog, int which) {
        // Consent is saved before the request is sent, so the next confirm on any share screen
        // goes straight to createPosts.
        SpUtils.savePrivacyTag(this, true);
        NetworkService.proxy().createPosts(req).enqueue(new PostCreateCallback(this));
        dialog.dismiss();
    }

    /**
     * Only afterTextChanged does any work: it writes the current length into the counter string,
     * so 25 typed characters format hiscenario_share_text_number with 25.
     */
    class ShareTextWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            shareNumberView.setText(getString(R.string.hiscenario_share_text_number, editable.length()));
        }
    }

    /**
     * Bound to this activity through SafeHandlerEx. Code 0 shows a success toast and closes the
     * screen. Code 2 shows a failure toast and leaves canSubmit unchanged. Code 1 only allows
     * submitting again, and any other code is logged.
     */
    public class ShareHandler extends SafeHandlerEx {
        /**
         * Handler construction method
         */
        public ShareHandler() {
            super(UgcCommunityShareActivity.this);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    ToastHelper.showToast(R.string.hiscenario_share_toast);
                    finish();
                    break;
                case 2:
                    ToastHelper.showToast(getString(R.string.hiscenario_share_failed));
                    break;
                case 1:
                    canSubmit = true;
                    break;
                default:
                    FastLogger.error("ugc share: no case matched");
                    break;
            }
        }
    }
}
