/*
 * Publishes a scene as a community post with the user's text. The title, logo, user name, icon and
 * scene data arrive as intent extras. Pressing the confirm icon builds a ScenarioPostReq and
 * attaches scene detail taken from the JSON extra, from a cached card, or from a network query,
 * then sends it. submitEnabled blocks repeat taps while a request runs, and ShareHandler shows the
 * success toast, closes the page, and re-enables submission 500 ms after each reply.
 */
package com.huawei.wisescenario.ugc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.ApiClient;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ScenarioCardCallback;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.ugc.bean.CommonResp;
import com.huawei.wisescenario.ugc.bean.PostUserInfo;
import com.huawei.wisescenario.ugc.bean.ScenarioPostReq;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 原创场景分享到社区
 */
public class UgcCommunityShareActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(UgcCommunityShareActivity.class);

    public EditText contentEdit;
    public TextView numberText;
    public String userIcon;
    public String nickName;
    public String title;
    public String logo;
    /**
     * Cleared at the start of each submission. It is set again by ShareHandler on message 1, or
     * directly when there is no scene data to send.
     */
    public boolean submitEnabled = true;
    public SafeHandlerEx shareHandler;
    public String sceneJson;
    public String cardId;
    /**
     * Only afterTextChanged acts: after every edit it rewrites the counter with the current
     * length, so typing a fifth character passes 5 into the hiscenario_share_text_number format.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int beginIndex, int before, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            numberText.setText(getString(
                R.string.hiscenario_share_text_number, editable.length()));
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        SafeIntent intent = new SafeIntent(getIntent());
        title = intent.getStringExtra("scenarioTitle");
        logo = intent.getStringExtra("scenarioLogo");
        nickName = intent.getStringExtra("nickName");
        userIcon = intent.getStringExtra("userIcon");
        sceneJson = intent.getStringExtra("sceneJsonString");
        cardId = intent.getStringExtra("scenarioCardId");
        // Created before initViews, so the handler exists before any confirm tap can reach
        // submitPost.
        shareHandler = new ShareHandler();
        // Must follow the extra reads, because it fills the title and logo views from them.
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.hiscenario_activity_community_share);
        contentEdit = findViewById(R.id.share_content);
        contentEdit.addTextChangedListener(textWatcher);
        numberText = findViewById(R.id.share_number);
        TextView titleName = findViewById(R.id.tv_title);
        titleName.setText(title);
        ImageView imageView = findViewById(R.id.iv_logo);
        ImageLoader2.loadImage(logo, imageView,
            R.drawable.hiscenario_scene_create_name_default_icon);

        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        titleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        titleView.setRightDrawable(R.drawable.hiscenario_state_list_drawable_confirm);
        titleView.setTitle(R.string.hiscenario_originality_scene_title);
        titleView.getLeftImageButton().setOnClickListener(this::onCloseClicked);
        titleView.getRightImageButton().setOnClickListener(this::toolbarConfirm);
    }

    public final void onCloseClicked(View view) {
        finish();
    }

    @Override
    public String getPageId() {
        return "page_ugc_community_share_scenario";
    }

    @Override
    public String getContent() {
        // The uid is read from shared data on every call rather than stored.
        return AnalyticsReporter.buildContent((String) HiScenario.INSTANCE.getSharedData().get("UID"),
                                   nickName);
    }

    public final void toolbarConfirm(View view) {
        // A tap while a request is still pending returns here, so one post goes out per reply
        // cycle.
        if (!submitEnabled) {
            return;
        }
        submitEnabled = false;
        AnalyticsReporter.reportEvent("click_confirm_ugc_community_share_scenario",
                            "page_ugc_community_share_scenario", AnalyticsReporter.getLastPageId(), "",
                            "succ", "", "");
        ScenarioPostReq scenarioPostReq = new ScenarioPostReq();
        scenarioPostReq.setTitle(title);
        scenarioPostReq.setLogo(logo);
        // Empty input gives an empty description string, not null.
        scenarioPostReq.setShareDesc(String.valueOf(contentEdit.getText()));
        PostUserInfo postUserInfo = PostUserInfo.builder().nickName(nickName).userIcon(userIcon).build();
        scenarioPostReq.setUserInfo(postUserInfo);
        // Scene data comes from the sceneJson extra when it is non-empty. Otherwise it comes from
        // the card cached under cardId plus "_card" (for id "42", the key is "42_card"), and
        // failing that from a network query for the card.
        if (TextUtils.isEmpty(sceneJson)) {
            if (cardId != null) {
                String cardCache = DataStore.getInstance().getString(cardId + "_card");
                if (!TextUtils.isEmpty(cardCache)) {
                    ScenarioDetail scenarioDetail = null;
                    try {
                        scenarioDetail = GsonUtils.fromJson(cardCache, ScenarioDetail.class);
                    } catch (JsonParseException2 exception) {
                        // A parse failure is only logged; the post is still submitted, just
                        // without card data.
                        LOGGER.error("meet GsonUtilException");
                    }
                    if (scenarioDetail != null) {
                        scenarioPostReq.setCardData(scenarioDetail);
                    }
                    submitPost(scenarioPostReq);
                } else {
                    // With no cache, the query callback receives the half-built request.
                    // submitEnabled stays false here, so re-enabling depends on what that callback
                    // does.
                    ApiClient.service.queryScenarioCard(cardId)
                        .enqueue(new ScenarioCardCallback(this, scenarioPostReq));
                }
            } else {
                // With neither sceneJson nor a cardId there is nothing to attach, so the tap is
                // dropped and submission is re-enabled at once.
                submitEnabled = true;
            }
        } else {
            try {
                scenarioPostReq.setCardData(GsonUtils.fromJson(sceneJson, ScenarioDetail.class));
            } catch (JsonParseException2 exception) {
                // As in the cache path, malformed JSON is logged and the post goes out without
                // card data.
                LOGGER.error("meet GsonUtilException");
            }
            submitPost(scenarioPostReq);
        }
    }

    public final void submitPost(ScenarioPostReq scenarioPostReq) {
        // Every outcome, whether failure, OK or non-OK, ends with message 1 after 500 ms, which
        // re-enables submission.
        NetworkService.proxy().createPosts(scenarioPostReq).enqueue(new ResultCallback<CommonResp>() {
            @Override
            public void onFailure(Throwable ex) {
                LOGGER.error("create post failed.");
                shareHandler.sendEmptyMessageDelayed(1, 500L);
            }

            @Override
            public void onResponse(Response<CommonResp> response) {
                if (response.isOK()) {
                    // Success posts message 0 at once and message 1 after the delay, so the toast
                    // and finish run first and the flag reset comes after.
                    shareHandler.sendEmptyMessage(0);
                } else {
                    // A non-OK response shows the user nothing; the code and message go only to
                    // the log.
                    LOGGER.error("create post failed, code = {}, message={}", response.getCode(),
                        response.getMessage());
                }
                shareHandler.sendEmptyMessageDelayed(1, 500L);
            }
        });
    }

    /**
     * An inner class, so it can clear the activity's submitEnabled flag and call finish. The
     * activity is passed to SafeHandlerEx as its lifecycle owner.
     */
    public class ShareHandler extends SafeHandlerEx {
        public ShareHandler() {
            super(UgcCommunityShareActivity.this);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            // 0：分享成功；1：恢复可提交状态
            if (msg.what == 0) {
                ToastHelper.showToast(R.string.hiscenario_share_toast);
                finish();
            } else if (msg.what == 1) {
                submitEnabled = true;
            }
        }
    }
}
