package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceSpiServiceLoader;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * SettingFooterPreference
 *
 */
public class SettingFooterPreference extends Preference {
    private static final String TAG = "SettingFooterPreference";
    /**
     * Asset JSON in which HttpConfig looks up the record page URL under APP_RECORD_NUM_KEY.
     */
    private static final String CONFIG_FILE = "server_config/vassistant_server_config.json";
    private static final String APP_RECORD_NUM_KEY = "record_gov_server";
    /**
     * Formatted into R.string.app_record_no both for the plain text and for the clickable text.
     */
    private static final String APP_RECORD_NUM = "苏ICP备17040376号-206A";
    /**
     * context
     */
    public Context context;
    /**
     * itemView
     */
    public View itemView;
    /**
     * These views stay null until the first bind runs bindViews.
     */
    public TextView agreementView;
    public TextView openSourceView;
    public TextView recordView;
    /**
     * Filled from the SPI implementations in loadSpiPreferences; they stay null when none is
     * found.
     */
    public String licenseActivity;
    public String privacyActivity;
    public String userAgreementActivity;
    public int privacyTitleId;
    public int userAgreementTitleId;

    /**
     * privacySpan
     */
    public ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(final View widget) {
            VaLog.d(TAG, "Privacy onclick");
            Intent changeIntent = new Intent();
            // Motion codes differ per link: privacy reports 3, agreement 2, open source 1, and the
            // record link reports none.
            changeIntent.setClassName(AppConfig.getAppContext(), privacyActivity);
            changeIntent.putExtra("page", "2");
            // context is assigned in onBindViewHolder before the spans are attached, so it is set
            // whenever a span can be clicked.
            AmsUtil.startActivitySafely(context, changeIntent);
            reportMotion("3");
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            applyLinkStyle(ds);
        }
    };

    /**
     * agreementSpan
     */
    public ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(final View widget) {
            VaLog.d(TAG, "Agreement onclick");
            Intent changeIntent = new Intent();
            changeIntent.setClassName(context, userAgreementActivity);
            changeIntent.putExtra("page", "2");
            AmsUtil.startActivitySafely(context, changeIntent);
            reportMotion("2");
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            applyLinkStyle(ds);
        }
    };

    /**
     * openSourceSpan
     */
    public ClickableSpan openSourceSpan = new ClickableSpan() {
        @Override
        public void onClick(final View widget) {
            VaLog.d(TAG, "OpenSource onclick");
            Intent changeIntent = new Intent();
            changeIntent.setClassName(context, licenseActivity);
            AmsUtil.startActivitySafely(context, changeIntent);
            reportMotion("1");
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            applyLinkStyle(ds);
        }
    };

    /**
     * recordSpan
     */
    public ClickableSpan recordSpan = new ClickableSpan() {
        @Override
        public void onClick(final View widget) {
            VaLog.d(TAG, "recordId onclick");
            // Only the record link has this guard against repeated fast taps.
            if (IaUtils.isRapidClick()) {
                VaLog.d(TAG, "recordId onclick fast click");
                return;
            }

            // The URL is read from the asset config on every click rather than cached.
            String recordViewHref = HttpConfig.getBaseUrlFromAssets(AppConfig.getAppContext(), CONFIG_FILE, APP_RECORD_NUM_KEY);
            Uri recordCheckUrl = Uri.parse(recordViewHref);
            Intent intent = new Intent(Intent.ACTION_VIEW, recordCheckUrl);
            // Asks the browser for a new tab, starts it in its own task because the context may
            // not be an activity, and limits the intent to the browser package.
            intent.putExtra("create_new_tab", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(PackageNameConst.BROWSER_PACKAGE);
            AmsUtil.startActivitySafely(context, intent);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            applyLinkStyle(paint);
        }
    };

    public SettingFooterPreference(Context context) {
        this(context, null);
    }

    public SettingFooterPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingFooterPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SettingFooterPreference(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        setLayoutResource(R.layout.setting_footer_preference);
        // Loaded in the constructor so the target class names exist before any span can be
        // clicked.
        loadSpiPreferences();
    }

    private void loadSpiPreferences() {
        // Each implementation overwrites all five fields, so with several implementations the last
        // one returned wins; with none, ids stay 0 and names null.
        for (VaAssistantPreferenceInterface assistantPreferenceInterface
            : VoiceSpiServiceLoader.getInstance().getServices(VaAssistantPreferenceInterface.class)) {
            userAgreementTitleId = assistantPreferenceInterface.getUserAgreementTtileId();
            privacyTitleId = assistantPreferenceInterface.getPrivacyAboutTtileId();
            userAgreementActivity = assistantPreferenceInterface.getUserAgreementActivityName();
            privacyActivity = assistantPreferenceInterface.getPrivacyActivityName();
            licenseActivity = assistantPreferenceInterface.getLicenseActivityName();
        }
    }

    /**
     * Replaces the plain text that bindViews set with the same formatted string, now carrying
     * recordSpan.
     */
    public final void bindRecordNumber() {
        String recordNo = context.getResources().getString(R.string.app_record_no, APP_RECORD_NUM);
        SetClickableHelper.setClickableSpan(recordView, recordNo, recordSpan);
    }

    private void bindViews() {
        agreementView = itemView.findViewById(R.id.about_service_privacy);
        openSourceView = itemView.findViewById(R.id.open_source_license);
        recordView = itemView.findViewById(R.id.txt_app_record_no);
        recordView.setText(context.getResources().getString(R.string.app_record_no, APP_RECORD_NUM));

        TextView versionView = itemView.findViewById(R.id.txt_app_version);
        versionView.setText(context.getResources().getString(R.string.app_version, PackageUtil.getAppVersionName(context, context.getPackageName())));

        TextView txtUuid = itemView.findViewById(R.id.text_uuid);
        txtUuid.setText(context.getString(R.string.text_uuid, IaUtils.getUserUuid()));
        // The UUID row is GONE until privacy is agreed, though its text is set either way.
        txtUuid.setVisibility(PrivacyHelper.isPrivacyAgreed() ? View.VISIBLE : View.GONE);

        TextView rightView = itemView.findViewById(R.id.about_right);
        if (PropertyUtil.isHonorManufacturer()) {
            rightView.setText(String.format(Locale.ENGLISH, context.getResources().getString(R.string.copyright_information_for_honor),
                DateFormatterUtil.getCopyrightYear(), DateFormatterUtil.getFixedCopyrightYear()));
        } else {
            rightView.setText(String.format(Locale.ENGLISH, context.getResources().getString(R.string.copyright_information),
                DateFormatterUtil.getCopyrightYear(), DateFormatterUtil.getFixedCopyrightYear()));
        }
    }

    private void reportMotion(String motion) {
        // Adds the motion field to event 65987 first, then reports that event type.
        ReportUtils.reportCustom(65987, "motion", motion);
        ReportUtils.reportByType(65987);
    }

    /**
     * Bold, theme link colour, no underline; a null paint is ignored.
     */
    private void applyLinkStyle(TextPaint paint) {
        if (paint != null) {
            paint.setFakeBoldText(true);
            paint.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            paint.setUnderlineText(false);
        }
    }

    public final void bindAgreementText() {
        // open source protocol
        String openSource = context.getResources().getString(R.string.open_source_license);
        // Bound before the agreementView null check, so the license link works even when the
        // agreement view is absent.
        SetClickableHelper.setClickableSpan(openSourceView, openSource, openSourceSpan);
        if (agreementView == null) {
            return;
        }
        // With the A2B flag set, the agreement and privacy links are hidden entirely and no spans
        // are attached.
        if (FeatureCustUtil.isA2BFlag) {
            agreementView.setVisibility(View.GONE);
            return;
        }
        agreementView.setVisibility(View.VISIBLE);
        // The manufacturer check picks which agreement and privacy titles fill the sentence.
        String userAgreementText =
            PropertyUtil.isHonorManufacturer() ? context.getString(R.string.hivoice_user_agreement) : context.getString(R.string.fusion_user_agreement);
        String privacyPolicyText =
            PropertyUtil.isHonorManufacturer() ? context.getString(R.string.hivoice_about_privacy_policy_title_R10) : context.getString(
                R.string.fusion_privacy);

        // Both titles go into one sentence, and each is then found in it to receive a span.
        String agreementText = context.getString(R.string.about_agreement_and_policy, userAgreementText, privacyPolicyText);
        agreementView.setText(agreementText);

        // Index-aligned with clickableSpans: entry 0, the agreement title, gets agreementSpan, and
        // entry 1, the privacy title, gets privacySpan.
        ArrayList<String> clickableStrings = new ArrayList<>(2);
        clickableStrings.add(userAgreementText);
        clickableStrings.add(privacyPolicyText);

        ArrayList<ClickableSpan> clickableSpans = new ArrayList<>(2);
        clickableSpans.add(agreementSpan);
        clickableSpans.add(privacySpan);
        SetClickableHelper.applyClickableSpans(agreementView, clickableStrings, clickableSpans);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Refreshed on every bind, since the holder's view may differ from the previous bind.
        context = holder.itemView.getContext();
        itemView = holder.itemView;
        bindViews();
        bindAgreementText();
        bindRecordNumber();
    }

}
