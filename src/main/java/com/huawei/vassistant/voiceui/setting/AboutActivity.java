package com.huawei.vassistant.voiceui.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AboutActivity extends ToolBarBaseActivity implements PrivacyUtil.IlifeCycleInterface {
    /**
     * Motion codes that the link spans pass to reportMotion; the main stop button reports 4 and
     * the dialog's cancel button 5.
     */
    private static final String AGREEMENT = "2";
    private static final String LICENSE = "1";
    private static final String PRIVACY = "3";
    private static final String TAG = "AboutActivity";
    public TextView aboutServicePrivacyView;
    public TextView openSourceLicenseView;
    /**
     * These activity names and the two title ids are filled by loadPreferences and stay null or 0
     * until it runs.
     */
    public String userAgreementActivityName;
    public String privacyActivityName;
    public String licenseActivityName;
    public int userAgreementTitleId;
    public int privacyAboutTitleId;
    public Button stopServiceButton;
    /**
     * Recreated on every showStopServiceDialog call, so hideStopServiceDialog only reaches the
     * latest instance.
     */
    public AlertDialog stopServiceDialog;
    /**
     * Set through setLifeCallback and told of onDestroy.
     */
    public PrivacyUtil.IlifeCycleCallback lifeCallback;

    /**
     * Opens the privacy page in the package reported by VassistantConfig, with page set to 2. The
     * span is attached both to the About text and to the stop-service dialog message. It therefore
     * also closes the dialog, which cannot be cancelled by back or an outside touch and is an
     * overlay window, so it would otherwise stay above the opened page.
     */
    public ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.i(TAG, "Privacy onclick");
            Intent privacyActivity = new Intent();
            privacyActivity.setClassName(VassistantConfig.getInstance().getPackageName(), privacyActivityName);
            privacyActivity.putExtra("page", "2");
            try {
                startActivity(privacyActivity);
            } catch (ActivityNotFoundException e) {
                VaLog.w(TAG, " not found PrivacyAboutActivity");
            }
            hideStopServiceDialog();
            reportMotion(PRIVACY);

        }

        // Replaces the default link drawing, which underlines, with styleLinkPaint.
        @Override
        public void updateDrawState(TextPaint ds) {
            styleLinkPaint(ds);
        }
    };

    /**
     * Same launch as the privacy link but for the user agreement; it is only attached to the About
     * text, so it leaves the dialog alone.
     */
    public ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.i(TAG, "Agreement onclick");
            Intent privacyActivity = new Intent();
            privacyActivity.setClassName(VassistantConfig.getInstance().getPackageName(), userAgreementActivityName);
            privacyActivity.putExtra("page", "2");
            try {
                startActivity(privacyActivity);
            } catch (ActivityNotFoundException e) {
                VaLog.w(TAG, " not found UserAgreementActivity");
            }
            reportMotion(AGREEMENT);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            styleLinkPaint(ds);
        }
    };

    /**
     * Resolves the license activity in this app's own package through getBaseContext instead of
     * the configured package name, and passes no extra.
     */
    public ClickableSpan openSourceSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.i(TAG, "OpenSource onclick");
            Intent privacyActivity = new Intent();
            privacyActivity.setClassName(getBaseContext(), licenseActivityName);
            try {
                startActivity(privacyActivity);
            } catch (ActivityNotFoundException e) {
                VaLog.e(TAG, " not found EmptyLicenseActivity");
            }
            reportMotion(LICENSE);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            styleLinkPaint(ds);
        }
    };

    /**
     * Lets ViewUtil fit the icon-and-text row and the icon to the screen; it must run after
     * setContentView because it looks the views up by id.
     */
    public final void initIconViews() {
        LinearLayout linearLayout = findViewById(R.id.image_and_text);
        ViewUtil.adaptLinearLayout(this, linearLayout, true);
        ImageView iconImageView = findViewById(R.id.icon_imageView);
        ViewUtil.adaptImageView(this, iconImageView);
    }

    public final void showStopServiceDialog() {
        String appName = getString(R.string.app_name_R10);
        String aboutString = getString(privacyAboutTitleId);
        String message = getString(R.string.stop_service_detail, appName, aboutString);

        // Only the first occurrence of the privacy title is linked, and if the message lacks it
        // (index -1) the text stays plain. For example, a 12-character title found at index 30
        // gets a span over characters 30 to 41.
        SpannableStringBuilder style = new SpannableStringBuilder(message);
        int startIndex = message.indexOf(aboutString);
        if (startIndex >= 0) {
            style.setSpan(privacySpan, startIndex, startIndex + aboutString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Resolves the dialog theme by resource name at run time and wraps this activity with it
        // for the builder.
        int themeId = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        Context mContext = new ContextThemeWrapper(this, themeId);
        AlertDialog.Builder builder = new AlertDialogBuilder(mContext);
        View view =  LayoutInflater.from(this).inflate(R.layout.layout_alertdialog_aboutactivity, null);
        // The dialog's buttons come from the inflated layout, not from the builder.
        stopServiceDialog = builder.setTitle(getString(R.string.stop_app_service, appName)).setView(view).create();

        TextView contentText = view.findViewById(R.id.alertdialog_text_content);
        contentText.setText(style);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener((View.OnClickListener) v -> {
            stopServiceDialog.dismiss();
            reportDialogCancel();
        });
        cancelButton.setText(R.string.voice_reject);

        Button stopButton = view.findViewById(R.id.btn_stop_hivoice);
        stopButton.setText(R.string.stop_service);
        HwProgressBar progressBar = view.findViewById(R.id.progress_bar);

        // With cancelling disabled, only the cancel button or hideStopServiceDialog closes the
        // dialog.
        stopServiceDialog.setCancelable(false);
        stopServiceDialog.setCanceledOnTouchOutside(false);
        // Stopping locks the cancel button and swaps the stop button for the progress bar before
        // calling PrivacyUtil.stopService; the dialog is not dismissed here.
        stopButton.setOnClickListener((View.OnClickListener) v -> {
            cancelButton.setClickable(false);
            stopButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            reportStopService();
            PrivacyUtil.stopService(this);
        });

        // The window type is set before show so it applies when the window is added; an overlay
        // window can be drawn above other apps.
        stopServiceDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        stopServiceDialog.show();
        // Marks the shared event data as page 2 while the dialog is up; reportDialogCancel sets it
        // back to 1.
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "page","2");
    }

    @Override
    public int getTitleId() {
        return R.string.continue_dialog_settings_about;
    }

    /**
     * Sets the view fields that updateAgreementText later fills, so it must run before that
     * method.
     */
    public final void initView() {
        aboutServicePrivacyView = (TextView) findViewById(R.id.about_service_privacy);
        openSourceLicenseView = (TextView) findViewById(R.id.open_source_license);
        stopServiceButton = findViewById(R.id.btn_stop_service);
        int width = ScreenSizeUtil.getButtonWidth(1, this);
        stopServiceButton.setWidth(width);

        TextView txt = (TextView) findViewById(R.id.txt_app_version);
        String version = PackageUtil.getVersionName(this, getPackageName());
        txt.setText(getResources().getString(R.string.app_version, version));
        TextView uuid = findViewById(R.id.text_uuid);
        // The UUID text is always set but only shown when PrivacyBaseUtil allows it.
        uuid.setText(getString(R.string.text_uuid, IaUtils.getUserUuid()));
        uuid.setVisibility(PrivacyBaseUtil.shouldShowUuid() ? View.VISIBLE : View.GONE);
        final TextView copyright = (TextView) findViewById(R.id.about_right);
        // The years are formatted under Locale.ENGLISH, not the device locale.
        copyright.setText(String.format(Locale.ENGLISH,
                getResources().getString(R.string.app_domestic_about_copyright_content),
                DateFormatterUtil.getCopyrightStartYear(),
                DateFormatterUtil.getCopyrightEndYear()));
        String deviceProduct = PropertyUtil.getDeviceBrand();
        final ImageView icon = findViewById(R.id.icon_imageView);
        ViewUtil.adaptImageView(this, icon);
        // Only an exact "HONOR" brand string swaps the icon; otherwise the layout's drawable
        // stays.
        if ("HONOR".contentEquals(deviceProduct)) {
            icon.setImageDrawable(getDrawable(R.drawable.ic_hivoice_honor));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Inflating again loads resources for the new configuration but yields fresh views with no
        // text, spans or listeners, so setup and link text are redone. loadPreferences is not
        // repeated because its fields survive.
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.about_activity_layout);
        initView();
        initIconViews();
        updateAgreementText();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();
        // If the privacy or permission check fails, the activity finishes before any layout is
        // set.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.about_activity_layout);
        // Must come before the first updateAgreementText in onResume, which reads the title ids
        // set here.
        loadPreferences();
        initView();
        initIconViews();
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "page","1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies the registered privacy lifecycle callback, if any, then closes any dialog still
        // showing.
        if (lifeCallback != null) {
            lifeCallback.onDestroy();
        }
        hideStopServiceDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume because the keyguard state that decides the links and the stop
        // button may have changed meanwhile. The page code is also reset to 1.
        updateAgreementText();
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "page","1");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing the dialog whenever the activity stops being visible means the About screen
        // shows without it on return.
        hideStopServiceDialog();
    }

    @Override
    public void setLifeCallback(PrivacyUtil.IlifeCycleCallback callback) {
        this.lifeCallback = callback;
    }

    public final void loadPreferences() {
        // Each registered service is read in turn, so with several services the last one's values
        // win; with none, the fields keep their defaults.
        for (VaAssistantPreferenceInterface preferenceInterface : VoiceSpiServiceLoader.getInstance().getServices(VaAssistantPreferenceInterface.class)) {
            userAgreementTitleId = preferenceInterface.getUserAgreementTtileId();
            privacyAboutTitleId = preferenceInterface.getPrivacyAboutTtileId();
            userAgreementActivityName = preferenceInterface.getUserAgreementActivityName();
            privacyActivityName = preferenceInterface.getPrivacyActivityName();
            licenseActivityName = preferenceInterface.getLicenseActivityName();
        }
    }

    public final void updateAgreementText() {
        // Both titles go into one formatted string and are then also used as keywords, so the
        // links match the displayed text.
        String agreementName = getString(userAgreementTitleId);
        String privacyName = getString(privacyAboutTitleId);
        final String content = getString(R.string.about_agreement_and_policy, agreementName, privacyName);
        if (aboutServicePrivacyView != null) {
            aboutServicePrivacyView.setText(content);
        }
        // While the keyguard is locked the text stays plain and the stop button is hidden, so no
        // page or dialog opens from the lock screen.
        if (!KeyguardUtil.isKeyguardLocked()) {
            // Keywords and spans are paired by position: the agreement name with agreementSpan,
            // the privacy name with privacySpan.
            List<String> keywordList = new ArrayList<>(4);
            keywordList.add(agreementName);
            keywordList.add(privacyName);
            List<ClickableSpan> listeners = new ArrayList<>(4);
            listeners.add(agreementSpan);
            listeners.add(privacySpan);
            SetClickableHelper.setClickableSpans(this.aboutServicePrivacyView, keywordList, listeners);
            SetClickableHelper.setClickableSpan(this.openSourceLicenseView, getResources().getString(R.string.open_source_license), openSourceSpan);
            if (stopServiceButton != null) {
                stopServiceButton.setVisibility(View.VISIBLE);
                stopServiceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The main stop button reports motion 4 before the dialog opens.
                        OperationReportAbility.getInstance().putEventSharedData(65987,
                                "motion","4");
                        OperationReportAbility.getInstance().reportEvent(65987);
                        showStopServiceDialog();
                    }
                });
            }
        } else {
            if (stopServiceButton != null) {
                stopServiceButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports motion 5 and resets the page code to 1, since the About screen is visible again.
     */
    public final void reportDialogCancel() {
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "motion","5");
        OperationReportAbility.getInstance().reportEvent(65987);
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "page","1");
    }

    /**
     * Reports the dialog's stop action with motion 4, the same code the main stop button sends.
     */
    public final void reportStopService() {
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "motion","4");
        OperationReportAbility.getInstance().reportEvent(65987);
    }

    /**
     * Used by the three link spans; the motion value is stored first, then the event is reported.
     */
    public final void reportMotion(String motion) {
        OperationReportAbility.getInstance().putEventSharedData(65987,
                "motion", motion);
        OperationReportAbility.getInstance().reportEvent(65987);
    }

    /**
     * Does nothing if no dialog was ever created or it is already closed, so lifecycle methods can
     * call it unconditionally.
     */
    public final void hideStopServiceDialog() {
        if (stopServiceDialog != null && stopServiceDialog.isShowing()) {
            stopServiceDialog.dismiss();
        }
    }

    /**
     * Link style for all three spans: bold, the theme link colour and no underline; a null paint
     * is ignored.
     */
    public final void styleLinkPaint(TextPaint textPaint) {
        if (textPaint != null) {
            textPaint.setFakeBoldText(true);
            textPaint.setColor(VaUtils.getThemeColor(this, R.color.attr_text_color_link));
            textPaint.setUnderlineText(false);
        }
    }
}
