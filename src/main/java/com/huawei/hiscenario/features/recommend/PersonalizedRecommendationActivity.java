/*
 * Shows and edits the user's personalized scene recommendation settings: an on/off switch and a
 * grid of selectable preferences. The page first fills itself from values cached in DataStore,
 * then asks the network service for the current settings. The reply reaches UIHandler, which
 * updates the switch, caches the switch value and replaces the preference list. Turning the switch
 * on saves at once; turning it off goes through a confirmation dialog that saves OFF. On back
 * press the preferences are saved when the stored switch is ON, and a discovery refresh is
 * published when the switch ends in a different state than it started in.
 */
package com.huawei.hiscenario.features.recommend;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.SavePreferenceCallback;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.fragment.detail.widgets.DoubleLineSwitchButtonListItem;
import com.huawei.hiscenario.features.recommend.adapter.SceneRecommendAdapter;
import com.huawei.hiscenario.service.bean.recommend.RecommendPreference;
import com.huawei.hiscenario.service.bean.recommend.RecommendPreferenceInfo;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PersonalizedRecommendationActivity extends AutoResizeToolbarActivity
        implements OnItemClickListener {
    /**
     * Shown while the cloud query runs; UIHandler hides it when any reply message arrives.
     */
    public HwProgressBar progressBar;

    public SceneRecommendAdapter adapter;

    /**
     * Backing list of the adapter and the list sent in every save request; it is replaced when
     * cached or cloud data arrives, and the adapter is handed the same new list each time.
     */
    public List<RecommendPreference> preferences;

    public LinearLayout preferenceArea;

    public AutoScreenColumn screenColumn;

    public UIHandler handler;

    public DoubleLineSwitchButtonListItem recommendSwitchItem;

    public DataStore dataStore;

    /**
     * Last switch state set from this page or by the cloud reply; onBackPressed uses it to decide
     * whether the switch ends ON or OFF.
     */
    public boolean insideIsClick;

    /**
     * Switch value read from DataStore in initViews, compared on back press with the final state.
     */
    public String initialSwitchValue;

    /**
     * Counts the toggles that reach onSwitchChanged; cloud updates detach the listener first, so
     * they are not counted.
     */
    public int changeCount;

    public PersonalizedRecommendationActivity() {
        insideIsClick = false;
        changeCount = 0;
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        FastLogger.debug("PersonalizedRecommendationActivity onCreate()");
        ScreenUtils.getInstance().setNavAndStatusBarColor(
                ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // Views and cached state must exist before the query is sent, because the reply handler
        // writes into the switch, the adapter and the preference area.
        initViews();

        // Without an application context no query is sent, the progress bar stays hidden and the
        // page keeps the cached values.
        if (AppUtils.getAppContext() != null) {
            progressBar.setVisibility(View.VISIBLE);
            NetworkService.proxy()
                    .queryPersonalizedRecommend("scenarioRecommend")
                    .enqueue(new RecommendationQueryCallback(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued replies so the handler does not touch views of a destroyed page.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onBackPressed() {
        // The stored value, which the cloud reply in UIHandler updates, decides whether the
        // selections made on this page are saved; the on-screen switch does not.
        final String currentSwitchValue = dataStore.getString("personalizedRecommendSwitch");
        String toSaveSwitchValue = "ON";
        if (Objects.equals(currentSwitchValue, toSaveSwitchValue)) {
                //when back pressed, if the stored switch is ON, save the current preferences
                RecommendPreferenceInfo request =
                        RecommendPreferenceInfo.builder()
                                .type("scenarioRecommend")
                                .switchValue(toSaveSwitchValue)
                                .preferences(preferences)
                                .build();
                NetworkService.proxy()
                        .savePersonalizedRecommend(request)
                        .enqueue(new SavePreferenceCallback(request));
        }
        //switch value as last set by the user on this page
        if (!insideIsClick) {
            toSaveSwitchValue = "OFF";
        }

        // Example: the page starts ON, the user switches off, then taps continue; insideIsClick is
        // true, the value stays ON and equals the initial value, so no refresh is published
        // although changeCount is 2. If the page starts OFF and the user switches on, ON differs
        // and changeCount is 1, so the discovery page is told to reload.
        if (!Objects.equals(initialSwitchValue, toSaveSwitchValue) && changeCount > 0) {
            //初始态和改变态不一致时，则代表发生过开关状态的改变，请求数据
            LifeCycleBus.getInstance().publish("scenario_recommend_refresh_discovery", "");
        }

        // The save request is only enqueued before the page finishes; SavePreferenceCallback
        // handles its result.
        super.onBackPressed();
    }

    public final void initViews() {
        // Large font scale uses a separate layout, and both layouts have to provide the view ids
        // looked up below.
        setContentView(
                AppUtils.isFontScaleL() ? R.layout.hiscenario_personalized_recommend_big_layout :
                        R.layout.hiscenario_personalized_recommend_layout);
        // The activity serves both as the handler's target and as the lifecycle owner passed to
        // SafeHandlerEx.
        handler = new UIHandler(this, this);
        screenColumn = new AutoScreenColumn(this);
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(-1);
        mTitleView.setTitle(R.string.hiscenario_personalized_recommend);
        mTitleView.getLeftImageButton().setOnClickListener(this::onHomeClick);

        ((HwTextView)findViewById(R.id.enable_scene_recommend)).setText(
                getString(R.string.hiscenario_enable_scene_personalized_recommend_title, 1));
        ((HwTextView)findViewById(R.id.disable_scene_recommend)).setText(
                getString(R.string.hiscenario_enable_scene_personalized_recommend_title, 2));

        recommendSwitchItem = findViewById(R.id.scene_recommend_switch);
        LinearLayout recommendLayout = findViewById(R.id.scenario_recommend_layout);
        recommendSwitchItem.textView.setText(R.string.hiscenario_scene_personalize_recommend_tip);

        if (LanguageUtils.isRtlLanguage()) { //when is rtl language, change item end padding
            recommendSwitchItem.setPaddingRelative(0, 0,
                    SizeUtils.dp2px(78.0F), 0);
        }

        HwTextView feedbackView = findViewById(R.id.privacy_feedback);
        String privacyProblem = getString(R.string.hiscenario_privacy_problem);
        // The link text is inserted into the feedback sentence; replace also substitutes any
        // literal placeholder left after formatting, so indexOf below can find the link text.
        String personalizedRecommendFeedback =
                getString(R.string.hiscenario_personalized_recommend_feedback, privacyProblem)
                        .replace("%1$s", privacyProblem);
        SpannableStringBuilder builder = new SpannableStringBuilder(personalizedRecommendFeedback);
        PrivacyLinkSpan privacy = new PrivacyLinkSpan();
        // Only the privacy-problem words become clickable; SPAN_EXCLUSIVE_INCLUSIVE extends the
        // span over text later inserted at its end.
        builder.setSpan(privacy,
                personalizedRecommendFeedback.indexOf(privacyProblem),
                personalizedRecommendFeedback.indexOf(privacyProblem) + privacyProblem.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        feedbackView.setText(builder);
        // LinkMovementMethod routes taps on the text to the ClickableSpan.
        feedbackView.setMovementMethod(LinkMovementMethod.getInstance());

        preferences = new ArrayList<>();
        // The adapter starts with an empty list, so the grid exists before any data arrives.
        adapter = new SceneRecommendAdapter(preferences, screenColumn);
        adapter.setOnItemClickListener(this);
        HwRecyclerView recommendPreferenceList = recommendLayout.findViewById(R.id.list_of_recommend_preference);
        recommendPreferenceList.enableOverScroll(false);
        recommendPreferenceList.enablePhysicalFling(false);
        recommendPreferenceList.setAdapter(adapter);
        progressBar = recommendLayout.findViewById(R.id.progress_bar);
        preferenceArea = recommendLayout.findViewById(R.id.preference_management_area);
        // Five columns on a pad, three otherwise.
        recommendPreferenceList.setLayoutManager(
                new HideousGridLayoutManager(this, DensityUtils.isPad(this) ? 5 : 3));

        dataStore = DataStore.getInstance();
        String currentSwitchValue = dataStore.getString("personalizedRecommendSwitch");
        // Any stored value other than exactly "ON" shows the switch off.
        boolean isChecked = Objects.equals(currentSwitchValue, "ON");

        //初始化状态，开关状态和修改次数都不变则返回主页时不请求数据，开关状态或修改次数变化则返回主页时需要请求数据
        if (isChecked) {
            // The preference grid is dimmed to 0.38 alpha while recommendations are off;
            // onSwitchChanged and UIHandler use the same pair of values.
            preferenceArea.setAlpha(1f);
        } else {
            preferenceArea.setAlpha(0.38f);
        }
        initialSwitchValue = currentSwitchValue;
        // Set before the listener is attached, so this initial state does not reach
        // onSwitchChanged or changeCount.
        recommendSwitchItem.switchButton.setChecked(isChecked);
        recommendSwitchItem.switchButton.setOnCheckedChangeListener(this::onSwitchChanged);

        // The cached preference JSON shows the last known selections until the cloud reply
        // arrives; an empty string, a parse failure or an empty list leaves the empty list in
        // place.
        String listStr = dataStore.getString("personalizedRecommendPreferenceData");
        List<RecommendPreference> preferenceList = null;
        if (TextUtils.isEmpty(listStr)) {
            FastLogger.error("recommendPreferenceStr is null");
        } else {
            try {
                preferenceList = GsonUtils.fromJson(listStr,
                        new TypeToken<List<RecommendPreference>>() { }.getType());
            } catch (GsonUtilException e) {
                FastLogger.error("gson parse recommendPreferenceStr failed");
            }

            if (CollectionUtils.isEmpty(preferenceList)) {
                FastLogger.error("recommendPreferenceStr is null");
            } else {
                preferences = preferenceList;
                adapter.setNewData(preferenceList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs for user toggles and for setChecked calls from the retention dialog; each call is
     * logged for analytics and counted.
     */
    public final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        insideIsClick = isChecked;
        JsonObject data = new JsonObject();
        data.addProperty("status", isChecked);
        BiUtils.getHiScenarioClick("click_scene_recommend_switch",
                "page_mine_scene_recommend_page", "", data.toString(), "succ", "", "");
        changeCount++;

        // Turning on saves ON with the current selections at once; turning off saves nothing here,
        // because the OFF save happens only when the user confirms in the dialog.
        if (isChecked) {
            RecommendPreferenceInfo request =
                    RecommendPreferenceInfo.builder()
                            .type("scenarioRecommend")
                            .switchValue("ON")
                            .preferences(preferences)
                            .build();
            NetworkService.proxy()
                    .savePersonalizedRecommend(request)
                    .enqueue(new SavePreferenceCallback(request));
            preferenceArea.setAlpha(1f);
        } else {
            //关闭Switch弹出二次确认tip
            showRetentionDialog(recommendSwitchItem.switchButton);
            // The grid stays dimmed while the dialog is open; choosing continue re-checks the
            // switch, which runs this method again with true and restores full alpha.
            preferenceArea.setAlpha(0.38f);
        }
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from the preference grid toggle a selection; the change stays local until a
        // save request sends the preferences.
        if (adapter instanceof SceneRecommendAdapter) {
            RecommendPreference preference = preferences.get(position);
            if (preference != null) {
                // Flips the tapped item in place; the list is the same object the adapter holds,
                // so redrawing that one row is enough.
                preferences.get(position).setSelected(!preference.isSelected());
            }

            this.adapter.notifyItemChanged(position);
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Builds the confirmation shown after the switch is turned off; the switch is already
     * unchecked while the dialog is open.
     */
    public final void showRetentionDialog(HwSwitch switchTip) {
        @SuppressLint("InflateParams") View view = View.inflate(this,
                AppUtils.isFontScaleL() ?
                        R.layout.hiscenario_scene_personalized_recommend_retention_big_layout :
                        R.layout.hiscenario_scene_personalized_recommend_retention_layout,
                null);
        LinearLayout rootView = view.findViewById(R.id.root_view);
        // Registers the dialog's root view for exposure tracking under the given event and page
        // names.
        ExposureTracker.getInstace().initExposureView(rootView,
                ExposureHelper.createExposureBean("exposure_scene_personalized_recommend_dialog_view_scenario",
                        "page_mine_scenario"));
        CommonTitleDialog dialog =
                new CommonTitleDialog.Builder(this).setContentView(view).build();
        FastLogger.info("PERSONALIZED_RECOMMEND_DIALOG({}): create", dialog.hashCode());
        // Touches outside the dialog do not close it, so the user is expected to pick one of the
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        HwTextView stillDisable = view.findViewById(R.id.still_disable);
        stillDisable.setText(
                getString(R.string.hiscenario_still_disable).toUpperCase(Locale.ENGLISH));
        stillDisable.setOnClickListener(v -> onStillDisableClick(switchTip, dialog, v));
        HwButton continueUse = view.findViewById(R.id.continue_to_use);
        continueUse.setText(getString(R.string.hiscenario_continue_to_use).toUpperCase(Locale.ENGLISH));
        continueUse.setOnClickListener(v -> {
            // Re-checking the switch fires onSwitchChanged(true), which saves ON and increments
            // changeCount.
            switchTip.setChecked(true);
            BiUtils.getHiScenarioClick("click_continue_to_use",
                    "page_mine_scene_recommend_page", "", "", "succ", "", "");
            dialog.dismiss();
        });
        dialog.show();
    }

    //still disable, save preference to server, update switch state
    public final void onStillDisableClick(HwSwitch switchTip, CommonTitleDialog dialog, View v) {
        RecommendPreferenceInfo request =
                RecommendPreferenceInfo.builder()
                        .type("scenarioRecommend")
                        .switchValue("OFF")
                        .preferences(preferences)
                        .build();
        NetworkService.proxy()
                .savePersonalizedRecommend(request)
                .enqueue(new SavePreferenceCallback(request));

        // The switch is already off, so setChecked(false) is no change, and onSwitchChanged does
        // not run again.
        switchTip.setChecked(false);
        BiUtils.getHiScenarioClick("click_still_disable",
                "page_mine_scene_recommend_page", "", "", "succ", "", "");
        dialog.dismiss();
    }
    public final class PrivacyLinkSpan extends ClickableSpan implements View.OnClickListener {
        @Override
        public final void updateDrawState(TextPaint ds) {
            // Link text is drawn in the paint's link color, without an underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public final void onClick(View view) {
            Intent intent = new Intent(PersonalizedRecommendationActivity.this,
                    PrivacyActivity.class);
            SafeIntent mIntent = new SafeIntent(intent);
            // The target page comes from cloud general settings; unless this gives a non-empty
            // https URL, the tap does nothing.
            String htmlUrl = CloudGeneralSettingsUtil.getInstance().getDataIntentKey(
                    "privacyFeedbackHtmlUrl",
                    "privacyFeedbackHtmlUrl.privacyFeedbackHtmlUrl");
            if (TextUtils.isEmpty(htmlUrl)) {
                FastLogger.error("personal recommend privacy htmlUrl is empty, no jump");
                return;
            }
            if (!UrlUtil.isHttpsUrl(htmlUrl)) {
                FastLogger.error("privacy htmlUrl is not https, no jump");
                return;
            }
            // PrivacyActivity reads this same extra key.
            mIntent.putExtra("privacyFeedbackHtmlUrl", htmlUrl);
            try {
                SafeIntentUtils.safeStartActivity(PersonalizedRecommendationActivity.this, mIntent);
            } catch (ActivityNotFoundException e) {
                FastLogger.error(" PersonalizedRecommendationActivity startActivity PrivacyActivity not found");
            }
        }
    }

    public static class UIHandler extends SafeHandlerEx {
        /**
         * A weak reference, so a queued message does not keep a finished page alive.
         */
        public final WeakReference<PersonalizedRecommendationActivity> activityRef;

        public UIHandler(PersonalizedRecommendationActivity activity, LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            PersonalizedRecommendationActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every message, success (0) or failure (1), ends the loading state.
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
            if (msg.what == 0) {
                String info = (String) FindBugs.cast(msg.obj);
                try {
                    boolean isChecked;
                    JsonObject recommendInfo = GsonUtils.fromJson(info, JsonObject.class);
                    String switchValue = GsonUtils.getString(recommendInfo, "switchValue");
                    isChecked = Objects.equals(switchValue, "ON");

                    // The listener is removed while the cloud state is applied, so the update is
                    // not counted as a user change, does not save again and does not open the
                    // retention dialog.
                    activity.recommendSwitchItem.switchButton.setOnCheckedChangeListener(null);
                    activity.recommendSwitchItem.switchButton.setChecked(isChecked);
                    activity.recommendSwitchItem.switchButton.setOnCheckedChangeListener(activity::onSwitchChanged);
                    activity.insideIsClick = isChecked;
                    activity.preferenceArea.setAlpha(isChecked ? 1f : 0.38f);
                    FastLogger.info("personalized recommendation switch status is {}", isChecked);
                    // Caching the switch value lets onBackPressed and the next page start use the
                    // cloud state; the preference list is not cached here.
                    DataStore.getInstance().putString("personalizedRecommendSwitch", switchValue);

                    JsonArray jsonArray = recommendInfo.has("preferences")
                            ? GsonUtils.getJsonArray(recommendInfo, "preferences") : null;
                    // With no preferences in the reply, the cached or empty list stays, while the
                    // switch update above still applies.
                    if (jsonArray == null || jsonArray.size() == 0) {
                        FastLogger.info("jsonArray size is 0, not process");
                        return;
                    } else {
                        List<RecommendPreference> preferenceList = GsonUtils.fromJson(jsonArray,
                                new TypeToken<List<RecommendPreference>>() { }.getType());
                        FastLogger.info("personalized recommend count = {}", preferenceList.size());
                        // The field is replaced as well, so later clicks and save requests use the
                        // cloud list.
                        activity.preferences = preferenceList;
                        activity.adapter.setNewData(activity.preferences);
                        activity.adapter.notifyDataSetChanged();
                    }
                } catch (GsonUtilException e) {
                    // A reply that fails to parse keeps whatever was applied before the failure.
                    FastLogger.error("gson parse personalized recommend info failed");
                }
            }
        }
    }

    /**
     * The personalized recommendation settings from the cloud go to the page's handler as message 0
     * (the JSON string); a failure only hides the progress bar (message 1).
     */
    public static final class RecommendationQueryCallback extends NetResultCallback<String> {
        /**
         * Holds the page directly; replies are delivered through its handler.
         */
        public final PersonalizedRecommendationActivity activity;

        public RecommendationQueryCallback(PersonalizedRecommendationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNetResponse(Response<String> response) {
            // Without a handler there are no views to update, so the reply is dropped.
            if (activity.handler == null) {
                return;
            }
            // An OK response with a body becomes message 0 carrying the JSON string; anything else
            // becomes message 1.
            if (response.isOK() && response.getBody() != null) {
                activity.handler.sendMessage(Message.obtain(activity.handler, 0, response.getBody()));
            } else {
                activity.handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (activity.handler != null) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
